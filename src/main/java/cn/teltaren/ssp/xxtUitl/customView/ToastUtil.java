/*
 * Shows short messages. showToast keeps the last toast in a static field and cancels it before
 * showing a new one. myToastShow shows separate long, centered toasts. showTopToast inserts a
 * temporary colored bar into the view tree below a given view, and falls back to a toast when it
 * cannot. The resource-id variants resolve the text and delegate.
 */
package cn.teltaren.ssp.xxtUitl.customView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/** Short messages on screen. One toast at a time: a new text replaces the one showing. */
public class ToastUtil {

	/** Handler on the main thread, handed to dialogs that report back through it. */
	public static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The last toast from showToast; toasts from myToastShow are not kept, so they are never
	 * cancelled here.
	 */
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the toast from holding on to an activity that may be
		// finishing.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}
	}

	/** A longer toast in the middle of the screen. */
	public static void myToastShow(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		Toast t = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	public static void myToastShow(Context context, int resId) {
		if (context != null) {
			myToastShow(context, context.getString(resId));
		}
	}

	/**
	 * Shows the text in a bar just below the given top bar of the activity for two seconds;
	 * success is shown in the app's green, failure in red.
	 */
	public static void showTopToast(Activity activity, ViewGroup topBar, String msg, boolean isError) {
		// With no activity or no bar there is nowhere to insert, so the text goes to a plain
		// toast, which itself does nothing when activity is null.
		if (activity == null || topBar == null) {
			showToast(activity, msg);
			return;
		}
		final ViewGroup parent = (ViewGroup) topBar.getParent();
		if (parent == null) {
			showToast(activity, msg);
			return;
		}
		final TextView bar = new TextView(activity);
		bar.setText(msg);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xFFFFFFFF);
		bar.setBackgroundColor(isError ? 0xFFD9534F : 0xFF3CB371);
		// 8 dp in pixels: on a density 2.0 screen the padding is 16 px.
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		bar.setPadding(padding, padding, padding, padding);
		// Index + 1 puts the bar right after the top bar in the same parent, so in a vertical
		// layout it appears directly below it.
		parent.addView(bar, parent.indexOfChild(topBar) + 1,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The removal is posted on the bar itself, so it runs on the UI thread 2000 ms later.
		bar.postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.removeView(bar);
			}
		}, 2000);
	}
}
