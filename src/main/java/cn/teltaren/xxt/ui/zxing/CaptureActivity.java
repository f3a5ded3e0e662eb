/*
 * Runs a camera QR scanner screen and sends each decoded result to a login, web page,
 * business-opening or class-join screen. Once the preview surface exists, a camera-permission
 * check runs; after it passes, the camera driver opens and a CaptureActivityHandler is built that
 * delivers decodes back through handleDecode. In the GDXXTPK package, handleDecode sorts the text
 * by URL pattern or by a URL-decoded, Base64 and DES3 decoded JSON payload before
 * handleDecodeCallback switches on the type. The class-join path calls the contacts API and
 * completes in onGetResult. onPause stops the handler and closes the driver, and onResume resets
 * the decode settings and the beep.
 */
package cn.teltaren.xxt.ui.zxing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.CodeClosedActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessInputNameActivity;
import cn.teltaren.xxt.ui.zxing.camera.CameraManager;
import cn.teltaren.xxt.ui.zxing.decoding.CaptureActivityHandler;
import cn.teltaren.xxt.ui.zxing.decoding.InactivityTimer;
import cn.teltaren.xxt.ui.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

import settings.cn.qtone.xxt.R;

/**
 * 二维码扫描类
 */
public class CaptureActivity extends XXTBaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener,IApiCallBack  {

    /**
     * Class code taken from the decoded JSON data and kept here so that onGetResult can pass it to
     * the join screen when the asynchronous lookup returns.
     */
    private String classCode;

