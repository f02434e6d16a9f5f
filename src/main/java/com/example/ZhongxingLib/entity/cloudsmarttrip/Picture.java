/*
 * Describes one stored picture, with ids, name, add time and coordinates as public fields, and
 * prints all of them.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class Picture implements Serializable {

    public String Id;
    public String Macid;
    public String PicName;
    public String Addtime;
    public double Lat;
    public double Lon;
    /**
     * Time is a long while Addtime is text; nothing here keeps the two in step.
     */
    public long Time;

    @Override
    public String toString() {
        return "Picture{" +
                "Id='" + Id + '\'' +
                ", Macid='" + Macid + '\'' +
                ", PicName='" + PicName + '\'' +
                ", Addtime='" + Addtime + '\'' +
                ", Lat=" + Lat +
                ", Lon=" + Lon +
                ", Time=" + Time +
                '}';
    }
}
