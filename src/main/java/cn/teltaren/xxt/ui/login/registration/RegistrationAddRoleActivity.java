/*
 * Lets a logged-in user choose the kind of role to add: the student entry sets UserType 2 and the
 * teacher entry sets UserType 1. It then opens RegistrationActivity in role-adding mode (type 2).
 * The account and password are read back from the login.xml preferences that
 * RegistrationActivity.rememberPwd writes, and the account id comes from the current role when
 * there is one.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class RegistrationAddRoleActivity extends XXTBaseActivity 
			implements View.OnClickListener{
	
	private int accountId = 0;
	private String account = "";
	private String pwd = "";
	private SharedPreferences sp = null;
	public static Activity instance = null;
	private ImageView back;
	private LinearLayout studentLayout;
	private LinearLayout teacherLayout;
	private TextView title;
	private int UserType;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_add_role_activity);
		this.initView();
		// Runs after initView because it reads from sp, which initView opens.
		this.rememberPwd();
	}
	private void initView(){
		instance = this;
		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		title = (TextView)findViewById(R.id.registration_role_add_title);
		this.back = (ImageView)this.findViewById(R.id.registration_add_role_btn_back);
		this.studentLayout = (LinearLayout)this.findViewById(R.id.registration_add_role_student_layout);
		this.teacherLayout = (LinearLayout)this.findViewById(R.id.registration_add_role_teacher_layout);
		
		this.back.setOnClickListener(this);
		this.studentLayout.setOnClickListener(this);
		this.teacherLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.registration_add_role_btn_back) {
			onBackPressed();
		} else if (i == R.id.registration_add_role_student_layout) {
			UserType = 2;
			gotoActivity();
		} else if (i == R.id.registration_add_role_teacher_layout) {
			UserType = 1;
			gotoActivity();
		}
	}
	
	private void rememberPwd() {
		// An empty stored name leaves account as the empty string, and a decode failure also
		// leaves it unchanged.
		String user_name = sp.getString("uname", "");
		if (!user_name.equals("")) {
			try {
				account = CustomDES3Util.decode(user_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String user_pwd = sp.getString("upwd", "");
		if (user_pwd != null) {
			try {
				pwd = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER",
						user_pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	private void gotoActivity(){
		// Without a current role, accountId stays 0 and is passed on as 0.
		if(role != null){
			this.accountId = role.getAccountId();
		}
		this.intent = new Intent(this,RegistrationActivity.class);
		Bundle bundle = new Bundle();
		// Type 2 makes RegistrationActivity hide the skip button and retitle the screen for adding
		// a role.
		bundle.putInt(RegistrationActivity.TYPE, 2);
		bundle.putInt(RegistrationActivity.ACCOUNTID, accountId);
		bundle.putInt(RegistrationActivity.USERTYPE,UserType);
		bundle.putString(RegistrationActivity.PASSWORD, pwd);
		bundle.putString(RegistrationActivity.ACCOUNT, account);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
