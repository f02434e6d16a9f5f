/*
 * Backs one group's inner alarm list: it keeps its own list filled by addAlarms, and draws each
 * row as the alarm's time followed by the group's label.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmItemAdapter extends BaseAdapter {

    /**
     * Owned by this adapter. addAlarms copies elements in, so removing here leaves the caller's
     * list untouched.
     */
    private List<Alarm> alarms;
    private LayoutInflater inflater;
    private final Context context;
    private String groupKey;

    /**
     * groupKey is the name of a string resource; a name without one is shown as it is.
     */
    public AlarmItemAdapter(Context context, String groupKey) {
        alarms = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groupKey = groupKey;
    }

    /**
     * Position must be 0 to getCount()-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeAt(int position) {
        alarms.remove(position);
        this.notifyDataSetChanged();

    }

    /**
     * Appends after any alarms already held.
     */
    public void addAlarms(List<Alarm> alarms) {
        this.alarms.addAll(alarms);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder  holder = null;
        // Inflates and tags a holder only for new rows; recycled rows reuse theirs.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_slipe_lv_alerm, null);

            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_contect);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        Alarm alarm = alarms.get(position);

        // Resolved on every row. A name with no matching string gives id 0, and the name itself
        // is shown.
        int resId = context.getResources().getIdentifier(groupKey, "string", context.getPackageName());
        // Text is ptime, two spaces, then the label.
        holder.contentView.setText(alarm.ptime + "  " + (resId != 0 ? context.getString(resId) : groupKey));

        return convertView;
    }

    class ItemViewHolder {
        TextView contentView;
    }

}
