/*
 * Wraps one Camera, opened in the constructor, in a SurfaceView, configures its preview and
 * picture sizes whenever the surface changes, and turns a taken JPEG into a saved file plus a
 * switch to AlbumSendPicActivity. The surface callbacks drive the life cycle: surfaceCreated
 * attaches the holder, and surfaceChanged records the size and reconfigures. surfaceDestroyed or
 * stop releases the camera and nulls mCamera, which the other entry points check. takePicture
 * hands jpegCallback to the camera; save rotates, writes and launches the next screen, and if it
 * fails the preview is restarted. The sizes actually applied come from getCurrentScreenSize,
 * matched against the screen width held by ViewUtil.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.xxt.utils.FileCache;
import cn.teltaren.xxt.util.ViewUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 类名称：AlbumCameraPreview 功能描述：自定义相机预览 拍照后跳转到发布照片界面
 */
@SuppressWarnings({ "deprecation"})
public class AlbumCameraPreview extends SurfaceView implements SurfaceHolder.Callback, PreviewCallback {

	public enum LayoutMode {
		FitToParent,
		NoBlank
	};

	private final static String LOG_TAG = "CameraPreviewSample";
	private final static String CAMERA_PARAM_ORIENTATION = "orientation";
	private final static String CAMERA_PARAM_LANDSCAPE = "landscape";
	private final static String CAMERA_PARAM_PORTRAIT = "portrait";

	protected Activity mActivity;
	private SurfaceHolder mHolder;

	protected Size mPreviewSize;
	protected List<Size> mPreviewSizeList;
	protected Size mPictureSize;
	protected List<Size> mPictureSizeList;

	private LayoutMode mLayoutMode;

	private int mCenterPosX = -1;
	private int mCenterPosY;
	public int PICTURE_SIZE_OFFER = 200;

	protected Camera mCamera;

	// mPreviewReadyCallback is invoked at the end of every doSurfaceChanged run, whether or not
	// the preview started.
	public static interface PreviewReadyCallback {
		public void onPreviewReady();
	}

	PreviewReadyCallback mPreviewReadyCallback = null;

	private static boolean DEBUGGING = false;
	private long classId;

	// 最近一次surfaceChanged传入的宽高
	private int WIDTH;
	private int HEIGHT;
	// When true, doSurfaceChanged registers this view as the per-frame preview callback after
	// starting the preview.
	private boolean ispreviewcallback = false;
	private int mCameraId;


	// Reset to false at the end of every configuration, so doSurfaceChanged recomputes
	// mPreviewSize on each call.
	protected boolean mSurfaceConfiguring = false;

