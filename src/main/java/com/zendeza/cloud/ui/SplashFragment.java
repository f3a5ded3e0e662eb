/*
 * Runs the splash screen and the automatic login that follows it. The host activity must implement
 * SplashCallback, which onAttach enforces. When the host reports a logged-in state, a user who has
 * not yet accepted the protocol screen is sent there first. After that, routeNextScreen picks one
 * of two request chains: the id lookup followed by the uid login, or the account call on its own.
 * Each successful response is turned into a User and passed to callback.completeLogin, and each
 * failure shows a toast and finishes the activity one second later. LoadUserTask reads the stored
 * user, holds the splash until MIN_SPLASH_DURATION has passed since attach, and then routes to
 * first-launch, not-logged-in or onUserLoaded.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.content.BaseAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashFragment extends CloudFragment {
    public static final String TAG = "SplashFragment";

    // Minimum time the splash screen stays visible.
    public static final long MIN_SPLASH_DURATION = 2000L;
    public static final int ANIMATION_DURATION = 1500;
    /**
     * Delay in milliseconds between advanceRunnable flipping the animator and launchUserTask
     * starting the user task.
     */
    public static final int FLIP_INTERVAL = 500;

    /**
     * ViewAnimator from R.id.splash; its message queue is where advanceRunnable and launchUserTask
     * are posted and removed.
     */
    private ViewAnimator animator;
    private ProgressBar progressBar;
    /**
     * Background read of the stored user; cleared in onResult, onCancelled and onDestroy so that a
     * finished or cancelled task is not cancelled again.
     */
    private LoadUserTask userTask;
    /**
     * Set in onAttach; LoadUserTask spins until MIN_SPLASH_DURATION has passed since this instant.
     */
    private long startTime;
    /**
     * Set to true in onViewCreated only when the optional third splash drawable exists in the app
     * package.
     */
    private boolean hasThirdImage;
    private Request pendingRequest;
    /**
     * Each request field holds the call currently in flight for one step of the login chain, so
     * that a repeat call or onFragmentPause can cancel it; the error handlers set their own field
     * back to null.
     */
    private Request tokenRequest;
    private Request accountRequest;
    private Request uidRequest;
    private Request userInfoRequest;

    /**
     * Host activity, assigned in onAttach; every login result and routing decision is reported
     * through it.
     */
    private SplashCallback callback;

    /**
     * Starts a fresh LoadUserTask and then removes any further queued copy of itself from the
     * animator.
     */
    private final Runnable launchUserTask = new Runnable() {
        @Override
        public void run() {
            userTask = new LoadUserTask();
            userTask.start();
            animator.removeCallbacks(this);
        }
    };

    /**
     * Shows the animator's next child, then queues launchUserTask FLIP_INTERVAL (500 ms) later, so
     * the user lookup starts half a second after the flip.
     */
    private final Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            animator.showNext();
            animator.removeCallbacks(this);
            animator.postDelayed(launchUserTask, FLIP_INTERVAL);
        }
    };

    /**
     * Finishes the host activity 1000 ms after the call; the null check covers the fragment being
     * detached during that delay.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 1000);

    }

    /**
     * An empty or null stored token sends the flow through the user lookup by id; otherwise the
     * stored id, role and token are sent to the account call directly.
     */
    private void routeNextScreen() {
        String token = callback.getToken();
        String role = callback.getRole();
        String userId = callback.getUserId2();

        // An empty token such as "" and a null token both take the lookup path through checkToken,
        // while any other value such as "abc" goes to loginWithAccount together with the role.
        if (token == null || "".equals(token)) {
            checkToken(userId);
        } else {
            loginWithAccount(userId, role, token);
        }
    }

    /**
     * Takes no arguments bundle; everything the fragment needs comes from the host through
     * SplashCallback.
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    /**
     * Request code 1 is the protocol screen started in onViewCreated. An OK result marks that user
     * as past first login and continues routing; any other code or result finishes the host
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final String userId = callback.getUserId2();
            // The key carries the user id, so "IS_FIRST_LOGIN" plus an id of 42 becomes
            // "IS_FIRST_LOGIN42". onViewCreated reads the same key with a default of true, so each
            // user sees the protocol screen until accepting it once.
            getPreferences().edit().putBoolean("IS_FIRST_LOGIN" + userId, false).apply();
            routeNextScreen();
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects any host that does not implement SplashCallback by throwing
        // IllegalArgumentException, because every later step calls through callback.
        if (!(activity instanceof SplashCallback))
            throw new IllegalArgumentException(
                    "The activity contains this SplashFragment should implement its Callback");
        this.callback = (SplashCallback) activity;
        // The minimum splash duration is measured from attach, not from view creation.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userTask != null) {
            // Cancelling also runs the task's onCancelled, which nulls userTask as well.
            userTask.cancel(true);
            userTask = null;
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Passes the press to onActivityBackPressed and returns true so that the press counts as
        // handled here.
        onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Cancels whichever of the four login-chain requests currently exist when the fragment
        // pauses.
        super.onFragmentPause();
        if (uidRequest != null)
            uidRequest.cancel();
        if (tokenRequest != null)
            tokenRequest.cancel();
        if (accountRequest != null)
            accountRequest.cancel();
        if (userInfoRequest != null)
            userInfoRequest.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animator = (ViewAnimator) findView(R.id.splash);

        // getIdentifier returns 0 when no drawable of that name exists in the package, so the
        // channel icon stub is inflated only in builds that ship the image.
        int channelIcon = getResources().getIdentifier("splash_channel_icon", "drawable", getActivityContext().getPackageName());
        if(channelIcon > 0) {
            ViewStub stub = (ViewStub)findView(R.id.vs_splash_channel);
            stub.inflate();
            ((ImageView)findView(R.id.splash_channel)).setImageResource(channelIcon);
        }

        // Same lookup for the third splash image; finding it also sets hasThirdImage.
        int channelThirdBg = getResources().getIdentifier("splash_channel_img", "drawable", getActivityContext().getPackageName());
        if(channelThirdBg > 0) {
            hasThirdImage = true;
            ViewStub stub = (ViewStub)findView(R.id.vs_splash_third);
            stub.inflate();
            ((ImageView)findView(R.id.splash_third)).setImageResource(channelThirdBg);
        }

        progressBar = (ProgressBar) findView(R.id.progress);
        // Routing starts here only when the host reports a logged-in user. The per-user
        // first-login flag defaults to true, so a new user is sent to ProtocolActivity with
        // request code 1, and onActivityResult handles the answer.
        if (callback.isLoggedIn()) {
            final String userId = callback.getUserId2();
            if (getPreferences().getBoolean("IS_FIRST_LOGIN" + userId, true))
                startActivityForResult(new Intent(getApplicationContext(), ProtocolActivity.class), 1);
            else {
                routeNextScreen();
            }
        }
    }

    /**
     * Cancels any earlier account call, builds a new one through ApiRequestFactory and queues it
     * with ApiRequestFactory.add. The response "code" decides the outcome: 1 or 2 mean success, 0
     * means a server refusal, and anything else falls through to the error handler.
     */
    private void loginWithAccount(final String userId, final String role, final String token) {
        if (accountRequest != null)
            accountRequest.cancel();
        accountRequest = ApiRequestFactory.getInstance().addOrUpdateUser(userId, role, token, new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int result = response.optInt("code");

                        // Code 2 still counts as success but also shows the server's "msg". For
                        // example, code 2 with msg "x" toasts "x" and then completes the login.
                        if ((result == 1) || (result == 2)) {

                            if (result == 2) {
                                String messageTip = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), messageTip, 2000).show();
                            }

                            // The user fields come from the nested "user" object, and the subject
                            // comes from the top-level "subject" field.
                            final User user = new User(response.optJSONObject("user"));
                            user.mSubject = response.optString("subject");
                            //获取班级返回
                            if (user.mRole == 3) {
                                JSONArray array = response.optJSONArray("classes");
                                if(array != null){
                                    try {
                                        if(!array.toString().equals("")){
                                            StringBuilder builder = new StringBuilder();
                                            for (int i = 0;i< array.length();i++){
                                                if(i == array.length() - 1){
                                                    builder.append(array.optString(i));
                                                }else{
                                                    builder.append(array.optString(i));
                                                    builder.append(",");
                                                }

                                            }
                                            user.mClazz = builder.toString();
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            }
                            response.optString("password");
                            // The load callback passed here does nothing, so what happens after
                            // the login is left to the host's completeLogin.
                            callback.completeLogin(user, new LoginActivity.UserLoadCallback() {
                                @Override
                                public void onUserLoaded(User user) {

                                }
                            });
                        } else if (result == 0) {

                            // Code 0 shows the server message and closes the splash after the
                            // delay.
                            String messageTip = response.optString("msg");
                            CloudToast.makeText(getActivityContext(), messageTip, 2000).show();
                            finishAfterDelay();
                        } else {
                            String errorMessage = response.optString("msg");
                            if (!TextUtils.isEmpty(errorMessage)) {
                                CloudToast.makeText(getActivityContext(), errorMessage, 3500).show();
                            }
                            // Any other code reuses the network-error path, which does not read
                            // its error argument, so null is accepted there.
                            onErrorResponse(null);
                        }

                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears accountRequest, hides the progress bar and finishes the activity
                        // after one second.
                        CloudToast.makeText(getActivityContext(), getString(R.string.network_error), 2000).show();
                        accountRequest = null;
                        progressBar.setVisibility(View.GONE);
                        finishAfterDelay();
                    }
                });
        ApiRequestFactory.add(accountRequest);
    }

    /**
     * Looks the user up by id. Code 1 yields a "uid" that is passed to loginWithUid, and any other
     * code shows the server message and finishes the activity.
     */
    private void checkToken(final String userId) {
        if (tokenRequest != null) {
            tokenRequest.cancel();
        }
        tokenRequest = ApiRequestFactory.getInstance().findUser(userId, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int result = response.optInt("code");
                if (result == 1) {
                    final String uid = response.optString("uid");
                    loginWithUid(uid);
                } else {
                    CloudToast.makeText(getActivityContext(), response.optString("msg"), 2000).show();
                    finishAfterDelay();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CloudToast.makeText(getActivityContext(), getString(R.string.network_error), 2000).show();
                // A network failure clears tokenRequest and closes the splash the same way the
                // account call does.
                tokenRequest = null;
                progressBar.setVisibility(View.GONE);
                finishAfterDelay();
            }
        });
        ApiRequestFactory.add(tokenRequest);
    }

    /**
     * Calls the refresh-token endpoint and stores the response through CloudUtils.saveTokenInfo,
     * printing and otherwise ignoring any exception from that store. Both the success handler and
     * the error handler then call onLoginReady with the same user, so an expired token never
     * blocks entry.
     */
    private void fetchPassword(final User user) {
        if (userInfoRequest != null)
            userInfoRequest.cancel();
        userInfoRequest = ApiRequestFactory.getInstance().refreshToken(
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            CloudUtils.saveTokenInfo(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callback.onLoginReady(SplashFragment.this, user);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userInfoRequest = null;
                        showError(error);
                        callback.onLoginReady(SplashFragment.this, user);
                    }
                }
        );
        ApiRequestFactory.add(userInfoRequest);
    }

    /**
     * Handles the response codes the same way as loginWithAccount. It differs in hiding the
     * progress bar on success and in showing the account-and-password error text instead of the
     * network error on failure.
     */
    private void loginWithUid(String uid) {
        if (uidRequest != null)
            uidRequest.cancel();
        uidRequest = ApiRequestFactory.getInstance().loginByUid(uid, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int result = response.optInt("code");
                if ((result == 1) || (result == 2)) {

                    if (result == 2) {
                        String messageTip = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), messageTip, 2000).show();
                    }

                    final User user = new User(response.optJSONObject("user"));
                    user.mSubject = response.optString("subject");
                    //获取班级返回
                    if (user.mRole == 3) {
                        JSONArray array = response.optJSONArray("classes");
                        if(array != null){
                            try {
                                if(!array.toString().equals("") ){
                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0;i< array.length();i++){
                                        if(i == array.length() - 1){
                                            builder.append(array.optString(i));
                                        }else{
                                            builder.append(array.optString(i));
                                            builder.append(",");
                                        }

                                    }
                                    user.mClazz = builder.toString();
                                }
                            }catch (Exception e){

                            }
                        }
                    }

                    progressBar.setVisibility(View.GONE);
                    callback.completeLogin(user, new LoginActivity.UserLoadCallback() {
                        @Override
                        public void onUserLoaded(User user) {

                        }
                    });

                } else if (result == 0) {

                    String messageTip = response.optString("msg");
                    CloudToast.makeText(getActivityContext(), messageTip, 2000).show();
                    finishAfterDelay();
                } else {

                    String errorTip = response.optString("msg");
                    if (!TextUtils.isEmpty(errorTip)) {
                        CloudToast.makeText(getActivityContext(), errorTip, 3500).show();
                    }
                    // Codes other than 0, 1 and 2 toast any non-empty message and then go through
                    // onErrorResponse with a null error, which that handler does not read.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears uidRequest, hides progress and finishes the activity after one second.
                CloudToast.makeText(getActivityContext(), getString(R.string.error_account_and_password), 2000).show();
                uidRequest = null;
                progressBar.setVisibility(View.GONE);
                finishAfterDelay();
            }
        });

        ApiRequestFactory.add(uidRequest);
    }

    /**
     * Maps the checked radio button to user.mStatus: default gives 0, level_1 gives 1, level_2
     * gives 2, and any other id gives 3. If no button is touched, mStatus keeps its earlier value.
     * The dialog cannot be cancelled, so only the positive button closes it, and that button calls
     * completeLogin.
     */
    private void showLevelDialog(final User user) {
        RadioGroup group = (RadioGroup) LayoutInflater.from(getActivityContext()).inflate(R.layout.level_choose_dialog, (ViewGroup) findView(R.id.container));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.level_default) {
                    user.mStatus = 0;
                } else if (checkedId == R.id.level_1) {
                    user.mStatus = 1;
                } else if (checkedId == R.id.level_2) {
                    user.mStatus = 2;
                } else {
                    user.mStatus = 3;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please choose level");
        builder.setPositiveButton("sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.completeLogin(user, new LoginActivity.UserLoadCallback() {
                    @Override
                    public void onUserLoaded(User user) {

                    }
                });
            }
        });
        builder.setCancelable(false);
        builder.setView(group);
        builder.show();
    }

    /**
     * A stored expiry of 0 or less counts as unknown and goes straight to onLoginReady. A positive
     * expiry earlier than now, such as 1000, first refreshes the token through fetchPassword.
     */
    private void onUserLoaded(final User user) {
        long expire = ((CloudApplication) BaseApplication.getInstance()).getExpiresIn();
        if (expire > 0 && expire < System.currentTimeMillis()) {
            fetchPassword(user);
        } else
            callback.onLoginReady(this, user);
    }

    /**
     * Implemented by the host activity. The splash reads the stored token, user id, role and login
     * state through it, and reports the outcome through completeLogin, onFirstLaunch, onLoginReady
     * or onNotLoggedIn.
     */
    public interface SplashCallback {
        String getToken();

        String getUserId2();

        String getRole();

        void completeLogin(User user, LoginActivity.UserLoadCallback loadCallback);

        void onFirstLaunch(SplashFragment fragment);

        void onLoginReady(SplashFragment fragment, User user);

        void onNotLoggedIn(SplashFragment fragment);

        boolean isLoggedIn();

        void setSavedUsername(String username);

        void setSavedPassword(String password);
    }

    /**
     * Reads the stored user off the main thread and routes the result on completion through
     * onResult.
     */
    class LoadUserTask extends BaseAsyncTask<Void, Void, User> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            userTask = null;
        }

        @Override
        protected User doInBackground(Void... params) {
            Context context = getActivityContext();
            if (context == null) {
                return null;
            }
            User user = null;
            Cursor cursor = getActivityContext().getContentResolver().query(CloudContract.UserTable.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    user = new User(cursor);
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
            while (System.currentTimeMillis() - startTime < MIN_SPLASH_DURATION) {
                Thread.yield();
            }
            return user;
        }

        @Override
        protected void onResult(User user) {
            // Cleared first so that onDestroy does not cancel a task that has already finished.
            userTask = null;
            if (user == null) {
                if (getActivityContext() == null) {
                    return;
                }
                // With no stored user, the "first_login" flag in the "com.zendeza.cloud"
                // preferences (mode 0, private) decides the route: true goes to onFirstLaunch, and
                // false or missing goes to onNotLoggedIn.
                if (getActivityContext().getSharedPreferences("com.zendeza.cloud", 0).getBoolean("first_login", false))
                    callback.onFirstLaunch(SplashFragment.this);
                else
                    callback.onNotLoggedIn(SplashFragment.this);
            } else {
                onUserLoaded(user);
            }
        }
    }
}
