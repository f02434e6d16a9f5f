/*
 * Receives a list of info entries to display.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.InfoList;

import java.util.List;

public interface InfoListCallback {
    void showInfoList(List<InfoList> items);
}
