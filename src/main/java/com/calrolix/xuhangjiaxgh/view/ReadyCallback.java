/*
 * Single no-argument signal, onReady, with nothing passed to the view.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface ReadyCallback {
    void onReady();
}
