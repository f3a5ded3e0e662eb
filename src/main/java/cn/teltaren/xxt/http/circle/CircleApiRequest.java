/*
 * Sends circle follow changes through HomeschooleRequestApi and turns each answer into a Handler
 * message; the single instance is created on first use.
 */
package cn.teltaren.xxt.http.circle;

import android.content.Context;
import android.os.Handler;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;

import org.json.JSONObject;

/**
 * Requests of the school circles' lists (SchoolCircleAdapter) whose answers go to a Handler.
 */
public class CircleApiRequest {

	private static CircleApiRequest api;

	private CircleApiRequest() {
	}

	public static CircleApiRequest getInstance() {
		if (api == null) {
			api = new CircleApiRequest();
		}
		return api;
	}

	/**
	 * Follows (type 1) or stops following (type 2) a circle, by the home-school circle's follow
	 * request (cmd 100413, isFavorite 1 or 0). The handler gets a message whose what is the type
	 * and whose obj is the circle with its follow state after the answer: changed when the server
	 * answers state 1, as it was otherwise.
	 */
	public void focusPublicCircle(Context context, final int type, final long id, final Handler handler) {
		HomeschooleRequestApi.getInstance().focousCircle(context, id, type == 1 ? 1 : 0, new IApiCallBack() {

			@Override
			public void onGetResult(String url, String cmd, JSONObject json, int state) {
				// Success needs two things: the callback state must differ from 1, and the body's
				// own state field must be 1; a null body counts as failure.
				boolean done = state != 1 && json != null && json.optInt("state") == 1;
				SquareBean bean = new SquareBean();
				bean.setId(id);
				// For type 1, success gives following 1 and failure leaves 0; for type 2, success
				// gives 0 and failure leaves 1. Any type other than 1 behaves like 2 here.
				bean.setFollowing(type == 1 ? (done ? 1 : 0) : (done ? 0 : 1));
				handler.sendMessage(handler.obtainMessage(type, bean));
			}
		});
	}
}
