/*
 * Closes the dialog from MainActivity.showMobileDataWarning; no download starts and the activity
 * is left unchanged.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * 流量下载提醒框的“取消”：关闭提示框。
 */
class DownloadWarningCancelListener implements View.OnClickListener {

    private final AlertDialog dialog;

    DownloadWarningCancelListener(MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
