/*
 * Public fields that keep the platform's capitalised names, with Mileage also the class's name.
 * Nothing is parsed or converted here.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * Distance a device covered on one day, as the platform reports it. Both values stay text, the
 * way the other platform entities keep them.
 */
public class Mileage implements Serializable {

    /**
     * The device's name.
     */
    public String FullName;

    /**
     * The day, "yyyy-MM-dd".
     */
    public String Date;

    /**
     * Kilometres driven that day.
     */
    public String Mileage;

    @Override
    public String toString() {
        // FullName is left out of this text.
        return "Mileage{Date='" + Date + '\'' + ", Mileage='" + Mileage + '\'' + '}';
    }
}
