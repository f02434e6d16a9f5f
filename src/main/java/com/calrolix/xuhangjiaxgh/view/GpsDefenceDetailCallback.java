/*
 * Receives one defence record for a detail display.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

public interface GpsDefenceDetailCallback {
    void onDefenceDetail(GpsUserDefence defence);
}
