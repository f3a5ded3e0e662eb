/*
 * Cancel side of MainActivity.showBusinessDialog. A click only dismisses the dialog this listener
 * was built with, and nothing else changes.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * 开通业务提示框的“以后再说/我知道了”：关闭提示框。
 */
class BusinessDialogCancelListener implements View.OnClickListener {

    private final AlertDialog dialog;

    BusinessDialogCancelListener(MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
