/*
 * A RecyclerView decoration that reserves height pixels below every row through getItemOffsets,
 * then paints a light gray band into that gap in onDraw, spanning the list's width minus its side
 * padding.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of the given height (dp) under each row of a list. */
public class ListDivider extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public ListDivider(Context context, int heightDp) {
        // dp converted to pixels and never below 1, so even a 0dp request still leaves a visible
        // line. Example: 1dp at density 1.5 truncates to 1px.
        height = Math.max(1, (int) (heightDp * context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
    }

    @Override
    public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Drawn from each row's bottom into the space getItemOffsets reserved, so the band
            // does not overlap row content.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
