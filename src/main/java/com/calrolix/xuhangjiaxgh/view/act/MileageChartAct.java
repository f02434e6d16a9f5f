package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.MileageCallback;
import com.example.ZhongxingLib.entity.Mileage;

import java.util.ArrayList;
import java.util.List;

/**
 * Mileage statistics, opened from DataAnalysisAct (entry 1). Shell: it shows whatever reaches
 * showMileage as one row per day plus the ranks text, but nothing loads the mileage yet and no
 * chart is drawn; both wait for the mileage-chart job. Until then the screen shows its empty tip.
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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
    }

    @Override
    public void showMileage(final List<Mileage> mileages, final String ranks) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                for (Mileage mileage : mileages) {
                    adapter.add(mileage.Date + "    " + mileage.Mileage + " km");
                }
                ranksView.setText(ranks);
                emptyView.setVisibility(mileages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
