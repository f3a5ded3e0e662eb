/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview; not served by any registry): a ListView
 * whose rows slide left to show the menu that the SwipeMenuCreator made for them; a tap on a menu
 * button calls the OnMenuItemClickListener with the row, the menu and the button's index, and closes
 * the row. Inside a ScrollView (unbounded height) it measures all its rows.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Unlike the library's SwipeMenuListView, which slides a row with a scroller and can open it with
 * a fling, this stub moves a row straight to the finger and, on release, snaps it open or shut
 * without animation.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mStartOffset;
	private boolean mSwiping;
	private RowLayout mTouchRow;
	private RowLayout mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// The library's list leaves its measuring as ListView does it, so inside a ScrollView
			// it is about one row tall. Here an unbounded height becomes a very large AT_MOST
			// limit, so every row is measured and the list is as tall as all its rows together.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void close(RowLayout row) {
		if (row != null) {
			row.setOffset(0);
		}
		if (row == mOpenRow) {
			mOpenRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				close(mOpenRow);
			}
			mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A sideways move past the slop on a row with a menu starts its swipe (the list's scroll or tap gives way). */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		if (mTouchRow != null && mTouchRow.menuWidth() > 0 && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A row without a clickable child leaves the whole gesture to the list, past onInterceptTouchEvent.
		if (!mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping || mTouchRow == null) {
			return super.onTouchEvent(ev);
		}
		int width = mTouchRow.menuWidth();
		int offset = Math.max(0, Math.min(width, mStartOffset + (int) (mDownX - ev.getX())));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.setOffset(offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// The stub opens a row only when it has been dragged past half the menu width (for a
			// 160-pixel menu, more than 80 pixels). A quick short fling that the library would
			// open is closed here.
			if (offset > width / 2) {
				mTouchRow.setOffset(width);
				mOpenRow = mTouchRow;
			} else {
				close(mTouchRow);
			}
			break;
		}
		return true;
	}

	/** A row: the adapter's view, with the menu laid out to its right and slid in by mOffset. */
	private class RowLayout extends ViewGroup {

		final LinearLayout mMenuView;
		View mContentView;
		SwipeMenu mMenu;
		int mPosition;
		int mOffset;

		RowLayout(Context context) {
			super(context);
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(mMenuView);
		}

		void bind(int position, View content, SwipeMenu menu) {
			mPosition = position;
			if (content != mContentView) {
				if (mContentView != null) {
					removeView(mContentView);
				}
				if (content.getParent() instanceof ViewGroup) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				mContentView = content;
				addView(content, 0);
			}
			mMenu = menu;
			mMenuView.removeAllViews();
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				mMenuView.addView(createItemView(menu.getMenuItems().get(i), i),
						new LinearLayout.LayoutParams(menu.getMenuItems().get(i).getWidth(),
								LinearLayout.LayoutParams.MATCH_PARENT));
			}
			setOffset(0);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setBackgroundDrawable(item.getBackground());
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			if (item.getTitle() != null) {
				view.setText(item.getTitle());
				view.setTextColor(item.getTitleColor());
				if (item.getTitleSize() > 0) {
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
					}
					close(RowLayout.this);
				}
			});
			return view;
		}

		int menuWidth() {
			int width = 0;
			if (mMenu != null) {
				for (SwipeMenuItem item : mMenu.getMenuItems()) {
					width += item.getWidth();
				}
			}
			return width;
		}

		void setOffset(int offset) {
			if (offset != mOffset) {
				mOffset = offset;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = mContentView.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			mContentView.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
		}
	}

	/** Wraps the caller's adapter: each row view goes into a RowLayout with its menu. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
			View content = mAdapter.getView(position, row.mContentView, parent);
			SwipeMenu menu = new SwipeMenu(getContext());
			menu.setViewType(mAdapter.getItemViewType(position));
			if (mMenuCreator != null) {
				// Unlike the library's SwipeMenuCreator.create(SwipeMenu), which gets only the
				// menu, this creator is also given the row's position.
				mMenuCreator.create(position, menu);
			}
			row.bind(position, content, menu);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
