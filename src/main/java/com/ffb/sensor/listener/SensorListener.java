/*
 * Callbacks a shake source sends to its client; ShakeSensor calls onShakeTrigger and
 * onDisconnected.
 */
package com.ffb.sensor.listener;

/**
 * Events of the shake service: a shake was detected, the defence state of the current device
 * changed (1 armed, 0 disarmed), and the service stopped listening.
 */
public interface SensorListener {
    void onShakeTrigger();

    void onStateChanged(int state);

    void onDisconnected();
}
