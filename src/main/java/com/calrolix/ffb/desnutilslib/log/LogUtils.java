/*
 * Three writers do the logging: d, i and error. debug and log delegate to d, and info delegates to
 * i, so changing one writer changes all of its aliases.
 */
package com.calrolix.ffb.desnutilslib.log;

import android.util.Log;

/**
 * 日志工具。All methods take (tag, msg) and write to logcat; d/debug/log at debug level,
 * i/info at info level, error at error level. A null message is logged as "null".
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // The tag reaches Log unchanged; only the message is converted.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
