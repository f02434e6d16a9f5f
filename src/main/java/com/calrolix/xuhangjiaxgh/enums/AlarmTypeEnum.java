/*
 * Maps the platform's alarm classify codes to a string resource and a fallback English name. Both
 * lookups go through find, a linear search over the five constants, and treat an unmatched code as
 * unknown instead of throwing.
 */
package com.calrolix.xuhangjiaxgh.enums;

import com.calrolix.xuhangjiaxgh.R;

/**
 * <pre>
 *     desc   : 报警类型枚举, alarm classify codes of the platform
 * </pre>
 * The codes are the "classify" values of alarms. 3, 5 and 38 are the ones the data analysis
 * screen counts (AlarmTotalAct); the same codes are the group types in assets/PushTip.xml.
 */
public enum AlarmTypeEnum {
    SOS("1", R.string.str_sos_alarm, "SOS alarm"),
    DEFENCE("3", R.string.str_defence_alarm, "Geofence alarm"),
    OVERSPEED("4", R.string.str_overspeed_alarm, "Overspeed alarm"),
    POWER_FAILURE("5", R.string.str_power_failure, "Power cut alarm"),
    ABSCISSION("38", R.string.str_abscission_alarm, "Removal alarm");

    /**
     * Codes are strings compared with equals, so "05" or " 5" does not match "5".
     */
    private String classify;
    private int resourse;
    private String remarts;

    AlarmTypeEnum(String classify, int resourse, String remarts) {
        this.classify = classify;
        this.resourse = resourse;
        this.remarts = remarts;
    }

    /**
     * The string resource id naming the alarm type, or -1 for an unknown classify code
     * (getString(-1) then throws, and callers fall back to getRemarts).
     */
    public static int getName(String classify) {
        AlarmTypeEnum type = find(classify);
        return type == null ? -1 : type.resourse;
    }

    /**
     * The plain text name of the alarm type; an unknown classify code is returned as it is.
     */
    public static String getRemarts(String classify) {
        AlarmTypeEnum type = find(classify);
        return type == null ? classify : type.remarts;
    }

    /**
     * Returns null for an unknown or null code; equals is called on the constant's code, so a null
     * argument never throws.
     */
    private static AlarmTypeEnum find(String classify) {
        for (AlarmTypeEnum type : AlarmTypeEnum.values()) {
            if (type.classify.equals(classify)) {
                return type;
            }
        }
        return null;
    }
}
