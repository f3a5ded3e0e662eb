/*
 * Drives the scan loop on this handler's thread. The constructor starts the preview and requests
 * the first frame. Each DECODE message decodes its frame with the collected hints: a hit stops the
 * loop and hands the result to the activity, and a miss schedules the next frame request after a
 * delay. quitSynchronously stops the loop and drops anything still queued.
 */
package cn.teltaren.xxt.ui.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.xxt.ui.zxing.CaptureActivity;
import cn.teltaren.xxt.ui.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码过程：取预览帧、解码，识别成功交给 CaptureActivity.handleDecode，未识别则稍后取下一帧
 */
public class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final long RETRY_DELAY = 500L;

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private boolean running = true;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			Hashtable<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		// Caller hints are copied first, so the formats and character set given explicitly
		// override them.
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		cameraManager.startPreview();
		activity.drawViewfinder();
		cameraManager.requestPreviewFrame(this, DECODE);
	}

	@Override
	public void handleMessage(Message message) {
		// The running flag drops frames that arrive after a result or after quitting.
		if (!running || message.what != DECODE) {
			return;
		}
		Bitmap frame = (Bitmap) message.obj;
		Result result = frame == null ? null : DecodeFromResult.decodeBitmap(frame, hints);
		if (result != null) {
			running = false;
			cameraManager.stopPreview();
			activity.handleDecode(result, frame, 1.0f);
		} else {
			// With the 500 ms delay, a scan that keeps failing asks for about two frames a second.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					cameraManager.requestPreviewFrame(CaptureActivityHandler.this, DECODE);
				}
			}, RETRY_DELAY);
		}
	}

	public void quitSynchronously() {
		running = false;
		cameraManager.stopPreview();
		removeCallbacksAndMessages(null);
	}
}
