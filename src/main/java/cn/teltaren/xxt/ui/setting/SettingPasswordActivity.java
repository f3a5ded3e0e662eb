/*
 * Sets a new four-digit PIN that must be typed twice. Each digit is stored in pwds at the current
 * index, and the matching dot turns solid. The fourth digit calls doIt, which joins the array. The
 * first full entry is kept as onepassword. Each later entry is compared with it: a match saves it
 * through the application object and returns content "100", and a mismatch shakes the row, clears
 * the dots and waits for another confirmation.
 */
package cn.teltaren.xxt.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NumericKeyboard;

import settings.cn.qtone.xxt.R;

/**
 * 
 * @Description: 设置数字密码
 */

public class SettingPasswordActivity extends XXTBaseActivity {
	private View et_pwd1, et_pwd2, et_pwd3, et_pwd4;
	private NumericKeyboard nk;
	private TextView tv_info;
	private LinearLayout ll_pass;
	private StringBuffer fBuffer = new StringBuffer();
	/**
	 * Holds the first full entry, which every confirmation attempt is compared with.
	 */
	private String onepassword;
	private String twopassword;
	private BaseApplication application;
	private int type;
	/**
	 * 0 while the first entry is pending. It becomes 1 afterwards and stays there, so each later
	 * entry is a confirmation.
	 */
	private int contnet = 0;
	private String input;
	private long dataTime = 0;
	/**
	 * Number of digits in the current round, from 0 to 4. It is also the next write position in
	 * pwds.
	 */
	private int index = 0;

	private String[] pwds = new String[4];// 已输入的各位数字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_enter_password);

		initWidget();
		initListener();
	}

	/**
	 * 方法描述：初始化控件
	 */
	private void initWidget() {
		application = (BaseApplication) getApplicationContext();
		ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
		nk = (NumericKeyboard) findViewById(R.id.nk);
		et_pwd1 = findViewById(R.id.et_pwd1);
		et_pwd2 = findViewById(R.id.et_pwd2);
		et_pwd3 = findViewById(R.id.et_pwd3);
		et_pwd4 = findViewById(R.id.et_pwd4);
		tv_info = (TextView) findViewById(R.id.tv_info);
	}

	/**
	 * 方法描述：监听
	 */
	private void initListener() {

		nk.setOnNumberClick(new NumericKeyboard.OnNumberClick() {
			@Override
			public void onNumberReturn(int number) {
				setText(number + "");
			}
		});

	}

	private void setText(String text) {
		// Marks the dot for the slot about to be filled.
		if (index == 0) {
			et_pwd1.setBackgroundResource(R.drawable.solid_circle);
		} else if (index == 1) {
			et_pwd2.setBackgroundResource(R.drawable.solid_circle);
		} else if (index == 2) {
			et_pwd3.setBackgroundResource(R.drawable.solid_circle);
		} else if (index == 3) {
			et_pwd4.setBackgroundResource(R.drawable.solid_circle);
		} else {
			// If index is already 4 or more, it is clamped to 3 so pwds[index] stays in range and
			// the last digit is overwritten.
			index = 3;

		}
		pwds[index] = text;
		index++;
		// The fourth digit completes a round, e.g. keys 1,2,3,4 give pwds {"1","2","3","4"}.
		if (index == 4) {
			doIt();
		}

	}

	private void doIt() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pwds.length; i++) {
			sb.append(pwds[i]);
		}
		// An unfilled slot would append "null", but doIt only runs once index reaches 4.
		input = sb.toString();

		if (contnet == 0) {
			contnet++;
			onepassword = input;
			clearText();
			Toast.makeText(this, "请再次确定密码！", Toast.LENGTH_SHORT).show();

		} else if (onepassword == input || onepassword.equals(input)) {
			// Saves the confirmed PIN on the application object.
			application.setCipher(input);
			Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
			Intent intent = getIntent();
			intent.putExtra("content", "100");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, "2次输入密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
			Animation animation = AnimationUtils.loadAnimation(
					SettingPasswordActivity.this, R.anim.password_animation);
			ll_pass.startAnimation(animation);

			clearText();
		}
	}

	public void doClick(View v) {
		// 重新输入
		if (v.getId() == R.id.btn_again) {
			clearText();
			// 删除一个数字
		} else if (v.getId() == R.id.btn_delete) {
			deleteText();
		}
	}

	/**
	 * 方法描述：清空
	 */
	private void clearText() {
		// Resetting index sends the next digit to pwds[0]. Old digits stay in the array until they
		// are overwritten.
		index = 0;
		et_pwd1.setBackgroundResource(R.drawable.hollow_circle);
		et_pwd2.setBackgroundResource(R.drawable.hollow_circle);
		et_pwd3.setBackgroundResource(R.drawable.hollow_circle);
		et_pwd4.setBackgroundResource(R.drawable.hollow_circle);

	}

	/**
	 * 方法描述：删除一个字符
	 */
	private void deleteText() {
		// Steps index back one and hollows that dot. At 0 nothing changes.
		if (index == 4) {
			index = 3;
			et_pwd4.setBackgroundResource(R.drawable.hollow_circle);
		} else if (index == 3) {
			index = 2;
			et_pwd3.setBackgroundResource(R.drawable.hollow_circle);
		} else if (index == 2) {
			index = 1;
			et_pwd2.setBackgroundResource(R.drawable.hollow_circle);
		} else if (index == 1) {
			index = 0;
			et_pwd1.setBackgroundResource(R.drawable.hollow_circle);
		}

	}

}
