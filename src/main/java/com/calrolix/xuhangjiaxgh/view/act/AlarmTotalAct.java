/*
 * Lists alarms of one category over a chosen time span. The "classify" extra (default 5) is passed
 * to the presenter and also picks the adapter's keyword: 3 gives the defence alarm, 5 the power
 * failure, and any other value the abscission alarm. Two radio buttons in the title choose one day
 * (1440 minutes) or three days (4320 minutes). Checking the first button at the end of initViews
 * fires the listener and starts the first load. Results return through onItemsLoaded, which shows
 * the no-data layout when the list is empty.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.AlarmTotalPresenter;
import com.calrolix.xuhangjiaxgh.view.ItemsCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.AlarmAdapter;

import java.util.List;

public class AlarmTotalAct extends BaseAct implements ItemsCallback {

    private MyApplication app;

    private AlarmTotalPresenter presenter;

    private RadioButton oneRadio, otherRadio;

    private ListView listView;

    private AlarmAdapter adapter;

    private LinearLayout noDataLayout;

    /**
     * Category code sent with every load request. It is overwritten from the intent in
     * initContent.
     */
    private int classify = 5;

    @Override
    public void onItemsLoaded(List<?> data) {

        // An empty result shows the no-data layout. The adapter still receives the empty list, so
        // rows from the other time span are replaced.
        if (data.size() == 0) noDataLayout.setVisibility(View.VISIBLE);
        else noDataLayout.setVisibility(View.GONE);

        adapter.setData(data);
    }

    @Override
    public void onRightButtonClick(int position) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_offline_stop);
        app = (MyApplication) getApplication();
        app.addActivity(this);
        // The presenter must exist before initViews, because checking the first radio button there
        // triggers a load right away.
        presenter = new AlarmTotalPresenter(this, this);

        classify = getIntent().getIntExtra("classify", 5);
    }

    @Override
    public void initViews() {
        initTitleBar();
        RadioGroup radioGroup = showTitleRadioGroup("");

        // The listener is attached before oneRadio is checked below, so that check fires it.
        radioGroup.setOnCheckedChangeListener(checkListener);
        oneRadio = (RadioButton) radioGroup.findViewById(R.id.rb_one);
        otherRadio = (RadioButton) radioGroup.findViewById(R.id.rb_other);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        listView = (ListView) findViewById(R.id.lv_offline_stop);
        adapter = new AlarmAdapter(this, listView);
        if (classify == 3) {
            adapter.setKeyword(getString(R.string.str_defence_alarm));
        } else if (classify == 5) {
            adapter.setKeyword(getString(R.string.str_power_failure));
        } else {
            adapter.setKeyword(getString(R.string.str_abscission_alarm));
        }
        listView.setAdapter(adapter);

        // This check starts the initial one-day load. Without it the list would stay empty until
        // the user picked a time span.
        oneRadio.setChecked(true);
    }

    // time span in minutes: one day or three days
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_one) {
                presenter.loadAlarms(1440, classify);
            } else if (checkedId == R.id.rb_other) {
                // 1440 * 3 = 4320 minutes, which is three days.
                presenter.loadAlarms(1440 * 3, classify);
            }
        }
    };

    @Override
    public void initListeners() {

    }

    @Override
    public void goBack() {
        // Back only unregisters the activity from the application object.
        app.removeActivity(this);
    }
}
