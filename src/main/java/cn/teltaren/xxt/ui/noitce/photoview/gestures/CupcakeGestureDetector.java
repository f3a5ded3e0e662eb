/*
 * Turns single-pointer touch events into drag and fling callbacks on a listener. A down event
 * starts a velocity tracker and records the touch point. Moves are ignored until the distance from
 * that point reaches the touch slop. After that, every move reports the delta since the last
 * reported position and then advances that position. On up during a drag, velocity is computed in
 * pixels per second, and a fling fires when either axis reaches the minimum fling velocity. A
 * listener must be set before any drag, because onDrag and onFling are called on it directly.
 */
package cn.teltaren.xxt.ui.noitce.photoview.gestures;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements IGestureDetector{
	
	private static final String TAG = "CupcakeGestureDetector";
	
	/**
	 * Receives onDrag and onFling; assigned only through setListener.
	 */
	protected GestureListener listener;
	
	@Override
	public void setListener(GestureListener listener) {
		this.listener = listener;
	}

	/**
	 * Both thresholds come from ViewConfiguration and are already scaled for the display density
	 * of the given context.
	 */
	public CupcakeGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Obtained on each down, then recycled and set to null on cancel or up, so it is null between
	 * gestures.
	 */
	private VelocityTracker velocityTracker;
    /**
     * Once set true by passing the slop, it stays true until the next down resets it.
     */
    private boolean isDragging;
    
    /**
     * Holds the down point, or the position of the last reported drag; every move delta is
     * measured from here.
     */
    float lastX;
    float lastY;

	final float minimumFlingVelocity;
	final float touchSlop;

    /**
     * Hook that subclasses override to read a chosen pointer; here it reads the primary pointer.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

	/**
	 * This detector handles no pinch, so it reports no scaling.
	 */
	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
				if (null != velocityTracker) {
					velocityTracker.addMovement(ev);
                } else {
                    Log.i(TAG, "Velocity tracker is null");
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Example with slop 8: down at (100,100), then a move to (103,104) gives distance
                // 5 and no drag. lastX stays, so a move to (106,108) gives distance 10 and starts
                // a drag with dx 6, dy 8.
                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                	listener.onDrag(dx, dy);

                    lastX = x;
					lastY = y;

                    // Moves inside the slop are not fed to the tracker; only the down point and
                    // drag moves are.
                    if (null != velocityTracker) {
						velocityTracker.addMovement(ev);
                    }
                }
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
					velocityTracker.recycle();
					velocityTracker = null;
                }
				break;
			}

			case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // 1000 sets the units to pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                        	listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
					velocityTracker.recycle();
					velocityTracker = null;
                }
				break;
			}
		}

		// Every event is reported as consumed.
		return true;
	}
}
