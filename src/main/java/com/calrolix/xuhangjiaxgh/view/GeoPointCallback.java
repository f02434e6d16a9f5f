package com.calrolix.xuhangjiaxgh.view;

/**
 * Reports a picked place as address parts plus longitude and latitude in degrees.
 */
public interface GeoPointCallback {

    void setDestination(String query);
    String getDistrict();
    void clearRoute();
    String getCity();
    String getStreet();
    double getLongitude();
    double getLatitude();
    String getProvince();
    String getAddress();
}
