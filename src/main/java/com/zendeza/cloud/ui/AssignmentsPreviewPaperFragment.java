/*
 * Shows a paper preview in a web view next to a two-level structure list of groups and questions,
 * and lets the user select questions, show answers, favorite the paper and publish a selection.
 * initData either renders a paper object from the host activity or fetches it from the server.
 * renderPaper flattens the group titles and question table into paperDetails, and renderQuestion
 * fills each slot; once every question is counted, the list goes to structureAdapter. At the same
 * time loadPreview loads a signed preview page, which reports back through the "cloudApp"
 * JavaScript methods, each posted to the main thread. The host activity must implement Callback,
 * because onAttach throws otherwise and initData reads it.
 */
package com.zendeza.cloud.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperDetail;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ParentTreeAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.HtmlTextParser;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.widgets.tree.PaperItem;
import com.zendeza.cloud.widgets.tree.PaperQuestionList;
import com.zendeza.common.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:试卷预览
 */
public class AssignmentsPreviewPaperFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener, ContentView.ErrorClickListener, CloudWebView.WebViewCallback
        , HeadView.RightViewClickListener {
    public static final String TAG = "AssignmentsPreviewPaperFragment";

    private HeadView headView; // 标题栏

    private TextView structureTitle; // 试卷结构标题

    /**
     * List that shows the paper structure; its rows come from structureAdapter.
     */
    private ListView containerList;

    /**
     * Panel holding the structure list. Its visibility decides what toggleStructure, the right
     * button and the back key do. Visibility turns GONE only when the hide animation ends.
     */
    private LinearLayout containerLayout;

    private ParentTreeAdapter structureAdapter;

    /**
     * Host activity, set in onAttach. It supplies the book code, paper id and subject, and
     * receives the published questions and score.
     */
    private Callback callback;

    private ContentView contentView;

    private CloudWebView webView;

    private CheckedTextView collectionCheckBox;

    private CheckedTextView selectAllCheckBox;

    private CheckedTextView answerCheckBox;

    /**
     * Row holding the select-all box; initData hides it when a local paper is shown read-only.
     */
    private View selectAllLayout;

    /**
     * Hidden while a question detail page or the publish preview is shown, and restored by the
     * back handling.
     */
    private LinearLayout radioGroup;

    private Request paperRequest; // 获取试卷Request

    private Request collectionStatusRequest; // 收藏状态Request

    private Request collectRequest; // 收藏Request

    private Request uncollectRequest; // 取消收藏Request

    private Request pageRequest;

    /**
     * Flat structure list that the adapter shares. Each group row has parentId "0" and id equal to
     * its 1-based number, and is followed by its questions, whose parentId is that number.
     */
    private List<PaperDetail> paperDetails = new ArrayList<>();

    /**
     * Question ids from the most recent publish call from the page; refilled on each call.
     */
    private List<String> selectedIds = new ArrayList<>();

    private boolean previewShown = false; // 是否显示布置作业

    private boolean onQuestionDetail = false; // 是否显示试题详情

    private int questionCount = 0; // 题目总数量

    private int selectedCount = 0; // 已选中的题目数量

    /**
     * Number of questions rendered so far; once it reaches questionCount, renderQuestion shows the
     * structure.
     */
    int loadedCount = 0; // 已经加载的题目的数量

    private int totalScore = 0; // 总分数

    int subjectId; // 学科id

    /**
     * onPageLoaded calls showContent only after renderQuestion has set this to false.
     */
    boolean structureReady = true; // 题目数据加载完成前为 true

    /**
     * Set to 1 by checkCollected before any favorite request, and sent as a string by collectPaper
     * and cancelCollect.
     */
    int collectMode = -1; // 收藏Mode

    /**
     * Blocks further collection clicks while a request is pending; every response and error
     * handler clears it.
     */
    boolean collecting = false; // 是否正在进行收藏操作

    private JSONObject localPaper = null; // 本地试卷信息

    /**
     * Question id to scroll to after leaving a detail page; onPageLoaded uses it and then clears
     * it.
     */
    private String pendingJumpId;

    /**
     * Binds views and listeners, sets up the web view and the structure adapter, and finally
     * starts loading through initData. It relies on callback already being set by onAttach.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);

        radioGroup = (LinearLayout) findView(R.id.radio_group);
        selectAllLayout = findView(R.id.ll_paper_select_all);
        selectAllCheckBox = (CheckedTextView) findView(R.id.paper_select_all);
        answerCheckBox = (CheckedTextView) findView(R.id.paper_answer);
        collectionCheckBox = (CheckedTextView) findView(R.id.paper_collection);

        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        webView = (CloudWebView) findView(R.id.paper_webview);
        // JavaScript must be on, because the fragment drives the page through javascript: URLs and
        // the page calls back into "cloudApp".
        webView.setJavaScriptEnabled(true)
                .setCallback(this)
                .setZoomEnabled(false)
                .setDefaultEncoding("UTF-8");
        // 支持 https 和 http
        if (Build.VERSION.SDK_INT >= 21) {
            // Applies only on API 21 and above, where the mixed content mode setting exists.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        selectAllCheckBox.setOnClickListener(this);
        answerCheckBox.setOnClickListener(this);
        collectionCheckBox.setOnClickListener(this);

        structureTitle = (TextView) findView(R.id.paper_structure_title);
        containerList = (ListView) findView(R.id.container_list);
        containerLayout = (LinearLayout) findView(R.id.container_layout);

        try {
            // The adapter is bound to the same paperDetails list that renderPaper fills, at level
            // 0; its constructor declares the checked IllegalAccessException.
            structureAdapter = new ParentTreeAdapter<>(containerList, getActivityContext(),
                    paperDetails, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        containerList.setAdapter(structureAdapter);
        structureAdapter.setOnItemClickListener(new PaperQuestionList.ItemClickListener() {
            @Override
            public void onItemClick(PaperItem item, int position) {
                // The row is highlighted before filtering, so rows that do not jump are still
                // marked.
                structureAdapter.selectPosition(position);
                // Rows without a parent, without a name, or with type -1 do not jump to a
                // question.
                if (item.getParent() == null || item.getName() == null || item.getType() == -1) return;
                jumpToItem(item);
                toggleStructure();
            }
        });

        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
            @Override
            public void onPageLoaded(CloudWebView view, String url, int state, boolean isError) {
                // structureReady is false only after every question is rendered, so the loading
                // view stays up until the structure exists.
                if (!structureReady) {
                    contentView.showContent();
                }
                // Every loaded page is switched to read-only through the page's setEditable
                // function.
                webView.loadUrl("javascript:setEditable(false);");
                // A URL containing "/wap/ques/detail" is a question detail page. It hides the
                // radio group and right button and sets onQuestionDetail, so the back key returns
                // to the preview. Any other page counts as the preview: it reapplies the answer
                // toggle and runs a jump left over from jumpToItem.
                if (url.contains("/wap/ques/detail")) {
                    onQuestionDetail = true;
                    radioGroup.setVisibility(View.GONE);
                    hideRightButton();
                } else {
                    showRightButton();
                    webView.loadUrl("javascript:toggleAnswer(" + answerCheckBox.isChecked() + ");");
                    if (pendingJumpId != null && !"".equals(pendingJumpId)) {
                        webView.loadUrl("javascript:jumpToQuestion('" + pendingJumpId + "');");
                        pendingJumpId = null;
                    }
                }
            }
        });

        // Exposes this fragment to page scripts as "cloudApp". The page calls publish,
        // publishPreview and setSelectCount, and each of these posts its work to the main thread
        // before touching views or fields.
        webView.addJavascriptInterface(this, "cloudApp");

        if (webView != null) {
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Handles only the key-up of the back key. onFragmentBackPressed returns true
                    // on every path, so the || never evaluates onActivityBackPressed here.
                    return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
                            && (onFragmentBackPressed() || onActivityBackPressed());
                }
            });
        }

        // Starts checked because renderPaper treats all questions as selected by setting
        // selectedCount to questionCount.
        selectAllCheckBox.setChecked(true);

        initData();
    }

    /**
     * The right text opens the structure panel. It is hidden while the panel is open and on detail
     * or publish preview pages.
     */
    private void hideRightButton() {
        headView.getRightTextView().setVisibility(View.GONE);
    }

    /**
     * 隐藏试卷结构
     */
    private void hideStructure() {
        // Does nothing when the panel is already hidden. onHideLayout animates it out and sets it
        // GONE at the end.
        if (containerLayout.getVisibility() == View.VISIBLE) {
            onHideLayout(containerLayout);
            showRightButton();
        }
    }

    /**
     * Cancels any earlier add request, then sends addFavorite for the current book, paper and
     * subject. Codes 1 and 2 mean success; code 2 also shows the server message. Any other code
     * shows the message if there is one and then takes the error path. That path clears
     * collecting, unchecks the box that onClick checked ahead of the request, and passes the error
     * to handleAuthError.
     */
    private void collectPaper() {
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        ApiRequestFactory.add(collectRequest = ApiRequestFactory.getInstance().
                addFavorite(callback.getBookCode(), String.valueOf(collectMode),
                        callback.getPaperId(), String.valueOf(callback.getSubject()),
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                int code = response.optInt("code");
                                if (code == 1 || code == 2) {
                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    collecting = false;
                                    CloudToast.makeText(getActivityContext(), getString(R.string.assignment_paper_collection_success), 3500).show();
                                } else {
                                    String msg = response.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    // Passing null sends business failures through the same reset
                                    // as network errors.
                                    onErrorResponse(null);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                collectRequest.cancel();
                                collecting = false;
                                collectionCheckBox.setChecked(false);
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        }));
    }

    /**
     * Mirrors collectPaper with removeFavorite. On failure the box is checked again, undoing the
     * uncheck that onClick made before the request.
     */
    private void cancelCollect() {
        if (uncollectRequest != null) {
            uncollectRequest.cancel();
        }
        ApiRequestFactory.add(uncollectRequest = ApiRequestFactory.getInstance().
                removeFavorite(callback.getBookCode(), String.valueOf(collectMode), callback.getPaperId(), String.valueOf(callback.getSubject()), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            collecting = false;
                            collectionCheckBox.setChecked(false);
                            CloudToast.makeText(getActivityContext(), getString(R.string.assignment_paper_collection_delete), 3500).show();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        uncollectRequest.cancel();
                        collecting = false;
                        collectionCheckBox.setChecked(true);
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    /**
     * Cancels any earlier fetch and requests the paper, sending callback.getCloudUserId() as the
     * class id. Codes 1 and 2 render the paper. Any other code or a network error shows the error
     * view, whose retry button calls onErrorClick and so runs fetchPaper again.
     */
    private void fetchPaper() {
        if (paperRequest != null) {
            paperRequest.cancel();
        }
        String classId = String.valueOf(callback.getCloudUserId());
        ApiRequestFactory.add(paperRequest = ApiRequestFactory.getInstance().
                getExamDetail(classId, String.valueOf(callback.getSubject()),
                        callback.getPaperId(), new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                int code = response.optInt("code");
                                if (code == 1 || code == 2) {
                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    renderPaper(response);
                                } else {
                                    String msg = response.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    onErrorResponse(null);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                contentView.showError();
                                paperRequest.cancel();
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        }));
    }

    /**
     * Cancels any earlier status check and sets collectMode to 1, which later collect and
     * uncollect requests also send. A code of 1 or 2 means the paper is already a favorite and
     * checks the box. Any other code or an error unchecks it.
     */
    private void checkCollected() {
        if (collectionStatusRequest != null) {
            collectionStatusRequest.cancel();
        }
        collectMode = 1;
        ApiRequestFactory.add(collectionStatusRequest = ApiRequestFactory.getInstance().
                findFavorite(callback.getBookCode(), String.valueOf(collectMode), callback.getPaperId(), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            collectionCheckBox.setChecked(true);
                        } else {
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        collectionStatusRequest.cancel();
                        collectionCheckBox.setChecked(false);
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    private void showRightButton() {
        headView.getRightTextView().setVisibility(View.VISIBLE);
    }

    /**
     * 切换试卷结构
     */
    private void toggleStructure() {
        // Decides by the current visibility. During a hide animation the panel still counts as
        // visible.
        if (containerLayout.getVisibility() != View.VISIBLE) {
            showStructure();
        } else {
            hideStructure();
        }
    }

    /**
     * 显示试卷结构
     */
    private void showStructure() {
        // Shows the panel with an animation and hides the right button that opens it.
        if (containerLayout.getVisibility() != View.VISIBLE) {
            showWithAnimation(containerLayout);
            hideRightButton();
        }
    }

    /**
     * Shows the loading view, then takes the paper either from the host, when a filter is active,
     * or from the server. In the local case the select-all row is hidden for read-only use and the
     * paper renders at once. Both paths then load the preview page and the favorite status.
     * onError and onTimeout call this again, so they reload everything.
     */
    private void initData() {
        contentView.showLoading();

        if (callback.isFilterActive()) {
            subjectId = callback.getSubject();
            localPaper = callback.getLocalPaper();
            if (callback.isReadOnly()) {
                selectAllLayout.setVisibility(View.GONE);
            } else {
                selectAllLayout.setVisibility(View.VISIBLE);
            }
            // The local paper must have the same shape as the server response, with "detail" and
            // "quests" objects, because renderPaper reads both.
            renderPaper(localPaper);
        } else {
            subjectId = callback.getSubject();
            fetchPaper();
        }

        // The page is requested with answers hidden. onPageLoaded then applies the current state
        // of answerCheckBox.
        loadPreview(false, subjectId);
        checkCollected();
    }

    /**
     * Takes no arguments; all inputs come through Callback once the fragment is attached.
     */
    public static AssignmentsPreviewPaperFragment newInstance() {
        return new AssignmentsPreviewPaperFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that does not implement Callback makes attach fail with
        // IllegalArgumentException.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the "
                    + "AssignmentsPreviewPaperFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        // Select-all acts on the page and resets the local count at once. With 10 questions and 7
        // selected, the page gets selectAll and the count becomes 10; a second click sends
        // deSelectAll and sets 0. The page can correct the count later through setSelectCount.
        if (v == selectAllCheckBox) {
            if (selectedCount < questionCount) {
                webView.loadUrl("javascript:selectAll();");
                selectAllCheckBox.setChecked(true);
                selectedCount = questionCount;
            } else {
                webView.loadUrl("javascript:deSelectAll();");
                selectAllCheckBox.setChecked(false);
                selectedCount = 0;
            }
        } else if (v == answerCheckBox) {
            // The box does not toggle itself on click, so it is flipped here before its new state
            // goes to the page.
            answerCheckBox.setChecked(!answerCheckBox.isChecked());
            webView.loadUrl("javascript:toggleAnswer(" + answerCheckBox.isChecked() + ");");
            hideStructure();
        } else if (v == collectionCheckBox) {
            // The box flips before the request starts. The request's handlers undo the flip on
            // failure and clear collecting, so clicks in between are ignored.
            if (!collecting) {
                collectionCheckBox.setChecked(!collectionCheckBox.isChecked());
                if (collectionCheckBox.isChecked()) {
                    collectPaper();
                } else {
                    cancelCollect();
                }
                collecting = true;
                hideStructure();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignment_previewpaper, container, false);
    }

    /**
     * Page errors and timeouts reload the paper data and the page, and show the loading view again.
     */
    @Override
    public void onError(CloudWebView view) {
        initData();
    }

    /**
     * Retries only the paper fetch; the preview page and the favorite status are not reloaded.
     */
    @Override
    public void onErrorClick(View button) {
        contentView.showLoading();
        fetchPaper();
    }

    /**
     * Checks run in a fixed order: an open structure panel closes first; a detail page goes back
     * in web history and restores the radio group; a publish preview asks the page to run
     * goBack(); other pages with history go back; otherwise the activity back handling runs. It
     * returns true in every case.
     */
    @Override
    public boolean onFragmentBackPressed() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            hideStructure();
            return true;
        }
        if (onQuestionDetail) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            radioGroup.setVisibility(View.VISIBLE);
            onQuestionDetail = false;
        } else if (previewShown) {
            webView.loadUrl("javascript:goBack();");
            previewShown = false;
            radioGroup.setVisibility(View.VISIBLE);
            showRightButton();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Cancels every stored request when the fragment pauses. Nothing here sends them again;
        // only initData and onErrorClick start new loads.
        super.onFragmentPause();

        // 取消所有未完成的请求
        if (paperRequest != null) {
            paperRequest.cancel();
        }
        if (collectionStatusRequest != null) {
            collectionStatusRequest.cancel();
        }
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        if (uncollectRequest != null) {
            uncollectRequest.cancel();
        }
        if (pageRequest != null) {
            pageRequest.cancel();
        }
    }

    /**
     * Plays the out_right and out_fade animations together. The view stays VISIBLE while they run
     * and is set GONE only when the fade ends, so visibility checks made during the animation
     * still see it as shown.
     */
    public void onHideLayout(final View view) {
        if (view.getVisibility() == View.VISIBLE) {

            final Animation outFade = AnimationUtils.loadAnimation(getActivityContext(), R.anim.out_fade);
            outFade.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            });

            final Animation outRight = AnimationUtils
                    .loadAnimation(getActivityContext(), R.anim.out_right);
            final AnimationSet set = new AnimationSet(false);
            set.addAnimation(outRight);
            set.addAnimation(outFade);
            view.startAnimation(set);
        }
    }

    @Override
    public void onLeftViewClick(TextView view) {
        // The title bar's left button behaves exactly like the back key.
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView view) {
        // The right button opens or closes the structure panel.
        toggleStructure();
    }

    @Override
    public void onTimeout(CloudWebView view) {
        // A page timeout reloads everything, the same as a page error.
        initData();
    }

    /**
     * Called by the page with the ids of the selected questions and run on the main thread. An
     * empty or null array shows a toast and publishes nothing. Otherwise it gives the host every
     * group row plus the selected questions, and the sum of their points. For example, group "1"
     * holding a (3 points) and b (10 points) with only b selected yields [group 1, b] and a score
     * of 10.
     */
    @JavascriptInterface
    public void publish(final String[] result) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.length != 0) {
                    if (selectedIds != null) {
                        selectedIds.clear();
                    }
                    for (String id : result) {
                        selectedIds.add(id);
                    }
                    // This reuses the field that held the whole paper's total, so afterwards it
                    // holds only the selected total.
                    totalScore = 0;

                    List<PaperDetail> questions = new ArrayList<>();
                    for (int i = 0; i < paperDetails.size(); i++) {
                        PaperDetail detail = paperDetails.get(i);
                        String questionId = detail.get_id();
                        if (detail.getParentId().equals("0")) {  // parentId为0的是大题
                            // The scan stops at the first row in list order whose parentId is this
                            // group's id.
                            for (int j = 0; j < paperDetails.size(); j++) {
                                if (questionId.equals(paperDetails.get(j).getParentId())) {
                                    // 大题类型取其第一个小题的类型
                                    detail.setType(paperDetails.get(j).getType());
                                    break;
                                }
                            }
                            questions.add(detail);
                        }
                        for (String selectedId : selectedIds) {
                            // The point value is the one renderQuestion set from the question
                            // type.
                            int score = detail.getPoint();  // 小题分数
                            if (selectedId.equals(questionId)) {
                                totalScore += score;
                                questions.add(detail);
                            }
                        }
                    }

                    // The score and question list are handed over before onPublish, so the host
                    // has both when it is notified.
                    callback.setScore(totalScore);
                    callback.setQuestions(questions);
                    callback.onPublish(AssignmentsPreviewPaperFragment.this);
                } else {
                    CloudToast.makeText(getActivityContext(), getString(R.string.assignment_no_exercise_paper), 3500).show();
                }
            }
        });
    }

    /**
     * Called by the page when it switches to the publish preview. The web view fades out at the
     * default duration, the radio group and right button are hidden, and the view fades back in
     * over 300 ms. previewShown is set at once, so a back press now asks the page to run goBack().
     */
    @JavascriptInterface
    public void publishPreview() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(webView, "alpha", 1.0f, 0f);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        radioGroup.setVisibility(View.GONE);
                        hideRightButton();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f);
                        animator.setDuration(300);
                        animator.start();
                    }
                });
                previewShown = true;
            }
        });
    }

    /**
     * Called by the page whenever the selection changes. The select-all box is checked only when
     * the count reaches questionCount; with 10 questions, a count of 9 leaves it unchecked.
     */
    @JavascriptInterface
    public void setSelectCount(final int count) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                selectedCount = count;

                if (count < questionCount) {
                    selectAllCheckBox.setChecked(false);
                } else {
                    selectAllCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Does nothing while an animation on the view has started and not ended. Otherwise it drops
     * the old animation and returns if the view is already visible. It sets the view VISIBLE
     * before the slide-in and fade-in begin, so the view is drawn while they run.
     */
    private void showWithAnimation(final View view) {
        Animation viewAnimation = view.getAnimation();
        if (viewAnimation == null || !viewAnimation.hasStarted() || viewAnimation.hasEnded()) {
            view.setAnimation(null);
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
            view.setVisibility(View.VISIBLE);

            final Animation inFade = AnimationUtils.loadAnimation(getActivityContext(), R.anim.in_fade);
            inFade.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    view.setVisibility(View.VISIBLE);
                }
            });

            final Animation inRight = AnimationUtils
                    .loadAnimation(getActivityContext(), R.anim.in_right);
            final AnimationSet set = new AnimationSet(false);
            set.addAnimation(inRight);
            set.addAnimation(inFade);
            view.startAnimation(set);
        }
    }

    /**
     * 跳转到对应题目
     */
    private void jumpToItem(final PaperItem item) {
        hideStructure();
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (onQuestionDetail) {
                    pendingJumpId = item.getId();
                    webView.goBack();
                } else {
                    webView.loadUrl("javascript:jumpToQuestion('" + item.getId() + "');");
                }
            }
        });
    }

    /**
     * 加载预览页面
     */
    private void loadPreview(Boolean showAnswer, int subject) {

        boolean isReadonly = callback.isReadOnly();
        String bookCode = callback.getBookCode();
        String paperId = callback.getPaperId();
        long ts = System.currentTimeMillis();

        Map<String, String> params = ParamsBuilder.create()
                .put("uid", CloudUtils.nullToEmpty(bookCode))
                .put("id", CloudUtils.nullToEmpty(paperId))
                .put("subject", CloudUtils.nullToEmpty(String.valueOf(subject)))
                .put("key", "YOUR_APP_KEY")
                .put("showAnswer", String.valueOf(showAnswer))
                .put("readOnly", String.valueOf(isReadonly))
                .put("ts", CloudUtils.nullToEmpty(String.valueOf(ts)))
                .build();

        String sign = CloudUtils.signParams(params);

        final String url = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/exam/preview?"
                + "uid=" + bookCode
                + "&id=" + paperId
                + "&subject=" + subject
                + "&ts=" + ts
                + "&key=YOUR_APP_KEY"
                + "&sign=" + sign
                + "&showAnswer=" + showAnswer
                + "&readOnly=" + isReadonly;

        webView.loadPage(url);
    }

    /**
     * 渲染试卷
     */
    private void renderPaper(JSONObject result) {
        JSONObject quests = result.optJSONObject("quests");
        JSONObject data = result.optJSONObject("detail");
        String title = data.optString("title");
        headView.setTitleEllipsized(title, 3, title.length() - 4);
        loadedCount = 0;
        totalScore = 0;
        questionCount = data.optInt("questionCount");
        selectedCount = questionCount;
        JSONObject table = data.optJSONObject("questionTable");
        JSONArray groupTitles = data.optJSONArray("groupTitleList");
        if (paperDetails != null) {
            paperDetails.clear();
        } else {
            paperDetails = new ArrayList<>();
        }
        // n is the 1-based group number, used as the group row's id and as its questions'
        // parentId. t is each row's index in paperDetails, advanced once per group and once per
        // question. With group A holding two questions and group B one, the rows are 0 A, 1 q, 2
        // q, 3 B, 4 q, and renderQuestion gets t values 1, 2 and 4.
        int n = 0;
        int t = -1;
        for (int i = 0; i < groupTitles.length(); i++) {
            // 大题
            t++;
            n++;
            String title1 = groupTitles.optString(i);  // 大题名称
            PaperDetail detail = new PaperDetail(String.valueOf(n), title1, "0", 0, -1);
            paperDetails.add(detail);

            JSONArray array;
            try {
                // A group title with no entry in questionTable throws JSONException. The exception
                // is caught, that group keeps only its header row, and the loop goes on to the
                // next group.
                array = (JSONArray) table.get(title1);
                for (int j = 0; j < array.length(); j++) {
                    // 小题
                    t++;
                    JSONObject object = array.optJSONObject(j);
                    String id = object.optString("id");
                    // A placeholder is added first so that renderQuestion can replace the row at
                    // index t.
                    PaperDetail detail2 = new PaperDetail(id, "", String.valueOf(n), 0, -1);
                    paperDetails.add(detail2);
                    // questionCount from "detail" is passed as the size; j + 1 is the question's
                    // number within its group.
                    renderQuestion(quests, id, n + "", questionCount, j + 1, t);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 渲染题目
     */
    private void renderQuestion(JSONObject quests, String questionId, String groupId, int size, int position, int index) {
        JSONObject data = quests.optJSONObject(questionId);
        String content = data.optString("content");
        HtmlTextParser parser = new HtmlTextParser();
        String text = parser.parse(content);

        int type = data.optInt("type");
        int score = 0; // 分数默认为0
        if (type == 1 || type == 2 || type == 3) {
            score = 3;
        } else if (type == 9) {
            score = 10;
        }

        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("\r", "").replaceAll("\n", "");
        }
        // The display name puts the question number in front of the text, such as "2." followed by
        // the question's text.
        PaperDetail detail = new PaperDetail(questionId, position + "." + text, groupId + "", score, type);
        totalScore += score;
        paperDetails.set(index, detail);
        loadedCount++;
        if (loadedCount == size) {
            contentView.showContent();
            structureReady = false;
            structureAdapter.setDetails(paperDetails, 0);
            structureTitle.setText(getApplicationContext().getString(R.string.assignment_paper_structure_title,
                    totalScore, size));
        }
    }

    /**
     * Contract the host activity must fulfil. It supplies the request inputs, chooses between a
     * local paper and the server through isFilterActive, and receives the score, questions and
     * onPublish from publish.
     */
    public interface Callback {

        String getBookCode();

        String getPaperId();

        void setQuestions(List<PaperDetail> details);

        void updateQuestions(List<PaperDetail> details);

        /**
         * Sent as the class id when fetchPaper requests the paper.
         */
        long getCloudUserId();

        int getSubject();

        void setScore(int score);

        void onPublish(AssignmentsPreviewPaperFragment fragment);

        void onPreviewChanged(AssignmentsPreviewPaperFragment fragment);

        boolean isReadOnly();

        /**
         * When true, initData renders getLocalPaper() rather than fetching the paper.
         */
        boolean isFilterActive();

        JSONObject getLocalPaper();

    }

}
