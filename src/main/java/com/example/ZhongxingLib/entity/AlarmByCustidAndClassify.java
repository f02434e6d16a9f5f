/*
 * Holds one alarm row. Only addr has a setter, so it is the one field that can be filled in after
 * the object is built.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * An alarm of one classify among the devices of a customer, as the alarm statistics list shows
 * it. addr may be empty; the list then resolves it from lat/lon.
 */
public class AlarmByCustidAndClassify implements Serializable {

    private String macid;
    private String fullName;
    private String linkName;
    private String linkTel;
    private String ptime;
    private String addr;
    /**
     * Primitive values, so they read 0.0 until set; a real 0.0 cannot be told apart from one never
     * filled.
     */
    private double lat;
    private double lon;

    public String getMacid() {
        return macid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public String getPtime() {
        return ptime;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        // Lists every field, the contact fields included.
        return "AlarmByCustidAndClassify{macid='" + macid + '\'' + ", fullName='" + fullName + '\''
                + ", linkName='" + linkName + '\'' + ", linkTel='" + linkTel + '\'' + ", ptime='" + ptime + '\''
                + ", addr='" + addr + '\'' + ", lat=" + lat + ", lon=" + lon + '}';
    }
}
