package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 商品: one entry of the sale-ware list. No caller reads its fields yet, so none are mapped.
 */
public class Goods implements Serializable {
}
