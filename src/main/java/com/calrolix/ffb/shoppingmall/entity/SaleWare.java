/*
 * Base of Goods; Gson fills Id from the reply's data array.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 充值商品. Id is the ware an order is placed for.
 */
public class SaleWare implements Serializable {
    public String Id;
}
