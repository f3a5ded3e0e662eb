/*
 * Extends WebView with chainable settings methods (several names per setting), a load timeout and
 * a touch switch. The constructor installs CloudWebViewClient, whose onPageStarted starts a
 * 30-second timer on the main looper. onPageFinished or a main-frame error cancels the timer, and
 * if it fires, the WebViewCallback hears onTimeout. At the end of a page, the client reports the
 * status code through four overridable hooks.
 */
package com.zendeza.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView of the SDK's H5 pages (homework, papers, reports). Its settings are made in a chain
 * (JavaScript, zoom, encoding, cache); a WebViewCallback hears when a page fails or takes longer
 * than the timeout; a CloudWebViewClient hears when a page has loaded and with what result.
 */
public class CloudWebView extends WebView {

    /** How long a page may load before the callback hears of a timeout. */
    public static final long PAGE_TIMEOUT_MS = 30000L;

    /** Hears of a page that failed or timed out. */
    public interface WebViewCallback {
        void onError(CloudWebView view);

        void onTimeout(CloudWebView view);
    }

    /** The same as WebViewCallback, for screens that listen to the load state. */
    public interface LoadStateListener extends WebViewCallback {
    }

    /** Hears the end of each page load: its URL, status code and whether it succeeded. */
    public static class CloudWebViewClient extends WebViewClient {
        /**
         * Shared by all loads through this client: it is reset to 200 on each page start and
         * overwritten by a main-frame error.
         */
        private int statusCode = 200;

        /**
         * All four end-of-load hooks get the same facts, but onLoadFinished and onPageResult take
         * a failure flag, the inverse of the success flag passed here.
         */
        public void onPageLoaded(CloudWebView view, String url, int code, boolean success) {
        }

        public void onLoadFinished(CloudWebView view, String url, int statusCode, boolean error) {
        }

        public void onPageResult(CloudWebView view, String url, int statusCode, boolean isFailure) {
        }

        /**
         * Called only from onPageFinished, with progress 100 and true.
         */
        public void onPageStateChanged(CloudWebView view, String url, int progress, boolean loadStateChanged) {
        }

