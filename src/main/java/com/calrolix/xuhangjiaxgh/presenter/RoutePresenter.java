/*
 * Runs the vehicle's trip queries and the oil-price submission for one screen. The constructor
 * fires the home-data request and a query for the current local day, and the two answers may
 * arrive in any order. routeQueryId numbers each trip query. A callback delivers only if its
 * captured number still equals the field, so a slow answer for an earlier range never overwrites a
 * newer one. The price is set with setOilPrice and sent by submitOilPrice, whose success reloads
 * the home data.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.ConfirmCallback;
import com.calrolix.xuhangjiaxgh.view.HomeDataCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
    /**
     * Incremented before each trip query. Only the callback whose captured id still equals it may
     * deliver.
     */
    private int routeQueryId;

    public RoutePresenter(Context context, HomeDataCallback homeDataCallback,
                          ConfirmCallback confirmCallback) {
        this.context = context;
        this.homeDataCallback = homeDataCallback;
        this.confirmCallback = confirmCallback;
        loadHomeData();

        Calendar calendar = Calendar.getInstance();
        // Calendar.set with date and time fields leaves milliseconds untouched. Clearing them here
        // keeps the current time's milliseconds out of both the start and the end.
        calendar.set(Calendar.MILLISECOND, 0);
        // The start becomes local midnight today, 00:00:00.000. The end below is 23:59:59.000 of
        // the same day. Both are sent as epoch-millisecond strings.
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
        // Captured per call, so the callbacks can tell whether a newer query has started since.
        final int queryId = ++routeQueryId;
        ApiRequest.request(context, "GetRoutes&macid=" + encode(AppConfig2.getMacId(context))
                + "&startTime=" + encode(startTime) + "&endTime=" + encode(endTime), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                if (queryId != routeQueryId) {
                    return;
                }
                Route route = null;
                try {
                    // Only the first data element is read. An empty list leaves route null, which
                    // is replaced by an empty Route below.
                    if (!list.isEmpty()) {
                        route = new Gson().fromJson(String.valueOf(list.get(0)), Route.class);
                    }
                } catch (Exception e) {
                    // A parse error still delivers an empty Route after the toast, so the screen
                    // always gets an answer.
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
                showToast(msg);
                homeDataCallback.onRouteLoaded(emptyRoute());
            }
        });
    }

    public void setOilPrice(double oilPrice) {
        // The price is only stored here; nothing is sent until submitOilPrice.
        this.oilPrice = oilPrice;
    }

    /**
     * Sends the price given to setOilPrice for the user. On success it is stored locally,
     * onOilPriceSaved is called and the home data is loaded again.
     *
     * @param userId the logged-in user's id, which ApiRequest sends itself (so it is not added again)
     */
    public void submitOilPrice(String userId) {
        // String.valueOf turns 7.5 into "7.5" and 7 into "7.0". The same string is saved locally
        // on success.
        final String price = String.valueOf(oilPrice);
        ApiRequest.request(context, "SetOilPrice&oilPrice=" + encode(price), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                AppConfig2.saveOilPrice(context, price);
                showToast(context.getString(R.string.str_send_success));
                confirmCallback.onOilPriceSaved();
                // Fetched again so the home data is loaded anew after the price change.
                loadHomeData();
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // A refusal without a known code (ApiRequest's generic text) shows as "sending failed".
                showToast(reason == NetworkReasonEnums.RETURNFALSE
                        && context.getString(R.string.str_data_load_error).equals(msg)
                        ? context.getString(R.string.str_send_fail) : msg);
            }
        });
    }

    private void loadHomeData() {
        ApiRequest.request(context, "GetHomeData&macid=" + encode(AppConfig2.getMacId(context)),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        try {
                            // Only list.get(0) is used. An empty list throws inside the try, so
                            // the format-error toast shows and onHomeData is not called.
                            homeDataCallback.onHomeData(new Gson().fromJson(String.valueOf(list.get(0)), HomeData.class));
                        } catch (Exception e) {
                            showToast(context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        showToast(msg);
                    }
                });
    }

    private static Route emptyRoute() {
        // A Route with no rows and null for every other field, so callers must not expect those
        // fields to be set.
        return new Route(new ArrayList<Route.RouteData>(), null, null, null, null);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        return value == null ? "" : LoginSession.urlEncode(value);
    }
}
