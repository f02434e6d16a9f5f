package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.AlarmGroup;
import com.calrolix.xuhangjiaxgh.model.PushTipBuilder;
import com.calrolix.xuhangjiaxgh.util.XmlStreamParser;
import com.calrolix.xuhangjiaxgh.view.AlarmCallback;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The alarms of the current device, grouped by alarm type (classify code).
 * <p>
 * Requests ({@code /GetDateServices.asmx/GetDate?method=...}):
 * <ul>
 * <li>{@code GetAlarmCount&macid=} → data {@code {"<classify>":"<count>",...}}, asked at
 * construction and delivered through onResult(HashMap&lt;String,String&gt;); a type of
 * PushTip.xml the reply lacks counts "0".</li>
 * <li>{@code GetAlarmsByClassify&macid=&endTime=&pageSize=20[&classify=]} → data
 * {@code {"<classify>":[alarm,...],...}}: the newest alarms before endTime, at most a page per
 * type, through showAlarms.</li>
 * <li>{@code DeleteAlarm&macid=&id=} → onStart() once the alarm is deleted.</li>
 * <li>{@code ClearAlarms&macid=&classify=} → onFinish() once the type's alarms are deleted.</li>
 * </ul>
 * Every callback arrives on the main thread. Failures show a toast; a failed load-more also
 * delivers an empty page so the list leaves its loading state.
 */
public class AlarmCenterPresenter {

    public static final int PAGE_SIZE = 20;

    private Context context;
    private AlarmCallback callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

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
        request("GetAlarmsByClassify&macid=" + encode(TextUtils.isEmpty(deviceId) ? currentDevice() : deviceId)
                + "&endTime=" + date + "&pageSize=" + PAGE_SIZE, new Reply() {
            @Override
            public void onData(Object data) throws Exception {
                final HashMap<String, List<Alarm>> alarms = parseAlarms(data);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showAlarms(alarms);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                toast(msg);
            }
        });
    }

    /**
     * The next page of one type: alarms older than ptime (URL-encoded). The result always holds
     * the type's key, empty when nothing more came.
     */
    public void loadMoreAlarms(final String type, String ptime) {
        request("GetAlarmsByClassify&macid=" + encode(currentDevice()) + "&classify=" + encode(type)
                + "&endTime=" + ptime + "&pageSize=" + PAGE_SIZE, new Reply() {
            @Override
            public void onData(Object data) throws Exception {
                HashMap<String, List<Alarm>> alarms = parseAlarms(data);
                deliverPage(type, alarms.get(type));
            }

            @Override
            public void onError(String msg) {
                toast(msg);
                deliverPage(type, null);
            }
        });
    }

    public void deleteAlarm(Alarm alarm) {
        request("DeleteAlarm&macid=" + encode(currentDevice()) + "&id=" + encode(alarm.id), new Reply() {
            @Override
            public void onData(Object data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                toast(msg);
            }
        });
    }

    public void clearAlarms(String type) {
        request("ClearAlarms&macid=" + encode(currentDevice()) + "&classify=" + encode(type), new Reply() {
            @Override
            public void onData(Object data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                toast(msg);
            }
        });
    }

    private void loadCounts() {
        request("GetAlarmCount&macid=" + encode(currentDevice()), new Reply() {
            @Override
            public void onData(Object data) throws Exception {
                final HashMap<String, String> counts = new HashMap<>();
                if (data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) data;
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        counts.put(key, obj.getString(key));
                    }
                }
                // the alarm center parses the count of every group, so each group gets one
                for (AlarmGroup group : loadGroups()) {
                    if (!counts.containsKey(group.type)) {
                        counts.put(group.type, "0");
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(counts);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                toast(msg);
            }
        });
    }

    private void deliverPage(String type, List<Alarm> page) {
        final HashMap<String, List<Alarm>> result = new HashMap<>();
        result.put(type, page == null ? new ArrayList<Alarm>() : page);
        post(new Runnable() {
            @Override
            public void run() {
                callback.showAlarms(result);
            }
        });
    }

    private List<AlarmGroup> loadGroups() {
        try {
            XmlStreamParser parser = new XmlStreamParser(context.getAssets().open("PushTip.xml"));
            return new PushTipBuilder(null).buildGroups(parser.parse());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static HashMap<String, List<Alarm>> parseAlarms(Object data) throws Exception {
        HashMap<String, List<Alarm>> alarms = new HashMap<>();
        if (!(data instanceof JSONObject)) {
            return alarms;
        }
        JSONObject obj = (JSONObject) data;
        Gson gson = new Gson();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            List<Alarm> list = gson.fromJson(obj.getJSONArray(key).toString(), new TypeToken<List<Alarm>>() {
            }.getType());
            alarms.put(key, list == null ? new ArrayList<Alarm>() : list);
        }
        return alarms;
    }

    private String currentDevice() {
        String macId = AppConfig2.getMacId(context);
        return macId == null ? "" : macId;
    }

    private interface Reply {
        void onData(Object data) throws Exception;

        void onError(String msg);
    }

    /**
     * Sends the query and hands on the "data" of a successful reply; an error code, a transport
     * failure or an unreadable reply goes to onError with a message.
     */
    private void request(String query, final Reply reply) {
        new NetClient(context).request("/GetDateServices.asmx/GetDate?method=" + query, true, false, false,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject root = new JSONObject(response);
                            if (root.getBoolean("success")) {
                                reply.onData(root.opt("data"));
                            } else {
                                String msg = ErrorMessages.getErrorMessage(context, root.optString("errorCode"));
                                reply.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reply.onError(context.getString(R.string.str_data_format_error));
                        }
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        reply.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                    }
                });
    }

    private void toast(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void post(Runnable task) {
        mainHandler.post(task);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
