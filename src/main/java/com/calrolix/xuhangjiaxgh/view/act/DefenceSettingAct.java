/*
 * Lets the user set a circular fence around the current car on a Baidu map and save it.
 * initContent builds the car's marker data, the map controller and the presenter, and initViews
 * attaches the map and centres it on the car. onDefenceDetail takes a loaded fence, fills in
 * defaults, and wires map taps, the radius bar and the state toggle to that fence. The fields
 * center, status and defence are shared by these listeners. The right button copies status into
 * defence and hands it to presenter.saveDefence.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.DefencePresenter;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.view.GpsDefenceDetailCallback;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoStore;

/**
 * 电子围栏设置
 */
public class DefenceSettingAct extends BaseAct implements View.OnClickListener, GpsDefenceDetailCallback {

    private TextView carCenterView;
    private ToggleButton fenceToggle;//开关按钮

    /**
     * The bar runs from 0 to maxRadius - minRadius, so with 200 and 1000 its progress 0..800
     * stands for radius 200..1000.
     */
    private DiscreteSeekBar radiusSeekBar = null;//拖动条
    private int minRadius = 200;//最小半径
    private int maxRadius = 1000;//最大半径
    private int defaultRadius = 200;//默认值
    /**
     * Only recorded here and by onDefenceDetail; it reaches the fence in onRightButtonClick.
     */
    private int status = 0;//0不启用，1启用

    private LatLng center;

    private MapView mapView;
    private BaiduMapController mapHelper;

    private DefencePresenter presenter;

    private GpsUserDefence defence = new GpsUserDefence();

    private MarkerDataEntity markerEntity;

    //开关监听
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtils.info("vivi", "position=" + isChecked);
            if (isChecked) {
                status = 1;
            } else {
                status = 0;
            }
        }
    };

    @Override
    public void onDefenceDetail(final GpsUserDefence userDefence) {
        this.defence = userDefence;

        double lat = userDefence.getDefenceLat();
        double lng = userDefence.getDefenceLon();
        // A zero latitude, longitude or radius counts as no fence: the car position and
        // defaultRadius are written in, and center keeps the car position set in initViews.
        if (lat == 0 || lng == 0 || userDefence.getDefenceRad() == 0) {
            userDefence.setDefenceLat(markerEntity.getLat());
            userDefence.setDefenceLon(markerEntity.getLng());
            userDefence.setDefenceRad(defaultRadius);
        } else {
            center = new LatLng(lat, lng);
        }

        // The radius is cast to int, so any fractional part is dropped.
        mapHelper.moveToLocation(center, (int) userDefence.getDefenceRad());

        mapHelper.setMapClickListener(new BaiduMapController.MapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves the fence centre and center but does not move the camera; the next
                // bar change or recentre uses the new point.
                center = latLng;
                userDefence.setDefenceLat(latLng.latitude);
                userDefence.setDefenceLon(latLng.longitude);
            }
        });

        radiusSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_play);
        radiusSeekBar.setMax(maxRadius - minRadius);
        // Radius 500 gives progress 300; the bar stores the offset from minRadius.
        radiusSeekBar.setProgress((int) userDefence.getDefenceRad() - minRadius);
        radiusSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // Shows the radius rather than the offset, e.g. progress 300 is shown as 500.
                return value + minRadius;
            }
        });

        //拖动条状态改变的监听
        radiusSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Updates the fence and redraws on every step while dragging.
                userDefence.setDefenceRad(minRadius + value);
                mapHelper.moveToLocation(center, (int) userDefence.getDefenceRad());
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Records the released radius in defaultRadius, which onDefenceDetail uses as the
                // fallback when a later fence has no radius.
                defaultRadius = minRadius + seekBar.getProgress();
                mapHelper.moveToLocation(center, (int) userDefence.getDefenceRad());
                userDefence.setDefenceRad(defaultRadius);
                LogUtils.debug("onStopTrackingTouch", defaultRadius + "");
            }
        });

        // The status is compared as text: "0" means off, any other value means on.
        String stype = userDefence.getDefenceStatus() + "";

        //更新状态
        if (stype.equals("0") || stype == "0") {
            fenceToggle.setChecked(false);
            status = 0;
        } else {
            status = 1;
            fenceToggle.setChecked(true);
        }
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_defence_setting);
        // Built from the stored car info; initViews, onDefenceDetail and onClick all read its
        // position.
        markerEntity = MarkerEntityConverter.convert(CarInfoStore.getCarInfo(DefenceSettingAct.this));
        mapHelper = new BaiduMapController();
        mapHelper.init(this);
        // The activity is passed both as context and as the callback that receives
        // onDefenceDetail.
        presenter = new DefencePresenter(this, this);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_defence_setting));
        getRightButton().setText(getString(R.string.home_queding));
        mapView = (MapView) findViewById(R.id.mv_defence_setting);
        carCenterView = (TextView) findViewById(R.id.tv_car_center);
        fenceToggle = (ToggleButton) findViewById(R.id.tb_function_fence);

        mapHelper.attachMap(mapView, 16f);
        // The map type is set once the map is attached: before that the controller has no map.
        mapHelper.setMapType(getMapType());
        // Starts centred on the car until a fence or a map tap moves it.
        center = new LatLng(markerEntity.getLat(), markerEntity.getLng());

        Marker marker = mapHelper.addMarker(markerEntity, true, R.drawable.car);
        // Cleared before the entity is bundled as the marker's extra info under
        // "markerDataEntity".
        markerEntity.setMore(false);
        Bundle extraInfo = new Bundle();
        extraInfo.putSerializable("markerDataEntity", markerEntity);
        marker.setExtraInfo(extraInfo);
    }

    @Override
    public void initListeners() {
        carCenterView.setOnClickListener(this);
        fenceToggle.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onRightButtonClick(int id) {
        // The toggle only takes effect here, when the user confirms.
        defence.setDefenceStatus(status);
        presenter.saveDefence(defence);
    }

    @Override
    public void onClick(View v) {
        if (v == carCenterView) {
            // Recentres the fence on the car's stored position but keeps its current radius.
            center = new LatLng(markerEntity.getLat(), markerEntity.getLng());
            defence.setDefenceLat(center.latitude);
            defence.setDefenceLon(center.longitude);
            mapHelper.moveToLocation(center, (int) defence.getDefenceRad());
        }
    }

    @Override
    protected void onDestroy() {

        // The map view is destroyed before the base class runs its own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }
}
