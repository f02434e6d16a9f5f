/*
 * Single no-argument notice that an operation has finished.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface DoneCallback {
    void onDone();
}
