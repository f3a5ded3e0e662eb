/*
 * Shows a report page in a WebView and builds a signed URL from values the host set through the
 * setters. Those setters, especially setReportType, must run before the view is created, because
 * onViewCreated immediately calls loadReportUrl, which branches on reportType. The page reaches
 * back through the cloudApp JavaScript bridge, whose goBack closes the fragment. The loading view
 * gives way to the content when the page reaches full progress, and an error click repeats the
 * same load. The host activity must implement QuestionCallback, which supplies the user, teacher
 * and question ids read during each load.
 */
package com.zendeza.cloud.ui.prepare;

import com.zendeza.cloud.ui.MainThreadRunner;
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
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ParamsBuilder;

@SuppressLint("SetJavaScriptEnabled")
public class PrepareReportSingleQuestionFragment extends CloudFragment implements
        ContentView.ErrorClickListener {

    public static final String TAG = "PrepareReportSingleQuestionFragment";

    /**
     * Matched against reportType in loadReportUrl; the values "student" and "teacher_preparelist"
     * are also matched there as literals, and any other value falls through to the teacher test
     * report page.
     */
    public static final String QUESTION_REPORT_TYPE = "teacher_question_report_detail";
    public static final String PAPER_REPORT_TYPE = "teacher_paper_detail";

    private String assignmentId;
    private String questionId;
    /**
     * Defaults to 1 and is sent as idx only in the paper-report branch.
     */
    private int index = 1;
    private String exerciseId;
    private String json;
    private String reportType;
    private CloudWebView webView;
    private ContentView contentView;
    private QuestionCallback callback;

    public interface QuestionCallback {
        String getUid();
        String getCloudUserId();
        String getQuestionIds();
    }

    public static PrepareReportSingleQuestionFragment newInstance() {
        return new PrepareReportSingleQuestionFragment();
    }

    /**
     * Methods exposed to JavaScript run on a WebView background thread, so the back action is
     * handed to MainThreadRunner.post instead of touching the fragment directly.
     */
    @JavascriptInterface
    public void goBack() {
        //返回按钮点击
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                onFragmentBackPressed();
            }
        });
    }

    /**
     * Throws IllegalArgumentException when the activity lacks QuestionCallback, since
     * loadReportUrl reads ids from the callback on every load.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof QuestionCallback) {
            callback = (QuestionCallback) activity;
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
        Image.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Retries with the same assignment and question ids as the first load; a fresh timestamp and
     * signature are made each time.
     */
    @Override
    public void onErrorClick(View v) {
        loadReportUrl(assignmentId, questionId);
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * The annotation covers the mixed-content call below, which is also guarded by a runtime SDK
     * check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        webView = (CloudWebView) findView(R.id.content_content);
        // JavaScript is enabled both for the report page and for the cloudApp bridge, and caching
        // is disabled, so each load asks the server for the page again.
        webView.javaScriptEnabled(true).cacheEnabled(false).textEncoding("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Registers this fragment under the name cloudApp, so the page can call goBack.
        webView.addJavascriptInterface(this, "cloudApp");

        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });

        // 允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Only full progress (100) switches to the content; partial progress leaves the loading
        // view up.
        webView.setWebChromeClient(new CloudWebView.CloudWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    contentView.showContent();
                }
            }

        });
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });
        loadReportUrl(assignmentId, questionId);
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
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

    public void setReportType(String type) {
        this.reportType = type;
    }

    /**
     * One timestamp is taken and reused, so the ts that is signed matches the ts in the URL. Each
     * branch puts its parameters into a ParamsBuilder, with null values turned into empty strings,
     * signs that set with CloudUtils.signParams, and then appends the same names plus sign to the
     * page path. reportType picks both the path and the parameter set. The URL is loaded with the
     * application's auth headers.
     */
    private void loadReportUrl(String id, String questionId) {
        contentView.showLoading();
        String devId = callback.getCloudUserId();
        long timeStamp = System.currentTimeMillis();
        String url;
        String key = "YOUR_APP_KEY";
        // Question report: eid is the assignment id and qid the question id, signed together with
        // userId.
        if (reportType.equals(QUESTION_REPORT_TYPE)) {
            ParamsBuilder builder = ParamsBuilder.create()
                    .put("eid", CloudUtils.nullToEmpty(id))
                    .put("qid", CloudUtils.nullToEmpty(questionId))
                    .put("ts", CloudUtils.nullToEmpty("" + timeStamp))
                    .put("key", key)
                    .put("userId", devId);
            String sign = CloudUtils.signParams(builder.build());
            url = ApiRequestFactory.getInstance().getBaseUrl(false)
                    + "/app/page/report/question/teacher"
                    + "?eid=" + id
                    + "&qid=" + questionId
                    + "&ts=" + timeStamp
                    + "&key=" + key
                    + "&sign=" + sign
                    + "&userId=" + devId;
        } else if (reportType.equals(PAPER_REPORT_TYPE)) {
            ParamsBuilder builder = ParamsBuilder.create()
                    .put("eid", CloudUtils.nullToEmpty(exerciseId))
                    .put("idx", CloudUtils.nullToEmpty(String.valueOf(index)))
                    .put("json", CloudUtils.nullToEmpty(json))
                    .put("ts", CloudUtils.nullToEmpty("" + timeStamp))
                    .put("key", key)
                    .put("userId", devId);
            String sign = CloudUtils.signParams(builder.build());
            url = ApiRequestFactory.getInstance().getBaseUrl(false)
                    + "/app/page/report/assignment/teacher"
                    + "?eid=" + exerciseId
                    + "&idx=" + index
                    + "&json=" + json
                    + "&ts=" + timeStamp
                    + "&key=" + key
                    + "&sign=" + sign
                    + "&userId=" + devId;
        } else if (reportType.equals("student")) {
            if (TextUtils.isEmpty(callback.getQuestionIds())) {
                ParamsBuilder builder = ParamsBuilder.create()
                        .put("idx", CloudUtils.nullToEmpty(questionId))
                        .put("key", key)
                        .put("classTestId", CloudUtils.nullToEmpty(id))
                        .put("teacherId", callback.getCloudUserId())
                        .put("studentId", CloudUtils.nullToEmpty(callback.getUid()))
                        .put("ts", CloudUtils.nullToEmpty("" + timeStamp));
                String sign = CloudUtils.signParams(builder.build());
                url = ApiRequestFactory.getInstance().getBaseUrl(false)
                        + "/app/page/test/report/assignment"
                        + "?idx=" + questionId
                        + "&key=" + key
                        + "&classTestId=" + id
                        + "&teacherId=" + callback.getCloudUserId()
                        + "&studentId=" + callback.getUid()
                        + "&sign=" + sign
                        + "&ts=" + timeStamp;

            } else {
                ParamsBuilder builder = ParamsBuilder.create()
                        .put("aid", CloudUtils.nullToEmpty(id))
                        .put("idx", CloudUtils.nullToEmpty(questionId))
                        .put("qids", CloudUtils.nullToEmpty(callback.getQuestionIds()))
                        .put("ts", CloudUtils.nullToEmpty("" + timeStamp))
                        .put("key", key)
                        .put("userId", devId);
                String sign = CloudUtils.signParams(builder.build());

                url = ApiRequestFactory.getInstance().getBaseUrl(false)
                        + "/app/page/report/assignment"
                        + "?aid=" + id
                        + "&idx=" + questionId
                        + "&qids=" + callback.getQuestionIds()
                        + "&ts=" + timeStamp
                        + "&key=" + key
                        + "&sign=" + sign
                        + "&userId=" + devId;
            }
        } else if (reportType.equals("teacher_preparelist")) {
            ParamsBuilder builder = ParamsBuilder.create()
                    .put("testId", CloudUtils.nullToEmpty(id))
                    .put("idx", CloudUtils.nullToEmpty(questionId))
                    .put("ts", CloudUtils.nullToEmpty("" + timeStamp))
                    .put("key", key);

            String sign = CloudUtils.signParams(builder.build());
            url = ApiRequestFactory.getInstance().getBaseUrl(false)
                    + "/app/page/test/ques"
                    + "?testId=" + id
                    + "&idx=" + questionId
                    + "&ts=" + timeStamp
                    + "&key=" + key
                    + "&sign=" + sign;
        } else {
            ParamsBuilder builder = ParamsBuilder.create()
                    .put("eid", CloudUtils.nullToEmpty(id))
                    .put("idx", CloudUtils.nullToEmpty(questionId))
                    .put("ts", CloudUtils.nullToEmpty("" + timeStamp))
                    .put("key", key)
                    .put("userId", devId);
            String sign = CloudUtils.signParams(builder.build());
            url = ApiRequestFactory.getInstance().getBaseUrl(false)
                    + "/app/page/test/report/assignment/teacher"
                    + "?eid=" + id
                    + "&idx=" + questionId
                    + "&ts=" + timeStamp
                    + "&key=" + key
                    + "&sign=" + sign
                    + "&userId=" + devId;
        }
        // The cast assumes the running application object is a CloudApplication, which supplies
        // the headers sent with the page request.
        webView.loadUrl(url, ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
    }
}
