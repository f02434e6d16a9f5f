/*
 * Reads the alarm's CarInfo in initContent. initViews then converts it to a marker entity, turns
 * that into a page point and shows it as the only marker.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;

import com.calrolix.ffb.desngooglemapjs.view.JsMapPage;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.example.ZhongxingLib.entity.CarInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Position of an alarm (the Parcelable CarInfo in the extra "carInfo") on the Google map page
 * (outside China): one marker with its text (name, time, alarm), as AlarmLocAct shows it.
 */
public class GoogleJSAlarmLocAct extends BaseAct {

    /**
     * Null when the intent has no "carInfo" extra.
     */
    protected CarInfo carInfo;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout holds the WebView that initViews looks up by wv_google_js_map.
        setContentLayout(R.layout.act_google_js_map);
        ((MyApplication) getApplication()).addActivity(this);
        carInfo = getIntent().getParcelableExtra("carInfo");
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_alarm_info));
        JsMapPage page = new JsMapPage(findViewById(R.id.wv_google_js_map));
        try {
            page.show(new JSONObject().put("markers",
                    new JSONArray().put(JsMapPage.point(MarkerEntityConverter.convert(carInfo)))));
        } catch (Exception e) {
            // no alarm position given: the page stays empty
        }
    }
}
