/*
 * Tests of DefenceSettingAct, which draws a circular fence around the current car on a Baidu map.
 * `currentCar` saves a car as current, and GetServiceProviderTest uses it too. `open` builds the
 * screen and polls until `fence` finds a Circle overlay. The first test edits the fence by tapping
 * the map, moving the seek bar and switching the toggle, then saves through the right title
 * button. It checks the server's state and reopens the screen to see the saved values loaded. The
 * second test uses a sim id the server refuses, and checks that a default fence still appears at
 * the car.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DefenceSettingActTest {

    private PlatformServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    public static void currentCar(Context context, String simId) {
        // The JSON is built by concatenation, so simId is put in as given; the stored position
        // 22.53705, 114.08284 is where the default fence is centred.
        CarInfoStore.saveCarInfo(context, new Gson().fromJson("{\"sim_id\":\"" + simId
                + "\",\"user_name\":\"Car A1\",\"isEnable\":true,\"lat\":22.53705,\"lng\":114.08284}", CarInfo.class));
    }

    private static Circle fence(MapView mapView) {
        // Returns the first Circle among the overlays, or null if there is none yet; null is what
        // `open` keeps polling on.
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            if (overlay instanceof Circle) {
                return (Circle) overlay;
            }
        }
        return null;
    }

    private static DefenceSettingAct open() {
        DefenceSettingAct act = Robolectric.buildActivity(DefenceSettingAct.class).setup().get();
        TestPlatform.waitUntil(() -> fence(act.findViewById(R.id.mv_defence_setting)) != null);
        return act;
    }

    @Test
    public void editsTheFenceFromTheCarAndTheSavedFenceIsWhatTheNextOpenShows() {
        currentCar(context, "868120000000001");
        DefenceSettingAct act = open();
        MapView mapView = act.findViewById(R.id.mv_defence_setting);
        DiscreteSeekBar seekBar = act.findViewById(R.id.seekBar_play);
        ToggleButton toggle = act.findViewById(R.id.tb_function_fence);
        Circle circle = fence(mapView);
        assertEquals(new LatLng(22.53705, 114.08284), circle.getCenter());
        // Before any fence is saved, the circle sits on the car with radius 200, and the toggle is
        // off.
        assertEquals(200, circle.getRadius());
        assertFalse(toggle.isChecked());

        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at pixel (40, 60) count as a tap, and idling for 500 ms
        // lets the map deliver it. A point near the top-left lies north-west of the car, hence a
        // larger latitude and a smaller longitude.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 60, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LatLng tapped = circle.getCenter();
        assertTrue(tapped.latitude > 22.53705 && tapped.longitude < 114.08284);
        // Progress 300 gives radius 500 here, and the reopened screen maps the saved radius of 500
        // back to progress 300.
        seekBar.setProgress(300);
        assertEquals(500, circle.getRadius());
        toggle.performClick();
        act.getRightButton().performClick();
        TestPlatform.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(act.getString(R.string.str_save_success), ShadowToast.getTextOfLatestToast());
        // The server keeps saved fences under "defences"; DefenceStatus is 1 because the toggle
        // was switched on before saving.
        JsonObject saved = server.getState().getAsJsonArray("defences").get(0).getAsJsonObject();
        assertEquals(tapped.latitude, saved.get("DefenceLat").getAsDouble(), 1e-9);
        assertEquals(500, saved.get("DefenceRad").getAsInt());
        assertEquals(1, saved.get("DefenceStatus").getAsInt());

        // A second screen in the same test loads the fence from the server, so the values below
        // prove that the save was read back.
        DefenceSettingAct again = open();
        Circle loaded = fence(again.findViewById(R.id.mv_defence_setting));
        assertEquals(tapped.latitude, loaded.getCenter().latitude, 1e-9);
        assertEquals(500, loaded.getRadius());
        assertEquals(300, ((DiscreteSeekBar) again.findViewById(R.id.seekBar_play)).getProgress());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_function_fence)).isChecked());
    }

    @Test
    public void aRefusedLoadStillOffersANewFenceAtTheCarOnTheAttachedMap() {
        // The server has no car with this sim id, so the load fails with the notExistMacid toast.
        currentCar(context, "868120000000009");
        DefenceSettingAct act = open();
        MapView mapView = act.findViewById(R.id.mv_defence_setting);
        // The map type is still applied, and a default fence of radius 200 is still drawn at the
        // car despite the refused load.
        assertEquals(act.getMapType(), mapView.getMap().getMapType());
        assertEquals(new LatLng(22.53705, 114.08284), fence(mapView).getCenter());
        assertEquals(200, fence(mapView).getRadius());
        assertEquals(act.getString(R.string.notExistMacid), ShadowToast.getTextOfLatestToast());
    }
}
