/*
 * Builds a message hub screen: a pull-to-refresh scroll view that holds a paged tool grid for
 * teachers, a list of message category rows read from the local message database, and a banner ad
 * strip and notice taken from server responses. The rows are refreshed through one path: initdata
 * hands upNewmsg to a CommonEngine worker, upNewmsg posts to handler, and the runnable rebuilds
 * templist2 with InitDataGz, copies it into templist and notifies newAdapter. That path is started
 * by the pull gesture, a 60-second timer, local broadcasts, EventBus events and onResume. The
 * tools follow their own path: initToolsDataGz fills list on the UI thread, then MyThread sends an
 * "rmsg" message to myHandler, which splits list into GridView pages of four. Server replies come
 * back through onGetResult and are dispatched by their "cmd" value.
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
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.gdMsgHelper.GdMsgToolsListHelper;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.AppAdapter;
import cn.teltaren.xxt.adapter.GuangdongAppAdapter;
import cn.teltaren.xxt.adapter.HudongMsgAdapter;
import cn.teltaren.xxt.adapter.HudongNewMsgAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.common.CommonEngineFactory;
import com.common.CommonEngineTask;
import com.gc.flashview.FlashView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 互动圈消息界面
 * 
 *
 */
public class GuizhouHuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/**
	 * Asks for another page rebuild when the user scrolls onto the last tool page. It is created
	 * in onCreate before initToolsData2, because the first rebuild calls
	 * dataLoad.bindScrollViewGroup.
	 */
	DataLoading dataLoad;
	/**
	 * Its ScrollView hosts mcontentlinearlayout. Every onGetResult call ends its refresh
	 * animation, whatever the response holds.
	 */
	PullToRefreshScrollView pullListView;
	ScrollView lv =null;
	private RelativeLayout rl_tools_command;
	/**
	 * Receives the Bundle messages posted by MyThread and builds the tool pages inside
	 * mScrollLayout.
	 */
	public  MyHandler myHandler;
	private LinearLayout mcontentlinearlayout;
	/**
	 * Holds one GridView per page of tools. It is emptied and refilled on each "1" message that
	 * myHandler receives.
	 */
	XxtScrollLayout mScrollLayout;
	private GridView ed_tools_gridView;
	private NoScrollListView   hudong_listview;
	
	
	/*轮播广告*/
	FlashView flashView;
	ArrayList<String> imageUrls;
	/**
	 * This is a float so that list.size() / APP_PAGE_SIZE divides without truncation. For example,
	 * 5 tools give 1.25, and the ceiling of that is 2 pages.
	 */
	private static final float APP_PAGE_SIZE = 4.0f;
	private LinearLayout toolsview_linearLayout;
	private LinearLayout mlinear_tools_id;
	
	
	private TextView tools_name;
	//公告(文字,或图片)
	LinearLayout txt_notice_linear;
	private ImageView txt_notice_close_img;
	private TextView txt_notice_content;
	FrameLayout img_notice_framelayout;
	private NetworkImageView img_notice_networkimage;
	private ImageView img_notice_close_img;
	/**
	 * Set to this in onCreate before initView runs, because initView and the listeners use it as
	 * their Context.
	 */
	Context mContext;
	Intent intent;
	int userType;
	private int position;
	/**
	 * The first notice taken from cmd 10075 responses. A close button sets its isChecked to 1 and
	 * stores it again, so the same notice is skipped later.
	 */
	private ExtendHuoDongBean extendStoreHuoDongBean;
	/**
	 * The notice id parsed from the bean. gotoBrowser receives it as its "type" extra, and
	 * gotoWebView receives it as a string id.
	 */
	private int ExtendHuoDongId = 0;
	/**
	 * The raw notice URL. If it contains "token", a cpLogin round trip is needed before
	 * ExtendHuoDongURL can be built.
	 */
	private String URL = "";
	/**
	 * A value of 1 makes the code append the user's area, id, role type, session, class, school
	 * and phone to the notice URL.
	 */
	private int NeedLogin = 0;
	private String ExtendHuoDongImage = "";
	private String ExtendHuoDongTitle = "";
	/**
	 * Opened when the text notice is tapped. While it is null or empty, that tap does nothing.
	 */
	private String ExtendHuoDongURL = "";
	private int extendHuoDongType;
	
	PageControlView pageControl;
	
	
	/**
	 * The tool entries (name, type, image) shared by toolsAdapter, every page AppAdapter and both
	 * grid click listeners. It is changed in place, so the adapters keep seeing the same instance.
	 */
	List<Map<String, String>> list;
	/**
	 * The rows that newAdapter shows. Each upNewmsg run clears it through initData3 and then
	 * refills it from templist2.
	 */
	List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
	/**
	 * A scratch list that InitDataGz fills from the database before its rows are copied into
	 * templist.
	 */
	List<Map<String, String>> templist2 = new ArrayList<Map<String, String>>();
	/**
	 * Collects items across all cmd 10028 responses, and the whole collected list is written to
	 * ContactsDBHelper each time.
	 */
	private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
	List<ChatMessage> mChatMessage;
	MsgDBHelper msgDBHelper = null;
	HudongMsgAdapter toolsAdapter;
	/**
	 * The ad items from the latest cmd 10071 response that had items. A flashView page click uses
	 * its position as an index into this list.
	 */
	List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	HudongNewMsgAdapter newAdapter;

	/**
	 * The handler message code that only refreshes toolsAdapter.
	 */
	private static final byte UPDATE_TOOLS_LIST=1;
	private static int default_sound_state=-1;
	/**
	 * Items are only ever added here, so get(0) stays the first notice received during this
	 * activity's life.
	 */
	private List<ExtendHuoDongBean> extendHuoDongBeanList = new ArrayList<ExtendHuoDongBean>();
	public int n=0;
	/**
	 * Only its length matters: the cmd 10084 branch cuts that many characters off the end of URL
	 * before it appends the token.
	 */
	private String TokenStr = "{token}";

	private  long  abc ;

	private int businessType = 0;
	/**
	 * Cancelled and set to null in onPause. Nothing shown restarts it, so the periodic refresh
	 * stops after the first pause.
	 */
	private Timer mTimer = null;
	private String realendTime=null;
	boolean isFirst=true;
	private TextView moretoolsview;
	private MessageChangeReceiver smsBroadCastReceiver;

	private TextView goto_contacts;
	/**
	 * Set to "has" by showRed when the "hotAction" preference was true.
	 */
	String red_unread="";
	/**
	 * The checked tools from GdMsgToolsListHelper. updateonResume refreshes their unread counts
	 * through MapComparator.InitUnRead, and handler message 7 reloads them from the helper.
	 */
	ArrayList<ToolsBean> mtoolbeanlist;
	List<GuangdongAppAdapter> guangdongAppAdapterList = new ArrayList<GuangdongAppAdapter>();
	ArrayList<SendGroupsMsgBean> currentsendCPmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
	/**
	 * The format arguments are userId, accountType, schoolId, weekDay and areaAbb, in that order.
	 * The integer user type is passed to %s, which formats it as text. The teacher form adds
	 * classId before weekDay.
	 */
	public static final String parentCourseString = "/mobile/pull/webapp/classcourse/list?userId=%d&accountType=%s&schoolId=%d&weekDay=%d&areaAbb=%s";
	private SendGroupsMsgBean mSendGroupsMsgBean;
    public static final String teacherCourseString = "/mobile/pull/webapp/classcourse/list?userId=%d&accountType=%s&schoolId=%d&classId=%d&weekDay=%d&areaAbb=%s";
	private List<SendGroupsMsgBean> mSendGroupsMsgBeanlist;
	/**
	 * initData3 clears templist and fills only templist2, so the message rows stay empty until the
	 * upNewmsg queued by the onResume that follows copies them back. notificationFlag is 1 while
	 * the screen is in front and 0 after onPause.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();	
		initData3();
		Contacts_Utils.notificationFlag = 1;
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Stops the periodic refresh. A later resume does not restart the timer.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();	
		Contacts_Utils.notificationFlag = 0;
		
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		
	}
	/**
	 * The order of steps matters. role is read before initView, which uses it for the tool header.
	 * initView runs before initAdapter, which needs the views. dataLoad and myHandler exist before
	 * initToolsData2, which starts MyThread. The progress dialog opened here is closed at the end
	 * of initToolsDataGz. The bind-phone request passes this as its callback, so its reply arrives
	 * in onGetResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_msg_layout);
		LoginRequestApi.getInstance().getBindPhoneStatus(this, this);
		mContext = this;
		if (! this.isFinishing()) {
			DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
		}
		list = new ArrayList<Map<String, String>>();
		role = BaseApplication.getRole();
		userType=BaseApplication.getRole().getUserType();
		
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Registered here and unregistered in onDestroy. The local broadcast receiver registered
		// below is unregistered there too.
		EventBus.getDefault().register(this);
		
		initView();
		initAdapter();
		
		registerReceiver();
		
		dataLoad = new DataLoading();
		myHandler = new MyHandler(this,1);
		// The UI thread fills list and only then starts MyThread, so the pages are built from a
		// complete list.
		initToolsData2();
		initdata();
		
		mTimer = new Timer();
		// Periodic refresh needs a role, a user id other than 112 and one of the two listed
		// packages. The delay is 0, so the first tick runs at once, alongside the initdata call
		// just above, and then the task repeats every 60 seconds on the timer's thread.
		if (role!= null&& (role.getUserId() != 112)&&(pkName.equals("cn.teltaren.xxt.guangdong") ||pkName.equals("teltaren.xxt.gz"))) {
			mTimer.schedule(new TimerTask() {			
				@Override
				public void run() {initdata();}
			}, 0, 60*1000);
		}
		
		
		updateAd();
		//广东消息中台工具列表获取
		GdMsgToolsListHelper.getInstance().initGdMsgToolsList(mContext, role,300);
		// Reads the helper's current checked list right after the initialisation request. Handler
		// message 7 reads it again later.
		this.mtoolbeanlist = GdMsgToolsListHelper.getInstance().getmCheckedToolBeanList();
		
	}
	/**
	 * Can be called from any thread, such as the timer, a broadcast or the pull listener. The
	 * worker only calls upNewmsg, which posts the database work to handler.
	 */
	private void initdata()
	{
		CommonEngineTask task = new CommonEngineTask("queryHuDongMsgTask") {
			@Override
			public void run() {
				upNewmsg();
			}
		};
		CommonEngineFactory.getInstance().executeTask(task);
	}
	
	/**
	 * The receiver is registered with the local broadcast manager for four actions. onReceive acts
	 * on the two message actions (it calls initdata) and on "com.gd.msg.tools.update" (it sends
	 * handler message 7).
	 */
	private void registerReceiver() {
		smsBroadCastReceiver = new MessageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.MESSAGETIP);
		filter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
		filter.addAction("com.gd.msg.tools.update");
		
		filter.addAction(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN);
		UIUtil.getLocalBroadcastManager(getApplicationContext()).registerReceiver(smsBroadCastReceiver, filter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		UIUtil.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(smsBroadCastReceiver);
	}

	/**
	 * Both adapters hold references to list and templist. The rest of the code therefore clears
	 * and refills these lists instead of replacing them, and then notifies the adapter.
	 */
	private void initAdapter(){
		toolsAdapter = new HudongMsgAdapter(this, list);
		ed_tools_gridView.setAdapter(toolsAdapter);
		
		
		newAdapter = new HudongNewMsgAdapter(this, templist);
		hudong_listview.setAdapter(newAdapter);
		
	}
	/**
	 * Finds every view inside the inflated content layout, wires the click listeners and chooses
	 * what the tool section shows from the role. The layout is added to the pull view's ScrollView
	 * at the end, which makes the page visible.
	 */
	private void initView(){
		pullListView = (PullToRefreshScrollView)findViewById(R.id.msg_refreshlistview_id);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

			@Override
			public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) 
			{
				// abc is set on the first pull and then to the time of each pull.
				if(abc == 0)
					abc = SystemClock.elapsedRealtime(); 
				long now=SystemClock.elapsedRealtime();            
				
				// The last-updated label shows the current wall-clock date and time in abbreviated
				// form.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
			   
				abc = now;
				// A pull only starts the row rebuild. onRefreshComplete is called from
				// onGetResult, not here.
				initdata();
				
			}
		});
		// Inflated with no parent because it is attached later as the ScrollView's single child.
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.guizhou_hudong_msg_content_layout,null);
		
        flashView = (FlashView) mcontentlinearlayout.findViewById(R.id.found_slideshowView);
        
        toolsview_linearLayout= new LinearLayout(mContext);
    	  
        
        mlinear_tools_id=(LinearLayout) mcontentlinearlayout.findViewById(R.id.linear_tools_id);
        rl_tools_command=(RelativeLayout)mcontentlinearlayout.findViewById(R.id.rl_tools_command);
        moretoolsview=(TextView) mcontentlinearlayout.findViewById(R.id.txt_more_tools);
        mScrollLayout=(XxtScrollLayout) mcontentlinearlayout.findViewById(R.id.ScrollLayoutTest);
        tools_name = (TextView) mcontentlinearlayout.findViewById(R.id.tools_name);
        goto_contacts=(TextView) findViewById(R.id.goto_contacts);
        
        txt_notice_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.txt_notice_linear);
		txt_notice_close_img = (ImageView) mcontentlinearlayout.findViewById(R.id.txt_notice_close_img);
		txt_notice_content = (TextView) mcontentlinearlayout.findViewById(R.id.txt_notice_content);
		img_notice_framelayout = (FrameLayout) mcontentlinearlayout.findViewById(R.id.img_notice_framelayout);
		img_notice_close_img = (ImageView) mcontentlinearlayout.findViewById(R.id.img_notice_close_img);
		img_notice_networkimage = (NetworkImageView) mcontentlinearlayout.findViewById(R.id.img_notice_networkimage);
		
		txt_notice_linear.setOnClickListener(this);
		img_notice_framelayout.setOnClickListener(this);
		txt_notice_close_img.setOnClickListener(this);
		img_notice_close_img.setOnClickListener(this);
		
        moretoolsview.setOnClickListener(this);
        goto_contacts.setOnClickListener(this);
        hudong_listview=(NoScrollListView) mcontentlinearlayout.findViewById(R.id.hudong_listview);
        ed_tools_gridView = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.ed_tools_gridView);
        // Tools are shown through the paged mScrollLayout, so the plain grid stays hidden even
        // though it gets a listener.
        mlinear_tools_id.setVisibility(View.VISIBLE);
        ed_tools_gridView.setVisibility(View.GONE);
        ed_tools_gridView.setOnItemClickListener(tools_grid_listener);
        // Teachers (user type 1) get the "教学工具" header and the command bar. Everyone else has the
        // whole tool section hidden.
        if(role!= null&&role.getUserType()==1){
        	tools_name.setText("教学工具");
        	rl_tools_command.setVisibility(View.VISIBLE);
        }else{
        	tools_name.setVisibility(View.GONE);
        	mlinear_tools_id.setVisibility(View.GONE);
        	rl_tools_command.setVisibility(View.GONE);
        }
        hudong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!(pkName.equals("teltaren.xxt.gz"))){
					// The clicked row's type decides the
					// target: "9" opens chat and anything else opens the public account home. The
					// guard means nothing happens on the teltaren.xxt.gz package.
					if((templist.get(position).get("type")).equals("9")){
						Intent intent = new Intent(mContext, GuangdongChatMsgActivity.class);
						intent.putExtra(Contacts_Utils.intent_SendMitPublicAccountmsgactivity, "GroupDetailsActivity");
						mContext.startActivity(intent);
					}else{
						
						 Intent intent = new Intent(mContext, GuangdongPublicAcountHomeActivity.class);
					     mContext.startActivity(intent);
					  
					}

				}
				
				
			}
		});
        
		
		// A ScrollView takes only one direct child, so the whole content layout goes in as that
		// child.
		lv = pullListView.getRefreshableView();
		lv.addView(mcontentlinearlayout);
		showRed();
	}
	/**
	 * Uses the "hotAction" preference as a one-shot flag: if it is true, red_unread is set and the
	 * flag is reset to false, so later calls see false until something sets it again.
	 */
	private void showRed() {
		SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
		if (Boolean.valueOf(preferences.getBoolean("hotAction", false))) {
			red_unread="has";
			SharedPreferences.Editor ed = preferences.edit();
			ed.putBoolean("hotAction", false);
			ed.commit();
		}
	}
	
	/**
	 * The worker only posts back to the UI thread, so list is filled and MyThread is started
	 * there, in that order.
	 */
	private void initToolsData2(){
		CommonEngineTask task = new CommonEngineTask("InitToolsDataGZTask") {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initToolsDataGz();
						new Thread(new MyThread()).start();
					}
				});
			}
		};
		CommonEngineFactory.getInstance().executeTask(task);
	}
	

	/**
	 * Runs on the UI thread, posted from a CommonEngine worker. It touches goto_contacts and closes
	 * the dialog. Only teachers (user type 1) get the homework and course tools, and everyone else
	 * gets an empty list.
	 */
	final  void initToolsDataGz(){
		list.clear();
		goto_contacts.setVisibility(View.VISIBLE);
		
		goto_contacts.setVisibility(View.VISIBLE);
		// Expects role to be non-null.
		if(role.getUserType()==1){
		     Map<String, String> map = new HashMap<String, String>();
		     map.put("name", "布置作业" );
		     map.put("type", Contacts_Utils.toolstype0);
		     map.put("image",(R.drawable.h_send_homework)+"");
		     list.add(map);

			Map<String, String> mapcours = new HashMap<String, String>();
			mapcours.put("name", "查课程" );
			mapcours.put("type", Contacts_Utils.toolstype2);
		    mapcours.put("image",(R.drawable.h_course_select)+"");
		    list.add(mapcours);
		    
			}
			
		DialogUtil.closeProgressDialog();	
		
	}
	/**
	 * 跳转到课程列表
	 */
	private void jump2CourseListH5(){
		if(null == role) {
			ToastUtil.showToast(this, "获取用户信息失败，无法使用此功能");
			return ;
		} else if(role.getUserType() == 1 && (null == Contacts_Utils.mclasslist || (Contacts_Utils.mclasslist.getItems().size() <= 0))) {
			ToastUtil.showToast(this, "获取用户信息失败，无法使用此功能");
			return ;
		}
		String tmp = "";
		if(role.getUserType() == 1) {
			
			tmp = String.format(teacherCourseString, role.getUserId(), role.getUserType(), role.getSchoolId(), ((ClassItem) Contacts_Utils.mclasslist.getItems().get(0)).getId(), 
					DateUtil.getWeekOfDate(DateUtil.getCurrentTime()), role.getAreaAbb());
        } else {
        	tmp = String.format(parentCourseString, role.getUserId(), role.getUserType(), role.getSchoolId(),
        			DateUtil.getWeekOfDate(DateUtil.getCurrentTime()), role.getAreaAbb());
        }
        Intent intent1 = new Intent(getApplicationContext(), BrowserActivity.class);
		intent1.putExtra("url", URLHelper.ROOT_URL+tmp);
		
		Bundle b = new Bundle();
		b.putInt("fromType", 1);
		intent1.putExtras(b);
		startActivity(intent1);
	}
	/**
	 * Opens the exam list page only when a role exists and the decoded stored user name is not
	 * empty. The query string carries areaAbb, userid, account and platform=android.
	 */
	private void jump2ScoreListH5(){
		String userName = getUserName();
		if(role!= null&&userName != null&&!userName.equals("")){
			Intent intent= new Intent(getApplicationContext(),BrowserActivity.class);
			String urlString = URLHelper.ROOT_URL+"/mobile/pull/webapp/exam/list?&areaAbb="+role.getAreaAbb()+"&userid="+role.getUserId()+"&account="
					+userName+"&platform=android";
			intent.putExtra("url", urlString);

			Bundle b = new Bundle();
			b.putInt("fromType", 1);
			intent.putExtras(b);
			startActivity(intent);
		}else{
			ToastUtil.showToast(this, "获取用户信息失败，无法使用此功能");
		}
	}
	/**
	 * Reads "uname" from the "login.xml" preferences and decodes it with CustomDES3Util. A missing
	 * name or a failed decode gives "".
	 */
	private String getUserName() {
		String userName = "";
		SharedPreferences loginXml = getSharedPreferences("login.xml", 0);
		userName = loginXml.getString("uname", "");
		if (userName != "" && !userName.equals("")) {
			try {
				userName = CustomDES3Util.decode(userName);
			} catch (Exception e) {
				e.printStackTrace();
				userName = "";
			}
		}
		return userName;
	}
	
	
	/**
	 * Builds placeholder rows that differ by package and user type, then sorts them with
	 * MapComparator. It is synchronized on the activity, like initData3, so the two never change
	 * the shared lists at the same time.
	 */
	private synchronized void initData2() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "作业");
		map.put("type", "2");
		// The homework row gets a "context" text only for user id 112 or -1, and other users get
		// the row without that key.
		if(role.getUserId() == 112 ||role.getUserId() == -1){     
			if(role.getUserType() == 1)
			{
				map.put("context", "还没收到家长的反馈~");
			}
			else
			{
				map.put("context", "老师还没有布置新的作业~");
			}
		
		}
		map.put("image", (R.drawable.h_send_homework)+"");
		templist.add(map);

		Map<String, String>  map2 = new HashMap<String, String>();
		map2.put("name", "聊天");
     	map2.put("type", "9");
        map2.put("image",(R.drawable.h_group_icon)+"");
        map2.put("context", "暂时没有新的聊天~");
        templist.add(map2);
		
		if(role.getUserType()==1)
		{
			Map<String, String>  map1 = new HashMap<String, String>();
			map1.put("name", "通知");
			map1.put("context", "暂时没有新的通知~");
	     	map1.put("type", "15");
	        map1.put("image",(R.drawable.h_class_notic)+"");
	        templist.add(map1);
		}
		else
		{
			Map<String, String>  map1 = new HashMap<String, String>();
			map1.put("type", "15");
			map1.put("name", "老师说");
			map1.put("context", "您还没有收到新的老师说~");
			map1.put("image",(R.drawable.h_class_notic)+"");
	        templist.add(map1);
			
		}
		Map<String, String>  map3 = new HashMap<String, String>();
		map3.put("type", "6");
        map3.put("image",(R.drawable.h_public_accont_icon)+"");
       
    	map3.put("context", "暂时没有新文章~");
        
		
		// The public-account row is named and added differently in each package branch, and only
		// the first two branches add extra rows.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			map3.put("name", "每周精选");
	        templist.add(map3);
	        
			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("name", "热门话题");
	     	map5.put("type", "7");
	        map5.put("image",(R.drawable.istudy_mess_icon)+"");
	        map5.put("context", "暂时没有话题精选~");
	       
	        templist.add(map5);
			
			
			
		}else if(pkName.equals("teltaren.xxt.gz")){
			map3.put("name", "资讯");
			map3.put("image", (R.drawable.h_public_zixun_icon)+"");
	        templist.add(map3);
	        
	        Map<String, String>  map4 = new HashMap<String, String>();
			map4.put("name", "和校园新闻");
	        map4.put("type", "10");
	       
	        map4.put("context", "暂时没有新新闻~");
			map4.put("image",(R.drawable.xiaoyuan_news_bg)+"");
	
			// For user id 112 or -1 the news row is inserted at the front. The sort below then
			// sets the final order.
			if(role.getUserId() != 112 && role.getUserId() != -1 ){
				templist.add(map4);
			   
			}else{
				templist.add(0,map4);
			   
			}
			
	        
	        Map<String, String>  map5 = new HashMap<String, String>();
			map5.put("name", "平安E校");
			map5.put("type", "11");
			map5.put("context", "暂时没有新考勤记录~");
			map5.put("image",(R.drawable.h_public_pingan_icon)+"");
	        
	        templist.add(map5);
			
			
			
		}else{
			map3.put("name", "公众号");
	        templist.add(map3);
		}
		
		
        Collections.sort(templist, new MapComparator()); 
		
	}
	
	/**
	 * Clears both lists before rebuilding, so templist is empty until the caller copies templist2
	 * into it, as upNewmsg does.
	 */
	final synchronized void initData3(){
		templist.clear();
		templist2.clear();
		InitDataGz();
		
	}
	

      /**
       * Builds six rows of types 15, 2, 9, 6, 10 and 11 from the message database. A row gets
       * time, context and unRead from its newest stored message only when one exists and the user
       * id is not 112 or -1. Otherwise it gets placeholder text.
       */
      private void InitDataGz() {
	
		Map<String, String>  map1 = new HashMap<String, String>();
		map1.put("name", "通知");
      	map1.put("type", "15");
      	SendGroupsMsgBean mChatMessage = null;
        // Notices come from queryNewShouYe(4), homework from 7, campus news from 10 and attendance
        // from 11.
        mChatMessage = msgDBHelper.queryNewShouYe(4);
        if (mChatMessage != null&& (role.getUserId() != 112 && role.getUserId() != -1))
		{
    		map1.put("time", mChatMessage.getDt()+"");
            map1.put("context", mChatMessage.getContent());
            map1.put("unRead", mChatMessage.getUnreadcount() + "");
        
        }
        else
        {
        	    if(role.getUserType()==1)
				{
					
					map1.put("context", "暂时没有新的通知~");
		        	
				}
				else
				{
					
					map1.put("context", "您还没有收到新的老师说~");
		        
				}
        	
        }
        
        map1.put("image",(R.drawable.h_class_notic)+"");
        templist2.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "作业");
		map2.put("type", "2");
        mChatMessage = msgDBHelper.queryNewShouYe(7);
        if (mChatMessage != null&& (role.getUserId() != 112 && role.getUserId() != -1))
		{
    		map2.put("time", mChatMessage.getDt()+"");

		    map2.put("context", mChatMessage.getContent());
            map2.put("unRead", mChatMessage.getUnreadcount() + "");
        }
        else
        {
        	if(role.getUserType() == 1)
			{
				map2.put("context", "还没收到家长的反馈~");
		        
			}
			else
			{
				map2.put("context", "老师还没有布置新的作业~");
		  
			}
        }
        map2.put("image",(R.drawable.h_send_homework)+"");
        templist2.add(map2);
        
		
   	    mChatMessage = msgDBHelper.queryNewMessage();
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "聊天");
     	map.put("type", "9");
        map.put("image",(R.drawable.h_group_icon)+"");
       
		if (mChatMessage != null && (role.getUserId() != 112 && role.getUserId() != -1))
		{
			// A chat message with no text still shows "sender: ".
			if(TextUtils.isEmpty(mChatMessage.getContent()))
			{
				map.put("context", mChatMessage.getSenderName() + ": ");
			}
			else
			{
				map.put("context", mChatMessage.getSenderName() + ": "+mChatMessage.getContent());
			}
            map.put("unRead", (mChatMessage.getUnreadcount() + ""));
            map.put("time", mChatMessage.getDt() + "");
           // Attachments replace the text. Images are checked last, so a message with both audio
           // and images shows "[图片]".
           if(mChatMessage.getAudios() != null && mChatMessage.getAudios().size()>0)
           {
        	   map.put("context","[音频]");
           }
           if(mChatMessage.getImages()!= null && mChatMessage.getImages().size() > 0)
           {
        	   map.put("context","[图片]");
           }
        }
        else
        {
        	map.put("context", "暂时没有新的聊天~");
        	
        }
		
        templist2.add(map);
		
        try {
			// If this query returns an empty list or throws, mSendGroupsMsgBean keeps the value it
			// had from an earlier call.
			mSendGroupsMsgBeanlist = msgDBHelper.queryChatMessageListForPublicAccount(22);
			if(mSendGroupsMsgBeanlist.size()>0)
			{
				Collections.sort(mSendGroupsMsgBeanlist, new Comparator<Object>(){ 
			        @Override  
			        public int compare(Object object1 , Object object2){// 实现接口中的方法  
			        	 
			        	SendGroupsMsgBean p1 = (SendGroupsMsgBean ) object1; // 强制转换  
			        	SendGroupsMsgBean p2 = (SendGroupsMsgBean ) object2; 

			            // Sorts newest first by dt.
			            return p2.getDt() > p1.getDt() ? 1 : (p2.getDt() < p1.getDt() ? -1 : 0);
			   
			        }  
			    }); 
				
				mSendGroupsMsgBean = mSendGroupsMsgBeanlist.get(0);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String>  map3 = new HashMap<String, String>();
		map3.put("type", "6");
        map3.put("image",(R.drawable.h_public_accont_icon)+"");
        
		if (mSendGroupsMsgBean != null && (role.getUserId() != 112 && role.getUserId() != -1))
		{
			map3.put("time", mSendGroupsMsgBean.getDt() + "");
			map3.put("context", mSendGroupsMsgBean.getContent());
			// unRead here is the number of rows the query returned, not an unread count.
			map3.put("unRead",  String.valueOf(mSendGroupsMsgBeanlist.size()));
			
     
        }
        else
        {
        	 map3.put("context", "暂时没有新文章~");
        }
        map3.put("name", "资讯");
        map3.put("image",(R.drawable.h_public_zixun_icon)+"");
		templist2.add(map3);
		
		
        Map<String, String >  map4 = new HashMap<String, String>();
        map4.put("name", "和校园新闻");
      	map4.put("type", "10");
        mChatMessage = msgDBHelper.queryNewShouYe(10);
        if (mChatMessage != null&& (role.getUserId() != 112 && role.getUserId() != -1))
		{
    		map4.put("time", mChatMessage.getDt()+"");

            map4.put("context", mChatMessage.getTitle());
            map4.put("unRead", mChatMessage.getUnreadcount() + "");
        }
        else
        {
        	map4.put("context", "暂时没有新新闻~");
        }
        map4.put("image",(R.drawable.xiaoyuan_news_bg)+"");
		
		// The same 112 or -1 rule as the other rows decides whether the news row is prepended or
		// appended before the sort.
		if(role.getUserId() != 112 && role.getUserId() != -1){
			templist2.add(map4);
		   
		}else{
			templist2.add(0,map4);
		   
		}
		
        
        Map<String, String>  map5 = new HashMap<String, String>();
        map5.put("name", "平安E校");
		map5.put("type", "11");
        mChatMessage = msgDBHelper.queryNewShouYe(11);
        if (mChatMessage != null&& (role.getUserId() != 112 && role.getUserId() != -1))
		{
    		map5.put("time", mChatMessage.getDt()+"");

            map5.put("context", mChatMessage.getContent());
            map5.put("unRead", mChatMessage.getUnreadcount() + "");
        }
        else
        {
        	map5.put("context", "暂时没有新考勤记录~");
        }
        map5.put("image",(R.drawable.h_public_pingan_icon)+"");
        templist2.add(map5);
        
          
	
	
        // MapComparator sets the final display order, so the insertion order above only matters
        // for ties.
        Collections.sort(templist2, new MapComparator()); 
		
	}
  
    
	
    
	/**
	 * The rebuild runs as one runnable on handler's thread, the thread that created the activity.
	 * templist is therefore cleared and filled again before message 2 asks newAdapter to redraw.
	 * The 10 ms delay only defers the runnable.
	 */
	final  void upNewmsg() {
	
	  handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData3();
				templist.addAll(templist2);
				handler.sendEmptyMessage(2);
			}
		}, 10);
	    
	}
 
    
	/**
	 * Collects the distinct maps of the given list into a local list, comparing entries with
	 * Map.equals and keeping the first of each duplicate.
	 */
	final  void filtertemplist(final List<Map<String, String>> list ){
		
		final List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
	
		for (int i = 0; i < list.size(); i++) {
			if( ! temp.contains(list.get(i))){
				temp.add(list.get(i));
			}
		}
		
	}
	 
	/**
	 * EventBus calls this on the main thread for each ItemListEvent, and the refresh goes through
	 * the same worker-then-handler path as initdata.
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
		
		CommonEngineTask task = new CommonEngineTask("onEventMainThread") {
			@Override
			public void run() {
				upNewmsg();
			}
		};
		CommonEngineFactory.getInstance().executeTask(task);
	}

	   /**
	    * Tries again to get the MsgDBHelper instance if the attempt in onCreate left it null.
	    */
	   @Override
	    protected void onStart() {
	        super.onStart();
	        if (msgDBHelper == null) {
	        	try {
					msgDBHelper = MsgDBHelper.getInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    }

	   /**
	    * Ads and notices are only requested on the teltaren.xxt.gz package.
	    */
	   final void updateAd(){
		   if(pkName.equals("teltaren.xxt.gz")){
			   loadAds();
		   }
		  
	   }
	    /**
	     * Attached to the hidden ed_tools_gridView. position1 indexes list directly.
	     */
	    public AdapterView.OnItemClickListener tools_grid_listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
				 // Free users on every package except teltaren.xxt.gz are routed to the contacts
				 // sign-up flow instead of the tool. findRole errors count as not open.
				 if(UIUtil.isFreeUser()&&!"teltaren.xxt.gz".equals(pkName))
			        {
				        
				        	boolean isOpen=false;
				        	try {
				        		
				        		RoleOpenControlDBHelper instance = RoleOpenControlDBHelper.getInstance(mContext);
				        		
				        		// Expects BaseApplication.getRole() to be non-null.
				        		isOpen=instance.findRole(BaseApplication.getRole().getJoinId());
							} catch (SQLException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
				        	
				        	if(isOpen)
				        	{
				        		UIUtil.completeUi(GuizhouHuDongMsgActivity.this);
				        	}
				        	else
				        	{
				        		//如果没开通通讯录则跳转到申请提交开通界面
				        		UIUtil.registerUi(GuizhouHuDongMsgActivity.this);
				        	}
			        }
			        else
			        {
			            Bundle bundle = new Bundle();
			    		// toolstype2 opens the course page, and toolstype0 opens homework with the
			    		// showCourseScheduleAudio extra. Any other type does nothing.
			    		if (  list .get(position1).get("type").equals( Contacts_Utils.toolstype2)) {
			    			jump2CourseListH5();
			    		}
			    		else if(  list.get(position1).get("type").equals(Contacts_Utils.toolstype0)){
			    			bundle.putString(Contacts_Utils.type, Contacts_Utils.showCourseScheduleAudio);	
							IntentProjectUtil.startActivityByActionName(GuizhouHuDongMsgActivity.this, Contacts_Utils.HomeworkActivityStr, bundle);
			    		}
			        }
			}
	    	
	    };
		/**
		 * updateonResume queues upNewmsg, whose runnable runs about 10 ms later. Messages 1 and 2
		 * sent here are handled first, with the lists as they are now, and then the rebuild sends
		 * its own message 2.
		 */
		@Override
		protected void onResume()
		{
			super.onResume();
			
			updateonResume();
			
			if (msgDBHelper == null) {
				try {
					msgDBHelper = MsgDBHelper.getInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(UPDATE_TOOLS_LIST);
			handler.sendEmptyMessage(2);
			showRed();
		}
		
         /**
          * Also runs on handler message 7, after mtoolbeanlist has been reloaded. It refreshes
          * tool unread counts, notifies each adapter in guangdongAppAdapterList and queues a row
          * rebuild.
          */
         private void updateonResume() {
        	 if (msgDBHelper == null) {
					try {
						msgDBHelper = MsgDBHelper.getInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
        	MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
			
			for (GuangdongAppAdapter  appAdapterItemI : guangdongAppAdapterList) {
				appAdapterItemI.notifyDataSetChanged();	
			}

 			runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
					upNewmsg();
				}
			});
		}
		
	    /**
	     * The request passes this as its callback, so its reply comes back through onGetResult.
	     */
	    private void loadAds()
	    {
	        HomeRequestApi.getInstance().getFujianShouyeAds(this, 3, 0, 1, this);
	    }

		/**
		 * The branches are checked in order: contacts, text notice, notice close buttons, image
		 * notice. The "more tools" check is a separate if and runs after them. It starts the tools
		 * screen with request code 1, which onActivityResult turns into handler message 7.
		 */
		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.goto_contacts) {
				// Free users get completeUi or registerUi depending on whether findRole reports
				// their role open. A findRole error leaves isOpen false. Other users can be
				// stopped by UIUtil.gotoNolong before the contacts screen opens with formeIndex 1.
				if (UIUtil.isFreeUser()) {
					boolean isOpen = false;
					try {

						RoleOpenControlDBHelper instance = RoleOpenControlDBHelper.getInstance(mContext);

						isOpen = instance.findRole(BaseApplication.getRole().getJoinId());
					} catch (SQLException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (isOpen) {
						UIUtil.completeUi(GuizhouHuDongMsgActivity.this);
					} else {
						//如果没开通通讯录则跳转到申请提交开通界面
						UIUtil.registerUi(this);
					}
					return;
				} else {
					if (UIUtil.gotoNolong(mContext, role.getUserId())) {
						return;
					}

					Bundle b = new Bundle();
					b.putInt("formeIndex", 1);
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, b);
				}
			} else if (id == R.id.txt_notice_linear) {
				if(ExtendHuoDongURL == null || ExtendHuoDongURL.length() == 0) return;
				gotoBrowser(ExtendHuoDongURL,ExtendHuoDongId ,ExtendHuoDongTitle);
			} else if (id == R.id.txt_notice_close_img) {
				txt_notice_linear.setVisibility(View.GONE);
				updateExtendHuoDongBean();
			} else if (id == R.id.img_notice_framelayout) {
				// Unlike the text notice, the image notice opens the web view even when
				// ExtendHuoDongURL is empty.
				gotoWebView(ExtendHuoDongURL,ExtendHuoDongImage ,ExtendHuoDongId+"",ExtendHuoDongTitle);
			} else if (id == R.id.img_notice_close_img) {
				img_notice_framelayout.setVisibility(View.GONE);
				updateExtendHuoDongBean();
			}
			if (id == R.id.txt_more_tools) {
				IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.GuizhouToolsActivityStr, 1);
			}
		}
		
		/**
		 * Stores the current notice with isChecked 1, so a later cmd 10075 reply for the same user
		 * and id returns before showing it. Expects a notice to have been received already.
		 */
		private void updateExtendHuoDongBean() {
			extendStoreHuoDongBean.setIsChecked(1);
			try {
				msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
		
		/**
		 * Every reply first ends the pull-refresh animation. Replies with partId 1, a null object
		 * or cmd -1 are ignored after that. Only partId 0 is dispatched, by cmd, and only
		 * JSONException is caught here.
		 */
		@Override
	    public void onGetResult(String action, String method, JSONObject object, int partId) {
	        pullListView.onRefreshComplete();
			try {
				if(partId == 1){
				}else{
					if ((object != null) && (object.getInt("cmd") != -1)) {
						switch (partId) {
						case 0:
							int cmd = object.getInt("cmd");
							// Appends the parsed items to mpubliccountdetailslist and writes the
							// whole list to ContactsDBHelper. A failed write is only logged.
							if (cmd == 10028) {// 查询公众号详情列表
								PublicCountDetailBean mPublicCountDetailBean = JsonUtil
										.parseObject(object.toString(),
												PublicCountDetailBean.class);
								if (mPublicCountDetailBean != null) {
									if (mPublicCountDetailBean.getItems() != null) {
										for (PublicCountDetailsList PublicCountDetails : mPublicCountDetailBean.getItems()) {
											mpubliccountdetailslist.add(PublicCountDetails);
										}
										try {
											ContactsDBHelper
													.getInstance(mContext)
													.insertPublicCountDetailsList(
															mpubliccountdetailslist);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

							} else if (cmd == 10071) {// 广告
								// dataList2 is replaced only when the reply has at least one item.
								// The slideshow is filled and shown only on the three listed
								// packages.
								HomeGuangGaoItem responseData = JsonUtil
										.parseObject(object.toString(),
												HomeGuangGaoItem.class);
								if (responseData != null
										&& responseData.getItems() != null
										&& responseData.getItems().size() != 0) {
									dataList2.clear();
									ArrayList<GuangGaoBean> items = responseData
											.getItems();
									List<GuangGaoBean> beanList211 = new ArrayList<GuangGaoBean>();
									for (GuangGaoBean guangGaoBean : items) {
										dataList2.add(guangGaoBean);
										beanList211.add(guangGaoBean);
									}

									if(dataList2.size()>0 && (  pkName.equals("teltaren.xxt.gz") ||pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher"))  ){
										List<String> list = new ArrayList<String>();
										for(int i=0 ; i<dataList2.size() ; i++){
											String url = dataList2.get(i).getAdImage();
					        		    	list.add(url);
					        		    }
									    flashView.setImageUris(list);
					        		    
					        		   flashView.setOnPageClickListener(new FlashView.OnPageClickListener() {
										@Override
										public void onPageClick(View view, int position) {
											GuangGaoBean aditem = dataList2.get(position);
											if (!aditem.getUrl().equals("")) {
												if ((aditem.getUrl().indexOf("http://") == 0) || (aditem.getUrl().indexOf("https://") == 0)) {
													gotoWebView(aditem.getUrl(), aditem.getAdImage(),aditem.getId(), aditem.getTitle());
												}
											}
										}
									});
					        		   flashView.setVisibility(View.VISIBLE);
									}
								}

							}else if(cmd == 10075){//公告
								// Only the first notice in extendHuoDongBeanList is used. Its id
								// and type are parsed as integers, and its title, URL and login
								// flag are copied into fields.
								ExtendHuoDongItem responseData = JsonUtil
										.parseObject(object.toString(),
												ExtendHuoDongItem.class);
								if (responseData != null
										&& responseData.getItems() != null){
									
									for (ExtendHuoDongBean extendHuoDongBean : responseData.getItems()) {
										extendHuoDongBeanList.add(extendHuoDongBean);
									}
									if(extendHuoDongBeanList.size() > 0 ){
										
										extendStoreHuoDongBean = extendHuoDongBeanList.get(0);
										extendStoreHuoDongBean.setUserId(role.getUserId());
										extendStoreHuoDongBean.setIsChecked(0);
										ExtendHuoDongId = Integer.parseInt(extendStoreHuoDongBean.getId());
										ExtendHuoDongTitle = extendStoreHuoDongBean.getTitle();
										// Takes the title from index 10 up to, but not including,
										// the last character. A title shorter than 11 characters
										// leaves realendTime null.
										realendTime = ExtendHuoDongTitle.length() > 10 ? ExtendHuoDongTitle.substring(10, ExtendHuoDongTitle.length() - 1) : null;

										extendHuoDongType = Integer.parseInt(extendStoreHuoDongBean.getType());
										int autoHide = extendStoreHuoDongBean.getAutoHide();
										URL = extendStoreHuoDongBean.getUrl();
										NeedLogin = extendStoreHuoDongBean.getNeedLogin();
										
										try {
											// If this user and id are already stored with
											// isChecked 1, the method returns and nothing is
											// shown. A notice not yet stored is inserted
											// unchecked, and one stored unchecked is shown again.
											ExtendHuoDongBean huoDongBean1 = msgDBHelper.queryExtendHuoDong(role.getUserId(), ExtendHuoDongId);
											if(huoDongBean1 != null){
												if(huoDongBean1.getIsChecked() == 1){
													//已读
													return;
												}
											}else{
												msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
											}
											
										} catch (Exception e) {
											e.printStackTrace();
										}
										

										// Type 1 shows the HTML title as a text banner, with
										// centred white 15-size text on the gz background for
										// teltaren.xxt.gz. Type 2 loads the notice image. Any
										// other type shows neither.
										if(extendHuoDongType == 1){
											
											
											if("teltaren.xxt.gz".equals(pkName))
											{
												txt_notice_linear.setVisibility(View.VISIBLE);
												txt_notice_content.setText(Html.fromHtml(ExtendHuoDongTitle));
												txt_notice_linear.setBackgroundColor(getResources().getColor(R.color.gz_tiyan_background));
												//文字居中
												txt_notice_content.setGravity(Gravity.CENTER);
												//修改颜色
												txt_notice_content.setTextColor(getResources().getColor(R.color.white));
												txt_notice_content.setTextSize(15);
												
											}
											else
											{
												txt_notice_linear.setVisibility(View.VISIBLE);
												txt_notice_content.setText(Html.fromHtml(ExtendHuoDongTitle));
											}
											
												
											
											
										}else if(extendHuoDongType == 2){
											
											ExtendHuoDongImage = extendStoreHuoDongBean.getImage();
											//调用图片组件，显示图片
											img_notice_framelayout.setVisibility(View.VISIBLE);
											img_notice_networkimage.setImageUrl(ExtendHuoDongImage, RequestManager.getImageLoader());
										}
										
										// A URL containing "token" leaves ExtendHuoDongURL
										// unchanged until the cmd 10084 reply supplies a token.
										// Otherwise the URL is used at once, with the user
										// parameters appended when NeedLogin is 1.
										if(URL != null && URL.length() > 0 && URL.contains("token")){
											//调用实时登陆接口
											cpLogin();
										}else{
											if(NeedLogin == 1){
												ExtendHuoDongURL = URL+"&CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
											}else{
												ExtendHuoDongURL =URL;
											}
										}
										
										// autoHide is in seconds. For example, 5 hides both notice
										// views after 5000 ms, and 0 keeps them shown.
										if(autoHide != 0){
											
											handler.postDelayed( new Runnable() {
												
												@Override
												public void run() {
													txt_notice_linear.setVisibility(View.GONE);
													img_notice_framelayout.setVisibility(View.GONE);
												}
											}, autoHide*1000);
											
										}
									}
								}
								
							
														
							}else if(cmd == 10084){//平台账号动态登录
								StudyCpAppLoginResponse responseData = JsonUtil
										.parseObject(object.toString(),
												StudyCpAppLoginResponse.class);
								// An empty or missing token leaves ExtendHuoDongURL unchanged.
								String token = responseData.getToken();
								if(!TextUtils.isEmpty(token)){
									if(NeedLogin == 1){

										// Assumes URL ends with the placeholder. For example, an
										// 11-character URL "a?b={token}" loses its last 7
										// characters to give "a?b=", and then the token and the
										// user parameters are appended.
										ExtendHuoDongURL = URL.substring(0, (URL.length() - TokenStr.length())) + token +"&CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
									}else{
										ExtendHuoDongURL = URL;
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
		 * The cmd 10084 branch of onGetResult is what turns a token from the server into
		 * ExtendHuoDongURL.
		 */
		private void cpLogin() {
			FoundRequestApi.getInstance().AppOnceEnter(this, "", this);
		}
		
		//跳转到webview空间
		protected void gotoWebView(String AdUrl,String imageUrl , String id,String title) {
			Intent intent = new Intent(this, BrowserActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("url", AdUrl );
			bundle.putString("imageUrl", imageUrl);
			bundle.putString("title", title);
			bundle.putInt("type", 2);
			bundle.putBoolean("isOnly", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * Passes the notice id as the "type" extra and adds FLAG_ACTIVITY_NEW_TASK.
		 */
		private void gotoBrowser(String url , int fromType,String title) {
			Intent intent = new Intent(this,BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("type", fromType); 
			intent.putExtra("title", title); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		/**
		 * Sends the "cn.teltaren.xxt.fj.redHudongGONE" action on the local broadcast manager only.
		 */
		final void sendBroadcastRed() {
			Intent intent = new Intent();
			intent.setAction("cn.teltaren.xxt.fj.redHudongGONE");
			UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
		}

		/**
		 * Runs on a new thread and only posts a message whose Bundle has "rmsg" set to "1".
		 * myHandler then does the page building on the thread it was created on.
		 */
		class MyThread implements Runnable
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("rmsg", "1");
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}

		/**
		 * Created with the activity on its thread, so every message and posted runnable runs
		 * there. Code 1 refreshes the tool grid adapter, 2 refreshes the message rows, and 7
		 * reloads the checked tools and then runs updateonResume.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TOOLS_LIST:
					toolsAdapter.notifyDataSetChanged();
					break;
				case 2:
					newAdapter.notifyDataSetChanged();
					break;
				case 7:
					mtoolbeanlist = GdMsgToolsListHelper.getInstance().getmCheckedToolBeanList();
					updateonResume();
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Records the page count when it is bound. For example, 6 tools make 2 pages, so count is
		 * 2, and onScreenChange(1) starts another rebuild through MyThread.
		 */
		class DataLoading {

			private int count;

			public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {

				this.count = scrollViewGroup.getChildCount();
				scrollViewGroup.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {

					@Override
					public void onScreenChange(int currentIndex) {

						generatePageControl(currentIndex);
					}
				});
			}

			private void generatePageControl(int index) {
				// count is the child count taken when the layout was bound. Reaching the last page
				// posts another "rmsg" message, which replaces the grid pages in
				// mScrollLayout.
				if (this.count == index + 1) {
					MyThread c = new MyThread();
					new Thread(c).start();
				}

			}
		}

		/**
		 * Uses the activity passed to the two-argument constructor as the Context for the new
		 * grids and adapters.
		 */
		class MyHandler extends Handler {
			private GuizhouHuDongMsgActivity mmContext;

			public MyHandler(Context context,int index) {
				mmContext = (GuizhouHuDongMsgActivity) context;
			}

			public MyHandler(Looper L) {
				super(L);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				String color = b.getString("rmsg");
				// Only the "1" payload rebuilds the pages. Each rebuild removes the old grids
				// before adding the new ones.
				if ("1".equals(color)) {
					// For example, 2 tools give ceil(0.5), which is 1 page and hides pageControl,
					// while an empty list gives zero pages and no grid.
					int Pcount = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
					mScrollLayout.removeAllViews();
					for (int i = 0; i < Pcount; i++) {
						GridView gridView = new GridView(mmContext);
						// Each page adapter receives its page index and the whole shared list.
						gridView.setAdapter(new AppAdapter(mmContext, i, list));
						// Four columns match APP_PAGE_SIZE, so each page fits in one row.
						gridView.setNumColumns(4);
						gridView.setOnItemClickListener(listener);
						mScrollLayout.addView(gridView);

					}
					pageControl = (PageControlView) findViewById(R.id.pageControl);
					// Both bindings are redone after every rebuild so they see the new child
					// count.
					pageControl.bindScrollViewGroup(mScrollLayout);
					dataLoad.bindScrollViewGroup(mScrollLayout);
					handler.sendEmptyMessage(2);
					if (Pcount == 1) {
						pageControl.setVisibility(View.GONE);
					} else {
						pageControl.setVisibility(View.VISIBLE);
					}

				}
			}
		}
		/**
		 * Shared by every page grid. It asks the grid's own adapter for the item, so the
		 * page-relative position is mapped by AppAdapter, and a null item is ignored.
		 */
		public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
				if (item == null) {
					return;
				}
				String type = item.get("type");
				if (Contacts_Utils.toolstype2.equals(type)) {
					jump2CourseListH5();
				} else if (Contacts_Utils.toolstype0.equals(type)) {
					Bundle bundle = new Bundle();
					bundle.putString(Contacts_Utils.type, Contacts_Utils.showCourseScheduleAudio);
					IntentProjectUtil.startActivityByActionName(GuizhouHuDongMsgActivity.this, Contacts_Utils.HomeworkActivityStr, bundle);
				}
			}
		};
		/**
		 * Request code 1 comes from the "more tools" button. Only RESULT_OK reloads the checked
		 * tools through handler message 7.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode == RESULT_OK){
				switch (requestCode) {
				case 1:
					handler.sendEmptyMessage(7);
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Registered with the local broadcast manager in registerReceiver and unregistered in
		 * onDestroy.
		 */
		public class MessageChangeReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(ModuleBroadcastAction.MESSAGETIP.equals(action)||ModuleBroadcastAction.MESSAGEDBCHANGET.equals(action))
				{
					LogUtil.showLog("xinw4", "receiver msg!");
					
					initdata();
				}
				else if("com.gd.msg.tools.update".equals(action)) {
					handler.sendEmptyMessage(7);
				}
			}

		}
		
}
