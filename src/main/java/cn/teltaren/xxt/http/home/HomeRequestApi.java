/*
 * Builds and sends home-screen requests. Each method creates a fresh map holding a cmd code and
 * its own fields, then merges in ShareData.getAppInfo for that code. It passes the map, a
 * URLHelper address and the caller's callback to the inherited httpRequest. One shared instance is
 * created on the first getInstance call, and CancelRequest hands a context to
 * httpRequest.CancelRequest.
 */
package cn.teltaren.xxt.http.home;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.SplashAds;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页相关接口请求类
 */
public class HomeRequestApi extends BaseNetworkRequestApi {
	private static final int BUFFER = 1024;
	private static HomeRequestApi api = null;

	private HomeRequestApi() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static HomeRequestApi getInstance() {
		if (api == null) {
			api = new HomeRequestApi();
		}
		return api;
	}

	/**
	 * Passes the context straight on to the inherited httpRequest's CancelRequest.
	 */
	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}

	/**
	 * 家长助手-首页-全部应用-XXXX主页-附件请求接口
	 * 
	 * @param context
	 * @param iApiCallBack
	 */
	public void GetAiXueWangUrl(Context context, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100721");// 家长助手
		// Reads back the cmd just put, so the value is "100721". App info is fetched for that code
		// and added after the request fields, so any same-named key it contains replaces them.
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		// HOME_URL is the address used by every method here, except where getHomeFavorite and
		// getShouyeAds choose HOMEFUJIAN_URL3.
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 
	 * @param context
	 * @param iApiCallBack
	 * @param inviteUserId
	 *            邀请人userid
	 * @param inviteUserType
	 *            邀请人类型
	 */
	public void ShareContent(Context context, IApiCallBack iApiCallBack,
			long inviteUserId, int inviteUserType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100720");// 家长助手
		// The ids are boxed into the map as Long and Integer, so their numeric types travel with
		// the parameters.
		param.put("inviteUserId", inviteUserId);
		param.put("inviteUserType", inviteUserType);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 首页家长拓展活动列表设置
	 * 
	 * @param context上下文
	 * @param type是否允许精彩活动显示，1-主页显示,未读消息
	 */
	public void gdActivities(Context context, int type,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		// type is sent as given; the Javadoc reads 1 as showing activities on the home page.
		param.put("cmd", "100730");// 家长助手
		param.put("type", type);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 
	 * @param context上下文
	 * @param iApiCallBack
	 * @param dt
	 * @param pageSize
	 */
	public void gdActivityList(Context context, IApiCallBack iApiCallBack,
			String dt, int pageSize) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10076");// 家长助手
		// dt is forwarded here as a string, whereas the questionnaire and reward lists send dt as
		// a long.
		param.put("dt", dt);
		param.put("pageSize", pageSize);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 
	 * 首页家长助手学习中心提示活动请求接口
	 * 
	 * @param context上下文
	 */
	public void gdExtendActivity(Context context, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10075");// 家长助手
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 
	 * @param context上下文
	 * @param type
	 *            1首页 2备课助手
	 */
	public void getAttentionUrl(Context context, int type,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Uses the same cmd as GetAiXueWangUrl; the only difference in the request is the added
		// type field (1 or 2 per the Javadoc).
		param.put("cmd", "100721");// 家长助手
		param.put("type", type);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 首页获取是否收藏
	 * 
	 * @param context上下文
	 * @param urlType
	 *            1外网服务器，2内网服务器
	 * @param id
	 * @param type
	 *            1班圈 2校信通 3奖励记录（家长发布的作业批改） 4问卷（调查问卷）
	 * @param favorite
	 *            收藏状态 0-取消收藏 1-收藏
	 * @param iApiCallBack
	 */
	public void getHomeFavorite(Context context, int urlType, int id,
			int type, int favorite, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10072");// 首页获取是否收藏
		param.put("id", id);
		param.put("type", type);
		param.put("favorite", favorite);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		// Only urlType 1 and 2 pick an address. Any other value builds the map but sends nothing,
		// so iApiCallBack is not called from here.
		if (urlType == 1) {// 外网服务器，首页收藏接口前缀一样
			httpRequest.requestData(context, URLHelper.HOME_URL, param,
					iApiCallBack);
		} else if (urlType == 2) {// 内网服务器
			httpRequest.requestData(context, URLHelper.HOMEFUJIAN_URL3, param,
					iApiCallBack);
		}

	}

	/**
	 * 获取权限更新时间
	 * 
	 * @param moduleCode
	 *            1首页，后续待添加
	 */
	public void getNotifyTheAuthority(Context context, String moduleCode,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10078");// 获取权限更新时间
		param.put("moduleCode", moduleCode);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 获取在线问卷列表
	 * 
	 * @param context上下文
	 * @param iApiCallBack
	 * @param dt
	 *            动态id（第一次请求传0）
	 * @param pullType
	 *            拉取方向(1向上拉取，2向下拉取)，默认向上
	 * @param size
	 *            请求数量 默认是每页2条
	 */
	public void getQuestionnaireList(Context context,
			IApiCallBack iApiCallBack, long dt, int pullType, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100712");
		// No default is filled in by this method: a pullType of 0 or a size of 0 is sent exactly
		// as given.
		param.put("dt", dt);
		param.put("pullType", pullType);
		param.put("size", size);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 获取奖惩记录列表
	 * 
	 * @param context上下文
	 * @param iApiCallBack
	 * @param dt
	 *            ：动态id（第一次请求传0）
	 * @param pullType
	 *            ：1向上拉取，2向下拉取，默认向上
	 * @param size
	 *            ：请求数量 默认是每页10条
	 */
	public void getRewardRecordList(Context context,
			IApiCallBack iApiCallBack, long dt, int pullType, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100713");
		param.put("dt", dt);
		param.put("pullType", pullType);
		param.put("size", size);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 首页广告
	 * 
	 * @param iApiCallBack
	 */
	public void getShouyeAds(Context context, int urlType, long dt, int type,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10071");// 首页广告
		param.put("dt", dt);
		param.put("type", type);
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		// urlType 1 and 3 both go to HOME_URL, and 2 goes to HOMEFUJIAN_URL3. For example, urlType
		// 0 or 4 matches no branch, and no request is made.
		if (urlType == 1) {
			httpRequest.requestData(context, URLHelper.HOME_URL, param,
					iApiCallBack);
		} else if (urlType == 2) {// 内网服务器
			httpRequest.requestData(context, URLHelper.HOMEFUJIAN_URL3, param,
					iApiCallBack);
		} else if (urlType == 3) {
			httpRequest.requestData(context, URLHelper.HOME_URL, param,
					iApiCallBack);
		}

	}

	/**
	 * 探索vip弹框
	 * 
	 * @param context上下文
	 */
	public void popActivity(Context context, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100716");
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

	/**
	 * 开屏广告
	 * 
	 * @param context上下文
	 * @param splashAds
	 *            本地开屏广告信息
	 * @param iApiCallBack
	 */
	public void requestSplashAds(Context context,
			List<SplashAds> splashAds, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10077");
		String cmd = String.valueOf(param.get("cmd"));
		// Unlike the other methods, localInfo is put after the app-info merge, so a same-named
		// app-info key cannot overwrite it.
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		List<Map<String, Object>> localInfo = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = null;
		// splashAds must be non-null because size() is called on it; an empty list sends an empty
		// localInfo list. Each ad becomes a fresh map holding only adId and updateTime, so two
		// stored ads give two maps in the same order.
		for (int i = 0; i < splashAds.size(); i++) {
			item = new HashMap<String, Object>();
			item.put("adId", splashAds.get(i).getAdId());
			item.put("updateTime", splashAds.get(i).getUpdateTime());
			localInfo.add(item);
		}
		param.put("localInfo", localInfo);
		httpRequest.requestData(context, URLHelper.HOME_URL, param,
				iApiCallBack);
	}

}
