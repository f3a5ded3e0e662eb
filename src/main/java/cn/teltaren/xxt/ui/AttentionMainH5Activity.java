/*
 * Shows the 资讯 page in a WebView. Each resume asks HomeRequestApi for the attention URL, and
 * onGetResult stores the first returned URL in url and schedules loadUrlRunnable to load it 500 ms
 * later. MyWebClinet keeps navigation inside this flow: http, https and ftp links reload the same
 * view, and qtapp openwebview links open BrowserActivity. Blacklisted resources are blanked and
 * trigger a reload of url, and load errors request a fresh URL. The progress dialog opened by
 * getAttentionUrl is closed by the response or when a page finishes, and MyWebChromeClient copies
 * page titles into the title bar.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.url.UrlBlacklist;
import cn.teltaren.xxt.bean.AiXueWangUrlBean;
import cn.teltaren.xxt.bean.AiXueWangUrlList;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注-主页
 * 
 */
public class AttentionMainH5Activity extends XXTBaseActivity implements IApiCallBack{
	
	private WebView mWebView;
	private MyWebClinet mWebClient;
	private LinearLayout ll_webview_container;
	private TextView mTitleBar;
	private RelativeLayout back;
	private TextView backClose;
	private WebSettings webSettings;
	private String url;
	private LinearLayout titleLayout2;
	
	/**
	 * Both the server response and blacklist hits post through this handler. Calling
	 * removeCallbacks before each postDelayed keeps at most one load pending, so several triggers
	 * within 500 ms collapse into a single load of the latest url.
	 */
	private Handler mLoadUrlHandler = new Handler();
	private Runnable loadUrlRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked because onDestroy sets mWebView to null while a delayed run may still be
            // queued.
            if (null != mWebView) {
                mWebView.loadUrl(url);
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_h5_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		initModule();
		initWebView();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so coming back to the screen fetches the URL
		// again and reloads the page.
		getAttentionUrl();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.freeMemory();
			// The WebView is detached from its container before destroy(), so the layout no longer
			// holds a destroyed view. Nulling the field makes a still-queued loadUrlRunnable skip
			// the load.
			ll_webview_container.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	private void initModule() {
		ll_webview_container = (LinearLayout) findViewById(R.id.ll_webview_container);
		mWebView = (WebView) findViewById(R.id.webview_content);
		mTitleBar = (TextView) findViewById(R.id.title_bar);
		back = (RelativeLayout) findViewById(R.id.btn_back);
		backClose = (TextView) findViewById(R.id.btn_back_close);
		mTitleBar.setText("资讯");
		role = BaseApplication.getRole();
		// Only user type 1 sees the back button. For other types it is GONE, so the page is left
		// through backClose or the system back key.
		if(role.getUserType() == 1){
			back.setVisibility(View.VISIBLE);
		}else{
			back.setVisibility(View.GONE);
		}
		titleLayout2 = (LinearLayout) findViewById(R.id.titleLayout2);
	}
	
	private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
    
    /**
     * 在 Honeycomb 到 JellyBean MR1 之前的系统上去除 searchBoxJavaBridge_ 接口
     */
    private boolean removeSearchBoxImpl() {
        // True only from API 11 up to, but not including, API 17, the JellyBean MR1 level.
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebClient = new MyWebClinet();
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(false);
        // Network images stay blocked until onPageFinished turns them back on, so the page text
        // renders first.
        webSettings.setBlockNetworkImage(true);//阻止网络图片
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        // Removes interfaces that older system WebViews register by themselves, so page scripts
        // cannot reach them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setInitialScale(100);
        removeSearchBoxImpl();
	}
	
	private void addListener() {
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps back through the WebView history first and finishes the activity only from
				// the first page.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
                } else {
                	finish();
                }
			}
		});
		titleLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping titleLayout2 fetches the URL again, so it works as a manual refresh.
				getAttentionUrl();
			}
		});
		backClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 获取关注的URL地址
	 */
	private void getAttentionUrl() {
		DialogUtil.showProgressDialog(mContext,"数据加载中...");
		// Passing this activity as the callback routes the reply to onGetResult.
		HomeRequestApi.getInstance().getAttentionUrl(this,3, this);
	}

	@Override
	public void onGetResult(String action, String code, JSONObject response, int result) throws JSONException {
		// The dialog is closed on every reply, success or not, before the code is checked.
		DialogUtil.closeProgressDialog();
		if(result == 0 && response != null){
			// Only result 0 with a non-null body and code 100721 is handled. Any other reply
			// leaves the current page as it is.
			if("100721".equals(code)){	//获取URL成功
				AiXueWangUrlList mAiXueWangUrlList = JsonUtil.parseObject(response.toString(), AiXueWangUrlList.class);
				List<AiXueWangUrlBean> items = mAiXueWangUrlList.getItems();
				if(items != null && items.size() > 0){
					// Only the first item counts. For example, items [A, B] load A's URL 500 ms
					// later.
					url = items.get(0).getUrl();
					mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
					mLoadUrlHandler.postDelayed(loadUrlRunnable,500);
				}
			}
		}
	}
	
	private class MyWebClinet extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webSettings.setBlockNetworkImage(false);
			DialogUtil.closeProgressDialog();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A failed page load asks the server for the URL again, which reopens the progress
			// dialog, and the reply reloads the WebView.
			getAttentionUrl();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
			LogUtil.showLog("xinw4", "shouldInterceptRequest url:"+url);
			// A blacklisted resource gets an empty response with null MIME type, encoding and
			// data, and a reload of url is scheduled. This method runs off the main thread, so the
			// reload goes through the main-thread Handler.
			if (UrlBlacklist.isInUrlBlacklist(url)) {
				mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
				mLoadUrlHandler.postDelayed(loadUrlRunnable,500);
                return new android.webkit.WebResourceResponse(null, null, null);
            }
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
            try {
                if (url != null && url.contains("qtapp://api/openwebview/")) {
                	byte[] retByte = Base64Custom.decode(url.substring(24).getBytes());
                	String jsonString = new String(retByte);
                	JSONObject jsonObject = new JSONObject(jsonString);
                	// getString throws when title is missing, which lands in the catch and shows
                	// the 数据异常 toast.
                	String title = jsonObject.getString("title");
                	Intent toWebIntent = new Intent(AttentionMainH5Activity.this, BrowserActivity.class);
					Bundle bundle = new Bundle();
					// Nothing is opened unless the JSON has a non-null url.
					if(!jsonObject.isNull("url")){
						bundle.putString("url", jsonObject.getString("url"));
						bundle.putString("title", title == null ? "" : title);
						toWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						toWebIntent.putExtras(bundle);
						startActivity(toWebIntent);
					}
                }else if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")
                        || uri.getScheme().equalsIgnoreCase("ftp")) {
                    //webview内部跳转
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, "数据异常！");
            }
			// Always true, so the WebView never follows a link by itself. Schemes other than the
			// three listed are dropped, and a URL with no scheme throws into the catch.
			return true;
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles longer than 6 characters are cut. An 8-character title keeps its first 6
            // characters followed by ...
            mTitleBar.setText(title.length() > 6 ? title.substring(0, 6) + "..." : title);
        }
    }
}
