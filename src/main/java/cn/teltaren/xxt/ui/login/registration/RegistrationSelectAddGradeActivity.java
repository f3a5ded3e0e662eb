/*
 * Builds a class name from the typed grade and class number and asks the server to add that class
 * under the school passed in. On success it broadcasts the class the way a picked class is
 * announced, then closes the whole picking chain. The school and account details arrive as extras
 * and are only passed through to the request and the broadcast.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 没找到班级时添加班级：填年级和班号，提交后把新班级按选择班级的广播发回完善资料页
 */
public class RegistrationSelectAddGradeActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private EditText gradeEt;
	private EditText classEt;
	private int userType = 1;
	private int accountId = 0;
	private String cityId = "";
	private String downTownId = "";
	private String schoolId = "";
	private String schoolName = "";
	/**
	 * Kept from the submit so the reply handler can put the same name into the broadcast.
	 */
	private String className = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_add_grade_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userType = bundle.getInt("userType", 1);
			accountId = bundle.getInt("accountId", 0);
			cityId = bundle.getString("cityId", "");
			downTownId = bundle.getString("downTownId", "");
			schoolId = bundle.getString("schoolId", "");
			schoolName = bundle.getString("schoolName", "");
		}
		((TextView) findViewById(R.id.title)).setText(schoolName);
		gradeEt = (EditText) findViewById(R.id.registration_add_grade);
		classEt = (EditText) findViewById(R.id.registration_add_class);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.registration_add_grade_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		String grade = gradeEt.getText().toString().trim();
		String classNum = classEt.getText().toString().trim();
		if (TextUtils.isEmpty(grade) || TextUtils.isEmpty(classNum)) {
			ToastUtil.showToast(mContext, "请填写年级和班级");
			return;
		}
		// For grade 3 and class 2 this gives 3年级(2)班.
		className = grade + "年级(" + classNum + ")班";
		DialogUtil.showProgressDialog(this, "数据发送中……");
		LoginRequestApi.getInstance().addClass(this, 0, accountId, userType, cityId, downTownId, schoolId,
				className, classNum, grade, this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject jo, int status) {
		DialogUtil.closeProgressDialog();
		// Failures and replies to other commands are dropped silently, leaving the form open for
		// another try.
		if (status != 0 || jo == null || !"100014".equals(cmd)) {
			return;
		}
		if (jo.optInt("state") != 1) {
			ToastUtil.showToast(mContext, jo.optString("msg"));
			return;
		}
		// The action ends with the configured package name, so a receiver must register that same
		// string; the intent goes through the local broadcast manager, so it stays within this
		// app.
		Intent intent = new Intent("cn.teltaren.xxt.select.class." + ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("schoolId", schoolId);
		intent.putExtra("schoolName", schoolName);
		// The new class id is read from the reply as a string.
		intent.putExtra("classId", jo.optString("classId"));
		intent.putExtra("className", className);
		intent.putExtra("classMessage", schoolName + " - " + className);
		UIUtil.getLocalBroadcastManager(this).sendBroadcast(intent);
		// Each screen of the chain that is still open is finished through its static instance, so
		// none is left behind this one.
		if (RegistrationSelectSchoolActivity.instance != null) {
			RegistrationSelectSchoolActivity.instance.finish();
		}
		if (RegistrationSelectClassActivity.instance != null) {
			RegistrationSelectClassActivity.instance.finish();
		}
		if (RegistrationAddMessageActivity.instance != null) {
			RegistrationAddMessageActivity.instance.finish();
		}
		finish();
	}
}
