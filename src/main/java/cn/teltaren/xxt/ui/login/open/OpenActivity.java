/*
 * Runs the form for opening a business for a child. It first requests the child's stored record
 * through getXJInfo so it can prefill the name, city, school, class and sex fields. City,
 * school/class and business are then each picked in a separate activity that reports back through
 * a local broadcast. The collected values are finally submitted through ImproveStudentInformation.
 * Both requests use this activity as the IApiCallBack, and onGetResult tells them apart by
 * errorCode: the record reply goes through a Handler that fills the form, while the submit reply
 * opens a success screen and marks the role's join id as finished in RoleOpenControlDBHelper. The
 * id and name fields are written by the receiver, the Handler and the radio listener, so the last
 * writer wins.
 */
package cn.teltaren.xxt.ui.login.open;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.RoleOpenControlBean;
import cn.teltaren.xxt.bean.XjInfoBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessSelectBusinessActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectCityActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectSchoolActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 开通业务页面
 */
public class OpenActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private TextView qdBut;
    private EditText userNameEt;
    private TextView cityNameTv;
    private TextView schoolNameTv;
    private LinearLayout selectCity;
    private LinearLayout selectBusiness;
    private LinearLayout selectSchool;
    private TextView businessNameTv;
    /**
     * These start as "" rather than null, so openBus sends empty strings for any choice not yet
     * made. A broadcast missing an extra sets the matching field to null, because getStringExtra
     * returns null for absent keys.
     */
    private String student = "";
    private String cityId = "";
    private String cityName = "";
    private String downTownId = "";
    private String downTownName = "";
    private String downTownMessage = "";
    private String schoolId = "";
    private String schoolName = "";
    private String classId = "";
    private String className = "";
    private String classMessage = "";
    /**
     * Stays null until a business broadcast arrives, and onClick uses it as the gate for
     * submitting.
     */
    private String busName;
    /**
     * Holds 0 until a business broadcast arrives; it becomes -1 if that broadcast has no
     * "business" extra.
     */
    private int busId;
    /**
     * Holds 0 until a radio button is checked or the record reply sets it; the radio listener
     * stores 1 for male and 2 for female.
     */
    private int sex;
    private TextView title;
    private RadioGroup sexGp;
    private RadioButton girl;
    private RadioButton man;
    private XjInfoBean xjInfoBean;

    /**
     * 接收广播
     */
    private MyCenterReceiver centerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_activity);
        initView();
        initListener();
        initReceiver();
        // Called after initView, because the reply writes into those views through the Handler.
        getXj();
    }

    private void getXj() {
        DialogUtil.showProgressDialog(this, "获取学籍数据中...");
        // The role object is inherited from the base activity. Its ids identify whose record is
        // fetched, and the reply comes back in onGetResult.
        LoginRequestApi.getInstance().getXJInfo(this, role.getUserId(), role.getUserType(),
                role.getAccountId(),role.getJoinId(), this);
    }

    /**
     * 设置监听事件
     */

    private void initListener() {
        qdBut.setOnClickListener(this);
        selectCity.setOnClickListener(this);
        selectSchool.setOnClickListener(this);
        selectBusiness.setOnClickListener(this);

        sexGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.open_sex_male) {
                    //男
                    sex = 1;
                } else if (radioButtonId == R.id.open_sex_female) {
                    //女
                    sex = 2;
                }

            }
        });
    }

    /**
     * 注册广播
     */
    private void initReceiver() {
        // Each action name ends with the package name from ShareData, so the selection screens
        // must broadcast with the same suffix. onReceive rebuilds the same three strings to decide
        // which group of fields to update.
        IntentFilter filter = new IntentFilter("cn.teltaren.xxt.select.city."
                + ShareData.getInstance().getConfigRead().getPkName());
        filter.addAction("cn.teltaren.xxt.select.class." + ShareData.getInstance().getConfigRead().getPkName());
        filter.addAction("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName());
        centerReceiver = new MyCenterReceiver();
        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // through that manager inside this app reach it. It is unregistered in onDestroy.
        UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, filter);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.registration_title);
        userNameEt = (EditText) findViewById(R.id.registration_child_name);
        cityNameTv = (TextView) findViewById(R.id.registration_city_name);
        schoolNameTv = (TextView) findViewById(R.id.registration_school_name);
        businessNameTv = (TextView) findViewById(R.id.registration_business_name);
        qdBut = (TextView) findViewById(R.id.registration_submit);
        selectCity = (LinearLayout) findViewById(R.id.ll_select_city);
        selectSchool = (LinearLayout) findViewById(R.id.ll_select_school);
        selectBusiness = (LinearLayout) findViewById(R.id.ll_select_business);
        
        man = (RadioButton) findViewById(R.id.open_sex_male);
        girl = (RadioButton) findViewById(R.id.open_sex_female);
        sexGp = (RadioGroup) findViewById(R.id.open_sex_rg);
        
        // pkName is inherited. The GDXXTPK package gets its own title text, and every other
        // package gets the general one.
        if(XXTPackageName.GDXXTPK.equals(pkName)){
            title.setText("开通和教育");
        }else{
            title.setText("开通业务");
        }
    }

    /**
     * 开通接口
     */

    private void openBus() {
        // Arguments are positional, so their order must match the request method. busId appears
        // twice and a fixed 3 is sent. District name and id come from the city broadcast, or the
        // id from the record reply.
        LoginRequestApi.getInstance().ImproveStudentInformation(this, "", "", role.getUserId(), role.getAccountId(),
                role.getJoinId(), role.getUserType(), role.getAccount(), userNameEt.getText().toString(), cityId, downTownName,
                downTownId, schoolId, classId, busId, sex, 3, busId, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registration_submit) {
            // The checks run in order: child name, then the school label's text, then busName; the
            // first failure shows a toast and stops. Only the school label is checked, so a label
            // filled by the record reply passes even if no class broadcast ever arrived.
            if ("".equals(userNameEt.getText().toString().trim())) {
                // 提示输入孩子姓名
                Toast.makeText(OpenActivity.this, "孩子姓名不能为空", Toast.LENGTH_SHORT).show();
            } else if ("".equals(schoolNameTv.getText().toString().trim())) {
                // 提示选择学校班级
                Toast.makeText(OpenActivity.this, "学校班级不能为空", Toast.LENGTH_SHORT).show();
            } else if (busName == null || "".equals(busName)) {
                Toast.makeText(OpenActivity.this, "开通业务不能为空", Toast.LENGTH_SHORT).show();
            } else {
                //成功页面必要信息传递

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("student", userNameEt.getText().toString().trim());
                bundle.putString("areaAbb", cityId);
                bundle.putString("classId", classId);
                bundle.putString("className", className);
                bundle.putInt("business", busId);
                bundle.putString("businessStr", busName);
                bundle.putString("content", classMessage);
                intent.putExtras(bundle);

                openBus();
            }
        } else if (id == R.id.ll_select_city) {
            // 选择地区界面
            startActivity(new Intent(OpenActivity.this, RegistrationSelectCityActivity.class));
        } else if (id == R.id.ll_select_school) {
            // 选择学校界面
            Intent mIntent = new Intent(OpenActivity.this, RegistrationSelectSchoolActivity.class);
            Bundle mBundle = new Bundle();
            // The school picker receives the current city and district values, which are empty
            // strings until a city has been chosen or the record reply has set them.
            mBundle.putString("cityName", cityName);
            mBundle.putString("cityId", cityId);
            mBundle.putString("downTownId", downTownId);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } else if (id == R.id.ll_select_business) { // 选择业务
            Intent intent = new Intent(OpenActivity.this, OpenBusinessSelectBusinessActivity.class);
            intent.putExtra("areaAbb", cityId);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
    }

    /**
     * 广播接收
     */

    public class MyCenterReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each branch overwrites only its own group of fields and its label. For example, a
            // later city broadcast replaces cityId and downTownId but leaves schoolId and classId
            // from an earlier class pick untouched.
            if (("cn.teltaren.xxt.select.city." + ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
                student = intent.getStringExtra("student");
                cityId = intent.getStringExtra("cityId");
                cityName = intent.getStringExtra("cityName");
                downTownId = intent.getStringExtra("downTownId");
                downTownName = intent.getStringExtra("downTownName");
                downTownMessage = intent.getStringExtra("downTownMessage");
                cityNameTv.setText(downTownMessage);
            } else if (("cn.teltaren.xxt.select.class."
                    + ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
                schoolId = intent.getStringExtra("schoolId");
                schoolName = intent.getStringExtra("schoolName");
                classId = intent.getStringExtra("classId");
                className = intent.getStringExtra("className");
                classMessage = intent.getStringExtra("classMessage");
                schoolNameTv.setText(classMessage);
            } else if (("cn.teltaren.xxt.class.business."
                    + ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
                // The value falls back to -1 when the broadcast has no "business" extra.
                busId = intent.getIntExtra("business", -1);
                busName = intent.getStringExtra("businessName");
                businessNameTv.setText(busName);
            }
        }
    }

    /**
     * 异步更新接口
     */

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the only one handled. It is posted only after xjInfoBean has been
                // parsed and found non-null.
                case 1:
                    ToastUtil.showToast(mContext, xjInfoBean.getMsg());
                    userNameEt.setText(xjInfoBean.getStudentName());// 默认显示孩子姓名
                    // City and school are overwritten only when the record has a value for them,
                    // whereas sex, classId and downTownId below are always overwritten.
                    if (!StringUtil.isEmpty(xjInfoBean.getCityId())) {
                        cityId = xjInfoBean.getCityId();
                        cityNameTv.setText(xjInfoBean.getCity());
                    }
                    // The school id is turned into a string before the emptiness check, and
                    // schoolId keeps that string form.
                    if (!StringUtil.isEmpty("" + xjInfoBean.getSchoolId())) {
                        schoolId = xjInfoBean.getSchoolId() + "";
                        schoolNameTv.setText(xjInfoBean.getSchool());
                    }
                    sex = xjInfoBean.getStuSex();
                    classId = xjInfoBean.getClassId()+ "";
                    downTownId = xjInfoBean.getAreaId();
                    // Any stuSex other than 1 checks the female button. If that changes the
                    // checked button, the group listener then runs and sets sex to 2; for example,
                    // stuSex 0 first sets sex to 0 and the listener then makes it 2.
                    if(xjInfoBean.getStuSex() == 1){
                        man.setChecked(true);
                    }else{
                        girl.setChecked(true);
                    }
                    break;
            }
        }
    };


    @Override
    public void onGetResult(String requestUrl, String errorCode, JSONObject response, int totalPages) {
        DialogUtil.closeProgressDialog();
        // A totalPages value of 1 is treated as a network error. Otherwise errorCode decides
        // whether this is the record reply or the submit reply.
        if (totalPages == 1) {
            ToastUtil.showToast(mContext, "网络连接出错...");
        } else {
            if ("100016".equals(errorCode)) {
                xjInfoBean = JsonUtil.parseObject(response.toString(), XjInfoBean.class);
                if (xjInfoBean != null) {
                    // The form is filled through the Handler instead of directly in this callback.
                    handler.sendEmptyMessage(1);
                }
            }else if ("100015".equals(errorCode)) {
                UIUtil.openSuccessUi(this);
                //延伸，开通业务设置完成标志位数据库保存
                long joiId = BaseApplication.getRole().getJoinId();
                try {
                    // The flag is written with a find-then-insert-or-update step. If no row exists
                    // for the join id, a new one is inserted with finish set to 1; otherwise the
                    // existing row is updated to 1. Repeating a submit therefore leaves the same
                    // single row.
                    RoleOpenControlBean roleOpenControl = RoleOpenControlDBHelper.getInstance(mContext).findObj(joiId);
                    if (roleOpenControl == null) {
                        roleOpenControl = new RoleOpenControlBean();
                        roleOpenControl.setJoinId(joiId);
                        roleOpenControl.setFinish(1);
                        RoleOpenControlDBHelper.getInstance(mContext).insertRole(roleOpenControl);
                    } else {
                        roleOpenControl.setFinish(1);
                        RoleOpenControlDBHelper.getInstance(mContext).updateRole(roleOpenControl);
                    }
                } catch (Exception e) {
                    // A database error is only printed. The success screen has already been opened
                    // at that point, so the user is not told about the failure.
                    e.printStackTrace();
                }
            }
        }
    }
}
