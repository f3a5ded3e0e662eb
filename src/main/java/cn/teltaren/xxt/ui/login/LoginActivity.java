/*
 * Runs the login screen, offering account-and-password login and phone-plus-SMS-code login,
 * switched by a radio group that shows one of two layouts. onCreate reads the launch extras into
 * fromType, articleId and related fields, then initView binds the views and refills the account
 * and, when remembered, the password from the "login.xml" preferences. onClick validates input and
 * starts requests through LoginRequestApi with this activity as the callback, and every reply
 * returns to onGetResult, which branches on the command string. A successful "10001" login stores
 * the session and user data, forwards the caller's fromType to GDSettingSelectRoleActivity,
 * finishes any join or quick-login screens still open, and closes this one.
 */
package cn.teltaren.xxt.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.InputClassCodeActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.join.JoinClassMethodActivity;
import cn.teltaren.xxt.ui.join.SearchClassActivity;
import cn.teltaren.xxt.ui.setting.GDSettingSelectRoleActivity;

import com.chinaMobile.MobileAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 登录功能模块
 */
public class LoginActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {

    private EditText loginName = null;
    private EditText loginPwd = null;
    private Button loginBut = null;
    private SharedPreferences sp = null;
    /**
     * Account decoded from the "uname" preference; the account watcher compares typed text against
     * it to decide when to wipe the password.
     */
    private String name = "";
    /**
     * Password decrypted from "upwd"; it stays empty unless a stored account was also decoded.
     */
    private String ps = "";
    private boolean isShow = false; // 密码显示状态，true表示显示，false表示不显示
    /**
     * Set in onCreate so other screens can reach and finish this activity; it keeps pointing at
     * the last created instance.
     */
    public static Activity instance = null;
    /**
     * Static, so it survives across instances: the last account that passed the "10009" status
     * check, letting a repeat login by the same account skip that check.
     */
    public static String rememberName = "";
    /**
     * Forwarded as the "id" extra to the role selection screen; getBundle defaults it to "88"
     * unless the launching intent carries a non-empty "id".
     */
    private String ID = "";

    /**
     * Caller code from the "fromType" extra; it picks the back-button target, whether the password
     * is cleared on start, and which extras are forwarded after login.
     */
    private int fromType = 0;
    private static final int FROM_TYPE_ACCOUNT_ASSIST_LOGIN = 10011;
    private ImageView loginback, cleanPassword, showPassword ;
    private TextView forgetPsw;
    private CheckBox cbRemberPwd;
    private RadioGroup radiogroup;
    private LinearLayout second_login_layout, comment_login_layout;
    private CheckBox tv_protocol,tv_verCode_protocol;
    private EditText etPhoneNum, etVerifyCode;
    private Button btnVerifycode, btnVerifyCodeLogin;
    private Context mContext;
    /**
     * Only the value "relogin" matters here: it adds a transfer-approved toast after a successful
     * login.
     */
    private String act_jx_from = "";

    /**
     * Shared by several paths: getBundle fills it with the launch extras, while the
     * forget-password and registration paths overwrite it, so the back button forwards whichever
     * Bundle was assigned last.
     */
    private Bundle bundle;
    private Intent intent;

    @Override
    public void onBackPressed(){
        // Routes the system back key through the same branch as the on-screen back icon, so both
        // leave the screen the same way for every fromType.
        loginback.performClick();
    }

    // 带账号和密码跳转过来时，自动检查用户状态
    private void assistLogin(){
        // Runs only when fromType is 10011 and both the account and "password" extras are present;
        // it fills the fields and starts the "10009" status check, so login continues from
        // onGetResult as a normal button press would.
        if(fromType == FROM_TYPE_ACCOUNT_ASSIST_LOGIN && bundle.containsKey(ACCOUNT) && bundle.containsKey("password")){
            loginName.setText(bundle.getString(ACCOUNT));
            loginPwd.setText(bundle.getString("password"));
            DialogUtil.showProgressDialog(LoginActivity.this, "登录中....");
            LoginRequestApi.getInstance().checkUserStatue(LoginActivity.this, loginName.getText().toString(), this);
        }
    }

