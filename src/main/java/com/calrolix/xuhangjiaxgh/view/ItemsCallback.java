/*
 * Receives loaded items as a list of any element type.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(List<?> items);
}
