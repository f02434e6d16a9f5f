// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection: map positions to screen points
// of the MapView and back, with the BaiduMap's flat projection.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        float[] xy = map.toScreen(position);
        return new Point(Math.round(xy[0]), Math.round(xy[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
