/*
 * Draws a single circle at the public x and y fields, filled when pressure is above zero and
 * outlined otherwise; eraser mode switches to a larger gray circle.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The cursor of the smart pen over the board: a dot at (x, y), filled while the pen is down. */
public class PenView extends View {

    /**
     * Public and written by the caller; changing them does not redraw the view by itself, so the
     * caller must invalidate afterwards.
     */
    public short x;
    public short y;
    public short penX;
    public short penY;
    public int pressure;
    private boolean eraser;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PenView(Context context) {
        this(context, null);
    }

    public PenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsEraser(boolean eraser) {
        this.eraser = eraser;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(eraser ? Color.GRAY : Color.rgb(0xE5, 0x39, 0x35));
        paint.setStyle(pressure > 0 ? Paint.Style.FILL : Paint.Style.STROKE);
        // The radius is 20 pixels in eraser mode and 6 otherwise, not scaled by screen density.
        canvas.drawCircle(x, y, eraser ? 20 : 6, paint);
    }
}
