package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.GpsDefenceDetailCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Geofence of the current car: loads it when created and saves it.
 * <p>
 * Load: {@code method=GetDefence&macid=<sim id>}; data is the fence object (or a list whose first
 * element is it) with the keys of GpsUserDefence. Save: {@code method=SaveDefence&macid&DefenceLat&
 * DefenceLon&DefenceRad&DefenceStatus&mapType=BAIDU}. The fence reaches onDefenceDetail on the main
 * thread, always after the constructor has returned; when it cannot be loaded an empty fence (all
 * zero, meaning "no fence") is delivered so the screen can still set one.
 */
public class DefencePresenter {

    private static final String MAP_TYPE = "BAIDU";

    private final Context context;
    private final GpsDefenceDetailCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String macId;

    public DefencePresenter(Context context, GpsDefenceDetailCallback callback) {
        this(context, callback, null);
    }

    /** The fence of the device macId (the Google map screen's "macId" extra); null or empty: the current car's. */
    public DefencePresenter(Context context, GpsDefenceDetailCallback callback, String macId) {
        this.context = context;
        this.callback = callback;
        this.macId = macId;
        loadDefence();
    }

    private String currentMacId() {
        if (!TextUtils.isEmpty(macId)) {
            return macId;
        }
        CarInfo car = CarInfoStore.getCarInfo(context);
        return car == null || TextUtils.isEmpty(car.getSim_id()) ? null : car.getSim_id();
    }

    private void loadDefence() {
        final String macId = currentMacId();
        if (macId == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(emptyDefence(null));
                }
            });
            return;
        }
        String path = String.format("/GetDateServices.asmx/GetDate?method=GetDefence&macid=%s",
                LoginSession.urlEncode(macId));
        new NetClient(context).request(path, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                GpsUserDefence defence;
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getBoolean("success")) {
                        showError(json.optString("errorCode"), R.string.str_data_load_error);
                        defence = emptyDefence(macId);
                    } else {
                        Object data = json.opt("data");
                        if (data instanceof JSONArray) {
                            data = ((JSONArray) data).length() > 0 ? ((JSONArray) data).get(0) : null;
                        }
                        defence = data instanceof JSONObject
                                ? new Gson().fromJson(data.toString(), GpsUserDefence.class) : emptyDefence(macId);
                        if (TextUtils.isEmpty(defence.getMacid())) {
                            defence.setMacid(macId);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, context.getString(R.string.str_data_format_error));
                    defence = emptyDefence(macId);
                }
                deliver(defence);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtils.show(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                deliver(emptyDefence(macId));
            }
        });
    }

    private static GpsUserDefence emptyDefence(String macId) {
        GpsUserDefence defence = new GpsUserDefence();
        defence.setMacid(macId);
        return defence;
    }

    private void deliver(GpsUserDefence defence) {
        callback.onDefenceDetail(defence);
    }

    /** Sends the fence; the result is shown as a toast. */
    public void saveDefence(GpsUserDefence defence) {
        String macId = !TextUtils.isEmpty(defence.getMacid()) ? defence.getMacid() : currentMacId();
        if (macId == null) {
            ToastUtils.show(context, context.getString(R.string.str_no_device));
            return;
        }
        defence.setMacid(macId);
        defence.setMapType(MAP_TYPE);
        String path = String.format(
                "/GetDateServices.asmx/GetDate?method=SaveDefence&macid=%s&DefenceLat=%s&DefenceLon=%s&DefenceRad=%s&DefenceStatus=%d&mapType=%s",
                LoginSession.urlEncode(macId), String.valueOf(defence.getDefenceLat()), String.valueOf(defence.getDefenceLon()),
                String.valueOf(defence.getDefenceRad()), defence.getDefenceStatus(), MAP_TYPE);
        new NetClient(context).request(path, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        ToastUtils.show(context, context.getString(R.string.str_save_success));
                    } else {
                        showError(json.optString("errorCode"), R.string.str_save_fail);
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, context.getString(R.string.str_save_fail));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtils.show(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_save_fail) : msg);
            }
        });
    }

    private void showError(String errorCode, int fallback) {
        String msg = TextUtils.isEmpty(errorCode) ? "" : ErrorMessages.getErrorMessage(context, errorCode);
        ToastUtils.show(context, TextUtils.isEmpty(msg) ? context.getString(fallback) : msg);
    }
}
