/*
 * Lazily creates one shared SensorHelper that holds a context, and from it lazily builds one
 * ShakeSensor bound to the default accelerometer. Both getters are synchronized, so first calls
 * made at the same time cannot create two objects. getShakeSensor ignores its context argument and
 * uses the stored one.
 */
package com.ffb.sensor.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ffb.sensor.ShakeSensor;

/**
 * Hands out the app's one ShakeSensor, so that every screen starting or stopping it acts on the
 * same sensor.
 */
public class SensorHelper {

    private static SensorHelper instance;
    private final Context context;
    private ShakeSensor shakeSensor;

    private SensorHelper(Context context) {
        // The application context is kept so the singleton does not hold an activity; the given
        // context is used when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SensorHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls get the same object.
            instance = new SensorHelper(context);
        }
        return instance;
    }

    /**
     * Null when the device has no accelerometer.
     */
    public synchronized ShakeSensor getShakeSensor(Context context) {
        if (shakeSensor == null) {
            SensorManager manager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Nothing is cached in this case, so every call asks the system again and returns
            // null.
            if (accelerometer == null) {
                return null;
            }
            shakeSensor = new ShakeSensor(manager, accelerometer);
        }
        return shakeSensor;
    }
}
