/*
 * Submits an extension purchase for the given SIM ids, ware id, price and deviceService value, and
 * returns the server's data object as a single SellBatchExtensionResult in a list. As in
 * RechargeOrderApi, the JSON reply is parsed on a new thread, so PostponePresenter's callback runs
 * off the main thread and reaches the UI through its Handler. Both server rejection and parse
 * errors are reported through callback.onFailure. A business failure, such as a short balance,
 * arrives instead as a success reply whose result has success false and an errMag text.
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
import com.calrolix.ffb.shoppingmall.entity.SellBatchExtensionResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 初次延保,续保操作API
 */
public class SellBatchApi {

    public static void requestSellBatchExtension(final Context context, String simIds,
                                                 String wareId, String price,
                                                 String deviceService, final NetCallback callback) {

        // price arrives as text, and PostponePresenter passes the item's Index as deviceService.
        String params = String.format("/GetDateServices.asmx/GetDate?method=sellBatchExtension&sim_ids=%s&wareId=%s&Price=%s&deviceService=%s",
                simIds, wareId, price, deviceService);
        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                // Network failures pass straight to the caller's callback.
                callback.onFailure(reason, reasonMsg);
            }

            @Override
            public void onResponse(String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject root = new JSONObject(result);

                            //结果是否成功
                            boolean success = root.getBoolean("success");

                            if (success) {
                                //对解析数据
                                JSONObject dataObj = root.getJSONObject("data");
                                // The data object is turned back into a string so that Gson can
                                // parse it.
                                String str_data = dataObj.toString();
                                List<SellBatchExtensionResult> results = parseSellBatchResult(str_data);
                                // A one-element list; PostponePresenter reads element 0 and checks
                                // the result's own success flag.
                                callback.onSuccess(results);
                            } else {
                                String errorCode = root.getString("errorCode");
                                // An unknown errorCode falls back to the generic fail-and-retry
                                // text.
                                String errorMsg = ErrorMessages.getErrorMessage(context, errorCode);
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                                }
                                // Routed through this listener's onFailure, which forwards to
                                // callback.
                                onFailure(NetworkReasonEnums.RETURNFALSE, errorMsg);
                            }
                        } catch (Exception e) {
                            // Covers missing success, data or errorCode keys, Gson failures and
                            // exceptions from callback.onSuccess.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * 解析结果数据
     */
    private static List<SellBatchExtensionResult> parseSellBatchResult(String dataObj) {
        List<SellBatchExtensionResult> results = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<SellBatchExtensionResult>() {
            }.getType();
            // The parsed result is added even if it is null; PostponePresenter checks for null
            // before using it.
            results.add(gson.fromJson(dataObj, type));
        } catch (Exception e) {
            // Rethrown so that the catch in onResponse reports DATA_ERROR.
            throw e;
        }

        return results;
    }
}
