/*
 * Shows a list of records in a ListView, with a no-data panel when the list is empty. initContent
 * registers the activity with the application and creates the presenter. initViews builds the
 * adapter and then asks the presenter to load records, so the code relies on initContent running
 * before initViews. Results come back through showRecords, which switches the empty panel and
 * passes the list to the adapter.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.RecordsPresenter;
import com.calrolix.xuhangjiaxgh.view.RecordsCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.RecordsAdapter;

import java.util.List;

/**
 * Description : 统计查看
 */
public class OffLineTotalAct extends BaseAct implements RecordsCallback {

    private ListView listView;
    private LinearLayout emptyView;
    private RecordsAdapter adapter;
    private MyApplication application;
    private RecordsPresenter recordsPresenter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_offline_stop);

        application=(MyApplication)getApplication();
        application.addActivity(this);
        // Created here because initViews calls loadRecords on it, so it must exist before initViews
        // runs.
        recordsPresenter = new RecordsPresenter(this, this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitle(getString(R.string.str_offline_total));

        listView = (ListView) findViewById(R.id.lv_offline_stop);
        emptyView=(LinearLayout) findViewById(R.id.ll_no_data);
        adapter = new RecordsAdapter(this, listView);
        listView.setAdapter(adapter);
        // Loading starts only after the adapter and emptyView are set, so a showRecords call finds
        // both ready.
        recordsPresenter.loadRecords();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void goBack() {
        // Undoes the addActivity registration made in initContent.
        application.removeActivity(this);
    }

    @Override
    public void showRecords(List<?> records) {
        // records must not be null; size 0 shows the no-data panel, any other size hides it.
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The list goes to the adapter in both branches, including when it is empty.
        adapter.setRecords(records);
    }

    @Override
    public void onRightButtonClick(int status) {

    }
}
