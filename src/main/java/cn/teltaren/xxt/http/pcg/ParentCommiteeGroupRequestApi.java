/*
 * Sends the parent committee requests. Each method builds a parameter map, puts in a command code,
 * merges in the common fields that ShareData.getAppInfo returns for that code, adds its own
 * arguments, and hands the map to the inherited httpRequest with a target URL. Every method
 * returns void, so results reach the caller only through the IApiCallBack it passes. getInstance
 * creates an instance on its first call and returns that same one afterwards.
 */
package cn.teltaren.xxt.http.pcg;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

/**家长委员会
 * @ClassName: ParentCommiteeGroupRequestApi
 */
public class ParentCommiteeGroupRequestApi extends BaseNetworkRequestApi{

	public void CancelRequest(Context ctx) {
		httpRequest.CancelRequest(ctx);
	}
	
	/**
	 * Holds the instance that getInstance returns; it stays null until the first getInstance call.
	 */
	private static ParentCommiteeGroupRequestApi api;
	
	public static ParentCommiteeGroupRequestApi getInstance() {
		if (api == null) {
			api = new ParentCommiteeGroupRequestApi();
		}
		return api;
	}
	
	/**判断是否是家长委员会委员
	 * @Title: checkIsCommittee
	 * @param ctx
	 * @param callBack
	 **/
	public void checkIsCommittee(Context ctx,IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// The code goes into the map first because the next lines read it back from the map to
		// choose which common fields to fetch.
		paras.put("cmd", "100023");
		
		ShareData shareData = ShareData.getInstance();
		// String.valueOf turns the stored Object back into the code string, here "100023". After
		// putAll, any common field with the same name as an existing entry, including "cmd",
		// replaces that entry.
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		
		// This check goes to LOGIN_URL, while the other requests in this class go to
		// PARENT_COMMITTEE_GROUP_URL.
		httpRequest.requestData(ctx, URLHelper.LOGIN_URL, paras, callBack);
	}
	
	/**家长委员会获取某班级家长列表
	 * @Title: getParents
	 * @param ctx
	 * @param classId
	 * @param callBack
	 **/
	public void getParents(Context ctx,long classId,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100151");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		// classId is added after the merge, so it wins over any common field named classId; the
		// long is boxed to a Long in the map.
		paras.put("classId", classId);
		
		httpRequest.requestData(ctx, URLHelper.PARENT_COMMITTEE_GROUP_URL, paras, callBack);
	}
	
	/**设置家长委员会
	 * @Title: setParentCommittee
	 * @param ctx
	 * @param classId
	 * @param type
	 * @param userIds
	 * @param callBack
	 **/
	public void setParentCommittee(Context ctx,long classId,int type,String userIds,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100152");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		// classId, type and userIds all follow the merge, so they override common fields with the
		// same names. userIds is sent exactly as the caller formatted it.
		paras.put("classId", classId);
		paras.put("type", type);
		paras.put("userIds", userIds);
		httpRequest.requestData(ctx, URLHelper.PARENT_COMMITTEE_GROUP_URL, paras, callBack);
	}

	/**家长委员会获取某班级家长列表
	 * @Title: getClassParents
	 * @param ctx
	 * @param classId
	 * @param callBack
	 **/
	public void getClassParents(Context ctx,long classId,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// Same parameters and URL as getParents; only the command code, 100153 instead of 100151,
		// tells the two requests apart.
		paras.put("cmd", "100153");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		paras.put("classId", classId);
		
		httpRequest.requestData(ctx, URLHelper.PARENT_COMMITTEE_GROUP_URL, paras, callBack);
	}
	
	/**打开学校家长委员会列表
	 * @Title: openParentCommittee
	 * @param ctx
	 * @param classId
	 * @param callBack
	 **/
	public void openParentCommittee(Context ctx,long classId,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100154");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		// As in the other committee requests, classId is added after the common fields so that its
		// value is the one sent.
		paras.put("classId", classId);
		
		httpRequest.requestData(ctx, URLHelper.PARENT_COMMITTEE_GROUP_URL, paras, callBack);
	}
}
