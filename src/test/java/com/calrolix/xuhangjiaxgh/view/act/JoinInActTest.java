/*
 * Tests of JoinInAct's application form, with native graphics so that a real PNG can be written
 * and decoded. BitmapLoader holds static state: paths is the list of photos offered, and
 * loadedCount counts loads. It is cleared before and after each test, and AppConfig is reset
 * afterwards. The full test picks a type from a popup and gets a location from ChooseShopLocAct
 * through a result round trip. It then fills in the phone and shop name, and checks the franchisee
 * row the server kept and the saved photo file. The incomplete test checks that nothing is sent.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.location.Address;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.example.testpic.BitmapLoader;
import com.example.testpic.PhotoPaths;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinInActTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        BitmapLoader.clear();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
        BitmapLoader.clear();
        AppConfig.reset();
    }

    @Test
    public void applicationWithTypeLocationAndPhotoIsSentAndScreenCloses() throws Exception {
        // A 40 by 30 ARGB PNG is written into the temporary folder; its base name, shopfront,
        // reappears in the saved JPEG path checked at the end.
        File photo = folder.newFile("shopfront.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapLoader.paths.add(photo.getPath());
        JoinInAct join = Robolectric.buildActivity(JoinInAct.class).setup().get();
        // The photo loads asynchronously; the test waits until exactly this one photo has loaded.
        TestPlatform.waitUntil(() -> BitmapLoader.loadedCount == 1);

        join.findViewById(R.id.rl_user_type).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 is the auto beauty shop type, which the server row records as FranchiseeType
        // "1".
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(join.getString(R.string.str_auto_beauty_shop), ((TextView) join.findViewById(R.id.tv_user_type)).getText().toString());

        join.findViewById(R.id.rl_shop_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(join).getNextStartedActivityForResult();
        ChooseShopLocAct choose = Robolectric.buildActivity(ChooseShopLocAct.class, started.intent).setup().get();
        Address found = new Address(Locale.CHINA);
        found.setLatitude(22.6);
        found.setLongitude(114.1);
        ((ShadowGeocoder) Shadow.extract(choose.geocoder)).setFromLocation(Collections.singletonList(found));
        ((EditText) choose.findViewById(R.id.et_shop_address)).setText("1 Shennan Road");
        choose.findViewById(R.id.btn_title_right).performClick();
        TestPlatform.waitUntil(choose::isFinishing);
        // Robolectric does not pass results between activities built separately, so the choose
        // screen's result code and intent are handed to the join screen by hand.
        shadowOf(join).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        ((EditText) join.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) join.findViewById(R.id.et_shop_name)).setText("Quick Fix");
        join.findViewById(R.id.btn_title_right).performClick();
        TestPlatform.waitUntil(join::isFinishing);

        JsonObject row = server.getState().getAsJsonArray("franchisees").get(0).getAsJsonObject();
        assertEquals("1", row.get("FranchiseeType").getAsString());
        assertEquals("13900000000", row.get("LinkNumber").getAsString());
        assertEquals("1 Shennan Road", row.get("FranchiseeAddr").getAsString());
        assertEquals("Quick Fix", row.get("FranchiseeName").getAsString());
        assertEquals(22.6, row.get("Lat").getAsDouble(), 1e-9);
        assertEquals(114.1, row.get("Lon").getAsDouble(), 1e-9);
        // The photo is re-saved under PhotoPaths.directory as shopfront.JPEG, and that path is
        // sent as FacadePic; the next line checks that the file exists.
        assertEquals(PhotoPaths.directory + "shopfront.JPEG", row.get("FacadePic").getAsString());
        assertTrue(new File(PhotoPaths.directory + "shopfront.JPEG").isFile());
    }

    @Test
    public void incompleteApplicationShowsMessageAndSendsNothing() {
        JoinInAct join = Robolectric.buildActivity(JoinInAct.class).setup().get();
        ((EditText) join.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) join.findViewById(R.id.et_shop_name)).setText("Quick Fix");
        join.findViewById(R.id.btn_title_right).performClick();

        // With no type, location or photo chosen, the message toast shows right after the click,
        // the screen stays open, and the server state never gains a franchisees key.
        assertEquals(join.getString(R.string.str_please_complete_info), ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
        assertFalse(server.getState().has("franchisees"));
    }
}
