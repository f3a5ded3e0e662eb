/*
 * Pager adapter over ready-made emoji grids. Each page attaches its own GridView to the container
 * when instantiated and removes it when destroyed.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * The pages of the emoji panel: one grid of emoji a page.
 */
public class ChatViewPagerAdapter extends PagerAdapter {

	private List<GridView> mLists;

	public ChatViewPagerAdapter(Context context, List<GridView> lists) {
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the grid view itself, so identity decides the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same grid object is added again when its page comes back. It must have been removed
		// in destroyItem first, since a view can have only one parent.
		container.addView(mLists.get(position));
		return mLists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
