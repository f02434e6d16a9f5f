/*
 * Drives the first extension purchase. The constructor loads the offered ware and shows it, and
 * the inherited password flow ends in purchaseItem, which submits a sell-batch order. The order
 * result is then polled every 2 s until the server answers Success or Failure. A main-looper
 * Handler carries both the poll (what 0, obj order id) and status text for loadingDialog (what 1,
 * obj message), so callbacks on worker threads reach the UI through it. postponed records success
 * and decides whether the dialog's OK button also finishes the Activity.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calrolix.ffb.desnnetlib.net.NetCallback.NetworkCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.CustomDialog;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.calrolix.ffb.shoppingmall.entity.SellBatchExtensionResult;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;
import com.calrolix.ffb.shoppingmall.request.EquipmentWareApi;
import com.calrolix.ffb.shoppingmall.request.PostponeResultApi;
import com.calrolix.ffb.shoppingmall.request.SellBatchApi;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStorage;
import com.calrolix.ffb.shoppingmall.view.PostponeView;

import java.util.List;

/**
 * 功能：初次延保
 */
public class PostponePresenter extends PayPwdDialogPresenter {

    private final Context context;
    private final PostponeView itemView;
    /**
     * Set true only by a Success poll result and read by the OK button of loadingDialog.
     */
    private boolean postponed = false;
    /**
     * Holds the first ware from EquipmentWareApi; while it is null, sendSellBatch returns without
     * doing anything.
     */
    private EquipmentAccessSaoeWare equipmentWare;
    /**
     * Holds the item last passed to showSpecificItem or purchaseItem.
     */
    private SpecificItem item;

    private CustomDialog loadingDialog;

