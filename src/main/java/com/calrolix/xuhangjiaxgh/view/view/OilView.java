/*
 * Stores three values through setters that each request a redraw. onDraw then places a large dial
 * in the centre and two smaller dials on either side of it, sized from the view's dimensions. All
 * three go through the same drawDial routine, which maps a value onto the arc by its dial's
 * minimum and maximum.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dashboard of three dials drawn on a canvas: the main dial in the middle (speed, 0 to 240), the
 * primary dial on the left (coolant temperature, 50 to 130) and the secondary dial on the right
 * (fuel left, 0 to 100). Each dial is a 240 degree arc with a needle and the value in figures;
 * values outside a dial's range are drawn at its end.
 */
public class OilView extends View {

    /**
     * Android measures canvas angles clockwise from the 3 o'clock direction, so the arc runs from
     * lower left (150°) over the top to lower right (390°, which is 30°) and leaves a 120° gap at
     * the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private float mainValue = 0f;
    private int primaryValue = 50;
    private int secondaryValue = 0;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public OilView(Context context) {
        this(context, null);
    }

    public OilView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OilView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.GRAY);
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(Color.RED);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Speed on the main dial.
     */
    public void setMainGauge(float value) {
        mainValue = value;
        invalidate();
    }

    /**
     * Coolant temperature on the left dial.
     */
    public void setPrimaryGauge(int value) {
        primaryValue = value;
        invalidate();
    }

    /**
     * Fuel left on the right dial.
     */
    public void setSecondaryGauge(int value) {
        secondaryValue = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a fixed height the panel is half as high as it is wide.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The main dial fits a quarter of the width or half the height, less 10 percent: an 800 x
        // 400 view gives a radius of min(200, 200) x 0.9 = 180, and side dials of 108.
        float mainRadius = Math.min(width / 4f, height / 2f) * 0.9f;
        float sideRadius = mainRadius * 0.6f;
        float centerY = height / 2f;

        // The figure is cut off at the decimal point, so 87.9 shows as 87 while the needle stays
        // at 87.9.
        drawDial(canvas, width / 2f, centerY, mainRadius, mainValue, 0, 240, String.valueOf((int) mainValue));
        // The side dials sit just outside the main dial, 1.2 side radii from its edge.
        drawDial(canvas, width / 2f - mainRadius - sideRadius * 1.2f, centerY, sideRadius,
                primaryValue, 50, 130, primaryValue + "°C");
        drawDial(canvas, width / 2f + mainRadius + sideRadius * 1.2f, centerY, sideRadius,
                secondaryValue, 0, 100, secondaryValue + "%");
    }

    private void drawDial(Canvas canvas, float cx, float cy, float radius, float value, float min, float max, String label) {
        // Stroke widths scale with the dial, so all three dials keep the same proportions.
        arcPaint.setStrokeWidth(radius / 10f);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        // The value is placed as a fraction of the dial's range: 90°C on the 50 to 130 dial gives
        // 40 / 80 = 0.5.
        float fraction = (value - min) / (max - min);
        fraction = Math.max(0f, Math.min(1f, fraction));
        // A fraction of 0.5 lands at 150 + 120 = 270°, so the needle points straight up. Canvas y
        // grows downward, and that is why cos and sin of that angle give the screen direction
        // without a sign flip.
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        float needle = radius * 0.8f;
        needlePaint.setStrokeWidth(radius / 20f);
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), needlePaint);

        textPaint.setTextSize(radius / 3f);
        // The figures are drawn below the centre, in the gap at the bottom of the arc.
        canvas.drawText(label, cx, cy + radius * 0.7f, textPaint);
    }
}
