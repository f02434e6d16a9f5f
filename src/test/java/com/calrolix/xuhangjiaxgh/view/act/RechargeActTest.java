/*
 * Robolectric tests of RechargeAct, which place orders on the PlatformServer and read them back
 * from the server's state. The first test reaches the screen from the SettingAct row with item id
 * 6 and lets the payment fail. The second starts the screen directly with a strMacId extra and has
 * WXPayHelper report success. It then checks that the server still records the order as unpaid and
 * the car as expired. login and lastOrder are public static so other tests reuse them.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sourceforge.simcpux.WXPayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActTest {

    private static final String CAR_A = "868120000000001";
    private static final String CAR_B = "868120000000002";
    private PlatformServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        // Every test here runs as user 1001.
        login(ctx, "1001");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** Stores a login of the stand-in (password 123456) as the login screen does. */
    public static void login(Context ctx, String userId) {
        User user = new User();
        user.setUserId(userId);
        user.setPsw("123456");
        // Only the user id and password are set; the other fields of User stay unset.
        LoginSession.saveLastLoginInfo(ctx, user);
    }

    /** The last order the stand-in keeps. */
    public static JsonObject lastOrder(PlatformServer server) {
        JsonArray orders = server.getState().getAsJsonArray("orders");
        // The newest order is the last element; with an empty orders array, get(-1) throws.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Builds the screen from intent, presses recharge and returns the text of the toast; waiting
     * for a count of 1 assumes no earlier toast in the test.
     */
    private String pay(Intent intent) {
        RechargeAct act = Robolectric.buildActivity(RechargeAct.class, intent).setup().get();
        act.findViewById(R.id.btn_recharge).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void renewalFromTheSettingsRowOrdersTheCurrentCarsServiceFeeAndThePaymentFails() {
        DefenceSettingActTest.currentCar(ctx, CAR_A);
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        ListView rows = settings.findViewById(R.id.listView_setting);
        // Rows are matched by item id, not position, so the row with id 6 is clicked wherever it
        // sits.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == 6) {
                rows.performItemClick(null, i, 6);
            }
        }
        // No WXPayHelper result is set in this test, and the settings row's started intent leads
        // to a str_pay_failure toast.
        assertEquals(ctx.getString(R.string.str_pay_failure), pay(shadowOf(settings).getNextStartedActivity()));
        JsonObject order = lastOrder(server);
        assertEquals(CAR_A, order.get("macId").getAsString());
        assertEquals("60", order.get("amount").getAsString());
        assertEquals("serviceFee", order.get("type").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void anExpiredCarStaysExpiredAndItsOrderUnpaidEvenWhenThePayAppReportsSuccess() {
        // as the expired car's recharge dialog starts the screen
        Intent intent = new Intent(ctx, RechargeAct.class).putExtra("strMacId", CAR_B);
        // The value given here makes the screen show str_pay_success.
        WXPayHelper.setNextResultForTest(0);
        assertEquals(ctx.getString(R.string.str_pay_success), pay(intent));
        assertEquals(CAR_B, lastOrder(server).get("macId").getAsString());
        assertFalse(lastOrder(server).get("paid").getAsBoolean());
        // The test reads the car at index 1 of the server's cars array as CAR_B's record.
        JsonObject car = server.getState().getAsJsonArray("cars").get(1).getAsJsonObject();
        // A success reported on the phone changes neither the server's expiry nor the order's paid
        // flag.
        assertEquals("2020-01-01", car.get("expire_date").getAsString());
        assertTrue(car.get("isExpire").getAsBoolean());
    }
}
