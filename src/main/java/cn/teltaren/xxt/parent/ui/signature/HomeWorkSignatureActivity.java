/*
 * Shows the homework's subject and content together with the logged-in account's username from the
 * inherited role. On OK it sends signHomework with only the homework id. Success, meaning state 1,
 * toasts, returns RESULT_OK and closes. A failure toasts the server's message or a fixed network
 * text and keeps the screen open.
 */
package cn.teltaren.xxt.parent.ui.signature;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长签字: the parent signs the homework in "bean" with the account's name; the server records the
 * signature and the screen closes with RESULT_OK.
 */
public class HomeWorkSignatureActivity extends XXTBaseActivity implements View.OnClickListener {

	private HomeworkBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_signature_activity);
		// The bean is dereferenced immediately after, so the screen needs the "bean" extra to
		// start.
		bean = (HomeworkBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.homework_signature_subject)).setText(bean.getSubjectName());
		((TextView) findViewById(R.id.homework_signature_content)).setText(bean.getContent());
		((TextView) findViewById(R.id.homework_signature_name)).setText(role.getUsername());
		findViewById(R.id.homework_signature_back).setOnClickListener(this);
		findViewById(R.id.homework_signature_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button, or any other wired view, closes the screen without setting a result.
		if (v.getId() != R.id.homework_signature_ok) {
			finish();
			return;
		}
		DialogUtil.showProgressDialog(this, "签字提交中.....");
		HomeWorkRequestApi.getInstance().signHomework(this, bean.getId(), new IApiCallBack() {
			@Override
			public void onGetResult(String url, String cmd, JSONObject result, int error) throws JSONException {
				// The progress dialog is closed before the outcome is checked, so it never stays
				// up after a reply.
				DialogUtil.closeProgressDialog();
				if (error == 0 && result != null && result.getInt("state") == 1) {
					ToastUtil.showToast(HomeWorkSignatureActivity.this, "签字成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// When a body arrives but state is not 1, the server's "msg" is shown, and
					// getString throws if that key is absent. With no body at all, the fixed
					// network text is shown.
					ToastUtil.showToast(HomeWorkSignatureActivity.this,
							result != null ? result.getString("msg") : "网络连接出错，请稍候重试...");
				}
			}
		});
	}
}
