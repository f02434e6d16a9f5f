/*
 * Each check call draws the stored car straight from local data without waiting, then asks the
 * platform to check that car. The screen therefore always gets the marker before any check result
 * arrives, and it gets exactly one result for a failed request.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.view.ObservationCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import java.util.List;

/**
 * One-key check of the current car: showMarker gets the stored car at once, then the platform's
 * check (OneKeyTest) goes to showObservation. A failed request is handed on as an ObsInfo with
 * success "false" and the failure's message as err.
 */
public class ObservationPresenter {

    private Context context;
    private ObservationCallback callback;

    public ObservationPresenter(Context context, ObservationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void check() {
        // Runs before the request is sent, so the marker appears even when the check later fails
        // or returns nothing.
        callback.showMarker(MarkerEntityConverter.convert(CarInfoStore.getCarInfo(context)));
        // The device id comes from AppConfig2 and is URL-encoded before it is joined into the
        // query.
        ApiRequest.request(context, "OneKeyTest&macid=" + LoginSession.urlEncode(AppConfig2.getMacId(context)),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        // An empty successful reply calls nothing, so the screen receives no
                        // result at all for that check.
                        if (!list.isEmpty()) {
                            callback.showObservation(new Gson().fromJson(String.valueOf(list.get(0)), ObsInfo.class));
                        }
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        // The other four constructor arguments are null, so any code that reads
                        // this result must cope with those fields being empty.
                        callback.showObservation(new ObsInfo("false", null, msg, null, null, null));
                    }
                });
    }
}
