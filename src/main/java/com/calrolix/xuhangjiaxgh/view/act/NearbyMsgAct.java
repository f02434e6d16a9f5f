/*
 * Title-only screen: initViews sets up BaseAct's title bar and puts the nearby-information name in
 * it; no content layout is set here.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Nearby information, opened from main-menu entry 5.
 * The screen shows only the title bar with its name.
 */
public class NearbyMsgAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_zhoubianxinxi));
    }
}
