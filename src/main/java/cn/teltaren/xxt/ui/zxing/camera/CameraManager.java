/*
 * Serves preview frames by decoding the app's files/camera/preview.png, gated by the open and
 * previewing flags. openDriver succeeds only when that file exists, startPreview takes effect only
 * after a successful open, and each frame request decodes the file again and posts the result to
 * the given handler. The viewfinder outlines the framing rect, which is computed from the screen
 * size.
 */
package cn.teltaren.xxt.ui.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the phone's camera (a device, which this host has not): while the preview runs, each
 * requested frame is the picture in the file {@link #getPictureFile} (what the lens would see),
 * handed to the decoder as a Bitmap. No picture there: the driver does not open.
 */
public class CameraManager {

	private final Context context;
	private boolean open;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** The picture the stand-in camera sees: files/camera/preview.png of the app. */
	public static File getPictureFile(Context context) {
		return new File(new File(context.getFilesDir(), "camera"), "preview.png");
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// Whether opening succeeds depends only on the picture file being a regular file.
		if (!getPictureFile(context).isFile()) {
			throw new IOException("no camera");
		}
		open = true;
	}

	public void closeDriver() {
		stopPreview();
		open = false;
	}

	public void startPreview() {
		// Preview starts only if the driver opened, so after a failed open, frame requests do
		// nothing.
		previewing = open;
	}

	public void stopPreview() {
		previewing = false;
	}

	/** Sends the next frame (a Bitmap, or null if the picture can't be read) to the handler as message what. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (!previewing || handler == null) {
			return;
		}
		Bitmap frame = BitmapFactory.decodeFile(getPictureFile(context).getAbsolutePath());
		// A null frame is still sent so that the receiver can schedule a retry.
		handler.obtainMessage(what, frame).sendToTarget();
	}

	/** The part of the screen that the finder frame marks: a centred square of 5/8 of the shorter side. */
	public Rect getFramingRect() {
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;
		// Example: on a 720x1280 screen the side is 450, left is 135 and top is 415.
		int size = Math.min(w, h) * 5 / 8;
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}
}
