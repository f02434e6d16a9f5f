/*
 * Alarm notification view that shows or clears one alarm, refreshes, and supplies title and
 * content text.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;

public interface AlarmNotifyCallback {
    void showAlarm(UserNotifyAlarmInfo alarm);
    void clearAlarm();
    void refreshAlarms();
    String getAlarmTitle();
    String getAlarmContent();
}
