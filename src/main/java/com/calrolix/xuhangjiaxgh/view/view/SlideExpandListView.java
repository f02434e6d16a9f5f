/*
 * Keeps the expandable list from taking sideways drags. It records where each gesture starts, and
 * once a move has gone farther horizontally than the touch slop and farther horizontally than
 * vertically, it declines to intercept so the touched row keeps the gesture. All other events go
 * through the normal interception.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An expandable list whose rows may be swiped sideways: a drag that is more horizontal than
 * vertical is left to the row under it (e.g. a SwipeDismissListView in a child row) instead of
 * being taken for a scroll.
 */
public class SlideExpandListView extends ExpandableListView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public SlideExpandListView(Context context) {
        this(context, null);
    }

    public SlideExpandListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SlideExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Slop in pixels for this display: how far a finger may move before the movement counts as
        // a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // DOWN is also passed on to super below, so the list still sets up its own scroll
            // tracking for the gesture.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the DOWN point, not from the previous move. With a
                // slop of 24, dx 30 and dy 10 leave the move to the row, while dx 30 and dy 40 go
                // on to the list, which may start scrolling.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    // This move is not passed to super, so the list's own interception never sees
                    // it.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
