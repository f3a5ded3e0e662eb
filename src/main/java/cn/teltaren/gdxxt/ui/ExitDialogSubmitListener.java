/*
 * Confirm button of MainActivity.showExitDialog, branching on the exitReason the activity set just
 * before showing the dialog.
 */
package cn.teltaren.gdxxt.ui;

import android.app.AlertDialog;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;

/**
 * 退出提示框的“确定”：exitReason 为 0 时退出登录（清除本地登录信息后发 10005，回复到达后转登录页），
 * 否则关闭应用的全部界面。
 */
class ExitDialogSubmitListener implements View.OnClickListener {

    private final MainActivity activity;
    private final AlertDialog dialog;

    ExitDialogSubmitListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.exitReason == 0) {
            try {
                // Serializes null in place of the saved LoginBean before anything else; a failure
                // is printed and the logout continues.
                RoleSerializableUtil.serializePerson(activity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtil.showProgressDialog(activity, "正在退出登录...");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cmd", "10005");
            // The 10005 reply reaches MainActivity.onGetResult, which opens LoginActivity and
            // finishes. The session, role and MQTT are cleared right after sending, without
            // waiting for that reply.
            LoginRequestApi.getInstance().loginMobile(activity, map, activity);
            ((BaseApplication) activity.getApplication()).setSession(null);
            BaseApplication.setRole(null);
            BaseApplication.setIsrunningMqtt(false);
            BaseApplication.destoryMqtt();
        } else {
            // Any other exitReason closes every screen through XXTBaseActivity.exit and then
            // finishes this activity.
            XXTBaseActivity.exit();
            activity.finish();
        }
    }
}
