/*
 * A plain holder that pairs a statistics-screen code with the string resource that labels it in
 * the data-analysis menu.
 */
package com.calrolix.xuhangjiaxgh.entity;

/**
 * One entry of the data-analysis menu. dec picks the statistics screen DataAnalysisAct opens
 * (1 mileage, 2 offline, 3 stop, 4 power cut alarms, 5 removal alarms, 6 geofence alarms), and
 * textRes is the string shown for it.
 */
public class DataAnalysis {

    public int dec;

    public int textRes;

    public DataAnalysis(int dec, int textRes) {
        this.dec = dec;
        this.textRes = textRes;
    }
}
