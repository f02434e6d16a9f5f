/*
 * Builds the GetEquipmentWare query for one user and device and hands it to ShopListRequest to
 * read as EquipmentAccessSaoeWare items.
 */
package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 设备延保商品API
 */
public class EquipmentWareApi {

    /**
     * 加载设备的延保商品; data[0] is the EquipmentAccessSaoeWare of the device.
     */
    public static void requestEquipmentWare(final Context context, String userId, String deviceId, final NetCallback callback) {

        // Both ids go into the query as given; unlike BalanceApi, there is no fallback to the last
        // logged-in user.
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetEquipmentWare&userId=%s&deviceId=%s", userId, deviceId);
        ShopListRequest.request(context, params, new TypeToken<List<EquipmentAccessSaoeWare>>() {
        }.getType(), false, callback);
    }
}
