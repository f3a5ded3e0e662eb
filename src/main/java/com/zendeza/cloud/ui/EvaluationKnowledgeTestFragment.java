/*
 * Loads a signed question page into a WebView, counts the seconds the user spends on it, and
 * receives the answers back from the page through a JavaScript bridge named "cloudApp". The host
 * activity must implement KnowledgeTestHost, which supplies the user id, grade and subject for the
 * page request and takes the elapsed seconds and the answer JSON. Each time a load reaches full
 * progress a TickTask starts counting. stopTiming reports the count to the host; it runs on pause,
 * when the countdown ends, and before the page's finish or goBack calls are handled. finish turns
 * the answers into a sections JSON and asks the host to swap in the submit screen.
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
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.HttpUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ParamsBuilder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点评测 Fragment。试卷内容，即问题
 */
public class EvaluationKnowledgeTestFragment extends CloudFragment implements ContentView.ErrorClickListener, CloudWebView.WebViewCallback {
    
    public static final String TAG = "EvaluationKnowledgeTestFragment";
    
    private KnowledgeTestHost host;
    private ContentView contentView;
    private CloudWebView webView;
    
    /**
     * Timer whose thread runs TickTask; a new one is created at each full page load.
     */
    Timer timer;
    TickTask tickTask;
    
    private LinearLayout rootLayout;
    
    private static final String QUESTION_TYPE = "200";
    
    /**
     * Seconds left before ticking stops on its own, reset to 300 at each full page load.
     */
    private long countdown = 300;
    /**
     * Seconds counted since timing last started; stopTiming hands this value to the host and
     * resets it.
     */
    private long tempCount = 0;
    
    /**
     * Cleared by onError or onTimeout so the next full-progress event shows the error view, and
     * set back to true after that event.
     */
    private boolean loadOk = true;
    
    private void stopTiming() {
        // A null task means timing is not running, so a second call reports nothing and leaves the
        // host's last value in place instead of overwriting it with 0.
        if (tickTask != null) {
            host.setSecondsSpent(tempCount);
            tempCount = 0;
            tickTask.cancel();
            tickTask = null;
        }
    }
    
    private void loadQuestionPage() {
        contentView.showLoading();
        
        long timeStamp = System.currentTimeMillis();
        // The signature covers uid, type, grade, subject, timestamp and key; the URL below carries
        // the same values under the same names, plus the signature.
        String sign = CloudUtils.signParams(ParamsBuilder.create().put("uid", CloudUtils.nullToEmpty(host.getCloudUserId()))
                .put("type", CloudUtils.nullToEmpty(QUESTION_TYPE)).put("grade", CloudUtils.nullToEmpty(host.getGrade()))
                .put("subject", CloudUtils.nullToEmpty(host.getSubject())).put("ts", CloudUtils.nullToEmpty(timeStamp + "")).put("key", "YOUR_APP_KEY").build());
        
        String loginUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/evaluation/do" + "?uid=" + host.getCloudUserId() + "&type=" + QUESTION_TYPE + "&grade=" + host.getGrade() + "&subject=" + host.getSubject()
                + "&ts=" + timeStamp + "&key=YOUR_APP_KEY&sign=" + sign;
        // The application's auth headers are sent along with the page request.
        webView.loadUrl(loginUrl, ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
    }
    
    public static EvaluationKnowledgeTestFragment newInstance() {
        return new EvaluationKnowledgeTestFragment();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects any host activity that does not implement KnowledgeTestHost; host is set once,
        // here.
        if (!(activity instanceof KnowledgeTestHost)) {
            throw new IllegalArgumentException();
        }
        host = (KnowledgeTestHost) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_single_question, container, false);
    }
    
