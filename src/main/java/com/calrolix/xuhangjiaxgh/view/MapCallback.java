package com.calrolix.xuhangjiaxgh.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

import java.util.List;
import java.util.TreeMap;

public interface MapCallback {
    /**
     * Varargs of raw TreeMaps, so callers may pass any number of marker maps, including none.
     */
    void showStopMarkers(TreeMap... markerMaps);
    void clearMarkers();
    void showMarkers(List<MarkerDataEntity> markers);
}
