/*
 * Runs the oral arithmetic flow. It swaps one fragment at a time into R.id.container: menu, stage
 * list, exam, success, failure and grade choice. The fragments call back through the interfaces
 * this activity implements, both to move between steps and to read or write the state kept here:
 * chosen chapter, lesson title, score, seconds used, result state and API credentials. When the
 * intent does not supply a user id, token and phone, but does carry a user,
 * registerCalculationUser fetches them while the ContentView shows loading. A failure shows its
 * error view, and tapping that view retries.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.fragment.ChooseClassesFragment;
import com.zendeza.cloud.ui.fragment.OralArithmeticFragment;
import com.zendeza.cloud.ui.fragment.PassDetailFragment;
import com.zendeza.cloud.ui.fragment.PassFailFragment;
import com.zendeza.cloud.ui.fragment.PassFragment;
import com.zendeza.cloud.ui.fragment.PassSuccessFragment;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;

import org.json.JSONObject;

public class OralArithmeticActivity extends CloudActivity implements OralArithmeticFragment.OralArithmeticCallback, PassFragment.PassCallback,
		PassDetailFragment.Callback, PassSuccessFragment.PassSuccessCallback, PassFailFragment.Callback, ChooseClassesFragment.ClassesCallback,
		ContentView.ErrorClickListener {

	public static final String TAG = "OralArithmeticActivity";

	public OralArithmeticFragment mArithmeticFragment;
	public PassFragment mPassFragment;
	public PassDetailFragment mPassDetailFragment;
	private PassSuccessFragment mPassSuccessFragment;
	private PassFailFragment mPassFailFragment;
	private ChooseClassesFragment mChooseClassesFragment;
	/**
	 * The fragment currently visible. Every show method hides it before showing its target, then
	 * points it at that target.
	 */
	private CloudFragment mCurrentFragment;

	/* 口算 */
	private OralArithmeticFragment.ChapterItem mArithmeticListener;

	/**
	 * Seconds used in the exam. They are written and read only through setUsedSeconds and
	 * getUsedSeconds, on behalf of the fragments.
	 */
	private int mTestTime;
	private String mLessonTitle;
	/* 得分 */
	private int mScore;
	/**
	 * Stored for the fragments and never read here. Its values are defined by the fragments that
	 * set it.
	 */
	private int mResultState;

	/**
	 * Kept so a newer registration, onDestroy or the error handler can cancel it.
	 */
	private Request mRegisterRequest;

	private ContentView mContentView;
	
	/**
	 * Filled from the intent or from the registration response, then returned to fragments by
	 * getCloudUserId, getPhone and getToken.
	 */
	private String mUserId;
    private String mToken;
    private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oral_arithmetic);

		mContentView = (ContentView) findTypedView(R.id.content);
		mContentView.setContentListener(this);

		Intent intent = this.getIntent();
		currentUser = intent.getParcelableExtra("extra-args-user");
		
		mUserId = intent.getStringExtra("zyt_user_id");
		mToken = intent.getStringExtra("zyt_token");
		mPhone = intent.getStringExtra("zyt_phone");

		// Registration runs only when a credential is missing and there is a user to register.
		// With no user, the menu opens and the getters return whatever the intent held, possibly
		// null.
		if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mPhone)) {
		    if (currentUser != null) {
		        register(); 
		    } else {
		        showArithmetic();
		    }
        } else {
            showArithmetic();
        }
	}

	private void register() {
		// Cancelling any earlier request keeps at most one registration in flight, for example
		// when the error view is tapped twice.
		if (mRegisterRequest != null) {
			mRegisterRequest.cancel();
		}

		mContentView.showLoading();

		ApiRequestFactory factory = ApiRequestFactory.getInstance();
		mRegisterRequest = factory.registerCalculationUser(currentUser.mUserName, currentUser.mNickName,
				new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int code = response.optInt("code");
                        // Codes 1 and 2 both count as success. Code 2 also shows the server's
                        // message first.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String customErrorMessage = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), customErrorMessage, 2000).show();
                            }
                            
                            // optString returns "" for a missing key, so a success response
                            // without these fields leaves empty strings, not null.
                            mUserId = response.optString("userId");
                            mToken = response.optString("token");
                            mPhone = response.optString("phone");
                            
                            mContentView.showContent();
                            showArithmetic();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Sends other codes to this listener's own error handler, so they end
                            // in the same error view as a network failure.
                            this.onErrorResponse(null);
                        }
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					    if (getActivityContext() != null) {
                            mRegisterRequest.cancel();
                            // The error view's click comes back to onErrorClick, which calls
                            // register again.
                            mContentView.showError();
                        }
					}
				});
		ApiRequestFactory.addRequest(mRegisterRequest);
	}

	/**
	 * show result fail fragment
	 */
	public void showPassFail() {
		// Each show method follows one pattern. It reuses the fragment found by tag if it exists,
		// otherwise it adds it, then hides the current fragment and records the new one. Except in
		// showArithmetic, the else branch calls hide(mCurrentFragment) without a null check, so it
		// relies on mCurrentFragment being set whenever a tagged fragment already exists.
		FragmentTransaction transaction = beginFragmentTransaction();

		mPassFailFragment = (PassFailFragment) getFragmentByTag(PassFailFragment.TAG);
		if (mPassFailFragment == null) {
			mPassFailFragment = PassFailFragment.newInstance();
			transaction.add(R.id.container, mPassFailFragment, PassFailFragment.TAG);
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			mCurrentFragment = mPassFailFragment;
			transaction.commit();
		} else {
			transaction.hide(mCurrentFragment).show(mPassFailFragment);
			mPassFailFragment.refreshResult();
			mCurrentFragment = mPassFailFragment;
			transaction.commit();
		}
	}

	/**
	 * show choose classes fragment
	 */
	public void showChooseClasses() {
		FragmentTransaction transaction = beginFragmentTransaction();

		mChooseClassesFragment = (ChooseClassesFragment) getFragmentByTag(ChooseClassesFragment.TAG);
		if (mChooseClassesFragment == null) {
			mChooseClassesFragment = ChooseClassesFragment.newInstance();
			transaction.add(R.id.container, mChooseClassesFragment, ChooseClassesFragment.TAG);
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			mCurrentFragment = mChooseClassesFragment;
			transaction.commit();
		} else {
			// Unlike the other show methods, this one commits first and only then calls
			// onEmptyAction on the reused fragment.
			transaction.hide(mCurrentFragment).show(mChooseClassesFragment);
			transaction.commit();
			mChooseClassesFragment.onEmptyAction();
			mCurrentFragment = mChooseClassesFragment;
		}
	}

	/**
	 * show arithmetic fragment
	 */
	public void showArithmetic() {
		FragmentTransaction transaction = beginFragmentTransaction();

		mArithmeticFragment = (OralArithmeticFragment) getFragmentByTag(OralArithmeticFragment.TAG);
		if (mArithmeticFragment == null) {
			mArithmeticFragment = OralArithmeticFragment.newInstance();
			transaction.add(R.id.container, mArithmeticFragment, OralArithmeticFragment.TAG);
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			mCurrentFragment = mArithmeticFragment;
			transaction.commit();
		} else {
			// Unlike the other show methods, this reuse branch checks mCurrentFragment for null
			// before hiding it.
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			transaction.show(mArithmeticFragment);
			// Each reuse branch calls a refresh method on its fragment, because a fragment that is
			// shown again is not recreated and would otherwise keep its old state.
			mArithmeticFragment.refreshGrade();
			mCurrentFragment = mArithmeticFragment;
			transaction.commit();
		}
	}

	/**
	 * show pass fragment
	 */
	public void showPass() {
		FragmentTransaction transaction = beginFragmentTransaction();

		mPassFragment = (PassFragment) getFragmentByTag(PassFragment.TAG);
		if (mPassFragment == null) {
			mPassFragment = PassFragment.newInstance();
			transaction.add(R.id.container, mPassFragment, PassFragment.TAG);
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			mCurrentFragment = mPassFragment;
			transaction.commit();
		} else {
			transaction.hide(mCurrentFragment).show(mPassFragment);
			mPassFragment.refresh();
			mCurrentFragment = mPassFragment;
			transaction.commit();
		}
	}

	/**
	 * show pass detail fragment
	 */
	public void showPassDetail() {
		FragmentTransaction transaction = beginFragmentTransaction();

		mPassDetailFragment = (PassDetailFragment) getFragmentByTag(PassDetailFragment.TAG);
		if (mPassDetailFragment == null) {
			mPassDetailFragment = PassDetailFragment.newInstance();
			transaction.add(R.id.container, mPassDetailFragment, PassDetailFragment.TAG);
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			mCurrentFragment = mPassDetailFragment;
			transaction.commit();
		} else {
			transaction.hide(mCurrentFragment).show(mPassDetailFragment);
			// Reshowing restarts the exam, so startSection, onRepass and onRetry all begin a fresh
			// exam in the reused fragment.
			mPassDetailFragment.startExam();
			mCurrentFragment = mPassDetailFragment;
			transaction.commit();
		}
	}

	/**
	 * show result success fragment
	 */
	public void showPassSuccess() {
		FragmentTransaction transaction = beginFragmentTransaction();

		mPassSuccessFragment = (PassSuccessFragment) getFragmentByTag(PassSuccessFragment.TAG);
		if (mPassSuccessFragment == null) {
			mPassSuccessFragment = PassSuccessFragment.newInstance();
			transaction.add(R.id.container, mPassSuccessFragment, PassSuccessFragment.TAG);
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			mCurrentFragment = mPassSuccessFragment;
			transaction.commit();
		} else {
			transaction.hide(mCurrentFragment).show(mPassSuccessFragment);
			mPassSuccessFragment.refreshResult();
			mCurrentFragment = mPassSuccessFragment;
			transaction.commit();
		}
	}

	@Override
	public void onChapterSelected(OralArithmeticFragment.ChapterItem listener) {
		// A null chapter leaves the previous choice in place, but the stage list still opens.
		if (listener != null) {
			mArithmeticListener = listener;
		}
		showPass();
	}

	@Override
	public void onExit() {
		showArithmetic();
	}

	@Override
	public void startSection(String title) {
		// An empty title leaves the previous one in place. getPaperId later returns this title.
		if (!TextUtils.isEmpty(title)) {
			mLessonTitle = title;
		}
		showPassDetail();
	}

	@Override
	public void onRepass() {
		showPassDetail();
	}

	@Override
	public void backToStage() {
		showPass();
	}

	@Override
	public void onRetry() {
		showPassDetail();
	}

	@Override
	public void onBackToMenu() {
		showArithmetic();
	}

	@Override
	public void setResultState(int resultState) {
		mResultState = resultState;
	}

	@Override
	public int getResultState() {
		return mResultState;
	}

	/**
	 * 得分
	 */
	@Override
	public int getScore() {
		return mScore;
	}

	/**
	 * 得分
	 */
	@Override
	public void setScore(int score) {
		mScore = score;
	}

	/**
	 * 已用考试时间
	 */
	@Override
	public int getUsedSeconds() {
		return mTestTime;
	}

	/**
	 * 已用考试时间
	 */
	@Override
	public void setUsedSeconds(int seconds) {
		mTestTime = seconds;
	}

	@Override
	public String getPaperId() {
		// Returns the lesson title stored by startSection. No separate id is kept.
		return mLessonTitle;
	}

	@Override
	public void onExitConfirmed() {
		showPass();
	}

	@Override
	public User getCloudUser() {
		return currentUser;
	}

	/**
	 * Tab switching is ignored by this activity.
	 */
	@Override
	public void switchTab(int position) {
	}

	@Override
	public void onGradeRequested() {
		showChooseClasses();
	}

	@Override
	public String getClassId() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// The detail fragment's web view is released, and any pending registration cancelled,
		// before the activity is torn down.
		if (mPassDetailFragment != null) {
			mPassDetailFragment.releaseWebView();
		}
		if (mRegisterRequest != null) {
			mRegisterRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public OralArithmeticFragment.ChapterItem getSubjectInfo() {
		return mArithmeticListener;
	}

	@Override
	public void showPassResult() {
		showPassSuccess();
	}

	@Override
	public void showFailResult() {
		showPassFail();
	}

	@Override
	public void onErrorClick(View view) {
	    // Retrying needs a user to register, so with no user the click does nothing and the error
	    // view stays.
	    if (currentUser != null) {
            register();
        }
	}

    @Override
    public String getCloudUserId() {
        return mUserId;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getToken() {
        return mToken;
    }
}
