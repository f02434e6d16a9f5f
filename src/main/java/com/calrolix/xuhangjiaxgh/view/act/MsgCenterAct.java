/*
 * Title-only screen: initViews sets up BaseAct's title bar and puts the message-centre name in it;
 * no content layout is set here.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Message centre, opened from main-menu entry 6.
 * The screen shows only the title bar with its name.
 */
public class MsgCenterAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_xinxizhongxin));
    }
}
