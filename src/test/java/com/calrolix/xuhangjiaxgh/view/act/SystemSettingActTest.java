/*
 * Tests the system settings screen, built directly with Robolectric. The refresh-interval screen
 * reached from one of its rows must store the chosen intervals where NotificationPermissionHelper
 * reads them. The log-out row must mark the session as logged out, finish every activity in
 * AppActivityStack and start LoginAct with FLAG_ACTIVITY_CLEAR_TOP. Rows are reached through
 * SettingActTest's tap and row helpers, so the same lookup by label resource applies.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.view.act.SettingActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrolix.ffb.baseacitylib.AppActivityStack;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActTest {

    private PlatformServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** The system settings as the car map's left title button opens them. */
    private static SystemSettingAct open() {
        return Robolectric.buildActivity(SystemSettingAct.class).setup().get();
    }

    @Test
    public void refreshIntervalsAreKeptWhereTheMapsReadThem() {
        RefreshTimeSettingAct act = SettingActTest.row(open(), R.string.str_refresh_time_setting);
        // Before any choice, the screen shows 30 seconds and 5 seconds.
        assertEquals(ctx.getString(R.string.str_seconds_value, 30), text(act, R.id.tv_index_time));
        assertEquals(ctx.getString(R.string.str_seconds_value, 5), text(act, R.id.tv_loc_time));
        act.findViewById(R.id.rl_index_time).performClick();
        // Choosing item 0 of the first list and item 3 of the second sets 10 and 30 seconds, as
        // the texts and stored values then show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        act.findViewById(R.id.rl_loc_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(ctx.getString(R.string.str_seconds_value, 10), text(act, R.id.tv_index_time));
        assertEquals(ctx.getString(R.string.str_seconds_value, 30), text(act, R.id.tv_loc_time));
        // Reading back through NotificationPermissionHelper proves the values were saved and not
        // only displayed.
        assertEquals(10, NotificationPermissionHelper.getIndexTime(ctx));
        assertEquals(30, NotificationPermissionHelper.getLocationTime(ctx));
    }

    @Test
    public void logOutClosesEveryScreenAndOpensTheLoginScreen() {
        // Cleared first, so the later assertTrue can pass only if logging out set it.
        LoginSession.setLogout(ctx, false);
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is registered in AppActivityStack, so its finishing shows that every
        // stacked screen is closed and not only this one.
        AppActivityStack.getInstance().addActivity(map);
        SystemSettingAct act = open();
        SettingActTest.tap(act, R.string.main_tuichudenglu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirmation left queued before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginSession.isLogout(ctx));
        assertTrue(map.isFinishing() && act.isFinishing());
        Intent login = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags; other flags may be set too.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
