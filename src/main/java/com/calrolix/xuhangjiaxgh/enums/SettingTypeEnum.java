/*
 * Lists the settings entries, each with an icon, a label resource, an index (dec) from 1 to 8, an
 * enabled flag and a Chinese description. The values are fixed where the constants are declared,
 * but setters change those shared constants for every caller.
 */
package com.calrolix.xuhangjiaxgh.enums;

import com.calrolix.xuhangjiaxgh.R;

/**
 * <pre>
 *     desc   : 设置枚举
 * </pre>
 */

public enum SettingTypeEnum {
    /**
     * Arguments are icon, label, index, enabled flag and description; TUISONGTISHISHEZHI, YAOYIYAO
     * and TUICHUDENGLU start with isEnable 0, and the rest with 1.
     */
    JIBENXINXI(R.drawable.btn_sel_user, R.string.main_jibenxinxi, 1, 1, "基本信息"), XIUGAIMIMA(R.drawable.setting2, R.string.main_xiugaimima, 2, 1, "修改密码"), TUISONGTISHISHEZHI(R.drawable.setting3, R.string.str_push_tip_settings, 3, 0, "报警通知"), YAOYIYAO(R.drawable.on, R.string.str_yaoyiyao, 4, 0, "摇一摇"), YIJIANFENXIANG(R.drawable.setting4, R.string.main_yijianfenx, 5, 1, "一键分享"), WOYAOCHONGZHI(R.drawable.setting5, R.string.str_recharge_title, 6, 1, "服务费续期"), GUANYUWOMEN(R.drawable.about, R.string.about, 7, 1, "关于我们"), TUICHUDENGLU(R.drawable.setting7, R.string.main_tuichudenglu, 8, 0, "退出登录");
    private int iconRes;
    private int resourse;
    private int dec;
    private int isEnable;
    private String remarts;

    SettingTypeEnum(int iconRes, int resourse, int dec, int isEnable, String remarts) {
        this.iconRes = iconRes;
        this.resourse = resourse;
        this.dec = dec;
        this.isEnable = isEnable;
        this.remarts = remarts;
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

    public int getIsEnable() {
        return isEnable;
    }

    /**
     * Changes the flag on the constant itself, so all later reads see the new value.
     */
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
