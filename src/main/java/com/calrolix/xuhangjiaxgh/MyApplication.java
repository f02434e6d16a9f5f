/*
 * Keeps a static reference to the running application, creates a main-looper handler for defence
 * results, and routes shake events to one registered alarm listener. The armed flag gates shakes:
 * onShakeTrigger clears it before sending SAFEON, and the handler sets it again when any
 * DEFENCE_RESULT arrives, success or failure, so at most one arm command from shaking is waiting
 * for an answer. Activity bookkeeping is delegated to AppActivityStack; initSensorService must be
 * called to get and start the shake sensor, and until then no shake is seen.
 */
package com.calrolix.xuhangjiaxgh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrolix.ffb.baseacitylib.AppActivityStack;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.config.AppPreferences;
import com.calrolix.xuhangjiaxgh.view.act.LoginAct;
import com.example.ZhongxingLib.api.command.CommandSender;
import com.ffb.sensor.ShakeSensor;
import com.ffb.sensor.helper.SensorHelper;
import com.ffb.sensor.listener.SensorListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The application: the list of open screens (AppActivityStack), image loader set-up, and the
 * shake-to-arm service. With shake enabled in the settings, a shake of the phone arms the
 * current device (SAFEON) once; the next shake counts again after the device answered (or after
 * setArmed(true)). Defence commands answer through a Message to the handler given to setDefence
 * (what DEFENCE_RESULT, arg1 1 = sent / 0 = failed, arg2 the new state, obj the failure text);
 * the app's own handler passes the new state on to the alarm listener.
 */
public class MyApplication extends Application {

    /**
     * The what code callers check when they pass their own handler to setDefence.
     */
    public static final int DEFENCE_RESULT = 1001;
    /** Device command password sent with defence commands. */
    private static final String COMMAND_PASSWORD = "123456";

    /**
     * Assigned in onCreate; getInstance returns null before the application has been created.
     */
    private static MyApplication instance;

    public Handler handler;
    private SensorListener alarmListener;
    private ShakeSensor shakeSensor;
    /**
     * Starts true so the first shake after start-up can arm the device.
     */
    private boolean armed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper so the toast and listener calls run on the UI thread, whichever
        // thread the network callback posts from.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != DEFENCE_RESULT) {
                    // Returning false lets the Handler's own handleMessage see messages with other
                    // what codes.
                    return false;
                }
                // Set again on failure too, so a failed command does not leave later shakes
                // ignored.
                armed = true;
                if (msg.arg1 == 1) {
                    if (alarmListener != null) {
                        // arg2 is 1 after SAFEON and 0 after any other command, as set in
                        // setDefence.
                        alarmListener.onStateChanged(msg.arg2);
                    }
                } else if (msg.obj != null) {
                    ToastUtils.show(MyApplication.this, msg.obj.toString());
                }
                return true;
            }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Error code "16" (authorization expired) opens the login screen.
        ErrorMessages.setLoginActivity(LoginAct.class);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        AppActivityStack.getInstance().addActivity(activity);
    }

    /**
     * Drops the activity from the list and finishes it unless it is finishing already.
     */
    public void removeActivity(Activity activity) {
        AppActivityStack.getInstance().removeActivity(activity);
    }

    public void finishAllActivities() {
        AppActivityStack.getInstance().finishAllExcept(null);
    }

    /**
     * Whether a screen of the given class is open (listed and not finishing) in this app.
     */
    public static boolean isTopActivity(Context context, String className) {
        return AppActivityStack.getInstance().contains(className);
    }

    public void setAlarmListener(SensorListener listener) {
        this.alarmListener = listener;
    }

    /**
     * true: the next shake may arm the device again.
     */
    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    /**
     * Starts the shake service when shake is enabled in the settings, with the stored
     * sensitivity; stops it otherwise. restart stops a running service first, so a new
     * sensitivity takes effect.
     */
    public void initSensorService(boolean restart) {
        // The sensor is fetched and given the listener once; when the helper returns null the
        // method returns, and a later call tries again.
        if (shakeSensor == null) {
            shakeSensor = SensorHelper.getInstance(this).getShakeSensor(this);
            if (shakeSensor == null) {
                return;
            }
            shakeSensor.setListener(shakeListener);
        }
        if (!AppPreferences.isShakeEnabled(this)) {
            // Turning shake off in the settings stops a sensor that is already running.
            shakeSensor.stop();
            return;
        }
        if (restart) {
            shakeSensor.stop();
        }
        // The sensitivity is read from the settings on every call, but without restart a running
        // sensor is only started again.
        shakeSensor.setSensitivity(AppPreferences.getShakeSensitivity(this));
        shakeSensor.start();
    }

    private final SensorListener shakeListener = new SensorListener() {
        @Override
        public void onShakeTrigger() {
            String deviceId = AppConfig2.getMacId(MyApplication.this);
            // An empty device id means no device is chosen yet; the shake is ignored and armed
            // stays true.
            if (!armed || TextUtils.isEmpty(deviceId)) {
                return;
            }
            // Cleared before sending, so shakes during the network wait are dropped until the
            // handler sets it again.
            armed = false;
            if (alarmListener != null) {
                alarmListener.onShakeTrigger();
            }
            // Passing the app's own handler is what resets armed and forwards the new state to the
            // alarm listener.
            setDefence(deviceId, "SAFEON", handler);
        }

        @Override
        public void onStateChanged(int state) {
            if (alarmListener != null) {
                alarmListener.onStateChanged(state);
            }
        }

        @Override
        public void onDisconnected() {
            if (alarmListener != null) {
                alarmListener.onDisconnected();
            }
        }
    };

    /**
     * Sends "SAFEON" (arm) or "SAFEOFF" (disarm) to the device; the answer goes to resultHandler
     * as described on the class.
     */
    public void setDefence(String deviceId, final String cmd, final Handler resultHandler) {
        CommandSender.sendCommand(this, deviceId, cmd, "", COMMAND_PASSWORD, new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                if (resultHandler != null) {
                    // arg1 1 marks success; arg2 becomes 1 only for "SAFEON", so "SAFEOFF" or any
                    // other command reports 0.
                    resultHandler.obtainMessage(DEFENCE_RESULT, 1, "SAFEON".equals(cmd) ? 1 : 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                if (resultHandler != null) {
                    // The failure text travels as obj; with a null text the app's handler shows no
                    // toast.
                    resultHandler.obtainMessage(DEFENCE_RESULT, 0, 0, msg).sendToTarget();
                }
            }
        });
    }
}
