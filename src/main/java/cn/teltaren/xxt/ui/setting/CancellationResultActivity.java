/*
 * Shows the outcome of an account cancellation that arrives in the intent's "cancellation_result"
 * extra, where 1 means success and any other value means failure. onCreate reads the flag before
 * initView. On success, initView first clears the stored role and session, stops MQTT and the
 * statistics service, and cancels a notification, and only then styles the screen. The back button
 * opens login and calls XXTBaseActivity.exit() on success, or just finishes on failure. The
 * hardware Back key is swallowed.
 */
package cn.teltaren.xxt.ui.setting;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;

import java.io.FileNotFoundException;
import java.io.IOException;

import settings.cn.qtone.xxt.R;

public class CancellationResultActivity extends XXTBaseActivity {
	private TextView tv_cancellation_result;
	private TextView btn_back;
	private TextView tv_des;
	/**
	 * Holds 1 for success and anything else for failure; onCreate sets it before initView reads
	 * it.
	 */
	private int cancellation_result;

	private void initView() {
		tv_cancellation_result = (TextView) findViewById(R.id.tv_cancellation_result);
		btn_back = (TextView) findViewById(R.id.btn_back);
		tv_des = (TextView) findViewById(R.id.tv_des);
		if (cancellation_result == 1) {
			// Teardown runs as soon as the success screen is built, not when the button is
			// pressed.
			cancellationSucess();
			tv_cancellation_result.setText("注销成功");
			Drawable drawable1 = getResources().getDrawable(R.drawable.cancellation_sucess);
			// setCompoundDrawables draws nothing without bounds, so the bounds take the drawable's
			// minimum width and height.
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			tv_cancellation_result.setCompoundDrawables(null, drawable1, null, null);
			tv_cancellation_result.setTextColor(this.getResources().getColor(R.color.green_bg2));
			tv_des.setVisibility(View.GONE);
			btn_back.setText("点击返回登录页");
		} else {
			tv_cancellation_result.setText("注销失败");
			tv_cancellation_result.setTextColor(this.getResources().getColor(R.color.pink1));
			Drawable drawable1 = getResources().getDrawable(R.drawable.cancellation_fails);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			tv_cancellation_result.setCompoundDrawables(null, drawable1, null, null);
			tv_des.setVisibility(View.VISIBLE);
			btn_back.setText("返回");
		}

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (cancellation_result == 1) {
					// Login is started before exit() and finish(), so this screen does not stay in
					// the back stack behind it.
					startActivity(new Intent(mContext, LoginActivity.class));
					XXTBaseActivity.exit();
					finish();
				} else {
					finish();
				}

			}
		});

	}


	public void cancellationSucess() {
		try {
			// Serializing null overwrites the saved role; file errors are only printed, so the
			// rest of the teardown still runs.
			RoleSerializableUtil.serializePerson(mContext, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.setSession(null);
		BaseApplication.setRole(null);
		//关闭mqtt
		BaseApplication.setIsrunningMqtt(false);
		BaseApplication.destoryMqtt();
		// 关闭统计服务
		Intent stopIntent = new Intent();
		stopIntent.setAction(ModuleBroadcastAction.STOPTONGJI);
		UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(stopIntent);
		//关闭通知
		NotificationManager manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Cancels the notification whose id came in the "id" extra, and id 0 when that extra is
		// absent.
		manager.cancel(getIntent().getIntExtra("id", 0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancellation_result);
		// A missing extra gives -1, which initView treats as failure.
		cancellation_result = getIntent().getIntExtra("cancellation_result", -1);
		initView();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed; every other key returns false without calling super.
			return true;
		}
		return false;
	}
}
