/*
 * Hit-tests touches on a TextView against the areas of its four compound drawables and hands the
 * event to one abstract handler per side. The drawables are captured at construction, and onTouch
 * fills any still-missing side from the touched view, so drawables added later are picked up; the
 * touched view must therefore be a TextView. Down, up and cancel events are tested in the order
 * left, right, top, bottom, and the first zone hit decides the result. Anything else returns
 * false, so the view handles it normally.
 */
package com.zendeza.cloud.ui.input;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DrawableTouchListener implements View.OnTouchListener {

    /**
     * Pixels added on every side of each zone, so a touch up to 10 px outside a drawable still
     * counts.
     */
    private int touchSlop = 10;
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;

    public DrawableTouchListener(TextView tv) {
        Drawable[] drawables = tv.getCompoundDrawables();
        if (drawables.length == 4) {
            this.leftDrawable = drawables[0];
            this.topDrawable = drawables[1];
            this.rightDrawable = drawables[2];
            this.bottomDrawable = drawables[3];
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only null sides are refreshed, so a drawable once captured is kept even if the view's
        // drawables change later.
        if (leftDrawable == null) {
            Drawable[] drawables = ((TextView)v).getCompoundDrawables();
            if (drawables.length == 4) {
                this.leftDrawable = drawables[0];
            }
        }
        if (topDrawable == null) {
            Drawable[] drawables = ((TextView)v).getCompoundDrawables();
            if (drawables.length == 4) {
                this.topDrawable = drawables[1];
            }
        }
        if (rightDrawable == null) {
            Drawable[] drawables = ((TextView)v).getCompoundDrawables();
            if (drawables.length == 4) {
                this.rightDrawable = drawables[2];
            }
        }
        if (bottomDrawable == null) {
            Drawable[] drawables = ((TextView)v).getCompoundDrawables();
            if (drawables.length == 4) {
                this.bottomDrawable = drawables[3];
            }
        }

        // Only down, up and cancel reach the handlers; moves return false, so a handler sees the
        // press and its end but not the drag between them.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            if (leftDrawable != null) {
                Rect leftRect = leftDrawable.getBounds();
                // The left zone runs from the left padding to the drawable width. The drawable
                // width is offset by the left padding.
                if (x >= (v.getPaddingLeft() - touchSlop)
                        && x <= (v.getPaddingLeft() + leftRect.width() + touchSlop)
                        && y >= (v.getPaddingTop() - touchSlop)
                        && y <= (v.getHeight() - v.getPaddingBottom()  + touchSlop)) {
                    return onLeftDrawableTouch(event);
                }
            }

            if (rightDrawable != null) {
                Rect rightRect = rightDrawable.getBounds();
                // Example: width 200, right padding 8 and a 24 px wide drawable give an x zone
                // from 158 to 202, since 200-8-24-10 = 158 and 200-8+10 = 202.
                if (x >= (v.getWidth() - v.getPaddingRight() - rightRect.width() - touchSlop)
                        && x <= (v.getWidth() - v.getPaddingRight() + touchSlop)
                        && y >= (v.getPaddingTop() - touchSlop)
                        && y <= (v.getHeight() - v.getPaddingBottom()  + touchSlop)) {
                    return onRightDrawableTouch(event);
                }
            }

            // The top zone spans the full content width, so a corner touch that also lies in the
            // left or right zone goes to that side, which is checked first.
            if (topDrawable != null) {
                Rect topRect = topDrawable.getBounds();
                if (x >= (v.getPaddingLeft() - touchSlop)
                        && x <= (v.getWidth() - v.getPaddingRight() + touchSlop)
                        && y >= (v.getPaddingTop() - touchSlop)
                        && y <= (v.getPaddingTop() + topRect.height() + touchSlop)) {
                    return onTopDrawableTouch(event);
                }
            }

            if (bottomDrawable != null) {
                // The vertical range is the drawable height above the bottom padding, widened by
                // the slop.
                Rect bottomRect = bottomDrawable.getBounds();
                if (x >= (v.getPaddingLeft() - touchSlop)
                        && x <= (v.getRight() - v.getPaddingRight() + touchSlop)
                        && y >= (v.getHeight() - v.getPaddingBottom() - bottomRect.height() - touchSlop)
                        && y <= (v.getHeight() - v.getPaddingBottom()  + touchSlop)) {
                    return onBottomDrawableTouch(event);
                }
            }
        }

        return false;
    }

    /**
     * Each handler's return value becomes onTouch's result; true consumes the event.
     */
    public abstract boolean onLeftDrawableTouch(MotionEvent event);

    public abstract boolean onTopDrawableTouch(MotionEvent event);

    public abstract boolean onRightDrawableTouch(MotionEvent event);

    public abstract boolean onBottomDrawableTouch(MotionEvent event);

}
