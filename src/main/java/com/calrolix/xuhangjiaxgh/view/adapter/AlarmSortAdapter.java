/*
 * Lists alarms for a device, one row per item with type label, device full name and time. Items
 * accumulate through addItems until clearItems empties the list, and each change redraws the list.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.enums.AlarmTypeEnum;
import com.example.ZhongxingLib.entity.AlarmBySortId;

import java.util.ArrayList;
import java.util.List;

//设备报警类型子类适配器
public class AlarmSortAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty and is filled only through addItems.
     */
    private List<AlarmBySortId> sortItems;
    private LayoutInflater inflater;


    public AlarmSortAdapter(Context context) {
        this.context = context;
        this.sortItems = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }


    /**
     * Appends and returns the adapter's own list object, so a caller that changes the returned
     * list changes what is shown.
     */
    public List<AlarmBySortId> addItems(List<AlarmBySortId> items) {
        sortItems.addAll(items);
        this.notifyDataSetChanged();
        return sortItems;
    }

    /**
     * Empties the list and redraws it.
     */
    public void clearItems() {
        sortItems.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortItems.size();
    }

    @Override
    public Object getItem(int position) {
        return sortItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SortViewHolder holder = null;
        if (convertView == null) {
            // Holder fields are found once per inflated row and reused through the tag.
            holder = new SortViewHolder( );
            convertView = inflater.inflate(R.layout.item_alarms, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.alarm_iv);//图标
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.alarm_time);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }

        AlarmBySortId item = sortItems.get(position);

        try {
            // The classify number is turned into a string, and AlarmTypeEnum.getName maps it to a
            // string resource id. If that lookup or getString throws, the text from
            // AlarmTypeEnum.getRemarts is shown instead.
            holder.typeView.setText(context.getString(AlarmTypeEnum.getName(item.getClassify() + "")));
        } catch (Exception e) {
            holder.typeView.setText(AlarmTypeEnum.getRemarts(item.getClassify() + ""));

            e.printStackTrace();
        }


        holder.nicknameView.setText(item.getFullname());
        // Concatenated with "" so ptime is shown as text whatever its type.
        holder.timeView.setText(item.getPtime() + "");


        return convertView;
    }


   class SortViewHolder {
        ImageView icon;
        TextView timeView;
        TextView nicknameView;
        TextView typeView;
    }
}
