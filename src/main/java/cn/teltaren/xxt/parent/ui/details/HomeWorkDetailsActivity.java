/*
 * Shows one homework to a parent. A header view inside a pull-to-refresh list carries the homework
 * text, images, teacher audio, the parent's voice reply, result galleries and the sign, complete
 * and record controls, and the list rows hold paged comments. getBundle reads the homework and its
 * id from the intent and initView builds the header. Every resume posts a runnable that loads the
 * detail from HomeWorkRequestApi, replaces bean, rebinds the header in setData and reloads the
 * first comment page. Holding the bottom record button records through mAudioUtility while
 * timeHandler ticks a clock. onRecordStop keeps the clip in videoFileList, sending it uploads the
 * file and submits the returned URL as the voice reply, and while a clip is pending, leaving the
 * screen asks whether to discard it.
 */
package cn.teltaren.xxt.parent.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.CustomDialog;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeWorkVoiceReplyDraftBean;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkDetailResponse;
import cn.teltaren.xxt.common.adapter.CommentItemAdapter;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsActivity;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.HWDBVoiceReplyHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.parent.ui.signature.HomeWorkSignatureActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情
 */
public class HomeWorkDetailsActivity extends XXTBaseActivity implements
		OnClickListener,OnTouchListener ,RecordListener,IApiCallBack{

	/**
	 * Set to this in onCreate; the inner callbacks refer to the activity through the outer fields
	 * instead.
	 */
	private HomeWorkDetailsActivity instance ;

	private ImageView back ;
	private PullToRefreshListView pulllistview ;
	private ListView listview ;
	private CommentItemAdapter commentItemAdapter;
	private ImageView home_work_subject , iv_delete ;
	private TextView subject , className , time , content , overTime,teacherNameTv;
	/**
	 * Shown only while isOver is true; setData hides it as soon as the homework is not past its
	 * time.
	 */
	TextView exceed;
	/**
	 * setData builds a new adapter for each of these grids on every detail load, each time its
	 * list is non-empty, so no adapter outlives a reload.
	 */
	private HomeworkGridViewAdapter contentsAdapter,parentAchievementsAdapter,teacherAchievementsAdapter;
	private MyGridView contentGridView,parentAchievementsGridView,teacherAchievementsGridView;
	private TextView audioLength , parentAchievementsMore , teacherAchievementsMore ;
	private LinearLayout DoOk , NotOver , parentAchievementsLayout,voiceReplyLayout;
	private ImageView OkIcon , NotOverIcon,audioPlay,voiceReplyPlay;
	private TextView OkContent , NotOverContent,voiceReplyLength;
	private DisplayImageOptions options;
	private Activity context ;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView teacherAchievementsNumber,parentAchievementsNumber;
	private LinearLayout recordVoiceLayout,commentEt;
	private Button btnRecordVoice,btn_complete;
	private RelativeLayout relative_send_voice;
	private TextView signatureOver,signatureDoNot;
	private TextView txtDown,txt_record_time,timeTv;
	private ImageView loactionIv,recordIv,icon;
	private RelativeLayout notSignatureLayout,home_work_details_record_voice_layout;
	private RelativeLayout overSignatureLayout,teacherShowLayout,parentShowLayout,relative_voice;
	//是否过期
	private boolean isOver = false ;
	/**
	 * commentNumber is looked up in the header but is never given text in this class.
	 */
	private TextView soundTv,recordTv,commentNumber,home_work_details_record_voice_signature;
	private AnimationDrawable mAudioBtnAnimLeft,mAudioBtnAnimRight ;
	/**
	 * Original-size image URLs for the parent, teacher and content grids. setData rebuilds each
	 * one in the same order as its adapter list, so a grid position is also an index into the
	 * matching array for the image pager.
	 */
	private String[] purls,turls,curls;
	/**
	 * Display width in pixels, read from metric in initView. It is used to size the grid cells,
	 * half of it sets the copy popup width, and it is the right-hand limit in the drag bounds of
	 * onTouch.
	 */
	private int screenWidth;

	private DisplayMetrics metric;
	/**
	 * Holds the latest local recording (file and duration) that is shown in the finished-recording
	 * layout of the header.
	 */
	private DymicBean dyBean = null;
	private TextView parentShowBtn;
	private TextView parentShowText;
	private PopupWindow operationPopupWindow;
	private Bundle bundle ;
	/**
	 * Shared by every navigation branch in onClick and in the signature dialog; each branch
	 * overwrites them before starting its activity.
	 */
	private Intent intent ;
	private LinearLayout audioLayout;
	/**获取时间下标 */
	private int record_seconds = 0;
	/**
	 * Prevents a second TIME_START chain from starting during one press. ACTION_DOWN clears it
	 * when it starts the clock, and TIME_STOP sets it back.
	 */
	private boolean isRecord = true;
	private AlertDialog dialog;
	/**
	 * Main-thread handler created in onCreate and used only to post the delayed reload runnable
	 * from onResume and onPostResume.
	 */
	private Handler mHandler;
	/**
	 * Ticks the recording clock. TIME_START adds one second, writes the label and queues itself
	 * again one second later. TIME_STOP resets the count and label and removes the queued tick,
	 * which ends the chain.
	 */
	private Handler timeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case TIME_START:
				// The count is the number of whole seconds since the press, because the first tick
				// is also sent one second after ACTION_DOWN.
				record_seconds++;
				String time ;
				// Formats the count as mm:ss up to 179 s. For example, 7 gives "00:07", 65 gives
				// "01:05" and 75 gives "01:15". From 180 on, only the raw number is shown, so 185
				// gives "185".
				if(record_seconds < 10){
					time= "00:0"+record_seconds;
				}
				else if(record_seconds < 60){
					time= "00:"+record_seconds;
				}
				else if(record_seconds < 70){
					time = "01:0"+(record_seconds-60);
				}
				else if(record_seconds < 120){
					time = "01:"+(record_seconds-60);
				}
				else if(record_seconds < 130){
					time = "02:0"+(record_seconds-120);
				}
				else if(record_seconds < 180){
					time = "02:"+(record_seconds-120);
				}
				else{
					time = record_seconds+"";
				}
				
				txt_record_time.setText(time);
				// The tick reschedules itself, so it keeps running until a TIME_STOP message
				// removes the pending TIME_START.
				timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
				break ;
			case TIME_STOP:
				// Also sets isRecord back to true, so the next ACTION_DOWN may start a new clock.
				record_seconds = 0;
				isRecord = true;
				txt_record_time.setText("按住说话");
				timeHandler.removeMessages(TIME_START);
				break ;
			}
			
		}
		
	};
	/**
	 * Starts as an empty bean so that setListViewHead can read it before anything loads. getBundle
	 * replaces it with the intent's bean when there is one, and each successful detail load
	 * replaces it again.
	 */
	private HomeworkBean bean = new HomeworkBean() ;
	private int refreshFlag = -1 ;
	private int number = 0 ;
	/**
	 * Taken from the intent bean, then overridden by a "homeworkId" extra. getNewComments and
	 * getMoreComments copy bean's id into it whenever that id is positive. Non-positive values
	 * make the loaders do nothing.
	 */
	private long homeworkId;
	private IntentFilter intentFilter;
	/**
	 * Registered with the local broadcast manager in initBroadcastReceiver and unregistered in
	 * onDestroy.
	 */
	private MyBroadcastReceiver broadcastReceiver;
	//我来了功能
	private List<Image> teacherAchievementsList = null ;
	/**
	 * Both lists are assigned from the bean on each setData; null or empty lists switch their
	 * grids to the placeholder layouts.
	 */
	private List<Image> parentAchievementsList = null ;
	private LinearLayout linearlayout_achievements_layout;
	/**
	 * This is the same list object that is given to CommentItemAdapter. The first page clears and
	 * refills it, and later pages append to it. If the first page is empty, one placeholder bean
	 * with hasCommont set to 1 is added so the adapter can show an empty state.
	 */
	private List<CommentHomeworkBean> commentHomeworkList = new ArrayList<CommentHomeworkBean>();
	/**
	 * Page size sent with every comment request, for both the first page and later pages.
	 */
	private static final int PAGESIZE = 20 ;
	/**
	 * Message codes for timeHandler only. The same numbers are reused as request codes in onClick,
	 * but those go to onActivityResult and never reach this handler.
	 */
	private static final int TIME_START = 1000 ;
	private static final int TIME_STOP = 1001 ;
	private TextView signature;
	//个人签字常量
	private static final int PARENT_SIGN = 0x66 ;
	//VIP相册点击的常量
	private static final int PARENT_SHOW_PICTURE = 0x65;
	/**
	 * Optional "teacherSign" extra. When it is not empty, it overwrites the teacher sign on every
	 * bean loaded from the server.
	 */
	private String teacherSign;
	
	/**
	 * Set to true in onCreate and to false in onResume.
	 */
	private boolean isFinish;

	// 录音类
	private AudioUtility mAudioUtility;
	/**
	 * Duration of the last recording, as reported to onRecordStop. sendVideo falls back to it when
	 * the upload reply has no positive duration, and storeVoiceReplyInfo saves it with the draft.
	 */
	private int caogaodurtion;
	private View homework_teacher_line;

	//底部录音部分
	private LinearLayout record_voice_finish_layout;
	private TextView  tv_send_voice,tv_voice_duration;
	private ImageView record_voice_finish_voice;
	
	//显示录音部分的widget.
	private File mRecordFile;
	/**
	 * Created in setData and again on each tap of the record guide. playAudio uses it to start and
	 * stop the playing animation on the tapped view.
	 */
	private ChatAudioStatusListener chatAudioStatusListener;
	/**
	 * Local recordings that have not been sent yet. onTouch refuses to start a new recording while
	 * it holds one, so in normal use it has at most one entry. Any entry makes the back paths open
	 * the discard dialog first.
	 */
	private List<DymicBean> videoFileList = new ArrayList<DymicBean>();
	/**
	 * Message codes posted to handler by sendVideo's upload callback.
	 */
	public  static final int FAILE_SEND_VIDIOS=0x71;
	private static final int FINISH_SEND_VIDIOS=0x6A;
	/**
	 * One-shot frame animation shown on the record button while the finger is down; initAnim loads
	 * it.
	 */
	AnimationDrawable hyperspaceJumpAnimation = null;
	
	/**
	 * True while the finger, during a recording gesture, is inside the delete icon's screen
	 * bounds. ACTION_UP reads it to cancel instead of finishing the recording.
	 */
	private boolean isArea = false;
	// 判断录音是否处于触摸状态
	private boolean isAudioBtnTouch = false;
	/**
	 * Playback instance used by playAudio and stopped in onDestroy and when a clip is deleted. It
	 * is separate from mAudioUtility, which does the recording.
	 */
	private AudioUtility audioutility;
	private TextView txt_voice_to_text_hw;
	/**
	 * Set to true by a pull-down and not cleared in this class. From then on, setData restores the
	 * pending clip's finished layout and uses the refresh branch for the record controls.
	 */
	private boolean isRefresh = false;
	/**
	 * Reloads the detail and then the first comment page. The detail callback itself calls
	 * getNewComments again after a successful load.
	 */
	private Runnable runnable = new Runnable() {
		
		
		@Override
		public void run() {
			
			getHomeworkDetail(homeworkId);
			getNewComments();
		}
	};
	/** 处理语音上传结果 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A successful upload carries an Audio in msg.obj, which is then submitted as the
			// voice reply. A null obj is ignored.
			if (msg.what == FINISH_SEND_VIDIOS) {

				Audio audio = (Audio) msg.obj;
				if (audio!=null) {
					
					sendVoiceReplyByHomeWork(audio);
				}
				
			}else if (msg.what==FAILE_SEND_VIDIOS) {
				ToastUtil.showToast(getApplicationContext(),"语音上传失败");
			}
		}
	};

	/*
	 * 监听录音变化
	 */
	@Override
	public void onRecordPrepare() {

	}

	/**
	 * Sends the uploaded clip's URL and duration as this homework's voice reply, with a progress
	 * dialog. The activity is the callback, so the reply arrives in onGetResult, which closes the
	 * dialog.
	 */
	private void sendVoiceReplyByHomeWork(Audio audio) {

		DialogUtil.showProgressDialog(mContext, "正在进行语音回复上传...");
		HomeWorkRequestApi.getInstance().sendVoiceReply(this,audio.getDuration(),String.valueOf(homeworkId),audio.getUrl(), this);
	}

	@Override
	public void onRecordStart() {

	}

	/**
	 * Called by mAudioUtility once a recording ends. The file name is resolved inside the audio
	 * cache directory, which is the same directory that showAudios checks when playing.
	 */
	@Override
	public void onRecordStop(String fileName, int duration) {
		mRecordFile = new File(FileManager.getAudioCachePath(this)
				+ File.separator + fileName);
		// Only a file that exists on disk becomes a pending clip. Otherwise the user is told and
		// mRecordFile is cleared, so the list stays empty.
		if (mRecordFile.exists()) {
			dyBean = new DymicBean();
			caogaodurtion=duration;
			dyBean.setDuration(duration);
			dyBean.setFilePaht(mRecordFile);
			videoFileList.add(dyBean);
			// The record panel is hidden first, then the header switches to the finished layout
			// with this clip's duration and play, send and delete actions.
			setAudioRecordViewGone();
			setRecordVoiceCompleteView(dyBean);
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}
	}

	/**
	 * The order matters. getBundle must come before initView because setListViewHead reads bean,
	 * and it also creates the recorder. initView sets mContext and finds the views that initAnim,
	 * addListener and initOnTouchListener then use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_work_details_activity);
		// Data is not loaded here; onResume and onPostResume post the reload runnable.
		isFinish=true;
		mHandler = new Handler();
		  
		instance = this ;
		metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		getBundle();
		initView();
		initAnim();
		addListener();
		initOnTouchListener();
		initBroadcastReceiver();
		try {
			// Updates the stored message state for this homework id through MsgDBHelper; any
			// failure is only printed.
			MsgDBHelper.getInstance().UpdateOnceMsg(5, String.valueOf(homeworkId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the bottom record button sends its touches to onTouch; every other control uses the
	 * click path.
	 */
	private void initOnTouchListener() {

		recordIv.setOnTouchListener(this);
		
		
	}
	
	/**
	 * Rebinds the whole header from bean after each successful detail load: icon, texts, images,
	 * teacher audio, voice reply, record controls, result galleries and signature state. A null
	 * bean leaves the header as it was.
	 */
	private void setData() {
		if (bean==null) {
			return ;
		}
		
			if (bean.getSubjectIcon()!=null) {
				LogUtil.showLog("[app]","图片地址为:"+bean.getSubjectIcon());
				imageLoader.displayImage(bean.getSubjectIcon(), home_work_subject, options);
			}else {
				home_work_subject.setImageResource(R.drawable.home_work_zonghe);
			}
			subject.setVisibility(View.GONE);
			
			// The empty-string prefix means this is never null (a null class name becomes the text
			// "null"), so the teacher-sign line below always runs.
			String teacherName=""+bean.getClassName();
			className.setText(teacherName);
			time.setText(DateUtil.getDateForHomework(bean.getDt()));
			overTime.setText(DateUtil.getEndDateForHomework(bean.getEndDt()));
			content.setText(""+bean.getContent());
			if (teacherName!=null) {
				teacherNameTv.setText(bean.getTeacherSign());
			}

			// 加载数据
			if (bean.getImages()!=null&&bean.getImages().size()>0) {
				contentsAdapter = new HomeworkGridViewAdapter(context,screenWidth);
				contentGridView.setAdapter(contentsAdapter);
				contentsAdapter.clear();
				contentsAdapter.appendToList(bean.getImages());
				//初始化图片数组
				curls=new String[bean.getImages().size()];
				for (int i = 0; i < curls.length; i++) {
					curls[i] = bean.getImages().get(i).getOriginal();
				}
				contentGridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						imageBrower(position,curls);
					}
				});
			}else {
				contentGridView.setVisibility(View.GONE);
			}


			// The player and its listener are recreated on every rebind, so playback started after
			// this uses the new pair.
			chatAudioStatusListener = new ChatAudioStatusListener(context);
			audioutility = new AudioUtility(context, chatAudioStatusListener);
			chatAudioStatusListener.setAudioUtility(audioutility);

			if (bean.getAudios()!=null&&bean.getAudios().size()>0) {
				audioLayout.setVisibility(View.VISIBLE);
				// Durations of 500 ms or more are turned into seconds, rounded up. For example,
				// 3000 gives 3 and 2300 gives 2 + 1 = 3. Values under 500 are shown unchanged.
				int duration= bean.getAudios().get(0).getDuration();
				if (duration>=500) {
					if (duration%1000==0) {
						duration=(duration/1000);
					}else {
						duration=(duration/1000)+1;
					}
				}
				audioLength.setText(duration+"＂");
				// Type "4" is not "0", so playAudioView plays this with the right-hand animation.
				showAudios(bean.getAudios().get(0).getUrl(), audioPlay, "4");
			}
			else {
				audioLayout.setVisibility(View.GONE);
			}
			//刷新时进行更新布局
			if(isRefresh){
				if(videoFileList!=null&&videoFileList.size()>0){
					dyBean=videoFileList.get(0);
					
					setRecordVoiceCompleteView(dyBean);
				}
			}
			
			//设置家长的语音回复
			if(bean.getVoiceAudios() != null && bean.getVoiceAudios().size() > 0) {
				voiceReplyLayout.setVisibility(View.VISIBLE);
				int duration= bean.getVoiceAudios().get(0).getDuration();
				if (duration>=500) {
					if (duration%1000==0) {
						duration=(duration/1000);
					}else {
						duration=(duration/1000)+1;
					}
				}
				voiceReplyLength.setText(getTimeFromInt(duration));
				showAudios(bean.getVoiceAudios().get(0).getUrl(), voiceReplyPlay, "5");
			} else {
				voiceReplyLayout.setVisibility(View.GONE);
			}
			
			// ***底部录音完成后显示的布局***//
			//home_work_details_record_voice_layout //没有录音进行默认状态显示界面
			//record_voice_finish_layout //录音完成后进行的布局！
			//tv_send_voice //发送底部布局
			//tv_voice_duration //显示录音的时长
			//record_voice_finish_voice //进行语音播放的按钮 
			//iv_delete //长按语音进行删除语音动作
			
			if(bean.getFinishStatus() != 3){
				homework_teacher_line.setVisibility(View.VISIBLE);
				btn_complete.setVisibility(View.VISIBLE);
				
				// On a first load, a homework with require 5, getStatus other than 6 and no voice
				// reply shows the recording guide.
				if(bean.getRequire()==5&&bean.getGetStatus()!=6&&!isRefresh
						&&(bean.getVoiceAudios() == null||bean.getVoiceAudios().size()==0)){
					home_work_details_record_voice_layout.setVisibility(View.VISIBLE); //正常录音指引界面
					record_voice_finish_layout.setVisibility(View.GONE); //完成录音布局！
				} else if(bean.getRequire()==5&&isRefresh){
					if(videoFileList!=null&&videoFileList.size()>0){ //已录制但还未上传
						home_work_details_record_voice_layout.setVisibility(View.GONE); //正常录音指引界面
						record_voice_finish_layout.setVisibility(View.VISIBLE); //完成录音布局！
					}else if(bean.getVoiceAudios() != null && bean.getVoiceAudios().size() > 0) {
						//如果有录音说明界面只显示播放录音布局
						home_work_details_record_voice_layout.setVisibility(View.GONE); //正常录音指引界面
						record_voice_finish_layout.setVisibility(View.GONE); //完成录音布局！
					}else{
						//否则还显示正常的录音指引界面
						home_work_details_record_voice_layout.setVisibility(View.VISIBLE); //正常录音指引界面
						record_voice_finish_layout.setVisibility(View.GONE); //完成录音布局！
					}
				} else {
					home_work_details_record_voice_layout.setVisibility(View.GONE); //正常录音指引界面
					record_voice_finish_layout.setVisibility(View.GONE); //完成录音布局！
				}
				
				// Click handlers are attached only in this branch, so a homework with finishStatus
				// 3 never gets them on the guide or the button.
				home_work_details_record_voice_layout.setOnClickListener(this);
				btn_complete.setOnClickListener(this);
			} else {
				homework_teacher_line.setVisibility(View.GONE);
				btn_complete.setVisibility(View.GONE);
			}
			/** ***************已结束时显示我来了和VIP晒晒的布局*************** */
			if (bean.getFinishStatus()==3) {
				linearlayout_achievements_layout.setVisibility(View.VISIBLE);
				parentAchievementsLayout.setVisibility(View.VISIBLE);
			} else {
				linearlayout_achievements_layout.setVisibility(View.GONE);
				parentAchievementsLayout.setVisibility(View.GONE);
			}
		/** ***************我来了的布局*************** */
		teacherAchievementsList = bean.getShowTeacherResults();
		// With teacher results, the grid and its "more" link are shown and the empty layout is
		// hidden; otherwise the reverse.
		if (teacherAchievementsList!=null && teacherAchievementsList.size() > 0) {
			teacherAchievementsGridView.setVisibility(View.VISIBLE);
			teacherAchievementsMore.setVisibility(View.VISIBLE);
			teacherShowLayout.setVisibility(View.GONE);
			
			turls=new String[teacherAchievementsList.size()];
			for (int i = 0; i < turls.length; i++) {
				turls[i] = teacherAchievementsList.get(i).getOriginal();
			}
			teacherAchievementsAdapter = new HomeworkGridViewAdapter(context,screenWidth);
			teacherAchievementsGridView.setAdapter(teacherAchievementsAdapter);
			teacherAchievementsAdapter.clear();
			teacherAchievementsAdapter.appendToList(teacherAchievementsList);
			teacherAchievementsGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					imageBrower(position,turls);
				}
			});
		} else {
			teacherShowLayout.setVisibility(View.VISIBLE);
			teacherAchievementsMore.setVisibility(View.GONE);
			teacherAchievementsGridView.setVisibility(View.GONE);
		}
		/** ***************VIP晒晒的布局*************** */
		parentAchievementsList = bean.getShowParentResults();
		// The parent section's layout is always made visible. Only its grid, its "more" link and
		// the prompt text depend on whether parent results exist.
		parentShowLayout.setVisibility(View.VISIBLE);
		if (parentAchievementsList != null && parentAchievementsList.size()>0) {
			parentAchievementsGridView.setVisibility(View.VISIBLE);
			parentAchievementsMore.setVisibility(View.VISIBLE);
			parentShowText.setText("我也去");
			purls=new String[parentAchievementsList.size()];
			for (int i = 0; i < purls.length; i++) {
				purls[i] = parentAchievementsList.get(i).getOriginal();
			}
			parentAchievementsAdapter = new HomeworkGridViewAdapter(context,screenWidth);
			parentAchievementsGridView.setAdapter(parentAchievementsAdapter);
			parentAchievementsAdapter.clear();
			parentAchievementsAdapter.appendToList(parentAchievementsList);
			parentAchievementsGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					imageBrower(position,purls);
				}
			});
		} else {
			parentAchievementsGridView.setVisibility(View.GONE);
			parentAchievementsMore.setVisibility(View.GONE);
			parentShowText.setText("哇哦,我要第一个");
		}
		//已过期则签字按钮不可点击
		if (isOver) {
			signature.setBackgroundResource(R.color.homework_overdue_bg);
			signature.setTextColor(Color.parseColor("#8A8A8A"));
			signature.setEnabled(false);
		} else {
			exceed.setVisibility(View.GONE);
		}
	}
	/**
	 * Both fields load the same animation resource, so the left and right play animations show the
	 * same frames. The record animation is one-shot, so it stops on its last frame instead of
	 * looping.
	 */
	private void initAnim() {
		// 左侧动画
		mAudioBtnAnimLeft = (AnimationDrawable) mContext.getResources()
				.getDrawable(R.anim.public_voice_playing_left_anim);
		// 右侧动画
		mAudioBtnAnimRight = (AnimationDrawable) mContext.getResources()
				.getDrawable(R.anim.public_voice_playing_left_anim);
		//底部录音进行的动画效果
		hyperspaceJumpAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.homework_animation);
		hyperspaceJumpAnimation.setOneShot(true);
	}

	/**
	 * Listens on the local broadcast manager for two actions: one reloads the detail, the other
	 * reloads the comments.
	 */
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter("cn.teltaren.xxt.hw.refresh");
		//评论的刷新处理
		intentFilter.addAction("cn.teltaren.xxt.hw.refresh_comment");
		broadcastReceiver = new MyBroadcastReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(broadcastReceiver , intentFilter);
	}

	/**获取作业详情*/
	private void getHomeworkDetail(long homeworkId2) {
		
		// Ids of zero or less are ignored. A state-1 response replaces bean, puts back any
		// teacherSign extra, rebinds the header, updates isOver and reloads the comments.
		if (homeworkId2 <= 0) {
			return;
		}
		
		HomeWorkRequestApi.getInstance().getHomeDetail(this, homeworkId2,
				new IApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, String responseCode,
							JSONObject data, int status) {
						if (status == 0 && data != null) {
							try {
								HomeworkDetailResponse response = JsonUtil.parseObject(data.toString(),
										HomeworkDetailResponse.class);
								// A non-1 status shows the server's msg. Parse errors only close
								// the progress dialog, so the header keeps the old bean.
								if(response.getStatus()==1){
									bean=response.getHomeworkBean();
									if(teacherSign!=null&&!TextUtils.isEmpty(teacherSign)){
										bean.setTeacherSign(teacherSign);
									}
									setData();
									setReadHomework(bean);
									getNewComments();
								}else {
									DialogUtil.closeProgressDialog();
									ToastUtil.showToast(mContext, data.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								DialogUtil.closeProgressDialog();
							}
						} else {
							DialogUtil.closeProgressDialog();
							ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
						}
						// Runs after every outcome, including exceptions, so the pull-down spinner
						// always stops.
						pulllistview.onRefreshComplete();
					}
				});
	}

		/**
		 * Reloads the first page (type 1, cursor "0") and replaces the list. It takes homeworkId
		 * from bean whenever bean has a positive id, so a loaded bean wins over the intent extra.
		 */
		private void getNewComments() {

		// A loaded bean's id replaces homeworkId before the request, so later pages and reloads
		// follow the bean the header shows.
		if (bean!=null && bean.getId()>0) {
		       homeworkId=bean.getId();	
		}
		if (homeworkId>0) {
			HomeWorkRequestApi.getInstance().HomeworkComment(this,homeworkId, "0",1, PAGESIZE, new IApiCallBack() {
				@Override
				public void onGetResult(String requestUrl, String responseCode, JSONObject data,
						int status) {
					if (status == 0) {
						java.lang.reflect.Type tp = new TypeToken<List<CommentHomeworkBean>>(){}.getType();
						try {
							// State 1 replaces the whole list with the new page. State 0 does
							// nothing, and any other state shows the server's msg.
							if(data.getInt("state") ==1){
								List<CommentHomeworkBean> items = JsonUtil.parseObjectList(data.get("items").toString(), CommentHomeworkBean.class);
								commentHomeworkList.clear();
								commentHomeworkList.addAll(items);
								int hasCommont = 0;
								// An empty first page still leaves one row: a placeholder marked
								// with hasCommont 1.
								if (commentHomeworkList.size()==0) {
									CommentHomeworkBean noItemsBean = new CommentHomeworkBean();
									noItemsBean.setHasCommont(hasCommont+1);
									commentHomeworkList.add(noItemsBean);
								}
								// A new adapter is set on every first-page load, so
								// getMoreComments always appends to the adapter that owns the
								// current list.
								commentItemAdapter = new CommentItemAdapter(mContext,bean.getId(),commentHomeworkList);
								listview.setAdapter(commentItemAdapter);
								commentItemAdapter.notifyDataSetChanged();
							} else if(data.getInt("state") != 0){
								ToastUtil.showToast(mContext, data.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					// Both the progress dialog and the refresh spinner are closed whatever the
					// outcome.
					DialogUtil.closeProgressDialog();
					pulllistview.onRefreshComplete();
				}
			});
		}
	}

		/**
		 * Loads the next page (type 2) after the last loaded comment, using that comment's dt as
		 * the cursor. It does nothing before a first page has filled the list. New items are
		 * appended and the existing adapter is told to redraw.
		 */
		private void getMoreComments() {

		if (bean!=null && bean.getId()>0) {
		       homeworkId=bean.getId();	
		}
		if (homeworkId>0&&commentHomeworkList.size()>0) {
			HomeWorkRequestApi.getInstance().HomeworkComment(this,homeworkId,commentHomeworkList.get(commentHomeworkList.size()-1).getDt()+"",2, PAGESIZE, new IApiCallBack() {
				@Override
				public void onGetResult(String requestUrl, String responseCode, JSONObject data,
						int status) {
					if (status == 0) {
						try {
							if(data.getInt("state") ==1){
								List<CommentHomeworkBean> items = JsonUtil.parseObjectList(data.get("items").toString(), CommentHomeworkBean.class);
								commentHomeworkList.addAll(items);
								commentItemAdapter.notifyDataSetChanged();
							}else {
								ToastUtil.showToast(mContext, data.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					pulllistview.onRefreshComplete();
				}
			});
		}
	}

		/**
		 * Inflates the header and finds its views. It also finds the bottom comment bar and record
		 * panel, which belong to the activity layout, so those use findViewById on the activity.
		 * This must run after initView has set listview.
		 */
		private void setListViewHead() {
		View topView = getLayoutInflater().inflate(R.layout.home_work_details_top_activity,null);
		home_work_subject = (ImageView) topView.findViewById(R.id.home_work_subject);
		subject = (TextView) topView.findViewById(R.id.home_work_details_top_subject);
		className = (TextView) topView.findViewById(R.id.home_work_details_top_class_name);
		time = (TextView) topView.findViewById(R.id.home_work_details_top_time);
		overTime = (TextView) topView.findViewById(R.id.home_work_details_top_over_time);
		content = (TextView) topView.findViewById(R.id.home_work_details_top_content);
		exceed = (TextView) topView.findViewById(R.id.home_work_details_top_exceed_datatime);
		teacherNameTv = (TextView) topView.findViewById(R.id.teacher_name_tv);
		contentGridView = (MyGridView) topView.findViewById(R.id.home_work_details_top_content_gridview);
		audioLayout = (LinearLayout) topView.findViewById(R.id.home_work_details_top_audio_layout);
		audioLength = (TextView) topView.findViewById(R.id.home_work_details_top_audio_length);
		audioPlay = (ImageView) topView.findViewById(R.id.home_work_details_top_audio_play);
		
		//家长回复的语音
		voiceReplyLayout = (LinearLayout) topView.findViewById(R.id.home_work_details_voice_reply_layout);
		voiceReplyLength = (TextView) topView.findViewById(R.id.home_work_details_voice_reply_length);
		voiceReplyPlay = (ImageView) topView.findViewById(R.id.home_work_details_voice_reply_play);
		
		//录音布局
		home_work_details_record_voice_layout = (RelativeLayout) topView.findViewById(R.id.home_work_details_record_voice_layout); //正常录音指引界面
		home_work_details_record_voice_signature = (TextView) topView.findViewById(R.id.home_work_details_record_voice_signature);
		record_voice_finish_layout = (LinearLayout) topView.findViewById(R.id.record_voice_finish_layout); //完成录音布局！
		
		tv_send_voice = (TextView) topView.findViewById(R.id.tv_send_voice); //发送底部布局
		tv_voice_duration = (TextView) topView.findViewById(R.id.tv_voice_duration); //显示录音的时长
		record_voice_finish_voice = (ImageView) topView.findViewById(R.id.record_voice_finish_voice);  //进行语音播放的按钮 
		iv_delete = (ImageView) topView.findViewById(R.id.iv_delete);  //长按语音进行删除语音动作
		
		relative_voice = (RelativeLayout) topView.findViewById(R.id.relative_voice);
		
		homework_teacher_line = topView.findViewById(R.id.homework_teacher_line);
		btn_complete = (Button) topView.findViewById(R.id.btn_complete);
		linearlayout_achievements_layout=(LinearLayout)topView.findViewById(R.id.linearlayout_achievements_layout);
		
		//底部录音------------------------
		recordVoiceLayout = (LinearLayout) findViewById(R.id.pop_layout2);
		btnRecordVoice = (Button) findViewById(R.id.btn_voice_send_hw);
		relative_send_voice=(RelativeLayout) findViewById(R.id.ll_voice_send_hw);
		
		txtDown = (TextView) findViewById(R.id.tv_txt_void_ico);
		txt_record_time = (TextView) findViewById(R.id.tv_txt_void);
		timeTv = (TextView) findViewById(R.id.tv_select_time);
		loactionIv = (ImageView) findViewById(R.id.iv_location);
		recordIv = (ImageView) findViewById(R.id.iv_record_voinds);
		
		/** ***************************个人签字模块******************************** */
		/** ***************************************************************************** */
		notSignatureLayout = (RelativeLayout) topView .findViewById(R.id.home_work_details_top_not_signature_layout);
		signature = (TextView) topView.findViewById(R.id.home_work_details_top_not_signature);
		overSignatureLayout = (RelativeLayout) topView.findViewById(R.id.home_work_details_top_over_signature_layout);
		icon = (ImageView) topView.findViewById(R.id.homework_parent_name_icon);
		signatureOver = (TextView) topView.findViewById(R.id.home_work_details_top_over_signature_over);
		signatureDoNot = (TextView) topView.findViewById(R.id.home_work_details_top_signature_not);
		/** ***************************完成按钮******************************** */
		/** ***************************************************************************** */
		DoOk=(LinearLayout)topView.findViewById(R.id.homework_details_ok);
		OkIcon=(ImageView)topView.findViewById(R.id.homework_details_ok_icon);
		OkContent=(TextView)topView.findViewById(R.id.homework_details_ok_content);
		NotOver=(LinearLayout)topView.findViewById(R.id.homework_details_not_over);
		NotOverIcon=(ImageView)topView.findViewById(R.id.homework_details_not_over_icon);
		NotOverContent=(TextView)topView.findViewById(R.id.homework_details_not_over_content);
		
		DoOk.setOnClickListener(this);
		NotOver.setOnClickListener(this);
		
		
		/** ***************************我来了模块******************************** */
		/** ***************************************************************************** */
		teacherAchievementsNumber=(TextView)topView.findViewById(R.id.home_work_details_top_teacher_achievements_number);
		teacherAchievementsMore=(TextView)topView.findViewById(R.id.home_work_details_top_teacher_achievements_more);
		//我来了的GridView布局
		teacherAchievementsGridView = (MyGridView) topView
				.findViewById(R.id.home_work_details_top_teacher_achievements_gridview);
		
		teacherShowLayout=(RelativeLayout)topView.findViewById(R.id.home_work_details_top_teacher_show_layout);
		/** ***************************VIP相册模块******************************** */
		/** ***************************************************************************** */
		parentAchievementsLayout=(LinearLayout)topView.findViewById(R.id.home_work_details_top_parent_achievements_layout);
		parentAchievementsNumber=(TextView)topView.findViewById(R.id.home_work_details_top_parent_achievements_number);
		parentAchievementsMore=(TextView)topView.findViewById(R.id.home_work_details_top_parent_achievements_more);
		parentAchievementsGridView = (MyGridView) topView .findViewById(R.id.home_work_details_top_parent_achievements_gridview);
		parentShowLayout=(RelativeLayout)topView.findViewById(R.id.home_work_details_top_parent_show_layout);
		parentShowBtn = (TextView) topView .findViewById(R.id.home_work_details_top_parent_show_btn);
		parentShowText = (TextView) topView .findViewById(R.id.home_work_details_top_parent_show_text);
		
		//评论数
		commentNumber = (TextView) topView.findViewById(R.id.home_work_details_top_comment_number);
		
        //评论框
        commentEt = (LinearLayout) findViewById(R.id.pop_layout1);
        commentEt.setOnClickListener(this);
        findViewById(R.id.et_comment).setOnClickListener(this);
		/** ***************************监听事件******************************** */
		/** ***************************************************************************** */
		setListener();
		// Before any load, the header icon comes from the intent bean, or the default drawable
		// when the bean has no icon URL.
		if (bean.getSubjectIcon()!=null) {
			LogUtil.showLog("[app]","图片地址为:"+bean.getSubjectIcon());
			imageLoader.displayImage(bean.getSubjectIcon(), home_work_subject, options);
		}else {
			home_work_subject.setImageResource(R.drawable.home_work_zonghe);
		}
		
		// The header is added before getNewComments sets any adapter, so every adapter set later
		// lists comments below this view.
		listview.addHeaderView(topView);
		// A long press anywhere on the header offers to copy the homework content. The content is
		// read from bean at the time of the press.
		topView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// 复制文本消息
				((HomeWorkDetailsActivity)mContext).showOperationPanle(v,bean.getContent());
				return true;
			}
		});
		
	}


	/**
	 * Sends the signature, both "more" links and the parent show button to onClick.
	 */
	private void setListener() {
		signature.setOnClickListener(this);
		teacherAchievementsMore.setOnClickListener(this);
		parentAchievementsMore.setOnClickListener(this);
		parentShowBtn.setOnClickListener(this);
	}

	/**
	 * Maps a subject name to its icon. An empty name gets the empty icon, "综合" and "计算机" share one
	 * icon, and any other unknown name gets the "other" icon.
	 */
	private void setSubject(ImageView icon , String subject){
		if (TextUtils.isEmpty(subject)) {
			icon.setImageResource(R.drawable.subject_ico_empty);
		} else if("语文".equals(subject)){
			icon.setImageResource(R.drawable.home_work_yuwen);
		} else if("数学".equals(subject)){
			icon.setImageResource(R.drawable.home_work_shuxue);
		} else if("英语".equals(subject)){
			icon.setImageResource(R.drawable.home_work_yingyu);
		} else if("物理".equals(subject)){
			icon.setImageResource(R.drawable.home_work_wuli);
		} else if("地理".equals(subject)){
			icon.setImageResource(R.drawable.home_work_dili);
		} else if("政治".equals(subject)){
			icon.setImageResource(R.drawable.home_work_zhengzhi);
		} else if("历史".equals(subject)){
			icon.setImageResource(R.drawable.home_work_lishi);
		} else if("化学".equals(subject)){
			icon.setImageResource(R.drawable.home_work_huaxue);
		} else if("生物".equals(subject)){
			icon.setImageResource(R.drawable.home_work_shengwu);
		} else if("综合".equals(subject)){
			icon.setImageResource(R.drawable.home_work_zonghe);
		} else if("计算机".equals(subject)){
			icon.setImageResource(R.drawable.home_work_zonghe);
		} else {
			icon.setImageResource(R.drawable.home_work_other);
		}
	}

	/**
	 * Every clickable view in the screen is dispatched here by view id.
	 */
	@Override
	public void onClick(View v) {
		//返回的按钮
		if (v.getId() ==R.id.home_work_details_back) {
			// 判断语音消息
			if (videoFileList != null && videoFileList.size() > 0) {
				isGiveUpRecordDialog();
			} else {
				backFinish();
			}
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.home_work_details_top_not_signature) {
			// In the GD package build, the user-level filter may block the signature screen; a
			// false result returns without navigating.
			if (XXTPackageName.GDXXTPK.equals(mContext.getPackageName())) {
				Role role = BaseApplication.getRole();
				if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity)mContext, role)) {
					return;
				}
			}
			// The signature screen gets the current bean and is started for a result with
			// PARENT_SIGN.
			intent = new Intent(context,HomeWorkSignatureActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			startActivityForResult(intent,PARENT_SIGN);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.home_work_details_top_teacher_achievements_more) {
			intent = new Intent(context, HomeWorkAchievementsActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			// The same results activity serves both galleries: type 1 for teacher results and type
			// 2 for parent results.
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.home_work_details_top_parent_achievements_more) {
			intent = new Intent(context, HomeWorkAchievementsActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.homework_details_ok) {
			// The complete and not-finished screens open only for finishStatus 1 or 2. Their
			// request codes, 1000 and 1001, are the ones onActivityResult handles.
			if (bean.getFinishStatus() == 1||bean.getFinishStatus() == 2) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivityForResult(this, DetailsOKActivity.class, 1000, bundle);
			}

		} else if (v.getId() == R.id.homework_details_not_over) {
			if (bean.getFinishStatus() == 1||bean.getFinishStatus() == 2) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivityForResult(this, DetailsNotOverActivity.class, 1001, bundle);
			}
		} else if (v.getId() == R.id.home_work_details_top_parent_show_btn) {
			
			LogUtil.showLog("[app]", "状态为:"+bean.getGetStatus());
			LogUtil.showLog("[app]", "要求为:"+bean.getRequire());
			LogUtil.showLog("[app]", "是否过期为:"+isOver);
			if (XXTPackageName.GDXXTPK.equals(context.getPackageName())) {
				Role role = BaseApplication.getRole();
				if (!UserLevelFilterUtil.userLevelFilterGD2to3(context, role)) {
					return;
				}
			}
			goShowActrivity();
		} 
		//******点击评论框弹出评论输入框**********//	
		else if(v.getId() == R.id.pop_layout1 || v.getId() == R.id.et_comment ){
			// The same GD level check as the other gated actions, here in front of the comment
			// editor.
			if (XXTPackageName.GDXXTPK.equals(context.getPackageName())&&!UserLevelFilterUtil.userLevelFilterGD2to3(context, role)) {
				return;
			}
			
			IntentProjectUtil.startActivityByActionNameSeries(this,IntentStaticString.CreateCommentNewActivityStr, "bean", bean);
		}

		//录音start
		else if(v.getId() == R.id.home_work_details_record_voice_layout){
			
			// A fresh player is made for this session and given a 121000 ms limit. The keyboard is
			// closed and the bottom record panel replaces the comment bar.
			chatAudioStatusListener = new ChatAudioStatusListener(context);
			audioutility = new AudioUtility(context, chatAudioStatusListener);
			// 设置录音时间
			audioutility.setMaxRecoredTime(121000);
			chatAudioStatusListener.setAudioUtility(audioutility);
			KeyboardUtility.closeKeyboard(this);
			setAudioRecordViewVisible();
		}
		//录音end
		
		else if(v.getId() == R.id.btn_complete){
			// A homework with require 5 cannot be completed until getStatus is 6. Otherwise a
			// non-cancelable progress dialog is shown, and the submit result arrives in
			// onGetResult.
			if (bean.getRequire() == 5 && bean.getGetStatus() != 6) {
				ToastUtil.myToastShow(mContext, "此条作业未完成，请先录制语音！");
				return;
			}
			DialogUtil.showProgressDialog(mContext,"数据提交中.....");
			DialogUtil.setDialogCancelable(false);
			HomeWorkRequestApi.getInstance().SubmitHomework(mContext ,homeworkId,0, 1,this);
			
		}
		
		else if(v.getId()== R.id.tv_txt_void_ico){
			setAudioRecordViewGone();
		}
		
		
	}

	/** 去看我的作业 */
	private void goShowActrivity() {
		// Opens the show activity with the current bean, for a result under PARENT_SHOW_PICTURE.
		intent = new Intent(context, HomeWorkShowActivity.class);
		bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		startActivityForResult(intent, PARENT_SHOW_PICTURE);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 提示先签字的对话框 */
	protected void gotoSignature(final HomeworkBean bean) {
		// A non-cancelable prompt. Confirming dismisses it and opens the signature screen for the
		// given bean under PARENT_SIGN; cancel only dismisses.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_black_dialog);
		TextView contentTv = (TextView) window.findViewById(R.id.public_exit_black_content);
		TextView cancelTv = (TextView) window.findViewById(R.id.public_exit_black_cancle);
		TextView submitTv = (TextView) window.findViewById(R.id.public_exit_black_submit);
		contentTv.setText("请先签字再来晒作业吧");
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submitTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				intent = new Intent(context, HomeWorkSignatureActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivityForResult(intent, PARENT_SIGN);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * When the complete or not-finished screen returns isOk true, both buttons are greyed and
	 * disabled. Any other result only reaches the base class, and the reload posted on resume
	 * refreshes the header.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		     if (requestCode==1000 || requestCode==1001 ) {
			if (data!=null && data.getBooleanExtra("isOk", false)) {
				DoOk.setBackgroundResource(R.drawable.homework_finish_bk);
				OkIcon.setBackgroundResource(R.drawable.homework_details_ok_icon_ash);
				OkContent.setTextColor(Color.parseColor("#FFFFFF"));
				NotOver.setBackgroundResource(R.drawable.homework_finish_bk);
				NotOverIcon.setBackgroundResource(R.drawable.homework_details_not_over_icon_ash);
				NotOverContent.setTextColor(Color.parseColor("#FFFFFF"));
				DoOk.setEnabled(false);
				NotOver.setEnabled(false);
			}

		}
				super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the image pager at the tapped index with the URL array of the grid that was tapped.
	 */
	private void imageBrower(int position, String[] urls2) {
		IntentProjectUtil.startActivityByActionNameStringValue(context,
				IntentStaticString.ImagePagerActivityStr,
				"image_index", position,
				"image_urls", urls2);
	}

	/**
	 * 判断作业是否过期
	 * 
	 * @param bean
	 *            作业本（包含作业时间）
	 */
	private void setReadHomework(HomeworkBean bean) {
		// A null bean leaves isOver unchanged. The check uses the bean's dt value, not endDt.
		if (bean != null) {
			isOver = DateUtil.isExceedTime((bean.getDt()));
		}
	}

	/**
	 * Reports that this homework was accessed. Only a state-1 reply changes the local bean,
	 * setting getStatus to 2.
	 */
	private void readItem() {
		HomeWorkRequestApi.getInstance().accessHomework(this, bean.getId(),
				new IApiCallBack() {

					@Override
					public void onGetResult(String requestUrl,
							String responseCode, JSONObject data, int status) {
						try {
							if (status == 0 && data.getInt("state") == 1) {
								bean.setGetStatus(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The record button and the panel's close label both go through onClick; the recording button
	 * itself uses onTouch.
	 */
	private void addListener() {
		
		btnRecordVoice.setOnClickListener(this);
		
		txtDown.setOnClickListener(this);

	}

	/**
	 * context and mContext are set first because the image loader, adapters, player and animations
	 * all use them. The list pulls both ways: down reloads comments and detail, up loads the next
	 * comment page.
	 */
	private void initView() {
		context = this ;
		mContext=this;
		screenWidth = metric.widthPixels;
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		back = (ImageView) findViewById(R.id.home_work_details_back);
		back.setOnClickListener(this);
		pulllistview = (PullToRefreshListView) findViewById(R.id.home_work_details_listview);
		pulllistview.setMode(Mode.BOTH);
		pulllistview.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Marks later rebinds as refreshes, so setData keeps showing a pending clip.
				isRefresh = true;
				getNewComments();
				getHomeworkDetail(homeworkId);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMoreComments();
			}
			
		});
		listview = pulllistview.getRefreshableView();

		setListViewHead();
	}

	private void getBundle() {
		// The extras are kept in the shared bundle field. With no extras, bean stays empty and
		// homeworkId stays 0, so the loaders do nothing.
		bundle=getIntent().getExtras();
		if (bundle==null) {
			return;
		}
		if (bundle.containsKey("bean")) {
			bean = (HomeworkBean) bundle.getSerializable("bean");
			if(bean!=null){
				homeworkId=bean.getId();
			}
		}
		// When present, an explicit homeworkId extra overrides the id from the bean extra.
		if(bundle.containsKey("homeworkId")){
			homeworkId=bundle.getLong("homeworkId");
		}
		if(bundle.containsKey("teacherSign")){
			teacherSign=bundle.getString("teacherSign");
		}
		// The recorder reports to this activity as its RecordListener, so onRecordStop and the
		// error callbacks come back here.
		mAudioUtility = new AudioUtility(this, this);
	}

	/**
	 * Returns the current bean, including any state reloaded on this screen, to the caller with
	 * RESULT_OK.
	 */
	private void backFinish() {
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The same rule as the back button: a pending clip must be discarded through the dialog
		// before leaving.
		if (videoFileList != null && videoFileList.size() > 0) {
			isGiveUpRecordDialog();
		} else {
			backFinish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled here and consumed; repeats and other keys go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (videoFileList != null && videoFileList.size() > 0) {
				isGiveUpRecordDialog();
			} else {
				backFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared callback for the voice reply and the submit request, both of which pass this
	 * activity. The progress dialog is always closed first.
	 */
	@Override
	public void onGetResult(String requestUrl, String responseCode, JSONObject data, int status) throws JSONException {
		try {
			DialogUtil.closeProgressDialog();
			if (status == 0 && data != null) {
				// One response code shows both result sections and reloads with a new progress
				// dialog. The other clears the pending clip before reloading. Any exception here
				// is discarded.
				if ("100613".equals(responseCode)) {
					linearlayout_achievements_layout.setVisibility(View.VISIBLE);
					parentAchievementsLayout.setVisibility(View.VISIBLE);
					DialogUtil.showProgressDialog(mContext, "加载中...");
					getHomeworkDetail(homeworkId);
				} else if ("100629".equals(responseCode)) {
					videoFileList.clear();
					getHomeworkDetail(homeworkId);
				}
			}
		} catch (Exception e) {
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The refresh action reloads by bean's id when bean is set, otherwise by homeworkId.
			if (intent.getAction().equals("cn.teltaren.xxt.hw.refresh")) {
				// 刷新作业详情
				if(bean!=null){
					getHomeworkDetail(bean.getId());
				}else{
					getHomeworkDetail(homeworkId);
				}
			}
			if (intent.getAction().equals("cn.teltaren.xxt.hw.refresh_comment")) {
				// 刷新评论
				getNewComments();
			}
			
		}
	}

	/**
	 * Binds a click that plays the clip at filePath. The cache file name is the part after the
	 * last "/", so "/a/b/f1" becomes "f1". A cached file plays at once; otherwise it is downloaded
	 * into the cache and played on success.
	 */
	private void showAudios(final String filePath,final ImageView iv,final String type){

		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final ImageView imagev = (ImageView) v;
				final String urlString = filePath;
				if (urlString == null) {
					return;
				}
				final String audioFileName = urlString.substring(urlString.lastIndexOf("/") + 1);
				String filecontent;
				filecontent = FileManager.getAudioCachePath(context) + File.separator + audioFileName;
				final File file = new File(filecontent);
				if (file.exists()){
					playAudioView(imagev, audioFileName, type);
				}else {
					FileDownload.downloadFileCallBack(urlString, filecontent, new FileDownload.FileDownloadCallBack() {
						@Override
						public void downloadSuccess(File file) {
							playAudioView(imagev, audioFileName, type);
						}

						@Override
						public void downloadFiled(Throwable cause) {
							ToastUtil.showToast(context,"语音下载失败");
						}
					});
				}

			}
		});
	}

	/**
	 * The tag marks which clip type is playing. Type "0" selects the left animation; every call in
	 * this class passes "4" or "5", so the right one is used.
	 */
	private void playAudioView(ImageView iv, String audioFileName, String type){
		iv.setTag(type);
		if("0".equals(type)){
			playAudio(iv ,mAudioBtnAnimLeft, audioFileName,type);
		}else {
			playAudio(iv ,mAudioBtnAnimRight, audioFileName,type);		
		}
	}

	/**
	 * With nothing playing, it starts this clip on this view. Tapping the view that is already
	 * playing stops it. Tapping another view moves the animation there and plays the new clip.
	 */
	private void playAudio(ImageView iv, AnimationDrawable animation, String audioFileName, final String type){
		iv.setTag(type);
		if(audioutility != null){

			if(audioutility.getAudioOnPlay() == null){
				chatAudioStatusListener.init(iv ,animation);
				audioutility.playAudio(audioFileName);
			}else {
				if(iv == chatAudioStatusListener.getPlayView()){
					// 再次点击正在播放的语音则停止
					audioutility.stopPlayAudio();
				}else {
					chatAudioStatusListener.init(iv ,animation);
					audioutility.playAudio(audioFileName);
				}
			}
		}
	}

	@Override
	public void onPlayStart() {

	}

	/**
	 * Stops both play animations, because this callback does not say which view was playing.
	 */
	@Override
	public void onPlayCompletion() {
		mAudioBtnAnimLeft.stop();
		mAudioBtnAnimRight.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Waits 500 ms before reloading. onPostResume queues the same runnable again after 200 ms, so
	 * a resume leads to two reloads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isFinish=false;
		LogUtil.showLog("[app]", "onResume延迟加载");
		//延时500ms加载数据
		mHandler.postDelayed(runnable, 500);
		
	}

	@Override
	public void onRecordTooShort() {
		ToastUtil.showToast(mContext, "录音时间过短，请重试！");
	}

	@Override
	public void onRecordError() {
		ToastUtil.showToast(mContext, "录音失败，请重试！");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		LogUtil.showLog("[app]", "onPostResume");
		// Also closes any progress dialog that is still open when the activity comes back to the
		// front.
		mHandler.postDelayed(runnable, 200);
		DialogUtil.closeProgressDialog();
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver so that broadcasts no longer reach a destroyed activity.
		if (broadcastReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					broadcastReceiver);
		}
		
		// Playback is stopped only if the player's current view is one of this screen's three play
		// buttons.
		if(chatAudioStatusListener != null && audioPlay == chatAudioStatusListener.getPlayView()){
			audioutility.stopPlayAudio();
		}
		if(chatAudioStatusListener != null && voiceReplyPlay == chatAudioStatusListener.getPlayView()){
			audioutility.stopPlayAudio();
		}
		if(chatAudioStatusListener != null && record_voice_finish_voice == chatAudioStatusListener.getPlayView()){
			audioutility.stopPlayAudio();
		}
	}
	
	/**
	 * 录音按钮的触摸处理，拖到删除图标上松开则取消录音
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Tracks a press, drag and release on the record button. Touches on other views only reach
		// the UP and CANCEL branches, which reset state.
		int id = v.getId();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			//判断上次是否有录音文件存在
			if (id == R.id.iv_record_voinds) {
				// Returning false when a clip already exists refuses the gesture, so no MOVE or UP
				// events follow for it.
				if(videoFileList.size()>=1){
					ToastUtil.showToast(getApplicationContext(), "只能发送一段语音,长按可以删除语音！");
					return false;
				}
				ToastUtil.showToast(mContext, "开始说话");
				
				// The first tick comes one second later; the isRecord flag keeps repeated downs
				// from starting parallel tick chains.
				if (isRecord) {
					timeHandler.sendEmptyMessageDelayed(TIME_START, 1000);
					isRecord = false;
				}
				// 关闭输入法
				KeyboardUtility.closeKeyboard(this);
				// 进行录音
				if (!isAudioBtnTouch) {
					mAudioUtility.recordAudioBegin();
					isAudioBtnTouch = true;
				}
				 recordIv.setImageDrawable(getResources().getDrawable(R.drawable.create_hw_void_icon));
				 recordIv.setImageDrawable(hyperspaceJumpAnimation);
				 hyperspaceJumpAnimation.start();
				
				int x2 = (int) event.getRawX();
				int y2 = (int) event.getRawY();

				// 记录删除图标在屏幕上的区域
				int[] loacation = new int[2];
				loactionIv.getLocationOnScreen(loacation);
				x0 = loacation[0];
				y0 = loacation[1];
				int width = loactionIv.getWidth();
				int height = loactionIv.getHeight();
				x1 = x0 + width;
				y1 = y0 + height;

				loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_void_del_red));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (id == R.id.iv_record_voinds) {
				int x = ((int) event.getRawX()) - 0;
				int y = (int) event.getRawY() - 0;

				int left = v.getLeft() + x;
				int top = v.getTop() + y;
				int right = v.getRight() + x;
				int bottom = v.getBottom() + y;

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

				int x2 = (int) event.getRawX();
				int y2 = (int) event.getRawY();

				// Strict inequalities mean the icon's edge pixels count as outside. Entering the
				// rectangle arms cancel-on-release and swaps in the highlighted icon.
				if (x2 > x0 && x2 < x1 && y2 > y0 && y2 < y1) {
					isArea = true;
					loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_voind_del_red_del));
				} else {
					loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_void_del_red));
					isArea = false;
				}

			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing over the delete icon cancels the recording. Releasing elsewhere ends it,
			// which makes the recorder call onRecordStop.
			if (isArea) {
				mAudioUtility.cancleAudio();
				isAudioBtnTouch = false;
				ToastUtil.showToast(mContext, "已经取消录音");

				//长按结束进行取消动作
				timeHandler.sendEmptyMessage(TIME_STOP);
			} else {
				if (id == R.id.iv_record_voinds) {
					//松开手后进行录音结束动作
					timeHandler.sendEmptyMessage(TIME_STOP);
					
					mAudioUtility.recordAudioEnd();
					isAudioBtnTouch = false;
				}
			}
			// The delete icon and the area flag are reset after every release.
			loactionIv.setImageDrawable(getResources().getDrawable(R.drawable.create_h_work_void_del));
			isArea = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// The clock is reset when the system cancels the gesture.
			timeHandler.sendEmptyMessage(TIME_STOP);
			break;
		}

		// Returning true consumes the event, so the button gets the rest of the gesture without
		// click handling.
		return true;
	}

	/** 进行语音的上传 */
	private void sendVideo(String path) {
		// Uploads the file to a URL built from SENDVOICE_URL, "audio/" and the role's area, user
		// id and user type. A state-1 reply becomes an Audio and is passed to handler; other
		// states post the failure code.
		DialogUtil.showProgressDialog(this, "正在上传语音");
		VoiceSendRequestApi.getInstance().audioSendMobile(this, URLHelper.SENDVOICE_URL+"audio/"+role.getAreaAbb()+"/"+role.getUserId()+"/"+role.getUserType(),new File(path) , new IApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, String responseCode, JSONObject data,
					int status) {

					      // If data is null, the resulting exception is caught here as well.
					      try {
							    //数据解析
							       int state= data.getInt("state");
							       LogUtil.showLog("HomeWorkDetailsActivity", "语音返回数据=="+data.toString());
							      if(state ==1){
							    	  Audio audio=new Audio();
							    	  
							    	  String url=data.getString("audio");
							    	  
							    	  // A reply duration of 0 or less falls back to the recorded
							    	  // duration, caogaodurtion.
							    	  int du=data.getInt("duration");
										if (du > 0) {
											audio.setDuration(du);
										} else {
											audio.setDuration(caogaodurtion);
										}
							    	  audio.setUrl(url);
							    	  
							    	  ToastUtil.showToast(getApplicationContext(), "语音上传成功");
							    	//通知提交语音回复
							   		Message msg = new Message() ;
							   		msg.what = FINISH_SEND_VIDIOS ;
							   		msg.obj = audio ;
							   		handler.sendMessage(msg);
							       } else {
									handler.sendEmptyMessage(FAILE_SEND_VIDIOS);
								}
							} catch (Exception e) {
								ToastUtil.showToast(getApplicationContext(),"语音上传失败");
							} finally {
								// The upload dialog closes in every case; sendVoiceReplyByHomeWork
								// then opens its own dialog for the reply request.
								DialogUtil.closeProgressDialog();
							}
					
				}
		});
	}

	/**
	 * Over 60 it formats minutes and seconds without zero padding: 75 gives "1'15＂" and 65 gives
	 * "1'5＂". 60 and below stay as plain seconds, so 60 gives "60＂".
	 */
	public static String getTimeFromInt(int time){
		if(time>60){
			int minutes =time/60 ;
			int seconds = time%60 ;
			return String.valueOf(minutes)+"'"+String.valueOf(seconds)+"＂";
		}
		return time +"＂";
	}

	/**
	 * 隐藏录音布局
	 */
	private void setAudioRecordViewGone() {
		
		// The comment bar is always restored. The early return skips resetting the button icon
		// when the send panel is already hidden.
		commentEt.setVisibility(View.VISIBLE);
		recordVoiceLayout.setVisibility(View.GONE);
		
		if (this.relative_send_voice.getVisibility() == View.GONE) {
			return;
		}
		
		relative_send_voice.setVisibility(View.GONE);
		//更换底部按钮icon
		Drawable topDrawable1 = getResources().getDrawable(R.drawable.gd_hw_voice_icon_unpressed);
		topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
		btnRecordVoice.setCompoundDrawables(topDrawable1, null , null , null);
		btnRecordVoice.setTextColor(getResources().getColor(R.color.black));
	}


	/**
	 * Mirrors setAudioRecordViewGone. On the first show it also resets the clock with TIME_STOP
	 * and sets the pressed icon and theme text color.
	 */
	private void setAudioRecordViewVisible() {
			
		commentEt.setVisibility(View.GONE);
		recordVoiceLayout.setVisibility(View.VISIBLE);
		
		if (this.relative_send_voice.getVisibility() == View.VISIBLE) {
			return;
		}
		
		relative_send_voice.setVisibility(View.VISIBLE);
		//重置计时
		timeHandler.sendEmptyMessage(TIME_STOP);
		
		 Drawable topDrawable2 = getResources().getDrawable(R.drawable.gd_hw_voice_icon_pressed);
		 topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth(), topDrawable2.getMinimumHeight());
		 btnRecordVoice.setCompoundDrawables(topDrawable2, null , null , null);
		 btnRecordVoice.setTextColor(getResources().getColor(R.color.app_theme_color1));
	}
	
	/**
	 * 设置显示录音完成相关布局
	 */
	
	private void setRecordVoiceCompleteView(final DymicBean dyBean){
		
		// Switches the header from the guide to the finished layout and shows dyBean's duration
		// through getTimeFromInt. It then wires long-press to reveal delete, delete to the confirm
		// dialog, send to sendVideo and the play button to the local file.
		home_work_details_record_voice_layout.setVisibility(View.GONE);
		record_voice_finish_layout.setVisibility(View.VISIBLE);
		tv_send_voice.setVisibility(View.VISIBLE);
	
		//显示时间
		String timeString=getTimeFromInt(dyBean.getDuration());
		
		tv_voice_duration.setText(timeString);
		
		//长按进行删除动作
		relative_voice.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				iv_delete.setVisibility(View.VISIBLE);
				// Returning false leaves the long press unconsumed after the delete icon is
				// revealed.
				return false;
			}
		});
		//点击进行删除动作
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳出对话框对是否进行确认删除！
				deleteRcordVoiceDialog();
			}
		});
		//点击完成发送进行相关上传
		tv_send_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dyBean != null){
					sendVideo(dyBean.getFilePaht().getPath());
				}
			}
		});
		
		//点击进行切换播放
		showAudios(dyBean.getFilePaht().getPath(), record_voice_finish_voice, "5");	
	}

	/**
	 * 删除录音对话框
	 */
	private void deleteRcordVoiceDialog() {
		// Confirming stops playback if this clip is playing, clears the pending list, brings back
		// the recording guide and hides the delete icon; cancel only dismisses.
		dialog = CustomDialog.initDialog(HomeWorkDetailsActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) { //确定删除
				dialog.dismiss();
				//进行判断如果当前的录音正在播放直接关闭播放动画
				if (chatAudioStatusListener != null && record_voice_finish_voice == chatAudioStatusListener.getPlayView()) {
					audioutility.stopPlayAudio();
					mAudioBtnAnimRight.stop();
				}
				videoFileList.clear(); //目前逻辑就一段语音切记
				
				home_work_details_record_voice_layout.setVisibility(View.VISIBLE);
				record_voice_finish_layout.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) { //取消删除
				dialog.dismiss();
			}
		}, 4);
	}
	
	/**
	 * 放弃录音弹框
	 */
	private void isGiveUpRecordDialog() {
		// Confirming drops the pending clip and leaves through backFinish; cancel keeps the user
		// on the screen.
		dialog = CustomDialog.initDialog(HomeWorkDetailsActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) { //确定放弃
				
				dialog.dismiss();
				videoFileList.clear(); 
				backFinish();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) { //取消放弃
				dialog.dismiss();
			}
		}, 5);
	}
	
	
	/**
	 * 复制内容的弹出操作
	 */
	private    void showOperationPanle(View v, final String content){
    	
		// The popup is built on the first call and reused after that. It is half the screen wide,
		// focusable and dismissed by outside touches; the empty BitmapDrawable background lets
		// outside touches reach it.
		if (operationPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popView = inflater.inflate(R.layout.copy_popup, null);
			popView.findViewById(R.id.popup_copy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(content)){
						ToastUtil.showToast(mContext, "没有可复杂的内容");
					}else{
						StringUtil.copy(content, mContext);
						ToastUtil.showToast(mContext, "成功复制到粘贴板");
					}
					operationPopupWindow.dismiss();
				}
			});
			
			operationPopupWindow = new PopupWindow(popView, screenWidth /2, LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// Centers the popup horizontally: with a width of 1080 the popup is 540 wide, so offsetX =
		// 540 - 270 = 270. getHeight returns the WRAP_CONTENT value the popup was built with.
		int offsetX = screenWidth /2 - operationPopupWindow.getWidth() /2 ;
		int offsetY = -v.getHeight()-operationPopupWindow.getHeight();
		operationPopupWindow.showAsDropDown(v, offsetX, offsetY);
	}

	/***
	 * 存储录音信息的相关内保存方法！
	 */
	private void storeVoiceReplyInfo() {
		// Saves the pending clip as a draft for this homework: any older draft for a non-zero id
		// is deleted, then the new one is inserted. Database errors are only printed. The pending
		// list is cleared afterwards whether or not the save worked.
		if (videoFileList!=null&&videoFileList.size()>0) {
			HomeWorkVoiceReplyDraftBean  draftBean_temp=new HomeWorkVoiceReplyDraftBean();
			draftBean_temp.setHomeworkId(homeworkId);
			draftBean_temp.setUrl(videoFileList.get(0).getFilePaht().getPath());
			draftBean_temp.setRecord(true);
			draftBean_temp.setDurtion(caogaodurtion);
			try{
				//删除存储中的之前的草稿箱的数据！
				if (homeworkId!=0) {
					HWDBVoiceReplyHelper.getInstance(mContext).deleteHWVoiceReplyBean(homeworkId);
				}
				//插入当前草稿箱的数据！
				HWDBVoiceReplyHelper.getInstance(mContext).insertHWBeanVoiceReply(draftBean_temp);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if (videoFileList!=null&&videoFileList.size()>0) {
			videoFileList.clear();
			
		}
	}

	/**
	 * Screen rectangle of the delete icon, captured on ACTION_DOWN and read by the MOVE hit test.
	 */
	int x0,y0;
	int x1,y1;
}
