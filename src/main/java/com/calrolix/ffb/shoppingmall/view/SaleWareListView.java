/*
 * showSaleWares takes a raw List, so its element type is unchecked.
 */
package com.calrolix.ffb.shoppingmall.view;

import java.util.List;

/**
 * 商品列表界面.
 */
public interface SaleWareListView {
    void showSaleWares(List wares);
}
