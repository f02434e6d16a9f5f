/*
 * One command goes out as a single request whose query values are all URL-encoded first; if
 * encoding fails, the callback fails at once and nothing is sent. The reply is parsed in the
 * listener. Both network failures and false or unreadable replies reach the caller through the
 * listener's onFailure, so the caller gets exactly one callback.
 */
package com.example.ZhongxingLib.api.command;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.SendCommandEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 向终端下发指令
 * <p>
 * Request: {@code method=SendCommands&macid=&cmd=&param=&pwd=&sendTime=&userId=&mds=} (values
 * URL-encoded, sendTime in milliseconds, userId and mds of the stored login, so the platform
 * finds the device among the login's). Reply: {@code {"success":true,"data":{"CmdNo":"..."}}} or
 * {@code {"success":false,"errorCode":"..."}}. On success the callback gets a list holding one
 * SendCommandEntity with the sent fields and the CmdNo the platform gave the command, which
 * CommandResultRequest can poll for the device's answer.
 */
public class CommandSender {

    public static void sendCommand(final Context context, final String macid, final String cmd,
                                   final String param, final String pwd,
                                   final NetCallback.NetworkCallback callback) {
        // Captured once and used both in the query and in the returned entity, so a later result
        // poll carries the same value the platform received.
        final String sendTime = String.valueOf(System.currentTimeMillis());
        // With no stored login, userId and mds are still sent, but as empty values, because encode
        // turns null into "".
        User user = LoginSession.getLastLoginInfo(context);
        String params;
        // encode declares Exception, which the charset lookup can throw, so building the path
        // needs this try.
        try {
            params = "/GetDateServices.asmx/GetDate?method=SendCommands"
                    + "&macid=" + encode(macid)
                    + "&cmd=" + encode(cmd)
                    + "&param=" + encode(param)
                    + "&pwd=" + encode(pwd)
                    + "&sendTime=" + sendTime
                    + "&userId=" + encode(user == null ? null : user.getUserId())
                    + "&mds=" + encode(user == null ? null : user.getMds());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(NetworkReasonEnums.DATA_ERROR,
                    context.getString(R.string.str_data_format_error));
            return;
        }

        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                List<SendCommandEntity> sent = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "success" throws here and ends as DATA_ERROR.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        SendCommandEntity entity = new SendCommandEntity(macid, cmd, param, pwd, sendTime);
                        // If data has no CmdNo, getString throws and the send is reported as
                        // DATA_ERROR, even though the platform answered success.
                        entity.setCmdNo(data.getString("CmdNo"));
                        sent.add(entity);
                    } else {
                        // getString throws when errorCode is missing, so such a reply ends as
                        // DATA_ERROR, not RETURNFALSE.
                        String msg = ErrorMessages.getErrorMessage(context, jsonObject.getString("errorCode"));
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.str_data_load_error);
                        }
                        // Goes through the listener's own onFailure, which forwards to the
                        // callback; the return keeps onSuccess from also running.
                        onFailure(NetworkReasonEnums.RETURNFALSE, msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR,
                            context.getString(R.string.str_data_format_error));
                    return;
                }
                // Called outside the try, so an exception thrown inside the caller's onSuccess is
                // not reported back as a data-format failure.
                callback.onSuccess(sent);
            }

            @Override
            public void onFailure(NetworkReasonEnums netReason, String msg) {
                callback.onFailure(netReason, msg);
            }
        });
    }

    private static String encode(String value) throws Exception {
        // Example: "a b,c" becomes "a+b%2Cc", and null becomes "".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
