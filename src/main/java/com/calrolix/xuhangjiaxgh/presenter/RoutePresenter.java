package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.ConfirmCallback;
import com.calrolix.xuhangjiaxgh.view.HomeDataCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Trips of the current vehicle and the oil price. Building the presenter loads the home data
 * (onHomeData) and today's trips (onRouteLoaded); every answer comes on the main thread, after the
 * constructor returns. onRouteLoaded never gets null: a day without trips, or a failed query, gives
 * a Route with no rows. Only the answer to the latest query is delivered.
 */
public class RoutePresenter {

    private Context context;
    private HomeDataCallback homeDataCallback;
    private ConfirmCallback confirmCallback;
    private double oilPrice;
    private int routeQueryId;

    public RoutePresenter(Context context, HomeDataCallback homeDataCallback,
                          ConfirmCallback confirmCallback) {
        this.context = context;
        this.homeDataCallback = homeDataCallback;
        this.confirmCallback = confirmCallback;
        loadHomeData();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        String startTime = String.valueOf(calendar.getTimeInMillis());
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        String endTime = String.valueOf(calendar.getTimeInMillis());
        queryRoutes(startTime, endTime);
    }

    /**
     * Trips between two instants given as epoch milliseconds.
     */
    public void queryRoutes(String startTime, String endTime) {
        final int queryId = ++routeQueryId;
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetRoutes&macid=%s&startTime=%s&endTime=%s",
                encode(AppConfig2.getMacId(context)), encode(startTime), encode(endTime));
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (queryId != routeQueryId) {
                    return;
                }
                Route route = null;
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        if (!root.isNull("data")) {
                            route = new Gson().fromJson(root.getJSONObject("data").toString(), Route.class);
                        }
                    } else {
                        showError(root.optString("errorCode"), R.string.str_data_load_error);
                    }
                } catch (Exception e) {
                    showToast(context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
                homeDataCallback.onRouteLoaded(route != null ? route : emptyRoute());
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                if (queryId != routeQueryId) {
                    return;
                }
                showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                homeDataCallback.onRouteLoaded(emptyRoute());
            }
        });
    }

    public void setOilPrice(double oilPrice) {
        this.oilPrice = oilPrice;
    }

    /**
     * Sends the price given to setOilPrice for the user. On success it is stored locally,
     * onConfirm is called and the home data is loaded again.
     */
    public void submitOilPrice(String userId) {
        final String price = String.valueOf(oilPrice);
        String params = String.format("/GetDateServices.asmx/GetDate?method=SetOilPrice&userId=%s&oilPrice=%s",
                encode(userId), encode(price));
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        AppConfig2.saveOilPrice(context, price);
                        showToast(context.getString(R.string.str_send_success));
                        confirmCallback.onConfirm();
                        loadHomeData();
                    } else {
                        showError(root.optString("errorCode"), R.string.str_send_fail);
                    }
                } catch (Exception e) {
                    showToast(context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_send_fail) : msg);
            }
        });
    }

    private void loadHomeData() {
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetHomeData&macid=%s",
                encode(AppConfig2.getMacId(context)));
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        HomeData homeData = new Gson().fromJson(
                                root.getJSONObject("data").toString(), HomeData.class);
                        homeDataCallback.onHomeData(homeData);
                    } else {
                        showError(root.optString("errorCode"), R.string.str_data_load_error);
                    }
                } catch (Exception e) {
                    showToast(context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
            }
        });
    }

    private static Route emptyRoute() {
        return new Route(new ArrayList<Route.RouteData>(), null, null, null, null);
    }

    private void showError(String errorCode, int fallback) {
        String msg = ErrorMessages.getErrorMessage(context, errorCode);
        showToast(TextUtils.isEmpty(msg) ? context.getString(fallback) : msg);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
