// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: the camera (centre and zoom
// level) of a stand-in map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /**
     * Only the centre and zoom are kept. The SDK's MapStatus also carries rotate and overlook.
     */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
