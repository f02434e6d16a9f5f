package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Message centre, opened from main-menu entry 6.
 * Shell: only the title bar with the screen's name; the screen's content comes with its own job.
 */
public class MsgCenterAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_xinxizhongxin));
    }
}
