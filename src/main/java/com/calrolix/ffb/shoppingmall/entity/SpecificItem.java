/*
 * One offer read from a reply; Price and Index are kept as text, so any arithmetic on the price
 * must parse it first.
 */
package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 具体业务(延保/续保选项). Price is in yuan as text; Displays holds its display names, the first one
 * shown; Index is the service sent with the order; priTip is the tip text shown for it.
 */
public class SpecificItem implements Serializable {
    public String Price;
    public List<String> Displays;
    public String Index;
    public String priTip;
}
