/*
 * Builds the fixed list of settings rows when the adapter is created and binds each row's icon and
 * text from it. Which rows appear depends only on the class of the Context passed in. The list is
 * never changed after construction, so the adapter needs no data-change notifications. Rows carry
 * a menu id, and the screen decides what to open from that id, not from the row's position.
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
import com.calrolix.xuhangjiaxgh.entity.SettingMenuItem;
import com.calrolix.xuhangjiaxgh.enums.SettingTypeEnum;
import com.calrolix.xuhangjiaxgh.view.act.SystemSettingAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a settings menu; getItem returns a SettingMenuItem whose id the screen routes on.
 * SettingAct (opened from the main menu) lists the SettingTypeEnum entries whose isEnable is 1.
 * SystemSettingAct (opened from the map screen) uses its own ids: 1 change password, 3 privacy,
 * 4 share, 5 push tips, 7 about, 8 log out, 9 refresh intervals; the list is chosen by the
 * screen that creates the adapter.
 */
public class SettingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Filled only in the constructor; its order is the order the rows appear on screen.
     */
    private List<SettingMenuItem> items = new ArrayList<SettingMenuItem>();

    public SettingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The choice rests on the Context's class, so an adapter built with any other screen, or
        // with an application context, gets the enum-driven list.
        if (context instanceof SystemSettingAct) {
            // These rows are not in id order (9 comes before 7), which is harmless only because
            // the screen routes on the id and not on the position.
            items.add(new SettingMenuItem(1, R.drawable.setting2, R.string.main_xiugaimima));
            items.add(new SettingMenuItem(3, R.drawable.setting, R.string.str_privacy_setting));
            items.add(new SettingMenuItem(4, R.drawable.setting4, R.string.main_yijianfenx));
            items.add(new SettingMenuItem(5, R.drawable.setting3, R.string.str_push_tip_settings));
            items.add(new SettingMenuItem(9, R.drawable.setting, R.string.str_refresh_time_setting));
            items.add(new SettingMenuItem(7, R.drawable.about, R.string.about));
            items.add(new SettingMenuItem(8, R.drawable.setting7, R.string.main_tuichudenglu));
        } else {
            // Entries keep their declaration order in the enum; any entry whose isEnable is not 1
            // gets no row at all.
            for (SettingTypeEnum type : SettingTypeEnum.values()) {
                if (type.getIsEnable() == 1) {
                    // getDec becomes the row id that getItemId hands back.
                    items.add(new SettingMenuItem(type.getDec(), type.getIc(), type.getResourse()));
                }
            }
        }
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
        // Returns the menu id rather than the position, so the id argument of onItemClick is the
        // menu id; in the SystemSettingAct list the refresh-intervals row sits at position 4 but
        // reports id 9.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two views are looked up once and kept in the tag; a
        // recycled row reuses them, so getView does no findViewById on scrolling.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_setting_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_setting_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SettingMenuItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.textRes);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
