/*
 * Feeds a list with a fixed menu built once in the constructor. Each DataAnalysis pairs a number
 * with the text resource shown. The list never changes, so each position always maps to the same
 * entry.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.DataAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed data-analysis menu: six entries, dec 1 to 6, in the order DataAnalysisAct handles
 * them.
 */
public class DataAnalysisAdapter extends BaseAdapter {

    private List<DataAnalysis> items;
    private LayoutInflater inflater;

    public DataAnalysisAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The order of the adds is the on-screen order. Any caller matching on position or on the
        // number relies on it staying in step.
        items = new ArrayList<>();
        items.add(new DataAnalysis(1, R.string.car_km));// 里程统计
        items.add(new DataAnalysis(2, R.string.str_offline_total));// 离线统计
        items.add(new DataAnalysis(3, R.string.str_stick_total));// 停车统计
        items.add(new DataAnalysis(4, R.string.str_power_failure));
        items.add(new DataAnalysis(5, R.string.str_abscission_alarm));
        items.add(new DataAnalysis(6, R.string.str_defence_alarm));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position. Given the fixed order, that equals the entry's first constructor
        // value minus one, so position 0 is entry 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataAnalysisViewHolder holder;
        if (convertView == null) {
            holder = new DataAnalysisViewHolder();
            convertView = inflater.inflate(R.layout.item_data_analysis, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_data_analysis_name);
            convertView.setTag(holder);
        } else {
            holder = (DataAnalysisViewHolder) convertView.getTag();
        }
        // textRes is a string resource id, so the row shows the localized text.
        holder.nameView.setText(items.get(position).textRes);
        return convertView;
    }

    class DataAnalysisViewHolder {
        TextView nameView;
    }
}
