/*
 * Shows one homework question in a CloudWebView and, depending on the host's mode, lets the user
 * delete it or toggle its selection. The hosting activity must implement QuestionHost, and each
 * resume re-reads the position, question list and mode from it through initData. initData then
 * either loads a signed detail-page URL or fetches preview HTML with a cancellable request and
 * hands it to the web view. Meanwhile the ContentView switches between loading, error and content.
 * Page scripts call back through the "cloudApp" JavaScript bridge, whose methods post their work
 * to the main thread before touching fragment state.
 */
package com.zendeza.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.android.ycl.volley.image.Image;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Single;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedRelativeLayout;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.util.List;
import java.util.Map;

/**
 * JavaScript is switched on for the web view in onViewCreated, so the lint warning is suppressed
 * for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeWorkPreviewFragment extends CloudFragment implements ContentView.ErrorClickListener, CloudWebView.WebViewCallback, View.OnClickListener {

    /**
     * Also used as the request tag that onDestroy cancels on the image request queue.
     */
    public static final String TAG = HomeWorkPreviewFragment.class.getSimpleName();
    private ContentView contentView;
    private CloudWebView webView;
    private String subjectId;
    private String pageNumber;
    private String assignmentId;
    /**
     * Holds only the latest preview request, so a reload or a pause can cancel it before another
     * one starts.
     */
    private Request request;
    private QuestionHost host;
    private RelativeLayout toolLayout;
    /**
     * Index into questions of the shown question; initData copies it from the host and
     * selectQuestion can move it.
     */
    private int position = 0;
    /**
     * Compared against "delete" and "check"; it decides toolbar visibility, what a click on the
     * check layout does and how back closes the screen.
     */
    private String mode;
    private CheckedRelativeLayout checkLayout;
    private CheckedTextView toolCheckText;
    /**
     * Starts empty so code running before initData sees no questions; afterwards it holds whatever
     * list the host returns.
     */
    private List<Single> questions = ListUtils.emptyList();

    /**
     * Contract the hosting activity must implement; onAttach throws IllegalArgumentException for
     * any other activity.
     */
    public interface QuestionHost {
        String getMode();

        long getCloudUserId();

        int getPosition();

        int getSubject();

        boolean isWebDetail();

        String getAttachments();

        <T> void addItem(T item);

        <T> void removeItem(T item);

        void setSingles(List<Single> questionList);

        List<Single> getQuestionList();

        Map<String, Single> getSingleMap();

        void removeSingleAt(int position);

        /**
         * onFragmentBackPressed calls closeForDelete in delete mode and closeForCheck in check
         * mode, passing this fragment.
         */
        void closeForDelete(HomeWorkPreviewFragment singlePreviewFragment);

        void closeForCheck(HomeWorkPreviewFragment singlePreviewFragment);
    }

    /**
     * Signs a map of uid, key, header and the current millis as ts, then appends the same values
     * plus the signature to the URL. The ts used in the URL must therefore be the same time value
     * that was signed. The path takes the id of the question at position and the host's subject.
     */
    private void loadDetailPage() {
        long time = System.currentTimeMillis();
        // signed query parameters for the question detail page
        java.util.Map<String, String> params = ParamsBuilder.create()
                .put("uid", String.valueOf(host.getCloudUserId()))
                .put("key", "op_guangdong_android")
                .put("header", "true")
                .put("ts", CloudUtils.nullToEmpty(time + ""))
                .build();
        String sign = CloudUtils.signParams(params);
        final String loadUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/wap/ques/detail/" + host.getQuestionList().get(position).mId + "/" + host.getSubject() + "?key=op_guangdong_android&sign=" + sign + "&uid=" + host.getCloudUserId() + "&header=" + true + "&ts=" + time;

        // The detail page is requested with the application's auth headers attached.
        webView.loadUrl(loadUrl,((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());

    }

    /**
     * Shows the loading state and cancels any earlier request before asking for the preview of
     * pageNumber. On success the HTML is loaded against the API base URL, so relative links in it
     * resolve there. On failure it shows the error view and passes the error to handleAuthError.
     */
    private void loadRemoteContent() {

        contentView.showLoading();
        if (request != null) {
            request.cancel();
        }

        String uid = "" + host.getCloudUserId();

        ApiRequestFactory.add(request = ApiRequestFactory.getInstance()
                .getAssignmentPreview(pageNumber, subjectId, assignmentId, uid,
                        new Response.ResponseListener<String>() {
                            @Override
                            public void onResponse(String html) {
                                // This only starts rendering; the chrome client's 100% progress
                                // callback is what switches contentView to content.
                                webView.loadDataWithBaseURL(ApiRequestFactory.getInstance().getBaseUrl(false), html, "text/html", "UTF-8", null);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                contentView.showError();
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        }));
    }

    /**
     * Flips the shown question's mIsCheck and the check layout together so the two stay in step.
     * Unchecking calls host.addItem and checking calls host.removeItem. questions.get(position)
     * requires position to be in range.
     */
    private void toggleChecked() {

        final Single item = questions.get(position);

        if (checkLayout.isChecked()) {
            item.mIsCheck = false;
            checkLayout.setChecked(false);
            host.addItem(item);
        } else {
            item.mIsCheck = true;
            checkLayout.setChecked(true);
            host.removeItem(item);
        }

    }

    /**
     * Runs on every resume and after a delete. If position is past the end, for example because
     * the last question was removed, it leaves through onFragmentBackPressed instead of loading
     * anything.
     */
    private void initData() {
        position = host.getPosition();
        questions = host.getQuestionList();
        mode = host.getMode();

        if (position >= questions.size()) {
            onFragmentBackPressed();
            return;
        }
        // pageNumber is one-based: position 0 becomes "1".
        pageNumber = String.valueOf(position + 1);

        subjectId = String.valueOf(host.getSubject());
        assignmentId = host.getAttachments();
        mode = host.getMode();
        // The host must return a non-null mode, since it is compared with equals.
        if (mode.equals("delete")) {
            toolLayout.setVisibility(View.VISIBLE);
        } else if (mode.equals("check")) {
            toolLayout.setVisibility(View.VISIBLE);
            toolCheckText.setBackgroundResource(R.drawable.bg_choose_third);
            // In check mode, sets the check layout from the shown question's stored mIsCheck.
            selectQuestion(questions.get(position).mId);
        } else {
            toolLayout.setVisibility(View.GONE);
        }


        if (host.isWebDetail()) {
            loadDetailPage();
        } else {
            loadRemoteContent();

        }
    }

    public static HomeWorkPreviewFragment newInstance() {
        return new HomeWorkPreviewFragment();
    }

    /**
     * Bridge methods are called from a WebView background thread, so the back navigation is posted
     * to run on the main thread.
     */
    @JavascriptInterface
    public void goBack() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                onFragmentBackPressed();
            }
        });

    }

    /**
     * The page passes a question id; selectQuestion acts only in check mode.
     */
    @JavascriptInterface
    public void goToQuestion(
            final String questionId) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                selectQuestion(questionId);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof QuestionHost)) {
            throw new IllegalArgumentException();
        }

        host = (QuestionHost) activity;
    }

    @Override
    public void onClick(View v) {
        // The check layout is the only view registered with this listener.
        if (v == checkLayout) {
            if (mode.equals("delete")) {
                onManageDeleteClick();
            } else if (mode.equals("check")) {
                toggleChecked();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_single_question, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels image loads queued under TAG when the fragment is destroyed.
        Image.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onError(CloudWebView view) {
        contentView.showError();
    }

    /**
     * The retry button always reloads the preview HTML, even when the detail page was the one
     * shown.
     */
    @Override
    public void onErrorClick(View view) {
        loadRemoteContent();
    }

    /**
     * Always reports the press as handled. In delete and check modes the host closes this
     * fragment; otherwise the activity's default back handling runs.
     */
    @Override
    public boolean onFragmentBackPressed() {
        if (mode.equals("delete")) {
            host.closeForDelete(HomeWorkPreviewFragment.this);
        } else if (mode.equals("check")) {
            host.closeForCheck(HomeWorkPreviewFragment.this);
        } else {
            super.onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onFragmentPause() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        initData();
    }

    /**
     * Asks for confirmation first. On OK, if position is still valid, it hands the question to
     * host.addItem and removes the host entry at position - 1, or at 0 when position is 0. It then
     * removes the question from the local list and pushes that list back through setSingles. While
     * the host's single map is non-empty it reruns initData, which re-reads position from the
     * host. For example, if the host still reports 2 and two questions remain, initData backs out.
     */
    public void onManageDeleteClick() {
        CloudDialog dialog=new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,getString(R.string.confirm_to_delete_qustions), null, null, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                if (position < questions.size()) {
                    Single single = questions.get(position);
                    host.addItem(single);

                    if (position > 0) {
                        host.removeSingleAt(position - 1);
                    } else {
                        host.removeSingleAt(position);
                    }

                    questions.remove(single);
                    host.setSingles(questions);

                    if (host.getSingleMap().size() > 0) {
                        initData();
                    } else {
                        onFragmentBackPressed();
                    }
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });

        dialog.show();

    }

    @Override
    public void onTimeout(CloudWebView view) {
        // Stops loading so a late-arriving page cannot replace the error view.
        webView.stopLoading();
        contentView.showError();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        webView = (CloudWebView) findView(R.id.content_content);
        // JavaScript must be on for the page scripts to reach the bridge.
        webView.setJavaScriptEnabled(true)
                .setCallback(this)
                .setZoomEnabled(false)
                .setEncoding("UTF-8");
        // exposes goBack and goToQuestion to the page scripts
        webView.addJavascriptInterface(this, "cloudApp");
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });

        // From API 21, compatibility mode lets some insecure subresources load inside a secure
        // page.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        checkLayout = (CheckedRelativeLayout) findView(R.id.checked_relativelayout);
        checkLayout.setOnClickListener(this);

        toolLayout = (RelativeLayout) findView(R.id.tool_layout);
        toolCheckText = (CheckedTextView) findView(R.id.tool_ct);

        webView.setWebChromeClient(new CloudWebView.CloudWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress is the signal that reveals the page content.
                if (newProgress == 100) {
                    contentView.showContent();
                }
            }
        });

        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {

        });
    }

    /**
     * Searches linearly for the id; on a match it moves position and mirrors the question's
     * mIsCheck onto the check layout. With no match, or in any mode other than check, nothing
     * changes. Moving position here does not reload the page.
     */
    private void selectQuestion(String mId) {
        if (mode.equals("check")) {
            for (int i = 0; i < questions.size(); i++) {
                Single single = questions.get(i);
                if (single.mId.equals(mId)) {
                    position = i;
                    if (single.mIsCheck) {
                        checkLayout.setChecked(true);
                        break;
                    }
                    checkLayout.setChecked(false);
                    break;
                }
            }
        }


    }
}
