/*
 * Checks a four-digit PIN typed on the numeric keyboard against the cipher held by the application
 * object. Each key press fills the first empty PasswordTextView slot, and a text change on the
 * fourth slot joins all four slots and compares them. A match returns content "100". A mismatch
 * shakes the row, clears it and counts the miss, and the third miss records the time on the
 * application object and returns content "200". Pressing back also returns "200".
 */
package cn.teltaren.xxt.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NumericKeyboard;
import cn.teltaren.xxt.view.PasswordTextView;

import settings.cn.qtone.xxt.R;

/**
 * 
 * @Description: 输入数字密码
 */

public class EnterPasswordActivity extends XXTBaseActivity {
	private PasswordTextView et_pwd1, et_pwd2, et_pwd3, et_pwd4;

	private NumericKeyboard nk;
	private TextView tv_info;
	private LinearLayout ll_pass;
	private StringBuffer fBuffer = new StringBuffer();

	private BaseApplication application;
	private int type;
	/**
	 * Counts wrong full entries in this activity instance; it is never reset, so the third miss
	 * ends the activity.
	 */
	private int contnet = 0;
	private String input;
	private long dataTime = 0;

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
		et_pwd1 = (PasswordTextView) findViewById(R.id.et_pwd1);
		et_pwd2 = (PasswordTextView) findViewById(R.id.et_pwd2);
		et_pwd3 = (PasswordTextView) findViewById(R.id.et_pwd3);
		et_pwd4 = (PasswordTextView) findViewById(R.id.et_pwd4);
		tv_info = (TextView) findViewById(R.id.tv_info);
	}

	/**
	 * 方法描述：监听
	 */
	private void initListener() {

		nk.setOnNumberClick(new NumericKeyboard.OnNumberClick() {
			@Override
			public void onNumberReturn(int number) {
				// Turns the key into a one-character string, e.g. 7 becomes "7".
				setText(number + "");
			}
		});

		et_pwd4.setOnTextChangedListener(new PasswordTextView.OnTextChangedListener() {
			@Override
			public void textChanged(String text) {
				// Joins the four slots in order, e.g. "1","2","3","4" gives "1234".
				input = et_pwd1.getTextContent() + et_pwd2.getTextContent()
						+ et_pwd3.getTextContent() + et_pwd4.getTextContent();
				String cipher = application.getCipher();
				// A null cipher never matches, since String.equals returns false for a null
				// argument.
				if (input.equals(cipher)) {
					Intent intent = getIntent();
					// Every exit uses RESULT_OK, so the caller has to read the "content" extra to
					// tell success ("100") from failure ("200").
					intent.putExtra("content", "100");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							EnterPasswordActivity.this,
							R.anim.password_animation);
					ll_pass.startAnimation(animation);

					clearText();
					ToastUtil.showToast(mContext, "密码输入错误！");

					// Only wrong entries reach this line, so a correct entry never adds to the
					// count.
					contnet++;
					if (contnet == 3) {

						// The time of the third miss is kept on the application object, so it
						// outlives this activity.
						dataTime = System.currentTimeMillis();
						application.setDataTime(dataTime);

						Toast.makeText(EnterPasswordActivity.this,
								"你已经连续输错3次，请等5分钟再试！", Toast.LENGTH_LONG)
								.show();

						Intent intent = getIntent();
						intent.putExtra("content", "200");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});

	}

	/**
	 * Fills the first empty slot from left to right. When all four are full, further digits are
	 * ignored.
	 */
	private void setText(String text) {

		if (TextUtils.isEmpty(et_pwd1.getTextContent())) {
			et_pwd1.setTextContent(text);
		} else if (TextUtils.isEmpty(et_pwd2.getTextContent())) {
			et_pwd2.setTextContent(text);
		} else if (TextUtils.isEmpty(et_pwd3.getTextContent())) {
			et_pwd3.setTextContent(text);
		} else if (TextUtils.isEmpty(et_pwd4.getTextContent())) {
			et_pwd4.setTextContent(text);
		}

	}

	/**
	 * Picks the action by the clicked view's id. Any other id does nothing.
	 */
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
		et_pwd1.setTextContent("");
		et_pwd2.setTextContent("");
		et_pwd3.setTextContent("");
		et_pwd4.setTextContent("");

	}

	/**
	 * 方法描述：删除一个字符
	 */
	private void deleteText() {
		// Clears the last filled slot, working backwards. For example, slots "1","2","","" clear
		// slot 2, and all-empty slots stay unchanged.
		if (!TextUtils.isEmpty(et_pwd4.getTextContent())) {
			et_pwd4.setTextContent("");
		} else if (!TextUtils.isEmpty(et_pwd3.getTextContent())) {
			et_pwd3.setTextContent("");
		} else if (!TextUtils.isEmpty(et_pwd2.getTextContent())) {
			et_pwd2.setTextContent("");
		} else if (!TextUtils.isEmpty(et_pwd1.getTextContent())) {
			et_pwd1.setTextContent("");
		}
	}

	private void showToastMsg(String msg) {

		Toast.makeText(EnterPasswordActivity.this, msg, Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public void onBackPressed() {
		// Back is reported the same way as the three-miss lockout.
		Intent intent = getIntent();
		intent.putExtra("content", "200");
		setResult(RESULT_OK, intent);
		finish();

	}

}
