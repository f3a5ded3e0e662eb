/*
 * Turns flings into left and right swipe callbacks, accepting only movement that is mostly
 * horizontal, longer than 50 px and faster than 50 px per second.
 */
package com.zendeza.cloud.ui.input;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 50;
    private static final int MIN_VELOCITY = 50;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        /**
         * 1.满足Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())
         * 2.满足Math.abs(e2.getX() - e1.getX()) > MIN_DISTANCE
         * 3.满足Math.abs(velocityX) > MIN_VELOCITY
         */
        if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())
            && Math.abs(e2.getX() - e1.getX()) > MIN_DISTANCE
            && Math.abs(velocityX) > MIN_VELOCITY) {
            // Example: from x 100 to x 40 with a y change of 10 and velocityX -300, the 60 px
            // horizontal move beats 10 and 50, the speed beats 50, and the negative difference
            // calls onSwipeLeft.
            if (e2.getX() - e1.getX() > 0) {
                onSwipeRight();// 从左滑到右
            } else {
                onSwipeLeft();
            }

            // 手势接受
            return true;
        }
        // 手势事件没有被识别
        return false;
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

}
