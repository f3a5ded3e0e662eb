/*
 * Sends shared-document requests: a paged list, a detail view, a view status, a deletion and
 * feedback on a document. All of them are posted to SHARE_DOC_URL through the inherited
 * httpRequest, and results are delivered to the caller's IApiCallBack. Each method stores a
 * command code and its arguments in a map and merges in the common fields that
 * ShareData.getAppInfo returns for that code. getInstance builds one instance on its first call,
 * behind a private constructor.
 */
package cn.teltaren.xxt.http.sharedoc;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

/**共享文档
 * @ClassName: ShareDocRequestApi
 */
public class ShareDocRequestApi extends BaseNetworkRequestApi {

	private ShareDocRequestApi() {
	}

	public void CancelRequest(Context ctx) {
		httpRequest.CancelRequest(ctx);
	}

	private static ShareDocRequestApi api;

	public static ShareDocRequestApi getInstance() {
		if (api == null) {
			api = new ShareDocRequestApi();
		}
		return api;
	}

	/**
	 * 共享文件列表
	 */
	public void ShareDocList(Context ctx, IApiCallBack callBack, int pullType, int size, String dt) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100161");
		// Here dt is a String, unlike the long dt in the score query. pullType, size and dt are
		// placed before the merge, so common fields with the same names would replace them.
		paras.put("pullType", pullType);
		paras.put("size", size);
		paras.put("dt", dt);

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		httpRequest.requestData(ctx, URLHelper.SHARE_DOC_URL, paras, callBack);
	}

	/**
	 * 共享文档-文件详情
	 */
	public void ShareDocDetail(Context ctx, IApiCallBack callBack, long id) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100162");
		// The id is stored before the merge, which means a common field named id would override
		// it.
		paras.put("id", id);

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		httpRequest.requestData(ctx, URLHelper.SHARE_DOC_URL, paras, callBack);
	}

	/**
	 * 共享文档-获取查看状态
	 */
	public void ShareDocViewStatus(Context ctx, IApiCallBack callBack, long classId, long id) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100163");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		// Unlike the other requests in this class, classId and id are added after the merge, so
		// their values win over common fields with the same names.
		paras.put("classId", classId);
		paras.put("id", id);

		httpRequest.requestData(ctx, URLHelper.SHARE_DOC_URL, paras, callBack);
	}

	/**
	 * 共享文档-删除操作
	 */
	public void ShareDocDel(Context ctx, IApiCallBack callBack, long id) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100164");
		// This request sends only the id and the common fields. Whether the deletion succeeded is
		// known only through callBack.
		paras.put("id", id);

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		httpRequest.requestData(ctx, URLHelper.SHARE_DOC_URL, paras, callBack);
	}

	/**
	 * 点赞、差评、签收、转发
	 */
	public void ShareDocOperationFeedback(Context ctx, IApiCallBack callBack, long id, int type, int isGetCent) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100165");
		paras.put("id", id);
		// type and isGetCent travel as plain boxed ints. Neither is range-checked here, so any
		// value reaches the server.
		paras.put("type", type);
		paras.put("isGetCent", isGetCent);

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		httpRequest.requestData(ctx, URLHelper.SHARE_DOC_URL, paras, callBack);

	}
}
