/*
 * Loads and saves the current vehicle's basic data through ApiRequest. The constructor starts
 * GetBasicData for the stored device. submit builds a BasicData from the callback's form getters,
 * sends every field URL-encoded in UpdateBasicData, and on success passes that same object back
 * rather than a copy from the server. All user feedback is shown as toasts through showToast.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.BasicDataCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;
import com.google.gson.Gson;

import java.util.List;

/**
 * Basic data of the current vehicle. Building the presenter loads the data, which arrives through
 * onBasicDataLoaded; submit sends the form read through the callback's getters (getName is the
 * nickname) and hands the sent data to onBasicDataSaved. Callbacks come on the main thread, after
 * the constructor returns.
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
        ApiRequest.request(context, "GetBasicData&macid=" + encode(AppConfig2.getMacId(context)),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        try {
                            // Only the first data element is read. An empty reply or unreadable
                            // JSON ends in the format-error toast, and onBasicDataLoaded is not
                            // called.
                            callback.onBasicDataLoaded(new Gson().fromJson(String.valueOf(list.get(0)), BasicData.class));
                        } catch (Exception e) {
                            showToast(context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        showToast(msg);
                    }
                });
    }

    public void submit() {
        // The form is read once, when submit runs, so later edits are not part of this request.
        final BasicData basicData = new BasicData(callback.getName(), callback.getCarNumber(),
                callback.getFrameNumber(), callback.getEngineNumber(), callback.getMaintenanceTime(),
                callback.getInsuranceTime());
        // Every value goes through encode, so a null field is sent as an empty parameter; for
        // example, nikeName=& when no nickname is set.
        String method = String.format("UpdateBasicData&macid=%s"
                        + "&nikeName=%s&carNumber=%s&frameNumber=%s&engineNumber=%s"
                        + "&maintenanceTime=%s&insuranceTime=%s",
                encode(AppConfig2.getMacId(context)), encode(basicData.nikeName),
                encode(basicData.carNumber), encode(basicData.frameNumber),
                encode(basicData.engineNumber), encode(basicData.maintenanceTime),
                encode(basicData.insuranceTime));
        ApiRequest.request(context, method, new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                showToast(context.getString(R.string.str_send_success));
                // The object passed is the one that was sent, so the screen shows the values as
                // submitted.
                callback.onBasicDataSaved(basicData);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // A refusal without a known code (ApiRequest's generic text) shows as "sending failed".
                showToast(reason == NetworkReasonEnums.RETURNFALSE
                        && context.getString(R.string.str_data_load_error).equals(msg)
                        ? context.getString(R.string.str_send_fail) : msg);
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        // Mapping null to "" stops String.format from writing the text "null" into the request.
        return value == null ? "" : LoginSession.urlEncode(value);
    }
}
