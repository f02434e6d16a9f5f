package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.util.HashMap;
import java.util.List;

/**
 * Alarm centre callback: alarm counts, grouped alarms, and the end of a delete or of a clear.
 */
public interface AlarmCallback {

    void onAlarmDeleted();

    <T> void onResult(T result);

    /**
     * Alarms arrive grouped by a string key, each key mapping to its own list.
     */
    void showAlarms(HashMap<String, List<Alarm>> alarms);
    void onAlarmsCleared();
}
