/*
 * Receives a record holding the owner's full name and plate number.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

public interface PlateOwnerCallback {
    void showPlateOwner(GpsUserFullNameAndPlateNumber owner);
}
