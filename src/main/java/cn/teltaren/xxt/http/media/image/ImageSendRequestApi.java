/*
 * Uploads an image file through a shared singleton, either to a URL that carries a computed
 * signature or to a path the caller assembles. Every upload goes through the inherited
 * httpRequest, and the result reaches the caller only through the callback. CancelRequest cancels
 * requests started with the same Context.
 */
package cn.teltaren.xxt.http.media.image;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.util.StringSort;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class ImageSendRequestApi extends BaseNetworkRequestApi{
	private static ImageSendRequestApi api;
	
	private ImageSendRequestApi(){}
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards, so
	 * every caller shares one httpRequest.
	 */
	public static ImageSendRequestApi getInstance(){
		if(api==null){
			api=new ImageSendRequestApi();
		}
		return api;
	}
	public void CancelRequest(Context context){
		httpRequest.CancelRequest(context);
	}
	
	public void imageSendMobile(Context context,String platform,String appKey,String cityCode,
			String schoolId,File file,IApiCallBack callBack){
		// A null file returns at once, and the callback is then never called.
		if(file==null){return;}
		String nonce1 = UUID.randomUUID().toString();
		String timestamp1=String.valueOf(System.currentTimeMillis());
		String md5="";
		// sign: upper-case MD5 of the sorted parameters joined with "&"
		String[] strArr =StringSort. getUrlParam(new String[]{appKey, nonce1, timestamp1, cityCode, schoolId});
		// Joins the returned values with '&' and puts none after the last one, e.g. [a, b, c]
		// becomes "a&b&c".
		for (int i = 0; i < strArr.length; i++) {
			if (i < strArr.length - 1) {
				md5 += strArr[i] + "&";
			} else {
				md5 += strArr[i];
			} 
		}
		LogUtil.i("imageSendMobile", "拼接："+md5);
		md5=DigestUtils.md5Hex(md5).toUpperCase();
		// The timestamp and nonce in the query are the same values that were signed. A fresh UUID
		// nonce on each call makes every signature differ.
		String url=URLHelper.SENDIMAGE_URL+"/"+platform+"/"+appKey+"/"+cityCode+"/"+schoolId+"?timestamp="+timestamp1+"&nonce="+nonce1+"&sign="+md5;
		httpRequest.sendImageFile(context, url, file, callBack);
	}
	
	public void imageSendMobileForGd(Context context,String platform,String protocol,String appKey,String schoolId, String headFileString,File file,IApiCallBack callBack){
		Map<String, Object> map=new HashMap<String, Object>();
		if(file==null){return;}
		File imgFile = BitmapUtils.compressedImage(context, file);
		map.put("file", imgFile);
		httpRequest.sendFile(context, platform+"/"+protocol+"/"+appKey+"/"+schoolId+"/"+headFileString, file, callBack);
	}
	
	public void imageSendMobileForGd(Context context, String urlString, File file,IApiCallBack callBack){
		Map<String, Object> map=new HashMap<String, Object>();
		if(file==null){return;}
		map.put("file", file);
		httpRequest.sendFile(context, urlString, file, callBack);
	}
	
}
