/*
 * Backs the alarm center. On construction it requests per-type counts, and the screen then calls
 * loadAlarms for first pages, loadMoreAlarms for one type's next page, and deleteAlarm or
 * clearAlarms. Every request goes through ApiRequest with a Reply subclass that shows failures as
 * toasts. Replies are read by object as one JSON object taken from the first data element, and
 * parseAlarms turns alarm pages into a type-to-list map. The count load also parses
 * assets/PushTip.xml through loadGroups so that every configured group gets an entry.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;
import com.calrolix.xuhangjiaxgh.model.PushTipBuilder;
import com.calrolix.xuhangjiaxgh.util.XmlStreamParser;
import com.calrolix.xuhangjiaxgh.view.AlarmCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The alarms of the current device, grouped by alarm type (classify code).
 * <p>
 * Requests (ApiRequest, which adds userId and mds):
 * <ul>
 * <li>{@code GetAlarmCount&macid=} → data {@code {"<classify>":"<count>",...}}, asked at
 * construction and delivered through onResult(HashMap&lt;String,String&gt;); a type of
 * PushTip.xml the reply lacks counts "0".</li>
 * <li>{@code GetAlarmsByClassify&macid=&endTime=&pageSize=20[&classify=]} → data
 * {@code {"<classify>":[alarm,...],...}}: the newest alarms before endTime, at most a page per
 * type, through showAlarms.</li>
 * <li>{@code DeleteAlarm&macid=&id=} → onAlarmDeleted() once the alarm is deleted.</li>
 * <li>{@code ClearAlarms&macid=&classify=} → onAlarmsCleared() once the type's alarms are deleted.</li>
 * </ul>
 * Every callback arrives on the main thread. Failures show a toast; a failed load-more also
 * delivers an empty page so the list leaves its loading state.
 */
public class AlarmCenterPresenter {

    /**
     * Sent as pageSize on both first-page and load-more requests, so each type's page holds at
     * most 20 alarms.
     */
    public static final int PAGE_SIZE = 20;

    private Context context;
    private AlarmCallback callback;

    public AlarmCenterPresenter(Context context, AlarmCallback callback) {
        this.context = context;
        this.callback = callback;
        loadCounts();
    }

    /**
     * The first page of every type up to date (URL-encoded "yyyy-M-d"), for deviceId or, when it
     * is empty, the current device.
     */
    public void loadAlarms(String deviceId, String date) {
        // A null or empty deviceId falls back to the stored current device, and either id is
        // URL-encoded. date is appended exactly as the caller gives it, so it must already be
        // encoded.
        String device = LoginSession.urlEncode(TextUtils.isEmpty(deviceId) ? AppConfig2.getMacId(context) : deviceId);
        ApiRequest.request(context, "GetAlarmsByClassify&macid=" + device + "&endTime=" + date + "&pageSize=" + PAGE_SIZE,
                new Reply() {
                    @Override
                    public void onSuccess(List list) {
                        HashMap<String, List<Alarm>> alarms = parseAlarms(list);
                        // A null map means some type's value was not a readable array of alarms;
                        // the whole reply is then reported as a format error through the toast,
                        // and showAlarms is not called.
                        if (alarms == null) {
                            formatError();
                        } else {
                            callback.showAlarms(alarms);
                        }
                    }
                });
    }

