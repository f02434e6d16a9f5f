/*
 * Writes a debug-level line; a null message is logged as "null".
 */
package com.galdeno.utils;

import android.util.Log;

/**
 * Debug log of the database layer, tag "galdeno".
 */
public class Logger {
    public static void log(String msg) {
        Log.d("galdeno", String.valueOf(msg));
    }
}
