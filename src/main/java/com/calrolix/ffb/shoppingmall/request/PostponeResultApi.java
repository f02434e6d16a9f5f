package com.calrolix.ffb.shoppingmall.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.shoppingmall.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 延保结果API
 */
public class PostponeResultApi {

    /**
     * 查询延保结果; data[0] is the state of the order: "Success", "Failure" or still in progress.
     */
    public static void requestPostponeResult(final Context context, String orderId, final NetCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?method=GetPostponeResult&orderId=%s", orderId);
        NetClient modelUtil = new NetClient(context);
        modelUtil.request(params, true, false, false, new ResponseListener() {

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                callback.onFailure(reason, reasonMsg);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject root = new JSONObject(result);

                    //结果是否成功
                    boolean success = root.getBoolean("success");

                    if (success) {
                        //对解析数据
                        JSONArray dataArray = root.getJSONArray("data");
                        List<String> states = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            states.add(dataArray.getString(i));
                        }
                        if (states.isEmpty()) {
                            throw new IllegalStateException("no result state");
                        }
                        callback.onSuccess(states);

                    } else {
                        String errorCode = root.getString("errorCode");
                        String errorMsg = ErrorMessages.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorMsg);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }
}
