/*
 * Loads the sale-ware list for the stored user and hands it unchanged to a SaleWareListView. The
 * constructor triggers the first load itself, and loadSaleWares can be called again to refresh the
 * list.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback.NetworkCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.presenter.base.BasePresenter;
import com.calrolix.ffb.shoppingmall.request.SaleWareApi;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStorage;
import com.calrolix.ffb.shoppingmall.view.SaleWareListView;

import java.util.List;

public class SaleWareListPresenter extends BasePresenter {


    private final SaleWareListView view;
    private final Context context;

    public SaleWareListPresenter(Context context, SaleWareListView view) {
        this.context = context;
        this.view = view;

        //刷新数据
        loadSaleWares();
    }

    public void loadSaleWares() {
        ShoppingMallUserInfo userInfo = ShoppingMallStorage.getUserInfo(context);
        // With no stored user or an empty user id, no request is made and no callback fires, so
        // the view keeps its current content.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            SaleWareApi.requestSaleWareList(context, userInfo.userId, new NetworkCallback() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                    // A failure only shows a toast, and the view is not told.
                    showToast(context, reasonMsg);
                }

                @Override
                public void onSuccess(List data) {
                    // This is the parsed Goods list from SaleWareApi, passed on as it is and
                    // possibly empty.
                    view.showSaleWares(data);
                }
            });
        }
    }
}
