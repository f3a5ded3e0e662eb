/*
 * Changes only the intercept step; both constructors pass straight through, so the pager works
 * from code and from XML layouts.
 */
package cn.teltaren.xxt.ui.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the picture viewers. A pinch on a picture can make the plain ViewPager throw
 * "pointerIndex out of range" while it intercepts; here such a touch is simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child views instead of letting the exception
			// end the app.
			return false;
		}
	}
}
