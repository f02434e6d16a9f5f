/*
 * Car maintenance screen with an expandable list of items and an OilView holding three gauges.
 * initViews asks the presenter for data right away. While the activity is resumed, a Handler
 * repeats the request, first 20 seconds after onResume and then every 10 seconds, and onPause,
 * onStop and onDestroy remove the pending message to stop it. Each reply comes through onReady,
 * which on the UI thread refreshes the adapter and sets the gauges from MaintenanceTypeEnum values
 * P1, P3 and P47, each limited to its gauge's range.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.CarKeepFitPresenter;
import com.calrolix.xuhangjiaxgh.enums.MaintenanceTypeEnum;
import com.calrolix.xuhangjiaxgh.view.ReadyCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.CarKeepFitAdapter;
import com.calrolix.xuhangjiaxgh.view.view.OilView;

public class CarKeepFitAct extends BaseAct implements ReadyCallback {

    private ExpandableListView expandListView;

    private OilView oilView;

    private CarKeepFitAdapter adapter;

    private CarKeepFitPresenter presenter;

    // reloads the data periodically while the screen is shown
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    presenter.requestData();
                    refreshHandler.sendEmptyMessageDelayed(0, 10000L);
                    break;
            }
        }
    };

    @Override
    public void onRightButtonClick(int position) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_car_info);

        // The presenter is created here because initViews calls requestData before building any
        // view.
        presenter = new CarKeepFitPresenter(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always removes message 0 first, so each resume starts a single new polling
        // chain.
        refreshHandler.sendEmptyMessageDelayed(0, 20000L);
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshHandler.removeMessages(0);
    }

    @Override
    public void initViews() {
        // This first request is sent before the adapter exists; the adapter is built in the lines
        // that follow on the same thread.
        presenter.requestData();

        setTitleText(getString(R.string.home_chekuangyanghu));
        expandListView = (ExpandableListView) findViewById(R.id.expendLv_car_keep_fit_act);
        oilView = (OilView) findViewById(R.id.oilView);
        adapter = new CarKeepFitAdapter(this);
        expandListView.setAdapter(adapter);
        expandListView.expandGroup(0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onReady() {
        // The presenter may call onReady off the main thread, so all view updates are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refreshData();
                if (!TextUtils.isEmpty(MaintenanceTypeEnum.P1.getValue())) {
                    // The value is parsed as a double and truncated, then capped at 240. For
                    // example, "237.8" gives 237 and "300" gives 240. An empty value sets the
                    // gauge to 0.
                    int mainLevel = (int) Double.parseDouble(MaintenanceTypeEnum.P1.getValue());
                    mainLevel = mainLevel < 240 ? mainLevel : 240;
                    oilView.setMainGauge(mainLevel);
                } else {
                    oilView.setMainGauge(0.0F);
                }

                setPrimaryLevel(MaintenanceTypeEnum.P3.getValue());

                setSecondaryLevel(MaintenanceTypeEnum.P47.getValue());

            }
        });

    }

    // clamps the value to 50..130; an empty value counts as 50
    @SuppressLint("NewApi")
    private void setPrimaryLevel(String value) {
        // Examples: "" gives 50, "30" gives 50, "85.6" gives 85, and "200" gives 130. A negative
        // value such as "-5" skips both branches, so the gauge keeps its previous level.
        int level = (int) Double.parseDouble(TextUtils.isEmpty(value) ? Integer.toString(50) : value);
        if (level >= 0 && level <= 50) {
            level = 50;
        }

        if (level >= 50) {
            level = level > 130 ? 130 : level;
            oilView.setPrimaryGauge(level);
        }

    }

    // clamps the value to at most 100; negative values are ignored
    protected void setSecondaryLevel(String value) {
        // Examples: "" gives 0 and "150" gives 100. A negative value leaves the gauge unchanged.
        int level = (int) Double.parseDouble(TextUtils.isEmpty(value) ? Integer.toString(0) : value);
        if (level >= 0) {
            level = level > 100 ? 100 : level;
            oilView.setSecondaryGauge(level);
        }
    }
}
