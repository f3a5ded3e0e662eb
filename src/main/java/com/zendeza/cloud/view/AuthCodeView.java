/*
 * A LinearLayout with a mobile number field, an SMS code field and a request-code button, driving
 * two server calls through ApiRequestFactory. Clicking the button checks the number and asks
 * AuthCodeCallback for permission, then requests a code. A successful reply starts a countdown
 * that disables the button for COUNTDOWN_SECONDS. submitRunnable checks both fields, then verifies
 * the code and hands the mobile, the code and the returned User list to the callback. Only one
 * request is tracked in pendingRequest and one dialog in loadingDialog; each new call cancels the
 * previous ones, and detaching cancels the countdown, request and dialog. The child views are
 * bound in onFinishInflate.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.common.ActivityContextProvider;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提供手机号和验证码输入界面
 */
public class AuthCodeView extends LinearLayout implements View.OnClickListener, TextWatcher, ActivityContextProvider {
    public static final String TAG = "AuthCodeView";

    /** 验证码倒计时 */
    public static final int COUNTDOWN_SECONDS = 60;
    /**
     * Delay between countdown steps, so the button text changes once per second.
     */
    public static final int COUNTDOWN_INTERVAL_MS = 1000;

    private EditText mobileInput;
    private EditText authCodeInput;
    private CheckedTextView codeButton;

    /**
     * Seconds still to show on the button. A value equal to COUNTDOWN_SECONDS means no countdown
     * is running; countdownRunnable decrements this value and resets it.
     */
    private int countdown = COUNTDOWN_SECONDS;

    private CloudDialog loadingDialog;
    /**
     * The one request in flight. Success and error handlers clear it, so a later click, submit or
     * detach does not cancel a request that has already finished.
     */
    private Request pendingRequest;

    private AuthCodeCallback callback;

    /**
     * Supplies the mode, role and permissions for this view and receives its results. setCallback
     * must be called before the code button is clicked or the code field is edited, because those
     * paths call into it.
     */
    public interface AuthCodeCallback {
        boolean isBindMode();

        boolean isAutoSubmitEnabled();

        int getRoleType();

        String saveMobile(String mobile);

        String saveAuthCode(String code);

        void setUsers(List<User> users);

        boolean checkAccount();

        boolean canRequestCode();

        void prepareRequest();

        boolean canSubmit();

        void onAuthError();
    }

    public AuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AuthCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthCodeView(Context context) {
        super(context);
    }

    private boolean isValidMobile(String mobile) {
        // The pattern comes from a string resource. An empty number is rejected before matching.
        String pattern = getContext().getString(R.string.phone_number_pattern);
        return !TextUtils.isEmpty(mobile) && mobile.matches(pattern);
    }

    private boolean isValidAuthCode(String code) {
        // Only emptiness is checked here. The six-character threshold for auto-submit lives in
        // afterTextChanged.
        return !TextUtils.isEmpty(code);
    }

