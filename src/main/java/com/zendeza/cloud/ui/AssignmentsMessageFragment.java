/*
 * Builds a message from typed text plus up to nine attachments (gallery or camera pictures, a
 * voice clip recorded here, or a picked file), uploads each attachment, then posts one JSON
 * request to the server. Picker results and button clicks append MessageEntity items to the shared
 * messages list, and refreshAccessories redraws the thumbnail strip from that list. The publish
 * button starts one uploadItem call per attachment; their callbacks share the success and failure
 * counters and the uploadResults list, and the last success builds the HTML and calls
 * submitMessage, which sends the output of buildMessageJson. A success response shows a dialog and
 * starts ClearFilesTask on the compressed picture paths. The host activity must implement
 * Callback, which onAttach checks.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.kubility.demo.MP3Recorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.MessageEntity;
import com.zendeza.cloud.model.QiNiuResultEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.TextLimitWatcher;
import com.zendeza.cloud.util.HttpUtils;
import com.zendeza.cloud.util.ImageUploader;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.view.Anticlockwise;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.YclRoundProgressBar;
import com.zendeza.cloud.widgets.SwitchView;
import com.zendeza.cloud.widgets.AudioPlayer;
import com.zendeza.common.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布留言的页面
 */
public class AssignmentsMessageFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener,
        HeadView.RightViewClickListener, ContentView.ErrorClickListener {

    public static final String TAG = "AssignmentsMessageFragment";
    /**
     * Each request code routes a result in onActivityResult; camera and album both open
     * MultiImageSelectorActivity and differ only in the "open_camera" extra.
     */
    private static final int REQUEST_CAMERA = 1;// 请求码
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_FILE = 3;
    /**
     * Counts every entry in messages, whatever its type; the album, camera and record buttons
     * refuse when it is reached, and the pickers get the remainder, e.g. 4 attachments leave 5
     * selectable.
     */
    public static final int MAX_ATTACHMENTS = 9;// 设置最多选取为9张图片
    private ContentView contentView;
    private CloudDialog submitSuccessDialog;// 发布成功的对话框
    private CloudDialog publishingDialog;// 正在发布的对话框
    private Callback callback;
    private HeadView headView;// 标题头布局
    /**
     * Holds the latest submission so a new submit or a pause can cancel it before another is
     * queued.
     */
    private Request request;// 网络访问Volley
    private TextView limitText;// 限制输入的文字的头部---用户知道最多可以输入多少字数。
    private EditText contentEdit;// 输入文字的内容。
    private DisplayImageOptions imageOptions;
    private TextLimitWatcher textLimitWatcher;
    private ImageView fileButton;// 点击此按钮可以选择文件。
    private MP3Recorder recorder;// 录音器
    private BadgeView accessoryBadge;// 附件数量的角标
    private File recordFile = null;// 录音文件
    private ImageView photoButton;// 拍照控件
    private ImageView albumButton;// 相册控件
    private ImageView recordButton;// 录音控件
    private ImageView accessoryButton;// 附件按钮控件---只显示附件的个数。
    private HorizontalScrollView accessoryScrollView;// 水平滚动的控件
    private LinearLayout accessoryLayout;// 线性布局
    private RelativeLayout recordViewLayout;// 录音等待发送的控件
    private RelativeLayout stopLayout;// 停止的布局
    private RelativeLayout startLayout;// 开始录音的布局
    private RelativeLayout finishLayout;// 录音完成后播放的布局
    private TextView cancelButton;// 取消录音的控件
    private TextView sendButton;// 发送录音的控件，
    private ImageView finishPlayIcon;// 播放录音的图标
    private YclRoundProgressBar recordProgress;// 录音计时显示的弧形图
    private YclRoundProgressBar playProgress;// 播放的弧形图
    private AudioPlayer audioPlayer;// 播放控件
    private Anticlockwise recordTimer;// 录音计时器
    /**
     * Attachments in the order added; type 1 is a picture, 2 a recording and 3 a file, and each
     * index is used both by uploadItem and as the id of its strip item.
     */
    private List<MessageEntity> messages = new ArrayList<MessageEntity>();// 消息集合
    /**
     * Filled in the order uploads finish, not the order of messages; its size reaching
     * messages.size() is the signal that every upload succeeded.
     */
    private List<QiNiuResultEntity> uploadResults = new ArrayList<QiNiuResultEntity>();// 存储七牛云的上传结果
    private String cachePath = "";// 录音路径
    private String today = "";// 今天
    /**
     * Kept after a submit so a later publish with canRetry false can resend it without uploading
     * again.
     */
    private String contentHtml = "";// 全部的上传文件的html
    private String imageHtml = "";// 图片的html
    private String speechHtml = "";// 录音的Html
    /**
     * Position in messages of the strip recording now playing, or -1 when none is.
     */
    private int playingIndex = -1;
    /**
     * Updated by the text watcher and read again in onFragmentResume to redraw the counter; the
     * 500 start matches the watcher's cap.
     */
    private int textLimit = 500;// 文本内容的剩余输入长度
    /**
     * Only the submit error path clears it and only a success response sets it, so failed uploads
     * leave it true and the next publish uploads everything again.
     */
    boolean canRetry = true;// 为false时直接用已上传的结果重新提交
    /**
     * Read by the background timer thread on every pass; setting it true ends that loop.
     */
    boolean recordStopped = true;// 录音是否已停止
    /**
     * Only these paths are handed to ClearFilesTask, and only after a successful submit.
     */
    private List<String> compressedPaths = new ArrayList<String>();// 发布后需要清理的图片路径

    /**
     * Both are reset at the start of each publish, and their sum equal to messages.size() means
     * every upload has reported back.
     */
    private AtomicInteger successCount = new AtomicInteger(0);// 原子操作---上传成功次数
    private AtomicInteger failureCount = new AtomicInteger(0);// 原子操作---失败次数

    private SwitchView submitOnlineSwitch;// 原笔迹开关
    private TextView submitOnlineTips;// 注释---“同步原笔迹”
    /**
     * Sent as the "pen" field of the message JSON.
     */
    private boolean submitOnline = false;

    /**
     * 语音 输入显示的布局
     */
    private void showRecordStart() {
        // 语音录入类型的控件可见
        hideRecordPanels();
        hideRecordButtons();
        // Exactly one record state is shown here: the start button; the publish label is cleared
        // and the head view disabled until showSendState restores them.
        recordViewLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        headView.setRightText("");
        headView.setEnabled(false);
    }

    /**
     * 要发送出去啦。。。
     */
    private void showSendState() {
        // 语音录入的控件不可见---显示消息的控件
        hideRecordPanels();
        // Reverses showRecordStart: the strip returns, the record area collapses, any running
        // recorder is stopped and the publish label comes back.
        accessoryScrollView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        if (recorder != null) {
            recorder.stop();
        }
        headView.setRightText(getActivityContext().getString(R.string.assignment_message_titleright_push));
        headView.setEnabled(true);
    }

    /**
     * 录音键隐藏
     */
    private void hideRecordButtons() {
        // Callers hide all three buttons first and then show one, so only one record state is ever
        // visible at a time.
        stopLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.GONE);
    }

    /**
     * 语音控件隐藏
     * 将语音和集合视图隐藏
     */
    private void hideRecordPanels() {
        accessoryScrollView.setVisibility(View.GONE);
        recordViewLayout.setVisibility(View.GONE);
    }

    /**
     * 停止录音的代码
     */
    private void stopRecording() {
        // The timer is stopped only when a recorder was created, because recordTimer is first
        // started together with it.
        if (recorder != null) {
            recorder.stop();
            recordTimer.stop();
            // Ends the background loop that mirrors the countdown onto recordProgress.
            recordStopped = true;
        }

        // Also stops any preview playback, so leaving the screen or deleting an item never leaves
        // audio playing.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public static AssignmentsMessageFragment newInstance() {
        // Takes no arguments; everything the fragment needs comes from Callback after attaching.
        AssignmentsMessageFragment fragment = new AssignmentsMessageFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns the chosen paths under "select_result".
                List<String> paths = data.getStringArrayListExtra("select_result");

                for (String path : paths) {
                    // Takes the name between the last slash and the last dot, e.g.
                    // "/sdcard/DCIM/photo.jpg" gives "photo", as the base name for the compressed
                    // copy.
                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    Uri uri = Uri.fromFile(new File(path));
                    File file = PictureUtil.compressPicture(uri, fileName);
                    String recordFilePath = file.getAbsolutePath();
                    MessageEntity ms = new MessageEntity();
                    ms.setTime("");
                    ms.setPath(recordFilePath);
                    ms.setType(1);// 图片
                    ms.setFilename(recordFilePath.substring(recordFilePath.lastIndexOf("/") + 1));
                    messages.add(ms);
                    // Only copies whose name begins with "compress" are queued for deletion after
                    // publishing, so gallery originals stay untouched.
                    if (file.getName().startsWith("compress")) {
                        compressedPaths.add(recordFilePath);
                    }
                }
                refreshAccessories(messages);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("select_result");

                for (String path : paths) {
                    // Unlike the album branch, the returned path itself is queued for deletion
                    // too, besides any compressed copy made below.
                    compressedPaths.add(path);

                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    Uri uri = Uri.fromFile(new File(path));
                    File file = PictureUtil.compressPicture(uri, fileName);
                    String recordFilePath = file.getAbsolutePath();
                    MessageEntity ms = new MessageEntity();
                    ms.setTime("");
                    ms.setPath(recordFilePath);
                    ms.setType(1);// 图片
                    ms.setFilename(recordFilePath.substring(recordFilePath.lastIndexOf("/") + 1));
                    messages.add(ms);
                    if (file.getName().startsWith("compress")) {
                        compressedPaths.add(recordFilePath);
                    }
                }
                refreshAccessories(messages);
            }
        } else if (requestCode == REQUEST_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                // The file picker reports path, filename and filelength; nothing is added unless
                // "path" is present.
                if (data.hasExtra("path")) {
                    String filePath = data.getStringExtra("path");
                    String filename = data.getStringExtra("filename");
                    String length = data.getStringExtra("filelength");
                    MessageEntity ms = new MessageEntity();
                    ms.setTime("");
                    ms.setPath(filePath);
                    ms.setType(3);// 文件
                    ms.setFilename(filename);
                    // The length stays a string and is later sent as "fileLength".
                    ms.setLength(length);
                    messages.add(ms);
                    refreshAccessories(messages);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here stops the fragment from running without the token, book code and subject
        // that submitMessage reads from callback.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException(
                    "The container activity should implement the AssignmentsMessageFragment#Callback.");
        }

        callback = (Callback) activity;

        // Options for the strip thumbnails: integer subsampling, a default placeholder for
        // loading, empty and failed images, and the app's auth headers passed to the downloader.
        imageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default)
                .showImageForEmptyUri(R.drawable.ic_cache_img_default)
                .showImageOnFail(R.drawable.ic_cache_img_default)
                .extraForDownloader(((CloudApplication) BaseApplication.getInstance()).getAuthHeaders())
                .build();
    }

    @Override
    public void onClick(View v) {
        //相册选取
        if (v == albumButton) {
            hideKeyboard();
            // Checked before opening the selector so the selector is never asked for zero or fewer
            // images.
            if (messages.size() >= MAX_ATTACHMENTS) {
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.assignment_message_outoftime), 2000)
                        .show();
            } else {

                Intent intent = new Intent(getActivityContext(), MultiImageSelectorActivity.class);

                // 是否显示拍摄图片
                intent.putExtra("show_camera", true);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", MAX_ATTACHMENTS - messages.size());
                // 设置默认选择模式---多选
                intent.putExtra("select_count_mode", 1);
                // Keeps the gallery view; the photo branch sets it true to go straight to the
                // camera.
                intent.putExtra("open_camera", false);
                // 选择后的图片的集合
                startActivityForResult(intent, REQUEST_ALBUM);
            }
            //拍照功能
        } else if (v == photoButton) {
            hideKeyboard();
            if (messages.size() >= MAX_ATTACHMENTS) {
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.assignment_message_outoftime), 2000)
                        .show();
            } else {

                Intent intent = new Intent(getActivityContext(), MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", true);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", MAX_ATTACHMENTS - messages.size());
                // 设置默认选择模式---多选
                intent.putExtra("select_count_mode", 1);
                // 设置选择后直接跳到拍照
                intent.putExtra("open_camera", true);
                // 选择后的图片的集合
                startActivityForResult(intent, REQUEST_CAMERA);

            }
            //录音功能。
        } else if (v == recordButton) {
            hideKeyboard();
            if (messages.size() >= MAX_ATTACHMENTS) {
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.assignment_message_outoftime), 2000).show();
            } else {
                //录音的控件可见。其他空间不可见---显示语音此案例。
                showRecordStart();
                // Cleared so that pressing send before recording shows the no-record toast instead
                // of adding an old clip.
                recordFile = null;
                recordTimer.setText(getString(R.string.assignment_message_click_record));
            }

            //文件选取。直接调用选取文件的界面
        } else if (v == fileButton) {
            hideKeyboard();
            // The result comes back in onActivityResult under REQUEST_FILE.
            startActivityForResult(new Intent(getActivityContext(), AttachmentActivity.class), REQUEST_FILE);

            //开始录音
        } else if (v == startLayout) {
            hideRecordButtons();
            stopLayout.setVisibility(View.VISIBLE);
            //自动开始计时
            recordTimer.restartCountdown();
            recordTimer.setTimeFormat(getString(R.string.assignment_message_click_recording));
            //生成录音文件。
            recordFile = CloudUtils.createVoiceFile(cachePath);
            recordStopped = false;
            //子线程计时操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 如果没有超过规定的最大值则运行---不停的设置数字
                    while (recordTimer.getProgress() <= 60 && !recordStopped) {
                        // 弧形显示的表现形势
                        recordProgress.setProgress(recordTimer.getProgress());
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            // Records into the file just created; the recorder is kept in a field so stop,
            // timeout, cancel and detach can stop it.
            recorder = new MP3Recorder(recordFile.getAbsolutePath(), 8000);
            recorder.start();

            //停止录音
        } else if (v == stopLayout) {
            recordTimer.stop();
            recordStopped = true;
            // The label shows 60 minus getUseTime, e.g. a getUseTime of 45 shows 15; the same
            // figure is stored when the clip is sent.
            recordTimer.setText(getString(
                    R.string.assignment_message_click_recordfinish, 60 - recordTimer.getUseTime()));
            hideRecordButtons();
            finishLayout.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.GONE);
            recorder.stop();

            //播放录音
        } else if (v == finishLayout) {

            // Playing needs a finished file on disk, so tapping before any recording only shows a
            // toast.
            if (recordFile == null || !recordFile.exists()) {
                CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_norecord), 2000).show();
                return;
            }
            // Passing null means no strip icon is reset on completion; only finishPlayIcon returns
            // to the start icon.
            startPlayback((ImageView) null);
            audioPlayer.play(recordFile);
            playProgress.setMax(100);
            playProgress.setProgress(0);
            playProgress.setVisibility(View.VISIBLE);
            finishPlayIcon.setImageResource(R.drawable.ic_record_stop);
            //取消录音
        } else if (v == cancelButton) {
            // Cancel stops recording and playback, returns to the strip and deletes the clip, so
            // nothing is added to messages.
            stopRecording();
            showSendState();
            CloudUtils.deleteRecursively(recordFile);
            //发送语音
        } else if (v == sendButton) {
            // Recording and playback stop before the clip is appended.
            stopRecording();
            if (recordFile != null) {
                showSendState();
                //将录音加入List集合并且刷新控件
                MessageEntity ms = new MessageEntity();
                // Duration in seconds, worked out as on the finish label, later sent as "second"
                // in the speeches array.
                ms.setTime(String.valueOf(60 - recordTimer.getUseTime()));
                ms.setPath(recordFile.getAbsolutePath());
                ms.setType(2);// 录音
                ms.setFilename(recordFile.getAbsolutePath().substring(recordFile.getAbsolutePath().lastIndexOf("/") + 1));
                messages.add(ms);
                refreshAccessories(messages);
            } else {
                CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_norecord), 2000).show();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_message, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Stops the image loader's pending work once the fragment is gone.
        ImageLoader.getInstance().stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Makes sure the recorder and player are stopped whenever the fragment leaves its
        // activity.
        stopRecording();
    }

    // 点击错误页面时重新上传。
    @Override
    public void onErrorClick(View v) {
        uploadItem(0);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Hands back handling to the activity and reports the press as consumed.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        //防止内存出现内存泄漏
        if (null != request) {
            request.cancel();
        }

        if (null != publishingDialog) {
            publishingDialog.cancel();
        }
        // Paused here and resumed in onFragmentResume.
        ImageLoader.getInstance().pause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Detaching first keeps the watcher from being attached twice across resumes; the counter
        // is redrawn from the saved textLimit.
        textLimitWatcher.detach();
        SpannableString spannable = buildLimitText(textLimit);
        limitText.setText(spannable);
        textLimitWatcher.attachTo(contentEdit);
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRightViewClick(TextView view) {
        // 如果发送的是纯文字，发送完成。如果是语音和图片等的，则上传到七牛云。并且保存相应结果到uploadResults
        if (contentEdit.getText().toString().equals("")) {
            if (messages == null || messages.size() == 0) {
                CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_nocontent), 2000).show();
                return;
            }
        }

        if (messages != null && messages.size() > 0) {
            // After a failed submit the uploads already done are reused and the saved contentHtml
            // is resent.
            if (!canRetry) {
                submitMessage(contentHtml);
            } else {
                // Counters and earlier results are reset so the completion checks in uploadItem
                // count only this round.
                failureCount.set(0);
                successCount.set(0);
                if (uploadResults != null && uploadResults.size() > 0) {
                    uploadResults.clear();
                }
                // All uploads start at once; each call replaces the publishing dialog with a new
                // one.
                for (int i = 0; i < messages.size(); i++) {
                    uploadItem(i);
                }
            }
        } else {
            // With text only, the HTML is empty and the JSON carries just the abstract, the arrays
            // from uploadResults and the pen flag.
            submitMessage("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any recording in progress is stopped and the screen returns to the strip when the
        // fragment is no longer visible.
        stopRecording();
        showSendState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cachePath = CloudUtils.getRecordDir().getAbsolutePath();
        // Sent as the date argument of every submit request.
        today = getString(R.string.assignment_message_today);

        contentView = (ContentView) findView(R.id.content);
        contentView.setOnClickListener(this);
        contentView.showContent();

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);

        limitText = (TextView) findView(R.id.assignments_messge_edit_limit);
        contentEdit = (EditText) findView(R.id.assignments_messge_edit);
        contentEdit.setOnFocusChangeListener(CloudUtils.HINT_TOGGLE_LISTENER);
        // The 500 cap matches the starting value of textLimit.
        textLimitWatcher = new TextLimitWatcher(getActivityContext(), 500);
        textLimitWatcher.setOnTextLimitListener(new TextLimitWatcher.OnTextLimitListener() {
            @Override
            public void onTextLimitChanged(int remaining) {
                textLimit = remaining;
                SpannableString spannable = buildLimitText(remaining);
                limitText.setText(spannable);
            }
        });

        limitText = (TextView) findView(R.id.assignments_messge_edit_limit);

        accessoryButton = (ImageView) findView(R.id.messge_accessory);
        accessoryBadge = new BadgeView(getActivityContext());
        // The badge hangs on the attachment button and shows the number of entries in messages.
        accessoryBadge.setTargetView(accessoryButton);

        albumButton = (ImageView) findView(R.id.messge_album);
        photoButton = (ImageView) findView(R.id.messge_photo);
        fileButton = (ImageView) findView(R.id.messge_file);
        recordButton = (ImageView) findView(R.id.messge_record);
        albumButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        accessoryScrollView = (HorizontalScrollView) findView(R.id.message_accessory_scrollview);
        /**
         * 下面添加或者变更的布局layout。
         */
        accessoryLayout = (LinearLayout) findView(R.id.message_accessory_layout);

        recordViewLayout = (RelativeLayout) findView(R.id.view_record_layout);
        stopLayout = (RelativeLayout) findView(R.id.stop_layout);
        startLayout = (RelativeLayout) findView(R.id.start_layout);// 默认录音按钮状态。
        finishLayout = (RelativeLayout) findView(R.id.finish_layout);
        finishPlayIcon = (ImageView) findView(R.id.iv_finish_playing);
        finishPlayIcon.setImageResource(R.drawable.ic_record_start);
        stopLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);

        cancelButton = (TextView) findView(R.id.negative);
        sendButton = (TextView) findView(R.id.positive);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        recordProgress = (YclRoundProgressBar) findView(R.id.yclRoundProgressBar1);
        playProgress = (YclRoundProgressBar) findView(R.id.yclRoundProgressBar3);

        recordTimer = (Anticlockwise) findView(R.id.record_display_text);
        // Sets the 60-second countdown; the loop bound and the 60 minus getUseTime labels all
        // assume this value.
        recordTimer.setUseTime(60L);

        mainLayout = (LinearLayout) findView(R.id.llLayout);
        // Starts in the send state: record area hidden and the strip visible.
        hideRecordPanels();
        accessoryScrollView.setVisibility(View.VISIBLE);

        recordTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                recordTimer.stop();
                recordStopped = true;
                recordTimer.setText(getString(R.string.assignment_message_click_recordfinish, (60 - recordTimer.getUseTime())));
                hideRecordButtons();
                finishLayout.setVisibility(View.VISIBLE);
                recorder.stop();
            }
        });

        /**
         * 以下是原笔迹开关的功能。
         */
        submitOnlineSwitch = (SwitchView) findView(R.id.switch_submit_onine);
        submitOnlineTips = (TextView) findView(R.id.submit_online_tips);
        // The switch only sets submitOnline and shows or hides the tip; the value is read when the
        // JSON is built.
        submitOnlineSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchedOn(View view) {
                submitOnline = true;
                submitOnlineTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwitchedOff(View view) {

                submitOnlineTips.setVisibility(View.GONE);
                submitOnline = false;

            }
        });
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
    }

    private Response.ResponseListener<JSONObject> submitMessageResponseListener = new Response.ResponseListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Codes 1 and 2 both count as success; code 2 also shows the server's msg first.
            int code = response.optInt("code");
            String msg = null;
            if (code == 1 || code == 2) {
                if (code == 2) {
                    msg = response.optString("msg");
                    CloudToast.makeText(getActivityContext(), msg, 2000).show();
                }
                if (publishingDialog != null) {
                    publishingDialog.cancel();
                }
                // Clearing the retry flag means the next publish uploads the attachments again.
                canRetry = true;

                contentView.showContent();

                submitSuccessDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON,
                        getString(R.string.assignment_message_success), null, null, new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(getActivityContext(), MainActivity.class);
                        // Writes 0 under "extra-args-swap-position" before MainActivity is started
                        // from the success dialog.
                        getActivity().getSharedPreferences("com.zendeza.cloud", 0).edit().putInt("extra-args-swap-position", 0).apply();
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                submitSuccessDialog.setCancelable(false);
                submitSuccessDialog.show();
                List<String> cps = compressedPaths;
                // Deletes the compressed and captured pictures in the background now that they are
                // on the server.
                new ClearFilesTask(getApplicationContext()).execute(cps);
            } else {
                // Any other code shows the server's msg if present and is then treated as a
                // network failure, with a null error.
                msg = response.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    CloudToast.makeText(getActivityContext(), msg, 3500)
                            .show();
                }

                onErrorResponse(null);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (publishingDialog != null) {
                publishingDialog.cancel();
            }
            CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed), 3500).show();
            // From now on the publish button resends contentHtml instead of uploading the
            // attachments again.
            canRetry = false;
            handleAuthError(error, getActivity(), LoginActivity.class);
        }
    };

    /**
     * 上传第 i 个附件到七牛云
     */
    private void uploadItem(final int i) {
        // One dialog is shown per call; with several attachments each call cancels the dialog of
        // the one before.
        if (null != publishingDialog) {
            publishingDialog.cancel();
        }
        publishingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_publishing), null, null);
        publishingDialog.show();
        publishingDialog.setCancelable(false);
        ImageUploader.getInstance().upload(messages.get(i).getPath(), messages.get(i).getFilename(), false, new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                // Results arriving after the fragment has left its activity are ignored, so the
                // counters no longer change then.
                if (getActivity() != null) {
                    failureCount.incrementAndGet();
                    // When this failure is the last report, e.g. 2 successes and 1 failure for 3
                    // attachments, the dialog closes and nothing is submitted.
                    if (failureCount.get() + successCount.get() == messages.size()) {
                        if (publishingDialog != null) {
                            publishingDialog.cancel();
                        }
                    }
                    CloudToast.makeText(getActivity(), getString(R.string.assignment_message_failed), 3500).show();
                }

            }

            @Override
            public void onError() {
                if (getActivity() != null) {
                    failureCount.incrementAndGet();
                    if (failureCount.get() + successCount.get() == messages.size()) {
                        if (publishingDialog != null) {
                            publishingDialog.cancel();
                        }
                    }
                    CloudToast.makeText(getActivity(), getString(R.string.assignment_message_failed), 3500).show();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (getActivityContext() != null) {
                    // The success counter and uploadResults both grow, and all later checks
                    // compare them with messages.size().
                    successCount.incrementAndGet();
                    QiNiuResultEntity rst = new QiNiuResultEntity();
                    rst.setHash(result.optString("hash"));
                    rst.setKey(result.optString("key"));
                    // Time, type, length and filename come from messages at index i, because
                    // results arrive out of order.
                    rst.setTime(messages.get(i).getTime());
                    rst.setType(messages.get(i).getType());
                    rst.setLength(messages.get(i).getLength());
                    rst.setFilename(messages.get(i).getFilename());
                    rst.setUrl("http://media-cdn.example/" + result.optString("key"));
                    uploadResults.add(rst);

                    // Only when every attachment succeeded: pictures and speeches get HTML
                    // fragments in result order, files get none, and the speech HTML is placed
                    // before the image HTML.
                    if (uploadResults.size() == messages.size()) {
                        contentHtml = "";
                        imageHtml = "";
                        speechHtml = "";
                        for (int j = 0; j < uploadResults.size(); j++) {
                            QiNiuResultEntity entity = uploadResults.get(j);
                            String pre = "";
                            String htmlstr = "";
                            if (entity.getType() == 1) {
                                pre = HttpUtils.buildImageHtml(entity);
                            } else if (entity.getType() == 2) {
                                htmlstr = HttpUtils.buildSpeechHtml(entity);
                            }
                            imageHtml += pre;
                            speechHtml += htmlstr;
                        }
                        contentHtml = speechHtml + imageHtml;
                        submitMessage(contentHtml);
                    } else if (failureCount.get() + successCount.get() == messages.size()) {
                        if (publishingDialog != null) {
                            publishingDialog.cancel();
                        }
                        CloudToast.makeText(getActivity(), getString(R.string.assignment_message_failed), 3500).show();
                    }
                }
            }
        });
    }

    private SpannableString buildLimitText(final int limit) {
        // The bold span covers just the number, e.g. a remaining count of 120 is bold from
        // front.length() to front.length() + 3.
        String front = getString(R.string.tips_text_length_limit_front);
        String limitString = String.valueOf(limit);
        String back = getString(R.string.tips_text_length_limit_back);
        String limitText = front + limitString + back;

        SpannableString spannable = new SpannableString(limitText);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), front.length(),
                front.length() + limitString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void refreshAccessories(List<MessageEntity> messages) {
        // The strip is rebuilt from scratch each time, so view positions always match indices in
        // messages.
        accessoryLayout.removeAllViews();
        if (messages.size() > 0) {
            // A non-empty list switches the button to its pressed background and updates the badge
            // count; an empty list only restores the background.
            accessoryButton.setBackgroundResource(R.drawable.bg_btn_accessory_down);
            accessoryBadge.setBadgeCount(messages.size());

            accessoryBadge.setBackgroundColor(Color.TRANSPARENT);
            accessoryBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        } else {
            accessoryButton.setBackgroundResource(R.drawable.bg_btn_accessory);
        }

        final List<View> itemViews = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {

            final String path = messages.get(i).getPath();
            // 布局在Java中的实现
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivityContext())
                    .inflate(R.layout.view_assignment_message_media, accessoryLayout, false);
            RelativeLayout rl = (RelativeLayout) ll.findViewById(R.id.media_relativelayout);
            ViewGroup.LayoutParams lp = rl.getLayoutParams();
            // Each item is 90dp square, converted to pixels for this screen.
            lp.height = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(90));
            lp.width = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(90));
            ImageView image = (ImageView) ll.findViewById(R.id.icon);
            image.setVisibility(View.GONE);
            final ImageView rimage = (ImageView) ll.findViewById(R.id.record_image);
            ImageView content = (ImageView) ll.findViewById(R.id.image);
            // The id and the itemViews index both equal the position, so playingIndex can find the
            // icon of the clip that is playing.
            ll.setId(i);
            itemViews.add(ll);

            // Recordings are recognised by the ".mp3" suffix, not by the entity's type.
            if (path.endsWith(".mp3")) {
                content.setVisibility(View.GONE);
                rimage.setVisibility(View.VISIBLE);
                rimage.setImageResource(R.drawable.ic_record_icon);
                final int position = i;
                rimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView oIv;
                        // Tapping another clip resets the old clip's icon and stops it; tapping
                        // the same clip stops it and starts it again from the beginning.
                        if (playingIndex != -1) {
                            if (playingIndex != position) {
                                oIv = (ImageView) itemViews.get(playingIndex).findViewById(R.id.record_image);
                                if (oIv != null) {
                                    oIv.setImageResource(R.drawable.ic_record_icon);
                                    if (audioPlayer != null) {
                                        audioPlayer.stop();
                                    }
                                }
                            } else {
                                if (audioPlayer != null) {
                                    audioPlayer.stop();
                                }
                            }
                        }
                        // The icon is passed so the completion listener can turn it back to the
                        // idle icon.
                        startPlayback(rimage);

                        audioPlayer.play(new File(path));
                        rimage.setImageResource(R.drawable.ic_record_stop_icon);
                        playingIndex = position;
                    }
                });
            } else {
                // Only ".jpg" and ".png" paths get a loaded thumbnail; anything else, such as a
                // picked file, shows the generic attachment icon.
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    String p = "file://" + path;
                    ImageLoader.getInstance().displayImage(p, content, imageOptions);
                } else {
                    content.setVisibility(View.GONE);
                    rimage.setVisibility(View.VISIBLE);
                    rimage.setImageResource(R.drawable.ic_accessory_icon);
                }
            }
            ImageView deleteIv = (ImageView) ll.findViewById(R.id.icon_done);
            deleteIv.setImageResource(R.drawable.ic_message_delete);
            deleteIv.setVisibility(View.VISIBLE);
            final int position = i;

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting stops all audio and clears playingIndex, because the rebuild shifts
                    // the positions of later items.
                    stopRecording();
                    playingIndex = -1;
                    // Removes by position; the listener is recreated on each rebuild, so the
                    // captured position stays correct.
                    messages.remove(position);
                    refreshAccessories(messages);
                }
            });

            accessoryLayout.addView(ll);
        }
    }

    private LinearLayout mainLayout;

    /**
     * 构建消息的JSON字符串。向服务器提交数据
     * {
     * "abstract":"今早早读。。。",
     * "html":"&lt;div&gt;xxx&lt;/div&gt;&lt;img src=\"\"/&gt;",
     * "images":[
     * {
     * "url":"www.qq.com/1.jpg"
     * },
     * {
     * "url":"www.qq.com/2.jpg"
     * }
     * ],
     * "speeches":[
     * {
     * "url":"",
     * "second":"10"
     * }
     * ]
     * }
     *
     * @param html 记录的所有语音和图片的html
     */
    public String buildMessageJson(String html) {
        // The text goes unchanged into "abstract", the HTML argument into "html", and each
        // uploaded result goes into "images", "speeches" or "documents" by type.
        JSONObject jsonObject = new JSONObject();
        try {
            //摘要---输入的所有的字数。
            final String contentHtml = contentEdit.getText().toString();
            jsonObject.put("abstract", contentHtml);

            jsonObject.put("html", html);
            // Each array has its own counter, so put at that index always appends to the end.
            int index = 0;
            int indexOfSpeech = 0;
            int indexOfDoc = 0;
            JSONArray images = new JSONArray();
            JSONArray speeches = new JSONArray();
            JSONArray docs = new JSONArray();

            for (int i = 0; i < uploadResults.size(); i++) {
                QiNiuResultEntity entity = uploadResults.get(i);
                if (entity.getType() == 1) {
                    JSONObject obj = new JSONObject();
                    obj.put("url", entity.getUrl());
                    images.put(index, obj);
                    index++;
                } else if (entity.getType() == 2) {
                    JSONObject obj = new JSONObject();
                    obj.put("url", entity.getUrl());
                    obj.put("second", entity.getTime());
                    speeches.put(indexOfSpeech, obj);
                    indexOfSpeech++;
                } else if (entity.getType() == 3) {
                    JSONObject obj = new JSONObject();
                    obj.put("url", entity.getUrl());
                    // Files add their length and name; pictures carry only the URL and speeches
                    // the URL plus seconds.
                    obj.put("fileLength", entity.getLength());
                    obj.put("fileName", entity.getFilename());
                    docs.put(indexOfDoc, obj);
                    indexOfDoc++;
                }
            }
            jsonObject.put("images", images);
            jsonObject.put("speeches", speeches);
            jsonObject.put("documents", docs);
            //原笔迹开关的值
            jsonObject.put("pen", submitOnline);
        } catch (JSONException e) {
            // On a JSON error the object built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 播放音频的方法实现。
     *
     * @param rimage
     */
    private void startPlayback(final ImageView rimage) {
        // Each playback gets a new player; the previous one is stopped first so two clips never
        // play together.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        audioPlayer = new AudioPlayer();
        audioPlayer.setOnPlayProgressListener(new AudioPlayer.OnPlayProgressListener() {
            @Override
            public void onProgress(int position, int duration) {
                // Progress is a percentage, e.g. position 1500 of duration 6000 gives 25.
                playProgress.setProgress(position * 100 / duration);
            }
        });
        audioPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the bar fills, the player stops and the finish icon plus any strip
                // icon return to their idle images.
                playProgress.setProgress(100);
                audioPlayer.stop();
                finishPlayIcon.setImageResource(R.drawable.ic_record_start);
                if (rimage != null && !rimage.equals("")) {
                    rimage.setImageResource(R.drawable.ic_record_icon);
                }
            }
        });
    }

    private void submitMessage(String html) {
        // Only one submit is in flight; a newer one cancels the older.
        if (null != request) {
            request.cancel();
        }
        String messages = buildMessageJson(html);
        String cookie = callback.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        // An upload dialog still showing is reused; otherwise, as on a text-only or resent
        // publish, a new one is shown.
        if (null == publishingDialog
                || (!publishingDialog.isShowing())) {
            publishingDialog = new CloudDialog(getActivityContext(),
                    CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                    getString(R.string.on_publishing), null, null);
            publishingDialog.show();
            publishingDialog.setCancelable(false);
        }
        // The request carries book code, subject, the today label, the current time as a string,
        // the token and the JSON body.
        request = ApiRequestFactory.getInstance()
                .assignQuestionsMessage(callback.getBookCode(),
                        callback.getSubject(), today,
                        String.valueOf(currentTimeMillis), cookie, messages,
                        submitMessageResponseListener);
        ApiRequestFactory.add(request);
    }

    // 返回数值---回应activity传递的。
    public interface Callback {
        String getToken();

        String getBookCode();

        int getSubject();

        int getGradeId();
    }

    /**
     * 清理多余的文件
     */
    class ClearFilesTask extends AsyncTask<List<String>, Void, Boolean> {

        /**
         * Supplies the ContentResolver used to remove the media index entries.
         */
        private Context context;

        public ClearFilesTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(List<String>... lists) {
            // The result reflects only the last file deleted, e.g. deleting a succeeds and
            // deleting b fails gives false.
            boolean result = false;
            List<String> paths = lists[0];
            if (paths != null && paths.size() > 0) {
                ContentResolver cr = context.getContentResolver();
                String colums[] = new String[]{MediaStore.Images.Media._ID};
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                for (String path : paths) {
                    File f = new File(path);
                    if (f.exists()) {
                        result = f.delete();

                        String filePath = f.getAbsolutePath();
                        // Looks up the media row whose _data column equals the deleted file's path
                        // and deletes it so galleries no longer list the file.
                        Cursor cur = cr.query(uri, colums, "_data=?", new String[]{filePath}, null);
                        if (cur != null) {
                            if (cur.moveToFirst()) {
                                long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                Uri delUri = ContentUris.withAppendedId(uri, id);
                                cr.delete(delUri, null, null);
                            }
                            cur.close();
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The toast appears only when ApiRequestFactory.useTestServer is set and the fragment
            // is still attached.
            if (ApiRequestFactory.useTestServer && getActivity() != null) {
                String message = aBoolean ? "clear success !" : "clear failed";
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
