/*
 * Shows an image that pinch-zooms between 1x and MAX_SCALE by setting the view's own scaleX and
 * scaleY, and pans it by translation once zoomed. onTouchEvent hands every event to the
 * ScaleGestureDetector first and then tracks raw finger positions for dragging. Both the scale
 * callback and a drag end in keepInBounds, which clamps the translation. keepInBounds reads
 * statusBarHeight and the activity given to setmActivity; with no activity it uses the view's own
 * height instead.
 */
package com.example.testpic;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image that can be zoomed with two fingers (1x to 4x) and, once zoomed, dragged within
 * the screen. While it is not zoomed, touches are left to the parent (the pager can swipe).
 * statusBarHeight is taken off the screen height when the vertical drag range is computed.
 */
public class DragImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    public int statusBarHeight;

    private Activity mActivity;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public DragImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this event's factor and clamps it; e.g. at 3.5 a
                // factor of 1.2 gives 4.2, which is clamped to 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Zooming out shrinks the allowed range, so an offset that was valid a moment ago
                // may now need pulling back.
                keepInBounds();
                return true;
            }
        });
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own translation and scale
                // change during the drag, so view-local coordinates would shift under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is skipped while a pinch is running, so two-finger moves do not also pan;
                // the last position is still updated below, so the next drag starts from where the
                // finger is now.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    keepInBounds();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pinching back down to 1x can leave an offset behind; it is cleared when the
                // finger lifts.
                if (scale <= 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                break;
        }
        if (getParent() != null) {
            // While zoomed, the parent is told not to intercept touches; at 1x it may take the
            // gesture again.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void keepInBounds() {
        // The scaled image overhangs each side by half of its extra width; e.g. a width of 1000 at
        // scale 2 gives maxX 500.
        float maxX = (scale - 1f) * getWidth() / 2f;
        int areaHeight = mActivity != null
                ? mActivity.getResources().getDisplayMetrics().heightPixels - statusBarHeight
                : getHeight();
        // Half of the amount by which the scaled height exceeds the visible area, never negative;
        // e.g. height 800, scale 2, area 1200 gives (1600 - 1200) / 2 = 200.
        float maxY = Math.max(0f, (scale * getHeight() - areaHeight) / 2f);
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }
}
