/*
 * Lazily created process singleton that holds one MapManager; calling
 * getMapManager().initialize(context) runs the map SDK setup. The context given to getInstance is
 * not kept. initialize hands the SDK the application context, so no activity is held by it.
 */
package com.calrolix.ffb.basemapdesn.map;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

/**
 * Initialises the map SDK once per process, before the first map view is shown.
 */
public class MapInitializer {

    private static MapInitializer instance;
    private final MapManager mapManager = new MapManager();

    private MapInitializer() {
    }

    public static synchronized MapInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new MapInitializer();
        }
        return instance;
    }

    public MapManager getMapManager() {
        return mapManager;
    }

    public static class MapManager {

        /** Safe to call more than once; only the first call initialises. */
        public synchronized void initialize(Context context) {
            if (!SDKInitializer.isInitialized()) {
                SDKInitializer.initialize(context.getApplicationContext());
            }
        }
    }
}
