/*
 * Splits touches between page turns and the zoomable picture of the current page. Events with more
 * than one finger are never taken by the pager's drag detection. A horizontal drag is left to the
 * picture while the picture can still pan that way. Exceptions thrown by ViewPager's pointer
 * handling are swallowed, so a broken event sequence does not end the gesture with a crash.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager of PinchImageViews. It leaves two-finger gestures, and drags that the zoomed main
 * picture can still pan, to that picture; other drags turn the page.
 */
public class PinchImageViewPager extends ViewPager {

    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture on the current page, whose zoom decides who gets a drag.
     */
    public void setMainPinchImageView(PinchImageView pinchImageView) {
        mainPinchImageView = pinchImageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers the pager never intercepts, so a pinch that starts on the
        // picture stays with it; until a main picture is set, the usual paging rules apply.
        if (ev.getPointerCount() > 1 && mainPinchImageView != null) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer that went away between events; the event is left to the child.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The same exception as in onInterceptTouchEvent; here the event is reported as not
            // handled.
            return false;
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks this before it takes over a drag, and true makes it leave the drag to its
        // children. The main picture is consulted whatever child is under the finger, and only the
        // sign of -dx matters: a finger moving right (dx > 0) asks whether the picture can still
        // scroll towards its left edge.
        if (mainPinchImageView != null && mainPinchImageView.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
