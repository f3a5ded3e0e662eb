/*
 * Collects a school name typed by the user and sends it to the server with the account, user type,
 * city and district passed in from the previous screen. When the reply carries response code
 * 100013, it opens RegistrationSelectAddGradeActivity with the same values plus the returned
 * school id and the typed name.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.registration.SchoolResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class RegistrationAddMessageActivity extends
		XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private ImageView back;
	private TextView submit;
	private Bundle bundle;
	private Intent intent;
	
	private String cityId = "";
	private String downTownId = "";
	private String schoolName = "";
	
	private int userType = 1;
	private int accountId = 0;
	
	private EditText content;
	
	private int number;
	
	private TextView title;
	
	/**
	 * Points at the most recently created instance, from initView onward.
	 */
	public static Activity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_add_activity);
		this.getBundle();
		this.initView();
	}
	
	/**
	 * Missing keys keep the defaults: userType 1, accountId 0, and empty city and district ids.
	 */
	private void getBundle(){
		this.bundle = this.getIntent().getExtras();
		if(bundle.containsKey("userType")){
			this.userType = bundle.getInt("userType");
		}
		if(bundle.containsKey("accountId")){
			this.accountId = bundle.getInt("accountId");
		}
		if(bundle.containsKey("cityId")){
			this.cityId = bundle.getString("cityId");
		}
		if(bundle.containsKey("downTownId")){
			this.downTownId = bundle.getString("downTownId");
		}
	}
	
	private void initView(){
		number = 1;
		instance = this;
		title = (TextView)findViewById(R.id.registration_add_title);
		this.back = (ImageView)this.findViewById(R.id.registration_add_btn_back);
		this.content = (EditText)this.findViewById(R.id.registration_add_content);
		this.submit = (TextView)this.findViewById(R.id.registration_add_submit);
		this.back.setOnClickListener(this);
		this.submit.setOnClickListener(this);
		title.setText("学校");
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The trimmed text is read on every click, so input made only of spaces counts as empty
		// and shows the prompt.
		schoolName = this.content.getText().toString().trim();
		int i = v.getId();
		if (i == R.id.registration_add_btn_back) {
			onBackPressed();
		} else if (i == R.id.registration_add_submit) {
			if(TextUtils.isEmpty(schoolName)){
				ToastUtil.showToast(mContext, "请输入您孩子的学校名称!");
			}else{
				loadSchoolId();
			}
		}
	}
	
	/**
	 * 请求schoolId
	 */
	protected void loadSchoolId() {
		// The reply comes back to onGetResult.
		DialogUtil.showProgressDialog(RegistrationAddMessageActivity.this, "数据发送中……");
		LoginRequestApi.getInstance().addSchool(
				this,
				0,
				this.accountId,
				this.userType,
				this.cityId,
				this.downTownId,
				this.schoolName,
				this);
	}

	@Override
	public void onGetResult(String requestTag, String responseCode,
			JSONObject content, int error) {
		// Errors only close the progress dialog, and other response codes are ignored.
		DialogUtil.closeProgressDialog();
		if (error != 0) {
		} else {
			if ("100013".equals(responseCode)) {
				SchoolResponse response = JsonUtil.parseObject(content.toString(), SchoolResponse.class);
				this.intent = new Intent(this,RegistrationSelectAddGradeActivity.class);
				bundle = new Bundle();
				bundle.putInt("userType", this.userType);
				bundle.putInt("accountId", this.accountId);
				bundle.putString("cityId", this.cityId);
				bundle.putString("downTownId", this.downTownId);
				// Only the school id comes from the reply; the name forwarded is the one the user
				// typed.
				bundle.putString("schoolId", response.getSchoolId());
				bundle.putString("schoolName", this.schoolName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
}