    /**
     * The next page of one type: alarms older than ptime (URL-encoded). The result always holds
     * the type's key, empty when nothing more came.
     */
    public void loadMoreAlarms(final String type, String ptime) {
        // The device is always the stored current device; classify narrows the reply to the one
        // type, and ptime is appended exactly as given.
        ApiRequest.request(context, "GetAlarmsByClassify&macid=" + device() + "&classify=" + LoginSession.urlEncode(type)
                + "&endTime=" + ptime + "&pageSize=" + PAGE_SIZE, new Reply() {
            @Override
            public void onSuccess(List list) {
                HashMap<String, List<Alarm>> alarms = parseAlarms(list);
                if (alarms == null) {
                    // formatError calls onFailure, which this Reply overrides, so an unreadable
                    // reply also ends with an empty page for the type.
                    formatError();
                } else {
                    // alarms.get(type) is null when the reply has no key for the type; deliverPage
                    // turns that into an empty list.
                    deliverPage(type, alarms.get(type));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // super.onFailure shows the toast first, and then an empty page is delivered for
                // the type.
                super.onFailure(reason, msg);
                deliverPage(type, null);
            }
        });
    }

    public void deleteAlarm(Alarm alarm) {
        ApiRequest.request(context, "DeleteAlarm&macid=" + device() + "&id=" + LoginSession.urlEncode(alarm.id), new Reply() {
            @Override
            public void onSuccess(List list) {
                callback.onAlarmDeleted();
            }
        });
    }

    public void clearAlarms(String type) {
        ApiRequest.request(context, "ClearAlarms&macid=" + device() + "&classify=" + LoginSession.urlEncode(type), new Reply() {
            @Override
            public void onSuccess(List list) {
                callback.onAlarmsCleared();
            }
        });
    }

    private void loadCounts() {
        ApiRequest.request(context, "GetAlarmCount&macid=" + device(), new Reply() {
            @Override
            public void onSuccess(List list) {
                // Each value is kept as text through optString, so a numeric count 3 becomes "3".
                HashMap<String, String> counts = new HashMap<>();
                JSONObject obj = object(list);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    counts.put(key, obj.optString(key));
                }
                // the alarm center parses the count of every group, so each group gets one
                for (AlarmGroup group : loadGroups()) {
                    // A type already in the reply keeps its count. A group missing from the reply
                    // gets "0": for example, type "38" when the reply only has "3" and "5".
                    if (!counts.containsKey(group.type)) {
                        counts.put(group.type, "0");
                    }
                }
                callback.onResult(counts);
            }
        });
    }

    private void deliverPage(String type, List<Alarm> page) {
        HashMap<String, List<Alarm>> result = new HashMap<>();
        // The result always holds exactly this one key, so the screen can tell which group the
        // page belongs to.
        result.put(type, page == null ? new ArrayList<Alarm>() : page);
        callback.showAlarms(result);
    }

    private List<AlarmGroup> loadGroups() {
        try {
            // The asset is parsed again on every count load. A missing or unreadable file gives no
            // groups, so the counts are then just those in the reply.
            XmlStreamParser parser = new XmlStreamParser(context.getAssets().open("PushTip.xml"));
            return new PushTipBuilder(null).buildGroups(parser.parse());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The alarms of each type in the reply's data; null when they cannot be read.
     */
    private static HashMap<String, List<Alarm>> parseAlarms(List list) {
        HashMap<String, List<Alarm>> alarms = new HashMap<>();
        JSONObject obj = object(list);
        Gson gson = new Gson();
        Iterator<String> keys = obj.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONArray throws when a value is not an array, and Gson throws on malformed
                // items; either one aborts the whole parse.
                List<Alarm> page = gson.fromJson(obj.getJSONArray(key).toString(), new TypeToken<List<Alarm>>() {
                }.getType());
                alarms.put(key, page == null ? new ArrayList<Alarm>() : page);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return alarms;
    }

    /**
     * The reply's data as an object; an empty one when the data is no object.
     */
    private static JSONObject object(List list) {
        try {
            // Only the first data element is read. An empty list or a non-object text throws and
            // lands in the catch, so callers then see no keys.
            return new JSONObject(String.valueOf(list.get(0)));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private String device() {
        return LoginSession.urlEncode(AppConfig2.getMacId(context));
    }

    /**
     * A reply whose failure shows its message.
     */
    private abstract class Reply extends NetCallback.NetworkCallback {
        @Override
        public void onFailure(NetworkReasonEnums reason, String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        void formatError() {
            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
        }
    }
}
