/*
 * Lets the user enter a phone number to bind for cents, sends it through CentsRequestApi.BindPhone
 * and reacts to the cmd "100112" reply. A tap on the bind button is throttled to one per second.
 * The tap is rejected with a toast if the text is empty or is not 11 characters long; otherwise
 * the request is sent and a cancelable progress dialog is shown. On a reply with state 1 it opens
 * CentDialogActivity with type "1" and the recordUrl, and updates the shared role's phone and
 * mobile flag. Any other state shows the server's msg. A result for request code 1, or a non-null
 * result for request 100, finishes this screen.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分绑定手机号
 * **/
public class CentsBindActivity extends XXTBaseActivity implements
		android.view.View.OnClickListener, IApiCallBack {

	private ImageView backview;
	private TextView zhuyiview;
	private TextView button;
	/**
	 * Orange text colour (255, 148, 102), applied to the notice view.
	 */
	private int color = Color.rgb(255, 148, 102);
	private EditText medittext;
	/**
	 * Time in ms of the last accepted bind tap; it is 0 at start, so the first tap always passes
	 * the 1000 ms check.
	 */
	private long lastClick;
	/**
	 * Equals the request code used when onGetResult starts CentDialogActivity, so returning from
	 * that dialog finishes this screen.
	 */
	private static final byte ISFINISH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cents_bind_layout);
		initView();

	}

	private void initView() {
		backview = (ImageView) findViewById(R.id.cent_bind_back_id);
		backview.setOnClickListener(this);
		zhuyiview = (TextView) findViewById(R.id.cent_bind_zhuyi_id);
		zhuyiview.setTextColor(color);
		button = (TextView) findViewById(R.id.ceng_bind_button_id);
		button.setOnClickListener(this);
		medittext = (EditText) findViewById(R.id.ceng_bind_content_id);

	}

	/**
	 * 获取手机号码
	 **/
	private String getPhoneNumber() {
		// getLine1Number reads the SIM's line number through TelephonyManager and needs
		// phone-state permission; it may return null or an empty string.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		return phoneNumber;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Closing the dialog ends this screen whatever result code the dialog returned.
		case ISFINISH:
			finish();
			break;
		case 100:
			if (data != null) {
				String str = data.getExtras().getString("backType");
				if (str.equals("4")) {
				}
				finish();
			}
			break;
		}

	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject result, int flag) {
		// The progress dialog from bindphone is closed for every reply, before any check.
		DialogUtil.closeProgressDialog();
		try {
			if (flag != 1) {
				// The reply must carry int "cmd" and "state" keys; a missing key throws
				// JSONException, which is caught below and only printed.
				if (result.getInt("cmd") != -1) {
					if (cmd.equals("100112")) {

						if (result.getInt("state") == 1) {
							Intent mIntent = new Intent(this,
									CentDialogActivity.class);
							mIntent.putExtra("type",
									String.valueOf(result.getInt("state")));
							mIntent.putExtra("url",
									result.getString("recordUrl"));
							startActivityForResult(mIntent, 1);
							// The phone saved is re-read from the edit text when the reply
							// arrives, so it is whatever the field holds then.
							role.setPhone(medittext.getText().toString().trim());
							if (result.getInt("state") == 1) {
								role.setIsMobileNumber(1);
							}
						} else {
							Toast.makeText(mContext, result.getString("msg"),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ceng_bind_button_id) {
			// Example: lastClick starts at 0, so the first tap passes; a second tap 600 ms later
			// fails 600 > 1000 and is dropped without any message.
			if (System.currentTimeMillis() - lastClick > 1000) {
				lastClick = System.currentTimeMillis();
				if (medittext.getText().toString().trim() == null
						|| medittext.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请输入绑定的手机号！", Toast.LENGTH_LONG)
							.show();
				} else {
					bindphone(medittext.getText().toString().trim());
				}
			}
		} else if (id == R.id.cent_bind_back_id) {
			finish();
		}

	}

	private void bindphone(String phonenumber) {

		if (isMobileNum(phonenumber)) {
			// The request is sent before the dialog is shown; the reply comes back through
			// onGetResult, which closes the dialog.
			CentsRequestApi.getInstance().BindPhone(this, this, phonenumber);
			DialogUtil.showProgressDialog(this, "正在绑定，请稍候...");
			DialogUtil.setDialogCancelable(true);
		} else {
			Toast.makeText(this, "绑定的非手机号码，请重新输入！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Length is the only test: true only for exactly 11 characters, e.g. "12345678901" passes and
	 * a 10-character string fails; a null argument throws.
	 */
	public static boolean isMobileNum(String telNum) {
		if (telNum.length() > 0 && telNum.length() == 11)
			return true;
		else
			return false;
	}

	private class DateComparator implements Comparator<HomeworkListBean> {

		@Override
		public int compare(HomeworkListBean lhs, HomeworkListBean rhs) {
			return (lhs.getDt() < rhs.getDt() ? 1 : -1);
		}
	}

}
