/*
 * Builds the parameter maps for home-screen requests and hands them to the inherited httpRequest,
 * which reports back through the caller's IApiCallBack. Each method first puts a "cmd" code and
 * its own arguments into a new map. It then merges in app info from ShareData, keyed by that same
 * cmd string. Finally it posts to one of three URLHelper endpoints. Methods that take hometype
 * pick the endpoint from it. One lazily created instance keeps a static Context and a
 * DatabaseHelper, and both are fixed by the first getInstance call.
 */
package cn.teltaren.xxt.http.home;

import android.content.Context;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;

public class HomeFuJianRequestApi extends BaseNetworkRequestApi {
	
	private static final int BUFFER = 1024;
	/**
	 * Static context captured from the first getInstance call and passed to every requestData
	 * call, whichever caller later asks for the instance.
	 */
	private static Context mContext;
	
	private static HomeFuJianRequestApi api = null;
	/**
	 * Opened once for the userId and userType of the role that is current when the instance is
	 * first created.
	 */
	private static DatabaseHelper dbHelper;
	
	/**
	 * 单例模式
	 */
	public static HomeFuJianRequestApi getInstance(Context context) {
		// Only the first call creates the instance and stores the context and helper. Later calls
		// ignore their context argument and return the same object.
		if (api == null) {
			api = new HomeFuJianRequestApi();
			mContext = context;
			
			// BaseApplication.getRole() must already be non-null on the first call, because
			// role.getUserId() is read right after it.
			Role role = BaseApplication.getRole();
			
			dbHelper = DatabaseHelper.getHelper(mContext, 
					role.getUserId(), role.getUserType());
		}

		return api;
	}
	
	/**
	 * Private so the only way to get an instance is getInstance, which also sets up the static
	 * context and helper.
	 */
	private HomeFuJianRequestApi(){
		
	}
	
	/*
	 * cmd = 10071, 获取福建首页列表图片
	 */
	public void getFujianShouyeAds(int hometype,long dt, int type, IApiCallBack proxy) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10071");
		mapS.put("dt", dt);
		mapS.put("type", type);
		// App info is merged after the request keys, so putAll overwrites any request key that app
		// info also defines, including "cmd".
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		// hometype 1 posts to HOMEFUJIAN_URL2, 2 to HOMEFUJIAN_URL3 and 3 to HOMEFUJIAN_URL. Any
		// other value sends nothing, so proxy is never called back.
		if(hometype==1){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL2, mapS, proxy);
		}else if(hometype==2){
			 httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3, mapS, proxy);
		}else if(hometype==3){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
		}
	}
	
	//cmd = 10072, 收藏或取消收藏
	public void getHomeFavorite(int hometype,int id, int type, int favorite, IApiCallBack proxy) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10072");
		mapS.put("id", id);
		mapS.put("type", type);
		mapS.put("favorite", favorite);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		// Only hometype 1 and 2 send a request here. 3 or any other value sends nothing and leaves
		// proxy without a callback.
		if(hometype==1){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL2, mapS, proxy);
		}else if(hometype==2){
			 httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3, mapS, proxy);
		}
	}

	//cmd = 10073, 获取浙江智学馆、福建资讯列表
	public void getFujianHomeZhixun(int hometype,long dt, int pullType, int size, IApiCallBack proxy) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10073");
		mapS.put("dt", dt);
		mapS.put("pullType", pullType);
		mapS.put("size", size);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		// Same routing as the favorite request: 1 goes to HOMEFUJIAN_URL2, 2 goes to
		// HOMEFUJIAN_URL3, and other values send nothing.
		if(hometype==1){
			httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL2, mapS, proxy);
		}else if(hometype==2){
			 httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3, mapS, proxy);
		}
	}
	
	//cmd = 10074, 智学馆资讯列表
	public void getZhangJiangHomeInfo(IApiCallBack proxy) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10074");
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		
		// Has no hometype argument and always posts to HOMEFUJIAN_URL3, the endpoint that hometype
		// 2 selects elsewhere.
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL3, mapS, proxy);
	}
	
	//cmd = 10075, 获取广东拓展功能
	public void gdExtendActivity(IApiCallBack proxy) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10075");
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		// Carries no request arguments of its own, only cmd and the merged app info.
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 10076, 广东拓展功能活动列表
	public void gdActivityList(IApiCallBack proxy,String dt,int pageSize) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10076");
		// Here dt arrives as a String and goes into the map as given, unlike the long dt of the
		// 10071 and 10073 requests.
		mapS.put("dt", dt);
		mapS.put("pageSize", pageSize);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 10078, 获取新闻列表
	public void getNewsList(IApiCallBack proxy,String dt,String pageSize) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10078");
		mapS.put("dt", dt);
		// pageSize is sent as a String, whereas gdActivityList sends an int.
		mapS.put("pageSize", pageSize);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 10079, 新闻评论
	public void NewsComment(IApiCallBack proxy,String id,String comment) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "10079");
		mapS.put("id", id);
		mapS.put("comment", comment);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 100710, 获取新闻平论列表
	public void getNewsCommentList(IApiCallBack proxy,String id,String dt,String pageSize) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		// The cmd value is the six-character string "100710", and the same string is the key for
		// the app-info lookup.
		mapS.put("cmd", "100710");
		mapS.put("id", id);
		mapS.put("dt", dt);
		mapS.put("pageSize", pageSize);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 100711, 获取资讯列表
	public void getNewsZiXunList(IApiCallBack proxy,String id,String dt,String pageSize) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "100711");
		mapS.put("dt", dt);
		mapS.put("pageSize", pageSize);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 100712, 问卷调查列表
	public void getQuestionnaireList(IApiCallBack proxy, long dt, int pullType,
			int size) {
		// Paging uses dt as the position, pullType as the direction flag and size as the count,
		// the same keys as the 10073 request.
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "100712");
		mapS.put("dt", dt);
		mapS.put("pullType", pullType);
		mapS.put("size", size);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 100713, 赏金榜记录列表
	public void getRewardRecordList(IApiCallBack proxy, long dt, int pullType,
			int size) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "100713");
		mapS.put("dt", dt);
		mapS.put("pullType", pullType);
		mapS.put("size", size);
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	

	//cmd = 100715, 获取期,周信息
	public void getTermWeekCount(IApiCallBack proxy) {
		// Sends only cmd and app info. The term and week data come back entirely through proxy.
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "100715");
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
	
	//cmd = 100716,福建管理员活动信息
	public void popActivity(IApiCallBack proxy) {
		HashMap<String, Object> mapS = new HashMap<String, Object>();
		mapS.put("cmd", "100716");
		mapS.putAll(ShareData.getInstance().getAppInfo(String.valueOf(mapS.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.HOMEFUJIAN_URL, mapS, proxy);
	}
}
