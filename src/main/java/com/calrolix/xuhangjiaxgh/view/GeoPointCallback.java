package com.calrolix.xuhangjiaxgh.view;

/**
 * Franchisee form: shop type, phone, location, photo, name, and longitude and latitude in degrees.
 */
public interface GeoPointCallback {

    void showShopType(String label);
    String getPhotoPath();
    void onSubmitted();
    String getPhone();
    String getShopName();
    double getLongitude();
    double getLatitude();
    String getShopLocation();
    String getShopTypeCode();
}
