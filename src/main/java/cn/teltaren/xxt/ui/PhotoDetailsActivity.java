/*
 * Shows album photos one at a time in a ViewPager with a thumbnail Gallery strip below it, and
 * lets the user like, comment on, share, edit, delete, favorite and save the current photo.
 * onCreate reads the intent extras, binds the views and adapters, and then picks a loading path by
 * photo_type: either a single photo built from the "thumb" extra, or an album list requested
 * through ClassAlbumRequestApi. Every reply comes back to onGetResult. A list reply rebuilds both
 * adapters, and a details reply fills the description, the counts and the owner-only edit and
 * delete controls. dataList, position, photoId and url together describe the photo on screen;
 * gallery taps, page swipes and list replies keep them in step, and each change requests that
 * photo's details. The pager adapters receive a Handler whose message codes toggle the strip,
 * redraw the counter and open a popup that downloads the original image on a worker thread and
 * asks the media library to rescan.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.PhotoGalleryAdapter;
import cn.teltaren.xxt.adapter.PhotoViewPagerAdapter;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.bean.MorePhotoList;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.xxt.view.CustomProgressDialog;
import cn.teltaren.xxt.widget.MyGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IApiCallBack, so every ClassAlbumRequestApi call here passes this object as its
 * callback. All replies arrive in onGetResult, where the reply's cmd field, or the action for a
 * delete, picks the branch.
 */
