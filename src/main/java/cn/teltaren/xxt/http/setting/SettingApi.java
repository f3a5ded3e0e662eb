/*
 * Sends general requests such as error reports, class and student lists, a version check, class
 * statistics and two list fetches. Each method puts a command code into a map, merges in the
 * common fields that ShareData.getAppInfo returns for that code, and posts the map through the
 * inherited httpRequest. The methods differ only in their code, their arguments and their target
 * URL. getStudentList and getBussinessStatistics go to BUSINESS_URL, and all the others go to
 * BASE_URL. getInstance creates the single instance on its first call, behind a private
 * constructor.
 */
package cn.teltaren.xxt.http.setting;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class SettingApi extends BaseNetworkRequestApi{
	
	private SettingApi () {
		
	}
	
	private static SettingApi api;
	
	public static SettingApi getInstance() {
		if (api == null) {
			api = new SettingApi();
		}
		return api;
	}
	
	
	/**错误上报
	 * @Title: errLogUpdate
	 * @param ctx
	 * @param log 所发生的错误
	 * @param userId 用户id
	 * @param userType 用户角色
	 * @param area
	 * @param callBack
	 **/
	public void errLogUpdate(Context ctx,String log,int userId,int userType,String area,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "50007");
		// log, userId, userType and area go in before the merge, so a common field with the same
		// name would replace them. The int ids are boxed to Integer.
		paras.put("log", log);
		paras.put("userId", userId);
		paras.put("userType", userType);
		paras.put("area", area);
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		
		httpRequest.requestData(ctx, URLHelper.BASE_URL, paras, callBack);
	}
	
	/**获取班级列表
	 * @Title: getClassList
	 * @param ctx
	 * @param callBack
	 **/
	public void getClassList(Context ctx,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "50001");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		httpRequest.requestData(ctx, URLHelper.BASE_URL, paras, callBack);
	} 
	
	/**获取学生列表
	 * @Title: getStudentList
	 * @param ctx
	 * @param classid
	 * @param keyword
	 * @param callBack
	 **/
	public void getStudentList(Context ctx,int classid,String keyword,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "10085");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		// classId and keyword follow the merge and so override common fields with the same names.
		// Here the class id arrives as an int, whereas the committee and shared-document requests
		// take a long.
		paras.put("classId", classid);
		paras.put("keyword", keyword);
		httpRequest.requestData(ctx, URLHelper.BUSINESS_URL, paras, callBack);
	}
	
	
	/**查看版本更新信息 
	 * @Title: checkVersion
	 * @param ctx
	 * @param appVersion
	 * @param callBack
	 **/
	public void checkVersion(Context ctx,String appVersion,IApiCallBack callBack) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "50004");
		// The version string is sent exactly as given; this method does not compare it with
		// anything itself.
		paras.put("appVersion", appVersion);
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		httpRequest.requestData(ctx, URLHelper.BASE_URL, paras, callBack);
	}
	
/**
 * api is left untouched, so the same instance remains usable for later requests after a cancel.
 */
public void CancelRequest(Context ctx) {
		httpRequest.CancelRequest(ctx);
	}
	
	/**获取班级数据统计
	 * @Title: getBussinessStatistics
	 * @param ctx
	 * @param classId
	 * @param callBack
	 **/
	public void getBussinessStatistics(Context ctx,int classId,IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100851");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		// classId is placed after the merge, so it takes precedence over any common field named
		// classId.
		paras.put("classId", classId);
		
		httpRequest.requestData(ctx, URLHelper.BUSINESS_URL, paras, callBack);
	}
	/**
	 * 老师申请关系列表
	 * @Title: getRelationListGD 
	 * @param ctx
	 * @param callBack
	 */
	public void getRelationListGD(Context ctx,IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// This request sends no arguments beyond the command code and the common fields.
		paras.put("cmd", "50017");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		
		httpRequest.requestData(ctx, URLHelper.BASE_URL, paras, callBack);
	}
	/**
	 * 获取老师电子签章列表
	 * @Title: getTeacherSignatureList 
	 * @param ctx
	 * @param callBack
	 */
	public void getTeacherSignatureList(Context ctx,IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// Like the relation list, this request carries only the code 50018 and the common fields.
		paras.put("cmd", "50018");
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		
		httpRequest.requestData(ctx, URLHelper.BASE_URL, paras, callBack);
	}
}
