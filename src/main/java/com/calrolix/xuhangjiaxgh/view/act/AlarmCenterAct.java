/*
 * Shows alarms grouped per device in a sliding expandable list and loads each group's alarms only
 * when that group is expanded. An expanding click asks the presenter for that device's alarms up
 * to tomorrow's date. The presenter answers through the AlarmCallback methods showAlarms and
 * onResult, which post the data to the adapter on the UI thread. When the screen is opened from a
 * push (extra "isPush"), the "macid" extra is handed to AppConfig2.onPushOpened, and going back
 * first starts MainMenuAct unless it is already the top activity.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.AlarmCenterPresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;
import com.calrolix.xuhangjiaxgh.view.AlarmCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.AlarmCenterAdapter;
import com.calrolix.xuhangjiaxgh.view.view.SlideExpandListView;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmCenterAct extends BaseAct implements AlarmCallback {

    private SlideExpandListView expandListView;

    private AlarmCenterAdapter adapter;

    private AlarmCenterPresenter presenter;

    private int selectedIndex = 0;

    private String macId = "";
    /**
     * Set once in initViews from the intent and read in goBack to decide whether the main menu
     * must be started first.
     */
    private boolean fromPush = false;

    @Override
    public void onRightButtonClick(int position) {
        Intent intent = new Intent();
        // Which settings screen opens depends only on AppConfig.extendedAlarmSettings: false gives
        // PushTipSettingsAct and true gives AlarmSettingAct. The position argument is ignored.
        if (!AppConfig.extendedAlarmSettings) {
            intent.setClass(getActivityContext(), PushTipSettingsAct.class);
        } else {
            intent.setClass(getActivityContext(), AlarmSettingAct.class);
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public <T> void onResult(T data) {

        // Presenter callbacks may arrive off the main thread, so the adapter update is posted to
        // the UI thread. The generic data is cast to a raw HashMap and passed to the adapter as
        // tip counts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setTipCounts((HashMap) data);
            }
        });
    }

    @Override
    public void showAlarms(final HashMap<String, List<Alarm>> alarms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.mergeAlarms(alarms);
            }
        });
    }

    /**
     * Deleting or clearing alarms triggers no change on this screen.
     */
    @Override
    public void onAlarmDeleted() {
    }

    @Override
    public void onAlarmsCleared() {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_alarm_center);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_center_alarm));

        // The push extras are read before the views are built, so the push handling runs once per
        // creation of the activity.
        fromPush = getIntent().getBooleanExtra("isPush", false);
        if (fromPush) {
            macId = getIntent().getStringExtra("macid");
            AppConfig2.onPushOpened(this, macId);
        }

        getTitleRightView().setBackgroundResource(R.drawable.setting);

        expandListView = (SlideExpandListView) findViewById(R.id.expandLv_act_aler_center);
        adapter = new AlarmCenterAdapter(this);
        expandListView.setAdapter(adapter);

        // The presenter is created after the adapter exists because its callbacks write straight
        // into the adapter.
        presenter = new AlarmCenterPresenter(this, this);
    }

    @Override
    public void initListeners() {

        expandListView.setOnGroupClickListener(groupClickListener);
    }

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Only a click on a collapsed group, which is the click that expands it, sends a
            // request. Collapsing a group loads nothing.
            if (!parent.isGroupExpanded(groupPosition)) {
                AlarmGroup group = (AlarmGroup) adapter.getGroup(groupPosition);
                // alarms are requested up to tomorrow's date
                Calendar c = Calendar.getInstance();
                // add() rolls over month and year ends, so the last day of a month becomes day 1
                // of the next month. Calendar.MONTH is zero-based, so January is read as 0 and
                // written as 1. The string has no zero padding, giving forms like "Y-1-1".
                c.add(Calendar.DAY_OF_MONTH, 1);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                String date = "";
                try {
                    // URLEncoder leaves digits and '-' unchanged, so the encoded string is the
                    // same as the plain date.
                    date = URLEncoder.encode(year + "-" + (month + 1) + "-" + day, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch does not
                    // run in practice. If it did, the request would go out with an empty date.
                    e.printStackTrace();
                }
                presenter.loadAlarms(group.deviceId, date);
            }
            // Returning false lets the list carry out its default expand or collapse after the
            // load request.
            return false;
        }
    };

    @Override
    public void goBack() {
        // Decides whether the main menu is already the top activity, so it is started only when
        // missing.
        boolean topActivity = MyApplication.isTopActivity(this, MainMenuAct.class.getName());
        if (fromPush && !topActivity) {
            startAct(this, MainMenuAct.class, null);
        }
        super.goBack();

    }

    @Override
    public void onBackPressed() {
        // Routing the back key through goBack means the push-specific return path also applies to
        // the hardware back key.
        goBack();
    }
}
