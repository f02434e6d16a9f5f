/*
 * Exercises the main menu MainMenuAct against the local platform server: the home card and banner,
 * timed car reloads, the tile grid and where each tile leads, the gate that refuses unusable cars,
 * the oil price dialog, the expired-service dialogs and logout. The open helper writes the login
 * session, AppConfig.loginType and an optional stored car before building the activity, so each
 * test picks its account kind and current car that way. openWithCar also waits until the title
 * shows the car's name, which marks the car list as loaded. The count helper wraps a server method
 * through reflection to count its calls without changing its answers. Tests edit the server's JSON
 * state in place to create missing, disabled or expired cars.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.AppActivityStack;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.view.DraggableGridViewPager;
import com.example.Command.view.act.WebpageIndexAct;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActTest {

    private static final String CAR_A = "868120000000001";
    private static final String CAR_B = "868120000000002";
    private PlatformServer server;
    private Context ctx;
    private ActivityController<MainMenuAct> controller;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        ctx = RuntimeEnvironment.getApplication();
        // Both are static, and tests change them: recharge support is switched off in two tests,
        // and the banner list starts empty so any pages must come from what the screen loads.
        AppConfig.supportRecharge = true;
        AppConfig2.bannerUrls.clear();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** Counts the requests of one method on the stand-in (its answers stay the stand-in's). */
    private AtomicInteger count(String method) {
        // This reads PlatformServer's private map from method name to handler and replaces one
        // entry with a counting wrapper. It must run before the activity sends that request, or
        // earlier calls go uncounted. The wrapper stays in place until the server stops.
        Map<String, Function<Object, Object>> methods = ReflectionHelpers.getField(server, "methods");
        Function<Object, Object> real = methods.get(method);
        AtomicInteger n = new AtomicInteger();
        methods.put(method, p -> {
            n.incrementAndGet();
            return real.apply(p);
        });
        return n;
    }

    private MainMenuAct open(String type, String storedCar) {
        User user = new User();
        // A USER login is the IMEI kind, logged in as user 1002 with car A's id as its name;
        // ENTERPRISE logs in as user 1001 named demo.
        boolean imei = type.equals("USER");
        user.setUserId(imei ? "1002" : "1001");
        user.setUserName(imei ? CAR_A : "demo");
        user.setLoginType(type);
        // AppConfig.serviceUrl points at the running server, so the session's URL reaches it.
        user.setServiceUrl(AppConfig.serviceUrl);
        LoginSession.saveLastLoginInfo(ctx, user);
        LoginSession.setLogout(ctx, false);
        AppConfig.loginType = type;
        // A stored car makes it the current car; with null the screen picks one, and
        // homeCardShowsCurrentCarHomeDataAndTurningBanner shows that choice is CAR_A.
        if (storedCar != null) {
            CarInfo car = new CarInfo();
            car.setSim_id(storedCar);
            CarInfoStore.saveCarInfo(ctx, car);
        }
        controller = Robolectric.buildActivity(MainMenuAct.class).setup();
        return controller.get();
    }

    private MainMenuAct openWithCar(String type, String storedCar, String title) {
        MainMenuAct act = open(type, storedCar);
        // String.valueOf turns a missing title into "null", which never equals a car name, so the
        // wait keeps polling instead of throwing.
        waitUntil(() -> title.equals(String.valueOf(act.getTitle())));
        return act;
    }

    private String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null
     * when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid cell (the click target) whose name is the given text, or null. */
    private View tile(Activity act, int name) {
        View text = find(act.findViewById(R.id.draggable_grid_view_pager), ctx.getString(name));
        // The name label sits inside the grid cell, and the cell carries the click listener, so
        // its parent is returned.
        return text == null ? null : (View) text.getParent();
    }

    private Intent next(Activity act) {
        // Each call takes one intent off the queue, so every launch needs its own call and a
        // second call sees only later launches.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void homeCardShowsCurrentCarHomeDataAndTurningBanner() {
        MainMenuAct act = openWithCar("ENTERPRISE", null, "Car A1");
        // The oil cost is the last home figure waited for. It matches liters times price: 7.50 ×
        // 7.2 gives 54.00, and after oilPriceDialogSendsTheNewPriceAndRefusesNonNumbers sets 8,
        // 7.50 × 8 gives 60.00.
        waitUntil(() -> !text(act, R.id.tv_oil_cost).isEmpty());
        assertEquals(CAR_A, CarInfoStore.getCarInfo(ctx).getSim_id());
        assertEquals(CAR_A, AppConfig2.getMacId(ctx));
        assertEquals("92" + ctx.getString(R.string.str_score1), text(act, R.id.btn_car_keepfit));
        assertEquals(ctx.getString(R.string.home_xichecishu) + "7.50" + ctx.getString(R.string.str_liter),
                text(act, R.id.tv_oil_use_station));
        assertEquals(ctx.getString(R.string.home_dalacishu) + "54.00" + ctx.getString(R.string.str_yuan),
                text(act, R.id.tv_oil_cost));
        assertEquals(ctx.getString(R.string.cent_time_remaining, "120"), text(act, R.id.tv_annual));
        assertEquals(ctx.getString(R.string.cent_is_overdue, "15"), text(act, R.id.tv_insurance));
        // Car A is in service, so no expired or recharge dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        ViewPager banner = act.findViewById(R.id.viewPager_main);
        waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        // Two banner pages give two indicator dots, and after three seconds the banner has turned
        // from page 0 to page 1.
        assertEquals(2, ((ViewGroup) act.findViewById(R.id.indicator)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void carsReloadOnEveryResumeAndAtTheStoredInterval() {
        // With an interval of 10 the loads go 1 on open, 2 on resume and 3 once ten seconds pass;
        // the counter is installed before open so the first load is counted.
        ctx.getSharedPreferences(ctx.getPackageName(), 0).edit().putInt("indextTime", 10).commit();
        AtomicInteger loads = count("GetCarList");
        open("ENTERPRISE", null);
        waitUntil(() -> loads.get() == 1);
        controller.pause().resume();
        waitUntil(() -> loads.get() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> loads.get() == 3);
    }

    @Test
    public void everyMenuTileReachesItsScreen() {
        // Maps each tile's label to the screen it should open; the abroad copy swaps three entries
        // for the GoogleJS screens that the overseas account is expected to reach.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.string.home_shishidingwei, TrackFragAct.class);
        screens.put(R.string.home_lishiguiji, PlayBackAct.class);
        screens.put(R.string.home_shefangshezhi, DefenceCtrlAct.class);
        screens.put(R.string.home_baojingliebiao, AlarmCenterAct.class);
        screens.put(R.string.home_zhoubianxinxi, NearbyMsgAct.class);
        screens.put(R.string.home_xingchengguanli, RouteManagerAct.class);
        screens.put(R.string.home_yijianjiance, OneKeyTestAct.class);
        screens.put(R.string.home_pictures, PicturesAct.class);
        screens.put(R.string.home_videos, VideosAct.class);
        screens.put(R.string.str_instruction_issued, WebpageIndexAct.class);
        screens.put(R.string.str_defence, DefenceSettingAct.class);
        screens.put(R.string.home_zhoubianfuwudaohang, GetServiceProvider.class);
        Map<Integer, Class<?>> abroad = new HashMap<>(screens);
        abroad.put(R.string.home_shishidingwei, GoogleJSTrackAct.class);
        abroad.put(R.string.home_lishiguiji, GoogleJSPlayBackAct.class);
        abroad.put(R.string.str_defence, GoogleJSDefenceSettingAct.class);
        // user, car, tiles (with log out), screens reached, Chinese screens or not, the car's score
        Object[][] logins = {{"demo", "Car A1", 9, 9, screens, "92"}, {"fleet", "Car C3", 11, 10, screens, "85"},
                {"overseas", "Car D4", 9, 8, abroad, "78"}};
        for (Object[] login : logins) {
            MainMenuAct act = TestPlatform.login((String) login[0], "123456", (String) login[1]);
            waitUntil(() -> (login[5] + ctx.getString(R.string.str_score1)).equals(text(act, R.id.btn_car_keepfit)));
            DraggableGridViewPager grid = act.findViewById(R.id.draggable_grid_view_pager);
            assertEquals(login[2], grid.getChildCount());
            // 3 rows of 3: more than 9 tiles make two pages, which get a dot each
            assertEquals((int) login[2] > 9 ? 2 : 0, ((ViewGroup) act.findViewById(R.id.viewGroup)).getChildCount());
            int reached = 0;
            for (Map.Entry<Integer, Class<?>> screen : ((Map<Integer, Class<?>>) login[4]).entrySet()) {
                View tile = tile(act, screen.getKey());
                // Tiles the account lacks are skipped, and the count of reached screens is checked
                // against the table, for example 10 of fleet's 11 tiles, where the eleventh is log
                // out.
                if (tile != null) {
                    tile.performClick();
                    assertEquals(screen.getValue().getName(), next(act).getComponent().getClassName());
                    reached++;
                }
            }
            assertEquals(login[3], reached);
            // Only the demo account has no log-out tile.
            assertEquals(!login[0].equals("demo"), tile(act, R.string.main_tuichudenglu) != null);
        }
    }

    @Test
    public void gateRefusesMissingDisabledAndExpiredCar() {
        // The original array is kept so it can be restored, and the empty list leaves the account
        // with no device at all.
        JsonArray cars = server.getState().getAsJsonArray("cars");
        server.getState().add("cars", new JsonArray());
        AtomicInteger loads = count("GetCarList");
        MainMenuAct act = open("ENTERPRISE", null);
        waitUntil(() -> loads.get() == 1);
        tapAndExpectRefusal(act, R.string.str_no_device);

        server.getState().add("cars", cars);
        // The first car is CAR_A, the one openWithCar waits for under the title "Car A1".
        cars.get(0).getAsJsonObject().addProperty("isEnable", false);
        act = openWithCar("ENTERPRISE", null, "Car A1");
        tapAndExpectRefusal(act, R.string.str_cur_weiqiyong);

        // CAR_B's service has expired in the server data, so the gate refuses it with the expired
        // message.
        act = openWithCar("ENTERPRISE", CAR_B, "Car B2");
        tapAndExpectRefusal(act, R.string.str_expired);
    }

    private void tapAndExpectRefusal(MainMenuAct act, int message) {
        // The gate is tried on the real-time location tile; a refusal shows a toast and starts no
        // screen.
        tile(act, R.string.home_shishidingwei).performClick();
        assertEquals(ctx.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(next(act));
    }

    @Test
    public void oilPriceDialogSendsTheNewPriceAndRefusesNonNumbers() {
        AtomicInteger sent = count("SetOilPrice");
        MainMenuAct act = openWithCar("ENTERPRISE", null, "Car A1");
        waitUntil(() -> text(act, R.id.tv_oil_cost).contains("54.00"));

        act.findViewById(R.id.btn_set_oilPrice).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText price = dialog.findViewById(R.id.et_oil_price);
        // The dialog opens with the current price 7.2; "1.2.3" is not a number, so OK shows a
        // toast and sends nothing, which the final count of 1 confirms.
        assertEquals("7.2", price.getText().toString());
        price.setText("1.2.3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK button posts before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.str_enter_number), ShadowToast.getTextOfLatestToast());

        act.findViewById(R.id.btn_set_oilPrice).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText("8");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The price 8 is sent once and stored as "8.0", and the cost becomes 7.50 × 8 = 60.00.
        waitUntil(() -> text(act, R.id.tv_oil_cost).contains("60.00"));
        assertEquals(1, sent.get());
        assertEquals("8.0", AppConfig2.getOilPrice(ctx));
    }

    private Dialog waitForDialog(String title) {
        // The dialog opens only after data loads, so the test waits until it is showing, then
        // confirms it by finding the title text anywhere in its window.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(find(dialog.getWindow().getDecorView(), title) != null);
        return dialog;
    }

    @Test
    public void expiredServiceOpensRechargeOrExpiredDialogForBothLoginTypes() {
        // CAR_B has expired and recharge is supported, so the recharge dialog opens, and OK starts
        // RechargeAct with the car's id in strMacId.
        MainMenuAct act = open("ENTERPRISE", CAR_B);
        Dialog dialog = waitForDialog(ctx.getString(R.string.str_server_recharge_title));
        find(dialog.getWindow().getDecorView(), ctx.getString(R.string.str_ok)).performClick();
        Intent recharge = next(act);
        assertEquals(RechargeAct.class.getName(), recharge.getComponent().getClassName());
        assertEquals(CAR_B, recharge.getStringExtra("strMacId"));

        // Without recharge support the expired dialog opens instead, and its cancel button is
        // hidden.
        AppConfig.supportRecharge = false;
        open("ENTERPRISE", CAR_B);
        dialog = waitForDialog(ctx.getString(R.string.str_service_is_expired));
        assertEquals(View.GONE, find(dialog.getWindow().getDecorView(), ctx.getString(android.R.string.cancel)).getVisibility());

        // USER logins are checked on the home data: expiration - service time
        server.getState().getAsJsonArray("cars").get(0).getAsJsonObject().addProperty("expire_date", "2020-01-01");
        // Clearing the last dialog stops waitForDialog from matching the expired dialog left by
        // the previous open.
        ShadowDialog.reset();
        open("USER", null);
        waitForDialog(ctx.getString(R.string.str_service_is_expired));
    }

    @Test
    public void logoutFromMenuTileAndFromBothDialogs() {
        // Each logout path should send one LoginOut, mark the session logged out, finish the menu
        // and start LoginAct, and the counter checks one request per path.
        AtomicInteger logouts = count("LoginOut");
        MainMenuAct act = openWithCar("ENTERPRISE", null, "Car A1");
        tile(act, R.string.main_tuichudenglu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(act, logouts, 1);

        // An extra activity is pushed onto AppActivityStack to show that logging out from the
        // recharge dialog also finishes the other open screens.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AppActivityStack.getInstance().addActivity(other);
        act = open("ENTERPRISE", CAR_B);
        Dialog dialog = waitForDialog(ctx.getString(R.string.str_server_recharge_title));
        find(dialog.getWindow().getDecorView(), ctx.getString(R.string.main_tuichudenglu)).performClick();
        assertLoggedOut(act, logouts, 2);
        assertTrue(other.isFinishing());

        AppConfig.supportRecharge = false;
        // Cleared so the wait below finds the new expired dialog rather than the recharge dialog
        // just used.
        ShadowDialog.reset();
        act = open("ENTERPRISE", CAR_B);
        dialog = waitForDialog(ctx.getString(R.string.str_service_is_expired));
        find(dialog.getWindow().getDecorView(), ctx.getString(R.string.main_tuichudenglu)).performClick();
        assertLoggedOut(act, logouts, 3);
    }

    private void assertLoggedOut(MainMenuAct act, AtomicInteger logouts, int expected) {
        waitUntil(() -> logouts.get() == expected);
        assertTrue(LoginSession.isLogout(ctx));
        assertTrue(act.isFinishing());
        assertEquals(LoginAct.class.getName(), next(act).getComponent().getClassName());
    }

    @Test
    public void titleAndScoreButtonsOpenTheirScreens() {
        MainMenuAct act = open("ENTERPRISE", null);
        // The left title button opens SettingAct, the right one CarTreeListAct, and the score
        // button CarKeepFitAct.
        act.getLeftButton().performClick();
        assertEquals(SettingAct.class.getName(), next(act).getComponent().getClassName());
        act.getRightButton().performClick();
        assertEquals(CarTreeListAct.class.getName(), next(act).getComponent().getClassName());
        act.findViewById(R.id.btn_car_keepfit).performClick();
        assertEquals(CarKeepFitAct.class.getName(), next(act).getComponent().getClassName());

        act = open("USER", null);
        // For a USER login the right title button that leads to the car list is hidden.
        assertEquals(View.GONE, ((Button) act.findViewById(R.id.btn_title_right)).getVisibility());
    }
}
