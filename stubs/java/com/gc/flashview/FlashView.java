/*
 * Stand-in for FlashView (com.gc.flashview; not a published artifact): a banner that pages through
 * images loaded by URI with Universal Image Loader (when the app has initialised it), optionally with
 * a title each, shows a dot per page, moves to the next page every few seconds while shown, and tells
 * the page-click listener which page was tapped. The listener may take the tapped view or not.
 */
package com.gc.flashview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.flashview.listener.FlashViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FlashView extends FrameLayout {

	public interface OnPageClickListener {
		default void onPageClick(int position) {
		}

		default void onPageClick(View view, int position) {
			onPageClick(position);
		}
	}

	private static final long INTERVAL_MS = 4000;

	private final ViewPager mPager;
	private final LinearLayout mDots;
	private final TextView mTitle;
	private final List<String> mUris = new ArrayList<String>();
	private final List<String> mTitles = new ArrayList<String>();
	private DisplayImageOptions mOptions;
	private FlashViewListener mFlashViewListener;
	private OnPageClickListener mPageClickListener;

	private final Runnable mAdvance = new Runnable() {
		@Override
		public void run() {
			if (mUris.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUris.size());
			}
			postDelayed(this, INTERVAL_MS);
		}
	};

	public FlashView(Context context) {
		this(context, null);
	}

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		bottom.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine(true);
		bottom.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mDots = new LinearLayout(context);
		bottom.addView(mDots);
		addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setImageUris(List<String> uris) {
		setImages(uris, null, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
	}

	public void setImageUris(List<String> uris, int loadingRes, int failRes) {
		setImages(uris, null, new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build());
	}

	public void setImageUrisAndTitle(List<String> uris, List<String> titles) {
		setImages(uris, titles, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
	}

	public void setOnPageClickListener(FlashViewListener listener) {
		mFlashViewListener = listener;
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mPageClickListener = listener;
	}

	private void setImages(List<String> uris, List<String> titles, DisplayImageOptions options) {
		mUris.clear();
		mUris.addAll(uris);
		mTitles.clear();
		if (titles != null) {
			mTitles.addAll(titles);
		}
		mOptions = options;
		mDots.removeAllViews();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mUris.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			mDots.addView(dot, lp);
		}
		mPager.setAdapter(new ImagePagerAdapter());
		showPage(0);
		restartAutoPlay();
	}

	private void showPage(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
		mTitle.setText(position < mTitles.size() ? mTitles.get(position) : "");
	}

	private void onPageClick(View view, int position) {
		if (mPageClickListener != null) {
			mPageClickListener.onPageClick(view, position);
		}
		if (mFlashViewListener != null) {
			try {
				mFlashViewListener.onClick(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void restartAutoPlay() {
		removeCallbacks(mAdvance);
		if (isAttachedToWindow() && mUris.size() > 1) {
			postDelayed(mAdvance, INTERVAL_MS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartAutoPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAdvance);
		super.onDetachedFromWindow();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPageClick(v, position);
				}
			});
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(mUris.get(position), image, mOptions);
			}
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
