/*
 * Turns one device-list request into a list of CarInfo for the screen. loadRecords sends the
 * configured method through ApiRequest, parses each returned item with Gson and hands the result
 * to the RecordsCallback. A parse error is sent down the failure path, which shows a toast and
 * delivers an empty list, so every callback ends in exactly one showRecords call. The method name
 * is fixed at construction, so a subclass can reuse the same flow for another list.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.RecordsCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the offline statistics: the logged-in user's devices that are offline now.
 * <p>
 * Request: {@code method=GetOfflineCars} (ApiRequest adds userId and mds). Reply:
 * {@code {"success":true,"data":[CarInfo,...]}} (CarInfo JSON keys: user_name, sim_id,
 * heart_time = last contact in epoch ms, totleTimeDescription = how long offline, addr, ...) or
 * {@code {"success":false,"errorCode":"..."}}. showRecords always gets a non-null list, on the main
 * thread and after loadRecords has returned; on a failure the list is empty and the message shows
 * as a toast.
 */
public class RecordsPresenter {

    private Context context;
    private RecordsCallback view;
    /**
     * The API method sent with each load. The public constructor fixes it to GetOfflineCars; the
     * package-private constructor lets StopTotalPresenter pass GetStopCars.
     */
    private String method;

    public RecordsPresenter(Context context, RecordsCallback view) {
        this(context, "GetOfflineCars", view);
    }

    /** The same load for another list of the user's devices (StopTotalPresenter). */
    RecordsPresenter(Context context, String method, RecordsCallback view) {
        this.context = context;
        this.method = method;
        this.view = view;
    }

    public void loadRecords() {
        ApiRequest.request(context, method, new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // Items are collected in a local list first. A failure part-way through drops this
                // partial list, and only the empty list from onFailure reaches the view.
                List<CarInfo> cars = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    for (Object item : list) {
                        // Each item is turned back into text with String.valueOf and parsed on its
                        // own, so every item's string form must be a CarInfo JSON object. One bad
                        // item fails the whole load.
                        cars.add(gson.fromJson(String.valueOf(item), CarInfo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This calls the callback's own onFailure directly, so a format error gets the
                    // same toast and empty list as a network failure.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                view.showRecords(cars);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // An empty or null message falls back to the generic load-error text, so a toast
                // always appears before the empty list is delivered.
                Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg,
                        Toast.LENGTH_SHORT).show();
                view.showRecords(new ArrayList<CarInfo>());
            }
        });
    }
}
