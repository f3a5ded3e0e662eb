/*
 * Shows a study "found" screen: a banner slideshow, a stage grid of course images, a list of
 * recent study records and a list of recommended courses, all inside one pull-to-refresh scroll
 * view. onCreate builds the views and posts mRunnable, which picks a chain of requests by user
 * type. For user type 1 only the course list is fetched. For other users the banner, score and
 * course-list requests run one after another, each started from the previous reply in onGetResult.
 * Replies are turned into mHandler messages (1 course list, 2 ads, 3 stage grid, 4 login reply, 5
 * records) that update the views. Clicking a course or stage image first requests a login ticket;
 * its reply (code 10084) decides whether and how another app is launched.
 */
package cn.teltaren.xxt.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.guangdong.GuangdongFoundCpListAdapter;
import cn.teltaren.xxt.adapter.guangdong.GuangdongGuiJiDetailsAdapter;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBanner;
import cn.teltaren.xxt.bean.FoundCpBannerBean;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.FoundCpScore;
import cn.teltaren.xxt.bean.FoundCpScoreBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.FoundDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.SlideShowView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.chinaMobile.MobileAgent;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import found.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the callback for every request it sends and as the share
 * handler for the cloud SDK it starts from a stage image.
 */
public class GuangdongFoundActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack,
		ShareRequestHandler {

	private LayoutInflater inflater;

	private LinearLayout mashangxuexiview;
	private LinearLayout mxuexiguijiview;
	private LinearLayout mxuexiguijilistview;

	GuangdongFoundCpListAdapter mfoundcplistadapter;

	private PullToRefreshScrollView mrefreshlistview;
	private ScrollView lv;
	ListView pullListView;
	int pullflag;
	NoScrollListView guijilistview;
	FoundCpBean mFoundCpBean;
	/**
	 * Holds the courses shown by the course list. onGetResult replaces it with a new filtered list
	 * only when that list is non-empty; handler message 1 then hands it to the adapter.
	 */
	ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();
	ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
	FoundAdsBean mFoundAdsBean;
	SlideShowView mSlideShowView;
	/**
	 * Stage entries from the banner reply, in reply order. Index i feeds image slot i+1 of the
	 * stage layout, so the loadsubviewcontents methods need at least as many entries as they have
	 * slots.
	 */
	private ArrayList<FoundCpBannerBean> FoundCpBannerBeanlist = new ArrayList<FoundCpBannerBean>();
	View popu_view;
	private BaseApplication application;
	private int positon = 0;

	private boolean isexpand = false;
	/**
	 * 用户编号与类型
	 */
	private int UserId;
	private int UserType;

	private ImageView mrefreshview;
	private FoundCpBanner mFoundCpBanner = null;
	private String bannertype = "";
	/**
	 * The kind of launch requested by the last cpLogin or cpLogin2 call. Handler message 4 reads
	 * it when the login reply arrives, so it must be set before the request is sent.
	 */
	int type;
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	GuangdongGuiJiDetailsAdapter mguangdongguijiadapter;
	List<FoundCpScoreBean> mfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
	/**
	 * The records actually handed to the record adapter: at most five of mfoundcpscorebeanlist.
	 * The record click listener indexes this list, not the full one, so positions match the rows
	 * on screen.
	 */
	List<FoundCpScoreBean> mtempfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
	private FoundCpScore mFoundCpScore = null;

	/************************************ Start 广东学习阶段view添加 ************************************************/

	// 学习阶段模板类型,由 banner 的 template 前缀解析得到
	int studytype = -1;

	private LinearLayout mlinearlayout;
	private LinearLayout mstudyjieduanlin;
	private LinearLayout msubstudyjieduanlin;
	private NetworkImageView study_view1_image;
	private TextView study_view1_title;
	private TextView study_view1_content;
	private NetworkImageView study_view2_image;
	private TextView study_view2_title;
	private TextView study_view2_content;
	private NetworkImageView study_view3_image;
	private TextView study_view3_title;
	private TextView study_view3_content;
	private NetworkImageView study_view4_image;
	private TextView study_view4_title;
	private TextView study_view4_content;
	private NetworkImageView study_view5_image;
	private TextView study_view5_title;
	private TextView study_view5_content;
	private NetworkImageView study_view6_image;
	private TextView study_view6_title;
	private TextView study_view6_content;
	private NetworkImageView study_view7_image;
	private TextView study_view7_title;
	private TextView study_view7_content;
	private NetworkImageView study_view8_image;
	private TextView study_view8_title;
	private TextView study_view8_content;
	private NetworkImageView study_view9_image;
	private TextView study_view9_title;
	private TextView study_view9_content;
	private NetworkImageView study_view10_image;
	private TextView study_view10_title;
	private TextView study_view10_content;
	private NetworkImageView study_view11_image;
	private TextView study_view11_title;
	private TextView study_view11_content;
	/************************************ End 广东学习阶段view添加 ************************************************/

	/************************************ Start 广东e学通View添加 ************************************************/
	TextView morejilu;
	/************************************ End 广东e学通View添加 ************************************************/

	private LinearLayout llStudyEmpty;
	private LinearLayout mLinearLayout;
	Role role;
	/**
	 * The sound-effects value saved by onResume. -1 means there is nothing to restore, either
	 * because nothing was saved or because onPause already restored it.
	 */
	private int mSoundEffectsSetting = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// the study tab's found_guangdong_activity holds a list at found_refresh_id; this page scrolls
		setContentView(R.layout.found_guangdong_scroll_activity);
		role = BaseApplication.getRole();
		application = (BaseApplication) getApplicationContext();
		// initview must run before the post on the next line, because it is where mHandler is
		// created; posting earlier would hit a null handler.
		initview();
		// The first load is posted rather than called, so it runs after onCreate returns, once the
		// views exist.
		mHandler.post(mRunnable);
		// The popup and the back button are shown only for user type 1 and only when the app runs
		// under this one package name.
		if ("cn.teltaren.xxt.guangdong".equals(application.getPackageName())) {
			if (role.getUserType() == 1) {
				firstShowPopWindow();
				findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
		// Sound effects are switched off system-wide on every resume. The previous value is
		// restored when the screen is paused.
		try {
			// If the setting was never written, 1 is taken as the current value, so pausing later
			// writes 1 back.
			mSoundEffectsSetting = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SOUND_EFFECTS_ENABLED, 1);
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
		} catch (SecurityException e) {
			// Writing system settings can be refused. Resetting to -1 keeps onPause from trying to
			// restore a value that was never changed.
			mSoundEffectsSetting = -1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
		// The value is restored only when onResume saved one. Setting it back to -1 afterwards
		// stops a second pause from writing the value again.
		if (mSoundEffectsSetting >= 0) {
			try {
				Settings.System.putInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED,
						mSoundEffectsSetting);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			mSoundEffectsSetting = -1;
		}
	}

	private void initview() {

		mrefreshlistview = (PullToRefreshScrollView) findViewById(R.id.found_refresh_id);
		// BOTH allows pulling from the top and from the bottom; either gesture runs the same full
		// reload.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mHandler.post(mRunnable);
				// The refresh spinner is stopped after 4000 ms even if no reply comes. onGetResult
				// also stops it on every reply it receives.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mrefreshlistview.onRefreshComplete();
					}
				}, 4000);
			}
		});

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 马上学习和学习轨迹数据显示区
		mLinearLayout = (LinearLayout) inflater.inflate(R.layout.found_guangdong_activity2, null);
		llStudyEmpty = (LinearLayout) mLinearLayout.findViewById(R.id.llStudyEmpty);
		mashangxuexiview = (LinearLayout) mLinearLayout.findViewById(R.id.found_mashang_xuexi_id);
		mxuexiguijiview = (LinearLayout) mLinearLayout.findViewById(R.id.found_xuexiguiji_id);
		mxuexiguijilistview = (LinearLayout) mLinearLayout.findViewById(R.id.found_xuexiguiji_list_id);

		// Every view update from a reply goes through this handler. Messages 1, 2, 3 and 5 are
		// sent through the queue. Message 4 is handed to handleMessage directly by onGetResult, so
		// it runs on the thread that delivered the reply.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					break;
				case 1:
					// Passes the latest course list to the adapter, because onGetResult may have
					// replaced the list object that the adapter was created with.
					mfoundcplistadapter.setList(cplist);
					mfoundcplistadapter.notifyDataSetChanged();
					// The list sits inside a scroll view, so its height is set again from the
					// adapter's rows after the data changes.
					NoScrollListView.AutoLoadListviewHeightFromAdapter(pullListView);
					break;
				case 2:

					mSlideShowView.setAdslist(adslist);
					break;
				case 3:
					// Old stage views are cleared before the new layout is added, so repeated
					// refreshes do not stack several stage grids.
					if (mstudyjieduanlin != null) {
						mstudyjieduanlin.removeAllViews();
					}
					// Inflating must come before filling. setSubViewsContent looks up the image
					// views by id, and those exist only once the layout for studytype is attached.
					loadsubstudyjieduan();
					setSubViewsContent(studytype);
					break;
				case 4:
					// The progress dialog opened by cpLogin or cpLogin2 is closed here, whatever
					// the reply holds.
					if (DialogUtil.isProgressDialogShowing()) {
						DialogUtil.closeProgressDialog();
					}
					FoundCpAppLoginResponse response = (FoundCpAppLoginResponse) msg.obj;
					// A null response means parsing in onGetResult failed or returned nothing, and
					// a failure toast is shown.
					if (response == null) {
						DialogUtil.showToast(GuangdongFoundActivity.this, "访问接口失败！");
						break;
					}
					// Error code 0 means success. Codes 1 to 15 and 999 each show a fixed toast.
					// Any other code shows nothing.
					switch (response.getErrorCode()) {
					case 0:
						// The app is launched only when the login was started with type
						// HOMEWORKTYPE2, which the course list click sets. Clicks from the stage
						// images pass type 0 through cpLogin2, so they only get the toasts.
						if (type == FoundCpConstant.HOMEWORKTYPE2) {
							GuangdongFoundActivity.this.sendMessage("study_third_module", "2", 1, mFoundCpBean.getId(), "1");
							// For one specific package name, the target activity comes from the
							// course's plusData JSON, not from its start activity.
							if ("com.hyfisher.phone".equals(mFoundCpBean.getPackageName())) {
								String packagename = "";
								String activityname = "";
								// An empty plusData skips the launch entirely. Malformed JSON is
								// caught and logged, and nothing starts.
								if (mFoundCpBean.getPlusData().length() > 0) {
									try {
										JSONObject plusData = new JSONObject(mFoundCpBean.getPlusData());
										if (plusData != null && plusData.length() > 0) {
											if (plusData.has("packagename")) {
												packagename = plusData.getString("packagename");
											}
											if (plusData.has("activityname")) {
												activityname = plusData.getString("activityname");
											}
											// The launch happens only when both keys give
											// non-empty strings. Example:
											// {"packagename":"a.b","activityname":"a.b.Main"}
											// starts a.b/a.b.Main with the ECode extra. If either
											// value is missing, nothing starts.
											if (activityname.length() > 0 && packagename.length() > 0) {
												Intent intent = new Intent();
												ComponentName cn = new ComponentName(packagename, activityname);
												intent.setComponent(cn);
												intent.putExtra("ECode", response.getECode());
												startActivity(intent);
											}

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							} else {
								// Every other package is opened through UIUtil using the course's
								// own package, its start activity and the ECode from the login
								// reply.
								UIUtil.cpJumpToApp(GuangdongFoundActivity.this, mFoundCpBean.getPackageName(),
										mFoundCpBean.getStartActivity(), response.getECode());
							}
						}
						break;
					case 1:
						DialogUtil.showToast(GuangdongFoundActivity.this, "访问第三方接口超时！");
						break;
					case 2:
						DialogUtil.showToast(GuangdongFoundActivity.this, "用户编号错误！");
						break;
					case 3:
						DialogUtil.showToast(GuangdongFoundActivity.this, "手机号错误！");
						break;
					case 4:
						DialogUtil.showToast(GuangdongFoundActivity.this, "扩展数据错误！");
						break;
					case 5:
						DialogUtil.showToast(GuangdongFoundActivity.this, "应用编号错误！");
						break;
					case 6:
						DialogUtil.showToast(GuangdongFoundActivity.this, "接口名称错误！");
						break;
					case 7:
						DialogUtil.showToast(GuangdongFoundActivity.this, "时间错误！");
						break;
					case 8:
						DialogUtil.showToast(GuangdongFoundActivity.this, "超时错误！");
						break;
					case 9:
						DialogUtil.showToast(GuangdongFoundActivity.this, "证书不匹配！");
						break;
					case 10:
						DialogUtil.showToast(GuangdongFoundActivity.this, "传输的enc为空！");
						break;
					case 11:
						DialogUtil.showToast(GuangdongFoundActivity.this, "解密异常！");
						break;
					case 12:
						DialogUtil.showToast(GuangdongFoundActivity.this, "解密后time字段为空！");
						break;
					case 13:
						DialogUtil.showToast(GuangdongFoundActivity.this, "解密后接口名称不匹配");
						break;
					case 14:
						DialogUtil.showToast(GuangdongFoundActivity.this, "机构号为空！");
						break;
					case 15:
						DialogUtil.showToast(GuangdongFoundActivity.this, "机构号为空！");
						break;
					case 999:
						DialogUtil.showToast(GuangdongFoundActivity.this, "未知异常！");
						break;
					default:
						break;
					}
					break;
				case 5:
					// With fewer than 5 records, all of them are shown and the "more" link is
					// hidden. With 5 or more, the shown list is rebuilt from the first five
					// records only.
					if (mfoundcpscorebeanlist.size() > 0) {
						if (mfoundcpscorebeanlist.size() < 5) {
							// With fewer than five records, the shown list and the full list
							// become the same object.
							mtempfoundcpscorebeanlist = mfoundcpscorebeanlist;
							morejilu.setVisibility(View.GONE);
						} else {
							morejilu.setVisibility(View.VISIBLE);
							mtempfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
							// Copies exactly indexes 0 to 4. Example: 7 sorted records give the 5
							// newest, and the "more" link is shown.
							for (int i = 0; i < 5; i++) {
								FoundCpScoreBean mFoundCpScoreBean = mfoundcpscorebeanlist.get(i);
								mtempfoundcpscorebeanlist.add(mFoundCpScoreBean);
							}
						}

						// The adapter gets the new subset each time, because
						// mtempfoundcpscorebeanlist may have been reassigned above.
						mguangdongguijiadapter.setList(mtempfoundcpscorebeanlist);
						mguangdongguijiadapter.notifyDataSetChanged();
						NoScrollListView.AutoLoadListviewHeightFromAdapter(guijilistview);
					} else {
						morejilu.setVisibility(View.GONE);
					}

					break;
				default:
					break;
				}

			}
		};

		mrefreshview = (ImageView) findViewById(R.id.cp_title_refresh_view);
		mrefreshview.setOnClickListener(this);
		mrefreshview.setVisibility(View.GONE);

		guijilistview = (NoScrollListView) mLinearLayout.findViewById(R.id.guangdong_study_guiji_listview_id);
		// The adapter starts with the initial empty subset. Handler message 5 supplies the real
		// records later.
		mguangdongguijiadapter = new GuangdongGuiJiDetailsAdapter(mContext, mtempfoundcpscorebeanlist);
		guijilistview.setAdapter(mguangdongguijiadapter);
		guijilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the shown subset, which matches the rows because the adapter
				// was given that same list.
				FoundCpScoreBean mFoundCpScoreBean = mtempfoundcpscorebeanlist.get(position);
				// Only records with status HOMEWORKTYPE3 or HOMEWORKTYPE7 react to a click; other
				// rows do nothing.
				if (mFoundCpScoreBean.getStatus() == FoundCpConstant.HOMEWORKTYPE3
						|| mFoundCpScoreBean.getStatus() == FoundCpConstant.HOMEWORKTYPE7) {
					// A new FoundCpBean is made with only the app id (taken from the record's
					// course id), since cpLogin reads nothing else from it. The record's extra
					// data is passed as the package-name argument.
					mFoundCpBean = new FoundCpBean();
					mFoundCpBean.setAppId(mFoundCpScoreBean.getCourseId());
					cpLogin(mFoundCpBean, mFoundCpScoreBean.getExtraData(), null, FoundCpConstant.HOMEWORKTYPE3);
				}
			}
		});
		pullListView = (ListView) mLinearLayout.findViewById(R.id.guangdong_jingping_listview_id);
		mfoundcplistadapter = new GuangdongFoundCpListAdapter(mContext, R.layout.guangdong_found_cplist_item, cplist, null);
		pullListView.setAdapter(mfoundcplistadapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped course is kept in mFoundCpBean, because handler message 4 reads its
				// id, package name, plusData and start activity when the login reply arrives.
				mFoundCpBean = (FoundCpBean) adapterView.getAdapter().getItem(i);
				cpLogin(mFoundCpBean, null, null, FoundCpConstant.HOMEWORKTYPE2);
			}
		});

		morejilu = (TextView) mLinearLayout.findViewById(R.id.guangdong_study_more_jilu_id);
		morejilu.setOnClickListener(this);
		mstudyjieduanlin = (LinearLayout) mLinearLayout.findViewById(R.id.guangdong_study_jieduan_main_id);
		lv = mrefreshlistview.getRefreshableView();
		// The whole content block becomes the single child of the pull-to-refresh ScrollView.
		lv.addView(mLinearLayout);
		mSlideShowView = (SlideShowView) mLinearLayout.findViewById(R.id.slideshowView);
		mSlideShowView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View targetView, int position, long id) {
				// position indexes the current adslist. Handler message 2 gave the slideshow that
				// same list.
				if (adslist != null && adslist.get(position) != null) {
					// An ad with isLjpt set only records a statistics event and opens nothing.
					if (adslist.get(position).isLjpt()) {
						sendMessage("study_crop_lianjie", "2", 1, "", "3");
					} else if (adslist.get(position).isXdd() || adslist.get(position).isCK()
							|| adslist.get(position).isGD() || adslist.get(position).isGZ()) {
						// 把图片链接去掉 只根据网址跳转
						Bundle bundle = new Bundle();
						bundle.putString("basePicUrl", "");
						bundle.putString("urlValue", "");
						bundle.putString("orginUrl", adslist.get(position).getUrl());
						// Two statistics events are sent before the web page opens: one with an
						// empty action and one with a named action.
						sendMessage("", "2", 1, "", "3");
						// to philipWebActivity
						sendMessage("study_dianji_duidiezhuanti", "2", 1, "", "3");
						IntentUtil.startActivity(GuangdongFoundActivity.this, PhilipWebActivity.class, bundle);

					}

				}

			}

		});

	}

	@Override
	protected void sendMessage(String action, String id, int mod, String text, String content) {

		// Statistics go out with the same event type (103) in both branches. The boolean argument
		// is true only when no role is loaded. Both callbacks are empty, so results and errors are
		// ignored.
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, id, "1", action, mod, text, content, new LoadDataCallBack() {

				@Override
				public void success(Object o, String cmd) {
				}

				@Override
				public void error(Object error, String cmd) {
				}
			});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, id, "1", action, mod, text, content, new LoadDataCallBack() {

				@Override
				public void success(Object o, String cmd) {
				}

				@Override
				public void error(Object error, String cmd) {
				}
			});
		}

	}

	/**
	 * 马上学习
	 *
	 * @param types
	 *            1 2 3 4 5 6 7 8
	 */
	final void setSubViewsContent(int types) {
		// Type 0 and values outside 1 to 8 fill no images; case 0 only inflates a layout in
		// loadsubstudyjieduan.
		switch (types) {
		case 1:
			// 一级阶段
			loadsubviewcontents1();
			break;
		case 2:
			// 二级阶段
			loadsubviewcontents2();
			break;
		case 3:
			// 三级阶段
			loadsubviewcontents3();
			break;
		case 4:
			// 四级阶段
			loadsubviewcontents4();
			break;
		case 5:
			// 五级阶段
			loadsubviewcontents5();
			break;
		case 6:
			// 六级阶段
			loadsubviewcontents6();
			break;
		case 7:
			// 七级阶段
			loadsubviewcontents7();

			break;
		case 8:
			// 八级阶段
			loadsubviewcontents8();

			break;
		default:
			break;
		}
	}

	/**
	 * 展现一级页面
	 */
	private void loadsubviewcontents1() {
		// Type 1 has a single slot and uses the large image of entry 0. Each slot stores its
		// banner bean as the view tag, and monclicklistener6 reads that tag on click.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan1_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getLarge() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));
	}

	/**
	 * 展现二级页面
	 */
	private void loadsubviewcontents2() {
		// Type 2 fills two slots from entries 0 and 1, with small and medium images. The banner
		// list must hold at least two entries, or get throws.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan2_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan2_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

	}

	/**
	 * 展现三级页面
	 */
	private void loadsubviewcontents3() {
		// Type 3 fills three slots from entries 0 to 2 using small, medium and large images; it
		// needs at least three entries.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan3_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan3_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan3_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image.setImageUrl(FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist.get(2)
				.getImages().getLarge() : null, mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));
	}

	/**
	 * 展现四级页面
	 */
	private void loadsubviewcontents4() {
		// Type 4 fills four slots from entries 0 to 3 using small, medium, medium and small
		// images; it needs at least four entries.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image.setImageUrl(FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist.get(2)
				.getImages().getMedium() : null, mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image.setImageUrl(FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist.get(3)
				.getImages().getSmall() : null, mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));
	}

	/**
	 * 展现五级页面
	 */
	private void loadsubviewcontents5() {
		// Type 5 fills five slots from entries 0 to 4: small, medium, then the "less" size for the
		// last three.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image.setImageUrl(FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist.get(2)
				.getImages().getLess() : null, mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image.setImageUrl(FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist.get(3)
				.getImages().getLess() : null, mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image.setImageUrl(FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist.get(4)
				.getImages().getLess() : null, mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));
	}

	/**
	 * 展现六级页面
	 */
	private void loadsubviewcontents6() {
		// Type 6 fills six slots from entries 0 to 5: small, medium and large, then the "less"
		// size for the last three.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image.setImageUrl(FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist.get(2)
				.getImages().getLarge() : null, mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image.setImageUrl(FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist.get(3)
				.getImages().getLess() : null, mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image.setImageUrl(FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist.get(4)
				.getImages().getLess() : null, mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));

		study_view6_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view6_image_id);
		study_view6_image.setOnClickListener(monclicklistener6);
		study_view6_image.setImageUrl(FoundCpBannerBeanlist.get(5).getImages() != null ? FoundCpBannerBeanlist.get(5)
				.getImages().getLess() : null, mmimageLoader);
		study_view6_image.setTag(FoundCpBannerBeanlist.get(5));
	}

	/**
	 * 展现七级页面
	 */
	private void loadsubviewcontents7() {
		// Type 7 fills seven slots from entries 0 to 6: small, medium, medium, small, then the
		// "less" size for the last three.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image.setImageUrl(FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist.get(2)
				.getImages().getMedium() : null, mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image.setImageUrl(FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist.get(3)
				.getImages().getSmall() : null, mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image.setImageUrl(FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist.get(4)
				.getImages().getLess() : null, mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));

		study_view6_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view6_image_id);
		study_view6_image.setOnClickListener(monclicklistener6);
		study_view6_image.setImageUrl(FoundCpBannerBeanlist.get(5).getImages() != null ? FoundCpBannerBeanlist.get(5)
				.getImages().getLess() : null, mmimageLoader);
		study_view6_image.setTag(FoundCpBannerBeanlist.get(5));

		study_view7_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view7_image_id);
		study_view7_image.setOnClickListener(monclicklistener6);
		study_view7_image.setImageUrl(FoundCpBannerBeanlist.get(6).getImages() != null ? FoundCpBannerBeanlist.get(6)
				.getImages().getLess() : null, mmimageLoader);
		study_view7_image.setTag(FoundCpBannerBeanlist.get(6));
	}

	/**
	 * 展现八级页面
	 */
	private void loadsubviewcontents8() {
		// Type 8 fills eight slots from entries 0 to 7: small, medium, large, medium, small, then
		// the "less" size for the last three.
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image.setImageUrl(FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist.get(0)
				.getImages().getSmall() : null, mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image.setImageUrl(FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist.get(1)
				.getImages().getMedium() : null, mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image.setImageUrl(FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist.get(2)
				.getImages().getLarge() : null, mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image.setImageUrl(FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist.get(3)
				.getImages().getMedium() : null, mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image.setImageUrl(FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist.get(4)
				.getImages().getSmall() : null, mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));

		study_view6_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view6_image_id);
		study_view6_image.setOnClickListener(monclicklistener6);
		study_view6_image.setImageUrl(FoundCpBannerBeanlist.get(5).getImages() != null ? FoundCpBannerBeanlist.get(5)
				.getImages().getLess() : null, mmimageLoader);
		study_view6_image.setTag(FoundCpBannerBeanlist.get(5));

		study_view7_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view7_image_id);
		study_view7_image.setOnClickListener(monclicklistener6);
		study_view7_image.setImageUrl(FoundCpBannerBeanlist.get(6).getImages() != null ? FoundCpBannerBeanlist.get(6)
				.getImages().getLess() : null, mmimageLoader);
		study_view7_image.setTag(FoundCpBannerBeanlist.get(6));

		study_view8_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view8_image_id);
		study_view8_image.setOnClickListener(monclicklistener6);
		study_view8_image.setImageUrl(FoundCpBannerBeanlist.get(7).getImages() != null ? FoundCpBannerBeanlist.get(7)
				.getImages().getLess() : null, mmimageLoader);
		study_view8_image.setTag(FoundCpBannerBeanlist.get(7));
	}

	final void loadsubstudyjieduan() {

		// studytype picks the layout. For type 0 the layout also depends on the number of banner
		// entries. Example: template "0_x" with 6 entries uses layout6, and with 5 entries it uses
		// layout0.
		switch (studytype) {
		case 0:
			if (FoundCpBannerBeanlist.size() == 4) {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
						R.layout.study_jieduan_layout0_4, null);
			} else if (FoundCpBannerBeanlist.size() == 6) {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
						R.layout.study_jieduan_layout6, null);
			} else if (FoundCpBannerBeanlist.size() == 8) {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
						R.layout.study_jieduan_layout8, null);
			} else {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
						R.layout.study_jieduan_layout0, null);
			}

			break;
		case 1:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout1, null);
			break;
		case 2:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout2, null);
			break;
		case 3:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout3, null);
			break;
		case 4:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout4, null);
			break;
		case 5:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout5, null);
			break;
		case 6:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout6, null);
			break;
		case 7:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout7, null);
			break;
		case 8:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(GuangdongFoundActivity.this).inflate(
					R.layout.study_jieduan_layout8, null);
			break;
		}

		// The inflated sub-layout is attached to the stage container that handler message 3
		// cleared just before.
		mstudyjieduanlin.addView(msubstudyjieduanlin);
	}

	final void initdata0() {
		// User type 1 gets the course list only, with the study sections hidden. Other users see
		// those sections and start the chain banner, then records, then course list.
		if (role.getUserType() == 1) {
			mashangxuexiview.setVisibility(View.GONE);
			mxuexiguijiview.setVisibility(View.GONE);
			mxuexiguijilistview.setVisibility(View.GONE);
			refreshFoundList();
		} else {
			mashangxuexiview.setVisibility(View.VISIBLE);
			mxuexiguijiview.setVisibility(View.VISIBLE);
			mxuexiguijilistview.setVisibility(View.VISIBLE);
			refreshFoundList2(0);
		}
	}

	private void queryFoundCpList(List<FoundCpBean> lItems) {
		// The parameter is not read; the handler takes the data from the cplist field.
		mHandler.sendEmptyMessage(1);
	}

	private void queryFoundAdsList(List<FoundAdsBean> lItems) {
		mHandler.sendEmptyMessage(2);
	}

	private void queryFoundCpBeanList() {
		mHandler.sendEmptyMessage(3);
	}

	private void queryFoundCpScoreBeanList() {
		mHandler.sendEmptyMessage(5);
	}

	/**
	 * The dialog is opened only if none is showing, so a second load does not stack dialogs.
	 * onGetResult closes it.
	 */
	private void refreshFoundList() {
		if (!DialogUtil.isProgressDialogShowing()) {
			DialogUtil.showProgressDialog(this, "正在加载数据！");
		}
		FoundRequestApi.getInstance().CpList(this, "", 0, 0, 0, this);
	}

	/**
	 * Created in initview. Every use comes after that call.
	 */
	Handler mHandler;

	/**
	 * The full reload. onCreate, pull-to-refresh and the refresh button all post it.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			initdata0();

		}
	};

	private void refreshFoundList2(int type) {

		if (!DialogUtil.isProgressDialogShowing()) {
			DialogUtil.showProgressDialog(this, "正在加载数据！");
		}
		// Step 0 asks for the stage banner (reply 10088), step 1 for up to 200 records from page 1
		// (reply 10089), and step 2 for the course list (reply 10081). Each reply handler starts
		// the next step.
		switch (type) {
		case 0:
			// 获取当前阶段
			FoundRequestApi.getInstance().CPBanner(this, this);
			break;
		case 1:
			// 获取当前成绩记录
			FoundRequestApi.getInstance().CPScore(this, 0l, 1, 200, this);
			break;
		case 2:
			// 最后获取推荐数据并缓存到数据库 完成数据的获取 刷新列表
			FoundRequestApi.getInstance().CpList(this, "", 0, 0, 0, this);
			break;
		}

	}

	@Override
	public void onGetResult(String action, String code, JSONObject data, int taskId) {
		// Every reply stops the pull-to-refresh spinner, including replies that are ignored below.
		mrefreshlistview.onRefreshComplete();
		// Replies with task id 1 or no data return before the try block, so the finally clause
		// does not close the progress dialog for them.
		if (taskId == 1 || data == null)
			return;
		try {
			// A cmd value of -1 in the reply ends handling. The finally clause still closes the
			// dialog.
			boolean result = data.getInt("cmd") == -1 ? true : false;
			if (result) {
				return;
			}
			// Only task id 0 is handled; the reply code string then picks the branch.
			switch (taskId) {
			case 0:
				if ("10081".equals(code)) {
					if (DialogUtil.isProgressDialogShowing()) {
						DialogUtil.closeProgressDialog();
					}
					FoundCpAndAdsList mFoundCpAndAdsList = null;
					mFoundCpAndAdsList = JsonUtil.parseObject(data.toString(), FoundCpAndAdsList.class);
					// A reply with no items leaves the current lists and views as they are.
					if (mFoundCpAndAdsList == null || mFoundCpAndAdsList.getItems() == null) {
						return;
					}
					// Local lists shadow the fields, so the fields change only when a new list has
					// entries.
					ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();
					ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
					for (FoundCpBean foundCpBean : mFoundCpAndAdsList.getItems()) {
						// Only courses with status 2 or 4 are kept for display and storage.
						if (foundCpBean.getStatus() == 2 || foundCpBean.getStatus() == 4) {
							cplist.add(foundCpBean);
						}
					}
					if (mFoundCpAndAdsList.getAdvertisements() != null) {
						for (FoundAdsBean foundAdsBean : mFoundCpAndAdsList.getAdvertisements()) {
							adslist.add(foundAdsBean);
						}
					}
					// Both lists are stored in the database before the views change. A
					// SQLException skips the view update but is caught, and the dialog still
					// closes in finally.
					try {
						FoundDBHelper.getInstance(mContext).insertFoundCpBean(cplist);
						FoundDBHelper.getInstance(mContext).insertFoundAdsBean(adslist);
						// An empty filtered list shows the empty-state block and hides the course
						// list. The old cplist field stays as it was.
						if (cplist.size() > 0) {
							this.cplist = cplist;
							queryFoundCpList(this.cplist);
							llStudyEmpty.setVisibility(View.GONE);
							pullListView.setVisibility(View.VISIBLE);
						} else {
							llStudyEmpty.setVisibility(View.VISIBLE);
							pullListView.setVisibility(View.GONE);
						}
						// With no ads in the reply, the slideshow keeps its earlier ads.
						if (adslist.size() > 0) {
							this.adslist = adslist;
							queryFoundAdsList(this.adslist);
						}
					} catch (SQLException e2) {
						e2.printStackTrace();
					}

				} else if ("10083".equals(code)) {
					FoundCpDetailsBean mFoundCpDetailsBean = null;
					try {
						mFoundCpDetailsBean = JsonUtil.parseObject(data.toString(), FoundCpDetailsBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("10084".equals(code)) {
					FoundCpAppLoginResponse mFoundCpAppLoginResponse = null;
					try {
						mFoundCpAppLoginResponse = JsonUtil.parseObject(data.toString(), FoundCpAppLoginResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 4;
					msg.obj = mFoundCpAppLoginResponse;
					// Called directly, not sent through the queue, so the login result is handled
					// before onGetResult returns.
					mHandler.handleMessage(msg);
				} else if ("10088".equals(code)) {

					ArrayList<FoundCpBannerBean> lItems = new ArrayList<FoundCpBannerBean>();
					mFoundCpBanner = JsonUtil.parseObject(data.toString(), FoundCpBanner.class);
					if (mFoundCpBanner != null && mFoundCpBanner.getItems() != null) {
						bannertype = mFoundCpBanner.getTemplate();
						// The stage type is the number before the first underscore of the
						// template. Example: "5_abc" gives 5. A template that does not start with
						// digits makes parseInt throw NumberFormatException, which this method
						// does not catch.
						studytype = Integer.parseInt(bannertype.split("_")[0]);

						for (FoundCpBannerBean foundCpBean : mFoundCpBanner.getItems()) {
							lItems.add(foundCpBean);
						}

					}
					// lItems is never null here. An empty banner list keeps the earlier stage grid
					// and skips handler message 3.
					if (lItems != null) {
						if (lItems.size() > 0) {
							FoundCpBannerBeanlist = lItems;
							queryFoundCpBeanList();
						}
					}
					// The record request starts whether or not the banner reply had entries.
					refreshFoundList2(1);
				} else if ("10089".equals(code)) {
					List<FoundCpScoreBean> lItems = new ArrayList<FoundCpScoreBean>();
					mFoundCpScore = null;
					mFoundCpScore = JsonUtil.parseObject(data.toString(), FoundCpScore.class);
					if (mFoundCpScore != null && mFoundCpScore.getItems() != null) {
						for (FoundCpScoreBean foundCpScore : mFoundCpScore.getItems()) {
							lItems.add(foundCpScore);
						}

					}
					if (lItems != null) {
						if (lItems.size() > 0) {
							mfoundcpscorebeanlist = lItems;
							// Records are sorted by numeric id, highest first. Example: ids "7",
							// "12", "3" become 12, 7, 3. Handler message 5 then shows the first
							// five.
							Collections.sort(mfoundcpscorebeanlist, new DateComparator2());
							queryFoundCpScoreBeanList();
						}
					}
					// The course-list request, the last step of the chain, starts whether or not
					// any records came back.
					refreshFoundList2(2);
				} else if ("50005".equals(code)) {
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path inside the try block, including the early returns, so a reply
			// never leaves the loading dialog open.
			if (DialogUtil.isProgressDialogShowing()) {
				DialogUtil.closeProgressDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.guangdong_study_more_jilu_id) {
			// The record screen opens only if the user-level check passes. The check is given this
			// activity and the role.
			if (UserLevelFilterUtil.userLevelFilterGD2to5(GuangdongFoundActivity.this, role)) {
				Bundle bundle = new Bundle();
				bundle.putString("id", "123");
				IntentUtil.startActivity(GuangdongFoundActivity.this, GuangdongFoundGuiJiActivity.class, bundle);
			}
		} else if (i == R.id.cp_title_refresh_view) {
			// A manual refresh shows a cancellable dialog and runs the full reload. The dialog is
			// also closed after 10000 ms if no reply has closed it.
			DialogUtil.showProgressDialog(this, "加载数据中！");
			DialogUtil.setDialogCancelable(true);
			mHandler.post(mRunnable);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (DialogUtil.isProgressDialogShowing()) {
						DialogUtil.closeProgressDialog();
					}
				}
			}, 10000);

		}

	}

	protected void gotoWebView(String url, String titleid) {
		// Opens the browser screen in a new task, with the type extra fixed at 1 and the given
		// title id.
		Intent mIntent = new Intent(this, BrowserActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("type", 1);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("id", titleid);
		startActivity(mIntent);
	}

	String pakagename;
	String startActivity;

	/**
	 * Stores the launch details in fields, because the login reply arrives later in onGetResult
	 * and is handled from them. Only the app id of item is sent.
	 */
	final void cpLogin(FoundCpBean item, String pakagename, String startActivity, int type) {
		this.pakagename = pakagename;
		this.startActivity = startActivity;
		this.type = type;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		FoundRequestApi.getInstance().AppOnceEnter(this, String.valueOf(item.getAppId()), this);
	}

	/**
	 * Same as cpLogin, but takes the app id from a stage banner entry. Banner clicks pass type 0.
	 */
	final void cpLogin2(FoundCpBannerBean item, String pakagename, String startActivity, int type) {
		this.pakagename = pakagename;
		this.startActivity = startActivity;
		this.type = type;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		FoundRequestApi.getInstance().AppOnceEnter(this, String.valueOf(item.getAppId()), this);
	}

	final void gotoBrowser(String url, int type, String text) {
		// The title extra holds the text and sharing is turned off. The type extra is always 1,
		// whatever value the type parameter has.
		Intent mIntent = new Intent(this, BrowserActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("type", 1);
		mIntent.putExtra("title", text);
		mIntent.putExtra("ishideshard", true);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mIntent);
	}

	private void firstShowPopWindow() {
		// Role:家长和老师 字段 user_type 值：1=老师，2=家长
		popu_view = findViewById(R.id.popu_view);

		// The popup is shown 200 ms later, after onCreate has finished, anchored at popu_view with
		// fixed offsets.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UIUtil.PopWindow(GuangdongFoundActivity.this, popu_view, 0, -8, -10, "");
			}
		}, 200);

	}

	@Override
	public boolean share(String title, String content, String pic, String webLink) {
		boolean result = false;
		Intent intent = new Intent(this, SharePopup.class);
		Bundle mBundle = new Bundle();
		// Sharing starts only when both title and content are non-empty; the picture and link may
		// be empty. The return value tells the caller whether the share screen was opened.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			mBundle.putInt("fromType", 3);
			mBundle.putString("content", content);
			mBundle.putString("title", title);
			mBundle.putString("imageUrl", pic);
			mBundle.putString("url", webLink);
			intent.putExtras(mBundle);
			startActivity(intent);
			result = true;
		}
		return result;
	}

	/**
	 * Sorts records by their id parsed as a long, highest first. An id that is not numeric makes
	 * parseLong throw.
	 */
	private class DateComparator2 implements Comparator<FoundCpScoreBean> {
		@Override
		public int compare(FoundCpScoreBean arg0, FoundCpScoreBean arg1) {
			// Returns 1 when the first id is smaller, otherwise -1, so 0 is never returned.
			return Long.parseLong(arg0.getId()) < Long.parseLong(arg1.getId()) ? 1 : -1;
		}
	}

	/**
	 * The same descending id order as DateComparator2, but for course beans.
	 */
	private class DateComparator implements Comparator<FoundCpBean> {
		@Override
		public int compare(FoundCpBean arg0, FoundCpBean arg1) {
			return Long.parseLong(arg0.getId()) < Long.parseLong(arg1.getId()) ? 1 : -1;
		}
	}

	// 精品课程点击
	private View.OnClickListener monclicklistener6 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// User type 1 gets the teacher screen instead of starting a course.
			if (BaseApplication.getRole().getUserType() == 1) {
				UIUtil.teacherUi(mContext);
			} else {
				if (UserLevelFilterUtil.userLevelFilterGD2to5(GuangdongFoundActivity.this, role)) {
					// The tag was set by the loadsubviewcontents method that filled this image, so
					// it is the banner entry for this slot.
					mFoundCpBannerBean = (FoundCpBannerBean) v.getTag();
					// One specific url value starts the cloud SDK with the user id, "teacher" or
					// "parent" and the area code, and sets this activity as its share handler.
					if (mFoundCpBannerBean.getUrl().equals("26301")) {
						CloudSdk.getInstance().setShareRequestHandler(GuangdongFoundActivity.this);
						CloudSdk.getInstance().startWithUserIdAndCityId(GuangdongFoundActivity.this,
								role.getUserId() + "", role.getUserType() == 1 ? "teacher" : "parent",
								role.getAreaAbb());
					} else {
						// Any other entry starts the login request with type 0. The statistics
						// event is sent only when pkName equals the given package name, while the
						// count event is always recorded.
						iscplistitem = 2;
						cpLogin2(mFoundCpBannerBean, "", "", 0);
						if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
							sendMessage("study_third_module", "2", 1, mFoundCpBannerBean.getId(), "1");
						}
						CountUtil.onEvent(GuangdongFoundActivity.this, "study_third_module");
					}
				}
			}
		}
	};

	/**
	 * 记录当前的 FoundCpBannerBean 表示当前点击所选学习阶段的精品课程
	 */
	FoundCpBannerBean mFoundCpBannerBean = null;

	/**
	 * 标记当前点击的来源
	 */
	int iscplistitem = -1;

}
