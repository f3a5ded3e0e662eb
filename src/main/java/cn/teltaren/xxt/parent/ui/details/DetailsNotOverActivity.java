/*
 * A form screen that reads the homework bean from the intent and checks that the trimmed reason is
 * not empty. It then shows a progress dialog and sends DoNotFinishHomework with the bean's id and
 * the reason. On state 1 it returns RESULT_OK with "isOk" true and closes. Any other outcome
 * toasts and leaves the screen open so the parent can resubmit.
 */
package cn.teltaren.xxt.parent.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未完成: the parent tells the teacher why the child did not finish the homework in "bean"; once
 * the server has it, hands back "isOk".
 */
public class DetailsNotOverActivity extends XXTBaseActivity implements View.OnClickListener {

	private HomeworkBean bean;
	private EditText reasonEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_not_over_activity);
		bean = (HomeworkBean) getIntent().getSerializableExtra("bean");
		reasonEt = (EditText) findViewById(R.id.details_not_over_reason);
		findViewById(R.id.details_not_over_back).setOnClickListener(this);
		findViewById(R.id.details_not_over_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any wired view other than submit, which here is only the back button, closes the screen
		// without a result.
		if (v.getId() != R.id.details_not_over_submit) {
			finish();
			return;
		}
		// The text is trimmed so that a reason made only of spaces is rejected as empty.
		String reason = reasonEt.getText().toString().trim();
		if (StringUtil.isEmpty(reason)) {
			ToastUtil.showToast(this, "请填写未完成的原因");
			return;
		}
		DialogUtil.showProgressDialog(this, "数据提交中.....");
		// The request needs the "bean" extra, because bean.getId() is read here.
		HomeWorkRequestApi.getInstance().DoNotFinishHomework(this, bean.getId(), reason, new IApiCallBack() {
			@Override
			public void onGetResult(String url, String cmd, JSONObject result, int error) throws JSONException {
				// The dialog is closed first in the callback, so it goes away on success and on
				// failure alike.
				DialogUtil.closeProgressDialog();
				// Success needs error 0, a body, and "state" equal to 1. getInt throws
				// JSONException when "state" is absent, and the callback declares that exception.
				if (error == 0 && result != null && result.getInt("state") == 1) {
					setResult(RESULT_OK, new Intent().putExtra("isOk", true));
					finish();
				} else {
					ToastUtil.showToast(DetailsNotOverActivity.this, "请求失败!");
				}
			}
		});
	}
}
