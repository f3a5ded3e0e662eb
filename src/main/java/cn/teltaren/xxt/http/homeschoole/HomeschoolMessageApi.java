/*
 * Sends a single growth-helper request. One shared, lazily created instance builds a map with cmd
 * "80004" plus area, user and grade fields, and hands it with the callback to the inherited
 * httpRequest. CancelRequest forwards a context to httpRequest.CancelRequest.
 */
package cn.teltaren.xxt.http.homeschoole;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长助手
 */
public class HomeschoolMessageApi extends BaseNetworkRequestApi {
	private static HomeschoolMessageApi api = null;

	private HomeschoolMessageApi() {

	}

	public static HomeschoolMessageApi getInstance() {
		if (api == null) {
			api = new HomeschoolMessageApi();
		}
		return api;
	}

	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}

	/**
	 * 家长助手 --成长助手小推荐
	 * 
	 * @param context上下文
	 * @param area
	 *            （全局地区ID）
	 * @param userId
	 *            用户ID
	 * @param userType
	 *            用户类型
	 * @param province
	 *            （用户所在省）
	 * @param gradeBank
	 *            （全局年纪id籍合）
	 * @param iApiCallBack
	 * 
	 */
	public void growthHelperApi(Context context, String area, int userId,
			int userType, String province, String gradeBank,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "80004");// 家长助手
		param.put("area", area);
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("province", province);
		param.put("gradeBank", gradeBank);
		// Unlike HomeRequestApi's methods, no ShareData app info is merged, so only the six fields
		// above are sent. The address is a literal string rather than a URLHelper constant.
		httpRequest.requestData(context, "http://growth.example/api/access/xxtCycle.do",
				param, iApiCallBack);
	}
}
