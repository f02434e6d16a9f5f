/*
 * Tests of CarTreeListAct against a PlatformServer started for each test. setUp logs in through
 * MapScreens and calls CarTreeListAct.reset, because the list that one screen loads is kept for
 * later screens. The adapter mixes group names, held as Strings, with CarInfo rows, and `row`
 * flattens both to text. One test checks the grouping, the title button and that tapping a car
 * makes it current. The other checks that a kept list survives a failed reload, and that after a
 * reset a failed load leaves the empty view.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;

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
public class CarTreeListActTest {

    private PlatformServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        MapScreens.login(context, "1001", "demo", "a81f2c");
        // Without this reset a list kept by an earlier test would show before any load, and the
        // row counts waited on below would pass early.
        CarTreeListAct.reset();
    }

    @After
    public void tearDown() {
        // finishRequests is called while the server is still running, and only then is the server
        // stopped.
        TestPlatform.finishRequests();
        server.stop();
    }

    private static String row(ListView list, int i) {
        Object item = list.getAdapter().getItem(i);
        // A row is either a CarInfo, shown by its user name, or a group header String; any other
        // item type would fail the cast.
        return item instanceof CarInfo ? ((CarInfo) item).getUser_name() : (String) item;
    }

    @Test
    public void showsTheCarsByGroupAndATapMakesThatCarCurrent() {
        Activity activity = Robolectric.buildActivity(CarTreeListAct.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_car_tree);
        // The list loads asynchronously, so the test polls until two groups and their two cars
        // give four rows.
        TestPlatform.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("Fleet 1|Car A1|Fleet 2|Car B2",
                row(list, 0) + "|" + row(list, 1) + "|" + row(list, 2) + "|" + row(list, 3));

        activity.findViewById(R.id.btn_title_right).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Position 2 is the header "Fleet 2", so tapping it must not finish the screen; position 3
        // is Car B2, whose sim id then becomes the current car.
        list.performItemClick(null, 2, 0);
        assertTrue(!activity.isFinishing());
        list.performItemClick(null, 3, 0);
        assertEquals("868120000000002", CarInfoStore.getCarInfo(context).getSim_id());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theKeptListIsShownUntilResetAndAFailedLoadIsReported() {
        ListView first = open();
        TestPlatform.waitUntil(() -> first.getAdapter().getCount() == 4);
        // With the server stopped, every later load fails.
        server.stop();
        ListView kept = open();
        // The second screen shows the kept four rows at once, before its reload fails with a
        // toast, and it still shows them after the toast.
        assertEquals(4, kept.getAdapter().getCount());
        TestPlatform.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(4, kept.getAdapter().getCount());

        CarTreeListAct.reset();
        ListView after = open();
        // After the reset nothing is kept, so the failed load, which is the second toast overall,
        // leaves zero rows and the empty view shown.
        TestPlatform.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(0, after.getAdapter().getCount());
        assertTrue(after.getEmptyView().isShown());
    }

    private static ListView open() {
        return Robolectric.buildActivity(CarTreeListAct.class).setup().get().findViewById(R.id.lv_car_tree);
    }
}
