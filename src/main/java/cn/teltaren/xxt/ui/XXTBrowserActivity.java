/*
 * Shows a web page in a WebView, reading title, URL, type and message id from the launching
 * intent's extras in initView and then loading the URL in onCreate. A WebViewClient switches
 * between the progress bar, the page and an error image, keeps http, https and ftp links inside
 * the view, and hands other schemes to an ACTION_VIEW intent. Each such navigation raises number,
 * which the back handlers lower to decide when the close button shows. A chrome client swaps the
 * WebView for a page-supplied full-screen view and back. Downloads store their URL in fields, then
 * start APKDownloadService once storage permission is held.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.service.APKDownloadService;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

@SuppressLint("SetJavaScriptEnabled")
public class XXTBrowserActivity extends XXTBaseActivity implements View.OnClickListener{

	/**
	 * Keys for the intent extras read in initView; a TYPE of 2 shows the share button, and MSGID
	 * is read as an int.
	 */
	public static final String TITLE="title";
	public static final String URL="url";
	public static final String TYPE="type";
	public static final String MSGID="msgId";
	
	
	private String mTitle="";
	/**
	 * Kept only when the extras carry no "url" key; the share popup also forwards this value.
	 */
	private String url = "www.baidu.com";
	private RelativeLayout titleLayout;
	private WebView webview;
    private WebChromeClient chromeClient;
    private RelativeLayout back;
    private TextView backClose;
    private TextView title;
    private ProgressBar progressbar;
    private ImageView imgLoadEmpty;
    private int type = 0;
    private String msgId = "";
    private View myView = null;
    final Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message m) {
    		switch (m.what) {
			case 1:
				break;

			default:
				break;
			}
    	}
    };
    private Bundle bundle;
    private ImageView share;
    private PopupWindow groupPopupWindow;
	private List<String> themeList;
    protected String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};

    protected final int RC_DOWNLOAD_STORAGE =1003;

    // counts in-page navigations; the close button shows while it is above zero
    private int number = 0;
    @SuppressLint("JavascriptInterface")
	private void initView() {
            	// initView requires the launching intent to carry an extras bundle; each field
            	// keeps its default when its key is missing.
            	bundle = this.getIntent().getExtras();
            	if(bundle.containsKey("title")){
            		mTitle  = bundle.getString(TITLE);
            	}
            	if(bundle.containsKey("url")){
                    url = bundle.getString(URL);
            	}
            	if(bundle.containsKey("type")){
            		type = bundle.getInt(TYPE);
            	}
            	if(bundle.containsKey("msgId")){
            		// Stored as the decimal string of the int extra so the share popup can turn it
            		// back into an int with Integer.parseInt.
            		msgId = String.valueOf(bundle.getInt(MSGID));
            	}
                themeList = new ArrayList<String>();
                themeList.add("分享");
                
            	titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
            	imgLoadEmpty=(ImageView)findViewById(R.id.img_load_empty);
            	progressbar=(ProgressBar)findViewById(R.id.progressbar);
            	webview=(WebView)findViewById(R.id.webview);
            	
            	title=(TextView)findViewById(R.id.title);
            	if(mTitle != null)
            	title.setText(mTitle);
            	back=(RelativeLayout)findViewById(R.id.btn_back);
            	back.setOnClickListener(this);
            	backClose=(TextView)findViewById(R.id.btn_back_close);
            	backClose.setOnClickListener(this);
            	share=(ImageView)findViewById(R.id.btn_share);
            	share.setOnClickListener(this);
            	WebSettings webSettings = webview.getSettings();
            	//是否开启js调用
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setSavePassword(false);
                webSettings.setSupportZoom(true);
                webSettings.setUseWideViewPort(true);//适应大屏
                webSettings.setLoadWithOverviewMode(true);
                webview.requestFocus();
                // Starts the page at 80 percent scale, together with the wide viewport and
                // overview mode set above.
                webview.setInitialScale(80);
                webview.setWebViewClient(new WebViewClient(){
                	@Override
                	public void onPageFinished(WebView view, String url) {
                		super.onPageFinished(view, url);
                		// The page stays hidden while loading and is revealed here when loading
                		// finishes; onPageStarted below does the reverse.
                		progressbar.setVisibility(View.GONE);
                		webview.setVisibility(View.VISIBLE);
                	}
                	
                	@Override
                	public void onPageStarted(WebView view, String url, Bitmap favicon) {
                		super.onPageStarted(view, url, favicon);
                		progressbar.setVisibility(View.VISIBLE);
                		webview.setVisibility(View.INVISIBLE);
                	}
                	
                	@Override
                	public void onReceivedError(WebView view, int errorCode,
                			String description, String failingUrl) {
                		super.onReceivedError(view, errorCode, description, failingUrl);
                		// Replaces the failed content with an empty HTML page and shows the
                		// empty-state image in place of the page.
                		view.loadData("", "text/html",  "utf-8");
                		webview.setVisibility(View.INVISIBLE);
                		progressbar.setVisibility(View.GONE);
                		imgLoadEmpty.setVisibility(View.VISIBLE);
                	}
                	
                	@Override
                	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                		// Counted for every overridden load, including those handed to other
	                		// apps. If back presses have driven number below zero, the increment
	                		// may leave it at zero or below, so the close button stays hidden; for
	                		// example, -1 becomes 0.
	                		number++;
	                		if(number>0){
	                			backClose.setVisibility(View.VISIBLE);
	                		}
	                		Uri uri = Uri.parse(url);
	                		try {
									// A URL without a scheme makes getScheme return null; the
									// resulting exception is caught and printed, and nothing is
									// loaded.
									if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")|| uri.getScheme().equalsIgnoreCase("ftp")) {
									    view.loadUrl(url);
									} else {
									    Intent intent = new Intent();
									    intent.setData(Uri.parse(url));
									    intent.setAction(Intent.ACTION_VIEW);
									    intent.addCategory(Intent.CATEGORY_BROWSABLE);
									    XXTBrowserActivity.this.startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
	                		// Returning true tells the WebView that this client handled the load
	                		// itself, whichever branch ran.
	                		return true;
                	}
                });
                
                //apk下载
                webview.setDownloadListener(new DownloadListener() {
					
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						
						// Kept in fields because requestStorageDownloadPermissions takes no
						// arguments and may be re-invoked by EasyPermissions after the user grants
						// the permission.
						downloadurl  = url;
						XXTBrowserActivity.this.contentDisposition = contentDisposition;
						requestStorageDownloadPermissions();
					}
				});
                chromeClient = new MyChromeClient();
                webview.setWebChromeClient(chromeClient);
                
                if(type == 2){
                	share.setVisibility(View.VISIBLE);
                }
	}
	
	/**
	 * Hides the title bar and locks the screen to landscape while a custom view is shown;
	 * cancelFullScreen undoes this with a portrait lock.
	 */
	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		titleLayout.setVisibility(View.GONE);
	}

	private void cancelFullScreen() {
		// Only bits inside the mask change, so this call clears FLAG_FULLSCREEN.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		titleLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Set while a page-supplied full-screen view is attached in place of the WebView, and cleared
	 * when that view is removed.
	 */
	private WebChromeClient.CustomViewCallback myCallback = null;
	public class MyChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onHideCustomView() {
			// The WebView goes back into the parent that held the custom view, so the view
			// hierarchy returns to its previous shape.
			if (myView != null) {
				cancelFullScreen();
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webview);
				myView = null;
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			
				setFullScreen();
				// When a custom view is already up, the previous callback is told it is hidden and
				// the new view is not attached; full-screen mode stays set.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}

				// Swaps the WebView out of its parent and puts the custom view in. myView records
				// the swap so onHideCustomView and onBackPressed can reverse it.
				ViewGroup parent = (ViewGroup) webview.getParent();
				parent.removeView(webview);
				parent.addView(view);
				myView = view;
				myCallback = callback;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// For two fixed titles, back closes the screen at once. Otherwise number drops and the
			// close button hides below 1. For example, after two link taps number is 2; one back
			// leaves 1 and the button stays, and a second back gives 0 and hides it.
			if(!"功能介绍".equals(mTitle)&&!"在线客服".equals(mTitle)){
				number--;
				if(number<1){
					backClose.setVisibility(View.GONE);
				}
	    		if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}else{
				finish();
			}
    		// The slide animation runs after both the history step and finish.
    		overridePendingTransition(R.anim.push_right_in,					R.anim.push_right_out);
        } else if(v.getId() == R.id.btn_back_close) {
        	finish();
    		overridePendingTransition(R.anim.push_right_in,					R.anim.push_right_out);
        }else if(v.getId() == R.id.btn_share) {
        	showGroupPopupWindow(v);
        }
	}
	
	private void showGroupPopupWindow(View v) {
		// The popup and its click handler are built on first use and reused afterwards.
		if(groupPopupWindow == null){
				LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
				View popview = layoutInflater.inflate(R.layout.browser_popup, null);
				popview.findViewById(R.id.fujian_shouye_share_id).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(groupPopupWindow != null){
		    				groupPopupWindow.dismiss();
						}
						Intent intent = new Intent(XXTBrowserActivity.this, SharePopup.class);
						Bundle bundle = new Bundle(); 
						bundle.putInt("fromType", 3);
						// Passes fromType 3 with the message id, title and URL to SharePopup.
						bundle.putInt("Id" , Integer.parseInt(msgId));
						bundle.putString("title",mTitle);
						bundle.putString("url",url);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				groupPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				groupPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
				groupPopupWindow.setFocusable(true);
				groupPopupWindow.setOutsideTouchable(true);
				groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		 }
		 // The offset is half the anchor's width minus half the popup's stored width, then shifted
		 // 5 pixels left. For example, an anchor of 100 and a popup width of 40 give 50 - 20 = 30,
		 // shown at 25.
		 int x = v.getWidth() / 2 - groupPopupWindow.getWidth() / 2;
		 groupPopupWindow.showAsDropDown(v, x-5,0);
	}
	
	@Override
	public void onBackPressed() {
		// Leaving full screen takes priority over page history, and history takes priority over
		// closing the activity.
		if (myView != null) {
			chromeClient.onHideCustomView();
		} else if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxtbrowser_activity);
		this.initView();
		
		webview.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's memory and destroys it; the field is then null, so no code may touch
		// the WebView after onDestroy.
		webview.freeMemory();
		webview.destroy();
		webview = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here before onBackPressed. For ordinary titles the same counter
		// logic as btn_back applies and the key is always consumed. For the two fixed titles,
		// finish runs and the event still falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(!"功能介绍".equals(mTitle)&&!"在线客服".equals(mTitle)){
				number--;
				if(number<1){
					backClose.setVisibility(View.GONE);
				}
	    		if (webview.canGoBack()) {
		        	webview.goBack();   //后退
		        	return true;                         
		        }else{
		        	onBackPressed();
		        	return true;
		        }
			}else{
				finish();
			}
    	}
		return super.onKeyDown(keyCode, event);
	}
	
	private  String contentDisposition;
	private  String downloadurl;

    @AfterPermissionGranted(1003)
    public void requestStorageDownloadPermissions() {
        // With the permission held, the service gets the download URL, and contentDisposition is
        // passed as the APK name. Android O and later require startForegroundService for a service
        // started this way.
        if (EasyPermissions.hasPermissions(mContext, permsStorage)) {
            Intent intent = new Intent(mContext,APKDownloadService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("downloadUrl", downloadurl);
            intent.putExtra("apkName", contentDisposition);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        } else {
            // mContext is cast to Activity here; denial leaves the stored URL unused until a later
            // grant re-invokes this method.
            EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources().getString(R.string.request_permission_storage), RC_DOWNLOAD_STORAGE, permsStorage);
        }
    }
}
