package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/**
 * The answer of a request told as success (with the reply and its cmd) or error: a request made
 * through the app's {@link IApiCallBack} path (state 0 success, 1 failure).
 */
public abstract class LoadDataCallBack implements IApiCallBack {

	public abstract void success(Object o, String cmd);

	public abstract void error(Object error, String cmd);

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int state) {
		if (state == 0 && json != null) {
			success(json, cmd);
		} else {
			error(json, cmd);
		}
	}
}
