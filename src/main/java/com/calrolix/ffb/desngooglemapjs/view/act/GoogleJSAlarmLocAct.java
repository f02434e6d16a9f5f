package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.entity.CarInfo;

/**
 * Position of an alarm (the Parcelable CarInfo in the extra "carInfo") on the Google map
 * (outside China).
 * Shell: the Google map page belongs to the Google-map job, not written yet, so the screen only
 * says that the map is not available.
 */
public class GoogleJSAlarmLocAct extends BaseAct {

    protected CarInfo carInfo;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        carInfo = getIntent().getParcelableExtra("carInfo");
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_alarm_info));
    }
}
