/*
 * Shows a full-width, content-height dialog that offers taking a photo or picking existing
 * pictures for a class. The classId from the launching intent is forwarded to either screen. Every
 * button, cancel included, closes the popup after acting, as does a touch outside the panel.
 */
package cn.teltaren.xxt.ui.popup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.CameraActivity;
import cn.teltaren.xxt.ui.PickPictureActivity;

public class ChoicePicPopup extends Activity implements  View.OnClickListener {

	private TextView mBtnCapture, mBtnPick, mBtnCancel;
	private LinearLayout mLayout;
	public long classId;
	/**
	 * Static, so a value set here stays until it is replaced, across all instances.
	 */
	public static OnSelectPicClickCallBack mCallBack;
	private String pkName;
	private Context mContext;

	public static void setClickCallBack(OnSelectPicClickCallBack callBack) {
		mCallBack = callBack;
	}

	public interface OnSelectPicClickCallBack {
		public void onSelectPicClickListener(View view);
	}

	@Override
	public void onClick(View v) {
		// The camera opens only if this app's package, read from the shared config, holds the
		// camera permission; otherwise a toast asks the user to turn it on.
		if (v.getId() == R.id.capture) {
			//检测相机权限

			boolean openCameraPermission = (getPackageManager().checkPermission(Manifest.permission.CAMERA, pkName) == PackageManager.PERMISSION_GRANTED ? true
					: false);
			if (openCameraPermission){

				Intent cameraIntent = new Intent (this, CameraActivity.class);
				cameraIntent.putExtra("classId", classId);
				startActivity(cameraIntent);

			}else{

				Toast.makeText(mContext, "打开相机权限被关闭，请打开！", Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.pick) {
			Intent pickIntent = new Intent(this, PickPictureActivity.class);
			pickIntent.putExtra("classId", classId);
			pickIntent.putExtra("flag", false);
			// Tells the picker it was opened from this popup, allows up to 9 pictures, and passes
			// flag false.
			pickIntent.putExtra("formIdentify", "choicePicPopup");
			pickIntent.putExtra("pictureMaxCount", 9);
			startActivity(pickIntent);
		}
		// Reached after every click, so the popup closes whichever button was pressed.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_select_pic);

		mContext = this;
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no classId.
		classId = intent.getLongExtra("classId", 0);
		mBtnCapture = (TextView) findViewById(R.id.capture);
		mBtnCapture.setText("拍照");
		mBtnPick = (TextView) findViewById(R.id.pick);
		mBtnCancel = (TextView) findViewById(R.id.cancle);
		mLayout = (LinearLayout) findViewById(R.id.alert_dialog_pop_layout);
		// pkName stays null if the shared data isn't ready yet.
		ShareData shareData = BaseApplication.getShareData();
		if (shareData != null) {
			pkName = shareData.getConfigRead().getPkName();
		}
		// A listener with no action makes the panel clickable, so touches inside it are used up
		// and don't reach onTouchEvent, which would close the popup.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mBtnCancel.setOnClickListener(this);
		mBtnCapture.setOnClickListener(this);
		mBtnPick.setOnClickListener(this);

	}

	/**
	 * Only touches that no view has used, such as those outside the panel, get here, and each one
	 * closes the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
