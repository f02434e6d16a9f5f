/*
 * Receives a loaded list whose element type the interface does not fix.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface DataListCallback {
    void onDataLoaded(List<?> data);
}
