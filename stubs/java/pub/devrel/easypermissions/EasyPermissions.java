/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions; see AfterPermissionGranted for why it is
 * not the served one): checks and requests runtime permissions through the support library's
 * ContextCompat / ActivityCompat, shows the rationale first where Android asks for one, and turns
 * the request's result into PermissionCallbacks calls and runs of @AfterPermissionGranted methods.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks for the permissions; shows the rationale first if Android says the user needs one. */
	public static void requestPermissions(final Activity host, String rationale, final int requestCode,
			final String... perms) {
		if (hasPermissions(host, perms)) {
			int[] grantResults = new int[perms.length];
			Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
			onRequestPermissionsResult(requestCode, perms, grantResults, host);
			return;
		}
		boolean showRationale = false;
		for (String perm : perms) {
			showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
		}
		if (!showRationale) {
			ActivityCompat.requestPermissions(host, perms, requestCode);
			return;
		}
		new AlertDialog.Builder(host)
				.setCancelable(false)
				.setMessage(rationale)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(host, perms, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (host instanceof PermissionCallbacks) {
							((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
						}
					}
				})
				.show();
	}

	/**
	 * Sorts the result into granted and denied permissions, tells each receiver that is a
	 * PermissionCallbacks, and when all were granted runs the receivers' @AfterPermissionGranted
	 * methods for this request code.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/** True if some permission was denied with "don't ask again" (Android shows no rationale). */
	public static boolean somePermissionPermanentlyDenied(Activity host, List<String> deniedPermissions) {
		for (String perm : deniedPermissions) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object object, int requestCode) {
		Class<?> clazz = object.getClass();
		while (clazz != null && clazz != Object.class) {
			for (Method method : clazz.getDeclaredMethods()) {
				AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
				if (ann != null && ann.value() == requestCode) {
					if (method.getParameterTypes().length > 0) {
						throw new RuntimeException("Cannot execute method " + method.getName()
								+ " because it is non-void method and/or has input parameters.");
					}
					try {
						method.setAccessible(true);
						method.invoke(object);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
}
