/*
 * Shows two task fragments in a pager under a pair of tabs, plus a banner carousel loaded from the
 * server. initView binds the views, init builds the pager, initTabLineWidth sizes the underline to
 * half the screen, and getBottomBannerInfo sends the banner request, whose reply arrives in
 * onGetResult. While the pager scrolls, MyOnPageChangeListener slides the underline using
 * currentIndex, which changeTextColor updates when a page is selected. Banner taps open a
 * BannerRedirect for the tapped item unless isAccountVertical returns false.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.FragmentTaskAdapter;
import cn.teltaren.xxt.bean.cents.CentsCenterAndGoldBean;
import cn.teltaren.xxt.bean.cents.CentsCenterAndGoldBeanList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BannerRedirect;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.fragment.CentseyerydayTaskFragment;
import cn.teltaren.xxt.ui.fragment.CentsoneTaskFragment;

import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDCentsGoldActivity extends XXTBaseFragmentActivity implements
		View.OnClickListener,IApiCallBack
{

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private CentseyerydayTaskFragment centseyerydayTaskFragment;

	private CentsoneTaskFragment centsoneTaskFragment;

	private FragmentTaskAdapter adapter;

	private ImageView mTabLineIv;
	private ViewPager viewPager;

	private TextView cents_pay_tv;

	private TextView cents_uses_tv;

	/**
	 * Index of the selected page, set by changeTextColor and read by onPageScrolled to place the
	 * underline.
	 */
	private int currentIndex;

	/**
	 * Display width in pixels; half of it is the width of one tab and of the underline.
	 */
	private int screenWidth;
	private int screenHeight;

	private LinearLayout cents_gold_detail_background;

	private Button cents_gold_detail;

	private LinearLayout cents_pay_layout;

	private LinearLayout cents_use_layout;

	private ImageView imageView;
	private FlashView flashView;

	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * Banner items from the last reply, in the same order as imageUrls, so a carousel click
	 * position indexes straight into this list.
	 */
	private List<CentsCenterAndGoldBean> listItems;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdcents_gold);
		// initView must run first, because init and initTabLineWidth use the pager and underline
		// views it looks up.
		initView();
		init();
		initTabLineWidth();
		getBottomBannerInfo();
	}

	private void getBottomBannerInfo()
	{
		// The progress dialog shown next is closed from onGetResult once the reply arrives.
		CentsRequestApi.getInstance().CentsCenterAndGoldBanner(this, 4, this);
		DialogUtil.showProgressDialog(this,"正在加载...");	
	}

	private void init()
	{
		centseyerydayTaskFragment = new CentseyerydayTaskFragment();
		centsoneTaskFragment = new CentsoneTaskFragment();
		mFragmentList.add(centseyerydayTaskFragment);
		mFragmentList.add(centsoneTaskFragment);
		adapter = new FragmentTaskAdapter(getSupportFragmentManager(),
				mFragmentList);
		viewPager.setAdapter(adapter);
		// Page 0 starts selected, matching the default currentIndex of 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initTabLineWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// One underline width per tab: on a 1080-pixel screen it is 540 pixels wide.
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLineIv
					.getLayoutParams();
			LogUtil.showLog("offset:", arg1 + "");
			// Worked example with screenWidth 1080. Scrolling from page 0 at offset 0.5 gives a
			// margin of 0.5*540 = 270. Dragging back from page 1, the position is 0 and offset 0.5
			// gives (0.5-1)*540 + 540 = 270, so both directions place the line halfway.
			if (currentIndex == 0 && arg0 == 0)
			{
				lp.leftMargin = (int) (arg1
						* (screenWidth * 1.0 / 2) + currentIndex
						* (screenWidth / 2));
			} else if (currentIndex == 1 && arg0 == 0)
			{
				lp.leftMargin = (int) ((arg1 - 1)
						* (screenWidth * 1.0 / 2) + currentIndex
						* (screenWidth / 2));
			}
			mTabLineIv.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int arg0)
		{
			changeTextColor(arg0);
		}
	}

	private void changeTextColor(int position)
	{
		// Both tabs turn gray first so that only the selected one keeps the theme color.
		resetTextView();
		switch (position)
		{
			case 0 :
				cents_pay_tv.setTextColor(getResources().getColor(
						R.color.app_theme_color1));
				break;
			case 1 :
				cents_uses_tv.setTextColor(getResources().getColor(
						R.color.app_theme_color1));
				break;
		}
		this.currentIndex = position;
	}

	private void initView()
	{
		cents_gold_detail = (Button) findViewById(R.id.cents_gold_detail);
		cents_gold_detail.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.cents_viewPager);
		cents_pay_tv = (TextView) findViewById(R.id.cents_pay_tv);
		cents_uses_tv = (TextView) findViewById(R.id.cents_uses_tv);
		cents_pay_layout = (LinearLayout) findViewById(R.id.cents_pay_layout);
		cents_pay_layout.setOnClickListener(this);
		cents_use_layout = (LinearLayout) findViewById(R.id.cents_use_layout);
		cents_use_layout.setOnClickListener(this);
		mTabLineIv = (ImageView) findViewById(R.id.cents_spilt_img);

		imageView = (ImageView) findViewById(R.id.btn_back);
		imageView.setOnClickListener(this);
		
		flashView = (FlashView) findViewById(R.id.cents_gold);
		flashView.setOnClickListener(this);


	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.cents_gold_detail)
		{
			// 金币明细按钮
			Intent intent = new Intent(GDCentsGoldActivity.this,
					GDCentsGoldDetailActivity.class);
			startActivity(intent);
		}
		else if (id == R.id.cents_pay_layout)
		{
			// 付款记录
			viewPager.setCurrentItem(0);

		}
		else if (id == R.id.cents_use_layout)
		{
			// 使用记录
			viewPager.setCurrentItem(1);

		}
		else if (id == R.id.btn_back)
		{
			onBackPressed();
		}
	}

	public void resetTextView()
	{
		cents_pay_tv.setTextColor(Color.parseColor("#666666"));
		cents_uses_tv.setTextColor(Color.parseColor("#666666"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is passed on, and it goes to each fragment the support manager
		// holds.
		if(requestCode == 1) {
		
			for(Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			
		}
	}

	
	@Override
	public void onGetResult(String tag, String cmd, JSONObject result,
			int state_code) throws JSONException
	{
     // A state code of -1 skips the reply handling and only closes the progress dialog.
     if (state_code != -1) {
    	 try {

			int cmdBack = -1;
			// The banner list is built only for cmd 10071 with a zero state and a body whose cmd
			// field is not -1; other replies just close the dialog below.
			if (state_code == 0 && null != result
					&& result.getInt("cmd") != cmdBack
					&& "10071".equals(cmd)) {

					CentsCenterAndGoldBeanList bean = JsonUtil.parseObject(
							result.toString(),
							CentsCenterAndGoldBeanList.class);
					// When the bean or its item list is missing, the loading dialog is
					// closed and this returns.
					if (bean == null || bean.getItems() == null) {
						DialogUtil.closeProgressDialog();
						return;
					}
					// The old URLs are cleared so that a repeated reply replaces the carousel
					// instead of extending it.
					imageUrls.clear();
					listItems = bean.getItems();
					LogUtil.showLog("[app]","广告地址的长度为:" + listItems.size());
					for(int i = 0; i < listItems.size(); i ++)
					{
						// imageUrls keeps the order of listItems, so a carousel position maps
						// directly to its item.
						imageUrls.add(listItems.get(i).getAdImage());
					}
					LogUtil.showLog("[app]","真正的长度为:" + imageUrls.size());

					flashView.setImageUris(imageUrls);

					flashView.setOnPageClickListener(new FlashViewListener() {

						@Override
						public void onClick(int position) throws Exception
						{
							// Taps pass the tapped item's id to BannerRedirect, and are ignored
							// when isAccountVertical returns false.
							if(isAccountVertical())
							{
				                   //最后传递点击了哪一个
							   new BannerRedirect(GDCentsGoldActivity.this, listItems.get(position).getId() + "");
							}
						}
					});
			}
			DialogUtil.closeProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
     
     } else {
    	 DialogUtil.closeProgressDialog();
     }
	}
	protected void gotoWebView(String webURL, String smallImgUrl,
			String webInfo, String title) {
		// Passes the url, imageUrl and title extras to BrowserActivity.
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", webURL);
		bundle.putString("imageUrl", smallImgUrl);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	private void gotoflashView(String b_category_id) {

		// The given string becomes the intent action.
		Intent intent = new Intent(b_category_id);
		startActivity(intent);

	}
	private boolean isAccountVertical() {
		// Returns false only for a role with user id 112, user type 2 and level 0; every other
		// role gets true.
		if( BaseApplication.getRole().getUserId() == 112
				&& BaseApplication.getRole().getUserType() == 2
				&& BaseApplication.getRole().getLevel() == 0) {
			return false;
		}
		return true;
	}

}
