// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: an icon at a map position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    float rotate;
    float anchorX = 0.5f;
    float anchorY = 1.0f;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    /** Rotation of the icon in degrees, clockwise. */
    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }
}
