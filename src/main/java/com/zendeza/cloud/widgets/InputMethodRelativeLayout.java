/*
 * Reports a height change at a fixed width as the keyboard showing or hiding.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A layout that tells its listener when the soft keyboard shows or hides (it shrinks or grows). */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean show, int w, int h);
    }

    private OnSizeChangedListener listener;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height changes at the same width after a first layout count: 1080x1920 to 1080x1100
        // reports show true, the reverse reports false; rotation changes width and is skipped.
        if (listener != null && oldw == w && oldh != 0 && h != oldh) {
            listener.onSizeChanged(h < oldh, w, h);
        }
    }
}
