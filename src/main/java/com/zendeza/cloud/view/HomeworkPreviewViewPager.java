/*
 * Adds a scrollable flag to ViewPager; when the flag is false, both touch hooks return false, so
 * the pager neither steals gestures from its pages nor reacts to drags, while setCurrentItem still
 * changes pages.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off (pages then change only by code or tabs). */
public class HomeworkPreviewViewPager extends ViewPager {

    private boolean scrollable = true;

    public HomeworkPreviewViewPager(Context context) {
        super(context);
    }

    public HomeworkPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit keeps super from seeing the event at all while swiping is off, so no
        // drag state starts.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
