/*
 * Runs a playback query in two stages. selectTime shows a dialog with one date and two times of
 * day, turns them into epoch milliseconds and calls queryTrack only when the range moves forward.
 * queryTrack can also be called directly with any range. It checks for a stored car, clears the
 * map before sending, parses the reply, and fills in the car name on points that lack one. It then
 * draws the points and derives the stops with findStops and speedOf. Apart from the context and
 * callback, no state is kept between queries.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.MapCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Track of the current car for the playback screen.
 * <p>
 * {@code method=GetHistoryTrack&macid=<sim id>&startTime=<ms>&endTime=<ms>&mapType=BAIDU}; data is
 * the list of track points in time order, each with the keys of MarkerDataEntity (lat, lng,
 * datetime, su = speed, hangxiang = heading, ...). The map is cleared first (clearMarkers), then
 * the points go to showMarkers and the stops to showStopMarkers(stops, stops, alarms): a stop is a
 * run of points with speed 0, shown at its first point; alarm points are not part of the reply, so
 * that map is empty. The maps are keyed by the point's index, zero-padded, so they stay in time
 * order. Callbacks come on the main thread.
 */
public class PlaybackPresenter {

    private final Context context;
    private final MapCallback callback;

    public PlaybackPresenter(Context context, MapCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Asks for a date and a start and end time of day, then queries that range. */
    public void selectTime() {
        // Inflated with a null parent because the dialog provides the container through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_playback_time, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_playback_date);
        final TimePicker startPicker = (TimePicker) view.findViewById(R.id.tp_playback_start);
        final TimePicker endPicker = (TimePicker) view.findViewById(R.id.tp_playback_end);
        Calendar now = Calendar.getInstance();
        // The date defaults to today and the range runs from midnight to the current minute, so
        // confirming at once asks for today's track up to now.
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        startPicker.setCurrentHour(0);
        startPicker.setCurrentMinute(0);
        endPicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        endPicker.setCurrentMinute(now.get(Calendar.MINUTE));
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.guiji_qingxuanzeshijian))
                .setView(view)
                .setNegativeButton(context.getString(R.string.home_quxiao), null)
                .setPositiveButton(context.getString(R.string.home_queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both times use the same date, so a range can never cross midnight: 22:00
                        // to 02:00 gives an end before the start.
                        long start = timeOf(datePicker, startPicker);
                        long end = timeOf(datePicker, endPicker);
                        // Equal times are refused too, so 08:30 to 08:30 shows the error and sends
                        // no request.
                        if (end <= start) {
                            ToastUtils.show(context, context.getString(R.string.str_time_range_error));
                            return;
                        }
                        queryTrack(start, end);
                    }
                })
                .show();
    }

    private static long timeOf(DatePicker date, TimePicker time) {
        Calendar c = Calendar.getInstance();
        // clear() resets every field, including milliseconds, so two choices of the same minute
        // give identical values. Seconds are set to 0 explicitly below.
        c.clear();
        // DatePicker months are zero-based, like Calendar's, so the month passes through without
        // adjustment.
        c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute(), 0);
        return c.getTimeInMillis();
    }

    /** Loads the track of the current car between the two times (epoch milliseconds). */
    public void queryTrack(long startMs, long endMs) {
        CarInfo car = CarInfoStore.getCarInfo(context);
        // Without a sim id there is no device to query, so the map is not cleared and nothing is
        // sent.
        if (car == null || TextUtils.isEmpty(car.getSim_id())) {
            ToastUtils.show(context, context.getString(R.string.str_no_device));
            return;
        }
        // The name is captured now because the callback runs later; any point without a name
        // receives it.
        final String carName = car.getUser_name();
        // The map is cleared before the reply arrives, so a failed or empty query leaves an empty
        // map rather than the previous track.
        callback.clearMarkers();
        // Locale.US keeps %d as ASCII digits whatever the device language, so the times are sent
        // as plain numbers.
        ApiRequest.request(context, String.format(Locale.US,
                "GetHistoryTrack&macid=%s&startTime=%d&endTime=%d&mapType=BAIDU",
                LoginSession.urlEncode(car.getSim_id()), startMs, endMs), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                List<MarkerDataEntity> points = new ArrayList<>();
                try {
                    // One bad element discards the whole reply: the catch shows the format error
                    // and nothing is drawn.
                    Gson gson = new Gson();
                    for (Object item : list) {
                        points.add(gson.fromJson(String.valueOf(item), MarkerDataEntity.class));
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, context.getString(R.string.str_data_format_error));
                    return;
                }
                if (points.isEmpty()) {
                    ToastUtils.show(context, context.getString(R.string.str_no_track));
                    return;
                }
                for (MarkerDataEntity point : points) {
                    point.setMore(false);
                    if (TextUtils.isEmpty(point.getUser_name())) {
                        point.setUser_name(carName);
                    }
                }
                callback.showMarkers(points);
                TreeMap<String, MarkerDataEntity> stops = findStops(points);
                // The same stops are passed twice, the second time as a separate map. A change the
                // callback makes to one map leaves the other as it was. The alarm map is always
                // empty.
                callback.showStopMarkers(stops, new TreeMap<>(stops), new TreeMap<String, MarkerDataEntity>());
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtils.show(context, msg);
            }
        });
    }

    private static TreeMap<String, MarkerDataEntity> findStops(List<MarkerDataEntity> points) {
        TreeMap<String, MarkerDataEntity> stops = new TreeMap<>();
        boolean stopped = false;
        // Speeds 5, 0, 0, 3, 0 give stops at indices 1 and 4. A stop is recorded only where a
        // still point follows a moving one. Because stopped starts false, a still first point also
        // counts as a stop.
        for (int i = 0; i < points.size(); i++) {
            boolean still = speedOf(points.get(i)) == 0;
            if (still && !stopped) {
                // Six-digit padding keeps string order equal to index order for up to 999999
                // points: "000010" sorts after "000009", whereas unpadded "10" would sort before
                // "9".
                stops.put(String.format(Locale.US, "%06d", i), points.get(i));
            }
            stopped = still;
        }
        return stops;
    }

    private static double speedOf(MarkerDataEntity point) {
        try {
            // An empty or null speed counts as 0 and so marks a stop. Surrounding spaces are
            // trimmed before parsing.
            return TextUtils.isEmpty(point.getSu()) ? 0 : Double.parseDouble(point.getSu().trim());
        } catch (NumberFormatException e) {
            // -1 is never 0, so an unreadable speed also ends the current still run, and a later
            // zero-speed point starts a new stop.
            return -1; // unreadable speed: not counted as a stop
        }
    }
}
