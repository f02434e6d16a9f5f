/*
 * Tests the live tracking map. TrackFragAct polls the server for the current car's position at the
 * interval stored under locTime, moves the marker, extends the path polyline and centres the map,
 * and stops polling while paused. setUp stores an interval of 2 before each test, current() saves
 * the car the screen follows, and steps() reads from the server's state how many position answers
 * that car has received. Time is advanced only by idling the main looper, so the counts are exact.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class TrackFragActTest {

    private PlatformServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        // commit writes synchronously, so the interval is in place before any screen reads it.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("locTime", 2).commit();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    private void current(String simId) {
        // Only sim_id and user_name are set on the saved car. The sim id decides which of the
        // server's cars is followed.
        CarInfo car = new Gson().fromJson("{\"sim_id\":\"" + simId + "\",\"user_name\":\"Car\"}", CarInfo.class);
        CarInfoStore.saveCarInfo(context, car);
    }

    private int steps(String simId) {
        for (JsonElement e : server.getState().getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (simId.equals(car.get("sim_id").getAsString())) {
                // A car with no step field has not been polled, giving 0. Otherwise the count is
                // step + 1, so step 0 means one answer.
                return car.has("step") ? car.get("step").getAsInt() + 1 : 0;
            }
        }
        // An unknown sim id fails the test rather than counting as zero.
        throw new AssertionError(simId);
    }

    @Test
    public void followsTheCarAtTheStoredIntervalAndStopsWhenHidden() {
        MapScreens.login(context, "1001", "demo", "a81f2c");
        current("868120000000001");
        ActivityController<TrackFragAct> controller = Robolectric.buildActivity(TrackFragAct.class).setup();
        MapView mapView = controller.get().findViewById(R.id.mv_track);
        Marker marker = MapScreens.markers(mapView).get(0);
        // The first answer places the marker before any interval has passed.
        TestPlatform.waitUntil(() -> marker.getPosition().latitude == 22.53705);

        // After 1 second of the 2-second interval, only that first request has been served.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, steps("868120000000001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 2 seconds the second poll moves the marker on to the next point.
        TestPlatform.waitUntil(() -> marker.getPosition().latitude == 22.53805);
        Polyline path = null;
        // The last Polyline among the overlays is taken as the path. At this point it holds the
        // two positions seen so far.
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            if (overlay instanceof Polyline) {
                path = (Polyline) overlay;
            }
        }
        assertEquals(2, path.getPoints().size());
        assertEquals(114.08384, mapView.getMap().getMapStatus().target.longitude, 1e-9);

        controller.pause();
        // While paused, 10 seconds would cover five intervals, yet the served count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestPlatform.finishRequests();
        assertEquals(2, steps("868120000000001"));
        // Resuming polls again and adds a third point to the same polyline object.
        controller.resume();
        TestPlatform.waitUntil(() -> marker.getPosition().latitude == 22.53905);
        assertEquals(3, path.getPoints().size());
    }

    @Test
    public void aCarOfAnotherAccountIsRefusedOnceAndNotAskedAgain() {
        MapScreens.login(context, "1002", "868120000000001", "b72e19");
        current("868120000000002");
        Robolectric.buildActivity(TrackFragAct.class).setup();
        // The refusal toast shows once. A further 10 seconds and the finished requests bring no
        // second toast and no served position for that car.
        TestPlatform.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestPlatform.finishRequests();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, steps("868120000000002"));
    }
}
