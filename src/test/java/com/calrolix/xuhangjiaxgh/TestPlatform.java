/*
 * Shared test helpers that run a PlatformServer on a free local port, drive Robolectric's main
 * looper until a condition holds, and walk through the login screen into the main menu. start must
 * come first, since it sets AppConfig.serviceUrl to the server's address. login relies on
 * waitUntil to let answers arrive and on started to build the activity the login screen launched.
 * finishRequests is the teardown counterpart: it drains NetClient's in-flight count before the
 * server stops.
 */
package com.calrolix.xuhangjiaxgh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.view.act.LoginAct;
import com.calrolix.xuhangjiaxgh.view.act.MainMenuAct;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Test helpers: the platform stand-in on a free port, waiting for answers on the main thread and for
 * every request to be answered, a login
 * on the login screen, and the screen an activity started.
 */
public final class TestPlatform {

    private TestPlatform() {
    }

    /** Starts the stand-in with a fresh copy of its data and points the app's service at it. */
    public static PlatformServer start() throws IOException {
        // Port 0 lets the system pick a free port, which getPort reports once the server has
        // started; this is why serviceUrl is built only after start.
        PlatformServer server = new PlatformServer(0, Paths.get("stubs/server/platform.json"));
        server.start();
        AppConfig.serviceUrl = "http://127.0.0.1:" + server.getPort();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because answers come from the server
        // on other threads and idle alone would return before they arrive.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after every idle and before the deadline test, so a
            // condition met on the last pass still succeeds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the main thread");
            }
            try {
                // Short sleeps give background threads time to post their results before the next
                // idle; an interrupt restores the thread's flag and fails the wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until every request and download that the app started has been answered
     * on it, including those that answers start; fails after ten seconds. Each test class's @After
     * calls it before the stand-in stops, so nothing of one test answers in the next.
     */
    public static void finishRequests() {
        waitUntil(() -> NetClient.inFlight() == 0);
    }

    /** Logs in on the login screen (account login) and returns the main menu it opens, once it shows the car. */
    public static MainMenuAct login(String name, String psw, String car) {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_psw)).setText(psw);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen is finishing once it has handled the login answer, and only then is its
        // next started activity read.
        waitUntil(login::isFinishing);
        MainMenuAct menu = started(login);
        // The menu's title becomes the car name once its data has loaded, e.g. login("1001", ...,
        // "Car A1") returns only after the title reads Car A1.
        waitUntil(() -> car.equals(String.valueOf(menu.getTitle())));
        return menu;
    }

    /** Builds the screen that the activity started last, with the intent it gave. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Activity from) {
        // getNextStartedActivity consumes the intent it returns; when nothing was started it is
        // null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
