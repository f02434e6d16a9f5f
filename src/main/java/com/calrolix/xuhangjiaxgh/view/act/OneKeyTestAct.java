/*
 * Shows a vehicle check. initViews prepares the map, the score text and two string lists, then
 * calls ObservationPresenter.check(). The presenter reports the car's position through showMarker
 * and the check result through showObservation. Both callbacks touch views directly, so they must
 * run on the main thread. The map helper's resume, pause and destroy calls follow the activity
 * lifecycle.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.ObservationPresenter;
import com.calrolix.xuhangjiaxgh.view.ObservationCallback;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

/**
 * One-key check of the current car (fault codes), opened from main-menu entry 8: the car on the
 * map, the score, the systems checked with their fault counts and the faults found; a failed check
 * shows its error text in place of the score.
 */
public class OneKeyTestAct extends BaseAct implements ObservationCallback {

    private MapView mapView;
    private BaiduMapController mapHelper;
    private TextView scoreText;
    private ArrayAdapter<String> systems;
    private ArrayAdapter<String> faults;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_one_key_test);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_yijianjiance));
        mapView = (MapView) findViewById(R.id.mv_one_key_test);
        mapHelper = new BaiduMapController();
        mapHelper.init(this);
        mapHelper.attachMap(mapView, 16f);
        scoreText = (TextView) findViewById(R.id.tv_score);
        // These adapters are made without a backing list, so add and clear keep their own internal
        // list.
        systems = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        faults = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_obd_systems)).setAdapter(systems);
        ((ListView) findViewById(R.id.lv_obd_faults)).setAdapter(faults);
        // The activity is passed both as context and as the ObservationCallback.
        new ObservationPresenter(this, this).check();
    }

    @Override
    public void showObservation(ObsInfo obs) {
        // Both lists are cleared before the success check, so a failed check leaves them empty
        // rather than showing a previous result.
        systems.clear();
        faults.clear();
        // success is a string compared with "true" exactly; null or any other value counts as
        // failure and shows err.
        if (!"true".equals(obs.success)) {
            scoreText.setText(obs.err);
            return;
        }
        // The score line is the prefix string, then fraction, then the suffix string.
        scoreText.setText(getString(R.string.car_fraction) + obs.fraction + getString(R.string.str_score1));
        if (obs.obdSys != null) {
            for (ObsInfo.ObdData system : obs.obdSys) {
                // Each system row is the str_obd_system_faults format filled with the system's
                // title and fault count.
                systems.add(getString(R.string.str_obd_system_faults, system.obdTitle, system.obdCount));
            }
        }
        if (obs.data != null) {
            for (ObsInfo.Data fault : obs.data) {
                // Each fault row is the code and its description separated by two spaces.
                faults.add(fault.obdcode + "  " + fault.obddescription);
            }
        }
    }

    @Override
    public void showMarker(MarkerDataEntity marker) {
        // Without a marker entity the map stays as attached, with nothing added.
        if (marker == null) {
            return;
        }
        marker.setMore(false);
        // The car marker is added and the map centres on it; unlike CarLocAct, no extra info is
        // attached to this marker.
        mapHelper.addMarker(marker, true, R.drawable.car);
        mapHelper.moveToLocation(new LatLng(marker.getLat(), marker.getLng()));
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
