/*
 * Defines the seven-digit result codes and keeps the last error code and message in static fields.
 * All instances, the setters and handleException therefore read and write one shared error state.
 * handleException classifies an error in three checks that run in order, and each later match
 * overwrites an earlier one. The class also serves as an uncaught-exception handler that only
 * prints the stack trace.
 */
package cn.torsalio.im.http;

import android.content.Context;

import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;

public class IMBaseHttpException extends Exception implements
		Thread.UncaughtExceptionHandler {
	/**
	 * 服务端返回成功，错误代码返回 0000000
	 */
	public static final String TJResponseKeyRtnCodeSuccess = "0000000";
	/**
	 * 本地网络错误，连接超时，自定义错误码1990601
	 */
	public static final String TJResponseKeyRtnCodeTimeOut = "1990601";
	/**
	 * 本地网络错误，无网络连接，自定义错误码1990602
	 */
	public static final String TJResponseKeyRtnCodeNoNetWork = "1990602";
	/**
	 * 本地网络错误，不能访问外网，自定义错误码1990603
	 */
	public static final String TJResponseKeyRtnCodeCantAccessHost = "1990603";
	/**
	 * 本地代码异常，自定义错误码1990600
	 */
	public static final String TJResponseKeyRtnCodeUnknowError = "1990600";

	private static final long serialVersionUID = 1L;
	private static String exceptionCode;
	private static String exceptionMessage;
	private static Context mContext;

	public IMBaseHttpException(Context context) {
		// The context is static, so each new instance replaces it for every other instance.
		mContext = context;
	}

	private static String getTAG() {
		return IMBaseHttpException.class.getSimpleName();
	}

	/**
	 * 
	 * 错误处理
	 * <p/>
	 * 
	 * @param context
	 *            APPLICATION CONTEXT
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误信息
	 * @category 错误处理
	 */
	public static void handleException(Context context,
			String errorCode, String errorMsg) {
		// Order matters. With no network and errorCode "0", the no-network values are set first
		// and then replaced by the timeout values. A seven-character code such as "1990603"
		// overrides both. A code matching no check leaves the previous shared values. errorCode
		// must be non-null, since methods are called on it directly.
		if (!IMNetworkUtils.isNetworkAvailable(context)) {
			exceptionCode = TJResponseKeyRtnCodeNoNetWork;
			exceptionMessage = "没有网络";
		}
		if (errorCode.equalsIgnoreCase("0")) {
			exceptionCode = TJResponseKeyRtnCodeTimeOut;
			exceptionMessage = "请求超时";
		}
		if (errorCode.trim().length() == 7) {
			exceptionCode = errorCode;
			exceptionMessage = errorMsg;
		}
		IMLogUtils.e(getTAG(), "错误码＝" + errorCode + ",错误信息＝" + errorMsg);
	}

	/**
	 * Reads the shared static field, so it reflects the latest handleException or setter call from
	 * any instance.
	 */
	public String getExceptionCode() {
		return exceptionCode;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionCode(String code) {
		exceptionCode = code;
	}

	public void setExceptionMessage(String message) {
		exceptionMessage = message;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();
	}
}
