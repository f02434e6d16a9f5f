/*
 * Shows one car on the map. initContent reads the chooseFlag extra and converts the stored current
 * car into a marker entity. initViews then sets up BaiduMapController, places and centres the
 * marker, and may open its popup. The map helper's resume, pause and destroy calls follow the
 * activity lifecycle; they assume initViews has already created mapHelper.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.example.BaiduMap.BaiduMapController;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.ZhongxingLib.utils.CarInfoStore;

/**
 * The current car (as stored by CarInfoStore) on the map. Started from a car popup on the map
 * screen with the popup's action in the int extra "chooseFlag": the location action
 * (BaseBaiduMaps.ACTION_LOCATE) opens the screen with the car's popup shown; with any other flag
 * the car is only centred, and a tap on it opens the popup.
 */
public class CarLocAct extends BaseAct {

    private MyApplication app;
    private MapView mapView;
    private BaiduMapController mapHelper;
    private MarkerDataEntity carEntity;
    private int chooseFlag;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_car_loc);
        app = (MyApplication) getApplication();
        app.addActivity(this);
        // A missing extra reads as 0.
        chooseFlag = getIntent().getIntExtra("chooseFlag", 0);
        // The converted entity can be null, which is checked in initViews. In that case the map
        // opens with no marker and no centring.
        carEntity = MarkerEntityConverter.convert(CarInfoStore.getCarInfo(this));
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_shishidingwei));
        mapView = (MapView) findViewById(R.id.mv_car_loc);
        mapHelper = new BaiduMapController();
        mapHelper.init(this);
        // The map is attached at zoom level 16.
        mapHelper.attachMap(mapView, 16f);
        if (carEntity != null) {
            carEntity.setMore(false);
            Marker marker = mapHelper.addMarker(carEntity, true, R.drawable.car);
            Bundle extraInfo = new Bundle();
            // The marker carries its entity under the key "markerDataEntity", the same key
            // TrackFragAct uses when it updates its marker.
            extraInfo.putSerializable("markerDataEntity", carEntity);
            marker.setExtraInfo(extraInfo);
            mapHelper.moveToLocation(new LatLng(carEntity.getLat(), carEntity.getLng()));
            // The popup is opened in code, through the same handler a tap would use, only for the
            // location action.
            if (chooseFlag == BaseBaiduMaps.ACTION_LOCATE) {
                mapHelper.handleMarkerClick(marker);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.resumeMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.pauseMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed after the base class has run its own onDestroy.
        mapHelper.destroyMap();
    }
}
