/*
 * The callback set on a gesture detector through setListener, called once for each drag step,
 * fling and pinch step it reads.
 */
package cn.teltaren.xxt.ui.noitce.photoview.gestures;

/**
 * What a gesture detector (IGestureDetector) reports: a drag by dx, dy; a fling from startX,
 * startY at the given velocities (pixels a second); a pinch by scaleFactor about focusX, focusY.
 */
public interface GestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
