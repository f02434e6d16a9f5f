/*
 * Loads the user's alarms of all types by reusing AlarmTotalPresenter.loadItems with the
 * GetAlarmBySortId method. That method parses each reply element into an AlarmBySortId and hands
 * the list to the given callback.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.xuhangjiaxgh.view.ItemsCallback;
import com.example.ZhongxingLib.entity.AlarmBySortId;

/**
 * The alarms of all cars of the user, by alarm type.
 * <p>
 * Request: {@code method=GetAlarmBySortId} (ApiRequest adds userId and mds). Reply data: an array
 * of {@code {"classify","fullname","ptime"}}, ordered by classify code and newest first within a
 * type. The list arrives through onItemsLoaded on the main thread; a failure shows a toast and
 * delivers an empty list.
 */
public class AlarmBySortIdPresenter {

    private Context context;
    private ItemsCallback callback;

    public AlarmBySortIdPresenter(Context context, ItemsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadAlarms() {
        // No parameters are added, so the request carries only what ApiRequest supplies.
        AlarmTotalPresenter.loadItems(context, "GetAlarmBySortId", AlarmBySortId.class, callback);
    }
}
