/*
 * Shows one contact's profile, or the logged-in user's own, and lets the viewer call, text, chat,
 * change the avatar and edit student name, relation, class or phone. onCreate reads the "from" and
 * "userdetais" extras, falling back to the inherited mContactsInformation, then initView binds the
 * views and initData fills them and sets visibility from "from", the logged-in role and the
 * contact's type before loaddata asks for teacher details. Every server reply comes back through
 * onGetResult, which branches on retCode. The avatar path runs popup, permission check, camera or
 * gallery, crop, getImageToView, upload, handler message 3, then a second request. The edit path
 * toggles modifyMode on the title button and submits through updataUserInfo, which ends in
 * saveModifyInfo on success.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.ContentUriToFileUriUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.Classes;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.ContactsInformationDetailBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.KechengItem;
import cn.teltaren.xxt.bean.KechengList;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.Subjects;
import cn.teltaren.xxt.bean.UploadFacePicBean;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.view.CallCtdPopuWindow;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.android.volley.toolbox.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Registered as the click listener for most views and passed as the callback to every request, so
 * all clicks arrive in onClick and all server replies in onGetResult.
 */
public class ContactsDetailsActivity extends XXTBaseActivity implements
        View.OnClickListener, IApiCallBack {
    /* 头像文件 */
    private static String IMAGE_FILE_NAME = "faceImage.jpg";
    private static final int CAMERA_PERMISSION_CODE = 1001;
    protected static final int RC_STORAGE = 1003;
    /**
     * Both camera and external-write access must be held before the camera opens; the same set is
     * checked again when the activity returns from the settings page.
     */
    private static final String[] perms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    protected static String[] permsStorage = {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Replaced in onCreate by the "from" extra; initData has branches for 1, 2 and 3, and
     * Bundle.getInt yields 0 when the key is absent, which matches none of them.
     */
    private int from = 2;
    private CircleImageView detail_user_icon;
    private EditText studentsName;
    private String stuName;
    private String phone;
    private LinearLayout detailDown_layout;
    private TextView tvUserName;
    private TextView roleType;
    private TextView user_class;
    private TextView user_school;
    private TextView user_relation;
    private TextView btnModify;
    // 拨打电话按钮
    private View detailsCallPhone;
    // 发送短信
    private View detailsSendSMS;
    // 聊聊
    private View detailsChat;
    private TextView detail_name;
    private TextView detail_number;
    private String name;
    private TextView stuNumber;
    private String areaAbb;
    private String userPhone;
    private TextView user_phone;
    private ImageView back;
    CallCtdPopuWindow moreMenuPopu;
    /**
     * Files removed by deletetempfile, which runs after an upload reply reaches the last branch of
     * onGetResult.
     */
    private ArrayList<File> detelefile = new ArrayList<File>();
    private ContactsInformation userDetails;
    private String schoolName = "";
    private String className = "";
    private String schoolId = "";
    private String cityId = "";
    private String cityName = "";
    private String downTownId = "";
    private String classId;
    private String relationID = "";
    /**
     * False while the profile is read-only, true while fields are editable; the title button
     * enters edit mode when false and submits when true.
     */
    private boolean modifyMode = false;
    /**
     * 0 leaves nothing extra editable, 1 adds the class picker and 2 adds the phone field;
     * initData sets it and updataUserInfo reads it to decide which extra field to send.
     */
    private int modifyType = 0;
    /**
     * Role object from the "Role" extra, set only when from is 3; the class picker uses it instead
     * of the logged-in role.
     */
    private Role otherRole;

    private void deletetempfile() {
        for (File temp : detelefile) {
            temp.delete();
        }
    }

    /**
     * Returns the window alpha to fully opaque before closing the call popup; moreMenuPopu is only
     * created in initMorePopuMenu, so this relies on that popup having been shown first.
     */
    private void dismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        moreMenuPopu.dismiss();
    }

    /**
     * Builds a new call popup on every tap with the current userDetails, anchored at the bottom
     * centre of the screen.
     */
    private void initMorePopuMenu(View view) {
        moreMenuPopu = new CallCtdPopuWindow(this, userDetails);
        moreMenuPopu.showAtLocation(view, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Replaces userDetails with a new ContactsInformation built from the given role, so any
     * contact read from the intent is discarded, and also stores the area, school and class names
     * that initData displays and updataUserInfo sends.
     */
    private void fillData(Role role) {
        userDetails = new ContactsInformation();
        userDetails.setId(role.getUserId());
        userDetails.setType(role.getUserType());
        userDetails.setPhone(role.getPhone());
        userDetails.setName(role.getUsername());
        userDetails.setAvatarThumb(role.getAvatarThumb());
        userDetails.setRelation(role.getRelation());
        userDetails.setStudentId(role.getStudentId());
        userDetails.setStuName(role.getStuName());
        userDetails.setStuNumber(role.getStuNumber());
        userDetails.setSignature(role.getSignature());
        userDetails.setShortPhone(role.getShortPhone());

        areaAbb = role.getAreaAbb();
        schoolName = role.getSchoolName();
        className = role.getClassName();
    }

    private void initData() {
        // A missing contact, or one with the same id and user type as the logged-in role, is the
        // viewer's own profile, so the lower call/SMS/chat panel is hidden.
        if (userDetails == null || (role.getUserId() == userDetails.getId() && role
                .getUserType() == userDetails.getType())) {
            detailDown_layout.setVisibility(View.GONE);
        }
        // Own-profile case: the title is changed and the fields are rebuilt from the logged-in
        // role.
        if (from == 1) {
            ((TextView) findViewById(R.id.title)).setText("我的资料");
            fillData(role);
            // The avatar can't be tapped when level is 1, joinId is positive and classId is 0 or
            // less; any other combination opens the picture menu.
            if (role.getLevel() == 1 && role.getJoinId() > 0
                    && role.getClassId() <= 0) {
                detail_user_icon.setOnClickListener(null);
            } else {
                detail_user_icon.setOnClickListener(this);
            }
            // A logged-in user of type 2 gets modifyType 1, which makes the class field editable
            // in edit mode.
            if (role.getUserType() == 2) {
                modifyType = 1;
                btnModify.setVisibility(View.VISIBLE);
                btnModify.setOnClickListener(this);
            }
        } else if (from == 2) {
            // No contact to show: the modify button is hidden and the method returns, so
            // visibility setup and loaddata are skipped.
            if (userDetails == null) {
                btnModify.setVisibility(View.GONE);
                return;
            }
            // 如果是班主任 可修改姓名及关系
            if (userDetails.getType() == 2
                    && (role.getSubRoleType() == 5 || role.getSubRoleType() == 4)) {
                // Phone editing (modifyType 2) is offered only for a type 2 contact when the
                // viewer's sub-role type is 4 or 5.
                modifyType = 2;
                btnModify.setVisibility(View.VISIBLE);
                btnModify.setOnClickListener(this);
            }
            // Another person's avatar is never editable from this screen.
            detail_user_icon.setOnClickListener(null);
        } else if (from == 3) {
            modifyType = 1;
            // getExtras is read without a null check, so this branch needs the launching intent to
            // carry extras; without a "Role" the activity closes and returns at once.
            otherRole = (Role) getIntent().getExtras().getSerializable("Role");
            if (otherRole == null) {
                finish();
                return;
            }
            ((TextView) findViewById(R.id.title)).setText("我的资料");
            fillData(otherRole);
            // The lower panel is hidden through a fresh lookup by id, which gives the same effect
            // as using detailDown_layout.
            findViewById(R.id.detailDown_layout).setVisibility(View.GONE);
            btnModify.setVisibility(View.VISIBLE);
            btnModify.setOnClickListener(this);
            detail_user_icon.setOnClickListener(null);
        }

        // Runs again after the from-specific branches: for from 1 the contact now equals the
        // logged-in role, so it is refilled from role; for from 3 an otherRole with the same id
        // and type is overwritten by role. After this block userDetails is never null, and the
        // code below relies on that.
        if (userDetails == null || (role.getUserId() == userDetails.getId() && role
                .getUserType() == userDetails.getType())) {
            fillData(role);
            detailDown_layout.setVisibility(View.GONE);
            if (role.getLevel() == 1 && role.getJoinId() > 0
                    && role.getClassId() <= 0) {
                detail_user_icon.setOnClickListener(null);
            } else {
                detail_user_icon.setOnClickListener(this);
            }
        }

        // School and class rows are hidden for contact types 1 and 5 and whenever from is 2;
        // otherwise they show the names that fillData stored.
        if (userDetails.getType() == 1
                || userDetails.getType() == 5
                || from == 2) {
            findViewById(R.id.school_layout).setVisibility(View.GONE);
            findViewById(R.id.class_layout).setVisibility(View.GONE);
        } else {
            user_school.setText(schoolName);
            user_class.setText(className);
        }

        // The thumbnail loads through the shared Volley ImageLoader only when it is non-empty and
        // URL-shaped; otherwise the view keeps its layout image.
        ImageLoader imageLoader = RequestManager.getImageLoader();
        //判断userDetails.getAvatarThumb()是否为空 及是否为URL格式地址
        if(!StringUtil.isEmpty(userDetails.getAvatarThumb()) && UIUtil.isUrl(userDetails.getAvatarThumb())){
            detail_user_icon.setImageUrl(userDetails.getAvatarThumb(), imageLoader);
        }

        ((TextView) findViewById(R.id.user_signature)).setText(userDetails
                .getSignature());

        // For contact types 1 and 5 the student-name and student-number rows are relabelled as
        // classes taught and courses taught, and the 100626 reply fills them later. Other types
        // show the student name and cache it in stuName so updataUserInfo can detect an edit.
        if (userDetails.getType() == 1
                || userDetails.getType() == 5) {
            detail_name = (TextView) findViewById(R.id.detail_name);
            detail_name.setText("所带班级");
            detail_number = (TextView) findViewById(R.id.detail_number);
            detail_number.setText("所授课程");
            findViewById(R.id.relation_layout).setVisibility(View.GONE);
            findViewById(R.id.studentNumber_layout).setVisibility(View.VISIBLE);
        } else {
            stuName = userDetails.getStuName();
            studentsName.setText(stuName);
        }

        user_relation.setText(userDetails.getRelation());
        // The phone row is tinted blue; tapping it opens the call dialog in onClick, and a long
        // press offers copying the number.
        phone = userDetails.getPhone();
        user_phone.setText(phone);
        user_phone.setTextColor(Color.rgb(49, 132, 202));
        findViewById(R.id.phone_tool).setOnClickListener(this);
        findViewById(R.id.phone_tool).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOperationPanle(v,userDetails.getPhone());
                return true;
            }
        });
        // userPhone is the number the dial intents in onClick use.
        userPhone = userDetails.getPhone();
        name = userDetails.getName();
        // With no contact name, the label falls back to "uname" from login.xml. That value is
        // decoded only when non-empty, and if decoding throws, the label is not changed.
        if (!StringUtil.isEmpty(name)) {// 有名字添加名字
            tvUserName.setText(name);
        } else {
            SharedPreferences prefs = getSharedPreferences(
                    "login.xml", Context.MODE_PRIVATE);
            try {
                String uname = prefs.getString("uname", "");
                if (!uname.equals(""))
                    uname = CustomDES3Util.decode(uname);
                tvUserName.setText(uname);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Types 1 and 5 are labelled teacher, 2 parent and 3 student; any other type leaves the
        // label as laid out.
        if (userDetails.getType() == 1
                || userDetails.getType() == 5) {
            roleType.setText("教师");
        } else if (userDetails.getType() == 2) {
            roleType.setText("家长");
        } else if (userDetails.getType() == 3) {
            roleType.setText("学生");
        }
        // Only the phone_layout hiding lasts from this block, because the SMS button's visibility
        // is assigned again at the blocks below.
        if (role.getUserType() != 1
                || from == 3) {
            detailsSendSMS.setVisibility(View.GONE);
            findViewById(R.id.phone_layout).setVisibility(View.GONE);
        }
        int requestType = userDetails.getType();
        int loginType = role.getUserType();
        // Call button: shown only to a type 1 viewer, and then hidden for contact types 1 and 4;
        // the type 5 and default branches give the same result.
        if (loginType == 1) {

            if (requestType == 1
                    || requestType == 4) {
                detailsCallPhone.setVisibility(View.GONE);
            } else if (requestType == 5) {
                detailsCallPhone.setVisibility(View.VISIBLE);
            } else {
                detailsCallPhone.setVisibility(View.VISIBLE);
            }
        } else {
            detailsCallPhone.setVisibility(View.GONE);
        }
        if (loginType == 1) {
            detailsSendSMS.setVisibility(View.VISIBLE);
        } else {
            detailsSendSMS.setVisibility(View.GONE);
        }

        // For a type 1 viewer, chat is hidden for contact types 4 and 5 and otherwise keeps its
        // layout visibility; any other viewer always sees it.
        if (loginType == 1) {
            if (requestType == 4) {
                detailsChat.setVisibility(View.GONE);
            } else if (requestType == 5) {
                detailsChat.setVisibility(View.GONE);
            }
        } else {
            detailsChat.setVisibility(View.VISIBLE);
        }

        // Final SMS decision, which overrides the two earlier ones. For a type 1 viewer it is
        // visible for contact type 2, stays visible and is relabelled for type 5 (set just above),
        // and for other types it follows the viewer's canUseOA flag (1 shows it). Every non-type-1
        // viewer has it hidden.
        if (loginType == 1) {
            if (requestType == 2) {
                detailsSendSMS.setVisibility(View.VISIBLE);
            } else if (requestType == 5) {
                TextView sms_tv = (TextView) findViewById(R.id.tvSendSMS);
                sms_tv.setText("发短信");
            } else if (BaseApplication.getRole().getCanUseOA() == 1) {
                detailsSendSMS.setVisibility(View.VISIBLE);
            } else {
                detailsSendSMS.setVisibility(View.GONE);
            }
        } else {
            detailsSendSMS.setVisibility(View.GONE);
        }

        // When xxtEnable is 0 and the contact is not type 5, the SMS icon and text are greyed and
        // the button disabled, whatever visibility was set above.
        if (userDetails.getXxtEnable() == 0
                && requestType != 5) {
            BitmapDrawable bd = ImageUtil.changeDrawableColor(mContext,
                    R.drawable.contact_smsg_ico_grey,
                    XXTFinalString.ENBLERGB);
            ((ImageView) findViewById(R.id.ivSendSMS))
                    .setImageDrawable(bd);
            ((TextView) findViewById(R.id.tvSendSMS))
                    .setTextColor(XXTFinalString.ENBLERGB);
            detailsSendSMS.setEnabled(false);
        }
        // Issued last, after userDetails has been finalised, because the request is built from its
        // id and type.
        loaddata();
    }

    /**
     * Must run before initData, which uses every view field bound here.
     */
    private void initView() {
        btnModify = (TextView) findViewById(R.id.title_modify);
        btnModify.setOnClickListener(this);
        user_school = (TextView) findViewById(R.id.user_school);
        user_class = (TextView) findViewById(R.id.user_class);
        detail_user_icon = (CircleImageView) findViewById(R.id.detail_user_icon);
        detailDown_layout = (LinearLayout) findViewById(R.id.detailDown_layout);
        user_relation = (TextView) findViewById(R.id.user_relation);
        user_phone = (TextView) findViewById(R.id.user_phone);
        tvUserName = (TextView) findViewById(R.id.user_name);
        roleType = (TextView) findViewById(R.id.role_type);
        studentsName = (EditText) findViewById(R.id.studentsName);
        stuNumber = (TextView) findViewById(R.id.stuNumber);

        back = (ImageView) findViewById(R.id.detais_back);
        back.setOnClickListener(this);
        detailsCallPhone = findViewById(R.id.detailsCallPhone);
        // The call listener gets the userDetails reference as it is before initData runs; fillData
        // later assigns a new object to the field.
        detailsCallPhone
                .setOnClickListener(new PhoneButtonOnClickListener(
                        ContactsDetailsActivity.this,userDetails));
        detailsSendSMS = findViewById(R.id.detailsSendSMS);
        detailsSendSMS.setOnClickListener(this);
        detailsChat = findViewById(R.id.detailsChat);
        detailsChat.setOnClickListener(this);
    }

    /**
     * Only type 1 contacts trigger a details request; the reply arrives in onGetResult because
     * this activity is passed as the callback.
     */
    private void loaddata() {
        if (userDetails.getType() == 1) {
            ContactsRequestApi.getInstance()
                    .getContactsDetailsInformation(
                            mContext,
                            String.valueOf(userDetails
                                    .getId()),
                            String.valueOf(userDetails
                                    .getType()),
                            ContactsDetailsActivity.this);
        }
    }

    /**
     * Needs intent extras; getExtras is dereferenced without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_details_activity);
        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("from");
        userDetails = (ContactsInformation) bundle.getSerializable("userdetais");
        if (userDetails == null) {
            userDetails = mContactsInformation;
        }
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When both permissions are held, the camera opens and is asked to write into the cache file,
     * but only when external storage is mounted; the result comes back as CAMERA_REQUEST_CODE.
     * Otherwise EasyPermissions asks, and the annotation calls this method again once access is
     * granted.
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    public void requestPermissions() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            //has permissions,go on
            // 拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            if (hasSdcard()) {
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        UriUtils.fromFile(new File(FileManager
                                .getImageCachePath(mContext),
                                IMAGE_FILE_NAME)));
            }
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this,getResources().getString(R.string.request_permission_camera_storage),CAMERA_PERMISSION_CODE,perms);
        }
    }

    /**
     * Same pattern for the gallery: with read access it opens a get-content picker for any image
     * type and expects the reply under IMAGE_REQUEST_CODE.
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        if (EasyPermissions.hasPermissions(this, permsStorage)) {
            //has permissions,go on
            // 从相册中选择
            Intent intent2 = new Intent();
            intent2.setType("image/*");
            intent2.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent2, IMAGE_REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this,getResources().getString(R.string.request_permission_storage),RC_STORAGE,permsStorage);
        }
    }


    /**
     * Routes the two buttons of the picture popup; the popup is dismissed before any permission
     * dialog or picker appears.
     */
    private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                //检查相机权限
                requestPermissions();
            } else if (id == R.id.btn_pick_photo) {
                requestStoragePermissions();
            }
        }

    };
    private SelectPicPopupWindow menuWindow;// 头像弹出框

    // 因为调用了Camera和Gally所以要判断他们各自的手机是否是有这些功能，内存卡是否存在
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Last avatar file written by saveMyBitmap; the delayed cleanup reads this field when it
     * fires, not when it was scheduled.
     */
    private File file;

    /**
     * Request codes must stay distinct, since onActivityResult switches on them; 16061 is handled
     * there as a separate case.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int CLIPIMAGE_REQUEST_CODE = 3;
    private static final int SELECT_CITY = 4;
    private static final int SELECT_SCHOOL = 5;
    private static final int SELECT_CLASS = 6;
    private static final int SELECT_RELATION = 7;

    /**
     * Handles the crop reply, whose bitmap comes back in the "data" extra because the crop intent
     * sets return-data. It keeps a drawable for later display, saves the bitmap to a file and
     * uploads it, but the upload is sent only when the package name equals GDXXTPK.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            drawable_2 = new BitmapDrawable(photo);

            DialogUtil.showProgressDialog(ContactsDetailsActivity.this,
                    "正在更换头像，请稍候...");
            DialogUtil.setDialogCancelable(true);
            // A null file means the bitmap could not be written, so the progress dialog is closed
            // and nothing is uploaded.
            file = saveMyBitmap(photo);
            if (file == null) {
                DialogUtil.closeProgressDialog();
                return;
            }

            if (XXTPackageName.GDXXTPK.equals(ContactsDetailsActivity.this.getPackageName())) {
                ImageSendRequestApi.getInstance().imageSendMobile(this,
                        "userpic", BaseApplication.getRole().getAreaAbb(),
                        BaseApplication.getRole().getUserId() + "", BaseApplication
                                .getRole().getUserType() + "", file,
                        ContactsDetailsActivity.this);
            }

            // 设置异步请求时间 超过异步请求时间 清空文件
            Handler handler1 = new Handler(Looper.getMainLooper());
            // Deletes the saved file on the main thread 15000 ms later, whether or not the upload
            // has answered by then.
            handler1.postDelayed(new Runnable() {
                public void run() {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }, 15000);
        }
    }

    /**
     * Avatar shown in the view only after the upload reply succeeds (handler message 3), not when
     * the crop returns.
     */
    private Drawable drawable_2 = null;

    /**
     * Submits edits, sending only fields that changed. The name goes out when the cached stuName
     * is empty or differs after trimming (cached "Li" against typed " Li " sends nothing). The
     * relation goes out only after a pick, and then either the class (modifyType 1, if chosen) or
     * the phone (modifyType 2, required and always sent).
     */
    private void updataUserInfo() {

        if(StringUtil.isEmpty(studentsName.getText().toString())){
            ToastUtil.showToast(mContext,"姓名不能为空");
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        if ((!StringUtil.isEmpty(this.stuName) && !this.stuName.trim().equals(
                studentsName.getText().toString().trim())) || StringUtil.isEmpty(this.stuName)) {
            dataMap.put("stuName", studentsName.getText().toString().trim());
        }
        if (!StringUtil.isEmpty(relationID)) {
            dataMap.put("relationId", relationID);
        }
        if (modifyType == 1) {
            if (!StringUtil.isEmpty(classId)) {
                dataMap.put("newClassId", classId);
            }
        } else if (modifyType == 2) {
            if(StringUtil.isEmpty(user_phone.getText().toString())){
                ToastUtil.showToast(mContext,"电话不能为空");
                return;
            }
            dataMap.put("phone", user_phone.getText().toString().trim());
        }
        // An empty map means nothing changed, so edit mode ends without a request. Otherwise the
        // target id is added, with fromMenu 2 for from 2, or fromMenu 1 plus the stored area for
        // any other origin.
        if (dataMap.size() > 0) {
            dataMap.put("updateRoleId", userDetails.getId());
            if (from == 2) {
                dataMap.put("fromMenu", 2);
            } else {
                dataMap.put("fromMenu", 1);
                dataMap.put("updateRoleArea", areaAbb);
            }
            DialogUtil.showProgressDialog(mContext, "正在提交...");
            ContactsRequestApi.getInstance().updataUserInfo(mContext, dataMap,
                    this);
        } else {
            this.changeModifyState();
        }
    }

    /**
     * Restores the read-only look after a successful save or an edit with no changes, and shows
     * the phone shortcut again.
     */
    private void changeModifyState() {
        modifyMode = false;
        user_school.setBackgroundDrawable(null);
        user_school.setTextColor(mContext.getResources().getColor(R.color.gd_new_text_color_3));
        findViewById(R.id.tip).setVisibility(View.GONE);
        user_class.setBackgroundDrawable(null);
        user_relation.setBackgroundDrawable(null);
        studentsName.setBackgroundDrawable(null);
        user_school.setOnClickListener(null);
        user_class.setOnClickListener(null);
        user_relation.setOnClickListener(null);
        studentsName.setEnabled(false);

        user_phone.setBackgroundDrawable(null);
        user_phone.setEnabled(false);
        btnModify.setText("修改");
        findViewById(R.id.phone_tool).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detais_back) {
            finish();
        } else if (id == R.id.detailsCallPhone) {
            // A type 1 viewer calling a type 2 contact gets the call-options popup; every other
            // pair dials userPhone directly.
            if(role.getUserType()==1&&userDetails.getType()==2){
                initMorePopuMenu(v);
            }else{
                startActivity(new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + userPhone)));
            }
        } else if (id == R.id.detailsSendSMS) {
            // Parent or student viewers open the system SMS screen with the contact's number
            // filled in; other viewers open the teacher messaging screen with the contact id.
            if (BaseApplication.getRole().getUserType() == 2
                    || BaseApplication.getRole().getUserType() == 3 ) {

				Intent showSmg = new Intent(Intent.ACTION_VIEW);
				showSmg.putExtra("address", userDetails.getPhone());
				showSmg.putExtra("sms_body", "");
				showSmg.setType("vnd.android-dir/mms-sms");
				startActivity(showSmg);
            } else {
                Bundle to_send_smg = new Bundle();
                to_send_smg.putLong("id", userDetails.getId());
                IntentProjectUtil.startActivityByActionName(this,
                        IntentStaticString.TeacherSendMsgNotifyActivity,
                        to_send_smg);
            }
        } else if (id == R.id.call_close) {
            // These ids are not bound in initView; they close the call popup through dismiss, and
            // general_call_phone also dials first.
            dismiss();
        } else if (id == R.id.phone_tool) {
            // The call dialog opens only for a non-null, non-empty number.
            if (userDetails.getPhone() != null && !userDetails.getPhone().equals("")) {
                UIUtil.phoneCallDialog(mContext,userDetails.getPhone());
            }
        } else if (id == R.id.general_call_phone) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone)));
            dismiss();
        } else if (id == R.id.detailsChat) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            // The chat screen is started with flag 1 after the contact is stored in the inherited
            // mContactsInformation.
            mContactsInformation = userDetails;
            IntentProjectUtil.startActivityByActionName(this, IntentStaticString.NewsChatActivityStr, bundle);
        } else if (id == R.id.detail_user_icon) {
            // A new picture popup is built on every avatar tap, with itemsOnClick handling its
            // buttons.
            menuWindow = new SelectPicPopupWindow(
                    ContactsDetailsActivity.this, itemsOnClick);
            // 显示窗口
            // 设置layout在PopupWindow中显示的位置
            menuWindow.showAtLocation(v, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.title_modify) {
            // First tap enters edit mode: the title becomes save, the phone shortcut hides, and
            // relation and name become editable. modifyType 1 adds the tip and class picker, and 2
            // makes the phone editable. A second tap submits through updataUserInfo.
            if (!modifyMode) {
                modifyMode = true;
                btnModify.setText("保存");
                findViewById(R.id.phone_tool).setVisibility(View.GONE);
                user_relation
                        .setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_corners_white));
                user_relation
                        .setOnClickListener(this);
                studentsName.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.bg_corners_white));
                studentsName.setEnabled(true);
                if (modifyType == 1) {
                    findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    user_school.setTextColor(mContext.getResources().getColor(R.color.gd_new_text_color_9));
                    user_class.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_corners_white));
                    user_class.setOnClickListener(this);
                } else if (modifyType == 2) {
                    user_phone.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_corners_white));
                    user_phone.setEnabled(true);
                }
            } else {
                updataUserInfo();
            }
        } else if (id == R.id.user_school) {
            // Starts a two-step chain: the city result in onActivityResult opens the school
            // picker.
            startActivityForResult(new Intent(mContext, SelectCityActivity.class), SELECT_CITY);
        } else if (id == R.id.user_class) {
            Intent intent_select_class = new Intent(mContext, SelectClassBySchoolActivity.class);
            Bundle bundle_class = new Bundle();
            // The class picker describes the role being edited, otherRole when from is 3 and the
            // logged-in role otherwise, and passes its area abbreviation as cityId.
            Role temp_role = role;
            if (otherRole != null && from == 3) {
                temp_role = otherRole;
            }
            bundle_class.putInt("userType", temp_role.getUserType());
            bundle_class.putString("cityId", temp_role.getAreaAbb());
            bundle_class.putString("schoolId", "" + temp_role.getSchoolId());
            bundle_class.putString("schoolName", temp_role.getSchoolName());
            bundle_class.putInt("accountId", temp_role.getAccountId());
            bundle_class.putString("phone", temp_role.getPhone());
            intent_select_class.putExtras(bundle_class);
            startActivityForResult(intent_select_class, SELECT_CLASS);
        } else if (id == R.id.user_relation) {
            startActivityForResult(new Intent(mContext, SelectRelationActivity.class), SELECT_RELATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result ends handling for every request code, including the settings-page
        // return.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // 如果是直接从相册获取
            case IMAGE_REQUEST_CODE:
                // Gallery result: the content URI is resolved to a file path and decoded. Half of
                // each side must exceed 60, so a 200x100 image gives h = 50 and is rejected. An
                // image that fails to decode skips the check and still goes to cropping.
                Uri uri = data.getData();
                String path = ContentUriToFileUriUtil.getPath(mContext, uri);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    int h = bitmap.getHeight()/2;
                    int w = bitmap.getWidth()/2;
                    if (h <= 60 || w <= 60) {
                        ToastUtil.showToast(getApplicationContext(), "图片宽度或者高度太小，请重新选择！");
                        return;
                    }
                }
                startPhotoZoom(UriUtils.fromFile(new File(path)));
                break;
            // 如果是调用相机拍照时
            case CAMERA_REQUEST_CODE:
                // Camera result: the photo is read from the fixed cache file that the capture
                // intent wrote to, not from the reply data.
                if (hasSdcard()) {
                    File tempFile = new File(
                            FileManager
                                    .getImageCachePath(mContext)
                                    + File.separator
                                    + IMAGE_FILE_NAME);
                    startPhotoZoom(UriUtils.fromFile(tempFile));
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Crop result, handled only when data is present.
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    getImageToView(data);
                }
                break;
            case SELECT_CITY:
                // Needs RESULT_OK and all three extras, and then opens the school picker straight
                // away with the chosen city, so the school field is filled in two steps.
                if (resultCode == RESULT_OK && data.hasExtra("cityName") && data.hasExtra("cityId") && data.hasExtra("downTownId")) {
                    cityName = data.getStringExtra("cityName");
                    cityId = data.getStringExtra("cityId");
                    downTownId = data.getStringExtra("downTownId");
                    Intent intent_select_school = new Intent(ContactsDetailsActivity.this,
                            SelectSchoolActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("cityName", cityName);
                    bundle2.putString("cityId", cityId);
                    bundle2.putString("downTownId", downTownId);
                    intent_select_school.putExtras(bundle2);
                    startActivityForResult(intent_select_school, SELECT_SCHOOL);
                }
                break;
            case SELECT_SCHOOL:
                if (data.hasExtra("schoolName") && data.hasExtra("schoolId")) {
                    schoolName = data.getStringExtra("schoolName");
                    schoolId = data.getStringExtra("schoolId");
                    user_school.setText(schoolName);
                }
                break;
            case SELECT_CLASS:
                // classId is later sent as newClassId and parsed to an int by saveModifyInfo when
                // numeric.
                if (data.hasExtra("className") && data.hasExtra("classId")) {
                    className = data.getStringExtra("className");
                    classId = data.getStringExtra("classId");
                    user_class.setText(className);
                }
                break;
            case SELECT_RELATION:
                // relationID is sent as relationId by updataUserInfo; only the displayed name is
                // written to the label.
                if (data.hasExtra("relationName") && data.hasExtra("relationID")) {
                    relationID = data.getStringExtra("relationID");
                    user_relation
                            .setText(data.getStringExtra("relationName"));
                }
                break;
            // 从系统设置页返回后重新检查权限
            case 16061:
                // Closes the activity when camera and storage access are still not both granted.
                if(!(EasyPermissions.hasPermissions(this, perms))){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap into the image cache under a name from the current time. It returns null
     * if the file can't be created or opened, while flush or close failures are only logged and
     * the file is still returned.
     */
    public File saveMyBitmap(Bitmap bmp) {
        String dateTime = DateUtil.getYYmmddhhmmss(new Date());
        String path = FileManager.getImageCachePath(mContext)
                + File.separator + dateTime + ".jpg";
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // If createNewFile or opening the stream threw, null has already been returned. The data
        // is written as PNG even though the name ends in .jpg.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // 裁剪图片方法实现
    public void startPhotoZoom(Uri uri) {
        //检查图片的宽度和格式
        Bitmap bitmap = BitmapFactory.decodeFile(uri.toString());
        if(bitmap != null){
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            if (h < 60 || w < 60) {
                ToastUtil.showToast(getApplicationContext(), "图片宽带或者高度太小，请重新选择！");
                return;
            }
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        // Under RESULT_REQUEST_CODE the cropped result is handled by
        // getImageToView.
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Main-thread handler: message 1 shows the error text or a network-error fallback, 2 shows
     * avatar success, and 3 displays the new avatar and sends the uploaded image URLs through
     * loginUserMaterialsModify with this as callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String errMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "网络连接异常...";
                    }
                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                    // 响应每次进行网络请求的结果
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "更换头像成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    detail_user_icon.setImageDrawable(drawable_2);
                    Image image = (Image) msg.obj;
                    LoginRequestApi.getInstance()
                            .loginUserMaterialsModify(ContactsDetailsActivity.this, image.getOriginal(), image.getThumb(),
                                    null, ContactsDetailsActivity.this);
                    break;
            }
        }

    };

    /**
     * Set when the avatar upload reply succeeds; the 10007 branch reads its thumbnail, so that
     * branch needs an earlier upload.
     */
    private Image image;

    @SuppressWarnings("unchecked")
    @Override
    public void onGetResult(String requestApi, String retCode, JSONObject obj, int state) {
        DialogUtil.closeProgressDialog();
        if(state == 1 || obj == null){
            // 错误
            Message msg = new Message();
            msg.what = 1;
            try {
                if (obj != null) {
                    msg.obj = obj.getString("msg");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            handler.sendMessage(msg);
            return;
        }
        // Avatar change done: the app-wide role and the local contacts database get the new
        // thumbnail, the camera file is deleted, and the activity closes.
        if (retCode.equals("10007")) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            BaseApplication.getRole().setAvatarThumb(image.getThumb());

            // 更改数据库
            try {
                ContactsDBHelper.getInstance(mContext)
                        .modifycontactsinformation(role.getUserId() + "",
                                role.getUserType(), image.getThumb());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            DialogUtil.closeProgressDialog();
            // 之前的图片文件删除
            File pre = new File(FileManager
                    .getImageCachePath(mContext)
                    + File.separator
                    + IMAGE_FILE_NAME);
            pre.delete();
            finish();
        } else if (retCode.equals("100033")) {// 修改信息字段列表

            DialogUtil.closeProgressDialog();
            if (obj != null && obj.has("state")) {
                try {
                    int s = obj.getInt("state");
                    if (1 == s) {
                        ToastUtil.showToast(mContext, "修改信息成功");
                        changeModifyState();
                        saveModifyInfo();
                    } else {
                        if (obj.has("msg") && !StringUtil.isEmpty(obj.getString("msg"))) {
                            ToastUtil.showToast(mContext, obj.getString("msg"));
                        } else {
                            ToastUtil.showToast(mContext, "修改信息失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "数据解析失败");
                }
            }
            return;
        } else if (retCode.equals("100626")) {// 联系人详情
            // Teacher details: course names are joined with commas into the courses row and class
            // names into the classes row, matching the relabelling done in initData; subjects Math
            // and Art give "Math,Art".
            StringBuffer suodaiclass = new StringBuffer();
            StringBuffer suodaicourse = new StringBuffer();
            ContactsInformationDetailBean determine = JsonUtil.parseObject(
                    obj.toString(),
                    ContactsInformationDetailBean.class);
            if (determine == null)
                return;
            if (determine.getSubjects() != null) {
                for (Subjects selectclassdetermine : determine.getSubjects()) {
                    if (suodaicourse.length() != 0) {
                        suodaicourse.append(",");
                    }
                    suodaicourse.append(selectclassdetermine.getName());
                }
                if (stuNumber != null)
                    stuNumber.setText(suodaicourse.toString());
            }
            if (determine.getClasses() != null) {
                for (Classes classSelectCourse : determine.getClasses()) {
                    if (suodaiclass.length() != 0) {
                        suodaiclass.append(",");
                    }
                    suodaiclass.append(classSelectCourse.getName());
                }
                if (studentsName != null)
                    studentsName.setText(suodaiclass.toString());
            }

        } else if (retCode.equals("50001")) {// 获取老师所带班级

            // Rebuilds the shared static class buffer with a comma after every name (A and B give
            // "A,B,") and copies it into the view and the stuName cache.
            Contacts_Utils.suodaibanji = new StringBuffer();
            ClassList classlist = JsonUtil.parseObject(obj.toString(),
                    ClassList.class);
            if (classlist == null || classlist.getItems() == null)
                return;
            for (ClassItem clazz : classlist.getItems()) {
                Contacts_Utils.suodaibanji.append(clazz.getName() + ",");
            }

            if (studentsName != null) {
                studentsName.setText(Contacts_Utils.suodaibanji.toString());
                this.stuName = Contacts_Utils.suodaibanji.toString();
            }

        } else if (retCode.equals("50002")) {// 获取老师所授科目

            // Only rebuilds the shared static course buffer; no view is updated here.
            Contacts_Utils.suodaikecheng = new StringBuffer();
            KechengList kelist = JsonUtil.parseObject(obj.toString(),
                    KechengList.class);
            if (kelist == null || kelist.getItems() == null)
                return;
            for (KechengItem course : kelist.getItems()) {
                Contacts_Utils.suodaikecheng.append(course.getName() + ",");
            }

        } else {
            // Any other retCode is treated as the avatar upload reply. State 1 in the body becomes
            // an Image posted as message 3, and anything else is posted as an error. Temporary
            // files are cleared on every path through this branch.
            if (state == 0 && obj != null) {
                try {
                    int ret = obj.getInt("state");
                    if (ret == 1) {
                        UploadFacePicBean uploadFacePicBean = JsonUtil
                                .parseObject(obj.toString(),
                                        UploadFacePicBean.class);
                        image = new Image();
                        image.setOriginal(uploadFacePicBean
                                .getOriginal());
                        image.setThumb(uploadFacePicBean.getThumb());

                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = image;
                        handler.sendMessage(msg);

                    } else {
                        // 错误
                        Message msg = new Message();
                        msg.what = 1;
                        try {
                            msg.obj = obj.getString("msg");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    deletetempfile();
                }
            }
            deletetempfile();
        }
    }

    /**
     * Persists a successful edit in three places: the serialized login bean on disk, the app-wide
     * role list, and the local contacts database row for this contact. Exceptions propagate to the
     * 100033 handler.
     */
    private void saveModifyInfo() throws Exception {
        LoginBean loginbean = RoleSerializableUtil
                .deserializePerson(mContext);
        for (Role temp : loginbean.getItems()) {
            // Every stored role whose user id matches the contact is updated, so several roles of
            // one user all get the edit.
            if (temp != null && userDetails.getId() == temp.getUserId()) {
                // The name is compared with stuName as cached before editing; a change renames
                // both the student and the user name and updates the visible label.
                if (!StringUtil.isEmpty(this.stuName)&&!(this.stuName.trim()
                        .equals(studentsName.getText().toString().trim()))) {
                    temp.setStuName(studentsName.getText().toString().trim());
                    temp.setUsername(studentsName.getText().toString().trim());
                    tvUserName
                            .setText(studentsName.getText().toString().trim());
                }
                if (!StringUtil.isEmpty(user_relation.getText().toString().trim())
                          ) {
                    temp.setRelation(user_relation.getText().toString().trim());
                }
                if(StringUtil.isNumeric(classId)){
                    temp.setClassId(Integer.parseInt(classId));
                }
                if (!StringUtil.isEmpty(className)) {
                    temp.setClassName(className);
                }
                // The live app role and this.role are replaced only in class-edit mode when the
                // edited id is the viewer's own.
                if (modifyType == 1 && userDetails.getId() == role.getUserId()) {
                    BaseApplication.setRole(temp);
                    this.role = temp;
                }
            }
        }
        BaseApplication.setItems(loginbean.getItems());
        RoleSerializableUtil.serializePerson(mContext, loginbean);
        Map<String, Object> map = new HashMap<String, Object>();
        String stuName = studentsName.getText().toString().trim();
        // A changed student name also renames the database contact to that name with 家长 appended,
        // and the in-memory contact is updated to match.
        if (!StringUtil.isEmpty(stuName)&&!stuName.equals(this.userDetails.getStuName())) {
            map.put("stuName", stuName);
            tvUserName.setText(stuName + "家长");
            map.put("name", stuName + "家长");
            this.userDetails.setStuName(stuName);
            this.userDetails.setName(tvUserName
                    .getText().toString());
        }

        String relation = user_relation.getText().toString().trim();
        if (!StringUtil.isEmpty(relation)&&!relation.equals(this.userDetails.getRelation())) {
            map.put("relation", relation);
        }

        String newphone = user_phone.getText().toString().trim();
        if (!StringUtil.isEmpty(newphone)&&!newphone.equals(this.userDetails.getPhone())) {
            map.put("phone", newphone);
        }

        // The database row is keyed by contact id and type, and only the changed fields in the map
        // are written.
        ContactsDBHelper
                .getInstance(mContext)
                .modifyContactsInformation(
                        String.valueOf(userDetails.getId()),
                        userDetails.getType(),
                        map);
    }

    private PopupWindow operationPopupWindow;

    /**
     * The copy popup is built once and reused. Its copy handler keeps the str from the call that
     * built it, and an empty string shows a nothing-to-copy toast instead of copying.
     */
    private void showOperationPanle(View v, final String str) {
        if (operationPopupWindow == null) {
            View conentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.copy_popup, null);
            TextView popup_copy = (TextView) conentView.findViewById(R.id.popup_copy);
            popup_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showToast(mContext, "没有可复制的内容");
                    } else {
                        StringUtil.copy(str, mContext);
                        ToastUtil.showToast(mContext, "成功复制到粘贴板");
                    }
                    operationPopupWindow.dismiss();
                }
            });
            //设置复制弹出窗体的View
            operationPopupWindow = new PopupWindow(conentView, screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体动画效果
            operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            //设置弹出窗体可点击
            operationPopupWindow.setFocusable(true);
            operationPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // A negative offset of three anchor heights lifts the popup above the row: a 40 px anchor
        // gives -120 px.
        int offset = v.getHeight() * -3;
        operationPopupWindow.showAsDropDown(v, 0, offset);
    }

}