    /**
     * Bound to the main looper, so dialog text updates and re-polls run on the UI thread no matter
     * which thread posts to it.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0://延保结果为进行中，2s后继续查询
                    // Drops any other queued poll, so at most one follow-up is pending after this
                    // point.
                    removeMessages(0);
                    String orderId = (String) msg.obj;
                    //继续该次延保查询
                    if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                        // Polling goes on unless the context is an Activity that is finishing; a
                        // non-Activity context always keeps polling.
                        postpone(orderId);
                    }
                    break;
                case 1://通知信息
                    // Only the text changes; the dialog keeps its current visibility.
                    loadingDialog.setMessage((String) msg.obj);
                    break;
            }
        }
    };

    public PostponePresenter(Context context, PostponeView itemView) {
        super(context);
        this.context = context;
        this.itemView = itemView;

        // The ware request starts before loadingDialog exists; its callback touches only
        // equipmentWare and itemView.
        loadEquipmentWare();

        loadingDialog = new CustomDialog(context, context.getString(R.string.str_tip));
        loadingDialog.setButton(context.getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful extension, OK also closes the Activity; otherwise it only
                // dismisses the dialog.
                if (postponed) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 用户选择延保(续保)选项，提交延保订单，并稍后查询延保结果
     *
     * @param item 延保（续保）信息
     */
    private void sendSellBatch(final SpecificItem item) {
        // Without a loaded ware there is no ware id to order, so the purchase is dropped with no
        // message.
        if (equipmentWare == null) {
            return;
        }

        this.item = item;

        ShoppingMallCarInfo carInfo = ShoppingMallStorage.getCarInfo(context);
        // A stored device id is required here, but the request itself sends simId.
        if (carInfo != null && !TextUtils.isEmpty(carInfo.deviceId)) {

            loadingDialog.setMessage(context.getString(R.string.shopping_in_the_delay_please_later));
            // The dialog is shown before the request and stays up through the order and the whole
            // poll cycle.
            loadingDialog.show();

            //context, simIds, wareId, price, deviceService, callback
            SellBatchApi.requestSellBatchExtension(context, carInfo.simId, equipmentWare.Id, item.Price + "", item.Index, new NetworkCallback() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                    // Network or server failure only shows a toast, and loadingDialog stays open
                    // with the in-progress text.
                    showToast(context, reasonMsg);
                }

                @Override
                public void onSuccess(List data) {
                    if (data.size() > 0) {
                        SellBatchExtensionResult result = (SellBatchExtensionResult) data.get(0);
                        if (result != null) {
                            //是否购买成功
                            if (result.success) {
                                // This order id keys every later PostponeResultApi poll.
                                String orderId = result.OrderId;

                                //稍后查询延保结果
                                schedulePostpone(orderId);
                            } else if (result.errMag != null && result.errMag.contains("NotBalance")) {//余额不足
                                //不关闭loadingDialog
                                messageHandler.post(() -> itemView.show(item));
                            } else {
                                // Goes through the handler because this callback runs on
                                // SellBatchApi's worker thread.
                                showTipNow(context.getString(R.string.str_delay_failure));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 消息通知
     *
     * @param message
     */
    private void showTipNow(String message) {
        // what 1 routes to the loadingDialog text update on the main thread.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }

    /**
     * 2秒之后查询延保结果
     *
     * @param orderId 订单id
     */
    private void schedulePostpone(String orderId) {
        // what 0 carries the order id, and after 2000 ms handleMessage turns it into a postpone
        // call.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = orderId;
        messageHandler.sendMessageDelayed(msg, 2000);
    }

    /**
     * 加载延保列表,只显示第一条
     */
    public void loadEquipmentWare() {
        // Both a user id and a car device id are needed. If either is missing, no request is made
        // and equipmentWare stays null, which later blocks sendSellBatch.
        ShoppingMallUserInfo userInfo = ShoppingMallStorage.getUserInfo(context);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            ShoppingMallCarInfo carInfo = ShoppingMallStorage.getCarInfo(context);
            if (carInfo != null && !TextUtils.isEmpty(carInfo.deviceId)) {
                EquipmentWareApi.requestEquipmentWare(context, userInfo.userId, carInfo.deviceId, new NetworkCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                        showToast(context, reasonMsg);
                    }

                    @Override
                    public void onSuccess(List data) {
                        if (data.size() > 0) {
                            // Only the first ware returned is kept and shown.
                            EquipmentAccessSaoeWare ware = (EquipmentAccessSaoeWare) data.get(0);
                            if (ware != null) {
                                equipmentWare = ware;
                                itemView.show(equipmentWare);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected <T> void showSpecificItem(T info) {
        // Reached from the password flow when the balance is short; the view shows the item again.
        item = (SpecificItem) info;
        itemView.show(info);
    }

    /**
     * 查询延保结果
     *
     * @param orderId 订单id
     */
    public void postpone(final String orderId) {
        // One poll per call; each answer that is not final schedules the next one, and only the
        // Activity-finishing check stops the loop.
        PostponeResultApi.requestPostponeResult(context, orderId, new NetworkCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                // A failed poll only shows a toast, and no further poll is scheduled.
                showToast(context, reasonMsg);
            }

            @Override
            public void onSuccess(List data) {
                // Expects a non-empty list whose first element is the status string.
                String result = (String) data.get(0);
                // Success and Failure end polling and update both a toast and the dialog text; any
                // other value re-schedules after 2 s.
                if (result.equals("Success")) {
                    postponed = true;
                    showToast(context, context.getString(R.string.str_successful_postponement));
                    showTipNow(context.getString(R.string.str_successful_postponement));
                } else if (result.equals("Failure")) {
                    postponed = false;
                    showToast(context, context.getString(R.string.str_delay_failure));
                    showTipNow(context.getString(R.string.str_delay_failure));
                } else {
                    //等待查询
                    schedulePostpone(orderId);
                }
            }
        });
    }

    @Override
    protected <T> void purchaseItem(T info) {
        // Reached after the password check passes; the item is stored and the order is submitted.
        item = (SpecificItem) info;
        sendSellBatch(item);
    }
}
