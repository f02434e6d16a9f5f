/*
 * Backs a sectioned list of commands: each row shows a command name. The first row of each group
 * of commands whose type starts with the same character also shows a catalog header. setCommands
 * replaces the whole list and refreshes it. getView calls findFirstPosition for every row to
 * decide whether that row opens a section.
 */
package com.example.Command.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.Command.R;
import com.example.Command.bean.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令列表的适配器
 */
public class CommandListAdapter extends BaseAdapter {

    private final Context context;
    private List<Command> commands;
    private final LayoutInflater inflater;

    public CommandListAdapter(Context context) {
        this.context = context;
        this.commands = new ArrayList<Command>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 获取指令类型第一个字符，转为int类型返回
     */
    public int getInitialAt(int position) {
        // Returns the type's first character as its char code; throws if the type is null or
        // empty.
        return commands.get(position).getType().charAt(0);
    }

    public void clear() {
        commands.clear();
    }

    /**
     * A null list is ignored and the current contents are kept.
     */
    public void setCommands(List<Command> values) {
        if (values != null) {
            clear();
            commands.addAll(values);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan from the top; returns the first index whose type starts with characterCode, or
     * -1 when none does.
     */
    public int findFirstPosition(int characterCode) {
        for (int i = 0; i < getCount(); i++) {
            int firstCode = commands.get(i).getType().charAt(0);
            if (firstCode == characterCode) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return commands.size();
    }

    @Override
    public Object getItem(int position) {
        return commands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_command_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_commandname);
            holder.catalogView = (TextView) convertView.findViewById(R.id.tv_catalog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Command item = commands.get(position);
        // A header shows only on the first row with a given initial; e.g. types set, set, control
        // give headers at rows 0 and 2. Grouping is by first character alone, so a later row with
        // a repeated initial never gets a header, even if other types come between.
        if (position == findFirstPosition(getInitialAt(position))) {
            holder.catalogView.setVisibility(View.VISIBLE);
            // "set" and "control" get their own header strings; every other type is labelled as a
            // query command.
            if (item.getType().equals("set")) {
                holder.catalogView.setText(context.getResources().getString(R.string.str_set_command));


            } else if (item.getType().equals("control")) {
                holder.catalogView.setText(context.getResources().getString(R.string.str_control_command));
            } else {
                holder.catalogView.setText(context.getResources().getString(R.string.str_query_command));
            }

        } else {
            // Recycled rows must hide the header explicitly; otherwise a view reused from a
            // section start would keep showing it.
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.nameView.setText(item.getName());
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView catalogView;
    }

}
