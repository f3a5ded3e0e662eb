/*
 * Builds school notice commands, such as sending, listing, replying to, confirming and drafting
 * notices, and sends them through the inherited httpRequest. Each method fills a fresh map that
 * starts with a string "cmd" code, merges the app info ShareData returns for that code, and posts
 * the map. Nearly all go to the school notice URL; DeleteDraft alone goes to the homework URL. The
 * (String) cast on map.get("cmd") holds only because every cmd is stored as a String. Results
 * reach the caller only through the callback.
 */
package cn.teltaren.xxt.http.notice;

import android.content.Context;
import android.text.TextUtils;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.StringUtil;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgNotifyRequestApi extends BaseNetworkRequestApi {
	private static MsgNotifyRequestApi api;
	private MsgNotifyRequestApi(){} 
	/**
	 * Creates the one shared instance on the first call and hands back that same instance
	 * afterwards.
	 */
	public static MsgNotifyRequestApi getInstance(){
		if(api==null){
			api=new MsgNotifyRequestApi();
		}
		return api;
	}
	public void CancelRequest(Context context) { 
		httpRequest.CancelRequest(context);
	}
	

	public void CancelWaitToSendMsgNotify(Context context,String msgId,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "1001010");
		map.put("msgId", msgId);
		// cmd must be in the map before this line, because getAppInfo is given the value under
		// that key. If it were put later, null would reach the cast and getAppInfo.
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	/**
	 * msgId is an int here but a String in GetSendList, getMsgNotifyDetailById and
	 * CancelWaitToSendMsgNotify, so the map holds an Integer for some commands and a String for
	 * others.
	 */
	public void ConfirmMsgNotifyList(Context context,int msgId,String notiDt,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100109");
		map.put("msgId", msgId);
		map.put("notiDt", notiDt);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void DeleteDraft(Context context,int id,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10072");
		map.put("id", id);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		// Unlike every other command in this class, this one posts to the homework URL rather than
		// the school notice URL.
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, map, callBack);
	}
	
	 
	
	public void GetDraftNotifyList(Context context,String dt,String notiDt,int pullType,int size,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100111");
		map.put("dt", dt);
		map.put("pullType", pullType);
		map.put("size", size);
		map.put("notiDt", notiDt);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void GetMsgNotifyList(Context context, String dt, int pullType,
			int size, int type, String groupId, String msgId, IApiCallBack callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100105");
		map.put("dt", dt);
		map.put("pullType", pullType);
		map.put("size", size);
		map.put("type", type);
		// The last string argument goes out under the key "notiDt", which is also how
		// GetMsgNotifyListGZ passes its notiDt through.
		map.put("notiDt", msgId);
		// groupId is sent, as teacherId, only when type is 3; for every other type it is not sent
		// at all.
		if (type == 3)
			map.put("teacherId", groupId);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	/** The Guizhou list: its callers read the reply of cmd 100105, the list asked with the same values. */
	public void GetMsgNotifyListGZ(Context context, String dt, int pullType,
			int size, int type, String groupId, String notiDt, IApiCallBack callBack) {
		GetMsgNotifyList(context, dt, pullType, size, type, groupId, notiDt, callBack);
	}

	/**
	 * Pages by page and size, whereas the reply, draft and notice lists page by dt, pullType and
	 * size.
	 */
	public void GetMsgNotifyParentList(Context context,int msgId,int type,String notiDt,int page,int size,IApiCallBack callBack){ 
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100107");
		map.put("msgId", msgId);
		map.put("type", type);
		map.put("notiDt", notiDt);
		map.put("page", page);
		map.put("size", size);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void GetMsgNotifyReplyList(Context context,int msgId,String notiDt,int pullType,int size,String dt,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100106");
		map.put("msgId", msgId);
		map.put("notiDt", notiDt);
		map.put("pullType", pullType); 
		map.put("size", size);
		map.put("dt", dt);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void GetSendList(Context context,String msgId, String notiDt,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100113");
		map.put("msgId", msgId);
		map.put("notiDt", notiDt);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	 
	
	public void ReplyMsgNotifyList(Context context,int msgId,String content,String notiDt,IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100108");
		map.put("msgId", msgId);
		map.put("content", content);
		map.put("notiDt", notiDt);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void SaveMsgDraft(Context context,String content,
			String receiverNames,int draftId,List<RequestGroupBeanForNotify> groups,
			String noticeTypeId,String notifyTimeSpan,List<RequestReceiverBean> receivers,
			int sendToSelf,int sendType,String sign, IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100112");
		map.put("content",content);
		// The title is "发给：" plus the receiver names without their last two characters, plus
		// "...". For example, "Ann, Bob, " gives "发给：Ann, Bob...", and an empty or null string
		// gives "发给：...". A non-empty string must be at least two characters long, or substring
		// throws.
		map.put("title",
				"发给："
						+ (TextUtils.isEmpty(receiverNames) ? "" : receiverNames
								.substring(0, receiverNames.length() - 2)) + "...");
		map.put("draftId", draftId);
		map.put("groups", groups);
		map.put("noticeTypeId", noticeTypeId);
		map.put("notifyTimeSpan", notifyTimeSpan);
		map.put("receivers", receivers);
		map.put("sendToSelf", sendToSelf);
		map.put("sendType", sendType);
		// An empty sign, or one that contains "无落款", goes out as an empty string; any other sign
		// is sent as given. SendMsgNotifyGd and SendMsgNotifyGd1 apply the same rule.
		if (StringUtil.isEmpty(sign) || sign.contains("无落款")) {
			map.put("sign", "");
		} else {
			map.put("sign", sign);
		}
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	/**
	 * Sends cmd 100104 with an important flag. SendMsgNotifyGd1 sends the same command with
	 * noticeTypeId in its place and no important key.
	 */
	public void SendMsgNotifyGd(Context context, 
			List<RequestGroupBeanForNotify> groups,
			List<RequestReceiverBean> receivers, String content,
			String sign, String dt, int important, int sendType, int syncType,
			int withoutSchoolSign,int sendToSelf, IApiCallBack callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100104");
		map.put("groups", groups);
		map.put("receivers", receivers);
		map.put("dt", dt);
		if (StringUtil.isEmpty(sign) || sign.contains("无落款")) {
			map.put("sign", "");
		} else {
			map.put("sign", sign);
		}
		map.put("content", content);
		map.put("important", important);
		map.put("sendType", sendType);
		map.put("syncType", syncType);
		map.put("withoutSchoolSign", withoutSchoolSign);
		map.put("sendToSelf", sendToSelf);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void SendMsgNotifyGd1(Context context, 
			List<RequestGroupBeanForNotify> groups,
			List<RequestReceiverBean> receivers, String content,
			String sign, String dt,
			String noticeTypeId,
			int sendType, int syncType,
			int withoutSchoolSign,int sendToSelf, IApiCallBack callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100104");
		map.put("groups", groups);
		map.put("receivers", receivers);
		map.put("dt", dt);
		map.put("noticeTypeId", noticeTypeId);
		if (StringUtil.isEmpty(sign) || sign.contains("无落款")) {
			map.put("sign", "");
		} else {
			map.put("sign", sign);
		}
		map.put("content", content);
		map.put("sendType", sendType);
		map.put("syncType", syncType);
		map.put("withoutSchoolSign", withoutSchoolSign);
		map.put("sendToSelf", sendToSelf);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void getMsgNotifyDetailById(Context context, String msgId, String notiDt, IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "1001011");
		map.put("msgId", msgId);
		map.put("notiDt", notiDt);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
	
	public void getNoticeType(Context context, IApiCallBack callBack){
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends only the cmd and the app info, with no other parameter.
		map.put("cmd", "100110");
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
}
