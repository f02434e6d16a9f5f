/*
 * start registers this object with the SensorManager and stop unregisters it. Both are
 * synchronized and guarded by started, so a repeated call does nothing. Every accelerometer event
 * goes to onSensorChanged, which keeps the last sampled values and times in fields. The first
 * event after start only records a baseline. Shakes go to the listener's onShakeTrigger, and stop
 * also calls onDisconnected.
 */
package com.ffb.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ffb.sensor.listener.SensorListener;

/**
 * 摇一摇：watches the accelerometer. Every 100 ms or more it computes the shake speed
 * |Δ(x+y+z)| / Δt × 10000 and reports a shake when it exceeds the sensitivity (lower is more
 * sensitive; 2500 high, 3500 medium, 4500 low). After a shake, further shakes are ignored for
 * two seconds.
 */
public class ShakeSensor implements SensorEventListener {

    private static final int SAMPLE_INTERVAL_MS = 100;
    private static final int QUIET_MS = 2000;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private SensorListener listener;
    private int sensitivity = 3500;
    private boolean started;
    private long lastSampleTime;
    private long lastShakeTime;
    private float lastX, lastY, lastZ;

    public ShakeSensor(SensorManager sensorManager, Sensor accelerometer) {
        this.sensorManager = sensorManager;
        this.accelerometer = accelerometer;
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public synchronized void start() {
        if (!started) {
            // Clearing the sample time makes the first event after a restart a new baseline, not a
            // comparison with values left from before stop.
            lastSampleTime = 0;
            // started takes the result of registerListener, so if registration fails a later start
            // tries again and stop does nothing.
            started = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (lastSampleTime == 0) {
            lastSampleTime = now;
            lastX = x;
            lastY = y;
            lastZ = z;
            return;
        }
        long diff = now - lastSampleTime;
        // Events less than 100 ms apart are dropped without moving the baseline, so each
        // comparison spans at least 100 ms.
        if (diff < SAMPLE_INTERVAL_MS) {
            return;
        }
        // E.g. the sum of x, y and z changes by 40 over 100 ms: 40 / 100 × 10000 = 4000, which is
        // above the default 3500. The division is done in float.
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;
        lastSampleTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        // lastShakeTime starts at 0, so the first shake always passes the quiet check, which needs
        // more than 2000 ms since the last one.
        if (speed > sensitivity && now - lastShakeTime > QUIET_MS) {
            lastShakeTime = now;
            if (listener != null) {
                listener.onShakeTrigger();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
