/*
 * Lazily created singleton that turns epoch milliseconds into text with a caller-supplied
 * SimpleDateFormat pattern; a new formatter is built on every call, so no formatter state is
 * shared between callers.
 */
package com.calrolix.timepicker.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the time pickers and message lists.
 */
public class DateUtils {
    private static DateUtils instance = null;

    private DateUtils() {
    }

    public static synchronized DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    /**
     * Formats a moment in milliseconds with the given SimpleDateFormat pattern, in the device's
     * time zone.
     */
    public String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
