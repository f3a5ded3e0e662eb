/*
 * Runs as a started background service that reads and stores per-user timestamps and content URLs
 * in SharedPreferences, and answers API callbacks through onGetResult. That callback splits on the
 * action string. For action "0" it compares a newest push time with the stored red-dot timestamp.
 * For "100712" it checks a questionnaire list for items with status 1. For "100721" it stores
 * changed URLs for types 1 and 2. Each case that finds new data writes preferences and sends a
 * local broadcast so screens can refresh. A receiver on the local broadcast manager reacts to
 * ACTION_TIME_TICK intents by starting this service when it was not seen running.
 */
package cn.teltaren.gdxxt.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.AiXueWangUrlBean;
import cn.teltaren.xxt.bean.AiXueWangUrlList;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireBean;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireList;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgService extends Service implements IApiCallBack{

	private BaseApplication appContext;
	/**
	 * One preference file each for the message timestamp, the per-user red-dot timestamp, the type
	 * 1 URL and the type 2 URL.
	 */
	private SharedPreferences msgPrefs,hongdianPrefs,aixuewangPrefs,quanziPrefs;
	private SharedPreferences defaultPrefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Timestamps are kept as decimal strings defaulting to "0" and are compared as longs in
	 * onGetResult.
	 */
	private String msgDt,stopTag,guanzhuDt;
	private Role role;
	private int lastState = -1;
	ChatMessage pendingMessage = null;
	private Runnable pendingRunnable;
	private int mode = 1;
	private MsgDBHelper msgDbHelper=null;
	public static int counter;
	private MyBroadcastReceiver timeTickReceiver;

	/**
	 * Set by the tick receiver when a running MsgService is found; nothing in this class sets it
	 * back to false, so once true the restart branch no longer runs for this instance.
	 */
	private boolean serviceRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The cast throws ClassCastException unless the application object is a BaseApplication.
		appContext = (BaseApplication) getApplicationContext();
		defaultPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		//获取时间戳，时间戳默认值为0
		msgPrefs = getSharedPreferences("msgdt.xml",MODE_PRIVATE);
		msgDt=msgPrefs.getString("dt","0");

		// The file name joins the user id and user type, so each user and role keeps its own
		// red-dot timestamp; BaseApplication.getRole() must be non-null when the service is
		// created.
		hongdianPrefs = getSharedPreferences("hongdian_" + BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType(), MODE_PRIVATE);
		guanzhuDt = hongdianPrefs.getString("guanzhuhongdiandt","0");
		aixuewangPrefs = getSharedPreferences("aixuewangurl.xml",MODE_PRIVATE);
		quanziPrefs = getSharedPreferences("quanzirul.xml",MODE_PRIVATE);

		//动态注册广播receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		timeTickReceiver = new MyBroadcastReceiver();
		// Registered on the local broadcast manager, so onDestroy must unregister from that same
		// manager.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(timeTickReceiver, filter);

		try {
			// If getInstance throws, msgDbHelper stays null and onStartCommand tries again on the
			// next start.
			msgDbHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if(timeTickReceiver != null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(timeTickReceiver);
		}
		super.onDestroy();
	}
	

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				// Integer.MAX_VALUE as the limit asks for every running service, matched here by
				// the full class name string.
				List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
				for(ActivityManager.RunningServiceInfo info : serviceList){
					if("cn.teltaren.gdxxt.service.MsgService".equals(info.service.getClassName())){
						serviceRunning = true;
					}
				}
				if(!serviceRunning){//轮询服务杀死，重新启动
					Intent serviceIntent=new Intent(context,MsgService.class);
					context.startService(serviceIntent);
				}
			}
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//通过销毁状态判断结束服务
		if("".equals(stopTag)){
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			manager.killBackgroundProcesses(getPackageName());
			return START_NOT_STICKY;
		}
		if(msgDbHelper==null){
			try {
				msgDbHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return START_STICKY;
	}

	/**
	 * Tracks leaving and returning to the app. When the top activity of the most recent task
	 * belongs to another package it sets isenterapp. The next check that finds the app's own
	 * package on top clears the flag and requests the URL list once. get(0) assumes
	 * getRunningTasks returned at least one entry.
	 */
	private void checkForegroundApp(){

		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		String name = rti.get(0).topActivity.getPackageName();
		if(name!=null && !name.equals(XXTPackageName.GDXXTPK)){
			Contacts_Utils.isenterapp = true;//设置进入后台flag
		}else{
			if(Contacts_Utils.isenterapp){
				Contacts_Utils.isenterapp=false;
				requestAiXueWangUrl();//进入更新爱学网url
			}
		}
	}

	private void requestAiXueWangUrl(){
		HomeRequestApi.getInstance().GetAiXueWangUrl(getApplicationContext(), this);
	}

	private void requestGuanZhuInfo(String tag){
		// This service is passed as the callback, so the reply arrives in onGetResult; the
		// questionnaire request is sent right after without waiting.
		MsgRequestApi.getInstance().getGuanZhuInfo(getApplicationContext(), "0", MsgService.this);
		requestQuestionnaireList();
	}

	/**请求调查问卷list**/
	private void requestQuestionnaireList() {
		// Runs only when role is non-null and its user type is 1.
		if(role!=null&&role.getUserType()==1)
		  HomeRequestApi.getInstance().getQuestionnaireList(this, this, 0L,1,10);
	}
	
	@Override
	public void onGetResult(String tag, String action, JSONObject pubRspDto,
			int result) {
		// Only results other than 1 are processed; a result of 1 skips every branch.
		if(result != 1){
			if(action.equals("0")){
				try {
					if(pubRspDto.getString("code").equals("00000")){
						String newestPushTime = pubRspDto.getString("newestPushTime");
						// Reopens the file for the current role instead of reusing the one opened
						// in onCreate, so the comparison uses the current user's stored timestamp.
						hongdianPrefs = getSharedPreferences("hongdian_" + BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType(), MODE_PRIVATE);
						guanzhuDt = hongdianPrefs.getString("guanzhuhongdiandt","0");
						// Example: stored "0" and newestPushTime "1500" give 0 < 1500, so 1500 is
						// stored, the focus flag is set to 1 and "com.gd.new_msg2" is broadcast; a
						// later reply with "1500" again is not smaller and changes nothing. A
						// non-numeric value throws NumberFormatException, which the JSONException
						// catch does not handle.
						if(Long.parseLong(guanzhuDt) < Long.parseLong(newestPushTime)){
							SharedPreferences.Editor hongdianPrefsEditor = hongdianPrefs.edit();
							hongdianPrefsEditor.putString("guanzhuhongdiandt", newestPushTime);
							hongdianPrefsEditor.commit();
							SharedPreferences.Editor prefsEditor = defaultPrefs.edit();
							// 保存关注中有否新消息的状态
							prefsEditor.putInt("com.gd.new.focus" + BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType(),1);
							prefsEditor.commit();
							Intent refreshIntent=new Intent();
							refreshIntent.putExtra("newMsg", 1);
							refreshIntent.setAction("com.gd.new_msg2");
							UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(refreshIntent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if("100712".equals(action)){
				// isnew becomes true as soon as any non-null item has status 1, and the loop stops
				// there; statuses [0, 1] give true, while [0, 0] or an empty list give false.
				QuestionnaireList qst = JsonUtil.parseObject(pubRspDto.toString(), QuestionnaireList.class);
				boolean isnew=false;
				List<QuestionnaireBean> list=qst.getItems();//获得数据集合
				if(list!=null&&list.size()>0){
					for(QuestionnaireBean q:list){
						if(q!=null&&q.getStatus()==1){
							isnew=true;
							break;
						}else{
							isnew=false;
						}
					}
				}
				if(isnew){
					// The static flag and the broadcast are set only on a positive result; a list
					// without new items does not clear a flag set earlier.
					Contacts_Utils.isupdatequestion = true;
					Intent refreshintent=new Intent();
					refreshintent.putExtra("isnew", isnew);
					refreshintent.setAction("cn.teltaren.xxt.refresh.questionna");
					UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(refreshintent);
				}
			}else if("100721".equals(action)){
				// Each URL is compared with the stored one, whose default is a fixed address for
				// type 1 and "" for type 2. Only a changed URL is written and broadcast, so
				// repeating the same list sends nothing, and other types are ignored.
				AiXueWangUrlList urlList = JsonUtil.parseObject(pubRspDto.toString(), AiXueWangUrlList.class);
				List<AiXueWangUrlBean> list = urlList.getItems();
				if(list != null && list.size()>0){
					for(AiXueWangUrlBean bean : list){
						if(bean.getType() == 1){//爱学网
							String currentUrl = aixuewangPrefs.getString("url","http://share.istudy.com.cn/infomation/xxt/index.html");
							if(!currentUrl.equals(bean.getUrl())){
								SharedPreferences.Editor prefsEditor = aixuewangPrefs.edit();
								prefsEditor.putString("url", bean.getUrl());
								prefsEditor.commit();
								//发送刷新爱学网webview广播
								Intent refreshintent=new Intent();
								refreshintent.setAction("cn.teltaren.xxt.guangodng.refreshwebview");
								UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(refreshintent);
							}
						}else if(bean.getType() == 2){//家庭圈
							String currentUrl = quanziPrefs.getString("url","");
							if(!currentUrl.equals(bean.getUrl())){
								SharedPreferences.Editor prefsEditor = quanziPrefs.edit();
								prefsEditor.putString("url", bean.getUrl());
								prefsEditor.commit();
								//发送刷新圈子广播
								Intent refreshintent=new Intent();
								refreshintent.setAction("cn.teltaren.xxt.guangodng.refreshquanzi");
								UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(refreshintent);
							}
						}
					}
				}
			}
		}
	}
}
