/*
 * Shows the settings menu and sends each tapped item, matched by its menu id, to another screen,
 * the shake-sensitivity picker or a logout confirmation. The shake picker saves the choice through
 * AppPreferences and starts or stops the shake sensor fetched in initContent, then redraws the
 * menu. Logout confirmation sends the "LoginOut" request, clears the session and login flags,
 * disconnects the socket, opens LoginAct and closes this screen. The picker and logout handlers
 * rely on fields set earlier: the sensor in initContent, the adapter in initViews and the dialog
 * in showShakeDialog.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnnetlib.net.NetCallback.NetworkCallback;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppPreferences;
import com.calrolix.xuhangjiaxgh.entity.SettingMenuItem;
import com.calrolix.xuhangjiaxgh.view.adapter.SettingAdapter;
import com.calrolix.xuhangjiaxgh.view.adapter.ShakeSensitivityAdapter;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.ffb.sensor.ShakeSensor;
import com.ffb.sensor.helper.SensorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen setup is split into initContent, then initViews, then initListeners. This class does its
 * work in the first two and leaves the third empty.
 */
public class SettingAct extends BaseActMotionFinish {


    private ListView settingListView;
    /**
     * Set in initViews. Both the menu click handler and the shake handlers read it, so it must
     * exist before any click arrives.
     */
    SettingAdapter settingAdapter;


    /**
     * Taken from SensorHelper in initContent. It can be null, so every start and stop call checks
     * it first.
     */
    ShakeSensor shakeSensor;
    /**
     * A new dialog is built on each showShakeDialog call. The pick and cancel handlers dismiss
     * whichever one was built last.
     */
    private Dialog shakeDialog;
    private ListView shakeListView;
    private TextView cancelTextView;


