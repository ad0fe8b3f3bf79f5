/*
 * A drag control whose level is an integer step from 0 to max, exposed as step divided by max. A
 * touch-down records the finger's x and the current step. Each move sets the step to that start
 * plus the distance dragged in dp, clamped to the range, then redraws. The listener is told only
 * when the step actually changed. Drawing shifts the vertical ticks with the step, so the wheel
 * appears to turn.
 */
package com.brilano.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel dragged left and right that sets a level from 0 to 1, in max steps of one dp each.
 */
public class HorizontalWheel extends View {

    protected int backgroundColor = 0xFF263238;
    protected int tickColor = 0xFFB0BEC5;

    private final Paint paint = new Paint();
    private final float stepWidth;
    private final float tickSpacing;
    private int max = 100;
    private int step;
    private int downStep;
    private float downX;
    private FloatCallback listener;

    public HorizontalWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One step is one dp in pixels, e.g. 3 px at density 3, so a 30 px drag moves 10 steps.
        stepWidth = getResources().getDisplayMetrics().density;
        tickSpacing = 12 * stepWidth;
        paint.setStrokeWidth(2 * stepWidth);
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Sets the level without telling the listener.
     */
    public void setVolumePercent(float percent) {
        // Rounds to the nearest step, e.g. 0.25 with max 100 gives step 25; values outside 0 to 1
        // are not clamped here.
        step = Math.round(percent * max);
        invalidate();
    }

    /**
     * The level: exactly 0 and exactly 1 at the ends.
     */
    public float getVolumePercent() {
        return (float) step / max;
    }

    public void setOnWheelVolumeChangeListener(FloatCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downStep = step;
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. at density 2, a touch-down at step 40 and x 100 followed by a move to x 130
                // gives 40 + round(15) = 55; dragging past either end stops at 0 or max.
                int newStep = Math.max(0, Math.min(max, downStep + Math.round((event.getX() - downX) / stepWidth)));
                if (newStep != step) {
                    step = newStep;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChanged(getVolumePercent());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        paint.setColor(tickColor);
        // The tick pattern shifts by the step's pixel distance modulo the spacing, e.g. step 20 at
        // density 1 gives 20 % 12 = 8 px.
        float offset = (step * stepWidth) % tickSpacing;
        for (float x = offset; x < getWidth(); x += tickSpacing) {
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, paint);
        }
    }
}
