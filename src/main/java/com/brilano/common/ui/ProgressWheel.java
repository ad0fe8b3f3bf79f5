/*
 * Draws a faint full ring and a solid quarter arc whose start angle a posted runnable moves by 12
 * degrees every 40 ms. spin starts that loop on the view's handler. The loop ends by itself once
 * the view is no longer shown, and a later spin starts it again.
 */
package com.brilano.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc that turns while the view is shown, once spin() is called.
 */
public class ProgressWheel extends View {

    private static final long FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int angle;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            angle = (angle + 12) % 360;
            invalidate();
            // Rescheduling only while shown ends the loop once this view or an ancestor is hidden.
            if (isShown()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        // Removing any pending turn first keeps repeated spin calls from running two loops at
        // double speed.
        removeCallbacks(turn);
        post(turn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by the stroke width so the stroke is not clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x55FFFFFF);
        canvas.drawOval(bounds, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawArc(bounds, angle, 90, false, paint);
    }
}
