/*
 * Confirms opening a paid business: it shows the user name (masked when SENSITIVE_PERMISSIONS is
 * 1), the business name and the monthly price, then lets the user request a verification code and
 * submit it. Both requests go through FoundRequestApi with this activity as callback, and
 * onGetResult branches on the result code in arg1. A successful open starts a committee check. Its
 * response updates the global role, closes this screen and opens BusinessExpandListActivityGD.
 * Code requests are throttled by a countdown in which a background AsyncTask posts a tick each
 * second to TimeTickerHandler, and the handler updates the button and counts timeRemain down.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.imageutil.ShapeUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessOpenDetailGDActivity extends XXTBaseActivity implements View.OnClickListener , IApiCallBack{
	private TextView tvTitle;
	private TextView tvBack;
	private TextView etUserName;
	private TextView etBusinessName;
	private TextView etPrice;
	private TextView etVerifictionCode;
	private Button btnGetVerifictionCode;
	private Button btnOpenBusiness;
	
	private TimeTickerHandler handler;
	
	/**
	 * Countdown value in seconds. TimeTickerAsyncTask sets it and loops while it is zero or more;
	 * only the handler decrements it.
	 */
	private int timeRemain;
	/**
	 * Length of each countdown in seconds; the task copies it into timeRemain at the start of
	 * every run.
	 */
	private int retryTime = 60;
	/**
	 * False from a code request until the countdown reaches zero, so taps on the code button
	 * during that time do nothing.
	 */
	private boolean canRetry = true;
	
	private BusinessBean bean = null;
	
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		String verifyCode    = etVerifictionCode.getText().toString().trim();
		// Read on every click, including the back button, so bean must be set by onCreate.
		String businessCode = bean.getBusinessCode();
		if (vId == R.id.tvBack) {
			finish();
		}else if (vId == R.id.btnGetVerifictionCode) {
			/**获取验证码*/
			if (canRetry) {
				// Cleared before the request is sent, so a second quick tap cannot start a second
				// request or a second countdown.
				canRetry = false;
				showDialog("正在获取验证码，请稍后");
				FoundRequestApi.getInstance().getVerifictionCode(this, businessCode, 1, this);
				// The countdown starts whatever the request's outcome, so a failed request still
				// locks the button for the full period.
				new TimeTickerAsyncTask().execute();
			}
		}else if (vId == R.id.btnOpenBusiness) {
			// The code is trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtil.showToast(mContext, "请填写验证码");
			}else{
				showDialog("正在开通业务，请稍后");
				FoundRequestApi.getInstance().openBusiness(this, businessCode, 1, verifyCode, this);
			}
		}
	}
	
	/**
	 * 初始化布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_open_detail_gd);
		bean = (BusinessBean) getIntent().getSerializableExtra("bean");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBack = (TextView) findViewById(R.id.tvBack);
		etUserName = (TextView) findViewById(R.id.etUserName);
		etBusinessName = (TextView) findViewById(R.id.etBusinessName);
		etPrice = (TextView) findViewById(R.id.etPrice);
		etVerifictionCode = (EditText) findViewById(R.id.etVerifictionCode);
		btnGetVerifictionCode = (Button) findViewById(R.id.btnGetVerifictionCode);
		btnGetVerifictionCode.setBackgroundDrawable(
				ShapeUtil.createRectangle(mContext, 0xff3535, 20f, 0, 0));
		btnOpenBusiness = (Button) findViewById(R.id.btnOpenBusiness);
		tvBack.setOnClickListener(this);
		btnOpenBusiness.setOnClickListener(this);
		btnGetVerifictionCode.setOnClickListener(this);
		// A stored value of 1 hides the real user name; any other value, or no value (default 0),
		// shows it.
		if (SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0) == 1) {//控制角色信息显示
			etUserName.setText("********");
		}else{
			etUserName.setText(role.getUsername());
		}
		etBusinessName.setText(bean.getName());
		etPrice.setText(bean.getPrice()+"元/月");
		handler = new TimeTickerHandler();//初始化计时handler
	}

	/**
	 * 请求回调
	 */
	@Override
	public void onGetResult(String arg0, String arg1, JSONObject object,
			int requestType) {
		try {
			// Only a zero requestType with a non-null body goes on to inspect result codes;
			// anything else shows the server's "msg" if present, or a generic failure message.
			if (requestType==0&&object!=null) {
				if (arg1.equals("10002")) {
					ToastUtil.showToast(mContext, "请求成功");
				}else if (arg1.equals("10092")) {
					// A state of 1 means the business opened. The committee check then uses this
					// activity as its callback, so its answer comes back here as the 100023
					// branch.
					if (object.has("state")&&object.getInt("state")==1) {
						ToastUtil.showToast(mContext, "业务开通成功");
						ParentCommiteeGroupRequestApi.getInstance().checkIsCommittee(this, this);
					}else if (object.has("msg")) {
						ToastUtil.showToast(mContext, object.getString("msg"));
					}else{
						ToastUtil.showToast(mContext, "业务开通失败");
					}
				}else if (arg1.equals("100023")) {
						// Each getInt or getString throws if its key is missing. The catch
						// swallows that, and the finally block still closes the screen for 100023
						// even if the role was only partly updated.
						BaseApplication.getRole().setIsCommittee(object.getInt("isCommittee")); 
						BaseApplication.getRole().setCommitteeJid(object.getString("committeeJid")); 
						BaseApplication.getRole().setCommitteeId(object.getInt("committeeId")); 
						BaseApplication.getRole().setLevel(object.getInt("level")); 
						BaseApplication.getRole().setAgeSection(object.getInt("ageSection"));
						role = BaseApplication.getRole();
				}else if (arg1.equals("10091")) {
					String msg = object.getString("msg");
					ToastUtil.showToast(mContext, TextUtils.isEmpty(msg)?"业务开通失败!":msg);
				}
			}else {
				if (object!=null&&object.has("msg")) {
					ToastUtil.showToast(mContext, object.getString("msg"));
				}else{
					ToastUtil.showToast(mContext, "操作失败，请重试");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs for any 100023 response, including failed or unparsable ones, so the committee
			// check always ends this screen and opens the expanded business list.
			if (arg1.equals("100023")) {
				finish();
				Intent intent=new Intent(mContext, BusinessExpandListActivityGD.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
			}
			// The progress dialog is closed for every response, whatever its code or outcome.
			closeDialog();
		}
		
	}
	
	//计时handler
	class TimeTickerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				// With retryTime 60 the button shows 60秒 down to 1秒. At 0 it shows 重新获取 and
				// re-enables requests, and the decrement to -1 ends the task's loop after about 61
				// ticks.
				if (timeRemain==0) {
					canRetry = true;
					btnGetVerifictionCode.setText("重新获取");
				}else {
					btnGetVerifictionCode.setText(timeRemain+"秒");
				}
				timeRemain--;
			}
		}
	}
	
	/*<p>
	 * 线程任务
	 * </p>*/
	class TimeTickerAsyncTask extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... arg0) {
			//倒计时计时开始
			timeRemain=retryTime;
			while (timeRemain>=0) {
				try {
					handler.sendEmptyMessage(1);
					// One tick per second; an interrupted sleep is ignored and the loop carries
					// on.
					Thread.sleep(1000);
				} catch (Exception e) {
					
				}
			}
			return null;
		}
	}
}
