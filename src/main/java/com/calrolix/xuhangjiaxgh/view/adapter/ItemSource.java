/*
 * Supplies an item count, the text at each position and a header count.
 */
package com.calrolix.xuhangjiaxgh.view.adapter;

public interface ItemSource {
    int size();
    String textAt(int position);
    int headerCount();
}
