/*
 * Adapter for a list of device records, filled wholesale by setRecords and drawn with a recycled
 * view holder per row. The ListView it is given is used only to jump back to the first row after
 * each refill. timeOf is the single point that picks which timestamp a row shows, and a subclass
 * can override it. Missing times and durations show as "--".
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline statistics rows: one CarInfo per device that is offline, showing its name, the last
 * time it was heard from (heart_time, epoch ms), how long it has been offline
 * (totleTimeDescription) and its last address.
 */
public class RecordsAdapter extends BaseAdapter {

    private List<CarInfo> records;
    private LayoutInflater inflater;
    /**
     * Kept only for the setSelection call after new data arrives.
     */
    private ListView listView;

    public RecordsAdapter(Context context, ListView listView) {
        this.listView = listView;
        records = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given CarInfo items and scrolls back to the top. Elements that
     * are not CarInfo are skipped.
     */
    public void setRecords(List<?> items) {
        // The list is replaced, not appended to, so an empty input clears every row.
        records.clear();
        for (Object item : items) {
            if (item instanceof CarInfo) {
                records.add((CarInfo) item);
            }
        }
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so each refill starts at the top row of the new data.
        listView.setSelection(0);
    }

    /**
     * The time shown on a row: the last heartbeat for offline devices.
     */
    protected long timeOf(CarInfo carInfo) {
        return carInfo.getHeart_time();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = inflater.inflate(R.layout.item_car_record, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_record_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_record_duration);
            holder.addrView = (TextView) convertView.findViewById(R.id.tv_record_addr);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        CarInfo carInfo = records.get(position);
        // The name falls back to the SIM id when the device has no user name.
        holder.nameView.setText(TextUtils.isEmpty(carInfo.getUser_name()) ? carInfo.getSim_id() : carInfo.getUser_name());
        long time = timeOf(carInfo);
        // A time of 0 or less counts as unknown and shows "--". Positive values are formatted by
        // DateUtils2.
        holder.timeView.setText(time > 0 ? DateUtils2.formatTime(time) : "--");
        holder.durationView.setText(TextUtils.isEmpty(carInfo.getTotleTimeDescription()) ? "--" : carInfo.getTotleTimeDescription());
        // The address is set as it is, with no dash fallback.
        holder.addrView.setText(carInfo.getAddr());
        return convertView;
    }

    class RecordViewHolder {
        TextView nameView;
        TextView timeView;
        TextView durationView;
        TextView addrView;
    }
}
