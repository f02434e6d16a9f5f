/*
 * Tests of the restriction-day and speed-limit commands started from MainMenuAct. `gotoUi` builds
 * a MenuItem with only dec set and hands it to MainMenuEnum.gotoUi, as a tile would: dec 13 opens
 * the restriction mode dialog and dec 14 the speed dialog. `lastSent` reads the newest entry of
 * the server's commands array.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.enums.MainMenuEnum;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LimitLineActTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    private static void gotoUi(MainMenuAct menu, int dec) {
        MenuItem item = new MenuItem();
        item.dec = dec;
        MainMenuEnum.gotoUi(menu, item);
    }

    /** The last command the stand-in kept, as "macid cmd param". */
    private String lastSent() {
        JsonArray commands = server.getState().getAsJsonArray("commands");
        // The newest command is the last element, so this needs at least one command to have been
        // kept.
        JsonObject sent = commands.get(commands.size() - 1).getAsJsonObject();
        return sent.get("macid").getAsString() + " " + sent.get("cmd").getAsString() + " " + sent.get("param").getAsString();
    }

    private void sendSpeed(MainMenuAct menu, String speed) {
        gotoUi(menu, 14);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText(speed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper, so a refusal toast or a
        // request is in place before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oddRestrictionDaysAndTheSpeedLimitAreSentToTheCarAndTooHighASpeedIsRefused() {
        MainMenuAct menu = TestPlatform.login("fleet", "123456", "Car C3");
        gotoUi(menu, 13);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.listView_select_time_histoty);
        // Row 0 of the mode list is the odd-day mode, which the expected parameter confirms. Its
        // click starts LimitLineAct from the menu, and that intent is used to build the screen.
        shadowOf(modes).performItemClick(0);
        LimitLineAct act = Robolectric.buildActivity(LimitLineAct.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        act.getTitleRightView().performClick();
        waitUntil(() -> server.getState().has("commands"));
        List<String> odd = new ArrayList<>();
        // The expected parameter is every odd day of the current month, two-digit and
        // comma-joined. For a 30-day month that is 01,03,…,29; for a 31-day month it ends in 31.
        for (int day = 1; day <= Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH); day += 2) {
            odd.add(String.format("%02d", day));
        }
        assertEquals("868120000000003 VEHICLERESTRICTION " + String.join(",", odd), lastSent());
        waitUntil(() -> act.getString(R.string.str_send_success).equals(ShadowToast.getTextOfLatestToast()));

        // A speed of 1000 is refused on the device with the prompt toast and adds no command; 80
        // is sent, so commands grows to two.
        sendSpeed(menu, "1000");
        assertEquals(act.getString(R.string.str_please_speed), ShadowToast.getTextOfLatestToast());
        sendSpeed(menu, "80");
        waitUntil(() -> server.getState().getAsJsonArray("commands").size() == 2);
        assertEquals("868120000000003 SPEEDLIMIT 80", lastSent());
    }
}
