/*
 * Resolves a string resource id through the given Context's Resources, for callers that hold no
 * Activity.
 */
package com.example.BaiduMap.util;

import android.content.Context;

/**
 * Resource look-ups for code that only holds a Context.
 */
public class ResUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
