/*
 * Builds a scrolling home screen of message summary rows, a paged tools grid, an ad slideshow, a
 * one-off text or image announcement and a CP app grid, all inside one pull-to-refresh scroll
 * view. onCreate wires the views and adapters, registers for EventBus events and three broadcast
 * actions, and, two seconds later, has PageRefreshTask ask GridPageHandler to rebuild the tool
 * pages from toolItems. onResume, RefreshMessageEvent and the update broadcast rebuild
 * messageItems (mostly from MessageDBHelper) and post messages 1 and 2 to uiHandler, which
 * refreshes the list and CP adapters and rebuilds toolItems. Every network reply goes through
 * onGetResult, which dispatches on the reply's cmd value and fills the shared lists and the
 * announcement fields that onClick later reads. All list changes happen on the main thread through
 * handlers, receivers or main-thread callbacks.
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
import cn.teltaren.ssp.json.FastJsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.FoundCpGridAdapter;
import cn.teltaren.xxt.adapter.HuDongMsgAdapter;
import cn.teltaren.xxt.adapter.ToolsGridAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.ServerConfig;
import cn.teltaren.xxt.constants.BroadcastConstants;
import cn.teltaren.xxt.db.AccountDBHelper;
import cn.teltaren.xxt.db.MessageDBHelper;
import cn.teltaren.xxt.db.PublicCountDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.publiccount.PublicCountRequestApi;
import cn.teltaren.xxt.study.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.ui.fragment.PublicAccountListFragment;
import cn.teltaren.xxt.util.ActivityRouter;
import cn.teltaren.xxt.util.CpAppLauncher;
import cn.teltaren.xxt.util.EncryptUtil;
import cn.teltaren.xxt.util.GlobalCache;
import cn.teltaren.xxt.util.LoginUtil;
import cn.teltaren.xxt.util.RouteConstants;
import cn.teltaren.xxt.util.event.RefreshMessageEvent;
import cn.teltaren.xxt.utils.MessageMapComparator;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动消息
 */
