/*
 * Drives a paper homework screen where a web page shows the current question and a drawing board
 * under it records smart pen strokes, page by page, for each question. The host activity supplies
 * the session, sections, question ids and timing. openQuestion switches questions and loads page 0
 * from a BitmapCache keyed by session_question_page, so saveDirtyBitmap has to run before any
 * switch or unsaved strokes are lost. The page calls back through the cloudApp JavaScript
 * interface, and those callbacks post their work to helper. Each page load restarts a Timer-driven
 * CountdownTask, and recordCostTime charges the seconds counted since the last charge to the
 * question being left.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.stukid.penwrapper.BatteryState;
import com.example.stukid.penwrapper.PenClient;
import com.example.stukid.penwrapper.PenManager;
import com.example.stukid.penwrapper.PenPacket;
import com.example.stukid.penwrapper.ScreenConfig;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.SwipeListener;
import com.zendeza.cloud.util.BitmapCache;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.util.TimeUtils;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PenView;
import com.zendeza.cloud.widgets.DrawingBoard;
import com.zendeza.common.BaseApplication;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷作业
 */
public class PaperHomeworkFragment extends CloudFragment
        implements HeadView.Callback, CloudWebView.LoadStateListener, View.OnClickListener {
    public static final String TAG = "PaperHomeworkFragment";
    /**
     * Built once, when the class loads, from the factory's base URL; reloadUrl appends the query
     * that CloudUtils.buildRequestUrl produces.
     */
    public static final String BASE_URL = ApiRequestFactory.getInstance()
            .getBaseUrl(false) + "/app/page/exam/do?";

    /**
     * 顶栏高度
     */
    public static final int HEAD_VIEW_HEIGHT = 60;

    /**
     * 小组件高度
     */
    public static final int TOGGLE_VIEW_HEIGHT = 30;

    /**
     * Layout modes chosen by updateLayoutStatus from webViewHeight and applied by updateWebLayout;
     * layoutStatus stays 0 until the first height is known, which falls to the switch's default.
     */
    public static final int STATUS_TALL = 1;
    public static final int STATUS_GRANDE = 2;
    public static final int STATUS_VENTI = 3;

    /**
     * Pen source whose packet listener is set in onFragmentResume and removed in onFragmentPause.
     */
    private PenManager penManager;
    /**
     * Rebuilt on every resume; its board size sizes both drawingBoard and boardView, so
     * updateWebLayout depends on onFragmentResume having run first.
     */
    private ScreenConfig penScreenConfig;

    private RelativeLayout rootLayout;
    private HeadView headView;
    private CloudWebView webView;
    /**
     * Page bitmaps keyed by buildPageKey; every get and put also passes the paper homework cache
     * dir.
     */
    private BitmapCache bitmapCache;

    private TextView prevTitleView;
    private TextView nextTitleView;

    private TextView pageCountText;
    private ImageView prevPageButton;
    private ImageView nextPageButton;
    private CheckedImageView eraserButton;
    private CheckedImageView penButton;
    private LinearLayout toolContainer;
    private TextView tipsText;
    private ImageView toggleButton;

    private DrawingBoard drawingBoard;
    private PenView penView;
    private GestureDetector gestureDetector;

    /**
     * 0 until the first height arrives from setWebViewHeight or from a page load; only the first
     * positive value is taken.
     */
    private int webViewHeight;

    /**
     * 屏幕可用高度,减去了状态栏和顶栏的高度
     */
    private int contentHeight;

    private int layoutStatus;
    /**
     * Flipped by the toggle button; updateLayoutStatus forces it back to false for the GRANDE and
     * VENTI modes.
     */
    private boolean tipsExpanded;
    /**
     * Page count of the current question, kept at least 1 by every place that derives it from
     * saved pictures; the next-page button adds one when it opens a blank page.
     */
    private int totalPages = 1;
    /**
     * Zero-based page of the current question and the last part of every cache key.
     */
    private int currentPage = 0;
    /**
     * Null until the first openQuestion, or until setSeconds fills it while it is still empty.
     */
    private String currentQuestionId;
    /**
     * Tool bar and drawing area; it is inflated without a parent and added to rootLayout on the
     * first updateWebLayout.
     */
    private View boardView;

    /**
     * At most one jump dialog is kept; showJumpDialog dismisses the previous one first.
     */
    private CloudDialog jumpDialog;

    /**
     * 倒计时任务
     */
    CountdownTask countdownTask;
    /**
     * Decremented on the Timer thread and read by the runnables that CountdownTask posts and by
     * recordCostTime.
     */
    private long remainingSeconds;
    private HomeworkHost host;
    /**
     * Value of remainingSeconds at the last charge; with 600 here and 540 remaining,
     * recordCostTime charges 60 seconds.
     */
    private long lastElapsedTime = 0;
    /**
     * Per-question info keyed by question id, loaded for the session in onViewCreated and written
     * back by saveHomeworkInfos.
     */
    private ArrayMap<String, PaperHomeworkInfo> homeworkInfos;
    /**
     * A new Timer is created on every page load.
     */
    Timer timer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejecting other activities here means host is set before onViewCreated and the rest of
        // the fragment use it.
        if (!(activity instanceof HomeworkHost)) {
            throw new IllegalArgumentException("The container activity should implement the" +
                    " PaperHomeworkFragment#Callback.");
        }
        this.host = (HomeworkHost) activity;
    }

    /**
     * 新建一个试卷作业fragment
     *
     * @return 返回此新建的fragment
     */
    public static PaperHomeworkFragment newInstance() {
        PaperHomeworkFragment fragment = new PaperHomeworkFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_homework, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps the screen on while this fragment's window is shown.
        getActivity().getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onViewCreated(view, savedInstanceState);
        // Takes the pen manager from the application context, so it is not tied to this activity.
        penManager = PenManager.getInstance(BaseApplication.getInstance().getApplicationContext());

        rootLayout = (RelativeLayout) findView(R.id.container);
        headView = (HeadView) findView(R.id.head_view);
        headView.setCallback(this);
        headView.getRightTextView()
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_count_down, 0, 0, 0);
        headView.getRightTextView().setCompoundDrawablePadding(10);
        // Starts the countdown label at total minus start time, or 0 once start has reached total;
        // a total of 3600 and a start of 600 show 3000 seconds.
        headView.getRightTextView()
                .setText(TimeUtils.formatSeconds((int) (host.getTotalTime() >
                        host.getStartTime() ? host
                        .getTotalTime() - host.getStartTime() :
                        0)));

        webView = (CloudWebView) findView(R.id.web_view);
        webView.setJavaScriptEnabled(true)
                .setEncoding("UTF-8")
                .setLoadStateListener(this)
                .setCacheEnabled(false)
                .setWebViewClient(pageLoadListener);
        // Exposes the @JavascriptInterface methods of this fragment to page script under the name
        // cloudApp.
        webView.addJavascriptInterface(this, "cloudApp");
        // Mixed content mode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings
                    .MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // While a horizontal drag inside the page passes the touch slop, host swipe is turned off
        // so the page can scroll sideways; up or cancel turns it back on. Returning false leaves
        // the touch to the web view.
        webView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 按下时的横坐标
             */
            private float startX;

            /**
             * 是否正在滚动
             */
            private boolean scrolling;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Horizontal distance from the down position; the sign is dropped by
                        // Math.abs below.
                        float x = event.getX() - startX;

                        // 横向移动超过触摸阈值时禁用侧滑
                        if (!scrolling && Math.abs(x) > ViewConfiguration.get
                                (getActivityContext())
                                .getScaledTouchSlop()) {
                            host.setSwipeEnabled(false);
                            scrolling = true;
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        host.setSwipeEnabled(true);
                        scrolling = false;
                        break;
                }
                return false;
            }
        });

        // Inflated with a null parent; its LayoutParams are set later in updateWebLayout.
        boardView = LayoutInflater.from(getActivityContext())
                .inflate(R.layout.view_homework_board, null);
        toolContainer = (LinearLayout) boardView.findViewById(R.id.btn_container);
        FrameLayout previewArea = (FrameLayout) boardView.findViewById(R.id.preview_area);
        toggleButton = (ImageView) boardView.findViewById(R.id.toggle);
        tipsText = (TextView) boardView.findViewById(R.id.tips);
        prevTitleView = (TextView) boardView.findViewById(R.id.title_pre);
        nextTitleView = (TextView) boardView.findViewById(R.id.title_next);
        prevPageButton = (ImageView) boardView.findViewById(R.id.pre);
        nextPageButton = (ImageView) boardView.findViewById(R.id.next);
        pageCountText = (TextView) boardView.findViewById(R.id.pages);
        eraserButton = (CheckedImageView) boardView.findViewById(R.id.eraser);
        penButton = (CheckedImageView) boardView.findViewById(R.id.pen);
        drawingBoard = (DrawingBoard) boardView.findViewById(R.id.drawing_view);
        drawingBoard.setMode(1);
        penView = new PenView(getActivityContext());
        // PenView is an overlay in the preview area that marks the pen's position and pressure.
        previewArea.addView(penView);

        // The pen is the initial tool, matching the checked button.
        penButton.setChecked(true);
        eraserButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        prevTitleView.setOnClickListener(this);
        nextTitleView.setOnClickListener(this);

        // The cache budget is one eighth of CloudUtils.getMaxMemory.
        bitmapCache = new BitmapCache(CloudUtils.getMaxMemory(getActivityContext()) / 8);
        // Fed by swipeListener with touches from the swipe activity: a right swipe goes to the
        // previous question, and a left swipe acts like the next button.
        gestureDetector = new GestureDetector(getActivityContext(), new SwipeListener() {
            @Override
            public void onSwipeRight() {
                prevQuestion(false);
            }

            @Override
            public void onSwipeLeft() {
                onNextClicked();
            }
        });

        ((PaperHomeworkActivity) getActivity()).setActionListener(new PaperHomeworkActivity.ActionListener() {
            @Override
            public void onPrimaryAction(int i) {
                if (i == 2) {
                    saveHomeworkInfos();
                    host.addFragment(PaperHomeworkFragment.this);
                } else if (i == 4) {
                    loadCurrentSection();
                } else if (i == 1) {
                    saveHomeworkInfos();
                    host.removeFragment(PaperHomeworkFragment.this);
                }
            }

            @Override
            public void onSecondaryAction(int i) {
                if (i == 1) {
                    saveHomeworkInfos();
                    host.removeFragment(PaperHomeworkFragment.this);
                } else if (i == 4) {
                    loadCurrentSection();
                } else if (i == 2) {
                    saveHomeworkInfos();
                    host.addFragment(PaperHomeworkFragment.this);
                }
            }
        });

        if (homeworkInfos != null) {
            homeworkInfos.clear();
        } else {
            homeworkInfos = new ArrayMap<>();
        }
        // The map loaded for this session is the one that setSeconds and recordCostTime update.
        homeworkInfos=CloudUtils.loadPaperHomeworkInfoMap(host.getSessionId());
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Order matters here: the content height and pen config must exist before the board is
        // sized, and the board must be sized before bitmaps go on it and the page loads.
        penManager.setPacketListener(penListener);
        ((CloudSwipeActivity) getActivity()).registerActionSheet(swipeListener);

        // Top offset is the status bar plus the 60 dp head; with a 1920 px screen, a 72 px status
        // bar and 180 px for 60 dp, contentHeight is 1668.
        int top = CloudUtils.getStatusBarHeight(getActivityContext()) + CloudUtils.dpToPx(getActivityContext(), HEAD_VIEW_HEIGHT);

        contentHeight = CloudUtils.getScreenHeight(getActivityContext()) - top;
        penScreenConfig = createPenScreenConfig();
        drawingBoard.setBoardSize(penScreenConfig.boardWidth, penScreenConfig.boardHeight);

        // openQuestion charges time to any previous question and resets currentPage to 0, so the
        // line below reloads page 0 of the host's current question.
        openQuestion(host.getQuestionIds().get(host.getCurrentIndex()));
        drawingBoard.setBitmap(bitmapCache.get(buildPageKey(currentQuestionId,
                currentPage),
                CloudUtils.getPaperHomeworkCacheDir(), null));

        // totalPages comes from saved pictures, not from the cache.
        initPageCount();
        // The load ends in pageLoadListener, which sizes the layout and starts the countdown.
        reloadUrl();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Input stops first, then time is charged only if a countdown is running, so a paused
        // screen adds no seconds.
        penManager.removePacketListener();
        ((CloudSwipeActivity) getActivity()).removeTouchListener(swipeListener);

        if (countdownTask != null) {
            recordCostTime(currentQuestionId);
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    public void onLeftViewClick(TextView v) {
        // The head's left button takes the same path as the back key.
        onFragmentBackPressed();
    }

    @Override
    public void onError(CloudWebView h5View) {

    }

    @Override
    public void onTimeout(CloudWebView h5View) {

    }

    /**
     * 接收侧滑页面传来的触摸事件
     */
    CloudSwipeActivity.TouchEventListener swipeListener = new CloudSwipeActivity.TouchEventListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // Only effective while registered, which happens in onFragmentResume.
            gestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public boolean onFragmentBackPressed() {
        // Saves the page before charging time and persisting infos; returns true so the back press
        // is consumed and the host removes the fragment.
        saveDirtyBitmap();
        recordCostTime(currentQuestionId);
        // 返回的时候也要保存作业
        saveHomeworkInfos();
        host.removeFragment(PaperHomeworkFragment.this);
        return true;
    }

    @Override
    public void onClick(View v) {

        // tips
        if (v == toggleButton) {
            // The icon and tips text swap on each tap, then updateWebLayout runs again because the
            // GRANDE and VENTI heights depend on tipsExpanded.
            if (!tipsExpanded) {
                toggleButton.setImageResource(R.drawable.ic_toggle_close);
                tipsText.setText(getString(R.string.smart_pen_drawing_area_tips));
            } else {
                toggleButton.setImageResource(R.drawable.ic_toggle_open);
                tipsText.setText(getString(R.string.paper_homework_tips_close));
            }
            tipsExpanded = !tipsExpanded;
            updateWebLayout();
        }

        // 选中橡皮
        else if (v == eraserButton) {
            // The eraser paints white at 9 dp; the pen paints black at width 2 and also clears the
            // eraser flag on the indicator.
            selectTool(v);

            penView.setIsEraser(true);
            drawingBoard.setPenColor(Color.WHITE);
            drawingBoard.setPenWidth(CloudUtils.dpToPx(getActivityContext(),9));
        }

        // 选中画笔
        else if (v == penButton) {
            selectTool(v);

            penView.setIsEraser(false);
            drawingBoard.setPenColor(Color.BLACK);
            drawingBoard.setPenWidth(2);
        }

        // 上一步
        else if (v == prevPageButton) {
            // Page 0 has no previous page, so only a toast is shown.
            if (currentPage == 0) {
                CloudToast.makeText(getActivityContext(), getString(R.string
                        .homework_current_is_the_first_page), 2000).show();
                return;
            }

            // 保存当前
            if (drawingBoard.isDirty()) {
                // The dirty page is saved before setBitmap replaces it, otherwise its strokes are
                // lost.
                bitmapCache.put(buildPageKey(currentQuestionId, currentPage),
                        drawingBoard.getBitmap(), CloudUtils.getPaperHomeworkCacheDir());
            }

            // 从缓存中取上一页
            drawingBoard.setBitmap(bitmapCache.get(buildPageKey(currentQuestionId,
                    currentPage - 1),
                    CloudUtils.getPaperHomeworkCacheDir(), null));

            // Only the index moves back; totalPages stays, so later pages remain reachable.
            currentPage--;
            refreshPageState();
        }

        // 下一步
        else if (v == nextPageButton) {

            // An empty page cannot be left forward, which keeps blank pages from piling up.
            if (!drawingBoard.hasContent()) {
                CloudToast.makeText(getActivityContext(), getString(R.string
                        .homework_current_is_a_new_page), 2000).show();
                return;
            }

            // Saved picture count for session_question. If the current page is at or past the last
            // saved one, a blank page is added: total 2 with currentPage 1 gives 2 <= 2, so a new
            // page; currentPage 0 gives 2 <= 1, so page 1 is loaded.
            int total = PictureUtil.countPictures(host.getSessionId() + "_" + currentQuestionId);

            // 保存当前
            if (drawingBoard.isDirty()) {
                bitmapCache.put(buildPageKey(currentQuestionId, currentPage),
                        drawingBoard.getBitmap(), CloudUtils.getPaperHomeworkCacheDir());
            }

            // 新建一页或从缓存中取下一页
            if (total <= currentPage + 1) {
                // A null bitmap gives a blank board.
                drawingBoard.setBitmap(null);
                totalPages++;
            } else {
                drawingBoard.setBitmap(bitmapCache.get(buildPageKey(currentQuestionId,
                        currentPage + 1),
                        CloudUtils.getPaperHomeworkCacheDir(), null));
            }

            currentPage++;
            refreshPageState();
        }

        else if (v == prevTitleView) {
            prevQuestion(false);
        }

        else if (v == nextTitleView) {
            onNextClicked();
        }

    }

    @JavascriptInterface
    public void goBack() {
        // Android calls JavascriptInterface methods on a background thread, so the work is posted
        // to helper.
        helper.post(new Runnable() {
            @Override
            public void run() {
                onFragmentBackPressed();
            }
        });
    }

    /**
     * 网页中跳转到指定题目
     *
     * @param questionId 目标题目id
     */
    @JavascriptInterface
    public void goToQuestion(final String questionId) {
        helper.post(new Runnable() {
            @Override
            public void run() {
                // Jumping to the open question does nothing. Otherwise the current page is saved.
                // If both ids are known, a question that already has saved pictures allows any
                // jump; without them, a forward jump asks for confirmation and a backward jump
                // goes straight through. Unknown ids are ignored.
                if (questionId.equals(currentQuestionId)) {
                    return;
                }
                saveDirtyBitmap();
                List<String> questionIds = host.getQuestionIds();
                int currentIndex = questionIds.indexOf(currentQuestionId);
                int targetIndex = questionIds.indexOf(questionId);
                if (currentIndex != -1 && targetIndex != -1) {
                    if (PictureUtil.countPictures(host.getSessionId() + "_" + currentQuestionId) > 0) {
                        openTargetQuestion(questionId);
                    } else if (targetIndex > currentIndex) {
                        showJumpDialog(true, questionId);
                    } else {
                        openTargetQuestion(questionId);
                    }
                }
            }
        });
    }

    private void openTargetQuestion(String questionId) {
        // Sets totalPages from the target's saved pictures, at least 1, before opening, because
        // openQuestion's refreshPageState reads it.
        int counts = PictureUtil.countPictures(host.getSessionId() + "_" + questionId);
        totalPages = (counts > 1) ? counts : 1;
        saveAndOpenQuestion(questionId);
    }

    /**
     * 保存当前的并进入下一题
     */
    private void onNextClicked() {
        // Advances right away when the current page is cached or the question has saved pictures;
        // an empty question first asks through the jump dialog.
        saveDirtyBitmap();

        if (bitmapCache.get(buildPageKey(currentQuestionId, currentPage),
                CloudUtils.getPaperHomeworkCacheDir(), null) == null) {
            if (PictureUtil.countPictures(host.getSessionId() + "_" + currentQuestionId)
                    > 0) {
                nextQuestion(false);
            } else {
                showJumpDialog(false, null);
            }
        } else {
            nextQuestion(false);
        }
    }

    @JavascriptInterface
    public void nextSection(boolean forward) {
        helper.post(new Runnable() {
            @Override
            public void run() {
                // The argument is not read; the host moves to the next section and the page is
                // reloaded for it.
                host.gotoNextSection();
                reloadUrl();
            }
        });
    }

    @JavascriptInterface
    public void prevSection(boolean backward) {
        helper.post(new Runnable() {
            @Override
            public void run() {
                // Same as nextSection, but moving back.
                host.gotoPrevSection();
                reloadUrl();
            }
        });
    }

    /**
     * 网页上报某题的用时
     *
     * @param questionId 题目id
     * @param seconds    用时(秒)
     */
    @JavascriptInterface
    public void setSeconds(final String questionId, final int seconds) {
        this.helper.post(new Runnable() {
            @Override
            public void run() {
                // The web-reported seconds replace the stored costTime instead of adding to it; an
                // empty currentQuestionId is also filled from the report.
                if (TextUtils.isEmpty(currentQuestionId)) {
                    currentQuestionId = questionId;
                }
                PaperHomeworkInfo info = homeworkInfos.get(questionId);
                if (info == null) {
                    info = new PaperHomeworkInfo();
                    info.id = questionId;
                }
                info.costTime = String.valueOf(seconds);
                homeworkInfos.put(questionId, info);
            }
        });
    }

    /**
     * 网页上报内容高度,只在尚未取得高度时生效
     *
     * @param height 网页高度
     */
    @JavascriptInterface
    public void setWebViewHeight(final int height) {
        // Checked before posting, so once a height is held, later reports are dropped without
        // touching the UI.
        if (webViewHeight > 0) {
            return;
        }
        helper.post(new Runnable() {
            @Override
            public void run() {
                webViewHeight = height;
                updateLayoutStatus();
                updateWebLayout();
            }
        });
    }

    /**
     * 监听智能笔数据
     */
    private PenClient.PacketListener penListener = new PenClient.PacketListener() {

        @Override
        public void onPacketReceived(PenPacket packet) {
            // Each packet shows a low-battery toast when flagged, is mapped to the board's window
            // size, moves the indicator, then draws the same point on the board.
            if (packet.batteryState == BatteryState.LOW) {
                CloudToast.makeText(getActivityContext(), getString(R.string
                        .smart_pen_battery_low), 2000).show();
            }

            // feed to drawing
            short x = packet.getX(drawingBoard.getWindowWidth());
            short y = packet.getY(drawingBoard.getWindowHeight());

            // use by indicator
            penView.x = x;
            // The indicator takes the mapped point and the raw pressure, and invalidate redraws
            // it.
            penView.y = y;
            penView.pressure = packet.pressure;
            penView.invalidate();

            // use by simulation pen, do not transform the value!
            drawingBoard.drawPoint(x, y, packet.pressure);
        }
    };

    private CloudWebView.PageClient pageLoadListener = new CloudWebView.PageClient() {
        @Override
        public void onPageLoaded(CloudWebView h5View, String url, int
                code, boolean success) {
            // helper can be null when the page finishes loading, in which case the load is
            // ignored.
            if (helper == null) {
                return;
            }
            helper.post(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the web view's own height when the page never reported one.
                    if (webViewHeight == 0) {
                        webViewHeight = webView.getHeight();
                        updateLayoutStatus();
                        updateWebLayout();
                    }
                    // Any running countdown is stopped so only one task ticks; the count restarts
                    // from total minus start, and lastElapsedTime is reset to the same value so no
                    // time is charged for the reload.
                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }

                    remainingSeconds=host.getTotalTime() > host.getStartTime() ? host
                            .getTotalTime() - host.getStartTime() : 0;
                    lastElapsedTime = remainingSeconds;
                    timer = new Timer();
                    countdownTask = new CountdownTask();
                    // First tick after one second, then every second.
                    timer.schedule(countdownTask, 1000, 1000);
                    // Tells the page to call its setEditable(false) script function after each
                    // load.
                    webView.loadUrl("javascript:setEditable(false);");

                }
            });
        }
    };

    /**
     * 更新布局
     */
    private void updateWebLayout() {
        // The board always gets the pen config size. TALL hides the toggle and keeps the page at
        // its content height. GRANDE and VENTI shrink the page to a third of contentHeight when
        // tips are expanded. Collapsed VENTI gives the page contentHeight minus the toggle height:
        // 1668 minus 90 is 1578, also used as the board's top margin.
        RelativeLayout.LayoutParams boardLayoutParams = new RelativeLayout.LayoutParams(
                penScreenConfig.boardWidth,
                penScreenConfig.boardHeight);
        RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout
                .LayoutParams) webView.getLayoutParams();
        switch (layoutStatus) {
            case STATUS_TALL:
                toggleButton.setVisibility(View.GONE);
                webLayoutParams.height = webViewHeight;
                boardLayoutParams.addRule(RelativeLayout.BELOW, R.id.web_view);
                break;

            // 网页(max)
            case STATUS_GRANDE:
                boardLayoutParams.addRule(RelativeLayout.BELOW, R.id.web_view);
                if (tipsExpanded) {
                    webLayoutParams.height = contentHeight / 3;
                } else {
                    webLayoutParams.height = webViewHeight;
                }
                break;

            case STATUS_VENTI:
                if (tipsExpanded) {
                    webLayoutParams.height = contentHeight / 3;
                    boardLayoutParams.addRule(RelativeLayout.BELOW, R.id.web_view);
                } else {
                    int top = contentHeight - CloudUtils.dpToPx(getActivityContext(),
                            TOGGLE_VIEW_HEIGHT);
                    boardLayoutParams.setMargins(0, top, 0, 0);
                    webLayoutParams.height = top;
                }
                break;
            default:
        }

        boardView.setLayoutParams(boardLayoutParams);
        webView.setLayoutParams(webLayoutParams);

        // boardView is added only once; later calls only replace its parameters.
        if (boardView.getParent() == null) {
            rootLayout.addView(boardView);
        }
        rootLayout.requestLayout();

    }

    /**
     * 生成用于处理x,y轴的实例
     */
    private ScreenConfig createPenScreenConfig() {
        // screenHeight keeps the paper's aspect ratio with integer math; a 1080 px width and paper
        // of 210 by 297 give 1080*297/210 = 1527. calculate then derives the board size from these
        // fields.
        ScreenConfig config = new ScreenConfig();
        config.paperWidth = penManager.getPaperWidth();
        config.paperHeight = penManager.getPaperHeight();
        config.screenWidth = CloudUtils.getScreenWidth(getActivityContext());
        config.screenHeight = config.screenWidth * config.paperHeight / config.paperWidth;
        config.calculate();
        return config;
    }

    private void updateLayoutStatus() {
        // Thresholds: up to a third of contentHeight is TALL, up to contentHeight minus the 30 dp
        // toggle is GRANDE, and anything taller is VENTI. With 1668 and a 90 px toggle, 500 is
        // TALL, 1200 is GRANDE and 1600 is VENTI.
        if (webViewHeight <= contentHeight / 3) {
            layoutStatus = STATUS_TALL;
        } else if (webViewHeight > contentHeight / 3 && webViewHeight <= contentHeight -
                CloudUtils.dpToPx(getActivityContext(),
                TOGGLE_VIEW_HEIGHT)) {
            layoutStatus = STATUS_GRANDE;
            tipsExpanded = false;
        } else {
            layoutStatus = STATUS_VENTI;
            tipsExpanded = false;
        }
    }

    /**
     * 选中当前工具
     *
     * @param v 视图对象
     */
    private void selectTool(View v) {
        if (toolContainer == null) {
            return;
        }

        // Every child of toolContainer is cast to CheckedImageView, and only the tapped one stays
        // checked.
        for (int i = 0; i < toolContainer.getChildCount(); i++) {
            CheckedImageView imageView = (CheckedImageView) toolContainer
                    .getChildAt(i);
            imageView.setChecked(v == imageView);
        }
    }

    /**
     * 刷新页码
     */
    private void refreshPageState() {
        drawingBoard.invalidate();
        // The last page shows the add-page background because the next tap creates a page; the
        // text is 1-based, so currentPage 1 of 2 reads as page 2 of 2.
        if ((currentPage + 1) != totalPages) {
            nextPageButton.setBackgroundResource(R.drawable.bg_next_page);
        } else {
            nextPageButton.setBackgroundResource(R.drawable.bg_add_page);
        }
        pageCountText.setText(getString(R.string.smart_pen_pages, currentPage + 1, totalPages));
    }

    /**
     * 保存当前的并打开指定题目
     *
     * @param questionId 要打开的questionId
     */
    private void saveAndOpenQuestion(String questionId) {
        // The save must come first: openQuestion changes currentQuestionId and currentPage, which
        // form the cache key.
        saveDirtyBitmap();
        openQuestion(questionId);
    }

    /**
     * 保存当前的脏位图
     */
    private void saveDirtyBitmap() {
        // Only a dirty board is written, under the current question and page.
        if (drawingBoard.isDirty()) {
            bitmapCache.put(buildPageKey(currentQuestionId, currentPage),
                    drawingBoard.getBitmap(), CloudUtils.getPaperHomeworkCacheDir());
        }
    }

    /**
     * 构造key
     *
     * @param questionId questionId
     * @param page       页码
     * @return key
     */
    private String buildPageKey(String questionId, int page) {
        // Session 7, question 42 and page 0 give "7_42_0"; the first two parts match the prefix
        // passed to PictureUtil.countPictures.
        return host.getSessionId() + "_"
                + questionId + "_"
                + page;
    }

    /**
     * 打开当前的questionId
     * @param questionId 题目id
     */
    private void openQuestion(String questionId) {
        // Charges time to the question being left before switching, then opens page 0 from the
        // cache, or a blank board when nothing is cached. totalPages is not changed here; callers
        // set it.
        if (currentQuestionId != null) {
            recordCostTime(currentQuestionId);
        }
        currentQuestionId = questionId;
        currentPage = 0;
        Bitmap bitmap = bitmapCache.get(buildPageKey(currentQuestionId,
                currentPage), CloudUtils.getPaperHomeworkCacheDir(), null);

        if (bitmap == null) {
            drawingBoard.setBitmap(null);
        } else {
            drawingBoard.setBitmap(bitmap);
        }

        // On the last question of the last section, the next button reads done in green; on the
        // first question of the first section, the previous button turns grey.
        if (host.getQuestionIds().indexOf(questionId) == host.getQuestionIds().size()-1 && host.getSections().indexOf(host.getCurrentSection()) == host.getSections().size() - 1) {
            nextTitleView.setText(R.string.done);
            nextTitleView.setBackgroundResource(R.drawable.bg_btn_round_green_middle );
        } else {
            nextTitleView.setText(R.string.homework_next);
            nextTitleView.setBackgroundResource(R.drawable.bg_btn_round_blue_middle );
        }
        if (host.getQuestionIds().indexOf(questionId) == 0 && host.getSections().indexOf(host.getCurrentSection()) == 0) {
            prevTitleView.setBackgroundResource(R.drawable.bg_btn_round_gray_middle);
        } else {
            prevTitleView.setBackgroundResource(R.drawable.bg_btn_round_blue_middle);
        }
        // Refreshes the page label and next-page background with whatever totalPages the caller
        // set.
        refreshPageState();
    }

    /**
     * 加载当前大题中当前位置的题目
     */
    private void loadCurrentSection() {
        // Takes the id from the host's current section at its current index, then resets the page
        // count and reloads the page.
        currentQuestionId = host.getCurrentSection().questionIds.get(host.getCurrentIndex());
        openQuestion(currentQuestionId);
        initPageCount();
        reloadUrl();
    }

    /**
     * 构造加载地址
     */
    private void reloadUrl() {
        // The URL carries session, task and subject ids, two true flags and the current index, and
        // is loaded with the app's auth headers.
        webView.loadUrl(CloudUtils.buildRequestUrl(BASE_URL,
                host.getSessionId(),
                host.getCloudTaskId(),
                host.getSubjectId(),
                true,
                true,
                host.getCurrentIndex()),
                ((CloudApplication) BaseApplication.getInstance())
                        .getAuthHeaders());
    }

    /**
     * 初始化页数
     */
    private void initPageCount() {
        // Zero or one saved picture gives 1 page, and 3 gives 3; the label always starts at page
        // 1.
        int counts = PictureUtil.countPictures(host.getSessionId() + "_" + currentQuestionId);
        totalPages = (counts > 1) ? counts : 1;
        pageCountText.setText(getString(R.string.smart_pen_pages, 1, totalPages));
    }

    private void prevQuestion(boolean fromWeb) {

        List<String> questionIds = host.getQuestionIds();

        // An id not in the list stops navigation. At index 0 the current question is saved and
        // reopened, which charges its time, and the host moves to the previous section. Otherwise
        // the page is told to step back, unless the move came from it, and the previous question
        // opens.
        int index = questionIds.indexOf(currentQuestionId);
        if (index == -1) {
            return;
        }

        if (index == 0) {
            saveAndOpenQuestion(currentQuestionId);
            host.gotoPrevSection();
        }

        else {
            if (!fromWeb) {
                webView.loadUrl("javascript:prev()");
            }
            String targetQuestionId = questionIds.get(index - 1);

            int counts = PictureUtil.countPictures(host.getSessionId() + "_" + targetQuestionId);
            totalPages = (counts > 1) ? counts : 1;

            saveAndOpenQuestion(targetQuestionId);
        }

    }

    private void nextQuestion(boolean fromWeb) {

        List<String> questionIds = host.getQuestionIds();

        // The mirror of prevQuestion. On the last question the host moves to the next section and,
        // when it reports coming from the last section, the session id is added to the
        // PaperHomeworkFromLast preference set.
        int index = questionIds.indexOf(currentQuestionId);
        if (index == -1) {
            return;
        }

        if (index == questionIds.size() - 1) {
            saveAndOpenQuestion(currentQuestionId);
            host.gotoNextSection();

            if (host.isFromLastSection()) {
                Set<String> sessionIds = getPreferences().getStringSet
                        ("PaperHomeworkFromLast", null);
                if (sessionIds == null) {
                    sessionIds = new HashSet<>();
                } else {
                    // The set is copied before adding because Android requires the set returned by
                    // getStringSet to stay unmodified.
                    sessionIds = new HashSet<>(sessionIds);
                }
                sessionIds.add(host.getSessionId());
                getPreferences().edit().putStringSet("PaperHomeworkFromLast", sessionIds)
                        .apply();
            }
        } else {
            if (!fromWeb) {
                webView.loadUrl("javascript:next()");
            }

            String targetQuestionId = questionIds.get(index + 1);

            int counts = PictureUtil.countPictures(host.getSessionId() + "_" + targetQuestionId);
            totalPages = (counts > 1) ? counts : 1;

            saveAndOpenQuestion(targetQuestionId);

        }

    }

    /**
     * Serializable record of one question's answer state; costTime holds whole seconds as a
     * string, which recordCostTime parses. toString emits id, costTime, item and picUrl as JSON,
     * leaving out useType.
     */
    public static class PaperHomeworkInfo implements Serializable{
        public String id;
        public int useType;
        public int item;
        public String costTime;
        public String picUrl;

        @Override
        public String toString() {
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("costTime", costTime);
                object.put("item", item);
                object.put("picUrl", picUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }
    }

    /**
     * 试卷提交页面接口
     */
    public interface HomeworkHost {
        /**
         * 设置侧滑状态
         *
         * @param enable 是否启用
         */
        void setSwipeEnabled(boolean enable);

        void setNavigationEnabled(boolean enable);

        String getCloudTaskId();

        String getSubjectId();

        /**
         * 获取此session id
         *
         * @return session id
         */
        String getSessionId();

        /**
         * 获取试卷总时长
         */
        long getTotalTime();

        /**
         * 获取试卷完成时长
         */
        long getStartTime();

        List<PaperHomeworkPreviewFragment.SectionGroup> getSections();

        PaperHomeworkPreviewFragment.SectionGroup getCurrentSection();

        /**
         * The ordered ids the fragment moves through; positions are found with indexOf, and -1
         * stops navigation.
         */
        List<String> getQuestionIds();

        /**
         * Used both to pick the question on resume and as the index in the page URL.
         */
        int getCurrentIndex();

        /**
         * Read right after gotoNextSection from the last question.
         */
        boolean isFromLastSection();

        void selectQuestion(int index);

        void addFragment(PaperHomeworkFragment fragment);

        void removeFragment(PaperHomeworkFragment fragment);

        /**
         * Receives start time plus the seconds just charged, or the full total time when the
         * countdown runs out.
         */
        void saveElapsed(long totalSeconds);

        void gotoNextSection();

        void gotoPrevSection();

    }

    /**
     * 倒计时任务
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; the label and the end-of-time handling are posted to
            // helper. When the count reaches 0 or below, the task stops, the host is given the
            // full total, the label shows 0 in red, and the forced-submit dialog opens.
            remainingSeconds--;
            if (helper != null) {
                helper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remainingSeconds <= 0) {
                            if (countdownTask != null) {
                                lastElapsedTime = 0;
                                countdownTask.cancel();
                                countdownTask = null;
                            }
                            host.saveElapsed(host.getTotalTime());
                            headView.getRightTextView().setText(TimeUtils
                                    .formatSeconds(0));
                            headView.getRightTextView().setTextColor(getResources()
                                    .getColor(R.color.text_red));
                            // 强制提交的弹窗
                            showForceSubmitDialog();
                        } else {
                            headView.getRightTextView()
                                    .setText(TimeUtils.formatSeconds((int)
                                            remainingSeconds));
                        }
                    }
                });
            }
        }
    }

    private void showForceSubmitDialog() {
        // Confirm leaves through the same path as the back key, saving everything; cancel only
        // closes the dialog.
        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.paper_force_submit), null,
                getString(R.string.sure), new CloudDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                onFragmentBackPressed();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void recordCostTime(String questionId) {
        PaperHomeworkInfo info = homeworkInfos.get(questionId);
        // Seconds since the last charge are added to the question's stored costTime, or start a
        // new entry, and lastElapsedTime moves up to now. With a stored "45", last 600 and
        // remaining 570, costTime becomes 75. The host then gets start time plus the 30 just
        // spent.
        long spent = lastElapsedTime - remainingSeconds;
        if (info == null) {
            info = new PaperHomeworkInfo();
            info.id = questionId;
            info.costTime = String.valueOf(lastElapsedTime - remainingSeconds);
            lastElapsedTime = remainingSeconds;
            homeworkInfos.put(questionId, info);
        } else{
            int costTime = Integer.parseInt(info.costTime);
            info.costTime = String.valueOf((lastElapsedTime - remainingSeconds) + costTime);
            lastElapsedTime = remainingSeconds;
            int index = homeworkInfos.indexOfKey(questionId);
            homeworkInfos.setValueAt(index, info);
        }
        host.saveElapsed(spent + host.getStartTime());

    }

    private void saveHomeworkInfos() {
        // Each entry is written separately under the session id through CloudUtils.
        for (Map.Entry<String, PaperHomeworkInfo> entry : homeworkInfos.entrySet()) {
            CloudUtils.savePaperHomeworkInfo(host.getSessionId(),entry.getValue());
        }
    }

    /**
     * 跳转题目确认弹窗
     */
    private void showJumpDialog(final boolean forward, final String targetId) {
        // Confirm opens targetId when one is given, or else goes to the next question with forward
        // passed as fromWeb. Cancel asks the page to step back with prev() when forward is true,
        // as it is for jumps that come from goToQuestion.
        if (jumpDialog != null) {
            jumpDialog.dismiss();
            jumpDialog = null;
        }
        jumpDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                getString(R.string.paper_homework_jump_dialog_title), null, null, new CloudDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                if (targetId != null) {
                    openTargetQuestion(targetId);
                } else {
                    nextQuestion(forward);
                }
            }

            @Override
            public void onCancel() {
                if (forward) {
                    webView.loadUrl("javascript:prev()");
                }
            }
        });
        jumpDialog.show();
    }

}
