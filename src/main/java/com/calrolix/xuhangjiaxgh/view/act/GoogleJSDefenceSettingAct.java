package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSDefenceSettingBaseAct;

/**
 * 电子围栏设置
 */
public class GoogleJSDefenceSettingAct extends GoogleJSDefenceSettingBaseAct{
    @Override
    public void initViews() {
        super.initViews();
        // 0 equals View.VISIBLE, so the right button is shown.
        setRightButtonVisibility(0);
    }

}
