/*
 * Shows a single report page from the server inside a WebView, choosing the page and its signed
 * query string by report type. The host sets the ids and the report type through the setters
 * before the view is created. onViewCreated configures the WebView and at once calls
 * loadReportUrl, which reads them. The host activity must also implement Callback, checked in
 * onAttach, to supply the user id and optional question ids. Page JavaScript can call goBack
 * through the interface named cloudApp, and a tap on the error view reloads with the same ids.
 */
package com.zendeza.cloud.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.ycl.volley.image.Image;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ParamsBuilder;

@SuppressLint("SetJavaScriptEnabled")
public class ReportSingleQuestionFragment extends CloudFragment implements ContentView.ErrorClickListener {

    /**
     * Also used as the request tag that onDestroy cancels on the shared image queue.
     */
    public static final String TAG = "ReportSingleQuestionFragment";
    private ContentView contentView;
    private CloudWebView webView;
    private Callback callback;
    private String assignmentId;
    private String questionId;
    private String reportType;
    private String exerciseId;
    private String json;
    /**
     * Report position sent as idx for the teacher paper page; it stays 1 unless setIndex changes
     * it.
     */
    private int index = 1;
    private String exerciseType;
    /**
     * reportType values that select the teacher question page and the teacher paper page;
     * "student" and any other value pick the remaining branches in loadReportUrl.
     */
    public final static String TYPE_TEACHER_QUES_REPORT_DETAIL = "teacher_question_report_detail";
    public final static String TYPE_TEACHER_PAPER_DETAIL = "teacher_paper_detail";

    public static ReportSingleQuestionFragment newInstance() {
        return new ReportSingleQuestionFragment();
    }

    /**
     * Exposed to page scripts as cloudApp.goBack(); WebView calls such methods on a thread of its
     * own, so the back navigation is posted to the main thread before it touches the fragment.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity as Callback until onDetach; an activity without it fails here rather
        // than on the first URL build.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("The activity that user this fragment should implements its Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_single_question, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending image requests tagged with TAG so none completes after the fragment is
        // gone.
        Image.getInstance().getRequestQueue().cancelAll(ReportSingleQuestionFragment.TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onErrorClick(View view) {
        // Retry reuses the stored ids, so the rebuilt URL gets a fresh timestamp and signature.
        loadReportUrl(assignmentId, questionId);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back is handled by the activity-level path and reported as consumed.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) findViewById(R.id.content);
        contentView.setContentListener(this);
        webView = (CloudWebView) findViewById(R.id.content_content);
        // Page scripts need JavaScript on; zoom is off and text is read as UTF-8.
        webView.enableJavaScript(true)
                .enableZoom(false)
                .encoding("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Registers this fragment so the page can call goBack; only methods marked
        // @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(this, "cloudApp");
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {});
        // Mixed content mode exists only from Lollipop; compatibility mode lets a secure page load
        // some insecure sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new CloudWebView.CloudWebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading state set by loadReportUrl stays until the page reports full
                // progress.
                if (100 == newProgress) {
                    contentView.showContent();
                }
            }
        });
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {});
        loadReportUrl(assignmentId, questionId);
    }

    /**
     * Host activity contract: the user id goes into every URL, and a non-empty qids string
     * switches the student page to its qids variant.
     */
    public interface Callback {

        String getCloudUserId();

