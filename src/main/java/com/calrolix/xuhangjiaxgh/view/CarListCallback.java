package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;

import java.util.List;

/**
 * Lists are raw: showCars gets the car markers, showUserTypeConfigs the user type configs map.
 */
public interface CarListCallback {
    void showCars(List cars);
    void showHomeData(HomeData data);
    void showCarInfo(CarInfo carInfo);
    void showUserTypeConfigs(List configs);
}
