/*
 * Serializable holder of one user type's display settings. userType, the key of the maps, has a
 * getter only, while name and icon can also be changed through setters.
 */
package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * How cars of one user (icon) type look on the map. Maps of these are keyed by the type, the
 * value cars carry in MarkerDataEntity.iconType; icon is the name of the drawable used for their
 * markers.
 */
public class BMUserTypeConfig implements Serializable {

    private String userType;
    private String name;
    private String icon;

    public String getUserType() {
        return userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
