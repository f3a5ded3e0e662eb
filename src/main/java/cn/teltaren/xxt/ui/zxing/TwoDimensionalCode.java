/*
 * Shows a scanned code string in a WebView. onCreate reads the "code" extra, logs it and loads it
 * directly as a URL. The custom clients keep every link inside this view, and a fixed list of
 * JavaScript interfaces is removed. loadDate decrypts the same string with ThreeDES, parses the
 * JSON into TwoCode, sets the title and loads the page for type "link". pageIndex follows the
 * page's own navigation through invokeNativeMethodByTag and backPage, and onDestroy tears the
 * WebView down.
 */
package cn.teltaren.xxt.ui.zxing;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ThreeDES;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import settings.cn.qtone.xxt.R;

/**
 * WebView展示页面
 */
public class TwoDimensionalCode extends XXTBaseActivity implements View.OnClickListener {
	private static final String TAG = TwoDimensionalCode.class.getName();
	ImageView backBtn;
	WebView webview;
	TextView txt;
	
	WebViewClient mWebClient;
	WebChromeClient mChromeClient;
	String url;
	/**
	 * Position inside the loaded page: set to 1 by loadDate, replaced by gotoNextView tags and
	 * lowered by backPage.
	 */
	int pageIndex;
	/**
	 * The "code" extra as received. It is both loaded as a URL and used as the input to decryption
	 * in loadDate.
	 */
	String resultStrEncode;
	String resultStrDecode;
	TwoCode twoCode;
	Map<String, String> info = new HashMap<String, String>();


	/**
	 * 初始化界面
	 */
	public void initView() {
		txt = (TextView) findViewById(R.id.two_dimensional_code_title);
		backBtn = (ImageView) findViewById(R.id.two_dimensional_code_btn_back);
		backBtn.setOnClickListener(this);
		
		// Clears session cookies before any load, so a scanned page starts without an earlier
		// session.
		CookieManager.getInstance().removeSessionCookie();
		mWebClient = new MyWebClinet();
		mChromeClient = new MyWebChromeClient();
		webview = (WebView) this.findViewById(R.id.two_dimensional_code_webview);
		// JavaScript is needed for the page's goBackToPrevView function used by backPage.
		webview.getSettings().setJavaScriptEnabled(true);
		
	}


	/**
	 * 根据tag结束页面或记录当前页码
	 */
	public void invokeNativeMethodByTag(String tag) {
    	
		// The two checks are independent, not else-chained; a tag matching neither is ignored.
		if (tag.equals("/Main/return")) {
			this.finish();
		}
        if (tag.startsWith("/jjzy_tea/gotoNextView/")) {
        	// The prefix is 23 characters long, so "/jjzy_tea/gotoNextView/4" gives pageIndex 4. A
        	// non-numeric suffix throws NumberFormatException to the caller.
        	pageIndex = Integer.parseInt(tag.substring(23));
		}
	}
	
	/**
	 * 后退网页
	 */
	public void backPage() {
		// Asks the page's own script to step back instead of using WebView history, then lowers
		// pageIndex to match.
		webview.loadUrl("javascript:goBackToPrevView()");
		pageIndex--;
	}
	
	/**
	 * 加载页面
	 */
	public void loadDate() {
		//密钥
		String key = new String(ThreeDES.keyBytes);
		
		try {
			//解密
			resultStrDecode = ThreeDES.decryptThreeDESECB(resultStrEncode, key);
			LogUtil.showLog("decode", "\u5f53\u4e2d\u542f\u7528\u65b0Activity\u663e\u793a");
			LogUtil.showLog("decode", "************************************************************************************");
			LogUtil.showLog("decode", "\u4f20\u5165\u5b57\u4e32"+"\n"+resultStrDecode);
			LogUtil.showLog("decode", "************************************************************************************");
			//返回的json 数据 转换成对象
			twoCode=JsonUtil.parseObject(resultStrDecode, TwoCode.class);
			
			// TwoCode fields are filled by matching the JSON keys url, title, type and platform.
			url = twoCode.getUrl();
			txt.setText(twoCode.getTitle());
					
			pageIndex = 1;
			// Only type "link" loads anything. It loads resultStrEncode, the string as received,
			// while url keeps the parsed address.
			if (twoCode.getType()!= null && twoCode.getType().equals("link")) {//类型为link时在webview中显示
				webview.loadUrl(resultStrEncode);
				webview.requestFocus();
				webview.setWebViewClient(mWebClient);
				webview.setWebChromeClient(mChromeClient);
			} 
			
		} catch (JsonSyntaxException e) {
			// Malformed JSON closes the activity. Other failures, such as decryption errors, are
			// only logged and leave the page open.
			e.printStackTrace();
			finish();//解析失败，结束调用Activity
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	//实体类
	public class TwoCode{
		/**
		 * Field names must match the JSON keys, since parsing fills them by name.
		 */
		String url;
		String title;
		String type;
		String platform;
		
		public String getPlatform() {
			return platform;
		}
		public String getTitle() {
			return title;
		}
		public String getType() {
			return type;
		}
		public String getUrl() {
			return url;
		}
		public void setPlatform(String platform) {
			this.platform = platform;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.two_dimensional_code_btn_back) {
			this.finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.qt_two_dimensional_code);
		resultStrEncode = getIntent().getStringExtra("code");
		LogUtil.showLog("decode", "\u5f53\u4e2d\u542f\u7528\u65b0Activity\u663e\u793a");
		LogUtil.showLog("decode", "************************************************************************************");
		LogUtil.showLog("decode", "\u4f20\u5165\u5b57\u4e32"+"\n"+resultStrEncode);
		LogUtil.showLog("decode", "************************************************************************************");
		initView();
		// The raw code string is loaded as a URL before any decryption. Later link clicks stay
		// inside this WebView through MyWebClinet.
		webview.loadUrl(resultStrEncode);
		webview.requestFocus();
		webview.setWebViewClient(mWebClient);
		webview.setWebChromeClient(mChromeClient);
		
		// 移除系统默认注入的JS接口
		webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");
	}
	@Override
	protected void onDestroy() {
		// Detaches and destroys the WebView before super.onDestroy. The field is cleared so the
		// destroyed instance is not reused.
		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview = null;

		super.onDestroy();
		System.gc();
	}
	
	private class MyWebClinet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same view and returns true, so navigation never leaves for
			// an external browser.
			view.loadUrl(url);
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Keeps the default alert handling.
			return super.onJsAlert(view, url, message, result);
		}

	}
}
