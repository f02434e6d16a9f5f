/*
 * Binds alarm records to list rows and fills each row's address lazily. A row shows the full name
 * or the macid, the contact name, the time, the address and a phone icon that dials the contact.
 * Addresses missing from a record are looked up from its latitude and longitude through
 * BaiduMapController, and only for the visible range that onScroll tracks. Lookups run once when
 * rows first appear after setData and again each time scrolling stops. While the list moves,
 * pending requests are cancelled. The tag of each address TextView holds its current alarm, which
 * links rows, lookups and results.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.listener.OnAddressListener;
import com.calrolix.ffb.basemapdesn.util.geocode.GeocodeRequests;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.util.StringUtil;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 报警列表适配器
 */
public class AlarmAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Backing list; setData replaces its content, and address lookups write their results back
     * into its items.
     */
    private List<AlarmByCustidAndClassify> alarms;
    private LayoutInflater inflater;
    private BaiduMapController addressLoader;
    /**
     * End of the visible range, exclusive: the first visible position plus the visible count,
     * updated on every onScroll.
     */
    private int visibleEnd;
    private int firstVisible;
    private final Context context;
    private String keyword;
    /**
     * Static, so the flag is shared by every AlarmAdapter; true means the next onScroll with
     * visible rows starts the first address pass.
     */
    private static boolean firstLoad;
    private ListView listView;

    /**
     * Registers this adapter as the list's scroll listener, replacing any listener set earlier, so
     * scrolling drives address loading; addressLoader is initialised with the context before any
     * lookup.
     */
    public AlarmAdapter(Context context, ListView listView) {
        keyword = "";
        this.context = context;
        alarms = new ArrayList<AlarmByCustidAndClassify>();
        inflater = LayoutInflater.from(context);
        addressLoader = new BaiduMapController();
        addressLoader.init(context);
        firstLoad = true;
        this.listView = listView;
        listView.setOnScrollListener(this);
    }

    /** Fills the address of each visible row, resolving missing ones from the coordinates. */
    private void loadAddresses() {

        // Walks the range [firstVisible, visibleEnd). For example, first 3 with 5 visible rows
        // gives positions 3 to 7.
        for (int i = firstVisible; i < visibleEnd && i < alarms.size(); i++) {
            final AlarmByCustidAndClassify item = alarms.get(i);
            // Finds the address TextView whose tag is this alarm; getView sets that tag, so null
            // means no bound row shows the item now and it is skipped.
            TextView tv = (TextView) listView.findViewWithTag(item);
            if (tv == null) {
                continue;
            }
            if (!StringUtil.isEmpty(item.getAddr())) {
                tv.setText(item.getAddr());
            } else {
                // The answer comes later, and by then the row may hold another item. So the
                // address is stored on item, and the row shows the address of its current tag.
                addressLoader.getAddress(item.getLat(), item.getLon(), tv, new OnAddressListener() {

                    @Override
                    public void onAddress(String addr, TextView tv) {
                        AlarmByCustidAndClassify tag = (AlarmByCustidAndClassify) tv.getTag();
                        // If setData has replaced the list in the meantime, the item is not found
                        // and the result is dropped.
                        for (AlarmByCustidAndClassify alarm : alarms) {
                            // The address is stored on the alarm that was looked up.
                            if (alarm == item) {
                                alarm.setAddr(addr);
                                tv.setText(tag.getAddr());

                                return;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Empties the list without calling notifyDataSetChanged; setData notifies after refilling.
     */
    public void clear() {
        alarms.clear();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The cast is unchecked: every element must be an AlarmByCustidAndClassify, or a
     * ClassCastException appears later when an item is read. Resetting firstLoad makes the next
     * onScroll with visible rows load addresses for the new content.
     */
    public void setData(List<?> data) {
        firstLoad = true;
        clear();

        alarms.addAll((Collection<? extends AlarmByCustidAndClassify>) data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder holder;
        if (convertView == null) {
            holder = new AlarmViewHolder();
            convertView = inflater.inflate(R.layout.item_alarm_total, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_call_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.carNumText = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.addrText = (TextView) convertView.findViewById(R.id.tv_alarm_addr);
            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }
        final AlarmByCustidAndClassify alarm = alarms.get(position);
        // Shows the full name, falling back to the macid value when the name is empty.
        if (StringUtil.isEmpty(alarm.getFullName())) {
            holder.carNumText.setText(alarm.getMacid());
        } else {
            holder.carNumText.setText(alarm.getFullName());
        }

        // The tag ties the address view to its current alarm; loadAddresses finds rows by it and
        // the lookup callback reads it, so it is reset on every bind of a recycled row.
        holder.addrText.setTag(alarm);
        // A link phone that is empty or a single space counts as missing: the gray icon is shown
        // and a click does nothing.
        if (StringUtil.isEmpty(alarm.getLinkTel()) || alarm.getLinkTel().equals(" ")) {
            holder.icon.setImageResource(R.drawable.ic_call_phone_gray);
        } else {
            holder.icon.setImageResource(R.drawable.ic_call_phone);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(alarm.getLinkTel()) || alarm.getLinkTel().equals(" ")) {
                } else {
                    // ACTION_CALL places the call directly instead of opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarm.getLinkTel()));
                    context.startActivity(intent);
                }
            }
        });
        if (StringUtil.isEmpty(alarm.getLinkName())) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(alarm.getLinkName() + "");
        }
        holder.timeText.setText(alarm.getPtime());
        // Shows the stored address, which stays empty until a lookup fills it.
        holder.addrText.setText(alarm.getAddr());
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        visibleEnd = visibleItemCount + firstVisibleItem;
        // onScrollStateChanged fires only when the user scrolls, so the first pass after a load
        // runs here, once rows are visible.
        if (firstLoad && visibleItemCount > 0) {
            firstLoad = false;
            loadAddresses();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, lookups start for the rows now visible; during touch scrolling or
        // a fling, GeocodeRequests.cancelAll is called to cancel pending requests.
        if (scrollState == SCROLL_STATE_IDLE) {
            loadAddresses();
        } else {
            GeocodeRequests.cancelAll();
        }
    }

    /**
     * Caches a row's views so findViewById runs only when the row is inflated.
     */
    class AlarmViewHolder {
        ImageView icon;
        TextView nameText;
        TextView carNumText;
        TextView timeText;
        TextView addrText;
    }
}
