/*
 * Lets a user file a report: choose a type loaded from the server, write a description, attach up
 * to nine photos from the camera or the picture picker, give a phone number, and submit. Images
 * upload one at a time. sendPic bumps picIndex and uploads a file. Its callback stores the
 * returned address in picSelectList and posts SEND_PIC_FILE_INT to the handler for the next file,
 * or FINISH_SEND_IMAGES once every picture has an address, and the handler then calls sendReport.
 * The activity is itself the callback for the type-list load and the final submission, and
 * resultCode tells them apart. When the "from" extra is 3, the content section is hidden, checks
 * on description, images and phone are skipped, and the intent's content extra is sent in place of
 * typed text.
 */
package cn.teltaren.xxt.ui.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.adapter.ReportTypeAdapter;
import cn.teltaren.xxt.adapter.SettingReportAdapter;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ReportTypeBean;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

import settings.cn.qtone.xxt.R;

public class ReportActivity extends XXTBaseActivity implements IApiCallBack {
    private ReportTypeAdapter reportTypeAdapter;
    private NoScrollListView scrollListView;
    /**
     * Filled from the server's "items" array; the type listener indexes it by list position.
     */
    private List<ReportTypeBean> reportTypeBeanList;
    /**
     * Time of the last submit click that passed validation; clicks within 1000 ms of it are
     * dropped.
     */
    private long lastClick;
    private EditText etContent;
    private NoScrollGridView imageGridview;
    private EditText etPhone;
    private TextView tvSubmit;

    /**
     * Type of the chosen ReportTypeBean; 0 means nothing is chosen yet and blocks submission.
     */
    private int tipoffType;

    private String targetId = "";
    private String targetType = "0";
    private LinearLayout llReportContent;

    /**
     * 来源标识, 为3时隐藏填写具体内容项
     **/
    private int from;
    /**
     * Target path of the photo the camera is writing; set before launching the camera and cleared
     * once the photo joins picList.
     */
    private String picFilePath;
    private String content = "";

    /**
     * 拍照请求码.
     */
    private static final int CAMERA_REQUEST_CODE = 0x1;
    //待上传的图片列表
    public List<Image> picList = new ArrayList<Image>();
    /**
     * The camera flow needs both permissions; the result from the permission settings page checks
     * them again.
     */
    public static final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SelectPicPopupWindow menuWindow;
    public static final int BROWSE_PICS_INT = 111;
    /**
     * Handler message codes: SEND_PIC_FILE_INT uploads the next image, FINISH_SEND_IMAGES submits,
     * FAILE_SEND_IMAGES shows an upload error, PICTURE_HANDLE_INT rebuilds the image grid.
     */
    private static final int SEND_PIC_FILE_INT = 114;
    //已上传图片返回的地址
    private List<String> picSelectList = new ArrayList<String>();
    public static final int FAILE_SEND_IMAGES = 0x70;
    private static final int PICTURE_HANDLE_INT = 10;
    private static final int FINISH_SEND_IMAGES = 0x69;
    /**
     * Replaced with a new instance on each PICTURE_HANDLE_INT message, so the grid always shows
     * the current picList.
     */
    private SettingReportAdapter adapter;
    /**
     * Activity context used for toasts in the API callbacks.
     */
    private Context aContext;
    /**
     * This is the index of the next image to upload and doubles as the 1-based counter shown in
     * the progress text. It is reset to 0 when a submit starts or an upload fails.
     */
    int picIndex = 0;//上传图片的顺序

    public static final int CAMERA_PERMISSION_CODE = 1001;
    protected static final int RC_STORAGE = 1003;
    protected static String[] permsStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Handles the two popup buttons: camera goes through the camera permission check and album
        // through the storage check.
        public void onClick(View v) {
            menuWindow.dismiss();
            menuWindow.dismiss();
            int id = v.getId();
            // The nine-picture cap is checked before either choice, so neither flow can start at
            // the limit.
            if (picList.size() >= 9) {
                ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片!");
                return;
            }
            if (id == R.id.btn_take_photo) {
                requestPermissions();
            } else if (id == R.id.btn_pick_photo) {
                requestStoragePermissions();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.settings_report_layout);
        aContext = ReportActivity.this;
        init();
    }

