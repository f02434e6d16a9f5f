/*
 * Loads today's per-device mileage each time loadMileage is called and parses every row. A ranking
 * text is built from a sorted copy, while the delivered list keeps the reply's order. Parsing,
 * sorting and formatting share one try block. Any bad row or unreadable mileage therefore sends
 * the whole reply down the failure path, which the screen sees exactly like a network failure.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.calrolix.xuhangjiaxgh.view.MileageCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.Mileage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Mileage statistics: how far each device of the user drove today.
 * <p>
 * Request: {@code method=GetMileage&date=<yyyy-MM-dd>} (ApiRequest adds userId and mds). Reply
 * data: an array of {@code {"FullName","Date","Mileage"}} (Mileage in km), one per device. The rows
 * go to showMileage with the ranks text, the device names from the most driven to the least, on the
 * main thread; a failure shows a toast and delivers an empty list and empty ranks.
 */
public class MileagePresenter {

    private Context context;
    private MileageCallback callback;

    public MileagePresenter(Context context, MileageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadMileage() {
        ApiRequest.request(context, "GetMileage&date=" + DateUtils2.getToday(), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                List<Mileage> mileages = new ArrayList<>();
                String ranks;
                try {
                    Gson gson = new Gson();
                    for (Object item : list) {
                        mileages.add(gson.fromJson(String.valueOf(item), Mileage.class));
                    }
                    // Sorting a copy leaves mileages in reply order for the list, while only the
                    // ranks text uses the sorted order.
                    List<Mileage> ranked = new ArrayList<>(mileages);
                    Collections.sort(ranked, new Comparator<Mileage>() {
                        @Override
                        public int compare(Mileage a, Mileage b) {
                            // b is compared before a, so the order is descending: mileages 3.5, 12
                            // and 0 rank as 12, 3.5, 0. The values are parsed on every comparison,
                            // so a non-numeric or null Mileage throws and reaches the catch below.
                            return Double.compare(Double.parseDouble(b.Mileage), Double.parseDouble(a.Mileage));
                        }
                    });
                    List<String> names = new ArrayList<>();
                    for (Mileage mileage : ranked) {
                        names.add(mileage.FullName);
                    }
                    // With no rows there are no names, so ranks is an empty string rather than the
                    // format resource filled with nothing.
                    ranks = names.isEmpty() ? "" : context.getString(R.string.str_mileage_ranks, TextUtils.join(", ", names));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The anonymous callback's own onFailure is reused, so a malformed reply gives
                    // the same toast and empty list as a failed request. The return keeps the rows
                    // parsed so far from being delivered as well.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                callback.showMileage(mileages, ranks);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                callback.showMileage(new ArrayList<Mileage>(), "");
            }
        });
    }
}
