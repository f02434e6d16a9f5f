/*
 * Shows each string of a caller-supplied list as one text row, in list order, with the row's
 * position as its id.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;

import java.util.List;

/**
 * Plain text rows of the shake-sensitivity picker, in the order the caller gives them.
 */
public class ShakeSensitivityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> items;

    public ShakeSensitivityAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list object itself is kept, so changes the caller makes to it show up only
        // after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing on the
        // count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only new ones are inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shake_sensitivity, parent, false);
        }
        // Looked up on every bind, since no holder is kept in the row's tag.
        TextView text = (TextView) convertView.findViewById(R.id.tv_shake_sensitivity);
        text.setText(items.get(position));
        return convertView;
    }
}
