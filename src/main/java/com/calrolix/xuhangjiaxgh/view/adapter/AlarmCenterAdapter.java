/*
 * Shows alarm groups as an expandable list: each group header carries an icon, a label and a count
 * badge, and its single child row holds a swipe-to-dismiss inner list of that group's alarms.
 * Groups are built at construction from the PushTip.xml asset plus the stored user config, and
 * alarms are kept per group type in alarmsByGroup. Deleting a row, loading more and clearing a
 * group all go through the presenter. Each of these actions first records groupPosition (and, for
 * dismiss, removePosition and itemAdapter) in fields, and the presenter's callback later reads
 * those fields to know what to update. showAlarms and onAlarmsCleared post to the handler, so
 * those updates run on the looper of the thread that built the adapter.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.AlarmCenterPresenter;
import com.calrolix.xuhangjiaxgh.model.PushTipBuilder;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.calrolix.xuhangjiaxgh.util.XmlStreamParser;
import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;
import com.calrolix.xuhangjiaxgh.view.AlarmCallback;
import com.calrolix.xuhangjiaxgh.view.act.AlarmLocAct;
import com.calrolix.xuhangjiaxgh.view.view.SwipeDismissListView;
import com.example.BaiduMap.util.ResUtils;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AlarmCallback so the presenter created in the constructor can report delete, page and
 * clear results back to this adapter.
 */
public class AlarmCenterAdapter extends BaseExpandableListAdapter implements AlarmCallback {

    /**
     * Inner adapter of the row last dismissed or last given a load-more click. onAlarmDeleted
     * removes from it and handler case 0 notifies it. It stays null until one of those clicks
     * happens.
     */
    private AlarmItemAdapter itemAdapter;


