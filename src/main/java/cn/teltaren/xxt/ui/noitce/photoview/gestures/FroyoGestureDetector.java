/*
 * Adds pinch detection to the multi-pointer drag detector. Each event reaches a
 * ScaleGestureDetector and then the drag handling, and isScaling reports whether a pinch is in
 * progress.
 */
package cn.teltaren.xxt.ui.noitce.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector {
	
	protected final ScaleGestureDetector scaleDetector;

	public FroyoGestureDetector(Context context) {
		super(context);
		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureListener(
				this);
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Both detectors see every event; the scale detector's return value is ignored.
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
