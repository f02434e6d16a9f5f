/*
 * Stand-in for ILoadingLayout of the Android-PullToRefresh library (com.handmark.pulltorefresh):
 * the texts of the pull header/footer shown while the list is pulled or refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
