/*
 * Reply handler for the status request that MainActivity.checkFreeAreaAccount sends behind a
 * progress dialog. It writes straight into the activity's package-private views and calls
 * showBusinessDialog.
 */
package cn.teltaren.gdxxt.ui;

import android.view.View;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 非免费区域账号的审批状态（100020）：status 1 已开通；2 已提交等待审核；其他为未开通，提示开通业务。
 * 请求失败时显示重试按钮。
 */
class AccountConfirmCallback implements IApiCallBack {

    private final MainActivity activity;

    AccountConfirmCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject result, int errCode) throws JSONException {
        // Closed first, so the progress dialog goes away even when the activity is finishing.
        DialogUtil.closeProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        // Any failure reveals the retry button, and a click on it reruns checkFreeAreaAccount.
        if (errCode != 0 || result == null || result.optInt("state") != 1) {
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.errorRetryButton.setVisibility(View.VISIBLE);
            if (result != null && result.has("msg")) {
                ToastUtil.showToast(activity, result.getString("msg"));
            }
            return;
        }
        activity.errorRetryButton.setVisibility(View.GONE);
        int status = result.optInt("status");
        if (status == 1) {
            activity.contentLayout.setVisibility(View.GONE);
        } else {
            // Status 2 becomes flag 1 (a single-button notice), and any other non-1 status becomes
            // flag 0 (an offer to open the service).
            activity.showBusinessDialog(status == 2 ? 1 : 0);
        }
    }
}