    private void showDialog(final String message) {
        CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE, message, null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
            }
            
            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }
    
    @Override
    public void onError(CloudWebView cloudWebView) {
        loadOk = false;
        contentView.showError();
    }
    
    @Override
    public void onErrorClick(View v) {
        if (HttpUtils.isNetworkAvailable(getActivityContext())) {
            loadQuestionPage();
        } else {
            contentView.showError();
        }
    }
    
    /**
     * Returns true so the back press counts as handled after the activity's back handling has run.
     */
    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }
    
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pausing stops the count and reports it; nothing here restarts it until another page load
        // reaches full progress.
        stopTiming();
    }
    
    /**
     * 超时，显示错误页
     */
    @Override
    public void onTimeout(CloudWebView cloudWebView) {
        loadOk = false;
        contentView.showError();
    }
    
    @SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = findView(R.id.content);
        contentView.setContentListener(this);
        
        webView = findView(R.id.content_content);
        
        webView.setSupportZoom(true).setWebViewCallback(this).setCacheEnabled(false).setDefaultEncoding("UTF-8");
        webView.addJavascriptInterface(this, "cloudApp");
        
        // Script has to run for the page to work and to call the cloudApp bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is allowed in compatibility mode; older versions
            // keep their default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });
        webView.setWebChromeClient(new CloudWebView.CloudWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the alert text in a native dialog and confirms the JS result at once, so
                // the page script goes on without waiting for the dialog.
                showDialog(message);
                result.confirm();
                return true;
            }
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress ends a load: loadOk decides whether the content or the error view
                // shows, and then timing restarts from zero.
                if (newProgress == 100) {
                    if (loadOk) {
                        contentView.showContent();
                    } else {
                        contentView.showError();
                    }
                    loadOk = true;
                    
                    // Stopping first reports the earlier run's seconds and cancels its task before
                    // a new task is scheduled.
                    stopTiming();
                    //结束之前的timer
                    countdown = 5 * 60;
                    timer = new Timer();
                    tickTask = new TickTask();
                    // The first tick comes after one second, then one each second.
                    timer.schedule(tickTask, 1000, 1000);
                }
            }
        });
        
        if (HttpUtils.isNetworkAvailable(getActivityContext())) {
            loadQuestionPage();
        } else {
            contentView.showError();
        }
    }
    
    // 每秒计时，倒计时结束后停止计时
    class TickTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, where both counters change; the stop check is posted
            // through helper, and stopTiming runs there. After 300 ticks countdown reaches 0 and
            // tempCount is 300, so the host receives 300 seconds.
            countdown--;
            tempCount++;
            // helper may be null, in which case the tick still counts but the stop check is
            // skipped.
            if (null != helper) {
                helper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown <= 0) {
                            stopTiming();
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 进行js交互方法的兼容模式 不混淆
     */
    @JavascriptInterface
    public void finish(final String[] questionsArray) {
        // Bridge methods are called on a WebView thread, so the work is posted through helper.
        // stopTiming runs first because buildSectionsJson reads the seconds it stores, and the
        // answer JSON is stored before replaceWithSubmit so the host holds it when the submit
        // screen comes in.
        helper.post(new Runnable() {
            @Override
            public void run() {
                stopTiming();
                String sectionJson = buildSectionsJson(questionsArray);
                host.setAnswerJson(sectionJson);
                host.replaceWithSubmit(EvaluationKnowledgeTestFragment.this);
            }
        });
    }
    
    /**
     * 将 Java 方法发布到 WebView 上供 js 调用
     */
    @JavascriptInterface
    public void goBack() {
        // Like finish, this stops timing so the seconds are reported before leaving through the
        // back handling.
        helper.post(new Runnable() {
            @Override
            public void run() {
                stopTiming();
                onFragmentBackPressed();
            }
        });
    }
    
    private String buildSectionsJson(final String[] questionsArray) {
        JSONObject sectionsJSON = new JSONObject();
        
        Gson gson = new Gson();
        // Gson turns the string array into a JSON array of strings; each string is then parsed as
        // a JSON object, so each element the page sends must be object text.
        String question = gson.toJson(questionsArray);
        
        // The result has the form {"sections":[{type, subject, count, seconds, questions}]}, with
        // count fixed at 20 whatever the array length. If any step throws, "sections" is never
        // added and the method returns "{}".
        try {
            JSONArray sections = new JSONArray();
            JSONObject sectionJSON = new JSONObject();
            sectionJSON.put("type", QUESTION_TYPE);
            sectionJSON.put("subject", host.getSubject());
            sectionJSON.put("count", 20);
            sectionJSON.put("seconds", host.getSecondsSpent());
            
            JSONArray questionIds = new JSONArray();
            JSONArray jsArray = new JSONArray(question);
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsStr = new JSONObject(jsArray.get(i).toString());
                questionIds.put(jsStr);
            }
            sectionJSON.put("questions", questionIds);
            
            sections.put(sectionJSON);
            sectionsJSON.put("sections", sections);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return sectionsJSON.toString();
    }
    
    /**
     * Implemented by the host activity, which holds the state the test hands on, since this
     * fragment is removed when the answers are submitted.
     */
    public interface KnowledgeTestHost {
        
        void setSecondsSpent(long secondsSpent);
        
        String getCloudUserId();
        
        String getSubject();
        
        String getGrade();
        
        User getCloudUser();
        
        void replaceWithSubmit(EvaluationKnowledgeTestFragment fragment);
        
        void setAnswerJson(String json);
        
        long getSecondsSpent();
    }
}
