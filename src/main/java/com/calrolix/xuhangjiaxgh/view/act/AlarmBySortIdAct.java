/*
 * Lists alarms by alarm kind. initViews builds an empty list with its empty-view text and asks
 * AlarmBySortIdPresenter to load. The presenter returns the rows through onItemsLoaded, which
 * replaces the adapter's contents.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.AlarmBySortIdPresenter;
import com.calrolix.xuhangjiaxgh.view.ItemsCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.AlarmSortAdapter;
import com.example.ZhongxingLib.entity.AlarmBySortId;

import java.util.List;

/**
 * Alarms of the user's cars by alarm type (the alarm icon of the map screen), in an
 * AlarmSortAdapter, loaded through AlarmBySortIdPresenter when the screen opens.
 */
public class AlarmBySortIdAct extends BaseAct implements ItemsCallback {

    private MyApplication app;
    private ListView alarmList;
    private AlarmSortAdapter adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_alarm_by_sort_id);
        app = (MyApplication) getApplication();
        // The activity is registered with the application object.
        app.addActivity(this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_baojingliebiao));
        alarmList = (ListView) findViewById(R.id.lv_alarm_sort);
        alarmList.setEmptyView(findViewById(R.id.tv_alarm_sort_empty));
        adapter = new AlarmSortAdapter(this);
        alarmList.setAdapter(adapter);
        // The activity is passed both as context and as the ItemsCallback. Loading starts only
        // after the adapter is set, so onItemsLoaded always finds it.
        new AlarmBySortIdPresenter(this, this).loadAlarms();
    }

    @Override
    public void onItemsLoaded(List<?> data) {
        // The old rows are cleared first, so a repeated callback replaces the list instead of
        // appending to it.
        adapter.clearItems();
        adapter.addItems((List<AlarmBySortId>) data);
    }
}
