/*
 * Runs the screen for writing a comment on the homework item passed in the Intent extra "bean".
 * The comment has text capped at 250 characters, an emoji panel, at most one picture from the
 * camera or an album picker, and push-to-talk voice recordings. Sending is a chain: recorded audio
 * files upload one at a time, then pictures, then the text is posted with the uploaded picture
 * references. Every network reply arrives in onGetResult, which turns it into a Message code for
 * mHandler, and the handler starts the next step. The static picList holds the chosen local
 * picture paths and is shared by the camera results, onResume, the picker launch and the send
 * chain.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.adapter.DymicImageAdapter;
import cn.teltaren.xxt.adapter.DymicVideoAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.AudioBean;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ImageBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.ui.pic.MainImageActivity;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * The activity is its own click listener, recorder callback, text watcher, network callback and
 * grid item listener, so all of those events run on this one instance and share its fields.
 */
public class CreateCommentNewActivity extends XXTBaseActivity implements
		View.OnClickListener, RecordListener, TextWatcher, IApiCallBack,
		AdapterView.OnItemClickListener {

	private EditText editText;

	private TextView sendContentSize;

	private AudioUtility mAudioUtility;

	private boolean isAudioBtnTouch = false;// 是否处于录音时手指按压状态
	private AnimationDrawable mRecAudioImgAnim;
	private AnimationDrawable mAudioBtnSmallLeft;
	private AnimationDrawable mAudioBtnAnimRight;

	private Button btnChatRecord;

	private Toast mRecAudioShortToast;
	private View mRecAudioDialog;// 录音动画
	private ImageView mRecAudioDialogImg;
	private TextView mRecAudioDialogTxt;

	private Context mContext;
	private Handler mHandler;
	SelectPicPopupWindow menuWindow; // 选择图片弹出框

	private ViewPager viewpager;// 表情选择ViewPager

	private ChatViewPagerAdapter adapter;// viewpager适配器
	private List<GridView> mLists;// 表情页面集合

	private RelativeLayout viewPager_Relativelayout;// 表情的那个RelativeLayout容器

	private ImageView chat_btn_image, btnAddEmoji1;

	private ArrayList<View> dots; // 表情
	private HomeworkBean bean;
	// 表情
	private int oldPosition = 0;// 记录上一次点的位置
	private String possition;// 存放取得的值
	private int number = 0; // 点击表情切换

	private File mRecordFile;// 录音文件
	/**
	 * Static, so the selected pictures outlive this instance. onDestroy clears it, and so does a
	 * successful post (handler code 2), so the next screen starts empty.
	 */
	public static List<Image> picList = new ArrayList<Image>();
	private List<DymicBean> videoFileList;
	private NoScrollGridView image_gridview, video_gridview;

	DymicImageAdapter imageAdapter;

	List<Audio> audios = new ArrayList<Audio>();

	private Role role;

	private final static int PICTURE_HANDLE_INT = 105; // 刷新图片列表的消息

	/**
	 * Tells onGetResult what the pending reply belongs to: -1 before any send, 0 while an upload
	 * of that kind is waiting, and 1 once sendDynamicText has started the final comment post.
	 */
	private int isSendPic = -1;
	private int isSendSounds = -1;
	private int picIndex = 0;// 发送图片记录
	private int soundIndex = 0;// 发送音频记录
	/**
	 * 当前选择的图片
	 */
	private List<Image> picSelect = new ArrayList<Image>();

	private int editStart; // 光标开始位置
	private int editEnd; // 光标结束位置
	private static final int MAX_COUNT = 250; // 最大输入字数
	private ImageView back;
	// 拍摄缓存路径
	private String filePath;

	/**
	 * requestPermissions starts the camera with the literal 1, so that result arrives here as
	 * CAMERA_REQUEST_CODE.
	 */
	private static final int CAMERA_REQUEST_CODE = 1; // 相机

	/**
	 * Request codes for onActivityResult. OPEN_CAMERA is used by the take_photo button; OPEN_ALBUM
	 * has an empty case.
	 */
	private static final byte OPEN_ALBUM = 0x3;
	private static final byte OPEN_CAMERA = 0x4;

	private static final byte OPEN_CAMERA_ALBUM = 0x5;

	@SuppressLint("ClickableViewAccessibility")
	private void initAnim() {
		// The activity is passed as both context and RecordListener, so the recorder calls back
		// into onRecordPrepare, onRecordStart, onRecordStop and the error callbacks below.
		mAudioUtility = new AudioUtility(this, this);
		mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_record_audio_dialog_anim);
		mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_left_anim);
		mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_right_anim);
		mRecAudioDialog = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		mRecAudioDialogImg = (ImageView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_img);
		mRecAudioDialogTxt = (TextView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_txt);
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The flags make the overlay neither focusable nor touchable, so it can cover the record
		// button without taking the finger's touch events away from it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The overlay is attached directly to the window manager and stays attached while it is
		// invisible; onDestroy removes it, which keeps it from leaking when the activity dies.
		getWindowManager().addView(mRecAudioDialog, lp);

		// 按下开始录音，抬起结束录音
		btnChatRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN and UP are handled: pressing starts a recording and lifting the finger
				// ends it. Move and other actions fall through.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					mAudioUtility.recordAudioEnd();
					isAudioBtnTouch = false;
					break;
				case MotionEvent.ACTION_DOWN:
					/*
					 * 点击大按钮让输入键盘默认隐藏
					 */
					KeyboardUtility.closeKeyboard(CreateCommentNewActivity.this);

					if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
						viewPager_Relativelayout.setVisibility(View.GONE);
					}
					// Guards against a second DOWN starting another recording before UP has ended
					// the first one.
					if (!isAudioBtnTouch) {
						mAudioUtility.recordAudioBegin();
						isAudioBtnTouch = true;
					}

					break;
				}
				// Returning false leaves the event unconsumed, so the button's own click handling
				// in onClick still runs.
				return false;
			}
		});
	}

	private void initOnClickListener() {
		back.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mContext = this;
		role = BaseApplication.getRole();
		sendContentSize = (TextView) findViewById(R.id.send_sms_word_count);
		findViewById(R.id.dyamic_btn).setOnClickListener(this);
		video_gridview = (NoScrollGridView) findViewById(R.id.video_gridview);
		image_gridview = (NoScrollGridView) findViewById(R.id.image_gridview);
		// Places the cursor after any text already present.
		editText.setSelection(editText.length());
		editText.addTextChangedListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// mLists must already be filled by ChatPublicUtil in onCreate before this adapter is
		// built.
		adapter = new ChatViewPagerAdapter(this, mLists);

		back = (ImageView) findViewById(R.id.btn_back);

		viewpager.setAdapter(adapter);
		videoFileList = new ArrayList<DymicBean>();

		// 表情选择
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		// The four indicator dots and the starting position are handed to the page-change
		// listener.
		viewpager
				.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));

		// 表情的那个RelativeLayout容器
		viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout);
		btnAddEmoji1 = (ImageView) findViewById(R.id.btn_chat_add_emoji);
		btnAddEmoji1.setOnClickListener(this);
		chat_btn_image = (ImageView) findViewById(R.id.chat_btn_image);
		chat_btn_image.setOnClickListener(this);
		btnChatRecord = (Button) findViewById(R.id.btn_chat_record);
		btnChatRecord.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * 显示Toast
	 * 
	 * @param textId
	 */
	private void intiRecToast(int textId) {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.record_audio_dialog_img);
		TextView textView = (TextView) layout
				.findViewById(R.id.record_audio_dialog_txt);
		imageView.setImageResource(R.drawable.record_audio_too_short);
		textView.setText(textId);
		// A new custom toast is built on every call, showing the too-short image with the given
		// text resource; both the too-short and error callbacks use it.
		mRecAudioShortToast = new Toast(getApplicationContext());
		mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
		mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
		mRecAudioShortToast.setView(layout);
	}

	/**
	 * 输入表情
	 **/
	private void isViewPagerVisible() {
		if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
			viewPager_Relativelayout.setVisibility(View.GONE);
		} else {
			viewPager_Relativelayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发送内容
	 */
	private void sendDynamicText() {
		// The raw text is checked here, not trimmed; the dyamic_btn handler has already rejected
		// blank input before any upload began.
		if ("".equals(editText.getText().toString())) {
			ToastUtil.showToast(CreateCommentNewActivity.this, "请输入评论文字");
		} else {
			// Setting both flags to 1 makes onGetResult skip the upload branches and route the
			// post's reply by its action name.
			isSendPic = 1;
			isSendSounds = 1;
			DialogUtil
					.showProgressDialog(CreateCommentNewActivity.this, "正在发表评论，请稍候...");
			DialogUtil.setDialogCancelable(true);
			// picSelect holds the server references collected from the picture uploads; with no
			// pictures, null is passed instead of an empty list.
			if (picSelect.size() > 0) {
				HomeWorkRequestApi.getInstance().HomeworkPostComment(
						CreateCommentNewActivity.this, bean.getId(), 0L,
						editText.getText().toString(), picSelect, this);
			} else {
				HomeWorkRequestApi.getInstance().HomeworkPostComment(
						CreateCommentNewActivity.this, bean.getId(), 0L,
						editText.getText().toString(), null, this);
			}
		}
	}

	/**
	 * 发送图片
	 */
	private void sendPic(File file) {
		// picIndex counts uploads started, not finished. Handler code 1 compares it with
		// picList.size() to decide whether more pictures remain.
		isSendPic = 0;
		picIndex++;
		DialogUtil.showProgressDialog(CreateCommentNewActivity.this,
				"正在发送图片，请稍候...");
		// Uploads the file under the fixed tag "jxq", using the current role's area abbreviation,
		// user id and user type.
		ImageSendRequestApi.getInstance().imageSendMobile(this, "jxq",
				role.getAreaAbb(), "" + role.getUserId(),
				"" + role.getUserType(), file, this);

	}

	/**
	 * 发送音频文件
	 */
	private void sendSound(File file) {
		isSendSounds = 0;
		soundIndex++;
		DialogUtil
				.showProgressDialog(CreateCommentNewActivity.this, "正在发送音频文件，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// The audio upload URL is built from the upload base, "/audio/", then area abbreviation,
		// user id and user type, each separated by "/".
		String url = URLHelper.SENDIMAGE_URL + "/audio/" + role.getAreaAbb()
				+ "/" + role.getUserId() + "/" + role.getUserType();
		VoiceSendRequestApi.getInstance().audioSendMobile(
				CreateCommentNewActivity.this, url, file, this);
	}

	/**
	 * Both branches add one, so every char counts once and the result equals c.length(). For
	 * example, "ab好" gives 3.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0) {
				len++;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private long getInputCount() {
		return calculateLength(editText.getText().toString());
	}

	@SuppressLint("SetTextI18n")
	private void setLeftCount() {
		// Shows "used/250", for example "12/250".
		if ("".equals(editText.getText().toString())) {
			sendContentSize.setText("0" + "/" + MAX_COUNT);
		} else {
			sendContentSize.setText(String.valueOf(getInputCount())
					+ "/" + MAX_COUNT);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The selection is captured before trimming. Deleting moves back from the cursor, so the
		// characters just typed or pasted are the ones removed.
		editStart = editText.getSelectionStart();
		editEnd = editText.getSelectionEnd();
		// 先去掉监听器，否则会出现栈溢出
		editText.removeTextChangedListener(this);
		// Example: 250 chars, then 3 pasted at the end with the cursor at 253. The loop deletes
		// [252,253), [251,252) and [250,251), which leaves 250 chars with the cursor at 250. The
		// listener was removed first, so these deletes do not call back into this method.
		while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		// Restores the cursor to where the trimmed text ends, before the listener is added back.
		editText.setSelection(editStart);
		// 恢复监听器
		editText.addTextChangedListener(this);
		setLeftCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 检查SDcard
	public boolean hasSdcard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored entirely, including the permission case at the
		// bottom.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相机
			case CAMERA_REQUEST_CODE:
				// The camera wrote its photo to filePath through EXTRA_OUTPUT, and that path is
				// only usable with external storage mounted.
				if (hasSdcard()) {
					// filePath is set by requestPermissions just before the camera starts.
					if (filePath != null && filePath.length() > 0) {
						MainImageActivity.imgUrlList.add(filePath);
						Image image = new Image();
						image.setFilePath(filePath);
						picList.add(image);
						// Clearing it stops a repeat result from adding the same photo twice.
						filePath = null;
					}
					// Code 10 rebuilds the picture grid adapter from picList.
					mHandler.sendEmptyMessage(10);
				} else {
					Toast.makeText(CreateCommentNewActivity.this,
							"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			case OPEN_CAMERA: {
				// The file name is the current time down to milliseconds plus ".jpg"; the "hh"
				// field is the 12-hour clock.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMddhhmmssSSS");
				String fileName = sdf.format(new Date()) + ".jpg";
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bm = (Bitmap) bundle.get("data");

					// The returned bitmap is saved as a quality-100 JPEG in the root of external
					// storage, and that path is added to picList.
					File fi = new File(Environment.getExternalStorageDirectory()
							+ "/");
					fi.mkdirs();
					String fs = Environment.getExternalStorageDirectory() + "/"
							+ fileName;
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(fs);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						Image image = new Image();
						image.setFilePath(fs);
						picList.add(image);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Refreshes the grid even when writing the file threw and nothing was added.
					mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
				} else {
					ToastUtil.showToast(getApplicationContext(), "您取消了添加照片");
				}

			}
				break;
			// No album handling takes place for this code.
			case OPEN_ALBUM: {

			}
				break;
			case OPEN_CAMERA_ALBUM: {
				// The picker's "urls" list replaces the whole selection instead of being added to
				// it.
				if (data != null) {
					if (data.getStringArrayListExtra("urls") != null
							&& data.getStringArrayListExtra("urls").size() > 0) {
						picList.clear();
						for (String path : data.getStringArrayListExtra("urls")) {
							Image image = new Image();
							image.setFilePath(path);
							picList.add(image);
						}
						mHandler.sendEmptyMessage(10);
					}

				}
			}
				break;
			// If the permissions are still missing after returning with this code, the screen
			// closes.
			case 16061:
				if (!EasyPermissions.hasPermissions((Context) this,
	                    perms)) {
					finish();
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Buttons inside the picture pop-up are handled by itemsOnClick, not here.
		int id = v.getId();
		if (id == R.id.btn_back) {
			KeyboardUtility.closeKeyboard(CreateCommentNewActivity.this);
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.btn_chat_record) {
			/*
			 * 点击语音输入按钮让输入键盘默认隐藏
			 */
			KeyboardUtility.closeKeyboard(CreateCommentNewActivity.this);
			if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
				viewPager_Relativelayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.btn_chat_add_emoji) {
			KeyboardUtility.closeKeyboard(CreateCommentNewActivity.this);
			isViewPagerVisible();
		} else if (id == R.id.chat_btn_image) {
			// 隐藏表情面板
			if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
				viewPager_Relativelayout.setVisibility(View.GONE);
			}
			// Allows only one picture, matching PICTURE_MAX_COUNT; once one is chosen, the pop-up
			// is not shown again.
			if (picList.size() >= 1) {
				ToastUtil.showToast(CreateCommentNewActivity.this, "上传图片张数不能超过1张");
				return;
			}

            KeyboardUtility.closeKeyboard(CreateCommentNewActivity.this);

			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(CreateCommentNewActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.ll_create_dynamic),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		} else if (id == R.id.take_photo) {
			Intent cropIntent2 = new Intent(CreateCommentNewActivity.this,
					PreviewPopup.class);
			cropIntent2.putExtra("openMethod", "camera");
			startActivityForResult(cropIntent2, OPEN_CAMERA);
		} else if (id == R.id.dyamic_btn) {
			// Blank or whitespace-only text is rejected before any upload starts.
			if(!"".equals(editText.getText().toString().trim())){

			KeyboardUtility.closeKeyboard(CreateCommentNewActivity.this);
			// If the sensitive-word check reports a match, nothing is sent.
			if (((BaseApplication) getApplication()).isContainSensitive(back,
					editText.getText().toString().trim())) {
				return;
			}
			// Resetting the counters and the collected references lets a retry start the chain
			// from the beginning, without reusing references from an earlier attempt.
			picIndex = 0;
			soundIndex = 0;
			picSelect.clear();
			// Audio goes first. Handler code 11 moves on to pictures and then to the text, so each
			// step starts only after the previous reply.
			if (videoFileList.size() > 0) {
				sendSound(videoFileList.get(0).getFilePaht());
			} else {
				if (picList.size() > 0) {
					sendPic(new File(picList.get(picIndex).getFilePath()));
				} else {
					sendDynamicText();
				}
			}
			}else{
				ToastUtil.showToast(CreateCommentNewActivity.this, "请输入评论内容");
			}
		} else if (id == R.id.home_school_back) {
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_comment_activty);
		bean = (HomeworkBean) getIntent().getSerializableExtra("bean");
		// Message codes: 0 image upload failed, 1 image uploaded, 2 comment posted, 3 post failed,
		// 10 and PICTURE_HANDLE_INT redraw the picture grid, 11 audio uploaded. The handler runs
		// on the main thread, so it can touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					ToastUtil.showToast(mContext, "图片上传出错，请重试...");
					break;
				// Example with two recordings and one picture: the audio steps leave picIndex at
				// 0; sendPic(0) makes it 1; this reply finds 1 == 1 and posts the text.
				case 1:
					// 判断是否发送完图片，发送完则发表评论
					if (picIndex == picList.size()) {
						sendDynamicText();
					} else {
						sendPic(new File(picList.get(picIndex).getFilePath()));
					}
					break;
				// Shows the server's message when onGetResult supplied one, otherwise a default
				// failure text.
				case 3:
					String msg = (String) message.obj;
					ToastUtil.showToast(mContext, TextUtils.isEmpty(msg) ? "发表评论失败，请重试.." : msg);
					break;
				// Tells other screens listening on the local broadcast action to refresh their
				// comments, then closes this screen.
				case 2:
					ToastUtil.showToast(mContext, "发表评论成功...");
					picList.clear();
					Intent intent = new Intent();
					intent.setAction("cn.teltaren.xxt.hw.refresh_comment");
					UIUtil.getLocalBroadcastManager(
							mContext.getApplicationContext()).sendBroadcast(
							intent);
					finish();
					break;
				// Example with two recordings: sendSound(0) sets soundIndex to 1, which does not
				// equal 2, so recording 1 is sent next; its reply finds 2 == 2 and the chain moves
				// on to picture 0, or to the text if there are no pictures.
				case 11:
					if (soundIndex == videoFileList.size()) {
						if (picList.size() > 0) {
							sendPic(new File(picList.get(0).getFilePath()));
						} else {
							sendDynamicText();
						}
					} else {
						sendSound(videoFileList.get(soundIndex).getFilePaht());
					}
					break;
				case PICTURE_HANDLE_INT:
					image_gridview.setVisibility(View.VISIBLE);
					imageAdapter = new DymicImageAdapter(mContext, picList,
							image_gridview);
					image_gridview.setAdapter(imageAdapter);
					break;
				case 10: {
					DymicImageAdapter imageAdapter = new DymicImageAdapter(mContext,
							picList, image_gridview);
					image_gridview.setAdapter(imageAdapter);
					image_gridview.setVisibility(View.VISIBLE);
				}
					break;
				}
				super.handleMessage(message);
			}
		};
		// 表情
		editText = (EditText) findViewById(R.id.et_content);
		// Fills the emoji grids for editText and copies the helper's state back, including mLists,
		// which initView's ViewPager adapter needs.
		ChatPublicUtil cPublicUtil = new ChatPublicUtil();
		cPublicUtil.initGridView(CreateCommentNewActivity.this, editText,
				mLists, number, oldPosition, possition);
		editText = cPublicUtil.getEditText();
		mLists = cPublicUtil.getmLists();
		number = cPublicUtil.getNumber();
		oldPosition = cPublicUtil.getOldPosition();
		possition = cPublicUtil.getPossition();
		// initView must run before initAnim, because initAnim attaches the touch listener to
		// btnChatRecord, which initView finds.
		initView();
		initAnim();
		initOnClickListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addView from initAnim.
		getWindowManager().removeView(mRecAudioDialog);
		picList.clear();
	}

	/**
	 * 接口请求回调
	 */
	@Override
	public void onGetResult(String actionName, String result,
			JSONObject response, int status) {
		// Status 1 is treated as a connection failure, so only a toast is shown and the chain
		// stops.
		if (status != 1) {
			// A new Message has what 0, so a reply that matches none of the branches below reaches
			// the handler as code 0 and shows the image-upload error.
			Message message = new Message();
			// The image check comes first because isSendSounds stays 0 after the audio steps while
			// pictures upload.
			if (isSendPic == 0) { // 图片上传
				DialogUtil.closeProgressDialog();
				LogUtil.showLog("dev4", "response:" + response.toString());
				ImageBean imageBean = null;
				try {
					imageBean = JsonUtil.parseObject(response.toString(),
							ImageBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When parsing fails, the error message is sent and the method returns here, so
				// the send at the end does not run.
				if (imageBean == null) {
					message.what = 0;
					mHandler.sendMessage(message);
					return;
				}
				Image image = new Image();
				image.setOriginal(imageBean.getOriginal());
				image.setThumb(imageBean.getThumb());
				picSelect.add(image);
				// The server's original and thumbnail references are kept in picSelect, and
				// sendDynamicText later passes them with the post.
				message.what = 1;
			} else if (isSendSounds == 0) { // 语音上传
				DialogUtil.closeProgressDialog();
				AudioBean audioBean = null;
				try {
					audioBean = JsonUtil.parseObject(response.toString(),
							AudioBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 0;
				}
				Audio audio = new Audio();
				audio.setDuration(audioBean.getDuration());
				audio.setUrl(audioBean.getAudio());
				audios.add(audio);
				// The uploaded duration and URL are collected in audios.
				message.what = 11;
			} else if ("10042".equals(result)) {
				DialogUtil.closeProgressDialog();
				try {
					if ("10042".equals(response
							.getString("cmd"))) { // 成功
						message.what = 2;
					} else {
						message.what = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = 3;
				}
			} else if ("10066".equals(result)) {
				DialogUtil.closeProgressDialog();
				try {
					if (1 == response
							.getInt("state")) {
						message.what = 2;
					} else {
						message.what = 3;// 服务错误
						message.obj = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = 3;
					try {
						message.obj = response.getString("msg");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Every reply that does not return early reaches the handler here.
			mHandler.sendMessage(message);
		} else {
			// 网络未连接
			ToastUtil.showToast(CreateCommentNewActivity.this, "连接超时,请重试!");
			DialogUtil.closeProgressDialog();
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The pop-up closes before the chosen action runs. Each action checks its permissions
			// first.
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				requestPermissions();
			} else if (id == R.id.btn_pick_photo) {
				requestStoragePermissions();
			}
		}
	};

	@Override
	public void onRecordPrepare() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
	}

	@Override
	public void onRecordStart() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
		mRecAudioImgAnim.start();
	}

	/**
	 * The recorder reports only a file name, which is resolved in the audio cache folder. Each
	 * recording that exists is added to videoFileList and shown in a freshly built grid adapter.
	 */
	@Override
	public void onRecordStop(String filename, int duration) {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		mRecordFile = new File(FileManager.getAudioCachePath(this)
				+ File.separator + filename);
		if (mRecordFile.exists()) {
			DymicBean bean = new DymicBean();
			bean.setDuration(duration);
			bean.setFilePaht(mRecordFile);
			videoFileList.add(bean);
			DymicVideoAdapter adapter=new DymicVideoAdapter(getApplication(), videoFileList);
			video_gridview.setAdapter(adapter);
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}

	}

	/**
	 * Hides the overlay and shows the too-short toast; the recording is not added to
	 * videoFileList.
	 */
	@Override
	public void onRecordTooShort() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_too_short);
		mRecAudioShortToast.show();
	}

	@Override
	public void onRecordError() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_error);
		mRecAudioShortToast.show();
	}

	@Override
	public void onPlayStart() {
	}

	@Override
	public void onPlayCompletion() {
		mAudioBtnSmallLeft.stop();
		mAudioBtnAnimRight.stop();
	}

	/**
	 * 显示图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Collects the local paths of all selected pictures in picList order, so the position
		// clicked indexes into the same array.
		String[] imageUrls = new String[picList.size()];
		int i = 0;
		for (Image image : picList) {
			imageUrls[i] = image.getFilePath();
			i++;
		}

		/**
		 * 传递图片组
		 */
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putStringArray("urls", imageUrls);

		// Opens the image pager by action name with the clicked index and the path array.
		IntentProjectUtil.startActivityByActionNameStringValue(this,
				IntentStaticString.ImagePagerActivityStr, "image_index",
				position, "image_urls", imageUrls);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the shared check list holds paths, they replace picList. The grid is redrawn on
		// every resume, whatever its contents.
		if(Util.getCheckList() != null && Util.getCheckList().size() > 0)
		{
			if(picList != null)
			picList.clear();
			else
				picList = new ArrayList<Image>();
			for(String imageString:Util.getCheckList())
			{
				Image image = new Image();
				image.setFilePath(imageString);
				picList.add(image);
			}
			
			
		}
		// 通过handler刷新图片列表
		mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
	}
	
	/*-----------------------相机权限----------------------- */
	public static final int CAMERA_PERMISSION_CODE = 1001;//相机的权限添加申请码
	protected static final int RC_STORAGE = 1003;
	public static final String[] perms = {Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	protected static String[] permsStorage = {
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	private static final int PICTURE_MAX_COUNT = 1;
	/**
	 * EasyPermissions calls this method again once CAMERA_PERMISSION_CODE is granted, so the
	 * camera opens after the user allows it.
	 */
	@AfterPermissionGranted(CAMERA_PERMISSION_CODE)
	public void requestPermissions(){
		if(EasyPermissions.hasPermissions((Context) this, perms)){
			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			//创建路径
			filePath = FileManager.getImageCachePath(mContext) + File.separator
					+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
			// The camera writes the full image to filePath; the result arrives with request code 1
			// and is read in the CAMERA_REQUEST_CODE case.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.fromFile(new File(filePath)));
			startActivityForResult(intent, 1);
		}else{
			EasyPermissions.requestPermissions(this,
					getResources().getString(R.string.request_permission_camera_storage),
					CAMERA_PERMISSION_CODE,
					perms);
		}
	}
	/**
	 * EasyPermissions calls this method again once RC_STORAGE is granted, and the picker then
	 * opens.
	 */
	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions(){
		if(EasyPermissions.hasPermissions((Context) this, permsStorage)) {
			Bundle picBundle = new Bundle();
			// The local variable reads the static list; pictures with no path are not passed to
			// the picker.
			List<Image> picList = CreateCommentNewActivity.picList;
			if (picList != null && picList.size() > 0) {
				ArrayList<String> selectedPicture = new ArrayList<String>();
				for (Image image : picList) {
					if (image != null) {
						if (image.getFilePath() != null
								&& image.getFilePath().length() != 0) {
							selectedPicture.add(image.getFilePath());
						}
					}
				}
				picBundle.putStringArrayList("albumSelectedPicture", selectedPicture);
			}
			// Tells the picker the one-picture limit and which screen opened it.
			picBundle.putInt("pictureMaxCount", PICTURE_MAX_COUNT);
			picBundle.putString("formIdentify", "CreateCommentNewActivity");
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.PickPictureActivityStr, picBundle);
		}else{
			EasyPermissions.requestPermissions(this,
					getResources().getString(R.string.request_permission_storage),
					RC_STORAGE,
					permsStorage);
		}
	}
}
