/*
 * Reads the installed app's versionName; any failure or missing value gives "", never null.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * versionName of the installed app, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package; versionName can be null when the manifest sets
            // none, hence the check.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
