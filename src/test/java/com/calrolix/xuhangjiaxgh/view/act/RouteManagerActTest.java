/*
 * Drives the trips screen of car A1 against a PlatformServer started for each test, using the real
 * date picker and oil-price dialogs, and checks the totals the screen fills in. trips() saves an
 * oil price before the screen opens. pickDay and setOilPrice click a dialog's positive button,
 * then idle the main looper so queued UI work runs before any assert. waitUntil covers values that
 * only appear once the server answers. The cost figures follow from the price: 2.5L at 7.2 is
 * 18.00, and at 8 it is 20.00.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static com.calrolix.xuhangjiaxgh.view.act.SettingActTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerActTest {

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

    /** The trips screen as the main menu's "Trips" tile opens it for car A1, whose oil price the menu stored. */
    private RouteManagerAct trips() {
        // The price is saved before the screen opens because the cost total is computed from it:
        // 2.5L × 7.2 gives the 18.00 checked later.
        AppConfig2.saveOilPrice(ctx, "7.2");
        return MenuTiles.open(RouteManagerAct.class, 7, "1001", "demo", "868120000000001");
    }

    private static void pickDay(RouteManagerAct act, int year, int month, int day) {
        // Tapping the date text opens the picker. The latest dialog shown is taken to be that
        // picker, so nothing else may open a dialog in between.
        act.findViewById(R.id.tv_time_route).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.wheel_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.wheel_month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.wheel_day)).setValue(day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button left queued on the main thread, so the date text shows
        // the picked day when this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setOilPrice(RouteManagerAct act, String price) {
        act.findViewById(R.id.view_set_oil).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText(price);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedDayShowsItsTripsFromTheTrackAndATripOpensItsPlayback() {
        RouteManagerAct act = trips();
        pickDay(act, 2024, 5, 21);
        // Only the distance is waited for. The other totals are asserted at once, so they must be
        // on screen by the time the distance is.
        waitUntil(() -> text(act, R.id.tv_total_route).equals("33.4Km"));
        assertEquals("1 hour 30 minutes", text(act, R.id.tv_total_time));
        assertEquals("2.5L", text(act, R.id.tv_total_use_oil));
        assertEquals("18.00", text(act, R.id.tv_total_moneny));
        ListView trips = act.findViewById(R.id.listView_route1);
        assertEquals(1, trips.getAdapter().getCount());

        // getView builds a fresh row for position 0 and clicks it. The intent that click starts
        // carries the trip's day and its time range.
        trips.getAdapter().getView(0, null, trips).performClick();
        PlayBackAct playback = TestPlatform.started(act);
        assertEquals("2024-05-21", playback.getIntent().getStringExtra("date"));
        assertEquals("09:00-10:30", playback.getIntent().getStringExtra("time"));
        // The playback screen loads its track on its own, so its seek bar maximum is polled until
        // it reaches 7.
        waitUntil(() -> ((SeekBar) playback.findViewById(R.id.seekBar_play)).getMax() == 7);
    }

    @Test
    public void swipesStopAtTodayKeepThePickedDayAndTheCostFollowsANewOilPrice() {
        RouteManagerAct act = trips();
        // The listener is read from the private field pageChangeListener by reflection, so
        // renaming that field breaks this test. Calling it directly fakes swipes without touch
        // input.
        ViewPager.OnPageChangeListener pager = ReflectionHelpers.getField(act, "pageChangeListener");
        String today = text(act, R.id.tv_time_route);
        // a forward drag on today
        pager.onPageScrolled(200, 0.5f, 100);
        pager.onPageSelected(201);
        // Today is the latest day the pager allows, so the date text is unchanged after the
        // forward page.
        assertEquals(today, text(act, R.id.tv_time_route));

        // a page change without a drag after the date picker
        pickDay(act, 2024, 5, 21);
        // A page selection with no onPageScrolled before it is not treated as a swipe, so the day
        // picked in the dialog stays.
        pager.onPageSelected(202);
        assertEquals("2024-05-21", text(act, R.id.tv_time_route));
        waitUntil(() -> text(act, R.id.tv_total_moneny).equals("18.00"));

        setOilPrice(act, ".");
        // "." is not a number, so the dialog rejects it with the str_enter_number toast.
        assertEquals(ctx.getString(R.string.str_enter_number), ShadowToast.getTextOfLatestToast());
        setOilPrice(act, "8");
        // The new price applies to the same 2.5L: 2.5 × 8 = 20.00.
        waitUntil(() -> text(act, R.id.tv_total_moneny).equals("20.00"));
    }
}
