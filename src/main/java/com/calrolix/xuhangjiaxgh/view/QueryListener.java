package com.calrolix.xuhangjiaxgh.view;

/**
 * Shows the index page refresh time and the location refresh time as text.
 */
public interface QueryListener {
    void showIndexTime(String time);
    void showLocationTime(String time);
}
