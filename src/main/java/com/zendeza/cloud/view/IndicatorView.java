/*
 * Draws a centered row of count dots, with the dot at index current in the accent color and the
 * rest light gray. setPageCount sets how many dots exist, and the listener from
 * getOnViewPagerChangeListener updates current whenever the pager selects a page; both redraw.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Dots under a ViewPager, the current page's dot filled. */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        this.count = count;
        invalidate();
    }

    /** The listener to add to the ViewPager so the dots follow it. */
    public ViewPager.OnPageChangeListener getOnViewPagerChangeListener() {
        // Returns a new listener object on each call, and all of them write the same current
        // field.
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = 4 * getResources().getDisplayMetrics().density;
        // Dot centres are 4r apart, so the row spans (count - 1) * 4r and starts half that
        // distance left of centre. Example: count 3 at density 1 gives r 4 and dots at width/2 -
        // 16, width/2 and width/2 + 16.
        float start = getWidth() / 2f - (count - 1) * r * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.rgb(0x2b, 0x8c, 0xe6) : Color.LTGRAY);
            canvas.drawCircle(start + i * r * 4, getHeight() / 2f, r, paint);
        }
    }
}
