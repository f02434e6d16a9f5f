package com.calrolix.ffb.basemapdesn.entity;

import com.example.ZhongxingLib.entity.CarInfo;

/**
 * What a map marker shows: one car (or point of a track, or the user's own position). It is a
 * CarInfo with CarInfo's JSON keys, so the two convert into each other through their JSON form (see
 * MarkerEntityConverter) and track points from the server use the same keys. Markers keep it in
 * their extra Bundle under "markerDataEntity".
 */
public class MarkerDataEntity extends CarInfo {
}
