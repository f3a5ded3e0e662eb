/*
 * Drawable touch listener whose four handlers all return false, so onTouch returns false for every
 * event and no touch is consumed.
 */
package com.zendeza.cloud.ui.input;

import android.view.MotionEvent;
import android.widget.TextView;

public class NoOpDrawableTouchListener extends DrawableTouchListener {

    public NoOpDrawableTouchListener(TextView tv) {
        super(tv);
    }

    @Override
    public boolean onLeftDrawableTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTopDrawableTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onRightDrawableTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onBottomDrawableTouch(MotionEvent event) {
        return false;
    }

}
