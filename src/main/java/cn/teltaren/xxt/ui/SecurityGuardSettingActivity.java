/*
 * Binds a location-plan card number and a device IMEI by sending both to the server, then saves
 * them locally once the server confirms. When the screen opens, it fills both fields from the
 * values stored in Utils. A tap on commit checks the input and calls bindingEquipment with this
 * activity as the callback. onGetResult handles the reply: on success it stores the values, shows
 * a success dialog and posts mRunnable after 500 ms. mHandler then closes the screen and, if type
 * is 1, first opens SecurityGuardActivity.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.attendance.utils.Utils;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.view.NumberSpaceInsertEdittext;
import cn.teltaren.xxt.view.TelEdittext;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityGuardSettingActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	
	TelEdittext security_guard_set_phone_tv;  
	NumberSpaceInsertEdittext security_guard_set_imei_code_tv;
	
	private Button security_guard_set_commit;
	
	
	/**
	 * Only posted from the success branch of onGetResult; message 1 hands control to mHandler,
	 * which ends this screen.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};
	
	
	Context mContext;
	
	private Dialog dialog;
	
	
	
	Intent intent;
	
	
	/**
	 * Comes from the launching intent; it is sent to the server with the binding request and
	 * decides whether mHandler opens SecurityGuardActivity before finishing.
	 */
	int type;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_guard_setting_layout);
		mContext=this;
		 intent = getIntent();
		// When the caller sets no "type" extra, it defaults to 1, so the follow-up screen opens
		// after success.
		type=intent.getIntExtra("type", 1);
		findViewById();
		initView();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the success dialog from outliving its activity, which can happen
		// when mHandler finishes the screen while the dialog is still shown.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void findViewById(){
		security_guard_set_commit = (Button)findViewById(R.id.security_guard_set_commit);
		security_guard_set_phone_tv = (TelEdittext)findViewById(R.id.security_guard_set_phone_tv);
		security_guard_set_imei_code_tv = (NumberSpaceInsertEdittext)findViewById(R.id.security_guard_set_imei_code_tv);
	}
	
	private void initView(){
		security_guard_set_commit.setOnClickListener(this);
		initListener();
		
		// Prefill happens only for non-empty stored values; otherwise each field keeps its layout
		// text.
		String phoneNumberString = Utils.getDeviceNumber();
		if(phoneNumberString!=null && !"".equals(phoneNumberString)){
			security_guard_set_phone_tv.setText(Utils.getDeviceNumber());
		}
		String imeiNumberString = Utils.getImei();
		if(imeiNumberString!=null && !"".equals(imeiNumberString)){
			security_guard_set_imei_code_tv.setText(Utils.getImei());
		}
	}
	
	private void initListener() {
		security_guard_set_phone_tv.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			private int selectionStart  ;

			private int selectionEnd   ;

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				temp = s;

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				int num = s.length();

				selectionStart = security_guard_set_phone_tv.getSelectionStart();
				selectionEnd = security_guard_set_phone_tv.getSelectionEnd();

			}

		});
		
		security_guard_set_imei_code_tv.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			private int selectionStart  ;

			private int selectionEnd   ;

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				temp = s;

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				int num = s.length();

				selectionStart = security_guard_set_imei_code_tv.getSelectionStart();
				selectionEnd = security_guard_set_imei_code_tv.getSelectionEnd();


			}

		});

		
	}

	/**
	 * api回调方法
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public void onGetResult(String api, String responseString, JSONObject result, int tag) {
		// Only tag 0 parses the reply; any other tag shows a generic fetch-failure toast.
		if(tag == 0){
			try {
				int state = result.getInt("state");
				// States 1 and 4 both count as a reply to inspect; the binding itself succeeds
				// only when responseString equals the fixed code checked next.
				if (state == 1 || state == 4) {
					if("100912".equals(responseString)){
						// Every space is removed so the stored value matches what was sent, e.g.
						// "138 0013 8000" becomes "13800138000".
						String phoneNumberString = security_guard_set_phone_tv.getText().toString().trim().replaceAll(" ", "");
						String imeiNumberString = security_guard_set_imei_code_tv.getText().toString().trim().replaceAll(" ", "");
						Utils.setDeviceNumber(phoneNumberString);
						Utils.setImei(imeiNumberString);
						// Clears the stored service number and sets the binding flag to 1, in that
						// order, before the dialog appears.
						Utils.setServiceNumber("");
						Utils.setIsBinding(1);
						showSettingSuccessDialog();
						// The 500 ms delay keeps the success dialog visible briefly before
						// mHandler leaves the screen.
						mHandler.postDelayed(mRunnable, 500);
					}else{
						if(!result.isNull("msg")){
							String msg = result.getString("msg");
							ToastUtil.showToast(mContext, msg);
						}else{
							ToastUtil.showToast(mContext, "设置失败");
						}
						
					}
				} else {
					// getString throws JSONException if "msg" is absent; the catch below then
					// shows the request-failure toast instead.
					ToastUtil.showToast(mContext, responseString + " Error Code:" + state + " " + result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_request_fail);
			}
		}else{
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.security_guard_set_commit:
			// Repeated taps within the fast-double-click window are ignored, so only one request
			// goes out.
			if(!BtnClickUtils.isFastDoubleClick()){
				if(security_guard_set_phone_tv.getText().toString().trim().replaceAll(" ", "")==null || "".equals(security_guard_set_phone_tv.getText().toString().trim().replaceAll(" ", ""))){
					ToastUtil.showToast(getApplicationContext(), "请填写定位套餐卡号！");
					return;
				}
				
				if(security_guard_set_imei_code_tv.getText().toString().trim().replaceAll(" ", "")==null || "".equals(security_guard_set_imei_code_tv.getText().toString().trim().replaceAll(" ", ""))){
					ToastUtil.showToast(getApplicationContext(), "请填写绑定设备IMEI码！");
					return;
				}
				
				String phoneString = security_guard_set_phone_tv.getText().toString().trim().replaceAll(" ", "");
				if (phoneString==null || "".equals(phoneString)) {
					ToastUtil.showToast(getApplicationContext(), "请填写定位套餐卡号！");
					return;
				}else if(phoneString.length()!= 11){
					ToastUtil.showToast(getApplicationContext(), "定位套餐卡号为11位，请确定是否已正确输入！");
					return;
				}
				String imeiNumberString = security_guard_set_imei_code_tv.getText().toString().trim().replaceAll(" ", "");
				// The IMEI is sent exactly as typed, minus spaces, and only its emptiness is
				// checked; passing this as the callback routes the reply to onGetResult.
				FoundRequestApi.getInstance().bindingEquipment(this, -1, phoneString,imeiNumberString,type, this);
			}
			
			break;
		}
	}
	
	private void showSettingSuccessDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		window.setGravity(Gravity.CENTER);

		dialog.setContentView(R.layout.setting_success_dialog);
		// Width, height and alpha are set on the window's attributes after show and
		// setContentView, and they apply only through the setAttributes call below.
		params.width = 200;
		params.height = 200;
		params.alpha = 0.7f;

		window.setAttributes(params);
	}
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * handleMessage runs there and may start activities and call finish.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(type==1){
				intent = new Intent(mContext, SecurityGuardActivity.class);
				startActivity(intent);
			}
			// finish runs for every type, so the screen always closes after a successful binding.
			finish();
		}
	};

}
