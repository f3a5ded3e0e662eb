/*
 * Lets the user give a gift to a friend's phone number. The gift id, cents cost and title come
 * from the launching intent. The user types a number or picks one from the contacts, requests a
 * verification code for it, and then submits the gift with that code. Requesting a code starts a
 * background ticker that posts one message a second to TimeTickerHandler, which counts timeRemain
 * down on the UI thread and re-enables the button at zero. Both server requests report back
 * through onGetResult, which tells them apart by cmd.
 */
package cn.teltaren.xxt.ui.cents;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.preference.AccountPreferences;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GDCentsGivenActivity extends XXTBaseActivity implements View.OnClickListener,
		IApiCallBack {
	/**
	 * Length of the resend countdown in seconds; each ticker run copies it into timeRemain before
	 * looping.
	 */
	private int retryTime = 60;
	private Button btnGetVerifictionCode;
	/**
	 * Cleared when a code is requested and set again when the countdown reaches zero or the reply
	 * fails, so the code button ignores clicks in between.
	 */
	private boolean canRetry = true;
	private String title;
	private TimeTickerHandler handler;
	private EditText etVerifictionCode;
	private AccountPreferences perferences;
	private TimeTickerAsyncTask tickerAsyncTask;
	/**
	 * Shared state: the ticker thread assigns it once and then only reads it in its loop
	 * condition, while the handler decrements it on the UI thread.
	 */
	private int timeRemain;// 记录当前剩余时长
	private Bundle bundle;
	private int centsNeed;
	private int giftid;
	private ImageView imivcontacts;
	private TextView prize_title;
	private EditText phone_numbber;
	private TextView cents_number;
	private Button confirm_given;
	/**
	 * Request code matched in onActivityResult for the contact picker, whether it is opened from
	 * the dialog or directly.
	 */
	private final int PICK_CONTACT = 100;
	private boolean flag =true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cents_given);
		initView();
		// getBundle writes into prize_title and cents_number, so it must run after initView has
		// looked them up.
		getBundle();
		handler = new TimeTickerHandler();
		perferences = AccountPreferences.getInstance();
	}

	private void getBundle() {
		bundle = this.getIntent().getExtras();
		// Without a centsNeed extra the fields keep their defaults, so the title text is set to
		// null and the cents text shows 0.
		if (bundle != null && bundle.containsKey("centsNeed")) {
			centsNeed = bundle.getInt("centsNeed");
			giftid = bundle.getInt("giftid");
			title = bundle.getString("title");
		}
		prize_title.setText(title);
		cents_number.setText(centsNeed + "");
	}

	private void initView() {
		btnGetVerifictionCode = (Button) findViewById(R.id.btn_GetVerifictionCode);
		confirm_given = (Button) findViewById(R.id.btn_confirm_given);
		imivcontacts = (ImageView) findViewById(R.id.iv_contacts);
		phone_numbber = (EditText) findViewById(R.id.et_phone_number);
		etVerifictionCode = (EditText) findViewById(R.id.et_VerifictionCode);
		prize_title = (TextView) findViewById(R.id.tv_prize_title);
		cents_number = (TextView) findViewById(R.id.tv_cents_number);

		btnGetVerifictionCode.setOnClickListener(this);
		imivcontacts.setOnClickListener(this);
		btnGetVerifictionCode.setOnClickListener(this);
		confirm_given.setOnClickListener(this);
	}

	// 计时器线程
	class TimeTickerAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (!tickerAsyncTask.isCancelled()) {
				timeRemain = retryTime;
				// The loop ends once the handler's decrement takes timeRemain below zero; starting
				// from 60 it posts 61 ticks, showing 60秒 down to 1秒 and then 重新获取. An interrupted
				// sleep, as after cancel(true), just moves on to the next tick.
				while (timeRemain >= 0) {

					try {
						handler.sendEmptyMessage(1);
						Thread.sleep(1000);
					} catch (Exception e) {
						continue;
					}
				}
			}

			return null;
		}
	}

	// 处理计时器done
	class TimeTickerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// At zero the button is re-enabled for another request, and the decrement below
				// then takes timeRemain to -1, which ends the ticker loop.
				if (timeRemain == 0) {
					canRetry = true;
					btnGetVerifictionCode.setText("重新获取");
				} else {
					btnGetVerifictionCode.setText(timeRemain + "秒");// 重发验证码
				}

				timeRemain--;
			}
		}
	}

	/**
	 * 允许访问通讯录
	 */
	private void accessContactsDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView tvContent = (TextView) window.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		TextView tvTile = (TextView) window.findViewById(R.id.public_exit_tile);
		tvTile.setVisibility(View.VISIBLE);
		tvContent.setText("和教育想访问您的手机通讯录");
		cancle.setText("拒绝");
		submit.setText("允许");
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Refusing stores true, so the next tap on the contacts icon shows this dialog
				// again.
				perferences.setBooleanValue(mContext,"accessContacts", true);	
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Allowing stores false, so later taps open the contact picker without asking.
				perferences.setBooleanValue(mContext,"accessContacts", false);	
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case PICK_CONTACT:
				// 得到要得取的联系人Uri，和其它中得数据类似
				Uri contactData = data.getData();
				ContentResolver cr = getContentResolver();
				// 单独查找某个联系人信息
				Cursor cur = managedQuery(contactData, null, null, null, null);
				// The picked contact's _ID selects its phone rows; each row overwrites the field,
				// so the last number found is the one shown, with hyphens and spaces removed.
				if (cur.moveToFirst()) {
					// 这是联系人名字
					String name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
					String id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
					// 查找电话
					Cursor phonecur = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
					while (phonecur.moveToNext()) {

						// 得到电话号码
						String phoneNumber = formatPhone(phonecur.getString(phonecur.getColumnIndex(Phone.DATA1)));
						phone_numbber.setText(phoneNumber);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both fields are read on every click, including the contacts icon, which uses neither.
		String verifyCode = etVerifictionCode.getText().toString().trim();
		String phoneNumber = phone_numbber.getText().toString().trim();
		if (id == R.id.btn_confirm_given) {
			if (matchPhoneNumber(phoneNumber)) {
				if (TextUtils.isEmpty(verifyCode)) {// 验证码
					ToastUtil.showToast(mContext, "请填写验证码");
				} else {
					showDialog("正在转赠给好友，请稍后");
					CentsRequestApi.getInstance().centsConfirmGiven(mContext,
							giftid, 1, phoneNumber, verifyCode,
							GDCentsGivenActivity.this);
				}
			} else {
				ToastUtil.showToast(mContext, "请输入正确的手机号码");
			}
		} else if (id == R.id.btn_GetVerifictionCode) {
			if (canRetry) {
				if (matchPhoneNumber(phoneNumber)) {
					// Quick repeat taps return before canRetry is cleared, so they leave the
					// button usable.
					if (BtnClickUtils.isFastDoubleClick()) {
						return;
					}
					canRetry = false;
					// 验证码
					showDialog("正在发送验证码至好友手机，请稍后");
					HashMap<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("phoneNumber", phoneNumber);
					parameters.put("type", 4);
					// cmd 10002 is the value onGetResult checks to show the code-sent toast for
					// this reply.
					parameters.put("cmd", "10002");
					LoginRequestApi.getInstance().loginMobile(this, parameters,
							this);
					// The countdown starts as soon as the request is sent, not when it succeeds; a
					// failed reply resets it in onGetResult.
					tickerAsyncTask = new TimeTickerAsyncTask();
					tickerAsyncTask.execute();
				} else {
					ToastUtil.showToast(mContext, "请输入正确的手机号码");
				}
			}
		} else if (id == R.id.iv_contacts) {
				// Defaults to true, so the permission dialog appears until the user allows access
				// once.
				flag = perferences.getBooleanValue(mContext,
						"accessContacts", true);	
			if (flag) {
				// 获取手机通讯录权限弹出框
				accessContactsDialog();
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			}
		}
	}

	@Override
	public void onGetResult(String tag, String cmd, JSONObject result,
			int state_code) {
		closeDialog();
		int cmdBack = -1;
		try {
			// Only a zero state code with a body whose cmd field is not -1 counts as a reply;
			// anything else is reported as no network.
			if (state_code == 0 && null != result
					&& result.getInt("cmd") != cmdBack) {
				// A state of 1 is success, and the cmd passed in picks between the code-sent toast
				// and the success dialog.
				if (result.getInt("state") == 1) {
					if ("10002".equals(cmd)) {
						ToastUtil.showToast(mContext, "验证码发送成功");
					} else if ("1001112".equals(cmd)) {
						successDialog();
					}
				} else {
					ToastUtil.showToast(mContext, result.getString("msg"));
					// On failure the countdown is reset: timeRemain 0 makes the next tick show
					// 重新获取 and end the loop, and canRetry lets the user ask again at once.
					tickerAsyncTask.cancel(true);
					tickerAsyncTask = null;
					timeRemain = 0;
					canRetry = true;
					btnGetVerifictionCode.setText("重新获取");
				}
			} else {
				ToastUtil.showToast(mContext, R.string.toast_no_network);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks CentsRequestApi to cancel the requests made with this context when the screen
		// closes.
		CentsRequestApi.getInstance().CancelRequest(mContext);
	}

	/**
	 * 正则表达式验证手机号码
	 */
	public boolean matchPhoneNumber(String phoneNubmber) {
		// Accepts exactly 11 characters: a 1, then one of 3, 4, 5, 7 or 8, then nine characters
		// that are each a digit or a plus sign. For example, 13812345678 matches and 12812345678
		// does not.
		String regExp = "[1][34578][\\d+]{9}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNubmber);
		return m.matches();
	}

	/**
	 * 格式化手机号码 去掉 空格,去“-”
	 */
	public String formatPhone(String num) {
		if (num != null) {
			// Removes every hyphen and whitespace character, so 138-1234 5678 becomes 13812345678;
			// null is returned unchanged.
			num = num.replaceAll("[-\\s]*", "");
		}
		return num;
	}

	private void successDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.cents_exchange_success_dialog);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		// The dialog can be left only through its button, which opens the cents record screen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				IntentProjectUtil.startActivityByActionName(GDCentsGivenActivity.this, IntentStaticString.GDCentsRecordActivity, bundle);
			}
		});
	}
}
