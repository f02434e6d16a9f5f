/*
 * Shows parameters as a string-to-string map, or clears them.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.HashMap;

public interface ParamsCallback {
    void clearParams();
    void showParams(HashMap<String, String> params);
}
