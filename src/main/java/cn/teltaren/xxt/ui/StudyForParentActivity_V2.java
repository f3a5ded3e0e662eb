/*
 * Builds the parent-facing study screen: a list of the user's apps, up to three recommended apps,
 * a message list read from the local database, and buttons that open other study screens. Most
 * network replies come back to onGetResult, which picks a branch by command number. For list
 * replies it also reads the shared type field, so type must be set just before each list request.
 * Opening an app runs in steps. OpenApp first asks for the app's details (10083), then a login
 * call (10084 or 10082). That reply is handed straight to mHandler, which reads the package, start
 * activity, type and details bean that the earlier steps stored in fields. Messages are queried on
 * a TaskScheduler worker and handed back through handler, and EventBus events trigger a reload
 * only between onResume and onPause.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.ListViewForScrollView;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.MyAppAdapter;
import cn.teltaren.xxt.adapter.WrapperListView;
import cn.teltaren.xxt.adapter.guangdong.MessageListAdapter;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.bean.study.StudyCpListItem;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;

import com.android.volley.toolbox.NetworkImageView;
import com.chinaMobile.MobileAgent;
import framework.task.TaskScheduler;
import framework.task.QueryTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import de.greenrobot.event.EventBus;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback for most requests and the click listener for the fixed buttons.
 * It is also the share handler given to CloudSdk when a type 8 app opens.
 */
public class StudyForParentActivity_V2 extends XXTBaseActivity implements IApiCallBack, View.OnClickListener,ShareRequestHandler {
	
	private RelativeLayout btn_learn_apply;
	private RelativeLayout btn_classroom_online;
	private RelativeLayout btn_learn_resource;
	private TextView message_more;
	/**
	 * Volley image loader used by the three NetworkImageView recommendation icons through
	 * setImageUrl.
	 */
	private com.android.volley.toolbox.ImageLoader mmimageLoader =RequestManager.getImageLoader();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private WrapperListView myapp_list;
	private PullToRefreshScrollView study_scrollview;
	private LinearLayout myapp_gone;

	private LinearLayout notdata;
	private LinearLayout xs_notdata;
	private LinearLayout message_gone_layout;
	private RelativeLayout layout1, layout2, layout3;
	private NetworkImageView guangdong_found_cplist_item_image_id1, guangdong_found_cplist_item_image_id2,
			guangdong_found_cplist_item_image_id3;
	private ImageView jyzhitongche;

	private TextView tv_name1, tv_name2, tv_name3;
	private ListViewForScrollView message_list;
	private MyAppAdapter myappAdapter;

	private MessageListAdapter adapter;
	/**
	 * Set by msglistener when a message row is tapped, and read when the 10084 reply arrives with
	 * msgLogin true.
	 */
	SendGroupsMsgBean mSendGroupsMsgBean;
	String appName;
	String urld;
	/**
	 * True only while a login started from the message list is pending. cpLogin10 resets it, and
	 * the 10084 branch uses it to choose between opening the message and passing the token to
	 * mHandler.
	 */
	private boolean msgLogin = false;
	/**
	 * Set by OpenApp when a type 4 or 5 app is not installed. The 10083 reply starts the download
	 * and clears it, so one click leads to at most one download start.
	 */
	private boolean downloadPending = false;
	/**
	 * Backing list of myappAdapter. It is refilled in place with clear and addAll so the adapter
	 * keeps the same reference, and only when a reply brings at least one item.
	 */
	private List<StudyCpListBean> mlist = new ArrayList<StudyCpListBean>();
	/**
	 * Shared between a list request and its reply: 1 means the user's app list and 2 the
	 * recommendations. OpenApp overwrites it with the clicked app's type, which mHandler then
	 * reads when a login reply arrives.
	 */
	private int type;
	/**
	 * The clicked app's id from getId, used for details, business checks and statistics. This is
	 * separate from the getAppId value that cpLogin10 sends.
	 */
	private String appid = null;
	/**
	 * Recommended apps, replaced by the list from each type 2 reply. Entries 0 to 2 back layout1
	 * to layout3.
	 */
	List<StudyCpListBean> tjcpitem = new ArrayList<StudyCpListBean>();
	/**
	 * Overwritten both by the type 1 list reply and by each 10083 details reply. OpenApp falls
	 * back to it when the clicked list entry is null, and mHandler reads its name, id and URLs.
	 */
	private FoundCpDetailsBean mFoundCpDetailsBean = null;
	private Handler mHandler;
	private int iscplistitem = -1;
	private int pullflag = -1;//判断是否是下拉进来的
	/**
	 * Messages shown in message_list. handler replaces this reference with each list returned from
	 * the database worker.
	 */
	private List<SendGroupsMsgBean> studycpmsglist = new ArrayList<SendGroupsMsgBean>();
	private List<SendGroupsMsgBean> studymsglist = new ArrayList<SendGroupsMsgBean>();
	private List<SendGroupsMsgBean> unreadMsgList = new ArrayList<SendGroupsMsgBean>();

