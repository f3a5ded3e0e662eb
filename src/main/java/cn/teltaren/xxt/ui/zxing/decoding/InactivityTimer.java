/*
 * Finishes the given activity when five minutes pass without onActivity being called again.
 */
package cn.teltaren.xxt.ui.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页长时间（5 分钟）无识别结果时关闭页面，省电
 */
public class InactivityTimer {

	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		// Removing the pending finish first restarts the countdown instead of stacking several
		// finishes.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY);
	}

	public void shutdown() {
		// Must be called when the screen goes away, so that a pending finish does not fire later.
		handler.removeCallbacks(finisher);
	}
}
