/*
 * Loads the JsonTree entries for one terminal type and delivers them to a NetCallback as a list of
 * JsonTreeByUserType. requestJsonTree URL-encodes the type into the query path, and NetClient
 * sends it. The listener checks success, parses the data array with Gson and passes the list on. A
 * false success or any exception ends in callback.onFailure through the listener's own onFailure.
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
import com.example.Command.entity.JsonTreeByUserType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按终端类型请求JsonTree数据
 */
public class JsonTreeRequest {
    public static void requestJsonTree(final Context context,
                                       final String mactype, final NetCallback callback) {
        String params = null;
        try {
            // mactype is URL-encoded as UTF-8 so that spaces and reserved characters survive in
            // the query string.
            params = String.format("/GetDateServices.asmx/GetDate?method=getJsonTreeByUserType&mactypeId=%s",
                    URLEncoder.encode(mactype, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The array is turned back into text so Gson can map each element to a
                        // JsonTreeByUserType; an empty array gives an empty list.
                        List<JsonTreeByUserType> treeByUserTypes = parseJsonTree(jsonArray.toString());
                        callback.onSuccess(treeByUserTypes);
                    } else {
                        String errorCode = jsonObject.getString("errorCode");
                        // Maps the server's errorCode to a message, falling back to the generic
                        // load error text when none is found.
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

    /**
     * Any Gson exception is rethrown unchanged and ends in onResponse's catch as DATA_ERROR.
     */
    private static List<JsonTreeByUserType> parseJsonTree(String jsonTree) {
        List<JsonTreeByUserType> jsonTreeByUserTypes = null;
        try {
            Gson gson = new Gson();
            Type jsonTreeByUserTypeCollectionType = new TypeToken<Collection<JsonTreeByUserType>>() {
            }.getType();
            jsonTreeByUserTypes = gson.fromJson(jsonTree, jsonTreeByUserTypeCollectionType);
        } catch (Exception e) {
            throw e;
        }
        return jsonTreeByUserTypes;
    }
}
