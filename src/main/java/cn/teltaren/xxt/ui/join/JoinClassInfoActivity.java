/*
 * Shows a class's details before the user joins it, then starts the next step. onCreate reads the
 * class fields passed by the previous page. initData then either fills the views from those fields
 * directly when type is 1, 2 or 3, or shows a progress dialog and requests the class information
 * by id, which onGetResult applies. The join button sends a user with no role, or with user id
 * 112, to QuickLoginActivity with the class data and isJoinClass set. A user with a role on the
 * GDXXTPK package goes to InputStudentInfoActivity instead. The static instance lets
 * InputStudentInfoActivity finish this page after a join.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 加入班级信息页面
 *
 */
public class JoinClassInfoActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
    private ImageView btnBack;
    //班级图标
    private CircleImageView classIcon;
    //班主任
    private TextView classHeadMaster;
    //学校名称
    private TextView schoolName;
    //班级名称
    private TextView classinfo_classname;
    //班级介绍
    private TextView introduceContent;
    //下一步按钮
    private Button joinClassBtn;


    //加入班级的类型 1二维码 2班级码
    private int type;
    //班级ID
    private long classId;
    //班级码
    private String classCode;
    //班级图标地址
    private String classThumb;
    private String teacherName;
    private String schoolNameStr;
    private String desc;

    private String className;

    private long schoolId;
    private long gradeId;
    public static Activity instance;
    private SharedPreferences preference;
    /**
     * A Volley image loader from RequestManager, used both for the thumbnail passed in and for the
     * one fetched by id.
     */
    ImageLoader mmimageloader = RequestManager.getImageLoader();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_classinfo_activity);
        instance=this;
        // Missing extras leave type 0 and classId 0, which sends initData down the network path;
        // the string extras may be null.
        type = getIntent().getIntExtra("type", 0);
        classId = getIntent().getLongExtra("classId", 0);
        classCode = getIntent().getStringExtra("classCode");
        classThumb = getIntent().getStringExtra("classThumb");
        teacherName = getIntent().getStringExtra("teacherName");
        schoolNameStr = getIntent().getStringExtra("schoolName");

        desc = getIntent().getStringExtra("desc");
        className = getIntent().getStringExtra("className");

        initView();
        initData();
    }

    private void initData() {
        if (type == 1 || type == 2 || type == 3) {
            // The icon is loaded only when classThumb is non-empty and UIUtil accepts it as a URL;
            // otherwise the layout's default image stays.
            if(!StringUtil.isEmpty(classThumb) && UIUtil.isUrl(classThumb))
                classIcon.setImageUrl(classThumb, mmimageloader);
            if(!StringUtil.isEmpty(teacherName))
                classHeadMaster.setText("班主任："+teacherName);
            schoolName.setText("学校："+schoolNameStr);
            classinfo_classname.setText("班级："+className);
            introduceContent.setText(desc);

        } else {
            DialogUtil.showProgressDialog(this, "正在加载...");
            // The reply arrives in onGetResult, which closes this dialog in its finally block.
            ContactsRequestApi.getInstance().getClassInformation(this, classId, this);
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        classIcon = (CircleImageView) findViewById(R.id.classinfo_icon);
        classHeadMaster = (TextView) findViewById(R.id.classinfo_headmaster);
        schoolName = (TextView) findViewById(R.id.classinfo_schoolname);
        classinfo_classname = (TextView) findViewById(R.id.classinfo_classname);
        introduceContent = (TextView) findViewById(R.id.classinfo_introduce_content);
        joinClassBtn = (Button) findViewById(R.id.join_class_btn);
        joinClassBtn.setBackgroundResource(R.drawable.btn_bg_theme_color);
        joinClassBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            JoinClassInfoActivity.this.finish();
        } else if (id == R.id.join_class_btn) {
            // A missing role or user id 112 goes to QuickLoginActivity. That page gets type 3, and
            // the original join type travels as joinType.
            if (role == null || role.getUserId() == 112) {
                Intent intent = new Intent(JoinClassInfoActivity.this, QuickLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("classId", classId);
                bundle.putString("classCode",classCode);
                bundle.putBoolean("isJoinClass",true);
                bundle.putInt("type", 3);
                bundle.putInt("joinType", type);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // For a user with a role, the next page opens only on the GDXXTPK package; on any
                // other package the button does nothing.
                if (XXTPackageName.GDXXTPK.equals(pkName)) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("classId", classId);
                    bundle.putString("classCode",classCode);
                    bundle.putInt("type", type);
                    IntentUtil.startActivity(JoinClassInfoActivity.this, InputStudentInfoActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onGetResult(String requestUrl, String resultCode,
                            JSONObject obj, int resulType) {
        try {
            // A resulType of 1 or a null body counts as a network failure, and the finally block
            // still closes the dialog.
            if (resulType == 1 || obj == null) {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                return;
            }
            // Only the class information reply, code 100213, is applied. State 1 fills the
            // thumbnail, teacher, school and intro, each of which is optional, while any other
            // state shows msg.
            if ("100213".equals(resultCode)) {
                int state = obj.getInt("state");
                if (state == 1 || obj.getString("msg") == null) {
                    if (obj.has("thumb")) {
                        String thumb = obj.getString("thumb");
                        if (!StringUtil.isEmpty(thumb) && UIUtil.isUrl(thumb)) {
                            classIcon.setImageUrl(thumb, mmimageloader);
                        }
                    }
                    // Teacher and school fall back to empty text behind their labels. The intro
                    // view changes only when the reply has a non-empty intro.
                    String teacher = "";
                    if (obj.has("teacher")) {
                        teacher = obj.getString("teacher");
                        if (teacher != null && teacher.length() > 0) {
                        }else{
                            teacher="";
                        }
                    }
                    classHeadMaster.setText("班主任："+teacher);

                    String schoolName_tmp = "";
                    if (obj.has("school")) {
                        String schoolStr = obj.getString("school");
                        if (schoolStr != null && schoolStr.length() > 0) {
                            schoolName_tmp = schoolStr;
                        }
                    }
                    schoolName.setText("学校："+schoolName_tmp);

                    if (obj.has("intro")) {
                        String intro = obj.getString("intro");
                        if (intro != null && intro.length() > 0) {
                            introduceContent.setText(intro);
                        }
                    }

                } else {
                    ToastUtil.showToast(mContext, obj.getString("msg"));
                }
            }
        } catch (Exception e) {
            // A malformed reply, such as one missing the state key, ends up here and is reported
            // as a network error.
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        } finally {
            DialogUtil.closeProgressDialog();
        }

    }

}
