/*
 * Robolectric tests of OneKeyTestAct, opened through its menu tile against a PlatformServer
 * started fresh for each test. The score TextView stays empty until the platform's reply is shown,
 * so each test waits on it before checking the score, the systems list and the faults list. One
 * car gets a score and fault rows. Another car gets the platform's error text in the score field
 * and no faults.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OneKeyTestActTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped after it, so every test sees the server's starting
        // state.
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    private static String score(OneKeyTestAct act) {
        return ((TextView) act.findViewById(R.id.tv_score)).getText().toString();
    }

    /**
     * Each row is rendered with String.valueOf(getItem(i)), so the assertions compare the items'
     * toString output, not the row views.
     */
    private static List<String> rows(OneKeyTestAct act, int id) {
        ListAdapter adapter = ((ListView) act.findViewById(id)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    @Test
    public void checkShowsScoreSystemsAndFaultsWithTheCarOnTheMap() {
        OneKeyTestAct act = MenuTiles.open(OneKeyTestAct.class, 8, "1001", "demo", "868120000000001");
        List<Marker> markers = MapScreens.markers((MapView) act.findViewById(R.id.mv_one_key_test));
        // One marker, the current car, placed at the latitude MenuTiles stored.
        assertEquals(1, markers.size());
        assertEquals(22.53705, markers.get(0).getPosition().latitude, 1e-9);
        // The score is filled in only once the check's reply arrives.
        waitUntil(() -> !score(act).isEmpty());
        // car_fraction, the number and str_score1 are joined with no spaces.
        assertEquals(ctx.getString(R.string.car_fraction) + "92" + ctx.getString(R.string.str_score1), score(act));
        assertEquals(List.of("Engine: 1 fault(s)", "Transmission: 0 fault(s)", "Brakes (ABS): 1 fault(s)", "Body: 0 fault(s)"),
                rows(act, R.id.lv_obd_systems));
        assertEquals(List.of("P0301  Cylinder 1 misfire detected", "C0035  Left front wheel speed sensor circuit"),
                rows(act, R.id.lv_obd_faults));
    }

    @Test
    public void aFailedCheckShowsThePlatformsErrorText() {
        // This car id makes the server answer with an error.
        OneKeyTestAct act = MenuTiles.open(OneKeyTestAct.class, 8, "1001", "demo", "868120000000003");
        waitUntil(() -> !score(act).isEmpty());
        // The error string appears in the score field itself, and the faults list stays empty.
        assertEquals(ctx.getString(R.string.notExistMacid), score(act));
        assertEquals(0, rows(act, R.id.lv_obd_faults).size());
    }
}
