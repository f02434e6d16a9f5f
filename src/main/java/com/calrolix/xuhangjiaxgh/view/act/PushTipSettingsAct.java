/*
 * Shows push-tip settings in a list whose PushTipAdapter is built around a PushTipPresenter. The
 * presenter delivers settings through ParamsCallback.showParams, which hands the map to the
 * adapter on the UI thread.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.PushTipPresenter;
import com.calrolix.xuhangjiaxgh.view.ParamsCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.PushTipAdapter;

import java.util.HashMap;

public class PushTipSettingsAct extends BaseAct implements ParamsCallback {
    private PushTipPresenter tipPresenter;
    private ListView tipListView;
    private PushTipAdapter tipAdapter;


    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_push_tip_settings);

    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.str_push_tip_settings));
        // The presenter must exist before the adapter, because the adapter is constructed with it.
        tipPresenter = new PushTipPresenter(this, this);
        tipListView = (ListView) findViewById(R.id.lv_push_tip);
        tipAdapter = new PushTipAdapter(this, tipPresenter);
        tipListView.setAdapter(tipAdapter);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void showParams(final HashMap<String, String> params) {
        // Posted to the UI thread, so the presenter can deliver the parameters from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipAdapter.setData(params);
            }
        });
    }

    @Override
    public void clearParams() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onRightButtonClick(int id) {

    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
