/*
 * Shows the current car and nearby service providers on a Baidu map. initViews does all the work:
 * it attaches the map at zoom 14, adds the car marker, centres on it and requests the providers
 * for the car's coordinates. On success each item is parsed with Gson and the list is handed to
 * the map controller; on failure the message is shown as a toast. The resume, pause and destroy
 * callbacks forward to the controller.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its layout and title: the current car on the map and the service providers near it
 * (GetServiceProvider&lat&lng), each a marker whose popup names it. The right button and the click
 * handler do nothing.
 */
public class GetServiceProvider extends BaseAct implements View.OnClickListener {

    private MapView mapView;
    private BaiduMapController mapHelper;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_get_service_provider);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_zhoubianfuwudaohang));
        mapView = (MapView) findViewById(R.id.mv_service_provider);
        // The controller is created here, so the lifecycle methods below rely on initViews having
        // run.
        mapHelper = new BaiduMapController();
        mapHelper.init(this);
        mapHelper.attachMap(mapView, 14f);
        MarkerDataEntity car = MarkerEntityConverter.convert(CarInfoStore.getCarInfo(this));
        car.setMore(false);
        mapHelper.addMarker(car, true, R.drawable.car);
        mapHelper.moveToLocation(new LatLng(car.getLat(), car.getLng()));
        // The coordinates are appended to the request string in Java's default double text form.
        ApiRequest.request(this, "GetServiceProvider&lat=" + car.getLat() + "&lng=" + car.getLng(), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                List<ServiceProvider> providers = new ArrayList<>();
                // Each item's toString is parsed as JSON, with a new Gson per item.
                for (Object item : list) {
                    providers.add(new Gson().fromJson(item.toString(), ServiceProvider.class));
                }
                // An empty result shows a toast and is still passed to the controller.
                if (providers.isEmpty()) {
                    ToastUtils.show(GetServiceProvider.this, getString(R.string.str_no_service_provider));
                }
                mapHelper.addServiceProviders(providers);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtils.show(GetServiceProvider.this, msg);
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onRightButtonClick(int id) {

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
        // Here the base class tears down first, then the map.
        super.onDestroy();
        mapHelper.destroyMap();
    }

    @Override
    public void onClick(View v) {
    }
}
