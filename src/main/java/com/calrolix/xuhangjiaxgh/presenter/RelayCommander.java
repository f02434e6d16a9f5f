/*
 * Sends one relay command for the device whose id AppConfig2 holds and reports the platform's
 * verdict with a long toast. Nothing is kept between calls. Each sendCommand reads the current
 * device id again, so switching devices takes effect on the next send.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.Placeholder;
import com.example.ZhongxingLib.api.command.CommandSender;

import java.util.List;

/**
 * Sends the relay commands to the current device: "OPENRELAY" cuts fuel and power, "CLOSERELAY"
 * restores them. The device password goes with the command, and the platform checks it. The
 * screen takes no answer back (Placeholder), so the outcome is shown here as a toast: "sent" once
 * the platform has accepted the command, otherwise its error message.
 */
public class RelayCommander {

    private Context context;

    public RelayCommander(Context context, Placeholder view) {
        this.context = context;
    }

    /**
     * The arguments follow SendCommandEntity (cmd, param, pwd, sendTime). sendTime is not passed
     * on: CommandSender stamps the request with its own send time.
     */
    public void sendCommand(String cmd, String param, String pwd, String sendTime) {
        // The device id is read at send time. cmd, param and pwd go to CommandSender unchanged.
        CommandSender.sendCommand(context, AppConfig2.getMacId(context), cmd, param, pwd,
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List response) {
                        Toast.makeText(context, context.getString(R.string.str_send_success), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String error) {
                        // A failure with no text falls back to the generic send-failure string, so
                        // the user always sees an outcome.
                        Toast.makeText(context, TextUtils.isEmpty(error) ? context.getString(R.string.str_send_fail) : error,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }
}
