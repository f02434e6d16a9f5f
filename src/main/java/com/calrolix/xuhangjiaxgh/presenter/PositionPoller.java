/*
 * Runs a self-rescheduling loop on a Handler bound to the main looper. start posts tick, tick
 * sends one request, and only the reply schedules the next tick, so the interval is counted from
 * each reply rather than from each send. The running flag is the shared state. stop clears it and
 * removes any pending tick, and a reply that arrives afterwards is dropped without scheduling
 * another poll.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;
import com.google.gson.Gson;

import java.util.List;

/**
 * Live tracking of one car (TrackFragAct, GoogleJSTrackBaseAct): between start and stop, the car's
 * position is asked of the platform (GetCarPosition) at once and then every "locTime" seconds, and
 * each position goes to the listener on the main thread. A refusal of the platform is shown and
 * ends the polling; a failed connection is tried again.
 */
public class PositionPoller {

    public interface Listener {
        void onPosition(MarkerDataEntity position);
    }

    private final Context context;
    private final String macId;
    private final Listener listener;
    /**
     * Bound to the main looper, so every tick, and therefore every request, starts on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            loadPosition();
        }
    };

    public PositionPoller(Context context, String macId, Listener listener) {
        this.context = context;
        this.macId = macId;
        this.listener = listener;
    }

    public void start() {
        running = true;
        // Removing the pending tick first means a second start call does not queue a second tick.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void loadPosition() {
        ApiRequest.request(context, "GetCarPosition&macid=" + macId, new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // A reply to a request sent before stop is ignored, so stop takes effect even
                // while a request is in flight.
                if (!running) {
                    return;
                }
                if (!list.isEmpty()) {
                    // Only the first element is used. An empty reply skips the listener but still
                    // schedules the next poll.
                    listener.onPosition(new Gson().fromJson(list.get(0).toString(), MarkerDataEntity.class));
                }
                next();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                if (!running) {
                    return;
                }
                ToastUtils.show(context, msg);
                // Any other failure reason is retried after the usual interval. RETURNFALSE ends
                // the loop without clearing running, and only a new start call resumes polling.
                if (reason != NetworkReasonEnums.RETURNFALSE) {
                    next();
                }
            }
        });
    }

    private void next() {
        handler.removeCallbacks(tick);
        // locTime is in seconds and is multiplied as a long into milliseconds: 10 gives 10000 ms.
        // It is read again on every tick, so a changed setting applies from the next poll.
        handler.postDelayed(tick, NotificationPermissionHelper.getLocationTime(context) * 1000L);
    }
}
