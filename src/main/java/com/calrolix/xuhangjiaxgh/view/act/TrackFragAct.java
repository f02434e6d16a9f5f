/*
 * Tracks the current car live. initViews places the car marker and creates a PositionPoller for
 * the car's sim id. onResume and onPause start and stop the poller, so polling runs only while the
 * screen is visible. Each position goes to showPosition, which moves and rotates the marker, adds
 * the point to the path and centres the map. Without a stored car there is no marker and no
 * poller, and the map only shows.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.presenter.PositionPoller;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.utils.CarInfoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Live tracking of the current car on the Baidu map (menu entry 1 in China). While the screen is
 * shown, a PositionPoller brings the car's positions; the marker moves there and the path through
 * the positions is drawn.
 */
public class TrackFragAct extends BaseAct {

    private MyApplication app;
    private MapView mapView;
    private BaiduMapController mapHelper;
    private MarkerDataEntity carEntity;
    /**
     * The BaiduMap returned by attachMap is kept so the path overlay can be added to it directly.
     */
    private BaiduMap baiduMap;
    private Marker marker;
    private Polyline path;
    /**
     * Every polled point since the screen opened, in arrival order. The list is not cleared on
     * pause, so the path continues after a resume. The car's starting position is not part of it.
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * The poller stays null when there is no car; the lifecycle methods check for that.
     */
    private PositionPoller poller;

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
        baiduMap = mapHelper.attachMap(mapView, 16f);
        if (carEntity != null) {
            carEntity.setMore(false);
            marker = mapHelper.addMarker(carEntity, true, R.drawable.car);
            Bundle extraInfo = new Bundle();
            extraInfo.putSerializable("markerDataEntity", carEntity);
            marker.setExtraInfo(extraInfo);
            mapHelper.moveToLocation(new LatLng(carEntity.getLat(), carEntity.getLng()));
            // showPosition uses marker without a null check. That holds because the poller, its
            // only caller, is created only here after the marker exists.
            poller = new PositionPoller(this, carEntity.getSim_id(), new PositionPoller.Listener() {
                @Override
                public void onPosition(MarkerDataEntity position) {
                    showPosition(position);
                }
            });
        }
    }

    private void showPosition(MarkerDataEntity position) {
        position.setMore(false);
        LatLng latLng = new LatLng(position.getLat(), position.getLng());
        marker.setPosition(latLng);
        // The marker is turned to the position's getHangxiang value.
        marker.setRotate(position.getHangxiang());
        Bundle extraInfo = new Bundle();
        // The marker's extra info is replaced by the newest position under the same
        // "markerDataEntity" key.
        extraInfo.putSerializable("markerDataEntity", position);
        marker.setExtraInfo(extraInfo);
        points.add(latLng);
        // A polyline needs at least two points, so it is created on the second position and later
        // updated with setPoints. For example: the first point gives no line, the second creates a
        // line through 2 points, and the third redraws it through 3.
        if (path != null) {
            path.setPoints(points);
        } else if (points.size() > 1) {
            // The path is drawn with a fixed width and colour.
            path = (Polyline) baiduMap.addOverlay(new PolylineOptions().points(points).width(6).color(0xFF2F7CF6));
        }
        // The map follows the car on every update.
        mapHelper.moveToLocation(latLng);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.resumeMap();
        if (poller != null) {
            // Polling starts only after the map has resumed.
            poller.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (poller != null) {
            // Polling stops before the map pauses, so no update reaches a paused map.
            poller.stop();
        }
        mapHelper.pauseMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poller is not touched here, because onPause has already stopped it.
        mapHelper.destroyMap();
    }
}
