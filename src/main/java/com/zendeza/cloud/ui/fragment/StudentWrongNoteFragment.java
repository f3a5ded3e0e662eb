/*
 * Shows a student's wrong-answer notes as a web page and turns page load results and back presses
 * into native UI. When the view is created, loadData asks the WrongNoteHost activity for sid,
 * user, cid and term, signs them into a URL and loads it with the application's auth headers. Load
 * finishes, errors and timeouts switch the ContentView between its loading, content and error
 * states, and tapping the error view reloads. Back presses take a round trip through the page:
 * onFragmentBackPressed asks the page via JavaScript, and the page answers through onData on the
 * "cloudApp" bridge.
 */
package com.zendeza.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ParamsBuilder;

/**
 * 学生错题
 */
public class StudentWrongNoteFragment extends CloudFragment implements
        ContentView.ErrorClickListener, CloudWebView.WebViewCallback,
        HeadView.LeftViewClickListener {
    // --------------------------------------------------------------------------------------------
    // Public static final fields

    public static final String TAG = "StudentWrongNoteFragment";

    /**
     * Built once, when the class is first used; buildUrl appends the query string directly after
     * the trailing "?".
     */
    public static final String BASE_URL = ApiRequestFactory.getInstance().getBaseUrl(false)
            + "/app/page/wrongNote?";

    // --------------------------------------------------------------------------------------------
    // Public static methods

    public static StudentWrongNoteFragment newInstance() {
        return new StudentWrongNoteFragment();
    }

    // --------------------------------------------------------------------------------------------
    // Private fields
    private WrongNoteHost host;

    private CloudWebView webView;

    private ContentView contentView;

    private HeadView headView;

    // --------------------------------------------------------------------------------------------
    // Override methods

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host is required: loadData reads every URL parameter and the user from it, so an
        // activity that does not implement WrongNoteHost fails here at attach time.
        if (activity instanceof WrongNoteHost) {
            host = (WrongNoteHost)activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_wrong_note, container, false);
    }

    /**
     * Called by the page through the "cloudApp" bridge, in reply to the script run by
     * onFragmentBackPressed. JavascriptInterface methods run on a WebView background thread rather
     * than the UI thread, so the web view and back handling are passed to helper.post instead of
     * running here.
     */
    @JavascriptInterface
    public void onData(final boolean canGoBack) {
        helper.post(new Runnable() {

            @Override
            public void run() {

                // When the page still has history, the page goes back itself; only when it reports
                // false does the back press reach the activity.
                if (canGoBack) {
                    webView.loadUrl("javascript:goBack()");
                } else {
                    onActivityBackPressed();
                }
            }
        });
    }

    @Override
    public void onError(final CloudWebView view) {
        contentView.showError();
    }

    @Override
    public void onErrorClick(final View v) {
        loadData();
    }

    /**
     * Always consumes the back press: the page's checkGoBack result comes back later through
     * onData, which then chooses between going back in the page and onActivityBackPressed.
     */
    @Override
    public boolean onFragmentBackPressed() {
        webView.loadUrl("javascript:cloudApp.onData(checkGoBack())");
        return true;
    }

    @Override
    public void onLeftViewClick(final TextView leftView) {
        onFragmentBackPressed();
    }

    /**
     * Stops the pending load before showing the error, so the error view is what the user sees;
     * tapping it reloads through onErrorClick.
     */
    @Override
    public void onTimeout(final CloudWebView view) {
        webView.stopLoading();
        contentView.showError();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint({
            "SetJavaScriptEnabled", "AddJavascriptInterface"
    })
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The error-click listener is registered before loadData runs, so a first load that fails
        // can already be retried.
        contentView = (ContentView)findView(R.id.content);
        contentView.setContentListener(this);

        webView = (CloudWebView)findView(R.id.content_content);
        headView = (HeadView)findView(R.id.head_view);
        headView.setLeftClickListener(this);
        // JavaScript must be on for both the javascript: URLs used on back presses and the
        // "cloudApp" bridge.
        webView.setJavaScriptEnabled(true).setCallback(this).setCacheEnabled(false).setDefaultEncoding("UTF-8");
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {

            // Runs at the end of every load, reload included: an error leaves the error view up,
            // and any other result replaces the loading view with the page.
            @Override
            public void onLoadFinished(final CloudWebView view, final String url, final int statusCode,
                               final boolean error) {
                super.onLoadFinished(view, url, statusCode, error);

                if (error) {
                    contentView.showError();
                } else {
                    contentView.showContent();
                }

            }
        });

        // The name "cloudApp" must match the object called in the script sent by
        // onFragmentBackPressed, or onData is never reached.
        webView.addJavascriptInterface(this, "cloudApp");

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /**监听返回键事件**/
        if (null != webView) {
            // The web view must be focusable and hold focus for its key listener to receive the
            // back key.
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                    // Handles the release only, so one press acts once. onFragmentBackPressed
                    // always returns true, so the || stops there and the activity's back handling
                    // is reached only through onData.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        return onFragmentBackPressed() || onActivityBackPressed();
                    }
                    return false;
                }
            });
        }

        // Runs last, after the client, bridge and key listener are in place, so the first load's
        // result is already handled.
        loadData();
    }

    /**
     * Builds the signed page URL. The signature covers the same fields that go into the query,
     * with null values signed as empty strings; cid is left out of both when it is null or empty.
     */
    private String buildUrl(final String sid, final String uid, final String cid, final String term) {
        // Read once, so the ts that is signed and the ts put in the URL are the same value.
        long ts = System.currentTimeMillis();

        String url;

        if (TextUtils.isEmpty(cid)) {
            final String sign = CloudUtils.signParams(ParamsBuilder
                    .create()
                    .put("sid", CloudUtils.nullToEmpty(sid))
                    .put("uid", CloudUtils.nullToEmpty(uid))
                    .put("term", CloudUtils.nullToEmpty(term))
                    .put("ts", CloudUtils.nullToEmpty(ts + ""))
                    .put("key", "YOUR_API_KEY")
                    .build());

            // Example: sid "s1", uid "42", cid empty, term "1" gives BASE_URL +
            // "sid=s1&uid=42&term=1&ts=<millis>&key=…&sign=<signature of those five fields>".
            url = BASE_URL + "sid=" + sid
                    + "&uid=" + uid
                    + "&term=" + term
                    + "&ts=" + ts
                    + "&key=YOUR_API_KEY"
                    + "&sign=" + sign;
        } else {
            final String sign = CloudUtils.signParams(ParamsBuilder
                    .create()
                    .put("sid", CloudUtils.nullToEmpty(sid))
                    .put("uid", CloudUtils.nullToEmpty(uid))
                    .put("cid", CloudUtils.nullToEmpty(cid))
                    .put("term", CloudUtils.nullToEmpty(term))
                    .put("ts", CloudUtils.nullToEmpty(ts + ""))
                    .put("key", "YOUR_API_KEY")
                    .build());

            url = BASE_URL + "sid=" + sid
                    + "&uid=" + uid
                    + "&cid=" + cid
                    + "&term=" + term
                    + "&ts=" + ts
                    + "&key=YOUR_API_KEY"
                    + "&sign=" + sign;
        }

        return url;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading state stays until onLoadFinished, onError or onTimeout replaces it with the
        // content or error view.
        contentView.showLoading();

        // getCloudUser() must not return null here. The numeric id is turned into a string with + "".
        final String url = buildUrl(host.getSid(), host.getCloudUser().mId + "", host.getCid(),
                host.getTerm());
        // The application's auth headers are sent with the page request.
        webView.loadUrl(url,
                ((CloudApplication)BaseApplication.getInstance()).getAuthHeaders());
    }

    /**
     * Must be implemented by the activity that hosts this fragment; onAttach rejects any other
     * activity. Every value is read afresh on each loadData call.
     */
    public interface WrongNoteHost {

        String getSid();

        /**
         * 获取当前用户
         * 
         * @return 当前用户
         */
        User getCloudUser();

        String getCid();

        String getTerm();
    }
}
