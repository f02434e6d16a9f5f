/*
 * Receives a list of mileage records together with a ranks string.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.Mileage;

import java.util.List;

public interface MileageCallback {
    void showMileage(List<Mileage> mileages, String ranks);
}
