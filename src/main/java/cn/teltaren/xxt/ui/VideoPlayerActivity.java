/*
 * Shows a classroom video page in a WebView. The launching Intent supplies the page address and
 * title, and the page is loaded once the WebView is configured. Navigation then goes through
 * MyWebClinet, which keeps the WebView on http, https and ftp addresses, unpacks qtapp openwebview
 * links into a target address, and swaps blacklisted requests for empty responses followed by a
 * delayed reload of the start address. Fullscreen video goes through xWebChromeClient, which moves
 * the video into the video_view frame in landscape and back again. xCustomView is the shared state
 * that tells onKeyDown whether back should leave fullscreen or close the page.
 */
package cn.teltaren.xxt.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.url.UrlBlacklist;

import org.json.JSONObject;

/**
 * 课堂视频播放页面
 */
public class VideoPlayerActivity extends XXTBaseActivity {

    public static final String TITLE = "title";            // 打开标题
    public static final String URL = "url";        // 打开地址

    private WebView mWebView;        // 第一个webview
    private TextView mTitleBar;    // 标题栏
    Context mContext;
    // 页面视图
    private RelativeLayout back;
    private TextView backClose;
    private WebSettings webSettings;

    private Bundle bundle;
    private Intent intent;
    private Boolean islandport = true;// 表示横竖屏  true表示竖屏
    /**
     * The fullscreen video view handed over by onShowCustomView; it is set there and cleared in
     * onHideCustomView, so it is non-null exactly while fullscreen is showing, which inCustomView
     * and onKeyDown rely on.
     */
    private View xCustomView;
    /**
     * Callback that tells the WebView fullscreen has ended; it is called from onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * Container in the layout that holds the fullscreen video while the WebView is hidden.
     */
    private FrameLayout videoview;

    private xWebChromeClient xwebchromeclient;
    private MyWebClinet mWebClient;

    private String mTitle = "";
    /**
     * Start address from the Intent extras; loadUrlRunnable reloads this field, not the address of
     * the request that was blocked.
     */
    private String url = "";

