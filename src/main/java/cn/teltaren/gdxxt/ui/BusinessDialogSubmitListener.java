/*
 * Attached by MainActivity.showBusinessDialog to the submit button, together with that dialog's
 * flag.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivityGD;

/**
 * 开通业务提示框的“立即开通”：打开业务开通列表（与侧滑菜单的“业务开通”相同）。
 */
class BusinessDialogSubmitListener implements View.OnClickListener {

    private final MainActivity activity;
    private final AlertDialog dialog;
    private final int flag;

    BusinessDialogSubmitListener(MainActivity activity, AlertDialog dialog, int flag) {
        this.activity = activity;
        this.dialog = dialog;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With flag 1, showBusinessDialog hides this button; if it is clicked anyway, the dialog
        // just closes.
        if (flag == 1) {
            return;
        }
        Bundle bundle = new Bundle();
        // This is the same bundle that the business menu item in MainActivity.onItemClick builds.
        bundle.putBoolean("flag", true);
        IntentUtil.startActivity(activity, BusinessExpandListActivityGD.class, bundle);
    }
}