    /**
     * Built only after the camera driver opens and set back to null in onPause; getHandler hands
     * it to the decoding classes.
     */
    private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed, so a repeated surfaceCreated callback does
	 * not request permission or start the camera a second time.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in every onResume and passed, along with characterSet and decodeHints, to the
	 * handler when initCamera builds it.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Left and right channel volume for MediaPlayer.setVolume, on its 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private ImageView btn_back;
	private TextView albumBtn;
	private Button back, qt_two_dimensional_capture_check_pic;
	private CameraManager cameraManager;
	/**
	 * Scan mode from the intent's "type" extra, one of the QR_CODE_SCAN_TYPE constants.
	 * handleDecode may overwrite it, and the new value stays for later scans and for the album
	 * intent.
	 */
	private int type;
	private Bundle bundle;
	private SurfaceView surfaceView;
  	private SurfaceHolder surfaceHolder;
	private TextView txtResult;
	private LinearLayout llTwoBtn;
	private Hashtable<DecodeHintType, ?> decodeHints;
	private Result lastResult;
	public final static int QR_CODE_SCAN_TYPE_LOGIN = 0;
	public final static int QR_CODE_SCAN_TYPE_URL = 1;
	public final static int QR_CODE_SCAN_TYPE_BUSINESS_OPEN = 2;
	public final static int QR_CODE_SCAN_TYPE_CLASS_JOIN = 3;
	/**
	 * The single camera permission that requestPermissions checks and requests.
	 */
	public static final String[] perms = {Manifest.permission.CAMERA};
	public static final int CAMERA_PERMISSION_CODE = 1001;
	/**
	 * 初始化相机
	 * @param surfaceHolder surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Opens the driver on the given holder and creates the handler only if none exists, so a
		// repeated call does not start a second decoder. On IOException or RuntimeException it
		// returns without creating a handler.
		try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats,
                        decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
        	return;
        } catch (RuntimeException e) {
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qt_two_dimensional_capture);
		initView();
        // initView always sets hasSurface to false, so this call registers the surface callback,
        // and surfaceCreated later runs the permission check.
        if (hasSurface) {
            requestPermissions();
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer type is the setting older platforms need for a camera preview; newer
            // platforms ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
	}

	private void initView() {
		// The intent must carry extras. A missing "type" key reads as 0, which is the login mode.
		bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		txtResult = (TextView) findViewById(R.id.txtResult);
		llTwoBtn = (LinearLayout) findViewById(R.id.qt_two_dimensional_capture_buttom);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		btn_back = (ImageView) findViewById(R.id.qt_two_dimensional_capture_btn_back);
		btn_back.setOnClickListener(this);
		back = (Button) findViewById(R.id.qt_two_dimensional_capture_button_back);
		back.setOnClickListener(this);
		qt_two_dimensional_capture_check_pic = (Button) findViewById(R.id.qt_two_dimensional_capture_check_pic);
		qt_two_dimensional_capture_check_pic.setOnClickListener(this);
		albumBtn = (TextView) findViewById(R.id.qt_two_dimensional_capture_btn_album);
		albumBtn.setOnClickListener(this);
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		surfaceHolder = surfaceView.getHolder();
		TextView open_business_top_bar = (TextView) findViewById(R.id.open_business_top_bar);
		// The title depends on package and type. Under GDXXTPK, type 3 gets a class-join title and
		// a visible album button, and any other type gets the business-opening title. For type 0,
		// the block below then overwrites that title.
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
		    if (type == QR_CODE_SCAN_TYPE_CLASS_JOIN) {
                open_business_top_bar.setText("扫码加入班级");
                albumBtn.setVisibility(View.VISIBLE);
            } else {
                open_business_top_bar.setText("扫一扫开通和教育");
            }
        }
		if (type == 0) {
		    if (pkName.equals(XXTPackageName.GDXXTPK)) {
                // Login type under GDXXTPK with a role whose user type is 2 or 3 gets the plain
                // scan title and returns early. All other login cases get the login title.
                if (role != null && (role.getUserType() == 2 || role.getUserType() == 3)) {
                    open_business_top_bar.setText("扫一扫");
                    return;
                }
            }
            open_business_top_bar.setText("扫一扫登录");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the next initCamera builds a new handler with them.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode, so silent and vibrate modes stay quiet.
		// Vibration is re-enabled on every resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding stops before the driver closes. Setting the handler to null makes initCamera
		// build a fresh one after the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}




	/**
	 * 扫描成功回调之后的处理
	 * @param type 二维码类型，其中包含登录扫描和一般链接跳转
	 * @param resultString 扫描后的结果
	 */
	private void handleDecodeCallback(String resultString, int type, String data) {
	    // Login type hands the raw text as "url" to SweepAuthActivity and closes the scanner. The
	    // URL and business types start their screens and leave the scanner open.
	    if (type == QR_CODE_SCAN_TYPE_LOGIN) {
			Bundle bundle = new Bundle();
			bundle.putString("url", resultString);
			IntentUtil.startActivity(this, SweepAuthActivity.class, bundle);
			CaptureActivity.this.finish();
		} else if (type == QR_CODE_SCAN_TYPE_URL) {
			gotoWebView(resultString, "扫描二维码");
		} else if (type == QR_CODE_SCAN_TYPE_BUSINESS_OPEN) {
			Intent intent = new Intent(CaptureActivity.this, OpenBusinessInputNameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sweep", resultString);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (type == QR_CODE_SCAN_TYPE_CLASS_JOIN) {
		    // The code is stored first so onGetResult can read it. The lookup runs only under
		    // GDXXTPK, and its progress dialog is closed in onGetResult's finally block.
		    this.classCode = data;
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                DialogUtil.showProgressDialog(this, "正在加载...");
                ContactsRequestApi.getInstance().getClassInfoByClassCode(this, 1, classCode,
						this);
            }
        }
	}

    /**
     * 已获得相机权限时初始化相机，否则申请权限
     */
	@AfterPermissionGranted(CAMERA_PERMISSION_CODE)
	public void requestPermissions() {
	    // Opens the camera on the holder saved by surfaceCreated when permission is already held.
	    // Otherwise it asks for permission, and the annotation runs this method again after a
	    // grant.
	    if (EasyPermissions.hasPermissions((Context) this, perms)) {
            initCamera(surfaceHolder);
	    } else {
            EasyPermissions.requestPermissions(this,"需要获取手机拍照权限,否则该功能不能正常使用",CAMERA_PERMISSION_CODE, perms);
	    }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the request with code 16061 returns OK but camera permission is still missing, the
		// scanner closes.
		if (resultCode == RESULT_OK && requestCode == 16061) {
			if (!EasyPermissions.hasPermissions((Context) this, perms)) {
				CaptureActivity.this.finish();
			}
		}
	}

