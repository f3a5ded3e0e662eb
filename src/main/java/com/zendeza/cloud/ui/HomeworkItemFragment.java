/*
 * Shows one homework or exam-paper page in a WebView and connects the page to the host activity.
 * The URL comes from the host's session, task, subject and current index, and is loaded with the
 * application's auth headers. Behaviour splits on host.getActivityName(). For
 * "PaperHomeworkActivity" it shows a header with the question number and a countdown. A TimerTask
 * drives that countdown, and its elapsed seconds go back to host.saveElapsed whenever the task is
 * stopped. Navigation action codes from the activity are also handled in that case. The page calls
 * back through the JavaScript bridge methods, and each one posts its work to helper.
 */
package com.zendeza.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.example.stukid.penwrapper.PenServiceManager;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.BaseApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作业
 */
public class HomeworkItemFragment extends CloudFragment implements
		ContentView.ErrorClickListener,
		CloudWebView.WebViewCallback, HeadView.LeftViewClickListener {
	public static final String TAG = "HomeworkItemFragment";
	/**
	 * Built once, when the class is initialised, from the non-secure base URL. It ends with "?"
	 * because loadData passes it as the base for buildRequestUrl.
	 */
	public static final String BASE_URL = ApiRequestFactory.getInstance()
			.getBaseUrl(false) + "/app/page/exercise/do?";
	/**
	 * Milliseconds that finish(true) waits, after showing the push dialog, before it opens
	 * MainActivity.
	 */
	public static final long SUBMIT_DELAY_TIME = 1000;
	/**
	 * Set in onAttach. Nearly every method reads the activity name or data through it, so it must
	 * be set before the view is created.
	 */
	private PaperHostCallback host;

	public interface PaperHostCallback {
		List<String> getQuestionIds();

		int getCurrentIndex();

		long getTotalTime();

		long getStartTime();

		String getSessionId();

		String getCloudTaskId();

		String getSubjectId();

		void openSubmitPage(HomeworkItemFragment fragment);

		void openReviewPage(HomeworkItemFragment fragment);

		void openAnswerCard(HomeworkItemFragment fragment);

		void finishPaper(HomeworkItemFragment fragment);

		void exitHomework(HomeworkItemFragment fragment);

		void saveElapsed(long elapsed);

		String getActivityName();
		
		public int getSectionType();
		
		public void gotoNextSection();
		
		public void gotoPrevSection();

		public void selectQuestion(int position);
	}

	private ContentView contentView;
	private CloudWebView webView;
	private HeadView headView;

	/**
	 * A new Timer is created on each successful page load. countdownTask is the only task that is
	 * stopped and replaced.
	 */
	private Timer timer;
	private CountdownTask countdownTask;

	private List<String> questionIds;

	/**
	 * Seconds left, set to the host's total time minus its start time and clamped at 0.
	 */
	private long remainingSeconds;
	/**
	 * Seconds counted since the last saveElapsed call. It is reset to 0 every time it is saved.
	 */
	private long elapsedSeconds = 0;
	private CloudDialog dialog;

	public static HomeworkItemFragment newInstance() {
		HomeworkItemFragment fragment = new HomeworkItemFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host contract is enforced here, so an activity that doesn't implement
		// PaperHostCallback fails at attach time.
		if (!(activity instanceof PaperHostCallback)) {
			throw new IllegalArgumentException();
		}
		host = (PaperHostCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homework_item,
				container, false);
		return view;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentView = (ContentView) findView(R.id.content);
		contentView.setContentListener(this);

		headView = (HeadView) findView(R.id.head_view);

		webView = (CloudWebView) findView(R.id.web_view);
		webView.setJavaScriptEnabled(true).setWebViewCallback(this)
				.setCacheEnabled(false).setDefaultEncoding("UTF-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// On each successful load in paper mode, any running countdown saves its elapsed seconds
		// and is replaced, so a reload restarts from the host's figures. Example: total 3600 and
		// start 600 give 3000 seconds, with the first tick after 1000 ms. If start is not below
		// total, remaining is 0 and the first tick forces submission.
		webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
			@Override
			public void onPageResult(CloudWebView view, String url,
					int statusCode, boolean isFailure) {
				super.onPageResult(view, url, statusCode, isFailure);
				if (isFailure) {
					contentView.showError();
				} else {
					contentView.showContent();
					if (host.getActivityName().equals("PaperHomeworkActivity")) {
						timer = new Timer();
						if (countdownTask != null) {
							host.saveElapsed(elapsedSeconds);
							elapsedSeconds = 0;
							countdownTask.cancel();
							countdownTask = null;
						}
						remainingSeconds = host.getTotalTime() > host
								.getStartTime() ? host.getTotalTime()
								- host.getStartTime() : 0;
						countdownTask = new CountdownTask();
						timer.schedule(countdownTask, 1000, 1000);
					}
					// Runs after every successful load in either mode. It produces
					// "javascript:setEditable(false);" and so makes the page read-only.
					webView.loadUrl("javascript:setEditable(" + false + ");");
				}
			}

		});

		// The page reaches the @JavascriptInterface methods below as "cloudApp". Those calls
		// arrive off the UI thread, so each one posts its work to helper.
		webView.addJavascriptInterface(this, "cloudApp");
		// The cast holds only because of the name check. Both the previous and next callbacks hand
		// their action code to handleActionCode.
		if (host.getActivityName().equals("PaperHomeworkActivity")) {
			((PaperHomeworkActivity) getActivity())
					.setPageListener(new PaperHomeworkActivity.PageNavigationListener() {

						@Override
						public void onPrevious(int action) {
							handleActionCode(action);
						}

						@Override
						public void onNext(int action) {
							handleActionCode(action);
						}

					});
			headView.setVisibility(View.VISIBLE);
			headView.setLeftClickListener(this);
			headView.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_count_down, 0, 0, 0);
			headView.getRightTextView().setCompoundDrawablePadding(10);
			// Shows the same clamped remaining time before the page finishes loading, cast to int
			// for formatting.
			headView.getRightTextView().setText(DateUtil.formatSeconds((int) (host
					.getTotalTime() > host.getStartTime() ? host.getTotalTime()
					- host.getStartTime() : 0)));
		}
		if (webView != null) {
			webView.setFocusableInTouchMode(true);
			webView.requestFocus();
			webView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP
							&& keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键
						// onFragmentBackPressed always returns true, so onActivityBackPressed is
						// never reached through this listener.
						return onFragmentBackPressed() || onActivityBackPressed();
					}
					return false;
				}
			});
		}

		loadData();
	}

	/**
	 * Shows the loading state first; onPageResult or the error callbacks replace it. The fifth
	 * argument is true only in paper mode. The title shows currentIndex + 1 of the list size, so
	 * index 2 of 10 questions reads as question 3 of 10. A null or empty list clears the title.
	 */
	private void loadData() {
		contentView.showLoading();
		if (host.getActivityName().equals("PaperHomeworkActivity")) {
			webView.loadUrl(CloudUtils.buildRequestUrl(BASE_URL,
					host.getSessionId(), host.getCloudTaskId(), host.getSubjectId(),
					true, false, host.getCurrentIndex()),
					((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
			questionIds = host.getQuestionIds();
			if (questionIds == null || questionIds.size() == 0) {
				headView.setTitleText("");
			} else {
				headView.setTitleText(getString(R.string.paper_question_num_tip,
						host.getCurrentIndex() + 1, questionIds.size()));
			}
		} else {
			webView.loadUrl(CloudUtils.buildRequestUrl(BASE_URL,
					host.getSessionId(), host.getCloudTaskId(), host.getSubjectId(),
					false, false, host.getCurrentIndex()),
					((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
		}
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Paper mode ends the paper, and any other host exits the homework. The event is always
		// reported as handled.
		if (host.getActivityName().equals("PaperHomeworkActivity")) {
			host.finishPaper(this);
		} else {
			host.exitHomework(this);
		}
		return true;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onLeftViewClick(TextView leftText) {
		onFragmentBackPressed();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (countdownTask != null) {
			host.saveElapsed(elapsedSeconds);
			elapsedSeconds = 0;
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	public void onErrorClick(View view) {
		loadData();
	}

	@Override
	public void onError(CloudWebView view) {
		contentView.showError();
	}

	@Override
	public void onTimeout(CloudWebView view) {
		// Stops the pending load before showing the error, so a late page result can't flip the
		// view back to content.
		webView.stopLoading();
		contentView.showError();
	}

	/**
	 * js调用该方法
	 */
	@JavascriptInterface
	public void finish(final boolean isAll) {
		if (host.getActivityName().equals("PaperHomeworkActivity")) {
			if (isAll) {
				helper.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.cancel();
						}
						dialog = new CloudDialog(getActivityContext(),
								CloudDialog.ButtonStyle.PUSH_MESSAGE, null, null, null,
								null);
						dialog.show();
					}
				});
				helper.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.cancel();
						}
						Intent intent = new Intent();
						intent.setClass(getActivityContext(), MainActivity.class);
						startActivity(intent);
					}
				}, SUBMIT_DELAY_TIME);
			} else {
				helper.post(new Runnable() {
					@Override
					public void run() {
						showSubmitResultDialog(isAll);
					}
				});
			}
		} else if (host.getActivityName().equals("HomeworkActivity")) {
			helper.post(new Runnable() {
				@Override
				public void run() {
					showSubmitResultDialog(isAll);
				}
			});
		}

	}

	/**
	 * js调用该方法
	 */
	@JavascriptInterface
	public void goBack() {
		helper.post(new Runnable() {
			@Override
			public void run() {
				onFragmentBackPressed();
			}
		});
	}

	/**
	 * js调用该方法
	 */
	@JavascriptInterface
	public void goToQuestion(final String questionId) {
		// Updates the question-number title only when the id is in questionIds, so an unknown id
		// leaves the title as it was. Non-paper hosts, or an empty list, get an empty title.
		helper.post(new Runnable() {
			@Override
			public void run() {
				if (host.getActivityName().equals("PaperHomeworkActivity")
						&& questionIds != null && questionIds.size() != 0) {
					int position = questionIds.indexOf(questionId);
					if (position >= 0) {
						headView.setTitleText(getString(
								R.string.paper_question_num_tip, position + 1,
								questionIds.size()));
					}
				}else{
					headView.setTitleText("");
				}
			}
		});
	}

	/**
	 * js调用该方法
	 */
	@JavascriptInterface
	public void nextSection(final boolean isLast) {
		// Only a paper host acts on this call. isLast is not read.
		helper.post(new Runnable() {
			public void run() {
				if (host.getActivityName().equals("PaperHomeworkActivity")) {
					host.gotoNextSection();
				}else if (host.getActivityName().equals("HomeworkActivity")) {
					
				}
			}
		});
	}

	/**
	 * js调用该方法
	 */
	@JavascriptInterface
	public void prevSection(final boolean isFirst) {
		// A paper host moves to the previous section, and any other host handles it like the back
		// key.
		helper.post(new Runnable() {
			public void run() {
				if (host.getActivityName().equals("PaperHomeworkActivity")) {
					host.gotoPrevSection();
				}else{
					onFragmentBackPressed();
				}
			}
		});
	}

	/**
	 * 处理试卷页面的翻页动作
	 */
	private void handleActionCode(int action) {
		// Action codes: 1 ends the paper, 4 reloads, and 3 depends on the section type. Other
		// codes are ignored.
		switch (action) {
		case 1:
			host.finishPaper(this);
			break;

		case 4:
			loadData();
			break;

		case 3:// 交卷或者答题卡提交
			// Type 0 opens the submit page and type 2 the review page. Type 1 exits when the pen
			// service reports a connection, and otherwise opens the answer card. Other types do
			// nothing.
			int type = host.getSectionType();
			if(type == 0){
				host.openSubmitPage(HomeworkItemFragment.this);
			}else if(type == 1){
				// 使用Pen判断是否已连接
				if (PenServiceManager.getInstance(BaseApplication.getInstance())
						.isConnected()) {
					host.exitHomework(HomeworkItemFragment.this);
				} else {
					host.openAnswerCard(HomeworkItemFragment.this);
				}
			}else if(type == 2){
				host.openReviewPage(HomeworkItemFragment.this);
			}
			break;
		}
	}
	
	/**
	 * Counts on the Timer thread and posts the header update to helper. When remaining reaches 0
	 * it saves and stops itself, shows a red zero and forces submission. Example: with remaining
	 * at 1, one tick makes it 0 and triggers the dialog.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			remainingSeconds--;
			elapsedSeconds++;
			if (helper != null) {
				helper.post(new Runnable() {
					@Override
					public void run() {
						if (remainingSeconds <= 0) {
							// 强制交卷
							if (countdownTask != null) {
								host.saveElapsed(elapsedSeconds);
								elapsedSeconds = 0;
								countdownTask.cancel();
								countdownTask = null;
							}
							headView.getRightTextView().setText(
									DateUtil.formatSeconds(0));
							headView.getRightTextView().setTextColor(
					    			  getResources().getColor(R.color.text_red));
							showForceSubmitDialog();
						} else {
							headView.getRightTextView().setText(
									DateUtil.formatSeconds((int) remainingSeconds));
						}
					}
				});
			}
		}

	}

	/**
	 * isAll selects the success or not-done message. Confirming a success opens MainActivity.
	 * Confirming not-done calls the page's redo() function.
	 */
	private void showSubmitResultDialog(final boolean isAll) {
		Dialog dialog = new CloudDialog(getActivityContext(),
				CloudDialog.ButtonStyle.TITLE_ICON, getString(isAll ? R.string.homework_submit_success : R.string.homework_not_done),
				null, getString(R.string.sure), new CloudDialog.ClickListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						if(isAll){
							Intent intent = new Intent();
							intent.setClass(getActivityContext(), MainActivity.class);
							startActivity(intent);
						}else{
							webView.loadUrl("javascript:redo()");
						}
					}
				});
		dialog.show();
	}

	/**
	 * Only a paper host shows this dialog. Confirming goes through onFragmentBackPressed, which
	 * ends the paper.
	 */
	private void showForceSubmitDialog() {
		if (host.getActivityName().equals("PaperHomeworkActivity")) {
			Dialog dialog = new CloudDialog(getActivityContext(),
					CloudDialog.ButtonStyle.TITLE_ICON,
					getString(R.string.paper_force_submit), null, getString(R.string.sure),
					new CloudDialog.ClickListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onConfirm() {
							onFragmentBackPressed();
						}
					});
			dialog.show();
		}
	}

}
