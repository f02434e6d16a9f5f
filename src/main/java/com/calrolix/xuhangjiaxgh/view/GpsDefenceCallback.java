/*
 * Defence view that sets its enabled state and receives the loaded defence record.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

public interface GpsDefenceCallback {
    void setDefenceEnabled(boolean enabled);
    void onDefenceLoaded(GpsUserDefence info);
}
