/*
 * Runs a PlaybackPresenter that reports back through MapCallback. clearMarkers resets the page,
 * showMarkers sends the track points, and showStopMarkers turns stop entities into indexes of that
 * track. All three write into one accumulated JSON object, shown, so track and stops reach the
 * page together. The span comes either from the intent extras or from the presenter's time picker.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.view.JsMapPage;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.PlaybackPresenter;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.calrolix.xuhangjiaxgh.view.MapCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.TreeMap;

/**
 * Track playback on the Google map page (outside China); subclasses set the title. Optional extras:
 * "date" (yyyy-MM-dd), "time" (HH:mm-HH:mm) and "isRouteManagerAct" (started from a trip: its span
 * is played). Without them the right button asks for the span (PlaybackPresenter.selectTime), as
 * PlayBackAct does. The page plays the track; the stops are those of the first map of
 * showStopMarkers, the one PlayBackAct shows as its stop points.
 */
public class PlayBackGoogleJsAty extends BaseAct implements MapCallback {

    protected String date;
    protected String time;
    protected boolean fromRouteManager;
    protected JsMapPage page;
    private PlaybackPresenter presenter;
    /**
     * Built up key by key and sent again in full after every change; clearMarkers replaces it with
     * an empty object.
     */
    private JSONObject shown = new JSONObject();
    /**
     * Kept so that stops can be matched to their index in the track being played.
     */
    private List<MarkerDataEntity> track;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");
        // RouteManagerAct puts a text, not a boolean, under this key.
        fromRouteManager = getIntent().hasExtra("isRouteManagerAct");
    }

    @Override
    public void initViews() {
        initTitleBar();
        page = new JsMapPage(findViewById(R.id.wv_google_js_map));
        presenter = new PlaybackPresenter(this, this);
        if (fromRouteManager && date != null && time != null) {
            // time is split at '-'. For time 08:00-10:30, the span runs from date plus " 08:00" to
            // date plus " 10:30", each parsed by DateUtils2.parseTime.
            String[] span = time.split("-");
            presenter.queryTrack(DateUtils2.parseTime(date + " " + span[0].trim()),
                    DateUtils2.parseTime(date + " " + span[1].trim()));
        } else {
            // Without a trip span, the right button becomes a time prompt and the picker opens at
            // once.
            getRightButton().setText(getString(R.string.guiji_qingxuanzeshijian));
            presenter.selectTime();
        }
    }

    @Override
    public void onRightButtonClick(int id) {
        presenter.selectTime();
    }

    @Override
    public void clearMarkers() {
        shown = new JSONObject();
        page.show(shown);
    }

    @Override
    public void showMarkers(List<MarkerDataEntity> markers) {
        track = markers;
        JSONArray points = new JSONArray();
        for (MarkerDataEntity point : markers) {
            points.put(JsMapPage.point(point));
        }
        put("track", points);
    }

    @Override
    public void showStopMarkers(TreeMap... markerMaps) {
        // Stops need the track first, so stops that arrive before showMarkers, or with no map, are
        // ignored.
        if (markerMaps.length == 0 || track == null) {
            return;
        }
        JSONArray stops = new JSONArray();
        for (Object stop : markerMaps[0].values()) {
            // indexOf matches by equals, so a stop not found in the track is sent as -1.
            stops.put(track.indexOf(stop));
        }
        put("stops", stops);
    }

    private void put(String key, JSONArray value) {
        try {
            // JSONObject.put changes shown itself and returns it, so the page always receives
            // every key set so far.
            page.show(shown.put(key, value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
