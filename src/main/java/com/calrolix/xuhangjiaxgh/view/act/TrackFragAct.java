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
import com.example.ZhongxingLib.utils.CarInfoStore;

/**
 * Live tracking of the current car on the Baidu map (menu entry 1 in China).
 * Shell: shows the car at its stored position; following it as it moves belongs to the tracking
 * job, which is not written yet.
 */
public class TrackFragAct extends BaseAct {

    private MyApplication app;
    private MapView mapView;
    private BaiduMapController mapHelper;
    private MarkerDataEntity carEntity;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_track);
        app = (MyApplication) getApplication();
        app.addActivity(this);
        carEntity = MarkerEntityConverter.convert(CarInfoStore.getCarInfo(this));
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_track));
        mapView = (MapView) findViewById(R.id.mv_track);
        mapHelper = new BaiduMapController();
        mapHelper.init(this);
        mapHelper.attachMap(mapView, 16f);
        if (carEntity != null) {
            carEntity.setMore(false);
            Marker marker = mapHelper.addMarker(carEntity, true, R.drawable.car);
            Bundle extraInfo = new Bundle();
            extraInfo.putSerializable("markerDataEntity", carEntity);
            marker.setExtraInfo(extraInfo);
            mapHelper.moveToLocation(new LatLng(carEntity.getLat(), carEntity.getLng()));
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
        mapHelper.destroyMap();
    }
}
