/*
 * Builds the campus-circle square as one list, loading it through a chain of requests that all
 * report back to this activity's onGetResult. Each reply is told apart by its cmd value, turned
 * into CircleItem rows of one type (1 class circle, 2 study helper, 3 growth helper, 4
 * more-circles entry), appended to the shared adapter, and then used to start the next request.
 * The non-free-user default order is class circle, study helper, growth helper, more-circles
 * entry; free users and the GD package skip the class-circle step. Tapping a row either opens a
 * screen or browser page directly or first requests a CP login token. The token reply is routed
 * through the shared type and POSITION fields.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CircleAdapter;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.CircleMessage;
import cn.teltaren.xxt.bean.CircleMessageResponse;
import cn.teltaren.xxt.bean.CircleResponse;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.bean.homeschool.GrowthHelperBean;
import cn.teltaren.xxt.bean.homeschool.GrowthHelperResponse;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.getrequest.GetRequstApi;
import cn.teltaren.xxt.http.homeschoole.HomeschoolMessageApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.HIndPopupWindow;

import com.chinaMobile.MobileAgent;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Description 广东校园圈 - 校园圈广场
 */
public class GDHomeSchoolRingMainActivity extends XXTBaseActivity implements IApiCallBack {
	/**
	 * Both endpoints start with the same default, and initData replaces each with the value stored
	 * under the one "url" key, if that key is present.
	 */
	private String urlBase = "http://share.circle-service.example/circle/myCircleListXXTPro.do";
	private String noLoginUrl = "http://share.circle-service.example/circle/myCircleListXXTPro.do";

	private PullToRefreshListView pulllistview ;
	private ListView listview ;
	private ImageView empty;
	private CircleAdapter adapter ;

