package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Live tracking of the current car on the Google map (outside China); subclasses set the title.
 * Shell: the Google map page belongs to the Google-map job, not written yet, so the screen only
 * says that the map is not available.
 */
public class GoogleJSTrackBaseAct extends BaseAct {

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
    }

    @Override
    public void initViews() {
        initTitleBar();
    }
}
