/*
 * Receives a list of tag strings to show.
 */
package com.calrolix.xuhangjiaxgh.view;

import java.util.List;

public interface TagListCallback {
    void showTags(List<String> tags);
}
