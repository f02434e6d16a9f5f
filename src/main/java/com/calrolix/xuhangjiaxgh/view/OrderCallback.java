/*
 * Receives one order record to display in a single call.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;

public interface OrderCallback {
    void showOrder(DataAndPlaceOrder order);
}
