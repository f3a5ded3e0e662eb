/*
 * Collects a mobile number and auth code through an AuthCodeView and, for users the host reports
 * as bound, a password, then hands the login to the host activity. The AuthCodeView drives the
 * flow through the AuthCodeCallback methods here: tapping next schedules its submit, canSubmit
 * vets the password, and setUsers performs the login through SignInCallback. The host must
 * implement SignInCallback, whose isUserBound decides both whether the password field is visible
 * and whether it is checked.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.view.AuthCodeView;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import java.util.List;

public class SignInFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener, AuthCodeView.AuthCodeCallback {
    public static final String TAG = "FragmentSignIn";
    private HeadView headView;
    private AuthCodeView authCodeView;
    private EditText passwordEdit;
    private View nextButton;
    private SignInCallback callback;

    private boolean submitEnabled = false;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public String saveMobile(String mobile) {
        return null;
    }

    @Override
    public String saveAuthCode(String authCode) {
        return null;
    }

    @Override
    public boolean canRequestCode() {
        return true;
    }

    @Override
    public void prepareRequest() {

    }

    /**
     * The users list is not read; login receives the mobile currently in authCodeView and the raw
     * password text, in that order.
     */
    @Override
    public void setUsers(List<User> users) {

        String pwd = passwordEdit.getText().toString();
        callback.login(this, authCodeView.getMobile(), pwd);
    }

    @Override
    public boolean checkAccount() {
        return callback.isUserBound();
    }

    @Override
    public int getRoleType() {
        return callback.getLoginType();
    }

    @Override
    public boolean canSubmit() {
        // The password rule applies only to bound users; for everyone else submission is always
        // allowed. Example: a bound user who types "abc12" (5 characters) gets the toast and
        // false.
        if (callback.isUserBound() && !isValidPassword(passwordEdit.getText().toString())) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean isBindMode() {
        return submitEnabled;
    }

    @Override
    public void onAuthError() {
    }

    @Override
    public boolean isAutoSubmitEnabled() {
        return false;
    }

    /**
     * Implemented by the host activity; getLoginType and isUserBound are read live on each call
     * rather than cached here.
     */
    public interface SignInCallback {
        int getLoginType();

        boolean isUserBound();

        void login(SignInFragment fragment, String authCode, String pwd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SignInCallback) {
            callback = (SignInCallback) activity;
        } else {
            throw new IllegalArgumentException("The activity that instance this fragment should implement its Callback.");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The password field also routes its clicks here, but they are ignored; only the next
        // button schedules submission, and the keyboard is hidden at the same time.
        if (v == nextButton) {
            authCodeView.scheduleSubmit();
            hideKeyboard();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = findView(R.id.head_view);
        headView.setLeftClickListener(this);
        authCodeView = findView(R.id.auth_code_view);
        authCodeView.setCallback(this);
        passwordEdit = findView(R.id.password);
        passwordEdit.setOnClickListener(this);
        nextButton = findView(R.id.next);
        nextButton.setOnClickListener(this);
        hideKeyboard();
        // Hiding the password field for unbound users matches canSubmit, which skips the password
        // check for them.
        if (!callback.isUserBound()) {
            passwordEdit.setVisibility(View.GONE);

        } else {
            passwordEdit.setVisibility(View.VISIBLE);
        }
        findView(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the child views; a tap anywhere on
                // the root first dismisses the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Unlike the other sign-in screens, the activity's own result decides whether the press
        // counts as consumed.
        return onActivityBackPressed();
    }

    private boolean isValidPassword(String password) {
        // Accepts 6 to 16 characters inclusive: "abcdef" passes, while 5 or 17 characters fail.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }
}
