// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one position fix. The
// stand-in LocationClient fills it from Android's LocationManager, so the coordinates are the
// ones Android reports (no conversion to Baidu's coordinate system).
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
