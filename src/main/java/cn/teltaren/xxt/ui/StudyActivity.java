/*
 * Shows a pull-to-refresh list of course apps (plus an ad slideshow header) and opens the chosen
 * course, either in a browser, by launching an installed app with a one-time login token, by
 * downloading its APK, or through CloudSdk. onCreate reads the Role, builds views and the Handler
 * in initview, then posts mRunnable, whose refreshFoundList requests the list. Every network reply
 * arrives in onGetResult and is routed by cmd: 10081 fills cplist/adslist, 10083 stores course
 * details and calls inapp, and 10082/10084 are passed to the Handler as messages 7 and 4. A row
 * button sets positionIndex and shows the privacy dialog; its onClink requests details, and inapp
 * picks the action from the detail type. Fields such as type, pakagename, startActivity,
 * iscplistitem and mFoundAdsBean are written before a request and read when its reply reaches
 * handler case 4 or 7.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.PrivacyPolicyForwardDialog;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.guangdong.GuangdongFoundCpListAdapter;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.FoundDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.view.SlideShowView;

import com.chinaMobile.MobileAgent;
import com.ryg.utils.DpUtil;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import found.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/** 发现 */
public class StudyActivity extends XXTBaseActivity implements View.OnClickListener,
		IApiCallBack,ShareRequestHandler,PrivacyPolicyForwardDialog.DisAgreeLinstener {

	/**
	 * Set at the end of onCreate and passed to the privacy dialog as its listener, so the dialog's
	 * onClink callback reaches this instance.
	 */
	private StudyActivity studyActivity;
	private ImageView tvBack;
	private LinearLayout mLinearLayout;
	private LayoutInflater inflater;
	private PullToRefreshListView mrefreshlistview;
	private GuangdongFoundCpListAdapter mfoundcplistadapter;
	private ListView lv;
	private SlideShowView mSlideShowView;
	// 课程列表
	private ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();
	// Ads
	private ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
	/**
	 * Read only by handler case 4 when iscplistitem is 1, to choose between the type 4 and type 5
	 * launch.
	 */
	private FoundCpBean mFoundCpBean;
	/**
	 * Replaced by the parsed 10083 detail reply and also parsed from the 10081 list reply;
	 * supplies type, package, start activity, URL and name to inapp, requestStoragePermissions and
	 * handler cases 4 and 7.
	 */
	private FoundCpDetailsBean mFoundCpDetailsBean;
	/**
	 * Ad picked in the slideshow; its URL, name and id build the browser intent once handler case
	 * 4 gets a token with iscplistitem 3.
	 */
	private FoundAdsBean mFoundAdsBean;
	// handler
	private Handler mHandler;
	private ImageView mrefreshview;
	private Role role;
	protected static final int RC_STORAGE = 1003;

	protected static String[] permsStorage = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE  };

	/**
	 * 课程列表刷新Runnable
	 * */
	Runnable mRunnable = new Runnable() {

		// Posted from pull-down, pull-up, the refresh icon and onCreate; each posting issues the
		// same full list request, so pulling up reloads the list rather than loading a further
		// page.
		@Override
		public void run() {
			refreshFoundList();
		}
	};

	/**
	 * 课程一键登录
	 * */
	private void cpLogin(FoundCpBean mFoundCpBean, String pakagename,
			String startActivity, int type) {
		// The package and start activity must be stored before the request because handler case 4
		// reads them when the token reply (cmd 10084) arrives.
		this.pakagename = pakagename;
		this.startActivity = startActivity;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		FoundRequestApi.getInstance().AppOnceEnter(this,
				"" + mFoundCpBean.getAppId(), 1, this);
	}

	private void cpLogin10(String appid2, String pakagename2,
			String startActivity, int i) {
		this.pakagename = pakagename2;
		this.startActivity = startActivity;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		// Cancelable, so the user can dismiss the progress dialog if no reply comes.
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(this, "" + appid2, 1, this);
	}

	private void cpLogin3(String appid2, String pakagename2,
			String startActivity, int i) {
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		// Unlike cpLogin10 nothing is stored here; handler case 7 opens the URL of a 10082 reply,
		// and only while type is 1 as set by inapp.
		FoundRequestApi.getInstance().HtmlOnceEndter(this, appid2, 2, this);
	}

	/**
	 * Starts at -1; the slideshow click sets 3 so handler case 4 opens the ad in a browser, while
	 * 1 selects a package launch based on mFoundCpBean.
	 */
	private int iscplistitem = -1;

	@SuppressLint("HandlerLeak")
	private void initview() {

		tvBack = (ImageView) findViewById(R.id.back_btn);
		tvBack.setOnClickListener(this);
		mrefreshlistview = (PullToRefreshListView) findViewById(R.id.found_refresh_id);
		// BOTH enables pull-down and pull-up gestures; both listeners below post the same
		// runnable.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Posting rather than calling directly runs the request on a later
						// main-loop pass, after the refresh listener has returned.
						mHandler.post(mRunnable);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mHandler.post(mRunnable);

					}
				});
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Header view holding the slideshow; added to the list below, so list positions are
		// shifted by getHeaderViewsCount.
		mLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.found_guangdong_activity2, null);

		// Created on the main thread: messages 1 and 2 redraw the list and slideshow, 4 and 7
		// handle login replies. onGetResult calls handleMessage directly for 4 and 7, so those run
		// at once inside the reply callback.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 课程列表刷新
					mfoundcplistadapter.notifyDataSetChanged();
					break;
				case 2:
					// 广告列表刷新
					List<String> urls = new ArrayList<String>();
					// Thumbnails are collected in adslist order, so slideshow position pos maps
					// back to adslist.get(pos) in the click listener.
					for (int i = 0; i < adslist.size(); i++) {
						urls.add(adslist.get(i).getThumb());
					}
					mSlideShowView.updateImageUrl(urls);

					break;

				case 4:
					// cp授权数据，调起课程
					DialogUtil.closeProgressDialog();
					FoundCpAppLoginResponse mFoundCpAppLoginResponse = (FoundCpAppLoginResponse) msg.obj;
					// Only these two packages get an explicit start activity; any other package is
					// launched by package name alone with flag 0.
					if (iscplistitem==1) {
						if (mFoundCpBean.getType() == 4) {
							if(pakagename.equals("com.istudy.school.add")){
								IntentUtil.startAPP(mContext, pakagename ,
										startActivity, 1,
										mFoundCpAppLoginResponse.getToken());
							}else if(pakagename.equals("com.liveaa.yifudao")){
								IntentUtil.startAPP(mContext, pakagename ,
										"com.liveaa.yifudao.MainActivity", 1,
										mFoundCpAppLoginResponse.getToken());
							}else{
								IntentUtil.startAPP(mContext, pakagename , 0,
										mFoundCpAppLoginResponse.getToken());
							}
							
						} else if (mFoundCpBean.getType() == 5) {
							IntentUtil.startAPP(mContext, pakagename ,
									startActivity, 1,
									mFoundCpAppLoginResponse.getToken());
						}
					}else if(iscplistitem==3){
						String url = mFoundAdsBean.getUrl();
						int in = url.lastIndexOf("token");
						String realurl = "";
						if(in!=-1){
							realurl = url.substring(0,in-1)+mFoundCpAppLoginResponse.getToken();
						}else{
							realurl=url+"?token="+mFoundCpAppLoginResponse.getToken();
						}
						LogUtil.showLog("StudyAds", "url:"+url);
						Intent intent = new Intent(StudyActivity.this,
								BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", realurl);
						bundle.putInt("type", 1);
						bundle.putString("title", mFoundAdsBean.getName());
						// parseInt throws NumberFormatException if the ad id is not numeric.
						bundle.putInt("id", Integer.parseInt(mFoundAdsBean
								.getId()));
						bundle.putBoolean("ishideshard", true);
						// NEW_TASK flag as in gotoBrowser.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						StudyActivity.this.startActivity(intent);
					}
					// Independent of iscplistitem: the type stored by inapp also drives a launch
					// here, so for one reply both the block above and this one can act.
					if (type == 1) {
						// The token is appended with "&", so the experience URL is expected to
						// already carry a query string.
						gotoBrowser(mFoundCpDetailsBean.getCxperienceUrl()+"&token="+mFoundCpAppLoginResponse.getToken(), 1,
								mFoundCpDetailsBean.getName(),
								mFoundCpDetailsBean.getId());
					} else if (type == 4) {
						if(pakagename.equals("com.istudy.school.add")){
							IntentUtil.startAPP(mContext, pakagename ,
									startActivity, 1,
									mFoundCpAppLoginResponse.getToken());
						}else if(pakagename.equals("com.liveaa.yifudao")){
							IntentUtil.startAPP(mContext, pakagename ,
									"com.liveaa.yifudao.MainActivity", 1,
									mFoundCpAppLoginResponse.getToken());
						}else{
						// Here the fallback launch passes flag 1, whereas the iscplistitem branch
						// above passes 0.
						IntentUtil.startAPP(mContext, pakagename , 1,
								mFoundCpAppLoginResponse.getToken());
						}
					} else if (type == 5) {
						IntentUtil.startAPP(mContext, pakagename ,
								startActivity, 1,
								mFoundCpAppLoginResponse.getToken());
					}

					break;

				case 7:
					// 打开浏览器
					DialogUtil.closeProgressDialog();
					CpAppEnterResponse CpAppEnterResponse = (CpAppEnterResponse) msg.obj;
					if (type == 1) {
						gotoBrowser(CpAppEnterResponse.getUrl(), 1,
								mFoundCpDetailsBean.getName(),
								mFoundCpDetailsBean.getId());
					}
					break;
				default:
					break;
				}
			}
		};
		// The refresh icon is hidden, yet its click handler stays registered in onClick.
		mrefreshview = (ImageView) findViewById(R.id.cp_title_refresh_view);
		mrefreshview.setOnClickListener(this);
		mrefreshview.setVisibility(View.GONE);
		lv = mrefreshlistview.getRefreshableView();

		// Shown by the ListView whenever the adapter has no rows.
		lv.setEmptyView(createEmptyView());
		lv.addHeaderView(mLinearLayout);
		mfoundcplistadapter = new GuangdongFoundCpListAdapter(mContext,
				R.layout.guangdong_found_cplist_item, cplist, mListener);
		lv.setAdapter(mfoundcplistadapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header occupies position 0, so the first course at position 1 maps to cplist
				// index 0.
				FoundCpBean mFoundCpBean = cplist.get(position
						- lv.getHeaderViewsCount());
				Bundle mBundle = new Bundle();
				mBundle.putString("flags2", "0x113");
				mBundle.putString("id", String.valueOf(mFoundCpBean.getId()));
				mBundle.putSerializable("object_list", mFoundCpBean);
				IntentUtil.startActivity(StudyActivity.this,
						GuangdongFoundDetailActivity.class, mBundle);

			}
		});
		this.mSlideShowView = (SlideShowView) this.mLinearLayout
				.findViewById(R.id.slideshowView);
		// Only user type 1 gets the title "学习" and a slideshow click listener; the slideshow is
		// set to GONE in both branches.
		if (role != null && role.getUserType() == 1) {
			((TextView) findViewById(R.id.tv_title)).setText("学习");
			mSlideShowView.setVisibility(View.GONE);
			mSlideShowView.setOnItemClickListener(new SlideShowView.OnItemClickListener() {
				
				@Override
				public void OnItemClick(View v, int pos) {
				    // The level filter returning false stops the ad click here.
				    if(!UserLevelFilterUtil.userLevelFilterGD2to5((Activity) mContext,role)){
						return;
					}
					adslist.get(pos).getUrl();
					mFoundAdsBean = adslist.get(pos);
					DialogUtil.showProgressDialog(StudyActivity.this, "正在登录授权...");
					DialogUtil.setDialogCancelable(true);
					iscplistitem=3;
					// Empty app id and 0; the token reply comes back as cmd 10084 and, with
					// iscplistitem 3, handler case 4 opens the ad URL.
					FoundRequestApi.getInstance().AppOnceEnter(StudyActivity.this, "", 0, StudyActivity.this);
					sendMessage("study_third_advertisement", "2", 1,adslist.get(pos).getId(), "1");
					CountUtil.onEvent(StudyActivity.this, "study_third_advertisement");
				}
			});
		} else {
			((TextView) findViewById(R.id.tv_title)).setText("学习应用");
			mSlideShowView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新广告轮播
	 * */
	private void queryFoundAdsList() {
		// Routed through the Handler so the slideshow is updated by message 2.
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * 发起请求的
	 * */
	private void refreshFoundList() {
		// Avoids showing a second dialog when onClick has already opened one.
		if (!DialogUtil.isProgressDialogShowing()) {

			DialogUtil.showProgressDialog(this, "正在加载数据！");
		}
		// Teachers (user type 1) pass 0 as the sixth argument, everyone else 2; the reply is
		// handled as cmd 10081.
		if (role != null && role.getUserType() == 1) {
			FoundRequestApi.getInstance().CpList(this, "", 0, 0, 0,0, this);
		} else{
			FoundRequestApi.getInstance().CpList(this, "", 0, 0, 0, 2, this);
		}
	}

	/**
	 * 打开发现浏览器页面
	 * */
	private void startFoundBrowserActivity(String id, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putInt("type", 1);
		// Opens the found-browser screen by action name, carrying the course id, name and type 1.
		IntentProjectUtil.startActivityByActionName((Activity) mContext,
				IntentStaticString.FoundBrowserActivityStr, bundle);
	}

	/**
	 * The row button does not act immediately: it stores the position and shows the privacy
	 * dialog, and only the dialog's onClink continues. onClink uses positionIndex directly as a
	 * cplist index, without subtracting a header count.
	 */
	private GuangdongFoundCpListAdapter.MyClickListener mListener = new GuangdongFoundCpListAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			positionIndex = position;
			PrivacyPolicyForwardDialog.showPrivacyForwardPolicyDialog(mContext, studyActivity);

		}
	};

	private void downloadapp(String appid) {

		// The detail reply (cmd 10083) is stored in mFoundCpDetailsBean and then handed to inapp.
		FoundRequestApi.getInstance().CPDetails(this, appid, this);
	}

	private String pakagename;
	private String startActivity;

	/**
	 * Set from the list bean in onClink, then from the detail bean in inapp; handler cases 4 and 7
	 * read it later.
	 */
	int type;
	String name = null;
	String appid = null;
	/**
	 * appid holds the course id (detail request, statistics, business check), appId the app id
	 * that cpLogin10 prefers for login.
	 */
	String appId = null;
	
	String packageName = null;
	private int positionIndex;

	@Override
	public void onClink() {
		// Indexes the current cplist; a refresh between the button tap and the dialog choice can
		// change which bean is here.
		FoundCpBean mFoundCpBean = cplist.get(positionIndex);
		if (mFoundCpBean != null) {
			type = mFoundCpBean.getType();
			appid = String.valueOf(mFoundCpBean.getId());
			appId =  String.valueOf(mFoundCpBean.getAppId());
			name = mFoundCpBean.getName();
			packageName = mFoundCpBean.getPackagename();
			startActivity = mFoundCpBean.getStart();

			downloadapp(appid);
		} else {
			ToastUtil.showToast(mContext, "获取数据失败");
		}
	}
	
	 /**
     *  获取课程详情后，进入应用
     * */
	private void inapp() {
		// Stops with a toast when no detail bean has been parsed yet.
		if(mFoundCpDetailsBean == null){
			ToastUtil.showToast(mContext, "获取数据失败");
			return;		}

		type = mFoundCpDetailsBean.getType();
		packageName = mFoundCpDetailsBean.getPackagename();
		name = mFoundCpDetailsBean.getName();
		startActivity = mFoundCpDetailsBean.getStart();
		if (type == 1) {
			// Course id "945" opens the found-browser screen instead of the web login.
			if("945".equals(appid)){
				startFoundBrowserActivity(appid,name);
			}else{
			cpLogin3(appid, "", "", 0);
			}
		} else if (type == 4) {
			// Installed apps go through login and then launch in handler case 4; otherwise the APK
			// download starts via the permission check.
			if (IntentUtil.haveInstallApp(this, packageName)) {
				if (packageName.equals("com.istudy.school.add")) {
					// This package is always launched through this fixed activity, whatever the
					// detail bean's start value.
					startActivity = "com.istudy.activity.XXTLuanch";
				}
				String id=appId==null?appid:appId;
				cpLogin10(id, packageName, startActivity, type);
			} else {
				requestStoragePermissions();
			}
		} else if (type == 5) {
			if (IntentUtil.haveInstallApp(this, packageName)) {
				if (packageName.equals("com.istudy.school.add")) {
					startActivity = "com.istudy.activity.XXTLuanch";
				}
				String id=appId==null?appid:appId;
				cpLogin10(id, packageName, startActivity, type);
			} else {
				requestStoragePermissions();
			}
		} else if(type==8){
			// Registers this activity as share handler so the SDK's share requests reach share();
			// user type 1 is sent as "teacher", any other as "parent".
			CloudSdk.getInstance().setShareRequestHandler(this);
			CloudSdk.getInstance().startWithUserIdAndCityId(this, role.getUserId() + "", role.getUserType() == 1 ? "teacher" : "parent", role.getAreaAbb());
		}
		// Statistics are sent only when pkName matches the GDXXTPK package.
		if (XXTPackageName.GDXXTPK.equals(pkName)) {
			sendMessage("study_third_recommendation_button", "2", 1, "1",appid);
			MobileAgent.onEvent(this, "study_third_recommendation_button");
		}
	}
	
	/**
	 * 跳转浏览器
	 * */
	private void gotoBrowser(String url, int type, String name, String id) {
		// The type argument is not used for the extra; "type" is always 1, and id is put as a
		// String here whereas the ad path puts an int.
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("title", name);
		intent.putExtra("id", id);
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void queryFoundCpList() {
		// Routed through the Handler so the adapter is notified by message 1.
		mHandler.sendEmptyMessage(1);
	}

	private View createEmptyView() {
		LinearLayout v = new LinearLayout(mContext);
		v.setGravity(Gravity.CENTER);
		v.setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(R.drawable.gd_study_empty);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 64dp top margin converted to pixels pushes the empty-state image down from the top.
		lp.setMargins(0, DpUtil.dpToPx(64), 0, 0);
		v.addView(iv, lp);

		return v;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.cp_title_refresh_view) {
			DialogUtil.showProgressDialog(this, "加载数据中！");
			DialogUtil.setDialogCancelable(true);
			mHandler.post(mRunnable);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 10 * 1000);
		} else if (viewId == R.id.back_btn) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_guangdong_activity);
		// Read before initview because the title, slideshow listener and request arguments branch
		// on the user type.
		role = BaseApplication.getRole();
		initview();
		// Initial list load.
		mHandler.post(mRunnable);
		studyActivity=this;
	}

	@Override
	protected void onDestroy() {
		// Ends the lifetime record started in onResume.
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusStudy);
		super.onDestroy();
	}

	@Override
	public void onGetResult(String tag, String cmd, JSONObject result, int code) {
		// Runs first for every reply, so the pull indicator resets even when the reply is ignored
		// below.
		mrefreshlistview.onRefreshComplete();
		// Code 1 or a null result is ignored, as are cmd -1, any other nonzero code and state -1;
		// the finally block still closes the dialog.
		if (code == 1 || result == null) {
			return;
		}
		try {
			if (result.getInt("cmd") == -1 || code != 0) {
				return;
			} else if (result.getInt("state") == -1) {					
				return;
			} else {
				if ("10081".equals(cmd)) {
					if(DialogUtil.isProgressDialogShowing()) DialogUtil.closeProgressDialog();
					FoundCpAndAdsList mFoundCpAndAdsList = JsonUtil
							.parseObject(result.toString(),
									FoundCpAndAdsList.class);
					if (mFoundCpAndAdsList != null
							&& mFoundCpAndAdsList.getItems() != null) {
						// 获取cp列表
						ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();
						for (FoundCpBean bean : mFoundCpAndAdsList
								.getItems()) {
							// Only statuses 2 and 4 are kept; for statuses [1, 2, 4, 3] just the
							// second and third beans remain.
							if (bean.getStatus() == 2|| bean.getStatus() == 4) {
								cplist.add(bean);
							}
						}
						// 获取ads列表（只对教师开放）
						if (role != null && role.getUserType() == 1) {
							ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
							for (FoundAdsBean bean : mFoundCpAndAdsList
									.getAdvertisements()) {
								adslist.add(bean);
							}
							// An empty ad list leaves the previous slideshow and adslist
							// untouched.
							if (adslist.size() > 0) {
								try {
									FoundDBHelper.getInstance(mContext)
											.insertFoundAdsBean(adslist);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								this.adslist = adslist;
								queryFoundAdsList();
							}
						}
						try {
							// The list is saved even when empty, but the in-memory list is
							// replaced only when non-empty, so an empty reply keeps the old rows
							// on screen.
							FoundDBHelper.getInstance(mContext)
									.insertFoundCpBean(cplist);
							if (cplist.size() > 0) {
								this.cplist.clear();
								this.cplist.addAll(cplist);
								queryFoundCpList();

							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						mFoundCpDetailsBean = JsonUtil.parseObject(result.toString(),  FoundCpDetailsBean.class);
						mHandler.sendEmptyMessage(1);
					}
				}
					// A separate if, not else-if, so after the 10081 branch the remaining cmd
					// checks still run.
					if ("10082".equals(cmd)) {
						CpAppEnterResponse cpAppEnterResponse=null;
					try {
						cpAppEnterResponse=JsonUtil
								.parseObject(result.toString(),
										CpAppEnterResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
						Message message =new Message();
					message.what=7;
					message.obj=cpAppEnterResponse;
					// Called directly, so case 7 runs inside this callback before the finally
					// block.
					mHandler.handleMessage(message);
				} else if ("10083".equals(cmd)) {	
					
					try {
						mFoundCpDetailsBean = JsonUtil
								.parseObject(result.toString(),
										FoundCpDetailsBean.class);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If parsing threw, mFoundCpDetailsBean keeps its earlier value and inapp
					// works with that.
					inapp();
					mHandler.sendEmptyMessage(1);
					// role is checked for null here, as elsewhere in this class.
					if(role != null && role.getLevel()!=0){
						FoundRequestApi.getInstance().CPBusinessCan(this,
							appid, this);
					}
				} else if ("10084".equals(cmd)) {
					// 课程授权数据
					FoundCpAppLoginResponse mFoundCpAppLoginResponse = null;
					try {
						mFoundCpAppLoginResponse = JsonUtil.parseObject(
								result.toString(),
								FoundCpAppLoginResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Message message =new Message();
					message.what=4;
					message.obj=mFoundCpAppLoginResponse;
					// Case 4 runs right away and reads iscplistitem, type and the package fields
					// stored before the login request.
					mHandler.handleMessage(message);
				} else if ("50005".equals(cmd)) {
					LogUtil.showLog("StudyLog", result + "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {

			// Closes whatever progress dialog is still open once the reply has been handled.
			if (DialogUtil.isProgressDialogShowing()) {

				DialogUtil.closeProgressDialog();

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobileAgent.onResume in onResume.
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusStudy);
		MobileAgent.onResume(this);
	}

	
	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {
		// With permission granted, the download service gets the URL and name from the detail
		// bean; from API 26 (O) it must be started as a foreground service.
		if (EasyPermissions.hasPermissions(mContext, permsStorage)) {
			Intent downloadIntent = new Intent(mContext,APKDownloadService.class);
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			downloadIntent.putExtra("downloadUrl", mFoundCpDetailsBean.getUrl());
			downloadIntent.putExtra("apkName", mFoundCpDetailsBean.getName());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			    mContext.startForegroundService(downloadIntent);
			} else {
				mContext.startService(downloadIntent);
			}
		} else {
			// Otherwise asks for storage access; after a grant EasyPermissions calls this method
			// again through RC_STORAGE.
			EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources()
					.getString(cn.teltaren.xxt.R.string.request_permission_storage),
					RC_STORAGE, permsStorage);
		}
	}

	@Override
	protected void sendMessage(String orderNum, String moduleId,
			int typeId, String idClass, String idS) {
		// A missing role switches the boolean argument to true; both branches pass an empty
		// callback, so the statistics reply is ignored.
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
					103, moduleId , "1", orderNum, typeId, idClass, idS,
					new IApiCallBack() {
						public void onGetResult(String requestTag,
								String requestCmd, JSONObject obj, int total) {
						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
					false, 103, moduleId , "1", orderNum, typeId, idClass, idS,
					new IApiCallBack() {
						public void onGetResult(String requestTag,
								String requestCmd, JSONObject obj, int total) {
						}
					});
		}
	}

	@Override
	public boolean share(String title, String content, String imgPath,
			String url) {
		Intent it = new Intent(this, SharePopup.class);
		Bundle bundle = new Bundle();
		// Returns false when title or content is empty, telling the caller no share screen was
		// opened.
		if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
			return false;
		}
		// fromType 3 marks the share as coming from this screen for SharePopup.
		bundle.putInt("fromType", 3);
		bundle.putString("content", content);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imgPath);
		bundle.putString("url", url);
		it.putExtras(bundle);
		startActivity(it);
		return true;
	}
}
