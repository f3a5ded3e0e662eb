/*
 * Lets a teacher compose and publish a homework: text typed or dictated through the iFlytek
 * recognizer, up to three pictures, one recorded voice clip, a subject, one or more classes, a
 * deadline, a feedback requirement and a signature. Publishing is a chain of steps run through
 * messages on `handler`. When the `onoff` preference is nonzero, pictures are first checked one at
 * a time and the voice clip is transcribed and checked for sensitive words. Pictures are then
 * uploaded one at a time, then the clip, and finally `PostHomework` sends the server URLs
 * collected in `picSelect` and `videoSelect`. The shared counters `checkPicIndex` and `picIndex`
 * pick the next file and are reset when a step fails. Drafts go to `HWDBHelper`, and the last
 * subject, classes and signature go to `OldHomeworkDBHelper`, which restores them on the next
 * start.
 */
package cn.teltaren.xxt.teacher.ui.create;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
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
import speech.IatResultParser;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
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
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.HWDBHelper;
import cn.teltaren.xxt.db.OldHomeworkDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.securitycheck.SecurityCheckApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.teacher.adapter.HomeworkDymicImageAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import speech.Voice2TextUtils;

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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for presses on both microphone icons, for clicks on every
 * button, for `AudioUtility` recording callbacks, for text changes that drive the word counter,
 * and for the teacher-signature list response.
 */
@SuppressLint("ClickableViewAccessibility")
public class CreateHomeworkActivity extends XXTBaseActivity implements OnTouchListener, OnClickListener, RecordListener, TextWatcher, IApiCallBack {
	
	private ImageView backIv;
	private Button btn_voice_to_text;			/**语音转文字**/
	private Button btn_voice_send_hw;			/**发送语音作业**/
	private RelativeLayout relative_voice_to_txt;	/**隐藏显示区域**/
	private RelativeLayout relative_send_voice;		/**隐藏显示区域**/
	/**
	 * `animationIv` is the dictation microphone, whose background switches between a looping
	 * animation and a gray image. `loactionIv` is the drop target that cancels a recording; its
	 * screen bounds are stored in `x0`..`y1` on each press.
	 */
	private ImageView animationIv,loactionIv;
	private EditText contentEt;
	private ImageView recordIv;
	private HighlightImageView imgHiv;
	private TextView txtDown;
	private NoScrollGridView imageGridview;
	private NoScrollGridView videoGridview;
	private TextView txt_voice_to_text_hw;
	private TextView subjectTv, classTv;
	private TextView txt_record_time;
	private TextView timeTv;
	private TextView feedbackTv;
	private Button lkBut;
	private SelectLkPopupWindow lkMenuWindow;
	private Button qdBut;
	private TextView clearTv;
	private TextView soundTv;
	private TextView recordTv;
	private TextView contentSizeTv;
	private RelativeLayout msgTitleRl;
	private CheckBox mCheckBox;
	/**
	 * Rebuilt on every `PICTURE_HANDLE_INT` message rather than notified, so the adapter always
	 * holds the current `picList` reference even after `getBundle` replaces that list.
	 */
	private HomeworkDymicImageAdapter imageAdapter;
	
	private Context mContext;
	public static final int CAMERA_PERMISSION_CODE = 1001;
	public static final int MIC_PERMISSION_CODE = 1002;
	protected static final int RC_STORAGE = 1003;
	/**
	 * Request code for the system camera; `onActivityResult` reads the photo back from
	 * `imageFilePath`.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Matches the literal `111` case in `onActivityResult`, which replaces `picList` with the
	 * returned `image_urls`.
	 */
	public static final int BROWSE_PICS_INT = 111;
	/**
	 * Request codes for the subject, class, deadline and feedback pickers; each result is handled
	 * by a `case` in `onActivityResult`.
	 */
	private static final int GET_CLASSES_INT = 101;
	private static final int GET_SUBJECT_INT = 102;
	private static final int GET_TIME_INT = 103;
	private static final int GET_FEEDBACK_INT = 104;
	/**
	 * Compared with `StringUtil.calculateLength` of the content, not with `String.length`.
	 * Publishing is refused above this count, and the counter turns red.
	 */
	private static final int MAX_COUNT = 250;	//最大输入字数
	/**
	 * Message codes for `handler`: refresh the picture grid, the upload steps finished, an upload
	 * failed, or upload the next picture.
	 */
	private static final int PICTURE_HANDLE_INT = 10;
	private static final int FINISH_SEND_IMAGES = 105;
	private static final int FINISH_SEND_VIDIOS = 106;
	public static final int FAILE_SEND_IMAGES = 112;
	public static final int FAILE_SEND_VIDIOS = 113;
	private static final int SEND_PIC_FILE_INT = 114;
	
	/**
	 * Message codes for the content-check steps that run before uploading when `onoff` is nonzero.
	 */
	private static final int CHECK_PIC        = 2000;
	private static final int CHECK_PIC_FAIL   = 2001;
	private static final int CHECK_PIC_FINSH  = 2002;
	private static final int CHECK_VOICE  = 2003;
	private static final int CHECK_VOICE_WORD  = 2004;
	
	/**
	 * Message codes for `timeHandler`, which drives the recording clock.
	 */
	private static final int TIME_START = 1000;
	private static final int TIME_STOP = 1001;
	
	private DisplayMetrics dm;
	/**
	 * Local pictures chosen for this homework. Selection stops at three, and upload and check
	 * start from index 0.
	 */
	public List<Image> picList = new ArrayList<Image>();
	/**
	 * Server results (original and thumb URLs) collected by `sendPic`. When its size equals
	 * `picList`'s size, the upload is complete.
	 */
	private List<Image> picSelect = new ArrayList<Image>();
	private SelectPicPopupWindow menuWindow; 
	/**
	 * Screen size in pixels, used to clamp the dragged bounds while recording.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Raw screen rectangle of `loactionIv`, captured on each record press. A finger inside it on
	 * release cancels the recording.
	 */
	int x0;
    int y0;
	int x1;
	int y1;
	int ret = 0;
	/**
	 * One-shot frame animation played on the record icon each time it is pressed.
	 */
	AnimationDrawable hyperspaceJumpAnimation=null;
	/**
	 * Locally recorded clips. `onTouch` refuses a second recording, and only index 0 is checked,
	 * uploaded or saved.
	 */
	private List<DymicBean> videoFileList=new ArrayList<DymicBean>();
	private DymicVideoAdapter vidoeAdapter;
	/**
	 * True while the record icon is held, so `recordAudioBegin` is called only once per press. It
	 * is cleared on release or cancel.
	 */
	private boolean isAudioBtnTouch=false;
	
	/**录音工具**/
	private AudioUtility mAudioUtility;
	/**手指是否移到取消录音的区域**/
	private boolean isArea=false;
	/**是否不发送园内动态 默认值是0**/
	private int withoutSchoolSign = 0;
    /** 语音转文字时的话筒动画 */
	private AnimationDrawable mRecAudioImgAnim = null;
	
	/**
	 * True when the clock may be started. The first press clears it and `TIME_STOP` sets it again,
	 * so two `TIME_START` chains never run at once.
	 */
	private boolean isRecord=true;
	
