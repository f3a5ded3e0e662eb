package cn.teltaren.ssp.http;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 网络操作接口
 */
public interface IQTHttpRequest {

	/**
	 * Cancels the requests that were tied to this context.
	 */
	void CancelRequest(Context mContext);

	void requestCPData(Context mContext, String target, Map<String, Object> params,
                       IApiCallBack mApiCallBack);

	void requestData(Context mContext, String target, Map<String, Object> params,
                     IApiCallBack mApiCallBack);
	
	/**
	 * Unlike the other calls, this one takes a host address instead of a target and reports
	 * through IApiCallBack2.
	 */
	void requestDataForGd2(String ip, Context mContext, Map<String, Object> params,
                           IApiCallBack2 mApiCallBack);
	/**
	 * 多文件上传
	 * 
	 * @param mContext
	 * @param target
	 * @param params String类型的参数Map
	 * @param fileParams File类型的参数Map
	 * @param mApiCallBack 回调接口
	 */
	void sendFileData(Context mContext, String target, Map<String, Object> params,
					  Map<String, File> fileParams, IApiCallBack mApiCallBack);

	/**
	 * 单文件上传
	 * 
	 * @param mContext
	 * @param target
	 * @param mApiCallBack
	 */
	void sendFile(Context mContext, String target, File file,
				  IApiCallBack mApiCallBack);

	/**
	 * 单文件上传
	 *
	 * @param mContext
	 * @param target
	 * @param mApiCallBack
	 */
	void sendImageFile(Context mContext, String target, File file,
                       IApiCallBack mApiCallBack);
}
