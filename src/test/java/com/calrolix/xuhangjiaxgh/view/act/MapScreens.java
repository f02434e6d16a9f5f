/*
 * Helpers shared by the map screen tests. login stores a User through LoginSession, and markers
 * keeps the Marker overlays of a MapView's map. entity reads the MarkerDataEntity a marker holds
 * in its extra info under the "markerDataEntity" key. tap sends a down and an up touch at a
 * marker's screen point, then runs the main looper forward. markers and tap both read the map held
 * by the given MapView, so they see only the markers its screen has added by then.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helpers of the map screens: a stored login, the markers of a map, a tap on a marker. */
final class MapScreens {

    private MapScreens() {
    }

    /** The login of the stand-in's users as the login screen stores it. */
    static void login(Context context, String userId, String userName, String mds) {
        // mds may be null; MenuTiles passes null for it.
        User user = new User();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setMds(mds);
        LoginSession.saveLastLoginInfo(context, user);
    }

    static List<Marker> markers(MapView mapView) {
        List<Marker> markers = new ArrayList<>();
        // Only overlays that are Marker instances are kept, in the order getOverlays returns them;
        // other overlays are skipped.
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    static MarkerDataEntity entity(Marker marker) {
        // The cast assumes the value stored under this key is a MarkerDataEntity.
        return (MarkerDataEntity) marker.getExtraInfo().getSerializable("markerDataEntity");
    }

    /** A finger tap on the marker, given the time the map waits for a second tap. */
    static void tap(MapView mapView, Marker marker) {
        // The marker's LatLng is projected to pixel coordinates, so the touch lands where the
        // marker is drawn.
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The up event comes 50 ms after the down at the same point, so the pair reads as a tap
        // rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Runnables posted within those 500 ms of looper time, such as the marker's click
        // handling, run before tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
