/*
 * Loads the signed-in user from the content provider and runs network flows shared by the app's
 * activities. A 403 leads to fetching the stored password by user id, then asking for a token with
 * the user name and that password; the reply is stored by CloudUtils.saveTokenInfo. Each flow
 * keeps its pending Request in a field and cancels the earlier one before sending, so at most one
 * of each kind is in flight. The bonus-points flow ends in the getScreenBrightness hook, which
 * subclasses can override, and all toasts are cancelled on pause.
 */
package com.zendeza.cloud.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;

import org.json.JSONObject;

public abstract class CloudActivity extends BaseActivity {


    /**
     * Filled lazily by loadCurrentUser and stays null while the user table is empty;
     * handleAuthError passes it on, and CloudFragment reads it through its host activity.
     */
    protected User currentUser;
    private Request fetchPasswordRequest;
    private Request changePasswordRequest;
    private Request bonusRequest;

    /**
     * Queries only while currentUser is null, so later calls reuse the first result. Only the
     * first row is read, and the cursor is closed whenever the query returned one.
     */
    protected void loadCurrentUser() {
        if (currentUser == null) {
            Cursor cursor = getActivityContext().getContentResolver().query(CloudContract.UserTable.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    currentUser = new User(cursor);
                }
                cursor.close();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        CloudToast.cancelAll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Cancels any earlier lookup so only the latest reply can start changePassword. The user must
     * be non-null, because its mId is read straight away.
     */
    private void fetchPassword(final User user) {
        if (fetchPasswordRequest != null) {
            fetchPasswordRequest.cancel();
        }
        final long userId = user.mId;
        fetchPasswordRequest = ApiRequestFactory
                .getInstance()
                .getOriginPassword(
                        userId,
                        new Response.ResponseListener<JSONObject>() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }


                            @Override
                            public void onResponse(JSONObject json) {
                                int resultCode = json.optInt("code");
                                // Codes 1 and 2 both go on to the token request, and code 2 first
                                // shows the server's msg for 2000 ms. Any other code, including 0
                                // when "code" is absent, shows msg only if it is non-empty and
                                // then calls the error callback with null, which does nothing
                                // here.
                                if (resultCode == 1 || resultCode == 2) {
                                    if (resultCode == 2) {
                                        String msg = json.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 2000)
                                                .show();
                                    }
                                    String password = json.optString("password");
                                    changePassword(user, password);
                                } else {
                                    String resultMsg = json.optString("msg");
                                    if (!TextUtils.isEmpty(resultMsg)) {
                                        CloudToast.makeText(getActivityContext(), resultMsg, 3500)
                                                .show();
                                    }
                                    onErrorResponse(null);
                                }
                            }
                        });
        ApiRequestFactory.add(fetchPasswordRequest);
    }

    /**
     * Tells the fragment it is pausing through its own onFragmentPause hook; hideFragment calls
     * this before the hide transaction.
     */
    protected void pauseFragment(CloudFragment fragment) {
        fragment.onFragmentPause();
    }

    /** Covers the fragment: it is told it pauses, then hidden. */
    protected void hideFragment(CloudFragment fragment) {
        pauseFragment(fragment);
        beginFragmentTransaction().hide(fragment).commit();
    }

    // A 403 response re-authenticates the current user in the background.
    protected boolean handleAuthError(VolleyError error, Context context, Class<?> activityClass) {
        // Returns true only for a 403 with non-null context and activityClass; these two arguments
        // are only checked, not used otherwise. A false return leaves the error to the caller, for
        // example to pass to showError.
        boolean result = false;
        if (context != null && activityClass != null
                && error != null
                && error.networkResponse != null
                && error.networkResponse.statusCode == 403) {

            // fetchPassword reads currentUser.mId, so loadCurrentUser must have found a user
            // before a 403 arrives.
            fetchPassword(currentUser);

            result = true;
        }
        return result;
    }


    /**
     * Sends the user name and the trimmed password. On success the token JSON is handed to
     * CloudUtils.saveTokenInfo; if that throws, the same error path as a network failure runs,
     * with a null error.
     */
    private void changePassword(final User user, String password) {
        if (changePasswordRequest != null) {
            changePasswordRequest.cancel();
        }

        String userName = user.mUserName;
        String origPass = password;
        changePasswordRequest = ApiRequestFactory.getInstance().requestPasswordToken(
                userName,
                origPass.trim(), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            CloudUtils.saveTokenInfo(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the field so the next changePassword call does not cancel a
                        // request that has already finished.
                        changePasswordRequest = null;
                        String defaultStr = getString(R.string.network_error);
                        JSONObject errorJson = CloudUtils.errorToJson(error);
                        String errorStr = errorJson
                                .optString("error_description");
                        // Prefers the server's error_description and falls back to the localized
                        // network_error string when it is empty or absent.
                        errorStr = TextUtils.isEmpty(errorStr) ? defaultStr : errorStr;
                        CloudToast.makeText(getActivityContext(), errorStr, 2000).show();
                    }
                });
        ApiRequestFactory.add(changePasswordRequest);
    }

    /**
     * Does nothing without a context. The message comes from error_description, else error, else
     * network_error. For example, {"error":"invalid_grant","code":5} with no description shows
     * "invalid_grant"; against the test server it becomes the status_code string followed by "5
     * invalid_grant".
     */
    protected void showError(VolleyError error) {
        if (getActivityContext() != null) {
            String defaultStr = getString(R.string.network_error);
            JSONObject errorJson = CloudUtils.errorToJson(error);


            int code = errorJson.optInt("code", 0);
            String errorStr = errorJson.optString("error_description");
            String errorMsg = errorJson.optString("error");

            errorMsg = TextUtils.isEmpty(errorMsg) ? defaultStr : errorMsg;
            errorMsg = TextUtils.isEmpty(errorStr) ? errorMsg : errorStr;
            // A code of 0, which is also what a missing "code" gives, is never prefixed.
            if (code != 0 && ApiRequestFactory.useTestServer){
                errorMsg = getString(R.string.status_code)+ code +" "+errorMsg;
            }
            CloudToast.makeText(getActivityContext(), errorMsg, 2000).show();
        }
    }

    /**
     * Cancels any pending bonus request and sends a new one with the given arguments. A reply with
     * code 1 or 2 and a non-empty toast shows that toast for 3500 ms and calls getScreenBrightness
     * 1000 ms later. Code 1 or 2 with an empty toast does nothing more. Any other code goes to the
     * error callback, which drops the request and calls the hook at once.
     */
    public void pickUpBonusPoint2(String bonusType, int num, String awardRecordId, String pickUpType){
        if (bonusRequest != null) {
            bonusRequest.cancel();
        }
        bonusRequest = ApiRequestFactory.getInstance().queryPoints(bonusType, num, awardRecordId, pickUpType,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (bonusRequest != null) {
                            bonusRequest.cancel();
                            bonusRequest = null;
                        }
                        if (getActivityContext() != null) {
                            getScreenBrightness();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject json) {
                        int resultCode = json.optInt("code");

                        if (resultCode == 2 || resultCode == 1) {
                            String toastStr = json.optString("toast");
                            if (!TextUtils.isEmpty(toastStr) && getActivityContext() != null) {
                                CloudToast.makeText(getActivityContext(), toastStr, 3500).show();
                                // Posts the hook 1000 ms later and checks the context again when
                                // it runs, so nothing is called once the activity is gone.
                                helper.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivityContext() != null) {
                                            getScreenBrightness();
                                        }
                                    }
                                }, 1000);

                            }
                        } else {
                            onErrorResponse(null);
                        }
                    }
                });
        ApiRequestFactory.add(bonusRequest);
    }

    /**
     * Hook run when a bonus request completes; empty here.
     */
    protected void getScreenBrightness(){
    }


}
