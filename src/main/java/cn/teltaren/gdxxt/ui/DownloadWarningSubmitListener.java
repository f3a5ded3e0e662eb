/*
 * Continue button of MainActivity.showMobileDataWarning. It dismisses the dialog, then starts the
 * download with the given apkName and the activity's downloadUrl, which is read at click time as
 * set by the 50004 reply.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * 流量下载提醒框的“继续下载”：开始下载新版本。
 */
class DownloadWarningSubmitListener implements View.OnClickListener {

    private final MainActivity activity;
    private final AlertDialog dialog;
    private final String apkName;

    DownloadWarningSubmitListener(MainActivity activity, AlertDialog dialog, String apkName) {
        this.activity = activity;
        this.dialog = dialog;
        this.apkName = apkName;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startApkDownload(activity.downloadUrl, apkName);
    }
}
