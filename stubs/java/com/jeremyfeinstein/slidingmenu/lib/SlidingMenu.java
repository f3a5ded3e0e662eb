/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib; not served). Holds the activity's
 * content above a menu laid behind it on the left or right; showMenu() slides the content aside by
 * the menu's width, showContent() slides it back. When sliding is enabled a sideways drag (from the
 * edge, or anywhere in full-screen touch mode) opens or closes the menu, and a tap on the slid-aside
 * content closes it. The content fades the menu in by the fade degree.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private View mMenu;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth;
	private boolean mSlidingEnabled = true;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private boolean mMenuShowing;
	private Drawable mShadowDrawable;
	private int mShadowWidth;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		mBehindWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	/** Moves the activity's content view into this menu and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		if (slideStyle == SLIDING_WINDOW) {
			contentParent = (ViewGroup) activity.getWindow().getDecorView();
		}
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			setContent(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, mBehind, false));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mMenu = view;
	}

	public View getMenu() {
		return mMenu;
	}

	public void setMode(int mode) {
		mMode = mode;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		mBehind.setLayoutParams(lp);
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.width = width;
		mBehind.setLayoutParams(lp);
		if (mMenuShowing) {
			slide(true);
		}
	}

	/** The menu leaves this much of the content showing. */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setAnimationCacheEnabled(boolean enabled) {
		super.setAnimationCacheEnabled(enabled);
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		slide(true);
	}

	public void showContent() {
		slide(false);
	}

	public void toggle() {
		slide(!mMenuShowing);
	}

	private void slide(boolean open) {
		mMenuShowing = open;
		setOffset(open ? mBehindWidth : 0);
	}

	/** Slides the content by offset (0 to the menu width) towards the side away from the menu. */
	private void setOffset(float offset) {
		mAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
		mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		float open = mBehindWidth == 0 ? 0 : offset / mBehindWidth;
		mBehind.setAlpha(mFadeEnabled ? 1 - mFadeDegree * (1 - open) : 1);
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mAbove.setForeground(offset > 0 ? mShadowDrawable : null);
		}
	}

	private boolean isOpeningDrag(float dx) {
		return mMode == RIGHT ? dx < 0 : dx > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			if (mMenuShowing && isOnContent(mDownX)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsDrag(ev)) {
				return true;
			}
			break;
		}
		return false;
	}

	/** A sideways move past the slop that opens (from where the touch mode allows) or closes the menu starts its drag. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (mMenuShowing ? !isOpeningDrag(dx) : isOpeningDrag(dx) && mayStartDrag(mDownX))) {
			mDragging = true;
			return true;
		}
		return false;
	}

	private boolean mayStartDrag(float x) {
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return mMode == RIGHT ? x > getWidth() - mMarginWidth : x < mMarginWidth;
		}
		return false;
	}

	private boolean isOnContent(float x) {
		return mMode == RIGHT ? x < getWidth() - mBehindWidth : x > mBehindWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		// Where no view under the finger takes the touch, the whole gesture comes here past onInterceptTouchEvent.
		if (!mDragging && ev.getAction() == MotionEvent.ACTION_MOVE) {
			startsDrag(ev);
		}
		float start = mMenuShowing ? mBehindWidth : 0;
		float dx = ev.getX() - mDownX;
		float offset = Math.max(0, Math.min(mBehindWidth, start + (mMode == RIGHT ? -dx : dx)));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				setOffset(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				slide(offset > mBehindWidth / 2f);
			} else if (mMenuShowing) {
				showContent();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			slide(mMenuShowing);
			mDragging = false;
			return true;
		}
		return true;
	}
}
