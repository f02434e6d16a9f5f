package com.calrolix.xuhangjiaxgh.view;

/**
 * Registration form; the presenter reads its fields, shows the chosen server and ends it.
 */
public interface NavigationView {
    void onRegistered();
    String getPhone();
    String getDeviceNumber();
    String getPassword();
    String getConfirmPassword();
    String getCarNumber();
    void showServerName(String serverName);
}
