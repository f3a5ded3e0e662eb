/*
 * Shows a classroom web page whose address comes from a server request. Each resume, each tap on
 * titleLayout2 and each page load error calls getClassRoomUrl. That shows a progress dialog and
 * sends the request with this activity as the callback. onGetResult stores the first returned
 * address in url and schedules loadUrlRunnable after 500 ms, cancelling any pending run.
 * MyWebClinet decides where navigation goes. qtapp openwebview links are decoded and open
 * VideoPlayerActivity, and http, https and ftp links load in the same view. Blacklisted
 * sub-requests get an empty response and trigger a reload of the stored address.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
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
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomActivity extends XXTBaseActivity implements
		IApiCallBack {

	private WebView mWebView;
	private MyWebClinet mWebClient;
	private WebSettings webSettings;
	Context mContext;
	private TextView mTitleBar;
	private RelativeLayout back;
	private TextView backClose ;
	private LinearLayout ll_webview_container;
	private LinearLayout titleLayout2;
	/**
	 * This field hides the role field inherited from XXTBaseActivity; it is set from
	 * BaseApplication.getRole() in initModule.
	 */
	private Role role;
	/**
	 * Last address stored by onGetResult and read by loadUrlRunnable; null until the first
	 * accepted response.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ClassRoomActivity.this;
		setContentView(R.layout.activity_classroom_layout);
		// Keeps the keyboard hidden at start and resizes the window when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initModule must run first, because initWebView and addListener use the views it looks
		// up.
		initModule();
		initWebView();
		addListener();
	}

	private void addListener() {
		mWebClient = new MyWebClinet();
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unlike back, which finishes directly, this goes through onBackPressed.
		backClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getClassRoomUrl();
			}
		});
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Titles longer than six characters are cut, so "Classroom" shows as "Classr..." while
			// "Home" is left as is.
			mTitleBar.setText(title.length() > 6 ? title.substring(0, 6) + "..." : title);
		}
	}

	private class MyWebClinet extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Lifts the image block set in initWebView once the page has loaded.
			webSettings.setBlockNetworkImage(false);
			DialogUtil.closeProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// Any load error requests the address again, and a new load then comes through
			// onGetResult.
			getClassRoomUrl();
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			LogUtil.showLog("xinw4", "shouldInterceptRequest url:" + url);
			// shouldInterceptRequest runs off the UI thread, so the reload is posted to the
			// handler. Removing pending callbacks first collapses a burst of blacklisted requests
			// into one reload 500 ms after the last. The empty response, with null MIME type,
			// encoding and stream, stops the resource from loading.
			if (UrlBlacklist.isInUrlBlacklist(url)) {
				mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
				mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
				// 拦截这个url
				WebResourceResponse response = new WebResourceResponse(null,
						null, null);
				return response;
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.showLog("zhangxs", "shouldOverrideUrlLoading url:" + url);
			Uri uri = Uri.parse(url);
			try {

				if (url != null
						&& url.contains("qtapp://api/openwebview/")) {
					String newUrl;
					// the Base64 payload follows the 24-character scheme prefix
					String str = url.substring(24);
					byte[] bytes = str.getBytes();
					bytes = Base64Custom.decode(bytes);
					String decoded = new String(bytes);
					JSONObject jsonObject = new JSONObject(decoded);
					// getString throws when "title" is missing, and the catch below then shows the
					// error toast.
					String title = jsonObject.getString("title");
					Bundle bundle;
					Intent intent = new Intent(ClassRoomActivity.this,
							VideoPlayerActivity.class);
					bundle = new Bundle();
					// Without a "url" entry nothing is launched.
					if (!jsonObject.isNull("url")) {
						newUrl = jsonObject.getString("url");
						LogUtil.showLog("zhangxs",
								"shouldOverrideUrlLoading newurl:" + newUrl);
						bundle.putString("url", newUrl);
						if (title == null) {
							bundle.putString("title", "加载中...");
						} else {
							bundle.putString("title", title);
						}
						// The new-task flag puts the player in a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				} else if (uri.getScheme()
						.equalsIgnoreCase("http")
						|| uri.getScheme().equalsIgnoreCase(
								"https")
						|| uri.getScheme()
								.equalsIgnoreCase("ftp")) {
					view.loadUrl(url);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, "数据异常！");
			}

			// Returning true means the WebView never navigates on its own; http, https and ftp
			// pages load only through the explicit loadUrl above.
			return true;
		}
	}

	/**
	 * 检查Android版本
	 */
	
	private boolean hasHoneycomb() {
		// True on API level 11 or higher.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	
	private boolean hasJellyBeanMR1() {
		// True on API level 17 or higher.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	private void initModule() {
		ll_webview_container = (LinearLayout) findViewById(R.id.ll_webview_container);
		mWebView = (WebView) findViewById(R.id.webview_content);
		mTitleBar = (TextView) findViewById(R.id.title_bar);
		back = (RelativeLayout) findViewById(R.id.btn_back);
		backClose = (TextView) findViewById(R.id.btn_back_close);
		mTitleBar.setText("课堂");
		role = BaseApplication.getRole();
		if (role.getUserType() == 1) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		titleLayout2 = (LinearLayout) findViewById(R.id.titleLayout2);
	}

	private void initWebView() {
		webSettings = mWebView.getSettings();
		// Pages get JavaScript but no file access, and passwords are not saved.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		// These two settings are set again below, and the later calls win, so both end up true.
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		// 首先阻塞图片加载
		webSettings.setBlockNetworkImage(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.requestFocus();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setInitialScale(100);
		// 删除searchBoxJavaBridge_接口
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		removeSearchBoxImpl();
	}
	
	
	private boolean removeSearchBoxImpl() {
		// Returns true only on API levels 11 through 16, the only range where it removes the
		// interface again.
		if (hasHoneycomb() && !hasJellyBeanMR1()) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
		
		return false;
	}

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread where WebView calls belong.
	 */
	private Handler mLoadUrlHandler = new Handler();

	private Runnable loadUrlRunnable = new Runnable() {
		@Override
		public void run() {
			// mWebView is null after onDestroy, so a post that fires late does nothing.
			if (mWebView != null) {
				mWebView.loadUrl(url);
			}
		}

	};

	private void getClassRoomUrl() {
		DialogUtil.showProgressDialog(mContext, "数据请求中,请稍后...");
		// Passes 4 and this activity as the callback; the reply arrives in onGetResult.
		HomeRequestApi.getInstance().getAttentionUrl(this, 4, this);// 获取课堂URL
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from its container and emptied before destroy, then the field is
		// nulled for loadUrlRunnable's check.
		if (mWebView != null) {
			mWebView.freeMemory();
			ll_webview_container.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public void onGetResult(String requestUrl, String strResult,
			JSONObject result, int isSuccess) throws JSONException {
		// The dialog closes on every response, accepted or not.
		DialogUtil.closeProgressDialog();
		// Only a success with a non-null result and strResult "100721" is used; everything else is
		// ignored.
		if (0 == isSuccess && null != result
				&& "100721".equals(strResult)) {    //获取课堂网址
			List<AiXueWangUrlBean> list = JsonUtil.parseObject(result.toString(),
					AiXueWangUrlList.class).getItems();
			if (null != list && list.size() > 0) {
				// Only the first item's address is used.
				url = list.get(0).getUrl(); // 网页地址URL
				mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
				mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume fetches the address again and reloads the page.
		getClassRoomUrl();  //获取课堂网址
	}
}
