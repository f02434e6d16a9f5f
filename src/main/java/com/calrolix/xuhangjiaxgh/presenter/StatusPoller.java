/*
 * Runs a self-rescheduling poll loop on the main thread for the current device's state. start
 * raises the run counter and posts pollTask. Each answer, success or failure, schedules the next
 * poll INTERVAL later, so polls never overlap and the gap is measured from the answer. stop clears
 * the flag and the pending post. Each callback checks both the flag and its captured run number,
 * so a late answer after stop, or one from a run before a restart, neither reaches the view nor
 * schedules another poll.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.MarkerCallback;
import com.calrolix.xuhangjiaxgh.view.TextCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;

/**
 * Polls the current device's state every 10 s between start and stop.
 * <p>
 * Request: {@code method=GetDeviceState&macid=}. Reply:
 * {@code {"success":true,"data":{"defence":"0|1","hidden":"0|1","motionState":"0|..."}}} or
 * {@code {"success":false,"errorCode":"..."}}. Each answer goes to the view on the main thread:
 * hidden to showCarState, defence to showDefenceState, and the data read as a
 * MarkerDataEntity (motionState "0" = offline) to showOnlineState. A failure goes to showMessage.
 * Answers that arrive after stop are dropped.
 */
public class StatusPoller {

    /**
     * Milliseconds between an answer and the next request.
     */
    private static final long INTERVAL = 10000L;

    private Context context;
    private TextCallback textView;
    private MarkerCallback markerView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts start calls, so that an answer belonging to an earlier run is recognised and dropped.
     */
    private int currentRun = 0;
    private boolean polling = false;

    /**
     * Reads currentRun when it runs, so a post made before a restart polls for the new run.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll(currentRun);
        }
    };

    /**
     * The type bound makes the caller pass one object that implements both callbacks. It is kept
     * in two fields so each call names the interface it uses.
     */
    public <V extends TextCallback & MarkerCallback> StatusPoller(Context context, V view) {
        this.context = context;
        this.textView = view;
        this.markerView = view;
    }

    /**
     * Asks at once, then 10 s after each answer. A second start while polling does nothing.
     */
    public void start() {
        if (polling) {
            return;
        }
        polling = true;
        currentRun++;
        // Posted rather than called directly, so the first poll runs on the main looper after
        // start returns.
        mainHandler.post(pollTask);
    }

    public void stop() {
        polling = false;
        // This removes only a pending post. A request already sent is dropped later by isCurrent.
        mainHandler.removeCallbacks(pollTask);
    }

    private void poll(final int thisRun) {
        ApiRequest.request(context, "GetDeviceState&macid=" + encode(AppConfig2.getMacId(context)),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        if (!isCurrent(thisRun)) {
                            return;
                        }
                        String hidden;
                        String defence;
                        MarkerDataEntity marker;
                        try {
                            // Only the first data element is read. An empty list throws here and
                            // is handled as a format error, which still schedules the next poll.
                            JSONObject data = new JSONObject(String.valueOf(list.get(0)));
                            hidden = data.optString("hidden", "");
                            defence = data.optString("defence", "");
                            // The marker fields (motionState, ...) are read by their JSON keys. A
                            // null motionState is dropped so the marker keeps its "" default.
                            if (data.isNull("motionState")) {
                                data.remove("motionState");
                            }
                            marker = new Gson().fromJson(data.toString(), MarkerDataEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            return;
                        }
                        textView.showCarState(hidden);
                        textView.showDefenceState(defence);
                        markerView.showOnlineState(marker);
                        // The next poll is scheduled only after the view is updated, so one
                        // request is in flight at a time.
                        scheduleNext();
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        if (!isCurrent(thisRun)) {
                            return;
                        }
                        markerView.showMessage(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                        scheduleNext();
                    }
                });
    }

    private boolean isCurrent(int thisRun) {
        // Both checks are needed. After stop then start, polling is true again but an old run's
        // number no longer matches. After stop alone, the number still matches but polling is
        // false.
        return polling && thisRun == currentRun;
    }

    private void scheduleNext() {
        // Removing first guarantees at most one pending post of pollTask.
        mainHandler.removeCallbacks(pollTask);
        mainHandler.postDelayed(pollTask, INTERVAL);
    }

    private static String encode(String value) {
        try {
            // A null id is encoded as an empty value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
