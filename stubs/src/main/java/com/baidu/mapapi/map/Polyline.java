// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline: a line through map positions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points;
    int width;
    int color;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** At least two points. */
    public void setPoints(List<LatLng> points) {
        this.points = new java.util.ArrayList<>(points);
        changed();
    }
}
