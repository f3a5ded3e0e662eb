/*
 * Feeds a ViewPager with a fixed list of image views that appears endless: getCount reports
 * Integer.MAX_VALUE and every position maps to an image by position modulo list size, so the list
 * must not be empty. Tapping any image opens the photo details screen.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;

public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> images;
	private Activity mContext;
	private LayoutInflater inflater;

	public MyViewPagerAdapter(Activity mContext, ArrayList<ImageView> images) {
		this.images = images;
		this.mContext = mContext;
		inflater = mContext.getLayoutInflater();
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added for this position; e.g. with three images,
		// position 7 maps to index 1.
		container.removeView(images.get(position % images.size()));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each view is shared by every wrapped position, so it is detached from any parent before
		// being added again.
		ImageView view = images.get(position % images.size());
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		images.get(position % images.size()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassAlbumIntentUtil.startActivity(mContext, PhotoDetailsActivity.class);
			}
		});
		return images.get(position % images.size());
	}

	@Override
	public int getCount() {
		// The effectively unbounded count lets the user keep swiping, cycling through the images.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
