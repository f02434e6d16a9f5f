/*
 * Tests of the data-analysis screens, reached the way a user reaches them. `openEntry` logs in and
 * opens MainActivity, clicks its chart icon, and builds DataAnalysisAct from the intent that click
 * started. It then clicks one menu row and builds whatever activity that row started. Each test
 * waits for the asynchronous load from the PlatformServer started in setUp, then checks the rows.
 * Menu position 0 leads to the mileage list, and positions 1 and 2 lead to the offline and stop
 * lists.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DataAnalysisActTest {

    private PlatformServer server;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** The screen that an entry of the data-analysis menu opens, the menu as the map's chart icon opens it. */
    @SuppressWarnings("unchecked")
    private Activity openEntry(String userId, String userName, String mds, int position) throws Exception {
        MapScreens.login(context, userId, userName, mds);
        Activity map = Robolectric.buildActivity(MainActivity.class).setup().get();
        map.findViewById(R.id.iv_chart).performClick();
        // The menu is built from the very intent the map started, so it receives whatever extras
        // the map put in it.
        Activity menu = Robolectric.buildActivity(DataAnalysisAct.class, shadowOf(map).getNextStartedActivity()).setup().get();
        ListView entries = menu.findViewById(R.id.listView_dataanalysis);
        entries.performItemClick(null, position, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The class to build comes from the started intent's component, so one helper serves every
        // entry; this cast is why the method suppresses the unchecked warning.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mileageListsTodaysKilometresOfEachCarAndRanksThem() throws Exception {
        Activity act = openEntry("1001", "demo", "a81f2c", 0);
        ListView rows = act.findViewById(R.id.lv_mileage);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        // The date is computed while the test runs, so the expected row text follows whatever day
        // that is.
        String today = DateUtils2.getToday();
        assertEquals("Car A1    " + today + "    35.2 km", rows.getAdapter().getItem(0));
        assertEquals("Car B2    " + today + "    48.6 km", rows.getAdapter().getItem(1));
        // Car B2's 48.6 km is more than Car A1's 35.2 km, so B2 ranks first, while the list above
        // keeps A1 before B2. The ranks text is looked up from the decor view.
        assertEquals("Most driven first: Car B2, Car A1", text(act.getWindow().getDecorView(), R.id.tv_mileage_ranks));
        assertEquals(View.GONE, act.findViewById(R.id.tv_mileage_empty).getVisibility());
    }

    @Test
    public void offlineAndStopStatisticsListTheCarsInThatStateWithHowLong() throws Exception {
        // Each case gives the user id, user name and mds to log in with, the menu position, and
        // the expected name, duration and address of the single row.
        String[][] cases = {{"1001", "demo", "a81f2c", "1", "Car B2", "3 h 5 min", "Shennan Road, Futian, Shenzhen"},
                {"1003", "fleet", "c93d41", "2", "Car E5", "0 h 42 min", "Binhe Road, Futian, Shenzhen"}};
        for (String[] c : cases) {
            Activity act = openEntry(c[0], c[1], c[2], Integer.parseInt(c[3]));
            ListView list = act.findViewById(R.id.lv_offline_stop);
            waitUntil(() -> list.getAdapter().getCount() == 1);
            // getView with a null convertView inflates a fresh row, so its text views can be read
            // without the list being laid out.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(c[4], text(row, R.id.tv_record_name));
            assertEquals(c[5], text(row, R.id.tv_record_duration));
            assertEquals(c[6], text(row, R.id.tv_record_addr));
            assertEquals(View.GONE, act.findViewById(R.id.ll_no_data).getVisibility());
        }
    }
}
