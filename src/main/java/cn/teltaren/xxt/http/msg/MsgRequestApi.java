/*
 * Builds command maps for the server and sends them through the inherited httpRequest. Each
 * request method puts a "cmd" code into a fresh map, merges the app info that ShareData returns
 * for that code, and then posts the map to a URLHelper endpoint, with the reply going to the
 * callback. Because putAll runs after the caller's own keys, an app-info key with the same name
 * overrides them, except where a method puts keys afterwards. requestIStudyMess is the one
 * exception: it sends a direct GET instead.
 */
package cn.teltaren.xxt.http.msg;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MsgRequestApi extends BaseNetworkRequestApi{
	private static MsgRequestApi api;
	private MsgRequestApi(){}
	/**
	 * Reads a bean property by calling its getter by name, e.g. "senderType" calls
	 * getSenderType(). When no public no-argument getter with that name exists, or the getter
	 * throws, the value becomes an empty string instead of an error.
	 */
	private Object getFieldValueByName(String fieldName, Object object) {
		try {
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + fieldName.substring(1);
			Method method = object.getClass().getMethod(getter, new Class[] {});
			Object value = method.invoke(object, new Object[] {});
			return value;
		} catch (Exception e) {
			return "";
		}
	}
	public static MsgRequestApi getInstance(){
		if(api==null){
			api=new MsgRequestApi();
		}
		return api;
	}
	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}
    
	
	/**
	 * Sends a GET built from the current Role synchronously on the calling thread. The response is
	 * never read, exceptions are printed and swallowed, and the method always returns an empty
	 * string.
	 */
	public static Object requestIStudyMess() {
		Role role = BaseApplication.getRole();
		String url = "http://share.campus-portal.example/circle/xxtMsgsPro.do?cityCode="
				+ role.getAreaAbb() + "&role=" + role.getUserType() + "&xxtId="
				+ role.getUserId() + "&index=0&pageSize=3&grades="
				+ role.getGradebank();
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	  
	public void FavoriteMore(Context context,int infoType,String infoId,String title,int tagId,
			String content,String url,List<Image> images,List<Audio> audios,IApiCallBack callBack){ 
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("cmd", "50006");
		map.put("infoType", infoType);
		map.put("infoId", infoId);
		map.put("title", title);
		map.put("tagId", tagId);
		map.put("content", content);
		map.put("images", images);
		map.put("audios", audios);
		map.put("url", url);
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.BASE_URL, map, callBack);
	}
	
	public void getGuanZhuInfo(Context context, String cmd,IApiCallBack callBack){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("cmd", cmd);
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		// These three keys are put after the app info, so they win over any key of the same name
		// that getAppInfo returned.
		map.put("cityCode", BaseApplication.getRole().getAreaAbb());
		map.put("uId", BaseApplication.getRole().getUserId());

		map.put("grades", BaseApplication.getRole().getGradebank());
		httpRequest.requestData(context, "http://share.campus-portal.example/dock/gd_6/newestPushTime.do", map, callBack);
	}

	public void getMsgServiceInfo(Context context,String dt,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10017");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("dt", dt);
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}
	
	public void getPublicAccountMsgList(Context context,long dt,String publicAccountId,int size,IApiCallBack callBack){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("cmd", "10018");
		map.put("dt", dt);
		map.put("publicAccountId", publicAccountId);
		map.put("size", size);
		map.putAll(ShareData.getInstance()
				.getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, map, callBack);
	}
	
	/** Sends a message to the receivers and groups as SMS (cmd 10012); the answer carries its dt. */
	public void sendGroupSms(Context context, List<RequestGroupBeanForNotify> groups, List<RequestReceiverBean> receivers,
			List<Image> images, List<Audio> audios, String content, String sign, int sendType, IApiCallBack callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012");
		map.put("groups", groups);
		map.put("receivers", receivers);
		// Images and audios are left out of the map when null, while groups and receivers are
		// always put, even when null.
		if (images != null) {
			map.put("images", images);
		}
		if (audios != null) {
			map.put("audios", audios);
		}
		map.put("content", content);
		map.put("sign", sign);
		map.put("sendType", sendType);
		map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}

	public void msgSendImmediate(Context context,SendGroupsMsgBean bean,IApiCallBack callBack){
		Map<String, Object> map=new HashMap<String, Object>();
		// The sender type is set on the caller's own bean before its fields are read. The request
		// therefore carries 1, and the bean stays changed after the call.
		bean.setSenderType(1);
		map.put("cmd", "10013");
		// getDeclaredFields yields only the fields declared by the bean's own class, private ones
		// included, and each is sent under its field name. Inherited fields are not sent.
		Field[] fields = bean.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			map.put(fields[i].getName(),
					getFieldValueByName(fields[i].getName(), bean));
		}
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.MSG_URL, map, callBack);
	}
	
	
}
