/*
 * Builds and shows a confirm dialog from a layout. The message is picked from a string array by
 * its index, and the OK and cancel views get the caller's listeners. The dialog is returned
 * already shown, so those listeners can dismiss it.
 */
package cn.teltaren.ssp.xxtUitl.customView;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.xxt.guangdong.R;

/**
 * The app's confirm dialog: the message of the given type (R.array.ssp_custom_dialog_messages),
 * an OK button and, when a cancel listener is given, a cancel button. The listeners close the
 * dialog themselves.
 */
public class CustomDialog {

	public static AlertDialog initDialog(Activity activity, View.OnClickListener okListener,
			View.OnClickListener cancelListener, int type) {
		View view = activity.getLayoutInflater().inflate(R.layout.ssp_custom_dialog, null);
		// An index outside the array, such as -1 or messages.length, gives an empty message
		// instead of an exception.
		String[] messages = activity.getResources().getStringArray(R.array.ssp_custom_dialog_messages);
		((TextView) view.findViewById(R.id.ssp_custom_dialog_message))
				.setText(type >= 0 && type < messages.length ? messages[type] : "");
		view.findViewById(R.id.ssp_custom_dialog_ok).setOnClickListener(okListener);
		View cancel = view.findViewById(R.id.ssp_custom_dialog_cancel);
		if (cancelListener != null) {
			cancel.setOnClickListener(cancelListener);
		} else {
			// With no cancel listener, the cancel view is taken out of the layout and only OK
			// remains.
			cancel.setVisibility(View.GONE);
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
		dialog.show();
		return dialog;
	}
}
