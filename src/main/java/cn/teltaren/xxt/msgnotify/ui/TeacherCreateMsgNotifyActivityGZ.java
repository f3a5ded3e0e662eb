/*
 * Composes and sends a teacher notification made of text, up to three images and one voice clip,
 * optionally scheduled for a later time, and can save the work as a draft. onCreate first runs
 * initPara, which checks the password, opens the contacts database and reads any draft bean from
 * the extras; then it builds views, listeners and animations, and finally initDraft fills the form
 * from the draft. Each onResume rebuilds groupsList and receiversList from the groups checked in
 * ShareData. Sending is a chain: sendMsgNotify uploads images one at a time by picIndex, then the
 * audio by audioIndex, and each successful upload posts SEND_MSG_NOTIFY to mHandler to call it
 * again. The notification request itself goes out only when both indices have reached the end of
 * their lists, and its reply arrives in onGetResult. Recording is driven by onTouch on the record
 * button, the AudioUtility callbacks such as onRecordStop, and timeHandler, which ticks the timer
 * label.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AudioAdapter;
import cn.teltaren.xxt.adapter.DymicVideoAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.NotifyDraftBean;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgNoticeDraftDBHelper;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.ImageAdapterMsgNotify;
import cn.teltaren.xxt.msgnotify.widget.ResizeFrameLayout;
import cn.teltaren.xxt.msgnotify.widget.SelectTimePopupWindow;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.ForceScrollEditText;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建一个新通知Activity, 等同于发送通知
 * 
 */