    @Override
    public void onRightButtonClick(int titleId) {

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_setting);
        // Fetched before any menu click can happen, so setShakeSensitivity and turnOffShake find
        // it ready.
        shakeSensor = SensorHelper.getInstance(this).getShakeSensor(this);

    }

    @Override
    public void initViews() {

        settingListView = (ListView) findViewById(R.id.listView_setting);
        setTitleText(getString(R.string.str_setting));
        settingAdapter = new SettingAdapter(this);
        settingListView.setAdapter(settingAdapter);
        // Clicks are sent on by the item's id and not by its row position. Reordering rows in
        // SettingAdapter does not change which screen opens.
        settingListView.setOnItemClickListener(menuClickListener);


    }

    @Override
    public void initListeners() {

    }

    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            Intent intent = null;
            SettingMenuItem menuItem = (SettingMenuItem) settingAdapter.getItem(position);
            // Ids 1 to 8 each have a case. Any other id falls through the switch and nothing
            // happens.
            switch (menuItem.id) {
                case 1:

                    intent = new Intent(SettingAct.this, EditBasicDataAct.class);
                    startActivity(intent);

                    break;
                case 2:

                    intent = new Intent(SettingAct.this, ModifyPswAct.class);
                    startActivity(intent);

                    break;
                case 3:

                    // Id 3 opens one of two screens, chosen by AppConfig.extendedAlarmSettings.
                    if (!AppConfig.extendedAlarmSettings) {
                        intent = new Intent(SettingAct.this, PushTipSettingsAct.class);
                    } else {
                        intent = new Intent(SettingAct.this, AlarmSettingAct.class);

                    }

                    startActivity(intent);

                    break;
                case 4:


                    // The one-time warning runs first, which clears the first-shake flag. The
                    // picker is then built and shown right after it.
                    showFirstShakeWarning();

                    showShakeDialog();


                    break;
                case 5:

                    intent = new Intent(SettingAct.this, OneKeyShareAct.class);
                    startActivity(intent);

                    break;
                case 6:

                    intent = new Intent(SettingAct.this, RechargeAct.class);
                    startActivity(intent);

                    break;

                case 7:

                    intent = new Intent(SettingAct.this, ProvinceListAct.class);
                    startActivity(intent);

                    break;
                case 8:

                    // The builder is made once, on the first logout tap, and kept in
                    // logoutDialogBuilder. Each later tap calls show() on the same builder, which
                    // makes and shows a new dialog.
                    if (logoutDialogBuilder == null) {
                        logoutDialogBuilder = new AlertDialog.Builder(SettingAct.this);
                        logoutDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));

                        logoutDialogBuilder.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialogBuilder.setPositiveButton(getResources().getString(R.string.str_ok), confirmLogoutListener);
                        logoutDialogBuilder.setNegativeButton(getResources().getString(R.string.home_quxiao), cancelLogoutListener);
                        logoutDialogBuilder.create();
                    }


                    logoutDialogBuilder.show();

                    break;

            }
        }
    };


    /**
     * Builds a fresh picker dialog each time, binds its four options and cancel button to the
     * handlers below, and shows it. The dialog can be cancelled with the back key.
     */
    private void showShakeDialog() {
        shakeDialog = new Dialog(this, R.style.mydialogstyle_shake);
        View vDialog = LayoutInflater.from(this).inflate(R.layout.dialog_select_shake_sensitivity, null);
        shakeListView = (ListView) vDialog.findViewById(R.id.listView_select_shake_sensitivity);

        // The order of these four entries sets the positions that shakeClickListener switches on:
        // 0 is off, then low, middle and high.
        List<String> items = new ArrayList();
        //添加摇一摇选项数据
        items.add(getResources().getString(R.string.shake_no_open));
        items.add(getResources().getString(R.string.shake_low));
        items.add(getResources().getString(R.string.shake_middle));
        items.add(getResources().getString(R.string.shake_high));


        ShakeSensitivityAdapter adapter = new ShakeSensitivityAdapter(this, items);
        shakeListView.setAdapter(adapter);
        shakeListView.setOnItemClickListener(shakeClickListener);
        cancelTextView = (TextView) vDialog.findViewById(R.id.tv_cancel_dialog);
        cancelTextView.setOnClickListener(dismissClickListener);
        shakeDialog.setContentView(vDialog);
        shakeDialog.setCancelable(true);
        shakeDialog.show();
    }


    private AdapterView.OnItemClickListener shakeClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Position 0 turns shake off. Positions 1, 2 and 3 store 4500, 3500 and 2500, so the
            // stored number gets smaller as the label goes from low to high.
            switch (position) {

                case 0:

                    turnOffShake();

                    break;
                case 1:

                    setShakeSensitivity(4500);

                    break;
                case 2:

                    setShakeSensitivity(3500);

                    break;
                case 3:

                    setShakeSensitivity(2500);

                    break;
            }
        }
    };


    /**
     * Saves shake as on with the given value, starts the sensor if there is one, starts the app's
     * sensor service, redraws the menu and closes the picker. For example, tapping "middle" stores
     * enabled=true with 3500.
     */
    private void setShakeSensitivity(int sensitivity) {
        AppPreferences.setShake(SettingAct.this, true, sensitivity);
        if (shakeSensor != null) {
            shakeSensor.start();
        }
        app.initSensorService(true);
        // Redraws the settings list after the preference change.
        settingAdapter.notifyDataSetChanged();
        // shakeDialog is always set here, because this handler can only run from a dialog that
        // showShakeDialog built.
        shakeDialog.dismiss();

    }


    /**
     * Writes and stops only when shake is on right now, and keeps the stored sensitivity as it
     * was. It closes the picker and redraws the menu either way.
     */
    private void turnOffShake() {
        if (AppPreferences.isShakeEnabled(SettingAct.this)) {
            AppPreferences.setShake(SettingAct.this, false,
                    AppPreferences.getShakeSensitivity(SettingAct.this));
            if (shakeSensor != null) {
                shakeSensor.stop();
            }
        }
        // Runs whether or not shake was on before.
        app.setArmed(true);
        settingAdapter.notifyDataSetChanged();
        shakeDialog.dismiss();

    }


    private View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reacts only to the dialog's cancel text. A click from any other view does nothing.
            if (v == cancelTextView) {

                shakeDialog.dismiss();
            }
        }
    };


    /**
     * Stays null until the first logout tap. It is then reused, so the dialog text and listeners
     * are fixed at that first build.
     */
    private AlertDialog.Builder logoutDialogBuilder;

    /**
     * Closing the dialog is left to the dialog itself. No state changes on cancel.
     */
    private DialogInterface.OnClickListener cancelLogoutListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };


    /**
     * Order on confirm: build the login intent, send "LoginOut", arm the app, mark the session
     * logged out, clear the logged-in preference, disconnect the socket, open LoginAct, reset the
     * car tree and go back from this screen.
     */
    private DialogInterface.OnClickListener confirmLogoutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(SettingAct.this, LoginAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // LoginAct gets isChanged=true and is started with FLAG_ACTIVITY_CLEAR_TOP.
            intent.putExtra("isChanged", true);

            // The request result is not waited for. The steps below run right after it is sent.
            logout();
            app.setArmed(true);

            LoginSession.setLogout(SettingAct.this, true);
            AppPreferences.getInstance().setLoggedIn(false);

            SocketManager.getInstance().disconnect(SettingAct.this);

            startActivity(intent);

            CarTreeListAct.reset();
            SettingAct.this.goBack();
        }
    };


    public void showShakeWarning(Context context) {
        // Shows the dialog unless the context is an Activity that is already finishing. A context
        // that is not an Activity always passes this check.
        if (!(context instanceof Activity)
                || !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setTitle(getString(R.string.please_note))
                    .setMessage(getString(R.string.str_shake_sensitive))
                    .setPositiveButton(getString(R.string.i_know),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    public void showFirstShakeWarning() {
        // The flag is cleared straight after showing, so the warning appears only on the first
        // shake-menu tap.
        if (AppPreferences.isFirstShake(this)) {
            showShakeWarning(this);
            AppPreferences.setFirstShake(this, false);
        }
    }

    public void logout() {
        // Both callbacks are empty, so success or failure of "LoginOut" has no effect on the
        // logout.
        ApiRequest.request(getApplicationContext(), "LoginOut",
                new NetworkCallback() {

                    @Override
                    public void onSuccess(List list) {
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
