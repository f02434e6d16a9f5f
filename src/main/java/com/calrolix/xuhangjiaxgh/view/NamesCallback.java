/*
 * Shows a list of names, or clears the names shown.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface NamesCallback {
    void showNames(List<String> names);
    void clearNames();
}
