/*
 * FragmentPagerAdapter over a fixed list of fragments, where page n is fragments.get(n). The pager
 * keeps created fragments by position, so the list must keep its order while the adapter is in
 * use.
 */
package cn.teltaren.xxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The task pages of the gold-coin screen (daily tasks, one-off tasks), one fragment a page. */
public class FragmentTaskAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public FragmentTaskAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
