/*
 * A read-only record of three text fields with getters only; toString lists all three.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * An alarm in the alarms-by-type list: its classify code, the device's name and the alarm time.
 */
public class AlarmBySortId implements Serializable {

    /**
     * Kept as the platform's text code, not mapped to a type here.
     */
    private String classify;
    private String fullname;
    private String ptime;

    public String getClassify() {
        return classify;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPtime() {
        return ptime;
    }

    @Override
    public String toString() {
        return "AlarmBySortId{classify='" + classify + '\'' + ", fullname='" + fullname + '\'' + ", ptime='" + ptime + '\'' + '}';
    }
}