    public AlarmCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Groups are loaded before the presenter exists; setGroups only touches groupList, so this
        // order works.
        restoreUserConfig(context);
        presenter = new AlarmCenterPresenter(context, this);
    }

    /**
     * Parses the PushTip.xml asset and lets PushTipBuilder turn it into groups using the stored
     * user config string. If opening or parsing throws, the stack trace is printed and groupList
     * keeps whatever it held, which is empty at construction.
     */
    private void restoreUserConfig(Context context) {

        String userConfig = AppConfig2.getUserConfig(context);
        PushTipBuilder pushTipBuilder = new PushTipBuilder(userConfig);
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open("PushTip.xml");
            XmlStreamParser parser = new XmlStreamParser(inputStream);
            setGroups(pushTipBuilder.buildGroups(parser.parse()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after presenter.deleteAlarm reports success, using the group, row and inner adapter
     * stored by the dismiss callback. The inner adapter holds its own copy of the alarms, so the
     * row must be removed both there and from alarmsByGroup to keep them in step. The group's
     * count then drops by one, e.g. "5" becomes "4".
     */
    @Override
    public void onAlarmDeleted() {
        AlarmGroup alarmGroup = groupList.get(groupPosition);
        if (alarmGroup == null) {
            return;
        }

        itemAdapter.removeAt(removePosition);

        alarmsByGroup.get(alarmGroup.type).remove(removePosition);
        String countText = tipCounts.get(alarmGroup.type);
        if (!TextUtils.isEmpty(countText)) {
            // Parsed as a double and cast, so any fractional part is dropped before decrementing.
            double countValue = Double.parseDouble(countText);
            Integer count = (int) countValue;
            count -= 1;
            tipCounts.put(alarmGroup.type, count + "");
        }
        // Rebinds the group headers so the badge shows the lowered count.
        notifyDataSetChanged();
    }

    @Override
    public <T> void onResult(T result) {

    }

    @Override
    public void showAlarms(HashMap<String, List<Alarm>> alarms) {
        Message msg = new Message();
        msg.obj = alarms;
        msg.what = 0;
        handler.sendMessage(msg);

    }

    /**
     * Replaces every group. Entries are copied into the existing groupList, so positions restart
     * from 0 in the order given.
     */
    public void setGroups(List<AlarmGroup> data) {

        clearGroups();
        groupList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onAlarmsCleared() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Replaces the whole count map; values are numeric strings keyed by group type, read by the
     * header badge and by the load-more check in getChildView.
     */
    public void setTipCounts(HashMap<String, String> tipCounts) {
        this.tipCounts = tipCounts;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; setGroups notifies after refilling.
     */
    public void clearGroups() {
        this.groupList.clear();
    }

    /**
     * Entries for the given types replace the existing lists; types absent from alarms keep their
     * current lists.
     */
    public void mergeAlarms(HashMap<String, List<Alarm>> alarms) {

        alarmsByGroup.putAll(alarms);
        notifyDataSetChanged();
    }

    private final Context context;
    /**
     * Order defines the group positions used by every method and handler case.
     */
    private List<AlarmGroup> groupList = new ArrayList<>();
    /**
     * Group type to total alarm count, stored as a string.
     */
    private HashMap<String, String> tipCounts = new HashMap<>();
    private LayoutInflater inflater;
    /**
     * Group type to the alarms shown in that group's child row.
     */
    private HashMap<String, List<Alarm>> alarmsByGroup = new HashMap<>();

    /**
     * Holds the alarms already shown before a load-more, so the next page can be appended after
     * them. Case 0 of the handler stores a copy of it in alarmsByGroup.
     */
    final List<Alarm> loadedAlarms = new ArrayList<>();

    /**
     * Records the target of the last dismiss, load-more or clear. onAlarmDeleted and the handler
     * read it later.
     */
    private int removePosition = 0;
    /**
     * Group index of the most recent dismiss, load-more or delete-all click. Only the latest click
     * is kept, and the matching callback acts on whatever is stored when it arrives.
     */
    private int groupPosition = 0;


    /**
     * Created with this adapter as its callback.
     */
    private AlarmCenterPresenter presenter;

    // 子元素
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole alarm list, because each group has exactly one child row that
        // shows all its alarms.
        return alarmsByGroup.get(groupList.get(groupPosition).type);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child: the inner list row, which shows its own empty view when there are no
        // alarms.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when groups change.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.child_alarm_center, null);
            holder.listView = (SwipeDismissListView) convertView
                    .findViewById(R.id.SwipeDismissListView_child_alerm_center);
            holder.emptyView = convertView.findViewById(R.id.view_alarm_Empty);// 没有元素的时候显示

            holder.loadMoreView = convertView.findViewById(R.id.load_more);
            holder.loadMoreText = (TextView) convertView.findViewById(R.id.tv_load_more);

            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Resets the label, since a load-more click switches it to a loading text.
        holder.loadMoreText.setText(context.getString(R.string.str_loading_more));
        final AlarmGroup alarmGroup = groupList.get(groupPosition);
        List<Alarm> alarms = alarmsByGroup.get(alarmGroup.type);

        // A fresh inner adapter is built on every bind, so the inner list is always rebuilt from
        // alarmsByGroup. The group name names its label string, if there is one.
        final AlarmItemAdapter adapter = new AlarmItemAdapter(context, groupList.get(groupPosition).name);
        // The new adapter starts empty and is filled from alarmsByGroup below.
        holder.listView.setAdapter(adapter);

        // Lets the load-more click recover this bind's inner adapter from the clicked view.
        holder.loadMoreView.setTag(adapter);

        //点击单个报警单元  跳转地图 查看位子信息
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a CarInfo from the tapped alarm (position, device name, converted time,
                // group label) for the map screen.
                Alarm item = (Alarm) adapter.getItem(position);
                CarInfo carInfo = new CarInfo();
                carInfo.setLat(item.lat);
                carInfo.setLng(item.lon);
                carInfo.setMore(false);
                carInfo.setUser_name(item.fullName);
                carInfo.setHeart_time(DateUtils2.convertTime(item.ptime));
                // If no string resource matches the group name, getIdentifier returns 0 and the
                // raw group name is used, as in the group header.
                int labelId = context.getResources().getIdentifier(groupList.get(groupPosition).name, "string", context.getPackageName());
                carInfo.setMotionDescription(labelId != 0 ? context.getString(labelId) : groupList.get(groupPosition).name);
                Intent intent;
                // Country code "CN" opens AlarmLocAct; any other code opens GoogleJSAlarmLocAct.
                // Both receive the same CarInfo under "carInfo".
                if (AppConfig2.getCountryCode(context).equals("CN")) {
                    intent = new Intent(context, AlarmLocAct.class);
                    intent.putExtra("carInfo", (Parcelable) carInfo);
                } else {
                    intent = new Intent(context, GoogleJSAlarmLocAct.class);
                    intent.putExtra("carInfo", (Parcelable) carInfo);
                }
                context.startActivity(intent);
            }
        });

        // Shows the empty view for a missing or empty list; otherwise the alarms are copied into
        // the new inner adapter.
        if (alarms == null || alarms.size() == 0) {
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            adapter.addAlarms(alarms);
        }

        // The adapter and groupPosition passed with the callback come back as dismissAdapter and
        // groupPosition in onDismiss.
        holder.listView.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
            @Override
            public void onDismiss(int position, AlarmItemAdapter dismissAdapter, int groupPosition) {
                try {
                    // Only positions inside the inner list are handled; with 3 rows, 0 to 2 pass.
                    if (position < 0 || position > dismissAdapter.getCount() - 1) {
                        return;
                    }
                    // Only records the target here. The actual removal happens in onAlarmDeleted.
                    removePosition = position;
                    itemAdapter = dismissAdapter;
                    AlarmCenterAdapter.this.groupPosition = groupPosition;
                    Alarm alarm = (Alarm) adapter.getItem(position);
                    presenter.deleteAlarm(alarm);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error("vivi", "Exception--" + e.getMessage());
                }
            }
        }, adapter, groupPosition);

        // Load-more is shown when the group's total count exceeds the rows loaded: a count of 45
        // with 20 rows shows it, and a count of 20 hides it. With no counts at all, the visibility
        // from the previous bind is left as it was.
        if (tipCounts != null && tipCounts.size() > 0) {

            double countNum = Double.parseDouble(tipCounts.get(alarmGroup.type));
            if ((int) countNum > adapter.getCount()) {
                holder.loadMoreView.setVisibility(View.VISIBLE);
                holder.emptyView.setVisibility(View.GONE);
            } else {
                holder.loadMoreView.setVisibility(View.GONE);

            }
        }


        holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.loadMoreText.setText(ResUtils.getString(context, R.string.gl_jiazai));


                // Taken from the view's tag, so it is the inner adapter of the bind that owns this
                // button.
                itemAdapter = (AlarmItemAdapter) v.getTag();
                AlarmCenterAdapter.this.groupPosition = groupPosition;
                AlarmGroup alarmGroup = groupList.get(groupPosition);

                List<Alarm> shown = alarmsByGroup.get(alarmGroup.type);
                // No shown alarms means there is no last time to page from.
                if (shown == null || shown.isEmpty()) {
                    return;
                }
                // The time of the last shown alarm is the cursor for the next page.
                Alarm alarm = shown.get(shown.size() - 1);
                // Snapshot of the shown alarms; handler case 0 appends the new page to it.
                loadedAlarms.clear();
                loadedAlarms.addAll(shown);

                String timeStr = "";
                try {
                    // Encoded as UTF-8 for use in a request; if encoding throws, timeStr keeps its
                    // initial value.
                    timeStr = URLEncoder.encode(alarm.ptime, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The page comes back through showAlarms and handler case 0.
                presenter.loadMoreAlarms(alarmGroup.type, timeStr);
            }
        });

        return convertView;
    }

    // 父元素
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused.
        GroupViewHolder holder = new GroupViewHolder();
        convertView = inflater.inflate(
                R.layout.item_gruop_expand_lv_act_alarm_center, null);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_group);
        holder.groupIcon = (ImageView) convertView.findViewById(R.id.img_group);
        holder.indicatorView = (ImageView) convertView.findViewById(R.id.img_indicator_item_alarm_center);
        holder.tipView = (TextView) convertView.findViewById(R.id.tv_alem_tip);
        holder.tipContainer = convertView.findViewById(R.id.container_tip);

        Button deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

        AlarmGroup group = groupList.get(groupPosition);
        // The icon and title are looked up by name; a title with no matching string resource is
        // shown as the raw group name.
        int iconId = context.getResources().getIdentifier(group.icon, "drawable",
                context.getPackageName());
        holder.groupIcon.setImageResource(iconId);
        int titleId = context.getResources().getIdentifier(group.name, "string", context.getPackageName());
        if (titleId != 0) {
            holder.titleView.setText(context.getString(titleId));
        } else {
            holder.titleView.setText(group.name);
        }

        // Arrow down when expanded, arrow left when collapsed.
        if (isExpanded) {
            holder.indicatorView.setImageResource(R.drawable.arrow_down);
        } else {
            holder.indicatorView.setImageResource(R.drawable.arrow_left);

        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the group so that handler case 1 knows which one to empty when
                // onAlarmsCleared arrives.
                AlarmCenterAdapter.this.groupPosition = groupPosition;
                presenter.clearAlarms(group.type);
            }
        });

        String key = group.type;
        // A type missing from tipCounts counts as "0", which hides the badge.
        String count = tipCounts.get(key) == null ? "0" : tipCounts.get(key);
        if (!TextUtils.isEmpty(count)) {
            if (count.equals("0")) {
                holder.tipContainer.setVisibility(View.GONE);
            } else {
                holder.tipContainer.setVisibility(View.VISIBLE);


                // Three or more characters show as "99+": "100" becomes "99+", while "99" is shown
                // as it is.
                if (count.length() >= 3) {
                    count = "99+";
                }
                holder.tipView.setText(count);
            }
        } else {
            holder.tipContainer.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the inner list handles its own item clicks.
        return false;
    }

    class GroupViewHolder {
        TextView titleView;
        ImageView groupIcon;
        ImageView indicatorView;
        TextView tipView;
        View tipContainer;
    }

    class ChildViewHolder {
        SwipeDismissListView listView;
        View emptyView;
        View loadMoreView;
        TextView loadMoreText;
    }


    /**
     * Message 0 merges a loaded page and message 1 empties a group. Both read groupPosition to
     * choose the group type. The no-argument constructor binds the handler to the looper of the
     * thread that creates the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    HashMap<String, List<Alarm>> obj = (HashMap<String, List<Alarm>>) msg.obj;

                    // The page for the group whose load-more was clicked.
                    List<Alarm> page = obj.get(groupList.get(groupPosition).type);

                    // Appends at the end, e.g. 20 shown plus 20 new gives 40, and the merged list
                    // is a copy of loadedAlarms.
                    loadedAlarms.addAll(loadedAlarms.size(), page);
                    // Replacing the page in obj makes mergeAlarms store the full list for that
                    // type, not just the new page.
                    obj.put(groupList.get(groupPosition).type, new ArrayList<>(loadedAlarms));
                    AlarmCenterAdapter.this.mergeAlarms(obj);
                    // The full list reaches the screen through the outer notify in mergeAlarms,
                    // which rebinds the child with a new inner adapter.
                    itemAdapter.notifyDataSetChanged();

                    break;
                case 1:
                    List<Alarm> alarms = alarmsByGroup.get(groupList.get(groupPosition).type);
                    if (alarms != null && alarms.size() > 0) {
                        // Cleared in place, so the same list object stays under the type. If there
                        // was no entry, null is put back.
                        alarms.clear();
                    }
                    alarmsByGroup.put(groupList.get(groupPosition).type, alarms);
                    // Used here for its notifyDataSetChanged, which redraws the now-empty group.
                    AlarmCenterAdapter.this.mergeAlarms(alarmsByGroup);
                    // The badge for the cleared group drops to zero.
                    tipCounts.put(groupList.get(groupPosition).type, "0");
                    break;
            }

        }
    };
}
