/*
 * Lists the alarm groups read from the PushTip.xml asset, one row each, with a switch that
 * reflects the params map. params maps a group's type to its stored setting. The adapter only
 * reads it and never writes it. The group list is fixed at construction: if the asset fails to
 * load, it stays empty and no rows show.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;
import com.calrolix.xuhangjiaxgh.model.PushTipBuilder;
import com.calrolix.xuhangjiaxgh.presenter.PushTipPresenter;
import com.calrolix.xuhangjiaxgh.util.XmlStreamParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row with a switch per alarm group of PushTip.xml. A switch is on unless the settings hold
 * "0" for the group's type; a tap hands the new state to the presenter, which saves it and then
 * reports the settings back through setData.
 */
public class PushTipAdapter extends BaseAdapter {

    private final Context context;
    private final PushTipPresenter presenter;
    private LayoutInflater inflater;
    private List<AlarmGroup> groups = new ArrayList<>();
    /**
     * Starts empty, so every switch shows as on before the first setData.
     */
    private HashMap<String, String> params = new HashMap<>();

    public PushTipAdapter(Context context, PushTipPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
        try {
            XmlStreamParser parser = new XmlStreamParser(context.getAssets().open("PushTip.xml"));
            groups = new PushTipBuilder(null).buildGroups(parser.parse());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(HashMap<String, String> params) {
        // A null map is replaced by an empty one, which turns every switch on.
        this.params = params == null ? new HashMap<String, String>() : params;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_push_tip, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_push_tip_name);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.tb_push_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AlarmGroup group = groups.get(position);
        int titleId = context.getResources().getIdentifier(group.name, "string", context.getPackageName());
        holder.nameText.setText(titleId != 0 ? context.getString(titleId) : group.name);
        // Example: params {"12":"0"} turns off the group whose type is "12". A missing key, a null
        // value or "1" all leave the switch on.
        holder.toggle.setChecked(!"0".equals(params.get(group.type)));
        // This is a click listener rather than a checked-change listener, so the setChecked call
        // made while binding a recycled row does not trigger a save. The listener is replaced on
        // every bind, so a recycled row reports its current group.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the toggle has already flipped, so isChecked gives the
                // state the user just chose.
                presenter.setTipEnabled(group.type, holder.toggle.isChecked());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        ToggleButton toggle;
    }
}
