/*
 * Tops up the account balance. recharge makes sure a recharge SaleWare is loaded, places an order
 * for the amount in hundredths, and passes the returned payment data to WXPayHelper. If the ware
 * is missing, recharge stores the amount and calls loadSaleWare(true), whose callback calls
 * recharge again with that amount, so the order goes out once the ware arrives. Balance loading is
 * inherited and only forwards the result to RechargeView. On a pay result of 0 the view is told of
 * success, and when the Activity's intent holds a listener extra, that listener is notified and
 * the Activity finishes.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.baseacitylib.inter.IActCallbackListener;
import com.calrolix.ffb.desnnetlib.net.NetCallback.NetworkCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.calrolix.ffb.shoppingmall.entity.PlaceAnOrder;
import com.calrolix.ffb.shoppingmall.entity.SaleWare;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.request.RechargeOrderApi;
import com.calrolix.ffb.shoppingmall.request.RechargeSaleWareApi;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStorage;
import com.calrolix.ffb.shoppingmall.view.RechargeView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.WXPayConfig;
import net.sourceforge.simcpux.WXPayHelper;

import java.util.List;

/**
 * 功能：充值
 */
public class RechargePresenter extends BaseBalancePresenter {

    private final Context context;
    private final RechargeView rechargeView;
    /**
     * Last amount passed to recharge, kept so that loadSaleWare can resume the order; 0 means no
     * pending order.
     */
    private double amount = 0;

    public RechargePresenter(Context context, RechargeView rechargeView) {
        this.context = context;
        this.rechargeView = rechargeView;
    }

    /**
     * Cached after the first load; its Id becomes the wareId of every order.
     */
    private SaleWare saleWare;

    public void recharge(double amount) {

        this.amount = amount;

        // A missing ware or an empty Id defers the order until loadSaleWare finishes.
        if (saleWare == null || TextUtils.isEmpty(saleWare.Id)) {
            loadSaleWare(true);
        } else {
            ShoppingMallUserInfo userInfo = ShoppingMallStorage.getUserInfo(context);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
                // count is in hundredths and uses rounding, not truncation: 19.99 * 100 evaluates
                // to 1998.9999999999998, which rounds to 1999, while a plain cast would give 1998.
                PlaceAnOrder placeAnOrder = new PlaceAnOrder();
                placeAnOrder.wareId = saleWare.Id;
                placeAnOrder.accountId = userInfo.userId;
                //充值金额单位为 分
                placeAnOrder.count = (int) Math.round(100 * amount);
                placeAnOrder.payAppId = userInfo.payAppId;

                RechargeOrderApi.requestPlaceOrder(context, placeAnOrder, new NetworkCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                        showToast(context, reasonMsg);
                    }

                    @Override
                    public void onSuccess(final List data) {
                        // Payment setup runs on a new thread, and an empty list starts nothing.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (data.size() != 0) {
                                    DataAndPlaceOrder dataAndPlaceOrder = (DataAndPlaceOrder) data.get(0);
                                    startWechatPay(dataAndPlaceOrder);
                                }
                            }
                        }).start();
                    }
                });
            }
        }
    }

    @Override
    public void onBalanceLoaded(BaseBalance balance) {
        // The balance goes straight to the view with no checks.
        rechargeView.showBalance(balance);
    }

    /**
     * 调用微信支付
     */
    public void startWechatPay(DataAndPlaceOrder dataAndPlaceOrder) {

        // RechargeOrderApi fills payment only when the order's Data string was non-empty; when it
        // is null, nothing starts and nothing is reported.
        Payment payment = dataAndPlaceOrder.payment;

        if (payment != null) {
            // The app id comes from the server reply and is written to the static WXPayConfig
            // before the API is created, replacing any earlier value.
            WXPayConfig.appId = payment.appid;
            //创建微信API
            WXAPIFactory.createWXAPI(context, WXPayConfig.appId);

            //调用微信支付
            WXPayHelper.createPay(context, payment.partnerid, payment.prepayid,
                    payment.noncestr, payment.timestamp, "Sign=WXPay",
                    payment.sign, "", new WXPayHelper.OnPayResultListener() {
                        @Override
                        public void onPayResult(int result) {

                            // Going by the toasts: 0 is success, -1 failure, -2 cancel and 800 a
                            // repeated order id; any other code shows nothing.
                            if (result == 0) {
                                showToast(context, context.getString(R.string.str_pay_success));
                                rechargeView.onPaySuccess(null);
                                if (context instanceof Activity) {
                                    // The listener comes from the Activity's intent extra; without
                                    // one, the Activity stays open after success.
                                    IActCallbackListener listener = (IActCallbackListener) ((Activity) context).getIntent().getSerializableExtra("listener");
                                    if (listener != null) {
                                        listener.onNotify(null);
                                        ((Activity) context).finish();
                                    }
                                }
                            } else if (result == -1) {
                                showToast(context, context.getString(R.string.str_pay_failure));
                            } else if (result == -2) {
                                showToast(context, context.getString(R.string.str_pay_cancel));
                            } else if (result == 800) {
                                showToast(context, context.getString(R.string.str_pay_orderid_repeat));
                            }
                        }
                    }
            ).send();
        }
    }

    /**
     * 加载充值商品
     *
     * @param purchase 是否直接充值购买
     */
    public void loadSaleWare(final boolean purchase) {
        ShoppingMallUserInfo userInfo = ShoppingMallStorage.getUserInfo(context);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            RechargeSaleWareApi.requestSaleWare(context, userInfo.userId, new NetworkCallback() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                    showToast(context, reasonMsg);
                }

                @Override
                public void onSuccess(List data) {
                    // Expects at least one ware and keeps only the first.
                    saleWare = (SaleWare) data.get(0);

                    // With purchase true and a positive stored amount, the pending order resumes;
                    // loadSaleWare(false) only refreshes the cache.
                    if (purchase && amount > 0) {
                        recharge(amount);
                    }
                }
            });
        }
    }


}
