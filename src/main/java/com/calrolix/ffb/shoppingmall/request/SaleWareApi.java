/*
 * Fetches the sale-ware list for a user id and converts the JSON data array into Goods objects
 * with Gson. Parsing runs directly in onResponse rather than on a new thread. Errors take the same
 * path as the other request classes: success false maps errorCode to a message or a generic
 * fallback, and any parse exception becomes DATA_ERROR.
 */
package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.Goods;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品API
 */
public class SaleWareApi {

    /**
     * 加载商品列表
     */
    public static void requestSaleWareList(final Context context, String userId, final NetCallback callback) {

        // userId is inserted into the query as given.
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetSaleWareList&userId=%s", userId);
        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                // Network failures pass straight to the caller's callback.
                callback.onFailure(reason, reasonMsg);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject root = new JSONObject(result);

                    //结果是否成功
                    boolean success = root.getBoolean("success");

                    // On success, data must be a JSON array; an object or a missing key throws and
                    // ends as DATA_ERROR.
                    if (success) {
                        //对解析数据
                        JSONArray dataArray = root.getJSONArray("data");
                        String str_results = dataArray.toString();

                        // An empty array gives an empty list, which still goes to onSuccess.
                        List<Goods> goods = parseSaleWares(str_results);
                        callback.onSuccess(goods);

                    } else {
                        String errorCode = root.getString("errorCode");
                        // An unknown errorCode gives an empty message, so the generic
                        // fail-and-retry text is used instead.
                        String errorMsg = ErrorMessages.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        // Routed through this listener's onFailure so that server errors reach the
                        // caller like network errors.
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorMsg);
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by callback.onSuccess, which then receives
                    // onFailure as well.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

    private static List<Goods> parseSaleWares(String dataArray) {
        try {
            Gson gson = new Gson();
            // Gson builds a list for Collection<Goods>, which is why the result can be returned as
            // a List.
            Type type = new TypeToken<Collection<Goods>>() {
            }.getType();

            return gson.fromJson(dataArray, type);
        } catch (Exception e) {
            // Rethrown so that the onResponse catch reports DATA_ERROR.
            throw e;
        }
    }
}
