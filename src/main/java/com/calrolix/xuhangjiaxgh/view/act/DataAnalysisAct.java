/*
 * Shows a list of analysis entries from DataAnalysisAdapter and, on a tap, opens the statistics
 * screen chosen by the entry's dec value. initContent sets the layout and registers the activity
 * with MyApplication. initViews builds the list and attaches the click listener. goBack removes
 * the activity from the application again.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.DataAnalysis;
import com.calrolix.xuhangjiaxgh.view.adapter.DataAnalysisAdapter;

public class DataAnalysisAct extends BaseAct {
    private MyApplication app;
    private ListView listView;
    private DataAnalysisAdapter adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentLayout(R.layout.act_dataanalysis);
        // The activity registers with the application here, and goBack removes it, so the
        // two calls must stay paired.
        app = (MyApplication) getApplication();
        app.addActivity(this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_data_analysis));

        listView = (ListView) findViewById(R.id.listView_dataanalysis);
        // The click listener reads entries back from this adapter by position, so it must be the
        // adapter set on this list.
        adapter = new DataAnalysisAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void goBack() {
        app.removeActivity(this);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only cases 4 to 6 put an extra into this intent; cases 1 to 3 pass null to startAct
            // instead.
            Intent intent = new Intent();
            DataAnalysis dataAnalysis = (DataAnalysis) adapter.getItem(position);
            // dec picks the target. Values 1 to 3 open their own screens with no extras. Values 4
            // to 6 all open AlarmTotalAct and differ only in the classify extra, so dec 5, for
            // example, sends classify 38. Any other dec value matches no case, and the tap does
            // nothing.
            switch (dataAnalysis.dec) {
                case 1:// 里程统计
                    startAct(DataAnalysisAct.this, MileageChartAct.class, null);
                    break;
                case 2:// 离线统计
                    startAct(DataAnalysisAct.this, OffLineTotalAct.class, null);
                    break;
                case 3:// 停车统计
                    startAct(DataAnalysisAct.this, StopTotalAct.class, null);
                    break;
                case 4:
                    intent.putExtra("classify", 5);
                    startAct(DataAnalysisAct.this, AlarmTotalAct.class, intent);
                    break;
                case 5:
                    intent.putExtra("classify", 38);
                    startAct(DataAnalysisAct.this, AlarmTotalAct.class, intent);
                    break;
                case 6:
                    intent.putExtra("classify", 3);
                    startAct(DataAnalysisAct.this, AlarmTotalAct.class, intent);
                    break;
            }
        }
    };

    @Override
    public void onRightButtonClick(int position) {

    }
}
