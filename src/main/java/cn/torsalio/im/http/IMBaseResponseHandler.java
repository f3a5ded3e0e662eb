/*
 * Binds a context and an IMRequestHandler to the xUtils callback. Start and failure go straight to
 * the handler, and success logs the raw body and runs resultHandler to convert it into the
 * handler's type.
 */
package cn.torsalio.im.http;

import android.content.Context;

import cn.torsalio.im.utils.IMLogUtils;

public class IMBaseResponseHandler<T> extends IMBaseHttpRequestCallBack {

	private Context mContext;
	private IMRequestHandler<T> handler;

	public IMBaseResponseHandler(Context mContext, IMRequestHandler<T> handler) {
		this.mContext = mContext;
		this.handler = handler;
	}

	private static String getTAG() {
		return IMBaseResponseHandler.class.getSimpleName();
	}

	@Override
	public void onFailure(String errorCode, String errorMsg) {
		IMLogUtils.e(getTAG(),
				"errorCode : " + errorCode + ", errorMessage: "
						+ errorMsg);
		handler.onFailure(errorCode, errorMsg);
	}

	@Override
	public void onStart() {
		// Replaces the base onStart without calling super. onLoading and onCancelled are not
		// forwarded to the handler.
		handler.onStart();
	}

	@Override
	public void onSuccess(String result) {
		IMLogUtils.d(getTAG(),
				"onSuccess result:" + result);
		resultHandler(mContext, result, handler);

	}
}
