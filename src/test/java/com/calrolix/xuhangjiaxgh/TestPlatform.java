package com.calrolix.xuhangjiaxgh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrolix.xuhangjiaxgh.config.AppConfig;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Test helpers: the platform stand-in on a free port, and waiting for answers on the main thread. */
public final class TestPlatform {

    private TestPlatform() {
    }

    /** Starts the stand-in with a fresh copy of its data and points the app's service at it. */
    public static PlatformServer start() throws IOException {
        PlatformServer server = new PlatformServer(0, Paths.get("stubs/server/platform.json"));
        server.start();
        AppConfig.serviceUrl = "http://127.0.0.1:" + server.getPort();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the main thread");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
