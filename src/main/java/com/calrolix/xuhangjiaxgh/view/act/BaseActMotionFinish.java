/*
 * Base activity that closes itself on a fast swipe to the right. Every touch goes through
 * dispatchTouchEvent, which feeds a VelocityTracker that is created when first needed and released
 * on ACTION_UP. On each move the code compares the raw screen offset from the down point and the
 * horizontal speed against fixed limits. Once the swipe qualifies, the activity finishes and the
 * remaining events of that gesture are not passed on.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.calrolix.xuhangjiaxgh.BaseAct;

public abstract class BaseActMotionFinish extends BaseAct {

    private VelocityTracker velocityTracker;

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        // recycle() returns the tracker to the pool. The field is nulled so the next trackVelocity
        // call obtains a fresh one.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int getHorizontalVelocity() {
        // Units of 1000 give pixels per second. The absolute value drops the direction, so the
        // direction test relies on the sign of disX.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getXVelocity());
    }

    private float downX, downY, moveX, moveY;

    /**
     * True from ACTION_DOWN until a swipe qualifies. While it is false, events are no longer
     * dispatched.
     */
    boolean swiping;

    // a fast swipe to the right closes the activity
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        int velocity;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swiping = true;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();
                int disX = (int) (moveX - downX);
                int disY = Math.abs((int) (moveY - downY));
                velocity = getHorizontalVelocity();
                // Example: down at x=100, move to x=350 with 40 px vertical drift at 500 px/s
                // gives disX 250 > 200, 500 > 350 and 40 < 100, so the activity finishes. A
                // leftward swipe has a negative disX and never qualifies.
                if (disX > 200 && velocity > 350 && disY < 100) {
                    finish();
                    swiping = false;
                    break;
                }
                break;
        }
        // While swiping, events are dispatched normally. After a finish, false is returned without
        // calling super, so views get nothing more until the next ACTION_DOWN sets swiping again.
        return swiping ? super.dispatchTouchEvent(ev) : swiping;
    }

}
