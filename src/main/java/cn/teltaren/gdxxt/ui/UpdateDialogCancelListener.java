/*
 * Click handler for the update prompt's later button; it only dismisses the dialog it was built
 * with and starts nothing.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * 新版本提示框的“以后再说”：关闭提示框。
 */
class UpdateDialogCancelListener implements View.OnClickListener {

    private final AlertDialog dialog;

    UpdateDialogCancelListener(MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
