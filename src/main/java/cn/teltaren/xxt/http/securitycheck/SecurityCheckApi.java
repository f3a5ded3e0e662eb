/*
 * Sends content checks. pictureToCheck uploads an image file through httpRequest.sendFileData,
 * while safetyCheckSwitch and sensitiveWordTest post command maps, merged with ShareData's common
 * fields, to SECURITY_CHECK_URL. getInstance creates the instance on its first call, behind a
 * private constructor.
 */
package cn.teltaren.xxt.http.securitycheck;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SecurityCheckApi extends BaseNetworkRequestApi{
	
	private SecurityCheckApi () {
		
	}
	
	private static SecurityCheckApi api;
	
	public static SecurityCheckApi getInstance() {
		if (api == null) {
			api = new SecurityCheckApi();
		}
		return api;
	}
	
	
	/**
	 * @Title: 图片鉴定接口
	 * @param file 要鉴定的图片文件实体
	 */
	public void pictureToCheck(Context ctx, File file, IApiCallBack callBack){
		// This map stays empty: the image upload carries no command code and no common fields.
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// A null file ends the call before the server is contacted, and callBack is never invoked,
		// so the caller gets no response in that case.
		if(file == null){
			return;
		}
		Map<String, File> files = new HashMap<String, File>();
		// The file is sent under the part name "image".
		files.put("image", file);
		httpRequest.sendFileData(ctx, URLHelper.SECURITY_CHECK_PICTURE_URL, paras, files, callBack);
	}
	
	
	/**
	 * @Title: 获取图片鉴定开关
	 */
	public void safetyCheckSwitch(Context ctx, IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "120401");
		paras.putAll(ShareData.getInstance().getAppInfo(String.valueOf(paras.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.SECURITY_CHECK_URL, paras, callBack);
	}
	
	
	/**
	 * @Title: 敏感词汇测试
	 * @param content 要测试的文本内容
	 */
	public void sensitiveWordTest(Context ctx, String content, IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "120403");
		paras.put("content", content);
		paras.putAll(ShareData.getInstance().getAppInfo(String.valueOf(paras.get("cmd"))));
		httpRequest.requestData(ctx, URLHelper.SECURITY_CHECK_URL, paras, callBack);
	}

}
