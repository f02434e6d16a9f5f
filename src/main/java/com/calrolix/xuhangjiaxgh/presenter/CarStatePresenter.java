/*
 * Drives a self-rescheduling poll on a main-thread Handler: refresh cancels any pending run, loads
 * the car list and posts itself again, so at most one timer is queued. A car-list reply fans out
 * into the markers and the cached or freshly requested type configs. For the chosen car it also
 * starts a home-data request keyed by currentSimId, which submitOilPrice reuses after a save. The
 * shared Callback base limits failure toasts through failureShown, which only a car-list success
 * clears.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MarkerEntityConverter;
import com.calrolix.xuhangjiaxgh.view.CarListCallback;
import com.calrolix.xuhangjiaxgh.view.ConfirmCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.example.ZhongxingLib.utils.NotificationPermissionHelper;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * State of the user's cars for the main menu and the map screen. refresh() loads at once and then
 * again every "indextTime" seconds (NotificationPermissionHelper.getIndexTime) until stopRefresh()
 * or until the screen given as context is finishing. Each load asks the platform for the login's
 * cars (GetCarList) and gives CarListCallback, on the main thread and in this order: showCars(List
 * of MarkerDataEntity) for the map markers, showUserTypeConfigs(List) whose element 0 is the
 * HashMap of user-type configs (GetUserTypeConfig, asked once), showCarInfo(CarInfo) for the
 * current car (the stored one when the account still has it, else the first), then
 * showHomeData(HomeData) of that car (GetHomeData). setOilPrice and submitOilPrice send the user's
 * fuel price (SetOilPrice); on success it is stored, ConfirmCallback.onOilPriceSaved is called and
 * the home data is loaded again. A failed load shows its message once until a load succeeds.
 */
public class CarStatePresenter {

    private Context context;
    private CarListCallback view;
    private ConfirmCallback confirmCallback;
    /**
     * Set by setOilPrice and read only when submitOilPrice runs; it stays 0.0 until set.
     */
    private double oilPrice;
    /**
     * Gates the failure toasts in Callback. It is false after stopRefresh or when the screen was
     * finishing, so late failures stay silent.
     */
    private boolean refreshing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Null until the first GetUserTypeConfig success. While null, each car-list load asks again;
     * afterwards the cached map is resent without a request.
     */
    private HashMap<String, BMUserTypeConfig> typeConfigs;
    /**
     * Sim id of the car last sent to showCarInfo; loadHomeData does nothing while it is null.
     */
    private String currentSimId;
    private boolean failureShown;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public CarStatePresenter(Context context, CarListCallback view, ConfirmCallback confirmCallback) {
        this.context = context;
        this.view = view;
        this.confirmCallback = confirmCallback;
    }

    public void refresh() {
        handler.removeCallbacks(refreshTask);
        // A finishing or destroyed Activity ends polling without a request or a new timer; a
        // non-Activity context is always polled.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            refreshing = false;
            return;
        }
        refreshing = true;
        loadCars();
        // getIndexTime is taken as seconds, and the 1000L makes the product a long, so 10 becomes
        // a 10000 ms delay. The next run is queued before this load's replies arrive, so loads can
        // overlap.
        handler.postDelayed(refreshTask, NotificationPermissionHelper.getIndexTime(context) * 1000L);
    }

    public void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(refreshTask);
    }

    public void setOilPrice(double oilPrice) {
        this.oilPrice = oilPrice;
    }

    public void submitOilPrice() {
        // Captured once, so the value sent and the value stored on success are the same string:
        // 7.45 gives "7.45", even if setOilPrice runs before the reply.
        final String price = String.valueOf(oilPrice);
        ApiRequest.request(context, "SetOilPrice&oilPrice=" + encode(price), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                AppConfig2.saveOilPrice(context, price);
                Toast.makeText(context, R.string.str_send_success, Toast.LENGTH_SHORT).show();
                if (confirmCallback != null) {
                    confirmCallback.onOilPriceSaved();
                }
                // Asks for the current car's home data again after the save; this is skipped while
                // currentSimId is null.
                loadHomeData();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_send_fail) : msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadCars() {
        ApiRequest.request(context, "GetCarList", new Callback() {
            @Override
            public void onSuccess(List list) {
                // A car-list reply clears the once-only flag, so the next failure of any of these
                // loads is toasted again.
                failureShown = false;
                CarInfo stored = CarInfoStore.getCarInfo(context);
                List<MarkerDataEntity> markers = new ArrayList<>();
                CarInfo current = null;
                for (Object item : list) {
                    CarInfo car = gson.fromJson(String.valueOf(item), CarInfo.class);
                    markers.add(MarkerEntityConverter.convert(car));
                    // && binds tighter than ||, so the first car is taken and then replaced by any
                    // car whose sim id equals the stored one. With cars A, B, C and B stored,
                    // current goes A then B; with no match it stays A.
                    if (current == null || stored != null && car.getSim_id().equals(stored.getSim_id())) {
                        current = car;
                    }
                }
                view.showCars(markers);
                // On the first load the configs arrive through loadTypeConfigs' own reply, which
                // comes after showCarInfo. Later loads resend the cached map before showCarInfo.
                if (typeConfigs == null) {
                    loadTypeConfigs();
                } else {
                    view.showUserTypeConfigs(Collections.singletonList(typeConfigs));
                }
                // An empty car list shows no markers and leaves currentSimId and the shown car as
                // they were.
                if (current != null) {
                    currentSimId = current.getSim_id();
                    view.showCarInfo(current);
                    loadHomeData();
                }
            }
        });
    }

    private void loadTypeConfigs() {
        ApiRequest.request(context, "GetUserTypeConfig", new Callback() {
            @Override
            public void onSuccess(List list) {
                HashMap<String, BMUserTypeConfig> configs = new HashMap<>();
                for (Object item : list) {
                    BMUserTypeConfig config = gson.fromJson(String.valueOf(item), BMUserTypeConfig.class);
                    // Keyed by user type; when a type repeats, the last config in the reply is
                    // kept.
                    configs.put(config.getUserType(), config);
                }
                typeConfigs = configs;
                view.showUserTypeConfigs(Collections.singletonList(configs));
            }
        });
    }

    private void loadHomeData() {
        if (currentSimId == null) {
            return;
        }
        ApiRequest.request(context, "GetHomeData&macid=" + encode(currentSimId), new Callback() {
            @Override
            public void onSuccess(List list) {
                // An empty reply delivers nothing, so the view keeps the previous home data.
                if (!list.isEmpty()) {
                    view.showHomeData(gson.fromJson(String.valueOf(list.get(0)), HomeData.class));
                }
            }
        });
    }

    /**
     * Failures of the repeated loads: shown once until a car list arrives again.
     */
    private abstract class Callback extends NetCallback.NetworkCallback {
        @Override
        public void onFailure(NetworkReasonEnums reason, String msg) {
            // Toasts only while polling, and only once until the next car-list success; the
            // loadHomeData started by submitOilPrice follows the same rule.
            if (refreshing && !failureShown) {
                failureShown = true;
                Toast.makeText(context, TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
