/*
 * Exercises the alarm screens against a local PlatformServer: each test logs in as the demo
 * account with car A1 current, opens a screen with an intent shaped as its caller builds it, waits
 * on the main looper for the server's answers, then checks the views and, where the screen saves,
 * the server's stored JSON. setUp must start the server before logging in, and tearDown drains
 * pending requests before stopping it. Badge and row helpers find group rows by child index, so
 * they assume the list is unscrolled. hold and saved reach into the server to delay answers and
 * read what it stored.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.example.ZhongxingLib.entity.AlarmBySortId;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import platform.PlatformServer;

/**
 * The alarm screens of the demo login (current car A1): the alarm centre as its menu tile opens it,
 * its settings and the screens of their rows, the alarm statistics of the data analysis menu and
 * the car map's alarms by type.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

    /**
     * The sim id saved as the current car; it is also matched against the sim_id field of stored
     * alarms.
     */
    private static final String CAR_A = "868120000000001";
    /** Groups of PushTip.xml in order: 1 SOS, 3 geofence, 4 overspeed, 5 power cut, 38 removal. */
    private static final int SOS = 0;
    /**
     * Position 3 in the group list; openCentre treats its non-empty badge as the sign that the
     * counts have loaded.
     */
    private static final int POWER_CUT = 3;
    private PlatformServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by openCentre so tests can read the activities the centre started.
     */
    private AlarmCenterAct act;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        MapScreens.login(ctx, "1001", "demo", "a81f2c");
        // Saved after login so car A1 is the current car for every screen a test opens.
        AppConfig2.saveSimId(ctx, CAR_A);
    }

    @After
    public void tearDown() {
        // Draining first stops a late answer from arriving in the next test after this server is
        // gone.
        TestPlatform.finishRequests();
        server.stop();
    }

    /** A screen started as its caller starts it: its class with the caller's extras, if any. */
    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        // A null extras argument matches callers that pass no extras; putExtras takes only the
        // given intent's extras, not its action or component.
        Intent intent = new Intent(ctx, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The alarm centre as its menu tile opens it, once the counts are shown. */
    private ExpandableListView openCentre() {
        act = open(AlarmCenterAct.class, null);
        ExpandableListView list = act.findViewById(R.id.expandLv_act_aler_center);
        waitUntil(() -> !badge(list, POWER_CUT).isEmpty());
        return list;
    }

    /** The count shown on a group's badge, "" when hidden (groups above it collapsed). */
    private static String badge(ExpandableListView list, int group) {
        // Group rows are found by child index, which equals the group position only while no group
        // above is expanded; a missing row or a hidden badge container gives "".
        View row = list.getChildAt(group);
        return row == null || !row.findViewById(R.id.container_tip).isShown() ? ""
                : ((TextView) row.findViewById(R.id.tv_alem_tip)).getText().toString();
    }

    private static void expand(ExpandableListView list, int group) {
        // Clicking a header toggles the group, so expanding the same group twice collapses it
        // again; 100 ms of looper time lets the work that the click posted run.
        list.performItemClick(list.getChildAt(group), group, group);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ListView alarms(ExpandableListView list) {
        // The child list sits inside the expanded group's child row, so it is found only while a
        // group is expanded and is null otherwise.
        return list.findViewById(R.id.SwipeDismissListView_child_alerm_center);
    }

    private static int rows(ExpandableListView list) {
        ListView alarms = alarms(list);
        // -1 tells "no expanded list" apart from an expanded list with 0 rows, which the load-more
        // test relies on while its first page is held.
        return alarms == null ? -1 : alarms.getAdapter().getCount();
    }

    /** Holds the stand-in's answers to a method until the latch is counted down. */
    static CountDownLatch hold(PlatformServer server, String method) {
        // Swaps an entry of the server's private methods map by reflection: the wrapped handler
        // blocks the server thread on the latch, then returns the real result, while the main
        // thread keeps running. The swap lasts until the server stops.
        Map<String, Function<Object, Object>> methods = ReflectionHelpers.getField(server, "methods");
        Function<Object, Object> real = methods.get(method);
        CountDownLatch latch = new CountDownLatch(1);
        methods.put(method, p -> {
            try {
                // An interrupt ends the wait early but the real answer is still returned, so the
                // request does not go unanswered.
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return real.apply(p);
        });
        return latch;
    }

    @Test
    public void groupsShowIconsAndCountsAnAlarmOpensOnTheMapAndTheTitleOpensTheSettings() {
        ExpandableListView list = openCentre();
        // Five groups, one per alarm type listed for PushTip.xml, while all of them are switched
        // on.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertNotNull(((ImageView) list.getChildAt(SOS).findViewById(R.id.img_group)).getDrawable());
        assertEquals("2", badge(list, SOS));
        assertEquals("42", badge(list, POWER_CUT));
        // car A1 has no overspeed alarm, so the platform sends no count for that group
        expand(list, 2);
        assertTrue(list.findViewById(R.id.view_alarm_Empty).isShown());
        expand(list, 2);

        expand(list, POWER_CUT);
        // The first page shows 20 of the 42 power-cut alarms.
        waitUntil(() -> rows(list) == 20);
        ListView alarms = alarms(list);
        alarms.performItemClick(alarms.getChildAt(0), 0, 0);
        // Tapping an alarm starts AlarmLocAct with a CarInfo extra carrying the stored position
        // 22.537, the car name and the localised power-failure group name as its description.
        Intent shown = shadowOf(act).getNextStartedActivity();
        assertEquals(AlarmLocAct.class.getName(), shown.getComponent().getClassName());
        CarInfo car = shown.getParcelableExtra("carInfo");
        assertEquals(22.537, car.getLat(), 1e-9);
        assertEquals("Car A1", car.getUser_name());
        assertEquals(act.getString(R.string.alarm_group_power_failure), car.getMotionDescription());

        // The title bar's right view leads to the alarm settings.
        act.getTitleRightView().performClick();
        assertEquals(AlarmSettingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsOlderPagesOnceAndDoesNothingBeforeTheFirstPage() {
        ExpandableListView list = openCentre();
        // Holding the first page keeps the expanded list at 0 rows, so this load-more click
        // happens before any page exists; finally releases the latch even if an assertion fails,
        // so the server thread is not left blocked.
        CountDownLatch firstPage = hold(server, "GetAlarmsByClassify");
        try {
            expand(list, POWER_CUT);
            assertEquals(0, rows(list));
            list.findViewById(R.id.load_more).performClick();
        } finally {
            firstPage.countDown();
        }
        waitUntil(() -> rows(list) == 20);

        // Pages of 20 go 20, 40, then 42: waiting for any change from 40 and then asserting 42
        // shows the last page added only the 2 remaining rows, and load_more hides once all are
        // shown.
        list.findViewById(R.id.load_more).performClick();
        waitUntil(() -> rows(list) == 40);
        list.findViewById(R.id.load_more).performClick();
        waitUntil(() -> rows(list) != 40);
        assertEquals(42, rows(list));
        assertFalse(list.findViewById(R.id.load_more).isShown());
    }

    @Test
    public void swipingAnAlarmDeletesItAndClearEmptiesAGroupOnThePlatformToo() {
        ExpandableListView list = openCentre();
        expand(list, POWER_CUT);
        waitUntil(() -> rows(list) == 20);
        ListView alarms = alarms(list);
        View row = alarms.getChildAt(0);
        // A right swipe on the first row is faked with down, move and up events at its vertical
        // centre, going to 50% and then 80% of the list width; 500 ms of looper time lets the
        // dismiss complete before the count is read.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        alarms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        alarms.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, alarms.getWidth() * 0.5f, y, 0));
        alarms.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, alarms.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> rows(list) == 19);
        // 42 alarms less the swiped one gives 41.
        assertEquals("41", badge(list, POWER_CUT));

        // The delete button on the SOS group header clears that whole group, so its badge hides.
        list.getChildAt(SOS).findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> badge(list, SOS).isEmpty());
        // No stored alarm may keep id 1, and none may belong to car A1 with classify 1, the SOS
        // type just cleared.
        for (JsonElement alarm : server.getState().getAsJsonArray("alarms")) {
            JsonObject saved = alarm.getAsJsonObject();
            assertFalse(saved.get("id").getAsString().equals("1"));
            assertFalse((saved.get("sim_id").getAsString() + "/" + saved.get("classify").getAsString()).equals(CAR_A + "/1"));
        }

        // Reopening reloads the counts from the server, proving both deletions were saved there
        // and not only in the list.
        ExpandableListView again = openCentre();
        assertEquals("41", badge(again, POWER_CUT));
        assertEquals("", badge(again, SOS));
    }

    /** A value of a row of the stand-in's data, null while there is no such row. */
    private String saved(String table, int index, String key) {
        // Reads under the state object's monitor because the server changes it from its own
        // thread; null covers the time before the row exists, so waitUntil can poll.
        synchronized (server.getState()) {
            JsonArray rows = server.getState().getAsJsonArray(table);
            return rows == null || rows.size() <= index ? null : rows.get(index).getAsJsonObject().get(key).getAsString();
        }
    }

    @Test
    public void showsBalanceAndAreaSavesTheAreaAndItsRowsOpenTheirScreens() {
        AlarmSettingAct act = open(AlarmSettingAct.class, null);
        // Waits until both the area and the balance are filled from the server before checking the
        // area toggle.
        waitUntil(() -> text(act, R.id.tv_province_city).equals("Shenzhen") && text(act, R.id.tv_balance).equals("Balance: 12.50"));
        ToggleButton areaToggle = act.findViewById(R.id.tb_area_alarm);
        assertTrue(areaToggle.isChecked());

        act.findViewById(R.id.rl_area_alarm_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Guangzhou");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(act, R.id.tv_province_city).equals("Guangzhou"));
        assertEquals("Guangzhou", saved("alarmAreas", 0, "regionName"));
        // Switching the area alarm off stores an empty region name and hides the area row.
        areaToggle.performClick();
        waitUntil(() -> saved("alarmAreas", 0, "regionName").isEmpty());
        assertFalse(act.findViewById(R.id.rl_area_alarm_setting).isShown());

        // Parallel arrays: row i must start screens[i] with type extra types[i]; the SMS and phone
        // rows share one screen, told apart only by the type, and the other rows send no type.
        int[] rows = {R.id.rl_app_notify, R.id.rl_sms_notify, R.id.rl_phone_notify, R.id.rl_recharge};
        Class<?>[] screens = {PushTipSettingsAct.class, UserNotifyAlarmInfoAct.class, UserNotifyAlarmInfoAct.class, RechargeBySMSAct.class};
        String[] types = {null, "message", "telephone", null};
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            Intent next = shadowOf(act).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
    }

    @Test
    public void smsNotificationLoadsAndSavesWhatTheNextOpenShows() {
        // type "message" opens the SMS variant of the notify screen.
        Intent sms = new Intent().putExtra("type", "message");
        UserNotifyAlarmInfoAct act = open(UserNotifyAlarmInfoAct.class, sms);
        waitUntil(() -> text(act, R.id.et_notify_phone).equals("13800138000"));
        assertEquals("Balance: 12.50", text(act, R.id.tv_notify_balance));
        assertTrue(((ToggleButton) act.findViewById(R.id.tb_notify_open)).isChecked());
        LinearLayout types = act.findViewById(R.id.ll_notify_types);
        // The five stored alarm-type checkboxes in layout order: only the first and fourth are on.
        boolean[] checked = {true, false, false, true, false};
        for (int i = 0; i < checked.length; i++) {
            assertEquals(checked[i], ((CheckBox) types.getChildAt(i)).isChecked());
        }

        ((EditText) act.findViewById(R.id.et_notify_phone)).setText("13900000000");
        ((CheckBox) types.getChildAt(4)).setChecked(true);
        // The right title button saves; the success toast shows once the server has answered.
        act.getRightButton().performClick();
        waitUntil(() -> act.getString(R.string.str_save_success).equals(ShadowToast.getTextOfLatestToast()));

        // A new instance reloads from the server, so the new phone number and the checked fifth
        // box prove the save.
        UserNotifyAlarmInfoAct again = open(UserNotifyAlarmInfoAct.class, sms);
        waitUntil(() -> text(again, R.id.et_notify_phone).equals("13900000000"));
        assertTrue(((CheckBox) ((LinearLayout) again.findViewById(R.id.ll_notify_types)).getChildAt(4)).isChecked());
    }

    @Test
    public void pushTipSwitchesLoadAndSaveAndTheAlarmCentreLeavesOutTheTypesSwitchedOff() {
        PushTipSettingsAct act = open(PushTipSettingsAct.class, null);
        ListView list = act.findViewById(R.id.lv_push_tip);
        // groups 1, 3, 4, 5, 38: type 4 is off on the platform
        waitUntil(() -> !((ToggleButton) list.getChildAt(2).findViewById(R.id.tb_push_tip)).isChecked());
        ToggleButton sos = list.getChildAt(0).findViewById(R.id.tb_push_tip);
        assertTrue(sos.isChecked());
        sos.performClick();
        // Switching SOS off shows up as state "0" in the stored pushTips row at index 1.
        waitUntil(() -> "0".equals(saved("pushTips", 1, "state")));

        PushTipSettingsAct again = open(PushTipSettingsAct.class, null);
        ListView reloaded = again.findViewById(R.id.lv_push_tip);
        waitUntil(() -> !((ToggleButton) reloaded.getChildAt(2).findViewById(R.id.tb_push_tip)).isChecked());
        assertFalse(((ToggleButton) reloaded.getChildAt(0).findViewById(R.id.tb_push_tip)).isChecked());
        // With SOS and type 4 switched off, 3 of the 5 groups remain.
        AlarmCenterAct centre = open(AlarmCenterAct.class, null);
        assertEquals(3, ((ExpandableListView) centre.findViewById(R.id.expandLv_act_aler_center))
                .getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void alarmReceiveSwitchShowsAndSavesTheState() {
        AlarmReceiveSettingAct act = open(AlarmReceiveSettingAct.class, null);
        ToggleButton toggle = act.findViewById(R.id.tb_item_function_lv);
        // The switch turns on once the stored state has loaded; clicking it then stores state "0"
        // and leaves it unchecked.
        waitUntil(toggle::isChecked);
        toggle.performClick();
        waitUntil(() -> "0".equals(saved("alarmReceive", 0, "state")));
        assertFalse(toggle.isChecked());
    }

    @Test
    public void listsTheAccountsPowerCutsOfOneOrThreeDaysWithAddressAndCallButton() throws Exception {
        // as the data analysis entry "power cut alarms" opens it
        AlarmTotalAct act = open(AlarmTotalAct.class, new Intent().putExtra("classify", 5));
        // classify 5 selects power cuts: 23 rows in the one-day list, 44 once rb_other switches to
        // the three-day range.
        ListView list = act.findViewById(R.id.lv_offline_stop);
        waitUntil(() -> list.getAdapter().getCount() == 23);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Car A1", text(first, R.id.tv_car_num));
        assertEquals("Li Wei", text(first, R.id.tv_name));
        assertEquals("Futian, Shenzhen", text(first, R.id.tv_alarm_addr));
        assertEquals("Car B2", text(second, R.id.tv_car_num));
        assertEquals("Nanshan, Shenzhen", text(second, R.id.tv_alarm_addr));

        // The second row's call icon starts nothing, while the first row's starts ACTION_CALL with
        // its number as a tel: URI.
        second.findViewById(R.id.iv_call_phone).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        first.findViewById(R.id.iv_call_phone).performClick();
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        // ACTION_CALL requires CALL_PHONE, so the app's manifest must request it.
        String[] asked = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CALL_PHONE));

        act.findViewById(R.id.rb_other).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 44);
    }

    @Test
    public void listsTheAlarmsOfTheAccountsCarsByType() {
        // as the car map's alarm icon opens it
        AlarmBySortIdAct act = open(AlarmBySortIdAct.class, null);
        ListView list = act.findViewById(R.id.lv_alarm_sort);
        // 52 alarms across all types: the first row is an SOS alarm and the last, at index 51, has
        // classify 38.
        waitUntil(() -> list.getAdapter().getCount() == 52);
        assertFalse(act.findViewById(R.id.tv_alarm_sort_empty).isShown());
        View first = list.getChildAt(0);
        assertEquals(act.getString(R.string.str_sos_alarm), text(first, R.id.tv_alarm_type));
        assertEquals("Car A1", text(first, R.id.tv_nickname));
        assertEquals("38", ((AlarmBySortId) list.getAdapter().getItem(51)).getClassify());
    }
}
