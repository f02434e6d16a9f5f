/*
 * Static slot for the UserInfo that the command pages read.
 */
package com.calrolix.dynamicload;

import com.calrolix.dynamicload.entity.UserInfo;

/**
 * Holds the login and device data the command pages read; filled before they are opened.
 */
public class UserInfoContain {
    public static UserInfo userInfo;
}
