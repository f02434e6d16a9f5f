/*
 * Built by ShoppingMallStorage.getCarInfo, which fills both fields with the same sim_id.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 商城当前车辆信息: the device the shop services are bought for.
 */
public class ShoppingMallCarInfo implements Serializable {
    public String deviceId;
    public String simId;
}
