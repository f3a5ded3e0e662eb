/*
 * Gets one image from the camera, the album or a shared content URI and copies it into a
 * timestamped temporary JPEG. It shows a downsampled bitmap of that file, lets the user rotate it
 * in 90° steps and writes each rotation back to the same file. On confirm it returns the file path
 * as "imagePath". onCreate first creates the temp file with setImageUri and then picks the source
 * from the "openMethod" extra. Camera and album go through EasyPermissions, whose
 * @AfterPermissionGranted hook calls the request method again once access is granted. Results
 * arrive in onActivityResult, where any non-OK result closes the screen. imagePath and imageUri
 * survive recreation through the saved instance state.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.ContentUriToFileUriUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.utils.MsgIntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import msg.cn.qtone.xxt.R;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

public class PreviewPopup extends XXTBaseActivity implements View.OnClickListener {
    private static final String TAG = "PreviewPopup";
    public static final String OPEN_CAMERA = "camera";
    public static final String OPEN_ALBUM = "album";
    public static final String OPEN_SHARE = "share";
    /**
     * The camera path needs both camera and write-storage access, because the shot is written to
     * the external temp file.
     */
    public static final String[] perms = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int CAMERA_PERMISSION_CODE = 1001;//照相机权限
    protected static final int RC_STORAGE = 1003;//外部存储权限
    /**
     * The album path needs only read access.
     */
    protected static String[] permsStorage = {android.Manifest.permission.READ_EXTERNAL_STORAGE};

    private ImageView imgBack;//返回按钮
    private ImageView selectedImage;//选择图片的显示界面
    private ImageView cancel;//取消按钮
    private ImageView confirm;//选择按钮
    private ImageView rotateLeft;//向左旋转90度
    private ImageView rotateRight;//向右旋转90度

    private Uri imageUri;//图片的Uri
    private String imagePath;//图片的路径
    private Bitmap bitmap;//屏幕显示的bitmap对象

    private static final int SELECT_FROM_CAMERA = 999;//照相机获取
    private static final int SELECT_FROM_ALBUM = 888;//相册获取
    /**
     * Bounds passed to every decodeSampledBitmapFromFile call, so the displayed bitmap and each
     * rotated copy saved from it come from this downsampled decode.
     */
    private static final int imageMaxWidth = 480;//显示图片的最大宽度
    private static final int imageMaxHeight = 600;//显示图片的最大高度


    private void dealUriData(Intent data){
        Uri uri = data.getData();
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return;
        }
        ContentResolver cr = this.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        try {
            //将图片从分享内容拷贝至另一个位置
            in = cr.openInputStream(uri);
            if (in != null) {
                // Overwrites the empty temp file that setImageUri created.
                out = new FileOutputStream(imagePath);
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at end of stream; only len bytes are written, because the last
                // chunk is usually shorter than 8192.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own, and closeStream swallows IOException, so a failure
            // on one still closes the other.
            closeStream(in);
            closeStream(out);
        }

        // Decodes even when the copy threw, so the preview reflects whatever reached the file.
        bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight);//获取图片的bitmap对象
        selectedImage.setImageBitmap(bitmap);

    }

    /**
     * Closes a stream that may be null, logging close errors instead of throwing them.
     */
    private static void closeStream(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * @Description:通过使用相机获取图片时设置照片的Uri
     */
    private void setImageUri(){
        // Holds the directory at first and becomes the full file path two steps later.
        imagePath = FileManager.getTempPath(this);//获取临时存储照片的路径
        // Second-level timestamp, e.g. "yyyyMMddHHmmss.jpg"; a file with the same name is deleted
        // so the new one starts empty.
        String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = format + ".jpg";
        File imgFile = new File(imagePath, fileName);
        imagePath = imagePath + File.separator + fileName;
        if(imgFile.exists()){
            imgFile.delete();
        }
        try {
            // Missing folders are created before createNewFile; failures are only logged, and
            // imageUri is set either way.
            if (!imgFile.getParentFile().exists()){
                imgFile.getParentFile().mkdirs();
            }
            imgFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.showLog(TAG, "imagePath = "+imagePath);
        // The camera intent gets this URI, so the photo lands directly in imagePath.
        imageUri = UriUtils.fromFile(imgFile);
    }


    public void initView(){
        imgBack = (ImageView) findViewById(R.id.btn_back);
        selectedImage = (ImageView) findViewById(R.id.sendimage_selected_image);
        cancel = (ImageView) findViewById(R.id.sendimage_canel);
        confirm = (ImageView) findViewById(R.id.sendimage_confirm);
        rotateLeft = (ImageView) findViewById(R.id.rotate_left);
        rotateRight = (ImageView) findViewById(R.id.rotate_right);
        imgBack.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        rotateLeft.setOnClickListener(this);
        rotateRight.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {

                case SELECT_FROM_CAMERA:
                    LogUtil.showLog(TAG,"requestCode == SELECT_FROM_CAMERA");
                    bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight);//获取图片的bitmap对象
                    selectedImage.setImageBitmap(bitmap);
                    break;

                case SELECT_FROM_ALBUM:
                    Uri uri = data.getData();
                    // The content URI is turned into a file path and copied into the temp file;
                    // rotation and confirm work on that copy.
                    String albumPath = ContentUriToFileUriUtil.getPath(mContext, uri);
                    if (albumPath != null) {
                        try {
                            FileUtil.copyFile(albumPath, imagePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else imagePath = null;
                    bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight);//获取图片的bitmap对象
                    selectedImage.setImageBitmap(bitmap);
                    break;

                case 16061:
                    // 从系统设置页返回后仍无权限则关闭
                    if (!EasyPermissions.hasPermissions((Context) this, perms)) {
                        finish();
                    }
                    break;
            }
        }else{
            LogUtil.showLog(TAG,"resultCode != RESULT_OK resultCode = "+resultCode);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            finish();
        }

        else if(v.getId() == R.id.sendimage_canel){
            if(imagePath != null){
                try {
                    // Deletes whatever imagePath points to, which is the temp file.
                    FileUtil.deleteFile(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        }

        else if(v.getId() == R.id.sendimage_confirm){
            if(imagePath == null){
                UIUtil.showToast(this,"未找到对应的图片");
                return;
            }
            // Reusing the launching intent returns the caller's own extras along with imagePath.
            Intent intent = getIntent();
            intent.putExtra("imagePath", imagePath);
            setResult(Activity.RESULT_OK, intent);

            finish();
            LogUtil.showLog(TAG, "正常返回imagePath = "+imagePath);

        }

        else if(v.getId() == rotateLeft.getId()){
            // The rotation is written back to imagePath so the returned file matches what is
            // shown.
            Bitmap rotateImage = ImageUtil.rotateImage(bitmap, -90);
            selectedImage.setImageBitmap(rotateImage);
            try {
                ImageUtil.saveBitmapToFile(rotateImage, imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The next rotation starts from this one, e.g. two left taps give 180°.
            bitmap = rotateImage;
        }

        else if(v.getId() == rotateRight.getId()){
            Bitmap rotateImage = ImageUtil.rotateImage(bitmap, 90);
            selectedImage.setImageBitmap(rotateImage);
            try {
                ImageUtil.saveBitmapToFile(rotateImage, imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap = rotateImage;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_popup);
        initView();
        // After recreation the saved path is redisplayed and onCreate returns early, so no new
        // temp file is made and no picker is relaunched; a pending camera or album result still
        // writes to the saved path.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            imageUri = savedInstanceState.getParcelable("imageUri");
            if (imagePath != null) {
                bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, imageMaxWidth, imageMaxHeight);
                selectedImage.setImageBitmap(bitmap);
            }
            return;
        }
        // Runs on every fresh start; the camera, album and share paths all write into this temp file.
        setImageUri();

        Intent intent = getIntent();
        // A missing extra is handled the same as "camera".
        String operate = intent.getStringExtra("openMethod");//operate == null 默认打开相机
        if(operate == null){
            LogUtil.showLog(TAG, "operate == null 默认打开相机");
            requestPermissions();
        }else if(OPEN_CAMERA.equals(operate)){//使用相机
            requestPermissions();
        }else if(OPEN_ALBUM.equals(operate)){//使用相册
            requestStoragePermissions();
        }else if(OPEN_SHARE.equals(operate)){//使用第三方分享
            // Shared content is copied at once, with no permission request.
            dealUriData(intent);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that recreation while the camera is open still finds the file the camera writes
        // to.
        outState.putString("imagePath", imagePath);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageUtil.recycleBitmap(bitmap);
    }


    /**
     * When the permission dialog grants CAMERA_PERMISSION_CODE, EasyPermissions calls this method
     * again, which then finds the permissions present and launches the camera.
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    public void requestPermissions() {
        if (EasyPermissions.hasPermissions((Context) this, perms)) {
            LogUtil.showLog(TAG,"启动照相机拍照");
            startActivityForResult(MsgIntentUtil.getOpenCameraIntent(imageUri),SELECT_FROM_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE, perms);
        }
    }

    //存储访问的权限申请
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        if (EasyPermissions.hasPermissions((Context) this, permsStorage)) {
            LogUtil.showLog(TAG,"打开相册选择照片");
            startActivityForResult(MsgIntentUtil.getOpenAlbumIntent(),SELECT_FROM_ALBUM);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_storage), RC_STORAGE, permsStorage);
        }
    }


}
