/*
 * Sets up a HackyViewPager whose state-saving fragment adapter builds one GdImageDetailFragment
 * per URL. The page comes from saved state in preference to the intent's index, and a page-change
 * listener keeps the n/m indicator in step. PicturePreviewPagerActivity runs this onCreate first
 * and then builds on the same extras and pager.
 */
package cn.teltaren.xxt.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import homecircles.cn.teltaren.xxt.R;

/**
 * The pictures of "image_urls" (web addresses or local files), one a page, opened at
 * "image_index", with "n/m" over them; a tap on the title bar's back closes it.
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// A saved position wins over the intent's index, so recreation keeps the page the user was
		// on.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// A missing extra gives an empty pager rather than a crash.
				return urls == null ? 0 : urls.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Every page is built with canSave true, and with empty content and id.
				return GdImageDetailFragment.newInstance(urls[position], true, "", "");
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Called by hand because setting the page that is already current, such as index 0, fires
		// no onPageSelected, and the indicator would otherwise stay blank.
		showIndicator(mPager.getCurrentItem());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showIndicator(int position) {
		// Shows the position counted from 1 over the adapter's count; for example, position 2 of 5
		// pictures passes 3 and 5 to the viewpager_indicator format.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
}
