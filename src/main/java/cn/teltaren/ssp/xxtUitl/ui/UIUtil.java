/*
 * Gathers screen helpers around static state. Toasts and list rows delegate to the other
 * utilities. The gate prompts show dialogs that lead to named screens through IntentProjectUtil.
 * httpResponsePrevHandle checks each answer's state, closes the waiting dialog and shows one
 * re-login dialog kept in a static field. The public static flags and counters are plain fields
 * with no synchronization.
 */
package cn.teltaren.ssp.xxtUitl.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * Screen helpers shared by the app: toasts, local broadcasts, the prompts of the user-level gates
 * and the check that every server answer passes first ({@link #httpResponsePrevHandle}).
 */
public class UIUtil {

	/** The answer state that says the session is no longer valid (signed out or signed in elsewhere). */
	public static final int STATE_SESSION_INVALID = 4;

	/** Set while the user leaves; AsyncHttpUtil then passes one session-invalid answer on. */
	public static boolean isExit = false;
	public static boolean isShowDialog = false;
	public static boolean isfirstenter1 = false;
	public static boolean isfirstenter2 = false;
	public static boolean isfirstenter3 = false;
	public static int commentcount = 0;
	public static long classid = 0;

	/**
	 * The re-login dialog, kept so that a burst of invalid-session answers shows it only once
	 * while it is visible.
	 */
	private static AlertDialog sessionDialog;

	public static void showToast(Context context, String msg) {
		ToastUtil.showToast(context, msg);
	}

	/** True if the current role's account is a free one (without the paid service). */
	public static boolean isFreeUser() {
		Role role = BaseApplication.getRole();
		// No role, as before login, counts as not free.
		return role != null && role.getIsFreeUser() == 1;
	}

	public static void showMyToast(Context context, String msg) {
		ToastUtil.myToastShow(context, msg);
	}

	public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
		return LocalBroadcastManager.getInstance(context.getApplicationContext());
	}

	/** True for a web address (http or https), false for a local path or empty text. */
	public static boolean isUrl(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim().toLowerCase();
		return t.startsWith("http://") || t.startsWith("https://");
	}

	/**
	 * Runs on every server answer before its call-back: an answer whose state says the session is no
	 * longer valid tells the user once and leads to the login screen; AsyncHttpUtil then keeps the
	 * answer from the call-back.
	 */
	public static void httpResponsePrevHandle(final Context context, JSONObject json) {
		// A missing state reads as -1, so answers without one pass through untouched.
		if (json == null || json.optInt("state", -1) != STATE_SESSION_INVALID) {
			return;
		}
		LogUtil.showLog("UIUtil", "session invalid: " + json);
		// the answer never reaches the screen that waits for it
		DialogUtil.closeProgressDialog();
		// A non-activity or a finishing activity cannot host a dialog, so only a toast is shown
		// and no login screen is started on this path.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			showToast(context, sessionMessage(json));
			return;
		}
		// Returns while a dialog is up; once it is dismissed, the next invalid answer builds a new
		// one.
		if (sessionDialog != null && sessionDialog.isShowing()) {
			return;
		}
		// Not cancelable, so the back key cannot close the prompt; the button is the only way out,
		// and it leads to login.
		sessionDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(sessionMessage(json))
				.setCancelable(false).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IntentProjectUtil.startActivityByActionName(context, IntentStaticString.LoginActivityStr);
					}
				}).create();
		sessionDialog.show();
	}

	private static String sessionMessage(JSONObject json) {
		String msg = json.optString("msg", "");
		// Prefers the server's msg text; an empty or missing one gives the default prompt.
		return msg.length() > 0 ? msg : "登录已失效，请重新登录";
	}

	/** A dialog with a message and an OK button (and a cancel button if asked). */
	public static AlertDialog openDialog(Activity activity, String msg, boolean showCancel, boolean cancelable) {
		// Null button listeners make both buttons only close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
				.setCancelable(cancelable).setPositiveButton("确定", null);
		if (showCancel) {
			builder.setNegativeButton("取消", null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private static void confirm(final Activity activity, String msg, String ok, final String actionName) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setNegativeButton("取消", null)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentProjectUtil.startActivityByActionName(activity, actionName);
					}
				}).show();
	}

	/** A teacher with a free account: the function needs the service. */
	public static void teacherUi(Context context) {
		if (context instanceof Activity) {
			openDialog((Activity) context, "该功能需要开通校讯通业务后才能使用", false, true);
		} else {
			showToast(context, "该功能需要开通校讯通业务后才能使用");
		}
	}

	/** A free parent account that is bound to a student: offer to open the service. */
	public static void completeUi(Activity activity) {
		confirm(activity, "该功能需要开通校讯通业务后才能使用，是否立即开通？", "立即开通", IntentStaticString.OpenActivityStr);
	}

	/** A free parent account not yet bound to a student: offer to join a class. */
	public static void registerUi(Activity activity) {
		confirm(activity, "您还没有加入班级，是否立即加入？", "加入班级", IntentStaticString.JoinClassMethodActivityStr);
	}

	public static void toOpenXXT(Activity activity) {
		IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.OpenActivityStr);
	}

	public static void openSuccessUi(Activity activity) {
		openDialog(activity, "业务开通成功", false, true);
	}

	/** An account that has not yet followed a class. */
	public static void addClassDialog(Activity activity) {
		confirm(activity, "您还没有关注班级，请先加入班级", "加入班级", IntentStaticString.JoinClassMethodActivityStr);
	}

	/** A request to join a class that waits for the teacher (15) or that was refused (16). */
	public static void confirmStateDialog(Activity activity, int userState) {
		// Any state other than 15 gets the refused text, not only 16.
		openDialog(activity, userState == 15 ? "您加入班级的申请正在等待老师确认" : "您加入班级的申请未通过老师确认，请重新申请", false, true);
	}

	/**
	 * A guest (the role the app uses before login has user id 112) is sent to the login screen;
	 * true if so.
	 */
	public static boolean gotoNolong(Context context, long userId) {
		// Zero and negative ids count as a guest too.
		if (userId == 112 || userId <= 0) {
			IntentProjectUtil.startActivityByActionName(context, IntentStaticString.LoginActivityStr);
			return true;
		}
		return false;
	}

	/** Asks before dialling the number. */
	public static void phoneCallDialog(final Context context, final String phone) {
		new AlertDialog.Builder(context).setTitle("拨打电话").setMessage(phone).setNegativeButton("取消", null)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL opens the dialer with the number filled in and places no
						// call itself.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				}).show();
	}

	/** The row an adapter shows when a list has no data. */
	public static View getEmptyView(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text == null ? "暂无数据" : text);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	/** Starts a partner app's screen, handing it the login code. */
	public static void cpJumpToApp(Context context, String packageName, String startActivity, String eCode) {
		// A missing package or activity makes startActivity throw a RuntimeException, which is
		// shown as the install prompt.
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, startActivity));
			intent.putExtra("ECode", eCode);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (RuntimeException e) {
			showToast(context, "请先安装该应用");
		}
	}

	/** A small pop-up with the text below the anchor view, closed by a touch outside. */
	public static PopupWindow PopWindow(Activity activity, View anchor, int gravity, int xOff, int yOff, String text) {
		TextView content = new TextView(activity);
		content.setText(text);
		// The last argument makes the window focusable, so it takes touches and the back key.
		PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		// A finishing activity cannot show the window; it is still returned, unshown.
		if (!activity.isFinishing()) {
			window.showAsDropDown(anchor, xOff, yOff);
		}
		return window;
	}

	public static void openSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// A focused EditText goes through KeyboardUtility; otherwise the input method is toggled,
		// which hides it if it is already open.
		if (view instanceof android.widget.EditText) {
			KeyboardUtility.showSoftInput(activity, (android.widget.EditText) view);
		} else {
			((android.view.inputmethod.InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
		}
	}
}
