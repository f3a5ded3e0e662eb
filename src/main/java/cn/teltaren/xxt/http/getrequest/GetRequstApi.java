/*
 * Sends requests to a caller-given URL through the inherited httpRequest, either after merging the
 * ShareData app info for the request's cmd into the parameters or with the parameters as given.
 * One lazily created instance is shared through getInstance.
 */
package cn.teltaren.xxt.http.getrequest;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Get请求接口类
 */
public class GetRequstApi extends BaseNetworkRequestApi{
	private static GetRequstApi api = null;

	private GetRequstApi() {

	}

	public static GetRequstApi getInstance() {
		if (api == null) {
			api = new GetRequstApi();
		}
		return api;
	}

	public void CancelRequest(Context context){
		httpRequest.CancelRequest(context);
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param url 接口地址
	 * @param param 参数
	 * @param iApiCallBack 回调
	 */
	public void getQequest(final Context context,String url, Map<String, Object> param, IApiCallBack iApiCallBack) {
		
		if(param == null){
			param = new HashMap<String, Object>();
		}
		// A param without a "cmd" key yields the string "null" here. The merge writes into the
		// caller's own map, and app-info keys replace caller keys of the same name.
		String cmd = String.valueOf(param.get("cmd"));
		param.putAll(ShareData.getInstance().getAppInfo(cmd));
		httpRequest.requestData(context, url, param, iApiCallBack);

	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param url 接口地址
	 * @param param 参数
	 * @param iApiCallBack 回调
	 */
	public void getQequestNoData(final Context context,String url, Map<String, Object> param, IApiCallBack iApiCallBack) {
		
		if(param == null){
			param = new HashMap<String, Object>();
		}
		httpRequest.requestData(context, url, param, iApiCallBack);

	}
	
	
}
