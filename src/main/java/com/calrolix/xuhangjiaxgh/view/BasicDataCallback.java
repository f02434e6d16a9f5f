package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

/**
 * Form view; the getters read the fields, and the data comes back once loaded and once saved.
 */
public interface BasicDataCallback {
    String getName();
    String getCarNumber();
    String getInsuranceTime();
    String getEngineNumber();
    String getMaintenanceTime();
    String getFrameNumber();
    void onBasicDataSaved(BasicData data);
    void onBasicDataLoaded(BasicData data);
}
