/*
 * Copies a car record into a map-marker record and back by serialising one to JSON with Gson and
 * reading that JSON as the other type.
 */
package com.calrolix.xuhangjiaxgh.entity;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

/**
 * Converts between the stored car (CarInfo) and what a map marker shows (MarkerDataEntity). Both
 * carry the same JSON keys, so the conversion goes through the JSON form and keeps every field.
 * A null argument gives null.
 */
public class MarkerEntityConverter {

    /**
     * One Gson instance serves both directions; Gson is thread-safe once built, so the shared
     * static field needs no locking.
     */
    private static final Gson GSON = new Gson();

    public static MarkerDataEntity convert(CarInfo carInfo) {
        if (carInfo == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJson(carInfo), MarkerDataEntity.class);
    }

    public static CarInfo convert(MarkerDataEntity entity) {
        if (entity == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJson(entity), CarInfo.class);
    }
}
