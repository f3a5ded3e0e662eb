package cn.teltaren.ssp.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard. */
public class KeyboardUtility {

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm(activity).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showkeyboard(EditText editText, Activity activity) {
		showSoftInput(activity, editText);
	}

	public static void showSoftInput(Context context, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, EditText editText) {
		imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
