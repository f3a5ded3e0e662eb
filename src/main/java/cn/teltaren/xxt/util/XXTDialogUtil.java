/*
 * Shows a non-cancelable update prompt. Its confirm button starts APKDownloadService with the
 * download URL and APK name as extras. Its decline button dismisses the dialog and, for a forced
 * upgrade, calls exit.
 */
package cn.teltaren.xxt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.XXTBaseActivity;

public class XXTDialogUtil {

	public static void promptUpdateVerion(final Context context,
			final String apkName, final String downUrl,String msg, final int isHardUpgrade) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String updateMsg = msg;
		builder.setMessage(updateMsg);
		builder.setTitle("提示");
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context,APKDownloadService.class);
				intent.putExtra("downloadUrl", downUrl);
				intent.putExtra("apkName", apkName);
				context.startService(intent);
			}
			
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// isHardUpgrade 1 makes declining call XXTBaseActivity.exit; any other value just
				// closes the dialog.
				if(isHardUpgrade==1){
					XXTBaseActivity.exit();
				}
				
			}
			
		});
		// Without this, back or an outside tap could close the dialog and skip the forced-upgrade
		// exit.
		builder.setCancelable(false);
		builder.create().show();
	}

}
