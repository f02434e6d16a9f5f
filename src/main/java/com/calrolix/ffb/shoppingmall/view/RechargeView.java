/*
 * Screens implement both: showBalance receives a BaseBalance, and onPaySuccess receives an untyped
 * pay result.
 */
package com.calrolix.ffb.shoppingmall.view;

import com.calrolix.ffb.shoppingmall.entity.BaseBalance;

/**
 * 充值界面: shows the account balance and hears of a successful payment.
 */
public interface RechargeView {
    void showBalance(BaseBalance balance);

    void onPaySuccess(Object result);
}
