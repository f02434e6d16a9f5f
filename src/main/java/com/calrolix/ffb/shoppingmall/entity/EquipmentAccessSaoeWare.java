/*
 * One entry of the GetEquipmentWare reply, read by Gson from data.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 设备延保商品. Id is the ware an extension order is placed for.
 */
public class EquipmentAccessSaoeWare implements Serializable {
    public String Id;
}
