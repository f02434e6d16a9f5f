/*
 * Main map screen: it builds a Baidu map controller over the layout's map view, draws the user's
 * own position whenever a location fix arrives, and draws vehicle markers that arrive through the
 * CarListCallback methods this activity implements. initViews creates the views, controller and
 * presenter that initListeners, onResume and onPause later dereference, so it has to run before
 * them. The presenter refreshes on every resume and stops on pause, while the map is paused,
 * resumed and destroyed alongside the activity. Marker actions either open by SIM id, refresh, or
 * hand the chosen car to CarLocAct.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.ffb.basemapdesn.callback.OnMarkerActionListener;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.CarStatePresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.view.CarListCallback;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;
import com.calrolix.ffb.desnnetlib.session.LoginSession;

import java.util.HashMap;
import java.util.List;

/**
 * 主地图页面
 */
public class MainActivity extends BaseAct implements View.OnClickListener, OnMarkerActionListener, CarListCallback {

    private ImageView chartIcon, alarmIcon, refreshIcon, carListIcon;
    //路况 卫星
    private CheckBox roadConditionBox, satelliteBox;
    private MapView mapView;
    private BaiduMapController baiduMaps;
    //登陆用户信息
    private User currentUser = null;
    private CarStatePresenter carRefresher;
    private MyApplication app;
    @Override
    public <T> void onMarkerAction(int actType, T object) {
        if (object instanceof MarkerDataEntity) {
            MarkerDataEntity markerData = (MarkerDataEntity) object;
            if (actType == 4) {
                AppConfig2.openBySimId(this, markerData.getSim_id());
            } else if (actType == 5) {//刷新
                carRefresher.refresh();
            } else {
                // The car is stored before the start call, so the saved entry is already in place
                // when CarLocAct is launched.
                CarInfoStore.saveCarInfo(this, MarkerEntityConverter.convert(markerData));
                Intent intent = new Intent();
                intent.putExtra("chooseFlag", actType);
                startAct(this, CarLocAct.class, intent);
            }
        }
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.main);

        // The cast requires the application class to be MyApplication; addActivity registers this
        // screen with it.
        app = (MyApplication) getApplication();
        app.addActivity(this);
    }


    @Override
    public void showCarInfo(CarInfo carInfo) {

    }

    @Override
    public void showHomeData(HomeData homedata) {

    }

    @Override
    public void showCars(List livemap) {
        // Every entry in the list becomes a marker drawn with the car1 icon.
        baiduMaps.addMarkerGroup(livemap, R.drawable.car1, 1);
    }

    @Override
    public void showUserTypeConfigs(List livemap) {
        // Only the first element is used, and it is cast to HashMap; a null or empty list leaves
        // the markers unchanged.
        if (livemap != null && livemap.size() > 0) {
            HashMap map = (HashMap) livemap.get(0);
            baiduMaps.updateMarker(map);
        }
    }

    @Override
    public void onRetry(int tag) {

    }


    @Override
    public void initViews() {
        getLeftButton();
        mapView = (MapView) findViewById(R.id.main_mv);
        roadConditionBox = (CheckBox) findViewById(R.id.cb_road_condition);
        satelliteBox = (CheckBox) findViewById(R.id.cb_satellite);

        baiduMaps = new BaiduMapController();
        baiduMaps.init(this);
        baiduMaps.setActivity(this);
        baiduMaps.attachMap(mapView, 11.0F);
        baiduMaps.setOnMarkerActionListener(this);
        // Each location fix adds a new own-position marker, flagged myLoc with more set to false
        // and labelled with the "my location" string.
        baiduMaps.setOnLocationListener(new BaseBaiduMaps.OnLocationListener() {

            @Override
            public void onLocation(BDLocation location) {
                MarkerDataEntity markerData = new MarkerDataEntity();
                markerData.setLat(location.getLatitude());
                markerData.setLng(location.getLongitude());
                markerData.setUser_name(getString(R.string.str_my_loc));
                markerData.setMore(false);
                markerData.setMyLoc(true);
                Marker marker = baiduMaps.addMarker(markerData, true, R.drawable.ic_myloc);
                Bundle bundle = new Bundle();
                // The entity is attached to the marker's extra info under "markerDataEntity",
                // where code that reads the marker can recover it.
                bundle.putSerializable("markerDataEntity", markerData);
                marker.setExtraInfo(bundle);
            }
        });
        currentUser = LoginSession.getLastLoginInfo(this);
        // The presenter is given this activity, which implements CarListCallback.
        carRefresher = new CarStatePresenter(this, this, null);

        Button btn = getLeftButton();
        Drawable drawableLeft = getResources().getDrawable(R.drawable.menu);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here; the
        // left edge of -10 widens the bounds by 10 pixels to the left of the origin.
        drawableLeft.setBounds(-10, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btn.setCompoundDrawables(drawableLeft, null, null, null);
        btn.setText(getString(R.string.app_name));

        View rightView = getRightView();
        chartIcon = (ImageView) rightView.findViewById(R.id.iv_chart);
        alarmIcon = (ImageView) rightView.findViewById(R.id.iv_alarm);
        refreshIcon = (ImageView) rightView.findViewById(R.id.iv_refresh);
        carListIcon = (ImageView) rightView.findViewById(R.id.iv_car_list);
    }

    @Override
    public void initListeners() {
        chartIcon.setOnClickListener(this);
        alarmIcon.setOnClickListener(this);

        refreshIcon.setOnClickListener(this);
        carListIcon.setOnClickListener(this);
        roadConditionBox.setOnCheckedChangeListener(checkedListener);
        satelliteBox.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onMenuClick() {
        startAct(MainActivity.this, SystemSettingAct.class, null);
    }

    @Override
    public void onClick(View v) {
        if (v == chartIcon) {
            startAct(this, DataAnalysisAct.class, null);
        } else if (v == alarmIcon) {
            startAct(this, AlarmBySortIdAct.class, null);
        } else if (v == refreshIcon) {
            carRefresher.refresh();
        } else if (v == carListIcon) {
            startAct(this, CarTreeListAct.class, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Refreshing stops while the screen is not in the foreground; onResume restarts it.
        carRefresher.stopRefresh();
        baiduMaps.pauseMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after creation, so the car markers
        // load without a tap on the refresh icon.
        carRefresher.refresh();
        // Notification access is checked again on each resume, not only once.
        NotificationPermissionHelper.checkNotificationAccess(this);
        baiduMaps.resumeMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is released after super.onDestroy, following the pause and resume pairing above.
        baiduMaps.destroyMap();
    }

    /**
     * One listener serves both checkboxes and tells them apart by view id; each toggle also shows
     * a toast describing the new state.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_road_condition:
                    if (isChecked) {
                        // The checked state is passed straight to the traffic layer, so both
                        // branches make the same call and differ only in the toast text.
                        baiduMaps.setTrafficEnabled(isChecked);
                        ToastUtils.show(MainActivity.this, getString(R.string.str_lukuang_on));
                    } else {
                        baiduMaps.setTrafficEnabled(isChecked);
                        ToastUtils.show(MainActivity.this, getString(R.string.str_lukuang_off));
                    }

                    break;
                case R.id.cb_satellite:
                    if (isChecked) {
                        // Checking switches to the satellite map type and unchecking returns to
                        // the normal type, so the box state and the map type stay matched.
                        baiduMaps.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        ToastUtils.show(MainActivity.this, getString(R.string.str_weixing_on));
                    } else {
                        baiduMaps.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        ToastUtils.show(MainActivity.this, getString(R.string.str_weixing_off));
                    }
                    break;
            }

        }
    };
}
