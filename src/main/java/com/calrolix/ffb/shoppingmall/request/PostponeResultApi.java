/*
 * Asks for the state of one extension order and reads data as plain strings.
 */
package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 延保结果API
 */
public class PostponeResultApi {

    /**
     * 查询延保结果; data[0] is the state of the order: "Success", "Failure" or still in progress.
     */
    public static void requestPostponeResult(final Context context, String orderId, final NetCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?method=GetPostponeResult&orderId=%s", orderId);
        // requireItem is true, so an empty data array becomes DATA_ERROR and a successful callback
        // always gets at least one state.
        ShopListRequest.request(context, params, new TypeToken<List<String>>() {
        }.getType(), true, callback);
    }
}