	private String pageName = null;
	/**
	 * Used both to test whether the study app is installed and as the package that is launched
	 * with a login token.
	 */
	private String studyPakageName = "com.istudy.school.add";
	private String studyStartActivity = "com.istudy.activity.XXTLuanch";
	private Context mContext ;
	private SharedPreferences sp;
	private int roleScope = 0 ;
	private String cityCode= "" ;
	private String grades = "" ;
	private int xxtId = 0;
	private BaseApplication application;
	/*广东新增*/
	private TextView moreCircle;/*更多校园圈*/
	/**
	 * Adapter index of the last tapped row, saved so the asynchronous login reply can look up that
	 * row's circle id.
	 */
	private int POSITION = 0;
	private List<CircleItem> classList = new ArrayList<CircleItem>();/*班圈栈*/
	private List<CircleItem> studyList = new ArrayList<CircleItem>();/*学习帮手栈*/
	private List<CircleItem> helpList = new ArrayList<CircleItem>();/*成长帮手栈*/
	private List<CircleItem> studyMoreCircleList = new ArrayList<CircleItem>();/*更多校园圈进入*/
	private Role role;
	private String studyUrl;/*学习圈Url*/
	private String helpUrl; /*成长帮手Url*/
	private String helpCpId;/*成长帮手判断*/
	private String helpTitle;/*成长帮手Title*/
	private String token; /*CP应用登录凭证*/
	private View popu_view;/*弹窗view*/
	/**
	 * Set before cpLogin so the "10084" reply knows the target: 2 opens a study circle in the app,
	 * 3 opens the growth-helper page with the token, and 4 opens the app's more-circles entry.
	 */
	private int type ; /*记录对应点击item类型*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_school_circle_activity_main);
		mContext = this;
		// Runs before any load call so that urlBase and noLoginUrl already hold their stored
		// values when a request is sent.
		initData();
		application = (BaseApplication) getApplicationContext();
		pageName = getPackageName();
		role = BaseApplication.getRole();
		initView();
		// A free user (isFreeUser 1) gets only the no-login study list. Others start with the
		// study list in the GD package and with the class circle elsewhere. A missing role takes
		// the same path as a non-free user.
		if(role!=null){
			if(1==role.getIsFreeUser()) {
				loadDataForNoLoginStudy();
			}else{
				if(XXTPackageName.GDXXTPK.equals(getPackageName())){
					loadDataForStudy();
				}else{
					loadDataLocal();
				}
			}
		}else{
			if(XXTPackageName.GDXXTPK.equals(getPackageName())){
				loadDataForStudy();
			}else{
				loadDataLocal();
			}
		}
		// 广东公益版首次弹出Pop
		if(XXTPackageName.GDXXTPK.equals(pageName)){
			// The first-show popup is only offered to a known role with user type 1.
			if(role!=null&&role.getUserType()==1){
				firstShowPopWindow();
				View back_btn= findViewById(R.id.back_btn);
				back_btn.setVisibility(View.VISIBLE);
			}
		}

	}
	@Override
	public void onGetResult(String message, String cmd, JSONObject json,
			int code) {
		// Both the dialog and the pull-to-refresh spinner are dismissed first, so every reply,
		// including an unmatched or failed one, ends the loading state.
		try { closeDialog();
			pulllistview.onRefreshComplete();
			if (code == 0 && json != null){
				empty.setVisibility(View.GONE);
				// Class-circle reply. It yields at most one row and always continues the chain
				// with the study-helper request, whether or not items came back.
				if("100412".equals(cmd)){
					if(classList!=null){
						classList.clear();
					}
					/*班圈*/
					CircleMessageResponse classResponse = JsonUtil.parseObject(json.toString(),CircleMessageResponse.class);
					List<CircleMessage> items = classResponse.getItems();
					if(classResponse != null && items != null && items.size() >= 1){
						for (CircleMessage item : items) {
							String messageTitle = item.getContent();
							int userCount = item.getUserCount();
							int commentCount = item.getCommentCount();
							List<String> users = item.getUsers();
							List<User> us = new ArrayList<User>();
							if (users != null && users.size() > 0) {
								for (String imageUrl : users) {
									User u = new User();
									u.setImageUrl(imageUrl);
									us.add(u);
								}
							}
							// Only the first message becomes a row. With three items, item 0 is
							// added, and item 1 builds its avatar list and then breaks because
							// classList already holds one entry.
							if(classList.size()>0){
								break;
							}else{
								CircleItem bean = new CircleItem();
								bean.setType(1);
								bean.setCircleName("班圈");
								bean.setCircleId("");
								bean.setNewReplayTitle(messageTitle);
								bean.setUserCount(userCount);
								bean.setPostCount(commentCount);
								bean.setImageUrl("1");
								bean.setUsers(us);
								classList.add(bean);
							}
						}
						// The adapter is cleared here because this reply starts the list when
						// loadDataLocal began the chain.
						adapter.clear();
						adapter.appendToList(classList);
						adapter.notifyDataSetChanged();
						loadDataForStudy();
					}else{
						adapter.clear();
						adapter.notifyDataSetChanged();
						loadDataForStudy();
					}
				}else if("80001".equals(cmd)){
					if(studyList!=null){
						studyList.clear();
					}
					// Free users and the GD package begin the chain with this request, so the old
					// rows must be dropped here instead of in the class-circle branch.
					if((role!=null&&1==role.getIsFreeUser())||XXTPackageName.GDXXTPK.equals(pageName)){
						adapter.clear();
					}
					/*学习圈*/
					CircleResponse response = JsonUtil.parseObject(json.toString(),CircleResponse.class);
					List<CircleItem> studyLists = response.getMyCircleList();
					if(response != null && studyLists != null && studyLists.size() >= 1){
						for (CircleItem item : studyLists) {
							String circleName = item.getCircleName();
							String circleId = item.getCircleId();
							String title = item.getNewReplayTitle();
							String imageUrl = item.getMinisite();
							int userCount = item.getUserCount();
							int commentCount = item.getPostCount();
							String messageImageUrl = item.getImageUrl();
							List<User> users = item.getUsers();
							CircleItem circleItem = new CircleItem();
							circleItem.setType(2);
							circleItem.setCircleName(circleName);
							circleItem.setCircleId(circleId);
							circleItem.setNewReplayTitle(title);
							circleItem.setMinisite(imageUrl);
							circleItem.setUserCount(userCount);
							circleItem.setPostCount(commentCount);
							circleItem.setImageUrl(messageImageUrl);
							circleItem.setUsers(users);
							studyList.add(circleItem);
						}
						// The adapter is cleared above only when this reply starts the load, so a
						// class-circle row appended just before stays in the list.
						adapter.appendToList(studyList);
						adapter.notifyDataSetChanged();
						// Free users end with the more-circles entry. Everyone else moves on to
						// the growth-helper request, which appends that entry later.
						if(role!=null&&role.getIsFreeUser()==1){
							loadDataForStudyMoreCircle();
						}else{
							loadDataForHelp();/*广东校园增值业务成长帮手*/
						}
					}else{
						adapter.notifyDataSetChanged();
						if(role!=null){
							if(role.getIsFreeUser()!=1){
								loadDataForHelp();/*广东校园增值业务成长帮手*/
							}
						}
					}
				}else if("80004".equals(cmd)){
					if(helpList!=null){
						helpList.clear();
					}
					/*成长帮手*/
					GrowthHelperResponse response = JsonUtil.parseObject(json.toString(),GrowthHelperResponse.class);
					List<GrowthHelperBean> helpListss =response.getItems();
					if(response!=null&&helpListss != null && helpListss.size() >= 1){
						for (GrowthHelperBean item : helpListss) {
							String circleIds = item.getCircleId();
							String titles = item.getTitle();
							String messageTitle = item.getContent();
							int userCount = item.getUserCount();
							int commentCount = item.getCommentCount();
							String messageImageUrl = item.getCircleImageUrl();
							String imageUrl = item.getUrl();
							String cpId = item.getCpId();
							List<String> users = item.getUsers();
							List<User> us = new ArrayList<User>();
							if (users != null && users.size() > 0) {
								for (String imageUrlUser : users) {
									User u = new User();
									u.setImageUrl(imageUrlUser);
									us.add(u);
								}
							}
							// Caps the section at three rows. With five items, items 0 to 2 are
							// added, and on item 3 the size is 3, so the loop breaks.
							if(helpList.size()>2){
								break;
							}else{
								CircleItem bean = new CircleItem();
								bean.setType(3);
								bean.setCircleName(titles);
								bean.setCircleId(circleIds);
								bean.setNewReplayTitle(messageTitle);
								bean.setUserCount(userCount);
								bean.setPostCount(commentCount);
								bean.setImageUrl(messageImageUrl);
								bean.setDesc(cpId);
								bean.setMinisite(imageUrl);
								bean.setUsers(us);
								helpList.add(bean);
							}
						}
						adapter.appendToList(helpList);
						adapter.notifyDataSetChanged();
						// If nothing was loaded at all, the empty image is shown and the
						// more-circles entry is not appended.
						if(adapter.getCount()==0){
							empty.setVisibility(View.VISIBLE);
						}else{
							empty.setVisibility(View.GONE);
							loadDataForStudyMoreCircle();
						}
					}else{
						loadDataForStudyMoreCircle();
					}
				}else if("10084".equals(cmd)){
					StudyCpAppLoginResponse response = JsonUtil.parseObject(json.toString(),StudyCpAppLoginResponse.class);
					token = response.getToken();
					if(!TextUtils.isEmpty(token)){
						if(type==2){
							// POSITION still refers to the tapped study row, as long as the
							// adapter was not rebuilt while the login was in flight.
							CircleItem bean = adapter.getList().get(POSITION);
							IntentUtil.startAPPType8(mContext, studyPakageName, studyStartActivity, 1,token, bean.getCircleId());
						}else if(type==3){
							gotoBrowser(helpUrl+"&token="+token,1,helpTitle);
						}else if(type==4){
							IntentUtil.startAPP(mContext, studyPakageName, studyStartActivity, token,"101");
						}
					}
				}else if("50005".equals(cmd)){
				}
			} else {
				// A failed or empty reply shows the empty image and a retry toast only when no
				// rows are on screen, so a late failure keeps rows already loaded.
				if (adapter.getCount() == 0){
					empty.setVisibility(View.VISIBLE);
					UIUtil.showToast(mContext, "请求失败,请重新刷新试下!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*默认加载顺序：班圈-》学习帮手-》成长帮手-》更多校园圈*/
	private void initView() {
		// Only pull-from-start is enabled, so onPullUpToRefresh is never used.
		pulllistview = (PullToRefreshListView)findViewById(R.id.teacher_listview);
		pulllistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pull-down repeats the onCreate choice of first request. The branch that starts the chain
		// then clears the adapter.
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (role != null&& 1 == role.getIsFreeUser()) {
					loadDataForNoLoginStudy();
				}else{
					if(XXTPackageName.GDXXTPK.equals(getPackageName())){
						loadDataForStudy();
					}else{
						loadDataLocal();
					}
				}
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
		});
		listview = pulllistview.getRefreshableView();
		adapter = new CircleAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listener);
		moreCircle = (TextView)findViewById(R.id.home_school_circle_more_circle);
		moreCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The more-circles text has no list position, so type is set by hand here. Without
				// the study app, a role is needed to build the H5 URL, and nothing happens when
				// the role is null.
				if(IntentUtil.haveInstallApp(GDHomeSchoolRingMainActivity.this, studyPakageName)){
					// type 4 makes the login reply open the study app's more-circles entry.
					type = 4;
					cpLogin("21");/*已安装学习应用*/
				}else{
					if(role!=null){
						String moreCircleUrl = "http://share.circle-service.example/webviewH5/gd/circle/more-circle.html?cityCode="+role.getAreaAbb()+"&grades="+role.getGradebank()+"&roleScope="+role.getUserType()+"&xxtId="+role.getUserId();
						gotoBrowser(moreCircleUrl,1,"校园家");
					}
				}
			}
		});
		empty = (ImageView) findViewById(R.id.imgCircleEmpty);
	}

	/**
	 * Reads the stored circle URL from the private "quanzirul.xml" preferences. When nothing is
	 * stored, the defaults set on the fields stay in place.
	 */
	private void initData() {
		sp = getSharedPreferences("quanzirul.xml", MODE_PRIVATE);
		urlBase = sp.getString("url",urlBase);
		noLoginUrl = sp.getString("url",noLoginUrl);
		LogUtil.showLog("URL", urlBase);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to MobileAgent, paired with onPause below.
		MobileAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}


	/**
	 * 班圈，调用最新通知接口 ， 新帖记录数 ， 人物头像
	 */
	private void loadDataLocal() {
		// Starts the full chain. The reply arrives with cmd "100412" in onGetResult.
		showDialog("数据加载中……");
		HomeschooleRequestApi.getInstance().getCircleMessage(this, 1,"0", this);/*班圈*/
	}
	/**
	 * 广东校园增值业务
	 * 学习帮手加载,调用队列，先调用班圈
	 */
	private void loadDataForStudy() {
		// Without a role the field defaults are sent; the values are query parameters with cmd 80001.
		if(role!=null){
			roleScope  = role.getUserType() ;
			cityCode = role.getAreaAbb();
			xxtId = role.getUserId();
			grades = role.getGradebank();
		}
		// Without a role, the defaults are sent: 0 for roleScope and xxtId, and empty strings for
		// cityCode and grades.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("roleScope", roleScope);
		param.put("cityCode", cityCode);
		param.put("grades", grades);
		param.put("xxtId", xxtId);
		param.put("cmd", "80001");
		DialogUtil.showProgressDialog(mContext, "获取数据中，请稍候...");
		GetRequstApi.getInstance().getQequest(this, urlBase, param, this);/*学习帮手，班圈*/
	}
	/**
	 * 更多校园圈入口
	 */
	private void loadDataForStudyMoreCircle() {
		// Adds a single type-4 placeholder row with no other data. Because it is appended after
		// the other sections, it is the last row.
		if(studyMoreCircleList!=null){
			studyMoreCircleList.clear();
		}
		CircleItem item = new CircleItem();
		item.setType(4);
		studyMoreCircleList.add(item);
		adapter.appendToList(studyMoreCircleList);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 广东校园增值业务
	 * 未登录用户学习帮手加载
	 */
	private void loadDataForNoLoginStudy() {
		// Sends only the cmd and no user fields. The reply comes back as "80001" and is handled
		// like the logged-in study list.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "80001");
		showDialog("数据加载中……");
		GetRequstApi.getInstance().getQequest(this, noLoginUrl, param, this);/*学习帮手*/
	}
	/**
	 * 广东学校成长帮手
	 */
	private void loadDataForHelp() {
		// Without a role, empty area and grade and -1 for user id and type are sent. The reply
		// comes back as "80004".
		if (role != null) {
			HomeschoolMessageApi.getInstance().growthHelperApi(mContext, role.getAreaAbb(), role.getUserId(), role.getUserType(), "gd", role.getGradebank(), this);
		}else{
			HomeschoolMessageApi.getInstance().growthHelperApi(mContext, "", -1, -1, "gd", "", this);
		}
	}

	/**
	 * 学习帮手打开H5内嵌界面
	 */
	private void gotoStudyActivity(int position){
		// With the study app installed and a role present, a login token is requested, and the
		// circle opens in the app from the "10084" reply. Otherwise the row's minisite page opens
		// in the browser.
		if(IntentUtil.haveInstallApp(GDHomeSchoolRingMainActivity.this, studyPakageName) && role != null && role.getUserId() != 112 ){
			if(XXTPackageName.GDXXTPK.equals(pageName)){
				sendMessage("circle_app_xiaoyuan_plus", "2", 1, "2", "1");
			}
			CountUtil.onEvent(GDHomeSchoolRingMainActivity.this, "circle_app_xiaoyuan_plus");
			cpLogin("21");/*已安装学习应用*/
		}else{
			if(XXTPackageName.GDXXTPK.equals(pageName)){
				sendMessage("circle_h5_xiaoyuan_plus", "2", 1, "2", "1");
			}
			CountUtil.onEvent(GDHomeSchoolRingMainActivity.this, "circle_h5_xiaoyuan_plus");
			// The minisite URL is expected to already carry a query string, since a parameter is
			// added with "&".
			studyUrl = adapter.getList().get(position).getMinisite()+"&msgType=circle";/*未安装学习应用*/
			gotoBrowser(studyUrl,1,adapter.getList().get(position).getCircleName());
		}
	}

	/**
	 * 成长帮手（增值业务）
	 */
	private void gotoHelpActivity(int position){
		// An empty cpId means the page needs no login and opens at once. Otherwise the login reply
		// adds the token to helpUrl.
		helpCpId = adapter.getList().get(position).getDesc();
		helpUrl = adapter.getList().get(position).getMinisite();
		helpTitle = adapter.getList().get(position).getCircleName();
		// helpUrl and helpTitle are kept in fields because the "10084" reply needs them after this
		// method returns.
		if(TextUtils.isEmpty(helpCpId)){
			gotoBrowser(helpUrl,1,helpTitle);
		}else{
			cpLogin(helpCpId);
		}
	}

	/**
	 * 班圈教师版获取班级列表
	 */
	private void getClassesForTeache() {
		// Teachers must pick from their classes, so the list is fetched first and passed on as
		// TeachClasses. A reply state other than 1 shows the server's msg.
		DialogUtil.showProgressDialog(mContext, "获取班级列表中,请稍候...");
		SettingApi.getInstance().getClassList(this, new IApiCallBack(){
			public void onGetResult(String message, String cmd, JSONObject json, int code) {
				DialogUtil.closeProgressDialog();
				if(code == 0 && json != null){
					try {
						if(json.getInt("state")==1){
							ClassList classList = JsonUtil.parseObject(json.toString(), ClassList.class);
							Intent intent = new Intent(mContext, HomeSchooleRingActivity.class);
							intent.putExtra("themeIndex", 0);
							intent.putExtra("themeName", "班圈");
							intent.putExtra("isTeacher", true);
							intent.putExtra("TeachClasses", classList);
							startActivity(intent);
						}else{
							ToastUtil.showToast(mContext, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
			}
		});
	}

	private AdapterView.OnItemClickListener listener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one before indexing the adapter list, so list
			// position 1 maps to adapter item 0.
			POSITION = position - 1 ;
			/*1_班圈，2_学习帮手，3_成长帮手，4_更多校园圈*/
			type = adapter.getList().get(POSITION).getType();
			// Type 1 opens the class-circle screen directly. A teacher (user type 1) first gets
			// the class list, and anyone else goes straight in as a parent.
			if(type==1){
				/*班圈*/
				if(BaseApplication.getRole() != null && BaseApplication.getRole().getUserType() == 1){
					/*老师*/
					getClassesForTeache();
				}else{
					/*家长*/
					Intent intent = new Intent(mContext, HomeSchooleRingActivity.class);
					intent.putExtra("themeIndex", 0);
					intent.putExtra("isTeacher", false);
					intent.putExtra("themeName", "班圈");
					startActivity(intent);
				}
			}else{
				if(type==2){
					/*学习帮手_下面列表校园圈*/
					gotoStudyActivity(POSITION);
				}else if(type==3){
					/*成长帮手*/
					gotoHelpActivity(POSITION);
				}else if(type==4){
					/*更多校园圈*/
					if(IntentUtil.haveInstallApp(GDHomeSchoolRingMainActivity.this, studyPakageName)){
						cpLogin("21");/*已安装学习应用*/
					}else{
						if(role!=null){
						String moreCircleUrl = "http://share.circle-service.example/webviewH5/gd/circle/more-circle.html?cityCode="+role.getAreaAbb()+"&grades="+role.getGradebank()+"&roleScope="+role.getUserType()+"&xxtId="+role.getUserId();
						gotoBrowser(moreCircleUrl,1,"校园家");
						}
					}
				}
			}
		}
	};

	/**
	 * Every login goes through cpId "21" for the study app or a growth-helper row's own cpId. The
	 * result arrives as cmd "10084" in onGetResult.
	 */
	private void cpLogin(String cpId){
		showDialog("授权登陆中……");
		FoundRequestApi.getInstance().AppOnceEnter(this, cpId, 0,this);
	}

	/**
	 * The type parameter hides the type field. All callers here pass 1.
	 */
	private void gotoBrowser(String url,int type,String title){
		Intent intent = new Intent(this,BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		// NEW_TASK is added even though this is an Activity context, so the browser starts in a
		// new task where the launch mode allows it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 统计事件上报
	 * @param eventType
	 * @param eventId
	 * @param visitCount
	 */
	@Override
	protected void sendMessage(String eventType, String eventId, int visitCount,String ext1,String ext2) {
		// The only difference between the two calls is the flag: true when no role is known, false
		// otherwise. Both replies are ignored.
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, eventId, "1", eventType, visitCount, ext1, ext2, new IApiCallBack() {
				@Override
				public void onGetResult(String message, String cmd, JSONObject json, int code) {
				}
			});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, eventId, "1", eventType, visitCount, ext1, ext2, new IApiCallBack() {
				@Override
				public void onGetResult(String message, String cmd, JSONObject json, int code) {
				}
			});
		}
	}

	/**
	 * Called only when role is non-null, which the runnable relies on when it dereferences role.
	 */
	private void firstShowPopWindow() {
		popu_view = findViewById(R.id.popu_view);
		// Posted to the main-thread queue so the popup is shown after onCreate returns and its
		// anchor view has been laid out.
		new Handler().post(new Runnable(){
			public void run() {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
				BaseApplication application = (BaseApplication)GDHomeSchoolRingMainActivity.this.getApplicationContext();
				String appVersion = application.getVersionName();
				// The key combines version name, user id and user type, and reads true when the
				// key is absent. As a result, each version and user combination sees the popup
				// once.
				boolean bn = sp.getBoolean("HomeSchoolFirstShow"+appVersion+role.getUserId()+role.getUserType(), true);
				SharedPreferences.Editor editor = sp.edit();
				// The flag is cleared before the popup is shown, so the popup is not offered again
				// even if showing it fails.
				editor.putBoolean("HomeSchoolFirstShow"+appVersion+role.getUserId()+role.getUserType(), false);
				editor.commit();
				if(bn){
					HIndPopupWindow popWindow = new HIndPopupWindow(mContext,role.getUserType(),2);
					popWindow.showAsDropDown(popu_view);
				}
			}
		});
	}
}
