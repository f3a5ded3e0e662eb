/*
 * Part of the stand-in for the renamed Android-PullToRefresh library (see PullToRefreshBase): the
 * header or footer shown while pulling, with the pull / release / refreshing label, an optional
 * drawable and the "last updated" sub-label.
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.common.widget.library.ILoadingLayout;
import cn.teltaren.xxt.guangdong.R;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private final int mContentSize;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(mode == PullToRefreshBase.Mode.PULL_FROM_END
				? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mContentSize = getResources().getDimensionPixelSize(R.dimen.ptr_loading_height);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(getResources().getColor(R.color.ptr_text));
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextColor(getResources().getColor(R.color.ptr_text));
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubHeaderText.setVisibility(View.GONE);
		addView(mHeaderText);
		addView(mSubHeaderText);
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			mPullLabel = context.getString(R.string.ptr_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.ptr_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(R.string.ptr_pull_label);
			mReleaseLabel = context.getString(R.string.ptr_release_label);
		}
		mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
		reset();
	}

	/** Height of the layout while refreshing; a pull past it arms the refresh. */
	int getContentSize() {
		return mContentSize;
	}

	CharSequence getText() {
		return mHeaderText.getText();
	}

	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
	}

	void reset() {
		mHeaderText.setText(mPullLabel);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		// The drawable sits still to the left of the label here; the library shows it in its own
		// image view, which it rotates or flips during the pull and swaps for a progress bar while
		// refreshing.
		mHeaderText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
	}
}
