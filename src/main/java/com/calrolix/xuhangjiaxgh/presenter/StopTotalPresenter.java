package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.ListLoadCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stop statistics: the logged-in user's devices that are parked (online, not moving) now.
 * <p>
 * Request: {@code method=GetStopCars} (ApiRequest adds userId and mds). Reply:
 * {@code {"success":true,"data":[CarInfo,...]}} (CarInfo JSON keys: user_name, sim_id,
 * datetime = last position time in epoch ms, totleTimeDescription = how long stopped, addr, ...) or
 * {@code {"success":false,"errorCode":"..."}}. onListLoaded always gets a non-null list, on the main
 * thread and after loadData has returned; on a failure the list is empty and the message shows
 * as a toast.
 */
public class StopTotalPresenter {

    private Context context;
    private ListLoadCallback view;

    public StopTotalPresenter(Context context, ListLoadCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadData() {
        ApiRequest.request(context, "GetStopCars", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                List<CarInfo> cars = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    for (Object item : list) {
                        cars.add(gson.fromJson(String.valueOf(item), CarInfo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                view.onListLoaded(cars);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg,
                        Toast.LENGTH_SHORT).show();
                view.onListLoaded(new ArrayList<CarInfo>());
            }
        });
    }
}
