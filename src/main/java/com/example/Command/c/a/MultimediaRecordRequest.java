/*
 * Fetches multimedia records for a user and a target up to a maximum time, and passes them to a
 * NetCallback as a list of MultimediaRecord. The query path carries userid, target and maxTime.
 * The listener checks success, parses the data array with Gson and forwards the list. A false
 * success or any exception goes to callback.onFailure through the listener's own onFailure.
 */
package com.example.Command.c.a;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.example.Command.R;
import com.example.Command.entity.MultimediaRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultimediaRecordRequest {

    public static void requestMultimediaRecords(final Context context,
                                                final String userid, final String target, final String maxTime,
                                                final NetCallback callback) {
        // The three values are inserted without URL encoding, and a null value becomes the text
        // null.
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetMultimediaRecords&userId=%s&target=%s&maxTime=%s",
                userid, target, maxTime);

        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The data array is serialized back to text for Gson; an empty array gives
                        // an empty list.
                        List<MultimediaRecord> records = parseMultimediaRecords(jsonArray.toString());
                        callback.onSuccess(records);
                    } else {
                        String errorCode = jsonObject.getString("errorCode");
                        String msg = ErrorMessages.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(msg)) {
                            // When no message exists for the errorCode, the fallback is
                            // str_get_fail formatted with str_please_try_again as its argument,
                            // both taken from this module's own resources.
                            msg = String.format(context.getString(R.string.str_get_fail),
                                    context.getString(R.string.str_please_try_again));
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
     * A parse error is rethrown unchanged and reported by onResponse's catch as DATA_ERROR.
     */
    private static List<MultimediaRecord> parseMultimediaRecords(String recordsJson) {
        List<MultimediaRecord> records = null;
        try {
            Gson gson = new Gson();
            Type recordCollectionType = new TypeToken<Collection<MultimediaRecord>>() {
            }.getType();
            records = gson.fromJson(recordsJson, recordCollectionType);
        } catch (Exception e1) {
            throw e1;
        }
        return records;
    }
}
