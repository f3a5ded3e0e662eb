/*
 * Adapts the xUtils string callback to two simpler abstract hooks that receive the response body
 * or a string error code, logging each outcome first. resultHandler then unwraps the server
 * envelope into IMResponseData. It passes either the typed bizData, or the return code and
 * message, on to an IMRequestHandler.
 */
package cn.torsalio.imclient.http;

import cn.torsalio.imclient.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * RequestCallBack :请求回调类 处理基本事件
 */
public abstract class IMBaseHttpRequestCallBack extends RequestCallBack<String> {

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onCancelled() {
		super.onCancelled();

	}

	/**
	 * @param total	  数据总大小
	 * @param current 当前已获取大小
	 * @param isUploading 上传为true。 下载为false
	 */
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		IMLogUtils.http("ResponseError","错误码："+exception.getExceptionCode()+"\n"+exception.getMessage());
		// The library's integer code becomes a string, and the exception's message is passed on in
		// place of the message argument.
		onFailure(String.valueOf(exception.getExceptionCode()), exception.getMessage());
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		IMLogUtils.http("ResponseSuccess",responseInfo.result);
		onSuccess(responseInfo.result);
	}

	public abstract void onSuccess(String result);

	public abstract void onFailure(String errorCode, String errorMessage);


	/**
	 * 获取服务器数据结果分解
	 *
	 * @param result
	 *            json数据
	 * @param requesthandler
	 *            请求回调函数
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected <T> void resultHandler(String result, IMRequestHandler<T> requesthandler) {
        try {
            IMResponseData responsedata = JSON.parseObject(result, IMResponseData.class);
            if (responsedata.isSuccess(responsedata.getRtnCode())) {
                // Reads T from the handler's direct superclass, so the handler must be a subclass
                // that fixes the type argument, such as new IMRequestHandler<List<String>>() {};
                // otherwise the cast fails and the catch reports a parse error.
                Type type = ((ParameterizedType) requesthandler.getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];

                String text;
                if (responsedata.getBizData() == null){
                    text = "";
                }else{
                    text = responsedata.getBizData();
                }

                // 非JSON数据按纯文本返回
                if(!text.startsWith("{") && !text.startsWith("[")){
                    requesthandler.onSuccess((T) text);
                }else{
                    // 对象中含有"lists"时只解析其内容
                    if(text.startsWith("{")){
                        Map<String, Object> map = JSON.parseObject(text, new TypeReference<Map<String, Object>>() {});
                        if (map.containsKey("lists"))
                            text = map.get("lists").toString();
                    }

                    Object obj = JSON.parseObject(text, type);
                    requesthandler.onSuccess((T) obj);
                }
            } else {requesthandler.onFailure(responsedata.getRtnCode(), responsedata.getMsg());}
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a malformed envelope, maps to 1990600, the same value as
            // TJResponseKeyRtnCodeUnknowError.
            requesthandler.onFailure("1990600", "数据解析错误");
        }
	}
}
