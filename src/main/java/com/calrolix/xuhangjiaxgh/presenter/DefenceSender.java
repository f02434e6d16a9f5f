/*
 * A one-shot command with no state of its own. send reads the current mac id from AppConfig2 at
 * call time and URL-encodes it with the state. On success it hands the view the same state string
 * it was given, since the reply carries none.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.TextCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;

import java.net.URLEncoder;
import java.util.List;

/**
 * Switches the current device's invisibility ("car stealth") on the platform: "1" hides the car,
 * "0" shows it again.
 * <p>
 * Request: {@code method=SetCarHidden&macid=&state=}. Reply: {@code {"success":true,"data":[]}} or
 * {@code {"success":false,"errorCode":"..."}}. On success the "sent" toast shows and the new state
 * goes to showCarState (of DefenceCtrlAct); on a failure its message shows as a toast
 * and the state stays. Both on the main thread.
 */
public class DefenceSender {

    private Context context;
    private TextCallback view;

    public DefenceSender(Context context, TextCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The state is not checked; any string is sent as given, encoded, and echoed back on success.
     */
    public void send(final String state) {
        ApiRequest.request(context, "SetCarHidden&macid=" + encode(AppConfig2.getMacId(context)) + "&state=" + encode(state),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        Toast.makeText(context, context.getString(R.string.str_send_success), Toast.LENGTH_SHORT).show();
                        view.showCarState(state);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        // A null or empty failure text falls back to the send-failed string;
                        // failures use a long toast, while success uses a short one.
                        Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_send_fail) : msg,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter; the catch returns "" only if UTF-8 encoding throws.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
