/*
 * Turns IApiCallBack's single onGetResult into two methods. The default onGetResult sends a state
 * of 0 with a body to success, and everything else, including state 0 with a null body, to error.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/**
 * The answer of a request told as success (with the reply and its cmd) or error: a request made
 * through the app's {@link IApiCallBack} path (state 0 success, 1 failure). An interface, so that a
 * callback written as {@code new LoadDataCallBack() {...}} declares it itself, as the requests'
 * proxies (which take the interfaces that the callback's own class declares) need.
 */
public interface LoadDataCallBack extends IApiCallBack {

	void success(Object o, String cmd);

	void error(Object error, String cmd);

	@Override
	default void onGetResult(String url, String cmd, JSONObject json, int state) {
		if (state == 0 && json != null) {
			success(json, cmd);
		} else {
			error(json, cmd);
		}
	}
}
