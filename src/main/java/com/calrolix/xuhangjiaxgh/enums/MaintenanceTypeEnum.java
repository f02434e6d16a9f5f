/*
 * Lists vehicle condition and maintenance readings, each with an icon, a label resource, an index
 * (dec) from 0 to 11, an enabled flag and a display value that starts as "--". The value can be
 * changed through setValue and is read back by index with getVal. Because the constants are
 * shared, a value set by one caller is seen by all others.
 */
package com.calrolix.xuhangjiaxgh.enums;

import com.calrolix.xuhangjiaxgh.R;

/**
 * <pre>
 *     desc   : 车辆信息, 在线保养数据枚举
 * </pre>
 */

public enum MaintenanceTypeEnum {
    /**
     * Arguments are icon, label, index, enabled flag, starting value and Chinese label, in that
     * order; indexes are unique, so getVal finds at most one match.
     */
    STATETIME(R.drawable.icon_info1, R.string.car_data_time, 0, 1, "--", "车况获取时间:"),
    OBSTIME(R.drawable.icon_info1, R.string.car_obs_time, 1, 1, "--", "故障时间:"),
    FRACTION(R.drawable.icon_info1, R.string.car_fraction, 2, 1, "--", "健康分数:"),
    P13(R.drawable.cs_sjhy, R.string.car_cost_oil_num, 3, 1, "--", "瞬间耗油:"),
    P47(R.drawable.cs_sjhy, R.string.ck_youhao, 4, 1, "--", "剩余油量"),
    P12(R.drawable.cs_qgdhtqj, R.string.car_agel, 5, 1, "--", "气缸点火提前角:"),
    P2(R.drawable.cs_fdjzs, R.string.is_zhuansu, 6, 1, "--", "发动机转速:"),
    P3(R.drawable.cs_lqywd, R.string.car_tem, 7, 1, "--", "冷却液温度:"),
    P18(R.drawable.cs_xdcdy, R.string.car_dianYa, 8, 1, "--", "蓄电池电压:"),
    P11(R.drawable.cs_qjmjdz, R.string.car_jie_qi_location, 9, 1, "--", "节气门绝对位置:"),
    P9(R.drawable.icon_info1, R.string.car_km, 10, 1, "--", "里程"),
    /**
     * P1 has -1 for icon and label and is the only entry with isEnable 0.
     */
    P1(-1, -1, 11, 0, "--", "速度");
    private int iconRes;
    private int resourse;
    private int dec;
    private int isEnable;
    private String value;
    private String remarts;

    MaintenanceTypeEnum(int iconRes, int resourse, int dec, int isEnable, String value, String remarts) {
        this.iconRes = iconRes;
        this.resourse = resourse;
        this.dec = dec;
        this.isEnable = isEnable;
        this.value = value;
        this.remarts = remarts;
    }

    /**
     * Returns the current value of the entry with index n, or "0" when no index matches. For
     * example, getVal(12) gives "0", while getVal(11) gives "--" until setValue changes it.
     */
    public static String getVal(int n) {
        for (MaintenanceTypeEnum type : MaintenanceTypeEnum.values()) {
            if (type.getDec() == n) {
                return type.value;
            }
        }
        return "0";
    }

    public int getDec() {
        return dec;
    }

    public void setDec(int dec) {
        this.dec = dec;
    }

    public int getIc() {
        return iconRes;
    }

    public void setIc(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getResourse() {
        return resourse;
    }

    public void setResourse(int resourse) {
        this.resourse = resourse;
    }

    public String getValue() {
        return value;
    }

    /**
     * Writes to the shared constant, so every later getVal and getValue sees the new text.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getRemarts() {
        return remarts;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }
}
