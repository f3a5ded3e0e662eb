/*
 * Forwards each network request, file upload and cancellation to the matching static method of
 * AsyncHttpUtil. Callers reach it through the IQTHttpRequest interface via a lazily created single
 * shared instance.
 */
package cn.teltaren.ssp.http.Imp;

import android.content.Context;

import cn.teltaren.ssp.http.AsyncHttpUtil;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.http.IQTHttpRequest;

import java.io.File;
import java.util.Map;

/**
 * 网络操作对象
 */
public class IQTHttpRequestImp implements IQTHttpRequest {
	/**
	 * Private so getInstance is the only way to get an instance.
	 */
	private IQTHttpRequestImp() {
	}

	private static IQTHttpRequest qtImp;

	/**
	 * Synchronized so concurrent first calls still create just one instance.
	 */
	public static synchronized IQTHttpRequest getInstance() {
		if (qtImp == null) {
			qtImp = new IQTHttpRequestImp();
		}
		return qtImp;
	}

	@Override
	public void requestCPData(Context mContext, String target, Map<String, Object> params,
                              IApiCallBack mApiCallBack) {
		// Only the context, target and callback are passed on; params is not.
		AsyncHttpUtil.getCPData(mContext, target, mApiCallBack);
	}

	@Override
	public void requestData(Context mContext, String target, Map<String, Object> params, IApiCallBack mApiCallBack) {
		AsyncHttpUtil.getData(mContext, target, params, mApiCallBack);
	}

	@Override
	public void sendFileData(Context mContext, String target, Map<String, Object> params,
                             Map<String, File> fileParams, IApiCallBack mApiCallBack) {
		AsyncHttpUtil
				.sendFileData(mContext, target, params, fileParams, mApiCallBack);
	}

	@Override
	public void sendFile(Context mContext, String target, File file,
                         IApiCallBack mApiCallBack) {
		AsyncHttpUtil.sendFile(mContext,target, file, mApiCallBack);
	}

	@Override
	public void sendImageFile(Context mContext, String target, File file,
			IApiCallBack mApiCallBack) {
		AsyncHttpUtil.sendImageFile(mContext, target,file,mApiCallBack);
	}

	@Override
	public void CancelRequest(Context mContext) {
		// Cancellation is keyed by the context that issued the requests.
		AsyncHttpUtil.CancelRequest(mContext);
	}

	@Override
	public void requestDataForGd2(String ip, Context mContext, Map<String, Object> params,
			IApiCallBack2 mApiCallBack) {
		// Unlike the other methods, this takes an address instead of a target and uses the second
		// callback type.
		AsyncHttpUtil.getDataForGd2(ip, mContext, params, mApiCallBack);
	}

}
