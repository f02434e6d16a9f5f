/*
 * Converts between epoch milliseconds and fixed date-time texts in the device's default time zone.
 * Every public method goes through the two private helpers, which build a new SimpleDateFormat on
 * each call, so no formatter is shared between threads.
 */
package com.calrolix.xuhangjiaxgh.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具, in the device's time zone. Text that does not parse gives 0.
 */
public class DateUtils2 {

    /**
     * Null gives 0 as well. Because 0 is also the failure value, a caller cannot tell an
     * unparseable text from the epoch instant.
     */
    private static long parse(String pattern, String text) {
        if (text == null) {
            return 0;
        }
        try {
            // The text is trimmed first, and any exception becomes 0.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd" to the start of that day in milliseconds. */
    public static long dateToMillis(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm" (seconds allowed) to milliseconds. */
    public static long parseTime(String time) {
        // The form with seconds is tried first so that any seconds are kept. A text without
        // seconds fails this pattern, gives 0, and is then read by the minute pattern below.
        long millis = parse("yyyy-MM-dd HH:mm:ss", time);
        return millis != 0 ? millis : parse("yyyy-MM-dd HH:mm", time);
    }

    /**
     * A server time text ("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss")
     * to milliseconds.
     */
    public static long convertTime(String time) {
        if (time == null) {
            return 0;
        }
        // Both separators are normalised before parsing. A text using slashes and a T therefore
        // ends up in the "yyyy-MM-dd HH:mm:ss" form that parseTime reads.
        String text = time.trim().replace('T', ' ').replace('/', '-');
        return parseTime(text);
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm". */
    public static String format(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }
}
