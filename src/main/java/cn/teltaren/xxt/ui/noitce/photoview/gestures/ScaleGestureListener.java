/*
 * Bridges Android's pinch detector to FroyoGestureDetector's listener field.
 */
package cn.teltaren.xxt.ui.noitce.photoview.gestures;

import android.view.ScaleGestureDetector;

/**
 * FroyoGestureDetector's pinch listener: each step of a pinch goes to the detector's listener as
 * onScale(scaleFactor, focusX, focusY); a factor that is not a number is dropped.
 */
class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

	private final FroyoGestureDetector detector;

	ScaleGestureListener(FroyoGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		float scaleFactor = scaleDetector.getScaleFactor();
		// Returning false leaves the step unhandled, so Android's ScaleGestureDetector keeps
		// accumulating the movement into the next factor.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
			return false;
		}
		// The detector's listener must be set before a pinch starts.
		detector.listener.onScale(scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		// Accepting every start is what lets onScale be called at all for the pinch.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
