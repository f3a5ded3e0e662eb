package cn.teltaren.xxt.msgnotify.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.msgnotify.ui.fragment.TeacherMsgNotifyFragmentGD;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.view.ArticleSwitchView;
import cn.teltaren.xxt.widget.DatePickerDialog;

import de.greenrobot.event.EventBus;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * Notification list screen with two tabs, each a TeacherMsgNotifyFragmentGD; the selected tab
 * index lives in currentTab and indexes the fragments list directly.
 */
public class TeacherMsgNotifyListActivityGD extends XXTBaseFragmentActivity
		implements View.OnClickListener, DatePickerDialog.OnDatePickerOperationListener {

	private Context mContext;
	private RelativeLayout teacher_msgnotify_history = null;
	private TextView send_msg_icon_id;

	private static final int RECEIVED_TAB = 0;
	private static final int SENDED_TAB = 1;
	private static long time;
	private ImageView backBtn = null;
	/**
	 * Static, so it holds the last created instance's view until another activity instance
	 * replaces it.
	 */
	public static ArticleSwitchView mArticleSwitchView;
	private int currentTab;

	private List<TeacherMsgNotifyFragmentGD> fragments = new ArrayList<TeacherMsgNotifyFragmentGD>();
	private int fragmentContentId;

	FragmentManager fm = null;
	private TextView newMsgIcon2;

	private PopupWindow popupWindow = null;
	private TextView recevier_msg_icon_id;
	private MsgDBHelper msgDBHelper = null;
	private DatePickerDialog datePickerDialog;
	/**
	 * Holds the last picked date as a string; it stays "0" until the date picker's right button is
	 * pressed.
	 */
	private String notiDt = "0";
	public static final byte REQUEST_CODE_MSG_NOTIFY_DETAIL = 0x01;
	public static final byte REQUEST_CODE_CREATE_MSG_NOTIFY = 0x02;
	// 更新收件箱icon红点
	private static final int UPDATE_NEW_MSG_VIEW = 0x01;
	// 清除收件箱icon红点
	private static final int UPDATE_NEW_MSG_VIEW_READ = 0x02;

	/**
	 * Runs on the thread that created the activity, so the background query tasks post here
	 * instead of touching the red-dot view themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_NEW_MSG_VIEW:
				recevier_msg_icon_id.setVisibility(View.VISIBLE);
				break;
			case UPDATE_NEW_MSG_VIEW_READ:
				recevier_msg_icon_id.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * Registered with the local broadcast manager in onCreate and unregistered in onDestroy; these
	 * two calls must stay paired.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ModuleBroadcastAction.MESSAGETIP.equals(action)) {
				updateUnReadMsgCount();
			}

		}
	};

	private void findViewById() {
		mArticleSwitchView = (ArticleSwitchView) this
				.findViewById(R.id.teacher_msg_notify_list_switchview);
		recevier_msg_icon_id = (TextView) findViewById(R.id.recevier_msg_icon_id);
		send_msg_icon_id = (TextView) findViewById(R.id.send_msg_icon_id);
		teacher_msgnotify_history = (RelativeLayout) findViewById(R.id.teacher_creat_msg_notify_layout);
		teacher_msgnotify_history.setOnClickListener(this);
		ImageView ring_more = (ImageView) findViewById(R.id.tearcher_add_notify);
		ring_more.setBackgroundResource(R.drawable.home_ring_more);
		backBtn = (ImageView) findViewById(R.id.teacher_msg_notify_list_back_btn);
		backBtn.setOnClickListener(this);
	}

	/**
	 * Only the current tab's fragment is added here; the other is added lazily by switchFragment
	 * the first time it is selected.
	 */
	private void initFragments() {
		fragmentContentId = R.id.teacher_msg_notify_list_content;
		// The constructor argument 1 or 2 selects each fragment's list; list order must match
		// RECEIVED_TAB and SENDED_TAB.
		fragments.add(new TeacherMsgNotifyFragmentGD(1));
		fragments.add(new TeacherMsgNotifyFragmentGD(2));
		fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragmentContentId, fragments.get(currentTab));
		// Allowing state loss avoids an exception if this commit runs after the state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// The listener is set before switchCategory, so a switch event fired here would call
		// switchFragment before initFragments has set up fm and the fragment list.
		mArticleSwitchView
				.setOnArticleSwitchEventListener(mOnArticleSwitchEventListener);
		mArticleSwitchView.switchCategory(currentTab);
		// Runs after setContentView, since fragmentContentId must exist in the inflated layout.
		initFragments();
		datePickerDialog = new DatePickerDialog(TeacherMsgNotifyListActivityGD.this, 2);
		datePickerDialog.setOperationListener(this);
	}

	/**
	 * 获取带切换动画的事务
	 * 
	 * @param tabIndex
	 */
	private FragmentTransaction obtainFragmentTransaction(int tabIndex) {
		FragmentTransaction ft = fm.beginTransaction();
		// Compares against the old currentTab, so it must be called before switchFragment updates
		// currentTab: moving right slides left, otherwise slides right.
		if (tabIndex > currentTab) {
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		}
		return ft;
	}

	// 注册消息提示广播
	private void registerBoradcastReceiver(){
		  IntentFilter myIntentFilter = new IntentFilter();  
		  myIntentFilter.addAction(ModuleBroadcastAction.MESSAGETIP); 
		  UIUtil.getLocalBroadcastManager(mContext).registerReceiver(mBroadcastReceiver, myIntentFilter);
		  
	}

	// 取消注册消息提示广播
	private void unRegisterBoradcastReceiver(){
		UIUtil.getLocalBroadcastManager(mContext).unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusNotification);
		unRegisterBoradcastReceiver();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		
	}
	
	 public void onEvent(Event.ItemListEvent event) {
		
	}

	public void onEventMainThread(Event.ItemListEvent event) {
		updateUnReadMsgCount();
	}
	
	/**
	 * fragement跳转
	 * 
	 * @param tabIndex
	 */
	private void switchFragment(int tabIndex) {
		FragmentTransaction ft = obtainFragmentTransaction(tabIndex);
		Fragment fragment = fragments.get(tabIndex);
		// A fragment already attached is only shown; adding it again would put a second copy into
		// the container.
		if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment);
		} else {
			ft.show(fragment);
		}

		// Every other tab is hidden so only one fragment is visible at a time.
		for (int i = 0; i < fragments.size(); i++) {
			if (i != tabIndex) {
				ft.hide(fragments.get(i));
			}
		}
		ft.commitAllowingStateLoss();
		// Updated last because obtainFragmentTransaction reads the old value for the animation
		// direction.
		currentTab = tabIndex;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes only reload the visible tab, and only when the child screen returned
		// RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_MSG_NOTIFY_DETAIL:
				fragments.get(currentTab).refreshData();
				break;
			case REQUEST_CODE_CREATE_MSG_NOTIFY:
				fragments.get(currentTab).refreshData();
				break;
		}
	}

	/**
	 * flag true checks the database and can only show the red dot, never hide it. flag false hides
	 * it at once, marks messages read in the background, and broadcasts that the message database
	 * changed.
	 */
	public void updateReceiverIcon(boolean flag) {
		if(msgDBHelper == null || recevier_msg_icon_id== null)
			return;
		if (flag) {
			QueryTask queryNewShouYeTask = new QueryTask("queryNewShouYeTask") {
				@Override
				public void doTask(Object data) {
					SendGroupsMsgBean bean = msgDBHelper.queryNewShouYe(6);
					boolean flag = true;
					if (bean != null
							&& !TextUtils.isEmpty(bean.getUnreadcount())) {
						// Integer.valueOf throws on a non-numeric count, which would end this
						// background task without posting a message.
						int count = Integer.valueOf(bean.getUnreadcount());
						if(bean != null && count > 0){
							flag = false;
						}
					}
					
					if(!flag){
						Message msg = mHandler
								.obtainMessage(UPDATE_NEW_MSG_VIEW);
						mHandler.sendMessage(msg);
					}

				}
			};
			TaskScheduler.getInstance().execute(queryNewShouYeTask);
		} else {
			recevier_msg_icon_id.setVisibility(View.GONE);
			QueryTask queryNewShouYeTask = new QueryTask("updateUnReadSumMsg3Task") {
				@Override
				public void doTask(Object data) {
					try{
						msgDBHelper.updateUnReadSumMsg3(4);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			TaskScheduler.getInstance().execute(queryNewShouYeTask);
			
			Intent intent = new Intent();
			intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
			// The broadcast goes out right after scheduling the update task, so receivers may read
			// the database before the update has run.
			UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
		}
	}

	/**
	 * 更新当前用户收件箱条目未读状态
	 */
	public void updateUnReadMsgCount() {
		// Either can be null here: getInstance failure is swallowed in onCreate, and this also
		// runs from broadcasts and events.
		if(msgDBHelper == null || recevier_msg_icon_id == null)
			return;
		QueryTask queryNewShouYeTask = new QueryTask("queryNewShouYeTask") {
			@Override
			public void doTask(Object data) {
				SendGroupsMsgBean bean = msgDBHelper
						.queryNewShouYe(6);
				boolean flag = true;
				if (bean != null && !TextUtils.isEmpty(bean.getUnreadcount())) {
					int count = Integer.valueOf(bean.getUnreadcount());
					if(bean != null && count > 0){
						flag = false;
					}
				}
				
				if(!flag){
					Message msg = mHandler
							.obtainMessage(UPDATE_NEW_MSG_VIEW);
					mHandler.sendMessage(msg);
				}else{
					Message msg = mHandler
							.obtainMessage(UPDATE_NEW_MSG_VIEW_READ);
					mHandler.sendMessage(msg);
					QueryTask queryNewShouYeTask = new QueryTask("updateUnReadSumMsg3Task") {
						@Override
						public void doTask(Object data) {
							try{
								msgDBHelper.updateUnReadSumMsg3(4);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					};
					TaskScheduler.getInstance().execute(queryNewShouYeTask);
				}
			}
		};
		TaskScheduler.getInstance().execute(queryNewShouYeTask);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.teacher_msg_notify_list_back_btn) {
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			DialogUtil.closeProgressDialog();
			finish();
		} else if (id == R.id.teacher_creat_msg_notify_layout) {
			showOperationPanle(v);
		}
	}

	private ArticleSwitchView.OnArticleSwitchEventListener mOnArticleSwitchEventListener = new ArticleSwitchView.OnArticleSwitchEventListener() {
		@Override
		public boolean onArticleSwitchEvent(ArticleSwitchView switchView,
				int tabIndex) {
			switchFragment(tabIndex);
			return true;
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-up of a held back key cancels pending requests and closes the
			// progress dialog; the key is still passed to the superclass.
			if (event.getRepeatCount() == 0) {
				MsgNotifyRequestApi.getInstance().CancelRequest(this);
				DialogUtil.closeProgressDialog();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("currentTab")) {
				// The extra is read only when the key exists; otherwise currentTab stays 0, the
				// received tab.
				currentTab = getIntent().getIntExtra("currentTab", 0);
			}
		}

		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setContentView(R.layout.teacher_msg_notify_list);
		findViewById();
		// Must come after findViewById, or the null view check makes this a no-op.
		updateUnReadMsgCount();
		registerBoradcastReceiver();
		// Registration here is matched by the unregister call in onDestroy; onEventMainThread
		// refreshes the red dot.
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusNotification);
		updateUnReadMsgCount();
	}

	// 操作面板
	protected void showOperationPanle(View view) {

		// The popup is built once and reused. newMsgIcon2 is assigned only on this first build.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View recrodPopuView = inflater.inflate(R.layout.msg_notify_teacher_title_popup, null);
			TextView draft = (TextView) recrodPopuView.findViewById(R.id.notify_teacher_title_draft);
			TextView message = (TextView) recrodPopuView.findViewById(R.id.notify_teacher_title_message);
			newMsgIcon2 = (TextView) recrodPopuView.findViewById(R.id.notify_teacher_title_icon);
			draft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent intent = new Intent(mContext, TeacherNotifyDraftActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
			message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					datePickerDialog.show();
				}
			});
			popupWindow = new PopupWindow(recrodPopuView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		}
		// getWidth returns the width passed to the constructor, which is WRAP_CONTENT, a negative
		// constant, so this offset does not follow the content width.
		int padding = popupWindow.getWidth() + 10;
		popupWindow.showAsDropDown(view, padding, 0);
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		// The picked time is turned into a string and passed only to the visible tab's fragment.
		notiDt = datePickerDialog.getDatePickTime() + "";
		fragments.get(currentTab).onDatePickerRightClick(notiDt);
	}
	
}
