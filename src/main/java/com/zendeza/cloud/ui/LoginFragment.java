/*
 * Login screen built as a vertical pager: the first page holds the account form, followed by one
 * page per guide image and a final page showing a bitmap snapshot of the form page. Pressing login
 * or the keyboard's done action checks the input locally, then performLogin requests a token,
 * stores the token fields on the application and the credentials through the host's LoginCallback,
 * and chains into autoLogin, which fetches the user and hands it to completeLogin. Both requests
 * share one loading dialog, and their handles are kept in fields so that a pause can cancel them.
 * The host activity must implement LoginCallback, which onAttach enforces. Keyboard show and hide
 * events swap the logo layouts and lock or unlock pager swiping.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.VerticalViewPager;
import com.zendeza.cloud.widgets.InputMethodRelativeLayout;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录fragment
 */
public class LoginFragment extends CloudFragment implements View.OnClickListener,
	TextView.OnEditorActionListener, InputMethodRelativeLayout.OnSizeChangedListener {

	public static final String TAG = "LoginFragment";

	/**
	 * Contract with the host activity; the saved username and mobile set here are read back after
	 * the token response to decide whether the typed account must stand in for them.
	 */
	public interface LoginCallback {

		/**
		 * The sign-in button passes true and a code 3 reply in autoLogin passes false, each just
		 * before openSignUp.
		 */
		void setSignUpMode(boolean resetPswd);

		// 保存用户输入的用户名
		void setSavedUsername(String username);

		// 获取保存的用户名
		String getSavedUsername();

		// 保存用户输入的手机信息
		void setSavedMobile(String mobile);

		// 获取保存的手机号
		String getSavedMobile();

		// 获取用户已保存的昵称/姓名
		String getSavedNickname();

		void setSavedPassword(String password);

		void setUserName(String username);

		void setMobile(String mobile);

		void setSavedNickname(String nickname);

		void openSignUp(LoginFragment loginFragment);

		void openForgotPassword(LoginFragment fragment);

		// 服务请求完成
		void completeLogin(LoginFragment loginFragment, User user, LoginActivity.UserLoadCallback callback);
	}

	private EditText accountInput;
	private EditText passwordInput;
	private View loginButton;
	private View signInButton;
	private View forgotPasswordView;

	/**
	 * Token request from performLogin; cancelled before a new one is sent and on pause.
	 */
	private Request loginRequest;
	/**
	 * User-login request from autoLogin, issued only after a successful token response.
	 */
	private Request authRequest;

	private LoginCallback callback;
	/**
	 * Non-cancelable dialog that stays up across both requests and is closed by the error paths or
	 * by the host's onUserLoaded.
	 */
	private CloudDialog loadingDialog;

	private VerticalViewPager viewPager;

	/**
	 * Each drawable becomes one pager page after the form page, in this order.
	 */
	private final int[] guideImages = {
		R.drawable.bg_guider_first, R.drawable.bg_guider_second, R.drawable.bg_guider_tertiary
	};

	/**
	 * Rendered from the form page in onViewCreated, shown as the last page, and recycled in
	 * onDestroy.
	 */
	private Bitmap blurredBackground;

	private InputMethodRelativeLayout inputRootLayout;

	private LinearLayout logoLayoutOuter;
	// 隐藏层LOGO 位置（键盘出现时进行调整）
	private LinearLayout horizontalLogoLayout;
	private LinearLayout verticalLogoLayout;
	/**
	 * Sliding window of the four most recent logo click times, oldest first.
	 */
	long[] clickTimestamps = new long[4];
	/**
	 * Turned off for 3500 ms after the about toast appears, so rapid clicks cannot stack toasts.
	 */
	private boolean aboutInfoEnabled = true;
	private String appVersion;
	private String environmentLabel;

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Failing fast here means every later callback call can assume a non-null host.
		if (activity instanceof LoginCallback) {
			this.callback = (LoginCallback) activity;
		} else {
			throw new IllegalArgumentException("The container activity should implement the LoginFragment#Callback.");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == signInButton) {
			// 置空用户id
			((CloudApplication) BaseApplication.getInstance()).setUserId(null);
			callback.setSignUpMode(true);
			callback.openSignUp(this);
		} else if (v == forgotPasswordView) {
			callback.openForgotPassword(this);
		} else if (v == loginButton) {
			// Values are trimmed only for these checks; performLogin reads the fields again
			// without trimming.
			final String account = accountInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				String toastStr = getString(R.string.empty_account_tips);
				CloudToast.create(getActivityContext(), toastStr, 2000).display();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				String toastStr = getString(R.string.class_manger_tip_nopwd);
				CloudToast.create(getActivityContext(), toastStr, 2000).display();
				return;
			}
			// Both format failures show the same combined account-and-password message.
			if (!isValidAccount(account)) {
				String toastStr = getString(R.string.error_account_and_password);
				CloudToast.create(getActivityContext(), toastStr, 2000).display();
				return;
			}
			// The trimmed password must be 6 to 20 characters; "abc12" (5) is rejected and the
			// request is never sent.
			if (!isValidPassword(password)) {
				String toastStr = getString(R.string.error_account_and_password);
				CloudToast.create(getActivityContext(), toastStr, 2000).display();
				return;
			}
			performLogin();
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();

		// The bitmap is recycled only once, and the field is cleared so later code does not touch
		// a recycled bitmap.
		if (blurredBackground != null && !blurredBackground.isRecycled()) {
			blurredBackground.recycle();
			blurredBackground = null;
		}
		ImageLoader.getInstance().stop();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Either a hardware Enter key or the IME done action runs the same path as tapping login,
		// including all validation; returning false leaves the editor's default handling in place.
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
			loginButton.performClick();
		}
		return false;
	}

	@Override
	public void onFragmentPause() {
		// Both requests and the dialog are cancelled so that no login continues while the screen
		// is paused.
		if (authRequest != null) authRequest.cancel();
		if (loginRequest != null) loginRequest.cancel();
		if (loadingDialog != null) loadingDialog.cancel();

		// Paired with the resume in onFragmentResume.
		ImageLoader.getInstance().pause();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		ImageLoader.getInstance().resume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewPager = (VerticalViewPager) findView(R.id.vertical_viewpager);

		// Page order: form at index 0, guide images at 1 to 3, snapshot at 4, so pages.size() is
		// 5.
		final List<View> pages = ListUtils.newList();
		final View autoLoginView = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_login_auto, null);
		// Must run before the keyboard listener or onClick can fire, since both use the fields set
		// here.
		bindViews(autoLoginView);
		pages.add(autoLoginView);

		for (int guideImage : guideImages) {
			final View pageView = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_vertical_view_pager, null);
			final String uri = "drawable://" + guideImage;
			final ImageView pageImage = (ImageView) pageView.findViewById(R.id.pager);
			ImageLoader.getInstance().displayImage(uri, pageImage);
			pages.add(pageView);
		}
		// 生成背景图
		blurredBackground = CloudUtils.viewToBitmap(autoLoginView.getRootView());
		final ImageView blurredBackgroundView = new ImageView(getActivityContext());
		blurredBackgroundView.setImageBitmap(blurredBackground);
		blurredBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		pages.add(blurredBackgroundView);
		viewPager.setViewList(pages);
		viewPager.setOnVerticalPageChangeListener(new VerticalViewPager.OnVerticalPageChangeListener() {
			@Override
			public void onVerticalPageSelected(int position) {
				// With five pages, selecting index 4 is what triggers onLastPageReached.
				if (position == pages.size() - 1) viewPager.onLastPageReached();
			}
		});

		findView(R.id.inner_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the oldest timestamp and appends the newest. Example: [100, 300, 450, 550]
				// plus a click at 600 gives [300, 450, 550, 600]; 300 is at least 600 - 500 = 100,
				// so four clicks fell within half a second and the toast shows. The initial zeros
				// never pass once uptime exceeds 500 ms.
				System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
				clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
				// 0.5 秒点击 4 次弹出关于信息
				if (clickTimestamps[0] >= SystemClock.uptimeMillis() - 500 && aboutInfoEnabled) {
					CloudToast.create(getActivityContext(), getString(R.string.about_app_info, 14,
						appVersion, environmentLabel), 3500).display();
					aboutInfoEnabled = false;
					// Re-enables the easter egg once the 3500 ms toast has run its course.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							aboutInfoEnabled = true;
						}
					}, 3500L);
				}
			}
		});

		// These are assigned after the logo listener is registered, but that listener reads them
		// only on a click, by which time they are set.
		appVersion = BaseApplication.getInstance().getVersionName();
		// The test label is chosen only when the factory's base URL equals this exact string; any
		// other URL gets the formal label.
		environmentLabel = getString(
			ApiRequestFactory.baseUrl.equals("https://ts.service-test.example") ? R.string.about_test : R.string.about_formal);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
	}

	/**
	 * Expects the view_login_auto layout and registers this fragment for clicks, the keyboard done
	 * action and keyboard size changes.
	 */
	private void bindViews(View view) {
		inputRootLayout = (InputMethodRelativeLayout) view.findViewById(R.id.root);
		inputRootLayout.setOnSizeChangedListenner(this);
		verticalLogoLayout = (LinearLayout) view.findViewById(R.id.login_logo_layout_v);
		horizontalLogoLayout = (LinearLayout) view.findViewById(R.id.login_logo_layout_h);
		accountInput = (EditText) view.findViewById(R.id.account);
		accountInput.setOnClickListener(this);
		passwordInput = (EditText) view.findViewById(R.id.password);
		passwordInput.setOnClickListener(this);
		forgotPasswordView = view.findViewById(R.id.forgot_password);
		forgotPasswordView.setOnClickListener(this);
		loginButton = view.findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		signInButton = view.findViewById(R.id.sign_in);
		signInButton.setOnClickListener(this);
		passwordInput.setOnEditorActionListener(this);
	}

	private void performLogin() {
		// Closes the dialog of any earlier attempt before a new one is created below.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		if (!BaseApplication.getInstance().isNetworkConnected()) {
			CloudToast.create(getActivityContext(), getString(R.string.error_network), 3500).display();
		}
		// The raw text is read here. The password is trimmed only when sent, while
		// setSavedPassword stores it untrimmed.
		final String account = accountInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			String toastStr = getString(R.string.error_account_is_empty);
			CloudToast.create(getActivityContext(), toastStr, 3500).display();
			return;
		}
		final String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			String toastStr = getString(R.string.error_password_is_empry);
			CloudToast.create(getActivityContext(), toastStr, 3500).display();
			return;
		}
		// Only one token request is kept in flight, because the field is about to be overwritten.
		if (loginRequest != null) loginRequest.cancel();
		loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE,
			null, getString(R.string.on_sign_in), null, null);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		loginRequest = ApiRequestFactory.getInstance().requestToken(account, password.trim(),
			new Response.ResponseListener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject object) {
					try {
						// optString yields an empty string for missing keys, which is what the
						// emptiness check below relies on.
						callback.setSavedUsername(object.optString("user_username"));
						callback.setSavedMobile(object.optString("user_mobile"));
						callback.setSavedPassword(password);
						// 如果服务器返回用户信息缺失而用户成功登录了， 就用用户输入框当中的账号密码来保存
						if (TextUtils.isEmpty(callback.getSavedUsername()) && TextUtils.isEmpty(callback.getSavedMobile())) {
							// When the server sent neither name nor mobile, an account that
							// isValidPhone accepts is saved as the mobile, and anything else is
							// saved as the username.
							if (CloudUtils.isValidPhone(account)) {
								// 使用手机号
								callback.setSavedUsername("");
								callback.setSavedMobile(account);
							} else {
								// 使用用户名
								callback.setSavedUsername(account);
								callback.setSavedMobile("");
							}
						}
						// 保存access token等
						final CloudApplication application = (CloudApplication) BaseApplication.getInstance();
						// Missing keys are stored as empty strings, and a missing expires_in is
						// stored as 0.
						application.setTokenType(object.optString("token_type"));
						application.setAccessToken(object.optString("access_token"));
						application.setUserId(object.optString("user_id"));
						application.setExpiresIn(object.optLong("expires_in"));
						application.setScope(object.optString("scope"));
						application.setRefreshToken(object.optString("refresh_token"));
						// The dialog is still showing, so autoLogin reuses it rather than opening
						// a second one.
						autoLogin(account, password.trim());
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while storing the response is reported through the same path
						// as a network error.
						onErrorResponse(null);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					loginRequest = null;
					if (loadingDialog != null)
						loadingDialog.cancel();
					// Once the fragment is detached there is no context for getString, so nothing
					// is shown.
					if (getActivity() == null) return;
					JSONObject errJson = CloudUtils.errorToJson(error);
					int code = errJson.optInt("code", 0);
					// A 401 code, or an IOException that carries this exact message, is shown as
					// an account-or-password error; every other failure goes to showError.
					if (code != 401) {
						if (error != null && "java.io.IOException: No authentication challenges found".equals(error.getMessage()))
							code = 401;
					}
					if (code == 401) {
						String toastStr = getString(R.string.error_account_and_password);
						CloudToast.create(getActivity(), toastStr, 3500).display();
					} else {
						showError(error);
					}
				}
			});
		ApiRequestFactory.add(loginRequest);
	}

	private void autoLogin(String account, final String password) {
		if (authRequest != null) authRequest.cancel();
		// Reuses the dialog from performLogin when it is still showing, otherwise opens a new one.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE,
				null, getString(R.string.on_sign_in), null, null);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
		authRequest = ApiRequestFactory.getInstance().requestUserLogin(account, password, new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final int code = response.optInt("code");
				// Codes 1 and 2 both complete the login, with 2 also showing the server's msg;
				// code 3 switches to sign-up; any other code is treated as an error.
				switch (code) {
					case 1:
					case 2:
						if (code == 2) {
							final String toastStr = response.optString("msg");
							CloudToast.create(getActivityContext(), toastStr, 2000).display();
						}
						final User user = new User(response.optJSONObject("user"));
						user.mSubject = response.optString("subject");
						// For role 3 the classes array is joined with commas, so ["a","b","c"]
						// gives "a,b,c" and an empty array gives "".
						if (user.mRole == 3) {
							final JSONArray clazz = response.optJSONArray("classes");
							if (clazz != null) {
								try{
									if (!clazz.toString().equals("")) {
										StringBuilder classCode = new StringBuilder();
										for (int i = 0; i < clazz.length(); i++) {
											if(i==clazz.length()-1){
												classCode.append(clazz.optString(i));
											}else{
												classCode.append(clazz.optString(i)).append(",");
											}
										}
										user.mClazz = classCode.toString();
									}
								}catch (Exception ignored){
								}
							}
						}
						// The dialog stays up until the host reports through onUserLoaded that the
						// user has been loaded.
						callback.completeLogin(LoginFragment.this, user, new LoginActivity.UserLoadCallback() {
							@Override
							public void onUserLoaded(User user) {
								if (loadingDialog != null)
									loadingDialog.cancel();
							}
						});
						break;
					case 3:
						if (loadingDialog != null)
							loadingDialog.cancel();
						callback.setSignUpMode(false);
						callback.openSignUp(LoginFragment.this);
						break;
					default:
						final String msg = response.optString("msg");
						if (!TextUtils.isEmpty(msg))
							CloudToast.create(getActivityContext(), msg, 3500).display();
						// The server's msg is toasted first, then the generic account-and-password
						// toast from onErrorResponse follows.
						onErrorResponse(null);
						break;
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				String toastStr = getString(R.string.error_account_and_password);
				CloudToast.create(getActivityContext(), toastStr, 2000).display();
				authRequest = null;
				if (loadingDialog != null)
					loadingDialog.cancel();
			}
		});
		ApiRequestFactory.add(authRequest);
	}

	private boolean isValidAccount(String account) {
		// String.matches requires the whole account to fit the pattern from the string resource.
		return account.matches(getString(R.string.login_account_pattern));
	}

	@Override
	public void onSizeChanged(boolean show, int w, int h) {
		if (show) {
			inputRootLayout.setPadding(0, -10, 0, 0);
			verticalLogoLayout.setVisibility(View.GONE);
			horizontalLogoLayout.setVisibility(View.VISIBLE);
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			inputRootLayout.setPadding(0, 0, 0, 0);
			verticalLogoLayout.setVisibility(View.VISIBLE);
			horizontalLogoLayout.setVisibility(View.GONE);
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	private boolean isValidPassword(String password) {
		int length = password.length();
		return length > 5 && length < 21;
	}
}