	/**
	 * Stays null if getInstance throws in onCreate, and the database worker dereferences it.
	 */
	private MsgDBHelper msgDBHelper = null;
	private String cpId;
	/**
	 * Entry URL from the 10082 reply requested in initData. While it is empty, tapping
	 * jyzhitongche only shows a failure toast.
	 */
	private String throughUrl;
	private StudyCpListBean mStudyCpListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_for_parent);
		SharedPreferencesUtil.saveString(BaseApplication.getAppContext(),"LS_STATE", "state");
		mContext = this;
		// This check reads role as it stands before the next step reloads it from BaseApplication.
		if (role != null && role.getUserId()!=112 && role.getLevel()!=1) {
			DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "正在加载，请稍候...");
		}
		role = BaseApplication.getRole();
		try {
			// If this throws, the trace is printed and msgDBHelper stays null.
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		// initView must come first: it finds message_list, which initAdapter binds, and it creates
		// mHandler, which later replies use. role is loaded above because initView calls
		// initmydapp, which dereferences it.
		initView();
		initAdapter();

		initData();
		upNewmsg();

	}

	/**
	 * Asks for entry 10082 with its own anonymous callback, so this reply never reaches
	 * onGetResult; its only effect is to set throughUrl.
	 */
	private void initData() {
		DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
		FoundRequestApi.getInstance().HtmlOnceEndter(this, "0", "0", "9",0, new IApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode)
					throws JSONException {
				DialogUtil.closeProgressDialog();
				try {
					// Accepts the reply only when errorCode is 0, the body's cmd is not -1 and the
					// cmd argument is "10082".
					if (errorCode != 1 && response != null && response.getInt("cmd") != -1 && errorCode == 0
							&& "10082".equals(cmd)) {
						CpAppEnterResponse mCpAppEnterResponse = null;
						try {
							mCpAppEnterResponse = JsonUtil.parseObject(response.toString(),
									CpAppEnterResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// If parsing failed, the null response makes getUrl throw, which the outer
						// catch absorbs, so throughUrl keeps its earlier value.
						throughUrl= mCpAppEnterResponse.getUrl();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
	}

	/**
	 * Binds the views and click listeners and starts the first app list request through
	 * initmydapp. It also wires pull-to-refresh and creates mHandler, which onGetResult calls
	 * directly with login replies.
	 */
	private void initView() {
		
		message_gone_layout = (LinearLayout) findViewById(R.id.message_gone_layout);

		xs_notdata = (LinearLayout) findViewById(R.id.xs_notdata);

		guangdong_found_cplist_item_image_id1 = (NetworkImageView) findViewById(
				R.id.guangdong_found_cplist_item_image_id1);
		guangdong_found_cplist_item_image_id2 = (NetworkImageView) findViewById(
				R.id.guangdong_found_cplist_item_image_id2);
		guangdong_found_cplist_item_image_id3 = (NetworkImageView) findViewById(
				R.id.guangdong_found_cplist_item_image_id3);
		jyzhitongche=(ImageView)findViewById(R.id.jyzhitongche);
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_name3 = (TextView) findViewById(R.id.tv_name3);

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		jyzhitongche.setOnClickListener(this);
		myapp_gone = (LinearLayout) findViewById(R.id.myapp_gone);
		DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "数据加载中……");
		btn_learn_apply = (RelativeLayout) findViewById(R.id.btn_learn_apply);
		btn_classroom_online = (RelativeLayout) findViewById(R.id.btn_classroom_online);
		btn_learn_resource = (RelativeLayout) findViewById(R.id.btn_learn_resource);
		
		message_more = (TextView) findViewById(R.id.message_more);
		btn_learn_apply.setOnClickListener(this);
		btn_classroom_online.setOnClickListener(this);
		btn_learn_resource.setOnClickListener(this);
		
		message_more.setOnClickListener(this);
		myapp_list=(WrapperListView)findViewById(R.id.myapp_list);
		initmydapp();
		// The adapter gets mlist by reference, so later in-place changes to mlist show up after
		// notifyDataSetChanged. mListener handles clicks inside each row.
		myappAdapter = new MyAppAdapter(StudyForParentActivity_V2.this, mlist, mListener, role, cpId);
		myapp_list.setAdapter(myappAdapter);
		myapp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the header count maps the list row back to an mlist index; with one
				// header, row 1 becomes index 0.
				StudyCpListBean bean = mlist.get(position - myapp_list.getHeaderViewsCount());
				Bundle bundle=new Bundle();
				// Same flags, id and object keys as the paid branch of TJSkip, so the detail
				// screen gets the same input either way.
				bundle.putString("flags", "0x112");
				bundle.putString("id",String.valueOf(bean.getId()));
				bundle.putSerializable("object",bean);
				IntentUtil.startActivity(StudyForParentActivity_V2.this,GuangdongFoundDetailActivity.class,bundle);
				
	
			}
		});
		// Every event is also passed to the Activity's onTouchEvent from the parent class.
		// Returning false lets the list handle the event itself. For MOVE that is forced whatever
		// the Activity returns, so the list can still scroll.
		myapp_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handle = false;

				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					handle = StudyForParentActivity_V2.super.onTouchEvent(event);

					break;
				case MotionEvent.ACTION_DOWN:
					handle = StudyForParentActivity_V2.super.onTouchEvent(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// 滑动时仍交给Activity处理，但不消费事件
					StudyForParentActivity_V2.super.onTouchEvent(event);
					handle = false;
					break;
				default:
					handle = StudyForParentActivity_V2.super.onTouchEvent(event);
					break;
				}
				return handle;

			}
		});

				message_list=(ListViewForScrollView) findViewById(R.id.message_list);
				study_scrollview = (PullToRefreshScrollView) findViewById(R.id.study_scrollview);

				// Pulling from either end reloads the app list. onGetResult calls
				// onRefreshComplete at the start of every reply, which ends the refresh indicator.
				study_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
				study_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						pullflag = 1;
						initmydapp();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						pullflag = 1;
						initmydapp();
					}
				});
				
		// onGetResult calls handleMessage directly instead of sending a message, so it runs at
		// once on the thread that delivered the reply. what 1 carries a 10084 login reply and what
		// 7 a 10082 entry reply.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					DialogUtil.closeProgressDialog();
					FoundCpAppLoginResponse response = (FoundCpAppLoginResponse) msg.obj;
					if (iscplistitem == 1) {
						if (mFoundCpDetailsBean.getType() == 4) {

								if (pakagename.equals("com.istudy.school.add")) {
									IntentUtil.startAPP(mContext, pakagename, startActivity, 1, response.getToken());
								} else if (pakagename.equals("com.liveaa.yifudao")) {
									IntentUtil.startAPP(mContext, pakagename, "com.liveaa.yifudao.MainActivity", 1,
											response.getToken());
								} else {
									IntentUtil.startAPP(mContext, pakagename, 0, response.getToken());
								}

						} else if (mFoundCpDetailsBean.getType() == 5) {
							IntentUtil.startAPP(mContext, pakagename, startActivity, 1, response.getToken());
						}
					}
					// type here is the clicked app's type stored by OpenApp. Type 1 opens the
					// experience URL with the token appended, so URL "u" and token "T" give
					// "u&token=T". Types 4 and 5 launch the installed package with the token.
					if (type == 1) {
						gotoBrowser(
								mFoundCpDetailsBean.getCxperienceUrl() + "&token=" + response.getToken(),
								1, mFoundCpDetailsBean.getName(),mFoundCpDetailsBean.getId());
					} else if (type == 4) {

							// Two packages get a fixed launch target: one uses the startActivity
							// value that OpenApp set, the other a named main activity. Any other
							// package uses the plain launch call.
							if (pakagename.equals("com.istudy.school.add")) {
								IntentUtil.startAPP(mContext, pakagename, startActivity, 1, response.getToken());
							} else if (pakagename.equals("com.liveaa.yifudao")) {
								IntentUtil.startAPP(mContext, pakagename, "com.liveaa.yifudao.MainActivity", 1,
										response.getToken());
							} else {
								IntentUtil.startAPP(mContext, pakagename, 1, response.getToken());
							}

					} else if (type == 5) {
						IntentUtil.startAPP(mContext, pakagename, startActivity, 1, response.getToken());
					}
				}else if(msg.what==7){//通过URL地址打开浏览器
					DialogUtil.closeProgressDialog();
					CpAppEnterResponse response = (CpAppEnterResponse) msg.obj;
					if (type == 1) {
						gotoBrowser(
								response.getUrl(),1, mFoundCpDetailsBean.getName(),mFoundCpDetailsBean.getId());
					}
				}
			}

		};

	}
	/**
	 * Sets type to 2 before the request so the 100936 reply is read as the recommendation list.
	 * The timestamp is in whole seconds, so 12345678 ms becomes "12345".
	 */
	private void inittj(){
		type=2;
		long currentTime = System.currentTimeMillis();
		String timestamp = String.valueOf(currentTime/1000);
		FoundRequestApi.getInstance().CpMyList(this, timestamp, 0, type,this);
	}
	/**
	 * With a non-empty username, type 1 requests the user's app list. With an empty username, type
	 * 2 goes through CpMyList2. The toast is reached only when role.equals("") is true and the
	 * username is not empty. role and its username are both dereferenced here, so neither may be
	 * null.
	 */
	private void initmydapp() {
		long currentTime = System.currentTimeMillis();
		String timestamp = String.valueOf(currentTime/1000);
		if (!role.equals("") && !role.getUsername().equals("")) {
			type=1;
			FoundRequestApi.getInstance().CpMyList(this, timestamp, 0, type,this);
		} else {
			if(role.getUsername().equals("")){
				type=2;
				FoundRequestApi.getInstance().CpMyList2(this, timestamp, 0, 0,0, type,this);
			}else{
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
			
		

		}
	}

	/**
	 * Online class and learning resources need a role level above 0, and otherwise show the login
	 * tip. The apply button has no such check. The three recommendation slots map to tjcpitem
	 * entries 0, 1 and 2.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_classroom_online) {// 直播课堂
			if (role != null && role.getLevel() > 0) {
				Intent intent = new Intent(StudyForParentActivity_V2.this, OnlineClassActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}else{
				ToastUtil.showToast(mContext, getString(R.string.no_login_tip));
			}
			
		} else if (v.getId() == R.id.btn_learn_apply) {
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyOrder);
			Intent intent = new Intent(StudyForParentActivity_V2.this, StudyActivity.class);

			startActivity(intent);
		} else if (v.getId() == R.id.btn_learn_resource) {// 学习资源
			if (role != null && role.getLevel() > 0) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyResource);
				Intent intent = new Intent(StudyForParentActivity_V2.this, StudyResourceActivity.class);
				startActivity(intent);
			}else{
				ToastUtil.showToast(mContext, getString(R.string.no_login_tip));
			}
			
		} 
		else if (v.getId() == R.id.message_more) {// 更多消息
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyOrder);
			// With no messages loaded, the tap only hides the button instead of opening the
			// message center.
			if (studycpmsglist == null || studycpmsglist.size() == 0) {
				message_more.setVisibility(View.GONE);// 隐藏更多消息按钮
			} else {
				Intent intent = new Intent(StudyForParentActivity_V2.this, MessageCenterActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.layout1) {
			if (tjcpitem.size() != 0) {
				// The size check keeps the index in range: with two recommendations, tapping
				// layout3 does nothing.
				if (tjcpitem.size() >= 1) {
					StudyCpListBean bean0 = tjcpitem.get(0);
					if (bean0 != null && !bean0.equals("")) {
						TJSkip(bean0);
					}
				}
			}

		
		} else if (v.getId() == R.id.layout2) {
			if (tjcpitem.size() != 0) {
				if (tjcpitem.size() >= 2) {
					StudyCpListBean bean1 = tjcpitem.get(1);
					if (bean1 != null && !bean1.equals("")) {
						TJSkip(bean1);
					}
				}
			}

		} else if (v.getId() == R.id.layout3) {
			if (tjcpitem.size() != 0) {
				if (tjcpitem.size() >= 3) {
					StudyCpListBean bean2 = tjcpitem.get(2);
					if (bean2 != null && !bean2.equals("")) {
						TJSkip(bean2);
					}
				}
			}
		}else if(v.getId() == R.id.jyzhitongche){
			// throughUrl is set only by a successful initData reply, so a tap before that reply or
			// after a failed one shows the failure toast.
			if(TextUtils.isEmpty(throughUrl)){
				ToastUtil.showToast(StudyForParentActivity_V2.this, "接口请求失败！");
			}else{
				Intent intent=new Intent(StudyForParentActivity_V2.this,BrowserActivity.class);
				intent.putExtra("url", throughUrl);
				intent.putExtra("type", 1);
				intent.putExtra("title", "教育直通车");
				startActivity(intent);
			}
		}
	}

	/**
	 * Paid entries, where getIsPay is 1, open the detail screen with flags "0x112" and key
	 * "object" and record statistics. Free entries use "TAG" "0x111" and key "object_tj" and
	 * record none. The sendMessage statistic is sent only when pkName equals GDXXTPK, while the
	 * CountUtil event is recorded for every paid entry.
	 */
	private void TJSkip(StudyCpListBean bean) {
		if(bean.getIsPay()==1){//位于付费区
			Bundle bundle=new Bundle();
			bundle.putString("flags", "0x112");
			bundle.putString("id", String.valueOf(bean.getId()));
			bundle.putSerializable("object", bean);
			IntentUtil.startActivity(StudyForParentActivity_V2.this, GuangdongFoundDetailActivity.class, bundle);
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				sendMessage("study_third_recommendation","2", 1, bean.getId(),"1");
			}
			CountUtil.onEvent(StudyForParentActivity_V2.this, "study_third_recommendation");
		}else{//免费区
			Bundle bundle=new Bundle();
			bundle.putString("TAG", "0x111");
			bundle.putString("id", String.valueOf(bean.getId()));
			bundle.putSerializable("object_tj", bean);
			IntentUtil.startActivity(StudyForParentActivity_V2.this, GuangdongFoundDetailActivity.class, bundle);
		}
	}

	/**
	 * 点击第三方模块
	 */
	private MyAppAdapter.MyClickListener mListener=new MyAppAdapter.MyClickListener() {
		// Saves the click time per user and list position. For user 42 at position 3 the key is
		// "42CP_LOGIN_DATE_3", so the key follows the row position and not the app.
		public void myOnClick(int position, View v) {
			long currentTime = System.currentTimeMillis();
			String timestamp = String.valueOf(currentTime/1000);
			// 保存本次点击时间
			SharedPreferencesUtil.saveString(BaseApplication.getAppContext(), role.getUserId() + "CP_LOGIN_DATE_"
					+ position, timestamp);
			OpenApp(position);
		}
	};
	/**
	 * 进入第三方应用
	 * @param position
	 */
	private void OpenApp(int position) {
		String appId = null;
		downloadPending = false;
		StudyCpListBean bean_jr = mlist.get(position);
		String name;
		String packageName;
		if(bean_jr!=null){
			type= bean_jr.getType();
			appId = String.valueOf(bean_jr.getAppId());
			appid=String.valueOf(bean_jr.getId());
			name= bean_jr.getName();
			packageName=bean_jr.getPackagename();
			startActivity=bean_jr.getStart();
			// Requests details (command 10083) so that mFoundCpDetailsBean is refreshed for this
			// app. When the app is not installed, the download starts once that reply arrives.
			downloadapp(appid);
		}else{
			if (mFoundCpDetailsBean == null) {
				return;
			}
			type=mFoundCpDetailsBean.getType();
			packageName=mFoundCpDetailsBean.getPackagename();
			name=mFoundCpDetailsBean.getName();
			startActivity=mFoundCpDetailsBean.getStart();
		}
		if (type == 1) {// 内嵌型web
			// Id "945" opens the found browser directly without a login. Other type 1 apps go
			// through cpLogin3, whose 10082 reply reaches mHandler as what 7.
			if ("945".equals(appid)) {
				startFoundBrowserActivity(appid, name);
			} else {
				cpLogin3(appid, "", "", 0);
			}
		}
		else if (type == 4 || type == 5) {
			if (IntentUtil.haveInstallApp(this, packageName)) {
				if(packageName.equals("com.istudy.school.add")){
					// This package is launched through a fixed entry activity instead of the start
					// value from the list.
					startActivity = "com.istudy.activity.XXTLuanch";
				}
				// Uses the entry's getAppId value for the login. It falls back to appid only in
				// the null-entry branch, where appId is never assigned.
				cpLogin10(appId == null ? appid : appId, packageName, startActivity, type);
			} else if (bean_jr != null) {
				// The details request above has not answered yet, so the download waits until the
				// 10083 reply sets downloadPending false and starts it.
				downloadPending = true;
			} else {
				Intent intent = new Intent(StudyForParentActivity_V2.this, APKDownloadService.class);
				intent.putExtra("downloadUrl",mFoundCpDetailsBean.getUrl());
				intent.putExtra("apkName", mFoundCpDetailsBean.getName());
				// Stops any running download service before starting it again with this app's URL
				// and name.
				stopService(intent);
				startService(intent);
			}
		}
		else if (type == 8) {
			// Registers this activity as the share handler before starting CloudSdk. The role
			// string is "teacher" when getUserType is 1 and "parent" otherwise.
			CloudSdk.getInstance().setShareRequestHandler(this);
			CloudSdk.getInstance().startWithUserIdAndCityId(StudyForParentActivity_V2.this, role.getUserId() + "",
					role.getUserType() == 1 ? "teacher" : "parent", role.getAreaAbb());
		}
		// Button statistics are sent only when pkName equals GDXXTPK.
		if (XXTPackageName.GDXXTPK.equals(pkName)) {
			sendMessage("study_third_recommendation_button","2", 1, "1",appid);
			MobileAgent.onEvent(this, "study_third_recommendation_button");
		}
	}
	/**
	 * 获取应用详情
	 */
	private void downloadapp(String appid){
		FoundRequestApi.getInstance().CPDetails(this, appid, this);
	}
	/**
	 * 打开发现浏览界面
	 * @param id
	 * @param name
	 */
	private void startFoundBrowserActivity(String id, String name) {
		Bundle data = new Bundle();
		data.putString("id", id);
		data.putString("name", name);
		data.putInt("type", 1);
		IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.FoundBrowserActivityStr,
				data);
	}
	/**
	 * Set by OpenApp and cpLogin10, and read by mHandler when the login reply arrives. The
	 * startActivity field does not clash with the inherited startActivity method, because Java
	 * keeps fields and methods apart.
	 */
	private String  pakagename;
	private String  startActivity;

	/**
	 * Clears msgLogin so the 10084 reply goes to mHandler as a launch. The package and start
	 * activity it stores are what mHandler then uses.
	 */
	private void cpLogin10(String id, String pkgname, String start, int type) {
		msgLogin = false;
		this.pakagename=pkgname;
		this.startActivity=start;
		DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(StudyForParentActivity_V2.this, String.valueOf(id), 1, this);
	}

	/**
	 * Sends the embedded-web entry request in mode 2 with id only. Its 10082 reply reaches
	 * mHandler as what 7.
	 */
	private void cpLogin3(String id, String url, String name, int type) {
		DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().HtmlOnceEndter(StudyForParentActivity_V2.this, id, 2, this);
	}
	/**
	 * Every reply first ends pull-to-refresh and closes the progress dialog, whatever its outcome.
	 * List replies are recognised by the integer cmd in the body (100936), and other replies by
	 * the cmd string argument.
	 */
	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode) throws JSONException {
		study_scrollview.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if (errorCode != 1 && response != null) {
			try {
				if (response.getInt("cmd") != -1 && errorCode == 0) {// 0调用成功
					int command = response.getInt("cmd");
					if (command == 100936) {
						// A non-empty reply replaces mlist, while an empty one leaves the old
						// items and visibility as they were. Each type 1 reply then starts the
						// recommendation request, so the two lists always load in that order.
						if (type == 1) {//获取我的应用列表
							StudyCpListItem studyCpListItem = JsonUtil.parseObject(response.toString(),
									StudyCpListItem.class);
							if (studyCpListItem == null || studyCpListItem.getItems().equals("")) {
								myapp_gone.setVisibility(View.GONE);
							} else {
								ArrayList<StudyCpListBean> tempcplist = new ArrayList<StudyCpListBean>();
								Collection<StudyCpListBean> as = studyCpListItem.getItems();
								Iterator<StudyCpListBean> iterator = as.iterator();
								while (iterator.hasNext()) {
									StudyCpListBean mStudyCpBean = iterator.next();
									tempcplist.add(mStudyCpBean);
								}

								if (tempcplist.size() > 0) {
									mlist.clear();
									mlist.addAll(tempcplist);
								}
								// The same list body is also parsed as a details bean, which
								// replaces mFoundCpDetailsBean.
								mFoundCpDetailsBean = JsonUtil.parseObject(response.toString(),
										FoundCpDetailsBean.class);
								if (mlist.size() == 0) {
									myapp_gone.setVisibility(View.GONE);
								} else {
									myapp_gone.setVisibility(View.VISIBLE);
								}
								
								myappAdapter.notifyDataSetChanged();
								
							}
							DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "数据加载中……");
							inittj();
						
						} else if (type == 2) {// 获取推荐列表
							// 将推荐数据封装查拿出来，取最多三条数据
							StudyCpListItem tjItem = JsonUtil.parseObject(response.toString(), StudyCpListItem.class);
							ArrayList<StudyCpListBean> tjcplist = new ArrayList<StudyCpListBean>();
							Collection<StudyCpListBean> tj = tjItem.getItems();
							Iterator<StudyCpListBean> iterator1 = tj.iterator();
							while (iterator1.hasNext()) {
								StudyCpListBean mStudyCpBean = iterator1.next();
								tjcplist.add(mStudyCpBean);
							}
							tjcpitem = tjItem.getItems();// 最多显示三条
							if (tjcpitem != null && tjcpitem.size() > 0) {// 如果推荐列表不为空就显示推荐数据
								if (tjcpitem.size() == 1) {
									layout1.setVisibility(View.VISIBLE);
									layout2.setVisibility(View.INVISIBLE);
									layout3.setVisibility(View.INVISIBLE);
									// Each slot is cleared before it is filled, so a stale icon or
									// name does not stay when the new entry has neither a thumb
									// nor a name.
									guangdong_found_cplist_item_image_id1.setImageUrl("", mmimageLoader);
									tv_name1.setText("");
									if (!tjcpitem.get(0).getThumb().equals("") || !tjcpitem.get(0).getName().equals("")) {
										String iconurl_a = tjcplist.get(0).getThumb();
										guangdong_found_cplist_item_image_id1.setImageUrl(iconurl_a, mmimageLoader);
										tv_name1.setText(tjcplist.get(0).getName());
									}
								} else if (tjcpitem.size() == 2) {
									layout1.setVisibility(View.VISIBLE);
									layout2.setVisibility(View.VISIBLE);
									layout3.setVisibility(View.INVISIBLE);
									guangdong_found_cplist_item_image_id1.setImageUrl("", mmimageLoader);
									tv_name1.setText("");
									guangdong_found_cplist_item_image_id2.setImageUrl("", mmimageLoader);
									tv_name2.setText("");
									if (!tjcpitem.get(0).getThumb().equals("") || !tjcpitem.get(0).getName().equals("")) {
										String iconurl_a = tjcplist.get(0).getThumb();
										guangdong_found_cplist_item_image_id1.setImageUrl(iconurl_a, mmimageLoader);
										tv_name1.setText(tjcplist.get(0).getName());
									}
									if (!tjcpitem.get(1).getThumb().equals("") || !tjcpitem.get(1).getName().equals("")) {
										String iconurl_b = tjcplist.get(1).getThumb();
										guangdong_found_cplist_item_image_id2.setImageUrl(iconurl_b, mmimageLoader);
										tv_name2.setText(tjcplist.get(1).getName());
									}
								} else {
									layout1.setVisibility(View.VISIBLE);
									layout2.setVisibility(View.VISIBLE);
									layout3.setVisibility(View.VISIBLE);
									guangdong_found_cplist_item_image_id1.setImageUrl("", mmimageLoader);
									tv_name1.setText("");
									guangdong_found_cplist_item_image_id2.setImageUrl("", mmimageLoader);
									tv_name2.setText("");
									guangdong_found_cplist_item_image_id3.setImageUrl("", mmimageLoader);
									tv_name3.setText("");
									if (!tjcpitem.get(0).getThumb().equals("") || !tjcpitem.get(0).getName().equals("")) {
										String iconurl_a = tjcplist.get(0).getThumb();
										guangdong_found_cplist_item_image_id1.setImageUrl(iconurl_a, mmimageLoader);
										tv_name1.setText(tjcplist.get(0).getName());
									}
									if (!tjcpitem.get(1).getThumb().equals("") || !tjcpitem.get(1).getName().equals("")) {
										String iconurl_b = tjcplist.get(1).getThumb();
										guangdong_found_cplist_item_image_id2.setImageUrl(iconurl_b, mmimageLoader);
										tv_name2.setText(tjcplist.get(1).getName());
									}
									if (!tjcpitem.get(2).getThumb().equals("") || !tjcpitem.get(2).getName().equals("")) {
										String iconurl_c = tjcplist.get(2).getThumb();
										guangdong_found_cplist_item_image_id3.setImageUrl(iconurl_c, mmimageLoader);
										tv_name3.setText(tjcplist.get(2).getName());
									}
								}

							} else {
								layout1.setVisibility(View.GONE);
								layout2.setVisibility(View.GONE);
								layout3.setVisibility(View.GONE);

							}
						}

					} else if ("10083".equals(cmd)) {// 商务判断

						try {
							mFoundCpDetailsBean = JsonUtil.parseObject(response.toString(),
									FoundCpDetailsBean.class);
							if (downloadPending && mFoundCpDetailsBean != null) {
								downloadPending = false;
								Intent intent = new Intent(StudyForParentActivity_V2.this, APKDownloadService.class);
								intent.putExtra("downloadUrl",mFoundCpDetailsBean.getUrl());
								intent.putExtra("apkName", mFoundCpDetailsBean.getName());
								stopService(intent);
								startService(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						myappAdapter.notifyDataSetChanged();
						if (role.getLevel() != 0) {
							FoundRequestApi.getInstance().CPBusinessCan(StudyForParentActivity_V2.this, appid, this);
						}

					} else if ("10084".equals(cmd)) {
						FoundCpAppLoginResponse mFoundCpAppLoginResponse = null;
						try {
							mFoundCpAppLoginResponse = JsonUtil.parseObject(response.toString(),
									FoundCpAppLoginResponse.class);
							if(msgLogin && !urld.equals("")){
								String token=mFoundCpAppLoginResponse.getToken();
								gotoBrowser(
										urld+"?"+token,1, appName,appid);
							}else if(msgLogin){
								Bundle bundle=new Bundle();
								bundle.putString("flags3", "0x114");
								bundle.putString("id",String.valueOf(mSendGroupsMsgBean.getTid()));
								bundle.putSerializable("msg_list",mSendGroupsMsgBean);
								IntentUtil.startActivity(StudyForParentActivity_V2.this,GuangdongFoundDetailActivity.class,bundle);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message mmessage = new Message();
						mmessage.what = 1;
						mmessage.obj = mFoundCpAppLoginResponse;
						if (!msgLogin) {
							mHandler.handleMessage(mmessage);
						}
					} else if ("10082".equals(cmd)) {
						CpAppEnterResponse mCpAppEnterResponse = null;
						try {
							mCpAppEnterResponse = JsonUtil.parseObject(response.toString(),
									CpAppEnterResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message mmessage = new Message();
						mmessage.what = 7;
						mmessage.obj = mCpAppEnterResponse;
						// Runs mHandler synchronously. If parsing failed, obj is null.
						mHandler.handleMessage(mmessage);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 用浏览器打开指定地址
	 */
	private void gotoBrowser(String url, int size, String str,String appid) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("title", str);
		intent.putExtra("id", appid);
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	

	/**
	 * Registering here and unregistering in onPause limits ItemListEvent delivery to the visible
	 * screen. Each resume also reloads the messages from the database.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		executeQueryDBTask();
	};

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The adapter starts with the studycpmsglist reference. Later lists are swapped in by handler
	 * through setList.
	 */
	private void initAdapter() {
		adapter = new MessageListAdapter(this, studycpmsglist);
		message_list.setAdapter(adapter);
		message_list.setOnItemClickListener(msglistener);
	}

	/**
	 * Stores the tapped message, its URL and title, and sets msgLogin. It then sends a mode 3
	 * login for the message's tid, and the 10084 reply uses these fields.
	 */
	public AdapterView.OnItemClickListener msglistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSendGroupsMsgBean = studycpmsglist.get(position);	
			mSendGroupsMsgBean.getSendType();
			String cpid=String.valueOf(mSendGroupsMsgBean.getTid());
			mSendGroupsMsgBean.getMsgId();
			urld=mSendGroupsMsgBean.getUrl();
			mSendGroupsMsgBean.getId();
			appName=mSendGroupsMsgBean.getTitle();
			msgLogin = true;
			FoundRequestApi.getInstance().AppOnceEnter(StudyForParentActivity_V2.this, cpid, 3, StudyForParentActivity_V2.this);
		}
	};

	/**
	 * EventBus calls this on the main thread for each ItemListEvent while registered, and it
	 * reloads the message list.
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
		executeQueryDBTask();
	}

	/**
	 * Runs on the main thread with the list from the database worker. It replaces studycpmsglist,
	 * broadcasts the unread count and sorts the new list in place. It then shows the list, or the
	 * empty view when it has no items.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				studycpmsglist = (List<SendGroupsMsgBean>) msg.obj;
				upNewmsg();
				Comparelist();
				if (studycpmsglist != null && studycpmsglist.size() != 0) {
					message_gone_layout.setVisibility(View.VISIBLE);
					xs_notdata.setVisibility(View.GONE);
					message_more.setVisibility(View.VISIBLE);
					adapter.setList(studycpmsglist);
					message_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					message_gone_layout.setVisibility(View.GONE);
					xs_notdata.setVisibility(View.VISIBLE);
					message_more.setVisibility(View.GONE);
				}

				if (studycpmsglist.size() == 0) {
					message_more.setVisibility(View.GONE);
				}

			}
		}
	};

	/**
	 * 在线程中查询数据库中的消息，完成后通知handler刷新列表
	 */
	@SuppressWarnings("unused")
	private void executeQueryDBTask() {
		// Clears on the calling thread and notifies the adapter. The worker builds a new list,
		// which handler swaps in on the main thread and passes to the adapter through setList.
		if (studycpmsglist != null) {
			studycpmsglist.clear();
			adapter.notifyDataSetChanged();
		}
		QueryTask queryHuDongMsgTask = new QueryTask("onEventMainThread") {
			@Override
			public void doTask(Object parameter) {
				List<SendGroupsMsgBean> list = msgDBHelper.queryMsgHForParent();
				// Removes only the first message whose subSendType is 308 and then stops: with two
				// such messages, one remains.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getSubSendType() == 308) {
						list.remove(i);
						break;
					}
				}
				// Hands the list to handler on the main thread as what 1, because the views must
				// not be touched from the worker.
				handler.obtainMessage(1, list).sendToTarget();
			}
		};
		TaskScheduler.getInstance().addTask(queryHuDongMsgTask);
	}

	private void Comparelist() {

		// Sorts newest first by dt. Equal times compare as 0 and keep their stored order.
		Collections.sort(studycpmsglist, new Comparator<SendGroupsMsgBean>() {
			@Override
			public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {

				// Comparing with < and > rather than subtracting cannot overflow. Times 5, 9 and 7
				// sort as 9, 7, 5.
				return lhs.getDt() < rhs.getDt() ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0);
			}
		});
	}

	/**
	 * Type 1 sends an embedded-web entry request and types 4 and 5 send an app login, both in mode
	 * 3. Each gets a CallBackForCp carrying the name and para. Other types send nothing.
	 */
	private void handleCPMsg(String appName, int cpType, String cpId, String para) {
		if (cpType == 1) {// 内嵌型web
			DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().HtmlOnceEndter(MMApplicationContext.getContext(), cpId, 3, new CallBackForCp(appName,
					para));
		} else if (cpType == 4 || cpType == 5) {// 跳转型web
			DialogUtil.showProgressDialog(StudyForParentActivity_V2.this, "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().AppOnceEnter(StudyForParentActivity_V2.this, cpId, 3, new CallBackForCp(appName,
					para));
		}
	}

	@Override
	public boolean share(String title, String content, String imgUrl, String targetUrl) {
		Intent intent = new Intent(StudyForParentActivity_V2.this, SharePopup.class);
		Bundle data = new Bundle();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			data.putInt("fromType", 3);
			data.putString("content", content);
			data.putString("title", title);
			data.putString("imageUrl", imgUrl);
			data.putString("url", targetUrl);
			intent.putExtras(data);
			startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * Holds the app name and extra para for one request. Replies are parsed in onGetResult and
	 * posted to handlerForCp, whose no-argument Handler is bound to the looper of the thread that
	 * built this callback, so launches and dialogs run there.
	 */
	private class CallBackForCp implements IApiCallBack {
		private String appName;
		private String para;

		public CallBackForCp(String appName, String para) {
			this.appName = appName;
			this.para = para;
		}

		private Handler handlerForCp = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 10082:
					if (msg.obj != null && msg.obj instanceof CpAppEnterResponse) {
						CpAppEnterResponse params = (CpAppEnterResponse) msg.obj;
						String url = params.getUrl();
						if (StringUtil.isEmpty(url)) {
							ToastUtil.showToast(mContext, "数据请求错误，请重试");
							return;
						}
						// Adds para as a query parameter. For example, "a.html" becomes
						// "a.html?para=x", while "a.html?b=1" becomes "a.html?b=1&para=x".
						if (!StringUtil.isEmpty(para)) {
							if (url.contains("?")) {
								url = url + "&para=" + para;
							} else {
								url = url + "?para=" + para;
							}
						}
						Intent intent = new Intent(mContext, BrowserActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("type", 1);
						intent.putExtra("title", appName);
						intent.putExtra("ishideshard", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				case 10084:
					// An installed package is launched with its token and para. Otherwise, if the
					// reply has a URL, the download dialog is offered. With neither, nothing
					// happens.
					if (msg.obj != null && msg.obj instanceof FoundCpAppLoginResponse) {
						FoundCpAppLoginResponse params = (FoundCpAppLoginResponse) msg.obj;
						if (IntentUtil.haveInstallApp(mContext, params.getPackagename())) {
							IntentUtil.startAPP(mContext, params.getPackagename(), params.getStart(), 1,
									params.getToken(), para);
						} else if (!StringUtil.isEmpty(params.getUrl())) {
							showDownloadDialog(appName, params.getUrl());
						}
					}
					break;
				}

			}
		};

		/**
		 * A success code with no body shows the generic error toast. A failure code shows the
		 * server's "msg" text when present and the generic toast otherwise.
		 */
		@Override
		public void onGetResult(String url, String cmd, JSONObject response, int errorCode) throws JSONException {
			DialogUtil.closeProgressDialog();
			if (errorCode == 0) {// 0调用成功
				if (response != null) {
					if ("10082".equals(cmd)) {
						try {
							CpAppEnterResponse params = JsonUtil.parseObject(response.toString(),
									CpAppEnterResponse.class);
							Message.obtain(handlerForCp, 10082, params).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if ("10084".equals(cmd)) {
						try {
							FoundCpAppLoginResponse params = JsonUtil.parseObject(response.toString(),
									FoundCpAppLoginResponse.class);
							Message.obtain(handlerForCp, 10084, params).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.showToast(mContext, "数据请求错误，请重试");
				}
			} else {
				if (response != null && response.has("msg")) {
					ToastUtil.showToast(mContext, response.getString("msg"));
				} else {
					ToastUtil.showToast(mContext, "数据请求错误，请重试");
				}
			}
		}

		private void showDownloadDialog(String appName, final String url) {
			final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			// The custom layout is set after show because AlertDialog builds its own content
			// during show, which would replace a layout set earlier.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.common_dialog);

			TextView content = (TextView) window.findViewById(R.id.dialog_content);
			TextView cancle = (TextView) window.findViewById(R.id.btn_cancle);
			TextView submit = (TextView) window.findViewById(R.id.btn_confirm);
			submit.setText("下载安装");
			content.setText("您还没有安装" + appName + "，是否马上下载安装？");

			// Lets a long message scroll inside the fixed-size content view.
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});

			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(mContext, APKDownloadService.class);
					intent.putExtra("downloadUrl", url);
					intent.putExtra("apkName", appName);
					stopService(intent);
					startService(intent);
				}
			});

		}
	}

	/**
	 * 更新消息标示
	 */
	private void upNewmsg() {
		int number = 0;
		Intent mIntent = new Intent();
		mIntent.putExtra("unreadMsgOfStudy", number);
		mIntent.setAction("cn.torsalio.unreadmsg.STUDY_CHANGED");
		UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(mIntent);
	}

	/**
	 * After a successful reply with a token and needLogin 1, replaces the "{token}" placeholder
	 * and appends the user's city, id, role type, session, class, school and phone as query
	 * parameters. It then opens the web view.
	 */
	private class CallBackForClickBanner implements IApiCallBack {
		private String image;
		private String id;
		private String title;
		private String url;
		private String TokenStr = "{token}";
		private int needLogin;

		public CallBackForClickBanner(String image, String id, String title, String url, int needLogin) {
			this.image = image;
			this.id = id;
			this.title = title;
			this.url = url;
			this.needLogin = needLogin;
		}

		@Override
		public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode) throws JSONException {
			if (errorCode == 0) {
				if (response != null) {
					StudyCpAppLoginResponse studyresponse = JsonUtil.parseObject(response.toString(),
							StudyCpAppLoginResponse.class);
					String token = studyresponse.getToken();
					if (!TextUtils.isEmpty(token)) {
						if (needLogin == 1) {
							if (url.contains(TokenStr)) {// 如果有token标签进行替换
								// For example, "p/{token}" with token "T" becomes "p/T", and the
								// user parameters then follow after "?".
								url = url.replace(TokenStr, token);
							}
							StringBuilder u = new StringBuilder(url);
							// Chooses "&" when the URL already has a query and "?" otherwise, so
							// "p?a=1" becomes "p?a=1&CityId=..." and the query stays valid.
							if (url.contains("?")) {
								u.append("&");
							} else {
								u.append("?");
							}
							String temp = "CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType="
									+ role.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId="
									+ role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone="
									+ role.getPhone();
							u.append(temp);
							url = u.toString();
						}
					}
					// When needLogin is not 1 or the token is empty, the URL opens unchanged.
					// Integer.parseInt normalises the id, so "007" becomes "7", and a non-numeric
					// id throws NumberFormatException.
					gotoWebView(url, image, "" + Integer.parseInt(id), title, 1);
				}
			}
		}
	}

	/**
	 * 跳转到web界面
	 */
	protected void gotoWebView(String url, String imageUrl, String id, String title, int type) {
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		if (!StringUtil.isEmpty(imageUrl)) {
			bundle.putString("imageUrl", imageUrl);
		}
		if (!StringUtil.isEmpty(title)) {
			bundle.putString("title", title);
		}
		bundle.putInt("type", type);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
