/*
 * Tests the videos screen opened from the main menu tile for car 868120000000001. Its list loads
 * two records from the PlatformServer, and tapping a row hands that video's address on the server
 * to a viewer through an ACTION_VIEW intent.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class VideosActTest {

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

    @Test
    public void videosNewestFirstAndATapPlaysTheVideosAddress() {
        VideosAct act = MenuTiles.open(VideosAct.class, 10, "1001", "demo", "868120000000001");
        ListView list = act.findViewById(R.id.lv_videos);
        // The list fills from the server asynchronously, so its count is awaited.
        waitUntil(() -> list.getCount() == 2);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_time);
        // Row 0 must show the formatted time of the newest record, which places the list newest
        // first.
        assertEquals(DateUtils2.format(1797330000000L), first.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The address includes the server's live port, so the expected value is built from the
        // server rather than fixed.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/video_2.mp4", play.getDataString());
    }
}
