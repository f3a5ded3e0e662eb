/*
 * Lets the picture view hand every touch event to one detector, which then reports through the
 * GestureListener given by setListener.
 */
package cn.teltaren.xxt.ui.noitce.photoview.gestures;

import android.view.MotionEvent;

/**
 * A touch detector of the picture view (CupcakeGestureDetector and its subclasses): it reads the
 * view's touch events and tells its listener of drags, flings and pinches.
 */
public interface IGestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	/** true while a two-finger pinch is going on. */
	boolean isScaling();

	void setListener(GestureListener listener);
}
