package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

/**
 * Gets a list of unspecified element type and can show a short message.
 */
public interface NamedListCallback {
    void onListLoaded(List<?> list);
    void showToast(String message);
}
