/*
 * Gives subclasses a fixed creation order and a single end-of-life hook. onFinishActivity is
 * reached from two paths: an explicit finish(), and onDestroy while the activity is finishing. The
 * finishNotified flag lets it run only once per instance.
 */
package com.calrolix.ffb.baseacitylib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity base with content hooks. onCreate runs beforeSetContent, sets the layout given by
 * getContentLayout() (0 sets none, e.g. when beforeSetContent called setContentView itself), then
 * afterSetContent. onFinishActivity runs once the activity is finishing.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Set by the first notifyFinish and never cleared, so finish() followed by onDestroy calls
     * onFinishActivity once.
     */
    private boolean finishNotified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContent(savedInstanceState);
        int layout = getContentLayout();
        if (layout != 0) {
            setContentView(layout);
        }
        afterSetContent(savedInstanceState);
    }

    /**
     * The layout set between the two hooks; 0 means none.
     */
    protected int getContentLayout() {
        return 0;
    }

    public void beforeSetContent(Bundle savedInstanceState) {
    }

    public void afterSetContent(Bundle savedInstanceState) {
    }

    public abstract void initView();

    public void onFinishActivity() {
    }

    @Override
    public void finish() {
        super.finish();
        notifyFinish();
    }

    @Override
    protected void onDestroy() {
        // Only when finishing, so a destroy caused by a configuration change does not fire the
        // hook.
        if (isFinishing()) {
            notifyFinish();
        }
        super.onDestroy();
    }

    private void notifyFinish() {
        if (!finishNotified) {
            finishNotified = true;
            onFinishActivity();
        }
    }
}
