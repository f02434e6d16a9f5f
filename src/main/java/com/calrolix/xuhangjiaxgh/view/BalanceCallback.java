package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;

import java.io.InputStream;

/**
 * Shows a balance or an image stream, or the chosen area name as plain text.
 */
public interface BalanceCallback {
    void showBalance(Balance balance);
    void showImage(InputStream image);
    void showAreaName(String areaName);
}
