/*
 * Keeps one piece of state, the settings map. loadParams, started by the constructor, replaces the
 * map from the reply. setTipEnabled changes one entry, but only after the platform accepts the
 * change. Every update rebuilds the saved list of switched-off types from the whole map, so the
 * map and the saved config stay in step. The view always receives copies, never the map itself.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.ParamsCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Which alarm types (classify codes, the group types of PushTip.xml) the user gets push tips for.
 * <p>
 * Requests (ApiRequest adds userId and mds): {@code GetPushTipSettings} (data
 * {@code {"<classify>":"1"|"0",...}}), asked at construction, and
 * {@code SetPushTipSetting&classify=&state=1|0}. The settings go to showParams on the main thread
 * after the load and after every change; a failed change shows a toast and the unchanged settings
 * again. A failed load shows a toast and calls clearParams.
 * The types switched off are also saved as the user config (AppConfig2), so the alarm center
 * leaves those groups out.
 */
public class PushTipPresenter {

    private Context context;
    private ParamsCallback callback;

    /**
     * Maps classify code to "1" or "0". It stays empty until the load reply replaces it as a
     * whole, which discards any entry set before that reply arrives.
     */
    private HashMap<String, String> params = new HashMap<>();

    public PushTipPresenter(Context context, ParamsCallback callback) {
        this.context = context;
        this.callback = callback;
        loadParams();
    }

    public void setTipEnabled(final String type, boolean enabled) {
        // enabled sends "1" and disabled sends "0", the same codes the load returns.
        final String state = enabled ? "1" : "0";
        ApiRequest.request(context, "SetPushTipSetting&classify=" + LoginSession.urlEncode(type) + "&state=" + state,
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        // The local map changes only on success, so a refused change leaves it as
                        // the platform last reported it.
                        params.put(type, state);
                        saveUserConfig();
                        callback.showParams(new HashMap<>(params));
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // The unchanged settings are delivered again so the screen can move a
                        // switch it already toggled back to its real state.
                        callback.showParams(new HashMap<>(params));
                    }
                });
    }

    private void loadParams() {
        ApiRequest.request(context, "GetPushTipSettings", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // A fresh map drops everything from an earlier load, so a type missing from this
                // reply is neither on nor off.
                params = new HashMap<>();
                try {
                    // An empty list throws here, and like a first element that is not an object it
                    // falls into the catch, leaving the map empty.
                    JSONObject data = new JSONObject(String.valueOf(list.get(0)));
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString keeps each value as text. Later only the exact text "0" is
                        // treated as off, so "1" or any other value is not saved as switched off.
                        params.put(key, data.optString(key));
                    }
                } catch (Exception e) {
                    // no settings object: nothing switched on or off
                }
                // Runs even when parsing failed. In that case it saves an empty list of
                // switched-off types, replacing any earlier one.
                saveUserConfig();
                callback.showParams(new HashMap<>(params));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                callback.clearParams();
            }
        });
    }

    /**
     * Keeps the types switched off as the user config (comma-separated), which leaves those
     * groups out of the alarm center (PushTipBuilder).
     */
    private void saveUserConfig() {
        StringBuilder off = new StringBuilder();
        // HashMap order is not defined, so the saved order can vary: {a:0, b:1, c:0} saves "a,c"
        // or "c,a".
        for (String type : params.keySet()) {
            if ("0".equals(params.get(type))) {
                // A comma goes before every type except the first, so the text never starts or
                // ends with a comma.
                if (off.length() > 0) {
                    off.append(',');
                }
                off.append(type);
            }
        }
        AppConfig2.saveUserConfig(context, off.toString());
    }
}
