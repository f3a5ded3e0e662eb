/*
 * Shows one exercise message and, depending on the role values from the host activity, lets the
 * user answer it with a smart pen or photos, or view and remind others by completion status.
 * loadData fetches the detail, turns its speeches and images into HTML segments for a template
 * shown in a WebView, and lists attached documents. The page calls back through a JavaScript
 * bridge to play audio or open the image preview. An answer flows from the drawing board pages or
 * the photo grid into one bitmap, which is saved as a JPEG, uploaded by ImageUploader and then
 * posted by submitPhoto; imagePath, reuseFileName and uploadedUrl carry state between attempts.
 * Requests are kept in fields so onFragmentPause can cancel them, and a receiver registered in
 * onViewCreated and unregistered in onDestroy handles download and refresh broadcasts.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.example.stukid.penwrapper.BatteryState;
import com.example.stukid.penwrapper.PageScaler;
import com.example.stukid.penwrapper.PenCallbacks;
import com.example.stukid.penwrapper.PenPacket;
import com.example.stukid.penwrapper.PenServiceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.CompletionReport;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.DownloadListAdapter;
import com.zendeza.cloud.ui.adapters.HomeworkCompletionAdapter;
import com.zendeza.cloud.ui.adapters.ImagePreviewAdapter;
import com.zendeza.cloud.ui.adapters.PhotoGridAdapter;
import com.zendeza.cloud.util.ClearCacheTask;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.ImageUploader;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PenView;
import com.zendeza.cloud.view.actionsheet.BackPressListener;
import com.zendeza.cloud.widgets.AudioPlayer;
import com.zendeza.cloud.widgets.DrawingBoard;
import com.zendeza.cloud.widgets.MyPhotoView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The host activity must implement Callback, which onAttach enforces. The fragment registers
 * itself as the listener for header, error view, web view, completion adapter, pager and
 * back-press events, so all of those callbacks land in this one class and share its fields.
 */
