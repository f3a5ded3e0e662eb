/*
 * Account cancellation screen. The apply button opens a confirmation dialog that shows the user's
 * school, class and username. Agreeing calls ContactsRequestApi.cancelAccount, and its callback
 * opens CancellationResultActivity with cancellation_result set to 1 for success or 2 otherwise.
 * The role is read in onCreate before the views are bound, because the dialog text depends on it.
 */
package cn.teltaren.xxt.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @功能描述 : 注销
 */
public class UnsubscribeActivity extends XXTBaseActivity implements View.OnClickListener {

    private Button tvApCancellation;
    private ImageView btnBack;
    private Role role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe);
        role = BaseApplication.getRole();
        initViews();
    }

    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvApCancellation = (Button) findViewById(R.id.tv_applies_cancellation);
        btnBack.setOnClickListener(this);
        tvApCancellation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_applies_cancellation) {
            // 弹框
            showDialog();
        }
    }

    /**
     * 显示提示信息
     */
    private void showDialog() {
        // mContext is not declared in this class, so it comes from XXTBaseActivity. The dialog is
        // shown before its buttons are wired.
        final Dialog dialog = new Dialog(mContext,
                R.style.custom_dialog);
        View inflate = View.inflate(mContext,
                R.layout.dialog_apply_cancallation, null);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.show();

        // These views are looked up in the inflated dialog layout, not in the activity, because
        // they exist only inside the dialog.
        TextView tvAgree = (TextView) inflate.findViewById(R.id.tv_agree);
        TextView tvDisagree = (TextView) inflate.findViewById(R.id.tv_disagree);
        TextView tvPrivacuPolicy = (TextView) inflate
                .findViewById(R.id.tv_privacy_policy);
        // Both branches build the same text: school, class and username separated by single
        // spaces, whatever the user type.
        tvPrivacuPolicy.setText(role.getUserType() == 2 ?
                        role.getSchoolName() + " " + role.getClassName() + " " + role.getUsername()
                        : role.getSchoolName() + " " + role.getClassName() + " " + role.getUsername());

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog is dismissed. A progress dialog from
                // cancelAccount then covers the wait.
                cancelAccount();
                dialog.dismiss();
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 注销帐号
     */
    private void cancelAccount() {
        DialogUtil.showProgressDialog(mContext, "正在注销，请稍后...");
        ContactsRequestApi.getInstance().cancelAccount(mContext,
                new IApiCallBack() {
                    @Override
                    public void onGetResult(String requestUrl, String errorMsg, JSONObject response, int initEvent)
                            throws JSONException {
                        // The progress dialog closes first, before the outcome is checked.
                        DialogUtil.closeProgressDialog();
                        Intent intent = new Intent(mContext,
                                CancellationResultActivity.class);
                        // A null response is checked before getInt, so a missing reply is treated
                        // as failure rather than crashing. If state itself is missing, getInt
                        // throws JSONException out of the callback, and no result screen is opened
                        // here.
                        if (initEvent == 1 || response == null ||
                                1 != response.getInt("state")) {
                            intent.putExtra("cancellation_result", 2);
                            startActivity(intent);
                        } else {
                            intent.putExtra("cancellation_result", 1);
                            startActivity(intent);
                        }
                    }
                });
    }
}
