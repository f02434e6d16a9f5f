/*
 * Holds two kinds of state: static helpers that read and write strings in a private
 * SharedPreferences file, which outlive the process, and a lazily created singleton plus the
 * static bannerUrls list, which last only as long as the process. Most getters return a fixed
 * default when their key is missing, so they never return null. The current device id ties the
 * helpers together: saveSimId writes it, getMacId reads it for requests and commands, and
 * onPushOpened and openBySimId switch devices by rewriting it.
 */
package com.calrolix.xuhangjiaxgh.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.view.act.MainMenuAct;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.LastAppVersionStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户与当前设备的配置：values kept in the "appConfig" preferences file (current device, region,
 * device options, oil price, alarm-push config) plus a little in-memory state of the running
 * session (banner addresses, the day shown in trip management, the login state).
 */
public class AppConfig2 {

    private static final String PREFS = "appConfig";

    /** Banner image addresses of the main menu. */
    public static List<String> bannerUrls = new ArrayList<>();

    private static AppConfig2 instance;

    /** Day shown in trip management, "yyyy-MM-dd". */
    public String currentDate;
    private boolean loggedIn;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    public void setLoginState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Called by the login screen before a login: forgets the in-memory state of the previous
     * session.
     */
    public static void init(Context context) {
        // Only in-memory state is reset; the preferences file, including the current device id, is
        // kept.
        AppConfig2 config = getInstance();
        config.currentDate = null;
        config.loggedIn = false;
        bannerUrls.clear();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // commit writes synchronously and returns only after the value is saved, so a read right
        // after any save sees the new value.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Stores the id (sim_id) of the device now in use; the device id requests and commands use.
     */
    public static void saveSimId(Context context, String simId) {
        put(context, "simId", simId);
    }

    public static String getMacId(Context context) {
        // Reads the key saveSimId writes; "" when no device has been chosen, which the shake
        // handler in MyApplication treats as nothing to arm.
        return prefs(context).getString("simId", "");
    }

    /**
     * Region of the account, "CN" by default: "CN" uses the Baidu map screens, any other code the
     * Google map ones.
     */
    public static String getCountryCode(Context context) {
        return prefs(context).getString("countryCode", "CN");
    }

    public static void saveCountryCode(Context context, String countryCode) {
        put(context, "countryCode", countryCode);
    }

    /**
     * Device mode; "1" marks devices without the cut-oil/power relay. Default "0".
     */
    public static String getDeviceMode(Context context) {
        return prefs(context).getString("deviceMode", "0");
    }

    /**
     * OBD type of the current device as integer text, "0" (no OBD) by default.
     */
    public static String getObdType(Context context) {
        return prefs(context).getString("obdType", "0");
    }

    public static void saveObdType(Context context, String obdType) {
        put(context, "obdType", obdType);
    }

    /**
     * Oil price per litre as number text, "0" until one is saved.
     */
    public static String getOilPrice(Context context) {
        String price = prefs(context).getString("oilPrice", "0");
        // Also covers an empty string stored through saveOilPrice, so callers that parse the price
        // always get a number text.
        return TextUtils.isEmpty(price) ? "0" : price;
    }

    public static void saveOilPrice(Context context, String oilPrice) {
        put(context, "oilPrice", oilPrice);
    }

    /**
     * Alarm-push settings of the user as saved from the server, "" when none.
     */
    public static String getUserConfig(Context context) {
        return prefs(context).getString("userConfig", "");
    }

    public static void saveUserConfig(Context context, String userConfig) {
        put(context, "userConfig", userConfig);
    }

    /**
     * Id of the logged-in user, "" when nobody is logged in.
     */
    public static String getUserId(Context context) {
        User user = LoginSession.getLastLoginInfo(context);
        // A missing session or a user without an id both give "".
        return user == null || user.getUserId() == null ? "" : user.getUserId();
    }

    /**
     * A push notification for device macId was opened: that device becomes the current one.
     */
    public static void onPushOpened(Context context, String macId) {
        // An empty id is ignored so that a push without one does not erase the current device.
        if (!TextUtils.isEmpty(macId)) {
            saveSimId(context, macId);
        }
    }

    /**
     * Makes the device with this sim id the current one and opens its main menu.
     */
    public static void openBySimId(Context context, String simId) {
        if (TextUtils.isEmpty(simId)) {
            return;
        }
        saveSimId(context, simId);
        Intent intent = new Intent(context, MainMenuAct.class);
        // With CLEAR_TOP, an open MainMenuAct in the task is brought forward and the screens above
        // it closed, instead of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Parses text in the given SimpleDateFormat pattern to epoch milliseconds; 0 when it does not
     * parse.
     */
    public static long parseTime(String pattern, String text) {
        try {
            // The default locale decides how month and weekday names in the pattern are read; any
            // failure, such as non-matching or null text or an invalid pattern, returns 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Opens the system share sheet with the text followed by the app's download link (when the
     * version check stored one). With withImage and an existing imagePath the image is attached.
     */
    public static void shareApp(Context context, boolean withImage, String imagePath, String text) {
        String body = text == null ? "" : text;
        IsLastAppVersion version = LastAppVersionStore.getLastAppVersion(context);
        // The link is appended after a space only when a stored version has a non-empty share
        // link; otherwise the text goes out alone.
        if (version != null && !isEmpty(version.getShareLink())) {
            body = body + " " + version.getShareLink();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With withImage but a missing path or file, the share falls back to plain text.
        if (withImage && !isEmpty(imagePath) && new File(imagePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A null title leaves the chooser with the system's default heading.
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
