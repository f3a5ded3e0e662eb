/*
 * Shows a submitted answer image and, when the submission's status is 3, lets the user draw
 * corrections on it and submit them. On view creation it reads the submission from the host
 * activity's CorrectCallback, parses its answer JSON for the image url and loads that image into
 * the CommentView. Submitting runs a chain. saveDoodle writes the drawn bitmap on a background
 * thread, ResultHandler picks up the result on the handler's thread and calls uploadImage, and the
 * upload's success callback calls submitCorrection with the remote url. The hasDoodle and
 * needsUpload flags, set by the handwriting callback and cleared along the chain, decide which
 * step a repeated submit resumes from. One shared dialog field holds the progress dialog for every
 * step.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.ImageUploader;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.handwriting.CommentView;
import com.zendeza.cloud.view.handwriting.HandwritingLayout;
import com.zendeza.cloud.view.CheckedChangeListener;
import com.zendeza.common.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement CorrectCallback; onAttach enforces this by throwing otherwise.
 */
public class MessageHomeworkCorrectFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener, ContentView.ErrorClickListener {
    public static final String TAG = "MessageHomeworkCorrectFragment";
    private CheckedImageView floatingToggle;
    private CommentView commentView;
    private HeadView headView;
    private CheckedImageView doodleBack;
    private CheckedImageView doodleForward;
    private View buttonContainer;
    private View bottomMenu;
    private CheckedImageView doodlePen;
    private String imageUrl;
    /**
     * Parsed from the submission in onViewCreated; if parsing throws it stays 0, which takes the
     * read-only branch.
     */
    private int status;
    /**
     * Base name for both the local copy and the remote file, taken from the image url or built as
     * a fallback in onViewCreated; uploadImage strips its last four characters.
     */
    private String fileName;
    private HandwritingLayout handwritingLayout;
    private CorrectCallback callback;
    private User user;
    private TextView submitButton;

    /**
     * Supplies the user, the submission (cast to DoneEntity by every caller here) and the course
     * id; it is read at view creation and again on each submit.
     */
    public interface CorrectCallback {
        User getCloudUser();

        Object getDoneEntity();

        String getCourseId();
    }

    public static MessageHomeworkCorrectFragment newInstance() {
        MessageHomeworkCorrectFragment fragment = new MessageHomeworkCorrectFragment();
        return fragment;
    }

    private TextView submitTimeView;
    private Request request;
    private CloudDialog dialog;
    /**
     * Bound to the thread that builds the fragment, so handleMessage runs there rather than on the
     * save thread.
     */
    private Handler handler = new ResultHandler();
    /**
     * Written by the save thread and left null when saving fails; kept so a later submit can retry
     * the upload without saving again.
     */
    private String savedPath;
    /**
     * hasDoodle means strokes exist that are not yet saved; needsUpload means the current drawing
     * has not yet been uploaded.
     */
    private boolean hasDoodle = false;
    private boolean needsUpload = false;

