/*
 * Makes a view clickable only for touches whose screen position lies inside the view's visible
 * bounds, consuming such a down and calling performClick on such an up.
 */
package com.zendeza.cloud.ui.input;

import android.view.MotionEvent;
import android.view.View;

public class TimeTouchListener implements View.OnTouchListener {

    private float lastRawX = 0;
    private float lastRawY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //如果点击 x的值在view的可视范围内
            if (isTouchInside(v, event)) {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //如果点击 x的值在view的可视范围内
            if (isTouchInside(v, event)) {
                v.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen origin using strict bounds; for a
     * view at x 100 of width 50, x 100 and 150 are outside and 101 is inside. A view that is not
     * VISIBLE never matches.
     */
    public boolean isTouchInside(View v, MotionEvent event) {
        if (null != v && v.getVisibility() == View.VISIBLE && null != event) {
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (lastRawX > location[0] && lastRawX < location[0] + v.getWidth()) {
                if (lastRawY > location[1] && lastRawY < location[1] + v.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

}
