/*
 * Keeps at most one progress dialog in a static field. Each show first closes the current one, and
 * close dismisses it and clears the field. The cancelable setter and the showing check act on
 * whatever dialog is held. Also builds list dialogs and shows dialogs from a ready builder.
 * Dialogs are Android UI objects, so these calls belong on the main thread.
 */
package cn.teltaren.ssp.xxtUitl.customView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.teltaren.ssp.util.log.LogUtil;

/**
 * The app's one waiting dialog ("loading, please wait") and small list dialogs. A new progress
 * dialog replaces the one showing.
 */
public class DialogUtil {

	/**
	 * The dialog now showing, or null; show sets it and closeProgressDialog clears it.
	 */
	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String msg) {
		show(context, msg, false);
	}

	/** A waiting dialog that the back key closes. */
	public static void showProgressDialogCancle(Context context, String msg) {
		show(context, msg, true);
	}

	private static void show(Context context, String msg, boolean cancelable) {
		// A missing or finishing activity cannot host a window, so nothing is shown and the held
		// dialog is left as it is.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		// Closing first keeps a single dialog: a second call replaces the first instead of
		// stacking a window that no reference could close later.
		closeProgressDialog();
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancelable);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (RuntimeException e) {
			LogUtil.showErrorLog("DialogUtil", "showProgressDialog: " + e);
			progressDialog = null;
		}
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (RuntimeException e) {
				LogUtil.showErrorLog("DialogUtil", "closeProgressDialog: " + e);
			}
			progressDialog = null;
		}
	}

	public static boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/** Whether the back key closes the waiting dialog now showing. */
	public static void setDialogCancelable(boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.setCancelable(cancelable);
		}
	}

	public static void showToast(Context context, String msg) {
		ToastUtil.showToast(context, msg);
	}

	/**
	 * A list of choices; checkedItem -1 gives a plain list, otherwise a single-choice list with
	 * that item checked.
	 */
	public static AlertDialog createDialog(Context context, String title, String[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		// Any negative checkedItem, not only -1, gives the plain list.
		if (checkedItem < 0) {
			builder.setItems(items, listener);
		} else {
			builder.setSingleChoiceItems(items, checkedItem, listener);
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	public static AlertDialog showBaseDialog(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
