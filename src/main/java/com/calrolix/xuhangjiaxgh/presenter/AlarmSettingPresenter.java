/*
 * Drives the alarm-setting screen. The constructor fires the balance and area loads, selectArea
 * opens an edit dialog whose OK button saves the typed name, and clearArea saves an empty name.
 * The last confirmed area name is kept in areaName. Every outcome of a load, save or cancel goes
 * through showArea, which updates that field and reports the name. Failures report the previous
 * name again so the screen rolls back.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.BalanceCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.google.gson.Gson;

import java.util.List;

/**
 * The alarm notification settings: the SMS/phone notification balance and the area alarm of the
 * current device (an alarm when the device leaves the chosen province/city).
 * <p>
 * Requests (ApiRequest adds userId and mds): {@code GetAlarmNotifyBalance} (data: a Balance
 * object), {@code GetAlarmArea&macid=} (data: the area name, "" for none) and
 * {@code SetAlarmArea&macid=&regionName=} ("" switches the area alarm off). Both loads start at
 * construction. The balance comes through showBalance; the area name through showAreaName, after
 * each load, change or cancelled choice (so the screen's toggle always matches the saved area).
 * Callbacks arrive on the main thread; failures show a toast.
 */
public class AlarmSettingPresenter {

    private Context context;
    private BalanceCallback callback;

    /**
     * Starts empty, so a failed first load reports "" (no area). It is replaced only by a loaded
     * name or a name saved successfully.
     */
    private String areaName = "";

    /**
     * context must be an Activity: the area dialog is built from it.
     */
    public AlarmSettingPresenter(Context context, BalanceCallback callback) {
        this.context = context;
        this.callback = callback;
        loadBalance();
        loadArea();
    }

    /**
     * Asks for the province or city name and saves it as the area.
     */
    public void selectArea() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        // The dialog opens with the current area so the user edits it instead of retyping it.
        input.setText(areaName);
        // The dialog cannot be dismissed with back or an outside touch, so one of its two buttons
        // always runs and the screen is always told a name.
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_area_alarm)
                .setView(input)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text is saved, so a blank entry sends "" and switches the
                        // area alarm off.
                        saveArea(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends nothing but reports the saved name again, so the screen
                        // returns to it.
                        showArea(areaName);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void clearArea() {
        saveArea("");
    }

    private void loadBalance() {
        ApiRequest.request(context, "GetAlarmNotifyBalance", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                Balance balance;
                try {
                    // Only the first data element is read. An empty list also throws here and ends
                    // in the format-error toast, and showBalance is not called.
                    balance = new Gson().fromJson(String.valueOf(list.get(0)), Balance.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(context.getString(R.string.str_data_format_error));
                    return;
                }
                callback.showBalance(balance);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                toast(msg);
            }
        });
    }

    private void loadArea() {
        ApiRequest.request(context, "GetAlarmArea&macid=" + LoginSession.urlEncode(AppConfig2.getMacId(context)),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        // An empty reply means no area.
                        showArea(list.isEmpty() ? "" : String.valueOf(list.get(0)));
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        toast(msg);
                        // The old name is reported again so the screen still gets a value after a
                        // failed load.
                        showArea(areaName);
                    }
                });
    }

    private void saveArea(final String name) {
        ApiRequest.request(context, "SetAlarmArea&macid=" + LoginSession.urlEncode(AppConfig2.getMacId(context))
                + "&regionName=" + LoginSession.urlEncode(name), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // The new name becomes areaName only after the server has accepted it.
                showArea(name);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                toast(msg);
                // On failure the previously saved name is shown again, which rolls back the
                // screen.
                showArea(areaName);
            }
        });
    }

    private void showArea(String name) {
        areaName = name;
        callback.showAreaName(name);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