	@SuppressLint("NewApi")
	public AlbumCameraPreview(Activity activity, int cameraId, LayoutMode mode,long Cid) {
		super(activity);

		mActivity = activity;
		classId=Cid;
		mLayoutMode = mode;

		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// A requested id the device lacks falls back to camera 0. For example, id 1 on a device
		// reporting one camera gives 1 > 1, which is false, so camera 0 opens. Before Gingerbread
		// only the default camera can be opened.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			if (Camera.getNumberOfCameras() > cameraId) {
				mCameraId = cameraId;
			} else {
				mCameraId = 0;
			}
		} else {
			mCameraId = 0;
		}

		if (mCamera == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mCamera = Camera.open(mCameraId);
			} else {
				mCamera = Camera.open();
			}
		}
		// mPreviewSizeList feeds determinePreviewSize; doSurfaceChanged removes entries from it
		// when a preview fails to start.
		Camera.Parameters cameraParams = mCamera.getParameters();
		mPreviewSizeList = cameraParams.getSupportedPreviewSizes();
		mPictureSizeList = cameraParams.getSupportedPictureSizes();

	}

	private void doSurfaceChanged(int width, int height) {

		// The preview is stopped and its frame callback dropped before parameters such as the
		// preview size are changed; the camera does not accept a new preview size while
		// previewing.
		mCamera.stopPreview();

		mCamera.setPreviewCallback(null);

		Camera.Parameters cameraParams = mCamera.getParameters();
		boolean portrait = isPortrait();

		// mPreviewSize and mPictureSize record determinePreviewSize's choice, while the camera
		// itself receives the sizes picked in configureCameraParameters.
		if (!mSurfaceConfiguring) {
			Size previewSize = determinePreviewSize(portrait, width, height);
			if (DEBUGGING) {
				LogUtil.showLog(LOG_TAG, "Desired Preview Size - w: " + width + ", h: " + height);
			}
			mPreviewSize = previewSize;
			mPictureSize = previewSize;
			if (mSurfaceConfiguring && mSurfaceChangedCallDepth <= 1) {
				return;
			}
		}
		configureCameraParameters(cameraParams, portrait);

		mSurfaceConfiguring = false;

		try {
			mCamera.startPreview();

			if (this.ispreviewcallback) {
				mCamera.setPreviewCallback(this);
			}

		} catch (Exception e) {
			// On failure the size is removed from mPreviewSizeList. While entries remain, the
			// whole surfaceChanged path runs again with the same dimensions as a nested call, one
			// level deeper in mSurfaceChangedCallDepth; with none left, the user sees a toast.
			LogUtil.showLog(LOG_TAG, "Failed to start preview: " + e.getMessage());

			// Remove failed size
			mPreviewSizeList.remove(mPreviewSize);
			mPreviewSize = null;

			// Try to find an alternative size
			if (mPreviewSizeList.size() > 0) {
				surfaceChanged(null, 0, width, height);
			} else {
				Toast.makeText(mActivity, "Can't start preview", Toast.LENGTH_LONG).show();
				LogUtil.showLog(LOG_TAG, "Gave up starting preview");
			}

		}

		if (null != mPreviewReadyCallback) {
			mPreviewReadyCallback.onPreviewReady();
		}

	}

	/**
	 * 照相回调函数
	 */
	private ShutterCallback shutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};
	// Passed to takePicture together with jpegCallback; this one and shutterCallback do nothing,
	// so only the JPEG stage has an effect.
	private PictureCallback rawCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	/**
	 * 照片被创建后由此传递
	 */
	public PictureCallback jpegCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// save opens the next screen on success. On failure the preview, which the camera
			// stops after taking a picture, is restarted so the user can try again.
			try {
				if (!save(data)) {
					Toast.makeText(mActivity, "Can't save photo", Toast.LENGTH_LONG).show();
					camera.startPreview();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * 当前屏幕尺寸
	 *
	 * @return 宽度最接近屏幕宽度乘以factor的尺寸，列表为空时返回null
	 */

	private Size getCurrentScreenSize(List<Size> sizeList, int factor) {

		// Returns null for a null or empty list.
		if (sizeList == null || sizeList.size() <= 0) {

			return null;

		}
		// 当前屏幕宽度
		int screenWidth = ViewUtil.getScreenWidth() * factor;

		// 获取一个和sizeList数量相同的数组
		int diffArrays[] = new int[sizeList.size()];
		// 分别获取sizeList中的宽度与屏幕宽度的差
		int i = 0;
		for (Size size : sizeList) {
			// int [i]的值为传递过来的尺寸宽度 - 屏幕宽度
			diffArrays[i] = Math.abs(size.width - screenWidth);
			i++;
		}
		// 获取图片最接近screenWidth的尺寸在sizeList中的位置 然后根据此位置获取sizeList中的size
		// 意味着如果屏幕相机尺寸与屏幕宽度一样或者是两者间比较接近的话 获取的图片尺寸也理应是最接近屏幕尺寸。
		int tempNum = 0;
		int number = 0;
		// A strict < keeps the earliest of tied entries. For example, a screen width of 720 and
		// widths 1280, 640 and 800 give differences 560, 80 and 80, so index 1 (640) is chosen.
		for (int j = 0; j < diffArrays.length; j++) {
			if (j == 0) {
				tempNum = diffArrays[j];
				number = 0;
			} else if (diffArrays[j] < tempNum) {
				tempNum = diffArrays[j];
				number = j;
			}
		}

		return sizeList.get(number);

	}

	/**
	 * 图片指定角度旋转
	 *
	 * @param b 原图
	 * @param alpha 旋转角度
	 * @return 旋转后的图片
	 */
	private static Bitmap rotateBitmap(Bitmap b, int alpha) {
		if (b == null) {
			return null;
		}

		int w = b.getWidth();
		int h = b.getHeight();
		Matrix m = new Matrix();

		// Rotation...
		m.postRotate(alpha);

		return Bitmap.createBitmap(b, 0, 0, w, h, m, true);
	}

	@SuppressLint("NewApi")
	protected void configureCameraParameters(Camera.Parameters cameraParams, boolean portrait) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { // for
																	// 2.1 and
																	// before
			if (portrait) {
				cameraParams.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
			} else {
				cameraParams.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_LANDSCAPE);
			}
		} else { // for 2.2 and later
			int angle;
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			// Maps screen rotation to preview rotation: ROTATION_0 gives 90, and each further
			// 90-degree screen turn lowers the angle by 90 modulo 360, so ROTATION_270 gives 180.
			switch (display.getRotation()) {
			case Surface.ROTATION_0: // This is display orientation
				angle = 90; // This is camera orientation
				break;
			case Surface.ROTATION_90:
				angle = 0;
				break;
			case Surface.ROTATION_180:
				angle = 270;
				break;
			case Surface.ROTATION_270:
				angle = 180;
				break;
			default:
				angle = 90;
				break;
			}
			LogUtil.showLog(LOG_TAG, "angle: " + angle);
			mCamera.setDisplayOrientation(angle);
		}

		// Factor 1 matches sizes by width to the screen width the activity stored in ViewUtil,
		// independently of mPreviewSize, which the DEBUGGING log prints.
		Size size = getCurrentScreenSize(cameraParams.getSupportedPreviewSizes(), 1);
		cameraParams.setPreviewSize(size.width, size.height);
		Size sizePic = getCurrentScreenSize(cameraParams.getSupportedPictureSizes(), 1);
		cameraParams.setPictureSize(sizePic.width, sizePic.height);
		if (DEBUGGING) {
			LogUtil.showLog(LOG_TAG, "Preview Actual Size - w: " + mPreviewSize.width + ", h: " + mPreviewSize.height);
			LogUtil.showLog(LOG_TAG, "Picture Actual Size - w: " + mPictureSize.width + ", h: " + mPictureSize.height);
		}

		// An exception from setParameters is swallowed, so configuration returns and
		// doSurfaceChanged still tries to start the preview.
		try {
			mCamera.setParameters(cameraParams);
		} catch (Exception ex) {

		}
	}

	protected Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight) {

		// Find the most appropriate size
		Size retSize = null;

		// In portrait the requested dimensions are swapped so they compare in the same
		// width-by-height sense as the camera's sizes. For example, a 720x1280 surface becomes
		// 1280x720, a ratio of about 1.78.
		if (portrait) {
			int temp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = temp;
		}

		float requestedRatio = (float) reqWidth / reqHeight;
		// Only sizes whose aspect ratio differs by less than 0.5 are considered;
		// this is refined as we iterate over available preview sizes.
		float minDiff = 0.5f;

		// An entry with exactly the requested width and a height within 200 ends the search at
		// once. Other widths only compete on aspect ratio, with a later closer ratio replacing an
		// earlier one. For 1280x720, a 1280x720 entry returns immediately, while 1920x1080 (ratio
		// difference 0) is kept only as the best candidate so far. Returns null when the list is
		// empty or no entry qualifies.
		for (Size size : mPreviewSizeList) {
			// Find the best match for the aspect ratio

			if (size.width != reqWidth) {
				float ratio = (float) size.width / size.height;
				float diffRatio = Math.abs(requestedRatio - ratio);

				if (diffRatio < minDiff) {
					minDiff = diffRatio;
					retSize = size;

				}
				continue;
			} else {
				int diffValue = Math.abs(size.height - reqHeight);

				if (diffValue <= 200) {
					retSize = size;
					break;
				}

				continue;
			}

		}
		return retSize;
	}

	public boolean getIsPreviewCallback() {

		return this.ispreviewcallback;
	}

	public Size getPreviewSize() {
		return mPreviewSize;
	}

	public boolean isPortrait() {
		return (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	} 

	@SuppressLint("NewApi")
	public boolean save(byte[] data) {
		FileCache fileCache = new FileCache(this.mActivity, "outgo_pic");
		String photoName;
		// Below Honeycomb the file goes to a fixed internal DCIM path, otherwise to the external
		// storage root; each name carries the current time in milliseconds.
		if (Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB ) {
			photoName = "/data/internal_memory/DCIM/Camera/"+"xxt_album_"+System.currentTimeMillis()+".png";
		}else{
			photoName= Environment.getExternalStorageDirectory().toString() + "/"+"xxt_album_"+System.currentTimeMillis()+".png";
		}
		File image = new File(photoName);

			try {


				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// In the default display orientation the image is turned so the saved photo is
				// upright: 90 degrees for the back camera, the sensor orientation for the front one.
				if (mActivity.getWindowManager().getDefaultDisplay().getOrientation() == 0) {

					Bitmap bm = bitmap;
					Matrix matrix = new Matrix();
					int degrees = 90;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						Camera.CameraInfo info = new Camera.CameraInfo();
						Camera.getCameraInfo(mCameraId, info);
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							degrees = info.orientation;
						}
					}
					matrix.setRotate(degrees);
					// 得到新的图片
					Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
					bitmap = newbm;
				}
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(photoName));

				// Written as JPEG at full quality.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();

				// Clearing first leaves the new photo path as the only entry.
				Util.getCheckList().clear();
				Util.setGroupCheckList(photoName);//此处添加新拍好的图片地址到checklist中，传递数据到发布界面。
				LogUtil.showLog("[app]","即将跳转去发布照片界面");
				Intent intent = new Intent(mActivity, AlbumSendPicActivity.class);
				intent.putExtra("classId", classId);
				intent.putExtra("flag", false);//标做相册拍照发布

				mActivity.startActivity(intent);
				// Finishing the host activity ends the camera screen; the activity's onPause then
				// releases the camera.
				mActivity.finish();
				LogUtil.showLog("[app]","已经跳转到发布页面");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		// Any exception, such as a failed decode or write, ends here with false so that
		// jpegCallback restarts the preview.
		return false;

	}



	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// With no camera there is nothing to attach. If attaching fails, the camera is
			// released and nulled, so later surfaceChanged calls return early.
			if (mCamera == null) {
				return;
			}
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException exception) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		stop();
	}

	/**
	 * 设置照相聚焦
	 */
	public void setCameraFocus(AutoFocusCallback myAutoFocusCallback) {
		if (mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)
				|| mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
			
		}
	}

	private int mSurfaceChangedCallDepth = 0;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The size is recorded before the null check so that setPreviewCallback can reapply the
		// last surface size later.
		WIDTH = w;
		HEIGHT = h;
		if (mCamera == null) {
			return;
		}

		// The counter is raised around doSurfaceChanged, so a retry made from inside it runs one
		// level deeper.
		mSurfaceChangedCallDepth++;
		doSurfaceChanged(w, h);
		mSurfaceChangedCallDepth--;

	}

	public void setFocus(boolean auto,String str) {

		// 拍照
		this.takePicture();

	}
	public void setIsPreviewCallback(boolean isBool) {

		this.ispreviewcallback = isBool;

	}

	public void setOnPreviewReady(PreviewReadyCallback cb) {
		mPreviewReadyCallback = cb;
	}

	/**
	 * Call from Activity if you want called onPreviewFrame(...) when next frame is ready. onPreviewFrame(...) called once and will not called after next call. You need to call
	 * this function again if you want more callback.
	 */
	public void setOneShotPreviewCallback(PreviewCallback callback) {
		if (mCamera == null) {
			return;
		}

		mCamera.setOneShotPreviewCallback(callback);
	}

	/**
	 * Call from Activity to turn onPreviewFrame(...) callbacks on or off; the preview is restarted.
	 */
	public void setPreviewCallback(boolean isBool) {
		if (mCamera == null) {
			return;
		}

		this.ispreviewcallback = isBool;

		// Restarting through doSurfaceChanged with the last recorded size is how the new flag
		// takes effect, because that path installs the frame callback only after startPreview.
		doSurfaceChanged(WIDTH, HEIGHT);

	}

	/**
	 * Call from Activity. It aggregates stopping routines commonly gathered in Activity.onPause()
	 */
	public void stop() {
		// A second call returns here, so surfaceDestroyed and the activity's onPause can both call
		// stop.
		if (mCamera == null) {
			return;
		}

		mCamera.stopPreview();
		mCamera.setPreviewCallback(null);
		mCamera.release();
		mCamera = null;
	}

	public void takePicture() {
		if (mCamera != null) {
			// 照相
			try {
				// The camera delivers the JPEG bytes to jpegCallback later; a RuntimeException
				// raised here is only logged.
				mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
			} catch (RuntimeException e) {
				LogUtil.showLog(LOG_TAG, "takePicture failed: " + e.getMessage());
			}
		}

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

	}
}
