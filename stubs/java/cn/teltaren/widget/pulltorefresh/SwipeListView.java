/*
 * Part of the stand-in for the renamed Android-PullToRefresh library (see PullToRefreshBase): a
 * ListView whose rows slide left to show their right-hand part (the row's last child, e.g. a delete
 * button); getMView() is the row now open and hiddenRight(row) slides it back.
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private final int mTouchSlop;
	private View mView;
	private View mTouchedView;
	private float mDownX;
	private float mDownY;
	private int mStartScroll;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The row whose right-hand part is showing, or null. */
	public View getMView() {
		return mView;
	}

	/** Slides the row back so its right-hand part is hidden. */
	public void hiddenRight(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
		if (view == mView) {
			mView = null;
		}
	}

	private static int rightWidth(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchedView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mView != null && mView != mTouchedView) {
				hiddenRight(mView);
			}
			mStartScroll = mTouchedView == null ? 0 : mTouchedView.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (mTouchedView != null && rightWidth(mTouchedView) > 0 && dx > mTouchSlop
					&& dx > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping || mTouchedView == null) {
			return super.onTouchEvent(ev);
		}
		int width = rightWidth(mTouchedView);
		int scroll = Math.max(0, Math.min(width, mStartScroll + (int) (mDownX - ev.getX())));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchedView.scrollTo(scroll, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			if (scroll > width / 2) {
				mTouchedView.scrollTo(width, 0);
				mView = mTouchedView;
			} else {
				hiddenRight(mTouchedView);
			}
			return true;
		}
		return true;
	}
}
