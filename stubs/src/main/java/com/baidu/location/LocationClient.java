// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. It does not locate by
// itself: start() and requestLocation() report the newest last known location of Android's
// LocationManager (over all enabled providers) to the registered listeners, on the main thread.
// When there is none, or the app lacks the location permission, nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reports once only. The SDK's client keeps locating at the scan interval set in its
     * LocationClientOption, while this stub reports again only when requestLocation is called.
     */
    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    /** Reports again; ignored while the client is stopped. */
    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        final Location last = lastKnownLocation();
        if (last == null) {
            return;
        }
        final BDLocation location = new BDLocation();
        location.setLatitude(last.getLatitude());
        location.setLongitude(last.getLongitude());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            }
        } catch (SecurityException e) {
            return null; // no location permission
        }
        return newest;
    }
}
