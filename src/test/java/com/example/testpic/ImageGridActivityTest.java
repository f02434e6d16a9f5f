/*
 * Robolectric tests, run with native graphics, of choosing the join screen's photo. BitmapLoader's
 * static paths, bitmaps and loadedCount carry the chosen photos between JoinInAct, the album and
 * grid pickers, the camera screen and the viewers, so both setUp and tearDown clear them. Each
 * flow starts from openJoin and choose: the join activity is paused and stopped while another
 * screen is built from the intent it started, and backToJoin restarts it and waits until the
 * loader has decoded every path. Photos are 40x30 JPEGs written by jpeg, either into the temporary
 * folder or into the file behind a MediaStore entry.
 */
package com.example.testpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.view.act.JoinInAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/** Picking the shop photo on the join screen: album, camera, viewer, and files that cannot be read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridActivityTest {
    /**
     * Holds the image files made by image and the broken file; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so that choose and backToJoin drive the lifecycle of the same join activity.
     */
    private ActivityController<JoinInAct> controller;
    private JoinInAct join;
    private GridView grid;

    @Before
    public void setUp() {
        // Empties the loader's shared lists so each test starts with no chosen photo.
        BitmapLoader.clear();
        // Grants the media-read permission before any activity starts, so the album can query the
        // MediaStore.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    @After
    public void tearDown() {
        BitmapLoader.clear();
    }

    @Test
    public void albumPhotoIsHandedToJoinScreenSavedAndShown() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts one image row and writes a real JPEG to the file its DATA column names, so the
        // album has one decodable photo.
        writeJpeg(resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        openJoin();
        Intent album = choose(R.id.item_popupwindows_Photo);
        assertEquals(TestPicActivity.class.getName(), album.getComponent().getClassName());

        TestPicActivity albums = Robolectric.buildActivity(TestPicActivity.class, album).setup().get();
        // Tapping the first album starts the image grid for it; the next started activity carries
        // that album's images.
        albums.gridView.performItemClick(albums.gridView.getChildAt(0), 0, 0);
        Intent images = shadowOf(albums).getNextStartedActivity();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, images).setup().get();
        ImageView photo = picker.gridView.getChildAt(0).findViewById(R.id.image);
        // The first tap selects the photo and the second deselects it, so Done is off; the third
        // selects it again and turns Done on, showing Done is enabled only while something is
        // chosen.
        photo.performClick();
        photo.performClick();
        assertFalse(picker.doneButton.isEnabled());
        photo.performClick();
        assertTrue(picker.doneButton.isEnabled());
        picker.doneButton.performClick();
        assertTrue(picker.isFinishing());

        // Returns to the join screen and waits for the chosen photo's bitmap to be loaded.
        backToJoin();
        // the grid shows the photo once the loader's refresh reaches the main thread
        TestPlatform.waitUntil(() -> BitmapLoader.bitmaps.get(0) == ((BitmapDrawable) ((ImageView)
                grid.getChildAt(0).findViewById(R.id.item_grida_image)).getDrawable()).getBitmap());
        String chosen = BitmapLoader.paths.get(0);
        // Takes the file name between the last '/' and the last '.'; a path ending "/IMG_1.jpg"
        // gives "IMG_1".
        String name = chosen.substring(chosen.lastIndexOf('/') + 1, chosen.lastIndexOf('.'));
        // The join screen keeps a copy of the chosen photo as name + ".JPEG" in
        // PhotoPaths.directory.
        assertTrue(new File(PhotoPaths.directory + name + ".JPEG").isFile());
    }

    @Test
    public void cameraPhotoIsHandedToJoinScreen() throws Exception {
        openJoin();
        Intent camera = choose(R.id.item_popupwindows_camera);
        CameraAct cameraAct = Robolectric.buildActivity(CameraAct.class, camera).setup().get();
        // The camera screen asks the camera app for a capture by result, with the MediaStore entry
        // to fill in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult capture = shadowOf(cameraAct).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes the photo to the MediaStore entry it was given.
        writeJpeg(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result carries no data intent, so the camera screen must find the photo through the
        // entry it handed out.
        shadowOf(cameraAct).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(cameraAct.isFinishing());
        backToJoin();
        // The loaded bitmap is 40 wide, the width jpeg writes, so the captured photo was decoded
        // at full width.
        assertEquals(40, BitmapLoader.bitmaps.get(0).getWidth());
    }

    @Test
    public void viewerDeletesChosenPhoto() throws Exception {
        // Added before the join screen opens, so the loader picks the photo up at start.
        BitmapLoader.paths.add(image("IMG_3.jpg"));
        openJoin();
        // Waiting for the load first makes grid child 0 the photo tile; before that, tapping it
        // would open the photo popup as in choose.
        TestPlatform.waitUntil(() -> BitmapLoader.loadedCount == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(join).getNextStartedActivity();
        // The viewer is told the index of the tapped tile.
        assertEquals(0, view.getIntExtra("ID", -1));

        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, view).setup().get();
        // The pager has one page for each chosen photo.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Deleting the only photo closes the viewer and removes it from both the loader's path and
        // bitmap lists.
        viewer.findViewById(R.id.photo_bt_del).performClick();
        assertTrue(viewer.isFinishing());
        assertTrue(BitmapLoader.paths.isEmpty() && BitmapLoader.bitmaps.isEmpty());
    }

    @Test
    public void unreadableFilesAreDroppedInsteadOfRetriedForever() throws Exception {
        // Of three paths, one names no file, one holds text bytes that do not decode, and only the
        // last is an image.
        File notImage = folder.newFile("broken.jpg");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("not an image".getBytes());
        }
        BitmapLoader.paths.add(folder.getRoot() + "/gone.jpg");
        BitmapLoader.paths.add(notImage.getPath());
        String good = image("IMG_4.jpg");
        BitmapLoader.paths.add(good);
        openJoin();
        // The wait ends only when the two unreadable paths have been removed from the list and the
        // good one has loaded; paths left in place would keep the size at 3.
        TestPlatform.waitUntil(() -> BitmapLoader.loadedCount == 1 && BitmapLoader.paths.size() == 1);
        assertEquals(good, BitmapLoader.paths.get(0));
        // Nothing is saved for the file that did not decode.
        assertFalse(new File(PhotoPaths.directory + "broken.JPEG").exists());
    }

    @Test
    public void viewerOpensOnAnEmptyList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAct.class)
                .putExtra("imgList", new ArrayList<String>());
        // The viewer is given an empty image list.
        ShowAct viewer = Robolectric.buildActivity(ShowAct.class, intent).setup().get();
        // Runs the main looper's pending work so anything the viewer posted at start has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list leaves the pager with no pages.
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewpager)).getChildCount());
    }

    private void openJoin() {
        controller = Robolectric.buildActivity(JoinInAct.class).setup();
        join = controller.get();
        grid = join.findViewById(R.id.noScrollgridview);
    }

    /** Taps the empty photo tile and one button of the photo popup; returns the screen it starts. */
    private Intent choose(int button) {
        // On an empty grid, child 0 is the add tile, and tapping it opens the photo popup whose
        // buttons are looked up below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // Pauses and stops the join screen as the started screen would cover it, so backToJoin can
        // restart and resume it.
        controller.pause().stop();
        return shadowOf(join).getNextStartedActivity();
    }

    private void backToJoin() {
        controller.restart().resume();
        // The non-empty check stops the wait from passing at once on 0 == 0 before the new photo's
        // path has been added.
        TestPlatform.waitUntil(() -> BitmapLoader.loadedCount == BitmapLoader.paths.size() && !BitmapLoader.paths.isEmpty());
    }

    private String image(String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            jpeg(out);
        }
        return file.getPath();
    }

    /** Writes a photo into the file of a media store entry, as a camera app does. */
    private static void writeJpeg(Uri uri) throws IOException {
        File file;
        // Reads the entry's DATA column to find the file behind the MediaStore uri; the cursor is
        // expected to hold one row.
        try (Cursor c = resolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The entry's folder may not exist yet, so it is created before the file is written.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            jpeg(out);
        }
    }

    private static void jpeg(OutputStream out) {
        // A blank 40x30 ARGB bitmap compressed as JPEG at quality 90; the camera test checks the
        // 40.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
