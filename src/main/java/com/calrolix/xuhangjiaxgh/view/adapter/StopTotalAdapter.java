/*
 * Reuses the record rows of RecordsAdapter for stopped devices and changes only which CarInfo time
 * each row is given. Data is handed in through setData.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.widget.ListView;

import com.example.ZhongxingLib.entity.CarInfo;

import java.util.List;

/**
 * Stop statistics rows: the same row as the offline list, one CarInfo per stopped device, but
 * the time shown is the last position time (datetime, epoch ms), when the car stopped moving.
 */
public class StopTotalAdapter extends RecordsAdapter {

    public StopTotalAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    public void setData(List<?> items) {
        // Forwards the list unchanged; its element type is not checked here.
        setRecords(items);
    }

    @Override
    protected long timeOf(CarInfo carInfo) {
        // The last position time, in epoch milliseconds.
        return carInfo.getDatetime();
    }
}
