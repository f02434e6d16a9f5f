/*
 * Subclasses inherit showToast; the shared MAIN handler moves a call from a worker thread to the
 * main thread.
 */
package com.calrolix.ffb.shoppingmall.presenter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Base of the shop presenters. showToast may be called from any thread: the toast is shown on the
 * main thread.
 */
public class BasePresenter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void showToast(final Context context, final String message) {
        // A null context or an empty message shows nothing and raises nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Uses the context as passed, so a posted toast holds that context until the main
                // thread runs it.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
