/*
 * Drives the login screen under Robolectric against a local platform server that TestPlatform
 * starts before each test and stops after it. Each test clears AppConfig, builds LoginAct, fills
 * its widgets through the view and login helpers, then waits on a toast, on the activity
 * finishing, or on rows in the account table. AppConfig's static fields, the LoginSession store
 * and the account table all outlive a single activity instance. The restore tests depend on this
 * when they rebuild the screen partway through and check what it shows.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.db.UserTableInfo;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.galdeno.dao.manager.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    private PlatformServer server;
    private LoginAct act;

    @Before
    public void setUp() throws Exception {
        // AppConfig keeps static fields across tests, so clearing them first stops a server URL or
        // login type set by an earlier test from carrying over, such as the unreachable port in
        // loginErrors_showTheirMessage.
        AppConfig.reset();
        server = TestPlatform.start();
        // The activity is built only after the config is cleared and the server runs, so whatever
        // it reads on creation comes from this test's state.
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /**
     * The generic return lets callers assign the result to any widget type without a cast; a wrong
     * id or type shows up only as a ClassCastException where the value is used.
     */
    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    /**
     * Both fields and the remember box are set before the click because the click handler reads
     * them at that moment; the reply arrives asynchronously, so every caller follows with a wait.
     */
    private void login(String name, String psw, boolean remember) {
        ((EditText) view(R.id.et_user_name)).setText(name);
        ((EditText) view(R.id.et_psw)).setText(psw);
        ((CheckBox) view(R.id.cb_remember)).setChecked(remember);
        view(R.id.btn_login).performClick();
    }

    /**
     * A failed login shows only a toast and leaves the screen open, while success finishes it, so
     * the exact toast text plus a non-finishing activity tells a failure apart from a success.
     */
    private void loginFails(String message) {
        TestPlatform.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }

    /**
     * An empty User with every other argument null is used as the query; the tests treat the
     * result as every stored account row, as the size checks below show.
     */
    private List<User> savedAccounts() {
        return DbManager.getInstance(act).getDao(UserTableInfo.class, User.class)
                .queryByConditions(new User(), null, null, null, null, null);
    }

    @Test
    public void chooseServer_fillsTextAndConfig() {
        // Tapping the server field opens a list dialog, and item 0 is the local platform at the
        // fixed port 8080, not the port of the running test server.
        view(R.id.et_service_lists).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals("Local platform", ((TextView) view(R.id.et_service_lists)).getText().toString());
        assertEquals("Local platform", AppConfig.serviceName);
        assertEquals("http://127.0.0.1:8080", AppConfig.serviceUrl);
    }

    @Test
    public void chooseLoginType_hintAndRegisterFollow() {
        // The IMEI option switches the login type to USER, turns the name hint into an IMEI prompt
        // and hides registration.
        view(R.id.imeilogin).performClick();
        assertEquals("USER", AppConfig.loginType);
        assertEquals(act.getString(R.string.str_input_imei), ((EditText) view(R.id.et_user_name)).getHint().toString());
        assertEquals(View.GONE, view(R.id.tv_user_register).getVisibility());

        view(R.id.tv_logintype).performClick();
        // The login type chooser is a popup window rather than a dialog, so its list is reached
        // through the application shadow's latest popup window.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_pop);
        list.performItemClick(null, 0, 0);
        assertEquals("ENTERPRISE", AppConfig.loginType);
        assertEquals(act.getString(R.string.str_account_login), ((TextView) view(R.id.tv_logintype)).getText().toString());
        assertEquals(act.getString(R.string.log_user), ((EditText) view(R.id.et_user_name)).getHint().toString());
        assertEquals(View.VISIBLE, view(R.id.tv_user_register).getVisibility());
        assertTrue(((CompoundButton) view(R.id.grouplogin)).isChecked());
    }

    @Test
    public void login_opensMainMenuKeepsUserAndStoresAccountWithoutPassword() {
        login("demo", "123456", false);
        // The login reply is asynchronous, so the test waits for the screen to finish before
        // reading the started intent.
        TestPlatform.waitUntil(() -> act.isFinishing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainMenuAct.class.getName(), next.getComponent().getClassName());
        // The values 1001, a81f2c and 1 come from the server's demo account, and MainActivityTest
        // seeds the same session values.
        User last = LoginSession.getLastLoginInfo(act);
        assertEquals("1001", last.getUserId());
        assertEquals("a81f2c", last.getMds());
        assertEquals("1", last.getAccountType());
        assertFalse(LoginSession.isLogout(act));
        List<User> saved = savedAccounts();
        assertEquals(1, saved.size());
        assertEquals("demo", saved.get(0).getUserName());
        // With remember off, the account is still stored for the saved-account list, but its
        // password is null.
        assertNull(saved.get(0).getPsw());
    }

    @Test
    public void loginErrors_showTheirMessage() {
        // The three failures run in turn on one activity, which works because no failure finishes
        // the screen.
        login("demo", "wrong", false);
        loginFails(act.getString(R.string.username_or_pwd_error));

        login("demo", "", false);
        loginFails(act.getString(R.string.str_psw_empty));

        // Nothing listens on port 1, so the request fails to connect and the generic load-error
        // toast appears; changing AppConfig directly works because the screen picks up the URL
        // only when login is clicked.
        AppConfig.serviceUrl = "http://127.0.0.1:1";
        login("demo", "123456", false);
        loginFails(act.getString(R.string.str_data_load_error));
        // None of the three failure paths stores an account.
        assertTrue(savedAccounts().isEmpty());
    }

    @Test
    public void rememberedLogin_isRestoredWhenTheScreenOpens() {
        view(R.id.imeilogin).performClick();
        // With remember on, the password is stored too, as the next assertion checks.
        login("868120000000001", "123456", true);
        TestPlatform.waitUntil(() -> act.isFinishing());
        assertEquals("123456", savedAccounts().get(0).getPsw());

        // Clearing AppConfig before rebuilding shows that the name, password, login type and
        // server URL come back from stored data, not from static fields left by the first login.
        AppConfig.reset();
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
        assertEquals("868120000000001", ((EditText) view(R.id.et_user_name)).getText().toString());
        assertEquals("123456", ((EditText) view(R.id.et_psw)).getText().toString());
        assertTrue(((CheckBox) view(R.id.cb_remember)).isChecked());
        assertTrue(((CompoundButton) view(R.id.imeilogin)).isChecked());
        // The test server picks its port at start, so the expected URL is built from getPort.
        assertEquals("http://127.0.0.1:" + server.getPort(), AppConfig.serviceUrl);
    }

    @Test
    public void savedAccount_tapFillsTheFormAndRowActionRemovesIt() {
        login("demo", "123456", true);
        TestPlatform.waitUntil(() -> act.isFinishing());
        AppConfig.reset();
        // On rebuild the form is restored with the remembered login; clearing it proves the later
        // values come from the tapped row.
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) view(R.id.et_user_name)).setText("");
        ((EditText) view(R.id.et_psw)).setText("");

        ((CheckBox) view(R.id.img_user_list)).setChecked(true);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_pop);
        // Only the demo account was stored, so the list has one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("demo", ((EditText) view(R.id.et_user_name)).getText().toString());
        assertEquals("123456", ((EditText) view(R.id.et_psw)).getText().toString());
        assertEquals("http://127.0.0.1:" + server.getPort(), AppConfig.serviceUrl);

        ((CheckBox) view(R.id.img_user_list)).setChecked(true);
        // The list is looked up again from the latest popup window rather than reusing the earlier
        // reference.
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_pop);
        // getView builds a row outside the list, and its delete icon's handler removes the
        // account, clears the name field and drops the last login info.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete_user).performClick();
        assertTrue(savedAccounts().isEmpty());
        assertEquals("", ((EditText) view(R.id.et_user_name)).getText().toString());
        assertNull(LoginSession.getLastLoginInfo(act));
    }

    @Test
    public void back_leavesTheApp() {
        // With two login screens open, pressing back on one finishes both, so back leaves the app
        // rather than only the top screen.
        LoginAct other = Robolectric.buildActivity(LoginAct.class).setup().get();
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void logoutIsAnswered_andExpiredAuthorizationOpensLogin() {
        // The session must hold the demo account's authorization before ApiRequest can send
        // LoginOut for it.
        login("demo", "123456", false);
        TestPlatform.waitUntil(() -> act.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        List<Object> answer = new ArrayList<>();
        // Successes record the list and failures record the message, in arrival order, so
        // answer.size counts replies and each index matches one request.
        NetCallback.NetworkCallback callback = new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                answer.add(list);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                answer.add(msg);
            }
        };
        ApiRequest.request(app, "LoginOut", callback);
        TestPlatform.waitUntil(() -> !answer.isEmpty());
        assertTrue(answer.get(0) instanceof List);

        // The platform gives the account a new authorization: the old one has expired.
        server.getState().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("mds", "new");
        // The same call now fails with the expired-authorization message, and the library starts
        // LoginAct from the application context; Android requires FLAG_ACTIVITY_NEW_TASK for a
        // start outside an activity, which is why the flag is checked.
        ApiRequest.request(app, "LoginOut", callback);
        TestPlatform.waitUntil(() -> answer.size() == 2);
        assertEquals(act.getString(R.string.str_authorization_expired), answer.get(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
