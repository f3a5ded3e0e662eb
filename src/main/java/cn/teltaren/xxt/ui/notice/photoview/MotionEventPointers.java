/*
 * Extracts the pointer index from a MotionEvent action value for multi-touch gestures.
 */
package cn.teltaren.xxt.ui.notice.photoview;

import android.view.MotionEvent;

/**
 * Pointer helpers of the picture view's gesture detectors (EclairGestureDetector).
 */
public class MotionEventPointers {

	/** The index of the pointer that an ACTION_POINTER_DOWN/UP action is about. */
	public static int getPointerIndex(int action) {
		// The mask keeps the index bits above the action code, so 0x0105 (pointer down) gives
		// index 1.
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
