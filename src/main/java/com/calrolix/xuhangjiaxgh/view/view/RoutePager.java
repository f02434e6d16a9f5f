/*
 * Adds nothing to ViewPager; its only constructor takes attributes, so it is meant to be inflated
 * from layout XML.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the trip screen; each page holds the trip list of one day.
 */
public class RoutePager extends ViewPager {

    public RoutePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
