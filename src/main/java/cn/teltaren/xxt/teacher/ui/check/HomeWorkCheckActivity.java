/*
 * Shows a teacher one homework assignment and its comments. The homework bean or id is taken from
 * the launching intent, the detail is fetched from the server, and setData fills a list header
 * with the text, images, first audio clip, completion counts, teacher showcase and parent
 * showcase. Comments are pulled in pages of PAGESIZE and shown below that header in a
 * pull-to-refresh list. The detail and comment callbacks run asynchronously and share the bean,
 * homeworkId and commentHomeworkList fields. Local broadcasts and every resume reload the data
 * again, and onDestroy unregisters the receiver and stops header audio.
 */
package cn.teltaren.xxt.teacher.ui.check;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkDetailResponse;
import cn.teltaren.xxt.common.adapter.CommentItemAdapter;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsActivity;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.teacher.adapter.HomeworkCheckGridViewAdapter;
import cn.teltaren.xxt.teacher.bean.checkBean;
import cn.teltaren.xxt.teacher.ui.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 教师作业作业检查界面
 *
 */
public class HomeWorkCheckActivity extends XXTBaseActivity implements View.OnClickListener{

	/** 作业内容相关 */
	private TextView subject,className,time,overTime,choose;
	private TextView content;
	private MyGridView contentGridView;
	private LinearLayout contentLayout,audioLayout,commentEt;
	private TextView audioLength;
	private ImageView audioPlay;
	private AudioUtility audioutility;
	private AnimationDrawable animationdrawable;
	private ChatAudioStatusListener chatAudioStatusListener;
	private HomeworkGridViewAdapter contentsAdapter;
	private List<Image> contentsList = new ArrayList<Image>();
	/**
	 * Original-size URLs of the content images, in the same order as the grid, so a tapped
	 * position indexes straight into this array for the image viewer.
	 */
	private String[] curls;
	
	/** 点评结果 */
	private HomeworkCheckGridViewAdapter checkAdapter;
	/**
	 * Scratch reference reused while setData builds each entry of checkList; it holds no state
	 * between calls.
	 */
	private checkBean checkbean;
	private MyGridView checkGridView;
	/**
	 * Rebuilt on every setData call with two entries, or three when the homework requires voice
	 * replies; adapter positions follow this order.
	 */
	private List<checkBean> checkList = new ArrayList<checkBean>();
	
	/** 老师展示 */
	private TextView teacherAchievementsMore,teacherAchievementsNumber,teacherShowBtn;
	private MyGridView teacherAchievementsGridView;
	private HomeworkGridViewAdapter teacherAchievementsAdapter;
	private RelativeLayout teacherShowLayout;
	/**
	 * Teacher showcase URLs, filled the same way as curls and read by that grid's click listener.
	 */
	private String[] turls;
	
	/** 家长成就 */
	private TextView parentAchievementsMore,parentAchievementsNumber;
	private MyGridView parentAchievementsGridView;
	private HomeworkGridViewAdapter parentAchievementsAdapter;
	private LinearLayout parentAchievementsLayout;
	/**
	 * Parent showcase URLs, filled the same way as curls and read by that grid's click listener.
	 */
	private String[] purls;
	private TextView empty;
	
	/** 底部评论列表 */
	private CommentItemAdapter commentItemAdapter;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	 private ImageView homework_subject;
	
	/** 头部布局 */
	private View headView;
	private ImageView back;
	private TextView report;
	
	/** 屏幕的宽度 */
	private int screenWidth = 0;
	private Activity context;
	private DisplayMetrics metric;// 屏幕的宽度和高度
	/**
	 * Tap counter for the expand toggle: odd values mean the content block is shown and even
	 * values mean it is hidden, so the first tap (1) expands it.
	 */
	private int checkNumber = 0;
	/**
	 * Request code used when opening the teacher showcase publisher; onActivityResult only
	 * forwards to super, and the page picks up new data through the reload in onResume.
	 */
	private static final int TEACHER_SHOW_PICTURE = 101;
	
