/*
 * Receives a loaded list of any element type in one call.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface ListLoadCallback {
    void onListLoaded(List<?> list);
}
