/*
 * Robolectric tests of RechargeBySMSAct and the BillingInquiryAct it opens from its right button.
 * One test wraps the server's CheckRechargeOrder handler to record each order id checked. It then
 * picks the second amount, pays, and compares the recorded id with the stored order. Another holds
 * the GetRechargeAmounts reply, to show that a choice made before the amounts arrive survives
 * their arrival. The billing test grows the server's bills to 35, pages through them with a
 * pull-up gesture, and then checks an account with no bills.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeBySMSActTest {

    private PlatformServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        RechargeActTest.login(ctx, "1001");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** The screen as the alarm settings' recharge row starts it (no extras). */
    private RechargeBySMSAct open() {
        return Robolectric.buildActivity(RechargeBySMSAct.class, new Intent(ctx, RechargeBySMSAct.class)).setup().get();
    }

    @Test
    public void topUpOrdersTheChosenAmountAndTheOrderCheckFindsItUnpaid() {
        // The server's private methods map, read by reflection, holds one handler per request
        // name. Replacing an entry changes that answer for this test only, since each test starts
        // a new server.
        Map<String, Function<Map<String, String>, Object>> methods = ReflectionHelpers.getField(server, "methods");
        Function<Map<String, String>, Object> check = methods.get("CheckRechargeOrder");
        List<String> checked = new ArrayList<>();
        // The wrapper records the orderId parameter and then delegates to the original handler, so
        // the reply itself is unchanged.
        methods.put("CheckRechargeOrder", p -> {
            checked.add(p.get("orderId"));
            return check.apply(p);
        });
        RechargeBySMSAct act = open();
        RadioButton second = act.findViewById(R.id.rb_second);
        // The radio labels come from the server's amounts, so the second label reads 50 yuan only
        // after they load.
        waitUntil(() -> "50 yuan".equals(second.getText().toString()));
        second.performClick();
        assertEquals("Pay 50 yuan", ((TextView) act.findViewById(R.id.tv_recharge_number)).getText().toString());
        act.findViewById(R.id.btn_recharge).performClick();
        // Waiting for exactly one check ties the toast below to the order check's reply.
        waitUntil(() -> checked.size() == 1);
        assertEquals(ctx.getString(R.string.str_pay_failure), ShadowToast.getTextOfLatestToast());
        JsonObject order = RechargeActTest.lastOrder(server);
        assertEquals(order.get("orderId").getAsString(), checked.get(0));
        assertEquals("50", order.get("amount").getAsString());
        assertEquals("alarmNotify", order.get("type").getAsString());
        assertEquals("", order.get("macId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void anAmountCheckedBeforeTheAmountsArriveStaysChosen() {
        // The latch from AlarmScreensTest.hold is counted down only after the click, so the choice
        // is made while the amounts are still held back.
        CountDownLatch amounts = AlarmScreensTest.hold(server, "GetRechargeAmounts");
        RechargeBySMSAct act = open();
        RadioButton second = act.findViewById(R.id.rb_second);
        second.performClick();
        amounts.countDown();
        waitUntil(() -> "50 yuan".equals(second.getText().toString()));
        assertEquals("Pay 50 yuan", ((TextView) act.findViewById(R.id.tv_recharge_number)).getText().toString());
    }

    /**
     * Sends a down, three moves upward from y 300 to 150, and an up at x 100, all with the same
     * time, dragging the list up past its end so it loads the next page.
     */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        for (int[] move : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }

    /** Rows of bills, without the list's loading header and footer. */
    private static int billRows(ListView rows) {
        // getCount includes the pull-to-refresh list's header and footer views, so subtracting
        // them leaves only bill rows.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void billingShowsTheAccountsBillsPageByPageAndAnEmptyHistorysTip() {
        JsonArray bills = server.getState().getAsJsonArray("billings");
        // The 32 copies of the first bill are appended after the original bills; the waits below
        // show a first page of 30 and a total of 35, so there were three to start.
        for (int i = 0; i < 32; i++) {
            JsonObject bill = bills.get(0).getAsJsonObject().deepCopy();
            bills.add(bill);
        }
        RechargeBySMSAct sms = open();
        sms.getRightButton().performClick();
        Intent billing = shadowOf(sms).getNextStartedActivity();
        BillingInquiryAct act = Robolectric.buildActivity(BillingInquiryAct.class, billing).setup().get();
        PullToRefreshListView list = act.findViewById(R.id.ptplv_alarm_list);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> billRows(rows) == 30);
        // Row order follows the server's array, so the original first and second bills come first.
        assertEquals("-0.10", ((Billing) rows.getItemAtPosition(rows.getHeaderViewsCount())).Amount);
        assertEquals("-0.30", ((Billing) rows.getItemAtPosition(rows.getHeaderViewsCount() + 1)).Amount);
        // Scrolling to the 30th bill and idling 100 ms puts the list at its end, so the pull-up
        // counts as loading more.
        rows.setSelection(rows.getHeaderViewsCount() + 29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pullUp(list);
        // The second page brings the remaining five bills: 30 + 5 = 35.
        waitUntil(() -> billRows(rows) == 35);
        assertEquals(View.GONE, act.findViewById(R.id.tv_load_empty_picture_tips).getVisibility());

        // The stored login switches to user 1003, who has no bills; reusing the same intent then
        // shows the empty tip and no rows.
        RechargeActTest.login(ctx, "1003");
        BillingInquiryAct empty = Robolectric.buildActivity(BillingInquiryAct.class, billing).setup().get();
        View tip = empty.findViewById(R.id.tv_load_empty_picture_tips);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(0, billRows(((PullToRefreshListView) empty.findViewById(R.id.ptplv_alarm_list)).getRefreshableView()));
    }
}
