/*
 * Holds one alarm record as public, mutable fields with no validation or derived values; toString
 * prints every field and quotes the text fields.
 */
package com.example.ZhongxingLib.entity.cloudcarnanny;

import java.io.Serializable;

public class Alarm implements Serializable {

    public String id;
    public String ptime;
    public String fullName;
    /**
     * The coordinates are primitive doubles, so an instance that was never filled reads 0.0 here
     * while its text fields read null.
     */
    public double lat;
    public double lon;
    public String speed;
    public String classify;
    public String Notea;

    @Override
    public String toString() {
        return "Alarm{" +
                "id='" + id + '\'' +
                ", ptime='" + ptime + '\'' +
                ", fullName='" + fullName + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", speed='" + speed + '\'' +
                ", classify='" + classify + '\'' +
                ", Notea='" + Notea + '\'' +
                '}';
    }

}
