/*
 * Edits one geofence in three steps. DefencePresenter, created in initViews with this screen as
 * its callback, delivers the stored fence to onDefenceDetail. Page edits arrive in onFence and are
 * written into that same GpsUserDefence object. The right button hands that object back to the
 * presenter to be saved. Edits and saves are ignored until a fence has arrived.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.view.JsMapPage;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.presenter.DefencePresenter;
import com.calrolix.xuhangjiaxgh.view.GpsDefenceDetailCallback;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geofence of the device in the extra "macId" on the Google map page (outside China), as
 * DefenceSettingAct edits it: the present fence is loaded (no fence: the car is the centre, 200 m,
 * off); on the page a tap moves the centre, the bar sets the radius (200-1000 m) and the box the
 * status; the right button saves the fence.
 */
public class GoogleJSDefenceSettingBaseAct extends BaseAct implements GpsDefenceDetailCallback, JsMapPage.FenceListener {

    /**
     * Bounds in metres; onFence clamps to them, and an empty fence starts at the lower one.
     */
    private static final int MIN_RADIUS = 200;
    private static final int MAX_RADIUS = 1000;

    protected String macId;
    protected JsMapPage page;
    private MarkerDataEntity car;
    private DefencePresenter presenter;
    /**
     * The fence being edited, shared by onDefenceDetail, onFence and the save; it stays null until
     * the presenter answers.
     */
    private GpsUserDefence defence;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        macId = getIntent().getStringExtra("macId");
        // The stored current car gives the default centre and the car marker.
        car = MarkerEntityConverter.convert(CarInfoStore.getCarInfo(this));
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_defence_setting));
        getRightButton().setText(getString(R.string.home_queding));
        page = new JsMapPage(findViewById(R.id.wv_google_js_map));
        page.setFenceListener(this);
        presenter = new DefencePresenter(this, this, macId);
    }

    /** View.VISIBLE, INVISIBLE or GONE for the title's right (save) button. */
    public void setRightButtonVisibility(int visibility) {
        getRightButton().setVisibility(visibility);
    }

    @Override
    public void onDefenceDetail(GpsUserDefence fence) {
        defence = fence;
        // If latitude, longitude or radius is 0, the fence counts as empty. It is then moved to
        // the car's position with MIN_RADIUS, and its status is left as it was.
        if (fence.getDefenceLat() == 0 || fence.getDefenceLon() == 0 || fence.getDefenceRad() == 0) {
            fence.setDefenceLat(car.getLat());
            fence.setDefenceLon(car.getLng());
            fence.setDefenceRad(MIN_RADIUS);
        }
        try {
            JSONObject carPoint = JsMapPage.point(car);
            // The car's point is sent twice, as the editor's car and as the only marker. The
            // radius is cut to an int, and any nonzero status is sent as 1.
            page.show(new JSONObject().put("car", carPoint).put("markers", new JSONArray().put(carPoint))
                    .put("fence", new JSONObject().put("lat", fence.getDefenceLat()).put("lng", fence.getDefenceLon())
                            .put("radius", (int) fence.getDefenceRad()).put("status", fence.getDefenceStatus() == 0 ? 0 : 1)));
        } catch (JSONException e) {
            // Only a non-finite fence coordinate can make put throw here.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onFence(double lat, double lng, int radius, int status) {
        // Edits made before the fence has loaded are dropped.
        if (defence != null) {
            defence.setDefenceLat(lat);
            defence.setDefenceLon(lng);
            // For example, 1500 from the page is stored as 1000 and 50 as 200.
            defence.setDefenceRad(Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, radius)));
            defence.setDefenceStatus(status == 0 ? 0 : 1);
        }
    }

    @Override
    public void onRightButtonClick(int id) {
        if (defence != null) {
            // Sends the edited object, radius already clamped, to the presenter.
            presenter.saveDefence(defence);
        }
    }
}
