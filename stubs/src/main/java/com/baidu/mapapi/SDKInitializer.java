// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer. The stand-in map needs no
// key or native library; initialize only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
