/*
 * Serves as the base activity for the app's screens. Each instance adds itself to the static
 * sAllActivitys list in onCreate and leaves it in onDestroy, so the static finish helpers can
 * close screens by class name or all at once. onCreate and onRestoreInstanceState put role,
 * session and ShareData back into BaseApplication, taking them from saved state, from the
 * application, or from the login serialized on storage. onResume starts the app-duration record
 * and, on return from background, sends launch and survival events and may show the splash ad;
 * onPause schedules a delayed check that stops all records once the app is no longer in front. It
 * also provides a tinted eye-care overlay, progress-dialog helpers, EasyPermissions callbacks and
 * a stored version-code check.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.util.SplashAdsUtil;

import com.chinaMobile.MobileAgent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class XXTBaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    public Context mContext;

    public static ContactsInformation mContactsInformation = null;
    // 老版本和   新改版全部activity都往这放
    public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

    /**
     * Finishes every registered activity whose fully qualified class name equals acName; each
     * stays in the list until its own onDestroy removes it.
     */
    public static void finish(String acName) {
        for (Activity act : sAllActivitys) {
            if (act.getClass().getName().equals(acName)) {
                act.finish();
            }
        }
    }

    /**
     * Finishes every registered activity and empties the list at once, so the later removals in
     * onDestroy find nothing left to remove.
     */
    public static void finishAll() {
        for (Activity act : sAllActivitys) {
            act.finish();
        }
        sAllActivitys.clear();
    }

    public static void exit() {
        finishAll();
    }


    // ==============  检测版本是否更新    =================
    public boolean isVersionChanged = false;


    // ===============         Bundle            =================
    public String pkName = "";
    /**
     * Current role, filled in onCreate from saved state, from the application or from storage; it
     * stays null if each of these fails.
     */
    public Role role = null;
    private ShareData shareData;
    /**
     * Session read back from saved state; it is handed to BaseApplication rather than used here.
     */
    private String session;
    private String TAG = XXTBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested on API 16 and above, except when the component is
        // DLProxyActivity.
        if (Build.VERSION.SDK_INT > 15 && !this.getComponentName().getClassName().equals("com.ryg.dynamicload.DLProxyActivity")) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        this.mContext = this;

        // ================   检测版本是否更新   ==================
        try {
            // A failed check is only logged, which leaves isVersionChanged false.
            isVersionChanged = isVersionChanged(this.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After recreation, the role and session saved by onSaveInstanceState are pushed back into
        // BaseApplication.
        if (null != savedInstanceState) {
            this.role = (Role) savedInstanceState.getSerializable("role");
            this.session = savedInstanceState.getString("session");

            String s = "===========XXTBaseActivity中从保存状态中取到的session的值是=======" + session;

            this.shareData = BaseApplication.getShareData();

            ((BaseApplication) this.getApplication()).setSession(this.session);
            ((BaseApplication) this.getApplication()).setShareData(this.shareData);
            ((BaseApplication) this.getApplication()).setRole(this.role);

        }

        // Registers with MobileAgent using the manifest channel name, which is null when that
        // meta-data is missing.
        MobileAgent.init(XXTBaseActivity.this, "YOUR_MOBILE_AGENT_APP_ID", getChannelName());
        LogUtil.showLog("渠道名称为:", getChannelName());
        LogUtil.showLog("currentActivity:", "当前所在的Activity为:" + getRunningActivityName());

        this.shareData = BaseApplication.getShareData();

        if (this.shareData != null) {
            this.pkName = this.shareData.getConfigRead().getPkName();
        } else {
            this.shareData = BaseApplication.getShareData();
            ((BaseApplication) this.getApplication()).setShareData(this.shareData);
            ((BaseApplication) this.getApplication()).setRole(this.role);
        }
        // The role held by BaseApplication comes first. Without it, the stored current role is
        // read, and then the stored LoginBean supplies items and session. Each read has its own
        // try block, so a failed role read still lets the login be restored.
        if (BaseApplication.getRole() != null) {
            this.role = BaseApplication.getRole();
        } else {
            try {
                this.role = RoleSerializableUtil.getCurrentRole(this);
                ((BaseApplication) this.getApplication()).setRole(this.role);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LoginBean loginBean = RoleSerializableUtil.deserializePerson(this);

                if (null != loginBean) {
                    String s2 = "===========XXTBaseActivity中从bean中取到的session的值是=======" + loginBean.getSession();

                    ((BaseApplication) this.getApplication()).setItems(loginBean.getItems());

                    ((BaseApplication) this.getApplication()).setSession(loginBean.getSession());

                    this.shareData = BaseApplication.getShareData();

                    ((BaseApplication) this.getApplication()).setShareData(this.shareData);
                    ((BaseApplication) this.getApplication()).setRole(this.role);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registered only after restore so that finish and finishAll can reach this screen;
        // onDestroy removes it.
        sAllActivitys.add(this);

        // The screen is measured once per instance, and its size in pixels is copied into
        // screenWidth and screenHeight.
        if (this.metric == null) {
            this.metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(this.metric);
        }
        XXTBaseActivity.this.screenWidth = this.metric.widthPixels; // 屏幕宽度（像素）
        XXTBaseActivity.this.screenHeight = this.metric.heightPixels; // 屏幕高度（像素）
    }

    protected DisplayMetrics metric;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * 检测APP是否进入后台.
     */
    private void checkAppRunningState() {
        // Checks 1000 ms after onPause instead of at once. If no screen of the app is in front by
        // then, it shows a toast and stops all duration records, passing -1 for the dynamic ones.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Util.isAppOnForeground()) {
                    ToastUtil.showToast(mContext, "和教育已进入后台运行");
                    LogUtil.i(TAG, "APP进入后台，停止APP所有驻留计时");
                    StatisticsRequestApi.getInstance().stopAllRecordLife(); // 停止所有的驻留
                    StatisticsRequestApi.getInstance().stopAllDynamicRecordLife(-1);
                }
            }
        }, 1000);
    }


    /**
     * 获取渠道名称.
     */
    private String getChannelName() {
        // Returns the CHANNEL_NAME meta-data value, or null when that meta-data is absent or the
        // lookup fails.
        String channelName = null;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                if (applicationInfo.metaData != null) {
                    channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Full class name of the top activity in the single task that getRunningTasks(1) asks for.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }


    public String getRunningActivityShortName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Same lookup as getRunningActivityName, returning the short class name instead.
        return activityManager.getRunningTasks(1).get(0).topActivity.getShortClassName();
    }


    /**
     * @param level 10-80
     * @return 滤镜颜色
     */
    public int getFilterColor(int level) {
        // Level is clamped to 10..80 and scaled by level/80. As level rises, alpha grows toward
        // 180 and the colour darkens toward (10, 10, 0). Example: level 30 gives scale 0.375 and
        // argb(67, 128, 116, 37).
        if (level < 10) {
            level = 10;
        } else if (level > 80) {
            level = 80;
        }
        float scale = level / (float) 80;
        return Color.argb((int) (scale * 180), (int) (200 - scale * 190),
                (int) (180 - scale * 170), (int) (60 - scale * 60));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Duration recording starts on every resume; checkAppRunningState stops it after the app
        // leaves the foreground.
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.AppDuration);
        // Only a return from background sends the launch event, may show the splash ad and sends
        // the survival event. The flag is then cleared, so later resumes skip all of this.
        if (BaseApplication.getBaseApplication().getIsAppOnBackgroud()) {
            String simpleName = getClass().getSimpleName();
            // SplashActivity is left out of both the launch event and the splash ad.
            if (!simpleName.equals("SplashActivity")) {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.AppLaunch);
                // 这些页面从后台返回时不展示开屏广告
                if (!simpleName.equals("WelcomeToActivity")
                        && !simpleName.equals("CreateDyamicActivity")
                        && !simpleName.equals("CommunicationActivity")
                        && !simpleName.equals("ReportActivity")
                        && !simpleName.equals("ContactsDetailsActivity")
                        && !simpleName.equals("CreateHomeworkActivity")
                        && !simpleName.equals("PreviewPopup")
                        && !simpleName.equals("HomeWorkShowActivity")
                        && !simpleName.equals("SendPicActivity")
                        && !simpleName.equals("BrowserActivity")) {
                    SplashAdsUtil.getInstance(getApplicationContext()).showSplashAd();
                }
            }
            BaseApplication.getBaseApplication().setIsAppOnBackgroud(false);
            // role stays null if every restore path above failed; the survival event is then
            // skipped.
            if (role != null && role.getLevel() != 0 && role.getUserId() != 112) {
                // The send counter in BaseApplication is increased before the survival event is
                // sent.
                int sendMsgCount = BaseApplication.getBaseApplication().getSendMsgCount();
                BaseApplication.getBaseApplication().setSendMsgCount(sendMsgCount + 1);
                LogUtil.showLog("wren", "count1:" + BaseApplication.getBaseApplication().getSendMsgCount());
                sendMessage("survival_time_xiaoxuntong", "2", 1, "2", "1");
                MobileAgent.onEvent(this, "survival_time_xiaoxuntong");
            }
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        }
    }

    @Override
    protected void onPause() {
        checkAppRunningState();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the role and the application's current session; both are read back in onCreate and
        // onRestoreInstanceState.
        outState.putSerializable("role", this.role);
        outState.putString("session", BaseApplication.getSession());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so this pushes role, session and a ShareData with freshly parsed
        // config into BaseApplication once more, over what onCreate placed there.
        if (savedInstanceState != null) {
            this.role = (Role) savedInstanceState.getSerializable("role");
            this.session = savedInstanceState.getString("session");
            this.shareData = ShareData.getInstance();
            // 创建Config文件读取工具对象
            ConfigRead configRead = ConfigRead.getInstance(this
                    .getApplicationContext());
            // 调用读取Config方法
            configRead.parsingConfig();

            this.shareData.setConfigRead(configRead);

            ((BaseApplication) getApplication()).setSession(this.session);
            ((BaseApplication) getApplication()).setShareData(this.shareData);
            ((BaseApplication) getApplication()).setRole(this.role);

        }
    }


    public void back(View sender) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters this screen from the list filled in onCreate.
        sAllActivitys.remove(this);

    }


    @Override
    public void onBackPressed() {
        // Closes any progress dialog first and then always finishes, without calling the
        // superclass back handling.
        if (DialogUtil.isProgressDialogShowing()) {
            DialogUtil.closeProgressDialog();
        }
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the back key is released, any progress dialog is closed; the event still goes on to
        // normal dispatch, so the usual back handling follows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.closeProgressDialog();
            }
        }
        return super.dispatchKeyEvent(event);
    }


    private ViewGroup content;
    private FrameLayout view;

    /**
     * Adds a full-size FrameLayout on top of the content view, transparent at first; openEye and
     * closeEye only change its colour.
     */
    protected void initEye() {
        content = (ViewGroup) findViewById(android.R.id.content);
        view = new FrameLayout(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams();
        contentParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        contentParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        content.addView(view, contentParams);
    }

    public void closeEye() {
        // Does nothing when the overlay was never created; otherwise it makes the overlay
        // transparent again and leaves it attached.
        if (view == null) {
            return;
        }
        view.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    public void openEye() {
        // Creates the overlay on first use, then tints it with getFilterColor(30), which is
        // argb(67, 128, 116, 37).
        if (view == null) {
            initEye();
        }
        view.setBackgroundColor(getFilterColor(30));
    }

    public void closeDialog() {
        DialogUtil.closeProgressDialog();
    }

    public void showDialog(String msg) {
        DialogUtil.showProgressDialog(this, msg);
        DialogUtil.setDialogCancelable(true);
    }

    /**
     * 发送统计消息.
     */
    protected void sendMessage(String eventId, String eventLabel, int id, String lable, String description) {
        // The only difference between the branches is the boolean, which is true when no role is
        // known; both callbacks ignore the result.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(this.mContext, true,
                    103, eventLabel, "1", eventId, id, lable, description, new IApiCallBack() {
                        @Override
                        public void onGetResult(String args0, String args1, JSONObject args2,
                                                int args3) {
                        }
                    });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(this.mContext, false,
                    103, eventLabel, "1", eventId, id, lable, description, new IApiCallBack() {

                        @Override
                        public void onGetResult(String args0, String args1, JSONObject args2,
                                                int args3) {
                        }
                    });
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the dialog that leads to app settings when any of these permissions was denied
        // with never ask again; other denials are ignored.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which reports back through onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * 检查版本号是否已更改.
     *
     * @throws Exception
     */
    private boolean isVersionChanged(Context context) throws Exception {
        //每次起动，检查，并更新版本信息
        int old_version_code = SharedPreferencesUtil.getInt(context, "VERSION_CODE", 0);
        LogUtil.showErrorLog(TAG, "old_version_code:" + old_version_code);
        //通过程序包管理器获得指定包名包含的程序的详细信息(版本号)
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        int versioncode = info.versionCode;
        LogUtil.showErrorLog(TAG, "versioncode:" + versioncode);
        // Compares the stored VERSION_CODE, 0 if never saved, with the installed versionCode, and
        // saves the new value when they differ. Example: stored 0 and installed 5 gives true and
        // saves 5, so later calls, including the next screen's onCreate, give false until
        // versionCode changes again.
        if (versioncode != old_version_code) {
            SharedPreferencesUtil.saveInt(context, "VERSION_CODE", versioncode);
            return true;
        } else {
            return false;
        }
    }
}