public class TeacherCreateMsgNotifyActivityGZ extends XXTBaseActivity implements
		TextWatcher, OnClickListener, OnTouchListener, IApiCallBack,
		RecordListener {
	private static String TAG = "TeacherCreateMsgNotifyActivityGZ";

	/********************* Config Constants Start ********************/
	private static final byte UPDATE_RECEIVER_LIST = 2;
	/** 用于发送短信的最大字数字符数 */
	private static final int MAX_COUNT = 250;
	/**
	 * Passed to the picture picker as pictureMaxCount. itemsOnClick applies the same limit with a
	 * literal 3 before it opens either source.
	 */
	private static final int SEND_PICTURES_COUNT_MAX = 3;
	/**
	 * Path segment after "image/" in the image upload call, giving "image/msgNotify".
	 */
	private static final String MSG_NOTIFY_IMAGE_FILE_NAME = "msgNotify";
	/**
	 * What-code on mHandler that calls sendMsgNotify again after each successful image or audio
	 * upload.
	 */
	private static final int SEND_MSG_NOTIFY = 1;

	private static final int SMALLER = 2;
	private static final int BIGGER = 1;

	private static final int MSG_RESIZE = 1;

	/*********************** Config Constants End ***********************/

	public final static String MSG_NOTIFY_IMPORTANT_LEVEL = "msg_notify_important_level";

	/**
	 * Request codes for startActivityForResult. They differ from PASSWORD (101) and
	 * UPDATE_RECEIVER_LIST (2), so the switch in onActivityResult can tell the results apart.
	 */
	private static final byte GET_MSG_NOTIFY_TYPE = 102;
	public static final byte BROWSE_PICTRUES_TYPE = 103;
	public static final byte CAMERA_TYPE = 104;
	public static final byte PICTRUES_CHOSE_TYPE = 105;

	/** 密码验证 */
	private static final byte PASSWORD = 101;

	// 返回上一页面
	private ImageView backBt;
	// 发送通知
	private Button sendMsgNotifyBt;
	// 接收通知者
	private TextView msgNotifyReceiverTv;
	// 接收通知者数量
	private TextView receiverCountTv;
	// 增加收件人
	private View receiverAddBt;
	// 通知类型
	private TextView msgNotifyTypeTv;
	// 通知内容
	private ForceScrollEditText sendContent;
	// 输入长度
	private TextView sendContentSize;
	// 通知类型提示语
	private TextView msgTypeHintTextView;
	// 签名
	private View signatureBt;
	// 通知类型按钮
	private View msgNotifyTypeBt;
	// 签名显示
	TextView msg_notify_signature_tv;
	// 录音按钮
	private TextView msg_notify_audio_record_TextView;
	// 选择图片
	private ImageView selectPic;
	// 选择图片
	private NoScrollGridView imageGridview;
	// 选择语音
	private NoScrollGridView audioGridview;
	// 滚动条
	private ScrollView mScrollView;

	private ResizeFrameLayout msg_notify_send_frame_layout;

	/**
	 * Reassigned in initPara and again on every onResume from ShareData. The onResume value is the
	 * one that drives the recipient lists and the class count.
	 */
	private List<ContactsInformation> listContacts;
	private List<ContactsGroups> checkGroups;

	private ContactsDBHelper mContactsDBHelper;
	private BaseApplication application;
	private ImageAdapterMsgNotify imageAdapter;

	private AudioAdapter audioAdapter;
	Context mContext;

	// intent
	private Intent mIntent;

	// 草稿箱对象
	NotifyDraftBean notifyDraftBean;
	// 发件人角色
	private ContactsInformation userDetails;

	/**
	 * Built anew by initSelectTimeView each time the time picker is opened.
	 */
	private SelectTimePopupWindow selectTimePopupWindow;

	/**
	 * Stays null until the time picker is first opened. The send, validation and draft code then
	 * fall back to the draft's timing string whenever it is still null.
	 */
	Calendar calendar = null;

	/**
	 * Captured from the edit text by checkCondition and by the back button handler. sendMsgNotify
	 * and saveToDraft use this captured value rather than reading the view again.
	 */
	private String content = "";

	/**
	 * Both lists are cleared and rebuilt on every onResume. They are the recipient payload for
	 * SendMsgNotifyGZ and the source of the draft's selected-group and selected-user strings.
	 */
	private List<RequestGroupBeanForNotify> groupsList = new ArrayList<RequestGroupBeanForNotify>();
	private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();

	/**
	 * Set in checkPasswordState: datatime is the lockout timestamp kept by the application (0 when
	 * none is recorded), and nowdatatiem is the current time.
	 */
	private long datatime = 0;
	private long nowdatatiem = 0;

	/**
	 * Index of the chosen signature form, handed to SelectLkPopupWindow to mark the current
	 * choice: 0 is first character + "老师", 1 is the full name, 2 is the full name + "老师", 3 is
	 * empty.
	 */
	int positionImg = 0;

	/**
	 * userName comes from role in initPara. uName is the chosen signature and is sent as the
	 * sender and stored in drafts.
	 */
	String userName = null;
	String uName = null;

	/** 定时设置时间 */
	private TextView delete_time_btn;

	TextView tv_show_time;

	/** 默认是非重要通知 */
	private int msgNotifyImportantLevel = 1;

	/**
	 * Type of the last checked group seen in onResume. The value 20 switches the count to classes,
	 * skips collecting individual members, and makes getSendType return 1.
	 */
	private int groupType = -1;

	/** 封装图片信息 */
	List<Image> imageList = new ArrayList<Image>();
	/** 封装语音信息 */
	List<Audio> audioList = new ArrayList<Audio>();

	/** 发送图片时的数组index */
	int picIndex = 0;
	/** 发送语音时的数组index */
	int audioIndex = 0;

	/** 压缩后上传的临时图片文件 */
	private ArrayList<File> tmpImageFile = new ArrayList<File>();

	/**
	 * Handles the photo-source popup. It refuses when three images are already attached. The
	 * camera branch writes to a timestamped .jpg in the image cache, and the album branch passes
	 * the paths already attached so the picker receives them.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			menuWindow.dismiss();
			int id = v.getId();
			if (imageList.size() >= 3) {
				ToastUtil.showToast(getApplicationContext(),
						"最多只能选择3张图片,长按可以删除添加的图片");
			} else if (id == R.id.btn_take_photo) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The path must be stored before the camera is launched, because the camera writes
				// to EXTRA_OUTPUT and the CAMERA_TYPE result only appends this stored path.
				audioFilePath = FileManager.getImageCachePath(mContext)
						+ File.separator + DateUtil.getYYmmddhhmmss(new Date())
						+ ".jpg";
				Uri u = Uri.fromFile(new File(audioFilePath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, CAMERA_TYPE);
			} else if (id == R.id.btn_pick_photo) {
				Bundle bundle = new Bundle();
				// Only non-empty file paths are forwarded. Images restored from a draft carry
				// their paths here.
				if (null != imageList && imageList.size() > 0) {
					ArrayList<String> albumSelectedPicture = new ArrayList<String>();
					for (Image img : imageList) {
						if (img != null && img.getFilePath() != null
								&& img.getFilePath().length() != 0) {
							albumSelectedPicture.add(img.getFilePath());
						}
					}
					bundle.putStringArrayList("albumSelectedPicture",
							albumSelectedPicture);
				}

				bundle.putInt("pictureMaxCount", SEND_PICTURES_COUNT_MAX);
				IntentProjectUtil.startActivityByActionNameForResult(
						TeacherCreateMsgNotifyActivityGZ.this,
						IntentStaticString.PickPictureActivityMsgNotifyStr,
						PICTRUES_CHOSE_TYPE, bundle);
			}
		}
	};

	/**
	 * Recreated each time the photo-source popup is opened, either from the grid or from the image
	 * button.
	 */
	SelectPicPopupWindow menuWindow;

	/**
	 * Holds at most one recording, since onRecordStop clears it before adding. While it is
	 * non-empty, onTouch refuses to start a new recording, and saveToDraft reads the audio path
	 * from it.
	 */
	private List<DymicBean> videoFileList = new ArrayList<DymicBean>();
	private DymicVideoAdapter vidoeAdapter;
	// 录音文件
	private File mRecordFile;
	/** 录音类 */
	private AudioUtility mAudioUtility;
	TextView txt_record_time;
	private RelativeLayout relative_send_voice;

	// 录音时间循环
	private int mRecordDuration = 0;
	/**
	 * record_seconds is the running timer value. isRecord is true while no tick is scheduled and
	 * guards against starting a second self-repeating tick chain.
	 */
	int record_seconds = 0;
	boolean isRecord = true;
	private static final int TIME_START = 1000;
	private static final int TIME_STOP = 1001;
	/********************* Animation and Anim Img ********************/
	private AnimationDrawable mRecAudioImgAnim;
	private AnimationDrawable mAudioBtnSmallLeft;
	private AnimationDrawable mAudioBtnAnimRight;
	private ImageView recordIv, loactionIv;
	AnimationDrawable hyperspaceJumpAnimation = null;
	/**
	 * Set on the first ACTION_DOWN so that recordAudioBegin runs once per press, and cleared when
	 * the recording ends or is cancelled.
	 */
	private boolean isAudioBtnTouch = false;
	private TextView txtDown;

	/**
	 * True while the finger is inside the delete icon's screen rectangle during a drag. ACTION_UP
	 * then cancels the recording instead of saving it.
	 */
	private boolean isArea = false;

	/** 是否发送原图 */
	private boolean originalImage = false;

	/**
	 * Duration of the latest recording, in the same unit as Audio.setDuration. saveToDraft stores
	 * it times 1000 and initDraft divides by 1000. sendAudio uses it when the server reports a
	 * duration of 0 or less.
	 */
	int caogaodurtion;

	/**
	 * TIME_START adds one second, formats the label and schedules itself again 1 s later, so a
	 * single message starts a repeating tick. TIME_STOP resets the counter and label and removes
	 * any pending tick. For example, 65 gives "01:05" and 130 gives "02:10".
	 */
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			String time = "";
			switch (what) {
			case TIME_START:
				record_seconds++;
				if (record_seconds < 10) {
					time = "00:0" + record_seconds;
				} else if (record_seconds < 60) {
					time = "00:" + record_seconds;
				} else if (record_seconds < 70) {
					time = "01:0" + (record_seconds - 60);
				} else if (record_seconds < 120) {
					time = "01:" + (record_seconds - 60);
				} else if (record_seconds < 130) {
					time = "02:0" + (record_seconds - 120);
				} else if (record_seconds < 180) {
					time = "02:" + (record_seconds - 120);
				} else {
					// From 180 seconds on, the label shows the raw seconds, for example "185".
					time = record_seconds + "";
				}
				txt_record_time.setText(time);
				// This self-rescheduling keeps the timer running until TIME_STOP removes the
				// pending message.
				timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
				break;
			case TIME_STOP:
				record_seconds = 0;
				isRecord = true;
				txt_record_time.setText("按住说话");
				timeHandler.removeMessages(TIME_START);
			}
		}
	};
	private ImageView iv_gz_time;
	private ImageView iv_gz_audio;
	RelativeLayout rl_timing;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// requestWindowFeature has to run before setContentView. ADJUST_RESIZE lets the layout
		// shrink when the soft keyboard opens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.msg_notify_send_layout_gz);
		// The order matters. initPara sets userName, which initView needs for the default
		// signature, and loads notifyDraftBean. initView creates the views and adapters that
		// initlistener and initDraft then use.
		initPara();
		initView();
		initlistener();
		init();
		initAnim();
		initDraft();
	}

	/**
	 * Restores level, text, timing, signature, images and audio from a draft. Nothing happens when
	 * the screen was not opened from a draft.
	 */
	private void initDraft() {
		if (notifyDraftBean != null) {
			msgNotifyImportantLevel = notifyDraftBean.getImportant();
			sendContent.setText(notifyDraftBean.getContent());
			// The draft stores timing as a string of epoch milliseconds. The timing row appears
			// only when the flag is 1 and the string is non-empty.
			if (notifyDraftBean.getIsTiming() == 1) {
				if (!StringUtil.isEmpty(notifyDraftBean.getTiming())) {
					rl_timing.setVisibility(View.VISIBLE);
					tv_show_time.setText(DateUtil
							.getModularizationDateForMsgNotice1(Long
									.valueOf(notifyDraftBean.getTiming())));
				}
			}
			uName = notifyDraftBean.getSender();

			// Matches the saved sender against the signature forms to reselect the popup option.
			// For userName "AB": "A老师" gives 0, "AB" gives 1, "AB老师" gives 2, and any other value,
			// including empty, gives 3.
			String fristname = null;
			if (!StringUtil.isEmpty(userName)) {
				fristname = userName.substring(0, 1);
			}
			if (fristname != null && (fristname + "老师").equals(uName)) {
				positionImg = 0;
			} else if (userName != null && userName.equals(uName)) {
				positionImg = 1;
			} else if (userName != null && (userName + "老师").equals(uName)) {
				positionImg = 2;
			} else {
				positionImg = 3;
			}
			msg_notify_signature_tv.setText(uName);

			// Images are stored as paths joined by "|", so the pipe is escaped for the regex
			// split. Empty segments are skipped, so a trailing separator adds no image.
			if (!TextUtils.isEmpty(notifyDraftBean.getImages())
					&& !notifyDraftBean.getImages().equals("\\|")) {
				String[] imageAudios = notifyDraftBean.getImages().split("\\|");
				if (null != imageList) {
					imageList.clear();
				}
				for (int i = 0; i < imageAudios.length; i++) {
					if (!TextUtils.isEmpty(imageAudios[i])) {
						Image temp = new Image();
						temp.setFilePath(imageAudios[i]);
						imageList.add(temp);
					}

				}
				imageAdapter.notifyDataSetChanged();
			}
			// Audio is stored as "path|milliseconds". An Audio is restored only when there are
			// exactly two non-empty parts, for example "x.amr|5000" becomes duration 5.
			if (!TextUtils.isEmpty(notifyDraftBean.getAudios())) {
				String[] imageAudios = notifyDraftBean.getAudios().split("\\|");
				if (null != audioList) {
					audioList.clear();
				}
				if (videoFileList.size() > 0) {
					videoFileList.clear();
				}
				if (imageAudios.length == 2 && !TextUtils.isEmpty(imageAudios[0])
						&& !TextUtils.isEmpty(imageAudios[1])) {
					Audio audio = new Audio();
					audio.setFilePath(imageAudios[0]);
					audio.setDuration(Integer.parseInt(imageAudios[1]) / 1000);
					audioList.add(audio);
				}
				audioAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 初始化参数
	 */
	private void initPara() {
		mContext = this;
		application = (BaseApplication) getApplicationContext();
		// May finish the activity or schedule the password screen, but the rest of initPara still
		// runs.
		checkPasswordState();
		userName = role.getUsername();
		uName = userName;
		try {
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			ToastUtil.showToast(mContext,
					R.string.msg_notify_get_contact_db_error);
			e.printStackTrace();
		}
		mIntent = this.getIntent();
		Bundle data = mIntent.getExtras();

		if (data != null) {

			// "personContacts" is passed to Util.initCheckGroups, and "bean" is a draft that the
			// screen is reopening.
			userDetails = (ContactsInformation) data
					.getSerializable("personContacts");
			if (data.containsKey("bean")) {
				notifyDraftBean = (NotifyDraftBean) data
						.getSerializable("bean");
			}
		}
		// groupType is taken from the first returned group. When a draft exists, checkGroups is
		// rebuilt from the draft's stored group and user strings instead.
		checkGroups = Util.initCheckGroups(userDetails, mContactsDBHelper);
		if (checkGroups.size() != 0) {
			groupType = checkGroups.get(0).getType();
		}
		if (notifyDraftBean != null) {
			checkGroups = Util.initCheckGroupsAndUsers(
					notifyDraftBean.getSelectedGroups(),
					notifyDraftBean.getSelectedUsers(), mContactsDBHelper);
		}
		// Empties the shared list that the PICTRUES_CHOSE_TYPE result is read from, so it starts
		// empty for this screen.
		Util.getCheckList().clear();
	}

	private void init() {
	}

	/**
	 * Applies only when the application's password state is on and the user type is 1. For
	 * example, with a lockout at t and now t+120000 ms, the toast shows 300-120 = 180 seconds and
	 * the screen closes; otherwise the password screen opens.
	 */
	private void checkPasswordState() {
		nowdatatiem = System.currentTimeMillis();
		datatime = application.getDataTime();
		if (application.getPasswordState() && role.getUserType() == 1) {
			if ((nowdatatiem - datatime) < 5 * 60 * 1000 && datatime != 0) {
				ToastUtil.showToast(this, "由于你之前连续输错3次，请等"
						+ (300 - (nowdatatiem - datatime) / 1000)
						+ "秒后在试！");
				finish();
			} else {
				gotoPasswordActivity();
			}
		}
	}

	/** 进入输入密码界面 */
	private void gotoPasswordActivity() {
		// Posted 200 ms later on the main thread. The password result comes back through
		// onActivityResult under PASSWORD.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				IntentProjectUtil.startActivityByActionNameForResult(
						TeacherCreateMsgNotifyActivityGZ.this,
						IntentStaticString.EnterPasswordActivityStr, PASSWORD);

			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counters and lists are reset first, so returning from the contacts picker never
		// duplicates recipients.
		receiversList.clear();
		groupsList.clear();
		receivercount = 0;
		groupType = -1;
		checkGroups = ShareData.getInstance().getCheckedContactsGroups();
		// Collects display names separated by ";". The result becomes userPhone, which
		// checkCondition treats as empty when no recipient is chosen.
		StringBuffer sb = new StringBuffer();
		if (checkGroups != null && checkGroups.size() > 0) {
			for (ContactsGroups cg : checkGroups) {
				groupType = cg.getType();
				if (cg.isCheckGroup()) {
					RequestGroupBeanForNotify g = new RequestGroupBeanForNotify();
					g.setGroupId(cg.getId());
					g.setGroupType(cg.getType());
					int i;
					// A linear search by group id, so a group listed twice is added and counted
					// only once. Its member count goes into receivercount.
					for (i = 0; i < groupsList.size(); i++) {
						if (groupsList.get(i).getGroupId().equals(cg.getId())) {
							break;
						}
					}
					if (i >= groupsList.size()) {
						groupsList.add(g);
						sb.append(cg.getName() + ";");
						receivercount += cg.getCount();
					}
				}
			}
		}

		// For class-type selections (20), individual members are not collected. Otherwise members
		// of wholly checked groups are skipped, since the group covers them, unless pkName is
		// "cn.teltaren.xxt.guangdong".
		if (checkGroups != null && checkGroups.size() > 0 && groupType != 20) {
			for (ContactsGroups cg : checkGroups) {
				if (!("cn.teltaren.xxt.guangdong".equals(pkName))
						&& cg.isCheckGroup()) {
					continue;
				}
				for (ContactsInformation ci : cg.getContactsGroupsList()) {
					if (ci.isCheck()) {
						RequestReceiverBean r = new RequestReceiverBean();
						r.setUserId((int) ci.getId());
						r.setUserType(ci.getType());
						r.setReceiverurl(ci.getAvatarThumb());
						receiversList.add(r);
						sb.append(ci.getName() + ";");
						receivercount++;
					}
				}
			}
		}
		if (!StringUtil.isEmpty(sb.toString())) {
			// A full selection is shown as "全部" instead of the name list.
			if (ShareData.getInstance().isAllContactsChecked()) {
				msgNotifyReceiverTv.setText("全部");
			} else {
				msgNotifyReceiverTv.setText(sb.toString());
			}
			// For example, one checked group of 30 plus 2 checked members of an unchecked group
			// gives "共32人". Class selections show the number of groups instead.
			if (groupType == 20) {
				receiverCountTv.setText("共" + checkGroups.size() + "个班");
			} else {
				receiverCountTv.setText("共" + receivercount + "人");
			}

		} else {
			msgNotifyReceiverTv.setText("");
			receiverCountTv.setText(R.string.receiver_0_count);
		}
		userPhone = sb.toString();
		// Refreshes the type label in case the level has changed.
		updateMsgNotifyTypeTv();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared group selection, stops any audio playback and deletes the compressed
		// upload copies.
		ShareData.getInstance().cleanGroup();
		if (null != audioAdapter) {
			audioAdapter.stopPlayAudio();
		}
		deleteTempFile();
		Util.getCheckList().clear();
	}

	/**
	 * 绑定监听器
	 */
	private void initlistener() {
		sendContent.addTextChangedListener(this);
		backBt.setOnClickListener(this);
		sendMsgNotifyBt.setOnClickListener(this);
		receiverAddBt.setOnClickListener(this);
		msgNotifyTypeBt.setOnClickListener(this);
		signatureBt.setOnClickListener(this);
		selectPic.setOnClickListener(this);
		imageGridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				KeyboardUtility
						.closeKeyboard(TeacherCreateMsgNotifyActivityGZ.this);
				// Only a tap on the last grid cell opens the photo-source popup; taps on other
				// cells are ignored here.
				if (position + 1 == parent.getCount()) {
					menuWindow = new SelectPicPopupWindow(
							TeacherCreateMsgNotifyActivityGZ.this, itemsOnClick);
					menuWindow.showAtLocation(v, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		iv_gz_time.setOnClickListener(this);
		delete_time_btn.setOnClickListener(this);
		iv_gz_audio.setOnClickListener(this);
		recordIv.setOnTouchListener(this);
		loactionIv.setOnTouchListener(this);
		// Tapping the text field hides the record panel. Returning false lets the edit text still
		// handle the touch.
		sendContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					setAudioRecordViewGone();
					break;
				}
				return false;
			}
		});

		txtDown.setOnClickListener(this);
	}

	/**
	 * 获取控件并初始化数值
	 */
	@SuppressLint("HandlerLeak")
	private void initView() {
		mIntent = this.getIntent();
		mContext = this;
		msg_notify_send_frame_layout = (ResizeFrameLayout) this
				.findViewById(R.id.msg_notify_send_frame_layout);
		backBt = (ImageView) findViewById(R.id.send_msg_notify_back_btn);
		sendMsgNotifyBt = (Button) findViewById(R.id.send_msg_notify_bt);
		receiverAddBt = (View) findViewById(R.id.chose_receiver_bt);
		msgNotifyReceiverTv = (TextView) findViewById(R.id.msg_notify_receiver_text_view);
		receiverCountTv = (TextView) findViewById(R.id.receiver_count_text_view);
		msgNotifyTypeBt = (View) findViewById(R.id.chose_receiver_type_bt);
		msgNotifyTypeTv = (TextView) findViewById(R.id.msg_notify_type_text_view);
		tv_show_time = (TextView) findViewById(R.id.tv_show_time);
		sendContent = (ForceScrollEditText) findViewById(R.id.send_msg_notify_content);
		sendContentSize = (TextView) findViewById(R.id.send_notice_content_text_size);
		msgTypeHintTextView = (TextView) findViewById(R.id.notice_reminder_text);
		signatureBt = (View) findViewById(R.id.msg_notify_signature_bt);
		msg_notify_signature_tv = (TextView) findViewById(R.id.msg_notify_signature_tv);
		// Needs a non-empty userName from initPara. The default signature is the first character +
		// "老师", which matches positionImg 0.
		msg_notify_signature_tv.setText(userName.substring(0, 1) + "老师");
		mScrollView = (ScrollView) findViewById(R.id.send_notice_scroll_view);
		imageGridview = (NoScrollGridView) findViewById(R.id.image_gridview);
		// The adapter is built on the same imageList the activity edits, so each change to the
		// list is followed by notifyDataSetChanged.
		imageAdapter = new ImageAdapterMsgNotify(this, imageList, imageGridview,
				3);
		imageGridview.setAdapter(imageAdapter);

		audioGridview = (NoScrollGridView) findViewById(R.id.audio_gridview);
		// Built on the same audioList that initDraft and the upload callbacks modify.
		audioAdapter = new AudioAdapter(getApplication(), audioList, true);
		audioGridview.setAdapter(audioAdapter);

		selectPic = (ImageView) findViewById(R.id.iv_gz_image);
		msg_notify_audio_record_TextView = (TextView) findViewById(R.id.msg_notify_audio_record_TextView);

		iv_gz_time = (ImageView) this.findViewById(R.id.iv_gz_time);
		delete_time_btn = (TextView) findViewById(R.id.delete_time_btn);
		iv_gz_audio = (ImageView) this.findViewById(R.id.iv_gz_audio);
		rl_timing = (RelativeLayout) findViewById(R.id.rl_timing);
		relative_send_voice = (RelativeLayout) findViewById(R.id.ll_voice_send_hw);
		txt_record_time = (TextView) findViewById(R.id.tv_txt_void);
		recordIv = (ImageView) findViewById(R.id.iv_record_voinds);
		loactionIv = (ImageView) findViewById(R.id.iv_location);
		txtDown = (TextView) findViewById(R.id.tv_txt_void_ico);
	}

	private void initAnim() {
		// This activity is passed as the RecordListener, so recording results come back through
		// onRecordStop, onRecordError and onRecordTooShort.
		mAudioUtility = new AudioUtility(this, this);
		// 录音框动画
		mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_record_audio_dialog_anim);
		mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_left_anim);
		mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_right_anim);

		int flag_fullscreen = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				flag_fullscreen, PixelFormat.TRANSLUCENT);
		hyperspaceJumpAnimation = (AnimationDrawable) getResources()
				.getDrawable(R.anim.homework_animation);
		// One-shot, so the record animation plays once per press and is restarted on each
		// ACTION_DOWN.
		hyperspaceJumpAnimation.setOneShot(true);
	}

	@Override
	public void onClick(View v) {
		// Every button is ignored when BtnClickUtils reports a fast double click.
		if (!BtnClickUtils.isFastDoubleClick()) {
			int id = v.getId();
			if (id == R.id.send_msg_notify_back_btn) { // 返回上一页面
				// Cancels any in-flight send or upload and closes the progress dialog before
				// deciding whether to offer saving.
				MsgNotifyRequestApi.getInstance().CancelRequest(this);
				ImageSendRequestApi.getInstance().CancelRequest(mContext);
				VoiceSendRequestApi.getInstance().CancelRequest(mContext);
				DialogUtil.closeProgressDialog();
				content = sendContent.getText().toString();
				// With nothing to save (no text, image or audio) or with no recipients, the screen
				// closes at once, except when editing a draft. Otherwise the save, discard and
				// cancel dialog is shown.
				if ((content.length() <= 0 && imageList.size() <= 0 && audioList
						.size() <= 0)
						|| ((groupsList == null || groupsList.size() <= 0) && (receiversList == null || receiversList
								.size() <= 0))) {
					if (notifyDraftBean != null) {
						msg_notify_back_dialog(mContext);
					} else {
						finish();
					}
				} else {
					msg_notify_back_dialog(mContext);
				}
			} else if (id == R.id.send_msg_notify_bt) { // 发送通知
				onClickSendMsgNotifyBt();
			} else if (id == R.id.iv_gz_time) {
				selectTimePopuWindowShow(v);
			} else if (id == R.id.chose_receiver_bt) { // 选择收件人
				Bundle bundle = new Bundle();
				// The chosen recipients are not read from this result. onResume picks them up from
				// ShareData.
				bundle.putInt("fromType", 1);
				IntentProjectUtil.startActivityByActionNameForResult(this,
						IntentStaticString.ContactsActivityMsgnotifyFJStr,
						UPDATE_RECEIVER_LIST, bundle);
			} else if (id == R.id.chose_receiver_type_bt) { // 通知类型
				Intent intent = new Intent(this,
						MsgNotifyTypeChoseActivityGZ.class);
				// Passes the current level so the type screen can preselect it. The new level
				// returns under GET_MSG_NOTIFY_TYPE.
				intent.putExtra(MSG_NOTIFY_IMPORTANT_LEVEL,
						msgNotifyImportantLevel);
				startActivityForResult(intent, GET_MSG_NOTIFY_TYPE);
			} else if (id == R.id.msg_notify_signature_bt) { // 签名

				KeyboardUtility
						.closeKeyboard(TeacherCreateMsgNotifyActivityGZ.this);
				// The clicked option gets a check icon and the icons of other options are cleared
				// through SelectLkPopupWindow's static buttons. Then uName and positionImg are set
				// and the label is updated.
				lkMenuWindow = new SelectLkPopupWindow(
						TeacherCreateMsgNotifyActivityGZ.this,
						new View.OnClickListener() {
							public void onClick(View v) {
								Drawable drawable = getResources().getDrawable(
										R.drawable.lk_check_icon);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								Button btn = (Button) v;
								btn.setCompoundDrawables(null, null, drawable,
										null);
								int id = v.getId();
								if (id == R.id.btn_name1) {
									uName = userName.substring(0, 1) + "老师";
									SelectLkPopupWindow.name2
											.setCompoundDrawables(null, null,
													null, null);
									SelectLkPopupWindow.name3
											.setCompoundDrawables(null, null,
													null, null);
									positionImg = 0;
								} else if (id == R.id.btn_name2) {
									uName = userName;
									SelectLkPopupWindow.name1
											.setCompoundDrawables(null, null,
													null, null);
									SelectLkPopupWindow.name3
											.setCompoundDrawables(null, null,
													null, null);
									positionImg = 1;
								} else if (id == R.id.btn_name3) {
									uName = userName + "老师";
									SelectLkPopupWindow.name1
											.setCompoundDrawables(null, null,
													null, null);
									SelectLkPopupWindow.name2
											.setCompoundDrawables(null, null,
													null, null);
									positionImg = 2;
								} else if (id == R.id.btn_name4) {
									uName = "";
									SelectLkPopupWindow.name1
											.setCompoundDrawables(null, null,
													null, null);
									SelectLkPopupWindow.name2
											.setCompoundDrawables(null, null,
													null, null);
									positionImg = 3;
								}

								lkMenuWindow.dismiss();
								msg_notify_signature_tv.setText(uName);

							}

						}, positionImg);
				lkMenuWindow.showAtLocation(v, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);

			} else if (id == R.id.iv_gz_image) {
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (id == R.id.delete_time_btn) {
				// Hiding rl_timing makes the notice immediate, because sending and saving test its
				// visibility. calendar keeps its last value.
				tv_show_time.setText("");
				rl_timing.setVisibility(View.GONE);
			} else if (id == R.id.iv_gz_audio) {
				KeyboardUtility.closeKeyboard(this);
				// Opens the record panel, which also resets the timer label through TIME_STOP.
				setAudioRecordViewVisible();
			} else if (id == R.id.tv_txt_void_ico) {
				setAudioRecordViewGone();
			}

		}

	}

	/**
	 * 判断发信条件
	 * 
	 * @return
	 */
	private boolean checkCondition() {
		// Checks, in order, recipients, empty text, length over MAX_COUNT, type, timing and
		// sensitive words. It returns true only when every check passes, and it captures content
		// for sending.
		boolean result = false;
		KeyboardUtility.closeKeyboard(this);
		if (StringUtil.isEmpty(userPhone)) {
			UIUtil.showToast(TeacherCreateMsgNotifyActivityGZ.this, "接收人不能为空");
		} else {
			content = sendContent.getText().toString();
			if (StringUtil.isEmpty(content)) {
				UIUtil.showToast(TeacherCreateMsgNotifyActivityGZ.this, "通知内容不能为空");
			} else if (StringUtil.calculateLength(content) > MAX_COUNT) {
				UIUtil.showToast(TeacherCreateMsgNotifyActivityGZ.this,
						"最多可以输入250个字！");
			} else if (StringUtil.isEmpty(msgNotifyTypeTv.getText().toString())) {
				UIUtil.showToast(TeacherCreateMsgNotifyActivityGZ.this, "通知类型不能为空");
			} else {
				// With the picker never opened, the scheduled time comes from the draft's timing
				// string.
				if (rl_timing.getVisibility() == View.VISIBLE) {
					long nowTime = Calendar.getInstance().getTimeInMillis();
					long selectTime;
					if (calendar == null && notifyDraftBean != null
							&& !StringUtil.isEmpty(notifyDraftBean.getTiming())) {
						selectTime = Long.valueOf(notifyDraftBean.getTiming());
					} else {
						selectTime = calendar.getTimeInMillis();
					}
					if (rl_timing.getVisibility() == View.VISIBLE) {
						if (nowTime > selectTime) {
							ToastUtil.showToast(mContext, "您设置的定时时间已经过期");
							return false;
						}
					}
					// Integer division drops partial days, so 7 days 23 hours ahead passes (7)
					// while 8 days is rejected.
					if ((selectTime - nowTime) / 1000 / 3600 / 24 > 7) {
						ToastUtil.showToast(mContext, "暂不支持一周以后定时发送");
						return false;
					}
				}

				KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityGZ.this);
				result = true;
				// A true result from the application's isContainSensitive check on content fails
				// validation.
				if (((BaseApplication) getApplication()).isContainSensitive(
						backBt, content)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 发送通知
	 */
	private void onClickSendMsgNotifyBt() {
		// The confirm dialog is opened with score false, so its cancel button only dismisses it,
		// and with a send button that starts sendMsgNotify.
		if (checkCondition()) {
			if (!((BaseApplication) getApplication()).isContainSensitive(
					backBt, content)) {
				msg_notify_exit_dialog(false, true,
						TeacherCreateMsgNotifyActivityGZ.this, "老师，确定发通知吗？");
			}
		}
	}

	/** 发送通知 */
	final void sendMsgNotify() {
		// 如果图片不为空，则先发图片
		if (imageList.size() > 0
				&& picIndex < imageList.size()) {
			// Uploads one image per call. picIndex advances only in the upload callback, which
			// posts SEND_MSG_NOTIFY to continue, so a failed upload stops the chain at that image.
			sendPic(imageList.get(picIndex).getFilePath());
		} else if (audioList.size() > 0
				&& audioIndex < audioList.size()) {
			// Audio is uploaded only after every image has an uploaded URL.
			sendAudio(audioList.get(audioIndex).getFilePath());
		} else {
			DialogUtil.showProgressDialog(this, "正在发送...");
			// "0" means send now. A scheduled send uses the draft's millisecond string when
			// calendar is null, and the calendar's milliseconds otherwise.
			String time = "0";
			if (rl_timing.getVisibility() == View.VISIBLE) {
				time = calendar == null && notifyDraftBean != null
						&& !StringUtil.isEmpty(notifyDraftBean.getTiming()) ? notifyDraftBean
						.getTiming() : "" + calendar.getTimeInMillis();
			}
			// By this point, the images and audio carry the server URLs set by the upload
			// callbacks. The reply goes to this activity's onGetResult.
			MsgNotifyRequestApi.getInstance().SendMsgNotifyGZ(this, groupsList,
					receiversList, content, uName, time,
					msgNotifyImportantLevel, imageList, audioList, this);
		}
	}

	private void sendPic(String path) {
		DialogUtil.showProgressDialog(TeacherCreateMsgNotifyActivityGZ.this,
		"正在上传第" + (picIndex + 1) + "张图片，请稍候...");
		File imageFile = null;
		// Compressed copies are recorded in tmpImageFile so onDestroy can delete them. The bitmap
		// is recycled once it has been saved.
		if (originalImage) {
			imageFile = new File(path);
		} else {
			Bitmap bp = BitmapUtils.getimage1(path);
			imageFile = BitmapUtils.saveMyBitmap(bp);
			tmpImageFile.add(imageFile);
			bp.recycle();
		}
		// On state 1, stores the original and thumb URLs on the current image, advances picIndex
		// and posts SEND_MSG_NOTIFY to continue. State 4 does nothing, and other states toast the
		// server's msg through mHandler.
		myIApiCallBack = new IApiCallBack() {
			@Override
			public void onGetResult(String s, String code, JSONObject jobj,
					int requestState) {
				DialogUtil.closeProgressDialog();
				if (s != null) {
					if (requestState == 0) {
						try {
							int state = jobj.getInt("state");
							Message msg;
							switch (state) {
							case 1:
								imageList.get(picIndex).setOriginal(
										jobj.getString("original"));
								imageList.get(picIndex).setThumb(
										jobj.getString("thumb"));
								picIndex++;
								mHandler.sendEmptyMessage(SEND_MSG_NOTIFY);
								break;
							case 4:
								break;
							default:
								msg = mHandler.obtainMessage(SHOW_TOAST,
										jobj.getString("msg"));
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST,
									getResources()
											.getString(
													R.string.toast_parsing_data_exception)));
						}

					} else {
						// The toast uses a 1-based number, for example "上传第2张图片失败！" when picIndex
						// is 1.
						Message msg = mHandler.obtainMessage(SHOW_TOAST,
								"上传第" + (picIndex + 1) + "张图片失败！");
						mHandler.sendMessage(msg);
					}
				}
			}
		};
		// The upload target combines "image/msgNotify" with the role's area, user id and user
		// type.
		ImageSendRequestApi.getInstance().imageSendMobile(this,
				"image/" + MSG_NOTIFY_IMAGE_FILE_NAME, role.getAreaAbb(),
				role.getUserId() + "", role.getUserType() + "", imageFile,
				myIApiCallBack);
	}

	private void sendAudio(String path) {
		DialogUtil.showProgressDialog(TeacherCreateMsgNotifyActivityGZ.this,
				"正在上传语音");
		// Same pattern as sendPic: state 1 stores the URL and duration, advances audioIndex and
		// continues the chain. A server duration of 0 or less falls back to caogaodurtion.
		myIApiCallBack = new IApiCallBack() {
			@Override
			public void onGetResult(String s, String code, JSONObject jobj,
					int requestState) {
				DialogUtil.closeProgressDialog();
				if (requestState == 0) {
					try {
						int state = jobj.getInt("state");
						switch (state) {
						case 1:
							String url = jobj.getString("audio");
							int duration = jobj.getInt("duration");
							if (duration > 0) {
								audioList.get(audioIndex).setDuration(duration);
							} else {
								audioList.get(audioIndex).setDuration(
										caogaodurtion);
							}
							audioList.get(audioIndex).setUrl(url);
							ToastUtil.showToast(getApplicationContext(),
									"语音上传成功");
							audioIndex++;
							mHandler.sendEmptyMessage(SEND_MSG_NOTIFY);
							break;
						case 4:
							break;
						default:
							ToastUtil.showToast(mContext,
									jobj.getString("msg"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil
								.showToast(mContext,
										R.string.toast_parsing_data_exception);
					}
				} else
					ToastUtil.showToast(getApplicationContext(), "语音上传失败");
			}
		};
		// URL built as SENDVOICE_URL + "audio/" + area + "/" + userId + "/" + userType.
		VoiceSendRequestApi.getInstance().audioSendMobile(
				this,
				URLHelper.SENDVOICE_URL + "audio" + "/" + role.getAreaAbb()
						+ "/" + role.getUserId() + "/" + role.getUserType(),
				new File(path), myIApiCallBack);
	}

	/**
	 * Activity回调方法
	 * 
	 * @param requestCode
	 *            请求状态码
	 * @param resultCode
	 *            返回状态码
	 * @param data
	 *            回传的内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled picker or camera leaves the
		// lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PASSWORD:
				if (data != null) {
					String message = data.getStringExtra("content");
					// "200" closes this screen. "100" and any other value keep it open.
					if (!message.equals("100")) {
						if (message.equals("200")) {
							finish();
						}
					}
				}
				break;
			case GET_MSG_NOTIFY_TYPE:
				if (null != data) {
					// A missing extra gives -1, which blanks the type label, and checkCondition
					// then rejects the send.
					msgNotifyImportantLevel = data.getIntExtra(
							MSG_NOTIFY_IMPORTANT_LEVEL, -1);
					updateMsgNotifyTypeTv();
				}
				break;
			case BROWSE_PICTRUES_TYPE:
				// Replaces all images and resets picIndex, so uploads start again from the first
				// image.
				String[] imgPaths = data.getStringArrayExtra("image_urls");
				if (imgPaths != null) {
					imageList.clear();
					picIndex = 0;
					for (int i = 0; i < imgPaths.length; i++) {
						Image temp = new Image();
						temp.setFilePath(imgPaths[i]);
						imageList.add(temp);
					}
					imageAdapter.notifyDataSetChanged();
				}
				break;
			case CAMERA_TYPE:
				// Appends the path stored before the camera was launched.
				Image temp = new Image();
				temp.setFilePath(audioFilePath);
				imageList.add(temp);
				imageAdapter.notifyDataSetChanged();
			
				break;
			case PICTRUES_CHOSE_TYPE:
				// Replaces the images with the shared checked list and resets picIndex. The
				// OriginalImage flag decides whether sendPic compresses.
				imageList.clear();
				picIndex = 0;
				for (int i = 0; i < Util.getCheckList().size(); i++) {
					Image temp1 = new Image();
					temp1.setFilePath((String) Util.getCheckList().get(i));
					imageList.add(temp1);
				}
				imageAdapter.notifyDataSetChanged();
				
				originalImage = data.getBooleanExtra("OriginalImage", false);
				
				break;
			}
		}

	}

	private void updateMsgNotifyTypeTv() {
		// 1 is normal and 2 is important. Any other level clears the label, which counts as "no
		// type" in checkCondition.
		switch (msgNotifyImportantLevel) {
		case 1:
			msgNotifyTypeTv.setText(R.string.notice_type_normal);
			break;
		case 2:
			msgNotifyTypeTv.setText(R.string.notice_type_important);
			break;
		default:
			msgNotifyTypeTv.setText("");
			break;
		}

	}

	public void afterTextChanged(Editable arg0) {
		// The counter is refreshed after every edit.
		setLeftCount();
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 显示剩余可输入字数，超出时标红
	 */
	private void setLeftCount() {
		// For example, a counted length of 260 gives leftCount -10 and "-10/250", with "-10"
		// coloured red from 0 up to the "/".
		int leftCount = (int) (MAX_COUNT - getInputCount());
		String value = String.valueOf(leftCount) + "/" + MAX_COUNT;
		if (leftCount < 0) {
			int end = value.indexOf("/");
			SpannableStringBuilder spannable = new SpannableStringBuilder(value);
			spannable.setSpan(
					new ForegroundColorSpan(Color.parseColor("#ff0000")), 0,
					end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			sendContentSize.setText(spannable);
		} else {
			sendContentSize.setText(value);
		}

	}

	/**
	 * 计算输入字数
	 * 
	 * @return
	 */
	private long getInputCount() {
		CharSequence str = sendContent.getText();
		return StringUtil.calculateLength(str.toString());
	}

	/**
	 * 输入截取字符
	 * 
	 * @param s
	 * @return
	 */
	private long calculateMaxLengthIndex(CharSequence s) {
		// Characters with codes 1 to 126 count as 0.5 and all others as 1. It returns the index of
		// the first character that takes the total past MAX_COUNT, or 0 if the total never does.
		// For example, 501 ASCII characters return 500.
		double len = 0;
		long value = 0;
		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if ((c > 0) && (c < 127)) {
				len += 0.5;
			} else {
				len++;
			}
			if (len > MAX_COUNT) {
				value = Math.round(i);
				break;
			}
		}
		return value;
	}

	/**
	 * Replaced by each sendPic and sendAudio call, so it holds the callback of the latest upload
	 * only.
	 */
	public IApiCallBack myIApiCallBack;
	/**
	 * Holds the ";"-separated recipient names built in onResume. An empty value means no
	 * recipients, and it also forms the draft title.
	 */
	private String userPhone;
	/**
	 * Recipient count from onResume. Groups add their member count and individual checks add one
	 * each.
	 */
	private int receivercount;

	/**
	 * Handles the reply to the final send. State 1 with code "100104" toasts success, returns
	 * RESULT_OK with the launching intent and closes. State 4 is silent, other states toast msg,
	 * and a failed request shows a generic toast.
	 */
	@Override
	public void onGetResult(String s, String code, JSONObject jobj,
			int requestState) {
		DialogUtil.closeProgressDialog();
		if (requestState == 0) {
			try {
				int state = jobj.getInt("state");
				switch (state) {
				case 1:
					if ("100104".equals(code)) {
						// Reading "dt" throws JSONException when it is absent, which skips the
						// success path and shows the parse-error toast instead.
						jobj.getLong("dt");
						ToastUtil.myToastShow(mContext,
								R.string.msg_notify_create_sucess);
						setResult(RESULT_OK, this.getIntent());
						finish();
					} else if ("10042".equals(code)) {
					}
					break;
				case 4:
					break;
				default:
					ToastUtil.showToast(mContext, jobj.getString("msg"));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext,
						R.string.toast_parsing_data_exception);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	@Override
	public void onRecordPrepare() {
	}

	@Override
	public void onRecordStart() {
	}

	@Override
	public void onRecordStop(String fileName, final int duration) {
		// Rebuilds the full path from the audio cache directory. The recording is kept only if
		// that file exists.
		mRecordFile = new File(FileManager.getAudioCachePath(TeacherCreateMsgNotifyActivityGZ.this) + File.separator + fileName);
		if (mRecordFile.exists()) {
			// Keeps a single clip: both audioList and videoFileList are cleared before the new
			// recording is added.
			if (audioList.size() > 0) {
				audioList.clear();
			}
			
			Audio audio = new Audio();
			audio.setDuration(duration);
			audio.setFilePath(mRecordFile.getAbsolutePath());
			audioList.add(audio);
			if (videoFileList.size() > 0) {
				videoFileList.clear();
			}
		    DymicBean bean = new DymicBean();
		    caogaodurtion = duration;
		    bean.setDuration(duration);
		    bean.setFilePaht(mRecordFile);
		    videoFileList.add(bean);
		   
			// The grid switches to a DymicVideoAdapter over videoFileList, so it now shows the
			// recording. The record panel is then closed.
			vidoeAdapter = new DymicVideoAdapter(getApplication(), videoFileList);
			audioGridview.setAdapter(vidoeAdapter);
			setAudioRecordViewGone();
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}

	}

	@Override
	public void onRecordError() {
		ToastUtil.showToast(mContext, "录音失败，请重试！");
	}

	private TextView mRecAudioDialogTxt;
	private Toast mRecAudioShortToast;

	private ImageView mRecAudioDialogImg;

	/**
	 * Builds a centered short toast with the too-short image and the given text, but does not show
	 * it.
	 */
	private void intiRecToast(int txtId) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);

		ImageView dialogImg = (ImageView) v
				.findViewById(R.id.record_audio_dialog_img);
		TextView dialogTxt = (TextView) v
				.findViewById(R.id.record_audio_dialog_txt);
		dialogImg.setImageResource(R.drawable.record_audio_too_short);
		dialogTxt.setText(txtId);
		mRecAudioShortToast = new Toast(getApplicationContext());
		mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
		mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
		mRecAudioShortToast.setView(v);
	}

	@Override
	public void onRecordTooShort() {
		ToastUtil.showToast(mContext, "录音时间过短，请重试！");
	}

	@Override
	public void onPlayStart() {
		// Refreshes the grid so its play state updates.
		audioAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayCompletion() {
		mAudioBtnSmallLeft.stop();
		mAudioBtnAnimRight.stop();
		audioAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware back key cancels in-flight requests and closes the progress dialog. Unlike
		// the title-bar back button, it then goes straight to the default handling with no save
		// prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			ImageSendRequestApi.getInstance().CancelRequest(mContext);
			VoiceSendRequestApi.getInstance().CancelRequest(mContext);
			DialogUtil.closeProgressDialog();
		}
		return super.onKeyUp(keyCode, event);
	}

	private static final int SHOW_TOAST = 2;
	private static final int SHOW_DIALOG = 3;

	/**
	 * Runs chain steps and toasts on the main thread. Upload callbacks post SEND_MSG_NOTIFY here
	 * to continue sending.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MSG_NOTIFY:
				sendMsgNotify();
				break;
			case SHOW_TOAST:
				ToastUtil.showToast(mContext, (String) msg.obj);
				break;
			case SHOW_DIALOG:
				DialogUtil.showProgressDialog(mContext, (String) msg.obj);
				break;
			}
		}
	};

	private void deleteTempFile() {
		// Only the compressed copies made by sendPic are deleted; the source images are left
		// alone.
		for (File file : tmpImageFile) {
			file.delete();
		}
	}

	private void selectTimePopuWindowShow(View v) {
		KeyboardUtility.closeKeyboard(this);
		initSelectTimeView();
		selectTimePopupWindow.showAtLocation(v, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initSelectTimeView() {
		// The calendar is created only once. A draft's timing string is applied again each time
		// the picker opens.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		if (notifyDraftBean != null
				&& !StringUtil.isEmpty(notifyDraftBean.getTiming())) {
			calendar.setTimeInMillis(Long.valueOf(notifyDraftBean.getTiming()));
		}
		selectTimePopupWindow = new SelectTimePopupWindow(this, calendar,
				new SelectTimePopupWindow.CallBackInterface() {

					@Override
					public void updateSelectTime(Calendar calendar) {
						// Stores the chosen time, shows the timing row and formats the label.
						// Sending and saving read the stored calendar.
						TeacherCreateMsgNotifyActivityGZ.this.calendar = calendar;
						rl_timing.setVisibility(View.VISIBLE);
						tv_show_time
								.setText(DateUtil
										.getMillisecondFormatDataAndTime(calendar
												.getTimeInMillis()));
					}
				});
	}

	private void setAudioRecordViewVisible() {
		if (relative_send_voice.getVisibility() != View.VISIBLE) {
			relative_send_voice.setVisibility(View.VISIBLE);
			// TIME_STOP resets the counter and shows "按住说话" whenever the panel opens.
			timeHandler.sendEmptyMessage(TIME_STOP);
		}
	}

	final void setAudioRecordViewGone() {
		if (relative_send_voice.getVisibility() != View.GONE) {
			relative_send_voice.setVisibility(View.GONE);
		}
	}

	/**
	 * Output path of the camera capture, set in itemsOnClick and read back for CAMERA_TYPE.
	 */
	String audioFilePath;

	/**
	 * Screen bounds of the delete icon, captured on ACTION_DOWN and tested on each ACTION_MOVE.
	 */
	int x1;
	int y1;
	int x0;
	int y0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Refuses when a clip already exists. Otherwise it starts the tick 1 s later if none
			// is pending, begins recording once per press, starts the animation and records the
			// delete area.
			if (id == R.id.iv_record_voinds) {
				if (videoFileList.size() >= 1) {
					ToastUtil.showToast(getApplicationContext(),
							"只能发送一段语音,长按可以删除语音！");
					return false;
				}
				ToastUtil.showToast(mContext, "开始说话");
				if (isRecord) {
					timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
					isRecord = false;
				}
				KeyboardUtility.closeKeyboard(this);

				if (!isAudioBtnTouch) {
					mAudioUtility.recordAudioBegin();
					isAudioBtnTouch = true;
				}
				recordIv.setImageDrawable(getResources().getDrawable(
						R.drawable.create_hw_void_icon));
				recordIv.setImageDrawable(hyperspaceJumpAnimation);

				hyperspaceJumpAnimation.start();
				
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				// 记录删除区域在屏幕上的范围
				int[] location = new int[2];
				loactionIv.getLocationOnScreen(location);
				x0 = location[0];
				y0 = location[1];
				int cnt_width = loactionIv.getWidth();
				int cnt_height = loactionIv.getHeight();
				x1 = cnt_width + x0;
				y1 = cnt_height + y0;
				loactionIv.setImageDrawable(getResources().getDrawable(
						R.drawable.create_h_work_void_del_red));
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (id == R.id.iv_record_voinds) {
				// Keeps the moved rectangle inside 0..screenWidth and 0..screenHeight by shifting
				// the opposite edge by the view size.
				int ea = (int) event.getRawX() - 0;
				int cc = (int) event.getRawY() - 0;
				int left = v.getLeft() + ea;
				int top = v.getTop() + cc;
				int right = v.getRight() + ea;
				int bottom = v.getBottom() + cc;

				// 设置不能出界
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}

				// 取得当前点在屏幕坐标
				int xx = (int) event.getRawX();
				int yy = (int) event.getRawY();
				// The inequalities are strict, so a finger exactly on an edge of the delete icon
				// counts as outside.
				if (xx > x0 && xx < x1 && yy > y0 && yy < y1) {
					isArea = true;
					loactionIv.setImageDrawable(getResources().getDrawable(
							R.drawable.create_h_work_voind_del_red_del));
				} else {
					loactionIv.setImageDrawable(getResources().getDrawable(
							R.drawable.create_h_work_void_del_red));
					isArea = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing over the delete icon cancels the recording. Releasing elsewhere ends it,
			// and AudioUtility then reports the result through onRecordStop.
			if (isArea) {
				mAudioUtility.cancleAudio();
				isAudioBtnTouch = false;
				ToastUtil.showToast(mContext, "已经取消录音");
				timeHandler.sendEmptyMessage(TIME_STOP);
			} else {
				if (id == R.id.iv_record_voinds) {
					timeHandler.sendEmptyMessage(TIME_STOP);
					mAudioUtility.recordAudioEnd();
					isAudioBtnTouch = false;
				}
			}
			loactionIv.setImageDrawable(getResources().getDrawable(
					R.drawable.create_h_work_void_del));
			
			isArea = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// Only the timer is reset here; the recording is not ended.
			timeHandler.sendEmptyMessage(TIME_STOP);
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}

	public void msg_notify_exit_dialog(final boolean score,
			boolean isShowSend, Context mcontext, String content) {
		// score true labels cancel "不保存" and closes the screen; score false labels it "取消" and
		// only dismisses the dialog. isShowSend adds the send button, and the other button saves a
		// draft.
		final AlertDialog dlg = new AlertDialog.Builder(mcontext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.msg_notify_exit_dialog);
		TextView public_exit_content = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView public_exit_insert = (TextView) window
				.findViewById(R.id.public_exit_insert);
		TextView public_exit_cancle = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView public_exit_submit = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView public_exit_title = (TextView) window
				.findViewById(R.id.public_exit_tile);
		View public_exit_line = (View) window
				.findViewById(R.id.public_exit_line);

		public_exit_title.setVisibility(View.VISIBLE);
		public_exit_content
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		public_exit_content.setText(content);

		if (score) {
			public_exit_cancle.setText("不保存");
		} else {
			public_exit_cancle.setText("取消");
		}

		if (isShowSend) {
			public_exit_submit.setVisibility(View.VISIBLE);
			public_exit_submit.setText("发送");
			public_exit_line.setVisibility(View.VISIBLE);
			public_exit_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					DialogUtil
							.showProgressDialog(mContext, "正在发送...");
					// Starts the upload and send chain, then at once tries to delete the draft by
					// id. Any exception, including one with no draft loaded, is caught and only
					// printed.
					sendMsgNotify();
					try {
						MsgNoticeDraftDBHelper.getInstance()
								.deleteMsgNotifyDraftBean(
										notifyDraftBean.getId());
						LogUtil.showLog("[app]", "删除草稿箱成功");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			public_exit_submit.setVisibility(View.GONE);
			public_exit_line.setVisibility(View.GONE);
		}
		public_exit_insert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				saveToDraft();
			}
		});
		public_exit_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (score) {
					finish();
				}
			}
		});

	}

	final void saveToDraft() {
		try {
			// The same past-time and seven-day checks as checkCondition run here, and a failed
			// check returns without saving.
			if (rl_timing.getVisibility() == View.VISIBLE) {
				long nowTime = Calendar.getInstance().getTimeInMillis();
				long selectTime;
				if (calendar == null && notifyDraftBean != null
						&& !StringUtil.isEmpty(notifyDraftBean.getTiming())) {
					selectTime = Long.valueOf(notifyDraftBean.getTiming());
				} else {
					selectTime = calendar.getTimeInMillis();
				}
				if (rl_timing.getVisibility() == View.VISIBLE) {
					if (nowTime > selectTime) {
						ToastUtil.showToast(mContext, "您设置的定时时间已经过期");
						return;
					}
				}
				if ((selectTime - nowTime) / 1000 / 3600 / 24 > 7) {
					ToastUtil.showToast(mContext, "暂不支持一周以后定时发送");
					return;
				}
			}
			List<NotifyDraftBean> notifyDraftBeans = new ArrayList<NotifyDraftBean>();
			if (notifyDraftBean == null) {
				notifyDraftBean = new NotifyDraftBean();
			}
			// Reuses the loaded draft or creates one. dt is the save time in milliseconds, and the
			// title is "发给：" plus the recipient names.
			notifyDraftBean.setContent(content);
			String sendtime = "" + Calendar.getInstance().getTimeInMillis();
			notifyDraftBean.setSender(uName);
			notifyDraftBean.setImportant(msgNotifyImportantLevel);
			notifyDraftBean.setDt(sendtime);
			notifyDraftBean.setTitle("发给：" + userPhone);
			notifyDraftBean.setReceiverCount(receivercount);
			notifyDraftBean.setIsTiming(rl_timing.getVisibility() == View.VISIBLE ? 1
					: 0);
			if (rl_timing.getVisibility() == View.VISIBLE) {
				notifyDraftBean
						.setTiming(calendar == null
								&& notifyDraftBean != null
								&& !StringUtil.isEmpty(notifyDraftBean
										.getTiming()) ? notifyDraftBean
								.getTiming() : "" + calendar.getTimeInMillis());
			}
			// The sync flag is set from the same timing-row visibility as isTiming.
			notifyDraftBean
					.setIsSyncToClassCircle(rl_timing.getVisibility() == View.VISIBLE ? 1
							: 0);
			notifyDraftBean.setImportant(msgNotifyImportantLevel);
			String str = "";
			String strr = "";

			// Groups are serialized as "id_type" pairs joined by commas, for example
			// "11_20,12_20". Users are serialized the same way, and the trailing comma is removed.
			if (null != groupsList && groupsList.size() > 0) {
				for (RequestGroupBeanForNotify g : groupsList) {
					str += g.getGroupId() + "_" + g.getGroupType() + ",";
				}
			}
			if (null != receiversList && receiversList.size() > 0) {
				for (RequestReceiverBean r : receiversList) {
					strr += r.getUserId() + "_" + r.getUserType() + ",";
				}
			}
			if (str != null && str.endsWith(",")) {
				str = str.substring(0, str.length() - 1);
			}
			if (strr != null && strr.endsWith(",")) {
				strr = strr.substring(0, strr.length() - 1);
			}
			notifyDraftBean.setSelectedGroups(str);
			notifyDraftBean.setSelectedUsers(strr);
			if (videoFileList.size() > 0) {
				
				String shuartrin = videoFileList.get(0).getFilePaht().getAbsolutePath();
				// Stored as "path|milliseconds", which initDraft splits and divides back to the
				// stored duration.
				notifyDraftBean.setAudios(shuartrin + "|" + caogaodurtion*1000);
			}
			
		if (imageList.size() > 0) {
			String audio = "";
			for (Image aid : imageList) {
				if (null != aid) {
					// Each path is followed by "|", for example "a.jpg|b.jpg|". initDraft skips
					// the empty last segment.
					audio += aid.getFilePath()+ "|";
				}
			}
			if (audio != null && audio.endsWith("\\|")) {
				audio = audio.substring(0,
						audio.length() - 1);
			}
			
			notifyDraftBean.setImages(audio);
		} else {
			notifyDraftBean.setImages("");
		}

			notifyDraftBeans.add(notifyDraftBean);
			// Inserts the bean and closes the screen on success. Any exception shows a failure
			// toast and keeps the screen open.
			MsgNoticeDraftDBHelper.getInstance().insertMsgNoticeDraftListBean(
					notifyDraftBeans);
			UIUtil.showToast(TeacherCreateMsgNotifyActivityGZ.this, "草稿保存成功");
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.showToast(TeacherCreateMsgNotifyActivityGZ.this, "草稿保存失败");
		}
	}

	private int getSendType() {
		// Returns 1 when groupType is 20 and 2 otherwise.
		int sendType = 2;
		if (groupType == 20) {
			sendType = 1;
		} else {
			if (groupType == 20) {
				sendType = 3;
			} else {
				sendType = 2;
			}
		}
		return sendType;
	}

	/**
	 * "保存" calls saveToDraft, which closes the screen on success. "不保存" closes without saving, and
	 * "取消" only dismisses the dialog.
	 */
	public void msg_notify_back_dialog(Context mcontext) {
		final AlertDialog dlg = new AlertDialog.Builder(mcontext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.msg_notify_back_dialog);
		TextView public_exit_content = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView public_back_insert = (TextView) window
				.findViewById(R.id.public_back_insert);
		TextView public_back_cancle1 = (TextView) window
				.findViewById(R.id.public_back_nosave);
		TextView public_back_cancle2 = (TextView) window
				.findViewById(R.id.public_back_cancle);

		public_exit_content
				.setMovementMethod(ScrollingMovementMethod.getInstance());

		public_back_insert.setText("保存");
		public_back_cancle1.setText("不保存");
		public_back_cancle2.setText("取消");
		public_back_insert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// 存草稿箱
				saveToDraft();
			}
		});

		public_back_cancle1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});

		public_back_cancle2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}
	
	/**
	 * The signature popup. Its own click listener uses this field to dismiss it.
	 */
	SelectLkPopupWindow lkMenuWindow;
}