    /**
     * Each run reads the fields again, so a run scheduled earlier still validates the input as it
     * stands when it fires.
     */
    public final Runnable submitRunnable = new Runnable() {

        @Override
        public void run() {
            final String mobile = mobileInput.getText().toString();
            if (!isValidMobile(mobile)) {
                CloudToast.makeText(getActivityContext(), getResources().getString(R.string.input_validate_mobile), 2000).show();
                return;
            }
            final String authCode = authCodeInput.getText().toString();
            if (!isValidAuthCode(authCode)) {
                CloudToast.makeText(getActivityContext(), getResources().getString(R.string.input_validate_auth_code), 2000).show();
                return;
            }

            // The callback can veto submission; no message is shown here in that case.
            if (!callback.canSubmit()) {
                return;
            }

            // Cancelling the earlier request and dialog first keeps only one of each active.
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }

            loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getActivityContext().getString(R.string.on_authing), null, null);
            // Not cancellable by the user; it closes only in the response handlers or on detach.
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // The request is stored in pendingRequest as it is queued, so a later call or detach
            // can cancel it.
            ApiRequestFactory.addRequest(pendingRequest = ApiRequestFactory.getInstance().checkSmsCode(callback.checkAccount(), mobile, authCode, new Response.ResponseListener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }

                    int code = response.optInt("code");
                    // Codes 1 and 2 both mean success, and 2 also shows the server's msg. Any
                    // other code shows msg if it is non-empty, then falls into the error handler.
                    if (code == 1 || code == 2) {
                        if (code == 2) {
                            String msg = response.optString("msg");
                            CloudToast.makeText(getActivityContext(), msg, 2000).show();
                        }
                        callback.saveAuthCode(authCode);
                        callback.saveMobile(mobile);

                        JSONArray usersData = response.optJSONArray("users");
                        List<User> users = ListUtils.newArrayList();
                        // A missing or empty users array, and any null entry in it, is skipped, so
                        // setUsers always receives a list, possibly empty.
                        if (usersData != null && usersData.length() > 0) {
                            for (int i = 0; i < usersData.length(); i++) {
                                JSONObject obj = usersData.optJSONObject(i);
                                if (obj != null) {
                                    users.add(new User(obj));
                                }
                            }
                        }
                        callback.setUsers(users);

                        // Stops any further countdown ticks once the code has been verified.
                        codeButton.removeCallbacks(countdownRunnable);

                        pendingRequest = null;
                    } else {
                        String msg = response.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            CloudToast.makeText(getActivityContext(), msg, 3500).show();
                        }
                        // Reusing the error handler with a null error closes the dialog, clears
                        // pendingRequest and notifies the callback in the same way. The 403 check
                        // there does not apply to this path.
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    pendingRequest = null;
                    callback.onAuthError();
                    CloudToast.makeText(getActivityContext(), getResources().getString(R.string.send_auth_code_error), 2000).show();
                    // Only an actual HTTP 403 reply adds the second, token-expired message after
                    // the generic one.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
                        CloudToast.makeText(getActivityContext(), getResources().getString(R.string.error_token_expired), 2000).show();
                    }
                }
            }));
        }

    };

    /**
     * Debounce: each call drops the pending run and posts a new one 300 ms ahead. Several quick
     * edits therefore submit once, 300 ms after the last.
     */
    public void scheduleSubmit() {
        if (submitRunnable != null) {
            removeCallbacks(submitRunnable);
        }
        postDelayed(submitRunnable, 300);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mobileInput = (EditText) findViewById(R.id.mobile);
        codeButton = (CheckedTextView) findViewById(R.id.code);
        authCodeInput = (EditText) findViewById(R.id.verify);
        // Edits to the code field drive afterTextChanged and, through it, auto-submit.
        authCodeInput.addTextChangedListener(this);
        codeButton.setOnClickListener(this);
    }

    public void setCallback(AuthCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == codeButton) {
            final String mobile = mobileInput.getText().toString();
            if (!isValidMobile(mobile)) {
                CloudToast.makeText(getActivityContext(), getResources().getString(R.string.input_validate_mobile), 2000).show();
                return;
            }

            // The callback can block the request before any dialog is shown or prepareRequest
            // runs.
            if (!callback.canRequestCode()) {
                return;
            }

            if (callback != null) {
                callback.prepareRequest();
            }

            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }

            loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getActivityContext().getString(R.string.on_requesting), null, null);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // The role type from the callback is mapped to a string resource through User, and the
            // resolved name is sent with the request.
            String roleName = getContext().getString(User.getRoleNameResource(callback.getRoleType()));
            ApiRequestFactory.addRequest(pendingRequest = ApiRequestFactory.getInstance().requestSmsCode(callback.isBindMode(), callback.checkAccount(), roleName, mobile, new Response.ResponseListener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    // In bind mode every response, whatever its code, starts the countdown.
                    // Otherwise the same code 1 and 2 rules as verification apply.
                    if(callback.isBindMode()){
                        codeButton.removeCallbacks(countdownRunnable);
                        // Resetting to COUNTDOWN_SECONDS before run() sends it into the first
                        // branch, which checks and disables the button.
                        countdown = COUNTDOWN_SECONDS;
                        countdownRunnable.run();
                        pendingRequest = null;
                    }else {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            codeButton.removeCallbacks(countdownRunnable);
                            countdown = COUNTDOWN_SECONDS;
                            countdownRunnable.run();

                            pendingRequest = null;
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    pendingRequest = null;
                    showRequestError(error);
                }
            }));
        }
    }


    /**
     * Trace: starting at 60 it shows 60 and stores 59, then reposts each second showing 59 down to
     * 1. When the value reaches 0 it re-enables the button with the retry text and resets to 60.
     * It is posted on codeButton, so removeCallbacks on codeButton stops it.
     */
    private final Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (countdown == COUNTDOWN_SECONDS) {
                codeButton.setChecked(true);
                codeButton.setEnabled(false);
                codeButton.setText(getContext().getString(R.string.count_down_timer, countdown));
                countdown--;

                codeButton.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            } else if (countdown == 0) {
                codeButton.setChecked(false);
                codeButton.setEnabled(true);
                codeButton.setText(R.string.get_auth_code_again);
                countdown = COUNTDOWN_SECONDS;
            } else {
                codeButton.setText(getContext().getString(R.string.count_down_timer, countdown));
                countdown--;

                codeButton.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            }
        }
    };

    /**
     * 显示发送验证码错误时的错误消息。错误信息优先依次取 error_description、error、detail，
     * 都为空时显示默认提示信息；使用测试服务器且有状态码时在前面加上状态码
     *
     * @param exception 错误
     */
    protected void showRequestError(VolleyError exception) {
        // Without a context no message can be shown, so the method returns quietly.
        if (getActivityContext() == null) {
            return;
        }

        final String defaultMessage = getActivityContext().getString(R.string.send_auth_code_error);

        final JSONObject json = CloudUtils.errorToJson(exception);
        final int statusCode = json.optInt("code", 0);
        final String errorDescription = json.optString("error_description");
        final String error = json.optString("error");
        final String detail = json.optString("detail");

        String message = defaultMessage;
        // Later checks overwrite earlier ones, which is what gives error_description the highest
        // priority. For example, error "x" with detail "y" yields "x".
        if (!TextUtils.isEmpty(detail)) {
            message = detail;
        }
        if (!TextUtils.isEmpty(error)) {
            message = error;
        }
        if (!TextUtils.isEmpty(errorDescription)) {
            message = errorDescription;
        }

        // Example: on the test server a code of 500 becomes the status label, then "500 ", then
        // the message.
        if (statusCode != 0 && ApiRequestFactory.useTestServer) {
            message = getActivityContext().getString(R.string.status_code) + statusCode + " " + message;
        }

        CloudToast.makeText(getActivityContext(), message, 2000).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typing the sixth character schedules a submit. Each later change at six or more
        // characters schedules it again, pushing the submit back.
        if (editable.length() >= 6 && callback.isAutoSubmitEnabled()) {
            scheduleSubmit();
        }
    }

    public String getAuthCode() {
        return authCodeInput.getText().toString();
    }

    public String getMobile() {
        return mobileInput.getText().toString();
    }

    @Override
    public Context getActivityContext() {
        // The view's own context is used for the dialogs and toasts.
        return AuthCodeView.this.getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleanup here stops countdown ticks, response handlers and the dialog from acting after
        // the view has left the window.
        super.onDetachedFromWindow();

        if (codeButton != null) {
            codeButton.removeCallbacks(countdownRunnable);
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
