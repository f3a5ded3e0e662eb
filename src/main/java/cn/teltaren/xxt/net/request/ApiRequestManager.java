/*
 * Queues callbacks and sends one class list request per registration. The first answer to arrive
 * goes to every callback queued so far, and those callbacks are then forgotten.
 */
package cn.teltaren.xxt.net.request;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.http.setting.SettingApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the screens that register with it: a screen added with addCallBack gets
 * the teacher's classes (cmd 50001, through SettingApi) in its onGetResult, with the cmd as the
 * code, once.
 */
public class ApiRequestManager implements IApiCallBack {

	private static ApiRequestManager instance;

	private final List<IApiCallBack> callBacks = new ArrayList<IApiCallBack>();

	private Context context;

	private ApiRequestManager() {
	}

	/** The context may be null (the request then belongs to no screen). */
	public static synchronized ApiRequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApiRequestManager();
		}
		if (context != null) {
			// Only the application context is kept, so the singleton holds no screen; a null
			// argument keeps the earlier context.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void addCallBack(IApiCallBack callBack) {
		callBacks.add(callBack);
		SettingApi.getInstance().getClassList(context, this);
	}

	@Override
	public void onGetResult(String url, String errorCode, JSONObject result, int flag) throws JSONException {
		// The list is copied and cleared before the loop, so a callback that registers again
		// inside onGetResult waits for the next answer. For example, if A and B register before
		// any answer, two requests go out; the first answer reaches both, and the second finds
		// nobody.
		List<IApiCallBack> waiting = new ArrayList<IApiCallBack>(callBacks);
		callBacks.clear();
		for (IApiCallBack callBack : waiting) {
			callBack.onGetResult(url, errorCode, result, flag);
		}
	}
}
