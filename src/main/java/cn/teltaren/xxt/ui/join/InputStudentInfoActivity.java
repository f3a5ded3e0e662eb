/*
 * Collects a student's name and sex, submits a join-class request, and then logs in again so the
 * new role is loaded. The join type, class code and class id arrive as extras, which getBundle
 * reads before the views are built. onClick validates the name and calls perfectInformation. A
 * successful reply (code 100018) triggers reLogin, which reads the stored credentials and sends a
 * login whose reply (code 10001) also comes back to onGetResult. That login reply picks the
 * default role and stores the session and roles in BaseApplication. It then either closes the
 * pages above the role-selection page, or opens the main page and finishes the other join-flow
 * pages.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 加入班级输入学生信息界面
 *
 */
public class InputStudentInfoActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
    private ImageView btnBack;
    private TextView btnFinish;

    //学生真实姓名
    private EditText stuNameEt;
    //学生性别
    private RadioGroup sexGroup;

    //姓名
    private String stuName;
    //性别 男1 女2  默认为男
    private int stuSex = 1;
    private int type;
    private long classId;
    private String classCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_input_stu_info_activity);
        getBundle();
        initView();
        initListener();
    }

    private void getBundle(){
        // Omitted extras leave type 0, a null classCode and classId 0, and these are passed to
        // joinInClass unchanged.
        type = getIntent().getIntExtra("type", 0);
        classCode = getIntent().getStringExtra("classCode");
        classId = getIntent().getLongExtra("classId", 0);
    }

    private void initView(){
        btnBack = (ImageView)findViewById(R.id.btn_back);
        btnFinish = (TextView)findViewById(R.id.tv_finish);
        stuNameEt = (EditText)findViewById(R.id.registration_name);
        sexGroup = (RadioGroup)findViewById(R.id.registration_sex_rg);
    }

    private void initListener(){
        btnBack.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id instead of checkedId. Any state other than the male
                // button, including a cleared group (-1), sets stuSex to 2.
                if (sexGroup.getCheckedRadioButtonId() == R.id.registration_sex_male) {
                    stuSex = 1;
                }else{
                    stuSex = 2;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        KeyboardUtility.closeKeyboard(this);
        // Read before the branch, so stuName holds the last trimmed name; onGetResult later
        // compares it with each returned role's student name.
        stuName = stuNameEt.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btn_back) {
            InputStudentInfoActivity.this.finish();
        } else if (id == R.id.tv_finish) {
            if(TextUtils.isEmpty(stuName)){
                UIUtil.showToast(mContext, "请填写完整资料再提交");
                return;
            }
            // The emptiness check runs first, so StringUtil.rexCheckNickName only ever sees
            // non-empty text.
            if(!StringUtil.rexCheckNickName(stuName)){
                UIUtil.showToast(mContext, "请输入正确内容");
                return;
            }
            // The statistics event is sent only for the GDXXTPK package, and sendMessage below
            // repeats the same package check.
            if (pkName.equals(XXTPackageName.GDXXTPK)) {
                sendMessage("user_join_class", "2", 1, "2", "1");
            }
            CountUtil.onEvent(this, "user_join_class");
            perfectInformation();
        }
    }

    /**
     * 完善资料
     */
    private void perfectInformation(){
        DialogUtil.showProgressDialog(this, "资料提交中……");
        // This activity is the callback for both the join request and the later login, so
        // onGetResult tells the two apart by result code.
        LoginRequestApi.getInstance().joinInClass(this, type, classCode, classId, stuName, stuSex,this);
    }

    /***根据已保存的账号信息自动登录*/
    private void reLogin(){
        try {
            // Credentials come from the private login.xml preferences. uname is decoded with
            // CustomDES3Util and becomes empty if decoding throws, and upwd is decrypted with
            // SimpleCrypto.
            SharedPreferences preference = getSharedPreferences(
                    "login.xml", MODE_PRIVATE);
            String uname = preference.getString("uname", "");

            if (!uname.equals("")) {
                try {
                    uname = CustomDES3Util.decode(uname);
                } catch (Exception e) {
                    uname = "";
                    e.printStackTrace();
                }
            }
            String upwd = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER",
                    preference.getString("upwd", ""));
            // The login is sent only when both values are non-empty. Otherwise reLogin sends
            // nothing, and any exception is only printed.
            if (uname != null && uname.length() > 0 && upwd != null
                    && upwd.length() > 0) {
                DialogUtil.showProgressDialog(InputStudentInfoActivity.this, "正在跳转……");
                LoginRequestApi.getInstance().login(InputStudentInfoActivity.this, mContext, uname, upwd, "", this);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showPopupDialog(final int type){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_show_dialog);
        final TextView contentView = (TextView) window.findViewById(R.id.public_show_content);
        final TextView submitView = (TextView) window.findViewById(R.id.public_show_submit);
        contentView.setText("学校正在审核您的申请，请耐心等待!");
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onGetResult(String requestUrl, String resultCode,
                            JSONObject obj, int resulType) {
        try{
            // Unlike the other join pages, any resulType other than 0 counts as a failure here.
            if(resulType!=0 || obj==null){
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                return;
            }
            //加入班级结果，成功后重新登录
            if("100018".equals(resultCode)){
                // The server message is shown whatever the state, and only state 1 goes on to
                // reLogin.
                int state = obj.getInt("state");
                ToastUtil.showToast(mContext, obj.getString("msg"));
                if(state==1)
                    reLogin();
            }else if("10001".equals(resultCode)){
                // The current role's ids are captured before BaseApplication's role is replaced,
                // so the matching role can be found among the items the login returns.
                int oldAccountId=role.getAccountId();
                int oldRoleId=role.getUserId();
                int oldRoleType=role.getUserType();

                LoginBean bean = JsonUtil.parseObject(obj.toString(),LoginBean.class);
                // A reply that fails to parse, has a state other than 1, or has no roles stops
                // here without storing anything.
                if(bean==null || bean.getState()!=1 || bean.getItems().size()<=0){
                    return;
                }
                try {
                    List<Role> items = bean.getItems();

                    // A single role becomes the default. With several roles, a role is marked
                    // default only if its student name equals the name just entered and it matches
                    // either the previous account id (when that id is above 0) or the previous
                    // user id and type. Several roles can match, and the last match is the role
                    // left in BaseApplication. For example, with oldAccountId 0, only the user id
                    // and type comparison can match.
                    if (bean.getItems().size() == 1) {
                        bean.getItems().get(0).setIsDefault(1);
                        BaseApplication.setRole(items.get(0));
                    } else {
                        for (int i = 0; i < items.size(); i++) {
                            Role role = items.get(i);
                            if (stuName.equals(role.getStuName())) {
                                if((oldAccountId>0 && oldAccountId==role.getAccountId())||(oldRoleId==role.getUserId() && oldRoleType==role.getUserType())){
                                    bean.getItems().get(i).setIsDefault(1);
                                    BaseApplication.setRole(role);
                                }
                            }
                        }
                    }
                    // The bean is serialized with its default flags. A failure here is only
                    // printed, and the session and role list are still stored below.
                    RoleSerializableUtil.serializePerson(mContext, bean);
                }catch(Exception e){
                    e.printStackTrace();
                }
                ((BaseApplication)this.getApplication()).setSession(bean.getSession());
                BaseApplication.setItems(bean.getItems());

                //从选择角色页进入时只关闭其上的页面，否则跳转到主页
                boolean flag=false;
                List<Activity> as=new ArrayList<>();
                // Walks the activity stack from the top down to index 1, collecting the pages
                // above GDSettingSelectRoleActivity. For example, with a stack of [Main, Select,
                // Info, Input], Input and Info are collected, then Select sets flag. The collected
                // pages are finished only when that page is found.
                for(int i=XXTBaseActivity.sAllActivitys.size()-1;i>0;i--){
                    Activity ao = XXTBaseActivity.sAllActivitys.get(i);
                    if(ao.getClass().getSimpleName().equals("GDSettingSelectRoleActivity")){
                        flag=true;
                        break;
                    }
                    as.add(ao);
                }
                if(flag){
                    for(Activity ao:as){
                        ao.finish();
                    }
                }else{
                    // Otherwise the main page is opened, and each join-flow page still referenced
                    // by its static instance is finished, along with the quick-login page.
                    IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr);
                    if(JoinClassMethodActivity.instance!=null){
                        JoinClassMethodActivity.instance.finish();
                    }
                    if(InputClassCodeActivity.instance!=null){
                        InputClassCodeActivity.instance.finish();
                    }
                    if(JoinClassInfoActivity.instance!=null){
                        JoinClassInfoActivity.instance.finish();
                    }
                    if(SearchClassActivity.instance!=null){
                        SearchClassActivity.instance.finish();
                    }
                    if(QuickLoginActivity.instance !=null){
                        QuickLoginActivity.instance.finish();
                    }
                }
                // This page closes in both branches.
                finish();
            }
        }catch(Exception e){
            // A JSON or parsing error in either reply is reported as a network error, and the
            // finally block closes the progress dialog in every case.
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        }finally{
            DialogUtil.closeProgressDialog();
        }

    }

    @Override
    protected void sendMessage(String title, String action, int result, String method, String ename) {
        if (!XXTPackageName.GDXXTPK.equals(pkName)) {
            return;
        }
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, action, "1",
                    title, result, method, ename, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) {
                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, action, "1",
                    title, result, method, ename, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) {
                }
            });
        }
    }

}
