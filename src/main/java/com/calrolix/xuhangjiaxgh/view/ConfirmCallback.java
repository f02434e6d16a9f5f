/*
 * View told that the oil price has been saved; the call carries no arguments.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface ConfirmCallback {
    void onOilPriceSaved();
}
