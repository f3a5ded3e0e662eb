/*
 * Shows a home screen that lists the newest item of each message category (public account,
 * notices, homework, chat, school announcements) from the local message database. The list sits
 * above an ad slideshow, a paged grid of tools, a grid of recommended apps and an optional
 * activity banner. Rows live in templist as string maps; loadXiaoYuanData rebuilds them, and
 * message 1 on handler makes the list adapter redraw. Network requests pass this activity as their
 * callback, so their replies come back through onGetResult, which branches on the reply's cmd
 * value to update the ads, the banner, the app list or the public account data. A local broadcast
 * receiver and EventBus events trigger reloads while the screen is alive or resumed.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.HudongCplistAdapter;
import cn.teltaren.xxt.adapter.HudongNewMsgAdapter;
import cn.teltaren.xxt.adapter.ZJMainAppAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.PreferenceToolsEntity;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.ui.thepublic.PublicAccountMessListActivity;
import cn.teltaren.xxt.ui.listener.ToolsOnItemClickAction;
import cn.teltaren.xxt.utils.ZJMainToolsUtil;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ZJMainHuDongMsgActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	/**
	 * Bound again to the tool scroll layout by MyHandler each time it rebuilds the tool pages.
	 */
	private DataLoading dataLoad;
	/**
	 * Receives the message from MyThread whose "rmsg" is "1" and then rebuilds the tool pages from
	 * list.
	 */
	public MyHandler myHandler;
	private PageControlView pageControl;
	private XxtScrollLayout mScrollLayout;

	ToolsOnItemClickAction mToolsOnItemClickAction;
	/**
	 * Tools per page. It is a float so that list.size() / APP_PAGE_SIZE keeps its fraction and
	 * Math.ceil can round up, e.g. 5 tools give 1.25 and so 2 pages.
	 */
	private final static float APP_PAGE_SIZE = 4.0f;

	HudongNewMsgAdapter newAdapter;
	Intent intent;
	Context mContext;
	StudyCpListViewOnItemClickListener mStudyCpListViewOnItemClickListener;

	private LinearLayout mlinear_tools_id;

	PullToRefreshScrollView pullListView;

	ScrollView lv = null;

	private LinearLayout mcontentlinearlayout;

	private TextView tools_name;
	private ImageView ivMore;
	/**
	 * Read from the shared config in onCreate. A value of 1 enables pull-to-refresh and picks the
	 * alternate title in initView.
	 */
	private int subversion = 0;

	private TextView goto_contacts;

	private ImageView scanLogin;

	NoScrollListView hudong_listview;
	private NoScrollGridView cpListGridView;
	private TextView cpListTitleView;
	private HudongCplistAdapter cplistAdapter;

	/**
	 * Format template for a course page path taking one string and three integer arguments, filled
	 * in order by the %s and %d placeholders.
	 */
	public static final String courseString = "/mobile/admin/webapp/classcoursev2t/index?areaAbb=%s&schoolId=%d&userId=%d&accountType=%d";

	/**
	 * Fetched in onCreate and fetched again in onStart or onResume if that first lookup left it
	 * null; loadXiaoYuanData uses it without a null check.
	 */
	private MsgDBHelper msgDBHelper = null;

	ArrayList<String> imageUrls;

	public int n = 0;

	/**
	 * ----------------通知需要的参数和view--------------------
	 */
	LinearLayout txt_notice_linear; // 最上面放的通知
	private TextView txt_notice_content;
	private ImageView txt_notice_close_img;
	FrameLayout img_notice_framelayout;
	private ImageView img_notice_close_img;
	private NetworkImageView img_notice_networkimage;

	/**
	 * Id of the current activity banner, 0 until a 10075 reply sets it. Row clicks compare it with
	 * a row's type and with a row's EventID.
	 */
	private int ExtendHuoDongId = 0;
	/**
	 * First activity bean of the 10075 replies. updateExtendHuoDongBean marks it closed, so it
	 * must be set before a close view is tapped; those views only become visible in the branch
	 * that sets it.
	 */
	private ExtendHuoDongBean extendStoreHuoDongBean;

	private String URL = "";
	private int categoryType = 0;
	/**
	 * 1 when the activity URL needs the user's role and session appended as query parameters.
	 */
	private int NeedLogin = 0;
	/**
	 * Selects which IntentUtil.startAPP call the 10084 reply makes: 4 or 5. Any other value
	 * launches nothing.
	 */
	private int type;

	private int userType;
	private String pakagename, startActivity, activityURL = "",
			ExtendHuoDongImage = "";
	private String ExtendHuoDongTitle = "", ExtendHuoDongURL = ""; // 活动通知标题;
	private int extendHuoDongType; // 活动类型：1-文本，2-图片

	/**
	 * Grows with every 10075 reply and is never cleared here, so its first element stays the first
	 * bean received by this screen.
	 */
	private List<ExtendHuoDongBean> extendHuoDongBeanList = new ArrayList<ExtendHuoDongBean>();

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the register call in onResume, so onEventMainThread only runs while the
		// screen is in the foreground.
		EventBus.getDefault().unregister(this);
		// Set to 1 in onCreate and cleared on pause; onResume does not set it back.
		Contacts_Utils.notificationFlag = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_main_hudong_msg_layout);
		mContext = this;

		// The progress dialog is shown only while the activity is not finishing. It is closed by
		// initToolsData or by the 10084 reply.
		if (!isFinishing()) {
			DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
		}

		// list holds the tool entries that MyHandler pages and that the tool grid click listener
		// reads.
		list = new ArrayList<Map<String, String>>();

		role = BaseApplication.getRole();
		subversion = BaseApplication.getShareData().getConfigRead()
				.getSubversion();
		userType = BaseApplication.getRole().getUserType();

		// A failed lookup leaves msgDBHelper null; onStart and onResume try again before
		// loadXiaoYuanData uses it.
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		templist.clear();
		registerReceiver();
		// Order matters: initView must find the views before initAdapter binds adapters to them,
		// and initData2 fills the placeholder rows before message 1 redraws them.
		initView();
		initAdapter();
		dataLoad = new DataLoading();
		// The flag argument is ignored. This constructor only keeps this activity for building the
		// tool grids.
		myHandler = new MyHandler(this, 1);
		mToolsOnItemClickAction = new ToolsOnItemClickAction(this, mContext,
				role);
		templist.clear();
		initData2();
		Contacts_Utils.notificationFlag = 1;
		// Message 1 makes the list adapter redraw the placeholder rows just put into templist.
		handler.sendEmptyMessage(1);
		// Starts the ad request. Like the app request below, its reply arrives later in
		// onGetResult.
		updateAd();
		updateCpList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the same local broadcast manager that registerReceiver used; the null
		// check guards the case where no receiver was created.
		if(smsBroadCastReceiver!=null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(smsBroadCastReceiver);
		}
	}

	/**
	 * Called by EventBus on the main thread for each ItemListEvent while registered. It rebuilds
	 * the rows from the database and then redraws them.
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
		loadXiaoYuanData();
		handler.sendEmptyMessage(1);
	}

	FlashView flashView;

	/**
	 * Binds the recommended app grid to cpList and the message rows to templist. Code elsewhere
	 * changes these same list objects and then calls notifyDataSetChanged on the matching adapter.
	 */
	private void initAdapter() {
		cplistAdapter = new HudongCplistAdapter(this, cpList);
		cpListGridView.setAdapter(cplistAdapter);
		newAdapter = new HudongNewMsgAdapter(this, templist);
		hudong_listview.setAdapter(newAdapter);
	}

	private TextView mtitleview;

	private void initView() {
		mtitleview = (TextView) findViewById(R.id.tv_title);
		pullListView = (PullToRefreshScrollView) findViewById(R.id.msg_refreshlistview_id);
		// Only subversion 1 allows pulling down. Other values disable the gesture and show the
		// study circle title.
		if (subversion == 1) {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mtitleview.setText(R.string.zj_app_name2);
		} else {
			pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mtitleview.setText(R.string.study_circle);
		}
		// A pull does not reload any data. It only waits two seconds and then ends the refresh
		// animation.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The sleep runs on a background thread so the two-second wait does not
						// block the UI. onRefreshComplete goes back through runOnUiThread because
						// it touches views.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pullListView.onRefreshComplete();
							}
						});
					}
				}).start();
			}
		});

		// Inflated without a parent and added at the end of initView as the single child of the
		// scroll view. Most views below are found inside it rather than in the activity layout.
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.hudong_msg_content_layout, null);

		// The two listed packages use a different slideshow view id. The view chosen here is the
		// one that onGetResult fills with ad images.
		if (pkName.equals("cn.teltaren.xxt.zhejiang")
				|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
			flashView = (FlashView) mcontentlinearlayout
					.findViewById(R.id.zj_found_slideshowView);
		} else {
			flashView = (FlashView) mcontentlinearlayout
					.findViewById(R.id.found_slideshowView);
		}

		toolsview_linearLayout = new LinearLayout(mContext);

		mlinear_tools_id = (LinearLayout) mcontentlinearlayout
				.findViewById(R.id.linear_tools_id);

		mScrollLayout = (XxtScrollLayout) mcontentlinearlayout
				.findViewById(R.id.ScrollLayoutTest);
		tools_name = (TextView) mcontentlinearlayout
				.findViewById(R.id.tools_name);
		goto_contacts = (TextView) findViewById(R.id.goto_contacts);

		scanLogin = (ImageView) findViewById(R.id.login_scan_btn);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		txt_notice_linear = (LinearLayout) mcontentlinearlayout
				.findViewById(R.id.txt_notice_linear);
		txt_notice_close_img = (ImageView) mcontentlinearlayout
				.findViewById(R.id.txt_notice_close_img);
		txt_notice_content = (TextView) mcontentlinearlayout
				.findViewById(R.id.txt_notice_content);
		img_notice_framelayout = (FrameLayout) mcontentlinearlayout
				.findViewById(R.id.img_notice_framelayout);
		img_notice_close_img = (ImageView) mcontentlinearlayout
				.findViewById(R.id.img_notice_close_img);
		img_notice_networkimage = (NetworkImageView) mcontentlinearlayout
				.findViewById(R.id.img_notice_networkimage);

		// All these views send taps to onClick, which tells them apart by view id.
		txt_notice_linear.setOnClickListener(this);
		img_notice_framelayout.setOnClickListener(this);
		txt_notice_close_img.setOnClickListener(this);
		img_notice_close_img.setOnClickListener(this);
		goto_contacts.setOnClickListener(this);
		scanLogin.setOnClickListener(this);
		ivMore.setOnClickListener(this);

		hudong_listview = (NoScrollListView) mcontentlinearlayout
				.findViewById(R.id.hudong_listview);
		cpListGridView = (NoScrollGridView) mcontentlinearlayout
				.findViewById(R.id.cp_list_gridView);
		cpListTitleView = (TextView) mcontentlinearlayout
				.findViewById(R.id.cp_listview_title);
		// The zhejiang package hides the tool header and container. The teacher package blanks the
		// header and shrinks it to 4 dp, converted to pixels.
		if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
			tools_name.setVisibility(View.GONE);
			mlinear_tools_id.setVisibility(View.GONE);
		} else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
			tools_name.setText("");
			tools_name
					.setHeight(DeviceUtil.dip2px(ZJMainHuDongMsgActivity.this,
							4));
		}
		if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
			ivMore.setVisibility(View.GONE);
		}
		cpListTitleView.setVisibility(View.GONE);
		// Maps a tapped row to a screen by the row map's type value. position is used as an index
		// into templist and, for notice rows, into mSendGroupsMsgBeanlist as well.
		hudong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are told by their type, as the public account row comes first: 2 homework,
				// 9 chat, 7 announcements. Any other row falls through to the checks below.
				if ("2".equals(templist.get(position).get("type"))) {
					// 作业
					if (role.getUserType() == 1) {
						// User type 1 goes to the comment list. Other types get the homework tabs
						// with "selected" set to 1.
						intent = new Intent(mContext,
								CommentListActivityZJ.class);
					} else {
						intent = new Intent(mContext,
								HomeworkTabsActivity.class);
						Bundle b = new Bundle();
						b.putInt("selected", 1);
						intent.putExtras(b);
					}
					startActivity(intent);
				} else if ("9".equals(templist.get(position).get("type"))) {
					// 聊天
					intent = new Intent(mContext, MessageFragmentActivity.class);
					startActivity(intent);
				} else if ("7".equals(templist.get(position).get("type"))) {
					intent = new Intent(mContext,
							SchoolAffairNoticListActivity.class);
					startActivity(intent);
				} else if (position == templist.size() - 1
						&& String.valueOf(ExtendHuoDongId).equals(templist.get(
								templist.size() - 1).get("type"))) {
					// 活动
					gotoWebView(activityURL, ExtendHuoDongImage, ""
							+ ExtendHuoDongId, ExtendHuoDongTitle);
				} else {
					// 通知的条目
					if (templist != null) {
						try {
							// An empty or missing EventID becomes "-1" so that parseInt still gets
							// a number.
							Map<String, String> map = templist.get(position);
							String idString = map.get("EventID");
							if (TextUtils.isEmpty(idString)) {
								idString = "-1";
							}
							// A row whose EventID equals the banner id opens the activity page.
							// Otherwise the message at the same position opens; e.g. position 3
							// with only 2 stored messages throws, and the catch then opens
							// nothing.
							if (ExtendHuoDongId == Integer.parseInt(idString)) {
								gotoWebView(activityURL, ExtendHuoDongImage, ""
										+ ExtendHuoDongId, ExtendHuoDongTitle);
							} else {
								Intent intent = new Intent(mContext,
										XiaoYuanDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("message",
										mSendGroupsMsgBeanlist.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} catch (Exception e) { 
							// Only a row with a stored message at its position opens it here.
							if (mSendGroupsMsgBeanlist != null
									&& position < mSendGroupsMsgBeanlist.size()) {
							Intent intent = new Intent(mContext,
									XiaoYuanDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("message",
									mSendGroupsMsgBeanlist.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
							}
						}

					}
				}
			}
		});

		// The pull-to-refresh wrapper's inner ScrollView takes the content layout. A ScrollView
		// holds only one direct child, so this runs once per onCreate.
		lv = pullListView.getRefreshableView();
		lv.addView(mcontentlinearlayout);
	}

	/**
	 * Clears list and shows the contacts button. initZJXXTEduToolList then hides that button
	 * again, shows the scan button and refills list. Finally the loading dialog is closed.
	 */
	final void initToolsData() {
		list.clear();
		goto_contacts.setVisibility(View.VISIBLE);
		initZJXXTEduToolList();
		DialogUtil.closeProgressDialog();
	}

	/**
	 * Opens the public account screen by its action name, with index 1 in the extras.
	 */
	final void jump2PublicAccountList() {
		Bundle bundle = new Bundle();
		bundle.putInt("index", 1);
		IntentProjectUtil.startActivityByActionName(mContext,
				IntentStaticString.PublicAccountActivityStr, bundle);
	}

	final void jump2PublicAccountMsgList() {
		try {
			// Loads the public account chat messages and stores them in the static
			// Contacts_Utils.mChatMessage before the message list screen starts. A database error
			// is printed and no screen opens.
			mChatMessage = MsgDBHelper.getInstance()
					.queryChatMessageForPublicAccount3(6);

			Intent intent = new Intent(mContext, PublicAccountMessListActivity.class);
			Contacts_Utils.mChatMessage = mChatMessage;
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 浙江校讯通移动教育
	 */
	private void initZJXXTEduToolList() {
		// The settings file name depends on the role, so each role keeps its own saved tool ids.
		SharedPreferences pres = getSharedPreferences(
				PreferenceToolsEntity.getPreferenceName(this, role), 0);
		SharedPreferences.Editor editor = pres.edit();
		// cp_tools_ids is a comma-separated list of app ids. The literal "default" means that none
		// has been saved yet for this role.
		String cp_tools_ids = pres.getString("cp_tools_ids", "default");
		String[] ids = cp_tools_ids.split(",");
		List<String> ids_list = new ArrayList<String>();
		goto_contacts.setVisibility(View.GONE);
		scanLogin.setVisibility(View.VISIBLE);
		// list is replaced by the user's tool entries; the selected apps are then pushed to its
		// front.
		list = ZJMainToolsUtil.loadDataByUser(mContext, role);
		ZJMainToolsActivity.setCpLists(cpList);
		int cps_size = cpList.size();
		// With no apps loaded, nothing is saved and "default" remains. The first non-empty cpList
		// will later pick the defaults.
		if (cps_size == 0) {
			return;
		}

		if (cp_tools_ids.equals("default")) {
			String defaultIds = "";
			// The first time, up to four apps are chosen in cpList order and saved. For example,
			// apps A,B,C,D,E store "A,B,C,D", because substring cuts off the last comma.
			if (cps_size > 4) {
				cps_size = 4;
			}
			for (int i = 0; i < cps_size; i++) {
				FoundCpBean cps = cpList.get(i);
				ids_list.add(cps.getAppId());
				defaultIds += cps.getAppId() + ",";
			}
			editor.putString("cp_tools_ids", defaultIds.length() > 0 ? defaultIds
					.substring(0, defaultIds.length() - 1) : defaultIds);
			editor.commit();
		} else {
			for (int i = 0; i < ids.length; i++) {
				ids_list.add(ids[i]);
			}
		}

		// Each app in cpList (only the first four in the default case) that appears in ids_list is
		// inserted at index 0, so the order ends up reversed: with A,B,C selected, list starts
		// C,B,A. The break means an app is added once even if its id is saved twice.
		for (int i = 0; i < cps_size; i++) {
			FoundCpBean cps = cpList.get(i);
			for (int a = 0; a < ids_list.size(); a++) {
				if (ids_list.get(a).equals(cps.getAppId())) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("image", cps.getThumb());
					map.put("name", cps.getName());
					map.put("type", cps.getAppId());
					// from 1 and isclicked 0 mark these as app entries; the tool grid click
					// listener flips isclicked to 1.
					map.put("from", "1");
					map.put("isclicked", "0");
					list.add(0, map);
					break;
				}
			}
		}
	}

	private List<Map<String, String>> list;

	private int position;

	/**
	 * Appends five placeholder rows in fixed order: public account (6), notices (5), homework (2),
	 * chat (9) and school announcements (7). Images are stored as drawable resource ids turned
	 * into strings. Callers clear templist first, or the rows would be added twice.
	 */
	private synchronized void initData2() {
		Map<String, String> map2hdphone = new HashMap<String, String>();
		map2hdphone.put("type", "6");
		map2hdphone.put("image", "" + R.drawable.h_public_accont_icon);
		map2hdphone.put("context", "暂时没有新文章~");
		map2hdphone.put("name", "公众号");
		templist.add(map2hdphone);

		try {
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "通知");
			map3.put("type", "5");
			map3.put("context", "您还没有收到新通知~");
			map3.put("unRead", "");
			map3.put("image", "" + R.drawable.tools_0);
			templist.add(map3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> map2zy = new HashMap<String, String>();
		map2zy.put("name", "作业");
		map2zy.put("type", "2");
		// User type 1 gets the waiting-for-parents text; any other type gets the no-homework text.
		if (role.getUserType() == 1) {
			map2zy.put("context", "还没收到家长的反馈~");
		} else {
			map2zy.put("context", "老师还没有布置新的作业~");
		}
		map2zy.put("image", "" + R.drawable.zj_send_homework);
		map2zy.put("unRead", "");
		templist.add(map2zy);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "聊天");
		map2.put("type", "9");
		map2.put("image", "" + R.drawable.zj_group_chat);
		map2.put("unRead", "");
		map2.put("context", "暂时没有新的聊天~");
		templist.add(map2);

		Map<String, String> map3school = new HashMap<String, String>();
		map3school.put("name", "校园公告");
		map3school.put("type", "7");
		map3school.put("image", "" + R.drawable.zj_class_notic);
		map3school.put("context", "暂时没有新公告~");
		map3school.put("unRead", "");
		templist.add(map3school);
	}

	/**
	 * Posts a reset to the placeholder rows 10 ms later on the handler's thread. This replaces
	 * whatever loadXiaoYuanData had filled in.
	 */
	final void upNewmsg() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				templist.clear();
				initData2();
				newAdapter.notifyDataSetChanged();
			}
		}, 10);
	}

	final void filtertemplist(List<Map<String, String>> templist2) {
		List<Map<String, String>> newlist = new ArrayList<Map<String, String>>();
		for (int i = 0; i < templist2.size(); i++) {
			if (!newlist.contains(templist2.get(i))) {
				newlist.add(templist2.get(i));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Retries the database lookup if onCreate left msgDBHelper null.
		if (msgDBHelper == null) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新广告
	 */
	List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	/**
	 * Page count from the previous tool grid build. A change in this count resets the grid to its
	 * first screen.
	 */
	private int preNum = 0;

	final void updateAd() {
		loadAds();
	}

	private void updateCpList() {
		// Only the teacher package requests recommended apps, passing categoryType and this
		// activity as callback.
		if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
			FoundRequestApi.getInstance().queryRecommendCpList(this,
					categoryType, this);
		}
	}

	/**
	 * 注册相关信息的广播
	 */
	private void registerReceiver() {
		// Registered with the app's local broadcast manager, so only broadcasts sent through that
		// manager arrive. onDestroy unregisters it.
		smsBroadCastReceiver = new MessageChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
		intentFilter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
		intentFilter.addAction(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(
				smsBroadCastReceiver, intentFilter);
	}

	List<ChatMessage> mChatMessage;
	List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
	List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
	private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause.
		EventBus.getDefault().register(this);
		if (msgDBHelper == null) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Rebuilds the rows from the database. Message 1 then redraws the list and message 2
		// re-sorts and redraws the app grid; both run after onResume returns, because they are
		// queued.
		loadXiaoYuanData();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		// Posted after the two messages, so the dismiss runs after them on the same queue.
		handler.post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getSysTool(ZJMainHuDongMsgActivity.this)
						.dismiss();
			}
		});
	}

	private SendGroupsMsgBean mSendGroupsMsgBean;
	/**
	 * Created on the thread that builds the activity, so its messages run on the main thread.
	 * Codes: 1 redraws the rows, 2 sorts and redraws the apps, 4 reloads the rows and then sends
	 * 1, 33 and 6 do nothing, and any other code dismisses the object from
	 * BaseApplication.getSysTool.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1: {
				filtertemplist(templist);
				newAdapter.notifyDataSetChanged();
				break;
			}
			case 2: {
				// Sorts in ascending sort order by subtraction. For example, orders 3 and 1 give
				// 2, so the bean with order 1 comes first.
				Collections.sort(cpList, new Comparator<FoundCpBean>() {
					@Override
					public int compare(FoundCpBean lhs, FoundCpBean rhs) {
						return lhs.getSortorder() - rhs.getSortorder();
					}
				});
				cplistAdapter.notifyDataSetChanged();
				break;
			}
			case 33: {
				break;
			}

			case 4: {
				loadXiaoYuanData();
				handler.sendEmptyMessage(1);
				break;
			}
			case 6: {
				break;
			}

			default: {
				BaseApplication.getSysTool(ZJMainHuDongMsgActivity.this)
						.dismiss();
				break;
			}
			}
		}
	};

	/**
	 * Clears templist and rebuilds the same five rows as initData2, this time from the message
	 * database. A row keeps its placeholder text when no message is found or when the role's user
	 * id is 112 or -1. Only rows with data get time and unread fields.
	 */
	private void loadXiaoYuanData() {
		templist.clear();
		mSendGroupsMsgBeanlist = msgDBHelper
				.queryChatMessageListForPublicAccount2(6);

		if (mSendGroupsMsgBeanlist.size() > 0) {
			// Sorts by date in milliseconds, newest first, so index 0 is the latest public account
			// message.
			Collections.sort(mSendGroupsMsgBeanlist,
					new Comparator<SendGroupsMsgBean>() {
						public int compare(SendGroupsMsgBean lhs,
								SendGroupsMsgBean rhs) {
							return (int) (rhs.getDt().getTime() - lhs.getDt()
									.getTime());
						}
					});

			// mSendGroupsMsgBean is only assigned when the list is not empty.
			mSendGroupsMsgBean = mSendGroupsMsgBeanlist.get(0);
		}

		Map<String, String> map2hdphone = new HashMap<String, String>();
		map2hdphone.put("type", "6");
		map2hdphone.put("image", "" + R.drawable.h_public_accont_icon);
		map2hdphone.put("name", "公众号");

		if (mSendGroupsMsgBean == null || role.getUserId() == 112
				|| role.getUserId() == -1) {
			map2hdphone.put("context", "暂时没有新文章~");
		} else {
			map2hdphone.put("time",
					String.valueOf(mSendGroupsMsgBean.getDt()));
			map2hdphone.put("context", mSendGroupsMsgBean.getContent());
			// The unread value here is the number of public account messages fetched, not a count
			// taken from one message.
			map2hdphone.put("unRead",
					String.valueOf(mSendGroupsMsgBeanlist.size()));
		}
		templist.add(map2hdphone);

		SendGroupsMsgBean stMessage4 = null;
		try {
			Map<String, String> map3 = new HashMap<String, String>();
			// User type 1 reads queryNewShouYe(4) for the notice row; other types read
			// queryNewShouYe(6).
			if (role.getUserType() == 1) {
				stMessage4 = msgDBHelper.queryNewShouYe(4);
				map3.put("name", "通知");// 通知
			} else {
				stMessage4 = msgDBHelper.queryNewShouYe(6);
				map3.put("name", "通知");
			}
			map3.put("type", "5");
			// A null or empty content falls back to the placeholder. Otherwise the text is the
			// sender name, a colon and the content.
			if (stMessage4 == null
					|| "".equals(stMessage4.getContent())
					|| stMessage4.getContent() == null) {
				map3.put("context", "您还没有收到新通知~");
			} else {
				map3.put("context", stMessage4.getSenderName() + ":"
						+ stMessage4.getContent());
			}
			if (stMessage4 != null && role.getUserId() != 112
					&& role.getUserId() != -1) {
				map3.put("time", String.valueOf(stMessage4.getDt()));
				map3.put("unRead", "" + stMessage4.getUnreadcount());
			}
			map3.put("image", "" + R.drawable.tools_0);
			templist.add(map3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * 查询作业
		 */
		SendGroupsMsgBean stMessage2 = null;
		Map<String, String> map2zy = new HashMap<String, String>();
		map2zy.put("name", "作业");
		map2zy.put("type", "2");
		// Homework uses queryNewShouYe(7). With no result, the placeholder depends on user type,
		// as in initData2.
		stMessage2 = msgDBHelper.queryNewShouYe(7);
		if (stMessage2 == null || role.getUserId() == 112
				|| role.getUserId() == -1) {
			if (role.getUserType() == 1) {
				map2zy.put("context", "还没收到家长的反馈~");
			} else {
				map2zy.put("context", "老师还没有布置新的作业~");
			}
		} else {
			map2zy.put("time", "" + stMessage2.getDt());
			map2zy.put("context", stMessage2.getContent());
			map2zy.put("unRead", "" + stMessage2.getUnreadcount());
		}
		map2zy.put("image", "" + R.drawable.zj_send_homework);
		templist.add(map2zy);

		/**
		 * 查询未读聊天记录
		 */
		SendGroupsMsgBean messageBean = msgDBHelper.queryNewMessage();
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "聊天");
		map2.put("type", "9");
		map2.put("image", "" + R.drawable.zj_group_chat);
		if (messageBean == null || role.getUserId() == 112
				|| role.getUserId() == -1) {
			map2.put("context", "暂时没有新的聊天~");
		} else {
			// The text starts with the sender name, so an empty content leaves just the name and
			// colon. The audio and image markers then overwrite it; images are checked last, so a
			// message with both shows the image marker.
			String ss = messageBean.getSenderName() + ": ";
			if (messageBean != null) {
				if (TextUtils.isEmpty(messageBean.getContent())) {
					ss += "";
				} else {
					ss += messageBean.getContent();
				}
				map2.put("context", ss);
				map2.put("unRead", "" + messageBean.getUnreadcount());
				map2.put("time", String.valueOf(messageBean.getDt()));
				if (messageBean.getAudios() != null
						&& messageBean.getAudios().size() > 0)
					map2.put("context", "[音频]");
				if (messageBean.getImages() != null
						&& messageBean.getImages().size() > 0)
					map2.put("context", "[图片]");
			}
		}
		templist.add(map2);

		/**
		 * 查询公告
		 */
		SendGroupsMsgBean stMessage3 = null;
		Map<String, String> map3school = new HashMap<String, String>();
		map3school.put("name", "校园公告");
		map3school.put("type", "7");
		map3school.put("image", "" + R.drawable.zj_class_notic);
		// School announcements use queryNewShouYe(9), with the same placeholder rules as the other
		// rows.
		stMessage3 = msgDBHelper.queryNewShouYe(9);
		if (stMessage3 == null || role.getUserId() == 112
				|| role.getUserId() == -1) {
			map3school.put("context", "暂时没有新公告~");
		} else {
			map3school.put("time", "" + stMessage3.getDt());
			map3school.put("context", stMessage3.getContent());
			map3school.put("unRead", "" + stMessage3.getUnreadcount());
		}
		templist.add(map3school);
	}

	/**
	 * 更新广告图
	 */
	private void loadAds() {
		// Requests the ads through HomeRequestApi with this activity as callback.
		HomeRequestApi.getInstance().getFujianShouyeAds(this, 3, 0L, 2,
				this);
	}

	/**
	 * Free users never reach the actions below, whatever they tapped. They go to the complete
	 * screen if their join id is found in the role table, or to the register screen otherwise; a
	 * lookup error counts as not found.
	 */
	@Override
	public void onClick(View v) {
		if (UIUtil.isFreeUser()) {
			//非收费用户
			boolean is_register=false;
			try {
				is_register=RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
			} catch (SQLException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(is_register){		
				UIUtil.completeUi(this);
			}
			else{
				UIUtil.registerUi(this);
			}
			
			return;
		}
		
		int pvid = v.getId();
		// Every view except the scan button must first pass UIUtil.gotoNolong with the user id; a
		// true result stops the click.
		if (pvid != R.id.login_scan_btn) {
			// 先判断是否给与权限
			if (UIUtil.gotoNolong(mContext, role.getUserId())) {
				return;
			}
		}

		/**
		 * 跳转至联系人
		 */
		if (pvid == R.id.goto_contacts) {
			Bundle bundle = new Bundle();
			bundle.putInt("formeIndex", 1);
			IntentProjectUtil.startActivityByActionName(mContext,
					IntentStaticString.GroupContactsActivityStr, bundle);
			return;
		}
		/**
		 * 通知
		 */
		if (pvid == R.id.txt_notice_linear) {
			// The text banner opens the browser with the activity URL, passing the banner id as
			// the type extra.
			gotoBrowser(ExtendHuoDongURL, ExtendHuoDongId,
					ExtendHuoDongTitle);
		} else if (pvid == R.id.txt_notice_close_img) {
			// Closing a banner also stores it as closed, so the 10075 branch of onGetResult skips
			// it on later replies.
			txt_notice_linear.setVisibility(View.GONE);
			updateExtendHuoDongBean();
		} else if (pvid == R.id.img_notice_framelayout) {
			gotoWebView(ExtendHuoDongURL, ExtendHuoDongImage, ""
					+ ExtendHuoDongId, ExtendHuoDongTitle);
		} else if (pvid == R.id.img_notice_close_img) {
			img_notice_framelayout.setVisibility(View.GONE);
			updateExtendHuoDongBean();
		} else if (pvid == R.id.login_scan_btn) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			IntentProjectUtil.startActivityByActionName(mContext,
					IntentStaticString.CaptureActivityStr, bundle);
		} else if (pvid == R.id.ivMore) {
			Intent intent = new Intent(mContext, ZJMainToolsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sets isChecked to 1 on the current banner and writes it with insertExtendHuoDong. The 10075
	 * branch of onGetResult reads that flag back and stops before showing the banner again.
	 */
	private void updateExtendHuoDongBean() {
		/** 一次关闭后无法再次打开 */
		extendStoreHuoDongBean.setIsChecked(1);
		try {
			msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends myHandler a message whose bundle carries "rmsg" = "1", the only value MyHandler acts
	 * on. It may run on any thread, since the message is handled on myHandler's thread.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			// 用来在不同线程间通信
			Bundle b = new Bundle();
			// 用来存放我们要传递的数据
			b.putString("rmsg", "1");
			// 放置我们要传递的数据
			msg.setData(b);
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Rebuilds the tool pages. It adds one four-column GridView per page of list, each given its
	 * page index, to mScrollLayout, and then rebinds the page indicator and dataLoad to the new
	 * page set.
	 */
	class MyHandler extends Handler {
		private ZJMainHuDongMsgActivity mmContext;

		public MyHandler(Context activity, int flag) {
			mmContext = (ZJMainHuDongMsgActivity) activity;
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("rmsg");
			if ("1".equals(result)) {
				// For example, 9 tools give ceil(2.25) = 3 pages. The current screen is kept only
				// when the page count is unchanged and the screen is still in range; otherwise the
				// grid snaps to screen 0.
				int page = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
				int screenIndex = mScrollLayout.getCurScreen();
				if (page != preNum) {
					screenIndex = 0;
				} else {
					if (screenIndex >= page) {
						screenIndex = 0;
					}
				}
				preNum = page;

				// Old pages are removed before new ones are added, so repeated messages do not
				// stack grids.
				mScrollLayout.removeAllViews();
				for (int i = 0; i < page; i++) {
					GridView gvApps = new GridView(mmContext);
					gvApps.setAdapter(new ZJMainAppAdapter(mmContext, i, list));
					gvApps.setNumColumns(4);
					gvApps.setOnItemClickListener(listener);
					mScrollLayout.addView(gvApps);
				}

				mScrollLayout.requestLayout();
				if (screenIndex == 0) {
					mScrollLayout.snapToScreen(screenIndex);
				} else {
					mScrollLayout.snapToScreen(screenIndex);
				}
				mScrollLayout.setCurrentScreenIndex(screenIndex);

				// 分页容器
				pageControl = (PageControlView) findViewById(R.id.pageControl);
				pageControl.bindScrollViewGroup(mScrollLayout);

				dataLoad.bindScrollViewGroup(mScrollLayout);
			}
		}
	}

	/**
	 * 初始化应用
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A type that is not a number leaves value at 0. Entries that carry isclicked are
			// marked 1 before gotoTeacher handles the value and position.
			Map<String, String> val = list.get(position);
			int value = 0;
			try {
				value = Integer.parseInt(val.get("type"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (val.containsKey("isclicked")) {
				list.get(position).put("isclicked", "1");
			}
			mToolsOnItemClickAction.gotoTeacher(value, position);
		}
	};
	/**
	 * Public account messages from the last loadXiaoYuanData, newest first. Notice row clicks use
	 * the row position as an index into this list.
	 */
	private List<SendGroupsMsgBean> mSendGroupsMsgBeanlist;

	private MessageChangeReceiver smsBroadCastReceiver; // 消息数据改变

	/**
	 * Only UPDATE_UI_XIAOYUAN changes state. templist is replaced by the list in the "data" extra
	 * and the rows are redrawn; then public account details for the sent group id are requested
	 * with 2, 100 and 0L, with this activity as callback.
	 */
	public class MessageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ModuleBroadcastAction.MESSAGETIP.equals(action)) {
				if (intent.getBooleanExtra("istudy", false)) {
				}
			} else if (ModuleBroadcastAction.MESSAGEDBCHANGET
					.equals(action)) {
				if (intent.getBooleanExtra("istudy", false)) {
				}
			} else if (ModuleBroadcastAction.UPDATE_UI_XIAOYUAN
					.equals(action)) {
				templist.clear();
				templist = (List<Map<String, String>>) intent
						.getSerializableExtra("data");
				handler.sendEmptyMessage(1);

				String groupIdStr = intent
						.getStringExtra("publiccountgroupid");
				ContactsRequestApi.getInstance().publicList(ZJMainHuDongMsgActivity.this,
						groupIdStr, 2, 100, 0L, ZJMainHuDongMsgActivity.this);
			}
		}
	}

	/**
	 * Opens BrowserActivity with url, imageUrl and title in a bundle, plus type 1 and isOnly true.
	 */
	protected void gotoWebView(String url, String imageUrl, String type,
			String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 1);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Records the page count of the bound layout and sets its screen change listener. It is bound
	 * again on every tool grid rebuild.
	 */
	class DataLoading {
		private int count;

		public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();

			// 委托scroolGroup对象 监听滑动事件
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {
						@Override
						public void onScreenChange(int currentIndex) {

						}
					});
		}
	}

	/**
	 * Keeps the activity row from being added more than once per activity instance.
	 */
	private boolean isfirstshowhuodong = true;

	private LinearLayout toolsview_linearLayout;

	/**
	 * Handles a reply only when err is 0, json is present and its cmd is not -1. It branches on
	 * cmd: 10028 public account details, 10071 ads, 10075 activity banner, 10084 app login token.
	 * When cmd is none of these, an action of "10099" carries the app list. A missing cmd key
	 * throws JSONException, which is caught and printed.
	 */
	@Override
	public void onGetResult(String cmdId, String action, JSONObject json,
			int err) {
		// The pull animation ends on every reply, including errors and null json.
		pullListView.onRefreshComplete();
		try {
			if (err != 1) {
				if (json == null) {
					return;
				} else {
					if (json.getInt("cmd") != -1) {
						if (err == 0) {
							int cmd_id = json.getInt("cmd");
							if (cmd_id == 10028) {
								PublicCountDetailBean pubdata = JsonUtil
										.parseObject(json.toString(),
												PublicCountDetailBean.class);
								if (pubdata != null) {
									if (pubdata.getItems() != null) {
										for (PublicCountDetailsList mypublicdata : pubdata
												.getItems()) {
											// Details build up across replies, and the whole
											// accumulated list is written to the contacts database
											// each time.
											mpubliccountdetailslist
													.add(mypublicdata);
										}

										try {
											ContactsDBHelper.getInstance(
													mContext)
													.insertPublicCountDetailsList(
															mpubliccountdetailslist);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} else if (cmd_id == 10071) {
								HomeGuangGaoItem dataBean2 = JsonUtil
										.parseObject(json.toString(),
												HomeGuangGaoItem.class);
								if (dataBean2 != null) {
									if (dataBean2.getItems() != null) {
										// dataList2 is replaced by the new ads. Its order matches
										// the image list built below, so a slideshow click index
										// maps straight back to an ad.
										dataList2.clear();
										ArrayList<GuangGaoBean> lists = dataBean2
												.getItems();
										List<GuangGaoBean> dlist = new ArrayList<GuangGaoBean>();
										for (GuangGaoBean mGuangGaoBean : lists) {
											dataList2.add(mGuangGaoBean);
											dlist.add(mGuangGaoBean);
										}

										// Only these three packages fill and show the slideshow.
										if (pkName.equals("teltaren.xxt.gz")
												|| pkName
														.equals("cn.teltaren.xxt.zhejiang")
												|| pkName
														.equals("cn.teltaren.xxt.android.teacher")) {
											List<String> list = new ArrayList<String>();
											for (int i = 0; i < dataList2
													.size(); i++) {
												list.add(dataList2.get(i)
														.getAdImage());
											}
											flashView.setImageUris(list);
											flashView
													.setOnPageClickListener(new FlashViewListener() {
														@Override
														public void onClick(
																int index) {
															GuangGaoBean ad = dataList2
																	.get(index);
															// Opens the ad's link, with its ad id as the type
															// and its ad name as the title.
															gotoBrowser(
																	ad.getLinkUrl(),
																	ad.getAdID(),
																	ad.getAdName());
														}
													});
											flashView.setVisibility(View.VISIBLE);
										}
									}
								}
							} else if (cmd_id == 10075) {
								ExtendHuoDongItem extend = JsonUtil
										.parseObject(json.toString(),
												ExtendHuoDongItem.class);
								if (extend != null) {
									if (extend.getItems() != null) {
										for (ExtendHuoDongBean bean : extend
												.getItems()) {
											extendHuoDongBeanList
													.add(bean);
										}
										if (extendHuoDongBeanList.size() > 0) {
											// 此处取第一个做为广告内容

											extendStoreHuoDongBean = extendHuoDongBeanList
													.get(0);
											// On each 10075 reply the first bean gets the user id
											// and an unchecked flag before it is compared with the
											// stored copy.
											extendStoreHuoDongBean
													.setUserId(role
															.getUserId());
											extendStoreHuoDongBean
													.setIsChecked(0);
											ExtendHuoDongId = Integer
													.parseInt(extendStoreHuoDongBean
															.getId());

											ExtendHuoDongTitle = extendStoreHuoDongBean
													.getTitle();

											extendHuoDongType = Integer
													.parseInt(extendStoreHuoDongBean
															.getType());
											// 多少秒后自动消失
											int atuoHide = extendStoreHuoDongBean
													.getAutoHide();
											URL = extendStoreHuoDongBean
													.getUrl();
											NeedLogin = extendStoreHuoDongBean
													.getNeedLogin();

											// 已关闭过的活动不再显示
											ExtendHuoDongBean isCheckedBean = null;
											// A stored bean already marked closed ends the whole
											// reply here: no banner, no activity row and no URL
											// are set. An unknown bean is inserted so that it can
											// be marked closed later.
											try {
												isCheckedBean = msgDBHelper
														.queryExtendHuoDong(
																role.getUserId(),
																ExtendHuoDongId);
												if (isCheckedBean != null) {
													if (isCheckedBean
															.getIsChecked() == 1) {
														return;
													}
												} else {
													msgDBHelper
															.insertExtendHuoDong(extendStoreHuoDongBean);
												}
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											// Type 1 shows the title as HTML text; type 2 loads
											// the image through the shared image loader. Other
											// types show nothing.
											if (extendHuoDongType == 1) { // 显示文本
												txt_notice_linear
														.setVisibility(View.VISIBLE);
												txt_notice_content
														.setText(Html
																.fromHtml(ExtendHuoDongTitle));
											} else if (extendHuoDongType == 2) { // 显示图片
												ExtendHuoDongImage = extendStoreHuoDongBean
														.getImage();
												img_notice_framelayout
														.setVisibility(View.VISIBLE);
												img_notice_networkimage
														.setImageUrl(
																ExtendHuoDongImage,
																RequestManager
																		.getImageLoader());
											}
											// Adds the activity row (type 8) at the top of
											// templist. Its text is the newest type 8 message when
											// one exists and the role level is not 0, else the
											// non-empty string from getLastHuoDong, else a
											// placeholder.
											if (isfirstshowhuodong) {
												isfirstshowhuodong = false;
												Map<String, String> map = new HashMap<String, String>();
												map.put("name", "活动");
												map.put("type", "8");
												map.put("image", ""
														+ R.drawable.act_icon);

												SendGroupsMsgBean stMessage = msgDBHelper
														.queryNewShouYe(8);
												String time = msgDBHelper
														.getLastHuoDong(role
																.getUserId());
												if (stMessage != null
														&& role.getLevel() != 0) {

													map.put("context",
															stMessage
																	.getContent());

													map.put(
															"unRead",
															""
																	+ stMessage
																			.getUnreadcount());

												} else if (!time
														.equals("")) {

													map.put("context", time);
												} else {
													map.put("context",
															"暂时没有新的活动~");

												}
												templist.add(0, map);
												handler.sendEmptyMessage(1);
											}

											// 判断url路径中是否携带token，参数模式
											if (URL.contains("token")) {
												// A URL containing "token" starts cpLogin and leaves
												// ExtendHuoDongURL as it was.
												cpLogin();
											} else {
												// With NeedLogin 1, the role fields and session are
												// appended, each starting with "&", so the URL is
												// expected to carry a query part already.
												if (NeedLogin == 1) {
													ExtendHuoDongURL = URL
															+ "&CityId="
															+ role.getAreaAbb()
															+ "&UserId="
															+ role.getUserId()
															+ "&RoleType="
															+ role.getUserType()
															+ "&Session="
															+ BaseApplication
																	.getSession()
															+ "&classId="
															+ role.getClassId()
															+ "&schoolId="
															+ role.getSchoolId()
															+ "&phone="
															+ role.getPhone();
												} else {
													ExtendHuoDongURL = URL;
												}
											}
											// autoHide is in seconds; 5 gives a delay of 5000 ms.
											// The banner is then hidden and stored as closed, just
											// as a tap on its close image would do.
											if (atuoHide != 0) {
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																if (extendHuoDongType == 1) { // 显示文本
																	txt_notice_linear
																			.setVisibility(View.GONE);
																} else if (extendHuoDongType == 2) { // 显示图片
																	img_notice_framelayout
																			.setVisibility(View.GONE);
																}
																// 隐藏了会再次显示，所以也需要做一次数据库操作

																updateExtendHuoDongBean();
															}
														}, atuoHide * 1000);
											}
										}
									}
								}
							} else if (cmd_id == 10084) {
								// The loading dialog closes whether or not the token reply parses.
								DialogUtil.closeProgressDialog();
								FoundCpAppLoginResponse data = null;
								try {
									data = JsonUtil.parseObject(
											json.toString(),
											FoundCpAppLoginResponse.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (data != null) {
									// Type 4 passes the activity name only for the one listed
									// package; type 5 always passes startActivity.
									if (type == 4) {
										if (pakagename
												.equals("com.istudy.school.add")) {
											IntentUtil
													.startAPP(
															mContext,
															pakagename,
															startActivity,
															1,
															data.getToken());
										} else {
											IntentUtil.startAPP(mContext,
													pakagename, 1,
													data.getToken());
										}
									} else if (type == 5) {
										IntentUtil.startAPP(mContext,
												pakagename, startActivity,
												1, data.getToken());
									}
								}
							} else if ("10099".equals(action)) {
								FoundCpAndAdsList data = JsonUtil
										.parseObject(json.toString(),
												FoundCpAndAdsList.class);
								if (data != null) {
									if (data.getItems() != null) {
										cpList.clear();
										cpList.addAll(data.getItems());
										// Removes apps with status 1. The i-- re-checks the same
										// index after a removal, so with statuses 1,1,0 the first
										// two are removed and the last is kept.
										for (int i = 0; i < cpList.size(); i++) {
											FoundCpBean bean = cpList.get(i);
											if (bean.getStatus() == 1) {
												cpList.remove(i);
												i--;
											}
										}

										mStudyCpListViewOnItemClickListener = new StudyCpListViewOnItemClickListener(
												mContext, cpList, false);
										// Runs on the main thread. Apps with a position are placed
										// before those without; with exactly 14 unpositioned apps
										// the list is rebuilt as the positioned ones, then the
										// first 13, then the 14th. Every app is then renumbered
										// from 1 in list order.
										handler.post(new Runnable() {
											@Override
											public void run() {
												List<FoundCpBean> cpList2 = new ArrayList<FoundCpBean>();
												List<FoundCpBean> cpList3 = new ArrayList<FoundCpBean>();
												for (FoundCpBean bean : cpList) {
													if (bean.getPostion() != null) {
														cpList2.add(bean);
													} else {
														cpList3.add(bean);
													}
												}

												if (cpList3.size() == 14) {
													FoundCpBean bean = new FoundCpBean();
													bean = cpList3.get(13);
													cpList3.remove(13);
													cpList.clear();
													cpList.addAll(cpList2);
													cpList.addAll(cpList3);
													cpList.add(bean);
												}
												for (int i = 0; i < cpList
														.size(); i++) {
													cpList.get(i)
															.setPostion(i + 1);
												}
												cplistAdapter
														.notifyDataSetChanged();
											}
										});
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests AppOnceEnter with an empty string and this activity as callback.
	 */
	private void cpLogin() {
		FoundRequestApi.getInstance().AppOnceEnter(this, "", this);
	}

	/**
	 * Puts the extras directly on the intent, with type as an int, and starts the browser with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private void gotoBrowser(String url, int type, String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void changePointView(int currentIndex) {
	}
}
