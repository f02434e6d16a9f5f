package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Nearby information, opened from main-menu entry 5.
 * Shell: only the title bar with the screen's name; the screen's content comes with its own job.
 */
public class NearbyMsgAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_zhoubianxinxi));
    }
}
