/*
 * A horizontal pager built on ViewGroup scrolling. Children are laid out left to right, each at
 * the layout's full width, and a page is shown by scrolling to curScreen * width.
 * onInterceptTouchEvent takes over a gesture once it is mostly sideways, and onTouchEvent drags
 * the content. On release a page is chosen from the fling speed or the nearest position, and
 * snapToScreen animates there with the Scroller while computeScroll applies each step. Every page
 * change is reported to both listener kinds.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, each as wide as the layout; a horizontal drag or fling moves to the
 * next or previous page and the layout snaps to it (the message tab's tool grid, one page a grid).
 * Listeners hear the index of each page it settles on.
 */
public class XxtScrollLayout extends ViewGroup {

	/** Told the page the layout moves to (the page dots). */
	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	/** Told the page the layout moves to (loading more on the last page). */
	public interface OnScreenChangeListenerDataLoad {
		void onScreenChange(int currentIndex);
	}

	/**
	 * Speed in pixels per second that a release must exceed to count as a fling to the
	 * neighbouring page.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page shown or being settled on; the setters clamp it to 0..childCount-1.
	 */
	private int curScreen;
	private float lastMotionX;
	private float downX;
	private float downY;
	private boolean dragging;
	private OnScreenChangeListener onScreenChangeListener;
	private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

	public XxtScrollLayout(Context context) {
		this(context, null);
	}

	public XxtScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child is forced to the layout's exact width, so page i starts at i * width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height, the layout is as tall as its tallest page.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
		// Scrolling again after each measure keeps the current page in view when the width
		// changes.
		scrollTo(curScreen * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				// GONE children take no slot; every other child starts one full width after the
				// previous one.
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	public int getCurScreen() {
		return curScreen;
	}

	/**
	 * Returns the same value as getCurScreen.
	 */
	public int getCurrentScreenIndex() {
		return curScreen;
	}

	/** Shows this page at once. */
	public void setCurrentScreenIndex(int index) {
		// The index is clamped to the pages that exist: with 3 pages, 5 becomes 2 and -1 becomes
		// 0. Listeners are told even when the page did not change.
		curScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		// Jumps with no animation. Before layout getWidth() is 0, so this scrolls to 0 and
		// onMeasure later scrolls to the correct page.
		scrollTo(curScreen * getWidth(), 0);
		notifyScreen();
	}

	/** Scrolls to this page. */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration grows with the distance at 2ms per pixel, so a 540px move takes 1080ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		// Listeners hear only real changes here, unlike in setCurrentScreenIndex.
		boolean changed = whichScreen != curScreen;
		curScreen = whichScreen;
		// The redraw leads to computeScroll, which moves the animation forward.
		invalidate();
		if (changed) {
			notifyScreen();
		}
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.onScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		this.onScreenChangeListenerDataLoad = listener;
	}

	private void notifyScreen() {
		if (onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(curScreen);
		}
		if (onScreenChangeListenerDataLoad != null) {
			onScreenChangeListenerDataLoad.onScreenChange(curScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs. Each frame scrolls one step and
		// asks for another draw until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A down during a running snap is taken at once, so the user can catch the page
			// mid-animation.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// The gesture is taken only after it passes the touch slop and moves more sideways
			// than vertically, which leaves taps and vertical scrolling to the children.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// Resetting here lets the first drag step in onTouchEvent start from this point
				// rather than jump by the slop.
				lastMotionX = ev.getX();
			}
			break;
		default:
			// Up and cancel end any drag.
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created lazily and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				// Touching during a snap stops the animation where it is.
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// Clamped between the first and last page: with 3 pages of 480px, scrollX stays within
			// 0..960.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A positive x velocity is a fling to the right, which goes back one page. A fling
			// moves only one page from curScreen, however far the content was dragged.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				int width = Math.max(1, getWidth());
				// Rounds to the nearest page: width 480 and scrollX 700 give (700 + 240) / 480 =
				// 1. The max(1, ...) avoids dividing by zero before layout.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		// Always returns true, so the layout keeps receiving the rest of the gesture.
		return true;
	}
}
