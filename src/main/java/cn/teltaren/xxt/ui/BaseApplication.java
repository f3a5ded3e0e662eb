/*
 * Sets up app-wide services when the process starts and keeps shared state in static fields that
 * other code reads through static getters. onCreate opens the login and message-service preference
 * files, then runs init() to store the context and config, restores the current role, and starts
 * the web kernel, crash handler, skin locale, background-check timer, image loader and activity
 * lifecycle tracking, in that order. startMqtt and destoryMqtt start and stop the IM service,
 * retrying a start while a stop is pending. Incoming IM batches are held in a static buffer until
 * contact groups can be read from the database, then posted on EventBus. The lifecycle callbacks
 * count started activities to detect foreground and background, which starts and stops a timed
 * rest reminder dialog.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.imageutil.AuthImageDownloader;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.MsgServiceConnBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.gdxxt.config.SkinEnum;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.ui.pic.ActivityManagers;
import cn.teltaren.xxt.view.TextStrPopuWindow;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.exception.StartIMServiceException;
import cn.torsalio.im.mqtt.manager.ConnectionStatus;
import cn.torsalio.im.mqtt.manager.IMConfiguration;
import cn.torsalio.im.mqtt.manager.IMConnectStatusListener;
import cn.torsalio.im.mqtt.manager.IMManager;
import cn.torsalio.im.mqtt.manager.IMMessageListener;
import cn.torsalio.im.mqtt.manager.IMSDK;
import cn.torsalio.im.mqtt.manager.IMStopServiceListener;

import com.chinamobile.andedu.EDUPExpressService;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.smtt.sdk.QbSdk;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseApplication extends QtsppApplication implements IApiCallBack{
	
	/**
	 * Cached by getVersionName on first successful lookup.
	 */
	private String versionName;

	public static String systemVersion;
	
	/**公用的mData*/
	private  HashMap<String, Object> ztcParams = new HashMap<String,Object>();

	/**静态语言变量*/
	private static HashMap<SkinEnum,String> skinLanguageMapping=new HashMap<SkinEnum,String>();

	/**
	 * Filled by getShareData, which also attaches the config read by init and initCrashHandler.
	 */
	private static ShareData shareData;

	/**
	 * Opened in onCreate; isContainSensitive reads the sensitive-word list from it, so that method
	 * needs onCreate to have run.
	 */
	private static SharedPreferences sp;

	/**
	 * Opened in onCreate and read once by getMsgServiceConnBean to build the connection bean.
	 */
	private static SharedPreferences msgservicexml;

	private static List<Role> items = null;// 用户所拥有身份的列表
	private static Role role = null;// 用户当前的某个身份
	private static String session = "";// 用时生成的SESSION串，标识了用户的身份，即一个用户对应一个SESSSION串
	private static String  pkName;
	private static List<ContactsGroups> mcontactsgrouplist = null;
	private static int jiaweiquncount =0;

	/**
	 * Set first thing in init(); getRole, the database helpers, the IM calls and the preference
	 * lookups all depend on it.
	 */
	private static Context appContext;
	private static IMManager imManager;
	private static int beforeuserid;
	private static int beforeusertype;
	private static String classId ="";

	/**
	 * Reads the comma-separated word list from the "sensitive_str" preference, falling back to the
	 * string resource. It scans every word and keeps the one that starts earliest in content,
	 * shows a popup anchored below view naming that word, and returns true. A null or empty
	 * content skips the scan and returns false with no popup.
	 */
	public boolean isContainSensitive(View view,String content) {

		/*由于敏感字之间用","分离开来，在本方法中需要用到substring这个String的方法
		 *所以需要把内容转换为String[]类型*/
		String sensitive_strs = sp.getString("sensitive_str", getResources()
				.getString(R.string.sensitive_str));
		// 把内容转换为String[]
		String[] str = sensitive_strs.split(",");
		/**
		 * len:记录是否有敏感词存在，0 无，1 有 <br/>
		 * k:第几个敏感字包含在输入内容里
		 */
		int len = 0, k = -1;
		String sensitiveStr="";
		if (content != null && content.length() > 0) {
			// 变量str内容判断content内容里是否包含屏蔽词
			for (int i = 0, j = str.length; i < j; i++) {
				if (content.contains(str[i])) {
					len = len == 0 ? 1 : len;
					// Keeps the earliest match: with the list "ab,cd" and content "xcdab", "cd" at
					// index 1 replaces "ab" at index 3. A later word at the same index does not
					// replace an earlier one, because the test is strictly greater.
					if (k == -1 || k > content.indexOf(str[i])) {
						k = content.indexOf(str[i]);
						sensitiveStr = str[i];
					}
				}
			}
		}
		if (len != 0) {
			TextStrPopuWindow textStrPopuWindow = new TextStrPopuWindow(getAppContext(), "对不起,你填写的( "
					+ sensitiveStr + " )文字包含了不合适发表的内容，请修改了再提交!");
			textStrPopuWindow.showAsDropDown(view);

		}
		return len != 0 ? true : false;
	}

	/**
	 * Holds IM batches that arrived before the contact groups could be loaded; mrunnable posts and
	 * clears it.
	 */
	private static List<IMMessageEntity> mmessageEntities = new ArrayList<IMMessageEntity>();

	/**
	 * Last config handed to startMqtt; the delayed retry reuses it, and destoryMqtt resets it to
	 * null.
	 */
	private static IMConfiguration mmIMConfiguration =null;

	private static List<DisableGroups> mDisableGroupslist = null;
	private static MsgServiceConnBean mMsgServiceConnBean;


	public BaseApplication() {
		super();
	}

	@Override
	public void onCreate() {
		// The order below matters: the preference files and init() must be in place before getRole
		// and initCrashHandler, which read appContext and shareData.
		super.onCreate();
		RequestManager.init(this);
		systemVersion = Build.VERSION.RELEASE;
		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		msgservicexml = getSharedPreferences("msgservice.xml",Context.MODE_PRIVATE);

		// init() stores appContext, which getRole passes to RoleSerializableUtil, so it has to
		// come first.
		init();
		try {
			this.role = getRole();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Lets the web kernel be fetched over mobile data as well as Wi-Fi.
		QbSdk.setDownloadWithoutWifi(true);
		// x5内核初始化接口
 		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			public void onViewInitFinished(boolean arg0) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
				LogUtil.showLog("app", " onViewInitFinished is " + arg0);
			}

			public void onCoreInitFinished() {
			}
		};
		// 此处最好在Application的初始化函数中进行，否则在x5内核加载的时候会出现卡顿或者其他异常。
		QbSdk.initX5Environment(getApplicationContext(), cb);

		initCrashHandler();
		// 初始化皮肤语言
        initSkinLanguageMapping();
		//将能提供context的全局变量
		mbaseapplication = this;
		// The background check runs on the timer's daemon thread, starting at once and repeating
		// every 2000 ms.
		timer.schedule(mTimerTask, 0, 2000);
		initImageLoader();
		initActivityCallBack();

	}


	@Override
	public void onLowMemory() {
			super.onLowMemory();
	}

	/**
	 * Fires every 2 seconds and may set isAppOnBackgroud; see the timer task class.
	 */
	private CheckAppBackgroudTimerTask mTimerTask = new CheckAppBackgroudTimerTask();
	private Timer timer = new Timer(true);
	/**
	 * Starts true; only the setter turns it false, after which the timer task can flip it back.
	 */
	private boolean isAppOnBackgroud = true;
	/**
	 * While true, the timer task changes isAppOnBackgroud without sending the handler message.
	 */
	private boolean isAppDie = true;

	public boolean getIsAppOnBackgroud()
	{
		return isAppOnBackgroud;
	}

	public boolean isAppDie()
	{
		return isAppDie;
	}

	public void setIsAppDie(boolean isAppDie)
	{
		this.isAppDie = isAppDie;
	}

	public void setIsAppOnBackgroud(boolean isAppOnBackgroud)
	{
		this.isAppOnBackgroud = isAppOnBackgroud;
	}

	/**
	 * If the package lookup fails, the empty PackageInfo has no versionName, so the lookup is
	 * repeated on later calls.
	 */
	public String getVersionName() {
		if (versionName == null) {
			versionName = getPackageInfo().versionName;
		}
		return versionName;
	}

	/**
	 * Never returns null: a failed lookup is printed and replaced by an empty PackageInfo.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	private int sendMsgCount = 0;
	public int getSendMsgCount() {
		return sendMsgCount;
	}

	public void setSendMsgCount(int sendMsgCount) {
		this.sendMsgCount = sendMsgCount;
	}

	private static final int SHOW_APP_SWITCH_TO_BACKGROUD=0;

	@SuppressLint("HandlerLeak")
	Handler appBackgroudHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * Watches only for the change from foreground to background: when the top task's package
	 * differs from pkName and the flag is false, it sets the flag and, if isAppDie is false, sends
	 * SHOW_APP_SWITCH_TO_BACKGROUD to appBackgroudHandler.
	 */
	private class CheckAppBackgroudTimerTask extends TimerTask {
		@Override
		public void run() {

			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the one currently on top, which is then read at index 0.
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			String topActivityPkgClazzName  = rti.get(0).topActivity.getPackageName();
			if (topActivityPkgClazzName != null && !topActivityPkgClazzName.equals(pkName)&&!isAppOnBackgroud) {
	            isAppOnBackgroud = true;
	            if(!isAppDie) {
	            	//回调
	            	appBackgroudHandler.sendEmptyMessage(SHOW_APP_SWITCH_TO_BACKGROUD);
	            }
	        }
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		timer.cancel();
	}

	private static boolean isrunningMqtt;


	/**
	 * Starts true so the first startMqtt call starts the service at once; destoryMqtt clears it
	 * until the stop listener reports success or an already stopped service.
	 */
	private static boolean onCompletedStop=true;

	/**
	 * Clears the stored config, sets the flag to false and asks the SDK to stop. The flag becomes
	 * true again only when the listener reports SERVICE_STOP_SUCCESS or SERVICE_HAD_STOP. A thrown
	 * exception leaves it false, so the next startMqtt will wait instead of starting.
	 */
	public static boolean destoryMqtt( ){
		 LogUtil.d("mqtt state", "destoryMqtt");

		onCompletedStop = false;
		mmIMConfiguration = null;
		try {
		 IMSDK.stopIMService(appContext, new IMStopServiceListener() {
			public void onCompletedStop(IMStopServiceListener.ServiceStopStatus serviceStopStatus, String statusInfo) {
				switch (serviceStopStatus) {
					case SERVICE_STOP_SUCCESS:
						onCompletedStop = true;
						break;
					case SERVICE_STOP_FAIL:
						onCompletedStop = false;
						break;
					case SERVICE_HAD_STOP:
						onCompletedStop = true;
						break;

				}


				}
			});
		} catch (Exception e) {
			//「停止im服务错误」
			onCompletedStop = false;
		}
		 // Returns the flag as it stands when stopIMService returns, so it is true only if the
		 // listener has already reported a stopped service by then.
		 return  onCompletedStop;
	}

	/**
	 * Retry scheduled by startMqtt: it sets the stop flag to true and starts again with whatever
	 * mmIMConfiguration holds when it runs.
	 */
	private static Runnable mrunnable2= new Runnable() {
		@Override
		public void run() {
			onCompletedStop = true;
			BaseApplication.startMqtt(mmIMConfiguration);

		}
	};


	/**
	 * The first call creates the IM manager, registers the application on EventBus and installs
	 * the listeners through initMQTT. Each call stores the config, then starts the service if the
	 * last stop has finished. If not, it posts mrunnable2 to try again after 1000*10 = 10000 ms.
	 */
	public static void startMqtt(IMConfiguration IMConfiguration){
		if (imManager == null) {
			imManager = IMManager.getInstance(appContext);
			// Subscribes this application to EventBus; onEventMainThread is its handler for the
			// message lists posted below.
			EventBus.getDefault().register(appContext);
			initMQTT();
		}

		mmIMConfiguration=IMConfiguration;
		if (onCompletedStop) {
			try {
				IMSDK.startIMService(appContext, IMConfiguration, true);

			} catch (StartIMServiceException e) {
				e.getCode();
			}
		}else {
			// 上一次停止服务未完成，稍后重试启动
			handler.postDelayed(mrunnable2,1000*10);
		}
	}


	/**
	 * Requires imManager to be set, so it is only called from startMqtt. The status listener does
	 * nothing, and the message listener routes each non-empty batch either straight to EventBus or
	 * into the buffer.
	 */
	public static void initMQTT(){



		imManager.addConnectStatusListener(appContext, new IMConnectStatusListener() {
			@Override
			public void handleConnectStatus(ConnectionStatus connectionStatus, String msg) {
			}
		});

		imManager.addAllMessageListener(appContext,
					new IMMessageListener() {
					@Override
						//list接受的消息集合
					public void onReceiveMessages(List<IMMessageEntity> list) {
							// An empty batch is dropped. If the groups are already loaded the
							// batch is posted at once; otherwise one database load is tried first.
							if (list.size() > 0) {
								if (mcontactsgrouplist != null) {
									EventBus.getDefault().post(list);
								} else {
									try {
										mcontactsgrouplist = ContactsDBHelper
												.getInstance(appContext).querygroup3();
										mDisableGroupslist = ContactsDBHelper
												.getInstance(appContext).QuerydisableGroup();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									// While the groups are still null, every batch received is
									// appended to the buffer and another 5-second poll is
									// scheduled, replacing any poll that is still pending.
									if (mcontactsgrouplist == null) {
										for (int i = 0; i < list.size(); i++) {
											mmessageEntities.add(list.get(i));
										}
										handler.removeCallbacks(mrunnable);
										handler.postDelayed(mrunnable, 5000);

									} else {
										EventBus.getDefault().post(list);
									}
								}
							}
						}
					});

		imManager.register(appContext);
	}

	/**
	 * EventBus subscriber method for the posted message lists; the body does nothing.
	 */
	public void onEventMainThread(List<IMMessageEntity> messageEntityList) {

	}

	/**
	 * Poll that runs on the static handler every 5 seconds. It counts an empty group list as not
	 * loaded, whereas the listener posts directly for any non-null list, empty or not.
	 */
	private static Runnable mrunnable = new Runnable() {
		@Override
		public void run() {
			try {
				mcontactsgrouplist = ContactsDBHelper
						.getInstance(appContext).querygroup3();
				// Disabled groups are reloaded here only when the configured package name matches
				// GDXXTPK.
				if (pkName.equals(XXTPackageName.GDXXTPK)) {
					mDisableGroupslist = ContactsDBHelper
							.getInstance(appContext).QuerydisableGroup();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A null or empty group list keeps the poll going every 5 seconds. Once groups exist,
			// the whole buffered list is posted in one event, and the buffer is then cleared.
			if(mcontactsgrouplist == null || mcontactsgrouplist.size() == 0) {
			handler.postDelayed(this, 5000);
		}else {
			// Posts a copy, so clearing the buffer on the next line does not empty the list handed
			// to subscribers.
			EventBus.getDefault().post(new ArrayList<IMMessageEntity>(mmessageEntities));
			mmessageEntities.clear();
		}
    }
	};

	/**
	 * Created when the class is initialised and bound to that thread's Looper; runs mrunnable and
	 * mrunnable2.
	 */
	private static Handler handler = new Handler() {
    };

	/**
	 * Loads the groups from the database on first use; after an SQLException the field stays null
	 * and the next call tries again.
	 */
	public static List<ContactsGroups> getMcontactsgrouplist() {
		if(mcontactsgrouplist == null){
			try {
				mcontactsgrouplist = ContactsDBHelper.getInstance(appContext).querygroup3();
			} catch (SQLException  e) {
				e.printStackTrace();
			}
		}
		return mcontactsgrouplist;
	}

	public static void setMcontactsgrouplist(
			List<ContactsGroups> mcontactsgrouplist) {
		BaseApplication.mcontactsgrouplist = mcontactsgrouplist;
	}

	public static int getJiaweiquncount() {
		return jiaweiquncount;
	}

	public static void setJiaweiquncount(int jiaweiquncount) {
		BaseApplication.jiaweiquncount = jiaweiquncount;
	}

	public static int getBeforeuserid() {
		return beforeuserid;
	}

	public static void setBeforeuserid(int beforeuserid) {
		BaseApplication.beforeuserid = beforeuserid;
	}

	public static int getBeforeusertype() {
		return beforeusertype;
	}

	public static void setBeforeusertype(int beforeusertype) {
		BaseApplication.beforeusertype = beforeusertype;
	}

	public static boolean isIsrunningMqtt() {
		return isrunningMqtt;
	}

	public static void setIsrunningMqtt(boolean isrunningMqtt) {
		BaseApplication.isrunningMqtt = isrunningMqtt;
	}

	public static String getClassId() {
		return classId;
	}

	public static void setClassId(String classId) {
		BaseApplication.classId = classId;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Built once from msgservice.xml with defaults: empty strings, and "0" for the port, which is
	 * kept as a string. Later edits to the file are not re-read while the cached bean exists.
	 */
	public static MsgServiceConnBean getMsgServiceConnBean() {
		if (mMsgServiceConnBean == null) {
			mMsgServiceConnBean = new MsgServiceConnBean();
			mMsgServiceConnBean.setHost(msgservicexml.getString("host", ""));
			mMsgServiceConnBean.setPort(msgservicexml.getString("port", "0"));
			mMsgServiceConnBean.setDomain(msgservicexml.getString("domain", ""));
			mMsgServiceConnBean.setAccount(msgservicexml.getString("account", ""));
			mMsgServiceConnBean.setPwd(msgservicexml.getString("pwd", ""));
			mMsgServiceConnBean.setClientId(msgservicexml.getString("clientId", ""));
			setMsgServiceConnBean(mMsgServiceConnBean);
		}
		return mMsgServiceConnBean;
	}

	public static void setMsgServiceConnBean(MsgServiceConnBean mMsgServiceConnBean) {
		BaseApplication.mMsgServiceConnBean = mMsgServiceConnBean;
	}

    /**
     * Unlike the group getter, this queries the database on every call; on SQLException it returns
     * the previous value.
     */
    public static List<DisableGroups> getmDisableGroupslist() {
        try {
            mDisableGroupslist = ContactsDBHelper.getInstance(appContext).QuerydisableGroup();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mDisableGroupslist;
    }

	private static BaseApplication mbaseapplication;
	/**
	 * Normally returns the instance stored in onCreate; the synchronized creation runs only if
	 * nothing has been stored yet.
	 */
	public static BaseApplication getBaseApplication(){
		if (mbaseapplication==null){
			synchronized (BaseApplication.class){
				if (mbaseapplication==null){
					mbaseapplication=new BaseApplication();
				}
			}
		}
		return mbaseapplication;
	}
	/**
	 * Called from onCreate before anything that needs appContext or the config. It also reads the
	 * package name and initialises speech recognition with the app id from resources.
	 */
	private void init() {
    	appContext = this;
		shareData = getShareData();

		if(shareData!=null){
			pkName = shareData.getConfigRead().getPkName();
		}
		//语音识别
		SpeechUtility.createUtility(BaseApplication.this, "appid="
				+ getString(R.string.iflytek_app_id));

		//是否初始化mqtt
		if(shareData.getConfigRead().getIsmqtt() == 0){
			// Config value 0 turns the MQTT switch off and 1 turns it on; any other value leaves
			// Contacts_Utils.ISOPENMQTT as it was.
			Contacts_Utils.ISOPENMQTT = false;
		}else if(shareData.getConfigRead().getIsmqtt() == 1){
			Contacts_Utils.ISOPENMQTT = true;
		}
	}

	/**
	 * 获取最后保存时间
	 *
	 * @return
	 */
	public long getDataTime() {
		// The file name comes from the current role's phone number; a user with no stored time
		// gets 0.
		SharedPreferences sp = getSharedPreferences(
				getRole().getPhone() + "_password.xml", MODE_PRIVATE);
		return sp.getLong("dataTime", 0);
	}

	/**
	 * 设置最后保存时间
	 *
	 * @param dateTime
	 */
	public void setDataTime(long dateTime) {
		SharedPreferences.Editor editor = getSharedPreferences(
				getRole().getPhone() + "_password.xml", MODE_PRIVATE)
				.edit();
		editor.putLong("dataTime", dateTime);
		editor.commit();
	}

	/* 通知草稿是否保留 0：否，1：是 */
	public boolean getNotifyDraftState() {
		SharedPreferences sp = null;
		// The file is keyed by user id and type: for the guest role, userId 112 and type 2 give
		// "112_2_notify_draft.xml". The draft is kept by default when nothing is stored.
		sp = getSharedPreferences(getRole().getUserId() + "_" + getRole().getUserType() + "_notify_draft.xml",MODE_PRIVATE);
		return sp.getBoolean("retention", true);
	}

	/* 通知草稿是否保留 0：否，1：是 */
	public void setNotifyDraftState(boolean flag) {
		SharedPreferences.Editor editor = getSharedPreferences(getRole().getUserId() + "_" + getRole().getUserType() + "_notify_draft.xml",MODE_PRIVATE).edit();
		editor.putBoolean("retention", flag);
		editor.commit();
	}

	public boolean getPasswordState(){
		SharedPreferences sp = getSharedPreferences(
				getRole().getPhone() + "_password.xml", MODE_PRIVATE);
		boolean result = sp.getBoolean("password", false);
		return result;
	}

	public String getCipher(){
		SharedPreferences sp = getSharedPreferences(
				getRole().getPhone() + "_password.xml", MODE_PRIVATE);
		// Returns "Sample" when no cipher has been stored for this phone number.
		String cipher = sp.getString("cipher","Sample");
		return cipher;
	}

	public void setCipher(String cipher){
		SharedPreferences.Editor editor = getSharedPreferences(
				getRole().getPhone() + "_password.xml", MODE_PRIVATE)
				.edit();
		editor.putString("cipher", cipher);
		editor.commit();
	}

	public void setPasswordState(boolean b){
		SharedPreferences.Editor editor = getSharedPreferences(
				getRole().getPhone() + "_password.xml", MODE_PRIVATE)
				.edit();
		editor.putBoolean("password", b);
		editor.commit();
	}

	/* 消息通知分享 */
	public boolean getMessageState() {
		SharedPreferences sp = null;
		sp = getSharedPreferences(getRole().getUserId() + "_" + getRole().getUserType() + "_message.xml",MODE_PRIVATE);
		return sp.getBoolean("message", true);
	}

	/* 消息通知分享 */
	public void setMessageState(boolean flag) {
		SharedPreferences.Editor editor = getSharedPreferences(getRole().getUserId() + "_" + getRole().getUserType() + "_message.xml",MODE_PRIVATE).edit();
		editor.putBoolean("message", flag);
		editor.commit();
	}


	public static synchronized ShareData getShareData() {
		if (shareData == null) {
			shareData = ShareData.getInstance();
			shareData.setConfigRead(getConfig());
		}
		return shareData;
	}

	public void setShareData(ShareData shareData) {
		BaseApplication.shareData = shareData;
	}

	/**
	 * Returns the cached role, or else the one deserialized from storage, or else a new guest
	 * role. The guest role is cached too, so later calls return it without reading storage again.
	 */
	public static synchronized Role getRole() {
		if (role != null) {
			return role;
		}
		try {
			role = RoleSerializableUtil.getCurrentRole(appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Guest values: userId 112, userType 2, level 0, points "0". startUserRemind checks for
		// userId 112 to skip guests.
		if (role == null) {
			// 新建一个游客的角色
			role = new Role();
			role.setUserId(112);
			role.setUserType(2);
			role.setLevel(0);
			role.setUserPoints("0");
		}
		return role;
	}

	/**
	 * 消息排序（新的在前）：比较两个以时间开头的排序键，first 较新时返回 -1，较旧时返回 1。
	 */
	public static int Dec(String first, String second) {
		// Reduces compareTo to -1, 0 or 1 with the order reversed: Dec("b", "a") computes
		// "a".compareTo("b") < 0 and returns -1, so the larger key sorts first.
		int c = second.compareTo(first);
		return c > 0 ? 1 : (c < 0 ? -1 : 0);
	}

	public static void setRole(Role role) {
		BaseApplication.role = role;
	}

	public static List<Role> getItems() {
		return items;
	}

	public static void setItems(List<Role> items) {
		BaseApplication.items = items;
	}

	public static String getSession() {
		return session;
	}

	public void setSession(String session) {
		BaseApplication.session = session;
	}


	/**
	 * Sets pkName again from the config and starts the crash handler in release mode when
	 * LogUtil.debug is false. It does nothing if shareData is null.
	 */
	private void initCrashHandler() {
		// 初始化崩溃日志功能
		ShareData shareData = BaseApplication.shareData;
		if (shareData != null) {
			pkName = shareData.getConfigRead().getPkName();
			boolean isPublish = !LogUtil.debug;
			CrashHandler.getInstance().init(appContext, isPublish);
		}
	}

	/**
	 * 皮肤语言md
	 */
	private void initSkinLanguageMapping() {
		// Each skin is tied to the language code used to build the app locale in setSkin.
		skinLanguageMapping=new HashMap<SkinEnum,String>();
		//赞赞应用中，皮肤蓝色为老师端zh（中文-china），紫色为家长端jz（家长-china）
		skinLanguageMapping.put(SkinEnum.TEACHER_BLUE, "zh");
		skinLanguageMapping.put(SkinEnum.PARENT_PURPLE, "jz");

		// 按已保存的皮肤设置，默认蓝色
		SharedPreferences preferences = getSharedPreferences("skinType", MODE_PRIVATE);
		// The saved skin id defaults to 0; any id that matches neither skin falls through to the
		// blue teacher skin.
		int skinId = preferences.getInt("skinId", 0);

		if(skinId==SkinEnum.TEACHER_BLUE.getSkinId()){
			setSkin(SkinEnum.TEACHER_BLUE);
		}else if(skinId==SkinEnum.PARENT_PURPLE.getSkinId()){
			setSkin(SkinEnum.PARENT_PURPLE);
		}else{
			setSkin(SkinEnum.TEACHER_BLUE);
		}
	}

	/**
	 * 切换语言
	 * @param skinEnum
	 */
	public void setSkin(SkinEnum skinEnum) {
		// Looks up the skin's language code, sets the app locale to that language with country
		// "CN", and saves the skin id so it is restored on the next launch. For example,
		// PARENT_PURPLE becomes new Locale("jz", "CN"). A skin missing from the map gives a null
		// language, which the Locale constructor rejects with a NullPointerException.
		String skinLanguage=skinLanguageMapping.get(skinEnum);
		Resources resources=getResources();
		Configuration configuration=resources.getConfiguration();
		configuration.locale=new Locale(skinLanguage, "CN");
		resources.updateConfiguration(configuration, null);

		SharedPreferences.Editor editor = getSharedPreferences("skinType", MODE_PRIVATE).edit();
		editor.putInt("skinId", skinEnum.getSkinId());
		editor.commit();
	}


	/**
	 * Images are cached in memory always, and on disk only when the storage write permission is
	 * already granted. RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
	 */
	private void initImageLoader(){

		DisplayImageOptions defaultOptions = null;
		DisplayImageOptions.Builder builder= new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true);
		if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
			builder.cacheOnDisk(true);
		}else {
			builder.cacheOnDisk(false);
		}
		defaultOptions=builder.build();

		// Four loader threads, MD5-named cache files, and downloads through AuthImageDownloader,
		// with the options built above as the default.
		ImageLoaderConfiguration imgLoaderConfiguration = new ImageLoaderConfiguration
				.Builder(BaseApplication.this)
				.memoryCache(new WeakMemoryCache())
				.threadPoolSize(4)
				.diskCacheSize(50 * 1024 * 1024)//设置磁盘缓存大小
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//修改图片缓存名字
				.diskCacheFileCount(10)
				.diskCache(new UnlimitedDiskCache(new File(FileManager.getImageLoaderCachePath(this))))
				.defaultDisplayImageOptions(defaultOptions)
				.imageDownloader(new AuthImageDownloader(this))
				.build();
		ImageLoader.getInstance().init(imgLoaderConfiguration);
		// Clears the disk cache at every app start, so cached images do not carry over from one
		// launch to the next.
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 监听Activity的生命周期
	 */
	private void initActivityCallBack(){
		// appCount counts started activities minus stopped ones. When it reaches 0 the app has
		// gone to the background, and the next start brings it back to the foreground. Created and
		// destroyed events keep the ActivityManagers stack in step with the live activities.
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				appCount--;
				if(appCount==0){
					leaveApp();
				}
			}
			@Override
			public void onActivityStarted(Activity activity) {
				appCount++;
				// Switching from activity A to B starts B before A stops, so the count goes 1 to 2
				// to 1 and never reaches 0; the reminder keeps running.
				if (isRunInBackground) {
					back2App();
				}
				// Applies the eye-protection setting on each start: 0 calls closeEye, and any
				// other value calls openEye.
				int eyeshield_pattern = AppPreferences.getInstance(getAppContext()).getObject(getAppContext(), "eyeshield_pattern",Integer.class,0);
				if(activity instanceof cn.teltaren.xxt.ui.XXTBaseActivity){
					Activity parent = activity.getParent();
					// Activities hosted inside a parent whose class is named MainActivity are
					// skipped.
					if(parent!=null&&parent.getClass().getSimpleName().equals("MainActivity")){
						return;
					}
					XXTBaseActivity base = (XXTBaseActivity)activity;
					if(eyeshield_pattern==0){
						base.closeEye();
					}else{
						base.openEye();
					}
				}else if(activity instanceof cn.teltaren.xxt.ui.XXTBaseFragmentActivity){
					Activity parent = activity.getParent();
					if(parent!=null&&parent.getClass().getSimpleName().equals("MainActivity")){
						return;
					}
					XXTBaseFragmentActivity base = (XXTBaseFragmentActivity)activity;
					if(eyeshield_pattern==0){
						base.closeEye();
					}else{
						base.openEye();
					}
				}
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				//统计当前Activity的生命周期
				if (activity != null){
					ActivityManagers.getInstance().popOneActivity(activity);
				}
				// When the last tracked activity is destroyed, the statistics API is shut down.
				if (ActivityManagers.getInstance().getSize()==0){
					StatisticsRequestApi.getInstance().deStroy();
				}
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				ActivityManagers.getInstance().pushOneActivity(activity);
			}
		});
	}

	/**
	 * 保存是否运行于后台的变量值
	 */
	private boolean isRunInBackground = true ;

	/**
	 * 保存处于前台的Activity数据大小
	 */
	private int appCount = 0;

	/**
	 * 应用从后台到前台
	 */
	private void  back2App(){

		isRunInBackground = false ;
        LogUtil.d(BaseApplication.class.getSimpleName(), "应用从后台回到前台");
		startUserRemind();
	}

	/**
	 * 应用进入后台
	 */
	private void  leaveApp(){

		isRunInBackground = true ;
        LogUtil.d(BaseApplication.class.getSimpleName(), "应用进入后台");
		stopUserRemind();
	}

	/**
	 * Shows the rest reminder on the most recently pushed activity; an exception, such as no
	 * activity being available, is only printed.
	 */
	public class MyRunnable implements Runnable {
		int  spanTimeMills ;

		public MyRunnable(int spanTimeMills) {
			this.spanTimeMills = spanTimeMills;
		}

		public void run() {
			try {
				Activity lastActivity = ActivityManagers.getInstance().getLastActivity();
				showPopupDialog(lastActivity,spanTimeMills);
			} catch (Exception e) {
				System.out.println("exception " + e);
			}
		}
	}

	/**
	 * Countdown shared by the reminder dialog's button; it is reset to 10 when it reaches zero.
	 */
	int  MAX_COUNT = 10 ;

	AlertDialog dialog ;

	/**
	 * Builds a non-cancelable dialog 80% of the screen wide that reports usage time in minutes.
	 * Its button stays disabled for 10 seconds, and tapping it schedules the next reminder after
	 * the same span.
	 */
	private void showPopupDialog(final Activity activity ,final int spanTimeMills) {
		dialog = new AlertDialog.Builder(activity,
				R.style.custom_dialog).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (DeviceUtil.getDeviceWidth(activity) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(R.layout.public_show_dialog);
		TextView text = (TextView) window.findViewById(R.id.public_show_content);
		TextView button = (TextView) window.findViewById(R.id.public_show_submit);
		// Whole minutes: a span of 600000 ms is shown as 10.
		text.setText("您已连续使用本应用" + (spanTimeMills / (1000 * 60)) + "分钟，该休息一下啦！");
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.d(BaseApplication.class.getSimpleName(), "再次执行定时提醒业务");
				if(selfHandler != null){
					// Reminders repeat only after the user taps the button; the next one is due
					// one full span after the tap.
					selfHandler.postDelayed(myRunnable, spanTimeMills);
				}
				dialog.dismiss();
			}
		});
		button.setTextColor(ContextCompat.getColor(activity ,R.color.txt_black_color));
		// The button starts disabled; the handler below enables it once the countdown runs out.
		button.setClickable(false);
		button.setText("我知道了(10s)");
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(MAX_COUNT>0){
					button.setText("我知道了("+MAX_COUNT+"s)");
				}else{
					button.setClickable(true);
					MAX_COUNT = 10 ;
					button.setText("我知道了");
					button.setTextColor(ContextCompat.getColor(activity, R.color.app_theme_color1));
					return;
				}
			}
		};
		// Counts down once a second: after 1 s MAX_COUNT is 9 and the label shows 9s. After 10 s
		// it is 0, and the handler enables the button, resets the count and shows the plain label.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MAX_COUNT--;
				handler.sendEmptyMessage(1);
				if (MAX_COUNT > 0) {
					handler.postDelayed(this, 1000);
				}else{
					handler.removeCallbacks(this);
				}
			}
		}, 1000);
	}

	Handler selfHandler ;

	MyRunnable myRunnable ;

	/**
	 * Starts the rest reminder for users who enabled it. The span in minutes defaults to 10, so 10
	 * * 60 * 1000 = 600000 ms.
	 */
	public void startUserRemind(){
		int pattern = AppPreferences.getInstance(getAppContext()).getObjectById(getAppContext(), "use_remind", Integer.class,0);
		// No reminder for user type 1 or for the guest role with userId 112.
		if(role.getUserType()==1 || role.getUserId() == 112) return ;
		if(pattern!=1) return ;
		int spanTimeMills = (AppPreferences.getInstance(getAppContext()).getObjectById(getAppContext(), "user_span_time_remind", Integer.class,10)) * 60 * 1000;
		LogUtil.d(BaseApplication.class.getSimpleName(), "开启定时提醒业务,时长：" + (spanTimeMills / (60 * 1000)) + "分钟");
		// The reminder is scheduled only when none is already pending, so coming back to the
		// foreground again does not stack runnables. A span of 0 disables the reminder.
		if ( spanTimeMills > 0 && selfHandler == null) {
			selfHandler = new Handler();
			myRunnable = new MyRunnable(spanTimeMills);
			selfHandler.postDelayed(myRunnable, spanTimeMills);
		}
	}

	/**
	 * Runs when the app goes to the background. It cancels the pending reminder and clears the
	 * handler so the next startUserRemind can schedule a new one, and it closes any dialog still
	 * showing.
	 */
	public void stopUserRemind(){
		LogUtil.d(BaseApplication.class.getSimpleName(), "关闭定时提醒业务");
		if ( selfHandler != null && myRunnable != null) {
			selfHandler.removeCallbacks(myRunnable);
			myRunnable = null ;
			selfHandler = null ;

		}
		// Dismisses a reminder dialog that is still showing when the app goes to the background.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
	}

	/**
	 *
	 * 上报智投宝业务数据
	 */
	@Override
	public void onGetResult(String responseString, String responseCallback,
			JSONObject result, int flag) throws JSONException {
				// Only a successful result (flag 0) whose callback id is "100937" is handled;
				// everything else is ignored.
				if(flag==0){
					if(result!=null&&"100937".equals(responseCallback)){
						try {
							ztcParams.put("city", result.getString("city"));
							ztcParams.put("userId", result.getString("userId"));
							// User types 2 and 3 are swapped for the express service, and any
							// other type is passed through unchanged. If city or userId is
							// missing, the JSONException is printed and the service is still
							// started with the keys already in the map.
							if(role.getUserType()==2){
								ztcParams.put("userType", 3);
							}else if(role.getUserType()==3){
								ztcParams.put("userType", 2);
							}else{
								ztcParams.put("userType", role.getUserType());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						EDUPExpressService.startWithConfigure(BaseApplication.this, ztcParams);
						// ztcParams is an instance field, so actionId and appId stay in the map
						// for later calls, including the startWithConfigure call on the next
						// result.
						ztcParams.put("actionId", 108004);
						ztcParams.put("appId", 108);
						EDUPExpressService.reloadData(BaseApplication.this, ztcParams);
					}
				}

	}

}