	/**
	 * Runs the publish chain on the main thread. Network callbacks post one of the codes above,
	 * and each branch starts the next step: check pictures, check voice, upload pictures, upload
	 * voice, then `sendHomeWork`.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			/**加载图片**/
			if (msg.what == PICTURE_HANDLE_INT) {
				imageAdapter = new HomeworkDymicImageAdapter(CreateHomeworkActivity.this, picList, imageGridview);
				imageGridview.setAdapter(imageAdapter);
				imageGridview.setVisibility(View.VISIBLE);
			} else if (msg.what == FINISH_SEND_IMAGES) {
				if (videoFileList.size() > 0) {
					sendVideo(videoFileList.get(0).getFilePaht().getPath());
				} else {
					sendHomeWork();
				}
			} else if (msg.what == FINISH_SEND_VIDIOS) {
				sendHomeWork();
			} else if (msg.what == FAILE_SEND_IMAGES) {
				String obj = (String) msg.obj;
				ToastUtil.showToast(getApplicationContext(), TextUtils.isEmpty(obj) ? "图片上传失败,请重试..." : obj);
			} else if (msg.what == FAILE_SEND_VIDIOS) {
				String obj = (String) msg.obj;
				ToastUtil.showToast(getApplicationContext(), TextUtils.isEmpty(obj) ? "语音上传失败,请重试..." : obj);
			} else if (msg.what == CHECK_VOICE) {
				if(picList!=null&&picList.size()>0){
                    sendPic(new File(picList.get(0).getFilePath()));
                }else if(videoFileList.size()>0){
                    sendVideo(videoFileList.get(0).getFilePaht().getPath());
                }else {
                    sendHomeWork();
                }		  		
			} else if (msg.what == CHECK_PIC) {
				if (picList != null && picList.size() > 0) {
					checkPic(new File(picList.get(checkPicIndex).getFilePath()));
				}
			} else if (msg.what == CHECK_PIC_FAIL) {
				showCheckDialog("图片内容识别出存在敏感信息，请更换图片后再发布。");
			} else if (msg.what == CHECK_PIC_FINSH) {
				if (videoFileList.size() > 0) {
					checkVoice(videoFileList.get(0).getFilePaht().getPath());
				} else if (picList.size() > 0) {
					sendPic(new File(picList.get(0).getFilePath()));
				} else {
					sendHomeWork();
				}
			} else if (msg.what == CHECK_VOICE_WORD) {
				String words = (String) msg.obj;
				String msgNotice = "语音内容识别出存在敏感信息（" + words + "),请重新录入语音发布内容。";
				showCheckDialog(msgNotice);
			} else if (msg.what == SEND_PIC_FILE_INT) {
				try {
					if (picList != null && picList.size() > 0) {
						sendPic(new File(picList.get(picIndex).getFilePath()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Time of the last publish tap that passed validation, used for the one-second repeat guard.
	 */
	private long lastClick;
	
	/**科目班级选择**/
	private List<Map<String, String>> sujectList = null;
	/**
	 * Class options fetched by `getClasses`. Once filled, the next tap opens the picker without a
	 * request.
	 */
	private List<Map<String, String>> gradeList = null;
	/**
	 * Chosen subject as a map with `id` and `name`. The `id` is parsed as an int when publishing
	 * or saving a draft.
	 */
	private Map<String, String> selectSuject = null;
	/**
	 * The subject held before the subject picker was opened.
	 */
	private Map<String, String> oldSelectSuject = null;
	/**
	 * Chosen classes, each a map with `id` and `name`. The ids are joined with a trailing comma,
	 * for example `12,15,`.
	 */
	private List<Map<String, String>> selectGradeList = null;
	/**
	 * Deadline in epoch milliseconds; 0 means no deadline. `initData` sets a default, and
	 * publishing is refused at 0.
	 */
	private long hwTime = 0;
	/**
	 * Feedback code from 1 to 5, each mapped to a label. It is -1 when the picker returns none,
	 * which blocks publishing, and defaults to 4.
	 */
	private int require = 4;
	/**
	 * Index in `signatures` of the chosen signature, passed to `SelectLkPopupWindow` to mark the
	 * current entry.
	 */
	private int positionImg = 0;
	/**
	 * Signature text sent with the homework; `init` seeds it, and the signature list response
	 * later replaces it.
	 */
	String uName = null;
	/**
	 * Homework passed as the `bean` extra when an existing draft is edited. When it is non-null,
	 * back navigation always asks, and saving or publishing deletes the old draft row.
	 */
	private HomeworkBean mbean = null;
	/**草稿**/
	private List<HomeworkDraftBean> mHomeworkDraftList = new ArrayList<HomeworkDraftBean>();
	/**
	 * Ensures `getBundle` runs only on the first `onResume`, so returning from a picker does not
	 * reload the bean over the user's edits.
	 */
	private boolean isFirst = true;
	/**录音**/
	private File mRecordFile;
	/**
	 * Uploaded audio results sent with the homework; a draft save also adds the local clip here.
	 */
	private List<Audio> videoSelect = new ArrayList<Audio>();

	/**讯飞语音识别参数**/
	// 语音识别对象
	private SpeechRecognizer mIat;
	private static String TAG = "IatDemo";
	/**
	 * `sendMessage` returns early unless this is positive.
	 */
	private int voice_2_text_bt_clicked = 0;
	/**是否开始录音**/
	private boolean isStartVoiceToText = false;
	/**录音时长**/
	private int record_seconds = 0;


	/**
	 * Read from the `SENSITIVE_PERMISSIONS` preference (default 0). At 0 the confirm dialog
	 * uploads directly; any other value runs the content checks first.
	 */
	private int onoff;
	/**
	 * Path the camera writes to, set before the capture intent is started.
	 */
	private String imageFilePath;
	/**
	 * Duration of the current clip. It is saved with drafts and used when the voice upload reports
	 * a duration of 0 or less.
	 */
	private int caogaodurtion;
	/**
	 * Signature names from the server, filled by `onGetResult`. After loading it holds at least
	 * one name plus `无落款`.
	 */
	private List<String> signatures= new ArrayList<String>();
	/**
	 * Record of the last homework published, loaded by `initHwForUI`. It also picks the default
	 * signature.
	 */
	private HomeworkRemenberBean hw_2 = null;
	/**
	 * Checked on every press of a microphone icon; a missing permission triggers a request instead
	 * of recording.
	 */
	public static final String[] permsMic = {Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public static final String[] perms = {Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected static String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * Drives the recording clock. Each `TIME_START` adds one second and posts itself again one
	 * second later, so the clock runs until `TIME_STOP` removes the pending tick.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler(){
          public void handleMessage(android.os.Message msg) {
        	  switch (msg.what) {
			case TIME_START:
				record_seconds += 1;
				String time = "";
				// Formats seconds as mm:ss up to three minutes: 7 becomes `00:07`, 65 becomes
				// `01:05`, 125 becomes `02:05`. From 180 on, the raw second count is shown.
				if(record_seconds < 10){
					time = "00:0"+record_seconds;
				}else if(record_seconds < 60){
					time = "00:"+record_seconds;
				}else if(record_seconds < 70){
					time = "01:0"+(record_seconds - 60);
				}else if(record_seconds < 120){
					time = "01:"+(record_seconds - 60);
				}else if(record_seconds < 130){
					time = "02:0"+(record_seconds - 120);
				}else if(record_seconds < 180){
					time = "02:"+(record_seconds - 120);
				}else {
					time = ""+record_seconds;
				}
				txt_record_time.setText(time);
				timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
				break;
			case TIME_STOP:
				// Resets the count, allows a new clock chain, restores the prompt and drops any
				// pending tick.
				record_seconds = 0;
				isRecord=true;
				// 按住说话
				txt_record_time.setText("按住说话");
				timeHandler.removeMessages(TIME_START);
				break;

			default:
				break;
			}
          };
	};
	
	
	/**
	 * Only logs the init result; a failed init shows up later as an error code from
	 * `startListening`.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			LogUtil.showLog(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				LogUtil.showLog(TAG,"初始化失败,错误码："+code);
			} 
		}
	};
	
	private RecognizerListener recognizerListener = new RecognizerListener() {

		public void onBeginOfSpeech() {
            // 此回调表示:sdk内部录音机已经准备好了，用户可以开始语音输入
			ToastUtil.showToast(mContext,"开始说话");
			
		}

		// Shows the SDK's error text, ends the session and returns the microphone to its idle
		// look.
		public void onError(SpeechError error) {
			ToastUtil.showToast(mContext,error.getPlainDescription(true));
			stopVoice2Text();
			updateVoiceCtrlBt();
		}

		public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			// Recognition is still running here, so the session is left to deliver its last result.
			isStartVoiceToText = false;
			updateVoiceCtrlBt();
		}

		// Each partial result is parsed from JSON, appended to the content and the cursor moved to
		// the end. The last result also ends the session.
		public void onResult(RecognizerResult results, boolean isLast) {
			LogUtil.showLog(TAG, results.getResultString());
			String text = IatResultParser.parseResult(results.getResultString());
			if (null != contentEt) {
				contentEt.append(text);

				int len = contentEt.length();
				contentEt.setSelection(len);
			}

			if (isLast) {
				stopVoice2Text();
				updateVoiceCtrlBt();
			}
		}

		public void onVolumeChanged(int volume, byte[] data) {
			// `mRecAudioImgAnim` is non-null only while dictation is on, as set by
			// `updateVoiceCtrlBt`.
			if (mRecAudioImgAnim == null) {
				return ;
			}
			// Runs the microphone animation only while the SDK reports sound, and stops it during
			// silence.
			if(volume > 0 && !mRecAudioImgAnim.isRunning()) {
				mRecAudioImgAnim.start();
			} else if(volume <= 0 && mRecAudioImgAnim.isRunning()) {
				mRecAudioImgAnim.stop();
			}
		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	   * 逐张检测图片是否含有敏感信息
	   */
    private void checkPic(File pic) {
    	// Raised before the request, so it is both the 1-based number shown in the progress text
    	// and the index `CHECK_PIC` uses next.
    	this.checkPicIndex += 1;
    	DialogUtil.showProgressDialog(CreateHomeworkActivity.this, "正在检测"+checkPicIndex+"张图片，请稍候...");
		SecurityCheckApi.getInstance().pictureToCheck(mContext, pic, new IApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {
				try {
					// State 14 marks a flagged picture. Any other state counts as passed,
					// including the default 1 used when the request failed or had no `state`.
					int state = (errorCode == 0 && responseString != null && !responseString.isNull("state")) ? responseString.getInt("state") : 1; 
					if (state == 14) {
						// A flagged picture resets the counter so the next publish checks from the
						// first picture, and the remaining pictures are not checked.
						checkPicIndex = 0;
						DialogUtil.closeProgressDialog();
						handler.sendEmptyMessage(CHECK_PIC_FAIL);
						return;
					} else {
						// The counter equals the list size only after the last picture has been
						// checked.
						if (checkPicIndex == picList.size()) {
							DialogUtil.closeProgressDialog();
							handler.sendEmptyMessage(CHECK_PIC_FINSH);
						} else {
							handler.sendEmptyMessage(CHECK_PIC);
						}
					}
				} catch (JSONException e) {
					ToastUtil.showToast(getApplicationContext(), "图片检测失败");
				} finally {
					// Closes the progress dialog on every path, including the `JSONException` path
					// where no further message is sent.
					DialogUtil.closeProgressDialog();
				}
			}
		});
	}

	/**
	   * 音频转文字
	   */
	private void checkVoice(String file){
		// Transcribes the clip into text, writing intermediate PCM to a temp file. Error code 1
		// passes the text to the sensitive-word check; any other code shows the returned text as a
		// toast and the chain stops.
		DialogUtil.showProgressDialog(CreateHomeworkActivity.this, "正在检测语音，请稍后...");
		// The same temp file name is reused, so each check overwrites the previous one.
		String pcmPath = FileManager.getAudioCachePath(CreateHomeworkActivity.this) + File.separator + "test_temp.pcm";
		Voice2TextUtils.getInstance(mContext).startRecognition(file, pcmPath, new Voice2TextUtils.ResultListener() {
			@Override
			public void voice2TextResultListener(int errorCode, String TextResult) {
				DialogUtil.closeProgressDialog();
				if (errorCode==1) {
					checkVoiceSensitiveWord(TextResult);
				}else {
					ToastUtil.showToast(mContext, TextResult);
				}
			}
		});

	}
	
	/**
	   * 检查音频
	   */
	private void checkVoiceSensitiveWord(String text){
		// Sends the transcript for a sensitive-word check. An empty `sensitiveWords` field lets
		// uploading start; otherwise the words are shown in a dialog.
		DialogUtil.showProgressDialog(CreateHomeworkActivity.this, "正在检测语音，请稍后...");
		SecurityCheckApi.getInstance().sensitiveWordTest(CreateHomeworkActivity.this, text, new IApiCallBack() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {
				try {
					String words = "";
					if (errorCode == 0 && responseString != null && !responseString.isNull("sensitiveWords")) {
						words = responseString.getString("sensitiveWords");
					}
					if (TextUtils.isEmpty(words)) {
						handler.sendEmptyMessage(CHECK_VOICE);
					} else {
						Message msg = new Message();
						msg.what=CHECK_VOICE_WORD;
						msg.obj=words;
						handler.sendMessage(msg);
						// Resets the picture-check counter so the next publish checks every
						// picture again.
						checkPicIndex = 0;
					}
				} catch (JSONException e) {
					ToastUtil.showToast(getApplicationContext(), "语音敏感词检测失败");
				}finally{
					DialogUtil.closeProgressDialog();
				}
			}
		});

	}
	
	/**敏感信息提示框**/
	private void showCheckDialog(String notice) {
		// `setContentView` is called after `show()`, so the custom layout replaces the content the
		// dialog builds when shown.
		final AlertDialog dlg = new AlertDialog.Builder(
				mContext, R.style.AlertDialog).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.layout_notice_perssion_dialog);
		TextView noticeTv = (TextView) window.findViewById(R.id.notice_title);
		TextView submitBut = (TextView) window.findViewById(R.id.btn_submit);
		noticeTv.setText(notice);
		submitBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Number of pictures sent for checking so far in the current check pass.
	 */
	private int checkPicIndex=0;
	/**
	 * Number of pictures sent for upload so far; it doubles as the index of the next picture.
	 */
	int picIndex=0;

	
	
	/**
	 * Resets every selection and media list. It also clears the shared picker list from
	 * `Util.getCheckList()`, which `onResume` would otherwise use to rebuild `picList`.
	 */
	private void clean(){
		if (sujectList != null) {
			sujectList.clear();
		}
		if (gradeList != null) {
			gradeList.clear();
		}
		Util.getCheckList().clear();
		contentEt.setText("");
		if (picList!=null&&picList.size()>0) {
			picList.clear();
		}
		if (picSelect!=null&&picSelect.size()>0) {
			picSelect.clear();
		}
		if (videoFileList!=null&&videoFileList.size()>0) {
			videoFileList.clear();
		}
		if (videoSelect!=null&&videoSelect.size()>0) {
			videoSelect.clear();
		}
		if (vidoeAdapter!=null) {
			vidoeAdapter.notifyDataSetChanged();
		}
		if (imageAdapter!=null) {
			imageAdapter.notifyDataSetChanged();
		}
		if (mHomeworkDraftList!=null&&mHomeworkDraftList.size()>0) {
			mHomeworkDraftList.clear();
		}
	}
	
	/**清除内容**/
	private void cleanContent(){
		// Asks before clearing; confirming empties only the text and keeps the pictures, clip and
		// selections.
		final AlertDialog dlg = new AlertDialog.Builder(
				this, R.style.AlertDialog).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.home_work_clean_content_dialog);
		TextView canelBut = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submitBut = (TextView) window.findViewById(R.id.public_exit_submit);
		canelBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		submitBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				contentEt.setText(null);
			}
		});
	}

	/**返回键**/
	@Override
	public void onBackPressed() {
		// With content present, the save dialog appears when both subject and classes are set. If
		// either is missing, it appears only when editing, otherwise everything is discarded. With
		// no content, the same editing rule decides.
		if (contentEt.getText().toString().length()>0 || picList.size() > 0 || videoFileList.size() > 0) {
			if ((selectSuject == null || selectSuject.isEmpty()) || (selectGradeList == null || selectGradeList.size() <= 0)) {
				if (mbean != null) {
					getCommonHwBackInfo();
				} else {
					clean();
					finish();
					System.gc();
				}
				return;
			}
			getCommonHwBackInfo();
			return;

		}
		if (mbean != null) {
			getCommonHwBackInfo();
		} else {
			clean();
			finish();
			System.gc();
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback in the clip grid, drops pending clock ticks so none fire after
		// destruction, then cancels and releases the recognizer.
		if (vidoeAdapter!=null) {
			vidoeAdapter.stopPlayAudio();
		}
		timeHandler.removeCallbacksAndMessages(null);
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Unlike the system back key, the save dialog appears only when content, classes and
		// subject are all present, or when a draft is being edited; otherwise the screen is
		// cleared and closed.
		if (id == R.id.btn_back) {/**返回**/
			if ((contentEt.getText().toString().length()>0 || picList.size() > 0 || videoFileList.size() > 0) && (selectGradeList != null && selectGradeList.size() > 0) && (selectSuject != null && !selectSuject.isEmpty())) {
				getCommonHwBackInfo();
				return;
			}
			if (mbean != null) {
				getCommonHwBackInfo();
			} else {
				clean();
				finish();
			}	
		}
        // The ids tested below are separate `if`s rather than a chain; each matches a different
        // view, so at most one runs per click.
        if (id == R.id.btn_voice_to_text) {/**语音转文字 **/
			// 如果软键盘正在显示则隐藏软键盘
			KeyboardUtility.closeKeyboard(CreateHomeworkActivity.this);
			setVoice2TextViewVisible();
		}
        if (id == R.id.btn_voice_send_hw) {/**发声音作业  **/
			// 如果软键盘正在显示则隐藏软键盘
			KeyboardUtility.closeKeyboard(CreateHomeworkActivity.this);
			setAudioRecordViewVisible();
		}
        if (id == R.id.hiv_select_img) {/**照相图标 **/
			KeyboardUtility.closeKeyboard(CreateHomeworkActivity.this);
			// Three pictures is the cap, checked here, in the popup listener and in the grid's
			// last-cell tap.
			if (picList.size() >= 3) {
				ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
				return;
			}
			menuWindow = new SelectPicPopupWindow(CreateHomeworkActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
        
        if (id == R.id.tv_select_subject) {/**科目**/
			// The first tap only fetches the list, and `getSubject` opens the picker itself once
			// it arrives. Later taps open it directly.
			if (sujectList == null || sujectList.size() == 0) {
				/**获取科目**/
				getSubject();
				return;
			}
			oldSelectSuject = selectSuject;

			Intent sujectIntent = new Intent(mContext, SelectSubjectOrClassActivity.class);
			// The list and mode (0 for subject, 1 for class) are handed to the picker through its
			// static fields, not through the intent.
			SelectSubjectOrClassActivity.sujectList = sujectList;
			SelectSubjectOrClassActivity.type = 0;
			startActivityForResult(sujectIntent, GET_SUBJECT_INT);

		}
        
        if (id == R.id.tv_select_class) {/**班级**/
			if (gradeList == null || gradeList.size() == 0) {
				/**获取班级**/
				getClasses();
				return;
			}
			Intent gradeIntent = new Intent(mContext, SelectSubjectOrClassActivity.class);
			SelectSubjectOrClassActivity.sujectList = gradeList;
			SelectSubjectOrClassActivity.type = 1;
			startActivityForResult(gradeIntent, GET_CLASSES_INT);
		}
        
        if (id == R.id.tv_select_time) {/**时间**/
			// The picker gets type 1 with the current time when no deadline is set, and type 2
			// with the stored deadline otherwise.
			Intent timeIntent = new Intent(this, DatePickerActivity.class);
			// When editing and no deadline is set, the saved end time is used, so the picker opens
			// at the homework's stored deadline.
			if (mbean != null && hwTime == 0) {
				hwTime = mbean.getEndDt();
			}
			if (hwTime == 0) {
				timeIntent.putExtra("selectTime", new Date()
						.getTime());
				timeIntent.putExtra("type", 1);
			} else {
				timeIntent.putExtra("selectTime", hwTime);
				timeIntent.putExtra("type", 2);
			}
			startActivityForResult(timeIntent, GET_TIME_INT);
		}
        
        if (id == R.id.tv_select_feedback) {/**家长反馈**/
			startActivityForResult(new Intent(this, SelectFeedbackActivity.class),GET_FEEDBACK_INT);
		}
        
        if (id == R.id.tv_clear_content) {/**清除内容**/
			// Does nothing when the content is empty, so no dialog appears for nothing.
			if (contentEt.getText().toString()==null||contentEt.getText().toString().length()<=0) {
				return;
			}
			cleanContent();
		}
        
        if (id == R.id.show_lk) {
			// 如果软键盘正在显示则隐藏软键盘
			KeyboardUtility.closeKeyboard(CreateHomeworkActivity.this);
			/**签名**/
			 lkMenuWindow = new SelectLkPopupWindow(this,signatures,positionImg,new OnClickListener() {
				@Override
				public void onClick(View v) {
					Drawable nav_up = getResources()
							.getDrawable(
									R.drawable.lk_check_icon);
					nav_up.setBounds(
							0,
							0,
							nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					((Button)v).setCompoundDrawables(
							null, null, nav_up, null);
					uName = (String) v.getTag();
					for (int i = 0; i < signatures.size(); i++) {
						if (signatures.get(i).equals(uName)) {
							positionImg = i;
						}
					}
					lkMenuWindow.dismiss();
					lkBut.setText(uName);
				}
			});
			// 显示窗口
			lkMenuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		if (id == R.id.dyamic_btn) {

            // For the package `XXTPackageName.GDXXTPK`, a user-level check on the current role can
            // stop publishing before any field is validated.
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                Role role =BaseApplication.getRole();
                /**按用户级别判断是否允许发布作业**/
                if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity) mContext, role)) {
                    return;
                }
            }
			/**校验条件，发布作业**/
			if (selectSuject == null) {
				ToastUtil.showToast(mContext, "请选择科目");
				return;
			}
			if (selectGradeList == null || selectGradeList.size() <= 0) {
				ToastUtil.showToast(mContext, "请选择班级");
				return;
			}
			if (hwTime == 0) {
				ToastUtil.showToast(mContext, "请选择时间");
				return;
			}
			if (require == -1) {
				ToastUtil.showToast(mContext, "请选择反馈要求");
				return;
			}

			if (contentEt.getText().toString().length() == 0&&picList.size() == 0&&videoFileList.size() == 0) {
				ToastUtil.showToast(mContext, "请输入作业内容");
				return;
			}
			if ((int)getInputCount() > MAX_COUNT) {
				ToastUtil.showToast(mContext, "最多可以输入"+MAX_COUNT+"个字");
				return;
			}
			/**防止重复提交**/
			if ((System.currentTimeMillis() - lastClick) <= 1000) {
				return;
			}
			StringBuffer tab = new StringBuffer();
			tab.append(""+contentEt.getText().toString().trim());
			if(picList.size() > 0){
				tab.append("\r\n"+"包括"+picList.size()+"张图片");
			}
			if(videoFileList.size() > 0){
				tab.append("\r\n"+"包括一段语音");
			}
			lastClick = System.currentTimeMillis();


			// Only in areas whose abbreviation ends in `mm` is the flag set from the checkbox;
			// elsewhere it keeps its current value.
			if(BaseApplication.getRole().getAreaAbb().endsWith("mm")){
				if(mCheckBox.isChecked()){
					withoutSchoolSign = 1;
				}else{
					withoutSchoolSign = 0;
				}
			}
			
				// Remembers the subject, classes and signature before the confirm dialog, so
				// `initHwForUI` restores them on the next visit. A database error is only printed.
				HomeworkRemenberBean hw = new HomeworkRemenberBean();
				hw.setObjectIds(Integer.parseInt(selectSuject.get("id")));
				hw.setObjectNames(subjectTv.getText().toString());
				
				StringBuffer tab1 = new StringBuffer();
				for (Map<String, String> map : selectGradeList) {
					// The ids are joined with a trailing comma, for example `12,15,`, the same
					// format `sendHomeWork` sends.
					tab1.append(map.get("id") + ",");
				}
				hw.setClassIds(tab1.toString());
				hw.setClassNames(classTv.getText().toString());
				hw.setTeacherSignature(lkBut.getText().toString().trim());
				try {
					OldHomeworkDBHelper.getInstance().insertHomework(hw);
				} catch (Exception e) {
					e.printStackTrace();
				}
				submitDialog();

		}
        
        if (id == R.id.txt_voice_to_text_down_arrow) {/**箭头图标：隐藏语音转文字区域 **/
			setVoice2TextViewGone();
		}
        
        if (id == R.id.tv_txt_void_ico) {/**箭头图标：隱藏录音区区域 **/
			setAudioRecordViewGone();
		}

		// Tapping the whole row toggles the checkbox.
		if (id == R.id.rl_bottom_title) {
			if (mCheckBox.isChecked()) {
				mCheckBox.setChecked(false);

			} else {
				mCheckBox.setChecked(true);
			}
		}
       
	    
	}
	
	
	
	/**保存到草稿箱**/
	private void StoreIntoDraft() {
		// Validation runs in this order: a subject is required (its toast is at the end), then
		// classes, at most three pictures, at most one clip, and some content.
		String content = contentEt.getText().toString();
		StringBuffer tab = new StringBuffer();
		if (selectGradeList != null && !selectGradeList.isEmpty()) {
			for (Map<String, String> map : selectGradeList) {
				tab.append(map.get("id") + ",");
			}
		}
		if (selectSuject != null && !selectSuject.isEmpty()) {
			if (tab.length() <= 0) {
				ToastUtil.showToast(mContext, "请选择班级");
				return;
			}
			if (picList.size() > 3) {
				ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
				return;
			}
			if (videoFileList.size() > 1) {
				ToastUtil.showToast(getApplicationContext(), "最多只能上传一段语音,长按可以删除添加的语音");
				return;
			}
			if (contentEt.getText().toString().length() == 0&&picList.size() == 0&&videoFileList.size() == 0) {
				ToastUtil.showToast(mContext, "请输入作业内容");
				return;
			}
			String[] split = classTv.getText().toString().split(",");
			if (split.length > 0) {
				// Builds the draft row with status 3 and finish status 1, storing local paths
				// rather than server URLs.
				HomeworkDraftBean hb = new HomeworkDraftBean();
				hb.setDt(System.currentTimeMillis());
				hb.setStatus(3);
				hb.setFinishStatus(1);
				hb.setSubjectId(Integer.parseInt(selectSuject.get("id")));
				hb.setSubjectName(selectSuject.get("name"));
				hb.setClassId(tab.toString());
				hb.setClassName(classTv.getText().toString());
				hb.setContent(content);
				hb.setRequire(require);
				hb.setEndDt(hwTime);
				// Stores the clip's local path and the saved duration. The clip is also added to
				// `videoSelect`, which is cleared again if the insert fails.
				if (videoFileList.size() > 0) {
					Audio audio = new Audio();
					String path = videoFileList.get(0).getFilePaht().getPath();
					audio.setUrl(path);
					audio.setDuration(videoFileList.get(0).getDuration());
					videoSelect.add(audio);
					hb.setAudios(path);
					hb.setDurtion(String.valueOf(caogaodurtion));
				}
				if (picList.size() > 0) {
					String original = "";
					for (Image image : picList) {
						if (image == null) {
							continue;
						}
						// Joins the local paths with `|` and strips the last bar, so two pictures
						// give `a.jpg|b.jpg`.
						original += image.getFilePath() + "|";
					}
					if (original != null && original.endsWith("|")) {
						original = original.substring(0, original.length() - 1);
					}
					Image img = new Image();
					img.setOriginal(picList.get(0).getFilePath());
					img.setThumb(picList.get(0).getFilePath());
					picSelect.add(img);
					hb.setImages(original);
				}
				mHomeworkDraftList.add(hb);
				try {
					// When editing, the old draft row is deleted first, so saving replaces it
					// instead of adding a second copy.
					if (mbean != null) {
						HWDBHelper.getInstance(mContext).DeleteHWBean(String.valueOf(mbean.getId()));
					}
					HWDBHelper.getInstance(mContext).insertHWBean(mHomeworkDraftList);
					UIUtil.showToast(mContext, "作业保存成功");
				} catch (SQLException e) {
					e.printStackTrace();
					UIUtil.showToast(mContext, "作业保存不成功");
					mHomeworkDraftList.remove(hb);
					picSelect.clear();
					videoSelect.clear();
					return;
				}
			}
			// On success everything is cleared and the screen closes, which also removes any
			// dialog that called this method.
			clean();
			finish();
			return;
		}
		ToastUtil.showToast(mContext, "请选择科目");
	}
	
	/**确认发布作业**/
	private void submitDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AlertDialog).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.home_work_create_exit_dialog);
		TextView tvcontent = (TextView) window.findViewById(R.id.public_exit_content);
		TextView cancel = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		TextView draft = (TextView) window.findViewById(R.id.public_exit_draft);
		tvcontent.setText("老师，确定发作业吗？");
		tvcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// The draft button does not dismiss the dialog; a successful save closes the whole screen.
		draft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreIntoDraft();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Reports dictation use before publishing; `sendMessage` sends nothing unless
				// dictation was used.
				sendMessage("user_lingxiyun_statistics", "2", 1, "2", "" + voice_2_text_bt_clicked);
				// With checks off, uploading starts at the first available step. Otherwise the
				// picture check starts from index 0, or the voice check runs, or the homework is
				// posted when there is no media.
				if (onoff == 0) {
					if (picList.size() > 0) {
						sendPic(new File(picList.get(0).getFilePath()));
					} else if (videoFileList.size() > 0) {
						sendVideo(videoFileList.get(0).getFilePaht().getPath());
					} else {
						sendHomeWork();
					}
				} else if (picList.size() > 0) {
					checkPicIndex = 0;
					checkPic(new File(picList.get(0).getFilePath()));
				} else if (videoFileList.size() > 0) {
					checkVoice(videoFileList.get(0).getFilePaht().getPath());
				} else {
					sendHomeWork();
				}
			}
		});
	}
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// `init` runs before `initView` because `initView` shows `uName`, and the recognizer
			// must exist before the touch listeners can start it. `initData` starts the signature
			// request, and `initHwForUI` then restores the last subject and classes.
			super.onCreate(savedInstanceState);
			// Resizes the layout when the keyboard opens, so the bottom controls stay reachable.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(R.layout.create_hw_activity);
			init();
			initView();
			initAnim();
			initOnTouchListener();
			initOnClickListener();
			initOnFocusChageListener();
			initData();
			initHwForUI();
		}
		
		private void init() {
			mContext=this;
		 // The default signature is the first character of the username followed by `老师`, shown
		 // until the signature list arrives.
		 String username =	role.getUsername();
			
			// Read once at start, so a changed preference takes effect only on the next visit.
			onoff = SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0);
			
			uName = username.subSequence(0, 1)+"老师";
				
			positionImg = 0;
			// 初始化识别无UI识别对象
			// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
			mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
			LogUtil.e("========","mIat:"+mIat);
			
			// Configures the recognizer right after it is created, before any press can start a
			// session.
			setParam();
			
			//获取屏幕宽高
			dm = getResources().getDisplayMetrics();
	        screenWidth = dm.widthPixels;
	        screenHeight = dm.heightPixels;
			
	        // The activity receives `onRecordStop` and the other recording callbacks from this
	        // helper.
	        mAudioUtility = new AudioUtility(this, this);
		}
		
		@SuppressLint("ResourceType")
		private void initAnim(){
			// Loaded once and set to one-shot, so each record press plays it through once.
			hyperspaceJumpAnimation=(AnimationDrawable)getResources().getDrawable(R.anim.homework_animation);
			hyperspaceJumpAnimation.setOneShot(true);
		}
		
		/**
		 * 添加控件
		 */
		@SuppressWarnings("deprecation")
		private void initView() {
			backIv = (ImageView) findViewById(R.id.btn_back);
			btn_voice_to_text = (Button) findViewById(R.id.btn_voice_to_text);
			relative_voice_to_txt = (RelativeLayout) findViewById(R.id.ll_voice_to_text);
			relative_send_voice= (RelativeLayout) findViewById(R.id.ll_voice_send_hw);
			animationIv = (ImageView) findViewById(R.id.animate_iv);
			loactionIv = (ImageView) findViewById(R.id.iv_location);
			contentEt = (EditText) findViewById(R.id.et_hw_content);
			btn_voice_send_hw=(Button) findViewById(R.id.btn_voice_send_hw);
			recordIv = (ImageView) findViewById(R.id.iv_record_voinds);
			imgHiv = (HighlightImageView) findViewById(R.id.hiv_select_img);
			txtDown = (TextView) findViewById(R.id.tv_txt_void_ico);
			imageGridview = (NoScrollGridView) findViewById(R.id.image_gridview);
			videoGridview = (NoScrollGridView) findViewById(R.id.video_gridview);
			txt_voice_to_text_hw = (TextView) findViewById(R.id.txt_voice_to_text_notice);
			subjectTv = (TextView) findViewById(R.id.tv_select_subject);
			classTv = (TextView) findViewById(R.id.tv_select_class);
			txt_record_time = (TextView) findViewById(R.id.tv_txt_void);
			timeTv = (TextView) findViewById(R.id.tv_select_time);
			feedbackTv = (TextView) findViewById(R.id.tv_select_feedback);
			clearTv=(TextView) findViewById(R.id.tv_clear_content);
			lkBut = (Button) findViewById(R.id.show_lk);
			lkBut.setText(uName);
			qdBut = (Button) findViewById(R.id.dyamic_btn);
			soundTv = (TextView) findViewById(R.id.txt_voice_to_text_down_arrow);
			recordTv = (TextView) findViewById(R.id.tv_txt_void_ico);
			contentSizeTv = (TextView)findViewById(R.id.et_hw_content_word_count);
			msgTitleRl = (RelativeLayout) findViewById(R.id.rl_bottom_title);
			mCheckBox = (CheckBox) findViewById(R.id.title_checkbox_id);

			// The opt-out checkbox row is shown only in areas whose abbreviation ends in `mm`; it
			// starts unchecked in both cases.
			if (BaseApplication.getRole().getAreaAbb().endsWith("mm")) {
				msgTitleRl.setVisibility(View.VISIBLE);
				mCheckBox.setChecked(false);
			} else {
				msgTitleRl.setVisibility(View.GONE);
				mCheckBox.setChecked(false);
			}

			msgTitleRl.setOnClickListener(this);

		}
		
		/**设置触摸监听事件**/
		private void initOnTouchListener() {
			// Both microphone icons share the activity's `onTouch`, which branches on the view id.
			animationIv.setOnTouchListener(this);
			recordIv.setOnTouchListener(this);
		}
		
		private void initOnClickListener() {
			backIv.setOnClickListener(this);
			btn_voice_to_text.setOnClickListener(this);
			/**点击输入框时隐藏语音区域**/
			contentEt.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Both panels close on finger-up. Returning `false` lets the `EditText` still
					// take focus and place the cursor.
					if(event.getAction()==MotionEvent.ACTION_UP){
						setVoice2TextViewGone();
						setAudioRecordViewGone();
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
			feedbackTv.setOnClickListener(this);
			clearTv.setOnClickListener(this);
			lkBut.setOnClickListener(this);
			qdBut.setOnClickListener(this);
			soundTv.setOnClickListener(this);
			recordTv.setOnClickListener(this);
		}
		
		/**输入框文本改变监听事件**/
		private void initOnFocusChageListener(){
			contentEt.addTextChangedListener(this);
		}
		
		private void initData() {
			// 注意：月份下标从0开始
			Calendar c = Calendar.getInstance();
			//获取系统当前的年月
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), getWeekOfDate(new Date()) == 5 ? c.get(Calendar.DAY_OF_MONTH) + 3 : getWeekOfDate(new Date()) == 6 ? c.get(Calendar.DAY_OF_MONTH) + 2 : getWeekOfDate(new Date()) == 0 ? c.get(Calendar.DAY_OF_MONTH) + 1 : c.get(Calendar.DAY_OF_MONTH) + 1, 8, 0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			hwTime = c.getTime().getTime();
			timeTv.setText(sdf.format(new Date(c.getTime().getTime())));
			
			imageGridview
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// Only a tap on the last cell opens the picture menu; taps on other
							// cells do nothing here.
							if (position + 1 == parent.getCount()) {
								// 如果软键盘正在显示则隐藏软键盘
								KeyboardUtility.closeKeyboard(CreateHomeworkActivity.this);
								if (picList.size() >= 3) {
									ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
									return;
								}
								menuWindow = new SelectPicPopupWindow(CreateHomeworkActivity.this, itemsOnClick);
								// 显示窗口
								menuWindow.showAtLocation(imgHiv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							} else {
								return;
							}

						}
					});
			// The progress dialog is closed by the activity's own `onGetResult` when the signature
			// list arrives.
			DialogUtil.showProgressDialog(CreateHomeworkActivity.this, "加载中...");
			SettingApi.getInstance().getTeacherSignatureList(CreateHomeworkActivity.this, CreateHomeworkActivity.this);
		}
		
		/**
		 * 读取上次发布作业时记住的科目和班级
		 */
		private void initHwForUI() {
			try {
				// A database error is only printed, which leaves `hw_2` null and the fields empty.
				hw_2 = OldHomeworkDBHelper.getInstance().getHw();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (hw_2 != null) {
				if (selectSuject == null)
					selectSuject = new HashMap<String, String>();
				selectSuject.put("id", "" + hw_2.getObjectIds());
				selectSuject.put("name", "" + hw_2.getObjectNames());
				subjectTv.setText(hw_2.getObjectNames());
				classTv.setText(hw_2.getClassNames());
				String[] classIds = null;
				if (hw_2.getClassIds() != null) {
					// `split` drops trailing empty strings, so `12,15,` gives two ids. The class
					// label, stored with the same trailing comma, gives two names matched by
					// position.
					classIds = hw_2.getClassIds().split(",");
				}
				String[] classNames = null;
				if (hw_2.getClassNames() != null) {
					classNames = hw_2.getClassNames().split(",");
				}

				if (classIds != null && classNames != null) {
					if (selectGradeList == null) {
						selectGradeList = new ArrayList<Map<String, String>>();
					}
					selectGradeList.clear();
					for (int i = 0; i < classIds.length; i++) {
						if (classIds[i] != null && classNames[i] != null) {
							Map<String, String> classMap = new HashMap<String, String>();
							classMap.put("id", "" + classIds[i]);
							classMap.put("name", "" + classNames[i]);
							selectGradeList.add(classMap);
						}
					}
				}
			}
		}
		
		
		/**语音转文字 显示/隐藏**/
		private void setVoice2TextViewVisible() {
			
			// Returns early when already open. Otherwise it opens the dictation panel, closes the
			// record panel, highlights the button, and resets dictation so the microphone starts
			// idle.
			if (relative_voice_to_txt.getVisibility() == View.VISIBLE) {
				return;
			}
			
			relative_voice_to_txt.setVisibility(View.VISIBLE);
			/**隐藏录音区域**/
			setAudioRecordViewGone();
			Drawable nav_up = getResources()
					.getDrawable(
							R.drawable.create_h_work_ht_icon_pressed);
			nav_up
			.setBounds(
					0,
					0,
					nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			btn_voice_to_text.setCompoundDrawables(
					nav_up, null, null, null);
			btn_voice_to_text.setTextColor(getResources().getColor(R.color.app_theme_color1));
			/**重置语音录入状态**/
			stopVoice2Text();
			updateVoiceCtrlBt();
		}
		
		/**语音转文字 显示/隐藏**/
		private void setVoice2TextViewGone() {
			// Returns early when already hidden. Otherwise it stops any dictation before hiding
			// the panel, so no results keep arriving into the text while it is closed.
			if (relative_voice_to_txt.getVisibility() == View.GONE) {
				return;
			}
			stopVoice2Text();
			updateVoiceCtrlBt();
			relative_voice_to_txt.setVisibility(View.GONE);
			Drawable nav_up = getResources()
					.getDrawable(
							R.drawable.create_h_work_ht_icon);
			nav_up
			.setBounds(
					0,
					0,
					nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			btn_voice_to_text.setCompoundDrawables(
					nav_up, null, null, null);
			btn_voice_to_text.setTextColor(getResources().getColor(R.color.black));
		}

		/**发送语音作业显示**/
		private void setAudioRecordViewVisible(){
			// Sending `TIME_STOP` resets the clock, so the panel opens showing the press-to-talk
			// prompt.
			if (relative_send_voice.getVisibility() == View.VISIBLE) {
				return;
			}
			relative_send_voice.setVisibility(View.VISIBLE);
			timeHandler.sendEmptyMessage(TIME_STOP);
			/**隐藏语音转文字区域**/
			setVoice2TextViewGone();
			Drawable nav_up = getResources()
					.getDrawable(
							R.drawable.gd_hw_voice_icon_pressed);
			nav_up
			.setBounds(
					0,
					0,
					nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			btn_voice_send_hw.setCompoundDrawables(
					nav_up, null, null, null);
			btn_voice_send_hw.setTextColor(getResources().getColor(R.color.app_theme_color1));
		}
		
		/**发送语音消失**/
		private void  setAudioRecordViewGone(){
			if (relative_send_voice.getVisibility() == View.GONE) {
				return;
			}
			relative_send_voice.setVisibility(View.GONE);
			Drawable nav_up = getResources()
					.getDrawable(
							R.drawable.gd_hw_voice_icon_unpressed);
			nav_up
			.setBounds(
					0,
					0,
					nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			btn_voice_send_hw.setCompoundDrawables(
					nav_up, null, null, null);
			btn_voice_send_hw.setTextColor(getResources().getColor(R.color.black));
		}
		
		
		/**开始录音/停止录音**/
		@SuppressLint("ResourceType")
		private void updateVoiceCtrlBt() {
			// Shows the state of `isStartVoiceToText`. When on, the looping animation becomes the
			// background and is kept in `mRecAudioImgAnim` for `onVolumeChanged`; when off, the
			// field is cleared so volume callbacks do nothing.
			if (isStartVoiceToText) {
				animationIv.setBackgroundResource(R.anim.void_input_anim);
				mRecAudioImgAnim = (AnimationDrawable)animationIv.getBackground();
				mRecAudioImgAnim.setOneShot(false);
				txt_voice_to_text_hw.setText("对着麦克风说话，语音转为文字 \n 点击结束");
			} else {
				animationIv.setBackgroundResource(R.drawable.notice_gray);
				mRecAudioImgAnim = null;
				txt_voice_to_text_hw.setText("点击话筒图标开始说话");
			}


		}
		
		/**开始语音转文字**/
		private void startVoice2Text() {
     		// 不显示听写对话框，并启动听写
     		int ret = mIat.startListening(recognizerListener);
     		// A failed start leaves dictation off and shows the SDK error code.
     		if (ret != ErrorCode.SUCCESS) {
     			ToastUtil.showToast(getApplicationContext(), "听写失败,错误码："+ret);
     			isStartVoiceToText = false;
     		} else {
     			isStartVoiceToText = true;
     		}
     		
		}
		
		/**停止语音转文字**/
		private void stopVoice2Text() {
			if (mIat != null) {
				// stopListening ends the session and still delivers the last result.
				mIat.stopListening();
			}
			
			// The flag is cleared at once, even though the final result may still arrive through
			// `onResult`.
			isStartVoiceToText = false;
		}
        
		@Override  
		protected void onResume() {
			super.onResume();
			// The picture picker leaves its chosen paths in `Util.getCheckList()`. When that list
			// is non-empty, `picList` is rebuilt from it, replacing the earlier pictures.
			if (Util.getCheckList()!=null&&Util.getCheckList().size()>0) {
				if (picList!=null) {
					picList.clear();
				}else {
					picList = new ArrayList<Image>();
				}
				for (String path : Util.getCheckList()) {
					Image img = new Image();
					img.setFilePath(path);
					picList.add(img);
				}
			}
			// The grid is refreshed on every resume, whether or not the pictures changed.
			handler.sendEmptyMessage(PICTURE_HANDLE_INT);
			// `getBundle` runs on the first resume, after `onCreate`, so editing data overrides
			// the remembered subject and classes that `initHwForUI` set.
			if (isFirst == true) {
				isFirst = false;
				getBundle();
			}
		}
		
		// 为弹出窗口实现监听类
		private OnClickListener itemsOnClick = new OnClickListener() {
			public void onClick(View v) {
				// The popup closes first, so it is gone even when the limit blocks the action.
				menuWindow.dismiss();
				int id = v.getId();
				if (picList.size() >= 3) {
					ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
					return;
				}
				if (id == R.id.btn_take_photo) {
					requestPermissions();
				} else if (id == R.id.btn_pick_photo) {
					requestStoragePermissions();
				}
			}
		};
		
		   
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			// Returning `true` on `ACTION_DOWN` claims the gesture, so the later move and up
			// events come to this method.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			    // Both microphone actions need the microphone and storage permissions; without
			    // them, a press only asks for them.
			    if (EasyPermissions.hasPermissions(CreateHomeworkActivity.this, permsMic)) {
                    // 语音转文字
                    if (id == R.id.animate_iv) {
                        // Each tap on the dictation microphone toggles the session, then the icon
                        // is updated to match.
                        if (isStartVoiceToText) {
                            stopVoice2Text();
                        } else {
                            startVoice2Text();
                        }
                        updateVoiceCtrlBt();
                    }
                    //语音转语音

                    if (id == R.id.iv_record_voinds) {
                        // Only one clip is allowed; returning `false` here declines the rest of
                        // the gesture.
                        if (videoFileList.size() >= 1) {
                            ToastUtil.showToast(getApplicationContext(), "只能发送一段语音,长按可以删除语音！");
                            return false;
                        }
                        ToastUtil.showToast(mContext, "开始说话");
                        // `isRecord` keeps a second press from starting another chain of ticks.
                        if(isRecord){
                            timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
                            isRecord = false;
                        }
                        // 如果软键盘正在显示则隐藏软键盘
                        KeyboardUtility.closeKeyboard(CreateHomeworkActivity.this);
                        if (!isAudioBtnTouch) {
                            mAudioUtility.recordAudioBegin();
                            isAudioBtnTouch = true;
                        }
                        recordIv.setImageDrawable(getResources().getDrawable(R.drawable.create_hw_void_icon));
                        recordIv.setImageDrawable(hyperspaceJumpAnimation);
                        hyperspaceJumpAnimation.start();
                        int touchx=(int) event.getRawX();
                        int touchy=(int) event.getRawY();

                        // The cancel zone is measured on every press, so its bounds stay correct
                        // if the layout has moved.
                        int[] location = new int[2] ;
                        loactionIv.getLocationOnScreen(location);
                        x0=location[0];
                        y0=location[1];
                        x1=x0+loactionIv.getWidth();
                        y1=y0+loactionIv.getHeight();
                        loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_void_del_red));
                        return true;
                    }
                }else{
                    EasyPermissions.requestPermissions(CreateHomeworkActivity.this, "需要获取麦克风权限,否则该功能不能正常使用", MIC_PERMISSION_CODE, permsMic);
                }
				return true;
			case MotionEvent.ACTION_MOVE:
				if (id == R.id.iv_record_voinds) {
					int left = v.getLeft() + (int) event.getRawX() - 0;
					int top = v.getTop() + (int) event.getRawY() - 0;
					int right = v.getRight() + (int) event.getRawX() - 0;
					int bottom = v.getBottom() + (int) event.getRawY() - 0;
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
					// The zone test is strict on every side. With the target at (100,1500) and
					// 80×80 in size, a finger at (150,1520) is inside and (180,1520) is not.
					int rawX2=(int) event.getRawX();
					int rawY2=(int) event.getRawY();
                    if(rawX2>x0&&rawX2<x1&&rawY2>y0&&rawY2<y1){
                        isArea=true;
                        loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_voind_del_red_del));
                    }else{
                        loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_void_del_red));
                        isArea=false;
                    }
                    return true;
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
			case MotionEvent.ACTION_UP:
				// Releasing over the cancel zone throws the recording away. Otherwise releasing
				// the record icon ends the recording, and `AudioUtility` then calls `onRecordStop`
				// or `onRecordTooShort`.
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
				// The cancel target and `isArea` are reset on every release, including releases on
				// the dictation microphone.
				loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_void_del));
				isArea = false;
				return true;
			default:
				break;
			}
			return true;
		}
		
		// 调用系统相机requestCode
        @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
		public void requestPermissions() {
	        // The photo is written to a timestamp-named file in the image cache;
	        // `CAMERA_REQUEST_CODE` brings control back to `onActivityResult`.
	        if (EasyPermissions.hasPermissions(this, perms)) {
	            Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				imageFilePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
				Uri imageUri = UriUtils.fromFile(new File(imageFilePath));
				takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePicIntent, CAMERA_REQUEST_CODE);
	        } else {
	        	EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE, perms);
	        }
		}

	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {
		// The current paths are passed as `albumSelectedPicture` so the picker shows them as
		// already chosen, with a cap of 3 pictures. The picker's choice comes back through
		// `Util.getCheckList()` in `onResume`.
		if (EasyPermissions.hasPermissions(this, permsStorage)) {
			Bundle bundle = new Bundle();
			if (picList != null && picList.size() > 0) {
				ArrayList<String> selectPathList = new ArrayList<String>();
				for (Image image : picList) {
					if (image == null) {
						continue;
					}
					if (image.getFilePath() != null && image.getFilePath().length() != 0) {
						selectPathList.add(image.getFilePath());
					}
				}
				bundle.putStringArrayList("albumSelectedPicture", selectPathList);
			}
			bundle.putInt("pictureMaxCount", 3);
			bundle.putString("formIdentify", "HomeworkCreateActivity");
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PickPictureActivityStr, bundle);
		} else {
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_storage), RC_STORAGE, permsStorage);
		}
	}
	
	/**
	    * 返回时是否保存到草稿箱
	    */
		public void create_hw_back_dialog(Context context) {
			
			// The text depends on `mbean`, offering to save changes when editing and to save a
			// draft otherwise.
			final AlertDialog dlg = new AlertDialog.Builder(context, R.style.AlertDialog).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hw_back_dialog);
			TextView tvcontent = (TextView) window.findViewById(R.id.public_exit_content);
			if (mbean != null) {
				tvcontent.setText("是否保存对作业的更改?");
			} else {
				tvcontent.setText("是否保存到草稿箱?");
			}
			TextView TvCameraRecover = (TextView) window.findViewById(R.id.public__hw_back_insert);
			TvCameraRecover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving does not dismiss the dialog; a successful save closes the screen,
					// while a failed one leaves the dialog open.
					StoreIntoDraft();
				}
			});
			
			TextView cancel = (TextView) window.findViewById(R.id.public__hw_back_cancle);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			/**不保存时直接退出**/
			TextView exit = (TextView) window.findViewById(R.id.public_hw_back_nosave);
			exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					finish();
				}
				
			});
			
		}
		
		
		/**
		 * 接收其他类跳转过来的数据（班级，科目，反馈要求等）
		 */
		private void getBundle(){
			// Fills the screen from the `bean` extra. Class ids and names come from
			// comma-separated strings, split into `selectGradeList` and paired by position.
			mbean = (HomeworkBean) getIntent().getSerializableExtra("bean");
			if (mbean != null) {
				if (selectSuject == null)
					selectSuject = new HashMap<String, String>();
				selectSuject.put("id",
						"" + mbean.getSubjectId());
				selectSuject
						.put("name", "" + mbean.getSubjectName());
				subjectTv.setText(mbean.getSubjectName());
				classTv.setText(mbean.getClassName());
				// 班级数据整理(班级id,班级名称分割)
				String[] classIds = null;
				if (mbean.getClassIdString() != null) {
					 classIds = mbean.getClassIdString().split(",");
				}
				String[] classNames = null;
				if (mbean.getClassName() != null) {
					classNames = mbean.getClassName().split(",");
				}

				if (classIds != null && classNames != null) {
					if (selectGradeList == null) {
						selectGradeList = new ArrayList<Map<String, String>>();
					}
					selectGradeList.clear();
					for (int i = 0; i < classIds.length; i++) {
						if (classIds[i] != null && classNames[i] != null) {
							Map<String, String> classMap = new HashMap<String, String>();
							classMap.put("id", "" + classIds[i]);
							classMap.put("name", "" + classNames[i]);
							selectGradeList.add(classMap);
						}
					}
				}
				// 图片
				if (mbean.getImages() != null) {
					if (picList!=null) {
						picList.clear();
					}
					// The bean's own list replaces `picList`; the grid message rebuilds the
					// adapter so it shows this new list.
					picList = mbean.getImages();
					handler.sendEmptyMessage(PICTURE_HANDLE_INT);
				}
				if (mbean.getAudios() != null) {
					DymicBean db=new DymicBean();
					// Only the first audio of the bean is used, matching the one-clip limit.
					caogaodurtion = mbean.getAudios().get(0).getDuration(); 
					db.setDuration(caogaodurtion);
					db.setFilePaht(new File(mbean.getAudios().get(0).getFilePath()));
					videoFileList.add(db);
					vidoeAdapter = new DymicVideoAdapter(getApplication(), videoFileList);
					videoGridview.setAdapter(vidoeAdapter);
				}
				contentEt.setText(mbean.getContent());
				// The deadline is taken from the bean even when it is 0, but the label changes
				// only for a positive value.
				hwTime = mbean.getEndDt();
				if (hwTime > 0) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
					timeTv.setText(sdf.format(new Date(hwTime)));
				}
				// 反馈要求
				require = mbean.getRequire();
				if (require == 1) {
					feedbackTv.setText("要求家长签字并反馈作业完成情况");
				} else if (require == 2) {
					feedbackTv.setText("家长提交作业成果");
				} else if (require == 3) {
					feedbackTv.setText("家长签字及提交作业成果");
				} else if (require == 4) {
					feedbackTv.setText("无要求");
				} else if (require == 5) {
					feedbackTv.setText("要求家长对本条作业进行语音回复");
				}

			}
		}
		
		/**
		 * 获取班级接口
		 */
		private void getClasses(){
			// Fetches the teacher's classes. `state` `1` means success, and each item gives `id`
			// and `name`. The picker opens only when the list is non-empty.
			DialogUtil.showProgressDialog(mContext, "获取班级列表中，请稍候...");
			HomeWorkRequestApi.getInstance().getSubjectCorrespondingForClass(this, new Date().getTime(), 0, new IApiCallBack() {
				@Override
				public void onGetResult(String str, String str1, JSONObject json, int i) {
					DialogUtil.closeProgressDialog();
					if (i == 0 && json != null) {
						try {
							String state = json.getString("state");
							String msg = json.getString("msg");
							if (state.equals("1")) {
								JSONArray jArray = (JSONArray) json.get("items");
								if (gradeList == null) {
									gradeList = new ArrayList<Map<String, String>>();
								} else {
									gradeList.clear();
								}
								for (int j = 0; j < jArray.length(); j++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject object = (JSONObject) jArray.get(j);
									map.put("name", "" + object.getString("name"));
									map.put("id", "" + object.getString("id"));
									gradeList.add(map);
								}
								if (gradeList != null && gradeList.size() > 0) {
									Intent gradeIntent = new Intent(mContext,SelectSubjectOrClassActivity.class);
									SelectSubjectOrClassActivity.sujectList = gradeList;
									SelectSubjectOrClassActivity.type = 1;
									// The picker's shared selection is cleared before opening, so
									// an earlier selection is not returned again.
									SelectSubjectOrClassActivity.checkList.clear();
									startActivityForResult(gradeIntent, GET_CLASSES_INT);
								} else {
									ToastUtil.showToast(mContext, "您需要设置所属班级才能使用此功能！");
								}

							} else {
								ToastUtil.showToast(mContext, msg != null && msg.length() > 0?msg:"获取班级失败，请重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.showToast(mContext, "网络错误，请重试！");
					}
				}
			});
		}
		
		
		/**
		 * 获取科目接口
		 */
		private void getSubject(){
			// Fetches the subjects. On success the list is cached in `sujectList` and the picker
			// opens in subject mode with an empty selection.
			DialogUtil.showProgressDialog(mContext, "获取科目中...");
			HomeWorkRequestApi.getInstance().getSubject(this, new Date().getTime(), new IApiCallBack() {
				@Override
				public void onGetResult(String str, String str1, JSONObject json, int i) {
					DialogUtil.closeProgressDialog();
					if (i == 0 && json != null) {
						try {
							String state = json.getString("state");
							String msg = json.getString("msg");
								
							if (state.equals("1")) {
								JSONArray jArray = (JSONArray) json.get("items");
								if (sujectList == null) {
									sujectList = new ArrayList<Map<String, String>>();
								} else {
									sujectList.clear();
								}
								for (int j = 0; j < jArray.length(); j++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject object = (JSONObject) jArray.get(j);
									map.put("name", "" + object.getString("name"));
									map.put("id", "" + object.getString("id"));
									sujectList.add(map);
								}
								Intent sujectIntent = new Intent(mContext,SelectSubjectOrClassActivity.class);
								SelectSubjectOrClassActivity.sujectList = sujectList;
								SelectSubjectOrClassActivity.type = 0;
								SelectSubjectOrClassActivity.checkList.clear();
								startActivityForResult(sujectIntent, GET_SUBJECT_INT);

							} else {
									ToastUtil.showToast(mContext, msg != null && msg.length() > 0?msg:"获取科目失败，请重试！");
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
		
		@Override
		protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		    if (resultCode==Activity.RESULT_OK) {
                switch (requestCode) {
                    case CAMERA_REQUEST_CODE:
                        // The photo is already at `imageFilePath`; without mounted external
                        // storage it is not added.
                        if (hasSdcard()){
                            Image image = new Image();
                            image.setFilePath(imageFilePath);
                            picList.add(image);
                            // `onResume` runs after this method and rebuilds `picList` from the
                            // shared picker list when that list is non-empty. The photo is
                            // appended there too, so it survives that rebuild.
                            if (Util.getCheckList().size() > 0) {
                                Util.getCheckList().add(imageFilePath);
                            }

                            handler.sendEmptyMessage(PICTURE_HANDLE_INT);
                        }else {
                            Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 111:
                        String[] imageUrls = data.getStringArrayExtra("image_urls");
                        if (imageUrls != null) {
                            picList.clear();
                            for (int i = 0; i < imageUrls.length; i++) {
                                Image image = new Image();
                                image.setFilePath(imageUrls[i]);
                                picList.add(image);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 16061:
                        // On this result code, the screen closes when the camera and storage
                        // permissions are still missing.
                        if (!EasyPermissions.hasPermissions(this, perms)) {
                            finish();
                        }
                        break;

                    case GET_CLASSES_INT:

                        // Copies the picker's selection into `selectGradeList` and shows the names
                        // with a trailing comma, for example `一班,二班,`. An empty selection keeps
                        // the previous choice.
                        if (SelectSubjectOrClassActivity.checkList != null && SelectSubjectOrClassActivity.checkList.size() > 0) {

                            if (selectGradeList == null) {
                                selectGradeList = new ArrayList<Map<String, String>>();
                            }
                            selectGradeList.clear();
                            selectGradeList.addAll(SelectSubjectOrClassActivity.checkList);

                            StringBuilder tab = new StringBuilder();
                            for (Map<String, String> hashMap : selectGradeList) {
                                tab.append(hashMap.get("name") + ",");
                            }
                            classTv.setText(tab.toString());

                        }
                        break;
                    case GET_SUBJECT_INT:
                        if (SelectSubjectOrClassActivity.checkList != null && SelectSubjectOrClassActivity.checkList.size() > 0) {

                            // Subject mode returns a single choice, taken as the first entry.
                            selectSuject = SelectSubjectOrClassActivity.checkList.get(0);
                            subjectTv.setText(selectSuject.get("name"));

                        }
                        break;

                    case GET_TIME_INT:

                        // A missing extra gives 0, which counts as no deadline at publish time.
                        long millis = data.getLongExtra("time", 0);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        hwTime = millis;
                        timeTv.setText(sdf.format(new Date(hwTime)));
                        break;
                    case GET_FEEDBACK_INT:
                        // A missing extra gives -1, which blocks publishing until a requirement is
                        // chosen.
                        require = data.getIntExtra("require", -1);
                        if (require == 1) {
                            feedbackTv.setText("要求家长签字并反馈作业完成情况");
                        } else if (require == 2) {
                            feedbackTv.setText("家长提交作业成果");
                        } else if (require == 3) {
                            feedbackTv.setText("家长签字及提交作业成果");
                        } else if (require == 4) {
                            feedbackTv.setText("无要求");
                        } else if (require == 5) {
                            feedbackTv.setText("要求家长对本条作业进行语音回复");
                        }
                        break;
                }
            }else if (resultCode==100){
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                String returnstr = bundle.getString("backType");
                if("1".equals(returnstr)) {
                    if (picList.size() > 0) {
                        sendPic(new File(picList.get(0).getFilePath()));
                    } else if (videoFileList.size() > 0) {
                        sendVideo(videoFileList.get(0).getFilePaht().getPath());
                    } else {
                        sendHomeWork();
                    }
                } else if ("2".equals(returnstr)) {
                    clean();
                } else if ("3".equals(returnstr)) {
                    String str = data.getExtras().getString("iscancel");
                    if(str.equals("1")){

                    }else if(str.equals("2")) {
                        clean();
                        finish();
                    }else {
                        StoreIntoDraft();
                    }
                }
            }
		}
		
		
		public int getWeekOfDate(Date dt) {
			int[] weekDays = { 0, 1, 2, 3, 4, 5, 6 };
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			// `DAY_OF_WEEK` runs from 1 (Sunday) to 7 (Saturday), so the result runs from 0
			// (Sunday) to 6 (Saturday); Friday gives 6 - 1 = 5.
			int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (w < 0)
				w = 0;
			return weekDays[w];
		}
		
		/**
	     * 判断内存卡是否插入
	     *
	     * @return
	     */
	    public boolean hasSdcard() {
	        // Only `MEDIA_MOUNTED` counts as available; read-only and other states return false.
	        String state = Environment.getExternalStorageState();
	        if (state.equals(Environment.MEDIA_MOUNTED)) {
	            return true;
	        } else {
	            return false;
	        }
	    }

        private void sendPic(File file) {
        	// Raised before the request, so the progress text shows a 1-based number and
        	// `SEND_PIC_FILE_INT` later uses it as the next index.
        	picIndex+=1;
        	DialogUtil.showProgressDialog(CreateHomeworkActivity.this, "正在上传第"+picIndex+"张图片，请稍候...");
        	ImageSendRequestApi.getInstance().imageSendMobile(CreateHomeworkActivity.this,"homework", role.getAreaAbb(),""+role.getUserId(),""+role.getUserType(), file, new IApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {
					try {
						// A missing response or `state` becomes -1 and takes the failure branch.
						int state = responseString != null && !responseString.isNull("state") ? responseString.getInt("state") : -1;
						if (state == 1) {
							Image image = new Image();
							image.setOriginal(responseString.getString("original"));
							image.setThumb(responseString.getString("thumb"));
			 				picSelect.add(image);
			 				// The last upload is known when the results match the local list in
			 				// count. With two pictures, the first success posts
			 				// `SEND_PIC_FILE_INT` and the second posts `FINISH_SEND_IMAGES`.
			 				if (picSelect.size() == picList.size()) {
			 					DialogUtil.closeProgressDialog();
			 					handler.sendEmptyMessage(FINISH_SEND_IMAGES);
			 				}else {
			 					handler.sendEmptyMessage(SEND_PIC_FILE_INT);
			 				}
						} else {
							// On failure the counters and the results are reset, so a retry
							// uploads every picture from the first one.
							picIndex=0;
							checkPicIndex=0;
							DialogUtil.closeProgressDialog();
							picSelect.clear();
							Message msg = new Message();
							msg.what = FAILE_SEND_IMAGES;
							try {
								if (responseString != null) {
									msg.obj = responseString.getString("msg");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogUtil.showLog("CreateHomeworkActivity","图片返回数据=="+responseString);
				}
			});
        }
        
        /**
    	 * 发送语音
    	 */
    	private void sendVideo(String url){
    		DialogUtil.showProgressDialog(this, "正在上传语音");
    		// The upload URL is `SENDVOICE_URL` plus `audio/`, area abbreviation, user id and user
    		// type, separated by slashes.
    		VoiceSendRequestApi.getInstance().audioSendMobile(CreateHomeworkActivity.this, URLHelper.SENDVOICE_URL + "audio/" + role.getAreaAbb()+"/"+role.getUserId()+"/"+role.getUserType(),new File(url), new IApiCallBack() {
    			
    			@Override
    			public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {
    				try {
    					int state = responseString != null ? responseString.getInt("state") : -1;
    					LogUtil.showLog("CreateHomeworkActivity", "语音返回数据=="+responseString);
    					if (state == 1) {
    						Audio audio = new Audio();
    						String url = responseString.getString("audio");
    						int durtion = responseString.getInt("duration");
    						// A server duration of 0 or less is replaced by the locally measured
    						// `caogaodurtion`.
    						if(durtion > 0) {
    							audio.setDuration(durtion);
    						}else {
    							audio.setDuration(caogaodurtion);
    						}
    		 				audio.setUrl(url);
    		 				videoSelect.add(audio);
    		 				ToastUtil.showToast(getApplicationContext(), "语音上传成功");
    		 				List<Audio>  videos= new ArrayList<Audio>();
    		 				videos.add(audio);
    		 				handler.sendEmptyMessage(FINISH_SEND_VIDIOS);
    					} else {
    						 // A failed voice upload also resets the picture counters and results,
    						 // so a retry uploads every picture again before the clip.
    						 picIndex = 0;
    						 checkPicIndex = 0;
    						 picSelect.clear();
    						 Message msg = new Message();
    						 msg.what = FAILE_SEND_VIDIOS;
    						 try {
    							 if (responseString != null) {
    								 msg.obj = responseString.getString("msg");
    							 }
    						 } catch (JSONException e) {
    							 e.printStackTrace();
    						 }
    						 handler.sendMessage(msg);
    					 }
    				} catch (JSONException e) {
    					ToastUtil.showToast(getApplicationContext(), "语音上传失败");
    				}finally{
    					DialogUtil.closeProgressDialog();
    				}
    			}
    		});
    	}
		
		/**
		 * 发布作业
		 */
		private void sendHomeWork(){
			// The closing `PostHomework` call carries the selected classes (joined with a trailing
			// comma), the deadline, the trimmed text, the feedback code, the opt-out flag, and the
			// server URLs gathered in `picSelect` and `videoSelect`.
			DialogUtil.showProgressDialog(mContext, "正在发布作业...");
			StringBuffer tab = new StringBuffer();
			for (Map<String, String> hashMap : selectGradeList) {
				tab.append(hashMap.get("id") + ",");
			}

			// 选择“无落款”时发布不带落款
			String urName = uName;
			// Choosing the `无落款` entry sends an empty signature.
			if (uName.equals("无落款")) {
				urName = "";
			}
			HomeWorkRequestApi.getInstance().PostHomework(this, 1, 0, Integer.parseInt(selectSuject.get("id")), "" + tab.toString(), hwTime, contentEt.getText().toString().trim(), 1, "作业短信提示", urName, require,withoutSchoolSign,picSelect,videoSelect, new IApiCallBack() {
				
				@Override
				public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {
					if (errorCode == 0) {
						try {
							JSONObject json = responseString;
							int state = json.getInt("state");
							if (state == 1) {
								ToastUtil.showToast(mContext, "作业发布成功！");
								// After a successful publish, the draft being edited is deleted,
								// and `-1` (`RESULT_OK`) tells the caller the homework was sent.
								if(mbean != null){
									HWDBHelper.getInstance(mContext).DeleteHWBean(String.valueOf(mbean.getId()));
								}
								Intent intent = new Intent();  
								setResult(-1, intent);  
								finish();
							} else {
								// A rejected post resets the upload state, so a new attempt
								// uploads the pictures and the voice clip again.
								picIndex =0;
								checkPicIndex = 0;
								picSelect.clear();
								videoSelect.clear();
								String msg = "作业发布失败，请重试！";
								if (!TextUtils.isEmpty(json.getString("msg"))) {
									msg = json.getString("msg");
								}
								ToastUtil.showToast(mContext, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							DialogUtil.closeProgressDialog();
						}
					} else {
						// A transport error resets the upload results, so the next attempt uploads
						// the media again.
						DialogUtil.closeProgressDialog();
						picIndex =0;
						picSelect.clear();
						videoSelect.clear();
						ToastUtil.showToast(mContext, "作业发布失败，请重试！");
					}
				}
			});
			
			
		}

		/* 得到文字内容 */
		private long getInputCount() {
			// The count comes from `StringUtil.calculateLength`, which may weigh characters
			// differently from `String.length`; the limit check and the counter both use it.
			return StringUtil.calculateLength(contentEt.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter updates after every edit, including text set by `clean`, `getBundle` or
			// dictation.
			setLeftCount();

		}
		
		/* 设置剩余输入 */
		private void setLeftCount() {
			long count = getInputCount();
			String c = String.valueOf(count);
			String cc = c+"/"+MAX_COUNT;
			// Above the limit only the number before the slash turns red. For 251 characters the
			// text is `251/250`, with the span covering `251`.
			if (count > MAX_COUNT) {
				int index = cc.indexOf("/");
				SpannableStringBuilder s = new SpannableStringBuilder(cc);
				s.setSpan(new ForegroundColorSpan(Color.RED), 0, index,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				contentSizeTv.setText(s);
			} else
				contentSizeTv.setText(cc);
		}
		
		
		/**录音录制完成时**/
		@Override
		public void onRecordStop(String fileName,int duration) {
			// `AudioUtility` reports only a file name, and the file is looked up in the audio
			// cache. A found file becomes the single clip, gets a new grid adapter and closes the
			// record panel.
			mRecordFile = new File(FileManager.getAudioCachePath(this) + File.separator + fileName);
			if (mRecordFile.exists()) {
				DymicBean db = new DymicBean();
				caogaodurtion = duration;
				db.setDuration(duration);
				db.setFilePaht(mRecordFile);
				videoFileList.add(db);
				vidoeAdapter = new DymicVideoAdapter(getApplication(), videoFileList);
				videoGridview.setAdapter(vidoeAdapter);
				setAudioRecordViewGone();
			} else {
				UIUtil.showToast(getApplication(), "录音失败，请重试");
				mRecordFile = null;
				return;
			}
		}


		@Override
		public void onPlayStart() {

		}

		@Override
		public void onPlayCompletion() {

		}

		@Override
		public void onRecordPrepare() {

		}

		@Override
		public void onRecordStart() {

		}

		@Override
		public void onRecordTooShort() {
			// The clock is stopped by the release that ended the recording; no clip is added.
			ToastUtil.showToast(mContext, "录音时间过短，请重试！");
		}

		@Override
		public void onRecordError() {
			ToastUtil.showToast(mContext, "录音失败，请重试！");
		}

		private void getCommonHwBackInfo(){
			// Single entry point used by both back paths to show the save-or-discard dialog.
			create_hw_back_dialog(mContext);
		}


	@Override
	protected void sendMessage(String obj_a, String obj_b, int obj_c, String eve_a, String eve_b) {
		// Statistics are sent only for the package `XXTPackageName.GDXXTPK` and only after
		// dictation was used; the second argument is true when there is no role. The responses are
		// ignored.
		if (! XXTPackageName.GDXXTPK.equals(pkName)) {
			return;
		}
		if(voice_2_text_bt_clicked <= 0){
			return;
		}
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,true,103,obj_b,"1",obj_a,obj_c,eve_a,eve_b,new IApiCallBack() {
				@Override
				public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {

				}
			});
		}else{
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,false,103,obj_b,"1",obj_a,obj_c,eve_a,eve_b,new IApiCallBack() {
				@Override
				public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) {

				}
			});
		}
	}

	/**
	 * 教师签名列表返回
	 */
	@Override
	public void onGetResult(String requestUrl, String responseCode, JSONObject responseString, int errorCode) throws JSONException {
		// Closes the progress dialog that `initData` opened, then collects every `signName` from
		// `items`; a failed request leaves the list empty.
		DialogUtil.closeProgressDialog();
		if (errorCode == 0 && responseString != null && responseString.has("items")) {
			JSONArray items = responseString.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.has("signName")) {
					signatures.add(item.getString("signName"));
				}
			}
		}
		// With no names from the server, the first character of the username plus `老师` becomes the
		// signature.
		if (signatures.size() == 0) {
			String defaultName = role.getUsername().substring(0, 1) + "老师";
			signatures.add(defaultName);
			uName = defaultName;
			if (!signatures.contains(defaultName + "老师")) {
				signatures.add(defaultName + "老师");
			}
		}
		// `无落款` is added once, so it can be chosen to publish without a signature.
		if (!signatures.contains("无落款")) {
			signatures.add("无落款");
		}
		if (hw_2 != null) {
			// The remembered signature is preferred, falling back to the first name. If the
			// remembered name is not in the list, `positionImg` keeps its earlier value.
			uName = TextUtils.isEmpty(hw_2.getTeacherSignature()) ? signatures.get(0) : hw_2.getTeacherSignature();
			for (int i = 0; i < signatures.size(); i++) {
				if (signatures.get(i).equals(uName)) {
					positionImg = i;
				}
			}
		} else {
			uName = signatures.get(0);
		}
		// The button shows the final choice, replacing the provisional name set in `init`.
		lkBut.setText(uName);
	}
	
	/**
	 * 参数设置
	 */
	public void setParam(){
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "10000");
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/cmcc/wavaudio.pcm");
		
	}	
}
