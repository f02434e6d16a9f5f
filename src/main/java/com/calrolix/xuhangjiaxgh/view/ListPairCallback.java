/*
 * Paged list view: one call for the first page, another for each following page.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface ListPairCallback {
    void onFirstPage(List<?> items);
    void onNextPage(List<?> items);
}
