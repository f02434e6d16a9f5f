/*
 * Adapter over a list of strings that uses the platform's one-line row layout. Rows are recycled
 * through convertView and the text is set again on each bind. The given list is used directly, so
 * changes to it show after notifyDataSetChanged.
 */
package com.calrolix.ffb.basemapdesn.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of texts, one row each (used for picking an option from a dialog).
 */
public class StringListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        // null becomes an empty list, so getCount returns 0 instead of throwing.
        this.items = items != null ? items : new ArrayList<String>();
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
        // The position doubles as the id, so ids follow positions and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; a recycled row keeps its view and
            // only gets new text.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position));
        return convertView;
    }
}
