package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

/**
 * Gets a list of unspecified element type, or the message of a failed load.
 */
public interface NamedListCallback {
    void onListLoaded(List<?> list);
    void onLoadFailed(String message);
}
