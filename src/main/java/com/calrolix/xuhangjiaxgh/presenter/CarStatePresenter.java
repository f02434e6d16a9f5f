package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.xuhangjiaxgh.view.CarListCallback;
import com.calrolix.xuhangjiaxgh.view.ConfirmCallback;

/**
 * State of the user's cars for the main menu and the map screen. refresh() starts loading (the
 * screens call it in onResume) and stopRefresh() stops it (onPause); the results go to
 * CarListCallback on the main thread: showCarInfo(CarInfo) for the current car,
 * showHomeData(HomeData) for the home card, showCars(List) for the map markers and
 * appendCars(List) whose element 0 is a HashMap of the user-type configs. setOilPrice and
 * submitOilPrice send the user's fuel price, confirmed through ConfirmCallback.onConfirm.
 * Shell: the platform requests belong to the car-state job, not written yet; until then nothing
 * is loaded or sent, and only the price given to setOilPrice is kept.
 */
public class CarStatePresenter {

    private Context context;
    private CarListCallback view;
    private ConfirmCallback confirmCallback;
    private double oilPrice;
    private boolean refreshing;

    public CarStatePresenter(Context context, CarListCallback view, ConfirmCallback confirmCallback) {
        this.context = context;
        this.view = view;
        this.confirmCallback = confirmCallback;
    }

    public void refresh() {
        refreshing = true;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void setOilPrice(double oilPrice) {
        this.oilPrice = oilPrice;
    }

    public void submitOilPrice() {
    }
}
