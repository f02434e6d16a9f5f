/*
 * Polls one condition snapshot and publishes it through process-wide state. requestData parses the
 * first reply element into ConditionData, and copyValues writes twelve trimmed or number-checked
 * values into the MaintenanceTypeEnum constants. Only after that is onReady called, so the view
 * reads fresh values from those constants. failureShown is the only state kept between calls: a
 * success clears it, the next failure sets it and toasts, and later failures stay silent.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.enums.MaintenanceTypeEnum;
import com.calrolix.xuhangjiaxgh.view.ReadyCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ConditionData;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

/**
 * Loads the current device's car condition (OBD data), copies it into the MaintenanceTypeEnum
 * values and then calls onReady, on the main thread and after requestData has returned.
 * <p>
 * Request: {@code method=GetConditionData&macid=}. Reply: {@code {"success":true,"data":{"P1":"60",
 * "P2":"2100","P3":"90",...,"StateTime":"...","CurCodeTime":"...","fraction":"95"}}} (the
 * ConditionData fields; null data when the device has no condition yet) or
 * {@code {"success":false,"errorCode":"..."}}.
 * <p>
 * The gauges parse P1, P3 and P47 as numbers, so those three are stored only when they are
 * numbers; anything else ("--", text, a missing value) is stored as "" and the gauge rests at its
 * lowest mark. The other values are stored as the platform sent them, a missing one as "". On a
 * failure nothing is stored and onReady is not called; the message shows as a toast, once until a
 * request succeeds again, because the screen asks every 10 s.
 */
public class CarKeepFitPresenter {

    private Context context;
    private ReadyCallback view;
    /**
     * True after a failure toast until the next successful parse; it starts false, so the first
     * failure is shown.
     */
    private boolean failureShown = false;

    public CarKeepFitPresenter(Context context, ReadyCallback view) {
        this.context = context;
        this.view = view;
    }

    public void requestData() {
        // The mac id is read from AppConfig2 at each call, so a device switch between polls takes
        // effect on the next request; a null id is sent as an empty macid.
        ApiRequest.request(context, "GetConditionData&macid=" + encode(AppConfig2.getMacId(context)),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        ConditionData condition;
                        try {
                            // An empty list yields a fresh ConditionData, so the copied values
                            // come from its defaults, and text and number turn null ones into "".
                            condition = list.isEmpty() ? new ConditionData()
                                    : new Gson().fromJson(String.valueOf(list.get(0)), ConditionData.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Calls this callback's own onFailure, so a malformed reply is toasted
                            // at most once, like a network error, and copies nothing.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            return;
                        }
                        // Cleared before copying, so the next failure, even right after this
                        // success, shows its toast again.
                        failureShown = false;
                        // Must run before onReady, because the view reads the enum constants, not
                        // this ConditionData.
                        copyValues(condition);
                        view.onReady();
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        if (!failureShown) {
                            failureShown = true;
                            Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The enum constants carry the ConditionData field names; CurCodeTime goes to OBSTIME.
     */
    private static void copyValues(ConditionData data) {
        MaintenanceTypeEnum.STATETIME.setValue(text(data.getStateTime()));
        MaintenanceTypeEnum.OBSTIME.setValue(text(data.getCurCodeTime()));
        MaintenanceTypeEnum.FRACTION.setValue(text(data.getFraction()));
        MaintenanceTypeEnum.P13.setValue(text(data.getP13()));
        MaintenanceTypeEnum.P47.setValue(number(data.getP47()));
        MaintenanceTypeEnum.P12.setValue(text(data.getP12()));
        MaintenanceTypeEnum.P2.setValue(text(data.getP2()));
        MaintenanceTypeEnum.P3.setValue(number(data.getP3()));
        MaintenanceTypeEnum.P18.setValue(text(data.getP18()));
        MaintenanceTypeEnum.P11.setValue(text(data.getP11()));
        MaintenanceTypeEnum.P9.setValue(text(data.getP9()));
        MaintenanceTypeEnum.P1.setValue(number(data.getP1()));
    }

    private static String text(String value) {
        // Trims, so " 60 " is stored as "60"; null becomes "".
        return value == null ? "" : value.trim();
    }

    /**
     * The value if Double.parseDouble takes it as a finite number, otherwise "".
     */
    private static String number(String value) {
        String trimmed = text(value);
        try {
            double parsed = Double.parseDouble(trimmed);
            // Double.parseDouble accepts "NaN" and "Infinity", and both are rejected here. "95.5"
            // is kept as "95.5", while "--" fails parsing and becomes "".
            return Double.isNaN(parsed) || Double.isInfinite(parsed) ? "" : trimmed;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String encode(String value) {
        try {
            // UTF-8 form encoding, so "a b" is sent as "a+b"; the catch returns "" only if
            // encoding throws.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
