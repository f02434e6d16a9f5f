/*
 * Expandable list with one fixed header row and one child row per enabled maintenance item. The
 * child list is a filtered copy of MaintenanceTypeEnum.values(), rebuilt by loadItems at
 * construction and on each refreshData. The enum constants themselves carry the icon, label and
 * current value shown. Rows are recycled through a view holder and cannot be selected.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.enums.MaintenanceTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * One group, the car condition, whose rows are the MaintenanceTypeEnum entries with isEnable 1 in
 * dec order. Values are read from the shared enum constants, so refreshData shows whatever
 * CarKeepFitPresenter stored last; an empty value shows as "--".
 */
public class CarKeepFitAdapter extends BaseExpandableListAdapter {

    /**
     * Holds only constants whose isEnable is exactly 1, in declaration order. Entries with any
     * other value never appear.
     */
    private List<MaintenanceTypeEnum> items = new ArrayList<>();
    private LayoutInflater inflater;

    public CarKeepFitAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        loadItems();
    }

    private void loadItems() {
        // Cleared first, so repeated refreshes do not add the same entries twice.
        items.clear();
        for (MaintenanceTypeEnum type : MaintenanceTypeEnum.values()) {
            if (type.getIsEnable() == 1) {
                items.add(type);
            }
        }
    }

    /**
     * Re-reads the enum values and redraws the rows.
     */
    public void refreshData() {
        loadItems();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // There is always exactly one group, even when no item is enabled, so the header still
        // shows.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The whole child list stands for the single group.
        return items;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the enabled set changes, so they are not declared
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_keep_fit_group, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_car_keep_fit_group);
        titleView.setText(R.string.home_chekuangyanghu);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        KeepFitViewHolder holder;
        if (convertView == null) {
            // The holder keeps the three views found once per new row, so recycled rows skip the
            // findViewById lookups.
            holder = new KeepFitViewHolder();
            convertView = inflater.inflate(R.layout.item_car_keep_fit_child, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_car_keep_fit_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_car_keep_fit_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_car_keep_fit_value);
            convertView.setTag(holder);
        } else {
            holder = (KeepFitViewHolder) convertView.getTag();
        }

        MaintenanceTypeEnum type = items.get(childPosition);
        // The icon and label come from the enum as resource ids. The value is plain text that may
        // be empty.
        holder.iconView.setImageResource(type.getIc());
        holder.nameView.setText(type.getResourse());
        String value = type.getValue();
        holder.valueView.setText(TextUtils.isEmpty(value) ? "--" : value);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows only display values, and returning false keeps them from taking a selection.
        return false;
    }

    class KeepFitViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView valueView;
    }
}
