/*
 * Abstract list adapter for trip rows; a subclass supplies onTimeClick to act on the tapped trip.
 * The constructor copies the given list into its own, so later changes to the caller's list are
 * not seen, and clearData is the only way to change the rows afterwards. Each row derives its text
 * from the trip's strings: times are cut to hours and minutes, drive time is converted from
 * seconds to minutes, and empty numbers show as "--" with their unit.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Trips of one day. A tap on a row reports its time span as "HH:mm-HH:mm" through onTimeClick.
 * RouteData.btime and etime are "yyyy-MM-dd HH:mm:ss" texts.
 */
public abstract class RouteListAdapter extends BaseAdapter {

    private List<Route.RouteData> routes;
    private LayoutInflater inflater;
    private Context context;

    /**
     * A null list shows no rows.
     */
    public RouteListAdapter(Context context, List<Route.RouteData> routes) {
        this.context = context;
        this.routes = new ArrayList<>();
        if (routes != null) {
            this.routes.addAll(routes);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Called with the tapped trip's time span, "HH:mm-HH:mm".
     */
    public abstract void onTimeClick(String timeParam);

    public void clearData() {
        routes.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_route, parent, false);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_route_time);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_route_distance);
            holder.driveTimeText = (TextView) convertView.findViewById(R.id.tv_route_drive_time);
            holder.fuelText = (TextView) convertView.findViewById(R.id.tv_route_fuel);
            holder.speedText = (TextView) convertView.findViewById(R.id.tv_route_max_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Route.RouteData route = routes.get(position);
        // Worked example: a btime ending "08:15:00" and an etime ending "09:40:12" give
        // "08:15-09:40".
        final String timeParam = timeOfDay(route.btime) + "-" + timeOfDay(route.etime);
        holder.timeText.setText(timeParam);
        // The unit is appended even to the dash, giving "--Km" when the distance is missing.
        holder.distanceText.setText(orDash(route.distance) + "Km");
        holder.driveTimeText.setText(formatMinutes(route.driveTime));
        holder.fuelText.setText(orDash(route.totalfuelUsed) + "L");
        holder.speedText.setText(orDash(route.maxspeed) + context.getString(R.string.km_h));
        // The listener is set on every bind and captures this row's span, so a recycled row never
        // reports the trip it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeClick(timeParam);
            }
        });
        return convertView;
    }

    /**
     * "2016-05-03 08:15:00" gives "08:15"; a text without a date part keeps its first five
     * characters.
     */
    private static String timeOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Trimmed first, so leading spaces are not taken for the space between date and time.
        String t = time.trim();
        int space = t.indexOf(' ');
        if (space >= 0) {
            t = t.substring(space + 1).trim();
        }
        // Anything past five characters, such as the seconds, is dropped. A shorter text such as
        // "8:05" is returned whole.
        return t.length() > 5 ? t.substring(0, 5) : t;
    }

    /**
     * Drive time in seconds shown as whole minutes.
     */
    private String formatMinutes(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "--";
        }
        try {
            // Parsed as a double, so fractional seconds are accepted. The cast truncates: 150
            // seconds gives 2 minutes, and 59 gives 0.
            int minutes = (int) (Double.parseDouble(seconds) / 60);
            return minutes + context.getString(R.string.str_minute);
        } catch (NumberFormatException e) {
            // Text that is not a number is shown unchanged.
            return seconds;
        }
    }

    /**
     * Used for every numeric field that may be missing from the trip data.
     */
    private static String orDash(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    static class ViewHolder {
        TextView timeText;
        TextView distanceText;
        TextView driveTimeText;
        TextView fuelText;
        TextView speedText;
    }
}