        String getQids();
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Builds one URL per call from the current fields. Each branch puts names and values in a
     * ParamsBuilder, signs that map with CloudUtils.signParams, and appends the same names with
     * the signature to the base URL, so a parameter added to one belongs in the other. One
     * timestamp serves both the signed map and the query string. reportType must be non-null,
     * since equals is called on it.
     */
    private void loadReportUrl(final String assignmentId, final String questionId) {
        contentView.showLoading();
        String userId = callback.getCloudUserId();
        final long timestamp = System.currentTimeMillis();
        String tempUrl;
        // Teacher question report: eid carries assignmentId and qid carries questionId, plus
        // exerciseType.
        if (reportType.equals(TYPE_TEACHER_QUES_REPORT_DETAIL)) {
            ParamsBuilder paramsBuilder = ParamsBuilder.create()
                    .put("eid", CloudUtils.nullToEmpty(assignmentId))
                    .put("qid", CloudUtils.nullToEmpty(questionId))
                    .put("ts", CloudUtils.nullToEmpty(timestamp + ""))
                    .put("key", "YOUR_APP_KEY")
                    .put("userId", userId).put("exerciseType", exerciseType);
            String sign = CloudUtils.signParams(paramsBuilder.build());
            tempUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/report/question/teacher?eid=" + assignmentId + "&qid=" + questionId + "&ts=" + timestamp + "&key=YOUR_APP_KEY&sign=" + sign + "&userId=" + userId + "&exerciseType=" + exerciseType;
        } else if (reportType.equals(TYPE_TEACHER_PAPER_DETAIL)) {
            ParamsBuilder paramsBuilder = ParamsBuilder.create()
                    .put("eid", CloudUtils.nullToEmpty(exerciseId))
                    .put("idx", CloudUtils.nullToEmpty(String.valueOf(index)))
                    .put("json", CloudUtils.nullToEmpty(json))
                    .put("ts", CloudUtils.nullToEmpty(timestamp + ""))
                    .put("key", "YOUR_APP_KEY")
                    .put("userId", userId);
            String sign = CloudUtils.signParams(paramsBuilder.build());
            tempUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/report/assignment/teacher?eid=" + exerciseId + "&idx=" + index + "&json=" + json + "&ts=" + timestamp + "&key=YOUR_APP_KEY&sign=" + sign + "&userId=" + userId;
        } else if (reportType.equals("student")) {
            if (TextUtils.isEmpty(callback.getQids())) {
                ParamsBuilder paramsBuilder = ParamsBuilder.create()
                        .put("aid", CloudUtils.nullToEmpty(assignmentId))
                        .put("idx", CloudUtils.nullToEmpty(questionId))
                        .put("ts", CloudUtils.nullToEmpty(timestamp + ""))
                        .put("key", "YOUR_APP_KEY")
                        .put("userId", userId);
                String sign = CloudUtils.signParams(paramsBuilder.build());
                tempUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/report/assignment?aid=" + assignmentId + "&idx=" + questionId + "&ts=" + timestamp + "&key=YOUR_APP_KEY&sign=" + sign + "&userId=" + userId;
            } else {
                ParamsBuilder paramsBuilder = ParamsBuilder.create()
                        .put("aid", CloudUtils.nullToEmpty(assignmentId))
                        .put("idx", CloudUtils.nullToEmpty(questionId))
                        .put("qids", CloudUtils.nullToEmpty(callback.getQids()))
                        .put("ts", CloudUtils.nullToEmpty(timestamp + ""))
                        .put("key", "YOUR_APP_KEY")
                        .put("userId", userId);
                String sign = CloudUtils.signParams(paramsBuilder.build());
                tempUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/report/assignment?aid=" + assignmentId + "&idx=" + questionId + "&qids=" + callback.getQids() + "&ts=" + timestamp + "&key=YOUR_APP_KEY&sign=" + sign + "&userId=" + userId;
            }
        } else {
            // Any other report type falls back to the teacher assignment page, with assignmentId
            // as eid and questionId as idx.
            ParamsBuilder paramsBuilder = ParamsBuilder.create()
                    .put("eid", CloudUtils.nullToEmpty(assignmentId))
                    .put("idx", CloudUtils.nullToEmpty(questionId))
                    .put("ts", CloudUtils.nullToEmpty(timestamp + ""))
                    .put("key", "YOUR_APP_KEY")
                    .put("userId", userId);
            String sign = CloudUtils.signParams(paramsBuilder.build());
            tempUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/report/assignment/teacher?eid=" + assignmentId + "&idx=" + questionId + "&ts=" + timestamp + "&key=YOUR_APP_KEY&sign=" + sign + "&userId=" + userId;
        }
        // Sends the application's auth headers with the page request itself.
        webView.loadUrl(tempUrl, ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
    }
}
