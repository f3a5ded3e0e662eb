/*
 * Lets the user pick one photo from the camera, the gallery or a shared Uri, and returns the path
 * of a timestamped JPEG copy to the caller. onCreate binds the views and creates that file first,
 * then follows the "openMethod" extra: camera and gallery go through a permission request and come
 * back in onActivityResult, while a shared Uri is read at once. Every route ends by decoding
 * imagePath into the downsampled preview bitmap. Rotation rewrites the same file, so the path
 * handed back on confirm points at the rotated image.
 */
package cn.teltaren.xxt.ui.popup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 功能:空间上传相片预览页面
 */
public class PreviewPopup extends Activity implements View.OnClickListener{
    /**
     * Values of the "openMethod" extra read in onCreate; a missing extra is handled like
     * OPEN_CAMERA.
     */
    public static final String           OPEN_CAMERA     = "camera";
    public static final String           OPEN_ALBUM      = "album";
    public static final String           OPEN_SHARE      = "share";

    private ImageView                    cancel,
                                         confirm,
                                         imgBack,
                                         selectedImage,
                                         rotateLeft,
                                         rotateRight;
    private Context                      context;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int             SELECT_FROM_CAMERA  = 999;
    private static final int             SELECT_FROM_ALBUM   = 888;
    private static final String          TAG                 = "PreviewPopup";
    public static final int              CAMERA_PERMISSION_CODE = 1001;
    /**
     * Width and height bounds passed to decodeSampledBitmapFromFile for every preview decode.
     */
    private static final int imageMaxHeight = 600, imageMaxWidth = 480;
    /**
     *存图用的路径
     */
    private String                       imagePath;
    /**
     * 相机相册所需Uri
     */
    private Uri                          imageUri;
    /**
     * The camera path needs both permissions, because the camera app writes its capture into the
     * file behind imageUri.
     */
    public static final                  String[]    perms  = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The bitmap currently shown. Each rotation replaces it, and onDestroy recycles whichever one
     * is current.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_preview);
        initView();
        // Must run before the branch below: the camera intent needs imageUri, and both the gallery
        // and share paths copy into imagePath.
        setImageUri();

        //通过作为启动的不同方式展示不同内容
        Intent intent = getIntent();
        String operate = intent.getStringExtra("openMethod");
        if (null == operate) {
            LogUtil.showLog(TAG, "operate == null 默认打开相机");
            requestPermissions();
        } else if (OPEN_CAMERA.equals(operate)) {
            requestPermissions();
        } else if (OPEN_ALBUM.equals(operate)) {
            requestStoragePermissions();
        } else if (OPEN_SHARE.equals(operate)) {
            // The share path reads the intent's data Uri directly and makes no permission request.
            dealUriData(intent.getData());
        }
    }

    public void initView() {
        context = this;
        imgBack          = (ImageView)findViewById(R.id.btn_back);
        selectedImage    = (ImageView) findViewById(R.id.sendimage_selected_image);
        cancel           = (ImageView) findViewById(R.id.sendimage_canel);
        confirm          = (ImageView) findViewById(R.id.sendimage_confirm);
        rotateLeft       = (ImageView) findViewById(R.id.rotate_left);
        rotateRight      = (ImageView) findViewById(R.id.rotate_right);

        imgBack.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        rotateLeft.setOnClickListener(this);
        rotateRight.setOnClickListener(this);

    }
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++权限控制 start+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    public void requestPermissions() {
        // If both permissions are already held, the camera opens now; otherwise EasyPermissions
        // asks, and the annotation re-enters this method after a grant.
        if (EasyPermissions.hasPermissions((Context) this, perms)) {
            getImageFromCamera();
        } else {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE,
                    perms);
        }
    }

    protected static String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
    protected static final int RC_STORAGE = 1003;

    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        //读写权限
        if (EasyPermissions.hasPermissions((Context) this, permsStorage)) {
            //启动图册
            getImageFromAlbum();
        } else {
            // After a grant, the RC_STORAGE annotation re-enters this method, which then finds the
            // permission and opens the gallery.
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.request_permission_storage), RC_STORAGE,
                    permsStorage);
        }
    }
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++权限控制 end+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * 获取图片uri的具体数据,并压缩图片
     */
    private void dealUriData(Uri uri){
        // If the query or the copy fails, the exception is logged and the page closes instead of
        // decoding imagePath, which may still be the empty file created in setImageUri.
        try {
            //获取图片的路径
            String[] proj = {MediaStore.Images.Media.DATA};
            //查询多媒体数据库
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            // A null cursor gets the same handling as a thrown exception: a toast, then the page
            // closes without a result.
            if(cursor == null){
                UIUtil.showToast(context, "照片获取失败");
                finish();
                return;
            }
            //获得用户选择的图片的索引值
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            //将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            //最后根据索引值获取图片路径
            String path = cursor.getString(column_index);
            // Copying the picked image means the later rotation saves overwrite this private copy
            // and not the gallery's own file.
            FileUtil.copyFile(path, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtil.showToast(context, "照片获取失败");
            finish();
            return;
        }
        //通过路径获取图片并显示
        bitmap = ImageUtil.decodeSampledBitmapFromFile
                (imagePath, imageMaxWidth, imageMaxHeight);
        // Reached only when the query and the copy both succeeded.
        selectedImage.setImageBitmap(bitmap);
    }

    /**
     * 打开相册选择照片
     */
    private void getImageFromAlbum() {
        LogUtil.showLog(TAG, "打开相册选择照片");
        // The gallery's answer arrives as SELECT_FROM_ALBUM, and its data Uri is passed to
        // dealUriData.
        startActivityForResult(ClassAlbumIntentUtil.getOpenAlbumIntent(), SELECT_FROM_ALBUM);
    }

    /**
     * 启动照相机拍照
     */
    private void getImageFromCamera() {
        LogUtil.showLog(TAG, "启动照相机拍照");
        // The camera writes into the file set up by setImageUri, so the result handler decodes
        // imagePath and ignores the returned intent.
        startActivityForResult(ClassAlbumIntentUtil.getOpenCameraIntent(imageUri), SELECT_FROM_CAMERA);
    }

    /**
     * 配置照相或拍照后产生的图片存储位置
     */
    private void setImageUri() {
        // getTempPath gives the directory; the line further down turns imagePath into the full
        // file path.
        imagePath = FileManager.getTempPath(context);
        // The name has second resolution, for example 14 digits plus ".jpg", so two calls in the
        // same second give the same file, which the exists/delete step below clears first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String curTimeString = sdf.format(new Date());
        String name = curTimeString + ".jpg";
        File out = new File(imagePath, name);
        imagePath = imagePath + File.separator + name;

        if (out.exists()) {
            out.delete();
        }
        try {
            if (!out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }
            // A failure here is only printed; imagePath and imageUri are still assigned below.
            out.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.showLog(TAG, "imagePath = " + imagePath);

        // This Uri is handed to the camera intent as the place to write the photo.
        imageUri = UriUtils.fromFile(out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相册 or 相机成功后返回
        if (resultCode == RESULT_OK) {
            // A RESULT_OK with any other request code is ignored, and the page stays open.
            switch (requestCode) {
                case SELECT_FROM_ALBUM: {           //相册返回
                    dealUriData(data.getData());
                } break;
                case SELECT_FROM_CAMERA: {          //相机返回
                    LogUtil.showLog(TAG, "requestCode == SELECT_FROM_CAMERA");
                    //通过路径获取图片并显示
                    bitmap = ImageUtil.decodeSampledBitmapFromFile
                            (imagePath, imageMaxWidth, imageMaxHeight);
                    // Shows the camera's photo from the file it wrote at imagePath.
                    selectedImage.setImageBitmap(bitmap);
                } break;
            }
        }
        //相册 or 相机返回照片失败
        else {
            LogUtil.showLog(TAG, "resultCode != RESULT_OK resultCode = " + resultCode);
            // Any non-OK result, such as the user backing out of the camera or gallery, closes the
            // page without calling setResult, so the caller sees RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        //返回键
        if (view.getId() == R.id.btn_back) {
            finish();
        }
        //取消按钮
        else if (view.getId() == R.id.sendimage_canel) {
            if (null != imagePath) {
                try {
                    // Deleting the file keeps an abandoned pick from leaving a temp file behind; a
                    // delete error is only printed.
                    FileUtil.deleteFile(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        }
        //确认按钮
        else if (view.getId() == R.id.sendimage_confirm) {
            if (null == imagePath) {
                UIUtil.showToast(this, ("未找到对应的图片"));
                return;
            }

            // The launching intent is reused as the result, so the caller gets back its own
            // extras, including openMethod, plus imagePath.
            Intent data = getIntent();
            data.putExtra("imagePath", imagePath);
            setResult(RESULT_OK, data);
            finish();

            // This still runs after finish, because finish only schedules the activity to close.
            LogUtil.showLog(TAG, "正常返回imagePath = " + imagePath);
        }
        //左旋转
        else if (view.getId() == rotateLeft.getId()) {
            // Turns the image -90 degrees. The preview and the file on disk are both updated, so
            // the returned path reflects the rotation; if the save fails, only the display
            // changes.
            Bitmap rotatedBitmap = ImageUtil.rotateImage(bitmap, -90);
            selectedImage.setImageBitmap(rotatedBitmap);
            try {
                ImageUtil.saveBitmapToFile(rotatedBitmap, imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap = rotatedBitmap;
        }
        //右旋转
        else if (view.getId() == rotateRight.getId()) {
            // Turns the image +90 degrees, the mirror of the left rotation; four taps bring the
            // image back to its first orientation.
            Bitmap rotatedBitmap = ImageUtil.rotateImage(bitmap, 90);
            selectedImage.setImageBitmap(rotatedBitmap);
            try {
                ImageUtil.saveBitmapToFile(rotatedBitmap, imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap = rotatedBitmap;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the last preview bitmap when the page is destroyed.
        ImageUtil.recycleBitmap(bitmap);
    }
}
