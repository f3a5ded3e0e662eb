/*
 * Part of the stand-in for the renamed Android-PullToRefresh library (see PullToRefreshBase): a
 * ScrollView holding a SwipeMenuListView; a gesture that starts sideways is left to the list (to open
 * a row's menu) instead of being taken as a scroll.
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipeScrollView extends ScrollView {

	private SwipeMenuListView mSwipeMenuListView;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSideways;

	public SwipeScrollView(Context context) {
		this(context, null);
	}

	public SwipeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMenuListView(SwipeMenuListView listView) {
		mSwipeMenuListView = listView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSideways = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (mSwipeMenuListView != null && !mSideways && dx > mTouchSlop && dx > dy) {
				mSideways = true;
			}
			if (mSideways) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
