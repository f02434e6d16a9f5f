/*
 * Tracks one row per gesture in onTouchEvent. DOWN finds the row view under the finger and starts
 * a VelocityTracker. MOVE turns into a swipe once the drag is mostly horizontal and past the touch
 * slop. UP or CANCEL then animates the row out or back and clears the touch state. While a swipe
 * runs, the parent is told not to intercept and the list's own press handling is cancelled, so
 * neither scrolling nor a click follows. Without a dismiss callback, every event goes to ListView
 * unchanged.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.calrolix.xuhangjiaxgh.view.adapter.AlarmItemAdapter;

/**
 * A list whose rows are dismissed by swiping them sideways. A row dragged past half its width, or
 * flung sideways, slides out and is reported through OnDismissCallback; the list itself removes
 * nothing, the callback's owner does. Shorter drags slide the row back.
 * <p>
 * The list is measured to its full height, since it sits inside a row of an expandable list.
 */
public class SwipeDismissListView extends ListView {

    /**
     * position is the list position that was under the finger at DOWN; adapter and groupPosition
     * are whatever setOnDismissCallback stored.
     */
    public interface OnDismissCallback {
        void onDismiss(int position, AlarmItemAdapter adapter, int groupPosition);
    }

    private static final long ANIMATION_MS = 200;

    private OnDismissCallback dismissCallback;
    private AlarmItemAdapter dismissAdapter;
    private int groupPosition;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private float downX;
    private float downY;
    /**
     * Per-gesture state, set at DOWN and cleared by resetTouch. downView stays null when DOWN hit
     * no row, and that turns swiping off for the whole gesture.
     */
    private int downPosition = INVALID_POSITION;
    private View downView;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissListView(Context context) {
        this(context, null);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Both fling limits are in pixels per second, the unit that computeCurrentVelocity(1000,
        // ...) reports in.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * adapter and groupPosition are handed back with every dismissed position.
     */
    public void setOnDismissCallback(OnDismissCallback callback, AlarmItemAdapter adapter, int groupPosition) {
        this.dismissCallback = callback;
        this.dismissAdapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can hold; with AT_MOST, ListView measures every row and the list takes
        // its full content height instead of scrolling inside the parent row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a callback, rows are never moved and the list behaves as a plain ListView.
        if (dismissCallback == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                // getChildAt takes an index among the visible children, so the adapter position is
                // offset by the first visible position; for example, position 7 with position 5 at
                // the top is child 2.
                downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                swiping = false;
                // A tracker left over from a gesture that ended without UP or CANCEL reaching this
                // method is recycled before a new one is obtained.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The swipe decision is made only once per gesture. With a slop of 24, dx 30 and
                // dy 10 start a swipe, while dx 30 and dy 40 stay a list scroll.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    if (getParent() != null) {
                        // Stops the parent, for example an enclosing expandable list, from taking
                        // the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // cancels the press and click the list has started for this row
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    // The row fades in proportion to the distance dragged: dx 270 on a list 1080
                    // wide gives an alpha of 0.75. Math.max(1, getWidth()) avoids dividing by zero
                    // before layout.
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                    // The move is consumed without reaching ListView, so the list does not scroll
                    // while the row follows the finger.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (swiping && downView != null && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Velocity in pixels per second, capped at the platform maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vx = velocityTracker.getXVelocity();
                    float dx = ev.getX() - downX;
                    // Either test is enough. On a list 1080 wide, dx 600 passes 540 and dismisses.
                    // A short drag dismisses only when the fling reaches minFlingVelocity in the
                    // same direction as the drag, so flinging back towards the start never
                    // dismisses.
                    boolean dismiss = Math.abs(dx) > getWidth() / 2
                            || (Math.abs(vx) >= minFlingVelocity && (vx > 0) == (dx > 0));
                    if (dismiss) {
                        // The row leaves on the side it was dragged towards.
                        slideOut(downView, downPosition, dx > 0);
                    } else {
                        slideBack(downView);
                    }
                    // The touch state can be cleared right away because the running animation
                    // holds its own view and position.
                    resetTouch();
                    // UP is not passed to ListView; the list already received a CANCEL when the
                    // swipe started.
                    return true;
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // An interrupted swipe always returns the row to its place; it never dismisses.
                if (swiping && downView != null) {
                    slideBack(downView);
                }
                resetTouch();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Slides the row a full list width to one side while fading it out. The callback runs only
     * when the animation ends, with the position captured at DOWN.
     */
    private void slideOut(final View view, final int position, boolean toRight) {
        view.animate().translationX(toRight ? getWidth() : -getWidth()).alpha(0f).setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // the row view is reused by the list, so it is put back before reporting
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss(position, dismissAdapter, groupPosition);
                        }
                    }
                });
    }

    private void slideBack(View view) {
        // setListener(null) clears any listener left on the view's animator, which the view keeps
        // and reuses for later animations.
        view.animate().translationX(0f).alpha(1f).setDuration(ANIMATION_MS).setListener(null);
    }

    /**
     * Ends the gesture: releases the tracker and forgets the row, so later MOVE events are ignored
     * until the next DOWN.
     */
    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = INVALID_POSITION;
        swiping = false;
    }
}
