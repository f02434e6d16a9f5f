package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

/**
 * Form view; the getters read the fields and the two methods show or store data.
 */
public interface BasicDataCallback {
    String getName();
    String getCode();
    String getCity();
    String getAddress();
    String getPhone();
    String getEmail();
    void showBasicData(BasicData data);
    void saveBasicData(BasicData data);
}
