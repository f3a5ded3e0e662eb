/*
 * A CheckedLinearLayout that paints a line in a fixed color along its bottom edge, then lets the
 * superclass draw. Every constructor calls initPaint, which works out the line width from screen
 * density and creates the paint.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Description:底部带划线的可选中的LinearLayout<br />
 */
public class BottomStrokeCheckedLinearLayout extends CheckedLinearLayout {
    /** 描边宽度的dp值 */
    private static final double STROKE_WIDTH_DP = 0.5;

    /** 描边宽度 */
    private int strokeWidth;

    /** 描边笔 */
    private Paint strokePaint;

    public BottomStrokeCheckedLinearLayout(Context context) {
        super(context);
        initPaint();
    }

    public BottomStrokeCheckedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public BottomStrokeCheckedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    public BottomStrokeCheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 初始化描边Paint
     */
    private void initPaint() {
        double displayDensity = getResources().getDisplayMetrics().density;
        // Truncation can drop below one pixel: density 1.5 gives 0.75, which becomes 0 and is then
        // raised to 1. Density 3 gives 1.5, which becomes 1.
        strokeWidth = (int) (displayDensity * STROKE_WIDTH_DP);
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#cccccc"));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // The rectangle covers the bottom strokeWidth rows of pixels. It is drawn before
        // super.onDraw, so whatever the superclass draws goes on top.
        canvas.drawRect(0, height - strokeWidth, getWidth(), height, strokePaint);
        super.onDraw(canvas);
    }
}
