/*
 * Starts activities in three ways: explicitly by class, partner apps by launch intent or by
 * explicit component with token and type extras, and files through a VIEW intent. Every
 * partner-app start goes through the private start, which adds NEW_TASK and turns a failure into a
 * log entry and a toast asking the user to install the app. publicFoundCpAppLogin chooses between
 * the web page and the app from the sign-on answer.
 */
package cn.teltaren.ssp.xxtUitl.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.Role;

/**
 * Starts screens by class, partner apps (with the login token the server gave for them) and
 * files.
 */
public class IntentUtil {

	private static final String TAG = "IntentUtil";

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Unlike the partner-app starts, a missing or unregistered activity here throws to the
		// caller.
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** True if the package is installed. */
	public static boolean haveInstallApp(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// An absent package throws NameNotFoundException, which is reported as false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True if the package is among the installed packages. */
	public static boolean haveInstallApp2(Context context, String packageName) {
		// Scans the whole installed list; a null packageName matches nothing and gives false.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (PackageInfo info : packages) {
				if (info.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts a partner app at its launch screen with the token and type. */
	public static void startAPP(Context context, String packageName, int type, String token) {
		// null when the package is missing or has no launcher activity; the toast reports both as
		// not installed.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			ToastUtil.showToast(context, "请先安装该应用");
			return;
		}
		intent.putExtra("token", token);
		intent.putExtra("type", type);
		start(context, intent);
	}

	public static void startAPP(Context context, String packageName, String startActivity, int type, String token) {
		startAPP(context, packageName, startActivity, type, token, null);
	}

	/** Starts the given screen of a partner app with the token, type and extra parameter. */
	public static void startAPP(Context context, String packageName, String startActivity, int type, String token,
			String para) {
		Intent intent = appIntent(packageName, startActivity, token);
		// This overload stores "type" as an int, while the String-type overload stores it as a
		// String under the same key.
		intent.putExtra("type", type);
		if (para != null) {
			intent.putExtra("para", para);
		}
		start(context, intent);
	}

	/** Starts the given screen of a partner app with the token and a type given as text. */
	public static void startAPP(Context context, String packageName, String startActivity, String token, String type) {
		Intent intent = appIntent(packageName, startActivity, token);
		intent.putExtra("type", type);
		start(context, intent);
	}

	/** Starts a partner app's circle (type 8 entries of the home-school ring). */
	public static void startAPPType8(Context context, String packageName, String startActivity, int type, String token,
			String circleId) {
		Intent intent = appIntent(packageName, startActivity, token);
		intent.putExtra("type", type);
		intent.putExtra("circleId", circleId);
		start(context, intent);
	}

	/**
	 * After the single sign-on answer for a partner app (found page): type 1 opens its web page with
	 * the token, other types start the installed app with the token.
	 */
	public static void publicFoundCpAppLogin(Context context, int type, String packageName, String startActivity,
			JSONObject data) {
		String token = data == null ? "" : data.optString("token", "");
		String url = data == null ? "" : data.optString("url", "");
		// A type 1 answer with no url falls through to the app start as well.
		if (type == 1 && url.length() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url + (url.contains("?") ? "&" : "?") + "token=" + token);
			IntentProjectUtil.startActivityByActionName(context, IntentStaticString.BrowserActivityStr, bundle);
		} else {
			// The app start always sends type 1 here, whatever type was passed in.
			startAPP(context, packageName, startActivity, 1, token);
		}
	}

	/** Opens the class group chats of the role; openType "1" comes from a web page's link. */
	public static void initQunLiao(Context context, Role role, String openType) {
		Bundle bundle = new Bundle();
		bundle.putString("openType", openType);
		if (role != null) {
			bundle.putLong("userId", role.getUserId());
		}
		IntentProjectUtil.startActivityByActionName(context, IntentStaticString.GuangdongClassGroupListActivityStr,
				bundle);
	}

	/** An intent that opens the file with an app for its type. */
	public static Intent openFile(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is always set, so the returned intent can be started from any context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The MIME type comes from FileUtil by the path alone; the file is not opened when the
		// intent is built.
		intent.setDataAndType(Uri.fromFile(new File(path)), FileUtil.getMIMEType(path));
		return intent;
	}

	private static Intent appIntent(String packageName, String startActivity, String token) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, startActivity));
		intent.putExtra("token", token);
		return intent;
	}

	private static void start(Context context, Intent intent) {
		// Set for every context, so partner apps also start from services or the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			LogUtil.showErrorLog(TAG, "cannot start " + intent + ": " + e);
			ToastUtil.showToast(context, "请先安装该应用");
		}
	}
}
