/*
 * Keeps the shake-to-arm settings and the one-time shake warning flag in a private
 * SharedPreferences file, read and written through static methods that each open the file from the
 * given Context. The logged-in flag lives only in the single instance handed out by getInstance,
 * so it is lost when the process ends.
 */
package com.calrolix.xuhangjiaxgh.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项：shake-to-arm switch and sensitivity, and the first-shake warning flag, in the
 * "appPreferences" preferences file; plus the in-memory logged-in flag.
 */
public class AppPreferences {

    private static final String PREFS = "appPreferences";
    /** Medium sensitivity: the shake speed a movement must exceed. */
    public static final int DEFAULT_SHAKE_SENSITIVITY = 3500;

    private static AppPreferences instance;
    private boolean loggedIn;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Both keys go in one edit, and commit writes them synchronously before returning, so a read
     * straight afterwards sees the new values.
     */
    public static void setShake(Context context, boolean enabled, int sensitivity) {
        prefs(context).edit().putBoolean("shakeEnabled", enabled).putInt("shakeSensitivity", sensitivity).commit();
    }

    public static boolean isShakeEnabled(Context context) {
        return prefs(context).getBoolean("shakeEnabled", false);
    }

    public static int getShakeSensitivity(Context context) {
        // Until setShake has run, the sensitivity is the medium default of 3500.
        return prefs(context).getInt("shakeSensitivity", DEFAULT_SHAKE_SENSITIVITY);
    }

    /**
     * True until the shake warning has been shown once.
     */
    public static boolean isFirstShake(Context context) {
        return prefs(context).getBoolean("firstShake", true);
    }

    public static void setFirstShake(Context context, boolean first) {
        prefs(context).edit().putBoolean("firstShake", first).commit();
    }
}
