/*
 * Chooser window that offers taking a photo or picking pictures from the album. onCreate sizes the
 * window to full width and routes the three buttons to this activity's onClick, and touches
 * outside the buttons close it. onClick starts the chosen activity and then always finishes the
 * popup.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

import telsanor.cn.teltaren.xxt.R;

public class ChoicePicPopup extends XXTBaseActivity implements View.OnClickListener {
	private TextView mBtnCapture;

	private TextView mBtnPick;

	private TextView mBtnCancel;
	
	private LinearLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_takephoto_layout);

		// Full width with wrap-content height makes the window span the screen horizontally while
		// staying only as tall as its layout, at full opacity.
		Window window = this.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.alpha = 1.0f;
		window.setAttributes(wl);

		mBtnCapture = (TextView) findViewById(R.id.capture);
		mBtnCapture.setText("拍照");
		mBtnPick = (TextView) findViewById(R.id.pick);
		mBtnCancel = (TextView) findViewById(R.id.cancle);
		mLayout = (LinearLayout) findViewById(R.id.alert_dialog_pop_layout);
		// Swallow clicks on the popup body so they do not reach onTouchEvent and close it
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});

		mBtnCancel.setOnClickListener(this);
		mBtnCapture.setOnClickListener(this);
		mBtnPick.setOnClickListener(this);

	}

	/**
	 * Touches that no child view consumes end up here, so tapping outside the button area
	 * dismisses the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.capture) {
			PackageManager pm = getPackageManager();
			// The CAMERA permission is checked against this app's package; if it is not granted, a
			// toast asks the user to enable it and the camera screen is not opened.
			boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", getPackageName()));
			if (permission) {
				Intent intent = new Intent(this, AlbumCameraActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showToast(mContext, "打开相机权限被关闭，请打开！");
			}
		} else if (id == R.id.pick) {
			Intent mintent = new Intent(this, AlbumPickPictureActivity.class);
			// The picker is told it was opened from this popup and may select at most 9 pictures.
			mintent.putExtra("flag", false);
			mintent.putExtra("formIdentify", "ChoicePicPopup");
			mintent.putExtra("pictureMaxCount", 9);
			startActivity(mintent);

		} else if (id == R.id.cancle) {
			finish();

		}
		// Every branch reaches this line, so the popup closes after any button press, including
		// right after it starts another activity.
		finish();
	}
}
