/*
 * Tests the settings menu and the screens its rows open, each logged in against a fresh
 * PlatformServer: editing the car's basic data, changing the password, the share screen and the
 * about screen's update download. The static helpers tap, row and text are also used by other test
 * classes in this package. tap finds a row by its label resource, row also builds the activity
 * that tap started, and text reads any TextView. Results that need a server answer are awaited
 * with waitUntil, while checks the screen makes locally are asserted right after the click.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.entity.SettingMenuItem;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.LastAppVersionStore;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    private PlatformServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AppConfig is reset before the server starts, so each test begins from the reset state
        // whatever an earlier test changed.
        AppConfig.reset();
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** Taps the settings row with this label. */
    static void tap(Activity menu, int label) {
        ListView list = menu.findViewById(R.id.listView_setting);
        // Rows are matched by their SettingMenuItem label resource, not by position, so reordering
        // the menu does not break callers. The first match is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (((SettingMenuItem) list.getItemAtPosition(i)).textRes == label) {
                // The view argument is null and only the position and id are passed, so the menu's
                // click handling must not depend on the row view.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Failing here keeps a missing or renamed row from becoming a tap that silently does
        // nothing.
        throw new AssertionError("no row " + label);
    }

    /** Taps the settings row with this label and builds the screen it starts. */
    static <T extends Activity> T row(Activity menu, int label) {
        tap(menu, label);
        // The return type is inferred from the caller's variable, so a wrong screen class shows up
        // as a ClassCastException at the caller's assignment.
        return TestPlatform.started(menu);
    }

    /** The settings menu as the main menu's left title button opens it. */
    private static SettingAct settings(MainMenuAct menu) {
        menu.getLeftButton().performClick();
        return TestPlatform.started(menu);
    }

    static String text(Activity act, int id) {
        // A view that is not a TextView throws ClassCastException here. RouteManagerActTest and
        // SystemSettingActTest import this helper too.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void basicDataLoadsAndWhatIsSavedIsWhatTheNextLoadShows() {
        SettingAct settings = settings(TestPlatform.login("demo", "123456", "Car A1"));
        EditBasicDataAct act = row(settings, R.string.main_jibenxinxi);
        // A non-empty name means the screen has filled its fields from the server, so the other
        // fields are read without waiting.
        waitUntil(() -> !text(act, R.id.et_name_data).isEmpty());
        assertEquals("B12345", text(act, R.id.et_car_num_data));
        assertEquals("2026-12-15", text(act, R.id.tv_bao_yang_data));
        assertEquals("2027-03-01", text(act, R.id.tv_nain_shen_data));

        // each date row's picker is titled as the row and writes the row's date
        int[][] rows = {{R.id.view_bao_yang, R.string.user_baoyangdaoqi, R.id.tv_bao_yang_data, 2028},
                {R.id.view_nian_shen, R.string.user_baoxiandaoqi, R.id.tv_nain_shen_data, 2029}};
        // Each entry is {row to click, expected picker title, text view that shows the date, year
        // to pick}. Picking month 1 and day 2 gives the text year/01/02, for example 2028/01/02.
        for (int[] row : rows) {
            act.findViewById(row[0]).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(row[1]), shadowOf(picker).getTitle().toString());
            ((NumberPicker) picker.findViewById(R.id.wheel_year)).setValue(row[3]);
            ((NumberPicker) picker.findViewById(R.id.wheel_month)).setValue(1);
            ((NumberPicker) picker.findViewById(R.id.wheel_day)).setValue(2);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the looper runs whatever the positive button queued before the date text is
            // read back.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(row[3] + "/01/02", text(act, row[2]));
        }
        ((EditText) act.findViewById(R.id.et_name_data)).setText("My car");
        // The right title button sends the edited data. Success is known only from the toast once
        // the server answers.
        act.getRightButton().performClick();
        waitUntil(() -> ctx.getString(R.string.str_send_success).equals(ShadowToast.getTextOfLatestToast()));

        // A second screen opened from the same row loads again from the server, so matching values
        // prove the save reached it and not just the first screen's fields.
        EditBasicDataAct again = row(settings, R.string.main_jibenxinxi);
        waitUntil(() -> text(again, R.id.et_name_data).equals("My car"));
        assertEquals("2028/01/02", text(again, R.id.tv_bao_yang_data));
        assertEquals("2029/01/02", text(again, R.id.tv_nain_shen_data));
    }

    private static void fill(ModifyPswAct act, String old, String psw, String confirm) {
        ((EditText) act.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) act.findViewById(R.id.et_new_psw)).setText(psw);
        ((EditText) act.findViewById(R.id.et_confirm_psw)).setText(confirm);
        // The right title button submits the form. Empty or mismatched fields are refused without
        // waiting for the server, which is why the next test asserts right after this call.
        act.getRightButton().performClick();
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginTakes() {
        ModifyPswAct act = row(settings(TestPlatform.login("demo", "123456", "Car A1")), R.string.main_xiugaimima);
        fill(act, "123456", "654321", "654321");
        // The screen finishes after a successful change, so waiting for isFinishing waits for the
        // server's answer.
        waitUntil(act::isFinishing);
        assertEquals(ctx.getString(R.string.str_save_success), ShadowToast.getTextOfLatestToast());
        // The stored login now holds the new password, and the following login uses it.
        assertEquals("654321", LoginSession.getLastLoginInfo(ctx).getPsw());
        TestPlatform.login("demo", "654321", "Car A1");
    }

    @Test
    public void aPasswordChangeRefusesEmptyFieldsAMismatchAndAWrongOldPassword() {
        ModifyPswAct act = row(settings(TestPlatform.login("demo", "123456", "Car A1")), R.string.main_xiugaimima);
        // Empty confirmation: refused on the screen, so the toast is asserted without waiting.
        fill(act, "123456", "654321", "");
        assertEquals(ctx.getString(R.string.str_please_complete_info), ShadowToast.getTextOfLatestToast());
        // New password and confirmation differ: also refused on the screen.
        fill(act, "123456", "654321", "654320");
        assertEquals(ctx.getString(R.string.repeatPassword), ShadowToast.getTextOfLatestToast());
        // Wrong old password: only the server can detect it, so the refusal toast is awaited.
        fill(act, "111111", "654321", "654321");
        waitUntil(() -> ctx.getString(R.string.str_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        // Neither the stored login nor the server's first user changed, so a refused change leaves
        // both at 123456.
        assertEquals("123456", LoginSession.getLastLoginInfo(ctx).getPsw());
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("123456", user.get("psw").getAsString());
    }

    @Test
    public void theVersionRecordOfALoginGivesTheShareScreenItsQrCodeAndLink() {
        SettingAct settings = settings(TestPlatform.login("demo", "123456", "Car A1"));
        String files = AppConfig.serviceUrl + "/files/";
        // The version record is stored after login. A non-null share link marks that it has
        // arrived.
        waitUntil(() -> LastAppVersionStore.getLastAppVersion(ctx).getShareLink() != null);
        IsLastAppVersion version = LastAppVersionStore.getLastAppVersion(ctx);
        assertEquals(files + "xuhangjiaxgh-1.1.apk", version.getDownloadUrl());
        assertEquals(files + "share-qr.png", version.getShareQcode());

        OneKeyShareAct share = row(settings, R.string.main_yijianfenx);
        ImageView qr = share.findViewById(R.id.img_er_wei_ma);
        // the image loader hands its results over in batches, after a short delay
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return qr.getDrawable() != null;
        });
        // The share button starts a chooser, and the actual send intent is wrapped in its
        // EXTRA_INTENT.
        share.findViewById(R.id.btn_one_key).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is checked: it must close with a space followed by the download
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + files + "xuhangjiaxgh-1.1.apk"));
    }

    @Test
    public void aboutShowsTheVersionAndItsUpdateRowDownloadsTheStoredDownload() throws Exception {
        SettingAct settings = settings(TestPlatform.login("demo", "123456", "Car A1"));
        waitUntil(() -> LastAppVersionStore.getLastAppVersion(ctx).getShareLink() != null);
        // The about row opens ProvinceListAct, which acts as the about screen here.
        ProvinceListAct about = row(settings, R.string.about);
        assertEquals("V1.0", text(about, R.id.tv_vision));

        // the version record of the latest app names no download: nothing is offered
        IsLastAppVersion latest = LastAppVersionStore.getLastAppVersion(ctx);
        String download = latest.getDownloadUrl();
        // With an empty download URL in the stored record, the update row must do nothing, so no
        // dialog appears.
        latest.setDownloadUrl("");
        LastAppVersionStore.saveLastAppVersion(ctx, latest);
        about.findViewById(R.id.View_online_update).performClick();
        // No dialog has been shown yet in this test, so null proves the tap offered nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        latest.setDownloadUrl(download);
        LastAppVersionStore.saveLastAppVersion(ctx, latest);
        about.findViewById(R.id.View_online_update).performClick();
        // With the saved URL restored, the same tap offers the update dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(ctx.getString(R.string.soft_update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // with a storage card, Yes downloads the offered file and hands it to the installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download finishes asynchronously, so the test waits until the installer intent has
        // been started.
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/xuhangjiaxgh-1.1.apk")),
                Files.readAllBytes(Paths.get(install.getData().getPath())));
    }
}
