/*
 * Places a recharge order by sending the PlaceAnOrder fields as query parameters through NetClient
 * and turning the JSON reply into a one-element list of DataAndPlaceOrder. The reply is parsed on
 * a new thread, so callback.onSuccess, and onFailure for server errors, run off the thread that
 * delivered the response. A reply with success false, or a body that fails to parse, goes through
 * the listener's own onFailure, which forwards to the caller's callback.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.calrolix.ffb.shoppingmall.entity.PlaceAnOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值订单API
 */
public class RechargeOrderApi {

    /**
     * 提交充值订单
     *
     * @param placeAnOrder 订单
     */
    public static void requestPlaceOrder(final Context context, PlaceAnOrder placeAnOrder, final NetCallback callback) {
        // Sets payType on the caller's object before formatting, so the caller sees "APP"
        // afterwards too.
        placeAnOrder.payType = "APP";

        // count is the hundredths value set by the presenter, so 19.99 appears as 1999.
        String params = String.format("/GetDateServices.asmx/GetDate?method=RechargePlaceAnOrder&count=%s&wareId=%s&accountId=%s&payAppId=%s&payType=%s",
                placeAnOrder.count, placeAnOrder.wareId, placeAnOrder.accountId, placeAnOrder.payAppId, placeAnOrder.payType);
        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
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
                                List<DataAndPlaceOrder> orders = parseDataAndPlaceOrder(str_data);
                                callback.onSuccess(orders);
                            } else {
                                // errorCode is looked up in ErrorMessages; an unknown code falls
                                // back to the generic fail-and-retry text.
                                String errorCode = root.getString("errorCode");
                                String errorMsg = ErrorMessages.getErrorMessage(context, errorCode);
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                                }
                                // Calls this listener's onFailure, which passes straight to
                                // callback, so server errors reach the caller the same way network
                                // errors do.
                                onFailure(NetworkReasonEnums.RETURNFALSE, errorMsg);
                            }
                        } catch (Exception e) {
                            // Any JSON, missing-key or Gson exception becomes DATA_ERROR,
                            // including one thrown by callback.onSuccess itself, which then also
                            // receives onFailure.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

    private static List<DataAndPlaceOrder> parseDataAndPlaceOrder(String dataObj) {

        List<DataAndPlaceOrder> orders = new ArrayList<>();

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<DataAndPlaceOrder>() {
            }.getType();

            // First pass reads the outer object. Its Data field is itself a JSON string holding
            // the payment, so it is parsed a second time into Payment.
            DataAndPlaceOrder order = gson.fromJson(dataObj, type);
            if (order != null && !TextUtils.isEmpty(order.Data)) {
                type = new TypeToken<Payment>() {
                }.getType();
                order.payment = gson.fromJson(order.Data, type);
            }
            // The order is added even when Gson returns null, so the list always has exactly one
            // element.
            orders.add(order);
        } catch (Exception e) {
            // Rethrown so that the catch in requestPlaceOrder reports DATA_ERROR.
            throw e;
        }

        return orders;
    }
}
