/*
 * Map view that receives a join list, an untyped list, an online state carried in a marker entity,
 * and message text.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.List;

public interface MarkerCallback {
    void showJoinList(List<JoinIns> list);
    void showRawList(List list);
    void showOnlineState(MarkerDataEntity state);
    void showMessage(String message);
}
