package com.calrolix.xuhangjiaxgh.view;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * Login form; the setters fill single fields, and onLoginSuccess gets the logged-in user.
 */
public interface UserProfileCallback {
    void onLoginSuccess(User user);
    String getUserName();
    String getPassword();
    void selectLoginType(String loginType);
    void setPassword(String password);
    void setRememberChecked(boolean remember);
    void showServerName(String serverName);
    void setUserName(String userName);
    boolean isRememberChecked();
}