        /**
         * Called for every failing resource; forMainFrame separates page failures from subresource
         * ones.
         */
        public void onLoadError(CloudWebView view, String failingUrl, int errorCode, boolean forMainFrame) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared for each load, so an earlier page's error doesn't mark this one failed.
            statusCode = 200;
            if (view instanceof CloudWebView) {
                ((CloudWebView) view).startTimeout();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A missing request is treated as the main page.
            boolean mainFrame = request == null || request.isForMainFrame();
            if (mainFrame) {
                // WebResourceError codes are the negative ERROR_ constants and never 200, so
                // onPageFinished will report failure; a null error yields -1.
                statusCode = error == null ? -1 : error.getErrorCode();
            }
            if (view instanceof CloudWebView) {
                CloudWebView web = (CloudWebView) view;
                // For a subresource error, the code passed is whatever statusCode already holds,
                // not that resource's own code.
                onLoadError(web, request == null ? null : String.valueOf(request.getUrl()), statusCode, mainFrame);
                if (mainFrame) {
                    // Only a main-frame error stops the timer and calls onError; subresource
                    // failures leave the timeout running.
                    web.stopTimeout();
                    if (web.callback != null) {
                        web.callback.onError(web);
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view instanceof CloudWebView) {
                CloudWebView web = (CloudWebView) view;
                // Stops the timer whether the load succeeded or not.
                web.stopTimeout();
                // After a main-frame error, statusCode holds that error code, so ok is false:
                // onPageLoaded gets false and the next two hooks get true.
                boolean ok = statusCode == 200;
                onPageLoaded(web, url, statusCode, ok);
                onLoadFinished(web, url, statusCode, !ok);
                onPageResult(web, url, statusCode, !ok);
                onPageStateChanged(web, url, 100, true);
            }
        }
    }

    /** The same as CloudWebViewClient, for screens that only want the page result. */
    public static class PageClient extends CloudWebViewClient {
    }

    /** The chrome client of the SDK's pages (progress, JavaScript dialogs). */
    public static class CloudWebChromeClient extends WebChromeClient {
    }

    /**
     * While null, failures and timeouts go unreported.
     */
    private WebViewCallback callback;
    private boolean touchEnabled = true;
    /**
     * A main-looper handler, so the timeout callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTimeout(CloudWebView.this);
            }
        }
    };

    public CloudWebView(Context context) {
        this(context, null);
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new CloudWebViewClient());
        setWebChromeClient(new CloudWebChromeClient());
    }

    void startTimeout() {
        // Removing first keeps at most one pending timeout, so a new page start restarts the full
        // 30 seconds.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, PAGE_TIMEOUT_MS);
    }

    void stopTimeout() {
        handler.removeCallbacks(timeout);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CloudWebView setJavaScriptEnabled(boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
        return this;
    }

    public CloudWebView enableJavaScript(boolean enabled) {
        return setJavaScriptEnabled(enabled);
    }

    public CloudWebView javaScriptEnabled(boolean enabled) {
        return setJavaScriptEnabled(enabled);
    }

    public CloudWebView setZoomEnabled(boolean enabled) {
        getSettings().setSupportZoom(enabled);
        getSettings().setBuiltInZoomControls(enabled);
        return this;
    }

    public CloudWebView enableZoom(boolean enabled) {
        return setZoomEnabled(enabled);
    }

    public CloudWebView setEncoding(String encoding) {
        getSettings().setDefaultTextEncodingName(encoding);
        return this;
    }

    public CloudWebView setDefaultEncoding(String encoding) {
        return setEncoding(encoding);
    }

    public CloudWebView encoding(String encoding) {
        return setEncoding(encoding);
    }

    public CloudWebView setTextEncoding(String encoding) {
        return setEncoding(encoding);
    }

    public CloudWebView setSupportZoom(boolean enabled) {
        return setZoomEnabled(enabled);
    }

    /** Whether the page shows its own loading state (the SDK's pages do by default). */
    public CloudWebView setShowLoading(boolean show) {
        // Only the background color changes, between two fixed colors.
        setBackgroundColor(show ? 0xFFF5F5F5 : 0xFFFFFFFF);
        return this;
    }

    public CloudWebView textEncoding(String encoding) {
        return setEncoding(encoding);
    }

    public CloudWebView setCacheEnabled(boolean enabled) {
        // LOAD_DEFAULT uses cached content while it is valid; LOAD_NO_CACHE always goes to the
        // network.
        getSettings().setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        return this;
    }

    public CloudWebView cacheEnabled(boolean enabled) {
        return setCacheEnabled(enabled);
    }

    public CloudWebView setCallback(WebViewCallback callback) {
        this.callback = callback;
        return this;
    }

    public CloudWebView setWebViewCallback(WebViewCallback callback) {
        return setCallback(callback);
    }

    /**
     * All three setters, whatever their name, replace the one callback, and each accepts a plain
     * WebViewCallback.
     */
    public CloudWebView setLoadStateListener(WebViewCallback callback) {
        return setCallback(callback);
    }

    /** Loads an SDK page. */
    public void loadPage(String url) {
        loadUrl(url);
    }

    /** Loads a content page; with reload the cached copy is not used. */
    public void loadContentUrl(String url, boolean reload) {
        if (reload) {
            // The no-cache mode stays on for later loads until setCacheEnabled changes it.
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        loadUrl(url);
    }

    /** With false the page ignores touches (a preview in a list). */
    public void setOnTouchEnable(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, super is skipped and false is returned, so the WebView's own touch
        // handling never runs and the event is reported as unhandled.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    public void destroy() {
        // Cancels a pending timeout so it can't call back into a destroyed view.
        stopTimeout();
        super.destroy();
    }
}
