/*
 * Closes the dialog from MainActivity.showExitDialog. exitReason keeps its value, and each exit
 * path sets it again before the dialog is shown.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * 退出提示框的“取消”：关闭提示框。
 */
class ExitDialogCancelListener implements View.OnClickListener {

    private final AlertDialog dialog;

    ExitDialogCancelListener(MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