    private void initView(){
        mContext = this;
        // The same preference file holds the session, the encoded account, the encoded password
        // and the remember flag written by rememberPwd.
        sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
        loginback=(ImageView)findViewById(R.id.login_back_id);
        cleanPassword=(ImageView)findViewById(R.id.login_editText_clean_password);
        showPassword=(ImageView)findViewById(R.id.login_editText_show_password);
        loginName=(EditText)findViewById(R.id.login_editText_personName);
        loginPwd=(EditText)findViewById(R.id.login_editText_password);

        loginVerifyCodeLayout = (RelativeLayout) findViewById(R.id.login_verify_code_layout);
        // The image-captcha row starts hidden and is shown only when a "100032" or "10001" reply
        // says a captcha is needed.
        loginVerifyCodeLayout.setVisibility(View.GONE);
        verifyCode = (ImageView) findViewById(R.id.login_image_verify_code);
        verifyCodeText = (EditText) findViewById(R.id.login_verify_code);

        cbRemberPwd=(CheckBox)findViewById(R.id.cb_rember_pwd);
        findViewById(R.id.login_button_verify_code).setOnClickListener(this);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        loginBut=(Button) findViewById(R.id.login_btn);
        forgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        comment_login_layout = (LinearLayout) findViewById(R.id.comment_login_layout);
        second_login_layout = (LinearLayout) findViewById(R.id.second_login_layout);
        // Password login is the default mode; the verify-code layout appears only after its radio
        // button is checked.
        second_login_layout.setVisibility(View.GONE);
        loginback.setOnClickListener(this);
        cleanPassword.setOnClickListener(this);
        showPassword.setOnClickListener(this);
        loginBut.setOnClickListener(this);
        forgetPsw.setOnClickListener(this);

        loginback.setVisibility(View.VISIBLE);

        // Restores the checkbox from the last saved state, which rememberPwd writes on each
        // successful login.
        cbRemberPwd.setChecked(sp.getBoolean("remember_pwd", false));

        tv_protocol = (CheckBox) findViewById(R.id.tv_protocol);
        tv_verCode_protocol= (CheckBox) findViewById(R.id.tv_verCode_protocol);

        etPhoneNum = (EditText) findViewById(R.id.login_edit_phonenum);
        etVerifyCode = (EditText) findViewById(R.id.login_edit_verifycode);
        btnVerifycode = (Button) findViewById(R.id.verifycode_btn);
        btnVerifyCodeLogin = (Button) findViewById(R.id.verifycode_login_btn);

        btnVerifycode.setOnClickListener(this);
        btnVerifyCodeLogin.setOnClickListener(this);

        // A stored account that fails to decode leaves name as it was, so the field is filled with
        // an empty string on a fresh instance.
        String enc = sp.getString("uname", "");
        if (enc != null && enc.length() > 0){
            try {
                this.name = CustomDES3Util.decode(enc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String encPwd = sp.getString("upwd", "");
        loginName.setText(name);
        preName = name.trim();
        // Requests the captcha status for the restored account right away, so a captcha
        // requirement shows before the first login attempt.
        getVerifyCode(name);
        try {
            // Decryption is skipped when nothing was stored; a failure leaves ps empty and the
            // password field blank.
            if (encPwd != null && encPwd.length() > 0)
                this.ps = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", encPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never shows a remembered password without a matching remembered account.
        if (this.name == null || this.name.length() == 0){
            this.ps = "";
        }
        loginPwd.setText(ps);

        if(!TextUtils.isEmpty(loginPwd.getText().toString())){
            cleanPassword.setVisibility(View.VISIBLE);
        }

        // When opened with fromType 2 the account is kept but the password field is always
        // cleared, whatever was remembered.
        if(fromType == 2){
            loginPwd.setText("");
        }

        loginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including setText calls; any non-empty text that differs
                // from the stored account clears the password, so a remembered password is never
                // sent under a different account. Example: stored "abc", typing "abcd" empties the
                // password field.
                if(s.length() > 0){
                    if(!name.equals(loginName.getText().toString().trim())){
                        loginPwd.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) { }
        });


        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the send-code button as soon as the phone field holds one character; the
                // eleven-digit check happens only on click.
                String str = s.toString();
                if(str.length() > 0){
                    btnVerifycode.setEnabled(true);
                    btnVerifycode.setBackgroundResource(R.drawable.public_sure_icon);
                }else{
                    btnVerifycode.setBackgroundResource(R.drawable.enble_color_public_btn);
                    btnVerifycode.setEnabled(false);
                }
            }
        });


        loginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Asks for captcha status only when the field loses focus with a changed account,
                // so tabbing in and out without edits sends no request; preName then tracks the
                // value just checked.
                if (!hasFocus) {
                    String str = loginName.getText().toString().trim();
                    if (!str.equals(preName)) {
                        getVerifyCode(str);
                    }
                    preName = str;
                }
            }
        });
        loginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear-password icon visible exactly while the password field has text.
                if(s.length() > 0){
                    cleanPassword.setVisibility(View.VISIBLE);
                }else{
                    cleanPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode rebuilds the protocol links on its own checkbox, because toProtocol
                // replaces that checkbox's text with a span-bearing copy.
                if (checkedId == R.id.rb_login_pwd) {//密码登陆
                    comment_login_layout.setVisibility(View.VISIBLE);
                    second_login_layout.setVisibility(View.GONE);
                    toProtocol(tv_protocol);
                } else if (checkedId == R.id.rb_login_verifycode) {
                    //验证码登录
                    second_login_layout.setVisibility(View.VISIBLE);
                    comment_login_layout.setVisibility(View.GONE);
                    toProtocol(tv_verCode_protocol);
                }
            }
        });
    }


    /**
     * Returns null when the package lookup throws, after printing the stack trace.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads versionCode from the package info returned by getPackageInfo.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }


    private void login(){
        DialogUtil.showProgressDialog(LoginActivity.this, "正在登录....");

        String verifyCode = "";

        // The captcha is sent only while its row is visible; otherwise an empty string goes to the
        // server.
        if (loginVerifyCodeLayout.getVisibility() == View.VISIBLE) {
            verifyCode = verifyCodeText.getText().toString().trim();
        }

        LoginRequestApi.getInstance().login(LoginActivity.this, mContext,
                loginName.getText().toString(),loginPwd.getText().toString(), verifyCode, this);

    }

    // 保存session、账号，按勾选状态保存密码
    private void rememberPwd(String session){
        // Called only after a successful "10001" login, with the session from that reply.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("session",session);
        editor.putBoolean("remember_pwd", cbRemberPwd.isChecked());
        String name = loginName.getText().toString().trim();
        try {
            // The account is always stored encoded; the password is stored only when the remember
            // box is checked, and an unchecked box overwrites any older saved password with an
            // empty string.
            editor.putString("uname", CustomDES3Util.encode(name));
            if(cbRemberPwd.isChecked()){
                editor.putString("upwd", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER",loginPwd.getText().toString().trim()));
            }else{
                editor.putString("upwd", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            editor.putBoolean("remember_pwd", false);
            editor.putString("upwd", "");
        }
        editor.commit();

    }

    // 清除登录信息
    private void clearPwd(int off) {
        SharedPreferences.Editor editor = sp.edit();
        // Only off == 1 erases the stored account; every call in this class passes 2, which keeps
        // the account and changes no preference, though commit still runs.
        if (off == 1) {
            editor.putString("uname", "");
        }
        editor.commit();
        // Whatever off is, the in-memory role and session are dropped, the database helper is told
        // to exit and the serialized user data is overwritten with null, so the app behaves as
        // logged out.
        BaseApplication ba = (BaseApplication) getApplication();
        ba.setRole(null);
        ( (BaseApplication) this.getApplication()).setSession(null);
        DatabaseHelper.exitDb(112,2);

        //删除序列化文件
        try {
            RoleSerializableUtil.serializePerson(mContext, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled from the launch extras and passed back out after login for fromType 110, 111 and 112.
     */
    private long articleId;
    private ColumnArticleCommentBean commentBean;
    //获取bundle intent中的参数
    private void getBundle(){
        // Extras may be absent; then fromType stays 0 and act_jx_from stays empty.
        bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("fromType")){
                fromType = bundle.getInt("fromType");
            }
            if(bundle.containsKey("act_jx_from")){
                act_jx_from = bundle.getString("act_jx_from");
            }

            if(bundle.containsKey("articleId")){
                articleId = bundle.getLong("articleId");
                LogUtil.showLog("[app]","articleId="+articleId);
            }

            // The comment bean is read only for fromType 112, the only case that forwards it after
            // login.
            if (fromType == 112) {
                if (bundle.containsKey("ATTENTION_COMMENT_BEAN")) {
                    commentBean = (ColumnArticleCommentBean) bundle.getSerializable("ATTENTION_COMMENT_BEAN");
                    LogUtil.showLog("[app]","commentBean="+commentBean);
                }
            }

        }
        ID = "88";
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)){
            ID = id;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        instance = this;
        // getBundle must run before initView, because initView reads fromType to decide whether to
        // clear the password field.
        getBundle();
        initView();

        Contacts_Utils.notificationFlag = 1;

        // Runs after initView has found the checkbox; the password-mode checkbox gets its links at
        // start, the other only when its mode is picked.
        toProtocol(tv_protocol);
    }

    /**
     * 获取协议链接
     */
    private void toProtocol(CheckBox checkBox) {
        // Builds the span on a plain copy of the current text, so calling this again on the same
        // checkbox does not stack old spans.
        SpannableString msp = new SpannableString(checkBox.getText().toString());

        //服务协议
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = URLHelper.ROOT_URL+"/static/agreement/register/index.html";
                Intent mIntent = new Intent(mContext, BrowserActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the default link paint, then replaces only its colour and turns off the
                // underline.
                super.updateDrawState(ds);

                ds.setColor(getResources().getColor(R.color.gd_new_theme_color));       //设置前景色颜色
                ds.setUnderlineText(false);                 //去掉下划线
            }
        }, 7, 7 + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //隐私政策
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = URLHelper.ROOT_URL + "/static/agreement/privacy/index.html";
                Intent mIntent = new Intent(mContext, BrowserActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.gd_new_theme_color));       //设置前景色颜色
                ds.setUnderlineText(false);                 //去掉下划线
            }
        }, msp.length() - 6, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        checkBox.setText(msp);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Last account for which captcha status was requested; the focus listener compares against it
     * to avoid repeat requests.
     */
    private String preName;



    Handler handler = new Handler();
    /**
     * Countdown state shared with the runnable; it is reset to 60 only when the count reaches
     * zero.
     */
    private int seconds = 60;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second by reposting itself: the first run shows "59秒", the fifty-ninth
            // reaches 0, resets seconds to 60 and re-enables the button with a retry label.
            seconds--;
            if (seconds > 0) {
                btnVerifycode.setText(seconds + "秒");
                handler.postDelayed(this, 1000);
            } else {
                seconds = 60;
                btnVerifycode.setText("重新获取");
                btnVerifycode.setBackgroundResource(R.drawable.public_sure_icon);
                btnVerifycode.setEnabled(true);
            }

        }
    };


    @Override
    public void onClick(View v) {
        // Any click clears needAlarm; onResume sets it true again.
        needAlarm = false;
        int viewId=v.getId();
        if(viewId==R.id.login_btn){
            // Checks run in order account, password, protocol box, and only the first failure is
            // reported.
            if (TextUtils.isEmpty(loginName.getText().toString())) {
                ToastUtil.showToast(mContext, "账号不可为空!");
                return;
            } else if (TextUtils.isEmpty(loginPwd.getText().toString())) {
                ToastUtil.showToast(mContext, "密码不可为空!");
                return;
            }else if (!tv_protocol.isChecked()){
                ToastUtil.showToast(mContext, "请先阅读并同意《隐私政策》及《和教育用户平台服务协议》");
                return;
            }
            // For the GDXXTPK package a new account first goes through the "10009" status check
            // and login continues in onGetResult; the same account as the last checked one logs in
            // directly, and other packages always log in directly.
            if(pkName.equals(XXTPackageName.GDXXTPK)){
                if(!loginName.getText().toString().trim().equals(rememberName)){
                    DialogUtil.showProgressDialog(LoginActivity.this, "登录中....");
                    LoginRequestApi.getInstance().checkUserStatue(LoginActivity.this, loginName.getText().toString(),this);
                }else{
                    login();
                }
            }else{
                login();
            }

        }else if(R.id.tv_forget_psw == viewId){
            // The forget-password screen opens with type 1 and the account with all spaces
            // stripped.
            intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
            bundle = new Bundle();
            bundle.putInt(TYPE,1);
            if(R.id.tv_forget_psw == viewId){
                bundle.putString(TITLE, "忘记密码");
                bundle.putString(ACCOUNT, loginName.getText().toString().replaceAll(" ", ""));
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(R.id.login_back_id == viewId){
            // The back target depends on fromType: 100 and 101 return to their own screens, 4 just
            // closes, and fromType 3 in the GDXXTPK package also just closes.
            if(fromType == 100){
                //回到积分中心
                IntentProjectUtil.startActivityByActionName(LoginActivity.this,IntentStaticString.GDCentsMemberActivity);
                finish();
            }else if(fromType == 101){
                //回到我的评论
                IntentProjectUtil.startActivityByActionName(LoginActivity.this,IntentStaticString.MyCommentActivity);
                finish();

            }else if(fromType == 4){
                finish();
            }else{
                if(pkName.equals(XXTPackageName.GDXXTPK)&&fromType == 3){
                    finish();
                }else{
                    // Any other caller is treated as leaving logged out: the session and role are
                    // cleared and the main screen opens with the current bundle while this screen
                    // stays open.
                    clearPwd(2);
                    IntentProjectUtil.startActivityByActionName(LoginActivity.this, IntentStaticString.MainActivityStr,bundle);
                }
            }
        }else if(R.id.login_editText_clean_password == viewId){
            loginPwd.setText("");
            // Clearing the password field also logs out the in-memory session and role, though the
            // stored account is kept.
            clearPwd(2);
        }else if(R.id.login_editText_show_password == viewId){
            // Switches between plain and masked display and moves the cursor to the end, because
            // changing the transformation method resets the selection.
            if(isShow == false){
                loginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShow = true;
                showPassword.setBackgroundResource(R.drawable.btn_show_pwd);
                loginPwd.setSelection(loginPwd.getText().toString().length()); //设置光标到文本末尾
            }else{
                loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShow = false;
                showPassword.setBackgroundResource(R.drawable.btn_notshow_pwd);
                loginPwd.setSelection(loginPwd.getText().toString().length()); //设置光标到文本末尾
            }
        } else if(R.id.login_button_verify_code == viewId){
            // Refreshes the captcha image for the typed account; getVerifyCode still ignores it
            // outside the GDXXTPK package.
            String s = loginName.getText().toString().trim();
            if (s != null && s.length() >= 1) {
                getVerifyCode(s);
            } else {
                ToastUtil.showToast(this, "请输入手机号或账号");
            }
        } else if (v.getId() == R.id.verifycode_btn) {//发送验证码
            String phoneNum = etPhoneNum.getText().toString().trim();
            // Requires at least eleven characters but does not check that they are digits.
            if (phoneNum != null && phoneNum.length() >= 11) {
                sendVerifyCode(phoneNum);
            } else {
                ToastUtil.showToast(this, "手机号码不足11位");
            }
        } else if (v.getId() == R.id.verifycode_login_btn) {//验证码登录
            // Verify-code login checks phone, code and protocol box in that order; unlike sending
            // a code, it accepts a phone of any non-empty length.
            String phoneNum = etPhoneNum.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast(this, "手机号码不能为空");
                return;
            }

            String verifyCode = etVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showToast(this, "验证码不能为空");
                return;
            }

            if (!tv_verCode_protocol.isChecked()){
                ToastUtil.showToast(mContext, "请先阅读并同意《隐私政策》及《和教育用户平台服务协议》");
                return;
            }

            DialogUtil.showProgressDialog(LoginActivity.this, "正在登录....");

            // The reply comes back through onGetResult.
            LoginRequestApi.getInstance().loginByVerifyCode(
                    mContext,
                    phoneNum,
                    verifyCode,
                    LoginActivity.this
            );

        }
    }




    /**
     * The reply arrives as command "10002" in onGetResult, which either offers registration or
     * starts the countdown.
     */
    public void sendVerifyCode(String phoneNumer) {

        DialogUtil.showProgressDialog(LoginActivity.this, "正在发送..");

        HashMap<String,Object> map= new HashMap<String,Object>();
        try {
            map.put("phoneNumber", phoneNumer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // type and cmd are fixed request fields; the cmd value is what onGetResult later matches
        // on.
        map.put("type",8);
        map.put("cmd","10002");
        LoginRequestApi.getInstance().loginMobile(LoginActivity.this, map, this);
    }


    /**
     * Set true in onResume and cleared by any click, the back or home key, and the system-dialog
     * and screen-off broadcasts handled below.
     */
    private boolean needAlarm = true;

    /**
     * 获取验证码
     * @param account
     */
    public void getVerifyCode(String account){
        // Only the GDXXTPK package uses the image captcha; an empty or null account sends nothing.
        // The reply is handled as "100032".
        if (XXTPackageName.GDXXTPK.equals(pkName)) {
            if (account != null && account.length() > 0) {
                LoginRequestApi.getInstance().getVerifyCode(LoginActivity.this,account,0,this);
            }
        }
    }

    private RelativeLayout loginVerifyCodeLayout;
    private ImageView verifyCode;
    private TextView verifyCodeText;

    @Override
    public void onGetResult(String serverUrl, String cmd, JSONObject jo, int http_code) {

        // Closes the progress dialog on every reply, including captcha requests that never opened
        // one.
        DialogUtil.closeProgressDialog();

        // A non-zero http_code or a missing body is reported as a network error before any command
        // check.
        if(http_code != 0 || jo == null){
            ToastUtil.showToast(mContext, "网络连接出错，请检查网络...");
        }else if("10009".equals(cmd)){
            // status stays -1 when the reply lacks an integer "status", which falls through to the
            // generic failure toast.
            int status = -1;
            try {
                status = jo.getInt("status");
                jo.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(status != -1) {
                // Status 1 means the account has never logged in, so the quick-login screen opens
                // in activation mode, type 2.
                if(status == 1) {//没有登录过，设置密码

                    ToastUtil.showToast(mContext, "您未登录过，第一次登陆需要设置密码");
                    Intent intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
                    bundle = new Bundle();
                    bundle.putInt(TYPE,2);
                    bundle.putString(TITLE,"激活账号");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(status==2){
                    // For status 2, login runs unless both the remembered account and the password
                    // field are empty; the checked account is then recorded so the next press
                    // skips this check.
                    if(TextUtils.isEmpty(rememberName) && TextUtils.isEmpty(loginPwd.getText().toString())){
                    }else{
                        login();
                    }
                    rememberName  = loginName.getText().toString().trim();
                }else if(status == 3){
                    ToastUtil.showToast(mContext, "用户账户或密码错误，可以试试忘记密码");
                }else if(status == 4){
                    ToastUtil.showToast(mContext, "用户已注销");
                }else{
                    ToastUtil.showToast(mContext, "登陆失败请重试");
                }
            }else{
                ToastUtil.showToast(mContext, "登陆失败请重试");
            }

        }else if("10001".equals(cmd)) {
            // A state of 1 is success; a parsed bean with another state shows the server message,
            // and a failed parse shows a generic wrong-credentials toast.
            LoginBean loginBean = JsonUtil.parseObject(jo.toString(), LoginBean.class);
            if (loginBean != null && loginBean.getState() == 1) {

                //序列化用户信息数据
                try {
                    // Serialization, preference saving and session setup all happen before the
                    // role check below, so a rejected role still leaves the session stored.
                    RoleSerializableUtil.serializePerson(mContext, loginBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rememberPwd(loginBean.getSession());
                BaseApplication.setItems(loginBean.getItems());
                ((BaseApplication) getApplication()).setSession(loginBean.getSession());

                Role role = null;
                // The role is checked only when exactly one non-null role is returned; with
                // several or none the user goes straight to role selection.
                if (loginBean.getItems()==null || loginBean.getItems().size()!=1 || loginBean.getItems().get(0)==null){
                }else{
                    role = loginBean.getItems().get(0);
                    // A role at level 1 with join id and user id both 0 is refused, and the screen
                    // stays open.
                    if (role==null || (role.getLevel()==1 && role.getJoinId()==0 && role.getUserId()==0) ){
                        ToastUtil.showToast(mContext, "该角色暂时不能使用，如有疑问请联系班主任。");
                        return;
                    }
                }

                Intent intent = new Intent(this, GDSettingSelectRoleActivity.class);
                Bundle bundle = null;
                // fromType 100, 101, 110, 111 and 112 are forwarded with the data each caller
                // needs back; other values send no extras.
                if(fromType == 100){
                    LogUtil.showLog("[app]","是从积分页面过来的啦");
                    bundle = new Bundle();
                    bundle.putInt("fromType",100);
                }else if(fromType == 101){
                    LogUtil.showLog("[app]","从我的评论页面过来的");
                    bundle = new Bundle();
                    bundle.putInt("fromType",101);
                }else if(fromType == 110){
                    LogUtil.showLog("[app]","从文章详情的评论页面过来的,这是一个专门的评论页面");
                    bundle = new Bundle();
                    bundle.putInt("fromType", 110);
                    bundle.putLong("articleId",articleId);
                }else if(fromType == 111){
                    LogUtil.showLog("[app]","从文章详情的评论页面过来的");
                    bundle = new Bundle();
                    bundle.putLong("articleId",articleId);
                    bundle.putInt("fromType", 111);
                }else if(fromType == 112){
                    bundle = new Bundle();
                    bundle.putLong("articleId",articleId);
                    bundle.putInt("fromType", 112);
                    bundle.putSerializable("ATTENTION_COMMENT_BEAN",commentBean);
                }
                if(bundle!=null){
                    intent.putExtras(bundle);
                }

                // The id extra is always forwarded, "88" unless the launch intent carried another.
                intent.putExtra("id", ID);
                startActivity(intent);
                if(act_jx_from.equals("relogin")){
                    ToastUtil.showToast(mContext, "转校审核通过,已转入"+this.role.getSchoolName());
                }
                // These join-class and quick-login screens lead back here; finishing them keeps
                // them from staying behind the role screen.
                if(JoinClassMethodActivity.instance != null){
                    JoinClassMethodActivity.instance.finish();
                }
                if(InputClassCodeActivity.instance != null){
                    InputClassCodeActivity.instance.finish();
                }
                if(JoinClassInfoActivity.instance != null){
                    JoinClassInfoActivity.instance.finish();
                }
                if(SearchClassActivity.instance != null){
                    SearchClassActivity.instance.finish();
                }
                if(QuickLoginActivity.instance != null){
                    QuickLoginActivity.instance.finish();
                }

                //登录次数加1
                int loginCount =  BaseApplication.getBaseApplication().getSendMsgCount();
                // The login count is kept in the application object through its send-message count
                // accessors.
                loginCount ++ ;
                BaseApplication.getBaseApplication().setSendMsgCount(loginCount);

                LogUtil.showLog("trace", "count2:" + BaseApplication.getBaseApplication().getSendMsgCount());
                String key = "survival_time_xiaoxuntong" ;
                // Reports the login event through the overridden sendMessage and MobileAgent
                // before this screen closes.
                sendMessage(key, "2", 1, "2", "1");
                MobileAgent.onEvent(this, key);
                finish();
            } else if(loginBean != null){
                // When the failed login says a captcha is needed, GDXXTPK shows the captcha row
                // and requests a new image, and the server message is still shown.
                if(loginBean.getIsNeedVerifyCode() == 1){
                    if (XXTPackageName.GDXXTPK.equals(pkName)) {
                        loginVerifyCodeLayout.setVisibility(View.VISIBLE);
                        LoginRequestApi.getInstance().getVerifyCode(LoginActivity.this,loginName.getText().toString(),0,this);
                    }
                }
                LogUtil.showLog("app", loginBean.getMsg());
                ToastUtil.showToast(mContext, loginBean.getMsg());
            } else {
                ToastUtil.showToast(mContext, "用户名或密码错误，请您再次输入");
            }



        }else if("100032".equals(cmd)){
            try {
                // The captcha arrives as Base64 image bytes in "verifyCode"; a missing field
                // aborts through the JSONException catch, leaving the row visible without a new
                // image.
                int isNeededVerifyCode = jo.getInt("isNeedVerifyCode");
                if (isNeededVerifyCode == 1) {
                    // 需要验证
                    loginVerifyCodeLayout.setVisibility(View.VISIBLE);
                    byte[] verifyCodeByte = Base64.decode(
                            jo.getString("verifyCode"), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                            verifyCodeByte, 0, verifyCodeByte.length);
                    verifyCode.setImageBitmap(bitmap);
                } else {
                    loginVerifyCodeLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (cmd.equals("10002")) {
            // Parses the send-code reply twice: once as BaseResponse for state and message, once
            // as a raw JSONObject for "isNewAccount".
            BaseResponse response = JsonUtil.parseObject(jo.toString(), BaseResponse.class);
            if (response != null && response.getState() == 1) {
                try {

                    JSONObject object = new JSONObject(jo.toString());
                    int isNewAccount = object.getInt("isNewAccount");
                    // An unregistered phone gets the registration dialog instead of a code; a
                    // registered one starts the 60-second countdown with the button disabled.
                    if (isNewAccount == 1) {
                        showOpenXxt(etPhoneNum.getText().toString().trim());
                    } else {
                        ToastUtil.showToast(this, response.getMsg());
                        btnVerifycode.setEnabled(false);
                        btnVerifycode.setBackgroundResource(R.drawable.enble_color_public_btn);
                        handler.post(runnable);// 获取到验证码，禁用按钮，倒计时开始
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response != null) {
                // A failed reply without a message is shown as a network error.
                if (TextUtils.isEmpty(response.getMsg())) {
                    ToastUtil.showToast(mContext, "网络连接出错，请检查网络...");
                } else {
                    ToastUtil.showToast(this, response.getMsg());
                }
            } else {
                ToastUtil.showToast(this, "程序出现问题");
            }

        } else if (cmd.equals("100010")) {
            // Handles captcha checks: a readable status means the reply arrived, and only then is
            // "isTrue" compared with 1.
            int status=-1;
            try {
                status = jo.getInt("status");
                jo.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(status != -1) {
                try {
                    int isTrue = jo.getInt("isTrue");
                    if (isTrue != 1) {
                        //验证码不正确
                        ToastUtil.myToastShow(mContext, "验证码不正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                ToastUtil.showToast(mContext, "网络连接出错，请检查网络...");
            }
        }

    }


    private void showOpenXxt(final String phoneNumber) {
        // The dialog cannot be dismissed by back or outside taps, so only its two buttons close
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this,R.style.AlertDialog).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_updata_dialog);
        TextView updataTitle = (TextView) window.findViewById(R.id.public_updata_title);
        TextView updataContent = (TextView) window.findViewById(R.id.public_updata_content);
        TextView updataCancle = (TextView) window.findViewById(R.id.public_updata_cancle);
        TextView updataSubmit = (TextView) window.findViewById(R.id.public_updata_submit);

        // With an empty phone the title falls back to a generic notice; the body text is the same
        // either way.
        if (!TextUtils.isEmpty(phoneNumber)) {
            updataTitle.setText(phoneNumber + "手机号未注册");
            updataContent.setText("请检查号码是否输入有误，或者使用该号码注册新账号！");
        } else {
            updataTitle.setText(" 温馨提示");
            updataContent.setText("请检查号码是否输入有误，或者使用该号码注册新账号！");
        }

        updataCancle.setText("取消");
        updataSubmit.setText("立即注册");
        updataSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Registration opens the quick-login screen with type 3 and, if present, the phone
                // number as the account.
                intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
                bundle = new Bundle();
                bundle.putInt(TYPE,3);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    bundle.putString(ACCOUNT, phoneNumber);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        updataCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_RECENT_KEY = "recentapps";//long home key
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";//锁屏
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The "reason" extra separates home, recent apps, lock and assist; each clears
            // needAlarm, as does the screen turning off.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键
                    needAlarm = false;
                } else if(TextUtils.equals(reason, SYSTEM_RECENT_KEY)){
                    //显示最近使用的程序列表
                    needAlarm = false;
                } else if(TextUtils.equals(reason, SYSTEM_DIALOG_REASON_LOCK)){
                    //锁屏
                    needAlarm = false;
                } else if(TextUtils.equals(reason,SYSTEM_DIALOG_REASON_ASSIST)){
                    needAlarm = false;
                }
            }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                needAlarm = false;
            }
        }
    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Only the first event of a held back or home key clears needAlarm; the key is always
        // passed on to the superclass.
        if((keyCode== KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && repeatCount == 0){
            needAlarm = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Extra keys shared with QuickLoginActivity and read back when a caller passes an account
     * here.
     */
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String ACCOUNT = "account";

    @Override
    protected void onResume() {
        super.onResume();
        // needAlarm is set again each time the screen returns to the front.
        needAlarm = true;

        // Returns early if onResume runs before initView has created the preferences.
        if (sp == null) {
            return;
        }
        String enc = sp.getString("uname", "");
        if (enc != null && enc.length() > 0){
            try {
                this.name = CustomDES3Util.decode(enc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Refills the account only when the field is empty, so text typed before leaving survives;
        // an empty field also triggers a new captcha check.
        if(loginName.getText().toString().length()==0){
            loginName.setText(name);
            preName = name.trim();
            getVerifyCode(name);
        }
        // Without a stored account the remembered password is cleared and an empty password field
        // stays empty.
        if(this.name == null || this.name.length() == 0){
            this.ps = "";
            if(loginPwd.getText().toString().length()==0)
                loginPwd.setText(ps);
        }


    }

    /**
     * 点击非按钮时，隐藏输入法小键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called only for touches no child view consumed, so taps outside the inputs close the
        // soft keyboard.
        KeyboardUtility.closeKeyboard(this);
        return super.onTouchEvent(event);
    }


    @Override
    protected void sendMessage(String key, String type, int count, String value1, String value2) {
        // Statistics are sent only for the GDXXTPK package.
        if (!XXTPackageName.GDXXTPK.equals(pkName)) {
            return ;
        }

        // The boolean passed to StatisticsRequestApi is true when the inherited role is null and
        // false otherwise; both replies are ignored.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, type, "1", key, count, value1, value2, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) {
                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, type, "1", key, count, value1, value2, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) {
                }
            });

        }
    }

}
