/*
 * Shows an article page, given in the "url" intent extra, in a WebView, with a popup menu for
 * adding it to favorites or sharing it. Favoriting calls getHomeFavorite with the article id;
 * onGetResult turns the reply into handler message 1 or -1, which closes the dialog and popup and
 * shows a toast. Sharing opens SharePopup with the article id, title and URL. Both the back button
 * and the back key step back through the page history before leaving.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经验 文章展示界面
 */
public class ExperienceBrowserActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private WebView webView;
	private ImageView btn_back, imgLoadEmpty, btn_share;
	
	/**
	 * Replaced in initView before loading; if the extra is missing, getStringExtra returns null.
	 */
	private String url = "www.baidu.com";
	private String mTitle = "";
	private PopupWindow groupPopupWindow;
	private ListView listview;
	private List<String> themeList;
	private ProgressBar progressbar;
	private LinearLayout titleLayout;
	private TextView title;
	private int id_2;
	/** 视频全屏参数 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallback = null;
	private WebChromeClient chromeClient = null;
	private int currentpage = 1;
	int circletype = 0;
	private EditText edittext;
	private ImageView commentlist;
	private Button send_comment;
	String wish;
	String classId;
	String cardUrl;
	private Bundle bundle;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_experience_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
		// initView must run first because it assigns both url and webView.
		webView.loadUrl(url);
		webView.getTitle();
	}

	/**
	 * face is the article id; the other arguments are fixed at 1.
	 */
	private void collectRequest(int face ) {
		
			DialogUtil.showProgressDialog(ExperienceBrowserActivity.this, "正在收藏中...");
			HomeRequestApi.getInstance().getHomeFavorite(ExperienceBrowserActivity.this, 1, face, 1, 1, this);
	}

	public final static String URL = "url";

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// The id defaults to 0 when the extra is absent.
		url = getIntent().getStringExtra(URL);
		id_2 = getIntent().getIntExtra("id", 0);
		themeList = new ArrayList<String>();
		themeList.add("分享");
		imgLoadEmpty = (ImageView) findViewById(R.id.img_load_empty);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout2);
		titleLayout.setOnClickListener(this);

		WebSettings wbs = webView.getSettings();
		// JavaScript is enabled while file access from pages is turned off.
		wbs.setJavaScriptEnabled(true);
		wbs.setAllowFileAccess(false);
		wbs.setAllowFileAccessFromFileURLs(false);
		wbs.setAllowUniversalAccessFromFileURLs(false);
		wbs.setJavaScriptCanOpenWindowsAutomatically(true);
		wbs.setSavePassword(false);
		
		wbs.setSupportZoom(false);
		wbs.setUseWideViewPort(false);
		wbs.setLoadWithOverviewMode(true);
	    
	    webView.requestFocus();
	    webView.setInitialScale(80);
		
		// 加强页面的安全性处理
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				try {
					if (uri.getScheme().equalsIgnoreCase("http")
							|| uri.getScheme().equalsIgnoreCase("https")
							|| uri.getScheme().equalsIgnoreCase("ftp")) {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

		});
	}

	/**
	 * Message 1 shows the success toast and -1 the failure toast; any other value only closes the
	 * dialog and the popup.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.closeProgressDialog();
			groupPopupWindow.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(ExperienceBrowserActivity.this, "收藏成功", 1).show();
				break;
			case -1:
				Toast.makeText(ExperienceBrowserActivity.this, "收藏失败", 1).show();
				break;
			}
		};
	};

	private void showGroupPopupWindow(View parent) {
		// The popup is built on first use and reused afterwards.
		if (groupPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.browser_popup,
					null);
			TextView shoucang_id = (TextView) view.findViewById(R.id.fujian_shouye_shoucang_id);
			shoucang_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is dismissed before the favorite request starts.
					if (groupPopupWindow != null) {
						groupPopupWindow.dismiss();
					}
					collectRequest(id_2);
				}
			});
			TextView share_id = (TextView) view
					.findViewById(R.id.fujian_shouye_share_id);
			share_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (groupPopupWindow != null) {
						groupPopupWindow.dismiss();
					}
					Intent intent = new Intent(ExperienceBrowserActivity.this,
							SharePopup.class);
					Bundle bundle = new Bundle();
					bundle.putInt("fromType", 3);
					bundle.putInt("Id", id_2);
					// mTitle is "" unless it is set elsewhere.
					bundle.putString("title", mTitle);
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			groupPopupWindow = new PopupWindow(view,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			groupPopupWindow.setFocusable(true);// 不设置里面的点击事件无效
			groupPopupWindow.setOutsideTouchable(true);// 外面可以点击
			groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Centers the popup under the anchor and then moves it 10 pixels left. The stored width
		// here is WRAP_CONTENT (-2), so a 200-pixel anchor gives 100 + 1 - 10 = 91.
		int xpos = parent.getWidth() / 2 - groupPopupWindow.getWidth() / 2;
		groupPopupWindow.showAsDropDown(parent, xpos-10, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			// Steps back through the page history first and leaves the screen only when there is
			// none.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				onBackPressed();
			}
		} else if (id == R.id.btn_share) {
			showGroupPopupWindow(v);
		} else if (id == R.id.titleLayout2) {
			showGroupPopupWindow(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.freeMemory();
		// The WebView is freed and then cleared, so nothing may use it after onDestroy.
		webView.destroy();
		webView = null;
	}

	@Override
	public void onGetResult(String serviceName, String cmd,
			JSONObject response, int stateCode) {
		// stateCode 1 always fails. Otherwise success needs stateCode 0 and cmd 10072 in the
		// response; cmd -1, any other stateCode or a JSON error count as failure. For example,
		// stateCode 0 with cmd 10073 sends no message.
		if (stateCode != 1) {
			DialogUtil.closeProgressDialog();
			groupPopupWindow.dismiss();
			try {
				if(response.getInt("cmd") != -1){
					if (stateCode == 0) {
						if(response.getInt("cmd") == 10072){
							handler.sendEmptyMessage(1);
						}
					}else{
						handler.sendEmptyMessage(-1);
					}
				}else{
					handler.sendEmptyMessage(-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
		}else{
			handler.sendEmptyMessage(-1);
		}
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	   // The back key also steps back through the page history first.
	   if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
	      webView.goBack();  
	      return true;
	   }  
	   onBackPressed();
	   return super.onKeyDown(keyCode, event);  
	} 
	

	@Override
	protected void onStop() {
		super.onStop();
	}
}
