/*
 * Records the display height in pixels when an instance is built. The value is kept both on the
 * instance and in a static that any code can read later.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Reads the screen size for the date pickers. Building one also records the height for the
 * static getter.
 */
public class DateHelper {

    /**
     * Shared by all instances; each construction overwrites it, so the last helper built wins.
     */
    private static int screenHeight;

    private final int height;

    public DateHelper(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Fixed at construction; a later rotation or size change is not reflected until a new
        // helper is built.
        height = metrics.heightPixels;
        screenHeight = height;
    }

    /**
     * Screen height in pixels as measured by the last DateHelper built, 0 before any.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Screen height in pixels of this helper's context.
     */
    public int getHeight() {
        return height;
    }
}
