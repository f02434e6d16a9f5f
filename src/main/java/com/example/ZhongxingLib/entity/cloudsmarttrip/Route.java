/*
 * Holds a trip summary: totals for fuel, mileage and drive time, an average, and a list of
 * per-trip rows. Each RouteData row carries eighteen strings, from fuel use and distance to
 * braking counts, temperatures and begin and end times. RouteData is an inner, non-static class,
 * so a row is built with an enclosing Route, as in route.new RouteData(...). All values are stored
 * as given, with no parsing.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {
    public String avgFuel;
    /**
     * Stored as the caller's list reference; toString prints each row through RouteData.toString.
     */
    public List<RouteData> rows;
    public String totalDriveTime;
    public String totalfuel;
    public String totalmil;

    public class RouteData implements Serializable {
        public String brakeTimes;
        public String btime;
        public String distance;
        public String driveTime;
        public String emergencyBrakeTimes;
        public String emergencySpeedupTimes;
        public String etime;
        public String fraction;
        public String fuelHKM;
        public String jsType;
        public String maxTempc;
        public String maxspeed;
        public String random;
        public String speed;
        public String speedupTimes;
        public String strokeTime;
        public String totalSpeedoverSeconds;
        public String totalfuelUsed;

        /**
         * Takes eighteen positional string parameters in an order that differs from the field
         * declarations: totalfuelUsed, distance, fuelHKM, totalSpeedoverSeconds, maxspeed, then
         * the brake and speed-up counts, speed, maxTempc, btime, etime, strokeTime, jsType,
         * driveTime, fraction, random. Swapping two of them still compiles.
         */
        public RouteData(String totalfuelUsed, String distance, String fuelHKM, String totalSpeedoverSeconds, String maxspeed, String brakeTimes, String emergencyBrakeTimes, String speedupTimes, String emergencySpeedupTimes, String speed, String maxTempc, String btime, String etime, String strokeTime, String jsType, String driveTime, String fraction, String random) {
            this.totalfuelUsed = totalfuelUsed;
            this.distance = distance;
            this.fuelHKM = fuelHKM;
            this.totalSpeedoverSeconds = totalSpeedoverSeconds;
            this.maxspeed = maxspeed;
            this.brakeTimes = brakeTimes;
            this.emergencyBrakeTimes = emergencyBrakeTimes;
            this.speedupTimes = speedupTimes;
            this.emergencySpeedupTimes = emergencySpeedupTimes;
            this.speed = speed;
            this.maxTempc = maxTempc;
            this.btime = btime;
            this.etime = etime;
            this.strokeTime = strokeTime;
            this.jsType = jsType;
            this.driveTime = driveTime;
            this.fraction = fraction;
            this.random = random;
        }

        @Override
        public String toString() {
            // Prints fields in constructor parameter order, which makes it easy to check a call
            // against its output.
            return "RouteData [totalfuelUsed=" + this.totalfuelUsed + ", distance=" + this.distance + ", fuelHKM=" + this.fuelHKM + ", totalSpeedoverSeconds=" + this.totalSpeedoverSeconds + ", maxspeed=" + this.maxspeed + ", brakeTimes=" + this.brakeTimes + ", emergencyBrakeTimes=" + this.emergencyBrakeTimes + ", speedupTimes=" + this.speedupTimes + ", emergencySpeedupTimes=" + this.emergencySpeedupTimes + ", speed=" + this.speed + ", maxTempc=" + this.maxTempc + ", btime=" + this.btime + ", etime=" + this.etime + ", strokeTime=" + this.strokeTime + ", jsType=" + this.jsType + ", driveTime=" + this.driveTime + ", fraction=" + this.fraction + ", random=" + this.random + "]";
        }
    }

    /**
     * Takes rows first, then avgFuel, totalfuel, totalmil and totalDriveTime, and keeps the list
     * reference as passed.
     */
    public Route(List<RouteData> rows, String avgFuel, String totalfuel, String totalmil, String totalDriveTime) {
        this.rows = rows;
        this.avgFuel = avgFuel;
        this.totalfuel = totalfuel;
        this.totalmil = totalmil;
        this.totalDriveTime = totalDriveTime;
    }

    @Override
    public String toString() {
        return "Route [rows=" + this.rows + ", avgFuel=" + this.avgFuel + ", totalfuel=" + this.totalfuel + ", totalmil=" + this.totalmil + ", totalDriveTime=" + this.totalDriveTime + "]";
    }
}
