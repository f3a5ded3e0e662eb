/*
 * Loads a pay page in a WebView and watches every address the page navigates to. The URL and the
 * submit type come from the intent. GET loads the URL as it is; POST sends the query part as the
 * request body. The first address with a "result" query parameter ends the activity with
 * RESULT_OK, and the result code and description are passed back as extras. With no URL, the
 * activity finishes at once.
 */
package com.chinaMobile.epaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinaMobile.epaysdk.entity.ServiceConstants;

/**
 * H5 and phone-bill payment: shows the pay server's page (submit_content from the ePay server,
 * opened with GET or POST as submit_type says) and hands the outcome back to
 * {@link CMEpayActivity}: when the page leads to an address carrying "result" (0 success,
 * 1 failure) and "desc", those go back as resule_code and desc. Back leaves without a result.
 */
public class CMEpayWebViewActivity extends Activity
{
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // JavaScript is switched on because the pay pages are expected to run scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the WebView from loading the result address after the
                // outcome has been captured. Any other address loads normally.
                return handleResult(url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Also checks the finished page's address, which catches result addresses reached
                // without going through shouldOverrideUrlLoading, such as a server redirect.
                handleResult(url);
            }
        });
        setContentView(mWebView);

        String url = getIntent().getStringExtra(ServiceConstants.INTENT_KEY_PAY_URL);
        int type = getIntent().getIntExtra(ServiceConstants.INTENT_KEY_SUBMIT_TYPE, ServiceConstants.SUBMIT_TYPE_GET);
        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }
        int query = url.indexOf('?');
        if (type == ServiceConstants.SUBMIT_TYPE_POST && query > 0)
        {
            mWebView.postUrl(url.substring(0, query), url.substring(query + 1).getBytes());
        }
        else
        {
            mWebView.loadUrl(url);
        }
    }

    private boolean handleResult(String url)
    {
        // isFinishing stops a second result once one has been delivered, because both WebView
        // callbacks can report the same address.
        if (url == null || isFinishing())
        {
            return false;
        }
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are skipped before
        // any parameter is read.
        if (uri.isOpaque() || uri.getQueryParameter(ServiceConstants.RESULT) == null)
        {
            return false;
        }
        Intent data = new Intent();
        try
        {
            data.putExtra(ServiceConstants.INTENT_KEY_REUSLT_CODE, Integer.parseInt(uri.getQueryParameter(ServiceConstants.RESULT)));
        }
        catch (NumberFormatException e)
        {
            // A "result" value that is not a number, such as "ok", is reported as FAIL rather than
            // crashing the activity.
            data.putExtra(ServiceConstants.INTENT_KEY_REUSLT_CODE, ServiceConstants.FAIL);
        }
        data.putExtra(ServiceConstants.INTENT_KEY_DESC, uri.getQueryParameter(ServiceConstants.PARA_DESC));
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps through the WebView's history. Only when there is no history does the
        // default handling finish the activity, which leaves no result.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
