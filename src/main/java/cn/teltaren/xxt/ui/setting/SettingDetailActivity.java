/*
 * Settings screen that shows per-user options, saves the user's choices and hands each tapped row
 * off to another screen, a server request or a dialog. onCreate builds and filters the rows
 * through initView, attaches handlers in initListener, and then asks the server whether to show
 * the unsubscribe entry. Clicks meet in onClick. The version check, the message-notice switch and
 * logout all report back through this activity's onGetResult, which first closes the shared
 * progress dialog. The version-check reply fills hasNew, downUrl and updateMsg, and the update
 * dialogs and requestStoragePermissions then read those fields to start the APK download service.
 * A hidden view counts quick taps through mHandler and clickTimes, and on enough of them copies
 * crash logs out of app storage.
 */
package cn.teltaren.xxt.ui.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.net.NetUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.H5Item;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.updataResponse;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.setting.detail.ClearDataActivity;
import cn.teltaren.xxt.view.BottomPopupWindow;

import com.chinaMobile.MobileAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

import settings.cn.qtone.xxt.R;

/**
 * setting main page
 */
public class SettingDetailActivity extends XXTBaseActivity implements IApiCallBack,
        View.OnClickListener {
    private BaseApplication application;
    private ImageView back;
    private LinearLayout msgLayout;
    private View msgLine;
    private LinearLayout clearData = null;
    private LinearLayout settingPwd;
    private LinearLayout settingPic;
    private LinearLayout checkVesion;
    private TextView vesion;
    private ImageView passwordimage;
    private CheckBox cb;
    private CheckBox ps;
    /**
     * Mirrors the stored password-lock flag. onClick reads it to choose between setting a password
     * and entering one, and onActivityResult updates it once that screen reports success.
     */
    private boolean passwordState = false;
    private boolean messageState = false;

    /**
     * Draft-save flag, loaded from the application only when the draft-save row is shown.
     */
    private boolean retentionState = true;
    private Intent intent;
    private View line;
    private View line1;
    private LinearLayout settingReport;
    private LinearLayout functionIntroduction;
    private LinearLayout setting_function_modify_pwd;
    private LinearLayout welcome;
    private LinearLayout updateRecords;

    private LinearLayout ll_privacy_policy;

    private LinearLayout notifyDraftSaveLayout;
    private View notifyDraftSaveLine;
    private CheckBox notifyDraftSaveCheckBox;

    private LinearLayout eyeshieldPattern;
    private CheckBox eyeshieldPatternCb;

    private LinearLayout settingRemindLL;
    private TextView settingRemindTv;
    private CheckBox settingRemindCb;

    private Context context;
    /**
     * Filled from the version-check reply in onGetResult and read later by the update dialog and
     * by requestStoragePermissions, so the download always uses the URL from the latest reply.
     */
    private boolean hasNew;
    private String downUrl;
    private String appVersion;
    private Bundle bundle;
    private String url;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which password
     * screen returned.
     */
    private static final int ENTERPASSWORD = 1;
    private static final int SETTINGPASSWORD = 2;
    private static final String TAG = "SettingDetailActivity";

    /**
     * Set from getPackageName(), while initView and sendMessage compare the inherited pkName
     * instead; both are matched against XXTPackageName.GDXXTPK.
     */
    private String pageName;
    private String updateMsg;
    private Role role;

    private TextView tvUnsubscribe;

    protected static final int RC_STORAGE = 1003;
    protected static String[] permsStorage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Hidden tap target; about six quick taps on it export the crash logs (see onClick and
     * mHandler).
     */
    private View viewForExportCrashLog;

    /**
     * initView must run before initListener: it restores the saved check states before any change
     * listener is attached, so restoring them fires no server request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_detail_activity);
        initView();
        initListener();
        // The unsubscribe check is skipped when there is no role or the user id is 112, so
        // tvUnsubscribe keeps its layout visibility in those cases.
        if (role != null && role.getUserId() != 112) {
            cancelAccountIsBtnShow();
        }
    }

    /**
     * 账号是否可见注销的提交接口
     */
    private void cancelAccountIsBtnShow() {
        // The entry is only ever made visible here, never hidden. That happens when the reply is
        // not transfer type 1, carries data, has state 1 and has onoff 1; any other reply leaves
        // the view as it was.
        ContactsRequestApi.getInstance().cancelAccountIsBtnShow(mContext, new IApiCallBack() {
            @Override
            public void onGetResult(String apiName, String apiCode, JSONObject data, int trasDatatype)
                    throws JSONException {
                // The empty branch silently drops failed or empty replies.
                if (trasDatatype == 1 || data == null) {
                } else if (1 == data.getInt("state")) {
                    if (data.getInt("onoff") == 1) {
                        tvUnsubscribe.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * 系统检查方法
     */
    private void checkVersion() {
        // The progress dialog stays up until onGetResult closes it, because this activity is
        // passed as the callback.
        DialogUtil.showProgressDialog(SettingDetailActivity.this, "版本正在检查中,请稍候...");
        SettingApi.getInstance().checkVersion(this, appVersion, this);
    }

    /**
     * Loads the role, version and package name that later steps depend on, binds the views and
     * sets which rows are visible for this role.
     */
    private void initView() {
        context = this;
        role = BaseApplication.getRole();
        application = (BaseApplication) this.getApplicationContext();
        appVersion = application.getVersionName();
        pageName = getPackageName();
        back = (ImageView) findViewById(R.id.btn_back);
        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        msgLine = findViewById(R.id.msg_line_view);
        cb = (CheckBox) findViewById(R.id.cb_msg);
        clearData = (LinearLayout) findViewById(R.id.setting_clear_data);
        line = findViewById(R.id.setting_line);
        line1 = findViewById(R.id.setting_line1);
        settingPwd = (LinearLayout) findViewById(R.id.setting_change_pwd);
        ps = (CheckBox) findViewById(R.id.change_password_switch);
        passwordimage = (ImageView) findViewById(R.id.change_password_image);
        settingPic = (LinearLayout) findViewById(R.id.setting_set_pic);
        checkVesion = (LinearLayout) findViewById(R.id.setting_check_vesion);
        settingReport = (LinearLayout) findViewById(R.id.setting_report);
        vesion = (TextView) findViewById(R.id.check_vesion);
        functionIntroduction = (LinearLayout) findViewById(R.id.setting_function_introduction);
        setting_function_modify_pwd = (LinearLayout) findViewById(R.id.setting_function_modify_pwd);
        ll_privacy_policy = (LinearLayout) findViewById(R.id.ll_privacy_policy);
        welcome = (LinearLayout) findViewById(R.id.setting_welcome);
        updateRecords = (LinearLayout) findViewById(R.id.setting_updateRecords);
        notifyDraftSaveLine = findViewById(R.id.setting_notify_draft_save_line);
        notifyDraftSaveLayout = (LinearLayout) findViewById(R.id.setting_notify_draft_save);
        notifyDraftSaveCheckBox = (CheckBox) findViewById(R.id.cb_setting_notify_draft_save);
        eyeshieldPattern = findViewById(R.id.setting_eyeshield_pattern);
        eyeshieldPatternCb = findViewById(R.id.cb_setting_eyeshield_pattern_save);
        settingRemindLL = findViewById(R.id.cb_setting_parent_remind);
        settingRemindCb = findViewById(R.id.cb_setting_parent_remind_save);
        settingRemindTv = findViewById(R.id.cb_setting_parent_remind_time_save);
        viewForExportCrashLog = findViewById(R.id.view_for_export_crash_log);
        viewForExportCrashLog.setOnClickListener(this);
        tvUnsubscribe = findViewById(R.id.tv_unsubscribe);

        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        View line3 = findViewById(R.id.line3);
        View line4 = findViewById(R.id.line4);

        // With no role, or with user id 112, the account-bound rows are hidden: change password,
        // logout, message notice and report.
        if (role == null || role.getUserId() == 112) {
            setting_function_modify_pwd.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
            msgLine.setVisibility(View.GONE);
            settingReport.setVisibility(View.GONE);
        }

        // The checkboxes are set here, before initListener attaches cb's change listener, so this
        // does not call setState.
        messageState = application.getMessageState();
        cb.setChecked(messageState);
        passwordState = application.getPasswordState();
        ps.setChecked(passwordState);

        // User type 1 gets the password-lock row; the draft-save row also needs the package to
        // equal GDXXTPK.
        if (role != null && role.getUserType() == 1) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                notifyDraftSaveLine.setVisibility(View.VISIBLE);
                notifyDraftSaveLayout.setVisibility(View.VISIBLE);
                notifyDraftSaveCheckBox.setVisibility(View.VISIBLE);
                retentionState = application.getNotifyDraftState();
                notifyDraftSaveCheckBox.setChecked(retentionState);

                // Saves every toggle straight to the application, with no server call. The empty
                // click listener below adds nothing to the toggle.
                notifyDraftSaveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean checked) {
                        if (checked) {
                            application.setNotifyDraftState(true);
                        } else {
                            application.setNotifyDraftState(false);
                        }
                    }
                });

                notifyDraftSaveCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // For user type 1 the password row and its divider lines are shown even outside the
            // GDXXTPK package.
            settingPwd.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            settingPwd.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        vesion.setText(appVersion);

    }

    /**
     * Attaches the shared click handler and the per-checkbox handlers, and sets up the eyeshield
     * and reminder rows from stored preferences.
     */
    private void initListener() {

        back.setOnClickListener(this);
        clearData.setOnClickListener(this);
        passwordimage.setOnClickListener(this);
        settingPwd.setOnClickListener(this);
        settingPic.setOnClickListener(this);
        checkVesion.setOnClickListener(this);
        settingReport.setOnClickListener(this);
        functionIntroduction.setOnClickListener(this);
        setting_function_modify_pwd.setOnClickListener(this);
        welcome.setOnClickListener(this);
        updateRecords.setOnClickListener(this);
        tvUnsubscribe.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);

        // Each toggle both stores the new state locally and sends it to the server through
        // setState, which shows a progress dialog until onGetResult answers.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    application.setMessageState(true);
                    setState(true);
                } else {
                    application.setMessageState(false);
                    setState(false);
                }
            }
        });

        // Stored value 1 means eyeshield mode is on; a missing value reads as 0, which is off.
        if (AppPreferences.getInstance(mContext).getObject(mContext, "eyeshield_pattern", Integer.class, 0) == 1){
            eyeshieldPatternCb.setChecked(true);
        }
        // A CheckBox has already flipped its state by the time onClick runs, so isChecked()
        // returns the new state, which is then applied and saved as 1 or 0.
        eyeshieldPatternCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyeshieldPatternCb.isChecked()){
                    openEye();
                    AppPreferences.getInstance(mContext).setObject(mContext, "eyeshield_pattern", 1);
                }else {
                    closeEye();
                    AppPreferences.getInstance(mContext).setObject(mContext, "eyeshield_pattern", 0);
                }
            }
        });

        // The reminder row appears only for a signed-in role whose user type is not 1 and whose
        // user id is not 112; every other case hides it.
        if (role != null && role.getUserType() != 1 && role.getUserId() != 112){
            settingRemindLL.setVisibility(View.VISIBLE);
            // use_remind equal to 1 marks reminders as on; the time row is shown only in that case
            // and stays hidden otherwise.
            if (AppPreferences.getInstance(mContext)
                    .getObjectById(mContext,"use_remind",Integer.class,0) == 1){
                settingRemindCb.setChecked(true);
                findViewById(R.id.cb_setting_parent_remind_time).setVisibility(View.VISIBLE);
            }
            // Turning the checkbox on stores 1, starts the reminder and opens the interval picker
            // at the stored span (default 10). Turning it off hides the time row, stops the
            // reminder and stores 0.
            settingRemindCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settingRemindCb.isChecked()) {
                        findViewById(R.id.cb_setting_parent_remind_time).setVisibility(View.VISIBLE);
                        settingRemindTv.setClickable(true);
                        AppPreferences.getInstance(mContext)
                                .setObjectById(mContext,"use_remind",1);
                        BaseApplication.getBaseApplication().startUserRemind();
                        // After a pick the reminder is stopped and started again, so it picks up
                        // the newly chosen span.
                        new BottomPopupWindow(mContext, new BottomPopupWindow.ISpanTimeSelectListener() {
                            @Override
                            public void select(int spanTime) {
                                settingRemindTv.setText(spanTime + "分钟");
                                BaseApplication.getBaseApplication().stopUserRemind();
                                BaseApplication.getBaseApplication().startUserRemind();
                            }
                        }).showAtLocation(settingRemindLL,AppPreferences.getInstance(context)
                                .getObjectById(context,"user_span_time_remind",Integer.class,10));
                    } else {
                        findViewById(R.id.cb_setting_parent_remind_time).setVisibility(View.GONE);
                        settingRemindTv.setClickable(false);
                        BaseApplication.getBaseApplication().stopUserRemind();
                        AppPreferences.getInstance(mContext)
                                .setObjectById(mContext,"use_remind",0);
                    }
                }
            });
            // Shows the stored span, for example 10 becomes "10分钟". A value of 0 or less leaves
            // the label's layout text in place.
            int spanTime = AppPreferences.getInstance(context).getObjectById(context, "user_span_time_remind", Integer.class, 10);
            if (spanTime > 0) {
                settingRemindTv.setText(spanTime + "分钟");
            }
            // Tapping the time label opens the same picker and restarts the reminder after a pick,
            // just as enabling the checkbox does.
            settingRemindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BottomPopupWindow(mContext, new BottomPopupWindow.ISpanTimeSelectListener() {
                        @Override
                        public void select(int spanTime) {
                            settingRemindTv.setText(spanTime+"分钟");
                            BaseApplication.getBaseApplication().stopUserRemind();
                            BaseApplication.getBaseApplication().startUserRemind();
                        }
                    }).showAtLocation(settingRemindLL,AppPreferences.getInstance(context)
                            .getObjectById(context,"user_span_time_remind",Integer.class,10));
                }
            });
        }else {
            settingRemindLL.setVisibility(View.GONE);
        }
    }

    /**
     * Shared reply handler for the version check, the message-notice switch and logout. Every
     * reply first closes the progress dialog. With trasDatatype 0, only apiCode 50004 and 10005
     * lead to further work; any other code ends there. A nonzero trasDatatype shows a failure
     * toast, and every exception is caught and printed.
     */
    @Override
    public void onGetResult(String apiName, String apiCode, JSONObject data, int trasDatatype) {
        try {
            DialogUtil.closeProgressDialog();
            if (trasDatatype == 0) {
                if ("50004".equals(apiCode)) {
                    // An update is offered only when state is 1, hasNew is true and downUrl is not
                    // empty. A state other than 1 shows nothing at all.
                    updataResponse resp = JsonUtil.parseObject(data.toString(), updataResponse.class);
                    if (resp != null && resp.getState() == 1) {
                        hasNew = resp.isHasNew();
                        downUrl = resp.getDownUrl();
                        updateMsg = resp.getUpdateMsg();
                        if (hasNew && !TextUtils.isEmpty(downUrl)) {
                            promptUpdateVerionForGD(context.getResources().getString(R.string.gd_app_name));
                        } else {
                            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("10005".equals(apiCode)) {
                    // 10005 is the cmd sent by exitDialog. Its reply stops the data service and
                    // reminders, closes the other activities, opens login and finishes this
                    // screen.
                    stopService(new Intent(this, GuangdongLoadDataService.class));
                    BaseApplication.getBaseApplication().stopUserRemind();
                    XXTBaseActivity.exit();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                ToastUtil.showToast(context, "检查失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both password screens report success by returning content "100". Any other content, or a
     * result code other than RESULT_OK, leaves the lock state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == ENTERPASSWORD) {
                if (data != null) {
                    String content = data.getStringExtra("content");
                    // Entering the existing password successfully turns the lock off. The switch,
                    // the application flag and the field are all updated so they stay in step.
                    if (content.equals("100")) {
                        ps.setChecked(false);
                        application.setPasswordState(false);
                        passwordState = false;
                    }
                }
            } else if (requestCode == SETTINGPASSWORD) {
                if (data != null) {
                    String content = data.getStringExtra("content");
                    // Setting a new password successfully turns the lock on.
                    if (content.equals("100")) {
                        ps.setChecked(true);
                        application.setPasswordState(true);
                        passwordState = true;
                    }
                }
            }
        }

    }

    /**
     * Every clickable row in this screen routes here, matched by view id; the modify-password row
     * is matched by view identity instead.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.btn_back) {
            this.onBackPressed();
            // The transition must follow the finish started by onBackPressed for the slide-right
            // animation to apply.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (i == R.id.setting_clear_data) {
            System.gc();
            startActivity(new Intent(this, ClearDataActivity.class));
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else if (i == R.id.setting_change_pwd || i == R.id.change_password_image) {
            // With no lock set, the user is sent to create a password (SETTINGPASSWORD); with a
            // lock set, they must first enter it (ENTERPASSWORD). onActivityResult then flips the
            // state.
            if (!passwordState) {
                intent = new Intent(this, SettingPasswordActivity.class);
                startActivityForResult(intent, SETTINGPASSWORD);
            } else {
                intent = new Intent(this, EnterPasswordActivity.class);
                startActivityForResult(intent, ENTERPASSWORD);
            }
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (i == R.id.setting_set_pic) {
            startActivity(new Intent(this, SettingPictureQualityActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (i == R.id.setting_check_vesion) {
            checkVersion();
        } else if (i == R.id.setting_function_introduction) {
            StringBuilder sb = new StringBuilder();
            sb.append(ShareData.getInstance().getConfigRead().isHttps() ? "https://" : "http://")
                    .append(ShareData.getInstance().getConfigRead().getAddress())
                    .append("/release/introduction/3.0.2/index.html");
            url = sb.toString();
            bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "功能介绍");
            IntentUtil.startActivity(this, BrowserActivity.class, bundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (i == R.id.setting_welcome) {
            Bundle mBundle = new Bundle();
            mBundle.putString("type", "2");
            IntentProjectUtil.startActivityByActionName(this, IntentStaticString.WelcomeToActivityStr, mBundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (i == R.id.view_for_export_crash_log) {
            // Each tap below the limit adds one to clickTimes through message 0 and schedules a
            // reset 800 ms later, dropping any earlier pending reset. Taps up to 800 ms apart
            // count 1, 2 … 5, and the sixth sees 5, exports and resets.
            if (clickTimes >= 5) {
                clickTimes = 0;
                exportCrashLog();
                return;
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessage(0);
            mHandler.sendEmptyMessageDelayed(1, 800);
        } else if (i == R.id.setting_updateRecords) {
            IntentProjectUtil.startActivityByActionName(this, IntentStaticString.UpdateRecordsActivityStr);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (i == R.id.btn_exit) {
            exitDialog();
        } else if (setting_function_modify_pwd == v) {
            // 修改密码
            startActivity(new Intent(this, SettingAccountChangePasswordActivity.class));
        } else if (i == R.id.setting_report) {
            startActivity(new Intent(this, ReportActivity.class));
        } else if (i == R.id.tv_unsubscribe) {
            startActivity(new Intent(mContext, UnsubscribeActivity.class));
        } else if (i == R.id.ll_privacy_policy) {
            // Only the url extra is passed here, unlike the function-introduction page, which also
            // passes a title.
            String url = URLHelper.ROOT_URL + "/static/agreement/privacy/index.html";
            Intent privacyIntent = new Intent(mContext, BrowserActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            privacyIntent.putExtras(mBundle);
            startActivity(privacyIntent);
        }
    }

    /**
     * Shows the non-cancelable update prompt using updateMsg from the last version-check reply.
     * Choosing update may go straight to the download or first warn about mobile data.
     */
    public void promptUpdateVerionForGD(final String apkName) {
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.public_new_updata_dialog);
        TextView title = (TextView) window.findViewById(R.id.public_updata_title);
        TextView content = (TextView) window.findViewById(R.id.public_updata_content);
        TextView cancle = (TextView) window.findViewById(R.id.public_updata_cancle);
        TextView submit = (TextView) window.findViewById(R.id.public_updata_submit);

        title.setText("发现新版本");
        // updateMsg is rendered as HTML, and the scrolling movement method lets long release notes
        // scroll inside the dialog.
        content.setText(Html.fromHtml(updateMsg));
        cancle.setText("下次再说");
        submit.setText("立即更新");

        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                // Only the GDXXTPK package checks the network type and sends the statistics event;
                // any other package starts the download at once.
                if (XXTPackageName.GDXXTPK.equals(pageName)) {
                    String netType = NetUtil.getNetworkType(context);
                    // On wifi the download starts without asking; on any other network type the
                    // user must confirm in showExitDialog first.
                    if ("wifi".equals(netType)) {
                        requestStoragePermissions();
                        sendMessage("check_update_app_xiaoxuntong", "2", 2, "2", "1");
                        CountUtil.onEvent(SettingDetailActivity.this, "check_update_app_xiaoxuntong");
                    } else {
                        showExitDialog(apkName);
                    }
                } else {
                    requestStoragePermissions();
                }
            }
        });
    }

    /**
     * Starts APKDownloadService with downUrl once storage permission is held. If it is not held,
     * this asks for it, and the annotation lets EasyPermissions call this method again after
     * RC_STORAGE is granted.
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions(){
        if (EasyPermissions.hasPermissions(mContext, permsStorage)) {
            Intent intent = new Intent(mContext, APKDownloadService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("downloadUrl", downUrl);
            intent.putExtra("apkName", getResources().getString(R.string.gd_app_name));
            // Android O and later limit background service starts, so the service is started as a
            // foreground service there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        } else {
            EasyPermissions.requestPermissions((Activity) mContext,
                    mContext.getResources().getString(cn.teltaren.xxt.R.string.request_permission_storage),
                    RC_STORAGE, permsStorage);
        }
    }

    /**
     * Warns that downloading on a non-wifi network uses mobile data. Continuing starts the same
     * permission-gated download and, for GDXXTPK, sends the statistics event.
     */
    private void showExitDialog(final String apkName) {
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.public_updata_exit_dialog);
        TextView content = (TextView) window.findViewById(R.id.public_uadata_exit_content);
        TextView cancle = (TextView) window.findViewById(R.id.public_uadata_exit_cancle);
        TextView submit = (TextView) window.findViewById(R.id.public_uadata_exit_submit);
        content.setText("当前处于2G/3G/4G网络,继续下载将消耗流量.");
        cancle.setText("取消");
        submit.setText("继续下载");
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                requestStoragePermissions();
                if (XXTPackageName.GDXXTPK.equals(pageName)) {
                    sendMessage("check_update_app_xiaoxuntong", "2", 2, "2", "1");
                    CountUtil.onEvent(SettingDetailActivity.this, "check_update_app_xiaoxuntong");
                }
            }
        });

    }

    /**
     * MobileAgent's pause and resume calls are kept in pairs across the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume(this);
    }

    /**
     * 退出对话框
     */
    private void exitDialog() {
        // Logout confirmation. Submitting clears the stored role, session and MQTT state, then
        // sends cmd 10005; onGetResult finishes the logout when that reply arrives.
        final AlertDialog dlg = new AlertDialog.Builder(SettingDetailActivity.this, R.style.AlertDialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.public_exit_dialog);
        TextView content = (TextView) window.findViewById(R.id.public_exit_content);
        TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
        TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
        content.setText(R.string.exit_login);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                try {
                    // Writing null overwrites the serialized role. File errors are only printed,
                    // so logout goes on even if this fails.
                    RoleSerializableUtil.serializePerson(mContext, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The progress dialog stays up until onGetResult closes it on the 10005 reply.
                DialogUtil.showProgressDialog(SettingDetailActivity.this, "正在退出登录...");
                ((BaseApplication) SettingDetailActivity.this.getApplication()).setSession(null);
                BaseApplication.setRole(null);
                BaseApplication.setIsrunningMqtt(false);
                BaseApplication.destoryMqtt();

                Intent intent = new Intent();
                intent.setAction(ModuleBroadcastAction.STOPTONGJI);
                UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);

                // This activity is passed as the callback so the reply reaches the 10005 branch of
                // onGetResult.
                HashMap<String, Object> map = new HashMap<>();
                map.put("cmd", "10005");
                LoginRequestApi.getInstance().loginMobile(SettingDetailActivity.this, map, SettingDetailActivity.this);

                // Cancels the notification whose id came in the launching intent's "id" extra, or
                // id 0 if the extra is missing.
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(getIntent().getIntExtra("id", 0));
            }
        });
    }

    /**
     * Sends the message-notice switch to the server. The local state is already saved by the
     * caller, and the progress dialog closes in onGetResult.
     */
    protected void setState(boolean checked) {
        DialogUtil.showProgressDialog(this, "请求发送中,请稍候...");
        LoginRequestApi.getInstance().loginMsgNoticeSwitch(this, checked, SettingDetailActivity.this);
    }


    /**
     * Message 0 counts a tap and message 1 resets the count. Only onClick sends them, on the main
     * thread, so clickTimes is always changed on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    clickTimes++;
                    break;
                case 1:
                    clickTimes = 0;
                    break;
            }
        }
    };

    private int clickTimes = 0;

    /**
     * Copies every file whose name contains both "crash-" and ".log" from the app files directory,
     * and from its backup subfolder when that exists, into the crash export path. Files with the
     * same name in both places are copied to the same target name. An IOException is logged and
     * stops the copy.
     */
    private void exportCrashLog() {
        LogUtil.showLog(TAG, "Enter exportCrashLog");
        try {
            String filePath = FileManager.getFileCrashPath(mContext) + File.separator;
            File file = new File(mContext.getFilesDir().getAbsolutePath());
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile() && f.getName().indexOf("crash-") >= 0 && f.getName().indexOf(".log") >= 0) {
                    FileUtil.copyFile(f.getAbsolutePath(), filePath + f.getName());
                    LogUtil.showLog(TAG, "导出未上传的log path = " + f.getName());
                }
            }

            File file1 = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "backup");
            if (file1.exists()) {
                File[] backupFiles = file1.listFiles();
                for (File f : backupFiles) {
                    if (f.isFile() && f.getName().indexOf("crash-") >= 0 && f.getName().indexOf(".log") >= 0) {
                        FileUtil.copyFile(f.getAbsolutePath(), filePath + f.getName());
                        LogUtil.showLog(TAG, "导出已上传的log path = " + f.getName());
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.showLog(TAG, "IOException:Message = " + e.getMessage());
        }
        LogUtil.showLog(TAG, "Exit exportCrashLog");
    }

    /**
     * 获取介绍页Url
     */
    private String getIntroductionUrl() {
        // Returns the URL of the first HTML5 item whose id is "1", or an empty string when none
        // matches.
        List<H5Item> h5Items = role.getHtml5Items();
        for (int i = 0; i < h5Items.size(); i++) {
            if (h5Items.get(i).getId().equals("1")) {
                return h5Items.get(i).getUrl();
            }
        }
        return "";
    }

    @Override
    protected void sendMessage(String what, String type, int state, String iosData, String androidData) {
        // Statistics are sent only when pkName equals GDXXTPK. Without a role the request goes out
        // with true as its second argument, and with a role with false; both callbacks ignore the
        // reply.
        if (!XXTPackageName.GDXXTPK.equals(pkName)){
            return;
        }
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, type, "1", what, state, iosData, androidData, new IApiCallBack() {
                @Override
                public void onGetResult(String apiName, String apiCode, JSONObject data, int trasDatatype) {

                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, type, "1", what, state, iosData, androidData, new IApiCallBack() {
                @Override
                public void onGetResult(String apiName, String apiCode, JSONObject data, int trasDatatype) {

                }
            });
        }
    }
}
