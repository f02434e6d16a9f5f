/*
 * Loading starts inside the constructor, and every path ends in an onDefenceDetail call. The fence
 * delivered is either the parsed one or an empty one carrying the mac id. The empty fence is used
 * when there is no device, the reply is not an object or cannot be parsed, or the request fails.
 * currentMacId resolves the device on each use, preferring the id passed in over the stored
 * current car. saveDefence resolves it again, stamps the fence with it and BAIDU, and reports only
 * through toasts.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.GpsDefenceDetailCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import java.util.List;

/**
 * Geofence of the current car: loads it when created and saves it.
 * <p>
 * Load: {@code method=GetDefence&macid=<sim id>} (ApiRequest adds userId and mds); data is the
 * fence object (or a list whose first element is it) with the keys of GpsUserDefence. Save:
 * {@code method=SaveDefence&macid&DefenceLat&DefenceLon&DefenceRad&DefenceStatus&mapType=BAIDU}.
 * The fence reaches onDefenceDetail on the main thread, always after the constructor has returned;
 * when it cannot be loaded an empty fence (all zero, meaning "no fence") is delivered so the screen
 * can still set one.
 */
public class DefencePresenter {

    private static final String MAP_TYPE = "BAIDU";

    private final Context context;
    private final GpsDefenceDetailCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fixed at construction; when it is null or empty, the stored current car is read again at
     * each load or save.
     */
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
        // Null when no car is stored or the car has no sim id; callers treat null as no device.
        return car == null || TextUtils.isEmpty(car.getSim_id()) ? null : car.getSim_id();
    }

    private void loadDefence() {
        final String macId = currentMacId();
        if (macId == null) {
            // Posted rather than called directly, so the empty fence, like a network reply,
            // reaches the callback after the constructor has returned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(emptyDefence(null));
                }
            });
            return;
        }
        ApiRequest.request(context, "GetDefence&macid=" + LoginSession.urlEncode(macId), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                GpsUserDefence defence;
                try {
                    String data = list.isEmpty() ? "" : String.valueOf(list.get(0));
                    // Only a JSON object is parsed. An empty list gives "", and that or any other
                    // non-object first element gives an empty fence for this mac id.
                    defence = data.startsWith("{") ? new Gson().fromJson(data, GpsUserDefence.class) : emptyDefence(macId);
                    // A fence whose reply lacks macid still gets the requested one, so a later
                    // saveDefence targets the same device.
                    if (TextUtils.isEmpty(defence.getMacid())) {
                        defence.setMacid(macId);
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, context.getString(R.string.str_data_format_error));
                    // After the format toast the screen still receives a fence, the empty one, so
                    // it is never left waiting.
                    defence = emptyDefence(macId);
                }
                deliver(defence);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtils.show(context, msg);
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
        // The fence's own mac id wins, so a fence loaded for one device is saved to that device
        // even if the current car has changed since.
        String macId = !TextUtils.isEmpty(defence.getMacid()) ? defence.getMacid() : currentMacId();
        if (macId == null) {
            ToastUtils.show(context, context.getString(R.string.str_no_device));
            return;
        }
        // Written into the caller's object, which afterwards holds the mac id and map type that
        // were sent.
        defence.setMacid(macId);
        defence.setMapType(MAP_TYPE);
        // Coordinates and radius go in through String.valueOf without encoding, so 22.54 is sent
        // as 22.54. The status is formatted with %d, so it must be an integer type or
        // String.format throws.
        ApiRequest.request(context, String.format(
                "SaveDefence&macid=%s&DefenceLat=%s&DefenceLon=%s&DefenceRad=%s&DefenceStatus=%d&mapType=%s",
                LoginSession.urlEncode(macId), String.valueOf(defence.getDefenceLat()), String.valueOf(defence.getDefenceLon()),
                String.valueOf(defence.getDefenceRad()), defence.getDefenceStatus(), MAP_TYPE), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                ToastUtils.show(context, context.getString(R.string.str_save_success));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // An unreadable reply, or a refusal without a known code (ApiRequest's generic
                // text), shows as "saving failed".
                boolean generic = reason == NetworkReasonEnums.DATA_ERROR || reason == NetworkReasonEnums.RETURNFALSE
                        && context.getString(R.string.str_data_load_error).equals(msg);
                ToastUtils.show(context, generic ? context.getString(R.string.str_save_fail) : msg);
            }
        });
    }
}