    /**
     * Created with the activity on the main thread, so loadUrlRunnable runs there even though
     * shouldInterceptRequest is called on a WebView background thread.
     */
    private Handler mLoadUrlHandler = new Handler();
    // 命中黑名单时延迟重新加载原地址
    private Runnable loadUrlRunnable = new Runnable() {
        @Override
        public void run() {
            mWebView.loadUrl(url);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.setContentView(R.layout.activity_videoplayer_layout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views are bound and the Intent stored first, since getBundleData reads this.intent and
        // initWebView loads the url it fills in.
        initModule();
        this.getBundleData();
        initWebView();
        this.addListener();
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        // Must follow initWebView, which builds both clients; attaching them earlier would pass
        // null.
        this.mWebView.setWebViewClient(mWebClient);
        this.mWebView.setWebChromeClient(xwebchromeclient);

        // 返回
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history first and closes the activity only when no
                // earlier page remains.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    VideoPlayerActivity.this.finish();
                }

            }
        });
        // 关闭
        this.backClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base onBackPressed closes any progress dialog and then finishes.
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In fullscreen, back only leaves fullscreen and keeps the activity open.
                if (inCustomView()) {
                    hideCustomView();
                    return true;
                }
                // Loading a blank page unloads the current page, so its video stops before the
                // activity finishes.
                this.mWebView.loadUrl("about:blank");//加载一个空白的URL
                finish();
                return true;
        }
        // Other keys, such as volume, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 模型初始化
     */
    private void initModule() {
        this.mWebView = (WebView) this.findViewById(R.id.webview_content);
        mTitleBar = (TextView) findViewById(R.id.title);

        this.back = (RelativeLayout) this.findViewById(R.id.btn_back);
        this.backClose = (TextView) this.findViewById(R.id.btn_back_close);
        this.videoview = (FrameLayout) this.findViewById(R.id.video_view);

        this.intent = this.getIntent();

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setText(mTitle.length() > 8 ? mTitle.substring(0, 6) + "..." : mTitle);
        } else {
            mTitleBar.setText("课堂");
        }
    }

    /**
     * 获取bundle 传递过来的数据
     */
    private void getBundleData() {
        // TITLE and URL are read only when present; otherwise mTitle and url keep their empty
        // defaults.
        this.bundle = this.intent.getExtras();
        if (this.bundle.containsKey(TITLE)) {
            this.mTitle = this.bundle.getString(TITLE);
        }
        if (this.bundle.containsKey(URL)) {
            this.url = this.bundle.getString(URL);
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        this.webSettings = this.mWebView.getSettings();
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setAllowFileAccess(true);// 允许访问文件
        this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webSettings.setSavePassword(false);
        this.webSettings.setSupportZoom(false);// 缩放
        this.webSettings.setUseWideViewPort(false); // 是否使用宽视口
        this.webSettings.setLoadWithOverviewMode(false); // 缩放至屏幕的大小
        // Network images stay blocked while the page loads; onPageFinished lifts the block.
        this.webSettings.setBlockNetworkImage(true);
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setLoadWithOverviewMode(true);

        this.mWebView.requestFocus();
        this.webSettings.setPluginState(WebSettings.PluginState.ON);// 可以使用插件
        this.webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        this.mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.mWebView.removeJavascriptInterface("accessibility");
        this.mWebView.removeJavascriptInterface("accessibilityTraversal");
        this.mWebView.setInitialScale(100);
        this.mWebClient = new MyWebClinet();

        this.xwebchromeclient = new xWebChromeClient();

        removeSearchBoxImpl();

        // Loads the start address; getBundleData must have run before this, or url is still empty.
        this.mWebView.loadUrl(url);
    }

    /**
     * Handles page-load events and decides which navigations and requests go through.
     */
    private class MyWebClinet extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the image block set in initWebView, so images load after the rest of the page.
            webSettings.setBlockNetworkImage(false);
            // Closes any open DialogUtil progress dialog now that the page has finished.
            DialogUtil.closeProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.showLog("kestrel", "shouldInterceptRequest url:" + url);
            // A blacklisted request gets an empty response instead of network data, and a reload
            // of the start address is scheduled 500 ms later. Removing the pending callback first
            // means several blocked requests within 500 ms lead to one reload only, 500 ms after
            // the last of them.
            if (UrlBlacklist.isInUrlBlacklist(url)) {
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never follows a link on its own: only the
            // branches below load anything, and other schemes are dropped. A URL without a scheme
            // makes getScheme return null, which ends in the catch with the toast.
            Uri uri = Uri.parse(url);

            LogUtil.showLog("kestrel", "shouldOverrideUrlLoading url:" + url);

            try {
                // The text after the qtapp openwebview prefix is decoded with Base64Custom into
                // JSON. A title key must be present or getString throws, and url is loaded only
                // when it is non-null and uses a web scheme.
                if (url != null && url.contains("qtapp://api/openwebview/")) {
                    // 如果协议是qtapp://
                    String urlstr = url.substring("qtapp://api/openwebview/".length());
                    byte[] baseUrlByte = Base64Custom.decode(urlstr.getBytes());
                    String jsonstr = new String(baseUrlByte);
                    JSONObject jsnoobj = new JSONObject(jsonstr);
                    jsnoobj.getString("title");
                    if (!jsnoobj.isNull("url")) {
                        String target = jsnoobj.getString("url");
                        if (isWebScheme(target)) {
                            view.loadUrl(target);
                        }
                    }
                } else if (uri.getScheme().equalsIgnoreCase("http")
                        || uri.getScheme().equalsIgnoreCase("https")
                        || uri.getScheme().equalsIgnoreCase("ftp")) {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                // Any decode, JSON or parse failure is reported with a toast, and the link is
                // still consumed.
                e.printStackTrace();
                ToastUtil.showToast(mContext, "数据异常！");
            }
            return true;
        }

        /**
         * True only for http, https or ftp, compared case-insensitively; a missing scheme gives
         * false.
         */
        private boolean isWebScheme(String target) {
            String scheme = Uri.parse(target).getScheme();
            return scheme != null && (scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https")
                    || scheme.equalsIgnoreCase("ftp"));
        }
    }

    /**
     * Handles fullscreen video, the loading placeholder, the default poster and page titles.
     */
    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (islandport == false) {
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mWebView.setVisibility(View.GONE);

            // 如果一个视图已经存在，那么立刻终止
            if (xCustomView != null) {
                // When fullscreen is already showing, the new view is refused by telling its
                // callback at once that it is hidden.
                callback.onCustomViewHidden();
                return;
            }
            // The view, its callback and the visible container are recorded together;
            // onHideCustomView undoes each of them.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);

        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            if (xCustomView == null)// 不是全屏播放状态
                return;

            // Returns to portrait, then removes and clears the video view before the WebView is
            // told, so inCustomView is already false when the callback runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();

            mWebView.setVisibility(View.VISIBLE);
        }

        // 视频加载时进程loading
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused for later videos.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(VideoPlayerActivity.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        // 视频加载时的默认海报。
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once and cached, so later calls return the same bitmap.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gd_new_ic_launcher);
            }
            return xdefaltvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles longer than six characters are cut to six plus an ellipsis; for example, a
            // ten-character title shows its first six characters followed by three dots. Shorter
            // titles show unchanged.
            mTitleBar.setText(title.length() > 6 ? title.substring(0, 6) + "..." : title);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Removes the interface only on API levels 11 through 16, and reports whether it did.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean removeSearchBoxImpl() {
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    /**
     * Used by onKeyDown to leave fullscreen through the same path the WebView itself uses.
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pending reload is removed before the WebView is destroyed and nulled, since
        // loadUrlRunnable would otherwise call loadUrl on a null field.
        mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
        this.mWebView.freeMemory();
        this.mWebView.destroy();
        this.mWebView = null;
    }

}