    private void init() {
        initModule();
        getReportTypeList();
        addListener();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PICTURE_HANDLE_INT) {
                adapter = new SettingReportAdapter(ReportActivity.this, picList, imageGridview);
                imageGridview.setAdapter(adapter);
                imageGridview.setVisibility(View.VISIBLE);
            } else if (msg.what == FINISH_SEND_IMAGES) {
                // Reached only after every image has an uploaded address.
                sendReport();
            } else if (msg.what == FAILE_SEND_IMAGES) {
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "图片上传失败,请重试...";
                }
                ToastUtil.showToast(getApplicationContext(), error);
            } else if (msg.what == SEND_PIC_FILE_INT) {
                try {
                    //上传图片接口
                    if (picList != null && picList.size() > 0) {
                        // picIndex already points past the image just uploaded. With 3 images:
                        // submit sends index 0 and picIndex becomes 1, then this sends index 1
                        // (picIndex 2), then index 2 (picIndex 3). The third success makes
                        // picSelectList size 3, equal to picList, so FINISH_SEND_IMAGES follows.
                        sendPic(new File(picList.get(picIndex).getFilePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void addListener() {

        imageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last grid cell opens the picture popup; taps on other cells do
                // nothing here.
                if (position + 1 == parent.getCount()) {
                    KeyboardUtility.closeKeyboard(ReportActivity.this);//关闭键盘
                    if (picList.size() >= 9) {
                        ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
                        return;
                    }
                    menuWindow = new SelectPicPopupWindow(ReportActivity.this, itemsOnClick);
                    menuWindow.showAtLocation(imageGridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type is required even when from is 3.
                if (tipoffType == 0) {
                    ToastUtil.showToast(mContext, "请选择你要举报的类型!");
                    return;
                }

                if (from != 3) {
                    // Emptiness is tested on the trimmed text, but the 10-character minimum counts
                    // the untrimmed length.
                    if (TextUtils.isEmpty(etContent.getText().toString().trim()) || etContent.getText().length() < 10) {
                        ToastUtil.showToast(mContext, "请输入不少于10个文字的违规描述!");
                        return;
                    }
                    if (picList == null || picList.size() == 0) {
                        ToastUtil.showToast(mContext, "请添加违规内容的图片!");
                        return;
                    }
                    if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                        ToastUtil.showToast(mContext, "请填写你的联系方式!");
                        return;
                    }
                }

                // The one-second guard runs after validation, so rejected clicks don't move
                // lastClick.
                long currentClick = System.currentTimeMillis();
                if ((currentClick - lastClick) <= 1000)
                    return;
                lastClick = System.currentTimeMillis();

                // The upload always starts at index 0, so picIndex and picSelectList are reset
                // first.
                picIndex = 0;
                picSelectList.clear();
                // An empty picList reaches here only when from is 3, and then the report is sent
                // with no image addresses.
                if (picList.size() > 0) {
                    //上传图片接口
                    sendPic(new File(picList.get(0).getFilePath()));
                } else {
                    sendReport();
                }

            }
        });

        scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks every type and then checks the tapped one, so at most one entry is
                // marked.
                for (ReportTypeBean reportTypeBean : reportTypeBeanList) {
                    reportTypeBean.setChecked(false);
                }
                reportTypeBeanList.get(position).setChecked(true);
                ReportTypeBean reportTypeBean = reportTypeBeanList.get(position);
                tipoffType = reportTypeBean.getType();
                reportTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initModule() {

        scrollListView = (NoScrollListView) findViewById(R.id.listView);

        etContent = (EditText) findViewById(R.id.et_content);
        imageGridview = (NoScrollGridView) findViewById(R.id.image_Gridview);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        llReportContent = (LinearLayout) findViewById(R.id.ll_report_content);

        /**from为3时隐藏填写具体内容项*/
        from = getIntent().getIntExtra("from", -1);
        // getStringExtra returns null for an absent extra, so these can replace the "" and "0"
        // defaults with null.
        targetId = getIntent().getStringExtra("targetId");
        targetType = getIntent().getStringExtra("targetType");
        content = getIntent().getStringExtra("content");

        // Hides the description, image and phone section when from is 3, matching the skipped
        // checks on submit.
        llReportContent.setVisibility(from == 3 ? View.GONE : View.VISIBLE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled camera leaves picFilePath set
        // until the next photo overwrites it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The photo is appended to any pictures already chosen.
                    if (picFilePath != null && picFilePath.length() > 0) {
                        Image image = new Image();
                        image.setFilePath(picFilePath);
                        // 拍照上传
                        picList.add(image);
                        picFilePath = null;
                        handler.sendEmptyMessage(PICTURE_HANDLE_INT);
                    }
                    break;
                case BROWSE_PICS_INT:
                    //选择相册照片上传
                    String[] pic_urls = data.getStringArrayExtra("image_urls");
                    if (pic_urls != null) {
                        picList.clear();
                        for (int i = 0; i < pic_urls.length; i++) {
                            Image image = new Image();
                            image.setFilePath(pic_urls[i]);
                            picList.add(image);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 16061:
                    // 从权限设置页返回
                    if (!EasyPermissions.hasPermissions((Context) this, perms)) {
                        finish();
                    }
                    break;
            }
        }
    }


    /**
     * 提交举报接口
     */
    private void sendReport() {
        // The dialog is closed in onGetResult.
        DialogUtil.showProgressDialog(this, "数据提交中,请稍候...");
        String phone = etPhone.getText().toString().trim();
        // When from is 3, the content extra is sent and the text box is ignored; otherwise the
        // trimmed text replaces content.
        content = from == 3 ? content : etContent.getText().toString().trim();
        // picSelectList holds the uploaded addresses in upload order; the reply comes back to this
        // activity's onGetResult.
        LoginRequestApi.getInstance().submitReport(mContext, phone, content, picSelectList, tipoffType, targetId, targetType, ReportActivity.this);
    }


    private void setData() {
        reportTypeAdapter = new ReportTypeAdapter(this);
        // Fills the adapter with the list just parsed from the server.
        reportTypeAdapter.appendToList(reportTypeBeanList);
        scrollListView.setAdapter(reportTypeAdapter);
    }

    /**
     * 返回
     */
    public void back() {
        finish();
    }


    // 加载举报类型
    public void getReportTypeList() {
        // The dialog is closed in onGetResult, whatever the outcome.
        DialogUtil.showProgressDialog(this, "数据加载中,请稍候...");
        LoginRequestApi.getInstance().getReportType(this, this);
    }


    // 发送图片
    private void sendPic(final File file) {
        // The increment comes first, so the progress text shows a 1-based count and picIndex then
        // indexes the next image to send.
        picIndex++;
        DialogUtil.showProgressDialog(this, "正在上传第" + picIndex + "张图片，请稍候...");
        // Uploads with the area, user id and user type of the role held by the base activity.
        ImageSendRequestApi.getInstance().imageSendMobile(this, "other", role.getAreaAbb(),
                role.getUserId() + "", role.getUserType() + "", file,
                new IApiCallBack() {
                    @Override
                    public void onGetResult(String requestUrl, String resultCode, JSONObject object, int responseCode) {
                        int state = -1;
                        try {
                            // state stays -1 when the reply is null or has no "state", and -1
                            // takes the failure branch.
                            if (object != null && !object.isNull("state")) {
                                state = object.getInt("state");
                            }
                            if (state == 1) {//成功的
                                // The "original" address is kept for the report submission.
                                picSelectList.add(object.getString("original"));//上传原图
                                // Completion is judged by count: upload is done once there are as
                                // many addresses as pictures.
                                if (picSelectList.size() == picList.size()) {
                                    DialogUtil.closeProgressDialog();
                                    //图片全部上传完成,提交举报内容
                                    handler.sendEmptyMessage(FINISH_SEND_IMAGES);
                                } else {
                                    //继续发送图片
                                    handler.sendEmptyMessage(SEND_PIC_FILE_INT);
                                }
                            } else {
                                // On failure, picIndex and the gathered addresses are reset, so
                                // the next submit starts again from the first image.
                                picIndex = 0;
                                DialogUtil.closeProgressDialog();
                                picSelectList.clear();
                                //显示失败信息
                                Message message = new Message();
                                message.what = FAILE_SEND_IMAGES;
                                try {
                                    // The server's "msg" goes to the handler; when it is null or
                                    // empty the handler shows a default message.
                                    message.obj = object != null ? object.getString("msg") : null;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //提示失败信息
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs even when object is null.
                        LogUtil.showLog("CreateHomeworkActivity", "图片返回数据==" + object);
                    }
                });
    }


    @Override
    public void onGetResult(String requestUrl, String resultCode, JSONObject result, int status) throws JSONException {
        // Closes the dialog for both the type-list load and the submission before the reply is
        // read.
        DialogUtil.closeProgressDialog();
        try {
            // Any nonzero status or null result shows the submit-failure toast, even for the
            // type-list load.
            if (status == 0 && result != null) {
                int stateCode = -1;
                String msg = "";
                try {
                    // If "state" parses but "msg" is missing, the exception keeps the parsed state
                    // and leaves msg empty; if "state" is missing, stateCode stays -1.
                    stateCode = result.getInt("state");
                    msg = result.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (stateCode == 1) {
                    // resultCode tells the two requests apart: one finishes the screen and the
                    // other fills the type list.
                    if (resultCode.equals("110022")) {//提交信息
                        ToastUtil.showToast(aContext, "举报成功!");
                        finish();
                    } else if (resultCode.equals("110021")) {//举报类型
                        // Replaces any earlier type list, and setData builds a new adapter for it.
                        reportTypeBeanList = JsonUtil.parseObjectList(result.get("items").toString(), ReportTypeBean.class);
                        setData();
                    }
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(aContext, msg);
                    } else {
                        ToastUtil.showToast(aContext, "无法响应您请求的服务!");
                    }
                }
            } else {
                ToastUtil.showToast(aContext, "提交失败!");
            }
        } catch (Exception e) {
            // Any parsing or UI error here is printed and swallowed.
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //读取选中文件
        if (Util.getCheckList() != null && Util.getCheckList().size() > 0) {
            if (picList != null) {
                picList.clear();
            } else {
                picList = new ArrayList<Image>();
            }
            for (String cc : Util.getCheckList()) {
                Image image = new Image();
                image.setFilePath(cc);
                picList.add(image);
            }
        }
        // Posted on every resume, so the grid is built on first display and refreshed after
        // returning from the picker.
        handler.sendEmptyMessage(PICTURE_HANDLE_INT);
    }

    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    public void requestPermissions() {
        // Both camera and storage permissions must be held before the camera opens; otherwise
        // EasyPermissions asks for them.
        if (EasyPermissions.hasPermissions((Context) this, perms)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each photo gets a file in the image cache directory named from the current date and
            // time.
            picFilePath = FileManager.getImageCachePath(mContext) + File.separator
                    + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
            // The camera writes the full image to picFilePath, and onActivityResult reads it from
            // there.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.fromFile(new File(picFilePath)));
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.request_permission_camera_storage),
                    CAMERA_PERMISSION_CODE, perms);
        }
    }

    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        if (EasyPermissions.hasPermissions((Context) this, permsStorage)) {
            // The picker receives the current paths as its preselection, a cap of 9, and
            // "ReportActivity" as the caller.
            Bundle bundle = new Bundle();
            if (picList != null && picList.size() > 0) {
                ArrayList<String> selectList = new ArrayList<String>();
                Iterator ityearCode = picList.iterator();
                while (ityearCode.hasNext()) {
                    Image bean = (Image) ityearCode.next();
                    // Entries with a null or empty path are left out of the preselection.
                    if (bean != null && bean.getFilePath() != null && bean.getFilePath().length() != 0) {
                        selectList.add(bean.getFilePath());
                    }
                }
                bundle.putStringArrayList("albumSelectedPicture", selectList);
            }
            bundle.putInt("pictureMaxCount", 9);
            bundle.putBoolean("flag", false);
            bundle.putString("formIdentify", "ReportActivity");
            IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PickPictureActivityStr, bundle);
        } else {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.request_permission_storage),
                    RC_STORAGE, permsStorage);
        }
    }

}
