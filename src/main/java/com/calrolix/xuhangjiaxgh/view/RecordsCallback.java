/*
 * Receives records as a list of any element type.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface RecordsCallback {
    void showRecords(List<?> records);
}
