/*
 * Runs the screen where a teacher writes a homework: text with a 250-count limit, up to three
 * images, one voice clip, a subject, one or more classes, a deadline and a signature. Publishing
 * is a chain of calls: sendPic uploads one image at a time and re-queues itself through handler;
 * when every image is uploaded, sendVideo uploads the voice clip; sendHomeWork then posts the form
 * with the results gathered in picSelect and videoSelect. Local files live in picList and
 * videoFileList. The form can also be kept as a draft through HWDBHelper. When an existing
 * homework arrives in the intent, its values are loaded once, on the first onResume.
 */
package cn.teltaren.xxt.teacher.ui.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.DymicVideoAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.HomeworkRemenberBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkDraftBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.HWDBHelper;
import cn.teltaren.xxt.db.OldHomeworkDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.teacher.adapter.HomeworkDymicImageAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.iflytek.cloud.InitListener;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 创建作业
 */

public class GZCreateHomeworkActivity extends XXTBaseActivity implements
		TextWatcher, OnClickListener, OnTouchListener, RecordListener {

	/**
	 * Button that opens the voice recording panel; relative_send_voice is that panel.
	 */
	private View btn_voice_send_hw;
	private Button qdBut;
	/**
	 * Signature button; its label is always the current uName.
	 */
	Button lkBut;
	private ImageView backIv;
	private ImageView recordIv, loactionIv;
	private TextView timeTv, txtDown, recordTv, subjectTv, classTv,
			contentSizeTv;
	private View relative_send_voice;
	/**
	 * Time of the last accepted publish tap, used to ignore a second tap within one second.
	 */
	private long lastClick;

	HomeworkDymicImageAdapter imageAdapter;
	Context mContext;
	DisplayMetrics dm;
	/**
	 * x0..y1 hold the on-screen bounds of the cancel target loactionIv, measured when recording
	 * starts; a finger released inside them cancels the recording.
	 */
	int screenWidth, screenHeight, x0, x1, y0, y1;
	HighlightImageView imgHiv;

	EditText contentEt;
	NoScrollGridView imageGridview;
	private NoScrollGridView videoGridview;
	SelectPicPopupWindow menuWindow;
	SelectLkPopupWindow lkMenuWindow;

	TextView txt_record_time;

	public static final int BROWSE_PICS_INT = 111;// 预览图片
	private static final int TIME_START = 1000;// 开始计时
	private static final int TIME_STOP = 1001;// 停止计时

	private static final int GET_CLASSES_INT = 101;// 获取班级
	private static final int GET_SUBJECT_INT = 102;// 获取科目
	private static final int GET_TIME_INT = 103;// 获取时间
	private static final int GET_FEEDBACK_INT = 104;// 获取反馈
	private static final int FINISH_SEND_IMAGES = 105;// 获取发送图片
	private static final int FINISH_SEND_VIDIOS = 106;// 获取发送语音
	private static final int CREAT_DIALOG_INT = 107;
	private static final int SEND_PIC_FILE_INT = 114;// 发送下一张图片
	public static final int FAILE_SEND_IMAGES = 112;
	public static final int FAILE_SEND_VIDIOS = 113;
	private static final int PICTURE_HANDLE_INT = 10; // 处理图片
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Upper bound for getInputCount(); publishing is refused and the counter turns red above it.
	 */
	private static final int MAX_COUNT = 250;
	/**
	 * Images picked or photographed but not yet uploaded. At most three are allowed by the
	 * pickers. getBundle can replace the whole list, so the grid adapter is rebuilt rather than
	 * just notified.
	 */
	public List<Image> picList = new ArrayList<Image>();
	AnimationDrawable hyperspaceJumpAnimation = null;
	/**
	 * Recorded voice clips, kept to at most one by the touch handler.
	 */
	List<DymicBean> videoFileList = new ArrayList<DymicBean>();
	/**
	 * True between recordAudioBegin and its end or cancel, so a second ACTION_DOWN cannot start a
	 * second recording.
	 */
	private boolean isAudioBtnTouch = false;
	/**
	 * Set while the finger is over the cancel target during a recording gesture; read on ACTION_UP
	 * to choose cancel over send.
	 */
	private boolean isArea = false;
	private Image imageIcon = null;
	/**
	 * Guards the one-second timer chain so repeated presses do not queue parallel TIME_START
	 * messages; TIME_STOP sets it back to true.
	 */
	boolean isRecord = true;
	List<Map<String, String>> sujectList = null;
	List<Map<String, String>> gradeList = null;
	/**
	 * Selected subject as a map with "id" and "name"; the id must parse as an int when publishing
	 * or saving a draft.
	 */
	private Map<String, String> selectSuject = null;
	private Map<String, String> oldSelectSuject = null;
	/**
	 * Selected classes, each a map with "id" and "name"; their ids are joined with a trailing
	 * comma when sent or stored.
	 */
	private List<Map<String, String>> selectGradeList = null;
	/**
	 * Deadline in epoch milliseconds; 0 means no deadline chosen, which blocks publishing.
	 */
	private long hwTime = 0;
	private int require = 4;
	/**
	 * Index of the chosen signature option, 0 to 3, handed to SelectLkPopupWindow so it can mark
	 * the current choice.
	 */
	int positionImg = 0;
	String userName = null;
	String uName = null;
	/**
	 * Homework being edited, taken from the intent extra "bean"; when null the screen creates a
	 * new one.
	 */
	HomeworkBean mbean = null;
	private List<HomeworkDraftBean> mHomeworkDraftList = new ArrayList<HomeworkDraftBean>();
	/**
	 * Lets getBundle run only on the first onResume, so coming back from the pickers does not
	 * overwrite the user's edits with the bean's values.
	 */
	private boolean isFirst = true;
	List<Audio> videoSelect = new ArrayList<Audio>();
	/**
	 * Seconds shown on the recording label, counted up by timeHandler.
	 */
	int record_seconds = 0;

	private AudioUtility mAudioUtility;
	private File mRecordFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these steps matters: init sets uName before initView writes it on the
		// signature button, initView must find the views before initData and initHwForUI fill
		// them, and initHwForUI restores the last subject and classes which getBundle may later
		// replace.
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.create_hw_activity_gz);
		init();
		initView();
		initAnim();
		initOnTouchListener();
		initOnClickListener();
		initOnFocusChageListener();
		initData();
		initHwForUI();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paths chosen in the picture picker come back in Util.getCheckList(); a non-empty list
		// replaces picList entirely and is then cleared so it is not applied twice.
		if (Util.getCheckList() != null) {
			if (Util.getCheckList().size() > 0) {
				if (picList != null) {
					picList.clear();
				} else {
					picList = new ArrayList<Image>();
				}

				for (String path : Util.getCheckList()) {
					Image image = new Image();
					image.setFilePath(path);
					picList.add(image);
				}
				Util.getCheckList().clear();
			}
		}
		// PICTURE_HANDLE_INT here rebuilds the image grid on every resume, including
		// after returning from the picker.
		handler.sendEmptyMessage(PICTURE_HANDLE_INT);
		if (isFirst) {
			isFirst = false;
			getBundle();
		}

	}

	/**
	 * 恢复上次发布作业时使用的科目和班级
	 */
	private void initHwForUI() {
		// A failed read of the remembered record is only logged; the screen then starts with no
		// subject or classes.
		HomeworkRemenberBean hw = null;
		try {
			hw = OldHomeworkDBHelper.getInstance().getHw();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hw != null) {
			if (selectSuject == null) {
				selectSuject = new HashMap<String, String>();
			}
			selectSuject.put("id", "" + hw.getObjectIds());
			selectSuject.put("name", hw.getObjectNames() + "");
			// 设置科目标题
			subjectTv.setText(hw.getObjectNames());

			classTv.setText(hw.getClassNames());

			String[] claid = null;
			String[] claname = null;
			if (hw.getClassIds() != null) {
				// Ids are stored with a trailing comma, for example "3,5,", and split drops the
				// trailing empty entry, giving ["3","5"] to pair by index with the class names.
				claid = hw.getClassIds().split(",");
			}
			if (hw.getClassNames() != null) {
				claname = hw.getClassNames().split(",");
			}

			if (claid != null && claname != null) {

				if (selectGradeList == null) {
					selectGradeList = new ArrayList<Map<String, String>>();
				}
				selectGradeList.clear();
				// 设置发送对象
				for (int i = 0; i < claid.length; i++) {
					if (claid[i] != null && claname[i] != null) {
						Map<String, String> temp = new HashMap<String, String>();
						temp.put("id", claid[i] + "");
						temp.put("name", claname[i] + "");
						selectGradeList.add(temp);
					}
				}

			}

		}
	}

	private void initData() {
		// The default deadline is 8:00 on the next working day. getWeekOfDate returns 0 for Sunday
		// to 6 for Saturday, so Friday adds 3 days and Saturday adds 2 to reach Monday; other days
		// add 1. Calendar rolls an overflowing day into the next month, for example the 31st plus
		// 1 becomes the 1st.
		Calendar c = Calendar.getInstance();
		// 默认截止时间为下一个工作日早上8点
		int hour = 8, minute = 0;
		if (getWeekOfDate(new Date()) == 5)
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH) + 3, hour, minute);
		else if (getWeekOfDate(new Date()) == 6)
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH) + 2, hour, minute);
		else if (getWeekOfDate(new Date()) == 0)
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH) + 1, hour, minute);
		else
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH) + 1, hour, minute);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		hwTime = c.getTime().getTime();
		timeTv.setText(sdf.format(new Date(c.getTime().getTime())));

		imageGridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Only the last cell of the grid reacts; it opens the picture menu, or a toast
				// when three images are already chosen.
				if (position + 1 == parent.getCount()) {
					// 特殊处理parent.getCount()-1
					// 处理点击图片的时候消去键盘
					KeyboardUtility
							.closeKeyboard((GZCreateHomeworkActivity) mContext);
					if (picList.size() >= 3) {
						ToastUtil
								.showToast(getApplicationContext(),
										"最多只能选择3张图片,长按可以删除添加的图片");
					} else {
						menuWindow = new SelectPicPopupWindow(
								GZCreateHomeworkActivity.this, itemsOnClick);
						menuWindow.showAtLocation(imgHiv, Gravity.BOTTOM
								+ Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}

			}
		});

	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to
	 * 6; the lookup table maps each value to itself.
	 */
	public int getWeekOfDate(Date dt) {
		int[] weekDays = { 0, 1, 2, 3, 4, 5, 6 };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	private void getBundle() {

		Intent intent = getIntent();
		// The bean's subject, classes, images, voice, text and deadline fill the form. Its classes
		// replace any remembered by initHwForUI because this runs later.
		mbean = (HomeworkBean) intent.getSerializableExtra("bean");
		if (mbean != null) {
			if (selectSuject == null) {
				selectSuject = new HashMap<String, String>();
			}
			selectSuject.put("id", "" + mbean.getSubjectId());
			selectSuject.put("name", mbean.getSubjectName() + "");
			// 设置科目标题
			subjectTv.setText(mbean.getSubjectName());

			classTv.setText(mbean.getClassName());

			String[] claid = null;
			String[] claname = null;
			if (mbean.getClassIdString() != null) {
				claid = mbean.getClassIdString().split(",");
			}
			if (mbean.getClassName() != null) {
				claname = mbean.getClassName().split(",");
			}

			if (claid != null && claname != null) {
				// 设置发送对象
				if (selectGradeList == null) {
					selectGradeList = new ArrayList<Map<String, String>>();
				}
				selectGradeList.clear();
				for (int i = 0; i < claid.length; i++) {
					if (claid[i] != null && claname[i] != null) {
						Map<String, String> temp = new HashMap<String, String>();
						temp.put("id", claid[i] + "");
						temp.put("name", claname[i] + "");
						selectGradeList.add(temp);
					}
				}
			}
			if (mbean.getImages() != null) {
				if (picList != null) {
					picList.clear();
				}
				// picList now refers to the bean's image list, which is why the grid adapter is
				// rebuilt through PICTURE_HANDLE_INT instead of only notified.
				picList = mbean.getImages();
				handler.sendEmptyMessage(PICTURE_HANDLE_INT);
			}
			if (mbean.getAudios() != null) {
				DymicBean bean = new DymicBean();
				// Only the first audio is loaded; its duration is kept in caogaodurtion for drafts
				// and as the fallback when the upload response has no duration.
				caogaodurtion = mbean.getAudios().get(0).getDuration();
				bean.setDuration(caogaodurtion);
				String upath = mbean.getAudios().get(0).getFilePath();
				bean.setFilePaht(new File(upath));
				videoFileList.add(bean);
				// 设置语音
				vidoeAdapter = new DymicVideoAdapter(getApplication(),
						videoFileList);
				videoGridview.setAdapter(vidoeAdapter);
			}
			contentEt.setText(mbean.getContent());
			hwTime = mbean.getEndDt();
			// A bean deadline of 0 leaves the label showing the default deadline text from
			// initData while hwTime itself is 0.
			if (hwTime > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				timeTv.setText(sdf.format(new Date(hwTime)));
			}

		}

	}

	private void initOnFocusChageListener() {
		// Each text change refreshes the count label through afterTextChanged.
		contentEt.addTextChangedListener(this);
	}

	private void init() {
		mContext = this;
		userName = role.getUsername();
		// The default signature is the first character of the username followed by "老师"; the
		// username must not be empty for substring(0, 1).
		uName = userName.substring(0, 1) + "老师";
		positionImg = 0;
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The activity is passed as the RecordListener, so recording results arrive in
		// onRecordStop, onRecordError and onRecordTooShort.
		mAudioUtility = new AudioUtility(this, this);
	}

	private void initOnClickListener() {
		backIv.setOnClickListener(this);
		// Touching the text box hides the voice panel on finger lift; returning false lets the
		// EditText still handle the touch and show the keyboard.
		contentEt.setOnTouchListener(new OnTouchListener() {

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
		btn_voice_send_hw.setOnClickListener(this);
		imgHiv.setOnClickListener(this);
		txtDown.setOnClickListener(this);
		subjectTv.setOnClickListener(this);
		classTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		findViewById(R.id.iv_select_time).setOnClickListener(this);
		lkBut.setOnClickListener(this);
		qdBut.setOnClickListener(this);
		recordTv.setOnClickListener(this);
	}

	private void initOnTouchListener() {
		recordIv.setOnTouchListener(this);
	}

	private void initAnim() {
		// The animation plays once per press, not in a loop.
		hyperspaceJumpAnimation = (AnimationDrawable) getResources()
				.getDrawable(R.anim.homework_animation);
		hyperspaceJumpAnimation.setOneShot(true);
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.btn_back);
		relative_send_voice = (View) findViewById(R.id.ll_voice_send_hw);

		loactionIv = (ImageView) findViewById(R.id.iv_location);
		contentEt = (EditText) findViewById(R.id.et_hw_content);
		btn_voice_send_hw = (View) findViewById(R.id.btn_voice_send_hw);
		recordIv = (ImageView) findViewById(R.id.iv_record_voinds);
		imgHiv = (HighlightImageView) findViewById(R.id.hiv_select_img);

		txtDown = (TextView) findViewById(R.id.tv_txt_void_ico);
		imageGridview = (NoScrollGridView) findViewById(R.id.image_gridview);
		videoGridview = (NoScrollGridView) findViewById(R.id.video_gridview);
		subjectTv = (TextView) findViewById(R.id.tv_select_subject);
		classTv = (TextView) findViewById(R.id.tv_select_class);
		txt_record_time = (TextView) findViewById(R.id.tv_txt_void);
		timeTv = (TextView) findViewById(R.id.tv_select_time);
		lkBut = (Button) findViewById(R.id.show_lk);
		lkBut.setText(uName);
		qdBut = (Button) findViewById(R.id.dyamic_btn);
		// recordTv and txtDown refer to the same view, which hides the voice panel when clicked.
		recordTv = (TextView) findViewById(R.id.tv_txt_void_ico);
		contentSizeTv = (TextView) findViewById(R.id.et_hw_content_word_count);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (id == R.id.iv_record_voinds) {

				// Only one voice clip is allowed; a second press is refused until the first clip
				// is removed.
				if (videoFileList.size() >= 1) {
					ToastUtil.showToast(getApplicationContext(), "只能发送一段语音,长按可以删除语音！");
					return false;
				} else {

					ToastUtil.showToast(mContext, "开始说话");
					if (isRecord) {
						// The first tick comes after one second, so the label goes from the prompt
						// text to "00:01".
						timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
						isRecord = false;
					}

					KeyboardUtility
							.closeKeyboard((GZCreateHomeworkActivity) mContext);
					if (!isAudioBtnTouch) {
						mAudioUtility.recordAudioBegin();
						isAudioBtnTouch = true;
					}
					recordIv.setImageDrawable(getResources().getDrawable(
							R.drawable.create_hw_void_icon));
					recordIv.setImageDrawable(hyperspaceJumpAnimation);
					hyperspaceJumpAnimation.start();
					// The cancel target's screen bounds are taken on each press because the layout
					// may have moved since the last one. For a target at (100, 800) sized 60 by
					// 60, x1 is 160 and y1 is 860.
					int x = (int) event.getRawX() - 0;

					int y = (int) event.getRawY() - 0;
					int[] location = new int[2];
					loactionIv.getLocationOnScreen(location);

					x0 = location[0];
					y0 = location[1];
					int lWidth = loactionIv.getWidth();
					int lHeight = loactionIv.getHeight();
					x1 = x0 + lWidth;
					y1 = y0 + lHeight;
					loactionIv
							.setImageDrawable(getResources().getDrawable(
									R.drawable.create_h_work_void_del_red));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// isArea wins over the button check, so releasing over the cancel target discards the
			// clip even though the touch started on the record button.
			if (isArea) {

				// 取消录音
				mAudioUtility.cancleAudio();
				isAudioBtnTouch = false;
				ToastUtil.showToast(mContext, "已经取消录音");
				timeHandler.sendEmptyMessage(TIME_STOP);
			} else if (id == R.id.iv_record_voinds) {
				// 发送录音
				timeHandler.sendEmptyMessage(TIME_STOP);
				// recordAudioEnd leads to onRecordStop with the saved file, or to an error or
				// too-short callback.
				mAudioUtility.recordAudioEnd();
				isAudioBtnTouch = false;
			}

			loactionIv.setImageDrawable(getResources().getDrawable(
					R.drawable.create_h_work_void_del));
			isArea = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 检测移动的操作
			if (id == R.id.iv_record_voinds) {

				int x = (int) event.getRawX() - 0;

				int y = (int) event.getRawY() - 0;
				// The moved bounds are clamped into the screen, keeping the view's width and
				// height.
				int left = v.getLeft() + x;
				int right = v.getRight() + x;
				int top = v.getTop() + y;
				int bottom = v.getBottom() + y;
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
				int downX = (int) event.getRawX();// 获取触屏的X坐标
				int downY = (int) event.getRawY();// 获取触屏的Y坐标
				// The test is strict on all sides: with bounds 100..160 by 800..860, a finger at
				// (130, 830) is inside, but one at (100, 830) is not.
				if (downX > x0 && downX < x1 && downY > y0 && downY < y1) {
					isArea = true;
					loactionIv
							.setImageDrawable(getResources().getDrawable(
									R.drawable.create_h_work_voind_del_red_del));
				} else {

					loactionIv.setImageDrawable(getResources().getDrawable(
							R.drawable.create_h_work_void_del_red));
					isArea = false;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture stops the timer and discards a recording in progress, so the
			// next press starts a new one.
			timeHandler.sendEmptyMessage(TIME_STOP);
			if (id == R.id.iv_record_voinds && isAudioBtnTouch) {
				mAudioUtility.cancleAudio();
				isAudioBtnTouch = false;
			}
			break;
		}
		// Returning true keeps the gesture on this view, so MOVE, UP and CANCEL events keep
		// arriving for it.
		return true; // 返回TRUE
	}

	public void create_hw_back_dialog(Context context) {

		// The dialog must be shown before its window content is replaced, otherwise findViewById
		// on the window would not find the custom views.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();

		window.setContentView(R.layout.hw_back_dialog);
		TextView titleV = (TextView) window
				.findViewById(R.id.public_exit_content);
		// Editing asks whether to save the changes; a new homework asks whether to save it as a
		// draft.
		if (mbean != null) {
			titleV.setText("是否保存对作业的更改?");
		} else {
			titleV.setText("是否保存到草稿箱?");
		}
		// 存入草稿箱
		TextView insertV = (TextView) window
				.findViewById(R.id.public__hw_back_insert);
		insertV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里处理存入草稿箱
				StoreIntoDraft();

			}
		});
		// 取消存入草稿箱
		TextView cancleV = (TextView) window
				.findViewById(R.id.public__hw_back_cancle);
		cancleV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// 不保存离开
		TextView saveV = (TextView) window
				.findViewById(R.id.public_hw_back_nosave);
		saveV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();
				finish();
			}
		});

	}

	private void getCommonHwBackInfo() {
		create_hw_back_dialog(mContext);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Leaving without asking only happens for a new homework: with content but no classes or
		// no subject, since a draft needs both, or with no content at all. When editing, the
		// dialog is always shown. onBackPressed follows the same rules.
		if (id == R.id.btn_back) {
			if (contentEt.getText().toString().length() > 0
					|| picList.size() > 0 || videoFileList.size() > 0) {
				if (selectGradeList == null || selectGradeList.size() <= 0) {
					if (mbean != null) {
						getCommonHwBackInfo();
					} else {
						clean();
						finish();
					}

				} else if (selectSuject == null || selectSuject.isEmpty()) {
					if (mbean != null) {
						getCommonHwBackInfo();
					} else {
						clean();
						finish();
					}

				} else {
					getCommonHwBackInfo();
				}
			} else {
				if (mbean != null) {
					getCommonHwBackInfo();
				} else {
					clean();
					finish();
				}

			}

		}

		if (id == R.id.btn_voice_send_hw) {

			KeyboardUtility.closeKeyboard((GZCreateHomeworkActivity) this);
			setAudioRecordViewVisible();
		} else if (id == R.id.hiv_select_img) {
			KeyboardUtility.closeKeyboard((GZCreateHomeworkActivity) this);
			if (picList.size() >= 3) {
				ToastUtil.showToast(getApplicationContext(),
						"最多只能选择3张图片,长按可以删除添加的图片");
			} else {
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM
						+ Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else if (id == R.id.tv_select_subject) {

			// The subject list is fetched once and cached in sujectList; the selector receives it
			// through static fields and returns its choice in
			// SelectSubjectOrClassActivity.checkList.
			if (sujectList == null || sujectList.size() == 0) {
				getSubject();
			} else {
				oldSelectSuject = selectSuject;
				Intent intent = new Intent(mContext,
						SelectSubjectOrClassActivity.class);
				SelectSubjectOrClassActivity.sujectList = sujectList;
				SelectSubjectOrClassActivity.type = 0;
				startActivityForResult(intent, GET_SUBJECT_INT);
			}

		} else if (id == R.id.tv_select_class) {

			// The class list is fetched from the server only while no cached list is available.
			if (gradeList != null && gradeList.size() != 0) {
				Intent intent = new Intent(mContext,
						SelectSubjectOrClassActivity.class);
				SelectSubjectOrClassActivity.sujectList = gradeList;
				SelectSubjectOrClassActivity.type = 1;
				startActivityForResult(intent, GET_CLASSES_INT);
			} else {
				getClasses();
			}

		} else if (id == R.id.tv_select_time || id == R.id.iv_select_time) {
			Intent intent = new Intent(this, DatePickerActivity.class);
			Date now = new Date();
			// When editing with no deadline set, the picker starts from the bean's deadline. A time
			// picked earlier in this session is kept.
			if (mbean != null && hwTime == 0) {
				hwTime = mbean.getEndDt();
			}
			// The picker receives type 1 with the current time when no deadline is set, and type 2
			// with the existing deadline.
			if (hwTime == 0) {
				intent.putExtra("selectTime", now.getTime());
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("selectTime", hwTime);
				intent.putExtra("type", 2);
			}

			startActivityForResult(intent, GET_TIME_INT);
		} else if (id == R.id.show_lk) {
			KeyboardUtility.closeKeyboard((GZCreateHomeworkActivity) this);
			// Four signature options: for a username "AB", option 1 gives "A老师", option 2 "AB",
			// option 3 "AB老师", and option 4 "无落款", which sendHomeWork sends as an empty signature.
			// The chosen button gets a check icon and the other three lose theirs through the
			// popup's static buttons.
			lkMenuWindow = new SelectLkPopupWindow(this, new OnClickListener() {

				@Override
				public void onClick(View v) {

					Drawable top = getResources().getDrawable(
							R.drawable.lk_check_icon);
					top.setBounds(0, 0, top.getMinimumWidth(),
							top.getMinimumHeight());
					((Button) v).setCompoundDrawables(null, null, top, null);
					int id = v.getId();
					if (id == R.id.btn_name1) {
						uName = userName.substring(0, 1) + "老师";
						SelectLkPopupWindow.name2.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name3.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name4.setCompoundDrawables(null,
								null, null, null);
						positionImg = 0;
					} else if (id == R.id.btn_name2) {
						uName = userName;
						SelectLkPopupWindow.name1.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name3.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name4.setCompoundDrawables(null,
								null, null, null);
						positionImg = 1;
					} else if (id == R.id.btn_name3) {
						uName = userName + "老师";
						SelectLkPopupWindow.name1.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name2.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name4.setCompoundDrawables(null,
								null, null, null);
						positionImg = 2;
					} else if (id == R.id.btn_name4) {
						uName = "无落款";
						SelectLkPopupWindow.name1.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name2.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name3.setCompoundDrawables(null,
								null, null, null);
						positionImg = 3;
					}
					lkMenuWindow.dismiss();
					lkBut.setText(uName);
				}
			}, positionImg);
			lkMenuWindow.showAtLocation(v, Gravity.BOTTOM
					+ Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.dyamic_btn) {

			// 广东版本按用户级别控制发布
			if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
				// 对于其他版本没有影响
			} else {

				Role role = BaseApplication.getRole();
				if (!UserLevelFilterUtil.userLevelFilterGD2to3(
						(Activity) mContext, role)) {
					return;
				}
			}

			BaseApplication app = (BaseApplication) this.getApplication();
			// 敏感词过滤
			if (app.isContainSensitive(backIv, contentEt.getText().toString()
					.trim())) {
			} else {
				// Checks run in a fixed order and only the first failure is shown: subject,
				// classes, deadline, some content, then the 250 limit.
				if (selectSuject == null) {
					ToastUtil.showToast(mContext, "请选择科目");
				} else if (selectGradeList == null
						|| selectGradeList.size() <= 0) {
					ToastUtil.showToast(mContext, "请选择班级");
				} else if (hwTime == 0) {
					ToastUtil.showToast(mContext, "请选择时间");
				} else if (contentEt.getText().toString().length() == 0
						&& picList.size() == 0 && videoFileList.size() == 0) {
					ToastUtil.showToast(mContext, "请输入作业内容");
				} else if (getInputCount() > MAX_COUNT) {
					ToastUtil.showToast(mContext, "最多可以输入250个字");
				} else {
					// lastClick is only updated past this check, so a tap within one second of the
					// last accepted one is ignored.
					if (System.currentTimeMillis() - lastClick <= 1000) {
						return;
					}
					StringBuffer sb = new StringBuffer();
					sb.append(contentEt.getText().toString().trim() + "");
					if (picList.size() > 0) {
						sb.append("\r\n包括" + picList.size() + "张图片");
					}
					if (videoFileList.size() > 0) {
						sb.append("\r\n包括一段语音");
					}

					lastClick = System.currentTimeMillis();
					// The chosen subject and classes are saved before confirming, so initHwForUI
					// can restore them on the next create screen.
					HomeworkRemenberBean hw = new HomeworkRemenberBean();
					hw.setObjectIds(Integer.parseInt(selectSuject.get("id")));
					hw.setObjectNames(subjectTv.getText().toString());

					StringBuffer sb1 = new StringBuffer();
					for (Map<String, String> map : selectGradeList) {
						sb1.append(map.get("id") + ",");
					}
					hw.setClassIds(sb1.toString());
					hw.setClassNames(classTv.getText().toString());
					try {
						OldHomeworkDBHelper.getInstance().insertHomework(hw);
					} catch (Exception e) {
						e.printStackTrace();
					}
					submitDialog();
				}

			}
		} else if (id == R.id.tv_txt_void_ico) {
			setAudioRecordViewGone();
		}
	}

	private void setAudioRecordViewVisible() {
		// Opening the panel resets the timer and label so a fresh recording starts from zero.
		if (relative_send_voice.getVisibility() != View.VISIBLE) {
			relative_send_voice.setVisibility(View.VISIBLE);
			timeHandler.sendEmptyMessage(TIME_STOP);
		}
	}

	final void setAudioRecordViewGone() {
		if (relative_send_voice.getVisibility() != View.GONE) {
			relative_send_voice.setVisibility(View.GONE);
		}
	}

	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// TIME_START formats the elapsed seconds and schedules itself again one second later.
			// For example 7 gives "00:07", 65 gives "01:05", 130 gives "02:10", and from 180 on
			// only the raw number is shown, such as "185".
			switch (msg.what) {
			case TIME_START:
				record_seconds++;
				String str = "";
				if (record_seconds < 10) {
					str = "00:0" + record_seconds;
				} else if (record_seconds < 60) {
					str = "00:" + record_seconds;
				} else if (record_seconds < 70) {
					str = "01:0" + (record_seconds - 60);
				} else if (record_seconds < 120) {
					str = "01:" + (record_seconds - 60);
				} else if (record_seconds < 130) {
					str = "02:0" + (record_seconds - 120);
				} else if (record_seconds < 180) {
					str = "02:" + (record_seconds - 120);
				} else {
					str = "" + record_seconds;
				}
				txt_record_time.setText(str);
				timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
				break;
			case TIME_STOP:
				record_seconds = 0;
				isRecord = true;
				txt_record_time.setText("按住说话");
				// Removing the pending TIME_START breaks the one-second chain; without it the
				// count would keep running after release.
				timeHandler.removeMessages(TIME_START);
				break;
			}
		}
	};

	private DymicVideoAdapter vidoeAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// audioFilePath holds the output path given to the camera in itemsOnClick; it is
				// cleared once used so a later result cannot add the same file twice.
				if (audioFilePath != null && audioFilePath.length() > 0) {
					Image image = new Image();
					image.setFilePath(audioFilePath);
					picList.add(image);
					audioFilePath = null;
					handler.sendEmptyMessage(PICTURE_HANDLE_INT);
				}
				break;
			case GET_CLASSES_INT:// 选择班级
				// An empty selection keeps the previous classes. Names are joined with a trailing
				// comma, for example "一班,二班,", and that text is stored later as the class names.
				if (SelectSubjectOrClassActivity.checkList != null
						&& SelectSubjectOrClassActivity.checkList.size() > 0) {
					if (selectGradeList == null) {
						selectGradeList = new ArrayList<Map<String, String>>();
					}
					selectGradeList.clear();
					selectGradeList
							.addAll(SelectSubjectOrClassActivity.checkList);
					StringBuilder sb = new StringBuilder();
					for (Map<String, String> map : selectGradeList) {
						sb.append(map.get("name") + ",");
					}
					classTv.setText(sb.toString());
				}
				break;
			case GET_SUBJECT_INT:// 选择科目
				if (SelectSubjectOrClassActivity.checkList != null
						&& SelectSubjectOrClassActivity.checkList.size() > 0) {
					selectSuject = SelectSubjectOrClassActivity.checkList
							.get(0);
					subjectTv.setText(selectSuject.get("name"));
				}
				break;
			case GET_TIME_INT:// 选择时间
				// The picker returns the chosen deadline in the "time" extra; 0 is used when it is
				// missing.
				hwTime = (Long) data.getLongExtra("time", 0);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				timeTv.setText(sdf.format(new Date(hwTime)));
				break;
			case BROWSE_PICS_INT:
				String urls[] = null;
				urls = data.getStringArrayExtra("image_urls");
				// The browse screen returns the remaining image paths, which replace picList; the
				// existing adapter is only notified here.
				if (urls != null) {
					picList.clear();
					for (int i = 0; i < urls.length; i++) {
						Image image = new Image();
						image.setFilePath(urls[i]);
						picList.add(image);
					}
					imageAdapter.notifyDataSetChanged();
				}

				break;
			}
		} else {
			// Result code 100 carries a "backType": "1" starts the upload chain in the same order
			// as the confirm dialog, "2" clears the form, and "3" uses "iscancel" to stay, discard
			// and close, or save a draft.
			if (resultCode == 100) {
				if (data != null) {
					Bundle extras = data.getExtras();
					String type = extras.getString("backType");
					if ("1".equals(type)) {
						if (picList.size() > 0) {// 如果有图片，先发图片
							sendPic(new File(picList.get(0).getFilePath()));
						} else if (videoFileList.size() > 0) {// 如果有语音，先发语音
							sendVideo(videoFileList.get(0).getFilePaht()
									.getPath());
						} else {
							sendHomeWork();
						}

					} else if ("2".equals(type)) {
						clean();
					} else if ("3".equals(type)) {
						// 1:取消 2：继续返回 3：保存草稿箱
						String iscancel = extras.getString("iscancel");
						if (iscancel.equals("1")) {

						} else if (iscancel.equals("2")) {
							clean();
							finish();
						} else {
							StoreIntoDraft();
						}
					}
				}

			}
		}
	}

	final void StoreIntoDraft() {
		// 存入草稿箱
		String title = contentEt.getText().toString();
		StringBuffer sb = new StringBuffer();
		if (selectGradeList != null && !selectGradeList.isEmpty()) {
			for (Map<String, String> map : selectGradeList) {
				sb.append(map.get("id") + ",");
			}
		}
		if (selectSuject != null && !selectSuject.isEmpty()) {
			if (sb != null && sb.length() > 0) {
				if (picList.size() > 3) {
					ToastUtil.showToast(getApplicationContext(),
							"最多只能选择3张图片,长按可以删除添加的图片");
				} else if (videoFileList.size() > 1) {
					ToastUtil.showToast(getApplicationContext(),
							"最多只能上传一段语音,长按可以删除添加的语音");
				} else if (contentEt.getText().toString().length() == 0
						&& picList.size() == 0 && videoFileList.size() == 0) {
					ToastUtil.showToast(mContext, "请输入作业内容");
				} else {
					// split returns at least one element unless the text consists only of commas,
					// so a normal class label always passes.
					if (classTv.getText().toString().split(",").length > 0) {
						HomeworkDraftBean mHomeworkDraft = new HomeworkDraftBean();
						mHomeworkDraft.setDt(System.currentTimeMillis());
						mHomeworkDraft.setStatus(3);
						mHomeworkDraft.setFinishStatus(1);
						mHomeworkDraft.setSubjectId(Integer.parseInt(selectSuject
								.get("id")));
						mHomeworkDraft.setSubjectName(selectSuject.get("name"));
						// 班级id使用逗号隔开
						mHomeworkDraft.setClassId(sb.toString());
						mHomeworkDraft.setClassName(classTv.getText()
								.toString());
						mHomeworkDraft.setContent(title);
						mHomeworkDraft.setEndDt(hwTime);

						// The draft keeps the local voice path and the recorded duration, so it
						// can be reopened without uploading.
						if (videoFileList.size() > 0) {
							Audio audio = new Audio();
							String path = videoFileList.get(0).getFilePaht()
									.getPath();

							audio.setUrl(path);
							audio.setDuration(videoFileList.get(0)
									.getDuration());
							videoSelect.add(audio);
							mHomeworkDraft.setAudios(path);
							mHomeworkDraft
									.setDurtion(String.valueOf(caogaodurtion));
						}

						if (picList.size() > 0) {
							// Image paths are joined with "|", for example "a.jpg|b.jpg"; the
							// trailing "|" is removed.
							String upPathes = "";
							for (Image image : picList) {
								if (image != null) {
									upPathes = upPathes + image.getFilePath()
											+ "|";
								}
							}
							if (upPathes != null
									&& upPathes.endsWith("|")) {
								upPathes = upPathes.substring(0,
										upPathes.length() - 1);
							}
							Image image = new Image();
							image.setOriginal(picList.get(0).getFilePath());
							image.setThumb(picList.get(0).getFilePath());

							picSelect.add(image);
							mHomeworkDraft.setImages(upPathes);
						}

						mHomeworkDraftList.add(mHomeworkDraft);
						try {
							// When editing, the old draft row is deleted first so saving replaces
							// it instead of adding a second copy.
							if (mbean!=null) {
								HWDBHelper.getInstance(mContext).DeleteHWBean(mbean.getId() + "");
							}
							HWDBHelper.getInstance(mContext).insertHWBean(
									mHomeworkDraftList);
							UIUtil.showToast(mContext,  "作业保存成功");
						} catch (SQLException e) {
							e.printStackTrace();
							UIUtil.showToast(mContext,
									"作业保存不成功");
							// On a failed write the staged lists are emptied, so a retry starts
							// from a clean state.
							mHomeworkDraftList.clear();
							picSelect.clear();
							videoSelect.clear();
							return;
						}
					}
					// The form is cleared and the screen closed once the draft is stored. A failed
					// database write keeps the form open.
					clean();
					finish();
				}
			} else {
				ToastUtil.showToast(mContext, "请选择班级");
			}
		} else {
			ToastUtil.showToast(mContext, "请选择科目");
		}

	}

	@Override
	public void onRecordPrepare() {
	}

	@Override
	public void onRecordStart() {

	}

	int caogaodurtion;

	@Override
	public void onRecordStop(String audioPath, int recordTime) {
		// AudioUtility reports a file name that is resolved against the audio cache folder; the
		// clip is kept only if that file exists.
		mRecordFile = new File(FileManager.getAudioCachePath(mContext)
				+ File.separator + audioPath);
		if (mRecordFile.exists()) {
			DymicBean bean = new DymicBean();
			// caogaodurtion keeps the recorded length for drafts and as the duration fallback in
			// sendVideo.
			caogaodurtion = recordTime;
			bean.setDuration(recordTime);
			bean.setFilePaht(mRecordFile);
			videoFileList.add(bean);
			// A new adapter is set after each recording so the grid shows the updated
			// videoFileList.
			vidoeAdapter = new DymicVideoAdapter(getApplication(),
					videoFileList);
			videoGridview.setAdapter(vidoeAdapter);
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

	@Override
	public void onRecordTooShort() {
		ToastUtil.showToast(mContext, "录音时间过短，请重试！");
	}

	@Override
	public void onPlayStart() {

	}

	@Override
	public void onPlayCompletion() {

	}

	private void getSubject() {
		DialogUtil.showProgressDialog(mContext, "获取科目中...");
		// The response must have state "1" and an "items" array of objects with "name" and "id";
		// other states show the server message, or a default when it is empty.
		HomeWorkRequestApi.getInstance().getSubject(this, new Date().getTime(),
				new IApiCallBack() {

					@Override
					public void onGetResult(String url, String tag,
							JSONObject arg2, int errorCode) {
						DialogUtil.closeProgressDialog();
						if (errorCode == 0 && arg2 != null) {
							try {
								String state = arg2.getString("state");
								String msg = arg2.getString("msg");
								if (state.equals("1")) {
									JSONArray array = (JSONArray) arg2
											.get("items");

									if (sujectList == null) {
										sujectList = new ArrayList<Map<String, String>>();
									} else {
										// The cached list is cleared and refilled, so repeated
										// fetches do not duplicate subjects.
										sujectList.clear();
									}
									for (int i = 0; i < array.length(); i++) {
										Map<String, String> temp = new HashMap<String, String>();
										JSONObject suject = (JSONObject) array
												.get(i);
										temp.put("name",
												suject.getString("name")
														+ "");
										temp.put("id",
												suject.getString("id") + "");
										sujectList.add(temp);
									}

									Intent intent = new Intent(mContext,
											SelectSubjectOrClassActivity.class);
									SelectSubjectOrClassActivity.sujectList = sujectList;
									SelectSubjectOrClassActivity.type = 0;
									// The static selection is cleared so the selector does not
									// start with a stale choice from an earlier visit.
									SelectSubjectOrClassActivity.checkList
											.clear();
									startActivityForResult(intent,
											GET_SUBJECT_INT);
								} else {
									if (msg == null || msg.length() <= 0) {
										msg = "获取科目失败，请重试！";
									}
									ToastUtil.showToast(mContext, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(mContext, "获取科目失败，请重试！");
						}
					}
				});

	}

	private void getClasses() {
		DialogUtil.showProgressDialog(mContext, "获取班级列表中，请稍候...");
		HomeWorkRequestApi.getInstance().getSubjectCorrespondingForClass(this,
				new Date().getTime(), 0, new IApiCallBack() {

					@Override
					public void onGetResult(String url, String tag,
							JSONObject arg2, int errorCode) {
						DialogUtil.closeProgressDialog();
						if (errorCode == 0 && arg2 != null) {
							try {
								String state = arg2.getString("state");
								String msg = arg2.getString("msg");
								if (state.equals("1")) {
									JSONArray array = (JSONArray) arg2
											.get("items");

									if (gradeList == null) {
										gradeList = new ArrayList<Map<String, String>>();
									} else {
										gradeList.clear();
									}
									for (int i = 0; i < array.length(); i++) {
										Map<String, String> temp = new HashMap<String, String>();
										JSONObject suject = (JSONObject) array
												.get(i);
										temp.put("name",
												suject.getString("name")
														+ "");
										temp.put("id",
												suject.getString("id") + "");
										gradeList.add(temp);
									}
									// An empty list means the teacher has no classes, so a toast
									// is shown instead of opening the selector.
									if (gradeList != null
											&& gradeList.size() > 0) {
										Intent intent = new Intent(
												mContext,
												SelectSubjectOrClassActivity.class);
										SelectSubjectOrClassActivity.sujectList = gradeList;
										SelectSubjectOrClassActivity.type = 1;
										SelectSubjectOrClassActivity.checkList
												.clear();// 清除
										startActivityForResult(intent,
												GET_CLASSES_INT);
									} else {
										ToastUtil.showToast(
												mContext,
												"您需要设置所属班级才能使用此功能！");
									}

								} else {
									if (msg == null || msg.length() <= 0) {
										msg = "获取班级失败，请重试！";
									}
									ToastUtil.showToast(mContext, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A non-zero error code or missing body is reported as a network
							// error.
							ToastUtil.showToast(mContext, "网络错误，请重试！");
						}
					}
				});
	}

	/**
	 * Runs last in the chain, after every image upload has filled picSelect and the voice upload
	 * has filled videoSelect. Class ids are sent with a trailing comma, for example "3,5,".
	 */
	final void sendHomeWork() {
		DialogUtil.showProgressDialog(mContext, "正在发布作业...");
		StringBuffer sb = new StringBuffer();
		for (Map<String, String> map : selectGradeList) {
			sb.append(map.get("id") + ",");
		}
		// 选择“无落款”时不带落款发送
		String lkName = uName.equals("无落款") ? "" : uName;
		HomeWorkRequestApi.getInstance().PostHomework(this, 1, 0,
				Integer.parseInt(selectSuject.get("id")), "" + sb.toString(),
				hwTime, contentEt.getText().toString().trim(), 1, "作业短信提示",
				lkName, require, 0, picSelect, videoSelect,
				new IApiCallBack() {

					@Override
					public void onGetResult(String url, String tag,
							JSONObject jsonObject, int errorCode) {
						if (errorCode == 0) {
							try {
								if (jsonObject.getInt("state") == 1) {
									ToastUtil.showToast(mContext, "作业发布成功！");
									// When editing, the stored draft is removed once the homework
									// is published.
									if (mbean != null) {
										HWDBHelper.getInstance(mContext)
												.DeleteHWBean(
														mbean.getId() + "");
									}

									Intent intent = new Intent();
									// -1 equals Activity.RESULT_OK, which tells the calling screen
									// that a homework was published.
									setResult(-1, intent);
									finish();
								} else {
									// On failure, uploaded images and voice are forgotten and the counter
									// reset, so a retry uploads every file again from the first.
									picIndex = 0;
									picSelect.clear();
									videoSelect.clear();
									ToastUtil.showToast(mContext,
											"作业发布失败，请重试！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {

								DialogUtil.closeProgressDialog();
							}

						} else {
							DialogUtil.closeProgressDialog();
							picIndex = 0;
							picSelect.clear();
							videoSelect.clear();
							ToastUtil.showToast(mContext, "作业发布失败，请重试！");
						}
					}
				});
	}

	/**
	 * 选择图片弹窗的点击处理
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Picking is refused when three images are already chosen, even if the popup was
			// opened earlier.
			menuWindow.dismiss();
			menuWindow.dismiss();
			int id = v.getId();
			if (picList.size() >= 3) {
				ToastUtil.showToast(getApplicationContext(),
						"最多只能选择3张图片,长按可以删除添加的图片");
			} else if (id == R.id.btn_take_photo) {

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes to the image cache under a timestamp name. EXTRA_OUTPUT makes the
				// camera write the full image there, and onActivityResult adds that path on
				// CAMERA_REQUEST_CODE.
				audioFilePath = FileManager.getImageCachePath(mContext)
						+ File.separator
						+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
				Uri u = Uri.fromFile(new File(audioFilePath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.btn_pick_photo) {
				Bundle _data = new Bundle();
				// The current images are passed as preselected, with a limit of three; the
				// picker's result is read from Util.getCheckList() in onResume.
				if (picList != null && picList.size() > 0) {
					ArrayList<String> createPrepareActionName = new ArrayList<String>();
					for (Image image : picList) {
						if (image != null && image.getFilePath() != null
								&& image.getFilePath().length() != 0) {
							createPrepareActionName.add(image.getFilePath());
						}
					}
					_data.putStringArrayList("albumSelectedPicture",
							createPrepareActionName);
				}
				_data.putInt("pictureMaxCount", 3);
				_data.putString("formIdentify", "HomeworkCreateActivity");
				IntentProjectUtil.startActivityByActionName(
						GZCreateHomeworkActivity.this,
						IntentStaticString.PickPictureActivityStr, _data);
			}
		}

	};
	String audioFilePath;
	static String TAG = "IatDemo";// 语音听写UI
	int ret = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Rebuilding the adapter, and not just notifying it, is needed because picList may now
			// be a different list object.
			if (what == PICTURE_HANDLE_INT) {
				imageAdapter = new HomeworkDymicImageAdapter(
						GZCreateHomeworkActivity.this, picList, imageGridview);
				imageGridview.setAdapter(imageAdapter);
				imageGridview.setVisibility(View.VISIBLE);
			} else if (what == FINISH_SEND_IMAGES) {// 发送图片
				// When all images are uploaded, the voice clip goes next if there is one;
				// otherwise the homework is posted.
				if (videoFileList.size() > 0) {// 如果有语音，先发语音
					sendVideo(videoFileList.get(0).getFilePaht().getPath());
				} else {
					sendHomeWork();
				}
			} else if (what == FINISH_SEND_VIDIOS) {// 发送语音
				sendHomeWork();
			} else if (what == FAILE_SEND_IMAGES) {// 图片上传失败
				// sendPic has already reset picIndex and picSelect before sending this message, so
				// a retry starts with the first image.
				ToastUtil.showToast(getApplicationContext(), "图片上传失败,请重试...");
			} else if (what == FAILE_SEND_VIDIOS) {// 语音上传失败
				// A failed voice upload also forgets the uploaded images, so the next attempt
				// uploads them again before the voice.
				picIndex = 0;
				picSelect.clear();
				ToastUtil.showToast(getApplicationContext(), "语音上传失败");
			} else if (what == SEND_PIC_FILE_INT) {// 发送图片文件

				// picIndex counts the images already sent, which is also the index of the next
				// one: after the first upload it is 1, so picList.get(1) goes next.
				sendPic(new File(picList.get(picIndex).getFilePath()));
			}
		}
	};

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Init codes are logged; any non-zero code is also logged as a failure.
			LogUtil.showLog(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				LogUtil.showLog(TAG, "初始化失败,错误码：" + code);
			}
		}
	};

	int picIndex = 0;

	/**
	 * 发送图片
	 * 
	 * @param file
	 *            文件
	 */
	final void sendPic(File file) {
		// picIndex is increased before the upload, so the dialog shows a 1-based number, such as
		// "第1张" for the first image.
		picIndex++;
		DialogUtil.showProgressDialog(this, "正在上传第" + picIndex + "张图片，请稍候...");
		String type="";
		// The "teltaren.xxt.gz" package uses the upload type "image/homework". Other packages use
		// "homework".
		if (pkName.equals("teltaren.xxt.gz")) {
			type = "image" + "/" + "homework";
		} else {
			type = "homework";
		}
		ImageSendRequestApi.getInstance().imageSendMobile(this,
				type, role.getAreaAbb(),
				role.getUserId() + "", role.getUserType() + "", file,
				new IApiCallBack() {

					@Override
					public void onGetResult(String url, String tag,
							JSONObject _json, int errorCode) {
						try {
							try {
								// A success needs a non-null response with state 1; the server's
								// "original" and "thumb" URLs are stored in picSelect.
								if (_json != null && !_json.isNull("state")&&_json.getInt("state") == 1) {
									Image image = new Image();
									image.setOriginal(_json
											.getString("original"));
									image.setThumb(_json
											.getString("thumb"));
									picSelect.add(image);

									// When picSelect reaches picList's size, every image is
									// uploaded and the chain moves on; otherwise the next image is
									// sent through the handler, one at a time. With three images
									// this takes three responses.
									if (picSelect.size() == picList.size()) {

										DialogUtil.closeProgressDialog();
										handler.sendEmptyMessage(FINISH_SEND_IMAGES);
									} else {
										handler.sendEmptyMessage(SEND_PIC_FILE_INT);

									}

								} else {
									// On any failure the counter and uploaded results are reset,
									// so a retry starts with the first image.
									picIndex = 0;
									DialogUtil.closeProgressDialog();
									picSelect.clear();
									handler.sendEmptyMessage(FAILE_SEND_IMAGES);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (Throwable e) {
							throw e;
						}
						LogUtil.showLog("CreateHomeworkActivity", "图片返回数据=="
								+ _json);
					}
				});
	}

	final void sendVideo(String path) {
		DialogUtil.showProgressDialog(this, "正在上传语音");
		// The upload URL adds "audio/" followed by the area, user id and user type, separated by
		// "/", to the voice server base URL.
		VoiceSendRequestApi.getInstance().audioSendMobile(
				this,
				URLHelper.SENDVOICE_URL + "audio/" + role.getAreaAbb() + "/"
						+ role.getUserId() + "/" + role.getUserType(),
				new File(path), new IApiCallBack() {

					@Override
					public void onGetResult(String url, String tag,
							JSONObject object, int errorCode) {

						try {
							// A missing response counts as a failed upload and goes through the
							// same failure path.
							if (object == null) {
								handler.sendEmptyMessage(FAILE_SEND_VIDIOS);
								return;
							}
							int state = object.getInt("state");
							LogUtil.showLog("CreateHomeworkActivity", "语音返回数据=="
									+ object.toString());
							if (state == 1) {
								Audio _audio = new Audio();
								String audio = object.getString("audio");

								// 服务器未返回时长时使用本地录音时长
								int duration = object.optInt("duration");
								if (duration > 0) {
									_audio.setDuration(duration);
								} else {
									_audio.setDuration(caogaodurtion);
								}

								_audio.setUrl(audio);

								videoSelect.add(_audio);

								ToastUtil.showToast(getApplicationContext(),
										"语音上传成功");
								List<Audio> finalAudios = new ArrayList<Audio>();
								finalAudios.add(_audio);

								handler.sendEmptyMessage(FINISH_SEND_VIDIOS);

							} else {

								handler.sendEmptyMessage(FAILE_SEND_VIDIOS);
							}
						} catch (JSONException e) {
							ToastUtil
									.showToast(getApplicationContext(), "语音上传失败");
						} finally {
							// The progress dialog is closed on every path after a response,
							// including a JSON error.
							DialogUtil.closeProgressDialog();
						}
					}
				});

	}

	/**
	 * Empties every list the screen holds, including the picker's shared selection, and notifies
	 * both adapters so the grids show empty. The selected subject, classes, deadline and mbean are
	 * not reset here.
	 */
	private void clean() {
		if (sujectList != null) {
			sujectList.clear();
		}
		if (gradeList != null) {
			gradeList.clear();
		}

		Util.getCheckList().clear();

		contentEt.setText("");
		if (picList != null && picList.size() > 0) {
			picList.clear();
		}
		if (picSelect != null && picSelect.size() > 0) {
			picSelect.clear();
		}
		if (videoFileList != null && videoFileList.size() > 0) {
			videoFileList.clear();
		}
		if (videoSelect != null && videoSelect.size() > 0) {
			videoSelect.clear();
		}
		if (vidoeAdapter != null) {
			vidoeAdapter.notifyDataSetChanged();
		}
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
		if (mHomeworkDraftList != null && mHomeworkDraftList.size() > 0) {
			mHomeworkDraftList.clear();
		}
	}

	@Override
	public void onBackPressed() {
		// Same decision rules as the back button in onClick, followed by a hint to run garbage
		// collection after closing.
		if (contentEt.getText().toString().length() > 0 || picList.size() > 0
				|| videoFileList.size() > 0) {
			if (selectGradeList == null || selectGradeList.size() <= 0) {
				if (mbean != null) {
					getCommonHwBackInfo();
				} else {
					clean();
					finish();
					System.gc();
				}

			} else if (selectSuject == null || selectSuject.isEmpty()) {
				if (mbean != null) {
					getCommonHwBackInfo();
				} else {
					clean();
					finish();
					System.gc();
				}

			} else {
				getCommonHwBackInfo();
			}
		} else {
			if (mbean != null) {
				getCommonHwBackInfo();
			} else {
				clean();
				finish();
				System.gc();
			}

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the final text is needed, so the counter is refreshed after each change.
		setLeftCount();
	}

	/**
	 * Server URLs of uploaded images, filled by sendPic and sent by sendHomeWork; its size is
	 * compared with picList to detect the end of the image uploads.
	 */
	List<Image> picSelect = new ArrayList<Image>();

	private void cleanContent() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.home_work_clean_content_dialog);

		TextView cancle = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window
				.findViewById(R.id.public_exit_submit);

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Confirming empties the text box, which also resets the counter through the
				// TextWatcher.
				contentEt.setText(null);
			}
		});
	}

	private void submitDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.home_work_create_exit_dialog);

		TextView tipsTv = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView draft = (TextView) window.findViewById(R.id.public_exit_draft);
		tipsTv.setText("老师，确定发作业吗？");
		tipsTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		draft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里处理存入草稿箱
				StoreIntoDraft();

			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

				// The chain starts with images, then voice, then the post; each step begins only
				// after the previous upload succeeds.
				if (picList.size() > 0) {// 如果有图片，先发图片
					sendPic(new File(picList.get(0).getFilePath()));
				} else if (videoFileList.size() > 0) {// 如果有语音，先发语音
					sendVideo(videoFileList.get(0).getFilePaht().getPath());
				} else {
					sendHomeWork();
				}
				// Once sending starts, the record saved when publish was tapped is deleted.
				try {
					OldHomeworkDBHelper.getInstance().deleteHw();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vidoeAdapter != null) {
			// Stops any clip playing in the voice grid so it does not keep playing after the
			// screen is gone.
			vidoeAdapter.stopPlayAudio();
		}
	}

	private void setLeftCount() {
		int leftLength = 0;
		leftLength = (int) getInputCount();
		// Shows "count/limit", for example "120/250". Above the limit, for example "260/250", only
		// the count before the "/" (characters 0 to 3) is colored red.
		String allLenght = leftLength + "" + "/" + MAX_COUNT;
		// 超过250字时字数显示为红色
		if (leftLength > MAX_COUNT) {
			int i = allLenght.indexOf("/");
			SpannableStringBuilder builder = new SpannableStringBuilder(
					allLenght);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, i,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			contentSizeTv.setText(builder);
		} else {
			contentSizeTv.setText(allLenght);
		}
	}

	private long getInputCount() {
		// The count comes from StringUtil.calculateLength and is compared against MAX_COUNT when
		// publishing.
		return StringUtil.calculateLength(contentEt.getText().toString());
	}
}
