/*
 * Draws the value label itself in onDraw after the platform bar, placing it over the thumb by the
 * progress-to-width ratio. The constructor enlarges the top padding to make room for it. The
 * transformer affects only the drawn label, and the progress listener is an adapter over the
 * platform OnSeekBarChangeListener.
 */
package com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that shows its value above the thumb. The value shown is the progress passed
 * through the NumericTransformer (the progress itself without one), so a bar can run over
 * offsets while showing the real quantity.
 */
public class DiscreteSeekBar extends SeekBar {

    /** Turns a progress value into the value shown. */
    public static abstract class NumericTransformer {
        public abstract int transform(int value);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private NumericTransformer transformer;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The label size is 13 times the density in pixels, so it scales like a 13 dp size.
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Room for the value above the bar.
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(18 * density), getPaddingRight(), getPaddingBottom());
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        // Redraws the label with the new transformer at once; the progress itself is unchanged.
        invalidate();
    }

    /**
     * Uses the single platform listener slot, so this replaces any listener set through
     * setOnSeekBarChangeListener, and null clears it.
     */
    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener gets the raw progress, not the transformed value, so a listener
                // that wants the shown value must call the transformer itself.
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int value = transformer != null ? transformer.transform(getProgress()) : getProgress();
        String text = String.valueOf(value);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 500 with paddings of 20 and 20 leaves 460 available. Progress 30 of max
        // 100 puts the label centre at 20 + 138 = 158 px. With max 0 the label sits at the left
        // padding and no division happens.
        float x = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Places the baseline so the text's descent ends 4 px above the padded top, inside the
        // room the constructor added.
        canvas.drawText(text, x, getPaddingTop() - textBounds.bottom - 4, textPaint);
    }
}
