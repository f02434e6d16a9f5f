/*
 * Draws the picture through a matrix built in two layers. The base layer fits the drawable into
 * the view, and it is rebuilt when the size or the drawable changes. The user layer holds the
 * pinch zoom, the pan and the double-tap zoom. After every change, applyMatrix nudges the user
 * layer so the picture stays centred or fills the view edge to edge, then sets the combined matrix
 * on the view. Scale gestures have priority over pan and tap gestures.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the view and lets the user zoom it with two fingers
 * (1x to 4x), pan it with one finger while zoomed, and toggle 2x with a double tap.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Fits the drawable into the view, centred. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied on top of the base matrix. */
    private final Matrix userMatrix = new Matrix();
    /**
     * Reused each time to combine the two layers, so applying the matrix allocates nothing.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for reading the user layer's scale.
     */
    private final float[] values = new float[9];
    /**
     * Scratch rectangle shared by updateBaseMatrix, getDisplayRect and the callers that read it
     * right after getDisplayRect.
     */
    private final RectF rect = new RectF();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the total scale between 1 and MAX_SCALE.
                if (scale * factor < 1f) {
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                // The zoom pivots on the point between the fingers, in view coordinates, because
                // the user layer applies after the base layer.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets scroll and double-tap events follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit size there is nothing to pan, so the drag is left unused.
                if (!isZoomed()) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap while zoomed returns to the fitted picture; otherwise it zooms to
                // 2x around the tapped point, and applyMatrix then pulls any gap back.
                if (isZoomed()) {
                    reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /**
     * Resets the zoom and pan, for example before the view is reused for another picture.
     */
    public void reset() {
        userMatrix.reset();
        applyMatrix();
    }

    /**
     * True while the picture is shown larger than its fitted size.
     */
    public boolean isZoomed() {
        // A small margin above 1 keeps rounding errors left by the clamping from counting as a
        // zoom.
        return getScale() > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the ImageView constructor too, before the fields exist.
        if (userMatrix != null) {
            // A new picture starts at its fitted size instead of keeping the old zoom.
            userMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the base layer is rebuilt here.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pan and double tap are skipped while a pinch is in progress, so two fingers do not also
        // pan the picture.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps getting the rest of every gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Only a zoomed picture that still has hidden area in the given direction can scroll,
        // which lets a scrolling parent take over at the picture's edge.
        if (!isZoomed() || !getDisplayRect()) {
            return false;
        }
        if (direction < 0) {
            // The half-pixel margin keeps an edge that rounds to the view border from counting as
            // hidden area.
            return rect.left < -0.5f;
        }
        return rect.right > getWidth() + 0.5f;
    }

    private float getScale() {
        userMatrix.getValues(values);
        // Scaling here is always uniform, so the x scale of the user layer stands for the whole
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio and centres the result: a 2000 x 1000 picture in a
            // 1000 x 1000 view becomes 1000 x 500 with 250 px above and below.
            baseMatrix.setRectToRect(rect, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture on screen: centred on an axis where it is smaller than the view,
     * otherwise with no gap at its edges.
     */
    private void applyMatrix() {
        if (getDisplayRect()) {
            float dx = 0;
            float dy = 0;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // A 600 px wide picture at left 100 in a 1000 px view moves by (1000 - 600) / 2 - 100
            // = 100, which puts it at 200.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into the user layer itself, so later gestures start from the
            // corrected position.
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        // The base layer applies first and the user layer second, so gesture values stay in view
        // pixels.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Fills rect with the picture's bounds on screen; false when there is no picture.
     */
    private boolean getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Combined the same way as in applyMatrix, so the rectangle is where the picture is
        // actually drawn.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        matrix.mapRect(rect);
        return true;
    }
}
