/*
 * Fetches the offered top-up amounts once, at construction, and later asks the platform to check a
 * paid order. The amounts go to the view as their string forms, in reply order. Fewer than three
 * entries count as a failed load, which clears the view's names before showing the toast.
 * checkOrder does not depend on the amount list and reports only failures.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.NamesCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm-notification top-up. At construction it loads the amounts on offer (method
 * GetRechargeAmounts, data = array of amounts in yuan) and shows them through showNames, which
 * needs at least three; checkOrder asks the platform to confirm an order after the payment
 * (method CheckRechargeOrder). Callbacks come on the main thread (ApiRequest).
 */
public class SmsRechargePresenter {
    /**
     * The least number of amounts the view can show. A shorter reply is rejected rather than shown
     * in part.
     */
    private static final int OPTION_COUNT = 3;

    private final Context context;
    private final NamesCallback callback;

    public SmsRechargePresenter(Context context, NamesCallback callback) {
        this.context = context;
        this.callback = callback;
        loadAmounts();
    }

    private void loadAmounts() {
        ApiRequest.request(context, "GetRechargeAmounts&type=alarmNotify", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                if (list.size() < OPTION_COUNT) {
                    // Goes through the same onFailure, so a short list clears the view just as a
                    // network error does.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_load_error));
                    return;
                }
                List<String> amounts = new ArrayList<>();
                for (Object amount : list) {
                    // Each amount is passed on as its plain string form, with no formatting.
                    amounts.add(String.valueOf(amount));
                }
                callback.showNames(amounts);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                callback.clearNames();
                toast(reasonMsg);
            }
        });
    }

    /**
     * Asks the platform to check the payment of the order; only a failed check is shown, the
     * screen shows the payment result itself.
     */
    public void checkOrder(String orderId) {
        // A null or empty order id sends nothing and shows nothing.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ApiRequest.request(context, "CheckRechargeOrder&orderId=" + LoginSession.urlEncode(orderId),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                        toast(reasonMsg);
                    }
                });
    }

    private void toast(String message) {
        // Empty messages are skipped, so a failure with no text stays silent.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
