/*
 * Student sign-in screen that looks up a class while its id is typed, then passes the class id,
 * name and optional password to the host activity. afterTextChanged sends a class-info request
 * once the id is at least 9 characters and matches the class pattern. The response fills a lazily
 * inflated info panel and sets classValid and errorMessage. The login click checks the fields,
 * consults that lookup state, stores the values through SignInStudentCallback, and then either
 * starts a fallback login or asks the host to sign in. The single in-flight lookup held in request
 * is cancelled when a new id is typed, on pause and on destroy.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.TextLimitWatcher;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ObjectUtils;

import org.json.JSONObject;

public class SignInStudentFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener, TextWatcher {
    public static final String TAG = "SignInStudentFragment";

    private EditText classIdEdit;
    private EditText nameEdit;
    private EditText passwordEdit;
    private View classInfoLayout;
    /**
     * True once the ViewStub has been inflated; a ViewStub can inflate only once, so later
     * responses reuse classInfoLayout.
     */
    private boolean classInfoInflated;
    private TextView classInfoView;
    private TextView teacherView;
    private TextView districtView;
    private TextView loginButton;
    private SignInStudentCallback callback;
    /**
     * The in-flight class lookup, or null; at most one is kept, and the older one is cancelled
     * before a new one starts.
     */
    private Request request;

    private TextLimitWatcher nameLimiter;

    /**
     * Set by the lookup response: classValid becomes true only for status 0, and errorMessage
     * holds the text shown for a stopped or missing class; both reset when a new lookup starts.
     */
    private boolean classValid = false;

    private String errorMessage = null;

    // Class id of the last lookup request
    private String classId;

    private View dividerLeft;
    private View dividerRight;

    public static SignInStudentFragment newInstance() {
        return new SignInStudentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in_student, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeadView headView = findView(R.id.head_view);
        headView.setLeftClickListener(this);
        classIdEdit = findView(R.id.class_id);
        classIdEdit.addTextChangedListener(this);
        passwordEdit = findView(R.id.password);
        passwordEdit.setOnClickListener(this);
        nameEdit = findView(R.id.name);
        nameEdit.setOnClickListener(this);
        nameLimiter = new TextLimitWatcher(getActivityContext(), 8);
        nameLimiter.attachTo(nameEdit);
        loginButton = findView(R.id.login);
        loginButton.setOnClickListener(this);
        hideKeyboard();
        // The password field is shown only for bound users, matching the password check in
        // onClick.
        if (!callback.isUserBound()) {
            passwordEdit.setVisibility(View.GONE);
        } else {
            passwordEdit.setVisibility(View.VISIBLE);
        }
        findView(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SignInStudentCallback) {
            callback = (SignInStudentCallback) activity;
        } else {
            throw new IllegalArgumentException("The activity that instance this fragment should implement its Callback.");

        }
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancels an unfinished lookup so its response does not arrive while paused; the field
        // stays set until onDestroy clears it or the next lookup replaces it.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
        hideKeyboard();

    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order and stop at the first failure with a toast: class id pattern,
            // non-empty name, password (bound users only), then the lookup result. The lookup
            // check blocks only when a message exists, so login still proceeds if the lookup has
            // not answered or ended without setting errorMessage.
            case R.id.login:
                String classId = classIdEdit.getText().toString().trim();
                if (!isValidClassId(classId)) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_class_id), 2000).show();
                    return;
                }
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_name), 2000).show();
                    return;
                }
                String password = passwordEdit.getText().toString().trim();
                if (callback.isUserBound() && !isValidPassword(password)) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_pwd), 2000).show();
                    return;
                }
                if (!classValid && !TextUtils.isEmpty(errorMessage)) {
                    CloudToast.makeText(getActivityContext(), errorMessage, 2000).show();
                    return;
                }

                // Values are stored on the host before either path runs; for bound users, the
                // password text is what gets passed to setSavedNickname.
                callback.setClassId(classId);
                if (callback.isUserBound()) {
                    callback.setSavedNickname(password);
                }
                callback.setStudentName(name);
                // An unbound user with a pending user name goes through startLoginFallback;
                // everyone else is handed to onSignInRequested.
                if (!callback.isUserBound() && !TextUtils.isEmpty(callback.getPendingUserName())) {
                    startLoginFallback();
                } else {
                    callback.onSignInRequested(this);
                }
                break;
        }
    }


    /**
     * Asks the host to load a user. Cancellation shows the failure toast and leaves the screen,
     * while success stores the loaded user name and reports sign-in success.
     */
    private void startLoginFallback() {
        callback.requestLogin(new LoginActivity.CancelableUserLoadCallback() {
            @Override
            public void onCancelled() {
                CloudToast.makeText(getActivityContext(), getString(R.string.login_failed), 0).show();
                onActivityBackPressed();
            }

            @Override
            public void onUserLoaded(User user) {
                callback.setUserName(user.mUserName);
                callback.onSignInSuccess(SignInStudentFragment.this);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setCompoundDrawables draws each drawable at its existing bounds, and a drawable with
        // empty bounds draws nothing, so both are first sized to their minimum dimensions.
        Drawable accountDrawable = getResources().getDrawable(R.drawable.ic_login_student_account);
        Drawable clearDrawable = getResources().getDrawable(R.drawable.ic_login_del);

        if (accountDrawable != null) {
            accountDrawable.setBounds(0, 0, accountDrawable.getMinimumWidth(), accountDrawable.getMinimumHeight());
        }
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getMinimumWidth(), clearDrawable.getMinimumHeight());
        }
        final Drawable accountDrawable1 = accountDrawable;
        // Empty text shows only the account icon on the left; any text adds the clear icon on the
        // right.
        if (s.length() == 0) {
            classIdEdit.setCompoundDrawables(accountDrawable, null, null, null);
        } else {
            // Once the clear icon is present, later keystrokes return here, so the touch listener
            // is installed only once each time the icon appears.
            if (classIdEdit.getCompoundDrawables()[2] != null) {
                return;
            }
            classIdEdit.setCompoundDrawables(accountDrawable, null, clearDrawable, null);
            classIdEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A release whose raw X lies within the clear icon's width of the field's
                    // right edge clears the text. For example, with a right edge of 600 and an
                    // icon width of 48, any X at or past 552 clears it. Clearing fires the watcher
                    // again with empty text, which hides the class panel.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (classIdEdit != null && classIdEdit.getCompoundDrawables()[2] != null) {
                            if (classIdEdit.getCompoundDrawables()[2].getBounds() == null) {
                                return false;
                            }
                            if (event.getRawX() >= classIdEdit.getRight() - classIdEdit.getCompoundDrawables()[2].getBounds().width()) {
                                classIdEdit.setText("");
                                classIdEdit.setCompoundDrawables(accountDrawable1, null, null, null);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // Ids shorter than 9 characters never trigger a lookup, and the panel stays hidden while
        // the id is incomplete.
        if (TextUtils.isEmpty(value) || value.length() < 9) {
            if (classInfoLayout != null) {
                classInfoLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Re-entering the id of the last lookup only shows the panel again and sends no new
        // request, even if that lookup failed; classInfoLayout is still null if no response ever
        // inflated it.
        if (ObjectUtils.equal((Object) value, (Object) classId)) {
            if (classInfoLayout != null) {
                classInfoLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (!isValidClassId(value)) {
            if (classInfoLayout != null) {
                classInfoLayout.setVisibility(View.GONE);
            }
            CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_class_id), 2000).show();
            return;
        }
        // The previous result is cleared before the new lookup so onClick cannot act on a stale
        // class; classId is recorded now, before any response arrives.
        classValid = false;
        errorMessage = null;
        classId = value;
        if (request != null) {
            request.cancel();
        }
        // The bound flag is passed to getClassInfo, and the listener below runs when the request
        // finishes, after ApiRequestFactory.add has queued it.
        request = ApiRequestFactory.getInstance().getClassInfo(callback.isUserBound(), value, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                // Codes 1 and 2 are both treated as success, and 2 also toasts the server message.
                // Any other code toasts msg if present and is routed through onErrorResponse with
                // a null error.
                if ((code == 1) || (code == 2)) {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                } else {
                    String message = response.optString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        CloudToast.makeText(getActivityContext(), message, 3500).show();
                    }
                    onErrorResponse(null);
                    return;
                }
                // The first successful response inflates the stub, sets its left and top margins
                // and caches its child views.
                if (!classInfoInflated) {
                    ViewStub infoStub = findView(R.id.vs_class_info);
                    classInfoLayout = infoStub.inflate();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) classInfoLayout.getLayoutParams();
                    params.setMargins(getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_medium),
                            getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_medium), 0, 0);
                    classInfoLayout.setLayoutParams(params);
                    classInfoView = (TextView) classInfoLayout.findViewById(R.id.class_info);
                    teacherView = (TextView) classInfoLayout.findViewById(R.id.class_teacher);
                    districtView = (TextView) classInfoLayout.findViewById(R.id.class_district);

                    dividerLeft = classInfoLayout.findViewById(R.id.view_divider_mid_left);
                    dividerRight = classInfoLayout.findViewById(R.id.view_divider_mid_right);
                    classInfoInflated = true;
                }
                classInfoLayout.setVisibility(View.VISIBLE);
                int status = response.optInt("status");
                // Status 1 and any other non-zero status both show only the message line and leave
                // classValid false, so onClick refuses login with errorMessage. Status 1 still
                // goes on to store the ids below, while other non-zero statuses return before that
                // and leave request set.
                if (status == 1) {
                    errorMessage = getString(R.string.tips_class_stop_use);
                    classInfoView.setVisibility(View.VISIBLE);
                    teacherView.setVisibility(View.GONE);
                    dividerLeft.setVisibility(View.GONE);
                    districtView.setVisibility(View.GONE);
                    dividerRight.setVisibility(View.GONE);
                    classInfoView.setText(errorMessage);
                } else if (status != 0) {
                    errorMessage = getString(R.string.tip_class_not_exist_or_aborted);
                    classInfoView.setVisibility(View.VISIBLE);
                    teacherView.setVisibility(View.GONE);
                    dividerLeft.setVisibility(View.GONE);
                    districtView.setVisibility(View.GONE);
                    dividerRight.setVisibility(View.GONE);
                    classInfoView.setText(errorMessage);
                    return;
                } else {
                    // Status 0 marks the class as valid and shows the name, boss and school from
                    // the response.
                    classValid = true;
                    classInfoView.setVisibility(View.VISIBLE);
                    teacherView.setVisibility(View.VISIBLE);
                    dividerLeft.setVisibility(View.VISIBLE);
                    districtView.setVisibility(View.VISIBLE);
                    dividerRight.setVisibility(View.VISIBLE);
                    classInfoView.setText(response.optString("name"));
                    teacherView.setText(response.optString("boss"));
                    districtView.setText(response.optString("school"));
                }
                // The host receives the class's id and schoolId; request is cleared only on this
                // path of onResponse.
                callback.setUserId(response.optString("id"));
                callback.setSchoolId(response.optString("schoolId"));
                request = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing request first means a pause no longer cancels a finished lookup. Only
                // unbound users reach handleAuthError, which may receive null here when called
                // from the non-success branch above.
                request = null;
                if (!callback.isUserBound()) {
                    handleAuthError(error, getActivity(), LoginActivity.class);
                }
            }
        });
        ApiRequestFactory.add(request);
    }

    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }

    private boolean isValidClassId(String classId) {
        // String.matches requires the whole id to match the pattern from resources, and empty
        // input fails before any matching.
        return !TextUtils.isEmpty(classId) && classId.matches(getString(R.string.account_class_pattern));
    }


    /**
     * Implemented by the host activity, which owns the bound state and stores everything this
     * screen collects; onClick calls the setters before onSignInRequested or the fallback login.
     */
    public interface SignInStudentCallback {

        boolean isUserBound();

        void setClassId(String classId);

        void setStudentName(String studentName);

        void setUserId(String userId);

        void setSchoolId(String schoolId);

        String getPendingUserName();

        void setSavedNickname(String nickname);

        void requestLogin(LoginActivity.CancelableUserLoadCallback callback1);

        void setUserName(String name);

        void onSignInSuccess(SignInStudentFragment fragment);

        void onSignInRequested(SignInStudentFragment fragment);
    }

    @Override
    public void onLeftViewClick(TextView textView) {
        onFragmentBackPressed();
    }

}
