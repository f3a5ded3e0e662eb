/*
 * Wraps a ViewPager whose adapter reads the shared imageUrls list. updateImageUrl replaces that
 * list, rebuilds the pages and restarts a handler loop that moves forward one page every
 * TURN_MILLIS. Each page is an ImageView that ImageLoader fills, and a tap reports the page
 * position to both kinds of listener, each only if set. The loop is stopped when the view leaves
 * the window.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.FoundAdsBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slideshow: one picture a page, loaded from its URL, turning to the next page every few
 * seconds; a tap on a picture tells the listener its position (the ads of the study pages).
 */
public class SlideShowView extends FrameLayout {

	/** Told which picture was tapped. */
	public interface OnItemClickListener {
		void OnItemClick(View v, int pos);
	}

	/**
	 * Four seconds between automatic page turns.
	 */
	private static final long TURN_MILLIS = 4000;

	private final ViewPager viewPager;
	private final List<String> imageUrls = new ArrayList<String>();
	/**
	 * Bound to the thread that builds the view, so turnPage runs on the same thread that owns the
	 * pager.
	 */
	private final Handler handler = new Handler();
	private OnItemClickListener onItemClickListener;
	/**
	 * Kept separate from onItemClickListener; the two setters differ only in their parameter type,
	 * and a tap calls both listeners.
	 */
	private AdapterView.OnItemClickListener onAdClickListener;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			// With zero or one picture nothing moves, but the loop still reschedules itself.
			if (imageUrls.size() > 1) {
				// The index wraps around: with 3 pictures, page 2 goes to (2 + 1) % 3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
			}
			// Reposting itself makes this a loop that runs until removeCallbacks stops it.
			handler.postDelayed(this, TURN_MILLIS);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The adapter is set before there is any data, so it starts with zero pages.
		viewPager.setAdapter(new SlideAdapter());
	}

	/** Shows these pictures, from the first. */
	public void updateImageUrl(List<String> urls) {
		imageUrls.clear();
		if (urls != null) {
			imageUrls.addAll(urls);
		}
		// getItemPosition returns POSITION_NONE, so this call drops every existing page and
		// rebuilds the pages from the new list.
		viewPager.getAdapter().notifyDataSetChanged();
		viewPager.setCurrentItem(0, false);
		// Removing first keeps a single loop alive when this is called repeatedly, and restarts
		// the four-second wait.
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, TURN_MILLIS);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** Shows the pictures (thumbs) of these ads. */
	public void setAdslist(List<FoundAdsBean> ads) {
		List<String> urls = new ArrayList<String>();
		// Only the thumb of each ad is used, one page per ad in list order, so the position
		// reported on a tap indexes this same list.
		for (FoundAdsBean ad : ads) {
			urls.add(ad.getThumb());
		}
		updateImageUrl(urls);
	}

	/** Told the position of the tapped picture, as a list tells its rows. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onAdClickListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop once the view is off screen, so the handler no longer runs
		// page turns for it.
		handler.removeCallbacks(turnPage);
		super.onDetachedFromWindow();
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new ImageView is made for each page; destroyItem removes it again when the pager
			// releases that page.
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageUrls.get(position), image, ImageUtil.getDisplayImageOptions());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(v, position);
					}
					if (onAdClickListener != null) {
						// There is no AdapterView here, so the parent argument is null and the
						// position also serves as the id.
						onAdClickListener.onItemClick(null, v, position, position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
