package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.net.NetUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.util.DataUtil;

import found.cn.teltaren.xxt.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassFragment extends Fragment implements IApiCallBack{
	private ProgressBar progressBar;
	private Context mContext;
    private WebView mWebView = null;
    /**
     * Set to false by the first onShow, so the server request in requestUrl runs at most once per
     * fragment instance.
     */
    private boolean isFirstLoad = true;
    /**
     * customView and webViewParent are set together in onShowCustomView and read back in
     * onHideCustomView to undo the full-screen swap.
     */
    private View customView;
    private ViewGroup webViewParent;
    private int id;
    /**
     * Host of the URL returned by the server, written only in mHandler; stays null until that
     * answer arrives, and until then isTrustedPage is false for every page.
     */
    private String trustedHost = null;
    /**
     * 存在身份信息
     */
	public Role role = null;
	
	/**
	 * init needs mContext, so it is assigned first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		init();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from the XML are not resolved
		// against the container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_online_class, null);
		initView(view);
		return view;
	}
	/**
	 * Wires the WebView's clients and settings; must run before mHandler loads any URL, because it
	 * sets mWebView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.web_view);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		
		// Returning true always keeps navigation in this WebView: http, https and ftp links are
		// reloaded here, qtapp links are handled natively, and every other scheme is dropped.
		mWebView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                Uri uri = Uri.parse(url);
	                // User info is pushed into the page only when the page currently shown is on
	                // trustedHost; a qtapp userinfo link from any other host is ignored.
	                if(null!=url && url.contains("qtapp://api/userinfo/")){
                		if(isTrustedPage(view)){
                			DataUtil.getAppUserInfo(getActivity(), mWebView);
                		}
                	}else if(null!=url && url.contains("qtapp://api/network/type")){
                		getNetworkType(); 
                	}else if(null!=url && url.contains("qtapp://api/openwebview/")){
                		openWebview(url);
                	}else if(null!=url && url.contains("qtapp://api/call/")){
                		gotoPage(url);
                	}else if(url.contains("qtapp://api/share")){
                		try {
                			share(url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
	                else if (uri.getScheme().equalsIgnoreCase("http")||uri.getScheme().equalsIgnoreCase("https")||uri.getScheme().equalsIgnoreCase("ftp")) {  
	                       view.loadUrl(url);
	                }
	                return true;
	            }
	            
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	super.onPageStarted(view, url, favicon);
	            	progressBar.setVisibility(ProgressBar.VISIBLE);
	            }
	            @Override
	            public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view, url);
	            	progressBar.setVisibility(ProgressBar.GONE);
	            }
	            @Override
	            public void onReceivedError(WebView view, int errorCode,
	            		String description, String failingUrl) {
	            	super.onReceivedError(view, errorCode, description, failingUrl);
	            	// Replaces the platform's error page with an empty document and hides the bar,
	            	// which would otherwise stay visible after a failed load.
	            	view.loadData("", "text/html", "utf-8");
					progressBar.setVisibility(ProgressBar.GONE);
				}
				@Override
				@SuppressWarnings({ "deprecation" })
				public WebResourceResponse shouldInterceptRequest(WebView view,
						String url) {
					return super.shouldInterceptRequest(view, url);
				}
		});
		
		// Progress arrives as 0 to 100; at 100 the bar is hidden here as well as in
		// onPageFinished, whichever comes first.
		mWebView.setWebChromeClient(new WebChromeClient() {
			
	             @Override
	            public void onProgressChanged(WebView view, int Progress) {
	            	 super.onProgressChanged(view, Progress);
	            	progressBar.setProgress(Progress);
	            	if(Progress == 100){
						progressBar.setVisibility(ProgressBar.GONE);
					}
	            }
	             
	             @Override
	             public void onShowCustomView(View view,CustomViewCallback callback) {
	     			// The WebView is detached from its parent and the full-screen view is added to
	     			// the activity's root content view; the parent is kept so the WebView can be
	     			// put back.
	     			webViewParent = (ViewGroup)mWebView.getParent();
	   		     	webViewParent.removeView(mWebView);
	   		     	ViewGroup content = (ViewGroup)getActivity().findViewById(android.R.id.content);
	   		     	customView = view;
	   		     	content.addView(view);
	   			}
	   			
	   			@Override
	   			public void onHideCustomView() {
	   				super.onHideCustomView();
	   				// A hide with no earlier show returns here, because webViewParent would still
	   				// be null.
	   				if (customView == null)
	   					return;
	   				ViewGroup content = (ViewGroup)getActivity().findViewById(android.R.id.content);
	   				content.removeView(customView);
	   				webViewParent.addView(mWebView);
	   			}
	         });
		
		// JavaScript must be on for the page to run the shareSuccessed and getNetworkType
		// callbacks that this class injects with loadUrl.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);//启用js
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setPluginState(WebSettings.PluginState.ON);//启用Flash
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// 解决WebView 远程代码执行漏洞
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		 // The app cache lives in the app-private "netCache" directory and is capped at 5 * 1024 *
		 // 1024 = 5,242,880 bytes.
		 settings.setAppCacheEnabled(true);
		 settings.setAppCachePath(mContext.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath());
	     settings.setAppCacheMaxSize(5 * 1024 * 1024);
	     settings.setDatabaseEnabled(true);
	     settings.setDomStorageEnabled(true);
	     settings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());   	    
	}
	
	private boolean isTrustedPage(WebView view) {
		String current = view.getUrl();
		return trustedHost != null && current != null
				&& trustedHost.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	
	/**
	 * Picks the action name of the screen that case "13" in gotoPage opens for user type 1.
	 */
	private String getAttentionActivity() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		String activity = "AttentionMainActivity";
		role = BaseApplication.getRole();
		// A null role, or a role with an empty account, user id 112 and level 0, is routed by the
		// locally cached subscription list instead of going straight to AttentionMainActivity.
		if(role == null || (StringUtil.isEmpty(role.getAccount()) && role.getUserId()==112 && role.getLevel()==0) ){
			List<CategoryBean> beanList = null;
			String json = preferences.getString("attention_subscribe_category", null);
			try {
				LogUtil.showLog("[app]","main首页读取本地的订阅数据："+json);
				if(!StringUtil.isEmpty(json)){
					beanList = JsonUtil.parseObjectList(json, CategoryBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// An unreadable or empty cached list counts the same as no list, because parse errors
			// are caught above and leave beanList null.
			if(beanList == null || beanList.size() == 0){
				activity = "NoneSchoolSelectSectionActivity";
			}
		}
		return activity;
	}
	
	private void share(String url) throws JSONException{
		String scene = "2";
		// 前缀之后：首字符为分享场景，其后跳过一个分隔符为Base64数据
		String jm = url.substring(18);
		scene = jm.substring(0, 1);
		jm = jm.substring(2);
				
				
		byte[] decodebt = Base64Custom.decode(jm.getBytes());
		String json = new String(decodebt);
		
		JSONObject jsonobj = new JSONObject(json);
		String text = jsonobj.getString("text");
		String title = "";
		try {
			title = jsonobj.getString("title");
		} catch (Exception e) {}
		
		String link = jsonobj.getString("link");
		if(!link.contains("http") && !link.contains("https")){
			link = (ShareData.getInstance().getConfigRead().isHttps()?"https://" : "http://") + jsonobj.getString("link");
		}

		String image = "";
		if(jsonobj.has("image") && !TextUtils.isEmpty(jsonobj.getString("image")))
			image = jsonobj.getString("image");
		
		
		// Only a single-digit scene from 0 to 6 opens the share popup; any other character skips
		// the popup.
		if(scene.equals("2")||scene.equals("0")||scene.equals("1")||scene.equals("3")||scene.equals("4")||scene.equals("5")||scene.equals("6")){
			Intent intent = new Intent(mContext,SharePopup.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 3);
			bundle.putString("content", text);
			bundle.putString("title", title);
			bundle.putString("imageUrl", image);
			bundle.putString("url", link);
			bundle.putString("scene", scene);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		// For scenes 2 and 3 the page is told the share succeeded right after the popup is
		// started, without waiting for the popup to finish.
		if(scene.equals("2")||scene.equals("3")){
			mWebView.loadUrl("javascript:shareSuccessed(1)");
		}
	}
	
	/**
	 * Wi-Fi is checked before mobile data, so a device reporting both is sent TYPE_WIFI; a
	 * connection that is neither stays TYPE_NONE.
	 */
	private void getNetworkType() {
		try{
			String networkType = "TYPE_NONE";
			boolean isAvailabel = NetUtil.isNetworkAvailable(mContext);
			if(isAvailabel){
				if(NetUtil.isWifiDataEnable(mContext)){
					networkType = "TYPE_WIFI";
				}else if(NetUtil.isMobileDataEnable(mContext)){
					networkType = "TYPE_MOBILE";
				}
			}
			JSONObject json=new JSONObject();
			json.put("networkType",networkType);
				// The result goes back as a call to the page's getNetworkType function, for
				// example getNetworkType({"networkType":"TYPE_WIFI"}).
				mWebView.loadUrl("javascript:getNetworkType("+json.toString() +")");
		}catch(Exception e){
			LogUtil.showLog(OnlineClassFragment.class.getName(), e.toString());
		}
	}

	
	/**
	 * 在线早到
	 * @param url
	 */
	private void gotoPage(String url) {
		String jm = url.substring(17);
				
		byte[] decodebt = Base64Custom.decode(jm.getBytes());
		String json = new String(decodebt);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String type = jsonObject.getString("type");
			String ext = jsonObject.getString("ext");
			// "type" and "ext" are both required, since getString throws and the catch below then
			// opens nothing; any type not listed here also does nothing.
			switch (type) {
			case "1":
				// 云平台咨询公告
				IntentProjectUtil.startActivityByActionNameStringValue(getActivity(), "GuangdongFoundDetailActivity", "id", ext);
				break;
			case "2":
				// 云平台圈子
				GdHuDongMsgToolsListener.mStartActivity(mContext, role, 10);
				break;
			case "3":
				// 云平台教育法规和家校共育
				GdHuDongMsgToolsListener.mStartActivity(mContext, role, 5);
				break;
			case "4":
				GdHuDongMsgToolsListener.mStartActivity(mContext, role, 41);
				break;
			case "5":
				// 云平台直播课程
				GdHuDongMsgToolsListener.mStartActivity(mContext, role, 15);
				break;
			case "6":
				// Case "6" reads its own optional keys (title, content, url, images) from the
				// payload rather than from ext.
				Intent intent = new Intent(mContext, FavoriteDialogActivity.class);
				intent.putExtra("id", "0");
				intent.putExtra("type", 2);
				
				if (jsonObject.has("title")) {
					intent.putExtra("title", jsonObject.getString("title"));
				}
				if (jsonObject.has("content")) {
					intent.putExtra("content", jsonObject.getString("content"));
				}
				if (jsonObject.has("url")) {
					intent.putExtra("url", jsonObject.getString("url"));
				}
				// Each image entry copies "original" and "thumb" only when present; the list is
				// handed over through the static Contacts_Utils.mimagelist field instead of the
				// intent.
				JSONArray imagelist = null;
				if (jsonObject.has("images")) {
					imagelist = jsonObject.getJSONArray("images");
				}
				if (imagelist != null) {
					List<Image> mimagelist = new ArrayList<Image>();
					for (int j = 0; j < imagelist.length(); j++) {					
						JSONObject item = imagelist.optJSONObject(j);
						Image image = new Image();
						if (item.has("original")) {
							image.setOriginal(item.getString("original"));
						}
						if (item.has("thumb")) {
							image.setThumb(item.getString("thumb"));
						}
						mimagelist.add(image);
					}
					Contacts_Utils.mimagelist = mimagelist;
				}
				startActivity(intent);
				break;
			case "7":
				// 云平台群聊
				if (ext != null && !ext.equals("")) {
					JSONObject extJsonObject = new JSONObject(ext);
					String opentype = extJsonObject.getString("openType");
					if (opentype != "" && opentype != null
							&& opentype.equals("1")) {
						IntentUtil.initQunLiao(mContext, role, opentype);
					}
				} else {
					IntentUtil.initQunLiao(mContext, role, "");
				}
				break;
			case "8":
				// 在线早到活动公告
				GdHuDongMsgToolsListener.mStartActivity(mContext, role, 4);
				break;
			case "9":
				//云平台成功案例
				GdHuDongMsgToolsListener.mStartActivity(mContext, role, 16);
				break;
			case "10":
				//校家圈
				IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.HomeSchooleRingActivityStr);
				break;
			case "11":
				//铃声兴趣话题
				SquareBean squareBean = JsonUtil.parseObject(jsonObject.getString("ext"), SquareBean.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", squareBean);
				IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.FJCircleInterestTopicActivityStr, bundle);
				break;
				//老师校信通和家长发布校信
			case "13":
				//老师校信通
				if(BaseApplication.getRole().getUserType()==1){
					Intent missend=new Intent();
					missend.putExtra("newMsg", 0);
					missend.setAction("com.gd.new_msg2");
					UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(missend);
					IntentProjectUtil.startActivityByActionName(getActivity(),getAttentionActivity());
				}else if(BaseApplication.getRole().getUserType()==2){
					//家长发布校信
					Bundle bundles = new Bundle();
					bundles.putInt("currentTab", 2);
					IntentProjectUtil.startActivityByActionName(getActivity(),IntentStaticString.MainActivityStr, bundles);
				}
				break;
			case "14":
				gotoMainActivity();
				break;
			case "20":
				//拓展包
				IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.BusinessExpandListActivityGDStr);
				break;
			case "21":
				//成长留言板
				if(BaseApplication.getRole().getUserType()==1){
					IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.CommentTeacherActivity);
				}else if(BaseApplication.getRole().getUserType()==2){
					IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.CommentParentActivity);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * 已登录则进入主页，否则进入登录页
	 */
	private void gotoMainActivity(){
		// The role counts as logged in unless it is null or has level 0 together with user id 112;
		// that role is the one getAttentionActivity also singles out.
		if(role!=null && (role.getLevel()!=0 || role.getUserId()!=112)){
			IntentProjectUtil.startActivityByActionName(getActivity(),
					IntentStaticString.MainActivityStr);
		}else{
			IntentProjectUtil.startActivityByActionName(getActivity(),
					IntentStaticString.LoginActivityStr);
		}
	}
	
	
	private void openWebview(String url){
			String jm = url.substring(24);

			byte[] decodebt = Base64Custom.decode(jm.getBytes());
			String json = new String(decodebt);
			try {
				JSONObject jsonobj = new JSONObject(json);
				String title = jsonobj.getString("title");
				

				Intent intent = new Intent(mContext, BrowserActivity.class);
				Bundle bundle = new Bundle();
				// A "url" key wins over "schemeUrl"; when both are absent or null, nothing is
				// started.
				if(!jsonobj.isNull("url")){
					bundle.putString("url", jsonobj.getString("url"));
					bundle.putInt("type", 1);
					bundle.putString("title", (title==null?"":title));
					bundle.putBoolean("ishideshard", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(!jsonobj.isNull("schemeUrl")){
					
					String schemeUrl = jsonobj.getString("schemeUrl");
					try {
						// The scheme URL is turned into an intent that may only reach activities
						// marked BROWSABLE, and clearing the component and selector forces
						// resolution through intent filters.
						intent = Intent.parseUri(schemeUrl,  Intent.URI_INTENT_SCHEME);  
						intent.addCategory("android.intent.category.BROWSABLE");  
						intent.setComponent(null);  
						intent.setSelector(null);  
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} 
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
		
	}
	/**
	 * Uses the role cached in BaseApplication if there is one; otherwise it reads the saved role
	 * and stores it back there, and a failure leaves role null.
	 */
	private void init() {
		if(BaseApplication.getRole() != null){
			role = BaseApplication.getRole();
		}else{
			try {
				role = RoleSerializableUtil.getCurrentRole(mContext);
				BaseApplication mApplication = (BaseApplication) getActivity().getApplication();
				BaseApplication.setRole(role);
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment, so the URL from onGetResult is
	 * applied on that thread; message 10082 sets trustedHost before loading, so the page already
	 * counts as trusted once it loads.
	 */
	private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what ==10082){
    			if(msg.obj != null){
    				trustedHost = Uri.parse((String)msg.obj).getHost();
    				mWebView.loadUrl((String)msg.obj);
    			}
    		}
    	}
	};
    
	/**
	 * The WebView is paused and resumed with the fragment so that its timers and media stop while
	 * the fragment is off screen.
	 */
	@Override
    public void onPause(){
            mWebView.onPause();
            super.onPause();
    }
    @Override
    public void onResume(){
            super.onResume();
            mWebView.onResume();
            
    }
    /**
     * Show and hide transactions do not call onPause or onResume, so the WebView is paused and
     * resumed here as well; the null check covers a call made before onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	if (mWebView != null) {
    		if (hidden) {
    			mWebView.onPause();
    		} else {
    			mWebView.onResume();
    		}
    	}
    	super.onHiddenChanged(hidden);   
   }
    /**
     * 第一次加载的时候掉服务器
     */
    public void onShow(){
    	// Called by the host each time the fragment is shown; only the first call reaches the
    	// server.
    	if(isFirstLoad){
    		isFirstLoad = false;
    		requestUrl();
    	}
    }
    /**
     * Returns true when the key press was handled here and false when the WebView has no history,
     * which leaves handling to the caller.
     */
    public boolean back(){
    	if (mWebView.canGoBack()) {
    		int backLength = 0;
    		int index = 0;
    		try {
    			WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        		 backLength = backForwardList.getSize();
        		 index = backForwardList.getCurrentIndex();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If reading the history fails, both values stay 0, so loading is only stopped and the
			// press still counts as handled.
			if(backLength>1 || index>1){
				mWebView.goBack();
			}else{
				if(mWebView!=null){
					mWebView.stopLoading();
				}
				return true;
			}
		
			return true;
		}
		return false;
    }
    /**
     * The progress dialog opened here is closed at the start of onGetResult.
     */
    private void requestUrl(){
    	if(getActivity() != null){
    		DialogUtil.showProgressDialog(getActivity(), "正在加载...");
    	}
    	// The id is sent as text, so the no-argument constructor sends "0".
    	FoundRequestApi.getInstance().HtmlOnceEndter(getContext(), id+"", "", "2", 0, this);
    }
    
    
	/**
	 * Only a success code with response tag "10082" loads a page; any other code shows a failure
	 * toast, and errors are caught and printed.
	 */
	@Override
	public void onGetResult(String requestUrl, String responseUrl,
			JSONObject jsonObj, int backCode) throws JSONException {
		try{
			DialogUtil.closeProgressDialog();
			if(backCode == 0){ // 返回成功
				// The URL is sent through mHandler rather than loaded here, so that trustedHost
				// and loadUrl run on the handler's thread.
				if("10082".equals(responseUrl)){ // 获取HTML接口
					String url= jsonObj.getString("url");
					android.os.Message.obtain(mHandler, 10082, url).sendToTarget();
				}
			}else{
				ToastUtil.showToast(getActivity(), R.string.toast_msg_get_fail);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * The id chooses which page the server returns in requestUrl.
     */
    public OnlineClassFragment(int id){
    	this.id = id;
    }
    /**
     * A fragment built with this constructor keeps id 0, as does one the system recreates.
     */
    public OnlineClassFragment(){
    	
    }
}
