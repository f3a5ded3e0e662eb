/*
 * Shows one paper's details by putting a PaperDetailFragment in R.id.container. The fragment pulls
 * the paper, user, uid, token and sign key through the callback methods here. Credentials come
 * from the intent, or from a registerCalculationUser request when one is missing and a user is
 * present. On Back, the activity returns a result saying whether the fragment reported the paper
 * as collected, so the caller can refresh.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Paper;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.fragment.PaperDetailFragment;
import com.zendeza.cloud.ui.fragment.PaperSearchResultFragment;
import com.zendeza.cloud.view.CloudToast;

import org.json.JSONObject;

public class PaperDetailActivity extends CloudActivity implements PaperDetailFragment.PaperDetailCallback, View.OnClickListener {
	public TextView titleView;
	private View backButton;
	
	/**
	 * Set only by setCollected, and returned on Back as EXTRA_NEED_REFRESH.
	 */
	private boolean needRefresh = false;
	
	public static final String EXTRA_NEED_REFRESH = "extra-args-need-refresh";
	/**
	 * handleBackPressed sends this code every time, so callers must read the boolean extra to
	 * learn whether to refresh.
	 */
	public static final int RESULT_NEED_REFRESH = 1;
	
	private String userId;
    private String phone;
    private String token;

    private Request loginRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_detail);
		titleView = (TextView) findTypedView(R.id.tvTitleCenter);
		backButton = findTypedView(R.id.layBack);
		backButton.setOnClickListener(this);
		titleView.setText(PaperDetailActivity.this.getString(R.string.paper_detail));
		
		 Intent intent = getIntent();
	        currentUser = intent.getParcelableExtra("extra-args-user");
	        userId = intent.getStringExtra("zyt_user_id");
	        token = intent.getStringExtra("zyt_token");
	        phone = intent.getStringExtra("zyt_phone");
	        loadCurrentUser();
	        // Missing credentials with a user present trigger registration before the fragment
	        // appears. In every other case the fragment is shown at once.
	        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(phone)) {
	            if (currentUser != null) {
	                requestLogin(); 
	            } else {
	                showFragment();
	            }
	        } else {
	            showFragment();
	        }
        
	}
	
	private void requestLogin() {
        // Cancelling an earlier request stops two responses from each adding a fragment.
        if (loginRequest != null) {
            loginRequest.cancel();
        }

        ApiRequestFactory factory = ApiRequestFactory.getInstance();
        // No loading view is shown here, so the container stays empty until the response or the
        // error arrives.
        loginRequest = factory.registerCalculationUser(currentUser.mUserName, currentUser.mNickName,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String customErrorMessage = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), customErrorMessage, 2000).show();
                            }

                            // optString gives "" for absent keys, so the fragment may get empty
                            // strings here.
                            userId = response.optString("userId");
                            token = response.optString("token");
                            phone = response.optString("phone");
                            
                            // A failed request also calls showFragment, with the credentials it
                            // has. Unlike the oral arithmetic screen, there is no retry view.
                            showFragment();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Other codes show the server message, if there is one, and then take
                            // the error path.
                            this.onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivityContext() != null) {
                            loginRequest.cancel();
                            showFragment();
                        }
                    }
                });
        ApiRequestFactory.addRequest(loginRequest);
    }
	
	
	private void showFragment() {
		// A new fragment is made on each call. Because replace is used, any earlier fragment in
		// the container is removed.
		PaperDetailFragment paperDetailFragment = PaperDetailFragment.newInstance();
		FragmentTransaction transaction = PaperDetailActivity.this.beginFragmentTransaction();
		transaction.replace(R.id.container, paperDetailFragment, PaperSearchResultFragment.TAG).commit();
	}
	
	@Override
	public boolean handleBackPressed() {
	    // The result is set before the default back handling finishes the screen, so the caller
	    // receives it.
	    Intent data = new Intent();
        data.putExtra(EXTRA_NEED_REFRESH, needRefresh);
        setResult(RESULT_NEED_REFRESH, data);
		return super.handleBackPressed();
	}
	
	public void back() {
		handleBackPressed();
	}

    @Override
	public Paper getPaper() {
		// Read from the intent on every call. This returns null if the extra is absent.
		return (Paper) this.getIntent().getSerializableExtra("args-paper-data");
	}
	
	@Override
	public String getSignKey() {
		// The phone number fills the sign-key role for the fragment.
		return phone;
	}
	
    @Override
    public String getUid() {
        return userId;
    }

	@Override
	public User getCloudUser() {
		return currentUser;
	}

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            back();
        }
    }
    
    @Override
    public void setCollected(boolean isCollected) {
        // The last value wins. After reporting true and then false, Back returns false.
        needRefresh = isCollected;
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling the pending login keeps its response from calling showFragment after the
        // activity is destroyed.
        super.onDestroy();
        if (loginRequest != null) {
            loginRequest.cancel();
        }
    }
}
