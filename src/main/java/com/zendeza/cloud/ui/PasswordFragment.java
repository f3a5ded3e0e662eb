/*
 * Resets an account password from a mobile number, an SMS-style auth code and a new password.
 * AuthCodeView drives the first part: it asks this fragment for settings through the
 * AuthCodeCallback overrides, hands back the mobile and code through saveMobile and saveAuthCode,
 * and calls setUsers, which looks up the accounts bound to that mobile. The Next button checks the
 * password length and sends the reset request, with a non-cancelable loading dialog shown until a
 * response, error, pause or destroy closes it. Each in-flight request is kept in a field, so a new
 * request, a pause or a destroy can cancel it.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.AuthCodeView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasswordFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener, AuthCodeView.AuthCodeCallback,
        AdapterView.OnItemClickListener {
    public static final String TAG = "PasswordFragment";

    private AuthCodeView authCodeView;
    private EditText passwordInput;
    private View nextButton;

    private GridView userGrid;

    /**
     * Values last handed over by AuthCodeView; setUsers compares them with the view's current
     * text, and the empty-string defaults keep that comparison free of null.
     */
    private String authCode = "";
    private String mobile = "";
    private ArrayAdapter<String> userAdapter;
    private List<User> users;
    /**
     * Reset request in flight, or null when none; both of its callbacks clear it, and so does any
     * path that cancels it.
     */
    private Request authRequest;
    private Request userQueryRequest;
    /**
     * At most one loading dialog is live, because resetPassword cancels the previous one before
     * creating a new one.
     */
    private CloudDialog loadingDialog;

    /**
     * Set only when the lookup returns exactly one account.
     */
    private String selectedUserId;

    /**
     * get instance
     */
    public static PasswordFragment newInstance() {
        PasswordFragment passwordFragment = new PasswordFragment();
        return passwordFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        authCodeView = (AuthCodeView) findView(R.id.auth_code_view);
        authCodeView.setCallback(this);
        passwordInput = (EditText) findView(R.id.password);
        passwordInput.setOnClickListener(this);
        nextButton = findView(R.id.next);
        nextButton.setOnClickListener(this);

        hideSoftKeyboard();

        // Every press on the root view hides the keyboard; returning false lets the touch still
        // reach the child views.
        findView(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onFragmentPause() {
        if (authRequest != null) {
            authRequest.cancel();
            authRequest = null;
            // The cancelled request sends no callback, so its loading dialog is closed here.
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        }
        // The user lookup is cancelled as well; the next setUsers call cancels it again and
        // replaces the field.
        if (userQueryRequest != null) {
            userQueryRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authRequest != null) {
            authRequest.cancel();
            authRequest = null;
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        hideSoftKeyboard();
    }

    /**
     * isBindMode always returns true, so AuthCodeView is told not to submit automatically.
     */
    @Override
    public boolean isAutoSubmitEnabled() {
        return isBindMode() ? false : true;
    }

    @Override
    public boolean checkAccount() {
        return false;
    }

    @Override
    public boolean canRequestCode() {
        return true;
    }

    @Override
    public boolean isBindMode() {
        return true;
    }

    @Override
    public int getRoleType() {
        return 7;
    }

    @Override
    public boolean canSubmit() {
        // Same length rule as resetPassword, with a 2000 ms toast when it fails.
        String password = passwordInput.getText().toString();

        if (!isValidPassword(password)) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
            return false;
        }

        return true;
    }

    @Override
    public void prepareRequest() {
    }

    /**
     * Accepts 6 to 16 characters inclusive, e.g. "abc12" (5) fails and "abc123" (6) passes;
     * TextUtils.isEmpty also treats null as empty.
     */
    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }

    @Override
    public void onClick(View view) {
        // Only the Next button acts, and clicks on the password field reach this method without
        // effect.
        if (nextButton == view) {
            if (isBindMode()) {
                resetPassword();
            } else {
                resetPassword();
            }
        }
    }

    @Override
    public void onAuthError() {

    }

    @Override
    public String saveMobile(String mobile) {
        this.mobile = mobile;
        return mobile;
    }

    @Override
    public String saveAuthCode(String code) {
        this.authCode = code;
        return code;
    }

    @Override
    public void setUsers(final List<User> users) {
        // If the mobile or code was edited after AuthCodeView saved them, a toast is shown and no
        // lookup is made, so the accounts listed always belong to the saved mobile.
        if (!authCodeView.getMobile().equals(mobile)
                || !authCodeView.getAuthCode().equals(authCode)) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_mobile_and_code), 2000).show();
            return;
        }

        // Cancels an older lookup, so only the latest response fills the list.
        if (userQueryRequest != null) {
            userQueryRequest.cancel();
            userQueryRequest = null;
        }

        ApiRequestFactory.add(userQueryRequest = ApiRequestFactory.getInstance().getUsersByMobile(
                authCodeView.getMobile(), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 both count as success, and code 2 first shows the server
                        // message; any other code shows a non-empty message for 3500 ms and calls
                        // onErrorResponse(null) to clear the request field.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            JSONArray usersJson = response.optJSONArray("users");
                            int length = usersJson.length();

                            // With several accounts the nicknames fill the grid and the users list
                            // is rebuilt in the same order, e.g. three accounts give three items
                            // over two columns.
                            if (length > 1) {
                                List<String> mobiles = new ArrayList<String>();
                                PasswordFragment.this.users = new ArrayList<User>();
                                for (int i = 0; i < length; i++) {
                                    User user = new User(usersJson.optJSONObject(i));

                                    mobiles.add(user.mNickName);

                                    PasswordFragment.this.users.add(user);
                                }

                                // The adapter is made only on the first multi-account response and
                                // is bound to that response's nickname list.
                                if (userAdapter == null) {
                                    userAdapter = new ArrayAdapter<String>(getActivityContext(), R.layout.view_grid_item_user, mobiles);
                                }

                                // A ViewStub can be inflated only once, so a non-null userGrid
                                // marks that the grid is already set up.
                                if (userGrid == null) {
                                    ViewStub viewStub = (ViewStub) findView(R.id.vs_users);
                                    View usersView = viewStub.inflate();
                                    userGrid = (GridView) usersView.findViewById(R.id.grid);
                                    userGrid.setNumColumns(2);
                                    userGrid.setAdapter(userAdapter);
                                    userGrid.setOnItemClickListener(PasswordFragment.this);
                                }

                                userAdapter.notifyDataSetChanged();
                            } else if (length == 1) {
                                User user = new User(usersJson.optJSONObject(0));
                                selectedUserId = String.valueOf(user.mId);
                            } else {
                                // Zero accounts: the mobile has no bound account, and a toast says
                                // so.
                                CloudToast.makeText(getActivityContext(), getString(R.string.reset_pwd_un_binding), 2000).show();
                            }
                        } else {
                            String msg = response.optString("msg");

                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the field lets the next setUsers call start a fresh lookup.
                        userQueryRequest = null;
                    }
                }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void resetPassword() {
        String password = passwordInput.getText().toString();

        if (!isValidPassword(password)) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
            return;
        }

        // Cancels the previous reset request and dialog, so repeated taps leave one request and
        // one dialog.
        if (authRequest != null) {
            authRequest.cancel();
            authRequest = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getActivityContext().getString(R.string.on_authing), null, null);
        // Non-cancelable so the user cannot dismiss it while the request runs; only the callbacks,
        // onFragmentPause or onDestroy close it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Reads the mobile and code from authCodeView now, not from the saved fields.
        ApiRequestFactory.add(authRequest = ApiRequestFactory.getInstance().resetPassword(authCodeView.getMobile(),
                authCodeView.getAuthCode(), password,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        authRequest = null;

                        // Code 1 and code 2 count as success, as in the user lookup. Otherwise
                        // the server message is shown.
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            showResetSuccess();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the dialog, clears the field and lets the base
                        // class showError report it.
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        authRequest = null;
                        showError(error);
                    }
                }));
    }

    private void showResetSuccess() {
        // The single positive button leads back through onFragmentBackPressed, which defers to the
        // activity's back handling.
        CloudDialog cloudDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE, getString(R.string.account_modify_pwd_success), null, getString(R.string.login_now), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                PasswordFragment.this.onFragmentBackPressed();
            }

            @Override
            public void onNegativeClick() {}
        });
        cloudDialog.show();
    }

    @Override
    protected void hideSoftKeyboard() {
        super.hideSoftKeyboard();
    }

    @Override
    public void onLeftViewClick(TextView textView) {
        onFragmentBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; onViewCreated then looks up
        // its children.
        return inflater.inflate(R.layout.fragment_password, container, false);
    }
}
