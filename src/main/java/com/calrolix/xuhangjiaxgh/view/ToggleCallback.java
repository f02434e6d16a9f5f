/*
 * Sets a checked state on the implementing view.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface ToggleCallback {
    void setChecked(boolean checked);
}
