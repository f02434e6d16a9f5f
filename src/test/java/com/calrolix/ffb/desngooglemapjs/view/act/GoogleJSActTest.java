/*
 * Robolectric tests that open the Google JS map screens through the main menu and check the JSON
 * each one hands to its web page. setUp starts a local TestPlatform server and stores country code
 * "US", the device id, the current car and a logged-in user. tearDown calls
 * TestPlatform.finishRequests and then stops the server. tile() passes a MenuItem with the given
 * dec to MainMenuEnum.gotoUi from a bare host activity and checks which screen was started.
 * shown() parses what the WebView's "app" JavaScript interface returns from data(), so the tests
 * see map state without running the page's script.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calrolix.ffb.desngooglemapjs.view.JsMapPage;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.enums.MainMenuEnum;
import com.calrolix.xuhangjiaxgh.view.act.AlarmLocActTest;
import com.calrolix.xuhangjiaxgh.view.act.DefenceSettingActTest;
import com.calrolix.xuhangjiaxgh.view.act.GoogleJSDefenceSettingAct;
import com.calrolix.xuhangjiaxgh.view.act.GoogleJSPlayBackAct;
import com.calrolix.xuhangjiaxgh.view.act.GoogleJSTrackAct;
import com.google.gson.JsonObject;

import org.json.JSONObject;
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
public class GoogleJSActTest {

    private PlatformServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity menu = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        AppConfig2.saveCountryCode(context, "US");
        AppConfig2.saveSimId(context, "868120000000001");
        // Makes this device the current car, which the fence tile later passes on as macId.
        DefenceSettingActTest.currentCar(context, "868120000000001");
        User user = new User();
        user.setUserId("1001");
        user.setUserName("demo");
        user.setMds("a81f2c");
        LoginSession.saveLastLoginInfo(context, user);
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** The screen the menu tile opens outside China. */
    private Intent tile(int dec, Class<?> screen) {
        MenuItem item = new MenuItem();
        item.dec = dec;
        MainMenuEnum.gotoUi(menu, item);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The started intent is returned so a test can reuse its extras or launch the screen with
        // it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static JsMapPage page(Activity act) {
        // The JsMapPage is the object the screen registered on its WebView under the name "app".
        return (JsMapPage) shadowOf((WebView) act.findViewById(R.id.wv_google_js_map)).getJavascriptInterface("app");
    }

    private static JSONObject shown(Activity act) {
        // Parse errors become AssertionError, so shown can be called inside the waitUntil lambdas
        // without a throws clause.
        try {
            return new JSONObject(page(act).data());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void trackTileShowsTheCarAndFollowsIt() throws Exception {
        // dec 1 is expected to open the track screen.
        Activity act = Robolectric.buildActivity(GoogleJSTrackAct.class, tile(1, GoogleJSTrackAct.class)).setup().get();
        assertEquals(JsMapPage.URL, shadowOf((WebView) act.findViewById(R.id.wv_google_js_map)).getLastLoadedUrl());
        // Opening and closing the asset checks that map.html is packaged; a missing file throws.
        context.getAssets().open("googlejs/map.html").close();
        // The first position arrives as one point in path.
        TestPlatform.waitUntil(() -> shown(act).optJSONArray("path").length() == 1);
        assertEquals("Car A1", shown(act).getJSONArray("markers").getJSONObject(0).getString("name"));
        // Moving the main looper clock on five seconds lets the screen's next refresh run, after
        // which the path has two points and the marker has moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestPlatform.waitUntil(() -> shown(act).optJSONArray("path").length() == 2);
        assertEquals(22.53805, shown(act).getJSONArray("markers").getJSONObject(0).getDouble("lat"), 1e-9);
    }

    @Test
    public void playbackTileAndTripRowGiveTheTrackAndItsStops() throws Exception {
        // The tile is only checked to open the playback screen; the screen is then started with
        // trip extras of the test's own.
        tile(2, GoogleJSPlayBackAct.class);
        Intent trip = new Intent(context, GoogleJSPlayBackAct.class).putExtra("date", "2024-05-20")
                .putExtra("time", "08:00-08:10").putExtra("isRouteManagerAct", "isRouteManagerAct");
        Activity act = Robolectric.buildActivity(GoogleJSPlayBackAct.class, trip).setup().get();
        // The test waits for stops, then checks that the track holds all six points.
        TestPlatform.waitUntil(() -> shown(act).has("stops"));
        assertEquals(6, shown(act).getJSONArray("track").length());
        assertEquals("[2,5]", shown(act).getJSONArray("stops").toString());
    }

    @Test
    public void fenceTileEditsAndSavesTheFenceOfItsDevice() throws Exception {
        // dec 12 opens the fence screen, and the intent carries the current device id as macId.
        Intent intent = tile(12, GoogleJSDefenceSettingAct.class);
        assertEquals("868120000000001", intent.getStringExtra("macId"));
        GoogleJSDefenceSettingAct act = Robolectric.buildActivity(GoogleJSDefenceSettingAct.class, intent).setup().get();
        TestPlatform.waitUntil(() -> shown(act).has("fence"));
        assertEquals(22.53705, shown(act).getJSONObject("fence").getDouble("lat"), 1e-9);
        assertEquals(200, shown(act).getJSONObject("fence").getInt("radius"));
        // Calls the page interface directly with latitude 22.6, a longitude, 1500 and status 1,
        // and idle runs the main-thread work that is queued.
        page(act).fence(22.6, 114.1, 1500, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The right button saves; the platform then holds one defence whose DefenceRad is 1000
        // even though 1500 was passed.
        act.getRightButton().performClick();
        TestPlatform.waitUntil(() -> server.getState().getAsJsonArray("defences").size() == 1);
        JsonObject saved = server.getState().getAsJsonArray("defences").get(0).getAsJsonObject();
        assertEquals(1000, saved.get("DefenceRad").getAsInt());

        // A fresh screen with the same intent must load the saved fence back, with the new
        // latitude and status.
        Activity again = Robolectric.buildActivity(GoogleJSDefenceSettingAct.class, intent).setup().get();
        TestPlatform.waitUntil(() -> shown(again).has("fence"));
        assertEquals(22.6, shown(again).getJSONObject("fence").getDouble("lat"), 1e-9);
        assertEquals(1, shown(again).getJSONObject("fence").getInt("status"));
    }

    @Test
    public void alarmRowShowsTheAlarmAsAMarker() throws Exception {
        Activity act = Robolectric.buildActivity(GoogleJSAlarmLocAct.class, AlarmLocActTest.alarm(GoogleJSAlarmLocAct.class)).setup().get();
        // No waiting is done: the marker is expected as soon as setup returns.
        JSONObject marker = shown(act).getJSONArray("markers").getJSONObject(0);
        assertEquals(22.54, marker.getDouble("lat"), 1e-9);
        assertTrue(marker.getJSONArray("lines").toString().contains("Power-cut alarm"));
    }
}
