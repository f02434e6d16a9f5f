// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: here only a reference to
// a drawable resource that the MapView draws.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
