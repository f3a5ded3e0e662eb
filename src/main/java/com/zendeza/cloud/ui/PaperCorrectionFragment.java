/*
 * Shows one student's exam report in a WebView and lets a marking user score each question and
 * hand-write comments over the student's answer image. The page script drives the flow through the
 * "cloudApp" bridge. getQueCard reports the current question and whether to move to the next or
 * previous one, and the fragment then saves the outgoing question's marks and restores the
 * incoming one's. Per-question CorrectionInfo records are built or reloaded by LoadTask and kept
 * in correctionInfoMap by question id. Comment bitmaps live in a BitmapCache under keys built from
 * paper, student and question ids. On back, the records go to the host activity and are written
 * out by SaveTask.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperCorrectionInfo;
import com.zendeza.cloud.model.StudentsPaperReportEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;
import com.zendeza.cloud.util.BitmapCache;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.NumberWheelDialog;
import com.zendeza.cloud.view.handwriting.CommentView;
import com.zendeza.cloud.view.handwriting.HandwritingLayout;
import com.zendeza.cloud.view.handwriting.ScoreView;
import com.zendeza.cloud.view.handwriting.ToggleView;
import com.zendeza.common.BaseApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷批改Fragment
 */
public class PaperCorrectionFragment extends CloudFragment implements CloudWebView.WebViewCallback, View.OnClickListener, ToggleView.OnToggleClickListener, BitmapCache.Listener {

    /**
     * class LOG TAG.
     */
    public static final String TAG = "PaperCorrectionFragment";

    public static final int BOTTOM_VIEW_HEIGHT = 47;
    /**
     * Built once when the class loads, from the request factory's base URL plus the exam page
     * path; loadPaperPage adds the query parameters through CloudUtils.buildReportUrl.
     */
    public static final String BASE_URL = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/exam/do?";
    /**
     * Screen height minus the status bar. It stays 0 until the first getQueCard callback runs
     * updateAvailableHeight.
     */
    private int availableHeight = 0;
    /**
     * Maps a question id (qid) to its correction record. LoadTask fills it in the background, and
     * the UI-thread methods read and update the same objects.
     */
    private HashMap<String, CorrectionInfo> correctionInfoMap = new HashMap<String, CorrectionInfo>();
    /**
     * Ignores every page-state change, so page progress causes no UI work here.
     */
    private CloudWebView.CloudWebViewClient emptyWebViewClient = new CloudWebView.CloudWebViewClient() {
        @Override
        public void onPageStateChanged(CloudWebView view, String url, int progress, boolean loadStateChanged) {

        }
    };

    /**
     * The current question id
     */
    private String currentQid;
    /**
     * The question items of the current paper
     */
    private HashMap<String, AnswerCardAdapter.AnswerItem> questionItems;

    /**
     * The callback of the container activity that should implement the interface.
     */
    private Callback callback;

    /**
     * 试题报告Web视图
     */
    private CloudWebView webView;

    /**
     * 手写裁卷手写板
     */
    private HandwritingLayout handwritingLayout;

    /**
     * 底部操作区视图
     */
    private View bottomBar;

    /**
     * 负责书写试题批示意见
     */
    private CommentView commentView;

    /**
     * 显示试题得分
     */
    private ScoreView scoreView;

    /**
     * 三个按钮: 点评/完成; 撤销; 恢复
     */
    private TextView commentButton, revokeButton, restoreButton;
    /**
     * 上下页批注按钮及布局
     */
    private View upDownLayout, commentUpButton, commentDownButton;
    /**
     * 切换WebView界面和书写试卷界面按钮
     */
    private ToggleView toggleView;
    /**
     * 对/错按钮
     */
    private View correctWrongLayout, correctButton, wrongButton;

    /**
     * 浮层
     */
    private View floatingLayer;

    /**
     * Whether the floating layer tip has already been handled
     */
    private boolean tipShown;
    /**
     * True when the WebView takes half of availableHeight and the marking controls can show. False
     * when the WebView fills all but the toggle's height.
     */
    private boolean expanded;
    /**
     * True between the two presses of the comment button. During that time handwriting is enabled,
     * and the WebView and toggle are hidden.
     */
    private boolean editing;
    /**
     * One record per question of the paper. It is null until LoadTask runs, and non-null is the
     * condition for saving on back.
     */
    private List<CorrectionInfo> correctionInfos;

    /**
     * Load paper correction task
     */
    private LoadTask loadTask;