public class PhotoDetailsActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

    /**
     * Static, so the set of original-image URLs already saved lasts across instances for the life
     * of the process. The save button refuses any URL already in it, and nothing in this class
     * removes entries.
     */
    public static List<String> pathlist = new ArrayList<String>();
    /**
     * Request code for the description editor; onActivityResult acts only on RESULT_OK with this
     * code.
     */
    private static final int EDITPHOTO = 1;
    /**
     * Like state of the shown photo, taken from the details reply: 1 means liked and 0 means not
     * liked. The praise click toggles only between these two values.
     */
    private int isLike;
    private int likeCount;
    private int commentCount;
    private int photoUserId = 0;
    private Bundle bundle;
    private String desc;
    private File file;
    private String refreshfilepath;
    /**
     * Set only by handler message 6 and read by the popup's favorite button, so that button
     * depends on message 6 having arrived first.
     */
    private MorePhoto mMorePhoto;
    private String dt;
    private String Title;
    /**
     * Index into dataList of the photo on screen. getData resets it to 0, and gallery taps and
     * page changes update it.
     */
    private int position = 0;
    /**
     * Original-image URL of the current photo; the popup's save action downloads this URL.
     */
    private String url = "";
    private String username;
    private String thumb;
    private Activity context;
    private RelativeLayout editLayout;
    private RelativeLayout deleteLayout;
    private Role role;
    private TextView mfavoriteview;
    /**
     * Handed to each PhotoViewPagerAdapter built here; within this class only code 2 is sent. Code
     * 1 shows the strip when the adapter's static number is even and hides it when odd. Code 2
     * redraws the "n/total" label, code 5 opens the save popup, and code 6 stores the MorePhoto
     * from msg.obj before opening it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (PhotoViewPagerAdapter.number % 2 == 0) {
                        gallery.setVisibility(View.VISIBLE);
                    } else {
                        gallery.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    // position is 0-based, so index 2 of 8 photos shows "3/8".
                    index.setText((position + 1) + "/" + dataList.size());
                    break;
                case 5:
                    showOperationPanle(1);
                    break;
                case 6:
                    mMorePhoto = (MorePhoto) msg.obj;
                    showOperationPanle(2);
                    break;
            }
        }
    };
    /**
     * Created with the activity on the main thread, so the download thread's message 1 runs the
     * media refresh on the main thread, after refreshfilepath has been set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 通知系统媒体库刷新
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse("file://" + refreshfilepath));
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/DCIM/")));
                }
            }
            super.handleMessage(msg);
        }
    };
    private ImageView btn_back;
    private TextView index;
    private ViewPager viewpager;
    private MyGallery gallery;
    private TextView title;
    private TextView photo_from;
    private TextView photo_praise_number;
    private TextView photo_comment_number;
    private TextView photo_content;
    private ImageView photo_praise;
    private ImageView photo_comment;
    private ImageView photo_share;
    private ImageView photo_edit;
    private ImageView photo_delete;
    private PhotoGalleryAdapter galleryadapter;
    private PhotoViewPagerAdapter viewpageradapter;
    private CustomProgressDialog customProgressDialog;
    /**
     * Filled with the default display's metrics in initview before alignGalleryToLeft reads
     * widthPixels.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Id of the photo whose details are shown and which like, comment and favorite act on; it
     * changes as the user moves between photos.
     */
    private Long photoId = 0L;
    /**
     * Id from the "id" extra, naming the photo to select when the album list arrives; it stays
     * null if the extra is absent.
     */
    private Long Id;
    private int UserId = 0;
    private int UserType = 0;
    /**
     * Album type passed to every moreAlbums call; the value 1 also switches the title to the date
     * from "dt".
     */
    private int type = 2;
    private PhotosItem photoitem = null; //跳转数据包
    private List<MorePhoto> dataList = new ArrayList<MorePhoto>(); //数据包
    private long classid = 0; //班级ID
    private int viewusertype = -1; //跳转身份
    /**
     * Stays -1 when "count" is absent; used as the page size in the photoitem branches of getData.
     */
    private int requestcount = -1; //请求数据个数
    private int selecttype = -1;//请求数据类型
    private PopupWindow poupupwindow = null;
    /**
     * The value 3 shows a single photo built from "thumb", and 2 loads by class id and date. Any
     * other value takes the album-list branches of getData.
     */
    private int photo_type = 0;
    private MorePhoto photo = null;
    /**
     * Set when a delete succeeds, so the next list reply and any gallery tap go to the first
     * photo; the list reply clears it.
     */
    private boolean isdeletephoto = false;
    /**
     * 画廊左对齐
     *
     * @Title: alignGalleryToLeft
     * @param: gallery
     * @return: void
     */
    private void alignGalleryToLeft(Gallery gallery) {
        // Shifts the strip left through a negative left margin so the items start near the left
        // edge. With widthPixels 1080, itemWidth is 1080/5 - 2 = 214, and the else branch gives
        // offset 1080 - 214 - 40 = 826, so the left margin becomes -826.
        int width = dm.widthPixels;
        int itemWidth = width / 5 - 2;
        int offset = 0;
        if (width <= itemWidth) {
            offset = width / 2 - itemWidth / 2;
        } else {
            offset = width - itemWidth - 40;
        }
        final MarginLayoutParams mlp = (MarginLayoutParams) gallery.getLayoutParams();
        mlp.setMargins(-offset, 0, mlp.rightMargin, 0);
    }

    /**
     * Sends the new like state for a photo, 1 to like and 0 to unlike; the reply arrives in
     * onGetResult as cmd 100512 or 1100512.
     */
    private void changPaise(Long id, int isLike) {
        ClassAlbumRequestApi.getInstance().albumPicCommentAndPraiseList(this, id, isLike, this);
    }

    /**
     * Dismisses and drops the shared progress dialog only when it is showing. Clearing the
     * reference makes the next showProgressDialogCancle build a new dialog.
     */
    private void closeProgressDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }

    /**
     * 删除相片
     *
     * @Title: deletePhoto
     */
    private void deletePhoto() {
        // Deletes dataList[position]. onGetResult matches the success reply by action "100513",
        // then broadcasts a refresh and either reloads the list or closes the screen.
        showProgressDialogCancle(context, "正在删除相片");
        ClassAlbumRequestApi.getInstance().deleteAlbum(this, dataList.get(position).getId(), this);
    }

    /**
     * 获取Bundle中的值
     *
     * @Title: getBundle
     * @param:
     * @return: void
     */
    @SuppressLint("NewApi")
    private void getBundle() {
        // Every key is optional; a missing key leaves the field at its initial value.
        bundle = getIntent().getExtras();
        if (bundle.containsKey("position")) {
            position = bundle.getInt("position");
        }
        if (bundle.containsKey("id")) {
            Id = bundle.getLong("id");
            photoId = Id;
        }
        if (bundle.containsKey("selecttype")) {
            selecttype = bundle.getInt("selecttype");
        }

        // classid and viewusertype arrive as strings. Long.parseLong and Integer.parseInt throw
        // NumberFormatException on non-numeric text, and nothing here catches it. The "2" default
        // applies only when the key is present but holds null.
        if (bundle.containsKey("classid")) {
            classid = Long.parseLong(bundle.getString("classid"));
        }
        if (bundle.containsKey("viewusertype")) {
            viewusertype = Integer.parseInt(bundle.getString("viewusertype", "2"));
        }
        if (bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }
        // dt keeps the millisecond time as decimal text for moreAlbums. With type 1 the same value
        // becomes the title through getDate, and a missing "dt" gives 0, the epoch date.
        if (bundle.containsKey("dt")) {
            dt = String.valueOf(bundle.getLong("dt"));
        }
        // Only whether photoitem is null matters later: it selects the loading branch in getData
        // and the log line before the details request.
        if (bundle.containsKey("photoitem")) {
            photoitem = (PhotosItem) bundle.get("photoitem");
        }
        if (bundle.containsKey("count")) {
            requestcount = bundle.getInt("count");
        }
        if (type == 1) {
            Title = getDate(bundle.getLong("dt"));
        } else {
            if (bundle.containsKey("stu_tea_name")) {
                Title = bundle.getString("stu_tea_name");
            }
        }
        if (bundle.containsKey("photo_type")) {
            photo_type = bundle.getInt("photo_type");
        }
        if (bundle.containsKey("thumb")) {
            thumb = bundle.getString("thumb");
        }
    }

    /**
     * 获取数据
     *
     * @Title: getData
     * @param:
     * @return: void
     */
    private void getData() {
        // If the application role is null, these calls throw NullPointerException.
        UserId = BaseApplication.getRole().getUserId();
        UserType = BaseApplication.getRole().getUserType();
        // Starts from an empty list at index 0 because list replies append to dataList. This also
        // lets getData serve as the reload step after a delete.
        dataList.clear();
        position = 0;
        // With photo_type 3 there is no list to fetch. The one photo is built locally with thumb
        // as both thumbnail and original, the adapters are filled here, and only the details are
        // requested. An empty thumb returns with no photo loaded.
        if (this.photo_type == 3) {
            LogUtil.showLog("[app]", "从评论我的和赞我的跳转过来，只展示一张图片的信息");
            if (TextUtils.isEmpty(thumb)) {
                return;
            } else {
                photo = new MorePhoto();
                photo.setId(Id);
                photo.setThumb(thumb);
                photo.setOriginal(thumb);
                dataList.clear();
                dataList.add(photo);
                Collections.sort(dataList, new DateComparator());
                galleryadapter.clear();
                galleryadapter.appendToList(dataList);
                galleryadapter.notifyDataSetChanged();
                // A new pager adapter, given the shared handler, is built for each load.
                viewpageradapter = new PhotoViewPagerAdapter(context, dataList, handler);
                viewpager.setAdapter(viewpageradapter);
                viewpageradapter.notifyDataSetChanged();
                gallery.setSelection(0, true);
                viewpager.setCurrentItem(0);
                url = dataList.get(0).getOriginal();
                getMessage(photoId);
            }

        } else if (this.photo_type == 2) {
            // Date-filtered load by class id and dt: the first page, up to 200 items. The reply is
            // handled as cmd 10054 or 110054.
            ClassAlbumRequestApi.getInstance().moreAlbums(this, classid, type, 0, 0, 0, dt, 1, 200, this);
        } else {
            LogUtil.showLog("[app]", "相册列表进入");
            // Without a photoitem, the list request uses "0" as the date and a 200-item page. With
            // a photoitem, the page size is the "count" extra; selecttype 2 passes the current
            // user's id and type where the other branch passes classid and viewusertype.
            if (photoitem == null) {
                ClassAlbumRequestApi.getInstance().moreAlbums(this, FramgentActivity.classId, type, classid, viewusertype, UserType, "0", 1, 200, this);
            } else {
                if (selecttype == 2) {
                    ClassAlbumRequestApi.getInstance().moreAlbums(this, FramgentActivity.classId, type, UserId, UserType, UserType, dt, 1, requestcount, this);
                } else {
                    showProgressDialogCancle(context, "数据加载中……");
                    ClassAlbumRequestApi.getInstance().moreAlbums(this, FramgentActivity.classId, type, classid, viewusertype, UserType, dt, 1, requestcount, this);
                }
            }
        }
    }

    /**
     * Formats epoch milliseconds as yyyy/MM/dd in the default time zone; for example, 0 gives
     * 1970/01/01 when that zone is UTC.
     */
    private String getDate(Long dateTime) {
        String strDate = "";
        long dtdate = dateTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date netDate = new Date(dtdate);
        strDate = sdf.format(netDate);
        return strDate;
    }

    /**
     * 获取照片其他信息
     *
     * @Title: getMessage
     * @param:
     * @return: void
     */
    private void getMessage(Long photoId) {
        // Requests the uploader, description, like state, counts and owner id of one photo.
        // onGetResult handles the reply as cmd 10055 or 110055 and refreshes the lower panel.
        ClassAlbumRequestApi.getInstance().albumDetails(this, photoId, this);
    }

    /**
     * Must run after getBundle, because the title uses Title, and before getData, which fills the
     * galleryadapter and viewpager created here. A list reply, a details reply or an error reply
     * closes the progress dialog opened here.
     */
    private void initview() {
        context = this;
        role = BaseApplication.getRole();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        showProgressDialogCancle(context, "数据加载中……");
        title = (TextView) findViewById(R.id.title);
        // A blank or missing Title falls back to the plain "照片" heading; otherwise Title is
        // inserted into picture_details_title_string.
        if (Title != null && !"".equals(Title.trim())) {
            title.setText(String.format(getResources().getString(R.string.picture_details_title_string), Title));
        } else {
            title.setText("照片");
        }
        btn_back = (ImageView) findViewById(R.id.btn_back);
        index = (TextView) findViewById(R.id.photo_detail_position);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        gallery = (MyGallery) findViewById(R.id.gallery);
        photo_content = (TextView) findViewById(R.id.photo_content);
        photo_from = (TextView) findViewById(R.id.photo_from);
        photo_praise = (ImageView) findViewById(R.id.photo_praise);
        photo_praise_number = (TextView) findViewById(R.id.photo_praise_number);
        photo_comment = (ImageView) findViewById(R.id.photo_comment);
        photo_comment_number = (TextView) findViewById(R.id.photo_comment_number);
        photo_share = (ImageView) findViewById(R.id.photo_share);
        editLayout = (RelativeLayout) findViewById(R.id.photo_edit_layout);
        photo_edit = (ImageView) findViewById(R.id.photo_edit);
        deleteLayout = (RelativeLayout) findViewById(R.id.photo_delete_layout);
        photo_delete = (ImageView) findViewById(R.id.photo_delete);
        mfavoriteview = (TextView) findViewById(R.id.photo_detail_favorite_id);
        btn_back.setOnClickListener(this);
        photo_praise.setOnClickListener(this);
        photo_comment.setOnClickListener(this);
        photo_share.setOnClickListener(this);
        photo_edit.setOnClickListener(this);
        photo_delete.setOnClickListener(this);
        mfavoriteview.setOnClickListener(this);
        // The favorite entry is shown only when a role exists and its user type is 2.
        if (role != null) {
            if (role.getUserType() == 2) {
                mfavoriteview.setVisibility(View.VISIBLE);
            } else {
                mfavoriteview.setVisibility(View.GONE);
            }
        } else {
            mfavoriteview.setVisibility(View.GONE);
        }
        galleryadapter = new PhotoGalleryAdapter(context);
        gallery.setAdapter(galleryadapter);
        gallery.setBackgroundColor(Color.WHITE);
        // Runs after getMetrics above, so dm already holds the real screen width.
        alignGalleryToLeft(gallery);
        gallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
                // Right after a delete, the tapped item is ignored and the first photo is shown,
                // matching the reload that selects index 0.
                if (isdeletephoto) {
                    gallery.setSelection(0);
                    gallery.postInvalidate();
                    viewpager.setCurrentItem(0);
                    photoId = dataList.get(0).getId();
                    url = dataList.get(0).getOriginal();
                    getMessage(photoId);
                    handler.sendEmptyMessage(2);
                } else {
                    // Keeps the pager, position, photoId and url in step with the tapped
                    // thumbnail, then requests details and refreshes the counter.
                    viewpager.setCurrentItem(arg2);
                    position = arg2;
                    photoId = dataList.get(arg2).getId();
                    url = dataList.get(arg2).getOriginal();
                    getMessage(photoId);
                    handler.sendEmptyMessage(2);
                }
            }
        });
        viewpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Mirrors a swipe onto the gallery and updates the same state as a tap. The size
                // check skips any index beyond the end of dataList.
                gallery.setSelection(arg0);
                position = arg0;
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.size() > arg0) {
                        photoId = dataList.get(arg0).getId();
                        url = dataList.get(arg0).getOriginal();
                        getMessage(photoId);
                        handler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    /**
     * Copies the stream into the file in 10 KB chunks until read returns -1, overwriting any
     * existing file, then closes both streams. This includes the caller's input stream.
     */
    public static void readAsFile(InputStream inStream, File file) throws Exception {
        FileOutputStream outStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024 * 10];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
    }

    /**
     * Runs the download on a new thread because Android does not allow network access on the main
     * thread. The connect timeout is 6 s, and only HTTP 200 is written to disk. Any other code
     * throws inside the try, so it ends in the catch like any other failure, with a stack trace
     * and no toast.
     */
    private void savePictureUrlToLocal(final String urlpath, final String filepath) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlpath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6 * 1000);
                    if (conn.getResponseCode() == 200) {
                        // 直接通过HttpURLConnection获取InputStream
                        InputStream inputstream = conn.getInputStream();
                        // 根据InputStream对象生成文件
                        file = new File(filepath);
                        // Set before message 1 is sent so that mHandler scans this file; both
                        // fields are written from this worker thread.
                        refreshfilepath = filepath;
                        readAsFile(inputstream, file);
                        mHandler.sendEmptyMessage(1);
                        if (file.exists()) {
                            // The toast is posted to the main thread, so this thread ends after the save.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(mContext, "保存成功");
                                }
                            });
                        }
                    } else {
                        throw new RuntimeException("请求url失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The dialog is shown first and its window content then replaced with photo_details_popup, so
     * the title and buttons are looked up on the window. User types 1, 2 and 3 get a title that
     * names the role. User id 112 gets the generic text, like any other type.
     */
    private void showDeleteDialog(final View view) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.photo_details_popup);
        TextView mTextView = (TextView) window.findViewById(R.id.photo_details_popup_title);
        TextView delete = (TextView) window.findViewById(R.id.photo_details_submit);
        TextView cancel = (TextView) window.findViewById(R.id.photo_details_close);
        if (role != null && role.getUserId() != 112 && role.getUserType() == 1) {
            mTextView.setText("老师,确定删除当前图片吗？");
        } else if (role != null && role.getUserId() != 112 && role.getUserType() == 2) {
            mTextView.setText("家长,确定删除当前图片吗？");
        } else if (role != null && role.getUserId() != 112 && role.getUserType() == 3) {
            mTextView.setText("学生,确定删除当前图片吗？");
        } else {
            mTextView.setText("您确定删除当前图片吗？");
        }
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // deletePhoto sets the same shared dialog's message again with its own text.
                showProgressDialogCancle(context, "相片删除中……");
                deletePhoto();
                LogUtil.showLog("[app]", "删除的位置为:" + position);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses one dialog, and the context is used only when none exists yet. Back and outside
     * touches cannot cancel it, so only closeProgressDialog removes it; calling this while the
     * dialog is showing just changes the message.
     */
    private void showProgressDialogCancle(Context context, String message) {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(context);
        }
        customProgressDialog.setCancelable(false);
        customProgressDialog.setMessage(message);
        customProgressDialog.setCanceledOnTouchOutside(false);
        Dialog dialog = customProgressDialog;
        if (dialog != null && !dialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only RESULT_OK from the EDITPHOTO editor. The edited "content" text replaces the
        // shown description, and the local desc shadows the field, which keeps the server's text.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case EDITPHOTO:
                        if (data != null) {
                            String desc = data.getStringExtra("content");
                            // Text containing both "<f" and ">" is split into plain runs and face
                            // tags; any other value, null included, is shown as it is.
                            if (desc != null && desc.contains("<f") && desc.contains(">")) {
                                photo_content.setText("");
                                String content = desc;
                                List<Object> list = new ArrayList<Object>();
                                List<String> reg = new ArrayList<String>();
                                // reg collects each "<f" word-character ">" match, and its size
                                // sets how many passes the loop below makes. Each pass cuts
                                // exactly 6 characters as a tag.
                                Pattern pattern = Pattern.compile("<f[\\w]*>");
                                Matcher matcher = pattern.matcher(desc);
                                while (matcher.find()) {
                                    reg.add(matcher.group());
                                }
                                // Example "hi<f123>yo": the text does not start with "<f", so "hi"
                                // is cut, then "<f123>", and because this is the last tag the
                                // rest, "yo", is added, giving [hi, <f123>, yo]. For
                                // "<f123>ab<f456>", the first pass adds "<f123>" and "ab", and the
                                // second adds "<f456>".
                                for (int i = 0; i < reg.size(); i++) {
                                    if (content.startsWith("<f")) {
                                        list.add(content.substring(0, 6));
                                        content = content.substring(6, content.length());
                                        if (content.length() > 0 && !content.startsWith("<f")) {

                                            if (content.contains("<f") && content.contains(">")) {
                                                int p = content.indexOf("<");
                                                list.add(content.substring(0, p));
                                                content = content.substring(p, content.length());
                                            } else {
                                                list.add(content);
                                            }
                                        }
                                    } else {
                                        int p = content.indexOf("<");
                                        list.add(content.substring(0, p));
                                        content = content.substring(p, content.length());

                                        list.add(content.substring(0, 6));
                                        content = content.substring(6, content.length());
                                        if (i == reg.size() - 1 && content.length() > 0) {
                                            list.add(content);
                                        }
                                    }
                                }
                                // list2 has one slot per piece but is filled only for tags, so
                                // plain pieces keep their text.
                                List<Object> list2 = new ArrayList<Object>();
                                for (int i = 0; i < list.size(); i++) {
                                    list2.add(null);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).toString().startsWith("<f")) {
                                        // Removing the brackets from "<f123>" leaves "f123".
                                        // Characters 1 to 3 of that, "123", name the face passed
                                        // to emoji.getImg.
                                        String tag = list.get(i).toString().replace("<", "").replace(">", "");
                                        String faceImg = tag.substring(1, 4);
                                        list2.set(i, cn.teltaren.xxt.view.emoji.getImg(mContext, faceImg));
                                    }
                                }
                                // Puts the getImg results in place of the tags. The cast in the
                                // append loop requires each result to be a CharSequence.
                                for (int i = 0; i < list2.size(); i++) {
                                    if (list2.get(i) != null) {
                                        list.set(i, list2.get(i));
                                    }
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    photo_content.append((CharSequence) list.get(i));
                                }
                            } else {
                                photo_content.setText(desc);
                            }
                            // Updates the cached description so that a later edit opens with the
                            // new text.
                            dataList.get(position).setDesc(desc);
                        }
                        break;

                }
                break;
        }
    }

    /**
     * Every action except back first passes the same gate: when pkName equals GDXXTPK, it
     * continues only if userLevelFilterGD2to4 accepts the role.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.photo_praise) {

            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            // Likes are applied at once: the count and state flip now, and the request sends the
            // new state. The cmd 100512 reply then sets the icon from isLike. Example: isLike 0
            // with likeCount 4 becomes isLike 1 with likeCount 5.
            photo_praise.setImageResource(R.drawable.photo_praise_s);
            if (isLike == 1) {
                changPaise(photoId, 0);
                likeCount = likeCount - 1;
                isLike = 0;
            } else if (isLike == 0) {
                changPaise(photoId, 1);
                likeCount = likeCount + 1;
                isLike = 1;
            }
            photo_praise_number.setText(String.valueOf(likeCount));
        } else if (v.getId() == R.id.photo_comment) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putLong("photoId", photoId);
            // UIUtil.commentcount is the shared count; onResume reads it back when the comment
            // screen returns.
            bundle.putInt("commentcount", UIUtil.commentcount);
            ClassAlbumIntentUtil.startActivity(context, PhotoCommentActivity.class, bundle);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.photo_share) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            Intent intent = new Intent(context, SharePopup.class);
            Bundle bundle = new Bundle();
            String content = photo_content.getText().toString();
            // An empty description is replaced by the default share text "分享图片". The original
            // image URL is sent as both the image and the link.
            if (StringUtil.isEmpty(content)) {
                content = "分享图片";
            }
            bundle.putString("content", content);
            bundle.putInt("flag_statistics", StatisticsType.AlbumShare.ordinal());
            bundle.putString("imageUrl", dataList.get(position).getOriginal());
            bundle.putString("url", dataList.get(position).getOriginal());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.photo_edit) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            Intent intent = new Intent(context, PhotoDetailEditActivity.class);
            Bundle bundle = new Bundle();
            // The editor receives the current id and description and returns the new text to
            // onActivityResult under EDITPHOTO.
            bundle.putLong("photoId", dataList.get(position).getId());
            bundle.putString("photoDesc", dataList.get(position).getDesc());
            intent.putExtras(bundle);
            startActivityForResult(intent, EDITPHOTO);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.photo_delete) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            showDeleteDialog(v);
        } else if (v.getId() == R.id.photo_detail_favorite_id) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            // Favorites the current photoId with type 4 and an empty title and content, the same
            // extras the popup's favorite action uses.
            Intent intent = new Intent(this, FavoriteDialogActivity.class);
            intent.putExtra("id", String.valueOf(photoId));
            intent.putExtra("type", 4);
            intent.putExtra("title", "");
            intent.putExtra("content", "");
            startActivity(intent);
        }
    }

    /**
     * The order matters: extras first, then views, then the load that needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_details);
        getBundle();
        initview();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Drops the progress dialog before the activity's window is destroyed.
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * A missing cmd, a cmd of -1 or a non-zero err closes the dialog and shows a toast. A
     * JSONException, including one from a missing field in the details reply, closes the dialog
     * without a toast.
     */
    @Override
    public void onGetResult(String requestId, String action, JSONObject response, int err) {
        try {
            if (response != null && response.has("cmd")) {
                if (response.getInt("cmd") == -1) {
                    UIUtil.showToast(context, "无法响应您请求的服务!");
                    closeProgressDialog();
                    return;
                }
                if (err == 0 && response != null) {
                    // Album list reply: the items are appended to the list that getData cleared,
                    // sorted by id with the largest first, and both adapters are rebuilt. An empty
                    // item list closes the screen.
                    if (response.getInt("cmd") == 110054 || response.getInt("cmd") == 10054) {
                        showProgressDialogCancle(mContext, "正在请求数据........");
                        MorePhotoList morePhotoList = JsonUtil.parseObject(response.toString(), MorePhotoList.class);
                        LogUtil.showLog("[app]", "执行了10054");
                        Collection<MorePhoto> list = morePhotoList.getItems();
                        if (list.size() > 0) {
                            for (MorePhoto item : list) {
                                dataList.add(item);
                            }
                            Collections.sort(dataList, new DateComparator());
                            if (dataList != null && dataList.size() > 0) {
                                // Makes the first photo current by default; selecting another page
                                // below moves photoId through onPageSelected.
                                photoId = dataList.get(0).getId();
                            }
                            galleryadapter.clear();
                            galleryadapter.appendToList(dataList);
                            galleryadapter.notifyDataSetChanged();
                            viewpageradapter = new PhotoViewPagerAdapter(context, dataList, handler);
                            viewpager.setAdapter(viewpageradapter);
                            viewpageradapter.notifyDataSetChanged();
                            showProgressDialogCancle(mContext, "正在请求数据...");
                            // On a normal open, selects the photo whose id equals the "id" extra,
                            // comparing them as text. A null Id becomes "null", matches nothing,
                            // and leaves index 0. After a delete, the first photo is chosen and
                            // the flag is cleared.
                            if (!isdeletephoto) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (String.valueOf(dataList.get(i).getId()).equals(String.valueOf(Id))) {
                                        gallery.setSelection(i, true);
                                        viewpager.setCurrentItem(i);
                                        url = dataList.get(i).getOriginal();
                                        break;
                                    }
                                }
                            } else {
                                isdeletephoto = false;
                                gallery.setSelection(0);
                                gallery.postInvalidate();
                                LogUtil.showLog("[app]", "gallry中Id=" + Id);
                                LogUtil.showLog("[app]", "链表获取的id为:" + dataList.get(0).getId());
                                viewpager.setCurrentItem(0);
                            }
                            // Both branches load details for the photo selected above (photoId,
                            // which the page change sets), not always for the first one.
                            if (photoitem != null) {
                                LogUtil.showLog("[app]", "if ID=" + Id);
                                getMessage(photoId);
                            } else {
                                if (dataList.size() > 0) {
                                    LogUtil.showLog("[app]", "else ID=" + dataList.get(0).getId());
                                    getMessage(photoId);
                                }
                            }
                            // Refreshes the "n/total" label for the selected position.
                            handler.sendEmptyMessage(2);
                            closeProgressDialog();
                        } else {
                            finish();
                            return;
                        }
                    } else if (response.getInt("cmd") == 1100512 || response.getInt("cmd") == 100512) {
                        // Like reply: the icon follows the isLike value the click set locally, and
                        // the reply's content is not read.
                        if (isLike == 1) {
                            photo_praise.setImageResource(R.drawable.photo_praise_s);
                        } else {
                            photo_praise.setImageResource(R.drawable.photo_praise_n);
                        }
                        closeProgressDialog();
                    } else if (response.getInt("cmd") == 110055 || response.getInt("cmd") == 10055) {
                        LogUtil.showLog("[app]", "执行了10055");
                        showProgressDialogCancle(mContext, "正在请求数据...");
                        // getString and getInt throw JSONException when a field is absent, which
                        // leads to the catch below. Only desc is optional, and it falls back to an
                        // empty string.
                        username = response.getString("username");
                        if (response.has("desc")) {
                            desc = response.getString("desc");
                        } else {
                            desc = "";
                        }
                        isLike = response.getInt("isLike");
                        likeCount = response.getInt("likeCount");
                        commentCount = response.getInt("commentCount");
                        photoUserId = response.getInt("userId");
                        // The single-photo view built its MorePhoto without a description, so the
                        // fetched description is stored there for the editor.
                        if (this.photo_type == 3) {
                            if (!dataList.isEmpty()) {
                                if (dataList.get(0) != null) {
                                    dataList.get(0).setDesc(desc);
                                }
                            }
                        }
                        LogUtil.showLog("[app]", "相片的描述为:" + desc);
                        // The same face-tag split as in onActivityResult, applied to the fetched
                        // description.
                        if (desc != null && desc.contains("<f") && desc.contains(">")) {
                            photo_content.setText("");
                            String content = desc;
                            List<Object> list = new ArrayList<Object>();
                            List<String> reg = new ArrayList<String>();
                            Pattern pattern = Pattern.compile("<f[\\w]*>");
                            Matcher matcher = pattern.matcher(desc);
                            while (matcher.find()) {
                                reg.add(matcher.group());
                            }
                            for (int i = 0; i < reg.size(); i++) {
                                if (content.startsWith("<f")) {
                                    list.add(content.substring(0, 6));
                                    content = content.substring(6, content.length());
                                    if (content.length() > 0 && !content.startsWith("<f")) {
                                        if (content.contains("<f") && content.contains(">")) {
                                            int p = content.indexOf("<");
                                            list.add(content.substring(0, p));
                                            content = content.substring(p, content.length());
                                        } else {
                                            list.add(content);
                                        }
                                    }
                                } else {
                                    int p = content.indexOf("<");
                                    list.add(content.substring(0, p));
                                    content = content.substring(p, content.length());

                                    list.add(content.substring(0, 6));
                                    content = content.substring(6, content.length());
                                    if (i == reg.size() - 1 && content.length() > 0) {
                                        list.add(content);
                                    }
                                }
                            }

                            List<Object> list2 = new ArrayList<Object>();
                            for (int i = 0; i < list.size(); i++) {
                                list2.add(null);
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).toString().startsWith("<f")) {
                                    String tag = list.get(i).toString().replace("<", "").replace(">", "");
                                    String faceImg = tag.substring(1, 4);
                                    list2.set(i, cn.teltaren.xxt.view.emoji.getImg(mContext, faceImg));
                                }
                            }
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i) != null) {
                                    list.set(i, list2.get(i));
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                photo_content.append((CharSequence) list.get(i));
                            }
                        } else {
                            photo_content.setText(desc);
                        }
                        photo_from.setText(String.format(getResources().getString(R.string.picture_details_from_string), username));
                        photo_praise_number.setText(String.valueOf(likeCount));
                        photo_comment_number.setText(String.valueOf(commentCount));
                        // Written to the shared counter that the comment launch and onResume read.
                        UIUtil.commentcount = commentCount;
                        if (isLike == 1) {
                            photo_praise.setImageResource(R.drawable.photo_praise_s);
                        } else {
                            photo_praise.setImageResource(R.drawable.photo_praise_n);
                        }
                        // Edit and delete appear only when the signed-in user uploaded the photo;
                        // user id 112 never gets them.
                        if (role != null && role.getUserId() != 112 && role.getUserId() == photoUserId) {
                            editLayout.setVisibility(View.VISIBLE);
                            deleteLayout.setVisibility(View.VISIBLE);
                        } else {
                            editLayout.setVisibility(View.GONE);
                            deleteLayout.setVisibility(View.GONE);
                        }
                        closeProgressDialog();
                    } else if ("100513".equals(action)) {
                        Intent locIntent = new Intent();
                        locIntent.setAction("cn.teltaren.xxt.refreshcameraui");
                        UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(locIntent);
                        isdeletephoto = true;
                        if (dataList.size() <= 1) {
                            finish();
                            return;
                        }
                        getData();
                    }

                } else {
                    UIUtil.showToast(context, "请求失败!");
                    closeProgressDialog();
                }
            } else {
                UIUtil.showToast(context, "无法响应您请求的服务!");
                closeProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the slide-out animation and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a count changed on the comment screen. Before the first details reply, it shows
        // whatever the shared counter already holds.
        photo_comment_number.setText(String.valueOf(UIUtil.commentcount));
    }

    /**
     * Despite its name, it orders by id, largest first.
     */
    private class DateComparator implements Comparator<MorePhoto> {

        @Override
        public int compare(MorePhoto lhs, MorePhoto rhs) {
            if (lhs.getId() < rhs.getId()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Builds the save and favorite popup on first use and reuses it afterward; each call shows it
     * against the gallery.
     */
    protected void showOperationPanle(int index) {
        if (poupupwindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = mLayoutInflater.inflate(R.layout.public_show_save_v_item, null);
            TextView save = (TextView) menuView.findViewById(R.id.public_popup_v_save);
            View spliter = menuView.findViewById(R.id.public_popup_v_view);
            TextView share = (TextView) menuView.findViewById(R.id.public_popup_v_share);
            save.setText("保存到手机");
            spliter.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            share.setText("收藏到成长树");
            save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creates the external DCIM folder if it is absent. The file itself is named
                    // from FileManager.getLocalCachePath plus the current time in milliseconds and
                    // ".jpg".
                    File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM");
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    String name = FileManager.getLocalCachePath(mContext) + System.currentTimeMillis() + ".jpg";
                    // A URL already in pathlist is refused before any download, and the popup
                    // stays open.
                    if (pathlist.contains(url)) {
                        ToastUtil.showToast(mContext, "图片已存在");
                        return;
                    }
                    pathlist.add(url);
                    savePictureUrlToLocal(url, name);
                    poupupwindow.dismiss();
                }
            });
            share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoDetailsActivity.this, FavoriteDialogActivity.class);
                    // Uses mMorePhoto from handler message 6 rather than photoId, so it favorites
                    // the photo whose message opened the popup.
                    intent.putExtra("id", String.valueOf(mMorePhoto.getId()));
                    intent.putExtra("type", 4);
                    intent.putExtra("title", "");
                    intent.putExtra("content", "");
                    startActivity(intent);
                    poupupwindow.dismiss();
                }
            });
            // The popup is half the screen wide. Being focusable and outside-touchable with a
            // background lets an outside tap or back dismiss it.
            poupupwindow = new PopupWindow(menuView, (screenWidth / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
            poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
            poupupwindow.setFocusable(true);
            poupupwindow.setOutsideTouchable(true);
            poupupwindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // The x offset is half the screen plus the popup width, which is also screenWidth/2, so
        // with screenWidth 1080 the offset is 1080. The y offset is a twelfth of the gallery
        // height.
        int width1 = screenWidth / 2 + poupupwindow.getWidth();
        int height1 = gallery.getHeight() / 12;
        poupupwindow.showAsDropDown(gallery, width1, height1);
    }
}
