/*
 * Builds the GetRechargeSaleWare query for one user and hands it to ShopListRequest to read as
 * SaleWare items.
 */
package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.entity.SaleWare;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 充值商品API
 */
public class RechargeSaleWareApi {

    /**
     * 加载充值商品; data[0] is the SaleWare a recharge order is placed for.
     */
    public static void requestSaleWare(final Context context, String userId, final NetCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?method=GetRechargeSaleWare&userId=%s", userId);
        // requireItem is false, so an empty list still counts as success and the caller checks for
        // a first item.
        ShopListRequest.request(context, params, new TypeToken<List<SaleWare>>() {
        }.getType(), false, callback);
    }
}
