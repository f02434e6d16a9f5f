/*
 * Tests CarKeepFitAct's car condition screen against a local PlatformServer. open saves the
 * current car, builds the activity and waits until MaintenanceTypeEnum.FRACTION holds the value
 * expected for that car, then tests read the OilView gauge fields and the first group's child
 * rows. setUp saves a logged-in user and resets FRACTION to "--"; the enum value is static and
 * shared, so without the reset a wait could pass on a value left by an earlier test. countRequests
 * wraps the server's GetConditionData handler to count the reloads the screen makes.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.enums.MaintenanceTypeEnum;
import com.calrolix.xuhangjiaxgh.view.view.OilView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CarKeepFitActTest {

    private PlatformServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        ctx = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId("1001");
        user.setUserName("demo");
        LoginSession.saveLastLoginInfo(ctx, user);
        MaintenanceTypeEnum.FRACTION.setValue("--");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    private AtomicInteger countRequests() {
        // The handler is swapped by reflection; the count goes up before the real answer is built,
        // so it includes requests whose answers are still pending.
        Map<String, Function<Object, Object>> methods = ReflectionHelpers.getField(server, "methods");
        Function<Object, Object> real = methods.get("GetConditionData");
        AtomicInteger n = new AtomicInteger();
        methods.put("GetConditionData", p -> {
            n.incrementAndGet();
            return real.apply(p);
        });
        return n;
    }

    private ActivityController<CarKeepFitAct> open(String car, String fraction) {
        AppConfig2.saveSimId(ctx, car);
        ActivityController<CarKeepFitAct> controller = Robolectric.buildActivity(CarKeepFitAct.class).setup();
        // FRACTION reaching the expected value marks the condition answer as applied; the extra
        // idle then runs UI work posted after it.
        waitUntil(() -> fraction.equals(MaintenanceTypeEnum.FRACTION.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Object gauge(CarKeepFitAct act, String name) {
        // Gauge values are read from OilView's private fields by name; mainValue is boxed as a
        // Float and the others as Integer, which is why the assertions compare with 60f and 90.
        return ReflectionHelpers.getField(act.findViewById(R.id.oilView), name);
    }

    private static List<String> rows(CarKeepFitAct act) {
        ExpandableListView list = act.findViewById(R.id.expendLv_car_keep_fit_act);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> values = new ArrayList<>();
        // getChildView with a null convertView builds a new row for each child, so every child of
        // group 0 is read, including rows not on screen.
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            values.add(((TextView) adapter.getChildView(0, i, false, null, list)
                    .findViewById(R.id.tv_car_keep_fit_value)).getText().toString());
        }
        return values;
    }

    @Test
    public void listAndGaugesShowTheCarCondition() {
        CarKeepFitAct act = open("868120000000001", "92").get();
        assertEquals(60f, gauge(act, "mainValue"));
        assertEquals(90, gauge(act, "primaryValue"));
        assertEquals(45, gauge(act, "secondaryValue"));
        // Eleven values in order; the third row shows 92, the same value that FRACTION reached.
        assertEquals(List.of("2026-12-15 08:30:00", "--", "92", "6.8", "45", "10", "2100", "90", "13.8", "18", "12345"),
                rows(act));
    }

    @Test
    public void conditionReloadsEvery10sOnlyWhileShown() {
        AtomicInteger requests = countRequests();
        ActivityController<CarKeepFitAct> controller = open("868120000000001", "92");
        // Changing the stored P1 to 300 makes the next reload show a main gauge of 240, so the
        // gauge change proves a reload took place.
        server.getState().getAsJsonArray("conditions").get(0).getAsJsonObject().addProperty("P1", "300");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitUntil(() -> Float.valueOf(240f).equals(gauge(controller.get(), "mainValue")));
        // The first load plus one reload gives 2 requests; another 10 s of looper time gives a
        // third.
        assertEquals(2, requests.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> requests.get() == 3);
        // After pause, 30 s of looper time must start no request; finishRequests lets any
        // in-flight answer settle before the count is checked at 3.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestPlatform.finishRequests();
        assertEquals(3, requests.get());
    }

    @Test
    public void valuesThePlatformLeavesOutDoNotCrash() {
        // The second car's stored condition leaves values out: the main and secondary gauges read
        // 0, and the fifth row shows "--" instead of the screen crashing.
        CarKeepFitAct act = open("868120000000002", "60").get();
        assertEquals(0f, gauge(act, "mainValue"));
        assertEquals(50, gauge(act, "primaryValue"));
        assertEquals(0, gauge(act, "secondaryValue"));
        assertEquals("--", rows(act).get(4));
    }
}
