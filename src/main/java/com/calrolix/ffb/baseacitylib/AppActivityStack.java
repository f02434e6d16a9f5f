/*
 * Keeps one process-wide, lazily created list of open activities, guarded by the instance's own
 * lock. Screens add themselves to it. removeActivity drops one and finishes it, finishAllExcept
 * shrinks the list to one class, and contains asks by class name. Activity.finish is always called
 * after the lock is released, never while the list is held.
 */
package com.calrolix.ffb.baseacitylib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：the app's list of open activities, oldest first. An activity is listed once however
 * often it is added.
 */
public class AppActivityStack {

    /**
     * Created on the first getInstance call; because getInstance is synchronized, two threads
     * cannot each create one.
     */
    private static AppActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    private AppActivityStack() {
    }

    public static synchronized AppActivityStack getInstance() {
        if (instance == null) {
            instance = new AppActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // A null activity is ignored rather than stored.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Drops the activity from the list and finishes it, unless it is already finishing or
     * destroyed.
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (this) {
            activities.remove(activity);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Finishes and drops every listed activity that is not of the given class; null keeps none.
     */
    public void finishAllExcept(Class<?> keep) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activities) {
                // Classes are compared exactly, so an instance of a subclass of keep is finished
                // too.
                if (keep == null || activity.getClass() != keep) {
                    toFinish.add(activity);
                }
            }
            // The chosen activities leave the list inside the lock, so by the time finish runs on
            // them the list no longer holds them.
            activities.removeAll(toFinish);
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Whether an activity of the given class name is in the list and not finishing.
     */
    public synchronized boolean contains(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
