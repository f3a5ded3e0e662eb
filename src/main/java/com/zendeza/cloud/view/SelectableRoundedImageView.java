/*
 * An ImageView whose setBorderWidthDP draws a light gray stroke of that width as its background,
 * then pads the image by the same amount so the border stays visible around it.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A photo with a border of a width in dp. */
public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderWidthDP(int widthDp) {
        // Example: 2dp at density 3 gives 6px of stroke and 6px of padding on each side.
        int px = (int) (widthDp * getResources().getDisplayMetrics().density);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(px, Color.LTGRAY);
        setBackground(border);
        setPadding(px, px, px, px);
    }
}