	/**
	 * 权限被拒绝时，永久拒绝则提示去设置页，否则关闭页面
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> deniedPerms) {
		if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPerms)) {
			new AppSettingsDialog.Builder(this).build().show();
		} else {
			finish();
		}
	}

	/**
	 * 扫描成功之后的回调
	 * @param obj           扫描的结果
	 * @param barcode       barcode
	 * @param scaleFactor   scaleFactor
	 */
	public void handleDecode(Result obj, Bitmap barcode, float scaleFactor) {
		// Every decode first logs, resets the inactivity timer, draws the captured bitmap, and
		// beeps and vibrates, whether or not the text is accepted later.
		LogUtil.showLog("decode", "回调成功");
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		lastResult = obj;
		String rawResult = lastResult.getText();
		String data = null;
		// Only GDXXTPK re-sorts the text. Other packages pass the raw text and the current type
		// straight through, with null data.
		if (XXTPackageName.GDXXTPK.equals(pkName)) {
			// Null text ends the scan silently after the feedback above.
			if (null == rawResult) return;
			int qrType = -1;
			if (UIUtil.isUrl(rawResult)) {
				// An http URL on the expected host whose text contains the login path switches to
				// login mode.
				if ("http".equals(Uri.parse(rawResult).getScheme()) && "www.school-app.example".equals(Uri.parse(rawResult).getHost()) && rawResult.indexOf("scantologin.do") != -1) {
					type = QR_CODE_SCAN_TYPE_LOGIN;
                } else if (rawResult.indexOf("http://edu-portal.example/download") != -1 && rawResult.indexOf("classcode") != -1){
					try {
						// Skips "classcode" and one separator character. For "x?classcode=AB",
						// indexOf gives 2, plus 9 plus 1 is 12, and the substring is "AB". If the
						// text ends there, the whole text is kept.
						int index = rawResult.indexOf("classcode") + "classcode".length() + 1;
						if (rawResult.length() > index) {
							rawResult = rawResult.substring(index);
						}
						// The payload is URL-decoded, then Base64 decoded, then DES3 decoded. A
						// failure at any stage shows a toast and ends the scan.
						rawResult = URLDecoder.decode(rawResult, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CaptureActivity.this, "Business data:" + rawResult + " 解密error!", Toast.LENGTH_SHORT).show();
						return;
					}
					String result;
					try {
						result = CustomDES3Util.decode(Base64Custom.decodeToString(rawResult));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CaptureActivity.this, "Business data:" + rawResult + " 解密error!", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// The decoded payload must be JSON with an int "type" and a string "data".
						// If either is missing, the scan ends with the unrecognised-code toast.
						JSONObject json = new JSONObject(result);
						qrType = json.getInt("type");
						data = json.getString("data");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CaptureActivity.this, "不能识别的二维码", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// Any other URL opens in the in-app browser.
					type = QR_CODE_SCAN_TYPE_URL;
				}

            } else  {

				// Non-URL text that matches the download pattern is stripped as above. Any other
				// text is treated as the encoded payload itself.
				if (rawResult.indexOf("http://edu-portal.example/download") != -1 && rawResult.indexOf("classcode") != -1){
					try {
						int index = rawResult.indexOf("classcode") + "classcode".length() + 1;
						if (rawResult.length() > index) {
							rawResult = rawResult.substring(index);
						}
						rawResult = URLDecoder.decode(rawResult, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CaptureActivity.this, "Business data:" + rawResult + " 解密error!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String result;
				try {
					result = CustomDES3Util.decode(Base64Custom.decodeToString(rawResult));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CaptureActivity.this, "Business data:" + rawResult + " 解密error!", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject json = new JSONObject(result);
					qrType = json.getInt("type");
					data = json.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CaptureActivity.this, "不能识别的二维码", Toast.LENGTH_SHORT).show();
					return;
				}




            }
			// Only payload type 1 selects class join. Any other qrType leaves type as it was
			// before this scan, while the decoded text and data are still passed on.
			if (qrType == 1 ) {
             	type = QR_CODE_SCAN_TYPE_CLASS_JOIN;
             }

		}
		// Dispatches with the possibly rewritten text, the type chosen above and the JSON data,
		// which is null outside the payload branches.
		handleDecodeCallback(rawResult, type, data);
	}

	/**
	 * 扫描成功之后的回调
	 * @param obj obj
	 * @param barcode barcode
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
        LogUtil.showLog("decode", "回调成功");
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		final String rawResult = obj.getText();

	}

	protected void gotoWebView(String url, String title) {
		// Opens BrowserActivity with the url, a fixed type of 0 and the title, without finishing
		// the scanner.
		Intent i = new Intent(CaptureActivity.this, BrowserActivity.class);
		i.putExtra("url", url);
		i.putExtra("type", 0);
		i.putExtra("title", title);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * 获取handler
	 * @return
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 获取相机的实例
	 * @return 摄像机的一个实例
	 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}


	/**
	 * surfaceView创建时的回调
	 * @param surfaceHolder surfaceHolder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Saves the holder for initCamera and sets hasSurface so the permission request runs only
		// once until surfaceDestroyed clears it.
		this.surfaceHolder = surfaceHolder;
		if (!hasSurface) {
			hasSurface = true;
			requestPermissions();
		}
	}

	/**
	 * surfaceView变化时的回调
	 * @param surfaceHolder surfaceHolder
	 * @param i             i
	 * @param i1            i1
	 * @param i2            i2
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
	}

	/**
	 * surfaceView销毁时的回调
	 * @param surfaceHolder surfaceHolder
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;

	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * 播放扫码声音
	 */
	private void initBeepSound() {
		// Built at most once per activity and only while beeping is allowed. Setting STREAM_MUSIC
		// also makes the hardware volume keys adjust that stream.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file
						.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading fails, mediaPlayer stays null, so playBeepSoundAndVibrate skips the
				// sound and the next onResume tries again.
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		// The sound needs both the ringer check and a loaded player. Vibration depends only on the
		// vibrate flag.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService((Context.VIBRATOR_SERVICE));
			// Vibrates for VIBRATE_DURATION, which is 200 milliseconds.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 播放设置
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds to the start so the next mediaPlayer.start in playBeepSoundAndVibrate plays
			// the full beep again.
			mediaPlayer.seekTo(0);
		}
	};




	/**
	 * 点击事件的回调
	 * @param v v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qt_two_dimensional_capture_btn_back) {
			finish();

		} else if (id == R.id.qt_two_dimensional_capture_button_back) {
			finish();

		} else if (id == R.id.qt_two_dimensional_capture_check_pic
                || id == R.id.qt_two_dimensional_capture_btn_album) {
			// Both the check-picture button and the album text open TwoDimensionalCodeSelect with
			// the current type, which may already reflect an earlier scan.
			Intent intent = new Intent();
			intent.setClass(this, TwoDimensionalCodeSelect.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}
	@Override
	public void onGetResult(String arg0, String requestCode, JSONObject object,
							int errorCode) {
		try {
			// An errorCode of 1 or a missing response body counts as a network failure.
			if (errorCode == 1 || object == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			} else {
				// Only the response to request code "100220" is handled. Any other response just
				// closes the progress dialog in the finally block.
				if("100220".equals(requestCode)){
					int state = object.getInt("state");
					// State 1, state 13 or a null msg count as a usable reply. State 13 opens
					// CodeClosedActivity, and the others open JoinClassInfoActivity, but only
					// under GDXXTPK. Any other state shows the server's msg.
					if (state == 1 || state == 13 || object.getString("msg") == null) {
						if (state == 13) {
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							IntentUtil.startActivity(CaptureActivity.this, CodeClosedActivity.class,bundle);
						} else {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						bundle.putString("classCode", classCode);
						// Missing fields default to 0 or an empty string, so the join screen
						// always receives every key.
						bundle.putLong("classId",object.has("classId") ? object.getLong("classId"):0);
						bundle.putString("classThumb",object.has("classThumb") ? object.getString("classThumb"):"");
						bundle.putString("teacherName",object.has("teacherName") ? object.getString("teacherName"):"");
						bundle.putString("schoolName",object.has("schoolName") ? object.getString("schoolName"):"");
						bundle.putString("className",object.has("className") ? object.getString("className"):"");
						bundle.putString("desc",object.has("desc") ? object.getString("desc"):"");
							if (XXTPackageName.GDXXTPK.equals(pkName)){
								IntentUtil.startActivity(CaptureActivity.this, JoinClassInfoActivity.class,bundle);
							}

						}
					} else {
						ToastUtil.showToast(mContext, object.getString("msg"));
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a JSON error on "state" or "msg", shows the generic network
			// toast. The finally block always closes the dialog opened in handleDecodeCallback.
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		} finally {
			DialogUtil.closeProgressDialog();
		}
	}
}
