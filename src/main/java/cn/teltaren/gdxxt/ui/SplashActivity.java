/*
 * Runs the launch sequence: after a short delay it checks the network and a per-version welcome
 * flag, restores the cached login and role into BaseApplication, and then steps through up to
 * three screens before the main screen. Each screen is started for a result, and onActivityResult
 * starts the next step. The welcome page (201) leads to the splash ad, and the splash ad (202)
 * leads to the H5 activity request, which ends in gotoMainActivity or in a browser page. The
 * welcome, first-open and H5 flags are kept in SharedPreferences, so each of those steps happens
 * only while its flag is still unset.
 */
package cn.teltaren.gdxxt.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import cn.teltaren.gdxxt.ui.welcome.WelcomeToActivity;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.net.NetUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SplashAds;
import cn.teltaren.xxt.bean.homeschool.CurrentActivityBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.CrashHandler;
import cn.teltaren.xxt.ui.SplashAdActivity;
import cn.teltaren.xxt.util.SplashAdsUtil;

import com.chinaMobile.MobileAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

	//闪屏显示时间
	private final int splashDelay = 200;
	//登录SharedPreferences
	private SharedPreferences loginPrefs = null;
	/**
	 * Default preferences hold the welcome flag, keyed by the app's version name, so a new version
	 * name shows the welcome page again.
	 */
	private SharedPreferences defaultPrefs = null;
	//当前账户信息
	private LoginBean loginBean=null;
	//当前角色
	private Role currentRole = null;

	private BaseApplication app;
	//是否连接网络
	private boolean netConnected;
	//是否首次打开
	private boolean firstOpen;
	
	/**
	 * Starts empty so reportCrashIfNeeded can call equals on it even when no ShareData is
	 * available.
	 */
	private String configPkName ="";
	
	private ImageView splashImage;
	private Context context;
	
	//存储权限
	private final int permissionRequestCode = 1000;
	/**
	 * Only the storage permission is listed; requestPermissions runs initData once it is held.
	 */
	private String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};
	
	/**
	 * Read inside the delayed runnable and defaults to true, so a version name that was never
	 * stored counts as the first launch of that version.
	 */
	private boolean showWelcome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clearing the window background before the layout is set leaves the splash image as the
		// only thing drawn.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_gd_activity);
		context = this;
		init();
	}
	
	private void init() {
		splashImage = (ImageView)findViewById(R.id.splash_iv);
		splashImage.setImageResource(R.drawable.welcome_background_gd);
		app = (BaseApplication) getApplicationContext();
		initData();
	}

	/**
	 * 开屏页显示
	 * */
	private void showSplashAd(){
		// When SplashAdsUtil finds a matching ad, the show time is saved and SplashAdActivity
		// opens for result 202, which later calls requestActivityAd. With no ad,
		// requestActivityAd(1) runs at once, so both paths reach the same step.
		SplashAds splashAds = SplashAdsUtil.getInstance(getApplicationContext()).getMatchedSplashAd();

		if(null!=splashAds){
			SharedPreferencesUtil.saveLong(context, "SPLASH_ADS_SHOW_TS", System.currentTimeMillis());
			Intent intent=new Intent(context, SplashAdActivity.class);
			intent.putExtra("splashAds",splashAds);
			startActivityForResult(intent,202);
		}else {
			requestActivityAd(1);
		}
	}
	
	private void initData() {
		netConnected = NetUtil.detectNetStatus(context);
		loginPrefs = getSharedPreferences("login.xml", 0);
		defaultPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
	    // When the activity is brought to the front of an existing task, the launch sequence is
	    // not repeated and the splash simply closes.
	    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)  
	    { 
	        finish(); 
	        return;
	    } 

		// The rest runs after splashDelay (200 ms) on this thread's Handler. With a network, a
		// pending welcome page comes first and the splash ad waits for its result. Otherwise the
		// cached session, items and role are pushed into BaseApplication before the splash ad.
		// Without a network, NetUtil.setNetwork is called and the splash ad path still runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(netConnected){//有网络
					String key = app.getVersionName();
					showWelcome = defaultPrefs.getBoolean(key, true);
					//是否首次打开
					reportFirstOpen();
					if(showWelcome){
						Intent intent =new Intent(SplashActivity.this,WelcomeToActivity.class);
						startActivityForResult(intent, 201);

						// The flag is committed right after the welcome page starts, so even a
						// page left early is not shown again for this version.
						SharedPreferences.Editor editprefs = defaultPrefs.edit();
						editprefs.putBoolean(key, false);
						editprefs.commit();
					}else{
						try {
							// A failure here is only printed; loginBean and currentRole then stay
							// null and the flow continues with whatever BaseApplication already
							// holds.
							loginBean = RoleSerializableUtil.deserializePerson(context);
							//获取缓存的当前角色
							currentRole = RoleSerializableUtil.getCurrentRole(context);
						} catch (Exception e) {
							e.printStackTrace();
						}
						//缓存保存

						if(loginBean!=null)  {
							((BaseApplication)getApplication()).setSession(loginBean.getSession());
							String str="===========session的值是======="+loginBean.getSession();
							// Items are copied only when at least one exists, so an empty or null
							// list leaves BaseApplication's items as they were.
							if(loginBean.getItems()!=null&&loginBean.getItems().size()>=1){
								BaseApplication appData = (BaseApplication) getApplication();
								appData.setItems(loginBean.getItems());
							}
						}
						//将当前个人对象保存
						if(currentRole!=null){
							BaseApplication appData = (BaseApplication) getApplication();
							appData.setRole(currentRole);
						}
						else{
							// With no cached role, the application's role is read back so
							// gotoMainActivity can still choose how to open the main screen.
							BaseApplication appData = (BaseApplication) getApplication();
							currentRole  = appData.getRole();
						}


						showSplashAd();
					}

					// Crash reports are sent on both branches, but only when a network was
					// detected.
					reportCrashIfNeeded();
				}else{
					NetUtil.setNetwork(context);
					showSplashAd();
				}
				//启动统计
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.AppLaunch);
			}
		}, splashDelay);
		((BaseApplication)getApplication()).setIsAppDie(false);
	}
	
	/**
	 * Stored crash reports go out only when the configured package name equals GDXXTPK; with no
	 * ShareData the empty name never matches.
	 */
	private void reportCrashIfNeeded(){
		
		ShareData shareData = BaseApplication.getShareData();
		if(null != shareData){
			this.configPkName = shareData.getConfigRead().getPkName();
		}
		
		if(this.configPkName.equals(XXTPackageName.GDXXTPK)){
			CrashHandler crashHandler = CrashHandler.getInstance();
	        if(null!= crashHandler)crashHandler.sendCrashReportsToServer();
		}
	}

	//前往主界面
	private void gotoMainActivity(){
		//请求获取启动页接口
		SplashAdsUtil.getInstance(getApplicationContext()).requestAdInfo();
		// A null role, or a role with level 0 and user id 112, opens the main screen with a
		// currentTab extra of 0. Any other role opens it without extras.
		if (null == currentRole || (currentRole.getLevel() == 0 && currentRole.getUserId() == 112)) {
			Bundle bundle = new Bundle();
			bundle.putInt("currentTab", 0);
			IntentProjectUtil.startActivityByActionName(SplashActivity.this,IntentStaticString.MainActivityStr,bundle);
		}else{
			IntentProjectUtil.startActivityByActionName(SplashActivity.this, IntentStaticString.MainActivityStr);
		}

		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}



	/**
	 * 请求动态SDK权限
	 */
	@AfterPermissionGranted(permissionRequestCode)
	private void requestPermissions() {
		// 先获得权限集合判断申请权限
		if (EasyPermissions.hasPermissions(this, permissions)) {
			// Have permission, do the thing!
			initData();
		} else {
			// Ask for one permission
			EasyPermissions.requestPermissions(this, "需要获取电话及手机存储权限,否则该应用不能正常使用", permissionRequestCode,
					permissions);
		}
	}

	/**
	 * 请求H5动态页面
	 * @param indexType 页面类型
	 */
	private void requestActivityAd(final int indexType){
		// SHOW_H5_KEY stays true once an H5 page has been shown at launch, so later launches skip
		// the request.
		if(SharedPreferencesUtil.getBoolean(this,"SHOW_H5_KEY",false)){//启动页显示过H5广告
			//跳转主界面
			gotoMainActivity();
			return;
		}

		// The network is checked again because this step can run after the welcome page and the
		// splash ad.
		netConnected = NetUtil.detectNetStatus(context);
		if(!netConnected){//无网络
			//跳转主界面
			gotoMainActivity();
			return;
		}
		// A browser opens only when state is 1, show is 1 and the first item has a non-empty url;
		// the splash then finishes without starting the main screen. A nonzero errCode, a null
		// result, show not 1, an empty item list or an empty url all fall through to
		// gotoMainActivity. State not 1 does too, after its msg is toasted.
		HomeRequestApi.getInstance().gdActivities(this, indexType, new IApiCallBack() {
			@Override
			public void onGetResult(String packName, String command, JSONObject result, int errCode) throws JSONException {
				if (errCode==0 && null!=result) {
					if(result.getInt("state")==1){
						CurrentActivityBean bean= JsonUtil.parseObject(result.toString(),CurrentActivityBean.class);
						if(bean.getShow()==1){
							if(bean.getItems()!=null && bean.getItems().size()>0 && !StringUtil.isEmpty(bean.getItems().get(0).getUrl())){
								Intent intent = new Intent(context, BrowserActivity.class);
								intent.putExtra("url",bean.getItems().get(0).getUrl());
								intent.putExtra("from",SplashActivity.class.getSimpleName());
								context.startActivity(intent);
								// The flag is set after the page starts, so only the first such
								// page is ever shown from launch.
								SharedPreferencesUtil.saveBoolean(context,"SHOW_H5_KEY",true);
								finish();
								return;
							}else {
								LogUtil.showLog(SplashActivity.class.getSimpleName(),"启动页弹窗为空");
							}
						}
					}else{
						ToastUtil.showToast(BaseApplication.getAppContext(),result.getString("msg"));
					}
				}
				//跳转主界面
				gotoMainActivity();
			}
		});

	}

	protected void reportFirstOpen() {
		// isFirstOpen defaults to true, so the channel statistic and the MobileAgent event fire
		// once, and then false is committed.
		firstOpen = loginPrefs.getBoolean("isFirstOpen", true);
		if (firstOpen) {
			sendMessage("channel_statistics", "2", 1, "2", "1");
			MobileAgent.onEvent(this, "channel_statistics");

			SharedPreferences.Editor editprefs = loginPrefs.edit();
			editprefs.putBoolean("isFirstOpen", false);
			editprefs.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so a screen that was cancelled still moves the chain
		// on.
		switch (requestCode){
			// AppSettingsDialog, built with default options in onPermissionsDenied, reports back
			// under this code. If storage is still not granted, the splash closes.
			case 16061:
				//从设置页返回后仍未授权
				if(!EasyPermissions.hasPermissions(this, permissions)){
					//关闭
					finish();
				}

				break;
			// The welcome page has finished, so the splash ad step follows.
			case 201:
				//显示开屏广告
				showSplashAd();
				break;
			// The splash ad has finished, so the H5 request follows, ending at the main screen or
			// a browser.
			case 202:
				requestActivityAd(1);
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobileAgent.onResume in onResume, so the agent sees each visible period of
		// this screen.
		MobileAgent.onPause(this);
	}
	/**
	 * The branches differ only in the boolean passed: true while no role is set, false otherwise.
	 * Both callbacks ignore the result.
	 */
	protected void sendMessage(String eventType,String accountId,int ms,String data,String userId) {
		if (currentRole==null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(context, true, 103, accountId, "1", eventType, ms, data, userId, new IApiCallBack() {
				@Override
				public void onGetResult(String packName, String command, JSONObject result, int errCode) {
				}
			});
		}else{
			StatisticsRequestApi.getInstance().getStatisticsApi(context, false, 103, accountId, "1", eventType, ms, data, userId, new IApiCallBack() {
				@Override
				public void onGetResult(String packName, String command, JSONObject result, int errCode) {
				}
			});

		}

	}

	/**应用权限管理回调*/

	@Override
	public void onPermissionsGranted(int i, List<String> list) {

	}

	@Override
	public void onPermissionsDenied(int i, List<String> list) {
		// A permanently denied permission opens the settings dialog, whose return is handled in
		// onActivityResult; any other denial shows a toast and closes the splash.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
			new AppSettingsDialog.Builder(this).build().show();
		} else {
			//权限被拒绝，应用退出
			ToastUtil.showToast(context,"权限被拒绝,退出应用");
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, perms, grantResults);

		// EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied and
		// runs methods annotated with AfterPermissionGranted for this code.
		EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
	}
	
	
}
