/*
 * Shows the stored car at once. While the screen is resumed, it then feeds each position from a
 * PositionPoller into the page. Live positions are appended to path, which only grows for the life
 * of the screen. Each redraw sends the newest point as the single marker together with the whole
 * path. The poller exists only when a stored car was found, and onResume and onPause start and
 * stop it.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.view.JsMapPage;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.presenter.PositionPoller;
import com.example.ZhongxingLib.utils.CarInfoStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live tracking of the current car on the Google map page (outside China); subclasses set the
 * title. As TrackFragAct: the stored car first, then while the screen is shown the positions a
 * PositionPoller brings, drawn as the marker and the path so far.
 */
public class GoogleJSTrackBaseAct extends BaseAct {

    protected JsMapPage page;
    private MarkerDataEntity car;
    /**
     * Points in arrival order. The stored position is not included, so the line starts at the
     * first live position.
     */
    private final JSONArray path = new JSONArray();
    private PositionPoller poller;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        car = MarkerEntityConverter.convert(CarInfoStore.getCarInfo(this));
    }

    @Override
    public void initViews() {
        initTitleBar();
        page = new JsMapPage(findViewById(R.id.wv_google_js_map));
        if (car != null) {
            show(car, false);
            poller = new PositionPoller(this, car.getSim_id(), new PositionPoller.Listener() {
                @Override
                public void onPosition(MarkerDataEntity position) {
                    show(position, true);
                }
            });
        }
    }

    private void show(MarkerDataEntity position, boolean live) {
        JSONObject point = JsMapPage.point(position);
        if (live) {
            path.put(point);
        }
        try {
            // Each call sends the full path again, so the JSON grows with every position.
            page.show(new JSONObject().put("markers", new JSONArray().put(point)).put("path", path));
        } catch (JSONException e) {
            // put throws only for non-finite numbers; that case is rethrown as an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // null when there was no stored car, and then nothing is polled.
        if (poller != null) {
            poller.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (poller != null) {
            poller.stop();
        }
    }
}
