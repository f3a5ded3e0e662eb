/*
 * Builds and sends the IM HTTP calls: each public method wraps a business JSON object in a common
 * envelope with device details, sets it as the UTF-8 body of RequestParams, and hands it with a
 * handler to the shared IMBaseHttpRequest. The target URL is the stored API host plus one of the
 * path constants, with the account token and client id from IMAppPreferences appended as query
 * parameters, so those preferences must be filled before any call.
 */
package cn.torsalio.im.http.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.torsalio.im.http.IMBaseHttpRequest;
import cn.torsalio.im.http.IMBaseResponseHandler;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.utils.IMDeviceUtils;
import cn.torsalio.im.utils.IMLogUtils;

import com.lidroid.xutils.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class IMAPI {

	public static final String URL_PUBLISH_MESSAGE = "/im/publish"; // 发送消息接口
	public static final String URL_FETCH_MESSAGE = "/im/fetch"; // 获取所有消息
	public static final String URL_TOPICS_LIST = "/im/topics"; // 获取订阅消息列表

	/**
	 * Chooses the separator from the last character only; with host "h" and "/im/fetch" the result
	 * is "h/im/fetch?token=…&clientId=…".
	 */
	private static String addToken(Context context, String url){
		if (url.endsWith("?")) {
			url += "&token=" + getToken(context) + "&clientId=" + getClientId(context);
		} else {
			url += "?token=" + getToken(context) + "&clientId=" + getClientId(context);
		}
		return url;
	}
	private static String getClientId(Context context) {
		return IMAppPreferences.getInstance(context).getClientId();
	}
	
	static String getIMService(Context context, String subUrl ){
		return addToken(context, IMAppPreferences.getInstance(context).getIMApiHost() + subUrl);
	}

	/**
	 * Returns the envelope {clientInfo, style, data} as a string; on any exception the trace is
	 * printed and the empty initial string is returned, so the request body is then empty.
	 */
	public static String getRequestParams(Context context,JSONObject data) {
		String str = "";
		try{
			JSONObject clientInfo = new JSONObject();
			clientInfo.put("version", IMDeviceUtils.getVersionName(context));
			clientInfo.put("clientType", "android");
			clientInfo.put("clientModel", IMDeviceUtils.getDeviceModel());
			clientInfo.put("clientOs", IMDeviceUtils.getOS());
			clientInfo.put("cNet", IMDeviceUtils.getNetworkType(context));
			clientInfo.put("brand", Build.BRAND);
			clientInfo.put("deviceId", IMDeviceUtils.getMEID(context));

			JSONObject requestParam = new JSONObject();

			requestParam.put("clientInfo", clientInfo);
			requestParam.put("style", "black");
			// 业务数据
			requestParam.put("data", data);

			IMLogUtils.d("requestParam:", requestParam.toString());

			str = requestParam.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	private static String getToken(Context context) {
		return IMAppPreferences.getInstance(context).getAccountToken();
	}

	public static <T> void fetchMessage(Context context, String topicId, String pointerF,String pageSize,
									   IMRequestHandler<T> accInfoHandler){
		JSONObject data = new JSONObject();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("topic", topicId);
		params.addQueryStringParameter("g", "false");
		// topic and g=false always go in the query, while f and s are two independent checks, so a
		// null pointerF with pageSize "20" sends only s=20.
		if(!TextUtils.isEmpty(pointerF)){
			params.addQueryStringParameter("f", pointerF);
		}if(!TextUtils.isEmpty(pageSize)){
			params.addQueryStringParameter("s", pageSize);
		}

		try {
			params.setBodyEntity(new StringEntity(getRequestParams(context,data),"utf-8"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		IMBaseHttpRequest.getInstance().httpGET(getIMService(context, URL_FETCH_MESSAGE),params,
				new IMBaseResponseHandler<T>(context,accInfoHandler));
	}

	public static <T> void getTopics(Context context,
									   IMRequestHandler<T> accInfoHandler){
		JSONObject data = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(getRequestParams(context,data),"utf-8"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		IMBaseHttpRequest.getInstance().httpGET(getIMService(context, URL_TOPICS_LIST),params,
				new IMBaseResponseHandler<T>(context,accInfoHandler));
	}

	public static <T> void sendMessage(Context context, ProcPacket content,
									   IMRequestHandler<T> accInfoHandler){
		// If content.toString() is not valid JSON, data stays null and org.json put drops the data
		// key, so the envelope is sent without it.
		JSONObject data = null;
		try {
			data = new JSONObject(content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(getRequestParams(context,data),"utf-8"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		// Only publishing uses POST; fetch and topics send the same kind of body with GET.
		IMBaseHttpRequest.getInstance().httpPOST(getIMService(context, URL_PUBLISH_MESSAGE),params,
				new IMBaseResponseHandler<T>(context,accInfoHandler));
	}
}
