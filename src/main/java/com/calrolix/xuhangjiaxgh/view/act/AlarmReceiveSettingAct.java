/*
 * Holds a single toggle for receiving alarms. On start the presenter's queryState reports the
 * stored value back through setChecked. Each user tap sends the toggle's new state to updateState.
 * The activity registers itself with MyApplication when created and unregisters in goBack.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.AlarmReceivePresenter;
import com.calrolix.xuhangjiaxgh.view.ToggleCallback;

public class AlarmReceiveSettingAct extends BaseAct implements ToggleCallback {

    private MyApplication app;

    private ToggleButton toggle;

    private AlarmReceivePresenter presenter;

    @Override
    public void setChecked(boolean checked) {
        // A programmatic setChecked does not fire the OnClickListener, so applying the stored
        // state never sends an update back to the presenter.
        toggle.setChecked(checked);
    }

    @Override
    public void onRightButtonClick(int position) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_alarm_receive_setting);
        app = (MyApplication) getApplication();
        app.addActivity(this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_alarm_setting));
        toggle = (ToggleButton) findViewById(R.id.tb_item_function_lv);
        // A click listener rather than a checked-change listener is used, so only user taps lead
        // to updateState.
        toggle.setOnClickListener(toggleListener);
        presenter = new AlarmReceivePresenter(this, this);
        presenter.queryState();
    }

    @Override
    public void initListeners() {
    }

    View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A ToggleButton flips its state before calling the click listener, so isChecked() is
            // already the value the user chose.
            presenter.updateState(toggle.isChecked());
        }
    };

    @Override
    public void goBack() {
        app.removeActivity(this);
    }
}
