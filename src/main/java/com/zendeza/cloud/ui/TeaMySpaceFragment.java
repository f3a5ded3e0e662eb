/*
 * Shows the signed-in user's profile, with rows leading to class, evaluation, collection,
 * protocol, customer and logout screens. The user is read from the host's MySpaceCallback at
 * attach time and fills the header once the view is created. Role 3 sees every row; any other role
 * has the evaluation, collection and class rows and their dividers hidden. Each resume refetches
 * the collection count for role 3 and stores it, so a later tap on the collection row can pass it
 * to AssignmentsActivity. The host activity must implement MySpaceCallback.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.CollectionEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import org.json.JSONObject;

public class TeaMySpaceFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener {

	public static final String TAG = "TeaMySpaceFragment";

	public interface MySpaceCallback {

		void onMyClassClicked(TeaMySpaceFragment teaMySpaceFragment);

		void onEvaluationClicked(TeaMySpaceFragment teaMySpaceFragment);

		User getCloudUser();
	}

	/**
	 * Host activity cast at attach time; it supplies the user and handles the class and evaluation
	 * rows.
	 */
	private MySpaceCallback listener;

	/**
	 * Snapshot of the user taken in onAttach and used to fill the header.
	 */
	private User user;

	public String title;

	public HeadView headView;

	private ImageView portraitView;
	private TextView nameRoleText;
	private TextView schoolText;
	private TextView collectCountText;

	private View evaluationRow;
	private View collectionRow;
	private View myClassRow;
	private View protocolRow;
	private View customerRow;
	private View logoutRow;
	private View topDivider;
	private View evaluationDivider;
	private View collectionDivider;

	/**
	 * Pending favorites request, cancelled before each new one is issued.
	 */
	private Request request;

	public static TeaMySpaceFragment newInstance() {
		TeaMySpaceFragment fragment = new TeaMySpaceFragment();
		return fragment;
	}

	/**
	 * Count from the last successful load. It is 0 until then, and also 0 when the server reports
	 * a negative count.
	 */
	private int collectionCount = 0;

	public TeaMySpaceFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity without the callback throws at once, so listener is set for
		// every later call.
		if (activity instanceof MySpaceCallback) {
			listener = (MySpaceCallback) activity;
		} else {
			throw new IllegalArgumentException("The container activity should implement the "
					+ TAG + "#Callback.");
		}
		this.user = listener.getCloudUser();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_tea_myspace_myclass) {
			listener.onMyClassClicked(this);
		} else if (v.getId() == R.id.rl_tea_myspace_evaluation) {
			listener.onEvaluationClicked(this);
		} else if (v.getId() == R.id.rl_tea_myspace_collection) {
			// Opens the assignments list in read-only collection mode, passing the current user
			// and the last loaded count.
			Intent intent = new Intent(getApplicationContext(), AssignmentsActivity.class);
			intent.putExtra("extra-args-user", listener.getCloudUser());
			intent.putExtra("isCollection", true);
			intent.putExtra("isReadOnly", true);
			intent.putExtra("collectionCount", collectionCount);

			startActivity(intent);
		} else if (v.getId() == R.id.rl_tea_myspace_protocol) {
			Intent intent = new Intent(getApplicationContext(), ProtocolActivity.class);
			// ProtocolActivity receives the ARGS_PROTOCOL_STATIC flag set to true.
			intent.putExtra("ARGS_PROTOCOL_STATIC", true);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_tea_myspace_customer) {
			Intent intent = new Intent(getApplicationContext(), CustomerActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_tea_myspace_logout) {
			Intent intent = new Intent(getApplicationContext(), LogoutActivity.class);
			startActivity(intent);
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tea_myspace, container, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The count is reloaded on every resume, not only once at creation.
		loadCollectionCount();
	}

	@Override
	public void onLeftViewClick(TextView v) {
		// The back control in the header finishes the whole activity.
		getActivity().finish();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		headView = (HeadView) findView(R.id.head_view);
		headView.setLeftIcon(R.drawable.ic_back);
		headView.setLeftClickListener(this);
		headView.setLeftText(R.string.back_to_he_edu);

		evaluationRow = findView(R.id.rl_tea_myspace_evaluation);
		evaluationRow.setOnClickListener(this);
		collectionRow = findView(R.id.rl_tea_myspace_collection);
		collectionRow.setOnClickListener(this);
		myClassRow = findView(R.id.rl_tea_myspace_myclass);
		myClassRow.setOnClickListener(this);
		protocolRow = findView(R.id.rl_tea_myspace_protocol);
		protocolRow.setOnClickListener(this);
		customerRow = findView(R.id.rl_tea_myspace_customer);
		customerRow.setOnClickListener(this);
		logoutRow = findView(R.id.rl_tea_myspace_logout);
		logoutRow.setOnClickListener(this);

		topDivider = findView(R.id.vline_top);
		evaluationDivider = findView(R.id.vline_evaluation);
		collectionDivider = findView(R.id.vline_collection);

		portraitView = (ImageView) findView(R.id.iv_tea_myspace_portrait);
		nameRoleText = (TextView) findView(R.id.tv_tea_myspace_name_role);
		schoolText = (TextView) findView(R.id.tv_tea_myspace_school);
		collectCountText = (TextView) findView(R.id.tv_tea_myspace_collect_num);


		// With no user, the name and school fields keep their layout defaults. Role 3 gets a
		// suffix after the nickname; any other role also hides three rows and their three
		// dividers.
		if (user != null) {
			if (user.mRole == 3) {
				nameRoleText.setText(user.mNickName + " 老师");
				schoolText.setText(user.mSchool.mName);
			} else {
				nameRoleText.setText(user.mNickName);
				schoolText.setText(user.mSchool.mName);

				evaluationRow.setVisibility(View.GONE);
				collectionRow.setVisibility(View.GONE);
				myClassRow.setVisibility(View.GONE);
				topDivider.setVisibility(View.GONE);
				evaluationDivider.setVisibility(View.GONE);
				collectionDivider.setVisibility(View.GONE);
			}
		}


		// The avatar path is relative: it is appended to the base URL from getBaseUrl(false) and
		// loaded into the portrait by ImageLoader.
		if (user != null && !TextUtils.isEmpty(user.mAvatar)) {
			String avatarUrl = ApiRequestFactory.getInstance().getBaseUrl(false) + user.mAvatar;
			ImageLoader.getInstance().displayImage(avatarUrl, portraitView);
		}
	}

	private void loadCollectionCount() {
		if (request != null) {
			request.cancel();
		}
		// Only role 3 loads a count; the role and the id both come from the callback's current
		// user.
		if (listener.getCloudUser() != null && listener.getCloudUser().mRole == 3) {
			request = ApiRequestFactory.getInstance().getFavorites(
					String.valueOf(listener.getCloudUser().mId),
					String.valueOf(1),
					0L,
					0L,
					new Response.ResponseListener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							int code = response.optInt("code");
							// Codes 1 and 2 both count as success, and the count is shown only
							// when it is zero or more. For example, 5 shows "5" and is stored,
							// while -1 clears the text and stores 0. A null entity leaves the
							// previous text and count in place.
							if (code == 1 || code == 2) {
								CollectionEntity entity = CloudUtils.fromJson(response.toString(), CollectionEntity.class);
								if (entity != null) {
									if (entity.count >= 0) {
										collectCountText.setText(entity.count + "");
										collectionCount = entity.count;
									} else {
										collectCountText.setText("");
										collectionCount = 0;
									}
								}
								return;
							}

							// Any other code toasts a non-empty msg, then takes the error path
							// with a null VolleyError.
							String msg = response.optString("msg");
							if (!TextUtils.isEmpty(msg)) {
								CloudToast.makeText(getActivityContext(), msg, 3500).show();
							}
							onErrorResponse(null);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// Clears the count text but keeps collectionCount at its last value,
							// then passes the error to handleAuthError with LoginActivity as the
							// target.
							collectCountText.setText("");

							handleAuthError(error, getActivity(), LoginActivity.class);
						}
					}
			);

			ApiRequestFactory.add(request);
		}
	}
}
