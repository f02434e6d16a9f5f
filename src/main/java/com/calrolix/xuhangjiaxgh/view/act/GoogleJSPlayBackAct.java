/*
 * Google JS history playback screen; keeps the base behaviour and sets its own title text.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.ffb.desngooglemapjs.view.act.PlayBackGoogleJsAty;
import com.calrolix.xuhangjiaxgh.R;

/**
 * 历史轨迹界面
 */
public class GoogleJSPlayBackAct extends PlayBackGoogleJsAty {

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.home_lishiguiji));
    }
}
