/*
 * Confirms and sends the SMS that opens a chosen service. onCreate reads student, class, business
 * and phone details from the launching intent and registers the sent and delivered receivers. It
 * then shows the details and asks the server for the SMS template through msmTemplet. onGetResult
 * fills msn and phone from the reply, shows the message and hint text, and enables the confirm
 * button. Clicking confirm sends msn to phone through SmsManager. The progress dialog opened for
 * sending is closed by the sent receiver, and both receivers are unregistered in onDestroy.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.OpenBusinessGetSmsModelResponse;
import cn.teltaren.xxt.bean.OpenBusinessSmsModelResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenBusinessGetSmsModelActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	private ImageView backBtn;
	private Button sureOpenBtn;
	private LinearLayout layone;
	private LinearLayout laytwo;
	private TextView hintText;
	private TextView nameText;
	private TextView schoolText;
	private TextView businessText;
	private TextView SmsContent,mtextview;
	private Bundle bundle;
	private String student;
	/**
	 * Each public key constant names an intent extra read in onCreate, and the private field next
	 * to it holds that value.
	 */
	public static final String STUDENT = "student";
	private String classId;
	public static final String CLASSID = "classId";
	private String areaAbb;
	public static final String AREAABB = "areaAbb";
	private String business;
	public static final String BUSINESS = "business";
	private String content;
	public static final String CONTENT = "content";
	private String phoneStr;
	public static final String PHONE = "phoneStr";
	private String businessStr;
	public static final String BUSINESSSTR = "businessStr";
	private String className;
	public static final String CLASSNAME = "className";
	private String Result;
	public static final String SWEEP = "sweep";
	private OpenBusinessGetSmsModelResponse Response;
	private OpenBusinessSmsModelResponse response;
	/**
	 * These action strings both build the PendingIntents in sendOrdinarySMS and make the
	 * IntentFilters in onCreate, so they must stay identical for the receivers to get callbacks.
	 */
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	/**
	 * msn starts empty and is set only by a successful server reply, so onClick refuses to send
	 * until then. phone may already be set from the PHONE extra, but the reply overwrites it.
	 */
	private String msn = "";
	private String phone = "";
	private AsyncTask asyncTask;
	private String contentStr;

	/**
	 * Must run after onCreate has read the extras, since it copies student, content and
	 * businessStr into the views. SmsContent and hintText are filled later by onGetResult.
	 */
	private void initView() {
		mtextview = (TextView) findViewById(R.id.open_business_getsms_model_top_bar);
		backBtn = (ImageView) findViewById(R.id.open_business_getsms_model_btn_back);
		backBtn.setOnClickListener(this);

		sureOpenBtn = (Button) findViewById(R.id.open_business_getsms_model_open_button);
		sureOpenBtn.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.open_business_getsms_model_name_text);
		nameText.setText(student);
		schoolText = (TextView) findViewById(R.id.open_business_getsms_model_school_text);
		schoolText.setText(content);
		businessText = (TextView) findViewById(R.id.open_business_getsms_model_business_text);
		businessText.setText(businessStr);
		SmsContent = (TextView) findViewById(R.id.open_business_getsms_model_content_text);
		hintText = (TextView) findViewById(R.id.open_business_getsms_model_hint_text);
	}

	private void loadData() {
		// The dialog stays open until onGetResult closes it. This activity is passed both as the
		// context and as the callback.
		DialogUtil.showProgressDialog(this, "加载数据中...");
		LoginRequestApi.getInstance().msmTemplet(this, student, classId,
				business, this);
	}

		@SuppressLint("NewApi")
		private void sendOrdinarySMS(String smsbody, String mobileNumber) {
			System.err.println("mobileNumber = " + mobileNumber);
			DialogUtil.showProgressDialog(this,"短信发送中");
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
					new Intent(SENT_SMS_ACTION), 0);
			PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
					new Intent(DELIVERED_SMS_ACTION), 0);

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> texts = smsManager.divideMessage(smsbody);
			for (String text : texts) {
				smsManager.sendTextMessage(mobileNumber,null,text,sentPI,deliverPI);
			}
		}


	// 接收信息是否发送成功的判断
	private BroadcastReceiver sendMsgBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DialogUtil.closeProgressDialog();
			// Only RESULT_OK counts as sent; any other result code shows the failure toast. The
			// dialog is closed before the check, so it closes either way.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				break;
			default:
				LogUtil.showLog("sendOrdinarySMS", "短信发送失败");
				UIUtil.showToast(OpenBusinessGetSmsModelActivity.this, "短信发送失败");
				break;
			}

		}
	};

	private BroadcastReceiver deliveredBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code is not checked here, so every delivery broadcast shows the success
			// toast.
			LogUtil.showLog("sendOrdinarySMS", "收信人已经成功接收");
			UIUtil.showToast(OpenBusinessGetSmsModelActivity.this, "收信人已经成功接收");
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_business_getsms_model_btn_back) {
			this.finish();
		} else if (v.getId() == R.id.open_business_getsms_model_open_button) {
			// Blocks sending when the server reply has not arrived or did not set both values.
			if (StringUtil.isEmpty(msn)||StringUtil.isEmpty(phone)){
				UIUtil.showToast(this, "发送信息不完整，请返回上一步进行操作");
				return;
			}
			sendOrdinarySMS(msn, phone);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_business_getsms_model_activity);
		// The launching intent must carry extras. Every key is optional, and a missing key leaves
		// its field at its default: null, or "" for phone.
		bundle = getIntent().getExtras();
		if (bundle.containsKey(SWEEP)) {
			Result = bundle.getString(SWEEP);
		}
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
		if (bundle.containsKey(CONTENT)) {
			content = bundle.getString(CONTENT);
		}
		if (bundle.containsKey(PHONE)) {
			phone = bundle.getString(PHONE);
		}
		// Both receivers are registered before any SMS can be sent and are paired with the
		// unregister calls in onDestroy.
		registerReceiver(sendMsgBroadcastReceiver,
						new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(
				deliveredBroadcastReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
		initView();
		// loadData runs after initView because onGetResult writes into views that initView looks
		// up.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(
				sendMsgBroadcastReceiver);
		unregisterReceiver(
				deliveredBroadcastReceiver);

	}

	@Override
	public void onGetResult(String className, String method, JSONObject result,
			int errorCode) {
		DialogUtil.closeProgressDialog();
		// Only an error code other than 1 fills the screen. With 1, the dialog just closes and msn
		// stays empty, so onClick's check refuses to send.
		if (errorCode != 1) {
			try {
				msn = result.getString("msn");
				SmsContent.setText(msn);
				phone = result.getString("phone");
				hintText.setText(Html.fromHtml("以上信息将发送至"+phone+"，"
						+ "我们将为<font color=\"#3DB593\">本机</font>开通您所选择的业务，确认无误请点击“确认开通”。"));
				// The button is enabled only after both keys parse. If "phone" is missing,
				// getString throws after msn is already set, the catch skips the rest, and phone
				// keeps its earlier value.
				sureOpenBtn.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
