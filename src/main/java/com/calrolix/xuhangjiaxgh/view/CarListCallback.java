package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;

import java.util.List;

/**
 * Car lists are raw: showCars replaces the shown list, appendCars adds to it.
 */
public interface CarListCallback {
    void showCars(List cars);
    void showHomeData(HomeData data);
    void showCarInfo(CarInfo carInfo);
    void appendCars(List cars);
}
