/*
 * Shows a fixed table of device details. labelIds maps each row position to a label string
 * resource id, and descriptions maps that same id to the value text. fillInfo copies the values
 * from a GpsUserFullNameAndPlateNumber and redraws the list, and getView shows each label next to
 * its URL-decoded value. descriptions is static, so every instance shares it, and each constructor
 * call resets all values to empty.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.net.URLDecoder;
import java.util.HashMap;

public class DeviceInfoAdapter extends BaseAdapter {
    /**
     * Row position to label resource id; its size of 7 sets the row count.
     */
    HashMap<Integer, Integer> labelIds;
    /**
     * Keyed by label resource id, not by position, and shared across instances.
     */
    public static HashMap<Integer, String> descriptions = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;

    public DeviceInfoAdapter(Context context) {
        this.labelIds = new HashMap<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initLabelIds();
        initDescriptions();
    }

    /**
     * The order here is the row order on screen.
     */
    private void initLabelIds() {
        this.labelIds.put(0, R.string.str_device_id);
        this.labelIds.put(1, R.string.str_device_imei);
        this.labelIds.put(2, R.string.str_context);
        this.labelIds.put(3, R.string.str_context_phone);
        this.labelIds.put(4, R.string.str_product_type);
        this.labelIds.put(5, R.string.str_start_time);
        this.labelIds.put(6, R.string.str_end_time);

    }
    /**
     * Resets the shared map to empty values, so a new instance starts blank until fillInfo runs.
     */
    private void initDescriptions() {
        descriptions.put(R.string.str_device_id, "");
        descriptions.put(R.string.str_device_imei, "");
        descriptions.put(R.string.str_context, "");
        descriptions.put(R.string.str_context_phone, "");
        descriptions.put(R.string.str_product_type, "");
        descriptions.put(R.string.str_start_time, "");
        descriptions.put(R.string.str_end_time, "");
    }

    /**
     * Each label gets the matching getter's value: Sim, MacId, LinkName and LinkTel for the two
     * str_context rows, MacName, AddTime and Out_Time. The list is then redrawn.
     */
    public void fillInfo(GpsUserFullNameAndPlateNumber item) {
        descriptions.put(R.string.str_device_id, (item.getSim() + "") == null ? "" : item.getSim());
        descriptions.put(R.string.str_device_imei, (item.getMacId() + "") == null ? "" : item.getMacId());
        descriptions.put(R.string.str_context, (item.getLinkName() + "") == null ? "" : item.getLinkName());
        descriptions.put(R.string.str_context_phone, (item.getLinkTel() + "") == null ? "" : item.getLinkTel());
        descriptions.put(R.string.str_product_type, (item.getMacName() + "") == null ? "" : item.getMacName());
        descriptions.put(R.string.str_start_time, (item.getAddTime() + "") == null ? "" : item.getAddTime());
        descriptions.put(R.string.str_end_time, (item.getOut_Time() + "") == null ? "" : item.getOut_Time());

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labelIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the label resource id for the row, not the value text.
        return labelIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceInfoViewHolder holder = null;
        if (convertView == null) {
            holder = new DeviceInfoViewHolder( );
            convertView = inflater.inflate(R.layout.fragment_pet_profile_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (DeviceInfoViewHolder) convertView.getTag();
        }

        Integer labelId = labelIds.get(position);
        // The label comes from the resource id for this position.
        holder.nameView.setText(context.getString(labelId));


        try {
            // The value is URL-decoded as UTF-8, so "+" becomes a space and %xx escapes become
            // characters. If decoding throws, for example on a malformed % escape, the raw value
            // is shown instead.
            holder.contentView.setText(URLDecoder.decode(descriptions.get(labelIds.get(position)), "utf-8"));
        } catch (Exception e) {
            holder.contentView.setText(descriptions.get(labelIds.get(position)));
            e.printStackTrace();
        }

        return convertView;
    }

    class DeviceInfoViewHolder {
        TextView nameView;
        TextView contentView;
    }
}
