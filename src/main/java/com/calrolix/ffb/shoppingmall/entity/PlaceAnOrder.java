/*
 * Carries the fields of one order request; for example, count 1000 stands for 10.00 yuan.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 下单参数. count is the amount in fen (1/100 yuan); payType is set by the request ("APP").
 */
public class PlaceAnOrder implements Serializable {
    public int count;
    public String wareId;
    public String accountId;
    public String payAppId;
    public String payType;
}
