/*
 * Home screen view that receives home data and a loaded route, and is asked to refresh.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

public interface HomeDataCallback {
    void onHomeData(HomeData data);
    void onRouteLoaded(Route route);
    void onRefresh();
}
