package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DefenceCtrlActTest {

    private PlatformServer server;
    private final Application context = RuntimeEnvironment.getApplication();
    private JsonObject car;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        car = server.getState().getAsJsonArray("cars").get(0).getAsJsonObject();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String state(String key) {
        synchronized (server.getState()) {
            return car.get(key).getAsString();
        }
    }

    /**
     * The screen as the main menu's "Arming settings" tile opens it after demo's login, once its
     * first status poll has drawn car A1 disarmed.
     */
    private DefenceCtrlAct open() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        MainMenuAct menu = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        waitUntil(() -> "Car A1".equals(String.valueOf(menu.getTitle())));
        ViewGroup grid = menu.findViewById(R.id.draggable_grid_view_pager);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (context.getString(R.string.home_shefangshezhi).equals(((TextView) tile.findViewById(R.id.tv_menu_name)).getText().toString())) {
                tile.performClick();
            }
        }
        DefenceCtrlAct act = Robolectric.buildActivity(DefenceCtrlAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        waitUntil(() -> background(act.findViewById(R.id.btn_set_defence)) == R.drawable.off);
        return act;
    }

    @Test
    public void armingIsWhatTheNextPollShowsAlongWithTheCarGoneOffline() {
        DefenceCtrlAct act = open();
        act.findViewById(R.id.btn_set_defence).performClick();
        waitUntil(() -> "1".equals(state("defence")));
        synchronized (server.getState()) {
            car.addProperty("motionState", "0");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView notify = act.findViewById(R.id.tv_set_up_defence_notify);
        waitUntil(() -> act.getString(R.string.device_outLine).equals(notify.getText().toString()));
        assertEquals(R.drawable.on, background(act.findViewById(R.id.btn_set_defence)));
    }

    @Test
    public void hidingTheCarIsConfirmedAndTheRelayRefusesAnEmptyPassword() {
        DefenceCtrlAct act = open();
        act.findViewById(R.id.rb_car_invisible).performClick();
        act.findViewById(R.id.btn_set_defence).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(act.getString(R.string.str_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", state("hidden"));

        act.findViewById(R.id.rb_duan_oil_duan_dian).performClick();
        act.findViewById(R.id.iv_shakeImgUp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        assertEquals(1, commands.size());
        assertEquals("OPENRELAY", commands.get(0).getAsJsonObject().get("cmd").getAsString());
    }
}
