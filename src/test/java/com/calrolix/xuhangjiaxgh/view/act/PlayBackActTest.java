/*
 * Robolectric tests of PlayBackAct replaying a car's track over a span. Started with date and time
 * extras, the screen loads the track at once; without them it opens a dialog where the user picks
 * the span. idle advances the main looper's clock, so playback ticks are counted in simulated
 * milliseconds. The tests drive the progress and speed bars, the play checkbox and the stop
 * markers checkbox, and read markers back from mv_playback.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.BaiduMap.BaiduMapController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActTest {

    private PlatformServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        // Every screen in these tests plays back the car stored as current here.
        DefenceSettingActTest.currentCar(context, "868120000000001");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /**
     * Same filtering as MapScreens.markers, reading the map of mv_playback.
     */
    private static List<Marker> markers(PlayBackAct act) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : ((MapView) act.findViewById(R.id.mv_playback)).getMap().getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * time is a start-end span in HH:mm-HH:mm form; the date extra is the same for every test.
     */
    private static PlayBackAct trip(String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackAct.class)
                .putExtra("date", "2024-05-20").putExtra("time", time);
        return Robolectric.buildActivity(PlayBackAct.class, intent).setup().get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that time, so timer
     * steps happen without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesSeeksAndSpeedsUpTheTripOfARouteRow() {
        PlayBackAct act = trip("08:00-08:10");
        SeekBar progress = act.findViewById(R.id.seekBar_play);
        SeekBar speed = act.findViewById(R.id.sb_speed);
        CheckBox play = act.findViewById(R.id.btn_play);
        CheckBox stops = act.findViewById(R.id.cb_p);
        // Once the track has loaded, progress runs from 0 to 6.
        TestPlatform.waitUntil(() -> progress.getMax() == 6);
        // the car marker and the two stops (speed 0 at 08:04 and 08:10); 2024-05-21 is outside the span
        assertEquals(3, markers(act).size());
        assertTrue(play.isChecked());
        // Playback starts checked, and at the starting speed 1100 ms of looper time gives exactly
        // one step.
        idle(1100);
        assertEquals(1, progress.getProgress());

        // Clicking the checked play box pauses playback, so 5000 ms later progress is still 1.
        play.performClick();
        idle(5000);
        assertEquals(1, progress.getProgress());
        // Seeking to 4 moves the car marker to that point's position, which the LatLng check below
        // finds.
        progress.setProgress(4);
        assertTrue(markers(act).stream().anyMatch(m -> m.getPosition().equals(new LatLng(22.54005, 114.08584))));

        // At the lowest speed tv_sub leaves the bar at 0; twelve tv_add clicks end at 10, so the
        // two extra clicks do not move it past 10.
        act.findViewById(R.id.tv_sub).performClick();
        assertEquals(0, speed.getProgress());
        for (int i = 0; i < 12; i++) {
            act.findViewById(R.id.tv_add).performClick();
        }
        assertEquals(10, speed.getProgress());
        // Resuming at top speed takes progress from 4 to 5 within 100 ms and to the last position
        // 6 within 300 ms more, where play unchecks itself.
        play.performClick();
        idle(100);
        assertEquals(5, progress.getProgress());
        idle(300);
        assertEquals(6, progress.getProgress());
        assertFalse(play.isChecked());

        // The stops box is shown and checked; unchecking it hides the two stop markers while the
        // car marker stays visible.
        assertTrue(stops.getVisibility() == View.VISIBLE && stops.isChecked());
        stops.performClick();
        int hidden = 0;
        for (Marker m : markers(act)) {
            hidden += m.isVisible() ? 0 : 1;
        }
        assertEquals(2, hidden);
    }

    @Test
    public void addingTheTrackReturnsItsMarker() {
        PlayBackAct act = trip("12:00-13:00");
        // A separate BaiduMapController, attached to the screen's MapView, adds one marker from a
        // single MarkerDataEntity and returns it; that Marker is then found among the map's
        // overlays.
        BaiduMapController controller = new BaiduMapController();
        controller.init(act);
        controller.attachMap(act.findViewById(R.id.mv_playback), 15.0F, false);
        MarkerDataEntity point = new MarkerDataEntity();
        point.setLat(22.54);
        point.setLng(114.05);
        Marker marker = controller.addMarkers(Collections.singletonList(point), R.drawable.car, null);
        assertEquals(new LatLng(22.54, 114.05), marker.getPosition());
        assertTrue(markers(act).contains(marker));
    }

    @Test
    public void aSpanWithoutPointsSaysSo() {
        // The server has no track points in this span, so the screen shows one str_no_track toast,
        // adds no markers and keeps the playback controls gone.
        PlayBackAct act = trip("12:00-13:00");
        TestPlatform.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(act.getString(R.string.str_no_track), ShadowToast.getTextOfLatestToast());
        assertTrue(markers(act).isEmpty());
        assertEquals(View.GONE, act.findViewById(R.id.rr_playback_ctrl).getVisibility());
    }

    private static void pick(int startHour, int endHour) {
        // Fills in the latest dialog's date and start and end hours, then presses the positive
        // button. DatePicker months count from 0, so 4 matches the month of trip's date extra.
        // idle(0) runs the tasks already due, so the click's effects show before pick returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_playback_date)).updateDate(2024, 4, 20);
        ((TimePicker) dialog.findViewById(R.id.tp_playback_start)).setCurrentHour(startHour);
        ((TimePicker) dialog.findViewById(R.id.tp_playback_end)).setCurrentHour(endHour);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void fromTheMenuTheUserPicksTheSpan() {
        // Built without extras, the screen opens the span dialog itself and shows its right
        // button.
        PlayBackAct act = Robolectric.buildActivity(PlayBackAct.class).setup().get();
        TestPlatform.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.VISIBLE, act.getRightButton().getVisibility());
        // An end hour before the start hour is refused with str_time_range_error.
        pick(8, 7);
        assertEquals(act.getString(R.string.str_time_range_error), ShadowToast.getTextOfLatestToast());
        // The right button reopens the dialog; a valid span then loads a track with the same
        // progress max of 6.
        act.getRightButton().performClick();
        pick(8, 9);
        TestPlatform.waitUntil(() -> ((SeekBar) act.findViewById(R.id.seekBar_play)).getMax() == 6);
    }
}
