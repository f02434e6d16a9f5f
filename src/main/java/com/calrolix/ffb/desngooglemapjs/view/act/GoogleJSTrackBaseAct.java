package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.view.JsMapPage;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Live tracking of the current car on the Google map page (outside China); subclasses set the
 * title. As TrackFragAct: the stored car first, then while the screen is shown its position
 * (GetCarPosition) at once and every "locTime" seconds, drawn as the marker and the path so far. A
 * refusal of the platform is shown and ends the tracking; a failed connection is tried again.
 */
public class GoogleJSTrackBaseAct extends BaseAct {

    protected JsMapPage page;
    private MarkerDataEntity car;
    private final JSONArray path = new JSONArray();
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
        }
    }

    private void loadPosition() {
        if (!tracking || car == null) {
            return;
        }
        ApiRequest.request(this, "GetCarPosition&macid=" + car.getSim_id(), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                if (!tracking) {
                    return;
                }
                if (!list.isEmpty()) {
                    show(new Gson().fromJson(list.get(0).toString(), MarkerDataEntity.class), true);
                }
                next();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                if (!tracking) {
                    return;
                }
                ToastUtils.show(GoogleJSTrackBaseAct.this, msg);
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

    private void show(MarkerDataEntity position, boolean live) {
        JSONObject point = JsMapPage.point(position);
        if (live) {
            path.put(point);
        }
        try {
            page.show(new JSONObject().put("markers", new JSONArray().put(point)).put("path", path));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracking = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracking = false;
        handler.removeCallbacks(tick);
    }
}