public class MessageHomeworkFragment extends CloudFragment implements
        HeadView.LeftViewClickListener, ContentView.ErrorClickListener, CloudWebView.WebViewCallback,
        View.OnClickListener, BackPressListener,
        HomeworkCompletionAdapter.HomeworkActionListener, HeadView.RightViewClickListener,
        ViewPager.OnPageChangeListener {

    public static final String TAG = "MessageHomeworkFragment";

    /**
     * Request code for the image selector started by openCamera; onActivityResult only acts on
     * results carrying this code.
     */
    private static final int REQUEST_CAMERA = 1;

    private static final int REQUEST_CODE_SECOND = 2;

    private static final int REQUEST_CODE_THIRD = 3;

    /**
     * Height in dp of one document row. showDocuments multiplies it by the number of documents to
     * give the list an explicit height.
     */
    public static final int ITEM_HEIGHT = 50;

    /**
     * Host activity, cast in onAttach. Role, answer type, ids and user are read from it without
     * null checks, so it must be set before onViewCreated runs.
     */
    private Callback callback;

    private HeadView headView;

    private ScrollView scrollView;

    private ContentView contentView;

    private CloudWebView webView;

    private ListView documentListView;

    private TextView titleView;

    private TextView dateView;

    private TextView abstractView;

    private View bottomView;

    private TextView toggleView;

    private TextView tipsView;

    private ImageView prePageButton;

    private ImageView nextPageButton;

    private TextView pagesView;

    private LinearLayout photoBottomLayout;

    private GridView photoGridView;

    private TextView previousView;

    private TextView nextView;

    private CheckedImageView eraserView;

    private CheckedImageView penToggle;

    private DrawingBoard drawingBoard;

    private LinearLayout penButtonContainer;

    private FrameLayout previewArea;

    private PenView penView;

    private View imagePreviewView;

    private ViewPager previewPager;

    private ListView completionListView;

    private HomeworkCompletionAdapter completionAdapter;

    private TextView notFinishView;

    /**
     * Container of the full-screen photo pager; openViewPager and closeViewPager toggle its
     * visibility.
     */
    private RelativeLayout viewPagerLayout;

    private ViewPager imageViewPager;

    /**
     * True while the answer or completion area is shown at full size. onClick flips it, and
     * updateLayout then gives the content view a quarter of the screen when true and the rest of
     * the screen when false.
     */
    private boolean penOpen = true;

    /**
     * Number of pen pages, counting the one on the board. pageBitmaps holds saved page bitmaps, so
     * the page currently on the board may not be stored yet.
     */
    private int pageCount = 1;

    /**
     * Zero-based index of the page on the drawing board; updatePageIndicator shows it plus one.
     */
    private int currentPage = 0;

    /**
     * Only one confirmation dialog is kept; submitAlert cancels the previous one before replacing
     * it.
     */
    private CloudDialog confirmDialog;

    /**
     * Progress dialog shared by refresh, submit and upload; a new one is only created when the old
     * one is missing or already dismissed, except in submit and refreshCompletion, which always
     * replace it.
     */
    private CloudDialog progressDialog;

    private PhotoGridAdapter answerPhotoAdapter;

    private ImageAdapter imageAdapter;

    /**
     * Starts true, so a saved answer image is uploaded again unless the previous submit request
     * failed.
     */
    boolean reuseFileName = true;

    /**
     * Path of the JPEG that submit wrote. Empty means no saved answer image; submitPhoto empties
     * it after a successful submit. The local variable of the same name in onActivityResult
     * shadows this field and leaves it unchanged.
     */
    String imagePath = "";

    /**
     * The URL of the last uploaded image, empty until an upload succeeds.
     */
    private String uploadedUrl = "";

    /**
     * Shows the saved pen answer image when the pen is not used; loadData fills it from the
     * detail's answerJson.
     */
    private ImageView answerImageView;

    private View answerContainer;

    /**
     * Photo answer bitmaps, shared by reference with ImageAdapter and PhotoGridAdapter. The code
     * clears and refills this one list instead of replacing it, so both adapters keep seeing the
     * same entries. The last entry is always the null slot for adding a photo.
     */
    private List<Bitmap> answerBitmaps = ListUtils.newList();

    /**
     * Reload flag read by onFragmentResume. openCamera and onActivityResult clear it so that
     * coming back from the image selector does not call loadData; onDestroy sets it again.
     */
    private boolean needsRefresh = true;

    /**
     * Assignment id from the detail response. sendReminder and submitPhoto fall back to the course
     * id while it is empty.
     */
    private String assignmentId = "";

    /**
     * Both completion lists are handed to HomeworkCompletionAdapter in setupCompletion.
     * refreshCompletion clears and refills them in place, so the adapter's references stay valid.
     */
    private List<DoneEntity> notDoneList = ListUtils.newList();

    private List<DoneEntity> doneList = ListUtils.newList();

    /**
     * Attached files parsed by loadData. The list is cleared and reused when a later response has
     * documents.
     */
    private List<DocumentItem> documents;

    /**
     * Saved page bitmaps for pen answers. They are created only in setupAnswerArea when the pen is
     * used, so the page buttons and the pen branch of submit need that setup.
     */
    private List<Bitmap> pageBitmaps;

    /**
     * Remind-all button of the completion section; updateRemindButton sets its visibility, text
     * and click listener from the unfinished entries.
     */
    private TextView remindAllView;

    /**
     * HTML fragments, speeches first and then images, which loadHtml joins into the template body.
     */
    private List<String> htmlSegments;

    /**
     * Image URLs from the detail, made absolute, and also used as the preview pager's data.
     */
    private List<String> imageUrls;

    /**
     * When the page finishes loading, updateLayout is posted to the handler so it runs in a later
     * message on that handler's thread instead of inside this callback, and the content view
     * switches from loading to content. A null handler skips both steps.
     */
    private CloudWebView.CloudWebViewClient webPageListener = new CloudWebView.CloudWebViewClient() {
        @Override
        public void onPageLoaded(CloudWebView view, String url, int code,
                boolean result) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });
            contentView.showContent();
        }
    };

    /**
     * URL last passed to playAudio; a repeated call with this URL while it is still playing is
     * ignored.
     */
    private String lastAudioUrl;

    private AudioPlayer audioPlayer;

    /**
     * The request fields are kept so that a new call and onFragmentPause can cancel an in-flight
     * request. submitRequest is shared by sendReminder and submitPhoto, so starting either one
     * cancels the other.
     */
    private Request refreshRequest;

    private Request submitRequest;

    private Request loadRequest;

    private DisplayImageOptions imageOptions;

    /**
     * Remind requests started by sendAction, cancelled together in onFragmentPause; the list is
     * created on first use.
     */
    private List<Request> pendingRequests;

    /**
     * Set to the document list adapter in showDocuments; uploadReceiver forwards DownloadManager
     * completion intents to it.
     */
    private DownloadListener downloadListener;

    /**
     * Receives smart pen packets while it is registered in onFragmentResume. A low battery state
     * shows a toast for each such packet. Coordinates are scaled to the board's window size set in
     * updateLayout, copied onto the cursor view and drawn as a point with the packet's pressure.
     * Without a board or cursor view, only the battery check runs.
     */
    private PenCallbacks.PenDataListener penStateListener = new PenCallbacks.PenDataListener() {
        @Override
        public void onPenDataReceived(PenPacket packet) {

            if (packet.batteryState == BatteryState.LOW) {
                CloudToast
                        .makeText(getActivityContext(),
                                getString(R.string.smart_pen_battery_low), 2000)
                        .show();
            }
            if (drawingBoard == null || penView == null) {
                return;
            }
            short x = packet.getScaledX(drawingBoard.getWindowWidth());
            short y = packet.getScaledY(drawingBoard.getWindowHeight());
            penView.x = x;
            penView.y = y;
            penView.pressure = packet.pressure;
            penView.invalidate();
            drawingBoard.drawPoint(x, y, packet.pressure);

        }
    };

    /**
     * Obtained in onViewCreated from the application context. onFragmentResume sets the pen
     * listener on it and onFragmentPause clears it again.
     */
    private PenServiceManager penManager;

    /**
     * Fetches the message detail and rebuilds the page from it. An earlier load is cancelled
     * first, so only one response updates the views. Codes 1 and 2 count as success, and code 2
     * also toasts the server message. Any other code toasts the message if it has one and goes
     * through onErrorResponse, which shows the error view whose click calls loadData again.
     */
    public void loadData() {
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        // The user id depends on role type: the user's id for 2 and 3, the group id for 5, and an
        // empty string for any other type.
        String userId = "";
        if (callback.getRoleType() == 2) {
            userId = String.valueOf(callback.getCloudUser().mId);
        } else if (callback.getRoleType() == 3) {
            userId = String.valueOf(callback.getCloudUser().mId);
        } else if (callback.getRoleType() == 5) {
            userId = callback.getGroupId();
        }
        contentView.showLoading();
        loadRequest = ApiRequestFactory.getInstance().getExerciseMessageDetail(
                callback.getHomeworkId(), userId,
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code = jsonObject.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast
                                        .makeText(getActivityContext(), msg,
                                                3500).show();
                            }
                            // The pen answer image loads only for role types 2 and 5 when the
                            // detail says usePen and the role is 2 or 3. It is drawn into
                            // answerContainer, which setupAnswerArea creates.
                            if ((callback.getRoleType() == 2 || callback
                                    .getRoleType() == 5)) {
                                boolean usePen = jsonObject
                                        .optBoolean("usePen");
                                if (usePen
                                        && (callback.getRole() == 2 || callback
                                                .getRole() == 3)) {

                                    JSONObject answerJson = jsonObject
                                            .optJSONObject("answerJson");
                                    if (answerJson != null) {
                                        String imageUrl = answerJson
                                                .optString("url");
                                        ImageLoader.getInstance().loadImage(
                                                imageUrl,
                                                new SimpleImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingComplete(
                                                            String imageUri,
                                                            View view,
                                                            Bitmap loadedImage) {
                                                        // Once loaded, the container returns to wrap-content
                                                        // so the image sets its height.
                                                        ViewGroup.LayoutParams layoutParams = answerContainer
                                                                .getLayoutParams();
                                                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                        answerContainer
                                                                .setLayoutParams(layoutParams);
                                                        answerImageView
                                                                .setImageBitmap(loadedImage);
                                                    }

                                                    @Override
                                                    public void onLoadingStarted(
                                                            String imageUri,
                                                            View view) {
                                                        // While loading, the container gets a fixed height
                                                        // so the placeholder fills the space: content height
                                                        // minus 60 dp minus a quarter of the screen. With a
                                                        // content height of 1500 px, 60 dp at density 3
                                                        // being 180 px and a 1920 px screen, that is 1500 -
                                                        // 180 - 480 = 840 px.
                                                        int headHeight = CloudUtils
                                                                .dpToPx(
                                                                        getActivityContext(),
                                                                        60);
                                                        int contentHeight = contentView
                                                                .getHeight();
                                                        ViewGroup.LayoutParams layoutParams = answerContainer
                                                                .getLayoutParams();
                                                        layoutParams.height = contentHeight
                                                                - headHeight
                                                                - CloudUtils.getScreenHeight(getActivityContext())
                                                                / 4;
                                                        answerContainer
                                                                .setLayoutParams(layoutParams);
                                                        answerImageView
                                                                .setImageResource(R.drawable.ic_cache_img_default);
                                                    }
                                                });
                                    }
                                }

                            }

                            assignmentId = jsonObject.optString("assignmentID");
                            String title = jsonObject.optString("name");
                            long time = jsonObject.optLong("startDate");
                            // startDate is read as epoch milliseconds and formatted as a two-digit
                            // month and day with the pattern's literal suffixes, such as 03月05日
                            // for the fifth of March, in the device's default time zone.
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "MM月dd日");
                            String date = formatter.format(time);
                            String content = jsonObject
                                    .optString("msgAbstract");
                            titleView.setText(title);
                            dateView.setText(date);
                            abstractView.setText(content);
                            // Segments are reset before appending, speeches and then images, so
                            // voice blocks come before pictures and a reload does not duplicate
                            // either.
                            if (htmlSegments == null) {
                                htmlSegments = ListUtils.newList();
                            } else {
                                htmlSegments.clear();
                            }
                            JSONArray speeches = jsonObject
                                    .optJSONArray("speeches");
                            appendSpeeches(speeches);
                            JSONArray images = jsonObject.optJSONArray("images");
                            appendImages(images);
                            // htmlSegments was just created or cleared, so loadHtml runs here;
                            // updateLayout and showContent then come from webPageListener when the
                            // page finishes loading.
                            if (htmlSegments != null) {
                                loadHtml();
                            } else {
                                updateLayout();
                                contentView.showContent();
                            }
                            // imageUrls stays null until a detail includes images.
                            // showImagePreview inflates its stub only the first time, because a
                            // ViewStub removes itself when inflated, so later loads keep the first
                            // preview adapter.
                            if (imageUrls != null) {
                                showImagePreview();
                            }

                            JSONArray objs = jsonObject
                                    .optJSONArray("documents");
                            // The document list is rebuilt only when the response has a non-empty
                            // array; otherwise any previous list stays and is shown again below.
                            if (objs != null && objs.length() > 0) {
                                if (documents == null) {
                                    documents = ListUtils.newList(objs.length());
                                } else {
                                    documents.clear();
                                }
                                for (int i = 0; i < objs.length(); i++) {
                                    JSONObject object = objs.optJSONObject(i);
                                    String url = object.optString("originalUrl");
                                    String size = object.optString("fileLength");
                                    String fileName = object
                                            .optString("fileName");
                                    DocumentItem item = new DocumentItem(size,
                                            fileName, url);
                                    documents.add(item);
                                }
                            }
                            if (documents != null && documents.size() > 0) {
                                showDocuments();
                            }

                            // A non-teacher with role 1 triggers sendReminder right after loading,
                            // which posts an empty answer through commitExercise.
                            if (!callback.isTeacher()
                                    && callback.getRole() == 1) {
                                sendReminder();
                            }
                        } else {
                            // Non-success codes end in the same path as a network failure, with a
                            // null error.
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // The load request is cancelled and the error, which may be null, is
                        // passed to handleAuthError with the login activity.
                        contentView.showError();
                        loadRequest.cancel();
                        handleAuthError(volleyError, getActivity(),
                                LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(loadRequest);
    }

    /**
     * Builds the document list with an adapter that also becomes the download listener. The list
     * gets an explicit height of 50 dp per row, because a ListView inside a ScrollView does not
     * measure all its rows by itself; three documents at density 2 give 300 px.
     */
    private void showDocuments() {
        DownloadListAdapter adapter = new DownloadListAdapter(
                getActivityContext(), documents);
        setDownloadListener(adapter);
        documentListView.setAdapter(adapter);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) documentListView.getLayoutParams();
        params.height = CloudUtils.dpToPx(getActivityContext(), ITEM_HEIGHT)
                * documents.size();
        documentListView.setLayoutParams(params);
        // The header shows the document count and toggles the list. Expanding it swaps the arrow
        // and posts a scroll by the list height, so the scroll runs after the visibility change.
        ViewGroup group = (ViewGroup) findView(R.id.list_header);
        if (group.getVisibility() != View.VISIBLE) {
            group.setVisibility(View.VISIBLE);
        }
        final TextView numView = (TextView) group.findViewById(R.id.num);
        final ImageView rightIcon = (ImageView) group.findViewById(R.id.right_icon);
        numView.setText(String.valueOf(documents.size()));

        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (documentListView.getVisibility() == View.VISIBLE) {
                    rightIcon.setImageResource(R.drawable.ic_arrow_down_blue);
                    documentListView.setVisibility(View.GONE);
                } else {
                    rightIcon.setImageResource(R.drawable.ic_arrow_up_blue);
                    documentListView.setVisibility(View.VISIBLE);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0,
                                    documentListView.getHeight());
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates the full-screen image pager once and leaves it hidden. showImage from the page
     * opens it at a position, and a tap on a preview or a back press hides it again.
     */
    private void showImagePreview() {
        ViewStub stub = (ViewStub) findView(R.id.vs_image_preview);
        if (stub == null) {
            return;
        }
        // After inflate the stub is removed, so a second call finds no stub and returns early.
        imagePreviewView = stub.inflate();
        previewPager = (ViewPager) imagePreviewView
                .findViewById(R.id.pager);

        CirclePageIndicator indicator = (CirclePageIndicator) imagePreviewView
                .findViewById(R.id.indicator);

        final ImagePreviewAdapter previewAdapter = new ImagePreviewAdapter(getActivityContext(), imageUrls);
        previewAdapter.setPreviewClickListener(new ImagePreviewAdapter.OnPreviewClickListener() {
            @Override
            public void onPreviewClick() {
                if (imagePreviewView != null && imagePreviewView.getVisibility() == View.VISIBLE) {
                    imagePreviewView.setVisibility(View.GONE);
                    previewAdapter.notifyDataSetChanged();
                }
            }
        });
        previewPager.setAdapter(previewAdapter);
        indicator.setViewPager(previewPager);
        imagePreviewView.setVisibility(View.GONE);
    }

    /**
     * Sets up the photo answer grid. Earlier bitmaps are recycled and the shared list is emptied,
     * then one null slot is added, so a fresh grid shows only the add cell.
     */
    private void showPhotoArea() {
        ViewStub stub = (ViewStub) findView(R.id.vs_answer_photoarea);
        if (stub == null) {
            return;
        }
        View view = stub.inflate();

        toggleView = (TextView) view.findViewById(R.id.toggle);
        tipsView = (TextView) view.findViewById(R.id.tips);
        photoBottomLayout = (LinearLayout) view
                .findViewById(R.id.bottom_layout);
        photoGridView = (GridView) view.findViewById(R.id.photo_gridview);

        tipsView = (TextView) view.findViewById(R.id.tips);
        previousView = (TextView) view.findViewById(R.id.homework_previous);
        nextView = (TextView) view.findViewById(R.id.homework_next);

        tipsView.setText(getActivityContext().getString(
                R.string.paper_homework_select_tools_photo_answer_tip));
        // The toggle shares onClick with the other views; in this mode it resizes the content view
        // and shows or hides the grid through updateLayout.
        toggleView.setOnClickListener(this);

        previousView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);

        if (answerBitmaps != null) {
            recycleBitmaps();
        } else {
            answerBitmaps = ListUtils.newList();
        }
        // The trailing null slot is the "add photo" cell.
        answerBitmaps.add(null);

        answerPhotoAdapter = new PhotoGridAdapter(this, answerBitmaps);
        photoGridView.setAdapter(answerPhotoAdapter);
    }

    // 显示完成情况
    private void showNotFinish() {

        if (notFinishView == null) {
            ViewStub stub = (ViewStub) findView(R.id.vs_un_completion);
            if (stub == null) {
                return;
            }
            View view = stub.inflate();
            notFinishView = (TextView) view.findViewById(R.id.tv_stu_not_finish);
        }
        notFinishView.setText(getString(R.string.parent_not_finish, ""));
    }

    /**
     * Runs only for teachers or role type 3. The content view's height follows penOpen: with a
     * 1920 px screen, a 72 px status bar, a 144 px header and 60 dp = 180 px, it is 480 px when
     * open and 1920 - 216 - 180 = 1524 px when closed. For role type 2 with role 1, photo answers
     * show or hide the grid, and pen answers size the board and preview from the pen page scale.
     */
    private void updateLayout() {
        if (callback.isTeacher() || callback.getRoleType() == 3) {
            int statusBarHeight = CloudUtils
                    .getStatusBarHeight(getActivityContext());
            int height = statusBarHeight
                    + headView.getMeasuredHeight();
            int headHeight = CloudUtils.dpToPx(getActivityContext(), 60);
            int screenHeight = CloudUtils
                    .getScreenHeight(getActivityContext());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.height = penOpen ? screenHeight / 4 : screenHeight
                    - height - headHeight;
            contentView.setLayoutParams(params);

            if (callback.getRoleType() == 2) {
                if (callback.getRole() == 1) {
                    if (callback.getAnswerType() == 2) {
                        photoGridView.setVisibility(penOpen ? View.VISIBLE
                                : View.GONE);
                        photoBottomLayout.setVisibility(penOpen ? View.VISIBLE
                                : View.GONE);
                    } else {
                        // The board's custom height is the scaled view height minus the space
                        // below the content view, which is the screen minus the status bar and
                        // header minus the content height. With viewHeight 1620, a 1920 px screen,
                        // 216 px above and 480 px of content, that gives 1620 - 1224 = 396.
                        PageScaler scaler = createPenSize();
                        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
                                scaler.scaledWidth, scaler.scaledHeight);
                        drawingBoard.setWindowSize(scaler.scaledWidth,
                                scaler.scaledHeight);
                        drawingBoard.setCustomerHeight(scaler.viewHeight
                                - (CloudUtils.getScreenHeight(getActivityContext())
                                - height - params.height));
                        previewParams.setMargins(0, CloudUtils.dpToPx(
                                getActivityContext(), 60), 0, 0);
                        previewArea.setLayoutParams(previewParams);
                    }
                }

            } else if (callback.getRoleType() == 3) {
                if (completionListView != null) {
                    completionListView.setVisibility(penOpen ? View.VISIBLE
                            : View.GONE);
                }
            }
        }
    }

    public static MessageHomeworkFragment newInstance() {
        return new MessageHomeworkFragment();
    }

    /**
     * Fails with IllegalArgumentException when the host does not implement Callback, because
     * callback is used throughout without null checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException(
                    "The container activity should implement the MessageHomeworkFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    /**
     * Frees the answer bitmaps, stops image loading and unregisters the receiver registered in
     * onViewCreated. Registration and unregistration must stay paired, since unregistering a
     * receiver that is not registered throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        needsRefresh = true;
        if (answerBitmaps != null) {
            recycleBitmaps();
        }
        ImageLoader.getInstance().stop();
        getActivityContext().unregisterReceiver(uploadReceiver);
    }

    /**
     * Back first closes a visible image preview and consumes the press; otherwise it goes through
     * onFragmentBackPressed, which always returns true.
     */
    @Override
    public boolean onBackPressClick() {
        if (imagePreviewView != null
                && imagePreviewView.getVisibility() == View.VISIBLE) {
            imagePreviewView.setVisibility(View.GONE);
            return true;
        }
        return onFragmentBackPressed();
    }

    /**
     * One handler serves every clickable view, and each is told apart by comparing it with the
     * view fields. Fields for views not set up in the current mode stay null and never match.
     */
    @Override
    public void onClick(View v) {
        if (v == toggleView) {
            // The icon is chosen from penOpen before it is flipped below. Bounds are set because
            // setCompoundDrawables draws with the drawable's own bounds and would otherwise draw
            // it at zero size.
            Drawable img = getResources().getDrawable(
                    penOpen ? R.drawable.ic_pen_close : R.drawable.ic_pen_open);
            if (img != null) {
                img.setBounds(0, 0, img.getMinimumWidth(),
                        img.getIntrinsicHeight());
            }
            // Closing hides the pen toolbar and greys the tips; opening shows the toolbar and
            // restores the tips' colours. The toggle's text also depends on the role type.
            if (penOpen) {
                if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.GONE);
                }
                if (callback.getRoleType() == 2) {
                    toggleView.setText(getString(R.string.smart_pen_close));
                } else {
                    toggleView.setText(getString(R.string.login_close));
                }

                toggleView.setCompoundDrawables(img, null, null, null);
                tipsView.setBackgroundColor(getResources().getColor(
                        R.color.background_secondary));
                tipsView.setTextColor(getResources().getColor(
                        R.color.text_tertiary_hint));
            } else {
                if (bottomView != null && bottomView.getVisibility() == View.GONE) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                toggleView.setText(getString(R.string.smart_pen_open_all));
                toggleView.setCompoundDrawables(img, null, null, null);
                tipsView.setBackgroundColor(getResources().getColor(
                        R.color.background_divider_ing));
                tipsView.setTextColor(getResources().getColor(
                        R.color.text_secondary));
            }
            // The flag is flipped after the views are restyled, and updateLayout then resizes with
            // the new value.
            penOpen = !penOpen;

            updateLayout();
        } else if (v == eraserView) {
            selectTool(v);
            penView.setIsEraser(true);
            drawingBoard.setPenColor(Color.WHITE);
            drawingBoard.setPenWidth(CloudUtils.dpToPx(getActivityContext(),
                    9.0F));
        } else if (v == penToggle) {
            selectTool(v);
            penView.setIsEraser(false);
            drawingBoard.setPenColor(Color.BLACK);
            drawingBoard.setPenWidth(2);
        } else if (v == prePageButton) {
            // Going back from a page that is not stored yet stores it if it has ink, and otherwise
            // drops it by lowering pageCount. For example, with pageBitmaps [p0], pageCount 2,
            // currentPage 1 and a blank board, pageCount becomes 1 and the board shows p0 as page
            // 0.
            if (currentPage == 0) {
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.homework_current_is_the_first_page), 2000)
                        .show();
                return;
            }
            if (pageBitmaps.size() < pageCount) {
                if (drawingBoard.isDirty()) {
                    pageBitmaps.add(drawingBoard.getBitmap());
                } else {
                    pageCount--;
                }

            }
            // A null stored bitmap stops the move and leaves the current page as it is.
            Bitmap bitmap = pageBitmaps.get(currentPage - 1);
            if (bitmap == null) {
                return;
            }
            currentPage--;
            drawingBoard.setBitmap(bitmap);
            updatePageIndicator();
        } else if (v == nextPageButton) {
            // A blank board cannot advance. From the first page with ink, pageBitmaps is empty,
            // pageCount 1 and currentPage 0: both size checks pass and the size differs from
            // pageCount, so the board is stored and cleared and pageCount becomes 2. That leaves
            // [p0] with currentPage 1. From a stored middle page, the next stored bitmap is loaded
            // instead.
            if (!drawingBoard.isDirty()) {
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.homework_current_is_a_new_page), 2000)
                        .show();
                return;
            }
            if (pageBitmaps.size() <= pageCount) {
                if (pageBitmaps.size() <= currentPage + 1) {
                    if (pageBitmaps.size() != pageCount) {
                        pageBitmaps.add(drawingBoard.getBitmap());
                    }
                    // Clearing the board starts a new blank page, counted by the increment.
                    drawingBoard.setBitmap(null);
                    pageCount++;
                } else {
                    drawingBoard.setBitmap(pageBitmaps
                            .get(currentPage + 1));
                }
            } else {
                // Here the list holds more bitmaps than pageCount. A page beyond the stored range
                // is stored and a new one is started; otherwise the stored bitmap at currentPage
                // is shown.
                if (pageBitmaps.size() <= currentPage) {
                    pageBitmaps.add(drawingBoard.getBitmap());
                    drawingBoard.setBitmap(null);
                    pageCount++;
                } else {
                    drawingBoard.setBitmap(pageBitmaps
                            .get(currentPage));
                }

            }
            currentPage++;
            updatePageIndicator();

        } else if (v == remindAllView) {
            sendAction("1", callback.getHomeworkId());
            markReminded(notDoneList);
            completionAdapter.notifyDataSetChanged();
            remindAllView.setTextColor(getResources().getColor(R.color.text_report_blue));
            if (callback.isTeacher()) {
                remindAllView.setText(getString(R.string.assignment_had_press));
            } else {
                remindAllView.setText(getString(R.string.assignment_had_remind));
            }
            remindAllView.setOnClickListener(null);
        }
    }

    /**
     * Sets reminded on each non-null entry; a null or empty list is left alone.
     */
    private void markReminded(List<DoneEntity> list) {
        if (list != null && list.size() > 0) {
            for (DoneEntity obj : list) {
                if (obj == null) {
                    continue;
                }
                if (!obj.reminded) {
                    obj.reminded = true;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_message_homework, container, false);
    }

    /**
     * A web view error stops loading and shows the error view, whose click runs loadData again;
     * onTimeout does the same.
     */
    @Override
    public void onError(CloudWebView webView) {
        this.webView.stopLoading();
        contentView.showError();
    }

    @Override
    public void onErrorClick(View v) {
        loadData();

    }

    /**
     * Reverses onFragmentResume: it clears the pen listener, cancels each tracked request, pauses
     * image loading, dismisses the progress dialog and stops audio.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        penManager.clearLocationListener();
        if (refreshRequest != null) {
            refreshRequest.cancel();
        }
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (pendingRequests != null) {
            for (Request request : pendingRequests) {
                if (request != null) {
                    request.cancel();
                }
            }
        }
        ImageLoader.getInstance().pause();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Before leaving, the pen connection fragment found by its tag, if any, is resumed, and then
     * the activity is asked to go back.
     */
    @Override
    public boolean onFragmentBackPressed() {
        PenConnectionFragment penFragment = (PenConnectionFragment) getSupportFragmentManager()
                .findFragmentByTag("PenConnectionFragment");
        if (penFragment != null) {
            penFragment.onFragmentResume();
        }

        super.onActivityBackPressed();
        return true;
    }

    /**
     * The pen listener is registered only for answer types other than photo (2). The detail
     * reloads while needsRefresh is set, and setting it to true again keeps it set, so each resume
     * reloads until openCamera or onActivityResult clears it.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (callback.getAnswerType() != 2) {
            penManager.setLocationCallback(penStateListener);
        }
        if (needsRefresh) {
            loadData();
            needsRefresh = true;
        }
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }

    /**
     * The next button shows the add-page background on the last page and the next-page background
     * otherwise. The label is one-based: currentPage 1 with pageCount 3 shows page 2 of 3.
     */
    private void updatePageIndicator() {
        drawingBoard.invalidate();
        if (currentPage + 1 != pageCount) {
            nextPageButton
                    .setBackgroundResource(R.drawable.bg_next_page);
        } else {
            nextPageButton
                    .setBackgroundResource(R.drawable.bg_add_page);
        }
        pagesView.setText(getString(R.string.smart_pen_pages,
                currentPage + 1, pageCount));
    }

    @Override
    public void onTimeout(CloudWebView webView) {
        this.webView.stopLoading();
        contentView.showError();
    }

    /**
     * Keeps the screen on, wires the views and the web view, then chooses the answer area by role.
     * For role types 2 and 5, teachers with role 1 and type 2 get a submit button and a photo or
     * pen area by answer type; role 1 with type 5 gets the not-finished notice; other roles get a
     * read-only image area. Non-teachers with 2 or 5 get no area. Every other role type gets the
     * completion list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        penManager = PenServiceManager.getInstance(BaseApplication
                .getInstance().getApplicationContext());
        callback.registerActionSheet(this);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        scrollView = (ScrollView) findView(R.id.content_content);
        titleView = (TextView) findView(R.id.title);
        dateView = (TextView) findView(R.id.date);
        abstractView = (TextView) findView(R.id.text_content);
        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        webView = (CloudWebView) findView(R.id.web_view);
        webView.setJavaScriptEnabled(true)
                .setEncoding("UTF-8")
                .setWebViewCallback(this).setCacheEnabled(false)
                .setWebViewClient(webPageListener);
        // The @JavascriptInterface methods become callable from the page as cloudApp; WebView runs
        // them on its own bridge thread, not the main thread.
        webView.addJavascriptInterface(this, "cloudApp");

        // From Lollipop on, compatibility mode lets the page load some insecure content while the
        // page itself is on HTTPS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        documentListView = (ListView) findView(R.id.list_view);
        viewPagerLayout = (RelativeLayout) findView(R.id.viewpager_layout);
        imageViewPager = (ViewPager) findView(R.id.image_viewpager);
        // imageAdapter wraps the same answerBitmaps list the photo grid uses, so additions and
        // deletions show in both after notifyDataSetChanged.
        imageAdapter = new ImageAdapter(answerBitmaps);

        imageViewPager.setAdapter(imageAdapter);
        imageViewPager.setOnPageChangeListener(this);
        if (callback.getRoleType() == 2 || callback.getRoleType() == 5) {
            if (callback.isTeacher()) {
                if (callback.getRole() == 1) {
                    if (callback.getRoleType() == 2) {
                        headView.setRightText(getString(R.string.submit));
                        headView.setRightClickListener(this);
                        // 拍照答疑
                        if (callback.getAnswerType() == 2) {
                            showPhotoArea();
                        } else {
                            setupAnswerArea(true);
                        }

                    }else{
                        showNotFinish();
                    }


                } else {
                    setupAnswerArea(false);
                }

            }
        } else { // 查看情况
            setupCompletion();
        }

        // DownloadManager completions and the refresh broadcast both go to uploadReceiver;
        // onDestroy unregisters it.
        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        uploadFilter.addAction("android.intent.action.message_tea_refresh");
        getActivityContext().registerReceiver(uploadReceiver, uploadFilter);
    }

    /**
     * Shows the full-screen photo pager at position; a tap on a photo or a swipe onto the add slot
     * closes it.
     */
    public void openViewPager(int position) {
        viewPagerLayout.setVisibility(View.VISIBLE);
        imageViewPager.setCurrentItem(position);
    }

    public void closeViewPager() {
        viewPagerLayout.setVisibility(View.GONE);

    }

    /**
     * Removes one bitmap from the shared list and refreshes both views; the removed bitmap is not
     * recycled here.
     */
    public void deletePhoto(int position) {
        answerBitmaps.remove(position);
        imageAdapter.notifyDataSetChanged();
        answerPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the selector for a single image with camera and crop options. needsRefresh is cleared
     * so that returning does not reload the detail.
     */
    public void openCamera() {
        needsRefresh = false;

        Intent intent = new Intent(getActivityContext(),
                MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // select mode
        intent.putExtra("select_count_mode", 0);
        intent.putExtra("open_camera", false);
        intent.putExtra("open_cut", true);
        intent.putExtra("message_homework", true);
        intent.putExtra("assignmentId",
                callback.getCourseId());
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    /**
     * A picked image fills the trailing add slot, and a new null slot is appended, so [null]
     * becomes [bitmap, null]. Only the first path is used, matching the one-image limit set in
     * openCamera.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        needsRefresh = false;

        if (requestCode == REQUEST_CAMERA) {
            // 获取返回的图片列表
            if (resultCode == Activity.RESULT_OK) {
                final List<String> paths = data
                        .getStringArrayListExtra("select_result");

                String imagePath = paths.get(0);

                Bitmap bitmap = PictureUtil.loadBitmap(imagePath);

                int indexToAdd = answerBitmaps.size() - 1;
                answerBitmaps.set(indexToAdd, bitmap);
                answerBitmaps.add(null);
                imageAdapter.notifyDataSetChanged();
                answerPhotoAdapter.notifyDataSetChanged();
            }
        } 
    }

    /**
     * Called from the page script. One player is created lazily. A repeated call for the URL that
     * is already playing is ignored, and any other call starts the given URL. The progress
     * listener does nothing.
     */
    @JavascriptInterface
    public void playAudio(String url) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        if (lastAudioUrl != null) {
            if (lastAudioUrl.equals(url)) {
                if (audioPlayer.isPlaying()) {
                    return;
                }
            }
        }
        audioPlayer.setProgressListener(new AudioPlayer.OnPlayProgressListener() {
            @Override
            public void onProgress(int current, int total) {
            }
        });
        audioPlayer.play(url);
        lastAudioUrl = url;
    }

    /**
     * Stops the player that playAudio created; it is called from the page script.
     */
    @JavascriptInterface
    public void stopAudio() {
        audioPlayer.stop();
    }

    /**
     * Bridge calls arrive off the main thread, so the view changes are posted to the handler. The
     * preview opens at position only if it was inflated and is hidden.
     */
    @JavascriptInterface
    public void showImage(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imagePreviewView != null
                        && imagePreviewView.getVisibility() != View.VISIBLE) {
                    previewPager.setCurrentItem(position);
                    imagePreviewView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Recycles each non-null bitmap that is not recycled yet, then empties the list, including the
     * null add slot.
     */
    private void recycleBitmaps() {
        if (answerBitmaps.size() > 0) {
            for (Bitmap bitmap : answerBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            answerBitmaps.clear();
        }
    }

    /**
     * Posts an empty JSON object as the answer through commitExercise, after cancelling any
     * pending submit. Role type 3 sends nothing, type 5 sends the group id and other types the
     * user id. On failure it toasts and drops submitRequest.
     */
    private void sendReminder() {
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (callback.getRoleType() == 3) {
            return;
        }
        String id = "";
        if(callback.getRoleType() == 5){
            id = callback.getGroupId();
        }else{
            id = callback.getCloudUser().mId + "";
        }

        String photos = new JSONObject().toString();

        String assignmentId = this.assignmentId;
        if (TextUtils.isEmpty(assignmentId)) {
            assignmentId = callback.getCourseId();
        }
        submitRequest = ApiRequestFactory.getInstance().commitExercise(id,
                assignmentId, photos, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        int code = jsonObject.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast
                                        .makeText(getActivityContext(), msg,
                                                2000).show();
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            onErrorResponse(null);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CloudToast
                                .makeText(
                                        getActivityContext(),
                                        getString(R.string.assignment_message_failed),
                                        3500).show();
                        if (submitRequest != null) {
                            submitRequest.cancel();
                            submitRequest = null;
                        }
                        handleAuthError(volleyError, getActivity(),
                                LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(submitRequest);
    }

    /**
     * Joins all segments and puts them and the API base URL into the template asset, then loads
     * the result with that base URL, so relative paths in the page resolve against the server.
     */
    private void loadHtml() {
        String content = "";
        for (int i = 0; i < htmlSegments.size(); i++) {
            content += htmlSegments.get(i);
        }
        String data = CloudUtils.readAssetText(getActivityContext(),
                "template.html");
        String domain = ApiRequestFactory.getInstance().getBaseUrl(false);
        data = data.replaceAll("##domain##", domain);
        data = data.replace("##html-content##", content);

        webView.loadDataWithBaseURL(domain, data, "text/html", "UTF-8", null);
    }

    /**
     * Appends an image segment for each URL in imageUrls, which must be non-null, prefixes
     * server-relative paths with the base URL, and then reloads the page.
     */
    private void buildImageHtml() {
        if (htmlSegments == null) {
            htmlSegments = new ArrayList<String>();
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            String url = imageUrls.get(i);
            if (url.startsWith("/")) {
                url = ApiRequestFactory.getInstance().getBaseUrl(false) + url;
            }
            String segment = "<span><i><img src=\"" + TextUtils.htmlEncode(url) + "\" "
                    + "alt=\"\" " + "class=\"message-img\" "
                    + "/></i><em></em></span>";
            htmlSegments.add(segment);
        }
        loadHtml();
    }

    /**
     * Fits the pen page to the screen width, keeping its aspect ratio. With a screen width of 1080
     * and page sides 200 by 300, viewHeight is 1080 × 300 / 200 = 1620. updateLayout then reads
     * scaledWidth and scaledHeight from the result.
     */
    private PageScaler createPenSize() {
        PageScaler scaler = new PageScaler();
        scaler.pageWidth = this.penManager.getPenSpace();
        scaler.pageHeight = this.penManager.getPenState();
        scaler.viewWidth = CloudUtils
                .getScreenWidth(getActivityContext());
        scaler.viewHeight = scaler.viewWidth * scaler.pageHeight
                / scaler.pageWidth;
        scaler.fitToView();
        return scaler;
    }

    /**
     * Inflates the completion section once, wiring remind-all, the toggle and an adapter over the
     * two shared lists, and then refreshes on every call.
     */
    private void setupCompletion() {
        if (tipsView == null || completionListView == null) {
            ViewStub stub = (ViewStub) findView(R.id.vs_completion_list);
            if (stub == null) {
                return;
            }
            View view = stub.inflate();
            remindAllView = (TextView) view.findViewById(R.id.tv_remind_all);
            remindAllView.setVisibility(View.VISIBLE);
            remindAllView.setOnClickListener(this);

            tipsView = (TextView) view.findViewById(R.id.tv_completion_header);
            completionListView = (ListView) view
                    .findViewById(R.id.lv_completion_info);
            toggleView = (TextView) view.findViewById(R.id.toggle);
            toggleView.setOnClickListener(this);

            completionAdapter = new HomeworkCompletionAdapter(
                    getActivityContext(), callback.isTeacher(), notDoneList,
                    doneList, this);
            completionListView.setAdapter(completionAdapter);
        }
        refreshCompletion();
    }

    /**
     * Replaces any pending refresh and progress dialog, then fetches the completion report. On
     * success the tips show an all-done message or a count: three not done and seventeen done give
     * the arguments 3 and 20. isAdded guards those getString calls.
     */
    private void refreshCompletion() {
        if (refreshRequest != null) {
            refreshRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.message_homework_refresh), null, null);
        progressDialog.show();

        refreshRequest = ApiRequestFactory.getInstance()
                .getAssignmentGeneralReport(callback.getCloudUser().mId + "",
                        callback.getHomeworkId(),
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                CompletionReport report = CloudUtils.fromJson(
                                        jsonObject.toString(),
                                        CompletionReport.class);
                                // Codes 1 and 2 count as success, and code 2 also toasts the
                                // server message; other codes toast it and fall through to
                                // onErrorResponse.
                                int code = report.code;
                                if (code == 2 || code == 1) {
                                    if (code == 2) {
                                        String msg = jsonObject.optString("msg");
                                        CloudToast.makeText(
                                                getActivityContext(), msg, 2000)
                                                .show();
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                    }
                                    if (isAdded()) {
                                        if (callback.isTeacher()) {
                                            if (report.notDone.size() == 0) {
                                                tipsView.setText(getString(R.string.homefragment_status_allfinish));
                                            } else {
                                                tipsView.setText(getString(
                                                        R.string.tips_on_completion_summary,
                                                        report.notDone.size(),
                                                        report.done.size()
                                                                + report.notDone
                                                                        .size()));
                                            }
                                        } else {
                                            if (report.notDone.size() == 0) {
                                                tipsView.setText(getString(R.string.homefragment_status_alllooked));
                                            } else {
                                                tipsView.setText(getString(
                                                        R.string.tips_on_look_summary,
                                                        report.notDone.size(),
                                                        report.done.size()
                                                                + report.notDone
                                                                        .size()));
                                            }
                                        }
                                    }
                                    // Both lists are sorted, which needs DoneEntity to be
                                    // Comparable, copied into the adapter's lists, and the remind
                                    // button then follows the unfinished list.
                                    notDoneList.clear();
                                    Collections.sort(report.notDone);
                                    notDoneList.addAll(report.notDone);

                                    doneList.clear();
                                    Collections.sort(report.done);
                                    doneList.addAll(report.done);
                                    completionAdapter.notifyDataSetChanged();
                                    updateRemindButton();
                                } else {
                                    String msg = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        CloudToast.makeText(
                                                getActivityContext(), msg, 3500)
                                                .show();
                                    }
                                    onErrorResponse(null);
                                }

                            }

                            @Override
                            public void onErrorResponse(
                                    VolleyError volleyError) {

                                // Also reached directly from onResponse for other codes; the
                                // request is cancelled and dropped, and the dialog closes.
                                refreshRequest.cancel();
                                refreshRequest = null;

                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                handleAuthError(volleyError, getActivity(),
                                        LoginActivity.class);
                            }
                        });
        ApiRequestFactory.add(refreshRequest);
    }

    /**
     * Shows and enables remind-all when some unfinished entry can still be reminded; otherwise it
     * hides it with the already-reminded text and colour. It returns early once the fragment has
     * no activity.
     */
    private void updateRemindButton() {
        if (getActivity() == null) {
            return;
        }
        if (hasUnreminded(completionAdapter.getUnfinishedList())) {
            remindAllView.setVisibility(View.VISIBLE);
            remindAllView.setOnClickListener(this);
            remindAllView.setTextColor(getResources().getColorStateList(R.color.text_color_orange_light2dark));
            if (callback.isTeacher()) {
                remindAllView.setText(getString(R.string.assignment_action_press_all));
            } else {
                remindAllView.setText(getString(R.string.assignment_action_remind_all));
            }
        } else {
            remindAllView.setVisibility(View.GONE);
            remindAllView.setOnClickListener(null);
            remindAllView.setTextColor(getResources().getColor(R.color.text_report_blue));
            if (callback.isTeacher()) {
                remindAllView.setText(getString(R.string.assignment_had_press));
            } else {
                remindAllView.setText(getString(R.string.assignment_had_remind));
            }
        }
    }

    /**
     * Checks only the tapped view among the toolbar's children; each child must be a
     * CheckedImageView or the cast throws.
     */
    private void selectTool(View v) {
        if (penButtonContainer == null) {
            return;
        }
        for (int i = 0; i < penButtonContainer.getChildCount(); i++) {
            CheckedImageView child = (CheckedImageView) penButtonContainer
                    .getChildAt(i);
            child.setChecked(v == child);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping onto the trailing null add slot closes the pager, because that slot holds no photo.
     */
    @Override
    public void onPageSelected(int position) {
        if (answerBitmaps.get(position) == null) {
            closeViewPager();
        }

    }

    /**
     * For teachers, a tap hands the entity to the host and asks it to attach this fragment; other
     * users' taps do nothing.
     */
    @Override
    public void onViewClick(View view, View itemView, int position,
            DoneEntity entityID) {
        if (callback.isTeacher()) {
            callback.selectEntity(entityID);
            callback.attachFragment(this);
        }

    }

    /**
     * Reminds one entry with action type 2 and that entry's id.
     */
    @Override
    public void onActionRemind(View view, View moreView, int position,
            DoneEntity entityID) {
        sendAction("2", entityID.id);

    }

    /**
     * Ignores an empty type or id. Codes 1 and 2 toast success. Other codes and network failures
     * reload the detail and toast failure. Each request is kept in pendingRequests for
     * cancellation on pause.
     */
    private void sendAction(final String type, final String id) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            return;
        }
        Request request = ApiRequestFactory.getInstance().remindExercise(
                type, id, callback.getCloudUser().mId + "",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code = jsonObject.optInt("code");
                        if (code == 1 || code == 2) {
                            CloudToast
                                    .makeText(
                                            getActivityContext(),
                                            getString(R.string.assignment_message_success),
                                            3500).show();
                        } else {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadData();
                        CloudToast
                                .makeText(
                                        getActivityContext(),
                                        getString(R.string.assignment_message_failed),
                                        3500).show();
                        handleAuthError(volleyError, getActivity(),
                                LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(request);
        if (pendingRequests == null) {
            pendingRequests = ListUtils.newList();
        }
        pendingRequests.add(request);

    }

    /**
     * Inflates the answer area once. With the pen, the drawing board replaces the image scroll
     * view, a fresh page list is made, the pen tool starts checked and a cursor view is added over
     * the preview. Without it, the image view shows the saved answer and both toolbars are hidden.
     */
    private void setupAnswerArea(boolean userPen) {
        ViewStub stub = (ViewStub) findView(R.id.vs_answer_area);
        if (stub == null) {
            return;
        }
        View view = stub.inflate();
        bottomView = view
                .findViewById(R.id.bottom);
        penButtonContainer = (LinearLayout) view
                .findViewById(R.id.btn_container);
        previewArea = (FrameLayout) view.findViewById(R.id.preview_area);

        toggleView = (TextView) view.findViewById(R.id.toggle);
        tipsView = (TextView) view.findViewById(R.id.tips);
        prePageButton = (ImageView) view.findViewById(R.id.pre);
        nextPageButton = (ImageView) view.findViewById(R.id.next);
        pagesView = (TextView) view.findViewById(R.id.pages);

        pagesView.setText(getString(R.string.smart_pen_pages, 1, 1));
        toggleView.setOnClickListener(this);
        prePageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        drawingBoard = (DrawingBoard) view.findViewById(R.id.drawing_view);
        ScrollView imageScroll = (ScrollView) view
                .findViewById(R.id.image_scroll_view);
        answerContainer = view.findViewById(R.id.out);
        answerImageView = (ImageView) view.findViewById(R.id.image_view);
        imageScroll.setVisibility(userPen ? View.GONE : View.VISIBLE);
        drawingBoard.setVisibility(userPen ? View.VISIBLE : View.GONE);

        if (userPen) {
            pageBitmaps = ListUtils.newList();
            drawingBoard.setMode(1);
            // While the board scrolls the pen is transparent, so the gesture leaves no mark;
            // afterwards the colour is set back by whether the eraser is checked.
            drawingBoard.setOnScrollListener(new DrawingBoard.ScrollListener() {
                @Override
                public void onScrollStart() {
                    drawingBoard.setPenColor(Color.TRANSPARENT);
                }

                @Override
                public void onScrollEnd() {
                    if (eraserView.isChecked()) {
                        drawingBoard.setPenColor(Color.WHITE);
                    } else {
                        drawingBoard.setPenColor(Color.BLACK);
                    }
                }
            });
            penView = new PenView(getActivityContext());
            previewArea.addView(penView);

            eraserView = (CheckedImageView) view
                    .findViewById(R.id.eraser);
            penToggle = (CheckedImageView) view
                    .findViewById(R.id.pen);

            penToggle.setChecked(true);
            eraserView.setOnClickListener(this);
            penToggle.setOnClickListener(this);
        } else {

            bottomView.setVisibility(View.GONE);
            penButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmed submit: it shows a fresh progress dialog, then either reuses the saved file or
     * builds a new one and uploads it.
     */
    private void submit() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null, null, null, null);
        progressDialog.show();

        // imagePath is set only after an image has been saved. If it is set, an earlier upload or
        // submit left it behind. reuseFileName is set to true after a submit succeeds and to false
        // after a submit request fails. When it is false, the uploaded URL is sent straight to
        // submitPhoto without a new upload.
        if (imagePath != null && !imagePath.equals("")) {
            if (!reuseFileName) {
                submitPhoto(uploadedUrl);
            } else {
                // The upload name is the part after the last slash, so /pics/abc.jpg gives
                // abc.jpg.
                String name = imagePath.substring(imagePath.lastIndexOf("/") + 1,
                        imagePath.length());
                uploadAndSubmit(imagePath, name);
            }

        } else {
            Bitmap bitmap = null;

            // 使用拍照答疑
            if (callback.getAnswerType() == 2) {
                // For photo answers, the grid bitmaps are merged into one image. The list still
                // ends with the null "add photo" slot; the merge skips that null entry.
                bitmap = PictureUtil.mergeBitmapsFitWidth(answerBitmaps);
            } else {
                // Pen pages are finished here: an empty list gets the board, and an unstored last
                // page is appended, so [p0] with pageCount 2 becomes [p0, board]. The page buttons
                // are hidden, since the pages now form one image.
                if (pageBitmaps.size() == 0) {
                    pageBitmaps.add(drawingBoard.getBitmap());
                }
                if (pageBitmaps.size() < pageCount) {
                    pageBitmaps.add(drawingBoard.getBitmap());
                }

                bitmap = CloudUtils.concatBitmaps(pageBitmaps);
                prePageButton.setVisibility(View.GONE);
                nextPageButton.setVisibility(View.GONE);
            }


            // The combined bitmap is written as a JPEG in the picture directory, passing the
            // course id; the path kept in imagePath lets a later submit skip this step.
            imagePath = PictureUtil.saveJpeg(CloudUtils.getPictureDir(),
                    callback.getCourseId(), bitmap);
            String name = imagePath
                    .substring(imagePath.lastIndexOf("/") + 1,
                            imagePath.length());
            uploadAndSubmit(imagePath, name);

        }

    }

    /**
     * Sends the answer URL and whether it is a camera picture as JSON, for example
     * {"url":"…","isCameraPic":true}. It reuses a progress dialog that is still showing instead of
     * stacking another.
     */
    private void submitPhoto(String key) {
        if (submitRequest != null) {
            submitRequest.cancel();
        }

        String id = callback.getCloudUser().mId + "";

        JSONObject Url = new JSONObject();
        String photo = "";
        try {
            Url.put("url", key);
            Url.put("isCameraPic", callback.getAnswerType() == 2);
            photo = Url.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new CloudDialog(getActivityContext(),
                    CloudDialog.ButtonStyle.PUSH_MESSAGE, null, null, null,
                    null);
            progressDialog.show();
        }
        String assignmentId = this.assignmentId;
        if (TextUtils.isEmpty(assignmentId)) {
            assignmentId = callback.getCourseId();
        }
        submitRequest = ApiRequestFactory.getInstance().commitExercise(id,
                assignmentId, photo, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code = jsonObject.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast
                                        .makeText(getActivityContext(), msg,
                                                2000).show();
                            }
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            // On success, the confirmation's positive button stores 0 under
                            // extra-args-swap-position and opens MainActivity. The local JPEG is
                            // given to ClearCacheTask and imagePath is emptied, so the next submit
                            // builds a new image. If imagePath is null, the caught exception skips
                            // that cleanup.
                            reuseFileName = true;
                            confirmDialog = new CloudDialog(
                                    getActivityContext(),
                                    CloudDialog.ButtonStyle.TITLE_ICON,
                                    getString(R.string.assignment_message_success),
                                    null,
                                    null,
                                    new CloudDialog.ClickListener() {

                                        @Override
                                        public void onPositiveClick() {
                                            Intent intent = new Intent(
                                                    getActivityContext(),
                                                    MainActivity.class);
                                            SharedPreferences preferences = getActivity()
                                                    .getSharedPreferences(
                                                            "com.zendeza.cloud", 0);
                                            preferences
                                                    .edit()
                                                    .putInt("extra-args-swap-position",
                                                            0).apply();
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });
                            confirmDialog.show();
                            try {
                                String name = imagePath.substring(imagePath
                                        .lastIndexOf("/") + 1);
                                ClearCacheTask clearCacheTask = new ClearCacheTask(
                                        getApplicationContext());
                                clearCacheTask.execute(
                                        CloudUtils.getPictureDir(), name);
                            } catch (NullPointerException e) {
                            } catch (IndexOutOfBoundsException e) {
                            }
                            imagePath = "";

                        } else {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        CloudToast
                                .makeText(getActivityContext(),
                                        getString(R.string.assignment_message_failed),
                                        3500).show();
                        // After a failed submit, the next submit takes the !reuseFileName branch
                        // in submit() and sends the uploaded URL with submitPhoto. It does not
                        // upload again.
                        reuseFileName = false;
                        handleAuthError(volleyError, getActivity(),
                                LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(submitRequest);

    }

    /**
     * Uploads the file through ImageUploader. Failure or cancellation closes the dialog and toasts
     * only while the fragment has a context. Success builds the file URL from the response key,
     * keeps it in uploadedUrl for retries and submits it.
     */
    private void uploadAndSubmit(String key, final String path) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new CloudDialog(getActivityContext(),
                    CloudDialog.ButtonStyle.PUSH_MESSAGE, null, null, null,
                    null);
            progressDialog.show();
        }

        ImageUploader.getInstance().upload(key, path, false,
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadFailed() {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        if (getActivityContext() != null) {
                            CloudToast
                                    .makeText(
                                            getActivityContext(),
                                            getString(R.string.assignment_message_failed),
                                            3500).show();
                        }

                    }

                    @Override
                    public void onUploadCancelled() {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        if (getActivityContext() != null) {
                            CloudToast
                                    .makeText(
                                            getActivityContext(),
                                            getString(R.string.assignment_message_failed),
                                            3500).show();
                        }
                    }

                    @Override
                    public void onUploadSuccess(JSONObject jsonObject) {
                        if (getActivityContext() == null) {
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            return;
                        }
                        String key = "http://files.example/"
                                + jsonObject.optString("key");
                        uploadedUrl = key;
                        submitPhoto(key);
                    }
                });
    }

    @Override
    public void onRightViewClick(TextView winkView) {
        submitAlert();

    }

    /**
     * Asks for confirmation; only the positive button submits.
     */
    private void submitAlert() {
        if (confirmDialog != null) {
            confirmDialog.cancel();
        }
        confirmDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.OK_CANCEL,
                getString(R.string.homework_sure_dialog_title), null, null,
                new CloudDialog.ClickListener() {

                    @Override
                    public void onPositiveClick() {
                        submit();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
        confirmDialog.show();
    }

    /**
     * Contract the host activity must meet; role, role type, answer type and ids decide which
     * areas this fragment builds and which requests it sends.
     */
    public interface Callback {
        void registerActionSheet(BackPressListener listener);

        int getAnswerType();

        int getRoleType();

        int getRole();

        User getCloudUser();

        String getCourseId();

        String getHomeworkId();

        String getGroupId();

        boolean isTeacher();

        void selectEntity(Object entity);

        void attachFragment(MessageHomeworkFragment fragment);
    }

    /**
     * Holder for one attached file as parsed by loadData; the fields keep the raw strings from the
     * response.
     */
    public class DocumentItem {
        public String fileLength;

        public String fileName;

        public String originalUrl;

        public DocumentItem(String fileLength, String fileName,
                String originalUrl) {
            this.fileLength = fileLength;
            this.fileName = fileName;
            this.originalUrl = originalUrl;
        }

    }

    /**
     * Pager adapter over the shared answer bitmap list; a tap on any page closes the pager.
     */
    public class ImageAdapter extends PagerAdapter {
        private List<Bitmap> bitmaps;

        private int currentPosition = 0;

        public ImageAdapter(List<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Bitmap bitmap = bitmaps.get(position);
            MyPhotoView photoView = new MyPhotoView(container.getContext());
            photoView.setImage(bitmap);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    closeViewPager();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
         * removals and insertions in the shared list show up.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    private void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public static interface DownloadListener {
        void onDownloadComplete(Intent intent);
    }

    /**
     * Download completions go to the document adapter when one is set, and the refresh action
     * reloads the completion report.
     */
    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete(intent);
                }
            } else if ("android.intent.action.message_tea_refresh"
                    .equals(action)) {
                refreshCompletion();
            }

        }

    };

    /**
     * Adds one image segment per entry and replaces imageUrls; a null or empty array leaves
     * imageUrls as it was. URLs starting with a slash get the base URL in front, so /a.png becomes
     * the base URL followed by /a.png. Values are HTML-escaped, so quotes cannot end the src
     * attribute early.
     */
    private void appendImages(JSONArray images) {
        if (htmlSegments == null) {
            htmlSegments = new ArrayList<String>();
        }
        if (images == null || images.length() <= 0) {
            return;
        }
        if (imageUrls == null) {
            imageUrls = ListUtils.newList(images.length());
        } else {
            imageUrls.clear();
        }
        for (int i = 0; i < images.length(); i++) {
            JSONObject imageUrl = images.optJSONObject(i);
            String id = imageUrl.optString("id");
            String url = imageUrl.optString("latestUrl");
            String originalUrl = imageUrl.optString("originalUrl");
            String wxMediaID = imageUrl.optString("wxMediaID=");
            if (url.startsWith("/")) {
                url = ApiRequestFactory.getInstance().getBaseUrl(false) + url;
            }
            imageUrls.add(url);
            String segment = "<span><i><img src=\"" + TextUtils.htmlEncode(url) + "\" "
                    + "alt=\"\" " + "class=\"message-img\" "
                    + "/></i><em></em></span>";
            htmlSegments.add(segment);
        }
    }

    /**
     * Adds one voice block per speech. The id serves as both the data-voice value and the audio
     * element's id, and the duration is shown followed by s. Server-relative URLs get the base URL
     * in front, and every value is HTML-escaped.
     */
    private void appendSpeeches(JSONArray speeches) {
        if (htmlSegments == null) {
            htmlSegments = new ArrayList<String>();
        }
        if (speeches == null || speeches.length() <= 0) {
            return;
        }

        for (int i = 0; i < speeches.length(); i++) {
            JSONObject speech = speeches.optJSONObject(i);
            String duration = speech.optString("duration");
            String id = speech.optString("id");
            String url = speech.optString("latestUrl");
            String originalUrl = speech.optString("originalUrl");
            String wxMediaID = speech.optString("wxMediaID=");

            if (url.startsWith("/")) {
                url = ApiRequestFactory.getInstance().getBaseUrl(false) + url;
            }
            String segment = "<div class=\"exercise-voice-container message-voice-container click-span audio\" data-voice=\""
                    + TextUtils.htmlEncode(id)
                    + "\">"
                    + "    <audio src=\""
                    + TextUtils.htmlEncode(url)
                    + "\" id=\""
                    + TextUtils.htmlEncode(id)
                    + "\" preload=\"auto\"></audio>"
                    + "    <div class=\"exercise-voice\"><span class=\"icon-voice\"></span></div>"
                    + "    <span class=\"exercise-voice-second\"><span class=\"second-text\">"
                    + TextUtils.htmlEncode(duration)
                    + "</span>s</span></div><div class=\"clear\"></div>";
            htmlSegments.add(segment);
        }
    }

    /**
     * Returns true as soon as a non-null, unreminded entry has status 1 or 2. Statuses that do not
     * parse as integers are logged and skipped: an unreminded "2" returns true, while "x" moves on
     * to the next entry.
     */
    private boolean hasUnreminded(List<DoneEntity> list) {
        if (list != null && list.size() > 0) {
            for (DoneEntity obj : list) {
                if (obj == null) {
                    continue;
                }
                if (!obj.reminded) {
                    try {
                        int status = Integer.valueOf(obj.status);
                        if (status == 1 || status == 2) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return false;
    }

}
