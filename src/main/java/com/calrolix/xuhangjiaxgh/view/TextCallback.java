package com.calrolix.xuhangjiaxgh.view;

/**
 * Pushes a title and a subtitle as two independent strings.
 */
public interface TextCallback {
    void showTitle(String title);
    void showSubtitle(String subtitle);
}
