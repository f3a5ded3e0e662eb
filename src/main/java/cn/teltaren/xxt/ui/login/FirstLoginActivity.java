/*
 * Second login step for the phone number passed in as the "telNo" extra. The send button asks for
 * an SMS code with cmd 10002 through LoginRequestApi, and the reply comes back in onGetResult. On
 * success, a Runnable re-posts itself every second and sends message 1 to handler1, which counts
 * the button label down from 60 and re-enables the button at zero. The next button works only
 * after a code request has returned. It then hands the phone number and the typed code to
 * VerificationLoginActivity and closes this screen.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class FirstLoginActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{

	private Context mContext;
	private Button nextBut;
	private EditText number;
	private ImageView back;
	private Button nextPage;
	/**
	 * Seconds left in the resend countdown. handler1 lowers it once per tick and sets it back to
	 * 60 when it reaches 0.
	 */
	private int count = 60;
	/**
	 * True while the countdown runs. The Runnable in onGetResult keeps rescheduling itself only
	 * while this is set, and handler1 clears it at zero.
	 */
	private boolean flag = false;
	private boolean nextFlag = false;//判断验证码是否已获取
	private String telNo;
	private TextView open;
	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frist_login_activity);
		telNo = getIntent().getStringExtra("telNo");
		// initView must run first, because initListener attaches listeners to the views it looks
		// up.
		initView();
		initListener();
	}

	private void initListener() {
		nextBut.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes land here, so tapping empty space hides the soft
		// keyboard.
		KeyboardUtility.closeKeyboard(this);
		return super.onTouchEvent(event);
	}

	private void initView() {
		mContext = this;
		number = (EditText) findViewById(R.id.et_verifiction_code);
		nextBut = (Button) findViewById(R.id.next_btn);
		nextPage = (Button) findViewById(R.id.login_next_btn);
		back = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_btn) {
			DialogUtil.showProgressDialog(FirstLoginActivity.this, "正在发送..");
			HashMap<String, Object> params = new HashMap<String,Object>();
			// The phone number comes only from the launching intent; if that extra was absent, the
			// map holds null for it.
			params.put("phoneNumber", telNo);
			params.put("cmd", "10002");
			LoginRequestApi.getInstance().loginMobile(this, params, this);
		} else if (id == R.id.login_next_btn) {
			//验证码已获取后才能进入下一步
			if (nextFlag) {
				// Only empty or whitespace-only input is rejected here. Any other text is passed
				// on, trimmed, to the next screen.
				if ("".equals(number.getText().toString().trim())) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(FirstLoginActivity.this, VerificationLoginActivity.class);
					intent.putExtra("telNo", telNo);
					intent.putExtra("code", number.getText().toString().trim());
					startActivity(intent);
					// Finishing removes this screen from the back stack, so leaving the
					// verification screen does not return here.
					finish();
				}
			} else {
				Toast.makeText(mContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.btn_back) {
			finish();
		}
	}
    final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each what==1 message is one tick. Starting from 60, the label reads 59, 58 … 0 over
			// sixty ticks, and the tick after that restores the button and resets count to 60.
			if(msg.what == 1){
				//表示时间到
				if (count == 0) {
					flag = false;
					nextBut.setBackgroundResource(R.drawable.public_sure_icon);
					nextBut.setEnabled(true);
					nextBut.setText("重新获取");
					count = 60;
				} else {
					count--;
					nextBut.setText(count+"秒");
				}
			}
		}
	};
	@Override
	public void onGetResult(String url, String cmd, JSONObject responseString, int status) {
		DialogUtil.closeProgressDialog();
		if(status==0){
			if (cmd.equals("10002")) {
				// Both flags are set as soon as a 10002 reply arrives with status 0, before the
				// response state is checked. So the next button is unlocked even when the state is
				// not 1.
				flag = true;
				nextFlag = true;
				BaseResponse bean = JsonUtil.parseObject(responseString.toString(),BaseResponse.class);
				if(bean!=null&&bean.getState()==1){
					UIUtil.showToast(this, "已经发送成功，请注意查收短信...");
					UIUtil.showToast(this, bean.getMsg());
					final Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							//倒计时中
							if (flag && count >= 0) {
								// Rescheduling stops once handler1 clears flag at the zero tick.
								handler1.sendEmptyMessage(1);
								handler.postDelayed(this, 1000);
							}
						}
					};
					// A zero delay makes the first tick happen at once, so the label shows 59
					// right after the toasts.
					handler.postDelayed(runnable, 0);
					nextBut.setEnabled(false);
					nextBut.setBackgroundResource(R.drawable.enble_color_public_btn);
				}else if(bean!=null){
					UIUtil.showToast(this, bean.getMsg());
				}else{
					UIUtil.showToast(this, "程序出现问题");
				}
			}
		}else{
			Toast.makeText(this, "网络连接出错，请检查网络...",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onBackPressed(){
		// If no role is set application-wide, a default Role is stored before finishing, so
		// BaseApplication.getRole() is non-null afterward.
		role = BaseApplication.getRole();
		if(null == role){
			Role mRole = new Role();
			mRole.setUserId(112);
			mRole.setUserType(2);
			BaseApplication application = (BaseApplication)this.getApplication();
			BaseApplication.setRole(mRole);
		}
		finish();
	}
}
