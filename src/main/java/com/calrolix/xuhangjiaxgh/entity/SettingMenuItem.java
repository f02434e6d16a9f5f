/*
 * A plain holder for one settings row: an id for click routing plus the icon and text resources
 * the row shows.
 */
package com.calrolix.xuhangjiaxgh.entity;

/**
 * One row of a settings menu. The screens route clicks by id; iconRes and textRes are what the
 * row shows.
 */
public class SettingMenuItem {

    public int id;
    public int iconRes;
    public int textRes;

    public SettingMenuItem(int id, int iconRes, int textRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
}
