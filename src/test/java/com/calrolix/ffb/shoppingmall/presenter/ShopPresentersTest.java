/*
 * Robolectric tests that drive the shop presenters against the local TestPlatform server.
 * Anonymous views or lambdas record what each presenter shows into the list shown. The tests poll
 * with waitUntil and then check both the recorded values and the server's JSON state for orders,
 * balances and cars. setUp logs in user 1001 and selects car 868120000000002 on a bare host
 * activity. tearDown finishes requests and stops the server.
 */
package com.calrolix.ffb.shoppingmall.presenter;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.calrolix.ffb.shoppingmall.entity.Goods;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;
import com.calrolix.ffb.shoppingmall.view.PostponeView;
import com.calrolix.ffb.shoppingmall.view.RechargeView;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.view.act.DefenceSettingActTest;
import com.calrolix.xuhangjiaxgh.view.act.RechargeActTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.PlatformServer;

/** The shop's presenters, called by a host of the test's own (the app opens no shop screen). */
@RunWith(RobolectricTestRunner.class)
public class ShopPresentersTest {

    private PlatformServer server;
    private Activity host;
    /**
     * Synchronized because presenter callbacks and the polling in waitUntil may touch it at the
     * same time; tests check its size and the order of entries.
     */
    private final List<Object> shown = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeActTest.login(host, "1001");
        DefenceSettingActTest.currentCar(host, "868120000000002");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    private JsonArray orders() {
        return server.getState().getAsJsonArray("orders");
    }

    @Test
    public void balanceWaresAndATopUpOfTwoPointThreeYuanOrderedAs230FenThatStaysUnpaid() {
        RechargePresenter recharge = new RechargePresenter(host, new RechargeView() {
            @Override
            public void showBalance(BaseBalance balance) {
                shown.add(balance.Balances);
            }

            @Override
            public void onPaySuccess(Object result) {
                shown.add("paid");
            }
        });
        // This presenter is never called after construction, so it is expected to load the wares
        // on its own. The lambda records the count plus the id, name and price of the second ware,
        // e.g. "2 902 Service extension, 1 year 30".
        new SaleWareListPresenter(host, wares -> shown.add(wares.size() + " " + ((Goods) wares.get(1)).Id + " "
                + ((Goods) wares.get(1)).Name + " " + ((Goods) wares.get(1)).Price));
        recharge.loadBalance(host);
        // The two results may arrive in either order, hence the contains checks.
        waitUntil(() -> shown.size() == 2);
        assertTrue(shown.contains("50.00") && shown.contains("2 902 Service extension, 1 year 30"));

        // 2.3 yuan is expected to become an order of 230 (2.3 × 100) that fails to pay: a failure
        // toast, no onPaySuccess, and the order left unpaid on the server.
        recharge.recharge(2.3);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(host.getString(R.string.str_pay_failure), ShadowToast.getTextOfLatestToast());
        JsonObject order = RechargeActTest.lastOrder(server);
        assertEquals("230", order.get("count").getAsString());
        assertEquals("1001", order.get("accountId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(shown.contains("paid"));
    }

    /**
     * Fills the pay password field of the latest dialog and presses its positive button.
     */
    private void enterPayPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_pwd)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void extensionRefusesAWrongPayPasswordAndEndsUnpaidWithTheCarStillExpired() {
        PostponePresenter presenter = new PostponePresenter(host, new PostponeView() {
            @Override
            public <T> void show(T item) {
                // Records the item only when show runs on the main thread; otherwise the marker
                // string makes the later equality checks fail.
                shown.add(Looper.myLooper() == Looper.getMainLooper() ? item : "off the main thread");
            }
        });
        // The presenter loads the extension ware on its own; the first item shown has Id "902".
        waitUntil(() -> shown.size() == 1);
        assertEquals("902", ((EquipmentAccessSaoeWare) shown.get(0)).Id);
        SpecificItem year = new SpecificItem();
        year.Price = "30";
        year.Displays = Collections.singletonList("1 year");
        year.Index = "1";
        // Too low a balance shows the offer; topped up, the item asks for the pay password again.
        JsonObject balance = server.getState().getAsJsonArray("balances").get(0).getAsJsonObject();
        // A balance of 10 is below the item's price of 30.
        balance.addProperty("Balances", "10.00");
        presenter.selectItem(year);
        waitUntil(() -> shown.size() == 2);
        assertEquals(year, shown.get(1));
        balance.addProperty("Balances", "50.00");
        presenter.selectItem(year);
        // With a balance of 50 against a price of 30, the presenter asks for the pay password.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A wrong password only shows the error toast and places no order.
        enterPayPassword("654321");
        assertEquals(host.getString(R.string.str_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders().size());

        // The balance is spent elsewhere before the right password: the platform refuses, the offer is shown.
        balance.addProperty("Balances", "10.00");
        // The correct password goes into the same dialog; the refusal shows the item a third time
        // and still places no order.
        enterPayPassword("123456");
        waitUntil(() -> shown.size() == 3);
        assertEquals(year, shown.get(2));
        assertEquals(0, orders().size());

        balance.addProperty("Balances", "50.00");
        presenter.selectItem(year);
        // isShowing is checked because the earlier dialog may still be returned as the latest one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        enterPayPassword("123456");
        waitUntil(() -> orders().size() == 1);
        // the result is asked for two seconds after the order
        waitUntil(() -> {
            // Each poll moves the main looper on 500 ms, so the delayed result check can come due;
            // polling stops once the extension failure toast appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return host.getString(R.string.str_delay_failure).equals(ShadowToast.getTextOfLatestToast());
        });
        // The order exists but stays unpaid, the car keeps its old expiry date, and the balance is
        // not charged.
        assertFalse(orders().get(0).getAsJsonObject().get("paid").getAsBoolean());
        JsonObject car = server.getState().getAsJsonArray("cars").get(1).getAsJsonObject();
        assertEquals("2020-01-01", car.get("expire_date").getAsString());
        assertEquals("50.00", balance.get("Balances").getAsString());
    }
}
