/*
 * Couples a ViewPager with a TabHostView, both found by id among the inflated children, and keeps
 * one selected tab in step with the current page. setPagerAdapter must run after inflation. It
 * gives the same adapter to both views, so that adapter serves fragments to the pager and tab
 * views to the strip. A tab click either moves the pager or reports a reselect, and every page
 * selection notifies the TabListener.
 */
package com.zendeza.cloud.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.HomeworkPreviewViewPager;

public class TabViewPager extends FrameLayout implements ViewPager.OnPageChangeListener,
		TabHostView.SelectionListener {

	public interface TabListener {

		// 当前选中的标签被再次点击时回调
		void onTabReselected(TabHostView.TabView tabView);

		// 在切换到指定页面后回调
		void onTabSelected(TabHostView.TabView tabView);

		// 切换前以原选中的标签回调
		void requestLogin(TabHostView.TabView tabView);

	}

	/**
	 * One object acts as both the pager's fragment source and the tab strip's TabAdapter.
	 */
	public static abstract class TabViewPagerAdapter extends FragmentPagerAdapter implements TabHostView.TabAdapter {

		public TabViewPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

	}

	private HomeworkPreviewViewPager pager;
	private TabHostView tabHost;
	private TabHostView.TabView selectedTab;

	private TabListener tabListener;

	public TabViewPager(final Context context) {
		super(context);
	}

	public TabViewPager(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TabViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TabViewPager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both children must exist in the layout with these ids, and the pager must be a
		// HomeworkPreviewViewPager.
		pager = (HomeworkPreviewViewPager) findViewById(R.id.pager);
		tabHost = (TabHostView) findViewById(R.id.tabs);

		pager.addOnPageChangeListener(this);
	}

	public TabViewPager setPagerAdapter(final TabViewPagerAdapter adapter) {
		pager.setAdapter(adapter);
		tabHost.setTabHostAdapter(adapter);
		tabHost.setTabSelectionChanged(this);
		return this;
	}

	public TabHostView getTabHostView() {
		return tabHost;
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public void setTabListener(TabListener tabListener) {
		this.tabListener = tabListener;
	}

	@Override
	public void onTabClick(final TabHostView.TabView tab, final boolean reselect) {
		// Compares by reference. A click on a tab other than the selected one scrolls the pager
		// with animation; a click on the selected tab reports a reselect.
		if (selectedTab != tab) {
			pager.setCurrentItem(tab.getIndex(), true);
		} else if (tabListener != null) {
			tabListener.onTabReselected(tab);
		}

		// Called directly after either branch, so the selection is processed even when the pager
		// did not move.
		onPageSelected(tab.getIndex());
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The first selection only reports onTabSelected. Later ones first pass the previously
		// selected tab to requestLogin, then pass the new one to onTabSelected.
		if (selectedTab == null) {
			// Looks the tab up by child index, relying on TabHostView adding tabs in position
			// order.
			selectedTab = (TabHostView.TabView) tabHost.getChildAt(position);

			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		} else {
			if (tabListener != null) {
				tabListener.requestLogin(selectedTab);
			}
			selectedTab = (TabHostView.TabView) tabHost.getChildAt(position);

			if (tabListener != null) {
				tabListener.onTabSelected(selectedTab);
			}
		}
	}

}
