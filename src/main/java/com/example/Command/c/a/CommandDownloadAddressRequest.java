/*
 * Requests the address from which command data can be downloaded and passes it to a NetCallback as
 * a one-element list. The reply must have success set to true and a data object holding
 * command_downloadUrl. Any other reply ends in callback.onFailure through the listener's own
 * onFailure.
 */
package com.example.Command.c.a;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommandDownloadAddressRequest {

    public static void requestDownloadAddress(final Context context,
                                              final NetCallback callback) {
        // Path-only like the other requests of this package: the server chosen at login answers.
        String params = "/GetDateServices.asmx/GetDate?method=GetCommandDownloadAddress&plateform=android";

        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // getString throws when command_downloadUrl is missing, so that case
                        // reaches the catch and is reported as DATA_ERROR rather than delivered as
                        // a null address.
                        String commandDownLoadUrl = dataJson.getString("command_downloadUrl");
                        List<Object> objects = new ArrayList<>();
                        objects.add(commandDownLoadUrl);
                        callback.onSuccess(objects);
                    } else {
                        // Unlike the other requests, no errorCode is read here, so a false success
                        // always gives the generic load error text.
                        onFailure(NetworkReasonEnums.RETURNFALSE,
                                context.getString(R.string.str_data_load_error));
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR,
                            context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums netReason, String msg) {
                callback.onFailure(netReason, msg);
            }
        });
    }
}
