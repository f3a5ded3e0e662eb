/*
 * Shows a full-screen pager of promotional images from the serialized "bean" extra, with one
 * indicator dot per image. The pager loops without end by reporting a huge page count and mapping
 * each position back with a modulo, and page changes move the focused dot the same way. Tapping an
 * image copies that item's url, id, title and login flag into fields, then opens the browser
 * either right away or after an async token request. If the first item's autoHide is non-zero, a
 * handler message starts a timer that closes the screen after that many seconds.
 */
package cn.teltaren.xxt.ui.popactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.activity.AcitivtyListBean;
import cn.teltaren.xxt.bean.activity.ActivityBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PopActivityActivity extends XXTBaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Holds the extra passed in; its items are copied into activityList, which every later index
	 * lookup uses.
	 */
	private AcitivtyListBean bean;
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	private ViewPager viewPager;// 广告图片展示
	/**
	 * One dot per item, indexed like activityList, so setImageBackground can focus the dot
	 * matching the shown page.
	 */
	private ImageView[] tips;// 装点点的ImageView数组
	private NetworkImageView[] mImageViews;// 装ImageView数组
	// 放轮播点的容器
	ViewGroup group;
	// 图片加载类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片控制类
	private DisplayImageOptions options;
	private ImageView closeIv;
	/**
	 * Auto-close delay in milliseconds, set before message 100 is sent because the handler reads
	 * it when it schedules the timer.
	 */
	private int time;
	/**
	 * Final address handed to the browser, built in the image click handler or in cpLogin and read
	 * by gotoWeb.
	 */
	String ExtendHuoDongURL;
	private String url;
	private int id_2;
	private String title;
	private Timer timer;
	TimerTask task;
	private com.android.volley.toolbox.ImageLoader mmimageloader = RequestManager.getImageLoader();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_activity);
		// A missing "bean" extra or an empty item list fails here or on the get(0) below, since
		// the first item is read without a check.
		bean = (AcitivtyListBean) getIntent().getExtras().getSerializable("bean");
		activityList.addAll(bean.getItems());
		// 初始化图片资源
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		options = ImageUtil.getDisplayImageOptions();
		closeIv = (ImageView) findViewById(R.id.iv_close);
		closeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 设置资源
		initDta(group);
		// autoHide 0 keeps the popup open until the close icon is tapped; otherwise autoHide 5
		// gives time 5 * 1000 = 5000 ms.
		if (activityList.get(0).getAutoHide() == 0) {

		} else {
			this.time = activityList.get(0).getAutoHide() * 1000;
			handler.sendEmptyMessage(100);
		}

	}

	/**
	 * 设置资源
	 */
	private void initDta(ViewGroup group) {
		tips = new ImageView[activityList.size()];
		for (int i = 0; i < tips.length; i++) {
			// The gap is 5 dp turned into pixels for this screen, while the dot itself is a fixed
			// 20 by 20 pixels.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
					.getDisplayMetrics());
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(padding, 0, 0, 0);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			// The first dot starts focused because the pager's start page, set below, maps to item
			// 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}

		mImageViews = new NetworkImageView[activityList.size()];

		for (int i = 0; i < mImageViews.length; i++) {
			NetworkImageView imageView = new NetworkImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String image = activityList.get(i).getImage();
			LogUtil.showLog("PopActivityActivity", "url:" + image);
			imageView.setImageUrl(image, mmimageloader);
			// Captured so each listener reads its own item; the loop counter can't be used inside
			// the inner class.
			final int position = i;
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					url = activityList.get(position).getUrl();
					id_2 = activityList.get(position).getId();
					title = activityList.get(position).getTitle();
					// Stored in a field because cpLogin reads it later, in its async callback.
					NeedLogin=activityList.get(position).getNeedLogin();
					// An address containing "token" first needs a token from the server, so the
					// browser is opened only from cpLogin's callback.
					if (url.contains("token")) {
						cpLogin();
					} else {
						if (NeedLogin == 1) {
							// With login required, the city, user, role, session, class, school
							// and phone of the base class's role are appended, which assumes the
							// url already has a query string.
							ExtendHuoDongURL = url + "&CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId()
									+ "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession()
									+ "&classId=" + role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone="
									+ role.getPhone();
						} else {
							ExtendHuoDongURL = url;
						}
						gotoWeb();

					}
				}
			});
			mImageViews[i] = imageView;
		}
		// The listener is added after the adapter, so the setCurrentItem call that follows can
		// also fire onPageSelected.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		// Starts far from page 0 so the user can swipe left at once; with 3 images the start is
		// 300, and 300 % 3 = 0 keeps image and dot 0 in step.
		viewPager.setCurrentItem((mImageViews.length) * 100);
	}

	/**
	 * Message 100 is the only one handled; each one creates a new Timer and task and stores them
	 * in the fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				task = new TimerTask() {

					@Override
					public void run() {
						PopActivityActivity.this.finish();

					}
				};
				// A daemon timer, so its thread doesn't keep the process alive; finish is then
				// called from that timer thread.
				timer = new Timer(true);
				timer.schedule(task, time);
			}
		}
	};

	private void getActivityData() {
		DialogUtil.showProgressDialog(PopActivityActivity.this, "加载活动中...");
		HomeRequestApi.getInstance().popActivity(this, new IApiCallBack() {

			@Override
			public void onGetResult(String requestCode, String tag, JSONObject jsonObject, int errorCode) {
				DialogUtil.closeProgressDialog();
				if (errorCode == 0) {
					try {
						if (jsonObject.getInt("state") == 1) {
							activityList.clear();
							List<ActivityBean> beans = JsonUtil.parseObjectList(jsonObject.get("items").toString(),
									ActivityBean.class);
							activityList.addAll(beans);
							if (activityList == null || activityList.size() <= 0) {
								PopActivityActivity.this.finish();
							} else {
								initDta(group);
								if (beans.get(0).getAutoHide() == 0) {

								} else {
									PopActivityActivity.this.time = beans.get(0).getAutoHide() * 1000;
									handler.sendEmptyMessage(100);
								}
							}
						} else {
							PopActivityActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					PopActivityActivity.this.finish();

				}

			}
		});
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// A single image gives one page and no looping; any more gives Integer.MAX_VALUE
			// pages, each backed by image position % length.
			return mImageViews.length == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the view itself as the page key, which is what isViewFromObject compares by
			// identity.
			return mImageViews[position % mImageViews.length];
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The page index can be far beyond the item count, so it is reduced to an item index
		// first, for example 301 % 3 = 1.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {

		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	private void gotoWeb() {
		Intent goWebIntent = new Intent(PopActivityActivity.this, BrowserActivity.class);
		goWebIntent.putExtra("url", ExtendHuoDongURL);
		// The item id is passed under the "type" key, and title comes from the last tapped item.
		goWebIntent.putExtra("type", id_2);
		goWebIntent.putExtra("title", title);
		goWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goWebIntent);
	}

	/**
	 * Set to the login flag of the last tapped item; 1 means user details are appended to the
	 * address.
	 */
	private int NeedLogin=0;
	private void cpLogin() {
		FoundRequestApi.getInstance().AppOnceEnter(this, "", 0, new IApiCallBack() {
			@Override
			public void onGetResult(String requestCode, String tag, JSONObject jsonObject, int errorCode) {
				// An empty or missing token does nothing, so the tap gives no visible result.
				String token = JsonUtil.parseObject(jsonObject.toString(), StudyCpAppLoginResponse.class).getToken();
				if (TextUtils.isEmpty(token)) {

				} else {
					if (NeedLogin == 1) {
						// Drops the last seven characters of url, then adds the token and, as in
						// the click handler, the user's details.
						ExtendHuoDongURL = url.substring(0, url.length() - 7) + token + "&CityId=" + role.getAreaAbb()
								+ "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session="
								+ BaseApplication.getSession() + "&classId=" + role.getClassId() + "&schoolId="
								+ role.getSchoolId() + "&phone=" + role.getPhone();
					} else {
						// Without the login flag the address keeps its original form, and the
						// fetched token is not used.
						ExtendHuoDongURL = url;
					}
					gotoWeb();


				}
			}
		});
	}
}
