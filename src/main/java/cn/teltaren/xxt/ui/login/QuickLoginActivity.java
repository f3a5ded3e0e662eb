/*
 * Runs a phone and SMS code form for three flows chosen by the type extra: resetting a password,
 * activating an account, or registering. The code button requests an SMS (cmd 10002) and, once the
 * server accepts, starts a 60-second countdown on the button; submit sends the code, phone and
 * password as cmd 10004. All replies come back through onGetResult, which switches on cmd; a
 * registration from the join-class flow then logs in, stores the session and saved credentials,
 * and opens the student info screen. The phone and password from submit are kept in fields because
 * those later steps need them.
 */
package cn.teltaren.xxt.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.InputStudentInfoActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationActivity;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 快捷登录：手机号、短信验证码、密码。type 1 忘记密码，2 激活账号（首次登录设置密码），3 注册新账号：
 * 注册后去完善学校班级资料；从加入班级页过来时（isJoinClass）注册后直接登录，再填写学生信息。
 */
public class QuickLoginActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/**
	 * Lets other screens finish this one; onDestroy clears it only when it still points here, so a
	 * newer instance is not wiped.
	 */
	public static Activity instance = null;

	private static final String TITLE = "title";
	private static final String TYPE = "type";
	private static final String ACCOUNT = "account";

	private EditText phoneEt;
	private EditText codeEt;
	private EditText pwdEt;
	private Button codeBtn;

	/**
	 * Defaults to 1 when no extras arrive, matching the default read in onCreate.
	 */
	private int type = 1;
	private boolean isJoinClass = false;
	private long classId;
	private String classCode;
	private int joinType;

	private String phone;
	private String password;

	private final Handler handler = new Handler();
	private int seconds = 60;
	/**
	 * Each run counts down one second and reposts itself: starting from 60, the first run shows
	 * 59, the run at 1 shows 1, and the next one resets to 60 and re-enables the button, about 60
	 * seconds in all.
	 */
	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			seconds--;
			if (seconds > 0) {
				codeBtn.setText(seconds + "秒");
				handler.postDelayed(this, 1000);
			} else {
				seconds = 60;
				codeBtn.setText("重新获取");
				codeBtn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_login_activity);
		instance = this;
		Bundle bundle = getIntent().getExtras();
		String title = null;
		String account = null;
		if (bundle != null) {
			type = bundle.getInt(TYPE, 1);
			title = bundle.getString(TITLE);
			account = bundle.getString(ACCOUNT);
			isJoinClass = bundle.getBoolean("isJoinClass", false);
			classId = bundle.getLong("classId", 0);
			classCode = bundle.getString("classCode");
			joinType = bundle.getInt("joinType", 0);
		}
		if (TextUtils.isEmpty(title)) {
			// A missing or empty title falls back by type, e.g. type 2 gives 激活账号, and any type
			// other than 2 or 3 gives 忘记密码.
			title = type == 3 ? "注册" : (type == 2 ? "激活账号" : "忘记密码");
		}
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.quick_login_phone);
		codeEt = (EditText) findViewById(R.id.quick_login_code);
		pwdEt = (EditText) findViewById(R.id.quick_login_password);
		codeBtn = (Button) findViewById(R.id.quick_login_get_code);
		codeBtn.setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.quick_login_submit);
		submit.setText(type == 3 ? "注册" : "确定");
		submit.setOnClickListener(this);
		if (!TextUtils.isEmpty(account)) {
			phoneEt.setText(account);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String phoneStr = phoneEt.getText().toString().trim();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.quick_login_get_code) {
			// Only a short number is rejected; a longer one is sent as typed.
			if (phoneStr.length() < 11) {
				ToastUtil.showToast(mContext, "手机号码不足11位");
				return;
			}
			DialogUtil.showProgressDialog(this, "正在发送..");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("phoneNumber", phoneStr);
			map.put("type", type);
			map.put("cmd", "10002");
			LoginRequestApi.getInstance().loginMobile(this, map, this);
		} else if (id == R.id.quick_login_submit) {
			KeyboardUtility.closeKeyboard(this);
			String code = codeEt.getText().toString().trim();
			String pwd = pwdEt.getText().toString().trim();
			if (TextUtils.isEmpty(phoneStr)) {
				ToastUtil.showToast(mContext, "手机号码不能为空");
			} else if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(mContext, "验证码不能为空");
			} else if (pwd.length() < 6) {
				ToastUtil.showToast(mContext, "密码不能少于6位");
			} else {
				phone = phoneStr;
				password = pwd;
				DialogUtil.showProgressDialog(this, "正在提交...");
				// Phone and password are kept for the 10004 reply, which uses them either to log
				// in or to pass them on to registration.
				LoginRequestApi.getInstance().loginRegistration(this, code, "", pwd, phoneStr, 1, type, 1, 0, this);
			}
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject jo, int status) {
		DialogUtil.closeProgressDialog();
		// Any failed request, whatever its cmd, ends here with the network toast.
		if (status != 0 || jo == null) {
			ToastUtil.showToast(mContext, "网络连接出错，请检查网络...");
			return;
		}
		int state = jo.optInt("state", 0);
		String msg = jo.optString("msg", "");
		if ("10002".equals(cmd)) {
			ToastUtil.showToast(mContext, msg);
			if (state == 1) {
				// The button stays disabled until the countdown's last run re-enables it.
				codeBtn.setEnabled(false);
				handler.post(countDown);
			}
		} else if ("10004".equals(cmd)) {
			ToastUtil.showToast(mContext, msg);
			if (state != 1) {
				return;
			}
			// Password reset and activation are done once the server accepts; only registration
			// goes on.
			if (type != 3) {
				finish();
			} else if (isJoinClass) {
				DialogUtil.showProgressDialog(this, "登录中....");
				LoginRequestApi.getInstance().login(this, mContext, phone, password, "", this);
			} else {
				Intent intent = new Intent(this, RegistrationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(RegistrationActivity.TYPE, 1);
				bundle.putInt(RegistrationActivity.USERTYPE, 2);
				// accountId comes from the reply, and is 0 when missing.
				bundle.putInt(RegistrationActivity.ACCOUNTID, jo.optInt("accountId", 0));
				bundle.putString(RegistrationActivity.PASSWORD, password);
				bundle.putString(RegistrationActivity.ACCOUNT, phone);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		} else if ("10001".equals(cmd)) {
			LoginBean bean = JsonUtil.parseObject(jo.toString(), LoginBean.class);
			// A reply with no roles is refused too, because the first role is made current below.
			if (bean == null || bean.getState() != 1 || bean.getItems() == null || bean.getItems().isEmpty()) {
				ToastUtil.showToast(mContext, bean == null ? "登录失败请重试" : bean.getMsg());
				return;
			}
			try {
				// A failed save is only printed, and the login goes on.
				RoleSerializableUtil.serializePerson(mContext, bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = getSharedPreferences("login.xml", Context.MODE_PRIVATE).edit();
			editor.putString("session", bean.getSession());
			// If encoding throws, the keys after the failing one are skipped, but the session is
			// still committed.
			try {
				editor.putString("uname", CustomDES3Util.encode(phone));
				editor.putString("upwd", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", password));
				editor.putBoolean("remember_pwd", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();
			((BaseApplication) getApplication()).setSession(bean.getSession());
			BaseApplication.setItems(bean.getItems());
			BaseApplication.setRole(bean.getItems().get(0));
			// role is the field inherited from the base activity, set alongside the application's
			// copy.
			role = bean.getItems().get(0);
			// This screen is not finished here, so back returns to it.
			Intent intent = new Intent(this, InputStudentInfoActivity.class);
			intent.putExtra("type", joinType);
			intent.putExtra("classId", classId);
			intent.putExtra("classCode", classCode);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a pending countdown so it cannot touch the button after the screen is gone.
		handler.removeCallbacks(countDown);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
