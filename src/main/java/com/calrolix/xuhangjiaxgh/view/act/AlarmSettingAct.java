/*
 * Hub for alarm notification settings. Separate rows open the push-tip screen, the SMS and phone
 * notification screens, and the SMS recharge screen; the SMS and phone rows both open
 * UserNotifyAlarmInfoAct with extra "type" set to "message" or "telephone". The presenter reports
 * the account balance and the chosen alarm area back through BalanceCallback. The area toggle and
 * the area row follow areaName, so a non-empty name checks the toggle and shows the row. The
 * presenter is created in initListeners, after initViews has found every view its callbacks write
 * to.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.AlarmSettingPresenter;
import com.calrolix.xuhangjiaxgh.view.BalanceCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;

import java.io.InputStream;

public class AlarmSettingAct extends BaseAct implements View.OnClickListener, BalanceCallback {

    private MyApplication app;

    private RelativeLayout appNotifyLayout;
    private RelativeLayout smsNotifyLayout;

    private RelativeLayout phoneNotifyLayout;
    private RelativeLayout rechargeLayout;

    private TextView balanceText;

    private ToggleButton alarmToggle;
    private RelativeLayout areaAlarmLayout;
    private TextView provinceCityText;

    private AlarmSettingPresenter presenter;

    String areaName = "";

    @Override
    public void showBalance(Balance obj) {
        // The balance value from the response is placed into the localized format string
        // str_balances.
        balanceText.setText(String.format(getString(R.string.str_balances), obj.Balance));
    }

    /**
     * Image data from the presenter is ignored on this screen.
     */
    @Override
    public void showImage(InputStream data) {

    }

    @Override
    public void onRightButtonClick(int position) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        app = (MyApplication) getApplication();
        setContentLayout(R.layout.act_alarmsetting);
    }

    @Override
    public void showAreaName(String obj) {

        // areaName is stored first because updateAreaAlarmState makes its choice from the field,
        // not from the argument.
        areaName = obj;
        provinceCityText.setText(obj);
        updateAreaAlarmState();
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_push_tip_settings));
        appNotifyLayout = (RelativeLayout) findViewById(R.id.rl_app_notify);
        smsNotifyLayout = (RelativeLayout) findViewById(R.id.rl_sms_notify);
        phoneNotifyLayout = (RelativeLayout) findViewById(R.id.rl_phone_notify);
        rechargeLayout = (RelativeLayout) findViewById(R.id.rl_recharge);
        balanceText = (TextView) findViewById(R.id.tv_balance);

        alarmToggle = (ToggleButton) findViewById(R.id.tb_area_alarm);
        areaAlarmLayout = (RelativeLayout) findViewById(R.id.rl_area_alarm_setting);
        provinceCityText = (TextView) findViewById(R.id.tv_province_city);
    }

    // the area alarm is on exactly when an area has been chosen
    private void updateAreaAlarmState() {

        // TextUtils.isEmpty is true for both null and "", so a null area name also turns the area
        // alarm off and hides the row.
        if (TextUtils.isEmpty(areaName)) {
            alarmToggle.setChecked(false);
            areaAlarmLayout.setVisibility(View.GONE);
        } else {
            alarmToggle.setChecked(true);
            areaAlarmLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        appNotifyLayout.setOnClickListener(this);
        smsNotifyLayout.setOnClickListener(this);
        phoneNotifyLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);

        alarmToggle.setOnClickListener(this);
        areaAlarmLayout.setOnClickListener(this);

        // The presenter is created here rather than in initViews, once every view is found and
        // every listener is attached.
        presenter = new AlarmSettingPresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through goBack, the same path as the title bar's back action.
        goBack();
    }

    @Override
    public void onClick(View v) {
        // Fixed rows are matched by resource id. The toggle and the area row are matched by
        // reference to the views found in initViews.
        int id = v.getId();
        if (id == R.id.rl_app_notify) {
            startActivity(new Intent(this, PushTipSettingsAct.class));
        } else if (id == R.id.rl_sms_notify) {
            Intent smsIntent = new Intent(this, UserNotifyAlarmInfoAct.class);
            smsIntent.putExtra("type", "message");
            startActivity(smsIntent);
        } else if (id == R.id.rl_phone_notify) {
            Intent phoneIntent = new Intent(this, UserNotifyAlarmInfoAct.class);
            phoneIntent.putExtra("type", "telephone");
            startActivity(phoneIntent);
        } else if (v == alarmToggle) {
            // The toggle has already flipped when onClick runs. Checking it shows the area row and
            // starts area selection, and unchecking hides the row and asks the presenter to clear
            // the area. areaName itself changes only through showAreaName.
            if (alarmToggle.isChecked()) {
                areaAlarmLayout.setVisibility(View.VISIBLE);
                presenter.selectArea();
            } else {
                areaAlarmLayout.setVisibility(View.GONE);
                presenter.clearArea();

            }
        } else if (v == areaAlarmLayout) {
            // Tapping the visible area row opens area selection again, so a different area can be
            // picked without turning the toggle off.
            presenter.selectArea();
        } else if (id == R.id.rl_recharge) {
            Intent rechargeIntent = new Intent(this, RechargeBySMSAct.class);
            startActivity(rechargeIntent);
        }
    }
}
