/*
 * Supplies a title string and can be asked to refresh.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface TitleProvider {
    void refresh();
    String getTitle();
}
