/*
 * Shows a web page of education resources in a WebView and picks the page URL from the current
 * role. onCreate inflates the layout once, sets up the WebView in initView and then loads the URL
 * in getData; onCreateView only hands back that same inflated view. The WebViewClient switches
 * between the progress bar, the web view and the empty image as pages start, finish or fail. It
 * also sends links with non-web schemes to other apps, and downloads go to APKDownloadService.
 * MyChromeClient swaps the WebView for a full-screen video view and back, sharing the myView and
 * myCallback fields.
 */
package cn.teltaren.xxt.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.HomeImageAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

public class EducationVideoFragment extends Fragment {

	private WebView webView;
	private Context context;
	private ImageView empty;

	private ProgressBar progressbar;

	/**
	 * Holds a value while a full-screen custom view is shown and is cleared when that view is
	 * hidden; onShowCustomView treats a non-null value as a sign that one is already showing.
	 */
	private WebChromeClient.CustomViewCallback myCallback = null;    //回调函数

	private WebChromeClient chromeClient = null;

	private View mview;

	private LayoutInflater inflater;

	/**
	 * While this is non-null, it sits in the WebView's parent in place of the WebView.
	 */
	private View myView = null;    //自定义一个视图，用来将WebView中的视图替换成全屏的视频

	private HomeImageAdapter imageAdapter;

	private String url;


	//默认调用公共网页，若有角色  默认调用角色专用网页
	private Role role;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Adds the host activity to XXTBaseActivity.sAllActivitys every time a view is created.
		XXTBaseActivity.sAllActivitys.add(getActivity());
		// mview is inflated once and reused, so after the view is recreated it may still be
		// attached to the old container. A view can have only one parent, so every child of that
		// container is removed before mview is returned.
		ViewGroup parent = (ViewGroup) mview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mview;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so it can be kept and returned later from onCreateView.
		mview = inflater.inflate(R.layout.home_education_video, null);
		context = getActivity();
		initView(mview);
		// Must run after initView, because getData calls loadUrl on the webView field that
		// initView sets.
		getData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		webView = (WebView) view.findViewById(R.id.home_video_webview);
		progressbar = (ProgressBar) view.findViewById(R.id.home_video_progressbar);
		empty = (ImageView) view.findViewById(R.id.home_video_img_load_empty);

		WebSettings webSettings = webView.getSettings();
		// 设置支持javascript脚本
		// ->需要网页上要有相应的js脚本代码来支持, 否则按钮是不能用
		webSettings.setJavaScriptEnabled(true);
		// 允许js自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Scripts in pages loaded here can reach this fragment object under the name android.
		webView.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
		// 取得焦点
		webView.requestFocus();
		// 设置初始化大小
		webView.setInitialScale(80);

		webView.setWebViewClient(new WebViewClient() {
			//覆盖URL
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);

				// Schemes other than http, https and ftp, such as a tel: link, go to the system as
				// an ACTION_VIEW intent. A URL with no scheme makes getScheme return null, so the
				// comparison throws and the exception is only printed. Returning true in every
				// case stops the WebView from loading the URL by itself.
				try {
					if (!(uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("ftp"))) {
						Intent intent = new Intent();
						intent.setData(Uri.parse(url));
						intent.setAction(Intent.ACTION_VIEW);
						context.startActivity(intent);
					} else {
						view.loadUrl(url);
					}

				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressbar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressbar.setVisibility(View.VISIBLE);
				// The page stays hidden while it loads and is shown again in onPageFinished.
				webView.setVisibility(View.INVISIBLE);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Blanks the failed page and shows the empty image in place of both the web view
				// and the progress bar.
				view.loadData("", "text/html", "utf-8");
				webView.setVisibility(View.INVISIBLE);
				progressbar.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
		});


		//监听下载链接
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(context, APKDownloadService.class);
				intent.putExtra("downloadUrl", url);
				// The raw Content-Disposition value is passed on as the file name.
				intent.putExtra("apkName", contentDisposition);
				context.startService(intent);
			}
		});

		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);//处理JavaScript的对话框、网站图标、网站标题以及网页加载进度等
	}


	private void getData() {
		role = BaseApplication.getRole();
		// A null role, or a role whose user id is 112, gets the userId=0 page. Any other role adds
		// its user id, user type, area and school id to the query, so user id 7 gives
		// wap1.html?userId=7&userType=...
		if (role != null && role.getUserId() != 112) {
			url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=" + role.getUserId() + "&userType=" + role.getUserType() + "&area=" + role.getAreaAbb() + "&schoolId=" + role.getSchoolId();
		} else {
			url = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=0";
		}

		webView.loadUrl(url);
	}


	//内部类
	public class MyChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a callback is still held, this call only reports that view as hidden and clears
			// the callback; the new view is not shown.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}


			// Puts the full-screen view in the WebView's place and keeps the view and its callback
			// so onHideCustomView can reverse the swap.
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			parent.addView(view);
			myView = view;
			myCallback = callback;
		}


		/*退出全屏时，移除自定义的myView，放回原本的WebView*/
		@Override
		public void onHideCustomView() {
			// Acts only while a custom view is showing, and returns the WebView to the parent that
			// held the full-screen view.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webView);
				myView = null;
			}
		}

	}

}
