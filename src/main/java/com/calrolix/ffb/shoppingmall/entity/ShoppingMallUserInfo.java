/*
 * Built by ShoppingMallStorage.getUserInfo from the logged-in user; payAppId comes from
 * AppConfig.wxAppId.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 商城用户信息. password is the login password, which the pay dialog compares with the input.
 */
public class ShoppingMallUserInfo implements Serializable {
    public String userId;
    public String payAppId;
    public String password;
}
