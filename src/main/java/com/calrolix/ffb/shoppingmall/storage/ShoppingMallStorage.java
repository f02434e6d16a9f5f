/*
 * Each getter reads its source afresh and copies the needed fields into a new shop entity, so
 * nothing is cached here.
 */
package com.calrolix.ffb.shoppingmall.storage;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;

/**
 * 商城信息: the shop's view of the app session. The user is the last logged-in user (LoginSession),
 * the car is the current car (CarInfoStore). Either is null when the app has none.
 */
public class ShoppingMallStorage {

    public static ShoppingMallUserInfo getUserInfo(Context context) {
        User user = LoginSession.getLastLoginInfo(context);
        // A user without an id counts as no user, so callers never get an info with an empty
        // userId.
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return null;
        }
        ShoppingMallUserInfo info = new ShoppingMallUserInfo();
        info.userId = user.getUserId();
        // Copied as it is stored in the login session.
        info.password = user.getPsw();
        // Every user info carries the same app-wide id from AppConfig.
        info.payAppId = AppConfig.wxAppId;
        return info;
    }

    public static ShoppingMallCarInfo getCarInfo(Context context) {
        CarInfo carInfo = CarInfoStore.getCarInfo(context);
        // A car without a sim_id counts as no car.
        if (carInfo == null || TextUtils.isEmpty(carInfo.getSim_id())) {
            return null;
        }
        ShoppingMallCarInfo info = new ShoppingMallCarInfo();
        // The platform keys a device by its sim_id (the id sent as "sim_ids" and as the device id).
        info.deviceId = carInfo.getSim_id();
        // Same value as deviceId, so callers may read either field.
        info.simId = carInfo.getSim_id();
        return info;
    }
}
