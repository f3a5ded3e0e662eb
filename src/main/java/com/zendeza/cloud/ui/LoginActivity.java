/*
 * Hosts the login flow as a series of fragments shown in R.id.container (splash, guide, login,
 * password, sign-in, binding, student, children) and acts as the callback for each one, gathering
 * the values they hand over into plain fields. When a fragment completes a login, SaveUserTask
 * merges those fields into the User, replaces the single stored row in the user table, and then
 * fetchPassword sends the user to a homework screen or to MainActivity, depending on intent
 * extras. onCreate picks the first fragment from the launch intent. The back-stack listener
 * re-shows and resumes whichever fragment is uncovered when an entry is popped.
 */
package com.zendeza.cloud.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Children;
import com.zendeza.cloud.model.School;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.HttpUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.common.content.BaseAsyncTask;
import com.zendeza.common.util.ParamsBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends CloudActivity implements
		FragmentManager.OnBackStackChangedListener,
		SplashFragment.SplashCallback, LoginFragment.LoginCallback,
		SignInFragment.SignInCallback,
		SignInStudentFragment.SignInStudentCallback,
		BindingFragment.BindingCallback, ChildrenFragment.Callback,
		StudentFragment.StudentCallback, GuiderFragment.GuiderCallback {
	/**
	 * Also used as the back-stack entry name for every addToBackStack call below.
	 */
	public static final String TAG = "LoginActivity";

	/**
	 * When either this extra or EXTRA_FROM_LOGIN is true, onCreate starts straight at
	 * LoginFragment and skips reading the other intent extras.
	 */
	public static final String EXTRA_FROM_EXIT = "args_from_exit";

	public static final String EXTRA_FROM_LOGIN = "args_from_login";

	/**
	 * Set through setSchool; SaveUserTask copies its name into the user only when that name is
	 * non-empty.
	 */
	private School school;

	/**
	 * Assigned only in SaveUserTask.onResult, so getCloudUserId and the binding or student
	 * callbacks that pass it to fetchPassword expect a save to have finished first.
	 */
	private User user;

	// 登陆模式
	private int loginMode = 0;

	/**
	 * Written by setMobile and by login, and read back through getPendingUserName.
	 */
	private String account; // 用户名

	/**
	 * Written by setSavedNickname, and by login only while rememberPassword is true.
	 */
	private String password;

	/**
	 * Holds at most one pending save, because every new save, requestLogin and onCallbackDestroy
	 * cancel the previous one first.
	 */
	private SaveUserTask saveTask;

	/**
	 * Holds a value only when CloudUtils.isValidPhone accepts it, and is otherwise empty.
	 */
	private String email;
	private String idCard;
	private String subject;
	private String className;
	/**
	 * Filled by setUserId. SaveUserTask applies it after className, so when both are non-empty
	 * this value ends up in user.mClazz.
	 */
	private String schoolClass;
	private String phoneNumber;

	/**
	 * Filled by saveChildIds and copied into user.mChildren when non-empty.
	 */
	private String children;

	/**
	 * Starts as "0" and is replaced only by a non-empty id.
	 */
	private String selectedId = "0";
	/**
	 * These extras are read in onCreate only on the splash path, so they stay at their defaults
	 * when the activity is opened with the exit or login flags.
	 */
	private boolean isSdk;
	private String userId;
	private String role;
	private String cityId;
	private String userName;
	/**
	 * A non-empty value makes fetchPassword open a homework screen instead of MainActivity.
	 */
	private String exerciseId; // 测验ID
	/**
	 * 0 opens HomeworkActivity, 1 looks up the parent's children first, 2 opens
	 * PaperHomeworkActivity.
	 */
	private int msgType; // 区分作业类型
	private String nickName;

	@Override
	public void setSavedMobile(String mobile) {
		if (CloudUtils.isValidPhone(mobile)) {
			this.email = mobile;
		} else {
			this.email = "";
		}
	}

	@Override
	public void setSavedUsername(String mobile) {
		// Treats the literal strings "(null)" and "null" as missing, the same as null or empty.
		if (TextUtils.isEmpty(mobile) || "(null)".equals(mobile)
				|| "null".equals(mobile)) {
			this.phoneNumber = "";
		} else {
			this.phoneNumber = mobile;
		}
	}

	@Override
	public void setSavedPassword(String idcard) {
		this.idCard = idcard;
	}

	@Override
	public void setUserName(String name) {
		this.userName = name;
	}

	@Override
	public void setUserId(String id) {
		// Stored in schoolClass, which later overrides className in the saved user.
		this.schoolClass = id;
	}

	@Override
	public void setStudentName(String stuname) {
		this.nickName = stuname;
	}

	@Override
	public void saveChildIds(String children) {
		this.children = children;
	}

	@Override
	public String getUserId2() {
		return userId;
	}

	@Override
	public String getRole() {
		return role;
	}

	@Override
	public String getStudentName() {
		// Falls back to the R.string.nick_name text when no name has been set.
		return TextUtils.isEmpty(nickName) ? getString(R.string.nick_name)
				: nickName;
	}

	@Override
	public void onCallbackDestroy() {
		// Cancels any pending save so that it does not finish after the caller has gone.
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		JSONArray array = new JSONArray();

		if (subject != null) {
			array.put(subject);
		}

	}

	@Override
	public String getMobile() {
		// Returns the value passed to setClassId.
		return className;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setSignUpMode(boolean isSignUp) {
		// The same flag drives isUserBound and decides whether login keeps the password.
		rememberPassword = isSignUp;
	}

	@Override
	public void setPaused(boolean paused) {
	}

	@Override
	public void setClassId(String className) {
		this.className = className;
	}

	@Override
	public String getPendingUserName() {
		return account;
	}

	@Override
	public String getSavedUsername() {
		return TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
	}

	@Override
	public String getSavedMobile() {
		return TextUtils.isEmpty(email) ? "" : email;
	}

	@Override
	public String getSavedNickname() {
		return TextUtils.isEmpty(idCard) ? "" : idCard;
	}

	@Override
	public void setSchoolId(String schoolid) {
		// Empty ids are ignored, so the previous id or the default "0" is kept.
		if (!TextUtils.isEmpty(schoolid)) {
			this.selectedId = schoolid;
		}
	}

	@Override
	public long getCloudUserId() {
		// Throws a NullPointerException if no save has completed yet.
		return this.user.mId;
	}

	@Override
	public int getLoginType() {
		return loginMode;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public boolean isUserBound() {
		return rememberPassword;
	}

	@Override
	public void setMobile(String mobilePhone) {
		account = mobilePhone;
	}

	public void setSchool(School school) {
		this.school = school;
	}

	/**
	 * Defaults to true, so login keeps the password unless setSignUpMode(false) was called.
	 */
	private boolean rememberPassword = true;

	@Override
	public void openSignUp(LoginFragment fragment) {
	}

	@Override
	public void openForgotPassword(LoginFragment fragment) {
		// PasswordFragment is added on top of the paused fragment with a back-stack entry, so Back
		// pops it and onBackStackChanged re-shows what lies beneath. An existing instance is only
		// shown and resumed.
		pauseFragment(fragment);
		FragmentTransaction transaction = beginFragmentTransaction();

		PasswordFragment passwordFragment = (PasswordFragment) getFragmentByTag("PasswordFragment");
		if (passwordFragment == null) {
			passwordFragment = PasswordFragment.newInstance();

			transaction.add(R.id.container, passwordFragment, "PasswordFragment")
					.addToBackStack(TAG);
		} else {
			if (passwordFragment.isHidden()) {
				transaction.show(passwordFragment);
			}
			passwordFragment.onFragmentResume();
		}

		transaction.commit();
	}

	public void setScreenBrightness(int type) {
		loginMode = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_normal);

		// The flag is read once and reset to false before finish(). finish() only schedules the
		// close, so the fragment setup below still runs in this call.
		final SharedPreferences preferences = getSharedPreferences(
				"com.zendeza.cloud", 0);
		if (preferences.getBoolean("from_notification",
				false)) {
			preferences.edit()
					.putBoolean("from_notification", false)
					.apply();
			// 传递过来的标志位,直接finish当前窗口就可以了
			finish();
		}

		boolean fromExit = getIntent().getBooleanExtra(EXTRA_FROM_EXIT, false);
		boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
		// Exit or login launches go straight to the login form. Other launches record the SDK
		// extras and start at the splash screen.
		if (fromExit || fromLogin) {
			LoginFragment loginFragment = LoginFragment.newInstance();
			beginFragmentTransaction().replace(R.id.container, loginFragment, "LoginFragment").commit();
		} else {
			isSdk = getIntent().getBooleanExtra("isSDK", false);
			userId = getIntent().getStringExtra("userId");
			role = getIntent().getStringExtra("role");
			cityId = getIntent().getStringExtra("cityId");
			exerciseId = getIntent().getStringExtra("msgId");
			msgType = getIntent().getIntExtra("msgType", 0);

			SplashFragment splashFragment = SplashFragment.newInstance();

			beginFragmentTransaction().replace(R.id.container, splashFragment, "SplashFragment").commit();
		}

		// Registered after the first fragment is placed, so that initial replace does not trigger
		// the listener.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Cancels any earlier request and fetches the parent's children with a signed request. On a
	 * response with code 1 or 2 and at least one child, the first child's id goes along as
	 * "userID". MessageHomeworkActivity opens on any response, even without that extra, while an
	 * error response only drops the request and the activity stays open.
	 */
	private void openMessageHomework(final long parentID) {
		if (request != null) {
			request.cancel();
		}

		// The same ts value goes into the signed parameters and into the request, so the signature
		// covers the exact timestamp that is sent.
		final long ts = System.currentTimeMillis();

		Map<String, String> params = ParamsBuilder.newBuilder()
				.put("parentID", CloudUtils.nullToEmpty(String.valueOf(parentID)))
				.put("ts", CloudUtils.nullToEmpty("" + ts))
				.put("key", "op_guangdong_android").build();
		String sign = CloudUtils.signParams(params);

		request = ApiRequestFactory.getInstance().getChildren(
				String.valueOf(parentID),
				sign, ts, new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responses) {
						int code = responses.optInt("code");
						Intent intent = new Intent();
						if (code == 2 || code == 1) {
							Children children = CloudUtils.fromJson(
									responses.toString(), Children.class);
							if (children.children.size() > 0) {
								intent.putExtra("userID",
										children.children.get(0).id);
							}
						}
						intent.setClass(getActivityContext(),
								MessageHomeworkActivity.class);
						intent.putExtra("exerciseID", exerciseId);
						// The activity is started through getActivityContext, so the new-task flag
						// is set on the intent.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityContext().startActivity(intent);
						finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						request.cancel();
						request = null;
					}
				});
		ApiRequestFactory.add(request);
	}

	/**
	 * Routes the logged-in user. With no exerciseId, MainActivity opens with the user under
	 * "extra-args-user". With an exerciseId, msgType picks the screen: for example, msgType 1
	 * waits for openMessageHomework's network reply before anything opens. Any msgType other than
	 * 0, 1 or 2 opens nothing and leaves this activity open.
	 */
	private void fetchPassword(User mUser) {
		if (exerciseId != null && !("".equals(exerciseId))) {
			Intent intent = new Intent();
			intent.putExtra("exerciseID", exerciseId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (msgType == 0) {
				intent.setClass(getActivityContext(), HomeworkActivity.class);
				getActivityContext().startActivity(intent);
				finish();
			} else if (msgType == 1) {
				openMessageHomework(mUser.mId);
			} else if (msgType == 2) {// 组卷测验
				intent.setClass(getActivityContext(),
						PaperHomeworkActivity.class);
				getActivityContext().startActivity(intent);
				finish();
			}
		} else {
			startActivity(new Intent(getActivityContext(), MainActivity.class)
					.putExtra("extra-args-user", mUser));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pending toasts are cleared, but the key still goes to super, so normal Back handling
		// continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CloudToast.cancelAll();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackStackChanged() {
		// After a pop, the fragment now in the container may be one that was hidden while another
		// sat on top, so it is shown and told to resume.
		CloudFragment fragment = (CloudFragment) getFragmentById(R.id.container);
		if (fragment != null && fragment.isHidden()) {
			beginFragmentTransaction().show(fragment).commit();

			fragment.onFragmentResume();
		}
	}

	@Override
	public String getToken() {
		return cityId;
	}

	@Override
	public boolean isLoggedIn() {
		return isSdk;
	}

	@Override
	public void setSavedNickname(String nickname) {
		this.password = nickname;
	}

	@Override
	public void bindChildren(ChildrenFragment fragment) {
		// Binding, student confirmation and splash-ready all route the stored user the same way.
		fetchPassword(user);
	}

	@Override
	public void startBinding(BindingFragment fragment) {
		fetchPassword(user);
	}

	@Override
	public void onSaveConfirmed(StudentFragment fragment) {
		fetchPassword(user);
	}

	@Override
	public void onSignInSuccess(SignInStudentFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();

		StudentFragment studentFragment = (StudentFragment) getFragmentByTag("StudentFragment");
		if (studentFragment == null) {
			studentFragment = StudentFragment.newInstance();

			// Custom animations apply only to operations added after this call, so it has to come
			// before replace.
			transaction.setCustomAnimations(R.anim.slide_in_right,
					R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right);
			transaction.replace(R.id.container, studentFragment,
					"StudentFragment");
		} else {
			if (studentFragment.isHidden()) {
				transaction.show(studentFragment);
			}
			studentFragment.onFragmentResume();
		}

		transaction.commit();
	}

	@Override
	public void onSignInRequested(SignInStudentFragment fragment) {
		// Same pattern as openForgotPassword: BindingFragment is stacked over the paused sign-in
		// fragment and can be popped with Back.
		pauseFragment(fragment);

		FragmentTransaction transaction = beginFragmentTransaction();

		BindingFragment bindingFragment = (BindingFragment) getFragmentByTag("BindingFragment");
		if (bindingFragment == null) {
			bindingFragment = BindingFragment.newInstance();

			transaction.add(R.id.container, bindingFragment, "BindingFragment")
					.addToBackStack(TAG);
		} else {
			if (bindingFragment.isHidden()) {
				transaction.show(bindingFragment);
			}
			bindingFragment.onFragmentResume();
		}

		transaction.commit();
	}

	@Override
	public void onFirstLaunch(SplashFragment fragment) {
		// Replaces the splash with the guide fragment the first time, or reuses an existing
		// instance.
		FragmentTransaction transaction = beginFragmentTransaction();

		GuiderFragment guiderFragment = (GuiderFragment) getFragmentByTag("GuiderFragment");
		if (guiderFragment == null) {
			guiderFragment = GuiderFragment.newInstance();

			transaction.replace(R.id.container, guiderFragment, "GuiderFragment");
		} else {
			transaction.remove(guiderFragment);
			if (guiderFragment.isHidden()) {
				transaction.show(guiderFragment);
			}
			guiderFragment.onFragmentResume();
		}

		transaction.commit();
	}

	@Override
	public void completeLogin(User user, UserLoadCallback callback) {
		// Cancels any running save before starting a new one, so only the newest user reaches
		// onResult. The overload at 622 behaves the same way.
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}

		saveTask = new SaveUserTask(callback);
		saveTask.executeTask(user);
	}

	@Override
	public void onNotLoggedIn(SplashFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();

		LoginFragment loginFragment = (LoginFragment) getFragmentByTag("LoginFragment");
		if (loginFragment == null) {
			loginFragment = LoginFragment.newInstance();

			transaction.replace(R.id.container, loginFragment, "LoginFragment");
		} else {
			transaction.remove(fragment);
			if (loginFragment.isHidden()) {
				transaction.show(loginFragment);
			}
			loginFragment.onFragmentResume();
		}

		transaction.commit();
	}

	@Override
	public void onLoginReady(SplashFragment fragment, User user) {
		fetchPassword(user);
	}

	@Override
	public void onGuideFinished(GuiderFragment fragment) {
		// Same as onNotLoggedIn, but removes the guide fragment.
		FragmentTransaction transaction = beginFragmentTransaction();

		LoginFragment loginFragment = (LoginFragment) getFragmentByTag("LoginFragment");
		if (loginFragment == null) {
			loginFragment = LoginFragment.newInstance();

			transaction.replace(R.id.container, loginFragment, "LoginFragment");
		} else {
			transaction.remove(fragment);
			if (loginFragment.isHidden()) {
				transaction.show(loginFragment);
			}
			loginFragment.onFragmentResume();
		}

		transaction.commit();
	}

	@Override
	public void requestLogin(final CancelableUserLoadCallback callback) {
		// Cancels any pending save task.
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}

		JSONArray array = new JSONArray();

		if (subject != null) {
			array.put(subject);
		}
	}

	public void onSignInFragmentDetached(SignInFragment fragment) {
	}

	/**
	 * Keeps the username, and keeps the password only when rememberPassword is true. Mode 3 calls
	 * the empty onSignInFragmentDetached, mode 5 moves on to the children list, and any other mode
	 * does nothing more.
	 */
	@Override
	public void login(SignInFragment fragment, String username, String pwd) {
		this.account = username;
		if (rememberPassword) {
			this.password = pwd;
		}

		if (loginMode == 3) {
			onSignInFragmentDetached(fragment);
		} else if (loginMode == 5) {
			showChildrenFragment(fragment);
		}
	}

	public void showChildrenFragment(SignInFragment fragment) {
		// Pops the top back-stack entry at once, so the sign-in entry is gone before the children
		// fragment pushes its own.
		getSupportFragmentManager().popBackStackImmediate();

		FragmentTransaction transaction = beginFragmentTransaction();

		transaction.remove(fragment);

		ChildrenFragment childrenFragment = (ChildrenFragment) getFragmentByTag("ChildrenFragment");
		if (childrenFragment == null) {
			childrenFragment = ChildrenFragment.newInstance(1);

			transaction.add(R.id.container, childrenFragment,
					"ChildrenFragment").addToBackStack(TAG);
		} else {
			if (childrenFragment.isHidden()) {
				transaction.show(childrenFragment);
			}
			childrenFragment.onFragmentResume();
		}

		transaction.commit();
	}

	/**
	 * Replaces the container with StudentFragment and adds no back-stack entry, so Back does not
	 * return to the binding screen.
	 */
	@Override
	public void confirmBinding(BindingFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();

		StudentFragment studentFragment = (StudentFragment) getFragmentByTag("StudentFragment");
		if (studentFragment == null) {
			studentFragment = StudentFragment.newInstance();

			transaction.replace(R.id.container, studentFragment,
					"StudentFragment");
		} else {
			if (studentFragment.isHidden()) {
				transaction.show(studentFragment);
			}
			studentFragment.onFragmentResume();
		}

		transaction.commit();
	}

	/**
	 * The one network request in flight, cancelled before openMessageHomework sends a new one.
	 */
	private Request request;

	@Override
	public void completeLogin(LoginFragment fragment, User user, final UserLoadCallback callback) {
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}

		saveTask = new SaveUserTask(callback);
		saveTask.executeTask(user);
	}

	/**
	 * Blocks the calling thread while a worker thread sends a signed GET for the name. The loop
	 * sleeps 500 ms per pass while i steps 0, 500 … 4500, so the wait is at most ten passes, about
	 * 5 seconds. It returns true only if the reply arrived in that time with code 1; a timeout, a
	 * JSON parse failure or an interrupt before a result leaves it false.
	 */
	public static boolean checkUserExists(String userName) {
		//获取sign。
		Map<String, String> params = ParamsBuilder.newBuilder()
				.put("name",
						CloudUtils.nullToEmpty(userName))
				.put("key", "op_guangdong_android").build();
		String sign = CloudUtils.signParams(params);
		//服务器地址
		final String url = ApiRequestFactory.baseUrl + "/op/user/find?name=" + userName + "&key=op_guangdong_android&sign=" + sign;
		// Index 0 marks that a reply was parsed and index 1 holds code == 1. An array is used
		// because the anonymous Runnable cannot assign captured locals.
		final boolean[] isGotResult = {false, false};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpUtils.get(url);
				try {
					JSONObject json = new JSONObject(response);
					int code = json.optInt("code");
					isGotResult[1] = code == 1;
					isGotResult[0] = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();

		//等待调用接口结束
		int i;
		try {
			for (i = 0; (!isGotResult[0]) && (i < 5000); i += 500) {
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return isGotResult[1];
	}

	/**
	 * Called with the saved user just before routing.
	 */
	public interface UserLoadCallback {
		public void onUserLoaded(User user);
	}

	public interface CancelableUserLoadCallback extends UserLoadCallback {
		public void onCancelled();
	}

	/**
	 * In the background, merges the collected fields into the user and writes it as the only row
	 * of the user table. On the result it stores the user, notifies the callback and routes
	 * through fetchPassword.
	 */
	class SaveUserTask extends BaseAsyncTask<User, Void, Pair<User, Boolean>> {

		final UserLoadCallback callback;

		SaveUserTask(final UserLoadCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Pair<User, Boolean> doInBackground(User... params) {
			// Callers pass exactly one user, and user.mSchool must be non-null whenever a school
			// name is set.
			final User user = params[0];

			if (school != null
					&& !TextUtils.isEmpty(school.mName)) {
				user.mSchool.mName = school.mName;
			}
			if (!TextUtils.isEmpty(subject)) {
				user.mSubject = subject;
			}
			if (!TextUtils.isEmpty(children)) {
				user.mChildren = children;
			}
			if (!TextUtils.isEmpty(className)) {
				user.mClazz = className;
			}
			if (!TextUtils.isEmpty(schoolClass)) {
				user.mClazz = schoolClass;
			}

			Uri result = null;

			final Cursor cursor = getContentResolver().query(
					CloudContract.UserTable.CONTENT_URI, null, null, null, null);
			// When rows already exist, all of them are deleted, and the new row is inserted only
			// if the delete count equals the queried count; otherwise result stays null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				if (getContentResolver().delete(
						CloudContract.UserTable.CONTENT_URI, null, null) == cursor
						.getCount()) {
					result = getContentResolver().insert(
							CloudContract.UserTable.CONTENT_URI,
							user.contentValues());
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}

				result = getContentResolver().insert(
						CloudContract.UserTable.CONTENT_URI,
						user.contentValues());
			}

			// The Boolean is true when the insert returned a URI.
			return new Pair<User, Boolean>(user, result != null);
		}

		@Override
		protected void onResult(final Pair<User, Boolean> pair) {
			final User user = pair.first;
			final boolean ok = pair.second;

			// Routing happens even when the row was not written, because ok is not checked.
			LoginActivity.this.user = user;

			if (callback != null) {
				callback.onUserLoaded(user);
			}

			fetchPassword(user);
		}
	}
}
