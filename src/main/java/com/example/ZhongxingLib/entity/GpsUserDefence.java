/*
 * Plain serializable bean that holds one set of values keyed by macid: a centre given as
 * DefenceLat and DefenceLon, a DefenceRad, a DefenceStatus and a SpeedLimit, plus the strings
 * language, mapType, Id and RegionName. Callers fill it through the setters and read it through
 * the getters, and no method checks or converts any value.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * device defence information
 */
public class GpsUserDefence implements Serializable {

    /**
     * No field has an initializer, so strings read as null and numbers as 0 until their setters
     * run.
     */
    private String macid;
    private double DefenceLat;
    private double DefenceLon;
    private double DefenceRad;
    /**
     * DefenceStatus is the only int; the other numeric fields are doubles, so only it cannot hold
     * a fraction.
     */
    private int DefenceStatus;
    private double SpeedLimit;
    private String language;
    private String mapType;
    private String Id;
    private String RegionName;

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public double getDefenceLat() {
        return DefenceLat;
    }

    public void setDefenceLat(double DefenceLat) {
        this.DefenceLat = DefenceLat;
    }

    public double getDefenceLon() {
        return DefenceLon;
    }

    public void setDefenceLon(double DefenceLon) {
        this.DefenceLon = DefenceLon;
    }

    public double getDefenceRad() {
        return DefenceRad;
    }

    public void setDefenceRad(double DefenceRad) {
        this.DefenceRad = DefenceRad;
    }

    public int getDefenceStatus() {
        return DefenceStatus;
    }

    public void setDefenceStatus(int DefenceStatus) {
        this.DefenceStatus = DefenceStatus;
    }

    public double getSpeedLimit() {
        return SpeedLimit;
    }

    public void setSpeedLimit(double SpeedLimit) {
        this.SpeedLimit = SpeedLimit;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String RegionName) {
        this.RegionName = RegionName;
    }

    @Override
    public String toString() {
        // Prints all ten fields as stored, with unset strings shown as 'null' inside the quotes.
        return "GpsUserDefence{" +
                "macid='" + macid + '\'' +
                ", DefenceLat=" + DefenceLat +
                ", DefenceLon=" + DefenceLon +
                ", DefenceRad=" + DefenceRad +
                ", DefenceStatus=" + DefenceStatus +
                ", SpeedLimit=" + SpeedLimit +
                ", language='" + language + '\'' +
                ", mapType='" + mapType + '\'' +
                ", Id='" + Id + '\'' +
                ", RegionName='" + RegionName + '\'' +
                '}';
    }
}
