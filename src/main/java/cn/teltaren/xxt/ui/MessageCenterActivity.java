/*
 * Shows stored push messages as a pull-to-refresh swipe list, read from MsgDBHelper and sorted
 * newest first, and opens the app a message belongs to. When the intent carries a studyCpListBean,
 * the list holds that app's messages and the intro button launches the app; otherwise it holds
 * public messages and the button stays hidden. Opening an app branches on cpType: type 1 goes to
 * the in-app browser, either directly or after a login call whose reply fills the {token}
 * placeholder; types 4 and 5 request a login and then start the installed package or offer a
 * download; type 8 starts CloudSdk. Clearing the list, deleting one row and pulling to refresh all
 * end by calling initData, which reloads from the database.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.adapter.MessageCenterAdapter;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;

import com.chinaMobile.MobileAgent;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 我的关注列表界面
 * 
 */
public class MessageCenterActivity extends XXTBaseActivity implements
		View.OnClickListener , ShareRequestHandler,IApiCallBack,MessageCenterAdapter.OnDeleteItemButtonClickListener ,AdapterView.OnItemClickListener{
	
	protected static final int  RC_STORAGE = 1003;
	protected static String[] permsStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private TextView cp_title_refresh_view;//清空
	private RelativeLayout linearLayoutNodata;//无数据显示视图
	private TextView tv_title;//标题显示
	private String title;
	private StudyCpListBean studyCpListBean;
	private List<SendGroupsMsgBean> msgList = new ArrayList<SendGroupsMsgBean>();
	private MsgDBHelper msgDBHelper=null;
	private String cpId="";
	private NoScrollPullToRefreshSwipeListView pullListView;
	private MessageCenterAdapter adapter;
	private Button btnIntroApp;
	private int cpType;//1：HTML，4、5：应用本地登录，8：CloudSdk
	private String url;
	/**
	 * Placeholder in a message URL; a URL that contains it goes through a login call first, and
	 * handleMessage swaps it for the returned token.
	 */
	private String tokenStr ="{token}";
	private String appName;
	private String para;
	/**
	 * Set once the clear button is pressed in app mode, so the intro button stays visible after
	 * the list empties and the app can still be launched.
	 */
	private boolean isClickClean =false;//是否点击了清空按钮
	private SendGroupsMsgBean sendGroupsMsgBean;
	/**
	 * Kept in a field because requestStoragePermissions can run again after the permission grant,
	 * when the dialog's argument is no longer at hand.
	 */
	private String apkDownloadUrl;//下载对话框中的下载地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecentent);
		// initView must run before initData, because initData uses msgDBHelper, the adapter and
		// the views that initView sets up.
		mContext = this;
		role = BaseApplication.getRole();
		initView();
		initData();
		addListener();
	}
	
	private void addListener() {
		// Only the pull-down gesture is enabled; both callbacks reload the same way.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		btnIntroApp.setOnClickListener(this);
		pullListView.setOnItemClickListener(this);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<SwipeListView> refreshView) {
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<SwipeListView> refreshView) {
						initData();
					}
				});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		try {
			msgDBHelper=MsgDBHelper.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		title = getIntent().getStringExtra("title");
		studyCpListBean = (StudyCpListBean) getIntent().getSerializableExtra("studyCpListBean");
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(title);
		btnIntroApp = (Button) findViewById(R.id.btnIntroApp);
		cp_title_refresh_view = (TextView) this.findViewById(R.id.cp_title_refresh_view);
		linearLayoutNodata = (RelativeLayout)findViewById(R.id.linearLayoutNodata);
		cp_title_refresh_view.setOnClickListener(this);
		pullListView = (NoScrollPullToRefreshSwipeListView) findViewById(R.id.msgListView);
		// The adapter starts with the empty msgList; initData later hands it a fresh list through
		// setData.
		adapter = new MessageCenterAdapter(this,msgList,studyCpListBean,this);
		pullListView.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each call replaces msgList with a new query result. setData runs only when rows exist;
		// an empty result shows the no-data view and hides the list instead. App mode queries by
		// getAppId, while the intro button uses getId.
		if(studyCpListBean != null){//表示我的应用页面进入
			cpId = studyCpListBean.getAppId();
			msgList = msgDBHelper.queryCPMsgForMyAppList(cpId);
			comparelist();
			if(msgList != null && msgList.size()>0){
				linearLayoutNodata.setVisibility(View.GONE);
				btnIntroApp.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.VISIBLE);
				adapter.setData(msgList,studyCpListBean);
			}else{
				linearLayoutNodata.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.GONE);
				if(isClickClean){
					btnIntroApp.setVisibility(View.VISIBLE);
				}else{
					btnIntroApp.setVisibility(View.GONE);
				}
			}
		}else{//从消息中心进入
			msgList = msgDBHelper.queryMsgHForParent();
			comparelist();
			if(msgList != null && msgList.size()>0){
				linearLayoutNodata.setVisibility(View.GONE);
				btnIntroApp.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);
				adapter.setData(msgList,studyCpListBean);
			}else{
				linearLayoutNodata.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.GONE);
				btnIntroApp.setVisibility(View.GONE);
			}
		}
		// The load runs synchronously, so the pull indicator is stopped after a fixed 1500 ms.
		// This also runs on the first load from onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pullListView.onRefreshComplete();
			}
		}, 1500);
	}
	
	
	/**	比较两个日期大小，时间最近的放在前面
	 *
	 */
	private void comparelist() {
		// Sorts newest first by getDt(). Equal timestamps compare as equal.
		Collections.sort(msgList, new Comparator<SendGroupsMsgBean>() {

			@Override
			public int compare(SendGroupsMsgBean arg0, SendGroupsMsgBean arg1) {
				// Example: with arg0 at 100 and arg1 at 200 the method returns 1, so arg1 is
				// sorted ahead of arg0.
				if (arg0.getDt() < arg1.getDt()) {
					return 1;
				} else if (arg0.getDt() > arg1.getDt()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(R.id.cp_title_refresh_view == v.getId()){
			// App mode deletes by each message's subSendType and public mode by its sendType.
			// There is one delete call per listed message, even when types repeat, and the list is
			// reloaded afterwards.
			if(studyCpListBean != null){
				isClickClean=true;
				if(msgList != null && msgList.size()>0){
					for (SendGroupsMsgBean sendGroupsMsgBean : msgList) {
						msgDBHelper.deleteAllAppMsg(sendGroupsMsgBean.getSubSendType());
					}
					initData();
				}else{
					ToastUtil.showToast(this, "没有可删除的数据！");
				}
			}else{
				if(msgList != null && msgList.size()>0){
					for (SendGroupsMsgBean sendGroupsMsgBean : msgList) {
						msgDBHelper.deleteAllPublicMsg(sendGroupsMsgBean.getSendType());
					}
					initData();
				}else{
					ToastUtil.showToast(this, "没有可删除的数据！");
				}
			}
		}else if(R.id.btnIntroApp == v.getId()){
			// The launch data comes from the entry bean, not from a message. The branches match
			// openApp's app-mode branches, except that type 1 always goes through the login call.
			cpType = studyCpListBean.getType();
			cpId = studyCpListBean.getId();
			appName = studyCpListBean.getName();
			// cp 类型（1：HTMl,4、5：应用本地登录,8：CloudSdk）
			if(cpType == 1){
				cpHtmlLogin(cpId);
			}else if(cpType == 4 || cpType == 5){
				cpLogin(cpId);
			}else if (cpType == 8){
				// The handler is registered before the SDK starts, so share requests from CloudSdk
				// come back to share().
				CloudSdk.getInstance().setShareRequestHandler(this);
				CloudSdk.getInstance().startWithUserIdAndCityId(this, role.getUserId() + "",
						role.getUserType()==1?"teacher":"parent", role.getAreaAbb());
			}
		}
	}
	
	/**
	 * Html重定向前获取token
	 *
	 * @param appId 应用id
	 */
	private void cpHtmlLogin(String appId) {
		// The dialog can be cancelled; onGetResult closes it whatever the reply.
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().HtmlOnceEndter(this, appId, 2, this);
	}
	
	/**
	 * 一键登录接口
	 */
	private void cpLogin(String appId){
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(this, appId, 3, this);
	}
	
	@Override
	public void onGetResult(String tag, String apiCode, JSONObject json,
			int status) throws JSONException {
		DialogUtil.closeProgressDialog();
		// The dialog is already closed at this point, so a failed or empty reply just ends here
		// with no message to the user.
		if (status == 1 || json == null) {
			return;
		}
		try {
			// A reply whose cmd is -1, or whose status is anything but 0, is dropped.
			if (json.getInt("cmd") == -1 || status != 0) {
				return;
			}
			if ("10084".equals(apiCode)) {
				try {
					FoundCpAppLoginResponse response = JsonUtil.parseObject(json
							.toString(), FoundCpAppLoginResponse.class);
					Message msg = new Message();
					msg.what = 1;// 某个应用详情接口
					msg.obj = response;
					// handleMessage is called directly, so the response is handled at once on the
					// calling thread, not queued on the handler.
					mHandler.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if ("10082".equals(apiCode)) {
				try {
					CpAppEnterResponse response = JsonUtil.parseObject(json
							.toString(), CpAppEnterResponse.class);
					// Opens the browser with the URL from the reply, titled with the entry bean's
					// name.
					gotoBrowser(response.getUrl(), studyCpListBean.getName(), studyCpListBean.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理：一键登录数据显示
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FoundCpAppLoginResponse data = (FoundCpAppLoginResponse) msg.obj;
				if(cpType == 1){
					String token = data.getToken();
					url = url.replace(tokenStr,token);
					StringBuilder builder = new StringBuilder(url);
					if(url.contains("?")){
						builder.append("&");
					}else{
						builder.append("?");
					}
					if (!StringUtil.isEmpty(para))
						builder.append(para);
					url = builder.toString();
					gotoBrowser(url,appName,"");
				}else if(cpType == 4 || cpType == 5){//应用本地登录
					// An installed package is started with the start value and token from the
					// reply. Otherwise the download dialog appears only when the reply carries a
					// URL; with no URL nothing happens.
					if(IntentUtil.haveInstallApp(mContext, data.getPackagename())){//已安装
						IntentUtil.startAPP(mContext, data.getPackagename(),
								data.getStart(), 0, data.getToken());
					}else{//未安装cp应用去下载
						if (!StringUtil.isEmpty(data.getUrl())) {
							showDownloadDialog(appName, data.getUrl());
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 打开内置浏览器
	 */
	private void gotoBrowser(String url, String title,String id) {
		// type 1 and ishideshard true are passed to BrowserActivity, and NEW_TASK is added to the
		// intent.
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("title", title);
		intent.putExtra("id",id);
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 推荐应用跳转详情
	 */
	private void recommendJumpDetails(StudyCpListBean bean) {
		// A paid entry (isPay 1) opens the detail page with flags 0x112 under "object" and records
		// two statistics events. Any other value opens it with TAG 0x111 under "object_tj", with
		// no events.
		if (bean.getIsPay() == 1) {
			Bundle bundle = new Bundle();
			bundle.putString("flags", "0x112");
			bundle.putString("id", String.valueOf(bean.getId()));
			bundle.putSerializable("object", bean);
			IntentUtil.startActivity(this, GuangdongFoundDetailActivity.class, bundle);
			sendMessage("study_third_recommendation", "2", 1, bean.getId(), "1");
			CountUtil.onEvent(this, "study_third_recommendation");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("TAG", "0x111");
			bundle.putString("id", String.valueOf(bean.getId()));
			bundle.putSerializable("object_tj", bean);
			IntentUtil.startActivity(this, GuangdongFoundDetailActivity.class, bundle);
		}
	}
	
	/**
	 * 下载对话框展示
	 * 
	 */
	private void showDownloadDialog(String appName, final String downloadUrl) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// The dialog must be shown before its window content is replaced with the custom layout,
		// whose views are looked up from that window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.common_dialog);
		TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);
		TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		TextView btn_confirm = (TextView) window
				.findViewById(R.id.btn_confirm);
		btn_confirm.setText("下载安装");
		dialog_content.setText("您还没有安装" + appName + "，是否马上下载安装？");
		dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming stores the URL, then asks for storage permission; the download itself
				// starts only in requestStoragePermissions.
				dialog.dismiss();
				apkDownloadUrl = downloadUrl;
				requestStoragePermissions();
			}
		});
	}

	/**
	 * 删除单条消息
	 */
	@Override
	public void onDeleteItemButtonClick(View view, int position) {
		// The row that was swiped open is closed first. The position indexes msgList directly, the
		// same list the adapter was last given.
		pullListView.getRefreshableView().hiddenRight(pullListView.getRefreshableView().getMView());
		SendGroupsMsgBean sbean = msgList.get(position);
		int msgFlag = -1;
		if(studyCpListBean != null){//表示我的应用页面进入
			msgFlag = msgDBHelper.deleteMsgApp(sbean.getMsgId());
		}else{//从消息中心进入
			msgFlag = msgDBHelper.deletePublicMsgByMsgId(sbean.getMsgId(), sbean.getSendType());
		}
		// Only a return value of 1 counts as success and triggers a reload; anything else keeps
		// the list and shows a failure toast.
		if(msgFlag == 1){
			initData();
		}else{
			ToastUtil.showToast(this, "删除失败！");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// position counts the pull-to-refresh header row, so the first message, at position 1, is
		// adapter item 0.
		sendGroupsMsgBean = adapter.getItem(position - 1);
		String ext = sendGroupsMsgBean.getExt();
		url = sendGroupsMsgBean.getUrl();
		// ext is JSON with cpId, type and para. When it is empty, these fields keep their values
		// from an earlier click or from the intro button.
		if(!TextUtils.isEmpty(ext)){
			cpId = JsonUtil.getElementFromJson(ext, "cpId");
			cpType = Integer.parseInt(JsonUtil.getElementFromJson(ext,
					"type"));
			para = JsonUtil.getElementFromJson(ext, "para");
		}
		appName = sendGroupsMsgBean.getSenderName();
		openApp();
	}
	
	public void openApp() {
		// cp 类型（1：HTMl,4、5：应用本地登录,8：CloudSdk）
		if (studyCpListBean != null) {
			if (cpType == 1) {
				if (!TextUtils.isEmpty(url)) {// 不为空，直接跳转
					if (url.contains(tokenStr)) {
						cpLogin(cpId);
					} else {
						gotoBrowser(url, appName,studyCpListBean.getId());
					}
				}
			} else if (cpType == 4 || cpType == 5) {
				cpLogin(cpId);
			}else if (cpType == 8) {
				CloudSdk.getInstance().setShareRequestHandler(this);
				CloudSdk.getInstance().startWithUserIdAndCityId(this, role.getUserId() + "",
						role.getUserType()==1?"teacher":"parent", role.getAreaAbb());
			}
		} else {
			// Public messages are always treated as type 1, so a login reply for them takes the
			// URL-and-token branch in handleMessage.
			cpType = 1;
			if (!TextUtils.isEmpty(url)) {// 不为空，直接跳转
				if (url.contains(tokenStr)) {
					cpLogin(cpId);
				} else {
					gotoBrowser(url, appName,cpId);
				}
			} else {// 为空，跳转详情
				// An empty URL opens the detail page, keyed by the message's tid with flags3
				// 0x114, and passes the whole message along.
				Bundle bundle = new Bundle();
				bundle.putString("flags3", "0x114");// 消息推送打开数据加载
				bundle.putString("id", String.valueOf(sendGroupsMsgBean.getTid()));
				bundle.putSerializable("msg_list", sendGroupsMsgBean);
				IntentUtil.startActivity(this, GuangdongFoundDetailActivity.class, bundle);
			}
		}
		// These statistics run on every call, whichever branch was taken, including the branch
		// that did nothing.
		sendMessage("study_third_recommendation_button", "2", 1, "1", cpId);
		MobileAgent.onEvent(this, "study_third_recommendation_button");
	}

	/**
	 * Discription:  下载文件
	 */
	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {
		// Without permission, the request is made and the annotated method runs again after the
		// grant. With permission, APKDownloadService starts, as a foreground service from API 26
		// (O) onward.
		if (!EasyPermissions.hasPermissions(mContext, permsStorage)) {//申请权限
			EasyPermissions.requestPermissions((Activity)mContext, mContext.getResources().getString(cn.teltaren.xxt.R.string.request_permission_storage),
					RC_STORAGE, permsStorage);
		} else {//下载
			Intent intent = new Intent(mContext, APKDownloadService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The URL passed on is the download URL shown in the dialog.
			intent.putExtra("downloadUrl", apkDownloadUrl);
			intent.putExtra("apkName", appName);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mContext.startForegroundService(intent);
			} else {
				mContext.startService(intent);
			}
		}
	}

	/**
	 * Discription: 分享回调
	 */
	@Override
	public boolean share(String title, String content, String thumb, String url) {
		// The share popup opens only when both title and content are non-empty; true is returned
		// only in that case.
		Intent intent = new Intent(this, SharePopup.class);
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			bundle.putInt("fromType", 3);
			bundle.putString("content", content);
			bundle.putString("title", title);
			bundle.putString("imageUrl", thumb);
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}
		return false;
	}
}
