/*
 * Adds multi-pointer tracking to the drag detector. It keeps the id of the active pointer and
 * hands over to another pointer when that one lifts. Before delegating, it resolves the pointer's
 * index, so the inherited getActiveX and getActiveY read that pointer.
 */
package cn.teltaren.xxt.ui.noitce.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import cn.teltaren.xxt.ui.notice.photoview.MotionEventPointers;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Set from pointer 0 on down and made invalid on up or cancel.
	 */
	private int activePointerId = INVALID_POINTER_ID;
	/**
	 * Recomputed on every event, because pointer indices shift as pointers go down and up.
	 */
	private int activePointerIndex = 0;

	public EclairGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent ev) {
		// findPointerIndex gives -1 for an unknown id, and getX then throws, so this falls back to
		// the primary pointer.
		try {
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventPointers.getPointerIndex(action);
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// Example: if the pointer at index 0 lifts, the pointer at index 1 becomes active.
				// lastX and lastY move to it, so the next drag delta does not jump by the distance
				// between fingers.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newPointerIndex);
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
			}
			break;
		}

		// Runs before super so the base class reads the right pointer; with no active id, it looks
		// up id 0.
		activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
		return super.onTouchEvent(event);
	}
}
