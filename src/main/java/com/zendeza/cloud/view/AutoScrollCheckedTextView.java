/*
 * A CheckedTextView that always reports itself as focused, so a marquee ellipsize setting keeps
 * scrolling its full text. Its constructors only pass through to the superclass.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Description:始终视为获得焦点，使跑马灯可以滚动显示所有文字
 * <p/>
 */
public class AutoScrollCheckedTextView extends CheckedTextView {
    public AutoScrollCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AutoScrollCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AutoScrollCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollCheckedTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        // Returning true whatever the real focus state is what lets the marquee run while the view
        // holds no input focus.
        return true;
    }
}
