package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Live tracking of the current car on the Baidu map (menu entry 1 in China). While the screen is
 * shown, the car's position is asked of the platform (GetCarPosition) at once and then every
 * "locTime" seconds; the marker moves there and the path through the positions is drawn. A
 * refusal of the platform is shown and ends the tracking; a failed connection is tried again.
 */
public class TrackFragAct extends BaseAct {

    private MyApplication app;
    private MapView mapView;
    private BaiduMapController mapHelper;
    private MarkerDataEntity carEntity;
    private BaiduMap baiduMap;
    private Marker marker;
    private Polyline path;
    private final List<LatLng> points = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean tracking;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            loadPosition();
        }
    };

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
        }
    }

    private void loadPosition() {
        if (!tracking || carEntity == null) {
            return;
        }
        ApiRequest.request(this, "GetCarPosition&macid=" + carEntity.getSim_id(), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                if (!tracking) {
                    return;
                }
                if (!list.isEmpty()) {
                    showPosition(new Gson().fromJson(list.get(0).toString(), MarkerDataEntity.class));
                }
                next();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                if (!tracking) {
                    return;
                }
                ToastUtils.show(TrackFragAct.this, msg);
                if (reason != NetworkReasonEnums.RETURNFALSE) {
                    next();
                }
            }
        });
    }

    private void next() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, NotificationPermissionHelper.getLocationTime(this) * 1000L);
    }

    private void showPosition(MarkerDataEntity position) {
        position.setMore(false);
        LatLng latLng = new LatLng(position.getLat(), position.getLng());
        marker.setPosition(latLng);
        marker.setRotate(position.getHangxiang());
        Bundle extraInfo = new Bundle();
        extraInfo.putSerializable("markerDataEntity", position);
        marker.setExtraInfo(extraInfo);
        points.add(latLng);
        if (path != null) {
            path.setPoints(points);
        } else if (points.size() > 1) {
            path = (Polyline) baiduMap.addOverlay(new PolylineOptions().points(points).width(6).color(0xFF2F7CF6));
        }
        mapHelper.moveToLocation(latLng);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.resumeMap();
        tracking = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracking = false;
        handler.removeCallbacks(tick);
        mapHelper.pauseMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapHelper.destroyMap();
    }
}
