package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.BasicDataCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Basic data of the current vehicle. Building the presenter loads the data, which arrives through
 * saveBasicData; submit sends the form read through the callback's getters (getName nickname,
 * getCode car number, getEmail frame number, getAddress engine number, getPhone maintenance date,
 * getCity insurance date). Callbacks come on the main thread, after the constructor returns.
 */
public class BasicDataPresenter {

    private Context context;
    private BasicDataCallback callback;

    public BasicDataPresenter(Context context, BasicDataCallback callback) {
        this.context = context;
        this.callback = callback;
        loadBasicData();
    }

    private void loadBasicData() {
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetBasicData&macid=%s",
                encode(AppConfig2.getMacId(context)));
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        BasicData basicData = new Gson().fromJson(
                                root.getJSONObject("data").toString(), BasicData.class);
                        callback.saveBasicData(basicData);
                    } else {
                        showError(root.optString("errorCode"), R.string.str_data_load_error);
                    }
                } catch (Exception e) {
                    showToast(context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
            }
        });
    }

    public void submit() {
        final BasicData basicData = new BasicData(callback.getName(), callback.getCode(),
                callback.getEmail(), callback.getAddress(), callback.getPhone(), callback.getCity());
        String params = String.format("/GetDateServices.asmx/GetDate?method=UpdateBasicData&macid=%s"
                        + "&nikeName=%s&carNumber=%s&frameNumber=%s&engineNumber=%s"
                        + "&maintenanceTime=%s&insuranceTime=%s",
                encode(AppConfig2.getMacId(context)), encode(basicData.nikeName),
                encode(basicData.carNumber), encode(basicData.frameNumber),
                encode(basicData.engineNumber), encode(basicData.maintenanceTime),
                encode(basicData.insuranceTime));
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        showToast(context.getString(R.string.str_send_success));
                        callback.showBasicData(basicData);
                    } else {
                        showError(root.optString("errorCode"), R.string.str_send_fail);
                    }
                } catch (Exception e) {
                    showToast(context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_send_fail) : msg);
            }
        });
    }

    private void showError(String errorCode, int fallback) {
        String msg = ErrorMessages.getErrorMessage(context, errorCode);
        showToast(TextUtils.isEmpty(msg) ? context.getString(fallback) : msg);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
