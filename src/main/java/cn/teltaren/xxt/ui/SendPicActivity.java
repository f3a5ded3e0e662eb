/*
 * Lets the user pick up to nine pictures, upload them one at a time and then finish the send. The
 * grid is filled from the shared check list, from camera shots and from picker or browse results.
 * Each picture goes to the server as a compressed temporary file through uploadFile. Each server
 * reply comes back through onGetResult, which posts a message to the handler. The handler then
 * uploads the next picture or ends the send. With flag set, the result is a local broadcast of the
 * uploaded URLs; without it, an album upload with a description follows. Temporary files are
 * deleted once the send completes.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.adapter.ClassAlbumImageAdapter;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 类描述：发送相册
 */
public class SendPicActivity extends XXTBaseActivity
        implements View.OnClickListener, IApiCallBack {

    private TextView cancleTv, sendTv;
    private EditText content;
    private ClassAlbumImageAdapter imageAdapter;
    private GridView imageGridview;
    private LinearLayout ll_gd_select_class;
    private SelectPicPopupWindow menuWindow;
    /**
     * Photo records built from each successful upload reply. They are cleared when Send is pressed
     * and when the album upload reports a non-1 state.
     */
    List<Photos> images = new ArrayList<Photos>();
    /**
     * File paths to upload. They start as the shared check list and are rebuilt from picList when
     * Send is pressed. Browse results replace them, and Back returns them.
     */
    List<String> urls;
    /**
     * Read from the "flag" extra, which defaults to true. When true, the description box is hidden
     * and pictures are decoded with getimage rather than getimage1. The finished send then becomes
     * a broadcast instead of an album upload.
     */
    private boolean flag = false;
    /**
     * Count of pictures uploaded so far. It is also the index in urls of the next picture to
     * upload.
     */
    int count = 0;
    /**
     * Compressed temporary files made by uploadFile, deleted when a send completes.
     */
    private ArrayList<File> detelefile = new ArrayList<File>();
    /**
     * Set only by a browse or preview result. Back then returns the edited url list as the
     * activity result.
     */
    private boolean isChange = false;
    /**
     * 已添加的图片
     */
    public List<Image> picList = new ArrayList<Image>();

    /**
     * 浏览图片
     */
    public static final int BROWSE_PICS_INT = 111;
    public static final int BROWSE_PICS_PRIVIEW = 112;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * 班级Id
     */
    private long classId;
    /**
     * 刷新图片列表
     */
    private static final int PICTURE_HANDLE_INT = 10;
    // 相机权限
    public static final String[] perms = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // Storage Permissions variables
    protected static final int RC_STORAGE = 1003;
    // Permissions that need to be explicitly requested from end user.
    protected static String[] permsStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * 相机权限
     **/
    public static final int CAMERA_PERMISSION_CODE = 1001;
    /**
     * Cleared before each popup choice and after a camera photo is added, so a stale path is never
     * added twice.
     */
    private String filePath;//相机照片路径

    /**
     * Created on the thread that builds the activity, so every message is handled there, after the
     * posting call has returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // What 1 means one picture has been uploaded, 2 means a request failed, and
            // PICTURE_HANDLE_INT rebuilds the grid.
            switch (msg.what) {
                case 1:
                    // With 3 pictures, after the third success count is 3, which equals
                    // urls.size(), so the send completes. After the first success count is 1, so
                    // the code takes the else branch and uploads urls.get(1).
                    if (urls.size() == count) {
                        if (flag) {
                            Intent intent = new Intent();

                            // Joins the original URLs into a JSON-style array string. With
                            // originals a and b the builder holds "a","b", and cutting the last
                            // character gives ["a","b"].
                            StringBuilder content1 = new StringBuilder();
                            for (Photos bean : images) {

                                content1.append("\"" + bean.getOriginal() + "\",");
                            }
                            String content = "";

                            content = "[" + content1.toString().substring(0, content1.toString().length() - 1) + "]";

                            intent.putExtra("images", content);
                            intent.setAction("com.xxt.axw.send.pic");
                            // Listeners registered for the "com.xxt.axw.send.pic" action receive
                            // the URL array in the "images" extra.
                            UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent); // 发送本地广播

                            // The temporary files are no longer needed once their URLs have been
                            // sent.
                            for (File f : detelefile) {
                                f.delete();
                            }
                            DialogUtil.closeProgressDialog();
                            finish();
                            // The picker activity stays open under this one, so it is closed too.
                            if (PickPictureActivity.instance != null) {
                                PickPictureActivity.instance.finish();
                            }
                        } else {
                            DialogUtil.showProgressDialog(SendPicActivity.this,
                                    "\u6b63\u5728\u53d1\u9001\u63cf\u8ff0\uff0c\u8bf7\u7a0d\u5019...");
                            int userId = BaseApplication.getRole().getStudentId();
                            // A user type of 1 sends 0 instead of the student id.
                            if (role.getUserType() == 1) {
                                userId = 0;
                            }
                            // For the GDXXTPK package, uploadPhotos also takes the class id as a
                            // string. The reply arrives in onGetResult with its own cmd value.
                            if (pkName.equals(XXTPackageName.GDXXTPK)) {
                                ClassAlbumRequestApi.getInstance().uploadPhotos(SendPicActivity.this, classId
                                        , classId + "", images, userId, 1, 1, SendPicActivity.this);
                            } else {
                                ClassAlbumRequestApi.getInstance().uploadPhotos(SendPicActivity.this, classId
                                        , images, userId, 1, 1, SendPicActivity.this);
                            }
                        }
                    } else {
                        // The shown number is count + 1, so after 1 success the dialog names the
                        // 2nd picture.
                        DialogUtil.showProgressDialog(SendPicActivity.this, "\u4e0a\u4f20\u7b2c" + (count + 1)
                                + "\u5f20\u7167\u7247\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        // If count runs past the list, the screen closes without uploading
                        // anything further.
                        if (SendPicActivity.this.count >= SendPicActivity.this.urls.size()) {
                            DialogUtil.closeProgressDialog();
                            finish();
                            if (PickPictureActivity.instance != null) {
                                PickPictureActivity.instance.finish();
                            }
                            return;
                        }
                        uploadFile(urls.get(count));
                    }

                    break;
                // Sent by onGetResult when taskCode is 1 or the result is null. Send is enabled
                // again so the user can retry from the first picture.
                case 2:

                    ToastUtil.showToast(SendPicActivity.this, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519...");
                    sendTv.setEnabled(true);
                    DialogUtil.closeProgressDialog();
                    break;
                // Builds a fresh adapter over picList each time rather than updating the old one,
                // so any list change shows up.
                case PICTURE_HANDLE_INT:
                    imageAdapter = new ClassAlbumImageAdapter(SendPicActivity.this, picList, imageGridview);
                    imageGridview.setAdapter(imageAdapter);
                    imageGridview.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 填充图片位置
     */
    private void initData() {
        // The selection held in the shared check list becomes the initial grid content. If it is
        // empty, picList is left as it is.
        urls = Util.getCheckList();

        if (null != urls && urls.size() > 0) {
            if (null != picList) {
                picList.clear();
            } else {
                picList = new ArrayList<>();
            }
            for (String string : urls) {
                Image image = new Image();
                image.setFilePath(string);
                picList.add(image);
            }
        }
        handler.sendEmptyMessage(PICTURE_HANDLE_INT);
    }

    private void initListener() {
        cancleTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        // Only the last cell opens the add menu, since the add cell sits after the pictures. Other
        // cells do nothing here.
        imageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 触发添加操作，最多添加9张图片
                if ((position + 1) == parent.getCount()) {
                    KeyboardUtility.closeKeyboard(SendPicActivity.this);
                    // Nine is the limit. With nine pictures already added, only a toast is shown.
                    if (picList.size() >= 9) {
                        ToastUtil.showToast(getApplicationContext(), "\u6700\u591a\u53ea\u80fd\u9009\u62e99\u5f20\u56fe\u7247,\u957f\u6309\u53ef\u4ee5\u5220\u9664\u6dfb\u52a0\u7684\u56fe\u7247");
                        return;
                    }

                    menuWindow = new SelectPicPopupWindow(SendPicActivity.this, itemsOnClick);
                    // 显示窗口
                    menuWindow.showAtLocation(imageGridview, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);

                }

            }
        });
        ll_gd_select_class.setOnClickListener(this);
    }

    private void initView() {
        cancleTv = (TextView) findViewById(R.id.btn_back);
        sendTv = (TextView) findViewById(R.id.iv_send);
        ll_gd_select_class = (LinearLayout) findViewById(R.id.ll_gd_class);
        content = (EditText) findViewById(R.id.et_content);
        if (flag) {
            content.setVisibility(View.GONE);
        }
        imageGridview = (GridView) findViewById(R.id.image_gridview);
    }

    /**
     * Compresses the picture at path into a temporary file and posts it to the configured server.
     * The scheme is https or http depending on the config. The reply goes to onGetResult.
     */
    private void uploadFile(String path) {
        String uploadUrl = (ShareData.getInstance().getConfigRead().isHttps() ? "https://" : "http://") + ShareData.getInstance().getConfigRead().getAddress();
        File f = null;

        if (flag) {
            Bitmap bitmap = BitmapUtils.getimage(path);
            f = BitmapUtils.saveMyBitmap(bitmap);
            // Kept so the file can be deleted after the whole send completes.
            detelefile.add(f);
            bitmap.recycle();
        } else {
            Bitmap bitmap = BitmapUtils.getimage1(path);
            f = BitmapUtils.saveMyBitmap(bitmap);
            detelefile.add(f);
            bitmap.recycle();
        }

        String areaAbb = BaseApplication.getRole().getAreaAbb();
        String userId = BaseApplication.getRole().getUserId() + "";
        String userType = BaseApplication.getRole().getUserType() + "";

            ImageSendRequestApi.getInstance().imageSendMobileForGd(SendPicActivity.this, uploadUrl, "mobile/pull/upload/albumpic", areaAbb, userId, userType, f, SendPicActivity.this);

    }

    /**
     * 为弹出窗口单击事件监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The limit is checked again here because the popup stays open while the list can
            // change. Take photo leads to the camera permission flow, and pick photo leads to the
            // storage permission flow.
            filePath = null;
            menuWindow.dismiss();
            int id = v.getId();
            if (picList.size() >= 9) {
                ToastUtil.showToast(getApplicationContext(), "\u6700\u591a\u53ea\u80fd\u9009\u62e99\u5f20\u56fe\u7247,\u957f\u6309\u53ef\u4ee5\u5220\u9664\u6dfb\u52a0\u7684\u56fe\u7247");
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
        setContentView(R.layout.send_pic_activity);
        // flag must be read before initView, which hides the description box when flag is true.
        flag = getIntent().getBooleanExtra("flag",
                true);
        classId = getIntent().getLongExtra("classId", 0);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                if (isChange) {
                    Intent mIntent = new Intent();
                    // Hands the edited paths back to the caller only after a browse result changed
                    // them.
                    mIntent.putStringArrayListExtra("albumSelectedPicture", (ArrayList<String>) urls);
                    setResult(RESULT_OK, mIntent);
                }
                // Clears the shared selection so the next screen does not start from these
                // pictures.
                Util.checkList.clear();
                finish();
                break;
            case R.id.iv_send:
                // Resets the success counter and the uploaded photos so the upload starts again
                // from the first picture.
                count = 0;
                images.clear();
                // picList is the source of truth at send time, so urls is rebuilt from it to
                // include camera and browse changes.
                if (picList != null && picList.size() > 0) {
                    if (null == urls) {
                        urls = new ArrayList<String>();
                    }
                    urls.clear();
                    for (Image image : picList) {
                        urls.add(image.getFilePath());
                    }
                }
                if (urls == null || urls.size() == 0) {
                    Toast.makeText(SendPicActivity.this, "\u8bf7\u9009\u62e9\u4e0a\u4f20\u7684\u56fe\u7247\uff01", Toast.LENGTH_LONG).show();
                    return;
                }
                // Descriptions of 25 characters or more are rejected. At most 24 are allowed.
                if (content.getEditableText().toString().length() >= 25) {
                    Toast.makeText(this, "\u63cf\u8ff0\u4e0d\u80fd\u591a\u4e8e24\u4e2a\u5b57\uff01", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Send stays disabled until a failure re-enables it or the screen closes,
                    // which prevents parallel sends.
                    sendTv.setEnabled(false);
                    if (urls.size() > 0) {
                        DialogUtil.showProgressDialog(SendPicActivity.this, "\u4e0a\u4f20\u7b2c"
                                + (count + 1) + "\u5f20\u7167\u7247\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                        DialogUtil.setDialogCancelable(false);
                        // Only the first picture is uploaded here. Each later one is started by
                        // the handler after the previous reply.
                        uploadFile(urls.get(0));
                    } else {
                        DialogUtil.showProgressDialog(SendPicActivity.this,
                                "\u6b63\u5728\u53d1\u9001\u63cf\u8ff0\uff0c\u8bf7\u7a0d\u5019...");
                        int userId = BaseApplication.getRole()
                                .getStudentId();
                        if (role.getUserType() == 1) {
                            userId = 0;
                        }

                        if (pkName.equals(XXTPackageName.GDXXTPK)) {
                            ClassAlbumRequestApi.getInstance().uploadPhotos(SendPicActivity.this, classId, classId + "", null, userId, 1, 1, this);
                        } else {
                            ClassAlbumRequestApi.getInstance().uploadPhotos(SendPicActivity.this, classId, null, userId, 1, 1, this);
                        }
                    }
                }

                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Empties the shared check list so the selection does not carry over to the next time this
        // screen opens.
        Util.getCheckList().clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 添加图片
        if (null != Util.getCheckList() && Util.getCheckList().size() > 0) {
            // Refills the grid whenever the picker has left paths in the shared check list. If the
            // list is empty, as after a camera shot, picList is kept.
            if (null != picList) {
                picList.clear();
            } else {
                picList = new ArrayList<>();
            }
            for (String string : Util.getCheckList()) {
                Image image = new Image();
                image.setFilePath(string);
                picList.add(image);
            }
        }
        handler.sendEmptyMessage(PICTURE_HANDLE_INT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    try {
                        // The photo is added only if the camera actually wrote the file at the
                        // path given to it.
                        if (filePath != null && filePath.length() > 0 && new File(filePath).exists()) {
                            Image image = new Image();
                            image.setFilePath(filePath);
                            picList.add(image);
                            filePath = null;
                        }
                        handler.sendEmptyMessage(PICTURE_HANDLE_INT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // When this request returns without both camera and storage permissions granted,
                // the screen closes.
                case 16061:
                    if (!EasyPermissions.hasPermissions((Context) this, perms)) {
                        finish();
                    }
                    break;
                case BROWSE_PICS_INT:
                case BROWSE_PICS_PRIVIEW:
                    String[] mImagePaths;
                    mImagePaths = data.getStringArrayExtra(
                            "image_urls");
                    // The browse screen's list replaces both urls and picList. A null array leaves
                    // the grid empty.
                    isChange = true;
                    if (null == urls) {
                        urls = new ArrayList<String>();
                    }
                    urls.clear();
                    if (null != mImagePaths) {
                        for (int i = 0; i < mImagePaths.length; i++) {
                            urls.add(mImagePaths[i]);
                        }
                    }
                    // 添加图片
                    if (null != picList) {
                        picList.clear();
                    } else {
                        picList = new ArrayList<Image>();
                    }
                    if (null != urls && urls.size() > 0) {
                        for (String string : urls) {

                            Image image = new Image();
                            image.setFilePath(string);
                            picList.add(image);
                        }
                    }
                    handler.sendEmptyMessage(PICTURE_HANDLE_INT);
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void onGetResult(String pkName, String classN, JSONObject result,
                            int taskCode) {
        try {
            // A taskCode of 1 or a missing result is treated as a request failure and sent to the
            // handler as message 2.
            if (taskCode == 1 || result == null) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {


                // A cmd of 0 with a "thumb" field is one file-upload success. Any other reply
                // stops the chain and enables Send again.
                if (result.getInt("cmd") == 0) {
                    if (result.has("thumb")) {
                        String thumb = result.getString("thumb");
                        String original = result.getString("original");
                        Photos photos = new Photos();
                        photos.setOriginal(original);
                        photos.setThumb(thumb);
                        // Every photo carries the same description text from the input box.
                        photos.setDesc(content.getText().toString() == null ? ""
                                : content.getText().toString());
                        images.add(photos);
                        // Incremented before the message is posted, so the handler sees the
                        // updated count when it decides whether to finish.
                        count++;
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        ToastUtil.showToast(this, result.getString("msg") != null ? result
                                .getString("msg") : "\u4e0a\u4f20\u5931\u8d25\uff01");
                        sendTv.setEnabled(true);
                        DialogUtil.closeProgressDialog();
                    }

                } else if (result.getInt("cmd") == 1100510) {
                    // This cmd finishes the send without checking a state. The selection and
                    // temporary files are cleared, a refresh broadcast is sent, and the screen
                    // closes.
                    DialogUtil.closeProgressDialog();
                    if (Util.getCheckList().size() > 0) {
                        Util.checkList.clear();
                    }

                    for (File f : detelefile) {
                        f.delete();
                    }
                    Intent intent = new Intent();
                    intent.setAction("cn.teltaren.xxt.refreshcameraui");
                    UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
                    finish();
                    if (PickPictureActivity.instance != null) {
                        PickPictureActivity.instance.finish();
                    }
                } else if (result.getInt("cmd") == 100510) {
                    sendTv.setEnabled(true);
                    DialogUtil.closeProgressDialog();
                    // For this cmd, only a state of 1 completes the send. Any other state clears
                    // images, so the next Send starts over.
                    int state = result.getInt("state");
                    if (state == 1) {
                        Toast.makeText(SendPicActivity.this, "\u4e0a\u4f20\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
                        if (Util.getCheckList().size() > 0) {
                            Util.checkList.clear();
                        }
                        for (File f : detelefile) {
                            f.delete();
                        }

                        Intent intent = new Intent();

                        intent.setAction("cn.teltaren.xxt.refreshcameraui");
                        UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);

                        finish();
                        if (PickPictureActivity.instance != null) {
                            PickPictureActivity.instance.finish();
                        }

                    } else {
                        images.clear();
                        ToastUtil.showToast(SendPicActivity.this, result.getString("msg"));
                    }
                } else {
                    ToastUtil.showToast(
                            this,
                            result.getString("msg") != null ? result
                                    .getString("msg") : "\u4e0a\u4f20\u5931\u8d25\uff01");
                    sendTv.setEnabled(true);
                    DialogUtil.closeProgressDialog();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after every reply, and also when a JSON field is missing. Dialogs the handler
            // opens for the next step are shown after this.
            DialogUtil.closeProgressDialog();
        }
    }

    /**
     * 拍照
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    public void requestPermissions() {
        // Marked AfterPermissionGranted, so EasyPermissions calls this again once the camera and
        // storage permissions are granted.
        if (EasyPermissions.hasPermissions((Context) this, perms)) {
            // Clearing the check list stops onResume from replacing picList when the camera
            // returns, so the new photo is added to the current list.
            Util.getCheckList().clear();
            // 直接调用相机
            Intent intentPic = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 保存照片路径
            filePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
            // 指定调用相机拍照后的照片存储的路径
            intentPic.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.fromFile(new File(filePath)));
            // The camera writes to filePath. onActivityResult then adds that path once the file
            // exists.
            startActivityForResult(intentPic, CAMERA_REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.request_permission_camera_storage),
                    CAMERA_PERMISSION_CODE, perms);
        }
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        // Marked AfterPermissionGranted, so EasyPermissions calls this again after read access is
        // granted.
        if (EasyPermissions.hasPermissions((Context) this, permsStorage)) {
            Bundle b = new Bundle();
            // Passes the current non-empty paths so the picker opens with them selected. The
            // selection is capped at 9.
            if (null != picList && picList.size() > 0) {
                ArrayList<String> selectedPicList = new ArrayList<String>();
                for (Image image : picList) {
                    if (null != image && null != image.getFilePath() && image.getFilePath().length() != 0) {
                        selectedPicList.add(image.getFilePath());
                    }
                }
                b.putStringArrayList("albumSelectedPicture", selectedPicList);
            }
            b.putInt("pictureMaxCount", 9);
            b.putString("formIdentify", "choicePicPopup");
            IntentProjectUtil.startActivityByActionName(SendPicActivity.this, IntentStaticString.PickPictureActivityStr, b);
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.request_permission_storage),
                    RC_STORAGE, permsStorage);
        }
    }
}
