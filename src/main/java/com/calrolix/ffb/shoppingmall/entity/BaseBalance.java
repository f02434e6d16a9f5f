/*
 * Holds one account balance as the GetBalance reply gives it.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * 账户余额. Balances is a decimal number as text, in yuan.
 */
public class BaseBalance implements Serializable {
    public String Balances;
}
