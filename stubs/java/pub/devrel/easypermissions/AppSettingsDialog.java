/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions; see AfterPermissionGranted): the dialog
 * that sends the user to this app's system settings to grant a permanently denied permission. The
 * settings screen is started for result with DEFAULT_SETTINGS_REQ_CODE.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.teltaren.xxt.guangdong.R;

public class AppSettingsDialog {

	public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

	private final Activity mActivity;

	private AppSettingsDialog(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		// Cancel only closes this dialog, so onActivityResult never hears of it, while the
		// library's dialog also hands back a cancelled result under DEFAULT_SETTINGS_REQ_CODE.
		new AlertDialog.Builder(mActivity)
				.setCancelable(false)
				.setTitle(R.string.easypermissions_title_settings_dialog)
				.setMessage(R.string.easypermissions_rationale_ask_again)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", mActivity.getPackageName(), null));
						mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static class Builder {

		private final Activity mActivity;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public AppSettingsDialog build() {
			return new AppSettingsDialog(mActivity);
		}
	}
}
