// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView. It draws no map: the background
// stays plain and only the overlays of its BaiduMap (circles, lines, marker icons) are drawn, at
// the places given by the BaiduMap's flat projection. Child views with MapViewLayoutParams are
// laid out at their map position or screen point. A tap goes to BaiduMap (marker or map click), a
// drag moves the centre and a double tap zooms in when zoom gestures are enabled.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

    private BaiduMap map;
    private boolean zoomControlsShown = true;
    private boolean destroyed;
    private final SparseArray<Drawable> icons = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestures;

    public MapView(Context context) {
        super(context);
        setUp(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    private void setUp(Context context) {
        setWillNotDraw(false);
        map = new BaiduMap(this);
        // Only taps, double taps and one-finger drags are handled. The SDK's MapView also zooms
        // with a pinch and rotates or tilts the map with two fingers.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (map.getUiSettings().isZoomGesturesEnabled()) {
                    map.zoomBy(1f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.panBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Whether zoom buttons would be shown; the stand-in draws none. */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty in this stub. The SDK's MapView resumes drawing the map here, and it is called from
     * the activity's onResume.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub. The SDK's MapView pauses drawing the map here, and it is called from the
     * activity's onPause.
     */
    public void onPause() {
    }

    /** Removes every overlay; the map stays usable but empty. */
    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, w, h);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !destroyed) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onViewSized();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MapViewLayoutParams) {
                MapViewLayoutParams p = (MapViewLayoutParams) lp;
                float x;
                float y;
                if (p.layoutMode == MapViewLayoutParams.ELayoutMode.mapMode) {
                    float[] xy = map.toScreen(p.position);
                    x = xy[0];
                    y = xy[1];
                } else {
                    x = p.point.x;
                    y = p.point.y;
                }
                int left = Math.round(x - cw / 2f) + p.xOffset;
                int bottom = Math.round(y) + p.yOffset;
                child.layout(left, bottom - ch, left + cw, bottom);
            } else {
                child.layout(0, 0, cw, ch);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.overlays()) {
            if (!overlay.isVisible()) {
                continue;
            }
            if (overlay instanceof Circle) {
                drawCircle(canvas, (Circle) overlay);
            } else if (overlay instanceof Polyline) {
                drawLine(canvas, (Polyline) overlay);
            }
        }
        // Markers above circles and lines.
        for (Overlay overlay : map.overlays()) {
            if (overlay.isVisible() && overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
    }

    private void drawCircle(Canvas canvas, Circle circle) {
        float[] xy = map.toScreen(circle.center);
        float r = (float) (circle.radius / map.metersPerPixel());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.fillColor);
        canvas.drawCircle(xy[0], xy[1], r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(circle.fillColor | 0xFF000000);
        canvas.drawCircle(xy[0], xy[1], r, paint);
    }

    private void drawLine(Canvas canvas, Polyline line) {
        Path path = new Path();
        for (int i = 0; i < line.points.size(); i++) {
            float[] xy = map.toScreen(line.points.get(i));
            if (i == 0) {
                path.moveTo(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.width);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        float[] xy = map.toScreen(marker.position);
        Drawable icon = icon(marker);
        canvas.save();
        canvas.rotate(marker.rotate, xy[0], xy[1]);
        if (icon != null) {
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : dp(24);
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : dp(24);
            int left = Math.round(xy[0] - w * marker.anchorX);
            int top = Math.round(xy[1] - h * marker.anchorY);
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(xy[0], xy[1], dp(6), paint);
        }
        canvas.restore();
    }

    /** Whether (x, y) falls on the marker's icon (or a 24 dp square when it has none). */
    boolean markerHit(Marker marker, float x, float y) {
        float[] xy = map.toScreen(marker.position);
        Drawable icon = icon(marker);
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : dp(24);
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : dp(24);
        float left = xy[0] - w * marker.anchorX;
        float top = xy[1] - h * marker.anchorY;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    private Drawable icon(Marker marker) {
        if (marker.icon == null) {
            return null;
        }
        int res = marker.icon.resourceId;
        Drawable d = icons.get(res);
        if (d == null && icons.indexOfKey(res) < 0) {
            try {
                d = getContext().getResources().getDrawable(res, getContext().getTheme());
            } catch (RuntimeException e) {
                d = null; // unknown resource: drawn as a dot
            }
            icons.put(res, d);
        }
        return d;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
