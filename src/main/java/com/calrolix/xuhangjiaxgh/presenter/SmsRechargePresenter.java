package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.NamesCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm-notification top-up. At construction it loads the amounts on offer (method
 * GetRechargeAmounts, data = array of amounts in yuan) and shows them through showNames, which
 * needs at least three; checkOrder asks the platform to confirm an order after the payment
 * (method CheckRechargeOrder). Callbacks come on the main thread (NetClient).
 */
public class SmsRechargePresenter {
    private static final int OPTION_COUNT = 3;

    private final Context context;
    private final NamesCallback callback;

    public SmsRechargePresenter(Context context, NamesCallback callback) {
        this.context = context;
        this.callback = callback;
        loadAmounts();
    }

    private void loadAmounts() {
        String params = "/GetDateServices.asmx/GetDate?method=GetRechargeAmounts&type=alarmNotify";
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                List<String> amounts = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(response);
                    if (!root.getBoolean("success")) {
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorMessage(root.optString("errorCode")));
                        return;
                    }
                    JSONArray data = root.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        amounts.add(data.getString(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                if (amounts.size() < OPTION_COUNT) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_load_error));
                    return;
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
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        String params = "/GetDateServices.asmx/GetDate?method=CheckRechargeOrder&orderId="
                + LoginSession.urlEncode(orderId);
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (!root.getBoolean("success")) {
                        toast(errorMessage(root.optString("errorCode")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(context.getString(R.string.str_data_format_error));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                toast(reasonMsg);
            }
        });
    }

    private String errorMessage(String errorCode) {
        String message = ErrorMessages.getErrorMessage(context, errorCode);
        return TextUtils.isEmpty(message) ? context.getString(R.string.str_data_load_error) : message;
    }

    private void toast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
