/*
 * A plain holder for one alarm-center group, filled by PushTipBuilder from a PushTip.xml element.
 * type, name and icon come straight from the element's attributes, and callers set deviceId.
 */
package com.calrolix.xuhangjiaxgh.entity;

/**
 * One group of the alarm center, read from a group element of assets/PushTip.xml.
 */
public class AlarmGroup {

    /**
     * The alarm classify code of the group, e.g. "5". Alarms, tip counts, load-more and clear are
     * all keyed by it.
     */
    public String type;

    /**
     * Name of a string resource holding the group's label; shown as it is when no such string
     * exists.
     */
    public String name;

    /**
     * Name of a drawable resource for the group's icon.
     */
    public String icon;

    /**
     * The device whose alarms the group lists. Null (as PushTipBuilder leaves it) means the
     * current device.
     */
    public String deviceId;

    @Override
    public String toString() {
        // Every field is quoted, so a null field shows as 'null' in the text.
        return "AlarmGroup{type='" + type + '\'' + ", name='" + name + '\'' + ", icon='" + icon + '\''
                + ", deviceId='" + deviceId + '\'' + '}';
    }
}
