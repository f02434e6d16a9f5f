/*
 * Turns a reply body into one of two outcomes: onSuccess with the parsed list, or onFailure with a
 * reason. Transport failures pass straight through, and a body with success=false becomes
 * RETURNFALSE. A body that cannot be read, or an empty list when an item is required, becomes
 * DATA_ERROR.
 */
package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.shoppingmall.R;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城列表请求: the request and reply reading that BalanceApi, EquipmentWareApi, PostponeResultApi
 * and RechargeSaleWareApi share, in the form of SaleWareApi. data[] is read as listType and handed to
 * onSuccess; with requireItem an empty list is a DATA_ERROR. A refusal is mapped by ErrorMessages.
 */
final class ShopListRequest {

    private ShopListRequest() {
    }

    static void request(final Context context, String params, final Type listType, final boolean requireItem,
                        final NetCallback callback) {
        new NetClient(context).request(params, true, false, false, new ResponseListener() {

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                callback.onFailure(reason, reasonMsg);
            }

            @Override
            public void onResponse(String result) {
                try {
                    // A body that is not a JSON object, or one missing "success", throws and ends
                    // in DATA_ERROR.
                    JSONObject root = new JSONObject(result);
                    if (root.getBoolean("success")) {
                        // Example: {"success":true,"data":[{"Balances":"12.50"}]} read as
                        // List<BaseBalance> gives one BaseBalance whose Balances is "12.50".
                        List<?> list = new Gson().fromJson(root.getJSONArray("data").toString(), listType);
                        if (requireItem && list.isEmpty()) {
                            // Thrown so that it lands in the catch below and reports DATA_ERROR
                            // like any unreadable reply.
                            throw new IllegalStateException("no item in the reply");
                        }
                        callback.onSuccess(list);
                    } else {
                        // A missing errorCode throws here and becomes DATA_ERROR rather than
                        // RETURNFALSE.
                        String errorMsg = ErrorMessages.getErrorMessage(context, root.getString("errorCode"));
                        if (TextUtils.isEmpty(errorMsg)) {
                            // With no mapped text, str_get_fail is used as a format with
                            // str_please_try_again as its argument.
                            errorMsg = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        // Goes through this listener's onFailure, which forwards it to the
                        // callback unchanged.
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorMsg);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }
}
