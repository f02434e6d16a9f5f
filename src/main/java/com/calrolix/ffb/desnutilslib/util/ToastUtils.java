/*
 * Shows short toasts from any thread, deciding at call time between showing at once and posting to
 * the main looper.
 */
package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread; off the main thread the toast is posted to
 * the main looper.
 */
public class ToastUtils {

    public static void show(final Context context, final String msg) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows immediately. From any other thread, each call makes a
        // new Handler on the main looper, and the toast appears when the main thread runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
