/*
 * Screen where a user either binds a mobile number through an AuthCodeView or skips binding; both
 * paths then log in through the host activity. The host must implement BindingCallback, which
 * onAttach enforces. "Bind now" triggers the auth code submit, and the verified result arrives in
 * setUsers, which stores the mobile, logs in and confirms the binding. "Not now" clears the mobile
 * and logs in. Depending on isUserBound the host then starts a binding or confirms the existing
 * one, and a cancelled login shows a toast and goes back.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.view.AuthCodeView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import java.util.List;

/**
 * 绑定。
 */
public class BindingFragment extends CloudFragment implements HeadView.LeftViewClickListener,
        AuthCodeView.AuthCodeCallback,
        View.OnClickListener {
    public static final String TAG = "BindingFragment";
    /**
     * Assigned in onAttach; every method that uses it needs the fragment to be attached.
     */
    private BindingCallback callback;
    private TextView notBindingNowView;
    private TextView bindingNowView;
    private AuthCodeView authCodeView;
    private boolean skipBinding = false;

    @Override
    public int getRoleType() {
        // The role comes from the host's login type.
        return callback.getLoginType();
    }

    @Override
    public boolean isBindMode() {
        return skipBinding;
    }

    /**
     * Contract the host activity implements; this fragment holds no account data of its own.
     */
    public interface BindingCallback {
        String getMobile();

        String getPassword();

        int getLoginType();

        String getStudentName();

        /**
         * 已绑定
         *
         * @return 是否已经和手机号绑定好。true，表示已经绑定。false,表示没/还没绑定。
         */
        boolean isUserBound();

        /**
         * 请求登录
         */
        void requestLogin(LoginActivity.CancelableUserLoadCallback callback);

        /**
         * 开始绑定
         *
         * @param bindingFragment 调用绑定的fragment。
         */
        void startBinding(BindingFragment bindingFragment);

        void confirmBinding(BindingFragment bindingFragment);

        void setMobile(String mobile);

        void setUserName(String userName);
    }

    private void requestLogin() {
        // The login result decides the next step: an unbound user starts binding and a bound one
        // goes straight to confirmation.
        callback.requestLogin(new LoginActivity.CancelableUserLoadCallback() {
            @Override
            public void onCancelled() {
                CloudToast.makeText(getActivityContext(), getString(R.string.login_failed),
                        0).show();
                // The super call gives the activity's back handling and skips this class's own
                // back override.
                BindingFragment.super.onActivityBackPressed();
            }


            @Override
            public void onUserLoaded(User user) {
                callback.setUserName(user.mUserName);
                if (!callback.isUserBound()) {
                    callback.startBinding(BindingFragment.this);
                } else {
                    callback.confirmBinding(BindingFragment.this);
                }
            }
        });
    }

    private void showBindingTips() {
        CloudDialog rbs = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.CANCEL_OK,
                getString(R.string.binding_tips),
                null,
                getString(R.string.sure),
                new CloudDialog.ClickListener() {

                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {
                        callback.setMobile("");
                        requestLogin();
                    }
                });
        rbs.show();
    }

    public static BindingFragment newInstance() {
        return new BindingFragment();
    }

    public BindingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast during attach, so no later use of callback can be a wrong type.
        if (activity instanceof BindingCallback) {
            callback = (BindingCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the " +
                    "BindingFragment#Callback.");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeadView headView = findView(R.id.head_view);
        headView.setLeftClickListener(this);
        authCodeView = findView(R.id.auth_code_view);
        authCodeView.setCallback(this);
        notBindingNowView = findView(R.id.not_binding_now);
        bindingNowView = findView(R.id.binding_now);
        notBindingNowView.setOnClickListener(this);
        bindingNowView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_binding, container, false);
    }

    @Override
    public void onClick(View v) {
        if (v == bindingNowView) {
            // Binding goes through the auth code view's submit; its result comes back via
            // setUsers.
            authCodeView.scheduleSubmit();
        } else if (v == notBindingNowView) {
            // Clears the mobile before the login request, so skipping does not carry a mobile into
            // the login.
            callback.setMobile("");
            requestLogin();
        }
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public boolean isAutoSubmitEnabled() {
        return false;
    }

    /**
     * The users list is not used; the mobile is read from the auth code view, then login and
     * confirmBinding follow, and a cancelled login does nothing here.
     */
    @Override
    public void setUsers(List<User> users) {
        callback.setMobile(authCodeView.getMobile());
        callback.requestLogin(new LoginActivity.CancelableUserLoadCallback() {
            @Override
            public void onUserLoaded(User user) {
                callback.setUserName(user.mUserName);
                callback.confirmBinding(BindingFragment.this);

            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * The remaining AuthCodeCallback hooks have fixed answers: no account check, nothing saved
     * (null), and submit and code requests are always allowed.
     */
    @Override
    public void onAuthError() {

    }

    @Override
    public void prepareRequest() {

    }

    @Override
    public boolean checkAccount() {
        return false;
    }

    @Override
    public String saveAuthCode(String authCode) {
        return null;
    }

    @Override
    public String saveMobile(String mobile) {
        return null;
    }

    @Override
    public boolean canSubmit() {
        return true;
    }

    @Override
    public boolean canRequestCode() {
        return true;
    }
}
