/*
 * Tests of DefenceCtrlAct against a PlatformServer whose JSON state holds the cars. setUp keeps
 * the first car object so that tests can read it and change it. The tests take the state object's
 * lock every time they touch that object. The arming state is read from the resource id the arming
 * button's background was created from. `open` reaches the screen through the main menu's tile and
 * waits for the first status poll before any test clicks.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DefenceCtrlActTest {

    private PlatformServer server;
    private JsonObject car;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        car = server.getState().getAsJsonArray("cars").get(0).getAsJsonObject();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    private static int background(View view) {
        // getCreatedFromResId returns the drawable resource the background came from, so it can be
        // compared with R.drawable.off or R.drawable.on.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String state(String key) {
        synchronized (server.getState()) {
            return car.get(key).getAsString();
        }
    }

    /** The screen as the main menu's "Arming settings" tile opens it, once its first status poll has drawn car A1 disarmed. */
    private DefenceCtrlAct open() {
        DefenceCtrlAct act = MenuTiles.open(DefenceCtrlAct.class, 3, "1001", "demo", "868120000000001");
        // Waiting for the off background shows that the first poll came back and was drawn, so
        // later clicks act on a loaded screen.
        waitUntil(() -> background(act.findViewById(R.id.btn_set_defence)) == R.drawable.off);
        return act;
    }

    @Test
    public void armingIsWhatTheNextPollShowsAlongWithTheCarGoneOffline() {
        DefenceCtrlAct act = open();
        act.findViewById(R.id.btn_set_defence).performClick();
        // The click sends the arm request asynchronously; the test waits until the server has
        // recorded defence as "1".
        waitUntil(() -> "1".equals(state("defence")));
        synchronized (server.getState()) {
            // Setting motionState to "0" is what the next poll must report as the car being
            // offline.
            car.addProperty("motionState", "0");
        }
        // Moving the main looper's clock on by ten seconds lets any timed poll the screen posted
        // run, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView notify = act.findViewById(R.id.tv_set_up_defence_notify);
        waitUntil(() -> act.getString(R.string.device_outLine).equals(notify.getText().toString()));
        assertEquals(R.drawable.on, background(act.findViewById(R.id.btn_set_defence)));
    }

    @Test
    public void hidingTheCarIsConfirmedAndTheRelayRefusesAnEmptyPassword() {
        DefenceCtrlAct act = open();
        // With invisible mode chosen, the same button first asks for confirmation in an
        // AlertDialog, and its positive button sends the request, which sets hidden to "1".
        act.findViewById(R.id.rb_car_invisible).performClick();
        act.findViewById(R.id.btn_set_defence).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(act.getString(R.string.str_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("hidden"));

        act.findViewById(R.id.rb_duan_oil_duan_dian).performClick();
        act.findViewById(R.id.iv_shakeImgUp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the password field empty shows the prompt toast, leaves the dialog open
        // and sends nothing, so the success toast after the password is the third toast.
        dialog.findViewById(R.id.btn_Positive).performClick();
        assertEquals(act.getString(R.string.cont_shurushebeimima), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_psw_duan_oil)).setText("123456");
        dialog.findViewById(R.id.btn_Positive).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(act.getString(R.string.str_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("relay"));
        JsonArray commands = server.getState().getAsJsonArray("commands");
        // Only the relay command is in commands; the hide request shows up as the car's hidden
        // field instead.
        assertEquals(1, commands.size());
        assertEquals("OPENRELAY", commands.get(0).getAsJsonObject().get("cmd").getAsString());
    }
}
