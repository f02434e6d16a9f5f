/*
 * placeOrder resolves the device, builds the query from four encoded values plus a fixed payType,
 * and sends it. The reply's first element goes to parseOrder, which falls back to the text field
 * Data when there is no payment object. A parse failure takes the same onFailure path as a request
 * failure. The screen therefore gets either an order through showOrder or a toast for each
 * request, never both.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.OrderCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Payment;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import java.util.List;

/**
 * Places a WeChat Pay order on the platform (method PlaceAnOrder; ApiRequest adds the login's
 * userId and mds) and hands it to the screen through showOrder. The reply's data is the order:
 * {"orderId":..., "payment":{appid, partnerid, prepayid, noncestr, timestamp, sign, packages}}; the
 * payment may also come as JSON text in "Data". Errors are shown as toasts. Callbacks come on the
 * main thread (ApiRequest).
 */
public class RechargePresenter {
    private final Context context;
    private final OrderCallback callback;

    public RechargePresenter(Context context, OrderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param macId  device the order is for; null means the current car, "" an account-level order
     * @param amount amount in yuan
     * @param body   order description
     * @param type   order type ("serviceFee", "alarmNotify")
     */
    public void placeOrder(String macId, String amount, String body, String type) {
        // Only null triggers the lookup; an empty string skips it and is sent as it is.
        if (macId == null) {
            CarInfo carInfo = CarInfoStore.getCarInfo(context);
            // A missing car, or a car whose sim id is null, ends up as an empty macId once encode
            // runs.
            macId = carInfo == null ? "" : carInfo.getSim_id();
        }
        ApiRequest.request(context, "PlaceAnOrder"
                + "&macId=" + encode(macId)
                + "&amount=" + encode(amount)
                + "&body=" + encode(body)
                + "&type=" + encode(type)
                + "&payType=APP", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                DataAndPlaceOrder order;
                try {
                    // An empty list throws here as well and is reported as a data-format error.
                    order = parseOrder(String.valueOf(list.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Calls this callback's own onFailure so both error paths show the same toast.
                    // The return keeps showOrder from running without an order.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                callback.showOrder(order);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                showResult(context, reasonMsg);
            }
        });
    }

    /**
     * A null or empty message is skipped, so a failure without text shows no toast.
     */
    public void showResult(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static DataAndPlaceOrder parseOrder(String data) {
        Gson gson = new Gson();
        DataAndPlaceOrder order = gson.fromJson(data, DataAndPlaceOrder.class);
        // Data is read only when payment is absent; if both are present, payment wins. If data is
        // empty, Gson returns null and reading order.payment throws, which the caller's catch
        // reports as a format error.
        if (order.payment == null && !TextUtils.isEmpty(order.Data)) {
            order.payment = gson.fromJson(order.Data, Payment.class);
        }
        return order;
    }

    private static String encode(String value) {
        // null becomes an empty value instead of reaching urlEncode, so every parameter name still
        // appears in the query.
        return value == null ? "" : LoginSession.urlEncode(value);
    }
}
