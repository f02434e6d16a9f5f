/*
 * Asks the server for the GetBeforeParam data of one terminal and hands the result to a
 * NetCallback. requestBeforeParam builds the query path and NetClient sends it. The anonymous
 * listener parses the JSON reply: on success the first entry of data goes to callback.onSuccess,
 * while a server error or any parse problem goes through the listener's own onFailure, which
 * forwards it to the callback.
 */
package com.example.Command.c.a;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求终端的GetBeforeParam数据
 */
public class BeforeParamRequest {

    public static void requestBeforeParam(final Context context, final String macid,
                                          final String describe, final NetCallback callback) {
        // macid and describe are inserted as they are, without URL encoding, and a null value
        // becomes the text null.
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetBeforeParam&macid=%s&describe=%s",
                macid, describe);

        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element of data is used. An empty array or an empty first
                        // string (no saved values) gives an empty list.
                        List<Object> objects = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            // The cast fails when the first element is not a string, such as an
                            // object or JSON null, and the catch below then reports DATA_ERROR.
                            String jsonTree = (String) jsonArray.opt(0);
                            if (!TextUtils.isEmpty(jsonTree)) {
                                objects.add(jsonTree);
                            }
                        }
                        callback.onSuccess(objects);
                    } else {
                        String errorCode = jsonObject.getString("errorCode");
                        // The server's errorCode is mapped to a message; when no message is found,
                        // the generic load error text is used instead.
                        String msg = ErrorMessages.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.str_data_load_error);
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, msg);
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
