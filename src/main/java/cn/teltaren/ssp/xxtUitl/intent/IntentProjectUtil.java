/*
 * Turns a screen name into an implicit intent for this package, adding the action prefix when it
 * is missing. The intent is then started plainly or for a result, with optional extras. Start
 * failures are logged, not thrown. getClass runs the same resolution through the package manager
 * to find the activity class. The remaining helpers build one- or two-value bundles and delegate.
 */
package cn.teltaren.ssp.xxtUitl.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import cn.teltaren.ssp.util.log.LogUtil;

/**
 * Starts the app's screens by name: each screen that is reached this way is registered in the
 * manifest with the action "gd" + its name ({@link IntentStaticString}) and category DEFAULT.
 */
public class IntentProjectUtil {

	private static final String TAG = "IntentProjectUtil";
	/** Action prefix of this app's screens. */
	public static final String ACTION_PREFIX = "gd";

	/**
	 * name must not be null, as startsWith would throw; "Login" becomes "gdLogin" and "gdLogin"
	 * stays as it is.
	 */
	public static StringBuilder getActionName(Context context, String name) {
		// the message tab names some screens with the prefix already on ("gd" + name)
		return new StringBuilder(name.startsWith(ACTION_PREFIX) ? "" : ACTION_PREFIX).append(name);
	}

	private static Intent intent(Context context, String name, Bundle bundle) {
		Intent intent = new Intent(getActionName(context, name).toString());
		// Limiting the intent to this package means another app that declares the same action can
		// neither receive it nor cause a chooser.
		intent.setPackage(context.getPackageName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A non-activity context has no task to join, so the start needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// no screen registered for the action
			LogUtil.showErrorLog(TAG, "cannot start " + intent.getAction() + ": " + e);
		}
	}

	public static void startActivityByActionName(Context context, String name) {
		startActivityByActionName(context, name, null);
	}

	public static void startActivityByActionName(Context context, String name, Bundle bundle) {
		start(context, intent(context, name, bundle));
	}

	public static void startActivityByActionNameForResult(Activity activity, String name, int requestCode) {
		startActivityByActionNameForResult(activity, name, requestCode, null);
	}

	public static void startActivityByActionNameForResult(Activity activity, String name, int requestCode,
			Bundle bundle) {
		Intent intent = intent(activity, name, bundle);
		// An activity is always passed here, so intent() adds no NEW_TASK and the result can come
		// back to it.
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			LogUtil.showErrorLog(TAG, "cannot start " + intent.getAction() + ": " + e);
		}
	}

	public static void startActivityByActionNameSeries(Context context, String name, String key, Serializable value) {
		Bundle bundle = new Bundle();
		// The value goes into the extras as a Serializable under the given key.
		bundle.putSerializable(key, value);
		startActivityByActionName(context, name, bundle);
	}

	public static void startActivityByActionNameStringValue(Context context, String name, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		startActivityByActionName(context, name, bundle);
	}

	public static void startActivityByActionNameStringValue(Context context, String name, String key1, int value1,
			String key2, String[] value2) {
		Bundle bundle = new Bundle();
		bundle.putInt(key1, value1);
		bundle.putStringArray(key2, value2);
		startActivityByActionName(context, name, bundle);
	}

	/** Opens a screen from a message (notification or message list), in a new task when needed. */
	public static void startActivityWithParamsFROMMSG(Context context, String name, Bundle bundle) {
		startActivityByActionName(context, name, bundle);
	}

	/** The class of the screen registered for the name, or null if none is. */
	public static Class<?> getClass(String name) {
		try {
			// Same reflective lookup of the application as in DeviceUtil; any failure, including
			// no application, ends in the catch and returns null.
			Context context = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			Intent intent = new Intent(getActionName(context, name).toString());
			intent.setPackage(context.getPackageName());
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
			if (list == null || list.isEmpty()) {
				return null;
			}
			// When several activities match, the first one the package manager lists is taken.
			return Class.forName(list.get(0).activityInfo.name);
		} catch (Exception e) {
			LogUtil.showErrorLog(TAG, "no screen for " + name + ": " + e);
			return null;
		}
	}
}
