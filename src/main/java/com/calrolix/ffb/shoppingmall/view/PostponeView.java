package com.calrolix.ffb.shoppingmall.view;

/**
 * 延保界面: shows the extension ware once loaded, or an offer (SpecificItem) when the balance is
 * too low for it. Called on the main thread.
 */
public interface PostponeView {
    <T> void show(T item);
}
