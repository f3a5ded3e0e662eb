/*
 * A LinearLayout subclass that offers the code and XML-inflation constructors and adds no behavior
 * of its own.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The number keys of a count input. */
public class CloudKeyboardView extends LinearLayout {
    public CloudKeyboardView(Context context) {
        super(context);
    }

    public CloudKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
