// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: an opaque camera change,
// built by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final LatLng target;      // null: keep the centre
    final float zoom;         // NaN: keep the zoom
    final LatLngBounds bounds; // non-null: fit these bounds into the view

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
