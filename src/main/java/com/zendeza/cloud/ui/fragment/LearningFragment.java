/*
 * Shows the learning home screen, a set of animated icons that each open a practice activity. When
 * the view is created it makes sure session credentials (user id, token, phone) are present,
 * fetching them through refreshSession if any are empty. onShrink, called when an icon finishes
 * its shrink animation, checks the user's level and then starts the matching activity, passing it
 * those credentials and the user. The host activity must implement LearningCallback to supply the
 * current user.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.activity.ChooseClassesActivity;
import com.zendeza.cloud.ui.activity.CompositionEnjoyActivity;
import com.zendeza.cloud.ui.activity.OralArithmeticActivity;
import com.zendeza.cloud.ui.activity.PaperSearchActivity;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.SharedPrefsHelper;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.widgets.MainIconView;

import org.json.JSONObject;

public class LearningFragment extends CloudFragment implements MainIconView.OnShrinkAnimListener {

    /**
     * Intent extra keys under which onShrink hands the session credentials to the activity it
     * starts.
     */
    public static final String PHONE_KEY = "zyt_phone";
    public static final String TOKEN_KEY = "zyt_token";
    public static final String USER_ID_KEY = "zyt_user_id";
    public static final String TAG = LearningFragment.class.getSimpleName();

    private LearningCallback callback;
    private MainIconView compositionIcon;
    private MainIconView arithmeticIcon;
    private MainIconView examIcon;

    private Request request;
    private String userId;
    private String token;
    private String phone;
    private User user;
    
    /**
     * Cancels any earlier request before asking the server to register the host's user. Reply
     * codes 1 and 2 both succeed and store the returned credentials; code 2 also shows its message
     * briefly. Any other code shows the message for 3500 ms, when there is one, and then cancels
     * the request. In that case the stored credentials keep their previous values, which may be
     * null.
     */
    private void refreshSession() {
        if (request != null) {
            request.cancel();
        }
        User user = callback.getCloudUser();
        request = ApiRequestFactory.getInstance().registerCalculationUser(user.mUserName, user.mNickName, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code != 1 && code != 2) {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                } else {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                    userId = response.optString("userId");
                    token = response.optString("token");
                    phone = response.optString("phone");
                }
            }

            @Override
            public void onErrorResponse(VolleyError err) {
                request.cancel();
            }
        });
        ApiRequestFactory.add(request);
    }

    public static LearningFragment newInstance() {
        return new LearningFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check runs at attach time, so later callback.getCloudUser() calls always have a host
        // that implements the interface.
        if (!(activity instanceof LearningCallback)) {
            throw new IllegalArgumentException("The container activity should implement the " + LearningFragment.TAG + "#Callback.");
        }
        callback = (LearningCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learning, container, false);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        compositionIcon = (MainIconView) findView(R.id.icon_composition);
        arithmeticIcon = (MainIconView) findView(R.id.icon_arithmetic);
        examIcon = (MainIconView) findView(R.id.icon_exam);

        compositionIcon.setOnShrinkAnimListener(this);
        arithmeticIcon.setOnShrinkAnimListener(this);
        examIcon.setOnShrinkAnimListener(this);
        
        // Only the composition icon is visible at first.
        examIcon.setVisibility(View.INVISIBLE);
        arithmeticIcon.setVisibility(View.INVISIBLE);

        user = callback.getCloudUser();
        // Credentials are fields of the fragment instance, so a view recreated on the same
        // instance reuses them and fetches them again only if one of them is empty.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(phone)) {
            refreshSession();
        }
        
        // For role 2, a numeric stage above 1 removes the arithmetic icon from the layout. A stage
        // that is not a number leaves the icon as it was.
        if (user.mRole == 2) {
            try {
                int stage = Integer.parseInt(user.mStage);
                if (stage > 1) {
                    arithmeticIcon.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
            }
        }
        
        setupIcons();
    }

    @Override
    public void onShrink(View view) {
        // When the level check for level 3 returns true, no activity is started.
        if (CloudUtils.checkUserLevel(getActivityContext(), callback.getCloudUser(), 3, true)) {
            return;
        }

        Intent intent = null;
        if (view == compositionIcon) {
            intent = new Intent(getActivityContext(), CompositionEnjoyActivity.class);
        } else if (view == arithmeticIcon) {
            // The arithmetic icon opens class selection while the "first_input_arithmetic"
            // preference is unset or true, and opens the practice screen directly once it is
            // false.
            if (SharedPrefsHelper.getInstance().getBoolean("first_input_arithmetic", true)) {
                intent = new Intent(getActivityContext(), ChooseClassesActivity.class);
            } else {
                intent = new Intent(getActivityContext(), OralArithmeticActivity.class);
            }
        } else if (view == examIcon) {
            intent = new Intent(getActivityContext(), PaperSearchActivity.class);
        }

        // Any view other than the three icons is rejected with an exception, not ignored.
        if (null == intent) {
            throw new IllegalArgumentException("Unknown intent");
        }

        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(TOKEN_KEY, token);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra("extra-args-user", user);
        startActivity(intent);
    }


    private void setupIcons() {
    }

    public interface LearningCallback {
        User getCloudUser();
    }
}
