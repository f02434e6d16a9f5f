package com.calrolix.xuhangjiaxgh.view;

/**
 * Gets the query text both while it changes and when it is submitted.
 */
public interface QueryListener {
    void onQueryChanged(String query);
    void onQuerySubmitted(String query);
}
