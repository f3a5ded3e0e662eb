/*
 * Downloads a picture on whatever thread runs it and delivers the result on the main thread. run
 * opens an HTTP connection with 10-second connect and read timeouts, decodes the body into a
 * Bitmap, and posts it through an OnCompleteHandler bound to the main looper. Any failure yields a
 * null bitmap. cancel only suppresses delivery and does not stop the download.
 */
package cn.teltaren.xxt.notice.widget.smartimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the picture at a URL on a worker thread and hands the bitmap (null when it could not be
 * loaded) to its completion handler on the main thread.
 */
public class SmartImageTask implements Runnable {

	/** Receives the loaded bitmap on the main thread. */
	public static abstract class OnCompleteHandler extends Handler {
		public OnCompleteHandler() {
			// Because the handler is bound to the main looper, onComplete runs on the UI thread
			// whichever thread sends the message.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			onComplete((Bitmap) msg.obj);
		}

		public abstract void onComplete(Bitmap bitmap);
	}

	/** Told when a load has ended, whether or not it gave a picture. */
	public interface OnCompleteListener {
		void onComplete();
	}

	private final String url;
	private OnCompleteHandler onCompleteHandler;
	/**
	 * This field is volatile because cancel is called from the UI thread while run reads the flag
	 * on a pool thread.
	 */
	private volatile boolean cancelled;

	public SmartImageTask(String url) {
		this.url = url;
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for bytes that are not an image, and that null reaches
				// onComplete the same way a network failure does.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is checked only after loading, so a cancelled task still downloads but sends
		// nothing. The message has what 0 and the bitmap as obj.
		if (!cancelled && onCompleteHandler != null) {
			onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(0, bitmap));
		}
	}
}
