/*
 * Backs a grid of menu tiles. loadMenuItems fetches the item list, and each tile's icon and label
 * are then looked up by the item's dec through MainMenuEnum.getName. A dec with no known resources
 * falls back to a blank icon and the item's remarts text.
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
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.enums.MainMenuEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tiles of the main-menu grid. The list is empty until loadMenuItems builds it from
 * MainMenuEnum for the current device type and country.
 */
public class GridMenuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public GridMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds the tiles. Nothing in the app records whether the device takes photos or videos,
     * so both entries are offered (pho and video 1); getMainMenus drops them only when 0 is
     * passed.
     */
    public void loadMenuItems() {
        // Cleared before adding, so a repeated call replaces the tiles rather than appending a
        // second copy.
        menuItems.clear();
        menuItems.addAll(MainMenuEnum.getMainMenus(context, 1, 1));
        notifyDataSetChanged();
    }

    public MenuItem getMenuItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the menu's dec, so a click handler can identify a tile by id wherever it
        // sits in the grid.
        return menuItems.get(position).dec;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the grid's layout parameters
            // apply to the tile.
            convertView = inflater.inflate(R.layout.item_grid_menu, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_menu_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getName gives key 1 the icon and key 2 the text, both -1 for an unknown dec.
        HashMap<Integer, Integer> res = MainMenuEnum.getName(menuItems.get(position).dec);
        int icon = res.get(1);
        int text = res.get(2);
        // An icon of -1 clears the image, so a recycled tile does not keep the icon of the tile it
        // last showed.
        if (icon != -1) {
            holder.icon.setImageResource(icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // Without a text resource, the label falls back to the item's remarts string.
        if (text != -1) {
            holder.name.setText(text);
        } else {
            holder.name.setText(menuItems.get(position).remarts);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
