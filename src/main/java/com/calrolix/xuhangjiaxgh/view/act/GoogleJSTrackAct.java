/*
 * Google JS vehicle tracking screen; keeps the base behaviour and sets its own title text.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSTrackBaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * 车辆跟踪
 */
public class GoogleJSTrackAct extends GoogleJSTrackBaseAct {

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.str_track));
    }
}
