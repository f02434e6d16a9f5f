/*
 * Passing the TextView back lets one listener fill whichever view asked.
 */
package com.calrolix.ffb.basemapdesn.listener;

import android.widget.TextView;

/**
 * Result of a reverse geocode, on the main thread, with the TextView the lookup was made for.
 */
public interface OnAddressListener {
    void onAddress(String addr, TextView tv);
}
