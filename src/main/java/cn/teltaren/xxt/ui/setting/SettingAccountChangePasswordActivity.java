/*
 * Lets a signed-in user change the login password. initView binds the three password fields and
 * the two buttons. submit checks the input on the device, then sends the old and new passwords
 * with the role's account data through LoginRequestApi, with this activity as the callback.
 * onGetResult closes the progress dialog. On a successful reply with cmd 10004 it saves the new
 * password, calls XXTBaseActivity.exit and opens LoginActivity. The role read in initView is used
 * by submit, so onCreate must run initView before any click can reach submit.
 */
package cn.teltaren.xxt.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 修改登录密码
 * 
 */
public class SettingAccountChangePasswordActivity extends XXTBaseActivity
		implements View.OnClickListener, IApiCallBack {
	private EditText olePassWord, newPassWord, submitNewPassWord;
	private TextView submit;
	private ImageView btn_back;
	private Context aContext;
	private SharedPreferences sp = null;
	private Role role;

	private void initView() {
		aContext = this;
		// Cached once when the view is built; submit reads the username, account, free-user flag
		// and account id from it.
		role = BaseApplication.getRole();
		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		olePassWord = (EditText) this
				.findViewById(R.id.setting_account_change_password_old);
		newPassWord = (EditText) this
				.findViewById(R.id.setting_account_change_password_new);
		submitNewPassWord = (EditText) this
				.findViewById(R.id.setting_account_change_password_new_re);
		submit = (TextView) this.findViewById(R.id.setting_change_password_submit);
		btn_back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.onBackPressed();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (v.getId() == R.id.setting_change_password_submit) {
			submit();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change_password_activity);
		initView();

	}

	private void submit() {
		// Each input is trimmed first, so a field holding only spaces counts as empty, and
		// surrounding spaces are never sent.
		String oldpassword = olePassWord.getText().toString().trim();
		String newpassword = newPassWord.getText().toString().trim();
		String submitnew = submitNewPassWord.getText().toString().trim();
		if (TextUtils.isEmpty(oldpassword)) {
			UIUtil.showToast(aContext, "请输入原密码");
			return;
		}
		if (TextUtils.isEmpty(newpassword)) {
			UIUtil.showToast(aContext, "请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(submitnew)) {
			UIUtil.showToast(aContext, "请再次输入新密码");
			return;
		}
		// The checks run in order and stop at the first failure, so only one toast shows. A
		// 7-character password stops here, while an 8-character one passes this check.
		if (newpassword.length() < 8) {
			UIUtil.showToast(aContext, "请输入大于8位的密码");
			return;
		}
		if (!submitnew.equals(newpassword)) {
			UIUtil.showToast(aContext, "两次输入的新密码不一致，请检查");
			return;
		}
		if (oldpassword.equals(newpassword)) {
			UIUtil.showToast(aContext, "新密码不能与原密码相同");
			return;
		}  
		// Compares the new password with the username only; the account value sent below is not
		// checked.
		if (newpassword.equals(role.getUsername())) {
			UIUtil.showToast(aContext, "密码不能与帐户名相同");
			return;
		}
		// The progress dialog stays up until onGetResult closes it, on both the success path and
		// the failure path.
		DialogUtil.showProgressDialog(this, "请稍候...");
		LoginRequestApi.getInstance().loginRegistration(this,null, oldpassword, 
				newpassword,role.getAccount(), -1,1,role.getIsFreeUser(),role.getAccountId(),this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onGetResult(String tag, String errorMessage, JSONObject data,
			int statusCode) {
		try {
			// A reply counts only when statusCode is 0 and data is present. Anything else closes
			// the dialog and shows a generic failure toast.
			if (statusCode == 0 && data != null) {
				int state = -1;
				String msg = "";
				// If reading state fails, state stays -1 and msg stays empty, so the else branch
				// shows the fallback text. If state reads but msg is missing, that text also
				// appears.
				try {
					state = data.getInt("state");
					msg = data.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogUtil.closeProgressDialog();
				if (state == 1) {
					
					// This read of cmd is outside the inner try, so a missing key is caught only
					// by the outer catch. A success reply with any other cmd just closes the
					// dialog.
					if (data.getInt("cmd") == 10004) {
						// Reads the new-password field again instead of using the submitted value,
						// so whatever the field holds now is what gets saved.
						SharedPreferencesUtil.saveString(this, "upwd",
								newPassWord.getText().toString().trim());
						ToastUtil.showToast(aContext,
								data.getString("msg"));
						// Other activities are closed first, then the login screen opens with
						// fromType 2, and this screen finishes last.
						XXTBaseActivity.exit();
						Bundle b = new Bundle();
						b.putInt("fromType", 2);
						IntentUtil.startActivity(this,
								LoginActivity.class, b);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				} else {
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showToast(aContext, msg);
					} else {
						ToastUtil.showToast(aContext, "无法响应您请求的服务!");
					}
				}
			} else {
				DialogUtil.closeProgressDialog();
				ToastUtil.showToast(aContext, "请求失败!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
