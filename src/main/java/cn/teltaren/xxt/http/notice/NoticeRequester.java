/*
 * Builds the parameter maps for the notice list and notice send requests and passes both to the
 * shared request object at the same school notice URL. The context field is replaced on every
 * getInstance call, so each request uses the context of the latest caller.
 */
package cn.teltaren.xxt.http.notice;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The school notice requests: a page of the school's notices (cmd 100101), newer than dt with
 * pullType 1 (a refresh from "0"), older than dt with pullType 2; a teacher's new notice
 * (cmd 100102) to the classes (ids joined by commas), with the images already uploaded.
 */
public class NoticeRequester extends BaseNetworkRequestApi {

	private static NoticeRequester requester;
	private Context context;

	private NoticeRequester() {
	}

	public static NoticeRequester getInstance(Context context) {
		if (requester == null) {
			requester = new NoticeRequester();
		}
		requester.context = context;
		return requester;
	}

	public void requestNoticeList(String dt, int pullType, int size, IApiCallBack callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100101");
		map.put("dt", dt);
		map.put("pullType", pullType);
		map.put("size", size);
		// The app info for this cmd is added last, so any key it shares with the parameters above
		// replaces their value.
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}

	public void sendNotice(String content, String classIds, String title, List<Image> images,
			IApiCallBack callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100102");
		map.put("content", content);
		// Sent exactly as given; the caller joins the ids beforehand, for example "12,15".
		map.put("classIds", classIds);
		map.put("title", title);
		map.put("images", images);
		map.putAll(ShareData.getInstance().getAppInfo((String) map.get("cmd")));
		httpRequest.requestData(context, URLHelper.SCHOOL_NOITCE_URL, map, callBack);
	}
}
