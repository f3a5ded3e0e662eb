package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.ShareV2Bean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import found.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EliteSchoolFragment extends Fragment implements IApiCallBack {

	private WebView mWebView 		= null;
	private ProgressBar progressBar;
	/**
	 * Guards onShow so the entry request and its progress dialog happen only on the first call for
	 * this fragment instance.
	 */
	private boolean isFirstLoad = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_online_class, null);
		// initView must run here, before onShow or back can touch mWebView, because both
		// dereference it without a null check.
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	private void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.web_view);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the WebView's default error page with a blank page, and hides the
				// progress bar because onPageFinished may not hide it after an error.
				view.loadData("", "text/html", "utf-8");
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.showLog(EliteSchoolFragment.class.getSimpleName(), "shouldOverrideUrlLoading url:"+url);
				try{
					Uri uri = Uri.parse(url);
					if(url.contains("qtapp://api/share") && !url.contains("qtapp://api/share_v2")){
						// after the prefix: one scene flag char, one separator char, then the Base64 encoded JSON
						String urlCode = url.substring("qtapp://api/share?".length());
						String code = urlCode.substring(2);
						String flag = urlCode.substring(0,1);
						byte[] urlArray = Base64Custom.decode(code.getBytes());
						String _url = new String(urlArray);
						JSONObject json = new JSONObject(_url);
						String content = json.getString("text");
						String title = "";
						// The title is optional; getString throws when the key is missing, and the
						// empty catch keeps title as "".
						try {
							title = json.getString("title");
						} catch (Exception e) {
						}

						String _share_url;
						if (json.getString("link").contains("http")) {
							_share_url = json.getString("link");
						} else {
							_share_url = ShareData.getInstance().getConfigRead().isHttps()?"https://":"http://";
							_share_url += json.getString("link");
						}
						String shareUrl = _share_url;
						String webImageUrl = "";
						if(json.has("image") && !TextUtils.isEmpty(json.getString("image"))){
							webImageUrl = json.getString("image");
						}
						
						// Only scene flags 0 to 6 open the popup; any other flag skips sharing
						// silently, and the flag is passed on as a string.
						if(flag.equals("2") || flag.equals("0") || flag.equals("1") || flag.equals("3") || flag.equals("4") || flag.equals("5") || flag.equals("6")){
							Intent intent = new Intent(getActivity(), SharePopup.class);
							Bundle bundle = new Bundle();
							bundle.putInt("fromType", 3);
							bundle.putString("content", content);
							bundle.putString("title", title);
							bundle.putString("imageUrl", webImageUrl);
							bundle.putString("url", shareUrl);
							bundle.putString("scene", flag);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						
						// For flags 2 and 3, the page's shareSuccessed(1) is called right after
						// the popup is started, not after the share finishes.
						if(flag.equals("2") || flag.equals("3")){
							mWebView.loadUrl("javascript:shareSuccessed(1)");
						}
					}
					else if(uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("ftp")){
						view.loadUrl(url);
					}else if(url.contains("qtapp://api/share_v2")){
						shareV2(url);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Always true, so the WebView never navigates by itself; every page change goes
				// through the loadUrl calls above.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				if(newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// Removes these named JavaScript interfaces from the WebView before any page is loaded, so
		// page scripts cannot reach them.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);//屏蔽双击和前后放大镜
		settings.setUseWideViewPort(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高网页渲染的优先级
	}

	private void loadPage(String url) {
		// A null or empty address leaves the current page unchanged.
		if(!StringUtil.isEmpty(url)){
			mWebView.loadUrl(url);
		}
	}
	
	/**
	 * Decodes the Base64 JSON into a ShareV2Bean and sends its id, subId, type and link to the
	 * server. The popup opens only when the reply has errorCode 0 and a "url" key. Unlike the
	 * first share path, no fromType or scene is put in the bundle.
	 */
	private void shareV2(String url){
		// the Base64 encoded JSON follows the "qtapp://api/share_v2?" prefix
		String codingParams = url.substring("qtapp://api/share_v2?".length());
		byte[] urlArray = Base64Custom.decode(codingParams.getBytes());
		String urlCode = new String(urlArray);
		final ShareV2Bean bean = JsonUtil.parseObject(urlCode, ShareV2Bean.class);
		FoundRequestApi.getInstance().RequestShareV2Url(getActivity(),bean.getId(),bean.getSubId(),bean.getType(),bean.getLink(),new IApiCallBack() {
			@Override
			public void onGetResult(String requestId, String resultCode, JSONObject result, int errorCode) throws JSONException {
				if(errorCode == 0 && result!=null && result.has("url")){
					Intent intent = new Intent(getActivity(), SharePopup.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", bean.getText());
					bundle.putString("title", bean.getTitle());
					bundle.putString("imageUrl",bean.getImage());
					bundle.putString("url", result.getString("url"));
					intent.putExtras(bundle);
					startActivity(intent);
					// shareResult(1) is reported to the page as soon as the popup is started.
					mWebView.loadUrl("javascript:shareResult(1)");
				}else{
					ToastUtil.showToast(getActivity(), "分享失败");
				}
			}
		});
	}

	/**
	 * Returns true when the fragment has handled the back press and false only when the WebView
	 * has no history. If copyBackForwardList throws, size and currentIndex stay 0, so loading is
	 * stopped and true is still returned.
	 */
	public boolean back(){
		if(mWebView.canGoBack()){
			int currentIndex = 0,size = 0;
			try {
				WebBackForwardList webBackForwardList=mWebView.copyBackForwardList();
				size = webBackForwardList.getSize();
				currentIndex=webBackForwardList.getCurrentIndex();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(currentIndex>1 || size>1){
				mWebView.goBack();
			}else{
				if(mWebView!=null){
					mWebView.stopLoading();
				}
				return true;
			}
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onGetResult(String requestId, String resultCode, JSONObject result, int errorCode) throws JSONException {
		// Closes the dialog opened in onShow on every reply, before any check can return early.
		DialogUtil.closeProgressDialog();
		try {
			// A missing key or a null result throws here; the outer catch only logs it.
			if (result.getInt("cmd") == -1) {
				return;
			}
			if (errorCode == 0) {
				if (result.getInt("state") == 1) {
					if("10082".equals(resultCode)){
						CpAppEnterResponse response = null;
						try{
							response = JsonUtil.parseObject(result.toString(), CpAppEnterResponse.class);
						}catch(Exception e){
							e.printStackTrace();
						}
						// If parsing fails, the message carries null, and the handler's instanceof
						// check then skips loading.
						Message.obtain(mHandler, 100, response).sendToTarget();
					}
				} else {
					ToastUtil.showToast(getContext(), result.getString("msg"));
				}
			} 
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delivers message 100 on the thread that created the fragment, so loadPage touches the
	 * WebView there and not on the thread that ran the callback.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if(msg!=null){
					if(msg.obj instanceof CpAppEnterResponse){
						CpAppEnterResponse response = (CpAppEnterResponse) msg.obj;
						loadPage(response.getUrl());
					}
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Called by the host when the fragment is shown. The dialog can be cancelled, but onGetResult
	 * still closes it and loads the page.
	 */
	public void onShow() {
		if(isFirstLoad){
			isFirstLoad = false;
			DialogUtil.showProgressDialog(getActivity(), "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().HtmlOnceEndter(getContext(), "0", null, "3", 0, this);
		}
	}
}
