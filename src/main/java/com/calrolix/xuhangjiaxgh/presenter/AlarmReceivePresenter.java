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
import com.calrolix.xuhangjiaxgh.view.ToggleCallback;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Whether the user receives alarms at all.
 * <p>
 * Requests: {@code method=GetAlarmReceiveState&userId=} (data "1" on, "0" off) and
 * {@code method=SetAlarmReceiveState&userId=&state=1|0}. The state shown is reported through
 * setChecked on the main thread: the queried state, the new state once saved, or the old state
 * again (with a toast) when saving fails.
 */
public class AlarmReceivePresenter {

    private Context context;
    private ToggleCallback callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlarmReceivePresenter(Context context, ToggleCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void queryState() {
        request("GetAlarmReceiveState", null, false);
    }

    public void updateState(boolean checked) {
        request("SetAlarmReceiveState", checked ? "1" : "0", !checked);
    }

    /**
     * state null queries; otherwise it is the state to save and fallback the state to show again
     * when that fails.
     */
    private void request(String method, final String state, final boolean fallback) {
        String params;
        try {
            String userId = AppConfig2.getUserId(context);
            params = "/GetDateServices.asmx/GetDate?method=" + method + "&userId="
                    + URLEncoder.encode(userId == null ? "" : userId, "UTF-8") + (state == null ? "" : "&state=" + state);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        String value = state == null ? root.optString("data") : state;
                        show("1".equals(value) || "true".equalsIgnoreCase(value), null);
                    } else {
                        String msg = ErrorMessages.getErrorMessage(context, root.optString("errorCode"));
                        onFailure(NetworkReasonEnums.RETURNFALSE, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                String text = TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg;
                if (state == null) {
                    show(null, text);
                } else {
                    show(fallback, text);
                }
            }
        });
    }

    private void show(final Boolean checked, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msg != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                if (checked != null) {
                    callback.setChecked(checked);
                }
            }
        });
    }
}
