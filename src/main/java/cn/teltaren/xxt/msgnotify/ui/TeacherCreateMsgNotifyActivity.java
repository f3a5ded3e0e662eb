/*
 * Lets a teacher write and send a notification. Checked contact groups and contacts are read from
 * the shared selection in ShareData and turned into request lists. The content, type and optional
 * scheduled time are checked, then everything is passed to MsgNotifyRequestApi, and onGetResult
 * handles the reply. onCreate must run initPara, initView, initlistener, init and
 * updateReceiverList in that order, because each step uses fields set by the step before. A speech
 * panel appends recognized words to the content box, and pkName checks turn features on or off for
 * each app package. The password, type and receiver screens report back through onActivityResult.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.msgnotify.widget.SelectTimePopupWindow;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.setting.EnterPasswordActivity;
import cn.teltaren.xxt.view.ForceScrollEditText;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectSendTypePopupWindow;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端发送通知
 */
public class TeacherCreateMsgNotifyActivity extends XXTBaseActivity implements
		TextWatcher, View.OnClickListener ,IApiCallBack{
	static String TAG = "TeacherCreateMsgNotifyActivity";
	/**
	 * Upper bound on StringUtil.calculateLength of the content; both the live counter and the send
	 * check compare against it.
	 */
	private static final int MAX_COUNT = 250;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult, so the three must
	 * stay distinct.
	 */
	private static final byte GET_MSG_NOTIFY_TYPE = 11;
	private static final byte UPDATE_RECEIVER_LIST = 12;
	private static final byte PASSWORD = 1;
	
	/**
	 * Intent extra key used both to pass the current level to the type chooser and to read the
	 * chosen level back.
	 */
	public static final String MSG_NOTIFY_IMPORTANT_LEVEL = "msg_notify_important_level" ;
	private BaseApplication application;

	private Context mContext;
	private Intent mIntent;
	Calendar calendar = null;
	private List<ContactsGroups> checkGroups;
	private List<RequestGroupBeanForNotify> groupsList = new ArrayList<RequestGroupBeanForNotify>();
	private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();
	private List<ContactsInformation> listContacts ;
	private ContactsInformation userDetails ;
	/**
	 * Time stored in the application by the password screen; 0 means none was recorded, which
	 * skips the lockout wait.
	 */
	private long datatime = 0;
	private long nowdatatiem = 0;
	private ContactsDBHelper mContactsDBHelper;


	/**
	 * Id of the last picked signature option, handed back to SelectLkPopupWindow each time it is
	 * rebuilt.
	 */
	int positionImg = 0;

	private String content;
	String userName = null;
	/**
	 * Signature sent with the notification: the first character of the username plus "老师" (for
	 * example "ABC" gives "A老师"), or the label picked in the signature popup.
	 */
	String uName = null;
	/**
	 * Holds the ";"-joined receiver names, not phone numbers; when empty, sending is refused.
	 */
	private String userPhone;
	private int canUseOa;

	/**
	 * 1 shows the normal type and 2 the important type; any other value clears the type label, and
	 * an empty label blocks sending.
	 */
	private int msgNotifyImportantLevel = 1;
	/**
	 * Counts how often recognition was stopped with the control button; sendMessage reports it and
	 * the statistics callback resets it to 0.
	 */
	private int msg_notify_voice_2_text_bt_clicked = 0;

	private int receviercount;
	/**
	 * Type of the last group checked in updateReceiverList, or -1 if there is none; it goes to the
	 * contact picker, and 20 skips the per-contact pass.
	 */
	private int groupType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_notify_send_layout);
		// initPara must come first: initView uses uName for the signature button, and later steps
		// need role and the DB helper.
		initPara();
		initView();
		initlistener();
		init();
		// Fills the receiver label and count from the shared selection before the user interacts.
		updateReceiverList();
	}

	private void initPara() {
		mContext = this;
		application = (BaseApplication) getApplicationContext();
		checkPasswordState();
		userName = role.getUsername();
		canUseOa = role.getCanUseOA();
		// substring(0, 1) needs a non-empty username, or it throws.
		uName = userName.substring(0, 1) + "老师";
		// 打开数据库
		try {
			// If opening fails, the helper stays null and is still passed to Util.initCheckGroups
			// below.
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e1) {
			ToastUtil.showToast(mContext,
					R.string.msg_notify_get_contact_db_error);
			e1.printStackTrace();
		}
		mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		if (bundle != null) {
			userDetails = (ContactsInformation) bundle
					.getSerializable("personContacts");
		}
		// Seeds groupType from the first group for the picker, but updateReceiverList replaces
		// checkGroups with the ShareData selection at the end of onCreate.
		checkGroups = Util.initCheckGroups(userDetails, mContactsDBHelper);
		if(checkGroups.size()!=0){
			groupType= checkGroups.get(0).getType();
		}
		// In this package variant the type defaults to important.
		if("com.kuaike.app".equals(pkName)){
			msgNotifyImportantLevel = 2;
		}
	}
	//==============================语音转换
	private Toast mToast;
	private ImageView voiceCtrlBt;
	AnimationDrawable voiceAnimationDrawable;
	private TextView voice2text_text_view;
	// 语音识别对象
	private SpeechRecognizer mIat;
	
	private void init() {
		// One Toast is reused so that showTip replaces its text instead of stacking new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// Must come after createRecognizer, because setParam configures mIat.
		setParam();
		
	}
	/**
	 * Lockout check when password protection is on for user type 1. If less than 300000 ms (5
	 * minutes) have passed since datatime, the screen closes with a countdown: 120000 ms elapsed
	 * shows 300 - 120 = 180 seconds. Otherwise the password screen is opened.
	 */
	private void checkPasswordState(){
		nowdatatiem = System.currentTimeMillis();
     	datatime = application.getDataTime();
		if (application.getPasswordState()&&role.getUserType()==1) { //授权变为true状态，跳转密码输入界面
			if(nowdatatiem-datatime<300000 && datatime != 0){
				ToastUtil.showToast(this, "由于你之前连续输错3次，请等"+(300-((nowdatatiem-datatime)/1000))+"秒后在试！");
				finish();
				return;
			}
			gotoPasswordActivity();
		}
	}
	private void gotoPasswordActivity() {
		// Posted 200 ms later so the password screen starts after this activity has finished
		// creating; its reply comes back under the PASSWORD code.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startActivityForResult(new Intent(TeacherCreateMsgNotifyActivity.this, EnterPasswordActivity.class),PASSWORD);
			}
		}, 200);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// This variant opens the receiver chooser without a result, so the list is rebuilt on
		// every resume instead.
		if ("com.kuaike.app".equals(pkName)) {
			updateReceiverList();
		}
	}

	@SuppressWarnings("unchecked")
	private void updateReceiverList() {
		// Everything is reset first so that repeated rebuilds never pile up receivers or counts.
		receiversList.clear();
		groupsList.clear();
		receviercount = 0;
		groupType = -1;
		checkGroups = ShareData.getInstance().getCheckedContactsGroups();
		StringBuffer buffer = new StringBuffer();
		if (checkGroups != null&&checkGroups.size()>0) {
			for (ContactsGroups group : checkGroups) {
				groupType = group.getType();
				// For one package variant, the loop stops at the first group of type 1 or 2, so
				// that group and every group after it are left out of groupsList.
				if ("cn.teltaren.xxt.guangdong".equals(pkName) && (groupType == 2||groupType ==1)) {
					break;
				}
				if (!group.isCheckGroup())
					continue;
				RequestGroupBeanForNotify requestgroup = new RequestGroupBeanForNotify();
				requestgroup.setGroupId(group.getId());
				requestgroup.setGroupType(group.getType());
				int j = 0;
				// Linear search by groupId with equals. A group already present is skipped, so its
				// name and count are added only once.
				while (j < groupsList.size()) {
					if (groupsList.get(j).getGroupId().equals(group.getId())) {
						break;
					}
					j++;
				}
				// 在选择列表中没有该组就加入
				if (j >= groupsList.size()) {
					groupsList.add(requestgroup);

					buffer.append(group.getName() + ";");
					receviercount = receviercount + group.getCount();
				}
			}
		}

		// Second pass: it collects checked contacts from groups that are not checked as a whole
		// (or from every group in one variant), adding 1 each. For example, a checked group of 30
		// plus 2 picked contacts gives "共32人".
		if (checkGroups != null&&checkGroups.size()>0 && groupType != 20) {
			for (ContactsGroups groups : checkGroups) {
				if ("cn.teltaren.xxt.guangdong".equals(pkName)||!groups.isCheckGroup()) {
					List<ContactsInformation> contacts = groups.getContactsGroupsList();
					for (ContactsInformation constacInformation : contacts) {
						if (constacInformation.isCheck()) {
							RequestReceiverBean requestReceiverBean = new RequestReceiverBean();
							// The contact id is narrowed to int for the request bean.
							requestReceiverBean.setUserId((int) constacInformation.getId());
							requestReceiverBean.setUserType(constacInformation.getType());
							requestReceiverBean.setReceiverurl(constacInformation.getAvatarThumb());
							receiversList.add(requestReceiverBean);
							buffer.append(constacInformation.getName() + ";");
							receviercount++;
						}
					}
				}
			}
		}

		// Joined names, such as "Class A;Li;". An empty string here is what marks "no receivers".
		userPhone = buffer.toString();
		if (!StringUtil.isEmpty(userPhone)) {
			msgNotifyReceiverTv.setText(userPhone);
			receiverCountTv.setText("共" + receviercount + "人");
		} else {
			msgNotifyReceiverTv.setText("");
			receiverCountTv.setText(R.string.receiver_0_count);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared selection so the next instance of this screen starts empty.
		ShareData.getInstance().cleanGroup();
	};

	private void initlistener() {
		sendContent.addTextChangedListener(this);

		sendContent.setOnTouchListener(new View.OnTouchListener() {

			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// The parent is told not to intercept touches, so the edit box scrolls its own
				// text inside the ScrollView; returning false still lets the edit box handle the
				// event.
				return false;
			}
		});
		// 返回
		backBt.setOnClickListener(this);
		// 发送通知btn
		sendMsgNotifyBt.setOnClickListener(this);
		// 发送通知 选择接收人btn
		receiverAddBt.setOnClickListener(this);
		// 发送通知 设置类型btn
		msgNotifyTypeBt.setOnClickListener(this);
		// 定时发送btn
		msgNotifyTimeSetBt.setOnClickListener(this);
		// 添加签名bt
		signatureBt.setOnClickListener(this);
		// 添加语音转换
		btnChatRecord.setOnClickListener(this);
		// 添加语音转换页面关闭按钮
		getVoiceCloseBt.setOnClickListener(this);
		// 语音转化控制键
		voiceCtrlBt.setOnClickListener(this);
		//通知方式
		mTvSendType.setOnClickListener(this);
		
	}

	private LinearLayout notice_reminder_text_layout;
	private TextView sendContentSize;
	private TextView msgNotifyReceiverTv;
	private TextView receiverCountTv;
	private View receiverAddBt;
	private TextView msgNotifyTypeTv;
	private View msgNotifyTypeBt;
	private View msgNotifyTimeSetBt;
	TextView msgNotifyTimeTv;
	private View btnChatRecord;
	private TextView msgTypeHintTextView;

	private View getVoiceView;
	private ImageView getVoiceCloseBt;

	@SuppressLint("HandlerLeak")
	private void initView() {
		mIntent = getIntent();
		mContext = this;

		// 返回
		backBt = (ImageView) findViewById(R.id.send_msg_notify_back_btn);
		// 发送通知 发送btn

		sendMsgNotifyBt = (Button) findViewById(R.id.send_msg_notify_bt);
		// 发送通知 选择接收人btn
		receiverAddBt = findViewById(R.id.chose_receiver_bt);
		// 发送通知 选择接收人TextView
		msgNotifyReceiverTv = (TextView) findViewById(R.id.msg_notify_receiver_text_view);
		receiverCountTv = (TextView) findViewById(R.id.receiver_count_text_view);

		// 发送通知 选择类型btn
		msgNotifyTypeBt = findViewById(R.id.chose_receiver_type_bt);
		// 发送通知 选择类型TextView
		msgNotifyTypeTv = (TextView) findViewById(R.id.msg_notify_type_text_view);

		// 发送通知 定时btn
		msgNotifyTimeSetBt = findViewById(R.id.time_set_bt);
		// 山东、河北不显示定时发送
		if ("cn.qtong.xxt.shandong".equals(pkName)||"cn.teltaren.xxt.hebei".equals(pkName)) {
			// Scheduled sending is hidden for two package variants, so msgNotifyTimeTv stays empty
			// there and sends are immediate.
			msgNotifyTimeSetBt.setVisibility(View.GONE);
		}
		// 发送通知 定时 TextView
		msgNotifyTimeTv = (TextView) findViewById(R.id.msg_notify_send_time_text_view);

		// 发送通知 内容输入框
		sendContent = (ForceScrollEditText) findViewById(R.id.send_msg_notify_content);
		// 剩下的字数
		sendContentSize = (TextView) findViewById(R.id.send_notice_content_text_size);
		notice_reminder_text_layout = (LinearLayout) findViewById(R.id.notice_reminder_text_layout);
		msgTypeHintTextView = (TextView) findViewById(R.id.notice_reminder_text);

		btnChatRecord = findViewById(R.id.msg_notify_voice_2_text_bt);
		if ("com.kuaike.app".equals(pkName)||"cn.qtong.xxt.shandong".equals(pkName)||"cn.teltaren.xxt.hebei".equals(pkName)) {
			btnChatRecord.setVisibility(View.GONE);
		}
		//添加签名
		signatureBt = (Button) findViewById(R.id.msg_notify_signature_bt);
		// Depends on uName, computed in initPara.
		signatureBt.setText(uName);
		
		getVoiceView = findViewById(R.id.msg_notify_get_voice_view);
		getVoiceCloseBt = (ImageView) findViewById(R.id.get_voice_closed_bt);
		voice2text_text_view = (TextView) findViewById(R.id.voice2text_text_view);
		mScrollView = (ScrollView) findViewById(R.id.send_notice_scroll_view);
		voiceCtrlBt = (ImageView) findViewById(R.id.voice_anim_view);
		mTvSendType = (TextView) findViewById(R.id.tv_sendtype);
		if ("com.kuaike.app".equals(pkName)) {
			findViewById(R.id.ll_sendtype_layout).setVisibility(View.VISIBLE);
		}
		
		
		// Shows the label and hint for the starting level; it must run after the views above are
		// bound.
		updateMsgNotifyTypeTv();
	}

	ScrollView mScrollView;
	SelectLkPopupWindow lkMenuWindow;
	Button signatureBt;
	TextView mTvSendType;
	SelectSendTypePopupWindow mSendTypeWindow;

	@Override
	public void onClick(View v) {
		// Taps within the debounce window of BtnClickUtils are ignored.
		if(!BtnClickUtils.isFastDoubleClick()){
			int id = v.getId();
			if (id == R.id.send_msg_notify_back_btn) {
				// Back first closes an open voice panel; only otherwise does it cancel the pending
				// request and leave.
				if (getVoiceView.getVisibility() == View.VISIBLE) {
					setVoice2TextViewGone();
				}else{
					MsgNotifyRequestApi.getInstance().CancelRequest(this);
					DialogUtil.closeProgressDialog();
					finish();
				}
			} else if (id == R.id.send_msg_notify_bt) {
				onClickSendMsgNotifyBt();
			} else if (id == R.id.chose_receiver_bt) {
				if (!"com.kuaike.app".equals(pkName)) {
					Bundle bundle = new Bundle();
					bundle.putInt("groupType", groupType);
					// The picker returns under UPDATE_RECEIVER_LIST, which triggers
					// updateReceiverList; groupType tells it which kind of group was chosen.
					IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.ContactsActivityMsgnotifyStr,UPDATE_RECEIVER_LIST, bundle);
				} else {
					startActivity(new Intent(this,MsgNotifyReceiverChoseActivity.class));
				}
			} else if (id == R.id.chose_receiver_type_bt) {
				Intent intent = new Intent(this,MsgNotifyTypeChoseActivity.class);
				intent.putExtra(MSG_NOTIFY_IMPORTANT_LEVEL, msgNotifyImportantLevel);
				startActivityForResult(intent, GET_MSG_NOTIFY_TYPE);
			} else if (id == R.id.time_set_bt) {

				// 根据当前时间设置选择器
				KeyboardUtility.closeKeyboard(this);
				// The popup is rebuilt each time so it opens on the current calendar value.
				initSelectTimeView();
				selectTimePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (id == R.id.send_msg_notify_content) {
				setVoice2TextViewGone();
			} else if (id == R.id.msg_notify_voice_2_text_bt) {
				KeyboardUtility.closeKeyboard(this);
				if (getVoiceView.getVisibility() == View.GONE) {
					setVoice2TextViewVisible();
				} else {
					setVoice2TextViewGone();
				}
			} else if (id == R.id.get_voice_closed_bt) {
				setVoice2TextViewGone();
			} else if (id == R.id.voice_anim_view) {
				if (isVoice2TextStarted) {
					// Each stop through this button is counted for the statistics report.
					msg_notify_voice_2_text_bt_clicked++;
					stopVoice2Text();
				}else {
					startVoice2Text();
				}
				updateVoiceCtrlBt();
			} else if (id == R.id.msg_notify_signature_bt) {
				KeyboardUtility.closeKeyboard(this);
				lkMenuWindow = new SelectLkPopupWindow(TeacherCreateMsgNotifyActivity.this, new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The chosen view id is kept so the next popup marks it, and the
								// label replaces uName as the signature sent.
								positionImg = v.getId();
								lkMenuWindow.dismiss();
								int lkId = v.getId();
								if (lkId == R.id.lk_1) {
									signatureBt.setText("1号联考");
									uName = "1号联考";
								} else if (lkId == R.id.lk_2) {
									signatureBt.setText("2号联考");
									uName = "2号联考";
								} else if (lkId == R.id.lk_3) {
									signatureBt.setText("3号联考");
									uName = "3号联考";
								} else if (lkId == R.id.lk_4) {
									signatureBt.setText("4号联考");
									uName = "4号联考";
								} else if (lkId == R.id.lk_5) {
									signatureBt.setText("5号联考");
									uName = "5号联考";
								} else if (lkId == R.id.lk_6) {
									signatureBt.setText("6号联考");
									uName = "6号联考";
								}
							}
						},positionImg);
				// 显示窗口
				lkMenuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (id == R.id.tv_sendtype) {
				// Built once and reused. 1 means SMS, 0 means push and -1 means both, matching the
				// labels set.
				if (mSendTypeWindow==null) {
					mSendTypeWindow = new SelectSendTypePopupWindow(TeacherCreateMsgNotifyActivity.this,new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int typeId = v.getId();
							if (typeId == R.id.ll_mms) {
								msgSendType = 1;
								mTvSendType.setText("短信");
								mSendTypeWindow.dismiss();
							} else if (typeId == R.id.ll_push) {
								msgSendType = 0;
								mTvSendType.setText("PUSH");
								mSendTypeWindow.dismiss();
							} else if (typeId == R.id.ll_push_mms) {
								msgSendType = -1;
								mTvSendType.setText("PUSH+短信");
								mSendTypeWindow.dismiss();
							}
						}
					});
				}
				mSendTypeWindow.showPopupWindows(v, msgSendType);
			}
		}
	}

	/**
	 * Checks run in this order: receivers, content, length, type, schedule, sensitive words. Each
	 * failure shows a toast and returns before any request is made.
	 */
	private void onClickSendMsgNotifyBt() {

		// 接收人
		if(StringUtil.isEmpty(userPhone)){
			UIUtil.showToast(TeacherCreateMsgNotifyActivity.this, "接收人不能为空");
			return;
		}
		content = sendContent.getText().toString();
		if (StringUtil.isEmpty(content)) {
			UIUtil.showToast(TeacherCreateMsgNotifyActivity.this,"通知内容不能为空");
			return;
		}


		// Same length measure as the live counter, so a red negative counter means this check will
		// fail.
		long length = StringUtil.calculateLength(content);
		if (length > MAX_COUNT) {
			UIUtil.showToast(TeacherCreateMsgNotifyActivity.this,"最多可以输入" + 250 + "个字！");
			return;
		} else if ("com.kuaike.app".equals(pkName)&&length < 10) {
			UIUtil.showToast(TeacherCreateMsgNotifyActivity.this,"通知内容不能小于10字");
			return;
		}
		// The label is empty only when the level is neither 1 nor 2.
		if (StringUtil.isEmpty(msgNotifyTypeTv.getText().toString())) {
			UIUtil.showToast(TeacherCreateMsgNotifyActivity.this,"通知类型不能为空");
		} else {
			// 只有当用户设定了定时的时候calendar才会被赋值
			if (StringUtil.isEmpty(msgNotifyTimeTv.getText().toString())) {

				// 不使用定时，立即发送
				calendar = Calendar.getInstance();
			} else {
				// 时间比较
				long now = Calendar.getInstance().getTimeInMillis();
				long setTime = calendar.getTimeInMillis();
				if (now > setTime) {
					// 设置的时间已经过去
					ToastUtil.showToast(mContext, "您设置的定时时间已经过期");
					return;
				}
				// Whole days by integer division: 7 days 23 hours gives 7 and passes, while 8 days
				// is refused.
				long result = (setTime - now) / 1000 / 3600 / 24;
				if (result > 7) {
					// 超过一周
					ToastUtil.showToast(mContext, "暂不支持一周以后定时发送");
					return;
				}
			}

			KeyboardUtility.closeKeyboard(this);
			if (!"com.kuaike.app".equals(pkName)&&!"cn.qtong.xxt.shandong".equals(pkName)) {
				// When the application reports a sensitive word in the content, sending stops
				// here.
				if (((BaseApplication) getApplication()).isContainSensitive(backBt, content)) {
					return;
				}
			}

			// Closed in onGetResult, or by the back button or back key.
			DialogUtil.showProgressDialog(mContext, "正在发送...");
			String currentTime = calendar.getTimeInMillis()+"";
			if (!"com.kuaike.app".equals(pkName)) {
				// Every variant except the one that shows the send-type chooser always sends with
				// -1.
				msgSendType = -1;
			}
			// The activity is passed twice, as the context and as the callback that receives
			// onGetResult.
			MsgNotifyRequestApi.getInstance().SendMsgNotifyGd(this, groupsList,receiversList, content, uName, currentTime, msgNotifyImportantLevel,msgSendType, 0, 0, 0, this);
			// Reports the voice-stop count; sendMessage returns early unless its conditions hold.
			sendMessage("user_lingxiyun_statistics", "2", 1, "1", msg_notify_voice_2_text_bt_clicked+"");
		}
	}

	/**
	 * 添加定时发送选择项
	 */
	private void initSelectTimeView() {
		// Created lazily and kept, so reopening the picker starts at the last chosen time. Whether
		// a schedule is set is decided by msgNotifyTimeTv, not by calendar being non-null.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// 根据当前时间设置选择器
		selectTimePopupWindow = new SelectTimePopupWindow(this, calendar,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 记录选中时间
						calendar.set(Calendar.YEAR, selectTimePopupWindow.yearSec);
						// The picker month is 1-based and Calendar.MONTH is 0-based, so a picked 3
						// stores 2 (March).
						calendar.set(Calendar.MONTH,selectTimePopupWindow.monthSec - 1);
						calendar.set(Calendar.DAY_OF_MONTH,selectTimePopupWindow.daySec);
						calendar.set(Calendar.HOUR_OF_DAY,selectTimePopupWindow.hourSec);
						calendar.set(Calendar.MINUTE,selectTimePopupWindow.minuteSec);
						// Reading and writing the millis makes Calendar recompute its fields
						// before they are formatted.
						calendar.setTimeInMillis(calendar.getTimeInMillis());
						String timeNow = Util.getMsgNotifyTimeFormat(mContext,calendar.getTimeInMillis());
						msgNotifyTimeTv.setText(timeNow);
					}
				});
	}

	private SelectTimePopupWindow selectTimePopupWindow;

	// 返回值处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; canceled results change nothing.
		if (resultCode == -1) {
			switch (requestCode) {

			case PASSWORD:
                    if (data != null) {
                        String string = data.getStringExtra("content");
                        if (!string.equals("100")) {
                            // A content value of "200" closes this screen; any other value leaves
                            // it open.
                            if (string.equals("200")) {
                                finish();
                            }
                        }
                    }
				break;
			case GET_MSG_NOTIFY_TYPE:
				if (data != null) {
					// If the extra is missing, the level becomes -1, which clears the type label
					// and blocks sending.
					msgNotifyImportantLevel = data.getIntExtra(MSG_NOTIFY_IMPORTANT_LEVEL, -1);
					updateMsgNotifyTypeTv();
				}
				break;
			case UPDATE_RECEIVER_LIST:
				updateReceiverList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The default 0 is kept only in the variant that shows the send-type chooser; the send step
	 * overrides it with -1 elsewhere.
	 */
	int msgSendType = 0;
	private void updateMsgNotifyTypeTv(){
		switch (msgNotifyImportantLevel) {
		case 1:
			notice_reminder_text_layout.setVisibility(View.VISIBLE);
			msgNotifyTypeTv.setText(R.string.notice_type_normal);
			msgTypeHintTextView.setText(getResources().getString(R.string.notice_type_normal_hint) +
					getResources().getString(R.string.notice_for_free_hint));
			break;
		case 2:
			notice_reminder_text_layout.setVisibility(View.VISIBLE);
			msgNotifyTypeTv.setText(R.string.notice_type_important);
			msgTypeHintTextView.setText(getResources().getString(R.string.notice_type_important_hint) + 
					getResources().getString(R.string.notice_for_free_hint));
			break;
		default:
			msgTypeHintTextView.setText("");
			notice_reminder_text_layout.setVisibility(View.GONE);
			msgNotifyTypeTv.setText("");
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Runs after every edit, including text appended by speech recognition, so the counter
		// stays current.
		setLeftCount();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void setLeftCount() {
		// Remaining = 250 minus the weighted length. For example, 260 gives "-10/250", and the
		// part before the slash is colored red.
		long count = (MAX_COUNT - getInputCount());
		String amount = String.valueOf(count) + "/" + MAX_COUNT;
		if (count < 0) {
			SpannableStringBuilder style = new SpannableStringBuilder(amount);
			int indexOf = amount.indexOf("/");
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, indexOf,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sendContentSize.setText(style);
		} else {
			sendContentSize.setText(amount);
		}
	}

	private long getInputCount() {
		return StringUtil.calculateLength(sendContent.getText().toString());
	}

	private long calculateMaxLengthIndex(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
			if (len > 250) {
				return Math.round(i);
			}
		}
		return 0;
	}


	@Override
	public void onGetResult(String url, String strObj, JSONObject jsonObj,
			int action) {
		// Closed before any branch, so the dialog never stays up after a reply.
		DialogUtil.closeProgressDialog();
			try {
	            // Only action 0 is parsed; any other action shows the generic failure toast.
	            if (action == 0) {
	            	int state = jsonObj.getInt("state");
	            	switch (state) {
					case 1:
						// The screen returns RESULT_OK and closes only for state 1 with this exact
						// strObj; otherwise it stays open.
						if ("100104".equals(strObj)) {
							ToastUtil.myToastShow(mContext,R.string.msg_notify_create_sucess);
							setResult(RESULT_OK, getIntent());
							finish();
						}
						break;
					case 102:
						if("com.kuaike.app".equals(pkName)){
							ToastUtil.showToast(mContext,jsonObj.getString("msg"));
						} else {
							ToastUtil.showToast(mContext,jsonObj.getString("msg"));
						}
						break;
					default:
						// For other states, the server's "msg" text is shown.
						ToastUtil.showToast(mContext,jsonObj.getString("msg"));
						break;
					}
	            }else{
	            	ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing "state" or "msg" key lands here.
				ToastUtil.showToast(mContext,R.string.toast_parsing_data_exception);
			}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same rule as the back button. Closing the panel consumes the key (returns true);
			// otherwise the request is canceled and the base class handles the key.
			if (getVoiceView.getVisibility() == View.VISIBLE) {
				setVoice2TextViewGone();
			} else {
				MsgNotifyRequestApi.getInstance().CancelRequest(this);
				DialogUtil.closeProgressDialog();
				return super.onKeyUp(keyCode, event);
			}
			break;

		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 *   更新语音转换的播放键
	 */
	final void updateVoiceCtrlBt(){
		if (isVoice2TextStarted) {
			// 设置控制按钮的动画
			voiceCtrlBt.setBackgroundResource(R.anim.msg_notify_get_voice);
			voiceAnimationDrawable = ((AnimationDrawable) voiceCtrlBt.getBackground());
			voiceAnimationDrawable.setOneShot(false);
			// 图标变动
			voice2text_text_view.setText(R.string.voice_2_text_bt_hint_started);
		} else {
			voiceCtrlBt.setBackgroundResource(R.drawable.notice_gray);
			voiceAnimationDrawable = null;
			// 图标变动
			voice2text_text_view.setText(R.string.voice_2_text_bt_hint_stoped);
		}
	}
	/**
	 * 让语音转换出现
	 */
	private void setVoice2TextViewVisible() {
		getVoiceView.setVisibility(View.VISIBLE);
		// The scroll is done now and again 10 ms later, so it reaches the bottom after the panel
		// has been laid out.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 10);
		mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		mScrollView.scrollBy(0, 200);
		startVoice2Text();
		updateVoiceCtrlBt();
	}
	
	private void startVoice2Text(){
		// A non-zero code means listening did not start, and the flag is set to match, so
		// updateVoiceCtrlBt shows the right state.
		int ret = mIat.startListening(recognizerListener);
		if (ret != 0) {
			showTip("听写失败,错误码：" + ret);
			isVoice2TextStarted = false;
		} else {
			showTip(getString(R.string.text_begin));
			isVoice2TextStarted = true;
		}
	}
	
	/**
	 * 语音转换消失
	 */
	final void setVoice2TextViewGone() {
		// 语音转换停止
		stopVoice2Text();
		// Guards the panel view before hiding it; recognition is stopped either way.
		if (getVoiceView != null) {
			getVoiceView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 语音转写停止
	 */
	final void stopVoice2Text(){
		// 停止语音
		mIat.stopListening();
		// Cleared here so the next control tap starts recognition again.
		isVoice2TextStarted = false;
	}
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		
		@Override
		public void onInit(int code) {
			// A non-zero code means the recognizer failed to initialize; it is only reported.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
		
	};
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		
		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话...");
		}
		
		@Override
		public void onEndOfSpeech() {
			showTip("说话结束");
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			
			// 解析听写结果中的词语
			StringBuilder text = new StringBuilder();
			try {
				// For each entry in "ws", takes the first candidate "w" of "cw". If parsing fails
				// partway, the words read so far are still appended.
				JSONArray words = new JSONObject(results.getResultString()).getJSONArray("ws");
				for (int i = 0; i < words.length(); i++) {
					text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendContent.append(text);
			// Keeps the cursor at the end so the next result follows on.
			sendContent.setSelection(sendContent.length());
		}
		
		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {

		}
		
		@Override
		public void onError(SpeechError error) {
			
			// Tips：
			// 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
			showTip("onError Code：" + error.getErrorCode());
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			
		}
		
			
		};
		//=========================定义一些量=================================
		ForceScrollEditText sendContent;
		private ImageView backBt;
		private Button sendMsgNotifyBt;


	public void setParam() {
		// Clears earlier parameters before setting these.
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		
		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "10000");
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		
		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/cmcc/wavaudio.pcm");
	}
	
	/**
	 * Recognition state read by the control button and by updateVoiceCtrlBt.
	 */
	private boolean isVoice2TextStarted = false;
	
	/**
	 * 显示提示
	 * @param str
	 */
	final void showTip(final String str) {
		// Replaces the text of the single shared Toast, so quick tips overwrite each other.
		mToast.setText(str);
		mToast.show();
	}
	@Override
	protected void sendMessage(String action, String platform, int msgType,String groupType, String ctrlStr) {
		// Statistics are sent only for one package variant, and only after at least one voice stop
		// was counted.
		if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
			return;
		}
		if (msg_notify_voice_2_text_bt_clicked <= 0) {
			return;
		}
		// With no logged-in role, the second argument is true; both paths reset the counter when
		// the callback fires, whatever the result.
		if (role == null) {
			// 未登录
			StatisticsRequestApi
			.getInstance().getStatisticsApi(
					mContext, true,
					 103, platform, "1", action, msgType,
					groupType, ctrlStr, new IApiCallBack() {
						
						@Override
						public void onGetResult(String url,
								String strObj, JSONObject jsonObj,
								int action) {
								msg_notify_voice_2_text_bt_clicked = 0;
						}
					});
		}else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, platform, "1", action, msgType,
					groupType, ctrlStr, new IApiCallBack() {
				
				@Override
				public void onGetResult(String url, String strObj,JSONObject jsonObj, int action) {
						msg_notify_voice_2_text_bt_clicked = 0;
				}
			});
		}
	};
}
