/*
 * Robolectric tests of RegisterAct, reached from LoginAct for a result. A successful registration
 * finishes with RESULT_OK. Passing that result back to LoginAct fills its service, user and
 * password fields, and logging in then opens MainMenuAct for the newly bound device. The second
 * test walks through the form's local checks, a taken user name the server refuses without adding
 * a user, and the service choice dialog.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        // A static field, so AppConfig.reset in tearDown keeps it from carrying into later tests;
        // the login screen shows this name after a registration.
        AppConfig.serviceName = "Test platform";
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
        AppConfig.reset();
    }

    @Test
    public void registeredAccountComesBackToLoginAndLogsIn() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.tv_user_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // LoginAct starts registration with request code 1; the result is later handed back under
        // the same intent.
        assertEquals(1, started.requestCode);
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class, started.intent).setup().get();
        // Runs the tasks posted during setup before the form is filled.
        ShadowLooper.idleMainLooper();
        fill(register, "13800000001", "868120000000009", "secret", "secret", "B12345");
        register.findViewById(R.id.btn_register).performClick();
        // The screen finishes only after the server accepts the registration.
        TestPlatform.waitUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Delivers the register screen's result intent to the login screen as an activity result.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("Test platform", text(login, R.id.et_service_lists));
        assertEquals("13800000001", text(login, R.id.et_user_name));
        assertEquals("secret", text(login, R.id.et_psw));

        // the platform bound the device to the account: the menu shows its own car and the tiles of its type
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.btn_login).performClick();
        TestPlatform.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainMenuAct menu = TestPlatform.started(login);
        // Once the device's data arrives, the menu title becomes the car number entered at
        // registration.
        TestPlatform.waitUntil(() -> "B12345".equals(String.valueOf(menu.getTitle())));
        assertEquals("1", AppConfig2.getObdType(menu));
        assertEquals(9, ((ViewGroup) menu.findViewById(R.id.draggable_grid_view_pager)).getChildCount());
    }

    @Test
    public void formErrorsTakenNameAndServerChoiceShowTheirMessages() {
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The user count is kept to show that a refused registration adds no user.
        int users = server.getState().getAsJsonArray("users").size();
        // An empty device id fails the local check, and no request is sent.
        fill(register, "13800000002", "", "secret", "secret", "B1");
        assertToastAfterSubmit(register, R.string.str_please_complete_info);
        // The password and its confirmation differ.
        fill(register, "13800000002", "868120000000009", "secret", "other", "B1");
        assertToastAfterSubmit(register, R.string.repeatPassword);
        // "demo" already exists on the server, so this refusal comes back asynchronously, unlike
        // the two local checks, and must be waited for.
        fill(register, "demo", "868120000000009", "secret", "secret", "B1");
        register.findViewById(R.id.btn_register).performClick();
        TestPlatform.waitUntil(() -> register.getString(R.string.repeatUserName).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(users, server.getState().getAsJsonArray("users").size());

        register.findViewById(R.id.tv_select_service_register).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Choosing the first item copies the first entry of service_names into the field.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(register.getResources().getStringArray(R.array.service_names)[0],
                text(register, R.id.tv_select_service_register));
    }

    /**
     * Local checks show their toast during the click, so showedToast is read right after it
     * without waiting.
     */
    private static void assertToastAfterSubmit(RegisterAct register, int message) {
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(ShadowToast.showedToast(register.getString(message)));
        assertFalse(register.isFinishing());
    }

    /**
     * Sets the five form fields: phone, device id, password, confirmation and car number.
     */
    private static void fill(Activity a, String phone, String device, String psw, String confirm, String car) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_device_id)).setText(device);
        ((EditText) a.findViewById(R.id.et_psw)).setText(psw);
        ((EditText) a.findViewById(R.id.et_que_ren_psw)).setText(confirm);
        ((EditText) a.findViewById(R.id.et_car_num)).setText(car);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
