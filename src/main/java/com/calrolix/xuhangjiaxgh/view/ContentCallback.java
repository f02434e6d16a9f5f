/*
 * Content form that supplies its content and footer text and can be cleared.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface ContentCallback {
    void clearContent();
    String getContent();
    String getFooter();
}
