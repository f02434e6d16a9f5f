/*
 * Google JS map fence settings screen; keeps the base screen and shows its right button.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.view.View;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSDefenceSettingBaseAct;

/**
 * 电子围栏设置
 */
public class GoogleJSDefenceSettingAct extends GoogleJSDefenceSettingBaseAct{
    @Override
    public void initViews() {
        super.initViews();
        setRightButtonVisibility(View.VISIBLE);
    }

}
