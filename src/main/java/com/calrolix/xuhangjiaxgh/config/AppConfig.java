/*
 * Process-wide static configuration read directly by other classes: the server and login-type
 * fields change per login, while the feature switches supportRecharge, wxAppId and
 * extendedAlarmSettings are left untouched by reset().
 */
package com.calrolix.xuhangjiaxgh.config;

/**
 * 当前服务器与登录方式。The server fields are filled when a server is chosen on the login screen
 * (or a saved account is picked); reset() puts every field back to its default.
 */
public class AppConfig {

    /**
     * Shared by the field initialiser and reset(), so both restore the same login type.
     */
    private static final String LOGIN_TYPE_DEFAULT = "ENTERPRISE";

    /** Name of the chosen server, as shown on the login screen. */
    public static String serviceName = "";
    /** Prefix the chosen server gives its accounts. */
    public static String serverPrefix = "";
    /** Base address of the chosen server; NetClient puts request paths after it. */
    public static String serviceUrl = "";
    /** "ENTERPRISE" (account login) or "USER" (device/IMEI login). */
    public static String loginType = LOGIN_TYPE_DEFAULT;

    /** Expired service offers the recharge screen instead of only an "expired" notice. */
    public static boolean supportRecharge = true;
    /** WeChat open-platform app id used for WeChat Pay; empty until configured. */
    public static String wxAppId = "";
    /** The alarm-notification settings open the full AlarmSettingAct instead of PushTipSettingsAct. */
    public static boolean extendedAlarmSettings = true;

    /**
     * Nothing here is persisted, so after a process restart these fields also start from the same
     * defaults.
     */
    public static void reset() {
        serviceName = "";
        serverPrefix = "";
        serviceUrl = "";
        loginType = LOGIN_TYPE_DEFAULT;
    }
}
