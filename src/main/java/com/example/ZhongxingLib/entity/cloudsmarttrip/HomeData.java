/*
 * Holds eight summary values as strings, from a score and fuel figures to several expiry and
 * service times; they are set once through the constructor and printed by toString.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class HomeData implements Serializable {

    /**
     * The constructor replaces these empty-string initializers with its arguments, so a null
     * passed in stays null.
     */
    public String fraction="";
    public String avgFuel="";
    public String oilPrice="";
    public String hundredKilometersPrice="";
    public String annualExpiredTime="";
    public String insuranceExpiredTime="";
    public String expirationTime="";
    public String serviceTime="";
    
    /**
     * All eight parameters are strings taken by position; the order fraction, avgFuel, oilPrice,
     * hundredKilometersPrice, then the four times, must match the call site, because a swap still
     * compiles.
     */
    public HomeData(String fraction, String avgFuel, String oilPrice, String hundredKilometersPrice, String annualExpiredTime, String insuranceExpiredTime, String expirationTime, String serviceTime) {
        this.fraction = fraction;
        this.avgFuel = avgFuel;
        this.oilPrice = oilPrice;
        this.hundredKilometersPrice = hundredKilometersPrice;
        this.annualExpiredTime = annualExpiredTime;
        this.insuranceExpiredTime = insuranceExpiredTime;
        this.expirationTime = expirationTime;
        this.serviceTime = serviceTime;
    }

    @Override
    public String toString() {
        return "HomeData{" +
                "fraction='" + fraction + '\'' +
                ", avgFuel='" + avgFuel + '\'' +
                ", oilPrice='" + oilPrice + '\'' +
                ", hundredKilometersPrice='" + hundredKilometersPrice + '\'' +
                ", annualExpiredTime='" + annualExpiredTime + '\'' +
                ", insuranceExpiredTime='" + insuranceExpiredTime + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                ", serviceTime='" + serviceTime + '\'' +
                '}';
    }

}
