/*
 * Gives fragments the same network flows as CloudActivity: a bonus-points request, 403
 * re-authentication through a password fetch followed by a token request, and error toasts. The
 * user comes from the hosting CloudActivity's currentUser, and UI work is skipped once
 * getActivity() returns null. The bonus flow ends in the refreshContent hook, empty here, and the
 * pending bonus request is cancelled when the view is destroyed. Toasts are cancelled on detach.
 */
package com.zendeza.cloud.ui;

import android.content.Context;
import android.text.TextUtils;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.android.ycl.volley.toolbox.HttpHeaderParser;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class CloudFragment extends BaseFragment {


    private Request fetchPasswordRequest;
    private Request changePasswordRequest;
    private Request bonusRequest;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only the bonus request when the view goes; the password and token requests are
        // left running.
        if (bonusRequest != null) {
            bonusRequest.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CloudToast.cancelAll();
    }

    /**
     * Unlike the activity version, a code 1 or 2 reply with an empty toast falls through to the
     * error callback, so refreshContent still runs. For example, {"code":1,"toast":""} refreshes
     * at once, while {"code":1,"toast":"+5"} shows "+5" and refreshes after 1000 ms.
     */
    public void pickUpBonusPoint(String bonusType, int num, String awardRecordId, String pickUpType) {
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
                        if (getActivity() != null) {
                            refreshContent();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject json) {
                        int resultCode = json.optInt("code");
                        if (resultCode == 2 || resultCode == 1) {
                            String toastStr = json.optString("toast");
                            if (!TextUtils.isEmpty(toastStr) && getActivity() != null) {
                                CloudToast.makeText(getActivity(), toastStr, 3500).show();
                                helper.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            refreshContent();
                                        }
                                    }
                                }, 1000);
                                // Returning here keeps a shown toast from also running the error
                                // path and refreshing twice.
                                return;
                            }
                        }
                        onErrorResponse(null);
                    }
                });
        ApiRequestFactory.add(bonusRequest);
    }

    // In test mode the raw response is shown; a 403 re-authenticates the current user.
    protected boolean handleAuthError(VolleyError error, Context context, final Class<?> activityClass) {
        boolean result = false;
        if (error != null && error.networkResponse != null) {
            // Against the test server, the raw response body of any failed request is decoded with
            // the charset from its headers and shown, whatever the status code.
            if (ApiRequestFactory.useTestServer) {
                try {
                    String responseStr = new String(error.networkResponse.data,
                            HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    CloudToast.makeText(getActivityContext(), responseStr, 3500).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (context != null && activityClass != null
                    && error.networkResponse.statusCode == 403) {

                // The host must be a CloudActivity, or this cast throws, and its currentUser must
                // already be loaded, because fetchPassword reads its mId.
                CloudActivity activity = (CloudActivity) getActivity();

                fetchPassword(activity.currentUser);
                result = true;
            }
        }
        return result;
    }


    /**
     * Same flow as CloudActivity.fetchPassword: codes 1 and 2 lead to changePassword, and any
     * other code shows msg if present and ends in an empty error callback.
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
     * Sends the user name and trimmed password, then stores the token reply; a failure to store it
     * takes the error path with a null error.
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
                        changePasswordRequest = null;
                        // Stops before getString once the fragment is detached, since a detached
                        // fragment cannot resolve resources.
                        if (getActivity() == null) return;
                        String defaultStr = getString(R.string.network_error);
                        JSONObject errorJson = CloudUtils.errorToJson(error);
                        String errorStr = errorJson
                                .optString("error_description");
                        errorStr = TextUtils.isEmpty(errorStr) ? defaultStr : errorStr;
                        CloudToast.makeText(getActivityContext(), errorStr, 2000).show();
                    }
                });
        ApiRequestFactory.add(changePasswordRequest);
    }

    /**
     * Message choice is the same as in CloudActivity.showError (error_description, then error,
     * then network_error, with a status prefix on the test server), but the toast stays up for
     * 3500 ms.
     */
    protected void showError(VolleyError error) {
        if (getActivity() != null) {
            String defaultStr = getString(R.string.network_error);
            JSONObject errorJson = CloudUtils.errorToJson(error);

            int code = errorJson.optInt("code", 0);
            String errorStr = errorJson.optString("error_description");
            String errorMsg = errorJson.optString("error");

            errorMsg = TextUtils.isEmpty(errorMsg) ? defaultStr : errorMsg;
            errorMsg = TextUtils.isEmpty(errorStr) ? errorMsg : errorStr;
            if (code != 0 && ApiRequestFactory.useTestServer){
                errorMsg = getString(R.string.status_code)+ code +" "+errorMsg;
            }
            CloudToast.makeText(getActivity(), errorMsg, 3500).show();
        }
    }

    /**
     * Hook run when a bonus request completes; empty here.
     */
    protected void refreshContent() {
    }


}
