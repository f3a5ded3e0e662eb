/*
 * Uploads an audio file through a lazily created singleton, as a request with no extra parameters
 * and the file under the key "file".
 */
package cn.teltaren.xxt.http.media.voice;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VoiceSendRequestApi extends BaseNetworkRequestApi {
	private static VoiceSendRequestApi api;
	 
	private VoiceSendRequestApi(){}
	public static VoiceSendRequestApi getInstance(){
		if(api==null){
			api=new VoiceSendRequestApi();
		}
		return api;
	}
	  
	public void CancelRequest(Context context){ 
		httpRequest.CancelRequest(context);
	}
	 
	public void audioSendMobile(Context context,String urlString,File file,IApiCallBack callBack){
		Map<String, Object> map=new HashMap<String, Object>();
		// A null file returns before any request, so the callback is never called. The map stays
		// empty and is sent as the plain parameters.
		if(file==null){return;}
		Map<String, File> fileMap=new HashMap<String, File>();
		fileMap.put("file", file);
		httpRequest.sendFileData(context, urlString, map, fileMap, callBack);
	}
}