	/** 评论的列表引用 */
	private List<CommentHomeworkBean> commentHomeworkList = new ArrayList<CommentHomeworkBean>();
	private PullToRefreshListView pulllistview;
	
	private ListView listview;
	
	/**
	 * Stays 0 when the intent carries neither key; every request method checks for a value above 0
	 * and does nothing otherwise.
	 */
	private long homeworkId;
	private Bundle bundle;
	/**
	 * Starts as an empty object, so methods that check bean for null can run before the detail
	 * response arrives.
	 */
	private HomeworkBean bean = new HomeworkBean();
	private Intent intent;
	/**
	 * Page size sent with both the first-page and next-page comment requests.
	 */
	private static final int PAGESIZE = 20;
	private Context mContext;
	
	private HomeWorkCheckActivity instance;
	private PopupWindow operationPopupWindow;
	/**
	 * Bound to the main looper so the delayed comment refresh in onPostResume runs on the UI
	 * thread.
	 */
	private Handler handler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_check_activity);
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		options = ImageUtil.getDisplayImageOptions();
		// Metrics are filled before initView, which reads widthPixels as the screen width used for
		// grids and the popup.
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// getBundle must run first because it sets homeworkId, which the detail request below
		// depends on.
		getBundle();
		initView();
		initBroadcastReceiver();
		// No branch here closes this dialog on success; it is closed by the detail error branches,
		// by the comment callback, or by the runnable posted 300 ms after onPostResume.
		DialogUtil.showProgressDialog(mContext, "加载中...");
		getHomeworkDetail(homeworkId);
	}
	
	/**
	 * Reads the launch extras: a serialized "bean" takes priority and supplies the id, otherwise a
	 * bare "homeworkId" long is used. With no extras, bean stays empty and homeworkId stays 0.
	 */
	private void getBundle(){
		bundle = this.getIntent().getExtras();
		if(bundle == null){
			return;
		}
		if(bundle.containsKey("bean")){
			bean = (HomeworkBean) bundle.getSerializable("bean");
			if(bean!=null){
				homeworkId=bean.getId();
			}
		}else if(bundle.containsKey("homeworkId")){
			homeworkId = bundle.getLong("homeworkId");
		}
	}
	
	/**获取作业详情*/
	private void getHomeworkDetail(final long homeworkId){
		if(homeworkId<=0){
			return;
		}
		HomeWorkRequestApi.getInstance().getHomeDetail(this, homeworkId,new IApiCallBack() {
			
			@Override
			public void onGetResult(String requestFlag, String responseString,
					JSONObject cookie, int errorCode) {
				if(errorCode==0&&cookie!=null){
					try {
						HomeworkDetailResponse response = JsonUtil.parseObject(cookie.toString(), HomeworkDetailResponse.class);
						if(response.getStatus()==1){
							bean = response.getHomeworkBean();
						}else{
							DialogUtil.closeProgressDialog();
							ToastUtil.showToast(mContext, cookie.getString("msg"));
						}
					} catch (Exception e) {
						DialogUtil.closeProgressDialog();
						e.printStackTrace();
					}
				}else{
					DialogUtil.closeProgressDialog();
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				// setData and onRefreshComplete run on every outcome, so a failed request
				// re-renders whatever bean already holds and still ends a pull gesture.
				setData();
				pulllistview.onRefreshComplete();
			}
		
		});
		
	}
	
	/**
	 * Wires the title-bar buttons and the pull-to-refresh list, then builds the header. Mode.BOTH
	 * lets a pull down reload the first comment page and a pull up append the next one.
	 */
	private void initView(){
		context = this;
		mContext=this;
		screenWidth = metric.widthPixels;
		back = (ImageView)this.findViewById(R.id.home_work_check_btn_back);
		report = (TextView)this.findViewById(R.id.home_work_check_report);
		back.setOnClickListener(this);
		report.setOnClickListener(this);
		pulllistview = (PullToRefreshListView)findViewById(R.id.home_work_check_listview);
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewComments();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreComments();
			}
		});
		// The inner ListView receives the header here; its comment adapter is only attached later
		// in the first getNewComments callback, so the header is always added before setAdapter,
		// which older ListView versions require.
		listview = pulllistview.getRefreshableView();
		setListViewHead();
	}
	
	
	/** 初始化广播 */
	private MyBroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	/**
	 * Two local actions are listened for: one reloads the homework detail and one reloads the
	 * first comment page. The receiver stays registered until onDestroy.
	 */
	private void initBroadcastReceiver(){
		intentFilter = new IntentFilter("cn.teltaren.xxt.hw.refresh");//刷新这个作业的详情
		intentFilter.addAction ("cn.teltaren.xxt.hw.refresh_comment");//重新获取最新评论列表
		broadcastReceiver = new MyBroadcastReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(broadcastReceiver, intentFilter);
	}
	
	//监听刷新广播
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cn.teltaren.xxt.hw.refresh")){
				if(bean!=null){
					getHomeworkDetail(bean.getId());
				}
			}
			if(intent.getAction().equals("cn.teltaren.xxt.hw.refresh_comment")){
				if (bean!=null) {
					getNewComments();
				}
			}
		}
	};
	
	/**
	 * Inflates the header layout with no parent and finds every header view on headView; the
	 * comment entry views are looked up on the activity layout instead, because they are not part
	 * of the header.
	 */
	private void setListViewHead(){
		
		 headView = getLayoutInflater().inflate(R.layout.home_work_check_top_activity, null);
		 /** 作业内容 */
		 subject = (TextView)headView.findViewById(R.id.home_work_check_top_subject);
		 className = (TextView)headView.findViewById(R.id.home_work_check_top_class_name);
		 time = (TextView)headView.findViewById(R.id.home_work_check_top_time);
		 overTime = (TextView)headView.findViewById(R.id.home_work_check_top_over_time);
		 choose = (TextView)headView.findViewById(R.id.home_work_check_top_choose);
		 contentLayout = (LinearLayout)headView.findViewById(R.id.home_work_check_top_content_layout);
		 content = (TextView)headView.findViewById(R.id.home_work_check_top_content);
		 contentGridView = (MyGridView)headView.findViewById(R.id.home_work_check_top_content_gridview);
		 audioLayout = (LinearLayout)headView.findViewById(R.id.home_work_check_top_audio_layout);
		 audioLength = (TextView)headView.findViewById(R.id.home_work_check_top_audio_length);
		 audioPlay = (ImageView)headView.findViewById(R.id.home_work_check_top_audio_play);
		 /** 点评结果 */
		 checkGridView = (MyGridView)headView.findViewById(R.id.home_work_check_top_check_gridview);
		 /** 老师展示 */
		 teacherAchievementsNumber = (TextView)headView.findViewById(R.id.home_work_check_top_teacher_achievements_number);
		 teacherAchievementsMore = (TextView)headView.findViewById(R.id.home_work_check_top_teacher_achievements_more);
		 teacherAchievementsGridView = (MyGridView)headView.findViewById(R.id.home_work_check_top_teacher_achievements_gridview);
		 teacherShowLayout = (RelativeLayout)headView.findViewById(R.id.home_work_check_top_teacher_show_layout);
		 teacherShowBtn = (TextView)headView.findViewById(R.id.home_work_check_top_teacher_show_btn);
		 /** 家长成就 */
		 parentAchievementsLayout = (LinearLayout)headView.findViewById(R.id.home_work_check_top_parent_achievements_layout);
		 parentAchievementsNumber = (TextView)headView.findViewById(R.id.home_work_check_top_parent_achievements_number);
		 parentAchievementsMore = (TextView)headView.findViewById(R.id.home_work_check_top_parent_achievements_more);
		 parentAchievementsGridView = (MyGridView)headView.findViewById(R.id.home_work_check_top_parent_achievements_gridview);
		 /** 家长成就为空的提醒 */
		 empty = (TextView)headView.findViewById(R.id.home_work_check_top_parent_achievements_empty);
		 commentNumber = (TextView)headView.findViewById(R.id.home_work_check_top_comment_number);
		 homework_subject = (ImageView)headView.findViewById(R.id.home_work_subject);
		 
		 commentEt=(LinearLayout)this.findViewById(R.id.pop_layout1);
		 commentEt.setOnClickListener(this);
		 findViewById(R.id.et_comment).setOnClickListener(this);
		 setListener();
		 listview.addHeaderView(headView);
		 // bean.getContent() is read when the long press happens, so the latest loaded content is
		 // the one handed to the popup.
		 headView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showOperationPanle(v, bean.getContent());
				return true;
			}
		});
		
	}
	
	/**
	 * Routes the header's toggle, "more" and publish controls to this activity's onClick, which
	 * dispatches on view id.
	 */
	private void setListener(){
		choose.setOnClickListener(this);
		teacherAchievementsMore.setOnClickListener(this);
		teacherShowBtn.setOnClickListener(this);
		parentAchievementsMore.setOnClickListener(this);
	}
	
	/**显示评论数*/
	private TextView commentNumber;
	
	/**获取最新的评论 */
	private void getNewComments(){
		if(bean!=null&&bean.getId()>0){
			homeworkId=bean.getId();
		}
		if(homeworkId>0){
			HomeWorkRequestApi.getInstance().HomeworkComment(this, homeworkId, "0", 1, PAGESIZE, new IApiCallBack() {
				
				@Override
				public void onGetResult(String requestFlag, String responseString,
						JSONObject cookie, int errorCode) {
					if(errorCode==0){
						try {
							// A null cookie or a missing key throws here and is caught, so the
							// list keeps its previous contents.
							if(cookie.getInt("state")==1){
								List<CommentHomeworkBean> s = JsonUtil.parseObjectList(cookie.get("items").toString(),CommentHomeworkBean.class);
								commentHomeworkList.clear();
								commentHomeworkList.addAll(s);
								// When the server returns no comments, one item flagged with
								// setHasCommont(1) is added, so the adapter has a row to show and
								// the list is never empty after a successful load.
								if(commentHomeworkList.size()==0){
									CommentHomeworkBean commentHomeworkBean=new CommentHomeworkBean();
									commentHomeworkBean.setHasCommont(1);//无评论时放入占位项
									commentHomeworkList.add(commentHomeworkBean);
								}
							}else{
								ToastUtil.showToast(mContext, cookie.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					// The dialog close, refresh completion and adapter update run after every
					// outcome. The adapter is created on the first callback with bean's id at that
					// moment and is only notified after that.
					DialogUtil.closeProgressDialog();
					pulllistview.onRefreshComplete();
					if(commentItemAdapter==null){
						commentItemAdapter = new CommentItemAdapter(mContext, bean.getId(), commentHomeworkList);
						listview.setAdapter(commentItemAdapter);
					}else{
						commentItemAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	/**加载更多 */
	private void getMoreComments(){
		if(bean!=null&&bean.getId()>0){
			homeworkId=bean.getId();
		}
		if(homeworkId>0&&commentHomeworkList.size()>0){
			HomeWorkRequestApi.getInstance().HomeworkComment(this, homeworkId, commentHomeworkList.get(commentHomeworkList.size()-1).getDt()+"", 2, PAGESIZE, new IApiCallBack() {
				
				@Override
				public void onGetResult(String requestFlag, String responseString,
						JSONObject cookie, int errorCode) {
					if(errorCode==0){
						try {
							if(cookie.getInt("state")==1){
								List<CommentHomeworkBean> s = JsonUtil.parseObjectList(cookie.get("items").toString(),CommentHomeworkBean.class);
								commentHomeworkList.addAll(s);
								// The adapter exists here, because the list only becomes non-empty
								// inside the getNewComments callback, which creates the adapter in
								// the same pass.
								commentItemAdapter.notifyDataSetChanged();
							}else{
								ToastUtil.showToast(mContext, cookie.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					pulllistview.onRefreshComplete();
				}
			});
		}
	}
	
	/**
	 * Renders bean into the header and does nothing when bean is null. Each call rebuilds the
	 * adapters and audio helpers, so it is safe to call after every detail reload.
	 */
	private void setData(){
		if(bean == null){
			return;
		}
		/** 顶部内容填充 */
		if(bean.getSubjectIcon()!=null){
			LogUtil.showLog("[app]", "图片地址为:"+bean.getSubjectIcon());
			imageLoader.displayImage(bean.getSubjectIcon(), homework_subject, options);
		}else{
			homework_subject.setImageResource(R.drawable.home_work_zonghe);
		}
		// Concatenating with "" turns a null value into the text "null" instead of throwing.
		subject.setText(""+bean.getSubjectName());
		className.setText(""+bean.getClassName());
		time.setText(DateUtil.getDateForHomework(bean.getDt()));
		overTime.setText(DateUtil.getEndDateForHomework(bean.getEndDt()));
		content.setText(""+bean.getContent());
		LogUtil.showLog("[app]", "获取的内容为:"+bean.getContent());
		/** 设置作业内容照片或者录音填充 */
		if(bean.getImages()!=null&&bean.getImages().size()>0){
			contentsAdapter = new HomeworkGridViewAdapter(context, screenWidth); 
			contentGridView.setAdapter(contentsAdapter);
			contentsAdapter.clear();
			contentsAdapter.appendToList(bean.getImages());
			curls=new String[bean.getImages().size()];
			for (int i = 0; i < curls.length; i++) {
				curls[i]=bean.getImages().get(i).getOriginal();
			}
			
			contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position,curls);
				}
			});
		}else{
			contentGridView.setVisibility(View.GONE);
		}
		if(bean.getAudios()!=null&&bean.getAudios().size()>0){
			audioLayout.setVisibility(View.VISIBLE);
			// Only the first audio clip is used. A duration of 500 or more is divided by 1000 and
			// rounded up, e.g. 2300 gives 3 and 3000 gives 3. Values below 500 are shown
			// unchanged, e.g. 400 shows 400.
			int duration = bean.getAudios().get(0).getDuration();
			if(duration>=500){
				if((duration%1000)==0){
					duration/=1000;
				}else{
					duration/=1000;
					duration+=1;
				}
			}
			LogUtil.showLog("[app]","duration="+duration);
			audioLength.setText(duration+"＂");
			// The status listener and the audio utility are created as a pair and linked to each
			// other; playAudio depends on both being set before the play button is tapped.
			chatAudioStatusListener = new ChatAudioStatusListener(context);
			audioutility = new AudioUtility(context, chatAudioStatusListener);
			chatAudioStatusListener.setAudioUtility(audioutility);
			animationdrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
			// Installs the click handler on the play icon; nothing is downloaded until the teacher
			// taps it.
			showAudios(bean.getAudios().get(0).getUrl(), audioPlay);
		}else{
			audioLayout.setVisibility(View.GONE);
		}
		
		// Cleared so that repeated setData calls after refreshes do not pile up entries.
		if(checkList.size()>0){
			checkList.clear();
		}
		
		// When require is 5, a voice-reply count comes first and the grid uses three columns;
		// otherwise only finished and unfinished are shown in two columns.
		if(bean.getRequire()==5){
			checkbean = new checkBean();
			checkbean.setType(5);
			checkbean.setNumber(bean.getVoiceCount()+"人");
			checkbean.setText("已语音回复");
			checkList.add(checkbean);
			
			checkbean = new checkBean();
			checkbean.setType(1);
			checkbean.setNumber(bean.getFinishCount()+"人");
			checkbean.setText("已完成");
			checkList.add(checkbean);
			
			checkbean = new checkBean();
			checkbean.setType(2);
			// Unfinished is students minus finished, clamped at 0, e.g. 30 students and 32
			// finished show 0人.
			int  notFinish=bean.getStudentCount()-bean.getFinishCount();
			String html = "<font color='#F9C8A7'>"+(notFinish>0?notFinish:0)+"人</font>";
			// The markup is parsed and then concatenated with "", so setNumber receives the parsed
			// text as a plain String, e.g. "5人".
			checkbean.setNumber(""+Html.fromHtml(html));
			checkbean.setText("未完成");
			checkList.add(checkbean);
			checkGridView.setNumColumns(3);
			LogUtil.showLog("[app]", "只有3项,强转设置3列");
		}else{
			checkbean = new checkBean();
			checkbean.setType(1);
			checkbean.setNumber(bean.getFinishCount()+"人");
			checkbean.setText("已完成");
			checkList.add(checkbean);
			
			checkbean = new checkBean();
			checkbean.setType(2);
			int  notFinish=bean.getStudentCount()-bean.getFinishCount();
			String html = "<font color='#F9C8A7'>"+(notFinish>0?notFinish:0)+"人</font>";
			checkbean.setNumber(""+Html.fromHtml(html));
			checkbean.setText("未完成");
			checkList.add(checkbean);
			checkGridView.setNumColumns(2);
			LogUtil.showLog("[app]", "只有2项,强转设置2列");
		}
		
		// A tap opens the details screen with bean and the tapped position. The position follows
		// checkList order, so 0 means voice replies when require is 5 and finished otherwise.
		checkAdapter = new HomeworkCheckGridViewAdapter(context){
			@Override
			public void clickView(int pos) {
				super.clickView(pos);
				intent = new Intent(context,HomeWorkCheckDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("position", pos);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
		checkGridView.setAdapter(checkAdapter);
		checkAdapter.clear();
		checkAdapter.appendToList(checkList);
		checkAdapter.notifyDataSetChanged();
		
		/** 老师展示 */
		teacherAchievementsList = bean.getShowTeacherResults();
		if(teacherAchievementsList!=null&&teacherAchievementsList.size()>0){
			teacherAchievementsGridView.setVisibility(View.VISIBLE);
			teacherAchievementsMore.setVisibility(View.VISIBLE);
			turls=new String[teacherAchievementsList.size()];
			for (int i = 0; i < turls.length; i++) {
				turls[i]=teacherAchievementsList.get(i).getOriginal();
			}
			teacherShowLayout.setVisibility(View.GONE);
			teacherAchievementsAdapter = new HomeworkGridViewAdapter(context, screenWidth);
			teacherAchievementsGridView.setAdapter(teacherAchievementsAdapter);
			teacherAchievementsAdapter.clear();
			teacherAchievementsAdapter.appendToList(teacherAchievementsList);
			teacherAchievementsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, turls);
				}
			});
		}else{
			teacherAchievementsMore.setVisibility(View.GONE);
			teacherAchievementsGridView.setVisibility(View.GONE);
		}
		
		/** 家长成就 */
		parentAchievementsLayout.setVisibility(View.VISIBLE);
		parentAchievementsList = bean.getShowParentResults();
		if(parentAchievementsList!=null&&parentAchievementsList.size()>0){
			parentAchievementsGridView.setVisibility(View.VISIBLE);
			parentAchievementsMore.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			purls=new String[parentAchievementsList.size()];
			for (int i = 0; i < purls.length; i++) {
				purls[i]=parentAchievementsList.get(i).getOriginal();
			}
			parentAchievementsAdapter = new HomeworkGridViewAdapter(context, screenWidth);
			parentAchievementsGridView.setAdapter(parentAchievementsAdapter);
			parentAchievementsAdapter.clear();
			parentAchievementsAdapter.appendToList(parentAchievementsList);
			parentAchievementsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position,purls);
				}
			});
		}else{
			empty.setVisibility(View.VISIBLE);
			parentAchievementsMore.setVisibility(View.GONE);
			parentAchievementsGridView.setVisibility(View.GONE);
		}
	}
	
	/** 作业内容<学科图标填充> */
	private void setSubject(ImageView subject_ico,String name){
		if(TextUtils.isEmpty(name)){
			subject_ico.setImageResource(R.drawable.subject_ico_empty);
		}else if("语文".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_yuwen);
		}else if("数学".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_shuxue);
		}else if("英语".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_yingyu);
		}else if("物理".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_wuli);
		}else if("地理".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_dili);
		}else if("政治".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_zhengzhi);
		}else if("历史".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_lishi);
		}else if("化学".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_huaxue);
		}else if("生物".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_shengwu);
		}else if("综合".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_zonghe);
		}else if("计算机".equals(name)){
			subject_ico.setImageResource(R.drawable.home_work_zonghe);
		}else{
			subject_ico.setImageResource(R.drawable.home_work_other);
		}
	}
	
	//作业内容-播放录音
	private void showAudios(final String filePath,final ImageView audiosView){
		audiosView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageView show = (ImageView)v;
				if(filePath==null){
					return;
				}
				final String fileName=filePath.substring(filePath.lastIndexOf("/") + 1);
				String downloadPath = FileManager.getAudioCachePath(context) + File.separator + fileName;
				File lf = new File(downloadPath);
				if (lf.exists()) {
					playAudio(audiosView, animationdrawable, fileName);
				} else {
					FileDownload.downloadFileCallBack(filePath, downloadPath, new FileDownload.FileDownloadCallBack() {
						
						@Override
						public void downloadSuccess(final File file) {
							playAudio(audiosView, animationdrawable, fileName);
						}
						
						@Override
						public void downloadFiled(final Throwable e) {
							ToastUtil.showToast(context, "语音下载失败");
						}
					});
				}
			}
		});
	}
	
	/**
	 * Toggles playback: with nothing playing, it binds the view and animation to the listener and
	 * plays the file. Tapping the view that is already playing stops it, and a different view
	 * takes over playback.
	 */
	private void playAudio(ImageView audioView,AnimationDrawable drawable,String audioIcon){
		audioView.setTag("2");
		if(audioutility.getAudioOnPlay() == null){
			chatAudioStatusListener.init(audioView, drawable);
			audioutility.playAudio(audioIcon);
		}else{
			if(audioView == chatAudioStatusListener.getPlayView()){
				audioutility.stopPlayAudio();
			}else{
				chatAudioStatusListener.init(audioView, drawable);
				audioutility.playAudio(audioIcon);
			}
		}
	}
	
	/**查看图片*/
	private void imageBrower(int position, String[] urls) {
		IntentProjectUtil.startActivityByActionNameStringValue(context, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);
	}
	
	private static final int TEACHER_SHOW=1;
	private static final int PARENT_SHOW=2;
	/**
	 * One handler serves the title-bar buttons, header controls and comment entry, and dispatches
	 * on view id. Each screen it opens receives the current bean as a serialized extra.
	 */
	@Override
	public void onClick(View v){
		if(v.getId()==R.id.home_work_check_btn_back){
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(v.getId()==R.id.home_work_check_report){
			//跳转作业报表界面
			intent = new Intent(context,HomeworkReportActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			context.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(v.getId()==R.id.home_work_check_top_choose){
			// Parity of the tap counter decides the state, so the toggle stays consistent however
			// many taps have happened.
			checkNumber++;
			if(checkNumber%2==1){
				choose.setBackgroundResource(R.drawable.check_up_icon);
				contentLayout.setVisibility(View.VISIBLE);
				overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
			}else{
				choose.setBackgroundResource(R.drawable.check_down_icon);
				contentLayout.setVisibility(View.GONE);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
		}else if(v.getId()==R.id.home_work_check_top_teacher_achievements_more){
			//查看更多老师展示
			intent = new Intent(context,HomeWorkAchievementsActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean",bean);
			bundle.putInt("type", TEACHER_SHOW);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(v.getId()==R.id.home_work_check_top_teacher_show_btn){
			// 判断是否为广东教育平台,那么只有2,3年级的老师能上报老师展示
			if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){
				Role role=BaseApplication.getRole();
				if(!UserLevelFilterUtil.userLevelFilterGD2to3((Activity)mContext, role)){
					return;
				}
			}
			//进入老师展示界面，发表老师展示
			intent = new Intent(context,HomeWorkShowActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			// Opened for a result with TEACHER_SHOW_PICTURE; any new showcase appears because
			// onResume reloads the detail when this screen returns.
			startActivityForResult(intent, TEACHER_SHOW_PICTURE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(v.getId()==R.id.home_work_check_top_parent_achievements_more){
			//跳转家长成就界面
			intent = new Intent(context,HomeWorkAchievementsActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("bean",bean);
			bundle.putInt("type", PARENT_SHOW);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if (v.getId() == R.id.pop_layout1||v.getId() == R.id.et_comment) {
			// 判断是否为广东教育平台,进行年级过滤
			if (XXTPackageName.GDXXTPK.equals(context.getPackageName())) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to3(context, role)) {
					return;
				}
			}
			 IntentProjectUtil.startActivityByActionNameSeries(this,IntentStaticString.CreateCommentNewActivityStr, "bean", bean);
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private List<Image> teacherAchievementsList = null;
	private List<Image> parentAchievementsList = null;
	
	/**
	 * Unregisters the refresh receiver and stops audio only when the header's play icon is the
	 * view currently playing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(broadcastReceiver!=null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(broadcastReceiver);
		}
		if (chatAudioStatusListener != null
				&& audioPlay == chatAudioStatusListener.getPlayView()) {
			audioutility.stopPlayAudio();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Fetches the first comment page right away and again 300 ms later, and the delayed run also
	 * closes the progress dialog. Together with onResume, each resume sends one detail request and
	 * three comment requests.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		LogUtil.showLog("[app]", "执行onPostResume,再次获取最新评论");
		getNewComments();
		handler.postDelayed(new Runnable() {
			public void run() {
				getNewComments();
				DialogUtil.closeProgressDialog();
				LogUtil.showLog("[app]", "执行onPostResume300毫秒后,再次获取最新评论");
			}
		}, 300);
	}
	
	/**
	 * Runs on the first start as well, so a new screen sends the detail request twice: once from
	 * onCreate and once here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getHomeworkDetail(homeworkId);
		getNewComments();
	}
	
	/**
	 * Shows a copy popup above the long-pressed header. The popup is built once and its copy
	 * button keeps the content from the first call; later calls only reposition it.
	 */
	private void showOperationPanle(View view,final String content) {
		if (operationPopupWindow == null) {
			View viewc= ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.copy_popup, null);
			TextView copy = (TextView) viewc.findViewById(R.id.popup_copy);
			copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(content)) {
						ToastUtil.showToast(mContext, "没有可复杂的内容");
					} else {
						StringUtil.copy(content, mContext);
						ToastUtil.showToast(mContext, "成功复制到粘贴板");
					}
					operationPopupWindow.dismiss();
				}
			});
			// Half the screen wide; focusable, outside-touchable and with a background drawable,
			// so a touch outside dismisses it.
			operationPopupWindow = new PopupWindow(viewc, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Centers the popup horizontally, e.g. a 1080 px screen gives width 540 and xp = 540 - 270
		// = 270. The negative y offset lifts it from the header's bottom by the header's height
		// plus the popup's reported height.
		int xp = screenWidth / 2 - operationPopupWindow.getWidth() / 2;
		int yp=-view.getHeight()-operationPopupWindow.getHeight();
		operationPopupWindow.showAsDropDown(view, xp,yp);
	}
	
	
	
}
