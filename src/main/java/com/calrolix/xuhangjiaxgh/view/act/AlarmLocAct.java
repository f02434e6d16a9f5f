/*
 * Shows one car's position on a map at zoom level 16. initContent turns the CarInfo parcelable
 * from extra "carInfo" into a marker entity. initViews then places that entity with the car icon
 * and calls the controller's marker-click handling on it directly. initContent must therefore run
 * before initViews. The activity registers itself with MyApplication when created, unregisters in
 * goBack, and releases the map in onDestroy.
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
import com.example.ZhongxingLib.entity.CarInfo;

public class AlarmLocAct extends BaseAct {

    private MyApplication app;

    private MapView mapView;

    private BaiduMapController mapManager;

    private MarkerDataEntity carEntity;

    @Override
    public void onRightButtonClick(int position) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_alarm_loc);
        app = (MyApplication) getApplication();
        app.addActivity(this);
        CarInfo carInfo = getIntent().getParcelableExtra("carInfo");
        // carEntity is required by initViews, which reads its coordinates and passes it to the map
        // controller.
        carEntity = MarkerEntityConverter.convert(carInfo);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_alarm_info));
        mapView = (MapView) findViewById(R.id.mv_alarm_loc);
        mapManager = new BaiduMapController();
        mapManager.init(this);
        mapManager.attachMap(mapView, 16f);
        LatLng position = new LatLng(carEntity.getLat(), carEntity.getLng());
        carEntity.setMore(false);
        Marker marker = mapManager.addMarker(carEntity, true, R.drawable.car);
        Bundle extraInfo = new Bundle();
        // The entity is stored on the marker under "markerDataEntity" so that code given the
        // marker can read the car's data back from its extra info.
        extraInfo.putSerializable("markerDataEntity", carEntity);
        marker.setExtraInfo(extraInfo);
        // The controller's click handling is invoked on the new marker directly, without waiting
        // for a user tap.
        mapManager.handleMarkerClick(marker);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void goBack() {
        // Back only calls removeActivity on the application object. It does not call
        // super.goBack().
        app.removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map controller is told to destroy its map after the activity's own teardown.
        mapManager.destroyMap();
    }
}
