/*
 * Draws a full light gray ring and, over it, an accent arc that starts at the top and sweeps
 * clockwise through progress/max of a full circle.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round progress bar (recording or playing a voice): an arc of progress/max. */
public class YclRoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public YclRoundProgressBar(Context context) {
        this(context, null);
    }

    public YclRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setMax(int max) {
        // Kept at least 1 so the division in onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped into 0..max; postInvalidate lets this be called from a thread other than the UI
        // thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 6 pixels, the stroke width, so the stroke stays inside the view's bounds.
        RectF r = new RectF(6, 6, getWidth() - 6, getHeight() - 6);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(r, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2b, 0x8c, 0xe6));
        // -90 degrees is the top of the ring. Example: progress 25 of max 100 sweeps 90 degrees,
        // ending at the right side.
        canvas.drawArc(r, -90, 360f * progress / max, false, paint);
    }
}