public class ZJHuDongMsgActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	/**
	 * Kept as a float so the division in GridPageHandler keeps its fraction before Math.ceil: 5
	 * tools give ceil(1.25) = 2 screens, 8 tools give exactly 2.
	 */
	private static final float GRID_COLUMNS = 4f;
	/** 课程表URL **/
	public static final String CLASS_COURSE_URL_FORMAT = "/mobile/admin/webapp/classcoursev2t/index?areaAbb=%s&schoolId=%d&userId=%d&accountType=%d";
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private MessageChangeReceiver messageChangeReceiver;
	NoScrollListView messageListView;
	private NoScrollGridView cpGridView;
	private FoundCpGridAdapter cpGridAdapter;
	private TextView gotoContactsView;
	private TextView toolsNameView;
	private ImageView loginScanButton;
	LinearLayout txtNoticeLayout;
	private TextView txtNoticeTextView;
	private ImageView txtNoticeCloseButton;
	private ImageView imgNoticeCloseButton;
	private NetworkImageView imgNoticeImage;
	FrameLayout imgNoticeLayout;
	private int scrollIndex;
	/**
	 * Loaded in openPublicAccountList and handed to the next screen through GlobalCache instead of
	 * the intent.
	 */
	List<ChatMessage> publicAccountMessages;
	private List<SendGroupsMsgBean> publicAccountMessageList;
	/**
	 * Taken as element 0 of the unread public-account list after sorting, and read when the
	 * public-account row is built.
	 */
	private SendGroupsMsgBean latestPublicAccountMessage;
	PullToRefreshScrollView refreshScrollView;
	private LinearLayout contentView;
	/**
	 * Built in onCreate on the main thread, so pages it builds are always laid out on the UI
	 * thread even when the request comes from a worker thread.
	 */
	public GridPageHandler pageHandler;
	HuDongMsgAdapter msgAdapter;
	/**
	 * Set from the first activity item in the cmd 10075 reply; markNoticeRead saves it again with
	 * its checked flag set.
	 */
	private ExtendHuoDongBean huodongBean;
	private int userType;// 标识是老师还是家长(等于1是老师)
	/**
	 * A value of 1 enables pull-from-start refreshing and the alternate title; any other value
	 * disables pulling.
	 */
	private int subversion = 0;
	/**
	 * These three are stored by authorizeCp and read only when the cmd 10084 token reply arrives,
	 * so a second authorization before the reply overwrites the first.
	 */
	private String cpPackageName;
	private String cpLaunchParam;
	private int cpLoginType;
	XxtScrollLayout bannerScrollLayout;
	private PageControlView pageControlView;
	private ScrollPageHelper pageScroll;
	private LinearLayout toolsLayout;
	private LinearLayout placeholderLayout;
	/**
	 * Lets the activity row be inserted into messageItems only on the first accepted cmd 10075
	 * reply.
	 */
	private boolean firstLoad = true;
	private TextView titleView;
	private TextView cpListTitleView;
	FlashView flashView;
	ArrayList<String> imageUris;
	Intent launchIntent;
	Context context;
	/**
	 * The notice fields below are filled by the cmd 10075 reply and read by onClick when the text
	 * or image notice is tapped.
	 */
	private int noticeId;
	private String noticeUrl = "";
	private int noticeType;
	private List<Map<String, String>> toolItems;
	/**
	 * Sent as the list id in loadCpAppList; it stays 0 in this class.
	 */
	private int cpId = 0;
	private int needLogin = 0;
	private String noticeImageUrl = "";
	private String noticeTitle = "";
	private String noticeTargetUrl = "";
	/**
	 * Shared with msgAdapter; every update clears or mutates this same instance and then notifies
	 * the adapter, so it must never be replaced by a new list.
	 */
	List<Map<String, String>> messageItems = new ArrayList<Map<String, String>>();
	private List<FoundCpBean> cpItems = new ArrayList<FoundCpBean>();
	/**
	 * Appended to on every cmd 10028 reply and never cleared here, so each save writes the items
	 * from all earlier replies as well.
	 */
	private ArrayList<PublicCountDetailsList> publicCountDetails = new ArrayList<PublicCountDetailsList>();
	private MessageDBHelper dbHelper = null;
	/**
	 * Index-aligned with the slideshow images, so a slideshow click position selects the matching
	 * ad.
	 */
	List<GuangGaoBean> adItems = new ArrayList<GuangGaoBean>();
	ScrollView refreshableScrollView = null;
	/**
	 * Appended to on each cmd 10075 reply; only element 0 is ever shown.
	 */
	private List<ExtendHuoDongBean> activityItems = new ArrayList<ExtendHuoDongBean>();
	/**
	 * Page index of the last tapped tool grid, used to turn a cell position into a toolItems
	 * index.
	 */
	public int currentPage = 0;

	/**
	 * Created without a Looper argument on the thread that builds the activity, so its callbacks
	 * run on the main thread. Message 1 refreshes the message list and rebuilds the tools section
	 * (closing the loading dialog); message 2 pushes cpItems into the CP grid adapter.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				msgAdapter.notifyDataSetChanged();
				refreshToolsSection();
				break;
			case 2:
				cpGridAdapter.setItems(cpItems);
				cpGridAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run after this callback; it does nothing
			// for a plain Handler.
			return false;
		}
	});

    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Other code reading GlobalCache.pageFlag sees 0 while this screen is paused.
    	GlobalCache.pageFlag = 0;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_msg_layout);
		context=ZJHuDongMsgActivity.this;
		// The dialog stays up until refreshToolsSection closes it, which first happens when
		// onResume posts message 1.
		if (!isFinishing()) {
			DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
		}
		toolItems = new ArrayList<Map<String, String>>();
		currentUser = BaseApplication.getRole();
		subversion = BaseApplication.getInstance().getConfig().getSubversion();
		userType = BaseApplication.getRole().getUserType();
		
		// A failed lookup leaves dbHelper null; onStart and onResume try again before
		// refreshMessageItems uses it.
		try {
		    dbHelper = MessageDBHelper.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		EventBus.getDefault().register(this);
		messageItems.clear();
		// initViews must run first because initAdapters and initCpGridClick attach to the list and
		// grid views it finds.
		initViews();
		initAdapters();
		initCpGridClick();
		messageChangeReceiver = new MessageChangeReceiver();
		IntentFilter messageFilter = new IntentFilter();
		messageFilter.addAction(BroadcastConstants.ACTION_DATA_CHANGE);
		messageFilter.addAction(BroadcastConstants.ACTION_MSG_CHANGE);
		messageFilter.addAction(BroadcastConstants.ACTION_HUDONG_UPDATE);
		registerReceiver(messageChangeReceiver, messageFilter);
		int i = 1;
		pageScroll = new ScrollPageHelper();
		// This constructor uses the default Handler constructor, which binds to the current (main)
		// thread's Looper.
		pageHandler = new GridPageHandler(this, i);
		// Posting defers requestLayout until after onCreate returns and the message queue reaches
		// it.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				bannerScrollLayout.requestLayout();
			}
		});

		// Already on the UI thread, so runOnUiThread runs this immediately and bindLayout records
		// the page count as it is now; GridPageHandler binds again after it adds the tool pages.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pageScroll.bindLayout(bannerScrollLayout);
			}
		});
		// After two seconds a worker thread runs PageRefreshTask, which only posts to pageHandler;
		// the grids themselves are built on the main thread.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new Thread(new PageRefreshTask()).start();
			}
		}, 2000);

		// Requests public-account data only for one package name; other builds skip the request.
		loadTeacherCpData();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate are undone here; unregisterReceiver throws if the
        // receiver was never registered.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(messageChangeReceiver);
    }
	
	/**
	 * Called on the main thread for each posted RefreshMessageEvent; it rebuilds the summary rows
	 * from the database and then refreshes both adapters through uiHandler.
	 */
	public void onEventMainThread(RefreshMessageEvent event){
	    refreshMessageItems();
	    uiHandler.sendEmptyMessage(1);
        uiHandler.sendEmptyMessage(2);
	}

	/**
	 * The adapters receive the shared cpItems and messageItems lists; later code changes those
	 * lists in place and calls notifyDataSetChanged or setItems.
	 */
	private void initAdapters() {
		cpGridAdapter = new FoundCpGridAdapter(context, cpItems);
		cpGridView.setAdapter(cpGridAdapter);
		msgAdapter = new HuDongMsgAdapter(this, messageItems);
		messageListView.setAdapter(msgAdapter);
	}

	private boolean isSessionValid() {
		// True when there is no session object or when it is any non-empty string; false only for
		// an empty string.
		return ((BaseApplication.getSession() == null) || (!BaseApplication.getSession().equals("")));
	}

	/**
	 * The package, launch parameter and login type are kept in fields because the token reply
	 * arrives later in onGetResult under cmd 10084, which uses them to launch the app. The dialog
	 * is made cancelable so the user can dismiss it while waiting; the reply closes it.
	 */
	private void authorizeCp(final FoundCpBean cp, final String cpPackageName,
			final String cpLaunchParam, final int cpLoginType) {
		this.cpPackageName = cpPackageName;
		this.cpLaunchParam = cpLaunchParam;
		this.cpLoginType = cpLoginType;

		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance(context).requestCpToken(String.valueOf(cp.getId()), this);
	}

	private void initCpGridClick() {
		
		// The listener receives the shared cpItems list, so it sees the items that the cmd "10099"
		// reply puts there.
		cpGridView
				.setOnItemClickListener(new StudyCpListViewOnItemClickListener(
						context, cpItems, false));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.msg_refreshlistview_id);
		// With subversion 1 the user can pull to refresh; otherwise pulling is disabled and the
		// listener below never fires.
		if (subversion==1) {
			refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			titleView.setText(R.string.zj_app_name2);
		} else {
			refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			titleView.setText(R.string.study_circle);
		}
		// A pull requests the CP list and sends refresh broadcasts; the spinner is stopped by
		// onGetResult, which calls onRefreshComplete at the top of every reply.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				loadCpAppList();
				sendRefreshBroadcasts();
			}
		});
		// Inflated without a parent and added to the refreshable ScrollView at the end of this
		// method, since a ScrollView holds a single child.
		contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.hudong_msg_content_layout,
				null);
		// The slideshow view id depends on the package name; both ids live in the inflated content
		// layout.
		if (packageName.equals("cn.teltaren.xxt.zhejiang")||packageName.equals("cn.teltaren.xxt.android.teacher")) {
			
			flashView = (FlashView) contentView
					.findViewById(R.id.zj_found_slideshowView);
		}else {
			flashView = (FlashView) contentView.findViewById(R.id.found_slideshowView);
		}
		placeholderLayout = new LinearLayout(context);
		
		toolsLayout = (LinearLayout) contentView
				.findViewById(R.id.linear_tools_id);
		bannerScrollLayout = (XxtScrollLayout) contentView
				.findViewById(R.id.ScrollLayoutTest);

		toolsNameView = (TextView) contentView
				.findViewById(R.id.tools_name);
		gotoContactsView = (TextView) findViewById(R.id.goto_contacts);
		loginScanButton = (ImageView) findViewById(R.id.login_scan_btn);
		txtNoticeLayout = (LinearLayout) contentView.findViewById(R.id.txt_notice_linear);
		txtNoticeCloseButton = (ImageView) contentView.findViewById(
				R.id.txt_notice_close_img);
		txtNoticeTextView = (TextView) contentView.findViewById(
				R.id.txt_notice_content);
		imgNoticeLayout = (FrameLayout) contentView.findViewById(
				R.id.img_notice_framelayout);
		imgNoticeCloseButton = (ImageView) contentView
				.findViewById(R.id.img_notice_close_img);
		imgNoticeImage = (NetworkImageView) contentView
				.findViewById(R.id.img_notice_networkimage);
		txtNoticeLayout.setOnClickListener(this);
		imgNoticeLayout.setOnClickListener(this);
		txtNoticeCloseButton.setOnClickListener(this);
		imgNoticeCloseButton.setOnClickListener(this);
		gotoContactsView.setOnClickListener(this);
		loginScanButton.setOnClickListener(this);
		messageListView = (NoScrollListView) contentView
				.findViewById(R.id.hudong_listview);
		cpGridView = (NoScrollGridView) contentView
				.findViewById(R.id.cp_list_gridView);
		cpListTitleView = (TextView) contentView.findViewById(R.id.cp_listview_title);
		// One package hides the tools section entirely; the other labels it by user type, with
		// type 1 getting the teaching label.
		if(packageName.equals("cn.teltaren.xxt.zhejiang")){
			
			toolsNameView.setVisibility(View.GONE);
			toolsLayout.setVisibility(View.GONE);
		}else if(packageName.equals("cn.teltaren.xxt.android.teacher")){
			
			if (currentUser.getUserType() == 1) {
				toolsNameView.setText("教学工具");
			}else {
				toolsNameView.setText("学习工具");
			}
		}
		
		cpListTitleView.setVisibility(View.GONE);
		// The tapped row is looked up by position in messageItems and dispatched on its "name"
		// value. Rows whose names are not listed here, such as homework, chat, notice or activity,
		// do nothing on tap.
		messageListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						final String name = messageItems.get(position)
								.get("name");
						if ("公众号".equals(name)) {
							openPublicAccountList();
						} else if ("课表查询".equals(name)) {
							openClassCourse();
						} else if ("成绩".equals(name)) {
							openExamList();
						} else if ("短信".equals(name)) {
							Bundle bundle = new Bundle();
							bundle.putInt("formeIndex", 0);
							ActivityRouter.startActivity(baseContext, RouteConstants.CONTACTS, bundle);
						} else if ("老师说".equals(name)) {
							Bundle bundle = new Bundle();
							bundle.putInt("formeIndex", 1);
							ActivityRouter.startActivity(baseContext, RouteConstants.CONTACTS, bundle);
						}
					}
				});
		// Adding contentView here is what makes all the inflated content scrollable and pullable.
		refreshableScrollView = refreshScrollView.getRefreshableView();
		refreshableScrollView.addView(contentView);
	}

	/**
	 * Runs for each message 1. toolItems is emptied and then rebuilt only for the two package
	 * names checked; for other packages it stays empty and GridPageHandler builds zero pages. The
	 * rebuilt list is not shown until the next PageRefreshTask runs.
	 */
	final void refreshToolsSection() {
		toolItems.clear();
		gotoContactsView.setVisibility(View.VISIBLE);
		if (packageName.equals("cn.teltaren.xxt.zhejiang")||packageName.equals("cn.teltaren.xxt.android.teacher")){
			buildToolItems();
			
		}
		// This is the first place the loading dialog from onCreate is closed.
		DialogUtil.closeProgressDialog();
	}

	/**
	 * 切换到消息tab
	 */
	final void openMessageTab() {
		// Index 1 is passed to the main route to select its tab.
		Bundle bundle = new Bundle();
		bundle.putInt("index", 1);
		ActivityRouter.startActivity(baseContext, RouteConstants.MAIN, bundle);
	}

	/**
	 * 打开公众号列表
	 */
	final void openPublicAccountList() {
		// Any exception is printed and swallowed, so a failed database read leaves the user on
		// this screen.
		try {
			publicAccountMessages = MessageDBHelper.getInstance(context)
					.getChatMessages(22);
			Intent intent = new Intent(context, PublicAccountListFragment.class);
			GlobalCache.publicAccountMessages=publicAccountMessages;
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开课表查询页面
	 */
	final void openClassCourse() {
		// Without a role the user gets a toast and nothing opens.
		if (currentUser == null) {
			ToastUtil.showToast(baseContext, "获取用户信息失败，无法使用此功能");
		} else {
			// WEB端课程表的路径
			String path = String.format(CLASS_COURSE_URL_FORMAT, new Object[] {
					currentUser.getAreaAbb(), currentUser.getSchoolId(),
					currentUser.getUserId(), currentUser.getUserType() });
			// 打开浏览器展示WEB端课程表
			Intent intent = new Intent(getApplicationContext(),
					BrowserActivity.class);
			intent.putExtra("url", ServerConfig.BASE_URL + path);
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 打开考试成绩列表
	 */
	final void openExamList() {
		// The account comes from the stored login name; an empty result blocks the page just like
		// a missing user.
		String account=getLoginAccount();
		if (currentUser == null || account==null || account.equals("")) {
			ToastUtil.showToast(baseContext, "获取用户信息失败，无法使用此功能");
		} else {
			// 打开浏览器展示考试列表页面
			Intent intent = new Intent(getApplicationContext(),
					BrowserActivity.class);
			// Area, user id and account are joined into the query string as they are, after
			// BASE_URL and the list path.
			intent.putExtra("url",
					ServerConfig.BASE_URL
							+ "/mobile/pull/webapp/examv2t/list?"
							+ "&areaAbb="
							+ currentUser.getAreaAbb()+"&userid="+currentUser.getUserId()+"&account="+account+"&platform=android");
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	}
	
	/**
	 * Returns the decrypted "uname" value from the login preferences. Both a missing value and a
	 * decryption failure yield "", which callers treat as no account.
	 */
	private String getLoginAccount(){
		SharedPreferences sharedPreferences = getSharedPreferences("login.xml",MODE_PRIVATE);
		
		String uname=sharedPreferences.getString("uname", "");
		if(!uname.equals("")){
			try {
				return EncryptUtil.decrypt(uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	/**
	 * Each tool is a map of name, type and drawable id (stored as a string); "type" is the value
	 * toolItemClickListener switches on. Teachers get seven tools and other users four, and
	 * everyone gets the journal, so 8 tools make 2 pages and 5 tools also make 2 pages (ceil of
	 * 1.25). Types with no case in the click listener, such as 0, 4, 10, 11 and 12, do nothing
	 * when tapped.
	 */
	private void buildToolItems() {
		// The contacts link is hidden and the scan button shown whenever tools are built;
		// refreshToolsSection makes the link visible again before calling this method.
		gotoContactsView.setVisibility(View.GONE);
		loginScanButton.setVisibility(View.VISIBLE);
		
		Map<String, String> tools;
		if (currentUser != null&& currentUser.getUserType()==1) {//老师端功能
			 tools=new HashMap<String, String>();
			 tools.put("name", "发短信");
             tools.put("type", "7");
             tools.put("image", R.drawable.tools_0+"");
             toolItems.add(tools);
             tools=new HashMap<String, String>();
			 tools.put("name", "布置作业");
             tools.put("type", "0");
             tools.put("image", R.drawable.zj_send_homework+"");
             toolItems.add(tools);
			 tools=new HashMap<String, String>();
			 tools.put("name", "考勤查询");
             tools.put("type", "26");
             tools.put("image", R.drawable.zj_attendance+"");
             toolItems.add(tools);
             tools=new HashMap<String, String>();
			 tools.put("name", "课表查询");
             tools.put("type", "6");
             tools.put("image", R.drawable.zj_course_select+"");
             toolItems.add(tools);
             tools=new HashMap<String, String>();
			 tools.put("name", "发布公告");
             tools.put("type", "10");
             tools.put("image", R.drawable.zj_class_notic+"");
             toolItems.add(tools);
             tools=new HashMap<String, String>();
			 tools.put("name", "班级相册");
             tools.put("type", "4");
             tools.put("image", R.drawable.jx_photo+"");
             toolItems.add(tools);
             tools=new HashMap<String, String>();
			 tools.put("name", "教师点评");
             tools.put("type", "11");
             tools.put("image", R.drawable.zj_teacher_comment+"");
             toolItems.add(tools);
		}else{//家长端功能
			HashMap<String, String> tools2=new HashMap<String, String>();
			 tools=new HashMap<String, String>();
			 tools.put("name", "课表查询");
             tools.put("type", "6");
             tools.put("image", R.drawable.zj_course_select+"");
             toolItems.add(tools);
             
			 tools2=new HashMap<String, String>();
			 tools2.put("name", "成绩");
             tools2.put("type", "5");
             tools2.put("image", R.drawable.jx_score+"");
             toolItems.add(tools2);
			 tools2=new HashMap<String, String>();
			 tools2.put("name", "考勤查询");
             tools2.put("type", "26");
             tools2.put("image", R.drawable.zj_attendance+"");
             toolItems.add(tools2);
             
             tools2=new HashMap<String, String>();
			 tools2.put("name", "班级相册");
             tools2.put("type", "4");
             tools2.put("image", R.drawable.jx_photo+"");
             toolItems.add(tools2);
             
		}
		 tools=new HashMap<String, String>();
		 tools.put("name", "电子期刊");
         tools.put("type", "12");
         tools.put("image", R.drawable.zj_electronic_journal+"");
         toolItems.add(tools);
			 
		
	}

	/**
	 * Adds the five placeholder summary rows with the same keys that refreshMessageItems fills,
	 * then orders them with MessageMapComparator. It reads the role's user type, so currentUser
	 * must be set.
	 */
	final synchronized void buildMessageItems() {
		Map<String, String> tools = new HashMap<String, String>();

		tools.put("name", "作业");
		tools.put("type", "2");
		if (currentUser.getUserType() == 1) {
			tools.put("context", "还没收到家长的反馈~");
		}else {
			tools.put("context", "老师还没有布置新的作业~");
		}
		
		tools.put("image", R.drawable.zj_send_homework+"");
		tools.put("unRead", "");
		messageItems.add(tools);
		tools = new HashMap<String, String>();
		tools.put("name", "聊天");
		tools.put("type", "9");
		tools.put("image", R.drawable.zj_group_chat+"");
		tools.put("unRead", "");
		tools.put("context", "暂时没有新的聊天~");
		messageItems.add(tools);
		try {

			tools = new HashMap<String, String>();
			if (currentUser.getUserType() == 1) {
				tools.put("name", "短信");
			}else {
				tools.put("name", "老师说");
			}
			// Type "5" matches the text-message row built in refreshMessageItems; the row's name
			// depends on user type.
			tools.put("type", "5");
			if (currentUser.getUserType() == 1) {
				tools.put("context", "您还没有收到新短信~");
			}else {
				tools.put("context", "您还没有收到老师说~");
			}
			
			tools.put("unRead", "");
			tools.put("image", R.drawable.tools_0+"");
			messageItems.add(tools);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tools = new HashMap<String, String>();
		tools.put("name", "校园公告");
		tools.put("type", "7");
		tools.put("image", R.drawable.zj_class_notic+"");
		tools.put("context", "暂时没有新公告~");
		tools.put("unRead", "");
		messageItems.add(tools);

		// The public-account row has no "unRead" key, unlike the other placeholder rows.
		tools = new HashMap<String, String>();
		tools.put("type", "6");
		tools.put("image", R.drawable.h_public_accont_icon+"");
		tools.put("context", "暂时没有新文章~");
		tools.put("name", "公众号");
		messageItems.add(tools);
		Collections.sort(messageItems, new MessageMapComparator());
	}

	/**
	 * 刷新页面
	 */
	final void scheduleRefresh() {
		// The short delay posts the call behind the current message, so the spinner stops after
		// work already queued on the main thread.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshScrollView.onRefreshComplete();
			}
		}, 10);
	}

	private void removeDuplicates(List<Map<String, String>> list) {
		ArrayList<Map<String, String>> duplicates = new ArrayList<Map<String, String>>();

		for (int i = 0; i < list.size(); i++) {
			if (!duplicates.contains(list.get(i))) {
				duplicates.add(list.get(i));
			}
		}
	}

	/**
	 * 发送刷新广播
	 */
	final void sendRefreshBroadcasts() {
		// Sends the generic refresh action, then ACTION_DATA_CHANGE with "HasDateChange" set;
		// ACTION_DATA_CHANGE also matches this activity's own receiver filter.
		Intent intent1 = new Intent();
		intent1.setAction(BroadcastConstants.ACTION_REFRESH);
		sendBroadcast(intent1);
		Intent intent2 = new Intent();
		intent2.putExtra("HasDateChange", true);
		intent2.setAction(BroadcastConstants.ACTION_DATA_CHANGE);
		sendBroadcast(intent2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Retries the database helper that onCreate may have failed to get.
		if(this.dbHelper==null){
			try {
				this.dbHelper = MessageDBHelper.getInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void loadTeacherCpData() {
		
		if (packageName.equals("cn.teltaren.xxt.android.teacher")) {
			requestPublicAccountCount();
			
		} 
	}

	
	/**
	 * Only the two package names checked request the CP list; the reply is handled in onGetResult
	 * by the cmdFlag "10099" branch.
	 */
	private void loadCpAppList() {
		if (packageName.equals("cn.teltaren.xxt.zhejiang")||packageName.equals("cn.teltaren.xxt.android.teacher")) {
			FoundRequestApi.getInstance(context).requestCpList(cpId, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the helper lookup before refreshMessageItems reads from it.
		if(this.dbHelper==null){
			try {
				this.dbHelper = MessageDBHelper.getInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Rebuilding on every resume makes the summaries match database changes made while another
		// screen was in front.
		refreshMessageItems();
		uiHandler.sendEmptyMessage(1);
		uiHandler.sendEmptyMessage(2);
	}

	/**
	 * Clears messageItems and rebuilds homework, chat, text-message, notice and public-account
	 * rows from the latest stored messages, then sorts them with MessageMapComparator. Clearing
	 * also drops any row added elsewhere, such as the activity row from the cmd 10075 reply or
	 * rows taken from an update broadcast. For user ids 112 and -1, and when no message exists,
	 * each row gets placeholder text with no time or unread count.
	 */
	private void refreshMessageItems() {
		messageItems.clear();

		final Map<String, String> tools = new HashMap<String, String>();
		tools.put("name", "作业");
		tools.put("type", "2");
		SendGroupsMsgBean homeworkMsg = dbHelper
				.getLatestMessage(7);
		if (homeworkMsg == null || currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
			if (currentUser.getUserType() == 1) {
				tools.put("context", "还没收到家长的反馈~");
			}else {
				tools.put("context", "老师还没有布置新的作业~");
			}
		} else {
			tools.put("time", homeworkMsg.getDt()+"");
			tools.put("context", homeworkMsg.getContent());
			tools.put("unRead", homeworkMsg.getUnreadcount()+"");
			
		}

		tools.put("image", R.drawable.zj_send_homework+"");
		messageItems.add(tools);
		
		// For a chat row, the text starts as "sender: content"; a message with audio replaces it
		// with the audio tag, and one with images replaces it with the image tag, so images win
		// when both are present.
		SendGroupsMsgBean groupMsg = dbHelper.getLatestGroupMessage();
		Map<String, String> tools3 = new HashMap<String, String>();
		tools3.put("name", "聊天");
		tools3.put("type", "9");
		tools3.put("image", R.drawable.zj_group_chat+"");

		if (groupMsg == null || currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
			tools3.put("context", "暂时没有新的聊天~");
		} else {
			if (TextUtils.isEmpty(groupMsg.getContent())) {
				tools3.put("context", groupMsg.getSenderName() + ": ");
			} else {
				tools3.put("context", groupMsg.getSenderName() + ": " + groupMsg.getContent());
			}

			tools3.put("unRead",new StringBuilder(String.valueOf(groupMsg.getUnreadcount())).toString());
			tools3.put("time", String.valueOf(groupMsg.getDt()));

			if (groupMsg.getAudios() != null && groupMsg.getAudios().size() > 0) {
				tools3.put("context", "[音频]");
			}
			if (groupMsg.getImages() != null && groupMsg.getImages().size() > 0) {
				tools3.put("context", "[图片]");
			}

		}
		messageItems.add(tools3);

		// Everything in this try adds only the text-message row; an exception here skips that row
		// but still builds the rest.
		try {

			publicAccountMessageList = dbHelper.getUnreadMessages(22);
			if (publicAccountMessageList.size() > 0) {

				// Sorted in descending order by the string form of dt, so element 0 is taken as
				// the latest unread article.
				Collections.sort(publicAccountMessageList,new Comparator<SendGroupsMsgBean>() {

							@Override
							public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
								return String.valueOf(rhs.getDt()).compareTo(String.valueOf(lhs.getDt()));
							}
						});
				latestPublicAccountMessage = publicAccountMessageList.get(0);
			}

			SendGroupsMsgBean shortMessageMsg = null;
			final Map<String, String> tools2 = new HashMap<String, String>();
			// Teachers (user type 1) read the latest message by one key and see the row as text
			// messages; other users read another key and see the teacher-says label.
			if (currentUser.getUserType() == 1) {
				shortMessageMsg = dbHelper
						.getLatestMessage(4);
				tools2.put("name", "短信");
			}else {
				shortMessageMsg = dbHelper
						.getLatestMessage(6);
				tools2.put("name", "老师说");
			}
			
			tools2.put("type", "5");
			if (shortMessageMsg == null || "".equals(shortMessageMsg.getContent())
					|| shortMessageMsg.getContent() == null) {
				tools2.put("context", "您还没有收到新短信~");
			} else {
				String content=new StringBuilder(String.valueOf(shortMessageMsg.getSenderName())).append(":").append(shortMessageMsg.getContent()) .toString();
				tools2.put("context", content);
			}
			// The time and unread count are added only for a real message and a user id other than
			// 112 or -1, even when the content text was filled above.
			if (shortMessageMsg != null && currentUser.getUserId() != 112 && currentUser.getUserId() != -1) {
				tools2.put("time", String.valueOf(shortMessageMsg.getDt()));
				tools2.put("unRead",new StringBuilder(String.valueOf(shortMessageMsg.getUnreadcount())).toString());
			}
			tools2.put("image", R.drawable.tools_0+"");
			messageItems.add(tools2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> tools3_1 = new HashMap<String, String>();
		tools3_1.put("type", "6");
		tools3_1.put("image", R.drawable.h_public_accont_icon+"");
		if (latestPublicAccountMessage == null || currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
			tools3_1.put("context", "暂时没有新文章~");
		} else {
			tools3_1.put("time", String.valueOf(latestPublicAccountMessage.getDt()));
			tools3_1.put("context", latestPublicAccountMessage.getContent());
			// The unread count shown is the number of unread public-account messages, not a
			// per-message count.
			tools3_1.put("unRead",String.valueOf(publicAccountMessageList.size()) );
		}

		final Map<String, String> tools4 = new HashMap<String, String>();
		tools4.put("name", "校园公告");
		tools4.put("type", "7");
		tools4.put("image", R.drawable.zj_class_notic+"");
		SendGroupsMsgBean noticeMsg = dbHelper
				.getLatestMessage(9);
		if (noticeMsg == null || currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
			tools4.put("context", "暂时没有新公告~");
		} else {
			tools4.put("time", new StringBuilder(String.valueOf(noticeMsg.getDt())).toString());
			tools4.put("context", noticeMsg.getContent());
			tools4.put("unRead",new StringBuilder(String.valueOf(noticeMsg.getUnreadcount())).toString());
		}
		messageItems.add(tools4);
		tools3_1.put("name", "公众号");
		messageItems.add(tools3_1);
		// The final row order comes from MessageMapComparator, not from the order the rows were
		// added.
		Collections.sort(messageItems, new MessageMapComparator());
	}

	private void requestPublicAccountCount() {
		// The reply comes back through onGetResult like every other request made with this
		// activity as callback.
		HomeRequestApi.getInstance(baseContext).requestHomeData(3, 0l, 2, this);
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		// Visitors never reach the click dispatch: any tap shows the switch-account dialog if the
		// role's account is already logged in the account database, otherwise the login dialog. A
		// database failure leaves isLogined false, so the login dialog is shown.
		if (LoginUtil.isVisitor()) {
			boolean isLogined = false;
			try {
				isLogined = AccountDBHelper.getInstance(context).isLogined(
						BaseApplication.getRole().getJoinId());
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isLogined) {
				LoginUtil.showSwitchAccountDialog(baseContext);
			} else {
				LoginUtil.showLoginDialog(baseContext);
			}
		} else if (viewId == R.id.login_scan_btn
				|| !LoginUtil.checkVisitorUser(context, currentUser.getUserId())) {
			 if (viewId == R.id.goto_contacts) {
				Bundle bundle = new Bundle();
				bundle.putInt("formeIndex",1);
				 ActivityRouter.startActivity(this, RouteConstants.CONTACTS,bundle);
			}else if (viewId == R.id.txt_notice_linear) {
				// The notice id is sent as the browser's "type" extra.
				openUrlInBrowser(noticeTargetUrl, noticeId,
						noticeTitle);
			} else if (viewId == R.id.txt_notice_close_img) {
				txtNoticeLayout.setVisibility(View.GONE);
				// Closing either notice marks it read, so the cmd 10075 handler returns early for
				// it on later replies.
				markNoticeRead();
			} else if (viewId == R.id.img_notice_framelayout) {
				openBrowserPage(noticeTargetUrl, noticeImageUrl, noticeId+"",
						noticeTitle);
			} else if (viewId == R.id.img_notice_close_img) {
				imgNoticeLayout.setVisibility(View.GONE);
				markNoticeRead();
			} else if (viewId == R.id.login_scan_btn) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				ActivityRouter.startActivity(this, RouteConstants.SCAN_LOGIN, bundle);
			}
		}
	}

	/**
	 * Saves the current announcement with checked set to 1; the cmd 10075 handler reads this flag
	 * back per user and notice id. huodongBean is set only by that reply, and the close buttons
	 * are visible only after it.
	 */
	private void markNoticeRead() {
		huodongBean.setIsChecked(1);
		try {
			dbHelper.saveHuoDong(huodongBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 获取消息items
	 */
	@Override
	public void onGetResult(String action, String cmdFlag, JSONObject result,
			int errorCode) {
		// Stops the pull spinner for every reply, whatever the command or error.
		refreshScrollView.onRefreshComplete();
		try {
			// Only replies with errorCode 0, a non-null result and a cmd other than -1 are
			// processed; a missing "cmd" key throws JSONException, which is printed and ignored.
			if (errorCode != 1) {
				if (result != null) {
					int cmd = result.getInt("cmd");
					if (cmd != -1) {
						if (errorCode == 0) {
							cmd = result.getInt("cmd");
							if (cmd == 10028) {
								
								PublicCountDetailBean countResult = FastJsonUtil
										.parseObject(
												result.toString(),
												PublicCountDetailBean.class);
								// The details are appended to publicCountDetails, and the whole
								// accumulated list is saved; save failures are only printed.
								if (countResult != null
										&& countResult.getItems() != null) {
									for (PublicCountDetailsList bean : countResult
											.getItems()) {
										publicCountDetails.add(bean);
									}
									try {
										PublicCountDBHelper.getInstance(context).savePublicCountDetails(
												this.publicCountDetails);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								} else if (cmd == 10071) {
									HomeGuangGaoItem guangGaoResult = FastJsonUtil.parseObject(
												result.toString(),
												HomeGuangGaoItem.class);
									
									// adItems is replaced by the reply's ads. For the three
									// package names checked, their image URLs are given to the
									// slideshow in the same order, so a click position indexes
									// adItems directly.
									if (guangGaoResult != null
											&& guangGaoResult.getItems() != null) {
										adItems.clear();
										ArrayList<GuangGaoBean> slideList = guangGaoResult
												.getItems();
										List<GuangGaoBean> slideList2 = new ArrayList<GuangGaoBean>();
										for (GuangGaoBean bean : slideList) {
											adItems.add(bean);
											slideList2.add(bean);
										}
										if (packageName.equals("teltaren.xxt.gz")|| packageName
														.equals("cn.teltaren.xxt.zhejiang")||packageName.equals("cn.teltaren.xxt.android.teacher")) {
											
											List<String> imageUrls = new ArrayList<String>();
											for (int i = 0; i < adItems.size(); i++) {
												imageUrls.add(adItems.get(i).getAdImage());
											}
											flashView.setImageUris(imageUrls);
											flashView.setOnPageClickListener(new FlashViewListener() {
												
												@Override
												public void onClick(int position) {
													// The click opens the ad with the same bundle keys
													// as openBrowserPage: url, imageUrl, title, type 1
													// and isOnly true.
													GuangGaoBean bean = adItems
															.get(position);
													Intent intent = new Intent(
															ZJHuDongMsgActivity.this,
															BrowserActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("url", bean.getAdUrl());
													bundle.putString("imageUrl", bean.getAdImage());
													bundle.putString("title", bean.getAdTitle());
													bundle.putInt("type", 1);
													bundle.putBoolean("isOnly", true);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											});
											flashView.setVisibility(View.VISIBLE);
										}
										
									}
							} else if (cmd == 10075) {
								ExtendHuoDongItem result3 = FastJsonUtil
										.parseObject(result.toString(),
												ExtendHuoDongItem.class);
								if (result3 != null && result3.getItems() != null) {
									for (ExtendHuoDongBean bean : result3
											.getItems()) {
										activityItems.add(bean);
									}
									// Only the first stored activity item is used. Its id and type
									// must be numeric strings, since Integer.parseInt throws
									// NumberFormatException and only JSONException is caught here.
									if (activityItems.size() > 0) {
										huodongBean = activityItems.get(0);
										huodongBean.setUserId(currentUser.getUserId());
										huodongBean.setIsChecked(0);

										noticeId = Integer.parseInt(huodongBean.getId());
										noticeTitle = huodongBean.getTitle();
										noticeType = Integer.parseInt(huodongBean.getType());
										int autoHide = huodongBean.getAutoHide();
										noticeUrl = huodongBean.getUrl();
										needLogin = huodongBean.getNeedLogin();
										ExtendHuoDongBean kuaiBaoContent = null;
										// A stored record with checked 1 ends handling right here,
										// so no notice is shown, no activity row is added and the
										// target URL is not built. If no record exists, the item
										// is saved with checked 0 so a later close can mark it.
										try {
											kuaiBaoContent = dbHelper
													.getHuoDong((long) currentUser
															.getUserId(), noticeId);
											if (kuaiBaoContent != null) {
												if (kuaiBaoContent.getIsChecked() == 1) {
													return;
												}
											} else {
												dbHelper.saveHuoDong(huodongBean);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Type 1 shows the title as HTML text, type 2 loads the
										// image through the shared Volley image loader, and other
										// types show nothing.
										if (noticeType == 1) { // 文字
											txtNoticeLayout.setVisibility(View.VISIBLE);
											txtNoticeTextView.setText(Html.fromHtml(noticeTitle));
										} else if (noticeType == 2) { // 图片
											noticeImageUrl = huodongBean.getImage();

											imgNoticeLayout.setVisibility(View.VISIBLE);
											imgNoticeImage.setImageUrl(noticeImageUrl,
													RequestManager.getImageLoader());
										}

										// The activity row is added at the top only once per
										// activity instance. Its text is the stored announcement
										// and its unread count, or, when there is none or the
										// user's level is 0, the validity message or a
										// placeholder.
										if (firstLoad) {
											firstLoad = false;
											Map<String, String> tools2 = new HashMap<String, String>();
											tools2.put("name", "活动");
											tools2.put("type", "8");
											tools2.put("image",R.drawable.act_icon+"");

											SendGroupsMsgBean huoDongAnnounce = dbHelper
													.getLatestMessage(8);
											String validityMsg = dbHelper
													.getHuoDongValidityMessage(currentUser
															.getUserId());

											if (huoDongAnnounce == null|| currentUser.getLevel() == 0) {
												if (!validityMsg.equals("")) {
													tools2.put("context",validityMsg);
												} else {
													tools2.put("context","暂时没有新的活动~");
												}
											} else {
												tools2.put("context",huoDongAnnounce.getContent());
												tools2.put("unRead",new StringBuilder(String.valueOf(huoDongAnnounce.getUnreadcount()))
														.toString());
											}

											messageItems.add(0, tools2);
											uiHandler.sendEmptyMessage(1);
										}
										
										// A URL containing "token" triggers a CP token request
										// whose reply takes the cmd 10084 path. needLogin 1
										// appends user parameters, so "a?x=1" becomes
										// "a?x=1&CityId=ab&UserId=42&RoleType=1&Session=...&classId=...&schoolId=...&phone=...".
										// Otherwise the URL is used unchanged.
										if (noticeUrl.contains("token")) {
											requestTokenLogin();
										} else if (needLogin == 1) {
											noticeTargetUrl = new StringBuilder(noticeUrl).append("&CityId=")
													.append(currentUser.getAreaAbb()).append("&UserId=")
													.append(currentUser.getUserId()).append("&RoleType=")
													.append(currentUser.getUserType()).append("&Session=")
													.append(BaseApplication.getSession()).append("&classId=")
													.append(currentUser.getClassId()).append("&schoolId=")
													.append(currentUser.getSchoolId())
													.append("&phone=")
													.append(currentUser.getPhone()).toString();
										} else {
											noticeTargetUrl = noticeUrl;
										}
										
										
										// autoHide is in seconds: 5 hides both notice layouts
										// after 5000 ms.
										if (autoHide != 0) {
											uiHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													imgNoticeLayout.setVisibility(View.GONE);
													txtNoticeLayout.setVisibility(View.GONE);
												}
											},autoHide * 1000);
										}
									}
								}
							} else if (cmd == 10084) {
								// The authorization dialog is closed before parsing, so a parse
								// failure simply launches nothing.
								DialogUtil.closeProgressDialog();
								Type type = new TypeToken<FoundCpAppLoginResponse>() {
								}.getType();
								Gson gson = new Gson();
								FoundCpAppLoginResponse cpLoginResponse = null;
								try {
									cpLoginResponse = gson.fromJson(
											result.toString(), type);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (cpLoginResponse != null) {
									// Login type 4 launches with the stored launch parameter for
									// one specific package name and without it for all others;
									// type 5 always passes it; any other type launches nothing.
									if (cpLoginType == 4) {
										if (cpPackageName.equals("com.istudy.school.add")) {
											CpAppLauncher.launchWithParam(context, cpPackageName,
													cpLaunchParam, 1,
													cpLoginResponse.gettoken());
										} else {
											CpAppLauncher.launch(context, cpPackageName,1,
													cpLoginResponse.gettoken());
										}

									} else if (cpLoginType == 5) {
										CpAppLauncher.launchWithParam(context, cpPackageName,
												cpLaunchParam, 1,
												cpLoginResponse.gettoken());
									}
								}
							} else if ("10099".equals(cmdFlag)) {
								FoundCpAndAdsList cpResult = FastJsonUtil
										.parseObject(result.toString(),
												FoundCpAndAdsList.class);
								if (cpResult != null
										&& cpResult.getItems() != null) {
									cpItems.clear();
									cpItems.addAll(cpResult.getItems());
									cpGridAdapter.setItems(cpItems);
									cpGridAdapter.notifyDataSetChanged();
									cpGridView.setVisibility(View.GONE);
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

	private void requestTokenLogin() {
		// An empty CP id is sent; the reply is handled by the cmd 10084 branch using whatever
		// package and login type authorizeCp stored last.
		FoundRequestApi.getInstance(context).requestCpToken("", this);

	}

	/**
	 * 打开浏览器页面
	 */
	protected void openBrowserPage(String noticeUrl, String noticeImageUrl,
			String noticeId, String noticeTitle) {
		// Uses the same bundle keys as the slideshow click: url, imageUrl, title, type 1 and
		// isOnly true.
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", noticeUrl);
		bundle.putString("imageUrl", noticeImageUrl);
		bundle.putString("title", noticeTitle);
		bundle.putInt("type", 1);
		bundle.putBoolean("isOnly",true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 打开WEB浏览器
	 * 
	 * @param url
	 *            WEB地址
	 * @param type
	 *            类型
	 * @param title
	 *            标题
	 */
	private void openUrlInBrowser(final String url, final int type,
			final String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		// Extras are put directly on the intent rather than in a bundle.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onPageChanged(int position) {
	}

	/**
	 * Keeps the number of pages in the tool scroll layout and rebuilds the pages when the user
	 * reaches the last one.
	 */
	class ScrollPageHelper {
		private int pageCount;

		public void bindLayout(XxtScrollLayout layout) {
			// The count is captured at bind time, which is why GridPageHandler binds again after
			// it replaces the pages.
			pageCount = layout.getChildCount();
			layout.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {
				@Override
				public void onScreenChange(int currentIndex) {
					loadNextPage(currentIndex);
				}
			});
		}

		// 滑到最后一屏时重新加载工具页
		private void loadNextPage(int currentIndex) {
			// Example: with 2 pages, reaching screen index 1 gives 2 == 1 + 1, so all pages are
			// rebuilt from the current toolItems.
			if (pageCount == currentIndex + 1) {
				PageRefreshTask task = new PageRefreshTask();
				new Thread(task).start();
			}
		}
	}

	/**
	 * Dynamically registered, so onReceive runs on the main thread and may change messageItems
	 * directly.
	 */
	public class MessageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastConstants.ACTION_DATA_CHANGE.equals(action)
					|| BroadcastConstants.ACTION_MSG_CHANGE.equals(action)) {
				boolean istudy = intent.getBooleanExtra("istudy", false);
				if (istudy) {
					
				}
			} else if (BroadcastConstants.ACTION_HUDONG_UPDATE.equals(action)) {
				// The "data" extra replaces messageItems outright; a missing extra leaves the list
				// empty. Both adapters are then refreshed, and public-account details are
				// requested for the group id in the intent, with the reply coming back through
				// onGetResult.
				@SuppressWarnings("unchecked")
				List<Map<String, String>> items = (List<Map<String, String>>) intent
						.getSerializableExtra("data");
				messageItems.clear();
				if (items != null) {
					messageItems.addAll(items);
				}
				uiHandler.sendEmptyMessage(1);
				uiHandler.sendEmptyMessage(2);
				String groupId = intent.getStringExtra("publiccountgroupid");
				PublicCountRequestApi.getInstance(ZJHuDongMsgActivity.this.context).requestPublicCountDetails(groupId, 2,100, 0L, ZJHuDongMsgActivity.this);
			}
		}
	}

	/**
	 * Runs on a worker thread but only builds the message; the "rmsg" value "1" is the key
	 * GridPageHandler checks before rebuilding.
	 */
	class PageRefreshTask implements Runnable {
		@Override
		public void run() {
			Message m = new Message();
			Bundle bdl = new Bundle();
			bdl.putString("rmsg", "1"); // 根据需要设置动态结果字符串
			m.setData(bdl);
			pageHandler.sendMessage(m);
		}
	}

	class GridPageHandler extends Handler {

		private ZJHuDongMsgActivity activity;

		public GridPageHandler(Looper L) {
			super(L);
		}

		public GridPageHandler(Context context, int i) {
			// The context must be this activity, because the cast throws otherwise.
			this.activity = (ZJHuDongMsgActivity) context;
		}

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// Replaces all tool pages with ceil(toolItems.size() / 4) four-column grids, each
			// given its page index and the full list, then rebinds the page indicator and the
			// scroll helper to the new pages and refreshes the CP grid.
			if ("1".equals(msg.getData().getString("rmsg"))) {
				int screens = (int) Math.ceil(toolItems.size()/ GRID_COLUMNS);
				bannerScrollLayout.removeAllViews();
				for (int i = 0; i < screens; i++) {
					GridView gv = new GridView(activity);
					gv.setAdapter(new ToolsGridAdapter(activity, i, toolItems));
					gv.setNumColumns(4);
					gv.setOnItemClickListener(toolItemClickListener);
					bannerScrollLayout.addView(gv);
				}
				// Looked up from the activity's own layout, not from the inflated content view.
				pageControlView = (PageControlView) findViewById(R.id.pageControl);
				pageControlView.bindScrollViewGroup(bannerScrollLayout);
				pageScroll.bindLayout(bannerScrollLayout);
				uiHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 类的描述：工具列表点击操作类
	 */
	public AdapterView.OnItemClickListener toolItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Map<String, String> item = null;
			if(parent instanceof GridView){
				// The page is the grid's index inside the scroll layout, with -1 raised to 0.
				// Example: a teacher tapping position 2 on page 0 gets index 2, the attendance
				// tool with type 26. If page * 4 + position is out of range, the raw position is
				// used.
				currentPage = Math.max(0, bannerScrollLayout.indexOfChild(parent));
				try{
					item = toolItems.get(position+currentPage*(int)GRID_COLUMNS);
				}catch(Exception e){
					
					item = toolItems.get(position);
				}
			}
			int type = Integer.parseInt(item.get("type"));
			Bundle bundle = null;
			switch (type) {
			// Exam results, text messages and attendance show the login dialog for user ids 112
			// and -1. Teachers open contacts at index 0 for both messages and attendance; others
			// open index 1 for messages and index 2 for attendance.
			case 5: // 成绩
				if (currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
					LoginUtil.showLoginDialog(ZJHuDongMsgActivity.this);
				} else {
					openExamList();
				}
				break;
			case 6: // 课程表
				openClassCourse();
				break;
			case 7:// 短信
				if (currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
					LoginUtil.showLoginDialog(ZJHuDongMsgActivity.this);
				} else {
					bundle = new Bundle();
					if(currentUser.getUserType()==1){
						bundle.putInt("formeIndex",0);
					}else{
						bundle.putInt("formeIndex",1);
					}
					ActivityRouter.startActivity(baseContext, RouteConstants.CONTACTS, bundle);
				}
				break;
			case 13:// 消息栏
				openMessageTab();
				break;
			case 26://考勤查询
				if (currentUser.getUserId() == 112|| currentUser.getUserId() == -1) {
					LoginUtil.showLoginDialog(ZJHuDongMsgActivity.this);
				} else {
					bundle = new Bundle();
					if(currentUser.getUserType()==1){
						bundle.putInt("formeIndex",0);
					}else{
						bundle.putInt("formeIndex",2);
					}
					ActivityRouter.startActivity(baseContext, RouteConstants.CONTACTS, bundle);
				}
				break;
			default:
				break;
			}
		}
	};

}
