package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Track playback on the Google map (outside China); subclasses set the title. Optional extras:
 * "date" (yyyy-MM-dd), "time" (HH:mm-HH:mm) and "isRouteManagerAct" (started from a trip).
 * Shell: the Google map page belongs to the Google-map job, not written yet, so the screen only
 * says that the map is not available.
 */
public class PlayBackGoogleJsAty extends BaseAct {

    protected String date;
    protected String time;
    protected boolean fromRouteManager;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");
        fromRouteManager = getIntent().getBooleanExtra("isRouteManagerAct", false);
    }

    @Override
    public void initViews() {
        initTitleBar();
    }
}
