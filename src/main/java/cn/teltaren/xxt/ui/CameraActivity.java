/*
 * Shows a camera preview and starts autofocus when the accelerometer reports movement. Each resume
 * builds a new AlbumCameraPreview for the chosen camera index and adds it to mLayout at display
 * size. Each pause removes and stops it. Sensor readings are compared with the previous reading,
 * and a jump above 0.5 on any axis requests focus. mAutoFocus blocks further requests until the
 * focus callback sets it again. The capture button posts a runnable that calls setFocus on the
 * preview, and switching camera reruns the pause/resume pair to rebuild it.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.util.ViewUtil;

/**
 * Camera screen: hosts a AlbumCameraPreview inside mLayout and uses the accelerometer to trigger
 * autofocus when the device moves.
 */
public class CameraActivity extends XXTBaseActivity implements View.OnClickListener, SensorEventListener{

	private ImageButton turncamera,photolist_btn;
	private RelativeLayout mLayout;
	private TextView mbackview;
	protected AlbumCameraPreview mPreview;
	float mRatio;
	
	private Boolean isFlashBoolean = false;
	/**
	 * Camera index passed to each new preview: 0 while isFontCameraBoolean is false, 1 while it is
	 * true.
	 */
	private int cameraNum = 0;
	private Boolean isFontCameraBoolean = false;
	
	private SensorManager mSensorManager;
	private Sensor mAccel;
	private boolean mInitialized = false;	
	private float mLastX = 0,mLastY = 0,mLastZ = 0;
	/**
	 * True only when no focus request is pending; cleared just before setCameraFocus and set back
	 * by myAutoFocusCallback.
	 */
	private boolean mAutoFocus = true;
	private boolean mInvalidate = false;

	private long classId;
	
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.camera_photolist_turncamera){
			isFontCameraBoolean = !isFontCameraBoolean;
			cameraNum = isFontCameraBoolean?1:0;
			// Calling onPause then onResume removes and stops the current preview before a new one
			// is built with the updated cameraNum.
			onPause();
			onResume();
			
		}else if(id == R.id.camera_photolist_btn){						
			// Posted to mHandler, so setFocus runs later from the message queue rather than inside
			// the click.
			mHandler.post(mRunnable);
		}else if(id == R.id.back_home_btn){
			finish();
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		mRatio = (float)wm.getDefaultDisplay().getWidth()/(float)wm.getDefaultDisplay().getHeight();		
		setContentView(R.layout.activity_camera_640);
		// Falls back to 0 when the intent has no "classId" extra; the value is handed to every
		// preview built in onResume.
		classId = getIntent().getLongExtra("classId", 0);
		ViewUtil.setScreenWidth(wm.getDefaultDisplay().getWidth());
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mLayout = (RelativeLayout)findViewById(R.id.camera_photolist_surfaceView);
		
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		
		// All teardown steps share one try, so a RuntimeException in one step skips the steps
		// after it.
		try {
			mLayout.removeView(mPreview);
			mSensorManager.unregisterListener(this);
			mPreview.stop();
			
		}catch(RuntimeException e){};
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// A fresh preview is created on every resume, which is how a camera switch takes
			// effect.
			mPreview = new AlbumCameraPreview(this, cameraNum, AlbumCameraPreview.LayoutMode.FitToParent, classId);
			Display display = getWindowManager().getDefaultDisplay();
			int h=display.getHeight();
			int w=display.getWidth();

			ViewGroup nav_title_layout=(ViewGroup)findViewById(R.id.nav_title);
		    nav_title_layout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
		    int navigationBarHeight= nav_title_layout.getMeasuredHeight();
		    int statusHeight=getStatusBarHeight(CameraActivity.this);
		    RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(w,h);
		    
			// Index 0 makes the preview the first child drawn, so the other views in mLayout
			// appear over it.
			mLayout.addView(mPreview, 0, pl);
			
			mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);
			
			turncamera = (ImageButton)findViewById(R.id.camera_photolist_turncamera);	
			photolist_btn = (ImageButton)findViewById(R.id.camera_photolist_btn);
			turncamera.setOnClickListener(this);
			photolist_btn.setOnClickListener(this);
			mbackview = (TextView)findViewById(R.id.back_home_btn);
			mbackview.setOnClickListener(this);
			mbackview.setBackgroundColor(Color.BLACK);
					
		}catch(RuntimeException e){};
	}

	// Reads the hidden framework dimension "status_bar_height" via reflection; 0 on failure.
	public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                            .get(object).toString());
            statusBarHeight = context.getResources()
                            .getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (mInvalidate)
		{
			mPreview.invalidate();
			mInvalidate = false;
		}

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		// Seeding the last values from the first reading makes every delta 0, so the first event
		// never requests focus.
		if (!mInitialized)
		{
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}

		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);

		// Example: x moving from 0.2 to 0.9 gives deltaX 0.7, which passes. mAutoFocus is then
		// false, so the Y and Z checks below are skipped even if they also pass. This gives at
		// most one request per event.
		if (deltaX > 0.5 && mAutoFocus)
		{
			mAutoFocus = false;
			mPreview.setCameraFocus(myAutoFocusCallback);}

		if (deltaY > 0.5 && mAutoFocus)
		{
			mAutoFocus = false;
			mPreview.setCameraFocus(myAutoFocusCallback);
		}

		if (deltaZ > 0.5 && mAutoFocus)
		{
			mAutoFocus = false;
			mPreview.setCameraFocus(myAutoFocusCallback);	   
		}

		// Stored on every event, so the 0.5 threshold applies between consecutive readings. A slow
		// tilt of under 0.5 per reading never triggers focus.
		mLastX = x;
		mLastY = y;
		mLastZ = z;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	protected void setFocus(){
		mPreview.setFocus(false, null);
	}
	
	 Runnable mRunnable = new Runnable() {
	       public void run() {
	    	   setFocus();
	       }
	 };
	  
	  Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){
		@Override
		public void onAutoFocus(boolean success, Camera camera) {					
				// Re-enables movement-triggered focus whether or not focusing succeeded.
				mAutoFocus = true;				
		}
	};
	private final int PUSHVIDEO_NOFLAG = 0;
	private final int PUSHVIDEO_FLAG = 1;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case PUSHVIDEO_NOFLAG:
				break;
			case PUSHVIDEO_FLAG:
				break;
			}
		}
	};
	Runnable mRunnable2 = new Runnable() {
        public void run() {
        	RemotePushVideo();
        }
	};
	/**
	 * Flips the preview callback state. If it is off, this sends PUSHVIDEO_FLAG and turns it on.
	 * Otherwise it sends PUSHVIDEO_NOFLAG and turns it off.
	 */
	private void RemotePushVideo(){
		if(!mPreview.getIsPreviewCallback()){
			Message msg = new Message();
			msg.what = PUSHVIDEO_FLAG;
			mHandler.sendMessage(msg);
			mPreview.setPreviewCallback(true);
		}else{
			Message msg = new Message();
			msg.what = PUSHVIDEO_NOFLAG;
			mHandler.sendMessage(msg);
			mPreview.setPreviewCallback(false);
			
		}
	}
	
}
