/*
 * Robolectric tests of PicturesAct, opened through the tile with dec 9. The album lists the car's
 * pictures from the server in a grid. Tapping a thumbnail starts ShowAct for a result, carrying
 * the Picture and an isNet flag. A delete in ShowAct removes the picture on the server and sets
 * result code 2; handing that result back to the album drops the picture from the grid. A car with
 * no pictures shows the empty text and an empty grid.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PicturesActTest {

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
    public void albumShowsThumbnailsAndADeleteInTheViewerShrinksIt() {
        PicturesAct album = MenuTiles.open(PicturesAct.class, 9, "1001", "demo", "868120000000001");
        GridView grid = album.findViewById(R.id.gv_pictures);
        // The grid is filled asynchronously, so the test waits for the count instead of asserting
        // it at once.
        waitUntil(() -> grid.getCount() == 2);
        assertEquals(View.GONE, album.findViewById(R.id.tv_no_pictures).getVisibility());
        // The second thumbnail's drawable loads after the grid fills; waiting for it also ensures
        // the child at index 1 exists before it is clicked.
        waitUntil(() -> grid.getChildAt(1) != null && ((ImageView) grid.getChildAt(1)).getDrawable() != null);

        // Position 1 and id 1 pick the second picture, whose Id is "2".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult request = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ShowAct.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("isNet", false));
        assertEquals("2", ((Picture) request.intent.getSerializableExtra("picture")).Id);
        ShowAct viewer = Robolectric.buildActivity(ShowAct.class, request.intent).setup().get();
        viewer.findViewById(R.id.photo_bt_del).performClick();
        // ShowAct sets result code 2 once the delete request has returned.
        waitUntil(() -> shadowOf(viewer).getResultCode() == 2);
        // The server's pictures array has shrunk from two entries to one.
        assertEquals(1, server.getState().getAsJsonArray("pictures").size());

        // The album gets the viewer's result intent as if ShowAct had finished, under the same
        // request and with code 2.
        shadowOf(album).receiveResult(request.intent, 2, shadowOf(viewer).getResultIntent());
        assertEquals(1, grid.getCount());
        // The picture that remains is the one with Id "1".
        assertEquals("1", ((Picture) grid.getItemAtPosition(0)).Id);
    }

    @Test
    public void aCarWithoutPicturesShowsTheEmptyText() {
        // A different login and car, which has no pictures on the server.
        PicturesAct album = MenuTiles.open(PicturesAct.class, 9, "1003", "fleet", "868120000000003");
        waitUntil(() -> album.findViewById(R.id.tv_no_pictures).getVisibility() == View.VISIBLE);
        assertEquals(0, ((GridView) album.findViewById(R.id.gv_pictures)).getCount());
    }
}
