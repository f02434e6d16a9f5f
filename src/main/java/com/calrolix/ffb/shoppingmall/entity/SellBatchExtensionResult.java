/*
 * Reply to an extension order; success decides whether OrderId or errMag is the field to read.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 延保下单结果. On success OrderId is polled for the result; errMag holds the reason otherwise
 * ("NotBalance" when the balance is too low).
 */
public class SellBatchExtensionResult implements Serializable {
    public boolean success;
    public String OrderId;
    public String errMag;
}
