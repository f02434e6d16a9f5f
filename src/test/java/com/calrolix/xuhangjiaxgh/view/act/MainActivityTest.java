/*
 * Tests the map home screen MainActivity against the local platform server, with the demo account
 * written into the session through MapScreens.login. setUp also stores a car refresh interval of 2
 * seconds under indextTime and turns off the first-run notification prompt, which only the prompt
 * test turns back on. The car helper polls the map's markers until a given car sits at an expected
 * latitude, so each server refresh shows up as a new position. The started helper reports which
 * screen a button launched.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.example.ZhongxingLib.utils.CarInfoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private PlatformServer server;
    /**
     * This is the application the activities use, so the preferences written in setUp are the ones
     * the screen reads.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        MapScreens.login(context, "1001", "demo", "a81f2c");
        // The value 2 is the refresh interval in seconds that
        // showsTheAccountsCarsAndRefreshesThemWhileShown advances the clock by, and the false flag
        // keeps the notification prompt from covering the other tests.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("indextTime", 2)
                .putBoolean("isFirst_enabled_notification" + MainActivity.class.getName(), false).commit();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /**
     * Tests call this only after any preference, permission or location setup, because the
     * activity reads those when it is created.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        mapView = controller.get().findViewById(R.id.main_mv);
    }

    /** The marker of the car, once the map shows it at latitude lat. */
    private Marker car(String simId, double lat) {
        // A one-element array lets the lambda store its find, and when several markers match, the
        // last one scanned wins; latitude is compared with ==, so the expected value must equal
        // the marker's position exactly.
        Marker[] found = new Marker[1];
        TestPlatform.waitUntil(() -> {
            for (Marker m : MapScreens.markers(mapView)) {
                MarkerDataEntity e = MapScreens.entity(m);
                if (simId.equals(e.getSim_id()) && m.getPosition().latitude == lat) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private String started() {
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // Each call takes the next started intent off the queue, and the regex drops everything up
        // to the last dot, so ".view.act.CarLocAct" becomes "CarLocAct"; the result is null when
        // nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void showsTheAccountsCarsAndRefreshesThemWhileShown() {
        open();
        // Car 1 starts at 22.53705, and each refresh moves it 0.001 north, so after the 2-second
        // interval it is at 22.53805.
        car("868120000000001", 22.53705);
        car("868120000000002", 22.54305);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        car("868120000000001", 22.53805);

        // The car appears only one step further, at 22.53905, after ten paused seconds that span
        // five intervals, which is what happens only if no refresh ran while the screen was
        // paused.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.resume();
        car("868120000000001", 22.53905);
    }

    @Test
    public void thePopupButtonsOpenTheCarByActionOrRefresh() {
        open();
        // Tapping a car marker opens its popup headed with the car's name.
        MapScreens.tap(mapView, car("868120000000001", 22.53705));
        Activity activity = controller.get();
        assertEquals("Car A1", ((TextView) activity.findViewById(R.id.tv_marker_name)).getText().toString());

        activity.findViewById(R.id.btn_marker_locate).performClick();
        assertEquals("CarLocAct", started());
        // The locate button stores the car in CarInfoStore for CarLocAct, while the sim button
        // below stores its id through AppConfig2 and opens the menu instead.
        assertEquals("868120000000001", CarInfoStore.getCarInfo(context).getSim_id());

        activity.findViewById(R.id.btn_marker_sim).performClick();
        assertEquals("MainMenuAct", started());
        assertEquals("868120000000001", AppConfig2.getMacId(context));

        // Refresh only moves the car a step; it starts no screen and keeps the popup shown.
        activity.findViewById(R.id.btn_marker_refresh).performClick();
        car("868120000000001", 22.53805);
        assertEquals(null, started());
        assertTrue(activity.findViewById(R.id.tv_marker_name).isShown());
    }

    @Test
    public void titleButtonsOpenTheirScreensAndTheBoxesSwitchTheMap() {
        open();
        Activity activity = controller.get();
        activity.findViewById(R.id.iv_chart).performClick();
        assertEquals("DataAnalysisAct", started());
        activity.findViewById(R.id.iv_alarm).performClick();
        assertEquals("AlarmBySortIdAct", started());
        activity.findViewById(R.id.iv_car_list).performClick();
        assertEquals("CarTreeListAct", started());
        activity.findViewById(R.id.btn_title_left).performClick();
        assertEquals("SystemSettingAct", started());
        car("868120000000001", 22.53705);
        activity.findViewById(R.id.iv_refresh).performClick();
        car("868120000000001", 22.53805);

        // Each checkbox click flips one map setting, so two clicks return it to the start: traffic
        // off and the normal map type.
        BaiduMap map = mapView.getMap();
        activity.findViewById(R.id.cb_road_condition).performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals("Traffic on", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_road_condition).performClick();
        assertFalse(map.isTrafficEnabled());
        activity.findViewById(R.id.cb_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.findViewById(R.id.cb_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void theOwnPositionIsMarkedWithoutActions() {
        // The permission, the enabled GPS provider and the last known location are all in place
        // before open, because the screen looks up its own position when it starts.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open();
        // Waiting for a car marker makes sure the markers are drawn before the loop looks for the
        // own-position one.
        car("868120000000002", 22.54305);
        Marker mine = null;
        for (Marker m : MapScreens.markers(mapView)) {
            if (MapScreens.entity(m).isMyLoc()) {
                mine = m;
            }
        }
        // The own-position marker uses the longitude set above, compared within 1e-9, and its
        // popup shows "My location" with the action row hidden.
        assertEquals(114.1, mine.getPosition().longitude, 1e-9);
        MapScreens.tap(mapView, mine);
        assertEquals("My location", ((TextView) controller.get().findViewById(R.id.tv_marker_name)).getText().toString());
        assertFalse(controller.get().findViewById(R.id.ll_marker_actions).isShown());
    }

    @Test
    public void theNotificationPromptDismissedWithoutAnAnswerShowsAgainOnTheNextResume() {
        // A true flag makes the screen show the notification prompt when it opens.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("isFirst_enabled_notification" + MainActivity.class.getName(), true).commit();
        open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.notification_access), shadowOf(prompt).getTitle().toString());
        // Dismissing without pressing a button and idling the looper runs the dismiss handling;
        // after pause and resume a new prompt appears, and the negative button answers it.
        prompt.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
