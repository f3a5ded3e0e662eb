/*
 * Takes a phone number and opens the messaging app with a text fetched from the server. onCreate
 * copies the extras named by the public key constants into fields. Tapping send checks the number
 * length and calls loadData, which shows a progress dialog and requests the message template.
 * onGetResult closes the dialog, reads "msn" from the response and passes it with the typed number
 * to sendSMS.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenOtherBusinessActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private ImageView backBtn;
	private Bundle bundle;
	/**
	 * Keys the caller uses for its extras; onCreate reads only those that are present.
	 */
	public static final String BUSINESS = "business";
	public static final String STUDENT = "student";
	public static final String AREAABB = "areaAbb";
	public static final String CLASSID = "classId";
	public static final String CLASSNAME = "className";
	public static final String BUSINESSSTR = "businessStr";
	private String business;
	private String student;
	private String areaAbb;
	private String classId;
	private String className;
	private String businessStr;
	private EditText telNo;
	private Button send;

	private String phoneStr, contentStr;

	private void loadData() {
		DialogUtil.showProgressDialog(OpenOtherBusinessActivity.this,
				"加载数据中...");
		LoginRequestApi.getInstance().msmTemplet(OpenOtherBusinessActivity.this,
				student, classId, business, this);
	}

	private void sendSMS(String mobile, String content) {
		// An smsto URI with ACTION_SENDTO and an sms_body extra opens the messaging app with
		// recipient and text prefilled; the user sends it from there.
		Uri smsToUri = Uri.parse("smsto:" + mobile);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_business_other_activity);

		// Each extra is copied only if its key is present, so a missing one leaves its field null.
		bundle = getIntent().getExtras();
		if (bundle.containsKey(AREAABB)) {
			areaAbb = bundle.getString(AREAABB);
		}
		if (bundle.containsKey(CLASSID)) {
			classId = bundle.getString(CLASSID);
		}
		if (bundle.containsKey(STUDENT)) {
			student = bundle.getString(STUDENT);
		}
		if (bundle.containsKey(BUSINESS)) {
			business = bundle.getString(BUSINESS);
		}
		if (bundle.containsKey(CLASSNAME)) {
			className = bundle.getString(CLASSNAME);
		}
		if (bundle.containsKey(BUSINESSSTR)) {
			businessStr = bundle.getString(BUSINESSSTR);
		}

		backBtn = (ImageView) findViewById(R.id.open_business_btn_back);
		backBtn.setOnClickListener(this);

		telNo = (EditText) findViewById(R.id.open_business_getsms_model_edittext);
		send = (Button) findViewById(R.id.open_business_getsms_model_phone_button);
		send.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.open_business_btn_back) {
			finish();
		} else if (id == R.id.open_business_getsms_model_phone_button) {
			String phoneStr = telNo.getText().toString().trim();
			// Only length is checked: a 10-character entry shows the toast, while any 11 or more
			// characters pass, digits or not.
			if (phoneStr != null && phoneStr.length() >= 11) {
				loadData();
			} else {
				ToastUtil.showToast(OpenOtherBusinessActivity.this, "手机号码不足11位");
			}
		}
	}

	@Override
	public void onGetResult(String requestUrl, String resultCode,
			JSONObject response, int pageFlag) {
		// Closes the dialog opened in loadData first, also when pageFlag is 1.
		DialogUtil.closeProgressDialog();
		if (pageFlag != 1) {
			try {
				// The number is read again from the field at reply time, so an edit made while the
				// request ran is the one used.
				String phoneStr = telNo.getText().toString().trim();
				String msn = response.getString("msn");// 短信
				// The phone value is discarded, but both keys must be present: getString throws on
				// a missing key, the catch only prints it, and no SMS screen opens.
				response.getString("phone");// 服务号

				sendSMS(phoneStr, msn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
