package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.ParamsCallback;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Which alarm types (classify codes, the group types of PushTip.xml) the user gets push tips for.
 * <p>
 * Requests: {@code GetPushTipSettings&userId=} (data {@code {"<classify>":"1"|"0",...}}), asked
 * at construction, and {@code SetPushTipSetting&userId=&classify=&state=1|0}. The settings go to
 * showParams on the main thread after the load and after every change; a failed change shows a
 * toast and the unchanged settings again. A failed load shows a toast and calls clearParams.
 * The types switched off are also saved as the user config (AppConfig2), so the alarm center
 * leaves those groups out.
 */
public class PushTipPresenter {

    private Context context;
    private ParamsCallback callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HashMap<String, String> params = new HashMap<>();

    public PushTipPresenter(Context context, ParamsCallback callback) {
        this.context = context;
        this.callback = callback;
        loadParams();
    }

    public void setTipEnabled(final String type, boolean enabled) {
        final String state = enabled ? "1" : "0";
        request("SetPushTipSetting&userId=" + encode(AppConfig2.getUserId(context)) + "&classify=" + encode(type)
                + "&state=" + state, new Reply() {
            @Override
            public void onData(JSONObject root) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        params.put(type, state);
                        saveUserConfig();
                        callback.showParams(new HashMap<>(params));
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        callback.showParams(new HashMap<>(params));
                    }
                });
            }
        });
    }

    private void loadParams() {
        request("GetPushTipSettings&userId=" + encode(AppConfig2.getUserId(context)), new Reply() {
            @Override
            public void onData(JSONObject root) throws Exception {
                final HashMap<String, String> loaded = new HashMap<>();
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        loaded.put(key, data.getString(key));
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        params = loaded;
                        saveUserConfig();
                        callback.showParams(new HashMap<>(params));
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        callback.clearParams();
                    }
                });
            }
        });
    }

    /**
     * Keeps the types switched off as the user config (comma-separated), which leaves those
     * groups out of the alarm center (PushTipBuilder).
     */
    private void saveUserConfig() {
        StringBuilder off = new StringBuilder();
        for (String type : params.keySet()) {
            if ("0".equals(params.get(type))) {
                if (off.length() > 0) {
                    off.append(',');
                }
                off.append(type);
            }
        }
        AppConfig2.saveUserConfig(context, off.toString());
    }

    private interface Reply {
        void onData(JSONObject root) throws Exception;

        void onError(String msg);
    }

    private void request(String query, final Reply reply) {
        new NetClient(context).request("/GetDateServices.asmx/GetDate?method=" + query, true, false, false,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject root = new JSONObject(response);
                            if (root.getBoolean("success")) {
                                reply.onData(root);
                            } else {
                                String msg = ErrorMessages.getErrorMessage(context, root.optString("errorCode"));
                                reply.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reply.onError(context.getString(R.string.str_data_format_error));
                        }
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        reply.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                    }
                });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
