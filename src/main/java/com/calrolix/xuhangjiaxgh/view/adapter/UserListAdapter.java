/*
 * Binds the user name and server of each saved account to a row. Each row's delete icon works on
 * that row's current position. Deleting removes the entry from the list, then from the local
 * table, then refreshes the rows, and only then calls the listener. The listener is named for
 * selection but is called only after a deletion.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.db.UserTableInfo;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.xuhangjiaxgh.R;
import com.galdeno.dao.Dao;
import com.galdeno.dao.manager.DbManager;

import java.util.List;

/**
 * Accounts saved on this phone (the local "user" table), shown in the login screen's account
 * popup: user name and server per row. The delete icon of a row removes that account from the
 * table and from the list, then reports it through UserSelectListener with the row's position.
 */
public class UserListAdapter extends BaseAdapter {

    public interface UserSelectListener {
        void onUserSelected(User user, int position);
    }

    /**
     * The caller's own list object, so every removal made here also shortens the caller's list.
     */
    private List<User> users;
    private Context context;
    private LayoutInflater inflater;
    private UserSelectListener userSelectListener;

    public UserListAdapter(List<User> users, Context context) {
        this.users = users;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setUserSelectListener(UserSelectListener listener) {
        this.userSelectListener = listener;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position stands in for an id, since User rows carry none that the adapter uses.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.service = (TextView) convertView.findViewById(R.id.tv_user_service);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = users.get(position);
        holder.name.setText(user.getUserName());
        holder.service.setText(user.getServiceName());
        // A new listener is set on every bind and captures that bind's position. The
        // notifyDataSetChanged after a delete rebinds the rows, so positions are captured afresh.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeUser(position);
            }
        });
        return convertView;
    }

    private void removeUser(int position) {
        // Ignores a position that no longer exists, for example a click that arrives after the
        // list has already shrunk.
        if (position < 0 || position >= users.size()) {
            return;
        }
        // Removed from memory first, so the list is already shorter whatever the database step
        // does.
        User user = users.remove(position);
        // The row read back from the table matches itself on every stored column.
        Dao<User> dao = DbManager.getInstance(context).getDao(UserTableInfo.class, User.class);
        // With no dao the account leaves the list but stays in the table, and shows up again the
        // next time the table is read.
        if (dao != null) {
            dao.delete(user);
        }
        notifyDataSetChanged();
        if (userSelectListener != null) {
            // The position is the index the account had before removal; deleting the second of
            // three accounts reports position 1 to a list that now holds two.
            userSelectListener.onUserSelected(user, position);
        }
    }

    static class ViewHolder {
        TextView name;
        TextView service;
        ImageView delete;
    }
}
