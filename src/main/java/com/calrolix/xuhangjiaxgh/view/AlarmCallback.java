package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.util.HashMap;
import java.util.List;

/**
 * Lifecycle callback: onStart, then results or grouped alarms, then onFinish.
 */
public interface AlarmCallback {

    void onStart();

    <T> void onResult(T result);

    /**
     * Alarms arrive grouped by a string key, each key mapping to its own list.
     */
    void showAlarms(HashMap<String, List<Alarm>> alarms);
    void onFinish();
}
