/*
 * Asks the user to confirm a CTD call to one contact, passed as the "object" extra, and opens
 * GdCtdPhoneActivity when that contact has a CTD number. onCreate loads the contact and the
 * "login.xml" preferences, then showDialog builds an AlertDialog from a custom layout. Both
 * buttons check the number, record a statistics code chosen by the contact's type and open the
 * phone screen, or toast and finish. onGetResult handles a remaining-time response: on success it
 * stores minute and used, floored at zero, and builds the dialog again; otherwise it toasts and
 * finishes.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import call.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.xxt.bean.CTDContactLeftTimeBean;
import cn.teltaren.xxt.bean.ContactsInformation;

import org.json.JSONObject;

/**
 * 确认拨打CTD电话页面
 */
public class ConfirmCTDCallActivity extends XXTBaseActivity implements IApiCallBack {
	private Bundle bundle;
	AlertDialog dialog;
	private static final byte CHOOSE_RECEIVER = 1;
	ContactsInformation userDetails;

	/**
	 * Both start at 0 and change only in onGetResult after a response with state 1.
	 */
	private int minute = 0;
	private int used = 0;
	String callTimeContent = "稍后请接听来自本机号码的电话，等待对方接通后即可进行通话";
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_ctd_call_activity);

		// Only the cancel button writes to these preferences.
		sp = this.getSharedPreferences("login.xml",
				MODE_PRIVATE);
		bundle = getIntent().getExtras();
		userDetails = (ContactsInformation) bundle.getSerializable("object");
		
		showDialog();
	}
	
	private void showDialog(){
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		// The back key dismisses the dialog and finishes the activity, returning true to consume
		// the key; any other key returns false and is handled normally.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface,
					int keyCode, KeyEvent event) {
				boolean back = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogInterface.dismiss();
					ConfirmCTDCallActivity.this.finish();
					back = true;
				}
				return back;
			}

		});
		// The dialog is shown first so that the content set on its window next replaces what
		// AlertDialog builds during show; the views are then looked up through that window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.confirm_ctd_call_dialog);
		TextView callTime = (TextView) window
				.findViewById(R.id.ctd_call_time_content);// 提示文字
		TextView cancelCallCtd = (TextView) window
				.findViewById(R.id.cancel_call_ctd);
		final TextView callCtd = (TextView) window.findViewById(R.id.call_ctd);
		TextView callName = (TextView) window.findViewById(R.id.ctd_call_name);
		callName.setText(userDetails.getName());
		callTime.setText(callTimeContent);
		
		callTime.setMovementMethod(ScrollingMovementMethod.getInstance());// 提示文字滚动

		cancelCallCtd.setOnClickListener(new View.OnClickListener() {
			// Besides dismissing, this stores notShowPrompted as true with a synchronous commit,
			// then takes the same path as the call button.
			@Override
			public void onClick(View arg0) {
				// 取消拨打教育电话
				if (dialog != null) {
					dialog.dismiss();
				}
				
				sp.edit()
				.putBoolean("notShowPrompted",
						true).commit();
				
				if (userDetails.getCtd() != null
						&& !userDetails.getCtd().equals("")) {
					// Both buttons pick the statistics code from the contact's type: 2 gives one
					// code, every other type the other.
					if(userDetails.getType() == 2){
						StatisticalUtil.setStatisticaldata("009000");
					}else{
						StatisticalUtil.setStatisticaldata("012000");
					}
					toPhoneActivity();
				} else {
					Toast.makeText(mContext, "不能拨打CTD电话", Toast.LENGTH_LONG).show();
					ConfirmCTDCallActivity.this.finish();
				}
			}
		});
		callCtd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (userDetails.getCtd() != null
						&& !userDetails.getCtd().equals("")) {
					if(userDetails.getType() == 2){
						StatisticalUtil.setStatisticaldata("009000");
					}else{
						StatisticalUtil.setStatisticaldata("012000");
					}
					toPhoneActivity();
				} else {
					Toast.makeText(mContext, "不能拨打CTD电话", Toast.LENGTH_LONG).show();
					ConfirmCTDCallActivity.this.finish();
				}
			}
		});

	}

	/**
	 * 打开打电话页面
	 */
	final void toPhoneActivity() {
		// The contact is forwarded under the same "object" key along with formIdentify 1000 and
		// isaddgroup "0"; finishing afterwards drops this screen from the back stack.
		Intent intent = new Intent(this, GdCtdPhoneActivity.class);
		intent.putExtra("formIdentify", 1000);
		intent.putExtra("isaddgroup", "0");
		intent.putExtra("object", userDetails);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onGetResult(String requestid, String error, JSONObject response,
			int status) {
		// status为1表示：请求失败 0表示请求成功
		if (status == 1) {
			ToastUtil.showToast(ConfirmCTDCallActivity.this, "网络连接出错，请重试...");
			this.finish();
		} else {
			if (response == null) {
				ToastUtil.showToast(ConfirmCTDCallActivity.this, "获取剩余通话时间出错，请重试...");
				this.finish();
				return;
			}
			// Any exception in this block, such as a missing cmd key, is caught and ignored,
			// leaving the activity open with no message.
			try {
				int result = response.getInt("cmd");
				if (result == -1) {
					ToastUtil.showToast(ConfirmCTDCallActivity.this, "获取剩余通话时间出错，请重试...");
					this.finish();
					return;
				}

				// Only status 0 with cmd 10015 continues; for example cmd 10015 with no state
				// finishes silently, while state 1 parses the time bean.
				if (status == 0) {// 请求成功
					if (result == 10015) {
						if (response.isNull("state")) {
							this.finish();
							return;
                        }
						if (1 == response.getInt("state")) {
							CTDContactLeftTimeBean info = JsonUtil.parseObject(response.toString(),
									CTDContactLeftTimeBean.class);
							// A bean that fails to parse returns without finishing, so the screen
							// stays as it is.
							if (info == null) {
								return;
							}
							minute = info.getMinutes();
							used = info.getUsed();
							// Negative values from the server are floored, so minutes -5 is stored
							// as 0.
							if (minute < 0) {
								minute = 0;
							}

							if (used < 0) {
								used = 0;
							}

							// A new AlertDialog is built and assigned to dialog; the earlier
							// instance is not dismissed here.
							showDialog();
						} else {
							if (!response.isNull("msg")) {
								ToastUtil.showToast(ConfirmCTDCallActivity.this, response.getString("msg"));
							} else {
								ToastUtil.showToast(ConfirmCTDCallActivity.this, "获取剩余通话时间出错，请重试...");
							}
							this.finish();
						}
					} else {
						ToastUtil.showToast(ConfirmCTDCallActivity.this, "获取剩余通话时间出错，请重试...");
						this.finish();
					}
				}
			} catch (Exception e) {
			}
		}
	}
		
}
