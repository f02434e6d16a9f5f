package com.calrolix.xuhangjiaxgh.view;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * Profile view; the setters push single fields, and showUser pushes a whole user.
 */
public interface UserProfileCallback {
    void showUser(User user);
    String getToken();
    String getEmail();
    void setToken(String token);
    void setAvatar(String avatarSrc);
    void setLoading(boolean loading);
    void setPhone(String phone);
    void setNickname(String nickname);
    boolean isLoggedIn();
}
