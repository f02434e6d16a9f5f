/*
 * Reads and sets the user's alarm-receiving switch. Both public methods funnel into request, where
 * the Boolean argument decides whether the reply is parsed (a query) or ignored in favour of the
 * requested state (an update).
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.view.ToggleCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;

import java.util.List;

/**
 * Whether the user receives alarms at all.
 * <p>
 * Requests (ApiRequest adds userId and mds): {@code method=GetAlarmReceiveState} (data "1" on,
 * "0" off) and {@code method=SetAlarmReceiveState&state=1|0}. The state shown is reported through
 * setChecked on the main thread: the queried state, the new state once saved, or the old state
 * again (with a toast) when saving fails.
 */
public class AlarmReceivePresenter {

    private Context context;
    private ToggleCallback callback;

    public AlarmReceivePresenter(Context context, ToggleCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void queryState() {
        request("GetAlarmReceiveState", null);
    }

    public void updateState(boolean checked) {
        // The requested state is passed on so that success can report it and failure can roll the
        // toggle back.
        request("SetAlarmReceiveState&state=" + (checked ? "1" : "0"), checked);
    }

    /**
     * checked null queries; otherwise it is the state to save, and its opposite is shown again
     * when that fails.
     */
    private void request(String method, final Boolean checked) {
        ApiRequest.request(context, method, new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // An empty reply reads as "", which counts as off.
                String value = list.isEmpty() ? "" : String.valueOf(list.get(0));
                // When querying, "1" or "true" in any letter case means on; anything else, such as
                // "0", "" or "on", means off.
                callback.setChecked(checked != null ? checked : "1".equals(value) || "true".equalsIgnoreCase(value));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // A failed query leaves the toggle as it is.
                if (checked != null) {
                    callback.setChecked(!checked);
                }
            }
        });
    }
}
