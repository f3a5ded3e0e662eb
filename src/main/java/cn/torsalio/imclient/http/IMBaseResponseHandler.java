/*
 * Bridges the string callback to an IMRequestHandler, forwarding start, decoded success data
 * through resultHandler, and logged failures; cancel and loading events stop at the base class.
 */
package cn.torsalio.imclient.http;

import cn.torsalio.imclient.utils.IMLogUtils;

public class IMBaseResponseHandler<T> extends IMBaseHttpRequestCallBack {
	private IMRequestHandler<T> handler;

	private static String getTAG() {
		return IMBaseResponseHandler.class.getSimpleName();
	}

	public IMBaseResponseHandler(IMRequestHandler<T> requesthandler) {
		handler = requesthandler;
	}

	@Override
	public void onStart() {
		handler.onStart();
	}

	@Override
	public void onSuccess(String result) {
		resultHandler(result, handler);
	}

	@Override
	public void onFailure(String errorCode, String errorMessage) {
		IMLogUtils.e(getTAG(), "errorCode : " + errorCode + ", errorMessage: " + errorMessage);
		handler.onFailure(errorCode, errorMessage);
	}
}
