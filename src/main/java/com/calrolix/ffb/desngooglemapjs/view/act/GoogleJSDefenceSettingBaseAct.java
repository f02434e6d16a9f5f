package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Geofence of the device in the extra "macId" on the Google map (outside China).
 * Shell: the Google map page belongs to the Google-map job, not written yet, so the screen only
 * says that the map is not available.
 */
public class GoogleJSDefenceSettingBaseAct extends BaseAct {

    protected String macId;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        macId = getIntent().getStringExtra("macId");
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_defence_setting));
        getRightButton().setText(getString(R.string.home_queding));
    }

    /** View.VISIBLE, INVISIBLE or GONE for the title's right (save) button. */
    public void setRightButtonVisibility(int visibility) {
        getRightButton().setVisibility(visibility);
    }
}
