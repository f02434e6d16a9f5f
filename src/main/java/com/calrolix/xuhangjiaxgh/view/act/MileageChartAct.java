/*
 * Lists today's mileage for each device. initViews sets up an empty string adapter and starts
 * MileagePresenter, which calls showMileage with the mileage list and a ranks text. Each call
 * rebuilds all the rows, so a later call replaces what an earlier one showed.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.MileagePresenter;
import com.calrolix.xuhangjiaxgh.view.MileageCallback;
import com.example.ZhongxingLib.entity.Mileage;

import java.util.ArrayList;
import java.util.List;

/**
 * Mileage statistics, opened from DataAnalysisAct (entry 1): today's mileage of each device of the
 * user, loaded by MileagePresenter, as one row per device plus the ranks text. No chart is drawn.
 * The empty tip shows until rows arrive.
 */
public class MileageChartAct extends BaseAct implements MileageCallback {

    private ListView listView;
    private TextView ranksView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_mileage_chart);
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.car_km));
        listView = (ListView) findViewById(R.id.lv_mileage);
        ranksView = (TextView) findViewById(R.id.tv_mileage_ranks);
        emptyView = (TextView) findViewById(R.id.tv_mileage_empty);
        // The adapter starts with its own mutable empty list, which add and clear change in place.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The activity is passed both as context and as the MileageCallback.
        new MileagePresenter(this, this).loadMileage();
    }

    @Override
    public void showMileage(final List<Mileage> mileages, final String ranks) {
        // The update is posted to the UI thread, so the presenter may call back from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                for (Mileage mileage : mileages) {
                    // Each row is the name, date and mileage separated by four spaces; a device
                    // with mileage 12.5 gives "name    date    12.5 km".
                    adapter.add(mileage.FullName + "    " + mileage.Date + "    " + mileage.Mileage + " km");
                }
                ranksView.setText(ranks);
                // The empty tip is hidden only when at least one row exists. An empty result shows
                // it again together with the ranks text.
                emptyView.setVisibility(mileages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
