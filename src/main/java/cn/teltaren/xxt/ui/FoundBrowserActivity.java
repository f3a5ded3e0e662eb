package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.view.HighlightImageView;

import found.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class FoundBrowserActivity extends XXTBaseActivity implements IApiCallBack,View.OnClickListener {

	private ProgressBar progressBar;
	private WebView webView;
	private View back;
	private int type = 0;
	private TextView title,btn_back_close;
	/**
	 * appId stays "" when the intent has no "appId" extra.
	 */
	private String name,id_2,appId = "";
	private Bundle bundle;
	private ImageView imgLoadEmpty;
	private HighlightImageView mtitle_refresh_view;

	private SharedPreferences location_sp;
	private String lat;
	private String lng;
	private String wifi;
	/**
	 * Holds the last address given by the server or the last page that finished loading; the
	 * refresh button reloads it.
	 */
	private String murl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_browser_activity);
		initClass();
		initView();
		requestURL();
	}

	private void initClass() {
		bundle = getIntent().getExtras();
		if(bundle!=null){
			id_2 = bundle.getString("id");
			name = bundle.getString("name");
			type = bundle.getInt("type");
			if(bundle.containsKey("appId")){
				appId = bundle.getString("appId");
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(name);

		// The "lat" and "lng" values are read fresh from this file on every location request, so
		// later changes are picked up.
		location_sp = getSharedPreferences("location",MODE_PRIVATE);

		imgLoadEmpty = (ImageView) findViewById(R.id.img_load_empty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.webview);
		back = findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		btn_back_close = (TextView)findViewById(R.id.btn_back_close);
		btn_back_close.setOnClickListener(this);

		mtitle_refresh_view = (HighlightImageView)findViewById(R.id.title_refresh_view);
		mtitle_refresh_view.setOnClickListener(this);
		mtitle_refresh_view.setVisibility(View.VISIBLE);

		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);// 不保存密码
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认缩放的大小

		webView.requestFocus();
		
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				if(newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

		});

		// 不使用系统浏览器
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				murl = url;
				// 页面加载结束，进度条加载完，不可见
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url!=null && url.contains("qtapp://api/getCurrentLocation")){//获取坐标
					lat = location_sp.getString("lat","");
					lng = location_sp.getString("lng","");
					// Only lat is checked; an empty lng is still sent. lat "30.1" and lng "120.2"
					// give javascript:getLocation("30.1","120.2").
					if(lat!=null && lat.length()>0){
						webView.loadUrl("javascript:getLocation("+toJsString(lat)+","+toJsString(lng)+")");
					}else{
						Toast.makeText(mContext, "获取经纬度失败！", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				if(url!=null && url.contains("qtapp://api/getWifiSSID")){
					try {
						wifi = Util.getWifiSSID(mContext);
						if(wifi!=null && wifi.length()>0){
							String ssid = wifi;
							// Android reports a known SSID wrapped in double quotes, so "\"Home\""
							// becomes Home before it is passed to getWifiAd.
							if(ssid.length()>=2 && ssid.startsWith("\"") && ssid.endsWith("\"")){
								ssid = ssid.substring(1, ssid.length()-1);
							}
							webView.loadUrl("javascript:getWifiAd("+toJsString(ssid)+")");
						}else{
							Toast.makeText(mContext, "获取wifi失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "获取wifi失败！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					return true;
				}
				// false lets the WebView load every other address itself.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Errors for the two bridge addresses are ignored, so the current page stays
				// visible.
				if(failingUrl==null || failingUrl.contains("qtapp://api/getCurrentLocation") || failingUrl.contains("qtapp://api/getWifiSSID")){//获取坐标,获取wifi
					return;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Blanks the page and shows the empty image in place of the WebView; the refresh
				// button reverses this.
				view.loadData("", "text/html", "utf-8");
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				imgLoadEmpty.setVisibility(View.VISIBLE);
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				//启动了默认的浏览器来下载
				Uri uri = Uri.parse(url);
				// Hands each download address to whatever app handles ACTION_VIEW, instead of
				// downloading inside the WebView.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	private void requestURL() {
		FoundRequestApi.getInstance().HtmlOnceEndter(FoundBrowserActivity.this, id_2, appId, "0", 0, this);
	}

	private static String toJsString(String value) {
		return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
	}

	/**
	 * Message 1 carries the page address. The webView null check covers calls that arrive after
	 * onDestroy.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String url = (String) msg.obj;
				murl = url;

				if (url!=null && webView!=null) {
					webView.loadUrl(url);
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {

		int vId = view.getId();
		if (vId == R.id.title_refresh_view) {
			imgLoadEmpty.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(murl);
		} else if (vId == R.id.btn_back) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (vId == R.id.btn_back_close) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is set to null after destroy, and handler checks for that before loading.
		webView.freeMemory();
		webView.destroy();
		webView=null;
	}
	
	@Override
	public void onGetResult(String requestId, String resultCode, JSONObject result, int errorCode) {
		// A non-zero errorCode, a state other than 1 or a JSON error each show a toast. Only
		// result code 10082 loads a page.
		if (errorCode == 0) {
			try {
				if (result.getInt("state") == 1) {
					if ("10082".equals(resultCode)) {
						String url = result.getString("url");
						Message msg = new Message();
						msg.what = 1;
						msg.obj = url;
						// handleMessage is called directly instead of being queued, so the page
						// load runs synchronously on the thread that delivered this callback.
						handler.handleMessage(msg);
					}
					
				}else{
					ToastUtil.showToast(mContext, result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext,R.string.toast_parsing_data_exception);
			}
		} else {
			ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
		}
	}
}
