/*
 * Collects a new password twice and sends it, together with the phone number and code passed in
 * through the intent, in a request built by LoginRequestApi.loginMobileOther. The activity acts as
 * the request's callback. In onCreate, initView must run before initListener, because the
 * listeners are attached to the views that initView looks up. When a result arrives with
 * totalPages equal to 0, the server's message is shown, any open QuickLoginActivity instance is
 * finished, LoginActivity is started, and this screen closes.
 */
package cn.teltaren.xxt.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class VerificationLoginActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
	
	private ImageView returnIv = null;
	private EditText loginVerificationEt = null;
	private Button nextBut = null;
	/**
	 * Both this and code are filled from the "telNo" and "code" intent extras in onCreate. If an
	 * extra is absent, the field is null and goes into the request map as null.
	 */
	private String telNoStr = null;
	private String code = null;
	private EditText newPwd;
	private EditText repeatPwd;
	
	/**
	 * 监听器
	 */
	private void initListener(){
		nextBut.setOnClickListener(this);
		returnIv.setOnClickListener(this);
	}
	
	private void initView(){
		loginVerificationEt = (EditText) findViewById(R.id.et_verifiction_code);
		returnIv = (ImageView) findViewById(R.id.btn_back);
		nextBut = (Button) findViewById(R.id.next_btn);
		newPwd = (EditText)findViewById(R.id.et_new_password);
		repeatPwd = (EditText)findViewById(R.id.et_reapet_password);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.next_btn) {
			// Both inputs are trimmed before the comparison, so "abc " and " abc" count as equal.
			// An input made only of spaces counts as empty and triggers the toast.
			if(!newPwd.getText().toString().trim().isEmpty()
					&& newPwd.getText().toString().trim().equals(repeatPwd.getText().toString().trim())){
				//加载等待框
				DialogUtil.showProgressDialog(this, "正在发送验证码...");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("account", telNoStr);
				// The old password is sent empty; the request carries the code received from the
				// previous screen under authCode instead.
				map.put("oldPassword", "");
				map.put("newPassword", repeatPwd.getText().toString().trim());
				map.put("cmd", "10004");
				map.put("authCode", code);
				// This activity is passed both as the context and as the IApiCallBack, so the
				// reply is delivered to onGetResult.
				LoginRequestApi.getInstance().loginMobileOther(this, map, this);
			}else{
				UIUtil.showToast(this, "密码不能为空并且两次输入密码要一致");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_input_verification_code_activity);
		initView();
		initListener();
		telNoStr = getIntent().getStringExtra("telNo");
		code = getIntent().getStringExtra("code");
	}
	
	@Override
	public void onGetResult(String requestUrl, String errorCode, JSONObject response, int totalPages) {
		// The dialog is closed before totalPages is checked, so it does not stay open when the
		// result is not handled.
		DialogUtil.closeProgressDialog();
		// Only totalPages equal to 0 leads anywhere. Any other value just closes the dialog and
		// leaves the user on this form to try again.
		if (totalPages == 0) {
			BaseResponse resultResponse = JsonUtil.parseObject(response.toString(), BaseResponse.class);
			UIUtil.showToast(this, resultResponse.getMsg());
			//关闭快捷登录页面
			Activity app = QuickLoginActivity.instance;
			if ( app != null) {
				app.finish();
			}
			//跳转到登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
