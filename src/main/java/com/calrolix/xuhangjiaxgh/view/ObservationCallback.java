/*
 * Receives an observation record and, in a separate call, a map marker entity to show.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

public interface ObservationCallback {
    void showObservation(ObsInfo obs);
    void showMarker(MarkerDataEntity marker);
}
