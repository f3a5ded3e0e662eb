/*
 * Adapts xUtils string callbacks to two abstract methods that take plain strings, logging
 * responses and failures on the way. resultHandler parses the server envelope and saves its
 * timestamp through setDiffTime. On a success code it converts bizData to the handler's type
 * argument and calls handler.onSuccess. Otherwise it passes rtnCode and msg to handler.onFailure.
 */
package cn.torsalio.im.http;

import android.content.Context;

import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class IMBaseHttpRequestCallBack extends RequestCallBack<String>{

    @Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		IMLogUtils.http("ResponseError","错误码：" + String.valueOf(exception.getExceptionCode())
				+ "\n" +exception.getMessage());
		// The numeric exception code is turned into text, so subclasses receive failures in the
		// same string form as server codes.
		onFailure(String.valueOf(exception.getExceptionCode()), exception.getMessage());
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public abstract void onFailure(String errorCode, String errorMsg);

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		IMLogUtils.http("ResponseSuccess",
				responseInfo.result);
		onSuccess(responseInfo.result);

	}

	abstract public void onSuccess(String result);

	protected <T> void resultHandler(Context mContext,String result,
			IMRequestHandler<T> handler) {
		try {
			IMResponseData responseData = JSON.parseObject(result,
					IMResponseData.class);

			IMAccountPreferences preferences = IMAccountPreferences
					.getInstance(mContext);
			// This runs before rtnCode is checked, so responses with failure codes also update the
			// stored value.
			preferences.setDiffTime(responseData.getTs());

			if (responseData.isSuccess(responseData.getRtnCode())) {
				// T is read from the handler's generic superclass, so the handler must be a
				// subclass that fixes T, for example new IMRequestHandler<List<Foo>>(){}.
				// Otherwise the cast fails and the catch reports an unknown error.
				Type clz = ((ParameterizedType) handler.getClass().getGenericSuperclass())
	                    .getActualTypeArguments()[0];
				String bizData = "";
				if (responseData.getBizData()==null){
					bizData = "";
				}else {
					bizData = responseData.getBizData();
				}
				// Example: {"lists":[...],"total":3} parses only the lists array into T, and
				// {"id":1} parses whole. Text such as "abc" is passed on unparsed by the cast
				// below, which fits only when T is String.
				if (bizData.startsWith("{") || bizData.startsWith("[")) {
					if(bizData.startsWith("{")) {
						Map<String, Object> map = JSON.parseObject(bizData,
								new TypeReference<Map<String, Object>>() {
								});
						if (map.containsKey("lists")) {
							bizData = map.get("lists").toString();
						}
					}
					handler.onSuccess(JSON.parseObject(bizData, clz));
				} else {
					handler.onSuccess((T) bizData);
				}

			} else {
				handler.onFailure(responseData.getRtnCode(),
						responseData.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.onFailure(IMBaseHttpException.TJResponseKeyRtnCodeUnknowError,
					"数据解析错误");
		}
	}
}
