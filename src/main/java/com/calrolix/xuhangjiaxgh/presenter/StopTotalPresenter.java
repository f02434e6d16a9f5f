/*
 * Reuses RecordsPresenter's load with another method name and adapts its RecordsCallback to a
 * ListLoadCallback, so loadData is just loadRecords.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.xuhangjiaxgh.view.ListLoadCallback;
import com.calrolix.xuhangjiaxgh.view.RecordsCallback;

import java.util.List;

/**
 * Loads the stop statistics: the logged-in user's devices that are parked (online, not moving) now.
 * As RecordsPresenter, with {@code method=GetStopCars} (CarInfo's datetime = last position time,
 * totleTimeDescription = how long stopped); onListLoaded always gets a non-null list, on the main
 * thread and after loadData has returned; on a failure the list is empty and the message shows as
 * a toast.
 */
public class StopTotalPresenter extends RecordsPresenter {

    public StopTotalPresenter(Context context, final ListLoadCallback view) {
        // The adapter forwards the list unchanged. The view gets the CarInfo list, possibly empty
        // but never null, typed as List<?>.
        super(context, "GetStopCars", new RecordsCallback() {
            @Override
            public void showRecords(List<?> records) {
                view.onListLoaded(records);
            }
        });
    }

    public void loadData() {
        loadRecords();
    }
}
