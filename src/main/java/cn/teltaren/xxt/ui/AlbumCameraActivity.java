/*
 * Hosts a camera preview sized to the whole display inside mLayout and turns button taps into
 * camera switches and captures. onResume builds a new AlbumCameraPreview for the current cameraNum
 * and registers for accelerometer events. onPause removes that preview, unregisters the listener
 * and releases the camera, and switching cameras runs onPause then onResume. The shutter button
 * posts mRunnable, which reaches AlbumCameraPreview.takePicture, and the preview then saves the
 * photo and opens the publish screen. onCreate must store the screen width in ViewUtil first,
 * because the preview picks its sizes from it.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.util.ViewUtil;

import telsanor.cn.teltaren.xxt.R;

/**
 * 嵌入式照相界面
 */
public class AlbumCameraActivity extends XXTBaseActivity implements View.OnClickListener, SensorEventListener {
	// 切换摄像头的按钮
	private ImageButton turncamera;
	// 拍照按钮
	private ImageButton photolist_btn;
	//预览相机用
	private RelativeLayout mLayout;
	// 相机编号 0为后置摄像头 1为前置摄像头
	private int cameraNum = 0;
	// 是否使用前置摄像头 默认后置
	private Boolean isFontCameraBoolean = false;
	private SensorManager mSensorManager;
	private Sensor mAccel;
	/**
	 * Set on the first sensor event so that the first deltas start from that reading instead of
	 * from zero.
	 */
	private boolean mInitialized = false;
	private float mLastX = 0.0f;
	private float mLastY = 0.0f;
	private float mLastZ = 0.0f;
	/**
	 * True while no focus request is pending; movement clears it, and only myAutoFocusCallback
	 * sets it back to true.
	 */
	private boolean mAutoFocus = true;
	private boolean mInvalidate = false;
	protected AlbumCameraPreview mPreview;
	private TextView mbackview;
	float mRatio;
	private ImageView btn_back;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs from mHandler's queue on the main thread, so the capture starts after the current click
	 * handling has returned.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			setFocus();
		}
	};

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.camera_photolist_turncamera) {// 切换前后置摄像头
			// onPause must run before onResume so the open camera is released before the new
			// preview's constructor opens the other one.
			isFontCameraBoolean = !isFontCameraBoolean;
			if (isFontCameraBoolean) {
				cameraNum = 1;
			} else {
				cameraNum = 0;
			}
			// 释放之前的预览
			this.onPause();
			// 重新创建一个预览控件 并加入到framlayout中,完成摄像头的切换
			this.onResume();

		} else if (id==R.id.camera_photolist_btn) { // 照相
			mHandler.post(mRunnable);
		} else if (id==R.id.back_home_btn) { // 返回主页
			finish();
		}else if (id==R.id.btn_back) {

			finish();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取窗口管理器
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		//拿到屏幕宽与高的比例并记录下来
		mRatio = (float)wm.getDefaultDisplay().getWidth()/ (float)wm.getDefaultDisplay().getHeight();
		//设置本地布局文件
		setContentView(R.layout.album_takephotopicture_layout);
		//设置ViewUtil中的显示宽度为屏幕显示宽度
		ViewUtil.setScreenWidth(wm.getDefaultDisplay().getWidth());
		//获取SensorManager实例
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		//获取mAccel加速度传感器
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		//获取布局中用于显示摄像头捕获图像的容器
		mLayout = (RelativeLayout) findViewById(R.id.camera_photolist_surfaceView);
		btn_back=(ImageView) findViewById(R.id.btn_back);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A RuntimeException from any of the three teardown steps is logged and swallowed, and the
		// steps after it do not run.
		try {
			// 释放之前的预览
			mLayout.removeView(mPreview);
			// 取消侦听器
			mSensorManager.unregisterListener((SensorEventListener) this);
			//停止预览、释放摄像头等
			mPreview.stop();

		} catch (RuntimeException e) {
			LogUtil.showLog("[app]","相机停止异常");
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new preview is created on every resume; its constructor opens camera cameraNum, or
		// camera 0 if the device lacks that id, so the previous camera must already be released.
		try {
			//声明一个相机预览SurfaceView，设定相机id cameraNum根据用户是否切换相机而有不同的值
			mPreview = new AlbumCameraPreview(this, cameraNum, AlbumCameraPreview.LayoutMode.FitToParent,role.getClassId());
			Display display = getWindowManager().getDefaultDisplay();
			int h = display.getHeight();
			int w = display.getWidth();
			ViewGroup title=(ViewGroup) findViewById(R.id.nav_title);
			int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);    
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
			title.measure(width, height);

			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(w,h);

			// Index 0 places the preview first among mLayout's children, so it is drawn beneath
			// any other children of that layout.
			mLayout.addView(mPreview, 0, layout);
			// The listener is registered again here because onPause unregisters it.
			mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);

			turncamera = (ImageButton) findViewById(R.id.camera_photolist_turncamera);
			photolist_btn = (ImageButton) findViewById(R.id.camera_photolist_btn);

			turncamera.setOnClickListener(this);
			photolist_btn.setOnClickListener(this);

			mbackview = (TextView) findViewById(R.id.back_home_btn);
			mbackview.setOnClickListener(this);

			mbackview.setBackgroundColor(0xff000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (mInvalidate) {
			mPreview.invalidate();
			mInvalidate = false;
		}
		//跟随手机晃动在相机上显示
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;

			mInitialized = true;
		}

		// Example: x going from 0.2 to 0.9 gives deltaX 0.7, which is above 0.5, so a focus
		// request is sent if none is pending. mAutoFocus is then false, so the Y and Z checks in
		// the same event do nothing.
		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);

		if (deltaX > 0.5 && mAutoFocus) {
			mAutoFocus = false;
			mPreview.setCameraFocus(myAutoFocusCallback);
		}

		if (deltaY > 0.5 && mAutoFocus) {
			mAutoFocus = false;
			mPreview.setCameraFocus(myAutoFocusCallback);
		}

		if (deltaZ > 0.5 && mAutoFocus) {
			mAutoFocus = false;
			mPreview.setCameraFocus(myAutoFocusCallback);
		}

		// Stored on every event, so the thresholds compare consecutive readings rather than drift
		// from the first one.
		mLastX = x;
		mLastY = y;
		mLastZ = z;
	}

	private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {
		
			mAutoFocus = true;

		}
	};

	/**
	 * 拍照
	 */
	protected void setFocus() {
		// Starts a capture: AlbumCameraPreview.setFocus ignores both arguments and calls
		// takePicture.
		mPreview.setFocus(false,null);
	}

}
