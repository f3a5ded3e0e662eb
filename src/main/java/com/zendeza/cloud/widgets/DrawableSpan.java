/*
 * An ImageSpan that shows a drawable inside text, aligned with the baseline.
 */
package com.zendeza.cloud.widgets;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** A drawable in a line of text, aligned with the text's baseline. */
public class DrawableSpan extends ImageSpan {
    public DrawableSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }
}