    /**
     * The score picker dialog
     */
    private NumberWheelDialog scoreDialog;
    /**
     * The max score of the current question being scored
     */
    private int maxScore;
    private CloudDialog dialog;

    /**
     * The display options of displaying the questions of the current paper
     */
    DisplayImageOptions imageOptions;

    /**
     * Cache used to cache the read bitmap
     */
    BitmapCache bitmapCache;

    /**
     * Builds a new instance of the fragment.
     */
    public static PaperCorrectionFragment newInstance() {
        // Takes no arguments; the fragment reads everything it needs from the host's Callback
        // after attach.
        final PaperCorrectionFragment fragment = new PaperCorrectionFragment();
        return fragment;
    }

    /**
     * Bridge methods run on a WebView thread, so the work is handed to helper. The isFirstPage
     * flag is ignored, and reaching either edge closes the fragment through the same
     * save-and-close path as Back.
     */
    @JavascriptInterface
    public void examEdgePage(boolean isFirstPage) {
        helper.post(new Runnable() {
            @Override
            public void run() {
                onFragmentBackPressed();
            }
        });
    }

    /**
     * Called by the page script with a JSON string holding qid, sectionCode and isNext. It sets
     * visibility for the tip, the bottom bar and the correct/wrong controls, switches questions
     * when asked, and then resizes the WebView.
     */
    @JavascriptInterface
    public void getQueCard(final String paras) {
        helper.post(new Runnable() {
            @Override
            public void run() {
                JSONObject param = null;
                try {
                    param = new JSONObject(paras);//创建JSONObject 对象
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String qid = param.optString("qid");
                final int sectionCode = param.optInt("sectionCode");
                final int isNext = param.optInt("isNext");
                // Per the comment below, sectionCode 1 or 3 means the page scrolls as a whole
                // screen, so handwriting and the marking controls are hidden for those sections.
                final boolean isWholeScreenScroll = sectionCode == 1 || sectionCode == 3;
                // The tip is decided at most once per fragment instance, and only for a
                // non-whole-screen section. It stays hidden if this class id is already in the
                // stored set that the floating layer's click adds to.
                if (!tipShown && !isWholeScreenScroll) {
                    PaperCorrectionFragment.this.tipShown = true;
                    final Set<String> uidSet = getPreferences().getStringSet("paper_floating_layer_tip_uid_set", null);
                    if (uidSet != null && uidSet.contains(callback.getClassId())) {
                        floatingLayer.setVisibility(View.GONE);
                    } else {
                        floatingLayer.setVisibility(View.VISIBLE);
                    }
                }
                // Non-whole-screen sections always start expanded, overriding any toggle state
                // from the previous question.
                expanded = !isWholeScreenScroll;
                // Marking mode needs both the user's mRole and the host's role type to equal 3,
                // the same test used throughout this class.
                final boolean reported = (callback.getCloudUser().mRole == 3
                        && callback.getRoleType() == 3);
                final boolean showCorrectWrongLayout = reported && expanded;
                // 整屏滚动时隐藏书写内容
                handwritingLayout.setContentHidden(isWholeScreenScroll);
                if (isWholeScreenScroll) {
                    PaperCorrectionFragment.this.bottomBar.setVisibility(View.GONE);
                    PaperCorrectionFragment.this.correctWrongLayout.setVisibility(View.GONE);
                } else {
                    PaperCorrectionFragment.this.bottomBar.setVisibility(showCorrectWrongLayout ? View.VISIBLE : View.GONE);
                    // The correct/wrong buttons appear only while the comment button still shows
                    // its comment label, that is, while not editing.
                    PaperCorrectionFragment.this.correctWrongLayout.setVisibility(showCorrectWrongLayout
                            && PaperCorrectionFragment.this.commentButton.getText().toString().equals(getString(R.string.paper_correction_comment))
                            ? View.VISIBLE : View.GONE);
                }

                //isNext: 0为不切换 1为下一题 2为上一题
                if (isNext == 1) {
                    // In marking mode the outgoing question's score and drawing are saved first.
                    // Otherwise the stored bitmap and score are only displayed.
                    if (reported) {
                        showNextQuestion(qid, true);
                    } else {
                        showNextQuestion(qid, false);
                    }
                } else if (isNext == 2) {
                    if (reported) {
                        showPreviousQuestion(qid, true);
                    } else {
                        showPreviousQuestion(qid, false);
                    }
                }

                // With isNext 0 the question did not change, so its stored marks are reloaded into
                // the views without saving over them.
                if (isNext == 0 && !isWholeScreenScroll && showCorrectWrongLayout) {
                    loadCurrentCorrection();
                }

                // The screen height is read again on each callback before the WebView height is
                // derived from it.
                updateAvailableHeight();
                updateWebViewHeight();
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        helper.post(new Runnable() {
            @Override
            public void run() {
                onFragmentBackPressed();
            }
        });
    }

    /**
     * Timeouts are ignored; only onError triggers a reload.
     */
    @Override
    public void onTimeout(CloudWebView webView) {

    }

    /**
     * Reloads the same report URL after every load error, with no retry limit.
     */
    @Override
    public void onError(CloudWebView webView) {
        loadPaperPage();
    }


    /**
     * The host must implement Callback because nearly every method reads the paper, student and
     * role data from it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            // Fails fast at attach time instead of failing later on the first callback use.
            throw new IllegalArgumentException("The container activity should implement the " +
                    "PaperCorrectionFragment#Callback.");
        }
    }

    /**
     * Builds the image options and bitmap cache once per fragment instance. LoadTask and the
     * comment view use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ARGB_8888 keeps full colour, and the auth headers go to the downloader so protected
        // question images load.
        imageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default_large)
                .cacheOnDisk(true)
                .extraForDownloader(((CloudApplication) BaseApplication.getInstance()).getAuthHeaders())
                .build();
        // The cache budget is one eighth of what CloudUtils.getMemoryClassBytes returns. For
        // example, a value of 64 MB gives an 8 MB cache.
        bitmapCache = new BitmapCache(CloudUtils.getMemoryClassBytes(getActivityContext()) / 8);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The handwriting layout in this layout holds the WebView, toggle, comment and score views
        // that onViewCreated pulls out.
        return inflater.inflate(R.layout.fragment_paper_homework_correction, container, false);
    }

    /**
     * Cancels the in-flight load so it does not keep posting image work while paused.
     * onFragmentResume starts a fresh one.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (loadTask != null) {
            // Cancelling only sets a flag that doInBackground never checks, so the loop runs to
            // completion; posting image loads stops mattering because ImageLoader is paused.
            loadTask.cancel(true);
            loadTask = null;
        }
        ImageLoader.getInstance().pause();
    }

    /**
     * Each resume starts a new LoadTask and reloads the page. In marking mode, correctionInfos
     * already held in memory are reused rather than rebuilt.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        loadTask = new LoadTask();
        loadTask.execute();
        loadPaperPage();
        ImageLoader.getInstance().resume();
    }

    /**
     * Flips between the half-height and full-height WebView. The marking controls show only in
     * marking mode while expanded.
     */
    @Override
    public void onToggleClick() {
        expanded = !expanded;
        final boolean showCorrectWrongLayout = (callback.getCloudUser().mRole == 3
                && callback.getRoleType() == 3 && expanded);
        correctWrongLayout.setVisibility(showCorrectWrongLayout ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(showCorrectWrongLayout ? View.VISIBLE : View.GONE);
        updateWebViewHeight();
    }

    /**
     * Wires the views and listeners. Marking-mode buttons and the history callback are bound only
     * when mRole and role type both equal 3.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handwritingLayout = (HandwritingLayout) findView(R.id.hand_writting_layout);
        handwritingLayout.setContentHidden(true);
        floatingLayer = findView(R.id.floating_layer);
        // The click listener is attached only when the tip is not yet recorded for this class id,
        // so a later click can record it.
        Set<String> uidSet = getPreferences().getStringSet("paper_floating_layer_tip_uid_set", null);
        if (uidSet == null || !uidSet.contains(callback.getClassId())) {
            // Dismiss the tip and remember it when the floating layer is clicked
            floatingLayer.setOnClickListener(this);
        } else {
            floatingLayer.setVisibility(View.GONE);
        }

        // The WebView comes from the handwriting layout, which scrolls it together with the
        // comment view.
        webView = handwritingLayout.getScrollableWebView();
        webView.setJavaScriptEnabled(true).setDefaultEncoding("UTF-8").setWebViewCallback(this).setZoomEnabled(false).setWebViewClient(emptyWebViewClient);
        // Exposes examEdgePage, getQueCard and goBack to page script under the name cloudApp.
        webView.addJavascriptInterface(this, "cloudApp");

        // Allow loading passive HTTP content (such as images) within HTTPS pages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The buttons are found and bound only in marking mode. The bar is hidden in every case
        // until getQueCard decides its visibility.
        bottomBar = findView(R.id.vs);
        if (callback.getCloudUser().mRole == 3
                && callback.getRoleType() == 3) {
            bottomBar.setVisibility(View.VISIBLE);
            commentButton = ((TextView) bottomBar.findViewById(R.id.comment));
            revokeButton = (TextView) bottomBar.findViewById(R.id.revocation);
            restoreButton = (TextView) bottomBar.findViewById(R.id.restore);
            commentButton.setOnClickListener(this);
            revokeButton.setOnClickListener(this);
            restoreButton.setOnClickListener(this);
        }
        bottomBar.setVisibility(View.GONE);

        // The up/down comment scroll buttons are bound for every role; onClick shows them only
        // while editing a scrollable comment.
        upDownLayout = findView(R.id.up_down_layout);
        commentUpButton = findView(R.id.comment_up);
        commentDownButton = findView(R.id.comment_down);
        commentUpButton.setOnClickListener(this);
        commentDownButton.setOnClickListener(this);

        correctWrongLayout = findView(R.id.correct_wrong_layout);
        correctButton = findView(R.id.correct);
        wrongButton = findView(R.id.wrong);
        correctButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);


        toggleView = handwritingLayout.getToggleView();
        commentView = handwritingLayout.getCommentView();
        scoreView = handwritingLayout.getScoreView();
        toggleView.setOnToggleClickListener(this);

        // Undo and redo buttons track the comment view's history counts: each is enabled while its
        // count is non-zero.
        if (callback.getCloudUser().mRole == 3
                && callback.getRoleType() == 3) {
            commentView.setHandWritingCallback(new CommentView.HandWritingCallback() {
                @Override
                public void onHistoryChanged(int revocableCount, int restorableCount) {
                    setRevokeEnabled(revocableCount != 0);
                    setRestoreEnabled(restorableCount != 0);
                }
            });
            // Only marking mode lets the comment view draw; other roles see the stored drawing in
            // NONE mode.
            commentView.setMode(CommentView.WritingMode.DOODLE);
        } else {
            commentView.setMode(CommentView.WritingMode.NONE);
        }

        // The starting question and the item map come from the host; getQueCard later updates
        // currentQid as the page moves.
        currentQid = callback.getCurrentQid();
        questionItems = callback.getQuestionItemMap();
        // Writing stays off until the comment button is pressed, so touches scroll rather than
        // draw.
        commentView.setEnableWriting(false);
        updateExpandedState();
    }

    /**
     * In marking mode, the current question is saved first so its marks are included. The full
     * list then goes to the host and is also written to storage in the background. The fragment
     * always closes and always consumes the back press.
     */
    @Override
    public boolean onFragmentBackPressed() {
        if (callback.getRoleType() == 3 && correctionInfos != null) {
            saveCurrentCorrection();
            callback.saveCorrectionInfos(new PaperCorrectionInfo(callback.getPaperId(), callback.getStudentUserId(), correctionInfos));
            new SaveTask().execute(callback.getPaperId(), callback.getStudentUserId(), correctionInfos);
        }
        callback.closeFragment(this);
        return true;
    }

    /**
     * BitmapCache reports a key once its bitmap is available. Only the key of the question still
     * on screen refreshes the views, so a load that finishes after the user has moved on is
     * dropped.
     */
    @Override
    public void onCached(String name) {
        if (!TextUtils.isEmpty(name)) {
            final CorrectionInfo current = correctionInfoMap.get(currentQid);
            if (current == null) {
                return;
            }

            if (name.equals(buildCacheKey(currentQid))) {
                if (helper != null) {
                    helper.post(new Runnable() {
                        @Override
                        public void run() {
                            commentView.setImageBitmap(bitmapCache.getBitmap(buildCacheKey(currentQid),
                                    CloudUtils.getPaperCorrectionCacheDir(), null));
                            // A stored score equal to the question's points is shown as -1, the
                            // score view's full-marks value. For example, point 5 and score 5 show
                            // -1, while score 3 shows 3.
                            if (current.score == current.point) {
                                scoreView.setScore(-1);
                            } else {
                                scoreView.setScore(current.score);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Dispatches by view identity. Buttons that were never bound stay null and so never match.
     */
    @Override
    public void onClick(View v) {
        if (v == correctButton) {
            if (scoreView != null) {
                // The correct button sets -1, which saveCurrentCorrection turns back into the
                // question's full points.
                scoreView.setScore(-1);
            }
        } else if (v == wrongButton) {
            // The wrong button opens a picker from 0 to this question's points. Nothing happens if
            // the question has no record yet.
            final CorrectionInfo info = correctionInfoMap.get(currentQid);
            if (info == null) {
                return;
            }
            maxScore = info.point;
            showScoreDialog();
        } else if (v == commentButton) {
            // Toggles writing and the editing flag together, and swaps the button label between
            // the done and comment strings; getQueCard reads that label to tell whether editing is
            // active.
            commentView.setEnableWriting(!commentView.isWritingEnabled());
            editing = !editing;
            commentButton.setText(editing ? R.string.done : R.string.paper_correction_comment);
            webView.setVisibility(editing ? View.GONE : View.VISIBLE);
            toggleView.setVisibility(editing ? View.GONE : View.VISIBLE);
            // Up/down scrolling is offered only while editing and only when the comment content is
            // taller than the view.
            upDownLayout.setVisibility(editing && commentView.isScrollable() ? View.VISIBLE : View.GONE);
            if (!editing) {
                // Leaving edit mode brings back the correct/wrong buttons if expanded and disables
                // undo/redo. The history callback re-enables them when the history changes.
                correctWrongLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
                setRestoreEnabled(false);
                setRevokeEnabled(false);
            } else {
                correctWrongLayout.setVisibility(View.GONE);
            }
            // Scrolling is stopped before the WebView is resized or hidden.
            handwritingLayout.stopScroll();
            updateWebViewHeight();
        } else if (v == revokeButton) {
            if (commentView != null) {
                commentView.revoke();
            }
        } else if (v == restoreButton) {
            if (commentView != null) {
                commentView.restore();
            }
        } else if (v == commentUpButton) {
            // true scrolls comments up, false scrolls them down.
            handwritingLayout.scrollComments(true);
        } else if (v == commentDownButton) {
            handwritingLayout.scrollComments(false);
        } else if (v == floatingLayer) {
            // The tip is hidden for good: this class id is added to the stored set so
            // onViewCreated and getQueCard skip it later.
            floatingLayer.setVisibility(View.GONE);
            floatingLayer.setOnClickListener(null);
            Set<String> uidSet = getPreferences().getStringSet("paper_floating_layer_tip_uid_set", null);
            if (uidSet == null) {
                uidSet = new HashSet<String>();
            }
            uidSet.add(callback.getClassId());
            getPreferences().edit().putStringSet("paper_floating_layer_tip_uid_set", uidSet).apply();
        }
    }

    /**
     * For example, a 1920-pixel screen with a 72-pixel status bar gives availableHeight 1848.
     */
    private void updateAvailableHeight() {
        int statusBarHeight = CloudUtils.getStatusBarHeight(getActivityContext());
        availableHeight = CloudUtils.getScreenHeight(getActivityContext()) - statusBarHeight;
    }

    /**
     * Expanded when mRole is 3 or the role type is anything but 3. getQueCard later overrides this
     * per section.
     */
    private void updateExpandedState() {
        expanded = callback.getCloudUser().mRole == 3
                || callback.getRoleType() != 3;
    }

    /**
     * Does nothing while editing, because the WebView is hidden then. For example, availableHeight
     * 1848 gives a WebView height of 924 when expanded; when collapsed it gives 1848 minus the
     * toggle's measured height.
     */
    private void updateWebViewHeight() {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        if (!editing) {
            if (expanded) {
                lp.height = availableHeight / 2;
            } else {
                lp.height = availableHeight - toggleView.getMeasuredHeight();
            }
            webView.setLayoutParams(lp);
            toggleView.setExpanded(expanded);
        }
    }

    private void loadPaperPage() {
        // For mRole 3 the student id comes from the done report; for other roles it comes from the
        // host's student id.
        final String studentId = callback.getCloudUser().mRole == 3 ? callback.getDoneReport().id : callback.getStudentId();
        final String url = CloudUtils.buildReportUrl(BASE_URL, callback.getClassId(),
                callback.getCurrentQid(), studentId, callback.getAccessToken(), true);
        // Sends the same auth headers as the image loader so the protected report page loads.
        webView.loadUrl(url, ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
    }

    /**
     * The key is paperId + "_" + studentUserId + "_" + qid. It also names the cached JPEG file
     * that LoadTask checks, so changing the format would orphan saved comments.
     */
    private String buildCacheKey(String qid) {
        return callback.getPaperId() + "_" + callback.getStudentUserId() + "_" + qid;
    }

    /**
     * With needSaveInfo, the outgoing question is saved and reset before currentQid changes, so
     * the marks stay with the right question. Without it, the view is cleared and the new
     * question's stored bitmap and score are shown; a bitmap not yet in memory arrives later
     * through onCached.
     */
    private void showNextQuestion(String qid, boolean needSaveInfo) {

        if (needSaveInfo) {
            saveCurrentCorrection();
            currentQid = qid;
            callback.setCurrentQid(currentQid);
            //加载当前题目的批改信息
            if (callback.getCloudUser().mRole == 3
                    && callback.getRoleType() == 3) {
                loadCurrentCorrection();
            }

        } else {
            commentView.reset();
            currentQid = qid;
            callback.setCurrentQid(currentQid);
            final CorrectionInfo info = correctionInfoMap.get(currentQid);
            if (info == null) {
                return;
            }
            final Bitmap bitmap = bitmapCache.getBitmap(buildCacheKey(info.qid), CloudUtils.getPaperCorrectionCacheDir(), this);
            commentView.setImageBitmap(bitmap);
            if (info.score == info.point) {
                scoreView.setScore(-1);
            } else {
                scoreView.setScore(info.score);
            }
        }
    }

    /**
     * Same steps as showNextQuestion; the direction only matters to the page script.
     */
    private void showPreviousQuestion(String qid, boolean needSaveInfo) {
        if (needSaveInfo) {
            saveCurrentCorrection();
            currentQid = qid;
            callback.setCurrentQid(currentQid);

            //加载当前题目的批改信息
            if (callback.getCloudUser().mRole == 3
                    && callback.getRoleType() == 3) {
                loadCurrentCorrection();
            }
        } else {
            commentView.reset();
            currentQid = qid;
            callback.setCurrentQid(currentQid);
            final CorrectionInfo info = correctionInfoMap.get(currentQid);
            if (info == null) {
                return;
            }
            final Bitmap bitmap = bitmapCache.getBitmap(buildCacheKey(info.qid), CloudUtils.getPaperCorrectionCacheDir(), this);
            commentView.setImageBitmap(bitmap);
            if (info.score == info.point) {
                scoreView.setScore(-1);
            } else {
                scoreView.setScore(info.score);
            }
        }

    }

    /**
     * isAdded guards getResources, which needs an attached fragment, because the history callback
     * can fire at any time.
     */
    private void setRevokeEnabled(boolean enabled) {
        if (isAdded()) {
            revokeButton.setEnabled(enabled);
            revokeButton.setTextColor(getResources().getColor(enabled
                    ? R.color.correct_text_color : R.color.text_light_gray));
        }
    }

    private void setRestoreEnabled(boolean enabled) {
        if (isAdded()) {
            restoreButton.setEnabled(enabled);
            restoreButton.setTextColor(getResources().getColor(enabled
                    ? R.color.correct_text_color : R.color.text_light_gray));
        }
    }

    /**
     * Any earlier picker is cancelled so only one is open. The wheel covers 0 to maxScore in steps
     * of 1, and maxScore must be set from the current question before calling.
     */
    private void showScoreDialog() {
        if (scoreDialog != null) {
            scoreDialog.cancel();
        }
        scoreDialog = new NumberWheelDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, 0, maxScore, 1, 0, 0, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                final int score = scoreDialog.getSelectedValue();
                // Choosing the maximum is stored as -1, the same full-marks value the correct
                // button uses.
                if (score == maxScore) {
                    scoreView.setScore(-1);
                } else {
                    scoreView.setScore(score);
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        scoreDialog.show();
    }


    /**
     * Writes the score view and drawing back into the current record and the cache, then clears
     * the comment view for the next question. It must run before currentQid changes.
     */
    private void saveCurrentCorrection() {
        final CorrectionInfo info = correctionInfoMap.get(currentQid);
        if (info == null) {
            return;
        }
        int score = scoreView.getScore();
        // -1 means full marks. For example, with point 4, a score view of -1 stores 4, and a score
        // view of 2 stores 2.
        info.score = score == -1 ? info.point : score;

        Bitmap bitmap = commentView.getBitmap();
        // The drawing is cached under this question's key, and in the cache directory, so it can
        // be shown again and reloaded on the next open.
        if (bitmap != null) {
            bitmapCache.putBitmap(buildCacheKey(info.qid), bitmap, CloudUtils.getPaperCorrectionCacheDir());
        }

        // Once a record is marked corrected it stays so. Any score above -2, including -1 for full
        // marks, counts as corrected.
        if (!info.isCorrected) {
            // A score of -2 means the question has not been corrected
            info.isCorrected = scoreView.getScore() > -2;
        }

        commentView.reset();
    }

    /**
     * The reverse of saveCurrentCorrection: shows the stored bitmap and score, sets maxScore for
     * the picker, and starts with undo/redo disabled. A missing record leaves the views untouched.
     */
    private void loadCurrentCorrection() {
        final CorrectionInfo info = correctionInfoMap.get(currentQid);
        if (info == null) {
            return;
        }
        maxScore = info.point;
        final Bitmap bitmap = bitmapCache.getBitmap(buildCacheKey(info.qid), CloudUtils.getPaperCorrectionCacheDir(), this);
        commentView.setImageBitmap(bitmap);
        if (info.score == info.point) {
            scoreView.setScore(-1);
        } else {
            scoreView.setScore(info.score);
        }
        setRestoreEnabled(false);
        setRevokeEnabled(false);
    }

    /**
     * Host contract; onAttach requires the activity to implement it. The fragment holds no paper
     * data of its own.
     */
    public interface Callback {

        /**
         * Gets the paper id.
         */
        String getPaperId();

        /**
         * Gets the user id of the student whose paper is corrected.
         */
        String getStudentUserId();

        /**
         * Gets the user of the current application.
         */
        User getCloudUser();

        /**
         * Gets the target class ID
         */
        String getClassId();

        /**
         * Gets question count of the current paper.
         */
        int getQuestionCount();

        /**
         * Gets the student ID.
         */
        String getStudentId();

        /**
         * Gets the id of the current question.
         */
        String getCurrentQid();

        /**
         * Sets the id of the current question.
         */
        void setCurrentQid(String qid);

        /**
         * Not called in this class.
         */
        String getSubjectId();

        /**
         * Compared with 3 together with the user's mRole to decide marking mode.
         */
        int getRoleType();

        /**
         * Gets the report summary of the student of the paper.
         */
        StudentsPaperReportEntity.Done getDoneReport();

        /**
         * Not called in this class; comment scrolling goes through
         * HandwritingLayout.scrollComments.
         */
        void scrollComment(boolean up);

        /**
         * Gets the question items of the current paper.
         */
        List<AnswerCardAdapter.AnswerItem> getQuestionItems();

        /**
         * Read once in onViewCreated into questionItems.
         */
        HashMap<String, AnswerCardAdapter.AnswerItem> getQuestionItemMap();

        /**
         * Gets current access token.
         */
        String getAccessToken();

        /**
         * Saves the correction infos.
         *
         * @param paperCorrectionInfo the paper correction information
         */
        void saveCorrectionInfos(PaperCorrectionInfo paperCorrectionInfo);

        /**
         * Gets the cached correction infos.
         *
         * @param paperId  the paper id
         * @param paperId2 the second paper id
         * @return the correction infos, or null if none are cached
         */
        List<CorrectionInfo> getCorrectionInfos(String paperId, String paperId2);

        /**
         * Called after any save on back, with this fragment as the argument.
         */
        void closeFragment(PaperCorrectionFragment fragment);
    }

    /**
     * Loads the correction infos of the paper
     */
    class LoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set after the first successful refreshCommentView, so later image loads in this task do
         * not overwrite what the user is viewing.
         */
        private boolean shown;

        /**
         * Runs off the UI thread but posts all ImageLoader and view work to helper. It either
         * rebuilds records from the host's question items or reuses saved ones, and it fills
         * correctionInfoMap either way.
         */
        @Override
        protected Void doInBackground(Void... params) {
            final List<AnswerCardAdapter.AnswerItem> items = callback.getQuestionItems();
            // Only marking mode reuses saved records. Other roles always rebuild them from the
            // answer items' own scores.
            if (callback.getCloudUser().mRole == 3 && callback.getRoleType() == 3) {
                // For the marking user, infos already loaded here are kept; otherwise infos the
                // host activity holds take priority over ones stored on disk.
                if (correctionInfos == null) {
                    correctionInfos = callback.getCorrectionInfos(callback.getPaperId(),  callback.getStudentUserId());
                }
                if (correctionInfos == null) {
                    correctionInfos = CloudUtils.loadCorrectionInfos(callback.getPaperId(), callback.getStudentUserId());
                }
            } else {
                correctionInfos = null;
            }

            // For saved records, an answer image is downloaded only when no cached JPEG exists for
            // the key. Otherwise the local file is loaded, and its completion refreshes the view.
            if (correctionInfos != null && correctionInfos.size() > 0) {
                for (int i = 0; i < correctionInfos.size(); ++i) {
                    final CorrectionInfo info = correctionInfos.get(i);
                    correctionInfoMap.put(info.qid, info);

                    // The file name is the cache key plus ".jpg" inside the paper correction cache
                    // directory.
                    final File file = new File(CloudUtils.getPaperCorrectionCacheDir(), buildCacheKey(info.qid) + ".jpg");
                    final String cacheKey = file.getAbsolutePath();
                    if (!(new File(cacheKey).exists())) {
                        for (int j = 0; j < items.size(); ++j) {
                            final AnswerCardAdapter.AnswerItem item = items.get(j);
                            // A record matches an item only when both eqid equals the item's id
                            // and qid equals its questionId; a record with no match gets no image
                            // load.
                            if (info.eqid.equals(item.id) && info.qid.equals(item.questionId)) {
                                loadQuestionImage(item, info);
                                break;
                            }
                        }
                    } else {
                        helper.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().loadImage("file:///" + cacheKey, imageOptions, new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        refreshCommentView();
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                // Builds one record per answer item, in item order, keyed by questionId.
                correctionInfos = new ArrayList<CorrectionInfo>(items.size());
                for (int i = 0; i < items.size(); ++i) {
                    final AnswerCardAdapter.AnswerItem item = items.get(i);
                    // A corrected item keeps its score. An uncorrected item with an empty answer
                    // gets 0 in marking mode, because there is nothing to grade. Everything else
                    // gets -2, meaning not corrected. For example, a blank answer seen by a
                    // marking user becomes 0.
                    final int score = item.corrected ? item.score
                            : TextUtils.isEmpty(item.answer)
                            && callback.getCloudUser().mRole == 3
                            && callback.getRoleType() == 3 ? 0 : -2;
                    final CorrectionInfo info = new CorrectionInfo(item.points, score, false, item.id, item.questionId);
                    correctionInfos.add(i, info);
                    correctionInfoMap.put(item.questionId, info);

                    // Items with no answer image have nothing to download, so the view is
                    // refreshed straight away.
                    if (TextUtils.isEmpty(item.answer)) {
                        helper.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshCommentView();
                            }
                        });
                        continue;
                    }

                    loadQuestionImage(item, info);
                }
            }
            return null;
        }

        /**
         * Downloads the student's answer image with the auth headers, stores it in the bitmap
         * cache under the question's key, and then refreshes the view.
         */
        private void loadQuestionImage(final AnswerCardAdapter.AnswerItem item, final CorrectionInfo info) {
            helper.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().loadImage(item.answer, imageOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            bitmapCache.putBitmap(buildCacheKey(info.qid), loadedImage, CloudUtils.getPaperCorrectionCacheDir());
                            refreshCommentView();
                        }
                    });
                }
            });
        }

        /**
         * Runs on helper's thread. It shows the current question's cached bitmap and score once
         * per task. Passing the fragment as listener means a bitmap still being read arrives later
         * through onCached.
         */
        final void refreshCommentView() {
            if (shown)
                return;
            final CorrectionInfo info = correctionInfoMap.get(currentQid);
            if (info == null) {
                return;
            }

            commentView.setImageBitmap(bitmapCache.getBitmap(buildCacheKey(currentQid),
                    CloudUtils.getPaperCorrectionCacheDir(), PaperCorrectionFragment.this));
            shown = true;
            if (info.score == info.point) {
                scoreView.setScore(-1);
            } else {
                scoreView.setScore(info.score);
            }
        }
    }

    /**
     * Serializable so the list can be handed to the host and stored. score uses -2 for not
     * corrected, and full marks are stored as point.
     */
    public static class CorrectionInfo implements Serializable {
        public String eqid;
        public String qid;
        public int point;
        public int score;
        public boolean isCorrected;
        public String comment;
        public String imgUrl;

        /**
         * comment and imgUrl are not set by this constructor.
         */
        public CorrectionInfo(int point, int score, boolean isCorrected, String eqid, String qid) {
            this.point = point;
            this.score = score;
            this.isCorrected = isCorrected;
            this.eqid = eqid;
            this.qid = qid;
        }
    }

    /**
     * Writes each record separately with CloudUtils.saveCorrectionInfo, off the UI thread.
     */
    class SaveTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            // Parameters must be passed in the order used in onFragmentBackPressed: paper id,
            // student user id, then the record list.
            final String paperId = (String) params[0];
            final String paperId2 = (String) params[1];
            final List<CorrectionInfo> correctionInfos = (List<CorrectionInfo>) params[2];
            for (CorrectionInfo correctionInfo : correctionInfos) {
                CloudUtils.saveCorrectionInfo(paperId, paperId2, correctionInfo);
            }
            return null;
        }
    }


}
