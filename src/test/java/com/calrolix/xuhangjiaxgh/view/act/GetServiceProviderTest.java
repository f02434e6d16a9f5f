/*
 * One Robolectric test of GetServiceProvider. setUp starts the server and stores Car A1 as the
 * current car. The test waits until the map holds the car and the providers within 5 km, then taps
 * one provider's marker at its screen position and checks that the name popup shows it.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GetServiceProviderTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        DefenceSettingActTest.currentCar(RuntimeEnvironment.getApplication(), "868120000000001");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    @Test
    public void showsTheProvidersNearTheCarAndNamesATappedOne() {
        GetServiceProvider act = Robolectric.buildActivity(GetServiceProvider.class).setup().get();
        MapView mapView = act.findViewById(R.id.mv_service_provider);
        // the car and the two providers within 5 km; the one in Beijing is not near
        TestPlatform.waitUntil(() -> mapView.getMap().getOverlays().size() == 3);
        // The camera is centred on the stored car position.
        assertEquals(new LatLng(22.53705, 114.08284), mapView.getMap().getMapStatus().target);
        // The car's marker is taken to be at index 0, so index 1 is the first provider added.
        Marker nearest = (Marker) mapView.getMap().getOverlays().get(1);
        // The marker's LatLng is projected to screen pixels, so the synthetic down and up events
        // land on it.
        Point p = mapView.getMap().getProjection().toScreenLocation(nearest.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Idling the main looper for 500 ms lets the map handle the tap before the popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView name = act.findViewById(R.id.tv_marker_name);
        assertEquals("Futian 4S Centre", name.getText().toString());
        assertTrue(name.isShown());
    }
}
