/*
 * Changes the user's password. Three inputs are checked locally for length and for the new
 * password matching its confirmation, then one changePassword request is sent behind a
 * non-cancelable progress dialog. Success shows a dialog whose button leaves the screen; failure
 * is handed to showError. The host activity must implement ModifyPwdCallback, which onAttach
 * enforces.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import org.json.JSONObject;

public class ModifyPwdFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {
    public static final String TAG = "ModifyPwdFragment";
    private EditText currentPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView confirmButton;
    private CloudDialog loadingDialog;
    private ModifyPwdCallback callback;
    private Request request;

    /**
     * Only the positive button acts, by leaving the screen; the negative handler is empty.
     */
    private void showSuccessDialog() {
        CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.pwd_modify_success),
                null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                onFragmentBackPressed();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    /**
     * Contract the host activity must implement; onAttach throws if it does not.
     */
    public interface ModifyPwdCallback {
        long getCloudUserId();

        int getRole();
    }

    public static ModifyPwdFragment newInstance() {
        ModifyPwdFragment fragment = new ModifyPwdFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ModifyPwdCallback) {
            this.callback = (ModifyPwdCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the ModifyPwdFragment#Callback.");
        }
    }

    /**
     * Fields are trimmed, then checked in order (current, new, confirm); the first invalid one
     * shows the same toast and stops. The new and confirm values must then match exactly after
     * trimming.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String currentPwd = currentPwdInput.getText().toString().trim();
            if (!isValidPassword(currentPwd)) {
                CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
                return;
            }
            String newPwd = newPwdInput.getText().toString().trim();
            if (!isValidPassword(newPwd)) {
                CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
                return;
            }
            String confirmPwd = confirmPwdInput.getText().toString().trim();
            if (!isValidPassword(confirmPwd)) {
                CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
                return;
            }
            if (newPwd.equals(confirmPwd)) {
                // Any earlier request is cancelled and dropped, so only the newest request's
                // response is handled.
                if (request != null) {
                    request.cancel();
                    request = null;
                }
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getActivityContext().getString(R.string.on_saving), null, null);
                // Not cancelable, so the user cannot dismiss it while the request is pending. The
                // response callbacks and onFragmentPause close it.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // Only the current and new passwords are sent; the confirmation is checked only on
                // the device.
                request = ApiRequestFactory.getInstance().changePassword(currentPwd, newPwd, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        showSuccessDialog();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        // Clearing the reference lets a later tap start fresh without cancelling a
                        // finished request.
                        request = null;
                        showError(error);
                    }
                });
                ApiRequestFactory.add(request);
            } else {
                CloudToast.makeText(getActivityContext(), getString(R.string.pwd_should_be_the_same), 2000).show();
                return;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_pwd, container, false);
    }

    /**
     * Unlike onFragmentPause, this also drops the reference, and cancelPendingTasks runs after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
        cancelPendingTasks();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    /**
     * Unlike onDestroy, this keeps the reference after cancelling. A cancelled request gets no
     * callback, so the dialog it opened is closed here.
     */
    @Override
    public void onFragmentPause() {
        if (request != null) {
            request.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    /**
     * Wires the back button in the header and the confirm button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HeadView) findViewById(R.id.head_view)).setLeftClickListener(this);
        currentPwdInput = (EditText) findViewById(R.id.curr_pwd);
        newPwdInput = (EditText) findViewById(R.id.new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.new_pwd_confirm);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Accepts 6 to 16 characters inclusive, counted after the caller's trim: "abc12" (5) fails,
     * "abc123" (6) passes and 17 characters fail.
     */
    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }
}
