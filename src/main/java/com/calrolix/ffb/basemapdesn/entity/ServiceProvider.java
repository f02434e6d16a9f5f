/*
 * Serializable holder of a service point's name, address and coordinates. lat and lng are plain
 * doubles that stay 0 until set, so a point that was never set lies at 0,0.
 */
package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * A service point (shop, garage) shown on the map.
 */
public class ServiceProvider implements Serializable {

    private String name;
    private String address;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
