/*
 * Maps HTTP failures to seven-digit error codes with Chinese messages and logs them, and also acts
 * as an uncaught-exception handler that only prints the stack trace. The code, message and context
 * fields are static, so handleException, the constructor and every instance's getters and setters
 * share one process-wide state.
 */
package cn.torsalio.imclient.http;

import android.content.Context;

import cn.torsalio.imclient.utils.IMLogUtils;
import cn.torsalio.imclient.utils.IMNetworkUtils;

/**
 * 异常类型
 */
public class IMBaseHttpException extends Exception implements Thread.UncaughtExceptionHandler {
    private static final long serialVersionUID = 1L;

    /**
     * 公共错误码
     */
    public static final String TJResponseKeyRtnCodeSuccess = "0000000";//成功类型
    public static final String TJResponseKeyRtnCodeTimeOut = "1990601";//超时
    public static final String TJResponseKeyRtnCodeNoNetWork = "1990602";//网络异常
    public static final String TJResponseKeyRtnCodeCantAccessHost = "1990603";//网络异常
    public static final String TJResponseKeyRtnCodeUnknowError = "1990600";//其他错误

    private static Context mContext;

    /**
     * 异常信息
     */
    private static String exceptionCode;
    private static String exceptionMessage;

    private static String getTAG() {
        return IMBaseHttpException.class.getSimpleName();
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String errorCode) {
        exceptionCode = errorCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String errorMessage) {
        exceptionMessage = errorMessage;
    }

    public IMBaseHttpException(Context context) {
        mContext = context;
    }

    /**
     * 处理异常
     */
    public static void handleException(Context context, String errorCode, String errorMessage) {

        // 网络错误
        if (!IMNetworkUtils.isNetworkAvailable(context)) {
            exceptionCode = TJResponseKeyRtnCodeNoNetWork;
            exceptionMessage = "没有网络";
        }

        // 请求超时
        if (errorCode.equalsIgnoreCase("0")) {
            exceptionCode = TJResponseKeyRtnCodeTimeOut;
            exceptionMessage = "请求超时";
        }

        // 是否来自后台返回Code提示
        if (errorCode.trim().length() == 7) {
            exceptionCode = errorCode;
            exceptionMessage = errorMessage;
        }

        // 打印错误原因
        IMLogUtils.e(getTAG(), "错误码＝" + errorCode + ",错误信息＝" + errorMessage);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // 打印错误原因
        ex.printStackTrace();
    }
}
