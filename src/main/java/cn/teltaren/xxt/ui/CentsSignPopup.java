/*
 * The sign button disables itself and sends the sign task through CentsRequestApi with the role's
 * class id, and onGetResult receives the answer. On success it writes the sign flag and closes. On
 * failure it re-enables the button and shows a retry toast. The close button just finishes the
 * screen.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.cents.CentsRequestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily sign-in prompt the message tab opens once for a logged-in user: signing in reports the
 * sign task (cmd 100115) and, once the server takes it, stores the day's sign as the message tab
 * reads it (TaskUtils "sign").
 */
public class CentsSignPopup extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cents_sign_popup);
		findViewById(R.id.cents_sign_btn).setOnClickListener(this);
		findViewById(R.id.cents_sign_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cents_sign_btn) {
			// Disabled until the answer arrives, so repeated taps send only one request.
			v.setEnabled(false);
			CentsRequestApi.getInstance().CentsRecord(this, BaseApplication.getRole().getClassId(),
					TaskIDEnum.SIGN.getTaskId(), this);
		} else {
			finish();
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int err) throws JSONException {
		// Success needs no error code, a body and a state of 1. Anything else, including a missing
		// state, which optInt reads as 0, counts as failure.
		if (err == 0 && json != null && json.optInt("state") == 1) {
			Role role = BaseApplication.getRole();
			// getSignPreference is called with the account and user type before TaskUtils.editor
			// is used. The editor then writes sign 1, and commit writes it synchronously before
			// the toast.
			TaskUtils.getSignPreference(this, role.getAccount(), String.valueOf(role.getUserType()));
			TaskUtils.editor.putInt("sign", 1).commit();
			ToastUtil.showToast(this, R.string.cents_sign);
			finish();
		} else {
			findViewById(R.id.cents_sign_btn).setEnabled(true);
			ToastUtil.showToast(this, "签到失败，请稍候重试吧");
		}
	}
}
