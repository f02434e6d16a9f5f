/*
 * Process-wide list of pending lookups behind one class lock. add prunes finished tasks before
 * storing the new one, and cancelAll interrupts and forgets them all.
 */
package com.calrolix.ffb.basemapdesn.util.geocode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The reverse-geocode (coordinates to address) lookups still running. A lookup registers its
 * task with add; cancelAll cancels every one still running, e.g. while a list scrolls.
 */
public class GeocodeRequests {

    private static final List<Future<?>> pending = new ArrayList<>();

    public static synchronized void add(Future<?> request) {
        // finished lookups are dropped here, so the list holds running ones only
        Iterator<Future<?>> it = pending.iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        pending.add(request);
    }

    public static synchronized void cancelAll() {
        for (Future<?> request : pending) {
            // Passing true also interrupts a task that is already running, not only one still
            // queued.
            request.cancel(true);
        }
        // Cleared after cancelling, so a later cancelAll does not touch these tasks again.
        pending.clear();
    }
}
