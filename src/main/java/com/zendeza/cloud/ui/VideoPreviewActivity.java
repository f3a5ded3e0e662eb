/*
 * Shows a homework video page in a JavaScript-enabled WebView, taking the "url" extra either as
 * inline HTML or as an address to load.
 */
package com.zendeza.cloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

/** Plays a video of a homework: its page ("url", an HTML snippet or a link) in a web view. */
public class VideoPreviewActivity extends CloudActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        setContentView(web);
        String url = getIntent().getStringExtra("url");
        // A missing extra becomes the empty string, so the checks below never see null.
        if (url == null) {
            url = "";
        }
        // Leading whitespace is ignored only for this check; the untrimmed text is what gets
        // loaded, as HTML with a null base URL.
        if (url.trim().startsWith("<")) {
            web.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        } else {
            web.loadUrl(url);
        }
    }
}
