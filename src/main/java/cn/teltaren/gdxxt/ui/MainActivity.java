/*
 * ActivityGroup that hosts each bottom tab as a child activity's window inside fragmentRoot, with
 * a left SlidingMenu of account actions. onCreate restores the session and role into
 * BaseApplication, builds the views and menu, and then starts server requests. All their replies
 * return to one onGetResult and are told apart by command flag. Contacts arrive zipped through
 * onGetResultZip and are parsed on a TaskScheduler thread. Small dialog and listener classes in
 * this package read and write its package-private fields. Many branches single out the role with
 * user id 112, usually at level 0; opentab sends that no-login role to NoLoginActivity.
 */
package cn.teltaren.gdxxt.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.gdxxt.service.MsgService;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.HasOpenTodayUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.SettingSlidingMenuAdapter;
import cn.teltaren.xxt.bean.AiXueWangUrlBean;
import cn.teltaren.xxt.bean.AiXueWangUrlList;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.MsgServiceConnBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.activity.AcitivtyListBean;
import cn.teltaren.xxt.bean.activity.ActivityBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.updataResponse;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.guangdong.wxapi.ShareToWX;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.teltaren.xxt.ui.AttentionMainActivity;
import cn.teltaren.xxt.ui.AttentionMainH5Activity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.ClassRoomActivity;
import cn.teltaren.xxt.ui.ContactsDetailsActivity;
import cn.teltaren.xxt.ui.FoundEntranceActivity;
import cn.teltaren.xxt.ui.GroupContactsActivity;
import cn.teltaren.xxt.ui.GuangdongHuDongMsgActivity;
import cn.teltaren.xxt.ui.NoneSchoolSelectSectionActivity;
import cn.teltaren.xxt.ui.StudyActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.cents.GDCentsMemberActivity;
import cn.teltaren.xxt.ui.join.InputClassCodeActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.join.JoinClassMethodActivity;
import cn.teltaren.xxt.ui.join.SearchClassActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.login.NoLoginActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.ui.popactivity.PopActivityActivity;
import cn.teltaren.xxt.ui.questionnaire.QuestionnaireListActivity;
import cn.teltaren.xxt.ui.setting.GDSettingSelectRoleActivity;
import cn.teltaren.xxt.ui.setting.SettingAccountChangePasswordActivity;
import cn.teltaren.xxt.ui.setting.SettingDetailActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivityGD;
import cn.teltaren.xxt.ui.setting.business.BusinessTeacherActivity;
import cn.teltaren.xxt.ui.zxing.CaptureActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HIndPopupWindow;
import cn.torsalio.im.mqtt.manager.IMConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.toolbox.ImageLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import framework.task.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主界面的功能入口集合
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements View.OnClickListener,
        AdapterView.OnItemClickListener, IApiCallBack, IApiCallBack2, IContactsApiCallBack,
        AMapLocationListener{

    /**
     * Anchor under which the study tab's HIndPopupWindow drops down.
     */
    View popupAnchorView;
    /**
     * Reloaded from BaseApplication.getRole() in onCreate, in onResume and for request code 100 in
     * onActivityResult, so a role switched in another screen shows up on return.
     */
    Role currentRole;
    private BaseApplication baseApp;

    /**
     * Bottom tab buttons. initViews leaves message, found and contacts visible for teachers (user
     * type 1), and message, guanzhu and study for everyone else. All their clicks land in onClick.
     */
    private RadioButton contactsTabButton;
    RadioButton msgTabButton;
    private RadioButton homeSchoolTabButton;
    private RadioButton foundTabButton;
    private RadioButton studyTabButton;

    private RadioButton guanzhuTabButton;

    /**
     * Red dot on the message tab, shown when a com.gd.new_msg broadcast carries a newMsg value
     * above 0.
     */
    private TextView msgCountView;

    /**
     * Second red dot, placed over slot tabSlot. updateMsgBadge shows it only for a positive
     * argument.
     */
    private TextView focusCountView;

    /**
     * Set to this in onCreate; opentab starts child activities through its LocalActivityManager.
     */
    private ActivityGroup activityGroup;
    /**
     * Holds at most one child window, because opentab removes every view before adding the next.
     */
    private FrameLayout fragmentRoot;
    private MyCenterReceiver centerReceiver;

    /**
     * Set to this activity in onCreate. ContactsLoadTask and the database calls read it, so it
     * refers to the most recently created MainActivity.
     */
    static Context appContext;

    /**
     * Written by ContactsLoadTask on its worker thread after a successful parse and store.
     */
    ContactsBean contactsBean;
    /**
     * Taken from BaseApplication, or from login.xml when that is empty. An empty value in onCreate
     * skips the contacts check and the delayed init.
     */
    private String session;
    private SlidingMenu slidingMenu;
    private LinearLayout exitLoginDownLayout;
    private LinearLayout modifyPwdLayout;
    private CircleImageView menuAvatarView;
    private CircleImageView userAvatarView;
    private ImageView userImageView;
    private TextView menuUserNameView;
    private TextView settingNewTip;
    private LinearLayout settingQrCodeLayout;
    private TextView userTypeView;
    private TextView signatureView;

    /**
     * Message-service connection data from BaseApplication, the 10017 reply or msgservice.xml;
     * connectMqtt starts MQTT only when its host is non-empty.
     */
    private MsgServiceConnBean msgServiceConn;

    private ListView menuListView;
    private SettingSlidingMenuAdapter menuAdapter;

    private SharedPreferences defaultPrefs;

    private SharedPreferences msgServicePrefs;

    private SharedPreferences loginPrefs;

    private TextView dataLabelView;

    /**
     * onLocationChanged(AMapLocation) stores lat and lng here as decimal strings.
     */
    private SharedPreferences locationPrefs;

    private LocationManagerProxy mAMapLocationManager;// 使用高德定位

    /**
     * Per-user file named userId_userType_isupdatecontacts.xml, holding the datestring and
     * isupdatecontacts values that checkContactsUpdate reads.
     */
    private SharedPreferences contactsPrefs;
    private SharedPreferences accountPrefs;

    /**
     * Rebuilt by buildMenuItems on every onResume. List positions match the adapter's, and
     * onItemClick dispatches on each map's "type" value.
     */
    private List<Map<String, String>> menuItems;

    private ShareData shareData;

    /**
     * Overlay used for the no-login role and the class-less free-area case. updateTabVisibility,
     * checkFreeAreaAccount, AccountConfirmCallback and both message-tab listeners set its
     * visibility.
     */
    RelativeLayout contentLayout;
    private RelativeLayout shContentLayout;

    Button aboutButton;
    Button errorRetryButton;

    private Button toLoginButton;
    private Button toAddClassButton;

    Button toFindClassButton;
    ImageView sqTipImage;

    private boolean hasNewVersion; // 是否有最新版本
    /**
     * Set from the 50004 reply; DownloadWarningSubmitListener reads it when its button is clicked.
     */
    String downloadUrl;
    private String updateMessage;
    private SharedPreferences aiXueWangUrlPrefs;
    private SharedPreferences quanziUrlPrefs;

    // 广东首页升级框信息字段
    int hardUpgrade; // 是否强制更新
    private static final int popupRequestFlag = 1024;
    private String session2;
    /**
     * Limits the study-tab intro popup to one showing per activity instance.
     */
    boolean popupShownThisSession;
    boolean menuLocked;

    /**
     * Filled by loadSavedCredentials from login.xml after decoding.
     */
    private String savedUserName = "";
    private String savedPassword = "";

    List<ActivityBean> activityList = new ArrayList<ActivityBean>();
    /** 是否有新问卷 **/
    private boolean newQuestionnaireFlag = false;

    /**
     * Stays -1 until an exit path picks a value. 0 comes from the menu's exit-login row and means
     * logout; 1 comes from the back key or the guanzhu.broadcast2 broadcast and means closing the
     * app. showExitDialog, ExitDialogSubmitListener and the 10005 reply branch all read it.
     */
    int exitReason = -1;
    /**
     * True while defaultPrefs has no entry for the current version name; set by loadVersionFlag.
     */
    boolean firstRunForVersion;

    boolean ifFirst;
    /**
     * 当前频道ID
     */
    private int currentTabId = 0;
    /**
     * 第一次进入App
     */
    boolean firstLaunchToday;
    /**
     * System click-sound setting read in onCreate. -1 means it could not be read, and onPause and
     * onDestroy then write 0.
     */
    static int savedSoundEffects = -1;

    /**
     * what codes for contactsHandler: 2 when the contacts request reports failure, 3 when
     * inflating or parsing fails.
     */
    static final int REQUEST_CONTACTS_STATE_FAIL = 2;
    static final int GET_CONTACTS_FAIL = 3;

    /**
     * Keys passed to opentab; cleared on logout together with fragmentRoot.
     */
    private HashMap<String, String> openedTabs = new HashMap<String, String>();

    private List<ContactsGroupDetails> contactsGroups = new ArrayList<ContactsGroupDetails>();
    // 缓存
    private ImageLoader imageLoader = RequestManager.getImageLoader();
    /**
     * Tab index from the launching intent's currentTab extra, set in openInitialTab: 0 message, 1
     * guanzhu, 2 home-school, 3 study.
     */
    private int currentTab = 0;

    /**
     * The session and role are restored before the views are built, because initViews, the menu
     * and the tab code all read currentRole.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hardware acceleration is requested only above API level 15.
        if (Build.VERSION.SDK_INT > 15) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(cn.teltaren.xxt.guangdong.R.layout.main_layout);
        activityGroup = this;

        initLocation();
        registerReceivers();
        // The current system click-sound setting is saved, then switched off while this screen is
        // in use. onPause and onDestroy write the saved value back, and onResume switches it off
        // again.
        try {
            savedSoundEffects = Settings.System.getInt(getContentResolver(),
                    Settings.System.SOUND_EFFECTS_ENABLED);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        Settings.System.putInt(getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0);

        locationPrefs = getSharedPreferences("location", Context.MODE_PRIVATE);
        msgServicePrefs = getSharedPreferences("msgservice.xml",
                Context.MODE_PRIVATE);
        // 取得应用程序实例后以获取到全局实例中的session、items
        baseApp = (BaseApplication) getApplicationContext();
        currentRole = (BaseApplication.getRole());
        // 如果全局的session等为空，就从本地反序列化保存的登录信息，然后再存到baseApp里面去。
        if (BaseApplication.getSession() == null
                || BaseApplication.getItems() == null
                || BaseApplication.getSession().equals("")
                || BaseApplication.getShareData() == null) {
            // When BaseApplication lacks the session, items or share data, they are rebuilt from
            // the serialized LoginBean, except for user id 112. ConfigRead is parsed again and the
            // role is put back. Any failure is printed, and startup continues with whatever is
            // already set.
            if (currentRole.getUserId() != 112) {
                // 加载登录的bean对象（包含session和items）
                try {
                    LoginBean loginBean = RoleSerializableUtil
                            .deserializePerson(MainActivity.this);
                    if (loginBean != null) {
                        BaseApplication.setItems(loginBean.getItems());
                        baseApp.setSession(loginBean.getSession());
                        shareData = ShareData.getInstance();
                        ConfigRead configRead = ConfigRead
                                .getInstance(MainActivity.this);
                        configRead.parsingConfig();
                        shareData.setConfigRead(configRead);
                        baseApp.setShareData(shareData);
                        BaseApplication.setRole(currentRole);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        final Boolean messageState = baseApp.getMessageState();
        baseApp.setMessageState(messageState);
        // Only a role whose level is not 0 reports the message-notice switch to the server; the
        // reply arrives at onGetResult.
        if (currentRole.getLevel() != 0) {
            // 告诉服务器开关状态
            LoginRequestApi.getInstance().loginMsgNoticeSwitch(this,
                    messageState, this);
        }

        // The contacts prefs opened next are per user: user id 5 with type 2 gives
        // 5_2_isupdatecontacts.xml, so each role keeps its own last-update day.
        loginPrefs = getSharedPreferences("login.xml", Context.MODE_PRIVATE);

        // 从首选项中获取联系人的状态
        contactsPrefs = getSharedPreferences(
                BaseApplication.getRole().getUserId()
                        + "_"
                        + BaseApplication.getRole().getUserType()
                        + "_isupdatecontacts.xml", Context.MODE_PRIVATE);
        String accountSharePrefsPath = "accountSharedPrefrences.xml";
        accountPrefs = getSharedPreferences(accountSharePrefsPath,
                Context.MODE_PRIVATE);
        aiXueWangUrlPrefs = getSharedPreferences("aixuewangurl.xml",
                Context.MODE_PRIVATE);
        quanziUrlPrefs = getSharedPreferences("quanzirul.xml",
                Context.MODE_PRIVATE);

        // getSharedPreferences always returns an object, so this test passes and the account
        // preferences are cleared on every onCreate.
        if (accountPrefs != null) {
            MainActivity.clearAccountSharedPrefs(this);
        }
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        session = BaseApplication.getSession();
        // A session missing from BaseApplication falls back to the one saved in login.xml.
        if (session == null || session.equals("")) {
            session = loginPrefs.getString("session", "");
        }
        // appContext must be set before the steps that follow, which pass it on. initViews finds
        // the views that bindTabClicks wires up. setupSlidingMenu creates the menu whose rows
        // bindMenuViews looks up, so these four calls must keep their order.
        appContext = this;
        // 初始化控件
        initViews();
        // 为底部点击的事件绑定监听事件
        bindTabClicks();
        // 初始化侧滑菜单
        setupSlidingMenu();
        // 设置sliding选项的界面
        bindMenuViews();

        // 请求爱学网地址
        requestAiXueWangUrl();
        // 加载版本号对应的标识
        loadVersionFlag();
        Contacts_Utils.isfirstentermain = true;

        // 如果session不为空，就表示已经登录过了，如果为空，就不去请求通讯录这类信息了，
        if (!TextUtils.isEmpty(session)) {
            // A logged-in start checks contacts freshness now and posts DelayedInitTask 1500 ms
            // later for credentials, message services and the version check.
            checkContactsUpdate();
            mainHandler.postDelayed(new DelayedInitTask(MainActivity.this), 1500);
        }
        openDefaultTab();
        // 已登录用户每天首次进入时弹出活动，未登录用户在未弹过时弹出
        if (currentRole != null
                && (currentRole.getLevel() != 0 || currentRole.getUserId() != 112)) {
            // For any role other than the level-0, id-112 one, the pop activity is requested when
            // HasOpenTodayUtil reports it was not opened today. Otherwise it is requested until
            // openPopActivity sets the role's pop flag.
            if(!new HasOpenTodayUtil().isOpenInToday(appContext)){
                showPopActivity();
            }
        } else if (!BaseApplication.getRole().getPopFlag()) {
            showPopActivity();
        }
        updateTabVisibility();
        // openInitialTab honours the currentTab extra only for a null role, the no-login role or a
        // non-teacher; a teacher stays on the tab that openDefaultTab chose.
        if (currentRole == null
                || (currentRole.getLevel() == 0 && currentRole.getUserId() == 112)
                || currentRole.getUserType() != 1) {
            openInitialTab();
        }
    }

    private void requestAiXueWangUrl() {
        // The reply returns to onGetResult as flag 100721, which stores the two URLs and
        // broadcasts a refresh when either changes.
        HomeRequestApi.getInstance().GetAiXueWangUrl(this, this);
    }

    private void updateTabVisibility() {
        // The no-login role gets the overlay with the login and join-class buttons, visible only
        // while the message tab is checked; any other role hides both overlays.
        if(currentRole == null || (currentRole.getLevel() == 0 && currentRole.getUserId() == 112)){
            contentLayout.setVisibility(0);
            msgTabButton.setOnCheckedChangeListener(new GuestMsgCheckedListener(this));
            toLoginButton.setVisibility(View.VISIBLE);
            toAddClassButton.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.GONE);
            shContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否是免费区域账号
     */
    private void checkFreeAreaAccount(){
        // Skipped for free-area accounts (isFreeArea 1). A non-teacher at level 1 is checked with
        // the server through AccountConfirmCallback behind a progress dialog. A level-0 role with
        // an account id but no user id and no join id instead gets the find-class button on the
        // overlay. Called from onResume while the message tab is checked, and from the retry
        // button.
        if(currentRole.getIsFreeArea() != 1){
            if(currentRole.getUserType() != 1 && currentRole.getLevel() == 1){
                DialogUtil.showProgressDialog(appContext,"正在加载数据，请稍候...");
                LoginRequestApi.getInstance().checkAccountConfirmStatus(MainActivity.this,new AccountConfirmCallback(MainActivity.this));
            }else if(currentRole != null && currentRole.getLevel() == 0 && currentRole.getAccountId() > 0
                    && currentRole.getUserId() <= 0 && currentRole.getJoinId() == 0){
                shContentLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                toFindClassButton.setVisibility(View.VISIBLE);
                msgTabButton.setOnCheckedChangeListener(new FreeAreaMsgCheckedListener(this));
            }
        }
    }

    private void openInitialTab() {
        // Runs only when the intent has a currentTab extra. 0 opens the message tab, 1 the H5
        // attention page after hiding its red dot, 2 the class room and 3 study. Any other value
        // checks the message button without opening a tab. Each branch first shows the round
        // avatar for teachers and the plain image for everyone else.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("currentTab")) {
                currentTab = bundle.getInt("currentTab");
                if (currentTab == 0) {
                    if(currentRole.getUserType() == 1){
                        userAvatarView.setVisibility(View.VISIBLE);
                        userImageView.setVisibility(View.GONE);
                    }else{
                        userImageView.setVisibility(View.VISIBLE);
                        userAvatarView.setVisibility(View.GONE);
                    }
                    msgTabButton.setChecked(true);
                    opentab("guangadonghudongmesactivity",
                            GuangdongHuDongMsgActivity.class);

                } else if (currentTab == 1) {
                    if(currentRole.getUserType() == 1){
                        userAvatarView.setVisibility(View.VISIBLE);
                        userImageView.setVisibility(View.GONE);
                    }else{
                        userImageView.setVisibility(View.VISIBLE);
                        userAvatarView.setVisibility(View.GONE);
                    }
                    guanzhuTabButton.setChecked(true);

                    // 上报主动访问爱学网
                    if (currentRole == null
                            || (currentRole.getLevel() == 0 && currentRole
                            .getUserId() == 112)) {
                        // The not-registered visit is reported only for a null role or the
                        // no-login role.
                        reportStatistics("user_aixuewang_without_register", "2", 1, "1", "1");
                    }

                    currentTabId = cn.teltaren.xxt.guangdong.R.id.layout_guanzhu_button;
                    settingNewTip.setVisibility(View.GONE);
                    // 发送广播，隐藏关注的小红点
                    Intent intent = new Intent();
                    // MyCenterReceiver gets com.gd.new_msg2 and hides the focus badge.
                    intent.putExtra("newMsg", 0);
                    intent.setAction("com.gd.new_msg2");
                    UIUtil.getLocalBroadcastManager(appContext).sendBroadcast(intent);

                    opentab("BrowserActivity", AttentionMainH5Activity.class);
                } else if (currentTab == 2) {
                    if(currentRole.getUserType() == 1){
                        userAvatarView.setVisibility(View.VISIBLE);
                        userImageView.setVisibility(View.GONE);
                    }else{
                        userImageView.setVisibility(View.VISIBLE);
                        userAvatarView.setVisibility(View.GONE);
                    }
                    homeSchoolTabButton.setChecked(true);
                    opentab("HomeSchoolMainActivity", ClassRoomActivity.class);
                } else if (currentTab == 3) {
                    if(currentRole.getUserType() == 1){
                        userAvatarView.setVisibility(View.VISIBLE);
                        userImageView.setVisibility(View.GONE);
                    }else{
                        userImageView.setVisibility(View.VISIBLE);
                        userAvatarView.setVisibility(View.GONE);
                    }
                    studyTabButton.setChecked(true);
                    opentab("StudyActivity", StudyActivity.class);
                } else {
                    if(currentRole.getUserType() == 1){
                        userAvatarView.setVisibility(View.VISIBLE);
                        userImageView.setVisibility(View.GONE);
                    }else{
                        userImageView.setVisibility(View.VISIBLE);
                        userAvatarView.setVisibility(View.GONE);
                    }
                    msgTabButton.setChecked(true);

                }
            }
        }
    }

    private void checkContactsUpdate() {
        // hh is the 12-hour field, but only the first eight characters (the yyyyMMdd part) are
        // compared, so the time never matters.
        String format = "yyyyMMdd hh:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // 格式化时间
        format = sdf.format(new Date(System.currentTimeMillis()));
        String todayStr = format.substring(0, 8);
        // 获取上次更新通讯录的日期
        contactsPrefs = getSharedPreferences(BaseApplication.getRole()
                .getUserId()
                + "_"
                + BaseApplication.getRole().getUserType()
                + "_isupdatecontacts.xml", Context.MODE_PRIVATE);
        String lastTimeStr = contactsPrefs.getString("datestring", "19700101");
        boolean isUpdateContact = contactsPrefs.getBoolean("isupdatecontacts",
                false);
        // On a day other than the stored one, a first-update request goes out. On the same day,
        // contacts are requested again only if isupdatecontacts is true.
        if (!todayStr.equals(lastTimeStr)) {
            ContactsRequestApi.getInstance().FirstUpdateContacts(this, this);
        } else {
            if (isUpdateContact) {
                requestContacts();
            }
        }
    }

    /**
     * Does nothing unless Contacts_Utils.ISOPENMQTT is true. It then starts MsgService and
     * GuangdongLoadDataService, sends two local broadcasts and asks for the message-service info.
     * The 10017 reply stores the connection and calls connectMqtt.
     */
    final void startMsgServices(){
        if (Contacts_Utils.ISOPENMQTT) {
            Intent msgIntent = new Intent(MainActivity.this, MsgService.class);
            startService(msgIntent);
            // 推送消息的入库、通知和消息列表刷新
            startService(new Intent(MainActivity.this, GuangdongLoadDataService.class));

            Intent intent1 = new Intent();
            intent1.setAction(ModuleBroadcastAction.UPDATE_XIAOYUAN_DATA);
            UIUtil.getLocalBroadcastManager(appContext).sendBroadcast(intent1);

            Intent intent2 = new Intent();
            intent2.setAction(ModuleBroadcastAction.STARTTONGJI);
            UIUtil.getLocalBroadcastManager(appContext).sendBroadcast(intent2);

            MsgRequestApi.getInstance().getMsgServiceInfo(this, "0",
                    MainActivity.this);


        }
    }

    private void showPopActivity() {
        HomeRequestApi.getInstance().popActivity(this, new PopActivityCallback(this));
    }

    /**
     * 清除 accountSharedPrefrences.xml 数据
     */
    public static void clearAccountSharedPrefs(Context context) {
        File sharedPrefs = new File("/data/data/" + context.getPackageName()
                + "/shared_prefs/accountSharedPrefrences.xml");
        deleteFilesIn(sharedPrefs);
        // Clears every key through the editor; commit writes the change synchronously.
        context.getSharedPreferences("accountSharedPrefrences.xml",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 删除目录下的文件
     */
    private static void deleteFilesIn(File file) {
        // Acts only on an existing directory and deletes its direct children; a null path, a
        // missing file or a plain file is left untouched.
        if (file != null && file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                f.delete();
            }
        }
    }

    /**
     * Runs after onCreate and on each return to this screen. It reloads the role, redraws the
     * header, re-checks the contacts cache and rebuilds the menu, so changes made in other screens
     * appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentRole = BaseApplication.getRole();
        // 刷新用户信息
        refreshUserHeader();

        checkContactsCache();
        buildMenuItems();
        // 刷新问卷调查提示信息
        if ((currentRole == null) || (currentRole.getUserType() != 1)) {
            // Only teachers keep a questionnaire flag; for anyone else it is cleared, so neither
            // the tip nor the menu mark appears.
            newQuestionnaireFlag = false;
        }
        // The settings tip shows only when a questionnaire is new and the guanzhu tab is not the
        // current one.
        settingNewTip
                .setVisibility((newQuestionnaireFlag)
                        && (currentTabId != cn.teltaren.xxt.guangdong.R.id.layout_guanzhu_button) ? View.VISIBLE
                        : View.GONE);
        // A static flag in Contacts_Utils triggers one questionnaire reload; it is cleared first
        // so the reload does not repeat.
        if (Contacts_Utils.isupdatequestion) {
            Contacts_Utils.isupdatequestion = false;
            loadQuestionnaires();
        }
        // Click sounds are switched off again, because onPause restored the saved setting.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0);

        // The free-area check runs only while the message tab is checked, since the overlay it may
        // show belongs to that tab.
        if (activityGroup != null && msgTabButton.isChecked()) {
            checkFreeAreaAccount();
        }
    }

    private void loadQuestionnaires() {
        // Only teachers request the questionnaire list.
        if (currentRole != null && currentRole.getUserType() == 1) {
            HomeRequestApi.getInstance().getQuestionnaireList(this, this,
                    0, 1, 10);
        }

    }

    private void loadVersionFlag() {
        String versionName = baseApp.getVersionName();
        // A version name not yet stored reads as true; nothing in this class writes that key.
        firstRunForVersion = defaultPrefs.getBoolean(versionName, true);
    }

    void openPopActivity(AcitivtyListBean bean) {


        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        IntentUtil.startActivity(this, PopActivityActivity.class, bundle);
        // The role's pop flag is set after opening, so onCreate's branch for roles without the
        // flag will not show the pop activity again for this role object.
        BaseApplication.getRole().setPopFlag(true);
    }

    /**
     * With ISOPENMQTT false, only MsgService is started. Otherwise the connection comes from
     * BaseApplication, or from msgservice.xml when that has no host. MQTT starts only if a host is
     * known, and a start marks isrunnservice as 1.
     */
    private void connectMqtt() {
        if (Contacts_Utils.ISOPENMQTT == false) {
            Intent msgIntent = new Intent(MainActivity.this, MsgService.class);
            startService(msgIntent);
        } else {
            msgServiceConn = BaseApplication.getMsgServiceConnBean();
            session = BaseApplication.getSession();
            if (msgServiceConn == null
                    || TextUtils.isEmpty(msgServiceConn.getHost())) {
                msgServiceConn = new MsgServiceConnBean();
                msgServiceConn.setHost(msgServicePrefs.getString("host", ""));
                msgServiceConn.setPort(msgServicePrefs.getString("port", "0"));
                msgServiceConn
                        .setDomain(msgServicePrefs.getString("domain", ""));
                msgServiceConn.setAccount(msgServicePrefs.getString("account",
                        ""));
                msgServiceConn.setPwd(msgServicePrefs.getString("pwd", ""));
                msgServiceConn.setClientId(msgServicePrefs.getString(
                        "clientId", ""));
                msgServiceConn.setToken(msgServicePrefs.getString("token", ""));
                BaseApplication.setMsgServiceConnBean(msgServiceConn);
            }
            if (msgServiceConn != null
                    && !TextUtils.isEmpty(msgServiceConn.getHost())) {
                IMConfiguration imconfiguration = new IMConfiguration();
                imconfiguration.setAccountArea(msgServiceConn.getAccount());
                imconfiguration.setAccountPassword(msgServiceConn.getPwd());
                imconfiguration.setAccountId(msgServiceConn.getClientId());
                imconfiguration.setAccountToken(msgServiceConn.getToken());
                imconfiguration.setImHost(msgServiceConn.getHost());
                // An empty or null port becomes 0. Any other text goes through Integer.parseInt,
                // so a port such as "80a" throws NumberFormatException out of this method.
                if (msgServiceConn.getPort() == null
                        || msgServiceConn.getPort().equals("")) {
                    imconfiguration.setImPort(0);
                } else {
                    imconfiguration.setImPort(Integer
                            .parseInt(msgServiceConn.getPort() == null ? "0"
                                    : msgServiceConn.getPort()));
                }
                imconfiguration.setImApiHost(msgServiceConn.getDomain());
                BaseApplication.startMqtt(imconfiguration);
                BaseApplication.setIsrunningMqtt(true);
                SharedPreferences.Editor editor1 = msgServicePrefs.edit();
                editor1.putString("isrunnservice", "1");
                editor1.commit();
            }
        }

    }

    /**
     * 刷新用户头像、用户名等
     */
    private void refreshUserHeader() {
        if (currentRole != null) {
            // Teachers (type 1) get the round avatar view and other types the plain image view;
            // each tab branch in onClick and openInitialTab repeats the same toggle.
            if(currentRole.getUserType() == 1){
                userAvatarView.setVisibility(View.VISIBLE);
                userImageView.setVisibility(View.GONE);
            }else{
                userImageView.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
            }
            if (currentRole.getUserType() == 2
                    || currentRole.getUserType() == 3) {
                userImageView.setImageResource(cn.teltaren.xxt.R.drawable.xiaoyuan_slidemenu_touxiang_bg);
            }

            // A thumbnail that is non-empty and passes UIUtil.isUrl is loaded into both avatars
            // through the shared Volley ImageLoader; otherwise both fall back to built-in
            // drawables.
            if (!TextUtils.isEmpty(currentRole.getAvatarThumb())
                    && UIUtil.isUrl(currentRole.getAvatarThumb())) {
                userAvatarView.setImageUrl(currentRole.getAvatarThumb(),
                        imageLoader);
                menuAvatarView.setImageUrl(currentRole.getAvatarThumb(),
                        imageLoader);
            } else{
                userAvatarView
                        .setImageResource(cn.teltaren.xxt.R.drawable.person_face_ico);
                menuAvatarView
                        .setImageResource(cn.teltaren.xxt.guangdong.R.drawable.mini_avatar);
            }
            signatureView.setText(currentRole.getSignature());
            // The menu name falls back in order. First the role's username. For user id 0 or -1,
            // the DES3-decoded uname from login.xml, left encoded if decoding throws. Otherwise,
            // the immediately_login string.
            if (!StringUtil.isEmpty(currentRole.getUsername())) {
                menuUserNameView.setText(currentRole.getUsername());
            } else if (currentRole.getUserId() == 0
                    || currentRole.getUserId() == -1) {
                SharedPreferences loginsp = getSharedPreferences("login.xml",
                        Context.MODE_PRIVATE);
                String userName = loginsp.getString("uname", "");
                if (!userName.equals("")) {
                    try {
                        userName = CustomDES3Util.decode(userName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                menuUserNameView.setText(userName);
            } else {
                menuUserNameView.setText(cn.teltaren.xxt.R.string.immediately_login);
            }

            // User types 1, 2 and 3 label teacher, parent and student; any other value leaves the
            // label unchanged.
            switch (currentRole.getUserType()) {
                case 1:
                    userTypeView.setText("教师");
                    break;
                case 2:
                    userTypeView.setText("家长");
                    break;
                case 3:
                    userTypeView.setText("学生");
                    break;
            }
        }
        // For a null role or user id 112, the type label is cleared and the exit-login and
        // change-password rows are hidden.
        if (currentRole == null || currentRole.getUserId() == 112) {
            userTypeView.setText("");
            slidingMenu.getMenu().findViewById(cn.teltaren.xxt.guangdong.R.id.ll_exit_login)
                    .setVisibility(View.GONE);
            slidingMenu.getMenu().findViewById(settings.cn.teltaren.xxt.R.id.ll_modify_pwd)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * User id of the role whose contacts are being checked or requested. ContactsLoadTask stamps
     * it on the parsed bean so checkContactsCache can spot a cache left by another user.
     */
    int cachedUserId;

    /**
     * 检查联系人缓存
     */
    private void checkContactsCache() {
        // Requests contacts again when the stored bean is missing, has no contacts or groups, or
        // belongs to another user id. The no-login role and level-1 roles never request. A
        // database error is printed and nothing is requested.
        try {
            ContactsBean contactsBean1 = ContactsDBHelper.getInstance(
                    appContext).queryContacts();
            cachedUserId = BaseApplication.getRole().getUserId();
            if (contactsBean1 == null || contactsBean1.getContacts() == null
                    || contactsBean1.getGroups() == null
                    || contactsBean1.getUserId() != cachedUserId) {
                // 如果没有缓存，则请求通讯录
                if ((currentRole.getLevel() != 0 || currentRole
                        .getUserId() != 112)
                        && currentRole.getLevel() != 1) {
                    requestContacts();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求联系人信息
     */
    private void requestContacts() {
        // Clears the group list and sends command 10021 with type 1 for the current user. The
        // zipped body returns through onGetResultZip, and a failure status through
        // onGetResult(String, ContactsBean, int).
        contactsGroups.clear();
        HashMap<String, Object> requestInfo = new HashMap<String, Object>();
        requestInfo.put("cmd", "10021");
        requestInfo.put("type", "1");
        cachedUserId = BaseApplication.getRole().getUserId();
        int userId = cachedUserId;
        ContactsRequestApi.getInstance().contactsMobile(requestInfo, userId,
                appContext, this);
    }

    @Override
    public void onGetResult(String requestTag, ContactsBean hySetting,
                            int requestStatus) {
        // Status 1 means the request failed. The toast goes through contactsHandler so it is shown
        // on the main looper.
        if (requestStatus == 1) {
            Message message = new Message();
            message.what = REQUEST_CONTACTS_STATE_FAIL;
            contactsHandler.sendMessage(message);
        }

    }

    private void initViews() {
        if (currentRole != null) {
            String edition = baseApp.getVersionName()
                    + currentRole.getUserId() + currentRole.getUserType();
            // The key joins the version name, user id and user type: version V, user 5 and type 2
            // give "V52". It reads true only until the write below, so firstLaunchToday is true
            // just on the first start for that version and role, and the study popup depends on
            // it.
            firstLaunchToday = defaultPrefs.getBoolean(edition, true);
            // 更新首选项，将该版本号的标识设置为false
            SharedPreferences.Editor edit = defaultPrefs.edit();
            edit.putBoolean(edition, false);
            edit.commit();
        }
        aboutButton = (Button) findViewById(cn.teltaren.xxt.guangdong.R.id.btn_about_hjy);
        errorRetryButton = (Button) findViewById(cn.teltaren.xxt.guangdong.R.id.btn_error_try);
        toLoginButton = (Button) findViewById(cn.teltaren.xxt.guangdong.R.id.btn_to_login);
        toAddClassButton = (Button) findViewById(cn.teltaren.xxt.guangdong.R.id.btn_to_add_class);
        toFindClassButton = (Button) findViewById(cn.teltaren.xxt.guangdong.R.id.btn_to_find_class);
        sqTipImage = (ImageView) findViewById(cn.teltaren.xxt.guangdong.R.id.tv_sq_tip);

        msgCountView = (TextView) findViewById(cn.teltaren.xxt.guangdong.R.id.number_msg_tv);

        focusCountView = (TextView) findViewById(found.cn.teltaren.xxt.R.id.number_focus_tv);
        // Hides the focus badge, so it must come after focusCountView is found.
        updateMsgBadge(0);
        userImageView = (ImageView) findViewById(cn.teltaren.xxt.guangdong.R.id.user_imageview);
        userImageView.setOnClickListener(this);
        userAvatarView = (CircleImageView)findViewById(cn.teltaren.xxt.guangdong.R.id.user_imageview2);
        userAvatarView.setOnClickListener(this);
        popupAnchorView = findViewById(found.cn.teltaren.xxt.R.id.popu_view);
        fragmentRoot = (FrameLayout) findViewById(cn.teltaren.xxt.guangdong.R.id.fragmentRoot);
        contactsTabButton = (RadioButton) findViewById(cn.teltaren.xxt.guangdong.R.id.layout_contacts_button);
        msgTabButton = (RadioButton) findViewById(cn.teltaren.xxt.guangdong.R.id.layout_msg_button);
        homeSchoolTabButton = (RadioButton) findViewById(cn.teltaren.xxt.guangdong.R.id.layout_home_school_ring_button);
        foundTabButton = (RadioButton) findViewById(cn.teltaren.xxt.guangdong.R.id.layout_found_button);

        studyTabButton = (RadioButton) findViewById(cn.teltaren.xxt.guangdong.R.id.layout_study_button);
        settingNewTip = (TextView) findViewById(cn.teltaren.xxt.guangdong.R.id.user_setting_new_tv);
        guanzhuTabButton = (RadioButton) findViewById(cn.teltaren.xxt.guangdong.R.id.layout_guanzhu_button);
        contentLayout = (RelativeLayout)findViewById(cn.teltaren.xxt.R.id.ll_content);
        shContentLayout = (RelativeLayout)findViewById(cn.teltaren.xxt.guangdong.R.id.ll_sh_content);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(cn.teltaren.xxt.R.dimen.dimen_10),
                getResources().getDimensionPixelOffset(cn.teltaren.xxt.R.dimen.dimen_10));
        RelativeLayout.LayoutParams focusParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(cn.teltaren.xxt.R.dimen.dimen_10),
                getResources().getDimensionPixelOffset(cn.teltaren.xxt.R.dimen.dimen_10));
        // 如果是老师的角色，隐藏关注和学习按钮，只剩下三个选项
        if (currentRole.getUserType() == 1) {
            // Teachers: the badge arithmetic uses 3 tabs, with the message badge at index 0 and
            // the focus badge at slot 2.
            tabCount = 3;
            tabIndex = 0;
            tabSlot = 2;
            homeSchoolTabButton.setVisibility(View.GONE);

            guanzhuTabButton.setVisibility(View.GONE);
            studyTabButton.setVisibility(View.GONE);

            foundTabButton.setVisibility(View.VISIBLE);
            contactsTabButton.setVisibility(View.VISIBLE);

        } else {
            // Everyone else: 4 tabs, with the message badge at index 0 and the focus badge at slot
            // 1.
            tabCount = 4;
            tabIndex = 0;
            tabSlot = 1;

            homeSchoolTabButton.setVisibility(View.GONE);
            guanzhuTabButton.setVisibility(View.VISIBLE);
            studyTabButton.setVisibility(View.VISIBLE);


            foundTabButton.setVisibility(View.GONE);
            contactsTabButton.setVisibility(View.GONE);
        }
        // Each badge sits half a tab past its tab's left edge, plus one dimen_10 offset, using
        // integer division. On a 720-pixel screen with 3 tabs of 240, the message badge lands at 0
        // + 120 + space and the focus badge at 480 + 120 + space. With 4 tabs of 180, the focus
        // badge at slot 1 lands at 180 + 90 + space.
        int space = getResources().getDimensionPixelOffset(cn.teltaren.xxt.R.dimen.dimen_10);
        int leftMarginForMsg = (width / tabCount) * tabIndex
                + (width / tabCount) / 2 + space;
        int leftMarginForFocus = (width / tabCount) * tabSlot
                + (width / tabCount) / 2 + space;
        msgParams.setMargins(leftMarginForMsg, 2, 0, 0);
        focusParams.setMargins(leftMarginForFocus, 2, 0, 0);

        msgCountView.setLayoutParams(msgParams);
        focusCountView.setLayoutParams(focusParams);

    }

    private void updateMsgBadge(int tag) {
        // Shows the focus badge only for a positive value. Both callers in this class pass 0, so
        // here it is only ever hidden.
        if (tag > 0) {
            focusCountView.setVisibility(View.VISIBLE);
        } else {
            focusCountView.setVisibility(View.GONE);
        }
    }

    private void openDefaultTab() {
        // When the package name matches and currentTab is 1, the attention tab opens with the
        // class pickAttentionClass chooses and the overlay hidden. Otherwise the message tab opens
        // and its button is relabelled.
        if ("cn.teltaren.xxt.guangdong".equals(getPackageName()) && currentTab == 1) {
            contentLayout.setVisibility(View.GONE);
            opentab("BrowserActivity", pickAttentionClass());
            guanzhuTabButton.setChecked(true);

        } else {
            // 广东首位显示学校的动态信息
            opentab("guangadonghudongmesactivity", GuangdongHuDongMsgActivity.class);
            msgTabButton.setText(cn.teltaren.xxt.R.string.study_circle);
            msgTabButton.setChecked(true);
        }
    }

    /**
     * For user id 112, every key except StudyActivity, BrowserActivity,
     * guangadonghudongmesactivity and HomeSchoolMainActivity starts NoLoginActivity; FoundActivity
     * and GroupContactsActivity are examples. The key is the LocalActivityManager id, so opening
     * the same key again reuses or replaces the child under that id. The decor view is tagged with
     * the key and becomes fragmentRoot's only child. A key outside the six listed would start the
     * activity without showing it.
     */
    private void opentab(String key, Class<?> class1) {
        // 未登录时除部分页面外都打开未登录提示页
        Class<?> myClass = currentRole.getUserId() == 112 && !key.equals("StudyActivity")
                && !key.equals("BrowserActivity") && !key.equals("guangadonghudongmesactivity")
                && !key.equals("HomeSchoolMainActivity") ? NoLoginActivity.class : class1;
        fragmentRoot.removeAllViews();
        openedTabs.put(key, key);

        Intent intent = new Intent(this, myClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", key);
        Window window = activityGroup.getLocalActivityManager()
                .startActivity(key, intent);
        View window2 = window.getDecorView();
        window2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (key.equals("guangadonghudongmesactivity")) {
            window2.setTag("guangadonghudongmesactivity");
            fragmentRoot.addView(window2);

        } else if (key.equals("HomeSchoolMainActivity")) {
            window2.setTag("HomeSchoolMainActivity");
            fragmentRoot.addView(window2);
        } else if (key.equals("FoundActivity")) {
            window2.setTag("FoundActivity");
            fragmentRoot.addView(window2);
        } else if (key.equals("StudyActivity")) {
            window2.setTag("StudyActivity");
            fragmentRoot.addView(window2);
        } else if (key.equals("BrowserActivity")) {
            window2.setTag("BrowserActivity");
            fragmentRoot.addView(window2);
        } else if (key.equals("GroupContactsActivity")) {
            window2.setTag("GroupContactsActivity");
            fragmentRoot.addView(window2);
        }
    }

    private void bindTabClicks() {
        // All tab and overlay buttons share onClick, which dispatches on the view id.
        contactsTabButton.setOnClickListener(this);
        msgTabButton.setOnClickListener(this);
        homeSchoolTabButton.setOnClickListener(this);
        foundTabButton.setOnClickListener(this);
        studyTabButton.setOnClickListener(this);
        guanzhuTabButton.setOnClickListener(this);
        toLoginButton.setOnClickListener(this);
        toAddClassButton.setOnClickListener(this);
        toFindClassButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
    }

    private void bindMenuViews() {
        // 菜单选项点击事件初始化
        slidingMenu.getMenu().findViewById(cn.teltaren.xxt.guangdong.R.id.ll_person_info)
                .setOnClickListener(this);
        slidingMenu.getMenu().findViewById(cn.teltaren.xxt.guangdong.R.id.ll_exit_login)
                .setOnClickListener(this);

        slidingMenu.getMenu().findViewById(settings.cn.teltaren.xxt.R.id.ll_modify_pwd)
                .setOnClickListener(this);
        // Menu rows get a selector, and item clicks go to onItemClick.
        menuListView = (ListView) slidingMenu.getMenu().findViewById(
                settings.cn.teltaren.xxt.R.id.setting_menu_listview);
        // 设置选中后的背景
        menuListView.setSelector(cn.teltaren.xxt.R.drawable.gd_menu_listview);
        // 设置menu的点击事件
        menuListView.setOnItemClickListener(this);
        exitLoginDownLayout = (LinearLayout) slidingMenu
                .getMenu().findViewById(settings.cn.teltaren.xxt.R.id.ll_exit_loginDown);
        modifyPwdLayout = (LinearLayout) slidingMenu.getMenu()
                .findViewById(settings.cn.teltaren.xxt.R.id.ll_modify_pwd);

        menuAvatarView = (CircleImageView) slidingMenu.getMenu()
                .findViewById(cn.teltaren.xxt.guangdong.R.id.setting_user_anavatar);
        menuUserNameView = (TextView) slidingMenu.getMenu().findViewById(
                cn.teltaren.xxt.guangdong.R.id.sitting_username);

        userTypeView = (TextView) slidingMenu.getMenu().findViewById(
                settings.cn.teltaren.xxt.R.id.sitting_usertype);
        // 个性签名控件
        signatureView =(TextView) slidingMenu.getMenu().findViewById(
                settings.cn.teltaren.xxt.R.id.tv_qm);
        settingQrCodeLayout = (LinearLayout) slidingMenu.getMenu().findViewById(settings.cn.teltaren.xxt.R.id.setting_qr_code);

        // The QR-code row is shown and clickable only for a role above level 1 with a positive
        // class id.
        if(currentRole == null || currentRole.getLevel() <= 1 || currentRole.getClassId()<=0){
            settingQrCodeLayout.setVisibility(View.GONE);
        }else{
            settingQrCodeLayout.setVisibility(View.VISIBLE);
            settingQrCodeLayout.setOnClickListener(this);
        }
    }

    private void buildMenuItems() {
        // Builds a fresh list and adapter on each call. The "type" codes are: 1 business, 2 online
        // service, 7 share, 3 role switch, 8 member centre (all but students), 4 scan (parents and
        // students, and teachers under the web-login label), 6 questionnaire (teachers) and 5
        // settings. The imageUrl values reach the adapter as text.
        menuItems = (new ArrayList<Map<String, String>>());
        Map<String, String> buzMap = new HashMap<String, String>();
        if (currentRole != null) {
            if (currentRole.getUserType() == 1) {
                buzMap.put("name", "业务协办");
            } else {
                buzMap.put("name", "业务开通");
            }
        } else {
            buzMap.put("name", "业务开通");
        }
        buzMap.put("type", "1");
        buzMap.put("imageUrl", "2130839317");

        menuItems.add(buzMap);
        Map<String, String> csMap = new HashMap<String, String>();
        csMap.put("name", "在线客服");
        csMap.put("type", "2");
        csMap.put("imageUrl", "2130839459");
        menuItems.add(csMap);
        Map<String, String> share = new HashMap<String, String>();
        share.put("name", "分享给好友");
        share.put("type", "7");
        share.put("imageUrl", "2130840182");
        menuItems.add(share);
        Map<String, String> ggMap = new HashMap<String, String>();
        ggMap.put("name", "切换角色");
        ggMap.put("type", "3");
        ggMap.put("imageUrl", "2130839318");
        menuItems.add(ggMap);

        if(currentRole != null && currentRole.getUserType() != 3){
            Map<String, String> member = new HashMap<String, String>();
            member.put("name", "会员中心");
            member.put("type", "8");
            member.put("imageUrl", "2130838111");
            member.put("isNew", "1");
            menuItems.add(member);
        }
        // 登录之后再去判断是否有扫一扫功能
        if (currentRole != null && (currentRole.getUserType() == 2 || currentRole.getUserType() == 3)) {
            Map<String, String> ggMap2 = new HashMap<String, String>();
            ggMap2.put("name", "扫一扫");
            ggMap2.put("type", "4");
            ggMap2.put("imageUrl", "2130839676");
            menuItems.add(ggMap2);
        }

        if(currentRole != null && currentRole.getUserType() == 1){
            Map<String, String> ggMap2 = new HashMap<String, String>();
            ggMap2.put("name", "扫一扫登录网站");
            ggMap2.put("type", "4");
            ggMap2.put("imageUrl", "2130839676");
            menuItems.add(ggMap2);

            Map<String, String> ggMap3 = new HashMap<String, String>();
            ggMap3.put("name", "教师问卷");
            ggMap3.put("type", "6");
            ggMap3.put("imageUrl", "2130839327");
            // The questionnaire row's "new" mark starts from newQuestionnaireFlag;
            // updateQuestionnaireBadge later flips it without rebuilding the list.
            ggMap3.put("new",newQuestionnaireFlag?"1":"");
            menuItems.add(ggMap3);
        }


        Map<String, String> setting = new HashMap<String, String>();
        setting.put("name", "设置");
        setting.put("type", "5");
        setting.put("imageUrl", "2130839338");
        menuItems.add(setting);
        menuAdapter = new SettingSlidingMenuAdapter(appContext, menuItems);
        menuListView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    private int tabCount = 3;
    private int tabIndex = 0;
    private int tabSlot = 2;


    private Handler mainHandler = new MainHandler(this);

    final void loadSavedCredentials() {
        // Called from DelayedInitTask. A non-empty uname is DES3-decoded; if that throws,
        // savedUserName keeps the encoded text and the password is not decrypted. The password,
        // empty when absent, is then passed to SimpleCrypto.decrypt.
        savedUserName = loginPrefs.getString("uname", "");
        String userPwd = loginPrefs.getString("upwd", "");
        try {
            if (!savedUserName.equals("")) {
                savedUserName = CustomDES3Util.decode(savedUserName);
            }
            if (userPwd != null) {
                savedPassword = SimpleCrypto.decrypt(
                        "CRYPTO_SEED_PLACEHOLDER", userPwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 1 shows the awaiting-review text with a single button, and flag 0 offers to open the
     * service. The dialog is not cancelable, so only its buttons close it.
     */
    void showBusinessDialog(int flag) {
        final AlertDialog currentDialog = new AlertDialog.Builder(this).create();
        // Shown before the window content is replaced, because AlertDialog installs its own layout
        // when first shown and would overwrite an earlier setContentView.
        currentDialog.show();
        currentDialog.setCancelable(false);
        final Window window = currentDialog.getWindow();
        window.setContentView(com.zendeza.cloud.R.layout.public_exit_dialog);
        // Despite its name, cancleTextView holds the title view, and only its colour is changed.
        final TextView cancleTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_tile);
        TextView contentTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_content);
        View lineView = window.findViewById(com.zendeza.cloud.R.id.public_exit_line);
        final TextView cancelTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_cancle);
        final TextView submitTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_submit);

        cancleTextView.setTextColor(getResources()
                .getColor(cn.teltaren.xxt.R.color.black));
        if (flag == 1) {
            contentTextView.setText("您已提交过业务开通业务,请耐心等待审核！");
            lineView.setVisibility(View.GONE);
            submitTextView.setVisibility(View.GONE);
            cancelTextView.setText("我知道了");
        } else {
            contentTextView.setText("您需要开通“和校园”业务才能使用此功能");
            cancelTextView.setText("以后再说");
            submitTextView.setText("立即开通");
        }

        cancelTextView.setOnClickListener(new BusinessDialogCancelListener(this, currentDialog));
        submitTextView.setOnClickListener(new BusinessDialogSubmitListener(this, currentDialog, flag));
    }

    /**
     * Every click first syncs the questionnaire menu mark with newQuestionnaireFlag, then
     * dispatches on the view id. Tab branches set currentTabId, toggle the avatar view by user
     * type, refresh the settings tip, open the tab through opentab and re-enable menu sliding.
     */
    @Override
    public void onClick(View v) {
        int bt = v.getId();
        updateQuestionnaireBadge(newQuestionnaireFlag);

        if (bt == cn.teltaren.xxt.guangdong.R.id.user_imageview || bt == cn.teltaren.xxt.guangdong.R.id.user_imageview2) {
            slidingMenu.showMenu();
            // 用户头像的点击事件（弹出菜单窗口）
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.ll_person_info) {
            // Person info and the QR code open only if userLevelFilterGD2to5 lets the role
            // through; change password uses userLevelFilterGD1to5.
            if(UserLevelFilterUtil.userLevelFilterGD2to5(this,
                    currentRole)){
                Intent intent = new Intent(MainActivity.this,
                        ContactsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("details", "");
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.ll_exit_login) {
            // exitReason 0 makes showExitDialog and its submit listener log out instead of
            // quitting.
            exitReason = 0;
            showExitDialog();
        } else if (bt == settings.cn.teltaren.xxt.R.id.ll_modify_pwd) {
            if (UserLevelFilterUtil.userLevelFilterGD1to5(this,
                    currentRole)) {
                startActivity(new Intent(MainActivity.this,
                        SettingAccountChangePasswordActivity.class));
                this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                        com.zendeza.cloud.R.anim.push_left_out);
            }
        } else if (bt == settings.cn.teltaren.xxt.R.id.setting_qr_code) {
            if (UserLevelFilterUtil.userLevelFilterGD2to5(this,
                    currentRole)) {
                Intent intent1111 = new Intent();
                intent1111.setAction("gd" + IntentStaticString.ClassOrQrCodeActivityStr);
                intent1111.putExtra("type", 1);
                // The int class id becomes a long through its decimal text: 1234 gives 1234L.
                intent1111.putExtra("classId", Long.parseLong(String.valueOf(currentRole.getClassId())));
                intent1111.putExtra("className", currentRole.getClassName());
                intent1111.putExtra("classThumb", "");
                startActivity(intent1111);
            }
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.layout_found_button) {
            if(currentRole.getUserType() == 1){
                userAvatarView.setVisibility(View.VISIBLE);
                userImageView.setVisibility(View.GONE);
            }else{
                userImageView.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
            }
            settingNewTip.setVisibility((newQuestionnaireFlag) ? View.VISIBLE : View.GONE);
            opentab("FoundActivity", FoundEntranceActivity.class);
            slidingMenu.setSlidingEnabled(true);
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.layout_study_button) {
            if(currentRole.getUserType() == 1){
                userAvatarView.setVisibility(View.VISIBLE);
                userImageView.setVisibility(View.GONE);
            }else{
                userImageView.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
            }
            settingNewTip.setVisibility((newQuestionnaireFlag) ? View.VISIBLE : View.GONE);
            opentab("StudyActivity", StudyActivity.class);
            slidingMenu.setSlidingEnabled(true);
            // 该版本该角色首次进入时显示介绍信息
            if (firstLaunchToday && !popupShownThisSession) {
                // Shown once per activity instance, and only on the first start for this version
                // and role as recorded in initViews.
                popupShownThisSession = true;
                HIndPopupWindow popup = new HIndPopupWindow(this,
                        currentRole.getUserType(), 1);
                popup.showAsDropDown(popupAnchorView);
            }
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.layout_guanzhu_button) {
            // For the no-login role a guanzhu click reports two statistics: the not-registered
            // visit here and the news visit after the tab opens.
            if (currentRole == null
                    || (currentRole.getLevel() == 0 && currentRole.getUserId() == 112)) {
                reportStatistics("user_aixuewang_without_register", "2", 1, "1", "1");
            }

            currentTabId = cn.teltaren.xxt.guangdong.R.id.layout_guanzhu_button;
            if(currentRole.getUserType() == 1){
                userAvatarView.setVisibility(View.VISIBLE);
                userImageView.setVisibility(View.GONE);
            }else{
                userImageView.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
            }
            settingNewTip.setVisibility((newQuestionnaireFlag) ? View.VISIBLE : View.GONE);
            // 发送广播，隐藏关注的小红点
            Intent intent = new Intent();
            intent.putExtra("newMsg", 0);
            intent.setAction("com.gd.new_msg2");
            UIUtil.getLocalBroadcastManager(appContext).sendBroadcast(intent);

            opentab("BrowserActivity", AttentionMainH5Activity.class);
            slidingMenu.setSlidingEnabled(true);
            // 上报直接访问爱学网
            reportStatistics("user_aixuewang_news", "2", 1, "2", "1");
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.layout_home_school_ring_button) {
            // 上报主动访问爱学网
            if (currentRole == null
                    || (currentRole.getLevel() == 0 && currentRole.getUserId() == 112)) {
                reportStatistics("user_aixuewang_without_register", "2", 1, "2", "1");
            }
            currentTabId = 0;
            if(currentRole.getUserType() == 1){
                userAvatarView.setVisibility(View.VISIBLE);
                userImageView.setVisibility(View.GONE);
            }else{
                userImageView.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
            }
            settingNewTip.setVisibility((newQuestionnaireFlag) ? View.VISIBLE : View.GONE);
            opentab("HomeSchoolMainActivity", ClassRoomActivity.class);
            slidingMenu.setSlidingEnabled(true);
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.layout_msg_button) {
            currentTabId = 0;
            if(currentRole.getUserType() == 1){
                userAvatarView.setVisibility(View.VISIBLE);
                userImageView.setVisibility(View.GONE);
            }else{
                userImageView.setVisibility(View.VISIBLE);
                userAvatarView.setVisibility(View.GONE);
            }
            settingNewTip.setVisibility((newQuestionnaireFlag) ? View.VISIBLE : View.GONE);
            opentab("guangadonghudongmesactivity", GuangdongHuDongMsgActivity.class);
            slidingMenu.setSlidingEnabled(true);
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.btn_to_login) {
            IntentUtil.startActivity(this, LoginActivity.class);

        } else if (bt == cn.teltaren.xxt.guangdong.R.id.btn_to_add_class) {

            IntentProjectUtil.startActivityByActionName(this,
                    IntentStaticString.JoinClassMethodActivityStr);
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.btn_to_find_class) {
            // The find-class and add-class buttons open the same join-class screen.
            IntentProjectUtil.startActivityByActionName(this,
                    IntentStaticString.JoinClassMethodActivityStr);
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.btn_about_hjy){
            // 获取相应的URL路径
            String url = "";
            // Teachers get the teacher intro page and any other or null role gets the general
            // page, both on the host from ConfigRead.
            if(currentRole != null && currentRole.getUserType() == 1){
                url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/upfile/mobile/2.3/index_tea.html";
            }else{
                url = "http://" + ShareData.getInstance().getConfigRead().getAddress()+ "/upfile/mobile/2.3/index.html";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "功能介绍");
            IntentUtil.startActivity(MainActivity.this,
                    BrowserActivity.class, bundle);
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.btn_error_try){
            // The retry button, revealed by AccountConfirmCallback on failure, reruns the
            // free-area check.
            checkFreeAreaAccount();
        } else if (bt == cn.teltaren.xxt.guangdong.R.id.layout_contacts_button) {
            // Contacts open only for roles that pass userLevelFilterGD2to3And5; initViews shows
            // this button only to teachers.
            if(UserLevelFilterUtil.userLevelFilterGD2to3And5(this,currentRole)) {
                currentTabId = 0;
                if(currentRole.getUserType() == 1){
                    userImageView.setVisibility(View.GONE);
                    userAvatarView.setVisibility(View.VISIBLE);
                }else{
                    userImageView.setVisibility(View.VISIBLE);
                    userAvatarView.setVisibility(View.GONE);
                }
                settingNewTip.setVisibility((newQuestionnaireFlag) ? View.VISIBLE : View.GONE);
                opentab("GroupContactsActivity", GroupContactsActivity.class);
                slidingMenu.setSlidingEnabled(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes menuItems, which holds the same order as the adapter, and "type" is
        // parsed as an int to choose the action.
        int type = Integer
                .valueOf(menuItems.get(position).get("type"));
        if (type == 3) {
            if (UserLevelFilterUtil.userLevelFilterGD1to5(this, currentRole)) {
                Intent intent = new Intent(MainActivity.this,
                        GDSettingSelectRoleActivity.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 100);
                this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                        com.zendeza.cloud.R.anim.push_left_out);
            }
            // 业务开通
        } else if (type == 1) {
            // Teachers go to the teacher business screen. Other roles go to the business list with
            // flag true; the level filter applies to them, but the no-login role passes straight
            // through.
            if (currentRole.getUserType() == 1) {
                startActivity(new Intent(MainActivity.this,
                        BusinessTeacherActivity.class));
            } else {
                if (currentRole != null
                        && (currentRole.getLevel() != 0 || currentRole
                        .getUserId() != 112)) {
                    // 根据等级做相应的过滤
                    boolean isReturn = UserLevelFilterUtil
                            .userLevelFilterGD2to5(this, currentRole);
                    if (!isReturn) {
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", true);
                IntentUtil.startActivity(MainActivity.this,
                        BusinessExpandListActivityGD.class, bundle);
            }
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                    com.zendeza.cloud.R.anim.push_left_out);
            // 在线客服
        } else if (type == 2) {
            // 根据等级做相应的过滤
            boolean isReturn = UserLevelFilterUtil.userLevelFilterGD2to5(this,
                    currentRole);
            if (!isReturn) {
                return;
            }
            Intent intent = new Intent(MainActivity.this,
                    BrowserActivity.class);
            String url = URLHelper.ROOT_URL + "/site/suggestion/index";
            // A null or no-login role gets the bare suggestion URL. Other roles get CityId,
            // UserId, RoleType and Session appended: area A, user 5, type 2 and session S give
            // ?CityId=A&UserId=5&RoleType=2&Session=S.
            if (currentRole == null
                    || (currentRole.getLevel() == 0 && currentRole.getUserId() == 112)) {
            } else {
                url = url + "?CityId=" + currentRole.getAreaAbb() + "&UserId="
                        + currentRole.getUserId() + "&RoleType="
                        + currentRole.getUserType() + "&Session="
                        + BaseApplication.getSession();
            }
            intent.putExtra("url", url);
            intent.putExtra("title", "在线客服");
            startActivity(intent);
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                    com.zendeza.cloud.R.anim.push_left_out);
            // 扫一扫
        } else if(type == 4 ){
            // 根据等级做相应的过滤
            boolean isReturn = UserLevelFilterUtil.userLevelFilterGD1to5(this,
                    currentRole);
            if (!isReturn) {
                return;
            }
            // The scanner is opened with type 0.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            IntentUtil.startActivity(MainActivity.this, CaptureActivity.class, bundle);
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in, com.zendeza.cloud.R.anim.push_left_out);
        } else if (type == 5) {
            // 设置
            startActivity(new Intent(MainActivity.this,
                    SettingDetailActivity.class));
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                    com.zendeza.cloud.R.anim.push_left_out);
        } else if (type == 6){
            // 问卷调查列表
            startActivity(new Intent(MainActivity.this,
                    QuestionnaireListActivity.class));
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                    com.zendeza.cloud.R.anim.push_left_out);
        } else if (type == 7){
            // 分享给好友
            Intent intent = new Intent(MainActivity.this, ShareToWX.class);
            // ShareToWX gets the title and image URL as extras; ImageShareTask later fetches that
            // imageUrl for the picture.
            Bundle bundle = new Bundle();
            bundle.putString("title", "我正在使用和教育手机版，感觉不错，你也来试试吧。");
            bundle.putString("imageUrl", "http://edu.portal.example/images/index/qrcode_uni.png");
            intent.putExtras(bundle);
            startActivity(intent);
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in, com.zendeza.cloud.R.anim.push_left_out);
        } else if(type == 8){
            // Member centre also uses request code 100, so returning from it refreshes the header
            // in onActivityResult.
            Intent intent = new Intent(MainActivity.this, GDCentsMemberActivity.class);
            intent.putExtra("type","8");
            startActivityForResult(intent,100);
            this.overridePendingTransition(com.zendeza.cloud.R.anim.push_left_in,
                    com.zendeza.cloud.R.anim.push_left_out);
        }
    }

    /**
     * exitReason chooses between the logout text (0) and a quit question naming the app (any other
     * value); the two listeners act on the same field.
     */
    private void showExitDialog() {
        final AlertDialog currentDialog = new AlertDialog.Builder(this).create();
        currentDialog.show();
        Window window = currentDialog.getWindow();
        window.setContentView(com.zendeza.cloud.R.layout.public_exit_dialog);
        TextView contentTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_content);
        TextView cancelTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_cancle);
        TextView submitTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_exit_submit);
        if (exitReason == 0) {
            contentTextView.setText(cn.teltaren.xxt.R.string.exit_login);
        } else {
            contentTextView.setText("确认退出"
                    + getResources().getString(com.zendeza.cloud.R.string.gd_app_name) + "吗？");
        }
        contentTextView.setMovementMethod(ScrollingMovementMethod
                .getInstance());
        cancelTextView.setOnClickListener(new ExitDialogCancelListener(this, currentDialog));
        submitTextView.setOnClickListener(new ExitDialogSubmitListener(this, currentDialog));

    }

    /**
     * Must run before bindMenuViews, which looks up rows inside the layout set here. Touches open
     * the menu only at the margin, and of the two setFadeDegree calls the later 0.5f stays in
     * effect. The menu takes 70% of the screen width, so 720 pixels give 504.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(settings.cn.teltaren.xxt.R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(cn.teltaren.xxt.R.drawable.sliding_menu_shadow);
        slidingMenu.setBehindOffsetRes(telsanor.cn.teltaren.xxt.R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setAnimationCacheEnabled(true);
        slidingMenu.setFadeDegree(0.5f);
        slidingMenu.setMenu(cn.teltaren.xxt.guangdong.R.layout.setting_activity);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int curWidth = windowManager.getDefaultDisplay().getWidth();
        slidingMenu.setBehindWidth((int) (curWidth * 0.7));
    }

    /**
     * Single reply handler for every request started with this activity as callback. For any
     * reply, the progress dialog is closed and ShareData's groups are cleaned; a non-zero state or
     * a null result only toasts the failure. The flag then chooses the branch: 100114 nothing,
     * 10005 logout, 10017 message-service connection, 50004 version check, 100721 URLs, 10001
     * login data.
     */
    @Override
    public void onGetResult(String requestURL, String flag,
                            final JSONObject result, int state) {
        DialogUtil.closeProgressDialog();
        // 解析通讯录的业务
        ShareData.getInstance().cleanGroup();
        if (state != 0 || result == null) {
            ToastUtil.showToast(appContext, com.zendeza.cloud.R.string.toast_msg_get_fail);
            return;
        }

        String jsonString = result.toString();
        if (flag.equals("100114")) {

        } else if (flag.equals("10005")) {
            // 注销
            if (exitReason == 0) {
                // Only a logout (exitReason 0) goes to the login page; any other exitReason
                // ignores this reply.
                XXTBaseActivity.exit();
                openedTabs.clear();
                fragmentRoot.removeAllViews();
                Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }

        } else if ("10017".equals(flag)) {
            // The connection is kept only if it has a host. It is stored in BaseApplication and in
            // msgservice.xml with isrunnservice set to 1, and connectMqtt then reads it back from
            // BaseApplication.
            msgServiceConn = JsonUtil.parseObject(jsonString,
                    MsgServiceConnBean.class);
            if (msgServiceConn != null) {
                if (!TextUtils.isEmpty(msgServiceConn.getHost())) {
                    BaseApplication.setMsgServiceConnBean(msgServiceConn);
                    SharedPreferences.Editor editor = msgServicePrefs.edit();
                    editor.putString("host", msgServiceConn.getHost());
                    editor.putString("port", msgServiceConn.getPort());
                    editor.putString("domain", msgServiceConn.getDomain());
                    editor.putString("account", msgServiceConn.getAccount());
                    editor.putString("pwd", msgServiceConn.getPwd());
                    editor.putString("clientId", msgServiceConn.getClientId());
                    editor.putString("token", msgServiceConn.getToken());
                    editor.putString("isrunnservice", "1");
                    editor.commit();
                    connectMqtt();
                }
            }

        } else if ("50004".equals(flag)) {
            updataResponse data = JsonUtil.parseObject(
                    jsonString, updataResponse.class);
            // A state-1 reply records the version fields. The update dialog appears only when a
            // new version exists and its URL is non-empty, with the app name passed as apkName.
            if (data != null && data.getState() == 1) {
                hasNewVersion = data.isHasNew();
                downloadUrl = data.getDownUrl();
                updateMessage = data.getUpdateMsg();
                hardUpgrade = data.getIsHardUpgrade();
                // 有新版本且下载地址不为空时提示升级
                if (hasNewVersion && !TextUtils.isEmpty(downloadUrl)) {
                    showUpdateDialog(getResources().getString(
                            com.zendeza.cloud.R.string.gd_app_name));
                }
            }

        } else if ("100721".equals(flag)) {
            // Items of type 1 update the aixuewang URL and items of type 2 the quanzi URL. A
            // changed value is saved and announced with a refresh broadcast, and an unchanged URL
            // sends nothing. An empty or null item list changes nothing.
            AiXueWangUrlList aiXueWangUrlList = JsonUtil.parseObject(
                    jsonString, AiXueWangUrlList.class);
            List<AiXueWangUrlBean> aiXueWangUrls = aiXueWangUrlList.getItems();
            if (aiXueWangUrls != null && aiXueWangUrls.size() > 0) {
                for (AiXueWangUrlBean aiXueWangUrlBean : aiXueWangUrls) {
                    if (aiXueWangUrlBean.getType() == 1) {
                        if (!aiXueWangUrlPrefs
                                .getString("url",
                                        "http://share.learning.example/infomation/xxt/index.html")
                                .equals(aiXueWangUrlBean.getUrl())) {
                            SharedPreferences.Editor edit = aiXueWangUrlPrefs.edit();
                            edit.putString("url", aiXueWangUrlBean.getUrl());
                            edit.commit();
                            Intent intent = new Intent();
                            intent.setAction("cn.teltaren.xxt.guangodng.refreshwebview");
                            UIUtil.getLocalBroadcastManager(appContext).sendBroadcast(intent);
                        }
                    } else if (aiXueWangUrlBean.getType() == 2) {
                        if (!quanziUrlPrefs.getString("url", "")
                                .equals(aiXueWangUrlBean.getUrl())) {
                            SharedPreferences.Editor edit = quanziUrlPrefs.edit();
                            edit.putString("url", aiXueWangUrlBean.getUrl());
                            edit.commit();
                            Intent intent = new Intent();
                            intent.setAction("cn.teltaren.xxt.guangodng.refreshquanzi");
                            UIUtil.getLocalBroadcastManager(appContext).sendBroadcast(intent);
                        }
                    }
                }
            }
        } else if ("10001".equals(flag)) {
            // Finds the reply's role that matches the current area, user id and type, makes it the
            // app role and marks it default, then serializes the whole bean. Any error there is
            // printed, and the session and items are still stored. Join-class and quick-login
            // screens still open are finished; MainActivity is started again and this instance
            // finishes.
            String hyAreaCode = currentRole.getAreaAbb();
            int userId = currentRole.getUserId();
            int userType = currentRole.getUserType();
            LoginBean loginBean = JsonUtil.parseObject(
                    jsonString.toString(), LoginBean.class);
            // Needs state 1 and at least one role; otherwise nothing changes.
            if (loginBean != null && loginBean.getState() == 1
                    && loginBean.getItems().size() > 0) {
                // 保存登录用户信息
                try {
                    // 用户登录成功之后，将返回的session和items存到
                    // 全局的变量baseApp中
                    List<Role> itemRoles = loginBean.getItems();
                    for (int i = 0; i < itemRoles.size(); i++) {
                        Role tempRole = itemRoles.get(i);
                        if (hyAreaCode.equals(tempRole.getAreaAbb())
                                && userId == tempRole.getUserId()
                                && userType == tempRole.getUserType()) {
                            BaseApplication baseApp = (BaseApplication) getApplication();
                            BaseApplication.setRole(itemRoles.get(i));
                            // 将返回结果中的该角色设置为默认角色
                            loginBean.getItems().get(i).setIsDefault(1);
                        }
                    }
                    RoleSerializableUtil.serializePerson(appContext,
                            loginBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseApplication baseApp = (BaseApplication) getApplication();
                baseApp.setSession(loginBean.getSession());
                BaseApplication.setItems(loginBean.getItems());

                IntentProjectUtil.startActivityByActionName(this,
                        IntentStaticString.MainActivityStr);
                // 登录成功之后移除所有的其他界面
                if (JoinClassMethodActivity.instance != null) {
                    JoinClassMethodActivity.instance.finish();
                }
                if (InputClassCodeActivity.instance != null) {
                    InputClassCodeActivity.instance.finish();
                }
                if (JoinClassInfoActivity.instance != null) {
                    JoinClassInfoActivity.instance.finish();
                }
                if (SearchClassActivity.instance != null) {
                    SearchClassActivity.instance.finish();
                }
                if (QuickLoginActivity.instance != null) {
                    QuickLoginActivity.instance.finish();
                }

                IntentProjectUtil.startActivityByActionName(this,
                        IntentStaticString.MainActivityStr);
                finish();
            }
        }

    }

    /**
     * Back is handled on key release, and only while a child activity is current. It sets
     * exitReason to 1, shows the quit dialog and consumes the event by returning true. The back
     * key-down and all other events go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean onKeyDown = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)
                && getCurrentActivity() != null) {
            exitReason = 1;
            showExitDialog();
        } else {
            onKeyDown = super.dispatchKeyEvent(event);
        }
        return onKeyDown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from person info, role switch and member centre. On return the
        // role is reloaded and the menu name, type label and avatars are redrawn as in
        // refreshUserHeader, which is skipped for the no-login role.
        if (requestCode == 100) {
            currentRole = BaseApplication.getRole();
            if (currentRole.getLevel() != 0
                    || currentRole.getUserId() != 112) {
                if (!StringUtil.isEmpty(currentRole.getUsername())) {
                    menuUserNameView.setText(currentRole.getUsername());
                } else if (currentRole.getUserId() == 0
                        || currentRole.getUserId() == -1) {
                    SharedPreferences loginsp = getSharedPreferences(
                            "login.xml", Context.MODE_PRIVATE);
                    String userName = loginsp.getString("uname", "");
                    if (!userName.equals("")) {
                        try {
                            userName = CustomDES3Util.decode(userName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    menuUserNameView.setText(userName);
                } else {
                    menuUserNameView.setText(currentRole.getUsername());
                }
                switch (currentRole.getUserType()) {
                    case 1:
                        userTypeView.setText("教师");
                        break;
                    case 2:
                        userTypeView.setText("家长");
                        break;
                    case 3:
                        userTypeView.setText("学生");
                        break;
                }
                if (currentRole.getUserType() == 2
                        || currentRole.getUserType() == 3) {
                    userImageView.setImageResource(cn.teltaren.xxt.R.drawable.xiaoyuan_slidemenu_touxiang_bg);
                }

                if (!TextUtils
                        .isEmpty(currentRole.getAvatarThumb())
                        && UIUtil
                        .isUrl(currentRole.getAvatarThumb())) {
                    userAvatarView.setImageUrl(currentRole.getAvatarThumb(),
                            imageLoader);
                    menuAvatarView.setImageUrl(currentRole.getAvatarThumb(),
                            imageLoader);
                } else{
                    userAvatarView
                            .setImageResource(cn.teltaren.xxt.R.drawable.person_face_ico);
                    menuAvatarView
                            .setImageResource(cn.teltaren.xxt.guangdong.R.drawable.mini_avatar);
                }
            }
        } else if (requestCode == 201
                && currentRole != null) {
        }
    }

    /**
     * Registers MyCenterReceiver on the local broadcast manager for four actions; onDestroy
     * unregisters it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("com.gd.new_msg");
        filter.addAction("com.gd.new_msg2");
        filter.addAction("cn.teltaren.xxt.refresh.questionna");
        filter.addAction("cn.teltaren.xxt.guangdong.guanzhu.broadcast2");
        centerReceiver = new MyCenterReceiver();
        UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,
                filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (centerReceiver != null) {
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
                    centerReceiver);
        }
        // The system click-sound setting goes back to the value saved in onCreate, or 0 when none
        // was read.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED,
                savedSoundEffects == -1 ? 0 : savedSoundEffects);
    }

    Handler contactsHandler = new ContactsHandler(this);

    /**
     * 启动定位
     */
    private void initLocation() {
        // Uses AMap network location only, with a 60 000 ms interval and a distance setting of 15;
        // results arrive in onLocationChanged(AMapLocation).
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        // 禁用高德的GPS定位功能
        mAMapLocationManager.setGpsEnable(false);
        mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork,
                60 * 1000, 15, this);
    }

    /**
     * The plain Location callbacks do nothing; only the AMapLocation overload stores positions.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * 使用高德定位SDK做定位服务
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means a usable fix, and lat and lng go into the location prefs as decimal
        // strings. The latitude string is built from a double, so it is never empty and each fix
        // is written.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // 获取位置信息
            String Latitude = amapLocation.getLatitude() + "";
            String Longitude = amapLocation.getLongitude() + "";
            SharedPreferences.Editor editor2 = locationPrefs.edit();

                if (Latitude != null && Latitude.length() > 0) {
                    editor2.putString("lat", Latitude + "");
                    editor2.putString("lng", Longitude + "");
                    editor2.commit();
                }

        }
    }

    @Override
    protected void onPause() {
        // Stops and destroys the location proxy, then restores the saved click-sound setting, or 0
        // when none was read.
        super.onPause();
        mAMapLocationManager.removeUpdates(this);
        mAMapLocationManager.destroy();
        Settings.System.putInt(getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED,
                savedSoundEffects == -1 ? 0 : savedSoundEffects);

    }

    /**
     * An inner class so it can reach the badge views and call showExitDialog. com.gd.new_msg shows
     * the message badge for a positive newMsg, and com.gd.new_msg2 hides the focus badge.
     * guanzhu.broadcast2 opens the quit dialog with exitReason 1, and refresh.questionna passes
     * its isner extra to setQuestionnaireNew.
     */
    public class MyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.gd.new_msg".equals(action)) {
                if (intent.getIntExtra("newMsg", 0) > 0) {
                    msgCountView.setVisibility(View.VISIBLE);
                } else {
                    msgCountView.setVisibility(View.GONE);
                }
            } else if ("com.gd.new_msg2".equals(action)) {
                updateMsgBadge(0);
            } else if("cn.teltaren.xxt.guangdong.guanzhu.broadcast2".equals(action)){
                exitReason = 1;
                showExitDialog();
            } else if ("cn.teltaren.xxt.refresh.questionna".equals(action)) {
                boolean question_flag = intent.getBooleanExtra("isner", false);
                setQuestionnaireNew(question_flag);
            }
        }
    }

    /**
     * Teachers only. Finds the first row of type 6 and sets its "new" value to "1" when flag is
     * true and it is unset, or to "" when flag is false and it is "1". The adapter is refreshed
     * only after such a change. For example, flag true with "new" empty gives "1" and one notify,
     * and a second call with true changes nothing.
     */
    private void updateQuestionnaireBadge(boolean flag) {
        if(currentRole != null && currentRole.getUserType() == 1){
            boolean tag = false;
            if (menuItems != null && menuItems.size() > 0) {
                for (Map<String, String> item : menuItems) {
                    if(item.containsKey("type") && "6".equals(item.get("type"))){
                        if (!flag&&item.containsKey("new")&&"1".equals(item.get("new"))) {
                            item.put("new","");
                            tag = true;
                        }else if(flag&&(!item.containsKey("new")||(item.containsKey("new")&&"".equals(item.get("new"))))){
                            item.put("new","1");
                            tag = true;
                        }
                        break;
                    }
                }
            }
            if(tag){
                menuAdapter.setList(menuItems);
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setQuestionnaireNew(boolean flag) {
        // The menu mark is updated before the field. The settings tip then follows the new flag
        // but stays hidden while the guanzhu tab is current.
        updateQuestionnaireBadge(flag);
        newQuestionnaireFlag = flag;
        settingNewTip
                .setVisibility((newQuestionnaireFlag)
                        && (currentTabId != cn.teltaren.xxt.guangdong.R.id.layout_guanzhu_button) ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * 检测App更新
     */
    void checkAppVersion() {
        String currentVersion = baseApp.getVersionName();
        // Called from DelayedInitTask; the reply arrives at onGetResult with flag 50004.
        SettingApi.getInstance().checkVersion(this, currentVersion, this);
    }

    /**
     * 显示发现新版本的提示框
     */
    public void showUpdateDialog(String apkName) {
        // Not cancelable. updateMessage is rendered as HTML, and a hard upgrade (hardUpgrade 1)
        // hides the later button so only the update button remains. apkName is handed to the
        // submit listener.
        final AlertDialog currentDialog = new AlertDialog.Builder(this)
                .create();
        currentDialog.setCancelable(false);
        currentDialog.show();
        Window window = currentDialog.getWindow();
        window.setContentView(cn.teltaren.xxt.R.layout.public_new_updata_dialog);
        TextView titleTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_updata_title);
        TextView contentTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_updata_content);
        TextView cancelTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_updata_cancle);
        TextView submitTextView = (TextView) window
                .findViewById(com.zendeza.cloud.R.id.public_updata_submit);
        titleTextView.setText("发现新版本");
        contentTextView.setText(Html.fromHtml(updateMessage));
        cancelTextView.setText("以后再说");
        submitTextView.setText("立即更新");
        if (hardUpgrade == 1) {
            // 强制更新则弹出不可消失的框
            cancelTextView.setVisibility(View.GONE);
        }
        contentTextView.setMovementMethod(ScrollingMovementMethod
                .getInstance());
        cancelTextView.setOnClickListener(new UpdateDialogCancelListener(this, currentDialog));
        submitTextView.setOnClickListener(new UpdateDialogSubmitListener(this, currentDialog, apkName));
    }

    /**
     * 当使用的是手机数据网络流量时，提示用户可能用收取流量费用
     */
    void showMobileDataWarning(String apkName) {
        // Not cancelable. Continuing passes apkName to startApkDownload through
        // DownloadWarningSubmitListener, and cancelling only closes the dialog.
        final AlertDialog currentDialog = new AlertDialog.Builder(this)
                .create();
        currentDialog.setCancelable(false);
        currentDialog.show();
        Window window = currentDialog.getWindow();
        window.setContentView(cn.teltaren.xxt.R.layout.public_updata_exit_dialog);
        TextView contentTextView = (TextView) window
                .findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_content);
        TextView cancelTextView = (TextView) window
                .findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_cancle);
        TextView submitTextView = (TextView) window
                .findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_submit);
        contentTextView.setText("当前处于2G/3G/4G网络,继续下载将消耗流量.");
        cancelTextView.setText("取消");
        submitTextView.setText("继续下载");

        cancelTextView.setOnClickListener(new DownloadWarningCancelListener(this, currentDialog));
        submitTextView.setOnClickListener(new DownloadWarningSubmitListener(this, currentDialog, apkName));
    }

    /**
     * 启动下载服务进行下载操作
     *
     * @param downloadUrl
     *            下载的客户端的路径地址
     */
    protected void startApkDownload(String downloadUrl, String apkName) {
        Intent serviceIntent = new Intent(MainActivity.this,
                APKDownloadService.class);
        serviceIntent.putExtra("downloadUrl", downloadUrl);
        serviceIntent.putExtra("apkName", apkName);
        // APKDownloadService gets the URL and apk name as the extras downloadUrl and apkName.
        startService(serviceIntent);
    }

    protected void reportStatistics(String actionId, String actionType,
                                    int functionId, String value0, String value1) {
        // 请求接口，获取统计的接口api
        if (currentRole == null) {
            // A null role reports with the no-role flag true and StatisticsNoRoleCallback; any
            // other role uses false and StatisticsCallback. The remaining arguments pass through
            // unchanged.
            StatisticsRequestApi.getInstance().getStatisticsApi(appContext, true, 103,
                    actionType, "1", actionId, functionId, value0, value1,
                    new StatisticsNoRoleCallback(MainActivity.this));
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(appContext, false, 103,
                    actionType, "1", actionId, functionId, value0, value1,
                    new StatisticsCallback(MainActivity.this));
        }
    }

    @Override
    public void onGetResultZip(String tag, String actionType, byte[] bytes,
                               int status) {
        // Status 1 is the failure code that the contacts status callback also uses, so only other
        // statuses with a body are unpacked, off the main thread.
        if (status != 1) {
            if (bytes != null) {
                loadContactsAsync(bytes, status);
            }
        }
    }

    private void loadContactsAsync(byte[] bytes, int status){
        // The zipped body goes to ContactsLoadTask under the name asynLoadContactsTask, which
        // TaskScheduler runs.
        ContactsLoadTask loadTask = new ContactsLoadTask(MainActivity.this, "asynLoadContactsTask", bytes);
        TaskScheduler.getInstance().execute(loadTask);
    }

    /**
     * Runs on ContactsLoadTask's worker thread. A parse exception posts GET_CONTACTS_FAIL and
     * returns null, so the caller skips storing.
     */
    final ContactsBean parseContacts(String jsonResult){
        ContactsBean contactsBean2 = null;
        try {
            contactsBean2 = JsonUtil
                    .parseObject(jsonResult, ContactsBean.class);
        } catch (Exception e) {
            contactsHandler.sendEmptyMessage(GET_CONTACTS_FAIL);
        }
        return contactsBean2;
    }

    private Class<?> pickAttentionClass() {
        // For a null role, or for user id 112 at level 0 with no account, the saved subscription
        // categories decide. If none are saved, the JSON can't be parsed, or the list is empty,
        // the result is NoneSchoolSelectSectionActivity; every other case gets
        // AttentionMainActivity.
        if (currentRole == null || (StringUtil.isEmpty(currentRole.getAccount()) &&
                currentRole.getUserId() == 112 &&
                currentRole.getLevel() == 0)) {// 未登录状态或无角色状态下
            String contentStr = defaultPrefs.getString("attention_subscribe_category",
                    null);
            List<CategoryBean> savedCategory = null;
            try {
                LogUtil.showLog("[app]", "main首页读取本地的订阅数据：" + contentStr);
                if (!StringUtil.isEmpty(contentStr)) {
                    savedCategory = JsonUtil.parseObjectList(contentStr, CategoryBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (savedCategory == null || savedCategory.size() == 0) {
                return NoneSchoolSelectSectionActivity.class;
            }
        }

        return AttentionMainActivity.class;
    }

}
