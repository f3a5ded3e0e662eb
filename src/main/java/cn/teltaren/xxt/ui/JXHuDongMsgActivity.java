/*
 * Drives the home-school interaction home screen: a pull-to-refresh page with a paged tool grid,
 * four latest-message rows, an ad slideshow, a term-week progress bar, a class-album thumbnail
 * strip and a one-shot scrolling notice. onCreate reads the role, builds the views and the message
 * rows from MsgDBHelper, then starts server requests whose replies all come back through
 * onGetResult, which switches on the reply's cmd. The message rows live in templist, which is
 * shared with JXHudongMsgAdapter and rebuilt by initData, upNewmsg and the main handler. The tool
 * grid is built from list by MyHandler, and DataLoading rebuilds it again when the user swipes to
 * its last page.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.AppAdapter;
import cn.teltaren.xxt.adapter.GrowMomentGridAdapter;
import cn.teltaren.xxt.adapter.JXHudongMsgAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.MarqueeTextView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.NumberSeekBar;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class JXHuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, MarqueeTextView.scrollCallbackInterface {

	private LinearLayout txt_notice_linear;
	private MarqueeTextView txt_notice_content;
	private ImageView txt_notice_close_img;
	private ImageView img_notice_close_img;
	private ImageView pickPhotoView;
	private ImageView takePhotoView;
	private ImageView back;
	private NoScrollGridView grow_moment_gridView;
	private LinearLayout grow_moment_linear;
	NoScrollListView hudong_listview;
	private HighlightImageView creatNotice;
	private LinearLayout cp_list_linear;

	/**
	 * Set to this activity in onCreate and cast back to Activity for several launches in
	 * toolItemJump.
	 */
	Context mContext;
	/**
	 * The message rows: each map holds name, image (a drawable id as text), type and optionally
	 * context, time and unRead; cleared and refilled on every refresh.
	 */
	List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
	private Intent intent;
	int classId;
	int userLevel;
	private int userType;
	private int position;
	private LinearLayout mcontentlinearlayout;
	PullToRefreshScrollView pullListView;
	FlashView flashView;
	ArrayList<String> imageUrls;
	private PageControlView pageControl;// 点点视图
	private TextView hudongTitle;

	private LinearLayout linear_tools_id;

	/**
	 * Only appended to in onGetResult, so it grows with every cmd 10028 reply, and the whole list
	 * is written to the database each time.
	 */
	private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
	private MsgDBHelper msgDBHelper = null;

	/**
	 * Ads from the latest cmd 10071 reply; the slideshow click listener indexes into it by page
	 * position.
	 */
	List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();

	/**
	 * Rebuilds the message rows from the database and asks the main handler to rebuild them once
	 * more; the receiver also calls this method directly.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		templist.clear();
		initData();
		Contacts_Utils.notificationFlag = 1;
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Holds 0 while the screen is paused; onCreate and onRestart set it back to 1.
		Contacts_Utils.notificationFlag = 0;

	}

	/**
	 * The order matters: role and list must be set before the posted tool setup runs, and the
	 * views must exist before initAdapter and the network calls that fill them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_hudong_msg_layout);
		mContext = this;
		// Skip the loading dialog when the activity is already finishing; initToolsData closes it
		// once the tools are built.
		if (!this.isFinishing()) {
			showDialog("正在加载，请稍候...");
		}
		list = new ArrayList<Map<String, String>>();
		role = BaseApplication.getRole();
		userType = BaseApplication.getRole().getUserType();
		classId = BaseApplication.getRole().getClassId();
		userLevel = BaseApplication.getRole().getLevel();
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // Loads the stored term start and end before initView, because initSeekBar reads them.
		 initDate();
		initView();
		initAdapter();
		dataLoad = new DataLoading();
		myHandler = new MyHandler(this,1);
		// Posted so it runs after onCreate returns; MyThread.run() is called directly, so the
		// page-building message is sent from the main thread to myHandler.
		handler.post(new Runnable() {

			public void run() {
				initToolsData();
				new MyThread().run();
			}
		});
		
		
		// The adapter was built on templist in initAdapter, so filling the same list here supplies
		// its first rows.
		templist.clear();
		initData();
		Contacts_Utils.notificationFlag = 1;
		// Replies arrive asynchronously in onGetResult.
		jxXXTUpdateDate();
		registerReceiver();

	}

	private MyCenterReceiver centerReceiver;

	/**
	 * Reruns the full onRestart refresh whenever the MESSAGETIP broadcast arrives, including the
	 * call to super.onRestart().
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ModuleBroadcastAction.MESSAGETIP.equals(action)) {
				onRestart();
			}
		}
	}

	/**
	 * Registers with the local broadcast manager; onDestroy unregisters the same receiver.
	 */
	private void registerReceiver() {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.MESSAGETIP);
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, filter);
	}

	/**
	 * Level 2 users also fetch the banner notice and the album thumbnails, every level fetches
	 * ads, and levels 1 and above fetch the term dates.
	 */
	final void jxXXTUpdateDate() {
		if (userLevel == 2) {
			updateBannerMsg();
			getMoreData();
		}
		updateAd();
		if (userLevel >= 1) {
			updateTermWeekCount();
		}
	}

	private long startDt = 0;
	private long endDt = 0;

	/**
	 * Reads the term bounds saved for this role; onGetResult saves them when a cmd 100715 reply
	 * has valid dates.
	 */
	private void initDate() {
		startDt = MsgUtils.getStartTermWeek(this, role);
		endDt = MsgUtils.getEndTermWeek(this, role);
	}
	
	JXHudongMsgAdapter newAdapter;


	/**
	 * The list view keeps a reference to templist, so later edits reach it through onDateChanged.
	 */
	private void initAdapter() {
		newAdapter = new JXHudongMsgAdapter(this, templist);
		hudong_listview.setAdapter(newAdapter);
		hudong_listview.setVisibility(View.VISIBLE);
	}

	private NumberSeekBar seekBar;
	private TextView weekCountView;

	/**
	 * Max starts at 0, so the bar stays empty unless both stored bounds are positive and end is
	 * after start; the week count comes from MsgUtils.getTermWeek on those bounds.
	 */
	private void initSeekBar() {
		seekBar = (NumberSeekBar) findViewById(R.id.bar0);
		seekBar.setTextColor(Color.WHITE);
		seekBar.setMyPadding(10, 10, 10, 0);
		seekBar.setTextPadding(0, 0);
		seekBar.setTextSize(18);
		seekBar.setMax(0);
		weekCountView = (TextView) findViewById(R.id.jx_term_week_count);
		if (startDt > 0 && endDt > 0 && endDt > startDt) {
			long weekTotal = MsgUtils.getTermWeek(startDt, endDt);
			seekBar.setMax((int) weekTotal);
			weekCountView.setText("共" + weekTotal + "周");
			long weekCurrent = MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
			seekBar.setProgress((int) weekCurrent);
		}
	}

	private XxtScrollLayout mScrollLayout;

	/**
	 * Gathers the views, wires pull-to-refresh and the growth section, then places the inflated
	 * content layout inside the scroll view.
	 */
	private void initView() {
		hudongTitle = (TextView) findViewById(R.id.jx_hudong_title);
		if (role != null && role.getUserType() == 1) {
			hudongTitle.setText(R.string.jx_study_circle_teacher);
		}
		pullListView = (PullToRefreshScrollView) findViewById(R.id.jx_msg_refreshlistview_id);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  
		// A pull re-requests the server data, rebuilds the message rows after a short delay and
		// hides the course and growth sections.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				jxXXTUpdateDate();
				upNewmsg();
				cp_list_linear.setVisibility(View.GONE);
				grow_moment_linear.setVisibility(View.GONE);
			}

		});
		// Inflated without a parent; until it is added to the scroll view at the end of initView,
		// its children are found through this layout and not through findViewById.
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.jx_hudong_msg_content_layout, null);
		initSeekBar();
		creatNotice = (HighlightImageView) findViewById(R.id.jx_huodong_setting);
		creatNotice.setOnClickListener(this);
		creatNotice.setVisibility(View.GONE);
		flashView = (FlashView) mcontentlinearlayout.findViewById(R.id.jx_found_slideshowView);
		mScrollLayout = (XxtScrollLayout) mcontentlinearlayout.findViewById(R.id.ScrollLayoutTest);
		linear_tools_id = (LinearLayout) mcontentlinearlayout.findViewById(R.id.linear_tools_id);
		hudong_listview = (NoScrollListView) mcontentlinearlayout.findViewById(R.id.jx_hudong_listview);
		cp_list_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.jx_cp_list_layout);
		grow_moment_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_layout);
		grow_moment_gridView = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_image_listview);
		// Only non-teacher roles get the growth section and the two course images, so cpImageOne
		// and cpImageTwo stay null for teachers.
		if (role.getUserType() != 1) {
			grow_moment_linear.setVisibility(View.VISIBLE);
			grow_moment_linear.setOnClickListener(this);
			View emptyView = this.getLayoutInflater().inflate(R.layout.grow_moment_empty_view, null);
			grow_moment_linear.addView(emptyView);
			grow_moment_gridView.setVisibility(View.VISIBLE);
			// The grid shows the inflated empty view until onGetResult gives it an adapter.
			grow_moment_gridView.setEmptyView(emptyView);
			grow_moment_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					IntentProjectUtil.startActivityByActionName(JXHuDongMsgActivity.this, IntentStaticString.ClassAlbumActivityStr);
				}
			});
			pickPhotoView = (ImageView) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_pick_photo);
			takePhotoView = (ImageView) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_take_photo);
			pickPhotoView.setOnClickListener(this);
			takePhotoView.setOnClickListener(this);
			pickPhotoView.setVisibility(View.GONE);
			cp_list_linear.setVisibility(View.GONE);
			cpImageOne = (NetworkImageView) mcontentlinearlayout.findViewById(R.id.cp_image1);
			cpImageTwo = (NetworkImageView) mcontentlinearlayout.findViewById(R.id.cp_image2);
			cpImageOne.setOnClickListener(this);
			cpImageTwo.setOnClickListener(this);
			cpImageOne.setDefaultImageResId(R.drawable.jx_hudong_parent_attendance_new);
			cpImageTwo.setDefaultImageResId(R.drawable.jx_hudong_parent_course_video);
		}
		txt_notice_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.jx_txt_notice_linear);
		txt_notice_close_img = (ImageView) mcontentlinearlayout.findViewById(R.id.jx_txt_notice_close_img);
		txt_notice_content = (MarqueeTextView) mcontentlinearlayout.findViewById(R.id.jx_txt_notice_content);
		// The refreshable view of the pull-to-refresh widget is a ScrollView that holds the whole
		// content layout.
		lv = pullListView.getRefreshableView();
		lv.addView(mcontentlinearlayout);
	}

	private NetworkImageView cpImageOne;
	private NetworkImageView cpImageTwo;

	private List<Map<String, String>> list;
	private static final byte OPEN_CAMERA_ALBUM = 0x5;
	/**
	 * A float, so the page count uses float division: 6 tools give 6 / 4.0 = 1.5, rounded up to 2
	 * pages.
	 */
	private static final float APP_PAGE_SIZE = 4.0f;
	public MyHandler myHandler;

	/**
	 * Refills list with one map per tool (name, type, drawable id as text) in the order shown in
	 * the grid; run once from the posted task in onCreate.
	 */
	final void initToolsData() {
		list.clear();
		// Teachers of a non-zero level get six tools; every other role gets eight, which include
		// contacts, the growth tree and the child-location tool.
		if (role.getUserType() == 1 && role.getLevel() != 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "考勤");
			map.put("type", MsgUtils.ATTENDANCE);
			map.put("image", R.drawable.zj_attendance + "");
			list.add(map);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "课程表");
			map2.put("type", MsgUtils.COURSE_SCHEDULE);
			map2.put("image", R.drawable.jx_course_select + "");
			list.add(map2);
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "看相册");
			map3.put("type", MsgUtils.ALBUM);
			map3.put("image", R.drawable.jx_photo + "");
			list.add(map3);
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("name", "在线教育");
			map4.put("type", MsgUtils.COURSE_VIDEO);
			map4.put("image", R.drawable.jx_videos + "");
			list.add(map4);
			Map<String, String> mapVideo = new HashMap<String, String>();
			mapVideo.put("name", "成绩查询");
			mapVideo.put("type", MsgUtils.CHECK_SCORE);
			mapVideo.put("image", R.drawable.jx_score + "");
			list.add(mapVideo);
			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("name", "教学报告");
			map5.put("type", MsgUtils.GROWTH_REPORT);
			map5.put("image", R.drawable.jx_growth_report + "");
			list.add(map5);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "考勤");
			map.put("type", MsgUtils.ATTENDANCE);
			map.put("image", R.drawable.zj_attendance + "");
			list.add(map);
			Map<String, String> pMap = new HashMap<String, String>();
			pMap.put("name", "通讯录");
			pMap.put("type", MsgUtils.CONTACTS);
			pMap.put("image", R.drawable.jx_contact_icon + "");
			list.add(pMap);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "课程表");
			map2.put("type", MsgUtils.COURSE_SCHEDULE);
			map2.put("image", R.drawable.jx_course_select + "");
			list.add(map2);
			Map<String, String> pMap2 = new HashMap<String, String>();
			pMap2.put("name", "成长树");
			pMap2.put("type", MsgUtils.GROW_TREE);
			pMap2.put("image", R.drawable.h_student_tree + "");
			list.add(pMap2);
			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("name", "成长报告");
			map5.put("type", MsgUtils.GROWTH_REPORT);
			map5.put("image", R.drawable.jx_growth_report + "");
			list.add(map5);
			Map<String, String> pMap4 = new HashMap<String, String>();
			pMap4.put("name", "成绩查询");
			pMap4.put("type", MsgUtils.CHECK_SCORE);
			pMap4.put("image", R.drawable.jx_score + "");
			list.add(pMap4);
			Map<String, String> pMap5 = new HashMap<String, String>();
			pMap5.put("name", "孩子在哪");
			pMap5.put("type", MsgUtils.KID_WHERE);
			pMap5.put("image", R.drawable.jx_guide + "");
			list.add(pMap5);
			Map<String, String> pMap6 = new HashMap<String, String>();
			pMap6.put("name", "在线教育");
			pMap6.put("type", MsgUtils.COURSE_VIDEO);
			pMap6.put("image", R.drawable.jx_videos + "");
			list.add(pMap6);
		}
		// Dismisses the loading dialog opened in onCreate.
		closeDialog();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// Builds four rows in a fixed order — homework, notice, announcement, chat — each from the
		// newest database entry of its kind.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "作业");
		map.put("image", R.drawable.jx_send_homework + "");
		map.put("type", MsgUtils.HOME_WORK);
		
		// queryNewShouYe takes a message kind: 7 is read for the homework row, 4 for the notice
		// row and 9 for the announcement row.
		SendGroupsMsgBean newMsg = msgDBHelper.queryNewShouYe(7);
		// With no entry, or user id 112 or -1, the row falls back to its fixed slogan; teachers
		// also get the slogan when an entry exists.
		if (newMsg != null && role.getUserId() != 112 && role.getUserId() != -1) {
			if (role.getUserType() == 1) {
				map.put("context", "短信、语音、图片一应俱全！");
			} else {
				map.put("time",newMsg.getDt()+"");
				map.put("context", newMsg.getContent());
				map.put("unRead", newMsg.getUnreadcount() + "");
			}
		} else {
			if(role.getUserType() == 1){
				map.put("context", "短信、语音、图片一应俱全！");
			}else{
				map.put("context", "短信，语音，图片一应俱全，还有作业报告喔！");	
			}
		}
		templist.add(map);
		Map<String, String> map3 = new HashMap<String, String>();
		
		if (role.getUserType() == 1) {
			map3.put("name", "通知");
			map3.put("image", R.drawable.jx_class_inform + "");
		} else {
			map3.put("name", "通知");
			map3.put("image", R.drawable.jx_send_sms + "");
		}
		map3.put("type", MsgUtils.MSG_NOTIFY);
		SendGroupsMsgBean newMsg1 = msgDBHelper.queryNewShouYe(4);

		if (newMsg1 != null && role.getUserId() != 112 && role.getUserId() != -1) {
			if (role.getUserType() == 1) {
				map3.put("context", "责任在心，使命必达！");
			} else {
				map3.put("time", String.valueOf(newMsg1.getDt()));
				map3.put("unRead", newMsg1.getUnreadcount() + "");
				map3.put("context", newMsg1 == null || "".equals(newMsg1.getContent()) || newMsg1.getContent() == null ? "您还没有收到新短信~" : newMsg1.getSenderName() + ":" + newMsg1.getContent());
			}
		} else {
			map3.put("context", "责任在心，使命必达！");
		}
		templist.add(map3);

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("name", "公告");
		map5.put("type", MsgUtils.NOTIFY);
		map5.put("image", R.drawable.jx_class_notic + "");
		SendGroupsMsgBean notice = msgDBHelper.queryNewShouYe(9);
		if (notice != null && role.getUserId() != 112 && role.getUserId() != -1) {
			if (role.getUserType() == 1) {
				map5.put("context", "班级公告，高效，便捷！");
			} else {
				map5.put("context", notice.getContent());
				map5.put("unRead", notice.getUnreadcount() + "");
			}

		} else {
			map5.put("context", "班级公告，高效，便捷！");
		}
		templist.add(map5);

		SendGroupsMsgBean newMsg4 = msgDBHelper.queryNewMessage();

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "聊天");
		map4.put("type", MsgUtils.GROUP_CHAT);
		map4.put("image", R.drawable.jx_group_chat + "");
		// Chat fills context, unRead and time from the newest message for the same users that the
		// other rows filter.
		if (newMsg4 != null && role.getUserId() != 112 && role.getUserId() != -1) {
			if (TextUtils.isEmpty(newMsg4.getContent()))
				map4.put("context", newMsg4.getSenderName() + ": ");
			else
				map4.put("context", newMsg4.getSenderName() + ": " + newMsg4.getContent());
			map4.put("unRead", newMsg4.getUnreadcount() + "");
			map4.put("time", String.valueOf(newMsg4.getDt()));

			// The later checks overwrite context, so a message with both audio and images shows
			// the image label, and either one replaces the sender-and-text label.
			if (newMsg4.getAudios() != null && newMsg4.getAudios().size() > 0) {
				map4.put("context", "[音频]");
			}
			if (newMsg4.getImages() != null && newMsg4.getImages().size() > 0) {
				map4.put("context", "[图片]");
			}
		} else {
			map4.put("context", "拉近师生距离！");
		}
		templist.add(map4);
	}

	/*
	 *刷新最新message
	 */
	final void upNewmsg() {
		// The 10 ms delay posts the rebuild to the main thread after the refresh listener returns;
		// onRefreshComplete ends the pull animation.
		final int DELAY = 10;
		handler.postDelayed(new Runnable() {
			public void run() {
				pullListView.onRefreshComplete();
				templist.clear();
				initData();
				pullListView.setVisibility(View.VISIBLE);
				newAdapter.onDateChanged(templist);
			}

		}, DELAY);
	}

	/**
	 * 跳转
	 */
	final void toolItemJump(String type) {
		// Matches type against the MsgUtils constants used in the tool and message maps; an empty
		// type or an unknown one does nothing.
		if (!StringUtil.isEmpty(type)) {
			if (type.equals(MsgUtils.ALBUM)) {
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ClassAlbumActivityStr);
			} else if (type.equals(MsgUtils.HOME_WORK)) {
				IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeworkListActivityStr);
			} else if (type.equals(MsgUtils.MSG_NOTIFY)) {
				if (role != null && role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherMsgNotifyListActivityStr);
				} else {
					Intent intent = new Intent();
					intent.putExtra("sendType", "4");
					intent.setClass(mContext, GroupAndOneListActivity.class);
					mContext.startActivity(intent);
				}
			} else if (type.equals(MsgUtils.COURSE_SCHEDULE)) {
				// The schedule tool builds a URL here but opens the schedule screen through
				// go2JXScheduleDetail, which passes only the user type.
				String url = URLHelper.ROOT_URL;
				if (role != null && role.getUserType() == 1) {
					url += "/mobile3/pull/web/course.do?action=scheduleForTeacher&teacherId=" + String.valueOf(role.getUserId()) + "&areaAbb=" + role.getAreaAbb();
				} else {
					url += "/mobile3/pull/web/course.do?action=scheduleForStudent&classId=" + String.valueOf(classId) + "&userId=" + String.valueOf(role.getUserId()) + "&areaAbb="
							+ role.getAreaAbb();
				}
				go2JXScheduleDetail();
			} else if (type.equals(MsgUtils.CHECK_SCORE)) {
				String url = URLHelper.SCORE_URL;
				if (role != null && role.getUserType() == 1) {
					url += "&type=1&objectid=" + role.getUserId() + "&abb=" + role.getAreaAbb();
				} else {
					url += "&type=3&objectid=" + role.getUserId() + "&abb=" + role.getAreaAbb();
				}
				go2WebView(url);
			} else if (type.equals(MsgUtils.COURSE_VIDEO)) {
				String url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=%d&userType=%d&area=%s&schoolId=%d";
				if (role != null) {
					url = String.format(url, role.getUserId(), role.getUserType(), role.getAreaAbb(), role.getSchoolId());
				} else {
					url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=0";
				}
				go2WebView(url);
			} else if (type.equals(MsgUtils.CLASS_GROUNP)) {
				try {
					// Group kind 20 is read from the contacts database and the first group opens
					// the chat.
					List<ContactsGroups> look = ContactsDBHelper.getInstance(mContext).queryGroups(20);
					if (look != null && look.size() > 0) {
						Bundle bun = new Bundle();
						bun.putSerializable("groups", look.get(0));
						IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ChatActivityStr, bun);
					} else {
						ToastUtil.showToast(this, "你还没有班级群哦，请先加载通讯录数据");
						// With no class group, free users go to the completion screen when their
						// join id is found in the role-control table and to the registration
						// screen otherwise, and an exception counts as not found.
						if (UIUtil.isFreeUser()) {
							boolean isBind = false;
							try {
								isBind = RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
							} catch (SQLException e) {
								isBind = false;
								e.printStackTrace();
							} catch (Exception e) {
								isBind = false;
								e.printStackTrace();
							}
							if (isBind) {
								UIUtil.completeUi(this);
							} else {
								UIUtil.registerUi(this);
							}
						} else {
							// Paid users open the contacts page at tab index 1 unless
							// UIUtil.gotoNolong handles the case.
							if (!UIUtil.gotoNolong(mContext, role.getUserId())) {
								Bundle fPage = new Bundle();
								fPage.putInt("formeIndex", 1);
								IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, fPage);
							}
						}
					}
				} catch (SQLException e) {
				}
			} else if (type.equals(MsgUtils.NOTIFY)) {
				try {
					// Marks announcements read and broadcasts MESSAGEDBCHANGET before opening the
					// notice list, so listeners see the new unread state.
					MsgDBHelper.getInstance().updateUnReadGonggao();
					Intent intent2 = new Intent();
					intent2.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
					UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent2);
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.SchoolNoticeActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.equals(MsgUtils.KID_WHERE)) {
				// Opens the location page only when the registered-user filter passes for this
				// level.
				if (UserLevelFilterUtil.registeredUserLevelFilterJX(this, userLevel)) {
					String url = "http://h5.kudolo.com/Home/login?encryptSting=" + MsgUtils.getKuDuoLaAddress(role.getUserId(), role.getAvatarThumb());
					go2WebView(url);
				}
			} else if (type.equals(MsgUtils.GROW_TREE)) {
				String url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/pull/web/growtree.do?action=index&userId=" + role.getUserId() + "&userType=" + role.getUserType()
						+ "&areaAbb=" + role.getAreaAbb() + "&accountId=" + role.getAccountId();
				go2WebView(url);
			} else if (type.equals(MsgUtils.ATTENDANCE)) {
				// Users without attendance enabled (getHasAttendance() != 1) see the permission
				// screen; otherwise teachers and parents get separate attendance screens.
				if (role.getHasAttendance() != 1) {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXAttendancePremissionActivityStr);
				} else {
					if (role.getUserType() == 1) {
						IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXTeacherAttendanceActivityStr);
					} else {
						IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXJXParentAttendanceActivity);
					}
				}
			} else if (type.equals(MsgUtils.GROWTH_REPORT)) {
				// The report page receives city, user, role type, session, class, school, phone
				// and student number as query parameters.
				String url = URLHelper.ROOT_URL + "/mobile3/pull/web/ebill.do?action=index&CityId=" + role.getAreaAbb() + "&UserId=" + String.valueOf(role.getUserId()) + "&RoleType="
						+ String.valueOf(role.getUserType()) + "&Session=" + BaseApplication.getSession() + "&classId=" + String.valueOf(role.getClassId()) + "&schoolId="
						+ String.valueOf(role.getSchoolId()) + "&phone=" + role.getPhone() + "&stuNumber=" + role.getStuNumber();
				go2WebView(url);
			} else if (type.equals(MsgUtils.CONTACTS)) {
				Bundle fPage = new Bundle();
				fPage.putInt("formeIndex", 1);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, fPage);
			}
		}
	}

	private void updateAd() {		
		loadAds();
	}

	/**
	 * Runs on every return to the screen, so the message rows are rebuilt through handler message
	 * 1 even when onRestart already rebuilt them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// For these three package names the week bar is recomputed from the stored bounds, using
		// the same rule as initSeekBar.
		if(pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.qtong.xxt.shandong")){
			initDate();			
			if (startDt > 0 && endDt > 0 && endDt > startDt) {
				long weekTotal = MsgUtils.getTermWeek(startDt, endDt);
				seekBar.setMax((int) weekTotal);
				weekCountView.setText("共" + weekTotal + "周");
				long weekCurrent = MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
				seekBar.setProgress((int) weekCurrent);
			}
		}
		// Retries getting the database helper if it failed in onCreate, since the handler and
		// initData both query it.
		if (msgDBHelper == null) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(1);
		// Set when the photo picker was opened, so the album thumbnails reload once on return and
		// the flag is cleared first.
		if (needRefreshPicture) {
			needRefreshPicture = false;
			getMoreData();
		}
	}


	/**
	 * Ad request whose reply comes back as cmd 10071 in onGetResult.
	 */
	private void loadAds() {
		HomeRequestApi.getInstance().getFujianShouyeAds(this, 3, 0, 1, this);
	}


	/**
	 * One listed package name sends 2 as the last argument; every other build sends 0; the reply
	 * is handled under cmd 100715.
	 */
	private void updateTermWeekCount() {
		if(pkName.equals("com.kuaike.app")){
			HomeRequestApi.getInstance().getTermWeekCount(this, this, 2);
		}else{
			HomeRequestApi.getInstance().getTermWeekCount(this, this, 0);
		}
	}

	private void updateBannerMsg() {
		HomeRequestApi.getInstance().getBannerMsg(this, this);
	}

	/**
	 * Requests the class album for classId with arguments 1, 0 and 5; the reply is matched by
	 * appApiType 10053.
	 */
	private void getMoreData() {
		ClassAlbumRequestApi.getInstance().albumList(JXHuDongMsgActivity.this, String.valueOf(classId), 1, 0, 5, this);
	}



	private DataLoading dataLoad;

	/**
	 * Maps a tap in a page grid back to the flat tool list as id + position * 4; with position 1
	 * and id 0 this reads list index 4.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			toolItemJump(list.get((int) id + position * 4).get("type"));
		}
		
	};

	/**
	 * Built in onCreate with the two-argument constructor, which keeps a reference to the activity
	 * for creating the page grids.
	 */
	class MyHandler extends Handler {
		private JXHuDongMsgActivity mmContext;

		public MyHandler(Context context ,int what) {
			mmContext = (JXHuDongMsgActivity) context;
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String color = b.getString("rmsg");
			int i = 0;
			if ("1".equals(color)) {
				// One GridView of four columns per page, each backed by AppAdapter with its page
				// index; 8 tools give ceil(8 / 4.0) = 2 pages.
				int screenNum = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
				mScrollLayout.removeAllViews();
				for (i = 0; i < screenNum; i++) {
					GridView appPage = new GridView(mmContext);
					appPage.setAdapter(new AppAdapter(mmContext, i,list));
					appPage.setNumColumns(4);
					appPage.setOnItemClickListener(listener);
					mScrollLayout.addView(appPage);
				}
				// The page dots and DataLoading are rebound after each rebuild so both see the new
				// page count.
				pageControl = (PageControlView) findViewById(R.id.pageControl);
				pageControl.bindScrollViewGroup(mScrollLayout);
				dataLoad.bindScrollViewGroup(mScrollLayout);
				handler.sendEmptyMessage(2);
				// The dots are hidden when everything fits on one page.
				if (screenNum == 1) {
					pageControl.setVisibility(View.GONE);
				}else {
					pageControl.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Asks myHandler to rebuild the tool pages; used directly from onCreate and on a new thread
	 * from DataLoading.
	 */
	class MyThread implements Runnable {
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("rmsg", "1");
			msg.setData(b);
			myHandler.sendMessage(msg);
		}
	}

	class DataLoading {
		private int count;

		/**
		 * count is the page count at bind time, read right after the pages were rebuilt.
		 */
		public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {
			this.count = scrollViewGroup.getChildCount();
			scrollViewGroup.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {
				public void onScreenChangeDataLoad(int currentIndex) {
					generatePageControl(currentIndex);
				}

			});
		}

		// Reaching the last page triggers another round of page loading
		private void generatePageControl(int currentIndex) {
			// With 2 pages, switching to index 1 makes count == 1 + 1 and starts a rebuild; the
			// message still goes to myHandler, so the rebuild runs on the main thread.
			if (count == currentIndex + 1) {
				MyThread myThread = new MyThread();
				new Thread(myThread).start();
			}
		}

	}

	

	private ScrollView lv = null;
	

	/**
	 * Dispatches by view id: the term settings button, the photo actions, the growth section and
	 * the two course images.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.jx_huodong_setting) {
			if (UserLevelFilterUtil.registeredUserLevelFilterJX(this, userLevel)) {
				startActivity(new Intent(this, TermWeekSettingActivity.class));
			}
		} else if (id == R.id.jx_growing_moment_pick_photo) {
			if (UserLevelFilterUtil.authenticatedUserLevelFilterJX(this, userLevel)) {
				Bundle bundle = new Bundle();
				bundle.putString("formIdentify", "JXHuDongMsgActivity");
				bundle.putLong("classId", classId);
				bundle.putBoolean("flag", false);
				bundle.putInt("pictureMaxCount", 9);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PickPictureActivityStr, bundle);
				// Marks the album for reload in onResume once the picker returns.
				needRefreshPicture = true;
			}
		} else if (id == R.id.jx_growing_moment_take_photo) {
			if (UserLevelFilterUtil.authenticatedUserLevelFilterJX(this, userLevel)) {
				// picList only stops the popup when it holds more than 9 images.
				if (picList.size() > 9) {
					ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
				} else {
					menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
					menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		} else if (id == R.id.jx_growing_moment_layout) {
			if (UserLevelFilterUtil.authenticatedUserLevelFilterJX(this, userLevel)) {
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else if (id == R.id.cp_image2) {
			String url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=%d&userType=%d&area=%s&schoolId=%d";
			if (role != null) {
				url = String.format(url, role.getUserId(), role.getUserType(), role.getAreaAbb(), role.getSchoolId());
			} else {
				url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=0";
			}
			go2WebView(url);
		} else if (id == R.id.cp_image1) {
			if (role.getHasAttendance() != 1) {
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXAttendancePremissionActivityStr);
			} else {
				if (role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXTeacherAttendanceActivityStr);
				} else {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXJXParentAttendanceActivity);
				}
			}
		}
	}


	SelectPicPopupWindow menuWindow;

	boolean needRefreshPicture = false;
	private List<Image> picSelect = new ArrayList<Image>();
	private int picIndex = 0;
	private ArrayList<File> detelefile = new ArrayList<File>();

	/**
	 * Closes the popup first, then starts the camera with CAMERA_REQUEST_CODE or the image picker
	 * with IMAGE_REQUEST_CODE.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.take_photo_btn) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.pick_photo_btn) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		}

	};

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Callback for every request started here; it ends the pull animation on any reply and then
	 * switches on the cmd value.
	 */
	@Override
	public void onGetResult(String action, String appApiType, JSONObject response, int errorCode) {
		pullListView.onRefreshComplete();
		try {
			// Only a reply with errorCode 0, a response and a cmd other than -1 is handled; a
			// missing cmd throws JSONException, which is caught and logged below.
			if (errorCode != 1 && response != null && response.getInt("cmd") != -1) {
				if (errorCode == 0) {
					
					int cmd = response.getInt("cmd");
					// Details are appended to mpubliccountdetailslist and the whole list is
					// inserted into the contacts database, and an insert failure is only logged.
					if (cmd == 10028) {
						PublicCountDetailBean result = JsonUtil.parseObject(response.toString(), PublicCountDetailBean.class);
						if (result != null && result.getItems() != null) {
							for (PublicCountDetailsList p : result.getItems()) {
								mpubliccountdetailslist.add(p);
							}
							try {
								ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(mpubliccountdetailslist);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (cmd == 10071) {
						// The ad list is replaced only when the reply has items; the slideshow is
						// filled only under the three listed package names.
						HomeGuangGaoItem ads = JsonUtil.parseObject(response.toString(), HomeGuangGaoItem.class);
						if (ads != null && ads.getItems() != null) {
							dataList2.clear();
							ArrayList<GuangGaoBean> ads2 = ads.getItems();
							List<GuangGaoBean> ads3 = new ArrayList<GuangGaoBean>();
							for (GuangGaoBean ad : ads2) {
								dataList2.add(ad);
								ads3.add(ad);
							}
							
							if(pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.qtong.xxt.shandong")){
								List<String> imageUrls = new ArrayList<String>();
								for (int y = 0; y < dataList2.size(); y++) {
									imageUrls.add(dataList2.get(y).getAdImage());
								}
								flashView.setImageUris(imageUrls);
								
								flashView.setOnPageClickListener(new FlashViewListener() {

									@Override
									public void onClick(int position) {
										if (UserLevelFilterUtil.registeredUserLevelFilterJX(JXHuDongMsgActivity.this, userLevel)) {
											String adUrl = dataList2.get(position).getAdUrl();
											String adImage = dataList2.get(position).getAdImage();
											String adTitle= dataList2.get(position).getTitle();
											// A URL without a query gets "?" added, so the
											// parameters follow as "?&accountId=..."; a URL that
											// has one just gets the "&..." parameters appended.
											if (!adUrl.contains("?")) {
												adUrl += "?";
											}
											adUrl += "&accountId=" + role.getAccountId() + "&RoleType=" + role.getUserType() + "&UserId=" + role.getUserId() + "&CityId=" + role.getAreaAbb()
													+ "&schoolId=" + role.getSchoolId() + "&classId=" + role.getClassId() + "&Session=" + BaseApplication.getSession() + "&phone="
													+ role.getPhone() + "&stuNumber=" + role.getStuNumber();
											
											gotoWebView(adUrl,adImage,dataList2.get(position).getId()+"",adTitle);
										}
									}
								});
								flashView.setVisibility(View.VISIBLE);
							}
						}
					} else if (cmd == 100715) {
						// Each bound is taken only when present; the bar maximum and the stored
						// bounds change only when both are positive and end is after start.
						if (response != null) {
							if (!response.isNull("start"))
								startDt = response.getLong("start");
							if (!response.isNull("end"))
								endDt = response.getLong("end");
							long weekTotal = 0;
							if (endDt > 0 && startDt > 0 && endDt > startDt) {
								weekTotal = MsgUtils.getTermWeek(startDt, endDt);
								seekBar.setMax((int) weekTotal);
								weekCountView.setText("共" + weekTotal + "周");
								MsgUtils.updateTermStartWeek(this, role, startDt);
								MsgUtils.updateTermEndWeek(this, role, endDt);
							}
							// Inside the term the progress is the current week; after the end it
							// is weekTotal, which stays 0 if the new bounds failed the check
							// above.
							if (DateUtil.getCurrentTime() > startDt && DateUtil.getCurrentTime() < endDt) {
								long weekCurrent = MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
								seekBar.setProgress((int) weekCurrent);
							} else if (DateUtil.getCurrentTime() > endDt && endDt > 0) {
								seekBar.setProgress((int) weekTotal);
							}
						}
					} else if ("10053".equals(appApiType)) {
						PhotosList results = JsonUtil.parseObject(response.toString(), PhotosList.class);
						if (results != null && results.getItems() != null && results.getItems().size() > 0) {
							dataList.clear();
							Collection<PhotosItem> settings = results.getItems();
							List<PhotosItem> arrDatas = new ArrayList<PhotosItem>();
							for (PhotosItem result : settings) {
								// Items are sorted by DateComparator so photos are taken from the
								// largest dt first.
								result.setPageindex(1);
								arrDatas.add(result);
							}
							Collections.sort(arrDatas, new DateComparator());
							boolean isBreak = false;
							if (arrDatas != null && arrDatas.size() > 0) {
								int index = 0;
								// A photo is added before the index check, so indexes 0 to 3 are
								// collected and the loop stops after the fourth, giving at most
								// four thumbnails.
								for (PhotosItem photosItem : arrDatas) {
									List<Photos> itemPhotos = photosItem.getPhotos();
									if (photosItem != null && itemPhotos != null && itemPhotos.size() > 0) {
										for (Photos photos : itemPhotos) {
											if (photos != null) {
												dataList.add(photos);
												if (index >= 3) {
													isBreak = true;
													break;
												}
												index++;
											}
										}
									}
									if (isBreak)
										break;
								}
							}
							// The grid gets a new adapter of thumbnail URLs only when at least one
							// photo was collected; otherwise it keeps the previous one or its
							// empty view.
							if (dataList != null && dataList.size() > 0) {
								String[] stringArray = new String[dataList.size()];
								for (int i = 0; i < dataList.size(); i++)
									stringArray[i] = dataList.get(i).getThumb();
								grow_moment_gridView.setAdapter(new GrowMomentGridAdapter(stringArray, mContext));
							}
						}
					} else if (cmd == 100717) {
						// A non-empty content string shows the notice bar and starts the marquee,
						// and scrollCallback later hides it.
						if (!response.isNull("content") && !response.getString("content").equals("") && response.getString("content") != null) {
							txt_notice_linear.setVisibility(View.VISIBLE);
							txt_notice_content.setText(response.getString("content"));
							txt_notice_content.startFor0();
							txt_notice_content.startScroll();
							txt_notice_content.setCallback(this);
							txt_notice_linear.setSelected(true);
							
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the browser with the URL, image, title, type 1 and isOnly true.
	 */
	protected void gotoWebView(String url,String imageUrl,String id,String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bd = new Bundle();
		bd.putString("url", url);
		bd.putString("imageUrl", imageUrl);
		bd.putString("title", title);
		bd.putInt("type", 1);
		bd.putBoolean("isOnly", true);
		intent.putExtras(bd);
		startActivity(intent);
	}

	private String bannertype = "";

	/**
	 * Opens the browser from the application context with only the URL and fromType 1.
	 */
	private void go2WebView(String url) {
		Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
		intent.putExtra("url", url);
		Bundle bd = new Bundle();
		bd.putInt("fromType", 1);
		intent.putExtras(bd);
		startActivity(intent);
	}

	/**
	 * The schedule screen receives the role's user type.
	 */
	private void go2JXScheduleDetail() {
		int userType = role.getUserType();
		Bundle bd = new Bundle();
		bd.putInt("userType", userType);
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXScheduleDetailActivity, bd);
	}

	List<Image> picList = new ArrayList<Image>();

	final List<Photos> dataList = new ArrayList<Photos>();

	/**
	 * Puts the item with the larger dt first; equal dt values also return -1.
	 */
	private class DateComparator implements Comparator<PhotosItem> {
		@Override
		public int compare(PhotosItem lhs, PhotosItem rhs) {
			return lhs.getDt() < rhs.getDt() ? 1 : -1;
		}
	}

	/**
	 * The notice bar hides after this many automatic marquee passes.
	 */
	private int MARQUEE_TEXTVIEW_SCROLL_COUNT_MAX = 1;
	
	/**
	 * Called by MarqueeTextView after each pass; at the limit it stops scrolling and hides the
	 * bar.
	 */
	public void scrollCallback(int autoScrolledCount) {
		if(autoScrolledCount == MARQUEE_TEXTVIEW_SCROLL_COUNT_MAX){
			txt_notice_content.stopScroll();
			txt_notice_linear.setVisibility(View.GONE);
		}
	}
	/**
	 * Unregisters before super.onDestroy(); the null check covers an onCreate that never reached
	 * registerReceiver.
	 */
	@Override
	protected void onDestroy() {
		if(centerReceiver != null)
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		super.onDestroy();
	}

	public int n = 0;

	/**
	 * Main-thread handler that rebuilds the message rows on what 1; a null message and what 0 are
	 * ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null || msg.what == 0)
				return;
			// Rebuilds the same four rows as initData with small differences: the non-teacher
			// homework row shows sender and content without a time, the non-teacher notice row
			// gets another name, and the homework fallback text does not depend on the role.
			if (msg.what == 1) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "作业");
				map.put("image", R.drawable.jx_send_homework + "");
				map.put("type", MsgUtils.HOME_WORK);
				SendGroupsMsgBean newMsg = msgDBHelper.queryNewShouYe(7);
				if (newMsg != null && role.getUserId() != 112 && role.getUserId() != -1) {
					if (role.getUserType() == 1) {
						map.put("context", "短信、语音、图片一应俱全！");
					} else {
						map.put("context", newMsg.getSenderName() + ":" + newMsg.getContent());
						map.put("unRead", newMsg.getUnreadcount() + "");
					}

				} else {
					map.put("context", "短信，语音，图片一应俱全，还有作业报告喔！");
				}
				// Clears templist only after the homework row is built, so the database query runs
				// before the list empties.
				templist.clear();
				templist.add(map);
				Map<String, String> map3 = new HashMap<String, String>();
				
				if (role.getUserType() == 1) {
					map3.put("name", "通知");
					map3.put("image", R.drawable.jx_class_inform + "");
				} else {
					map3.put("name", "短信");
					map3.put("image", R.drawable.jx_send_sms + "");
				}
				map3.put("type", MsgUtils.MSG_NOTIFY);
				SendGroupsMsgBean newMsg1 = msgDBHelper.queryNewShouYe(4);

				if (newMsg1 != null && role.getUserId() != 112 && role.getUserId() != -1) {
					if (role.getUserType() == 1) {
						map3.put("context", "责任在心，使命必达！");
					} else {
						map3.put("time", String.valueOf(newMsg1.getDt()));
						map3.put("unRead", newMsg1.getUnreadcount() + "");
						map3.put("context", newMsg1 == null || "".equals(newMsg1.getContent()) || newMsg1.getContent() == null ? "您还没有收到新短信~" : newMsg1.getSenderName() + ":"
								+ newMsg1.getContent());
					}
				} else {
					map3.put("context", "责任在心，使命必达！");
				}
				templist.add(map3);

				Map<String, String> map5 = new HashMap<String, String>();
				map5.put("name", "公告");
				map5.put("type", MsgUtils.NOTIFY);
				map5.put("image", R.drawable.jx_class_notic + "");
				SendGroupsMsgBean notice = msgDBHelper.queryNewShouYe(9);
				if (notice != null && role.getUserId() != 112 && role.getUserId() != -1) {
					if (role.getUserType() == 1) {
						map5.put("context", "班级公告，高效，便捷！");
					} else {
						map5.put("context", notice.getContent());
						map5.put("unRead", notice.getUnreadcount() + "");
					}

				} else {
					map5.put("context", "班级公告，高效，便捷！");
				}
				templist.add(map5);

				SendGroupsMsgBean newMsg4 = msgDBHelper.queryNewMessage();

				Map<String, String> map4 = new HashMap<String, String>();
				map4.put("name", "聊天");
				map4.put("type", MsgUtils.GROUP_CHAT);
				map4.put("image", R.drawable.jx_group_chat + "");
				if (newMsg4 != null && role.getUserId() != 112 && role.getUserId() != -1) {
					if (TextUtils.isEmpty(newMsg4.getContent()))
						map4.put("context", newMsg4.getSenderName() + ": ");
					else
						map4.put("context", newMsg4.getSenderName() + ": " + newMsg4.getContent());
					map4.put("unRead", newMsg4.getUnreadcount() + "");
					map4.put("time", String.valueOf(newMsg4.getDt()));

					if (newMsg4.getAudios() != null && newMsg4.getAudios().size() > 0) {
						map4.put("context", "[音频]");
					}
					if (newMsg4.getImages() != null && newMsg4.getImages().size() > 0) {
						map4.put("context", "[图片]");
					}
				} else {
					map4.put("context", "拉近师生距离！");
				}
				templist.add(map4);
				// Passes the refilled shared list to the adapter so the list view redraws.
				newAdapter.onDateChanged(templist);
			}
		}
	};

}