    /**
     * Any earlier dialog is cancelled before the saving dialog opens, so only one progress dialog
     * is shown at a time. The bitmap is read and written off the main thread at quality 100.
     */
    private void saveDoodle() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_saving), null, null);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = commentView.getBitmap();
                    PictureUtil.saveBitmap(CloudUtils.getCloudDir().getAbsolutePath() + "/", bitmap, fileName, 100, true);
                    // Only reached when saveBitmap returned without throwing, so a non-null path
                    // means the file was written.
                    savedPath = CloudUtils.getCloudDir().getAbsolutePath() + "/" + fileName;
                } catch (Exception e) {
                    e.printStackTrace();
                    savedPath = null;
                }
                // Sent on both success and failure, so the handler always closes the saving
                // dialog.
                Message message = new Message();
                message.what = MSG_SAVE_BITMAP;
                handler.sendMessage(message);
            }
        }).start();

    }

    private static final int MSG_SAVE_BITMAP = 0;

    /**
     * hasDoodle is cleared only after a successful save, so a later submit skips saving and goes
     * straight to the upload.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_BITMAP: {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // The screen was left while the picture was saved: nothing is shown or sent.
                    if (getActivityContext() == null) {
                        break;
                    }
                    // Empty means the save thread caught an exception; the flags stay set, so the
                    // next submit saves again.
                    if (TextUtils.isEmpty(savedPath)) {
                        CloudToast.makeText(getActivityContext(), getString(R.string.error_when_save_photo), 2000).show();
                    } else {
                        hasDoodle = false;
                        uploadImage(savedPath, fileName);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Loads with no scaling and ARGB_8888 so the drawing surface gets the image at full size and
     * colour depth; the app's auth headers go to the downloader as its extra. Only
     * onLoadingComplete does anything; the other callbacks are empty.
     */
    private void loadAnswerImage() {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).extraForDownloader
                (((CloudApplication) BaseApplication.getInstance()).getAuthHeaders()).build();
        ImageLoader loader = ImageLoader.getInstance();
        loader.loadImage(imageUrl, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                commentView.setImageBitmap(loadedImage);
                // Writing is re-applied after the bitmap is set so it follows the pen toggle
                // chosen in onViewCreated.
                commentView.setEnableWriting(doodlePen.isChecked());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void initData() {
        loadAnswerImage();
    }

    /**
     * Closes any dialog, broadcasts the refresh action so other screens can reload, and then
     * leaves this screen.
     */
    @Override
    protected void refreshContent() {
        super.refreshContent();
        if (dialog != null) {
            dialog.cancel();
        }
        Intent intent = new Intent("android.intent.action.message_tea_refresh");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
        onFragmentBackPressed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The user is cached once here; other methods still call callback.getCloudUser() directly.
        if (activity instanceof CorrectCallback) {
            this.callback = (CorrectCallback) activity;
            user = callback.getCloudUser();
        } else {
            throw new IllegalArgumentException("The container activity should implement the MessageHomeworkCorrectFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {

        // The submit branch picks where to resume. After new strokes, hasDoodle is true and the
        // full save → upload → submit chain runs. If the save worked but the upload failed, only
        // needsUpload is true and the saved file is uploaded again. If both are false, the upload
        // succeeded earlier and only the request is re-sent with the stored url.
        if (v.getId() == R.id.floating_button) {
            floatingToggle.setChecked(!floatingToggle.isChecked());
        } else if (v.getId() == R.id.doodle_back) {
            commentView.undo();
        } else if (v.getId() == R.id.doodle_forward) {
            commentView.redo();
        } else if (v.getId() == R.id.tv_submit) {
            if (!hasDoodle) {
                if (!needsUpload) {
                    submitCorrection(submitCorrectionUrl);
                } else {
                    uploadImage(savedPath, fileName);
                }
            } else {
                saveDoodle();
            }
        } else if (v.getId() == R.id.doodle_pen) {
            doodlePen.setChecked(!doodlePen.isChecked());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_homework_correct, container, false);
    }

    /**
     * Retrying after an error only reloads the answer image.
     */
    @Override
    public void onErrorClick(View view) {
        initData();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    /**
     * The request reference is kept after cancelling; the image loader is stopped here and resumed
     * in onFragmentResume.
     */
    @Override
    public void onFragmentPause() {
        if (request != null) {
            request.cancel();
        }

        if (dialog != null) {
            dialog.cancel();
        }

        ImageLoader.getInstance().stop();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = ((HeadView) findViewById(R.id.head_view));
        floatingToggle = (CheckedImageView) findViewById(R.id.floating_button);
        doodleBack = (CheckedImageView) findViewById(R.id.doodle_back);
        doodleForward = (CheckedImageView) findViewById(R.id.doodle_forward);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        doodlePen = (CheckedImageView) findViewById(R.id.doodle_pen);
        buttonContainer = findViewById(R.id.btn_container);
        bottomMenu = findViewById(R.id.bottom_menu);
        submitTimeView = (TextView) findViewById(R.id.tv_submit_time);

        handwritingLayout = (HandwritingLayout) findViewById(R.id.hand_writting_layout);
        commentView = handwritingLayout.getCommentView();
        floatingToggle.setOnClickListener(this);
        doodlePen.setOnClickListener(this);
        doodleBack.setOnClickListener(this);
        doodleForward.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        headView.setLeftClickListener(this);
        // A missing entity, a non-numeric status or invalid JSON all land in the catch, leaving
        // status 0 and imageUrl and fileName possibly null, so the view still builds.
        try {
            DoneEntity entity = (DoneEntity) callback.getDoneEntity();
            status = Integer.valueOf(entity.status);
            JSONObject jsonObject = new JSONObject(entity.answerJson);
            imageUrl = jsonObject.optString("url");
            fileName = PictureUtil.getFileName(imageUrl);
            // With no update time, 0 is formatted.
            long time = entity.lastUpdateTime != null && !"null".equals(entity.lastUpdateTime) ? Long.valueOf(entity.lastUpdateTime.time) : 0;
            submitTimeView.setText(getString(R.string.tips_on_submit_time, DateUtil.formatDateTime(time, DateUtil.DATE_FORMAT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example fallback: user id 42 and course "7" give "42_7----". uploadImage drops the four
        // dashes and sends "42_7_correct.jpg".
        if (TextUtils.isEmpty(fileName)) {
            fileName = callback.getCloudUser().mId + "_" + callback.getCourseId() + "----";
        }
        // Drawing tools are only enabled for submissions in status 3
        if (status == 3) {
            commentView.setHandWritingCallback(new CommentView.HandWritingCallback() {
                @Override
                public void onWritingStateChanged(int currentSize, int lastSize) {
                    if (currentSize == 0) {
                        doodleBack.setEnabled(false);
                        submitButton.setEnabled(false);
                        hasDoodle = false;
                        needsUpload = false;
                    } else {
                        doodleBack.setEnabled(true);
                        submitButton.setEnabled(true);
                        hasDoodle = true;
                        needsUpload = true;
                    }
                    if (lastSize == 0) {
                        doodleForward.setEnabled(false);
                    } else {
                        doodleForward.setEnabled(true);
                    }
                }
            });
            // The floating toggle only shows or hides the three tool buttons; the pen toggle alone
            // turns writing on and off.
            floatingToggle.setOnCheckedChangeListener(new CheckedChangeListener() {
                @Override
                public void onCheckedChanged(Checkable checkable, boolean isChecked) {
                    doodlePen.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    doodleBack.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    doodleForward.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            doodlePen.setOnCheckedChangeListener(new CheckedChangeListener() {
                @Override
                public void onCheckedChanged(Checkable checkable, boolean isChecked) {
                    commentView.setEnableWriting(isChecked);
                }
            });
            // Start state: tools shown and the pen on, with undo, redo and submit disabled until
            // the first stroke fires the handwriting callback.
            commentView.setEnableWriting(true);
            commentView.setMode(CommentView.WritingMode.DOODLE);
            bottomMenu.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            floatingToggle.setChecked(true);
            doodlePen.setVisibility(View.VISIBLE);
            doodleBack.setVisibility(View.VISIBLE);
            doodleForward.setVisibility(View.VISIBLE);
            doodlePen.setChecked(true);
            doodleBack.setEnabled(false);
            doodleForward.setEnabled(false);
            submitButton.setEnabled(false);
        } else {
            doodlePen.setChecked(false);
            commentView.setEnableWriting(false);
            commentView.setMode(CommentView.WritingMode.NONE);
            bottomMenu.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.GONE);
        }
        // The image is loaded only after the writing mode is set, since the load callback
        // re-applies the pen state.
        initData();
    }

    /**
     * Cancels any earlier request, then sends the url wrapped as {"url": url}; if the submission
     * is null it returns without sending.
     */
    private void submitCorrection(String url) {
        if (request != null) {
            request.cancel();
        }
        DoneEntity entity = (DoneEntity) callback.getDoneEntity();
        if (entity == null) {
            return;
        }
        String answerJson = "";
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            answerJson = json.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            answerJson = "";
        }
        // When called from an upload success, the upload's dialog is still showing and is reused
        // rather than opening a second one.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_submiting), null, null);
            dialog.show();
        }
        request = ApiRequestFactory.getInstance().correctExercise(String.valueOf(callback.getCloudUser().mId), callback.getCourseId(), entity.userID, "100",
                answerJson,
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        int code = object.optInt("code");
                        // Codes 1 and 2 count as success, and 2 also shows the server's message.
                        // Any other code shows the message, if there is one, and goes through the
                        // error path.
                        if (code != 2 && code != 1) {
                            String msg = object.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // With a null error, the error path still closes the dialog, clears
                            // the request and shows the generic failure toast.
                            onErrorResponse(null);
                        } else {
                            if (code == 2) {
                                String msg = object.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            pickUpBonusPoint(callback.getCloudUser().mId + "", 6, callback.getCourseId(), null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        request.cancel();
                        request = null;
                        CloudToast.makeText(getActivityContext(), getString(R.string.error_on_submit), 3500).show();
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(request);

    }


    /**
     * Set when an upload succeeds and reused by a submit that does not need a new upload.
     */
    private String submitCorrectionUrl;

    /**
     * The remote name replaces the last four characters, for example "abc.png" becomes
     * "abc_correct.jpg", so fileName needs at least four characters. Failure and error both leave
     * needsUpload true, so the next submit uploads again.
     */
    private void uploadImage(String imagePath, String fileName) {
        final String remoteFileName = fileName.substring(0, fileName.length() - 4) + "_correct.jpg";
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_submiting), null, null);
        dialog.show();
        ImageUploader.getInstance().upload(imagePath, remoteFileName, true, new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (getActivityContext() != null) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed), 3500).show();
                }
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (getActivityContext() != null) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed), 3500).show();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                // If the fragment is no longer attached, only the dialog is closed and nothing is
                // submitted.
                if (getActivityContext() != null) {
                    submitCorrectionUrl = "http://images.example/" + result.optString("key");
                    needsUpload = false;
                    submitCorrection(submitCorrectionUrl);
                } else {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            }
        });
    }
}
