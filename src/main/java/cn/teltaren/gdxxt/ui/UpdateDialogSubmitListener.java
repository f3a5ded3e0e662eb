/*
 * Click handler for the update prompt's update button. It closes the dialog, then either starts
 * the APK download from the activity's downloadUrl or shows the mobile-data warning for the same
 * apkName.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

import cn.teltaren.ssp.util.net.NetUtil;

/**
 * 新版本提示框的“立即更新”：WiFi 下直接下载，其他网络先提醒流量。
 */
class UpdateDialogSubmitListener implements View.OnClickListener {

    private final MainActivity activity;
    private final AlertDialog dialog;
    private final String apkName;

    UpdateDialogSubmitListener(MainActivity activity, AlertDialog dialog, String apkName) {
        this.activity = activity;
        this.dialog = dialog;
        this.apkName = apkName;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Only a network type of exactly "wifi" downloads at once; any other type, including none,
        // goes to the warning.
        if ("wifi".equals(NetUtil.getNetworkType(activity))) {
            activity.startApkDownload(activity.downloadUrl, apkName);
        } else {
            activity.showMobileDataWarning(apkName);
        }
    }
}
