/*
 * Adds display fields to SaleWare; Gson fills them by their exact field names.
 */
package com.calrolix.ffb.shoppingmall.entity;

/**
 * 商品: one entry of the sale-ware list, the ware (Id) with its Name and Price as GetSaleWareList
 * answers them.
 */
public class Goods extends SaleWare {
    public String Name;
    public String Price;
}
