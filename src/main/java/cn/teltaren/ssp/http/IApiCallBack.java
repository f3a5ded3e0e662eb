/*
 * Both outcomes arrive through this one method, so implementations check state and a null json
 * before reading the answer.
 */
package cn.teltaren.ssp.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a request made through {@link IQTHttpRequest}: the url, the request's cmd, the JSON
 * answer and the state (0 success, 1 failure).
 */
public interface IApiCallBack {
	void onGetResult(String url, String cmd, JSONObject json, int state) throws JSONException;
}
