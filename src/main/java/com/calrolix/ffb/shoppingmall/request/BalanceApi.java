/*
 * Builds the GetBalance query and leaves the request and reply reading to ShopListRequest, which
 * reads data as a list of BaseBalance.
 */
package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 余额API
 */
public class BalanceApi {

    /**
     * 加载账户余额; data[0] is the BaseBalance. An empty userId means the last logged-in user.
     */
    public static void requestBalance(final Context context, String userId, final NetCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            User user = LoginSession.getLastLoginInfo(context);
            // With no logged-in user, the query is sent with an empty userId.
            userId = user == null ? "" : user.getUserId();
        }

        String params = String.format("/GetDateServices.asmx/GetDate?method=GetBalance&userId=%s", userId);
        // requireItem is false, so an empty data array reaches the callback as an empty list;
        // check its size before taking the first item.
        ShopListRequest.request(context, params, new TypeToken<List<BaseBalance>>() {
        }.getType(), false, callback);
    }
}
