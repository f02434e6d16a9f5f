/*
 * Shows the stop-total list. StopTotalPresenter is asked to load the data, and the result comes
 * back through onListLoaded, which hands the list to StopTotalAdapter and shows the no-data layout
 * when the list is empty.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.StopTotalPresenter;
import com.calrolix.xuhangjiaxgh.view.ListLoadCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.StopTotalAdapter;

import java.util.List;

/**
 * Stop-total list. It registers with the application's activity list on creation and unregisters
 * in goBack.
 */
public class StopTotalAct extends BaseAct implements ListLoadCallback {
    private StopTotalPresenter presenter;
    private ListView stopListView;
    private StopTotalAdapter stopAdapter;

    private MyApplication app;

    private LinearLayout noDataLayout;

    @Override
    public void onRightButtonClick(int arg) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentLayout(R.layout.act_offline_stop);

        app = (MyApplication) this.getApplication();
        app.addActivity(this);

        // The presenter reports back to this activity, which it receives as both context and
        // ListLoadCallback.
        presenter = new StopTotalPresenter(this, this);
    }

    @Override
    public void initViews() {

        initTitleBar();

        setTitleText(getString(R.string.str_stick_total));//设置标题

        stopListView = (ListView) findViewById(R.id.lv_offline_stop);
        stopAdapter = new StopTotalAdapter(this, stopListView);
        stopListView.setAdapter(stopAdapter);

        presenter.loadData();

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);

    }

    @Override
    public void initListeners() {
    }


    @Override
    public void onListLoaded(List<?> list) {

        // An empty list shows the no-data layout. The adapter still gets the empty list, so old
        // rows are cleared.
        if(list.size()==0){
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.GONE);
        }

        stopAdapter.setData(list);
    }

    @Override
    public void goBack() {
        // Only takes this screen off the application's activity list.
        app.removeActivity(StopTotalAct.this);
    }
}
