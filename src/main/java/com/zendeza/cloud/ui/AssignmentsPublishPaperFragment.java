/*
 * Lets the user name a paper, set its start and end times and test length, pick its questions from
 * a tree list, and publish it to the server. The hosting activity must implement
 * PublishPaperCallback, which supplies the paper, token, subject and stored values and receives
 * the edited name and minutes. On confirm, publishPaper checks the time window and waits for the
 * tree adapter to deliver its question items. buildSubmitJson then turns those items into the
 * request body, and postPublish sends it. When the shared total score is not 100, 120 or 150, a
 * score prompt comes first. startTime and endTime are read from the callback on resume, changed by
 * the pickers, and clamped and shown by refreshTimeViews.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperDetail;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.CheckableTreeAdapter;
import com.zendeza.cloud.ui.input.TextLimitWatcher;
import com.zendeza.cloud.ui.input.TimeTouchListener;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CalendarPickerDialog;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.NumberWheelDialog;
import com.zendeza.cloud.widgets.tree.PaperItem;
import com.zendeza.cloud.widgets.tree.PaperQuestionList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header-row views and the confirm button, and as the head
 * view's back listener; onErrorClick does nothing.
 */
public class AssignmentsPublishPaperFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener, ContentView.ErrorClickListener {
	public static final String TAG = "AssignmentsPublishPaperFragment";
	/// UI
	/** 头部视图 */
	private HeadView headView;
	/** 试卷选择列表视图 */
	private ListView listView;

	/** 发布考试按钮的底部视图 */
	private TextView confirmButton;
	private PublishPaperCallback callback;
	private EditText nameEdit;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView testTimeView;
	private TextView setMarkTipsView;
	private CheckableTreeAdapter<PaperDetail> adapter;
	private CloudDialog publishingDialog;
	private CloudDialog publishSuccessDialog;
	private View editActionView;
	private NumberWheelDialog numberDialog;

	/**
	 * Replaced in onViewCreated by the callback's list, which is then handed to the adapter.
	 */
	private List<PaperDetail> paperDetails = new ArrayList<PaperDetail>();
	/**
	 * Holds the last item list delivered by the adapter's questions-loaded listener.
	 */
	private List<PaperItem> questionItems = new ArrayList<PaperItem>();

	/**
	 * Built in onQuestionsLoaded before any publish; a later confirm in the score prompt sends the
	 * body built when that prompt appeared.
	 */
	private String submitJson;
	/**
	 * Epoch milliseconds; a value of 0 or in the past counts as unset for picker seeding and is
	 * turned into "now" by refreshTimeViews.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Year, zero-based month, day, hour and minute given to CalendarPickerDialog; one of the
	 * initPicker methods must fill it before showDateTimePicker runs.
	 */
	private int[] dateFields;
	private CalendarPickerDialog dateDialog;
	private TextLimitWatcher inputMethodHelper;
	/**
	 * The one publish request in flight, kept so it can be cancelled before a new send and on
	 * pause.
	 */
	private Request request;

	/**
	 * After the first off-standard-score prompt, later confirms skip the prompt and publish
	 * directly.
	 */
	private boolean setMarkPrompted = false;
	private boolean endTimeSet = false ;/* 用户选择过结束时间后为 true */

	/**
	 * Seeds the picker with the end time when it lies in the future, otherwise with the current
	 * time; for example, an end time of yesterday gives today's fields.
	 */
	private void initPickerFromEndTime() {
		Calendar c = Calendar.getInstance();
		if (endTime > 0){
			Date endDate = new Date(endTime);
			if (c.getTime().before(endDate)){
				c.setTime(endDate);
			}
		}
		// Calendar.MONTH is zero-based, so January is stored as 0.
		dateFields = new int[]{
				c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE),
		};
	}

	private void initPickerFromStartTime() {
		Calendar c = Calendar.getInstance();
		if (startTime > 0){
			Date startDate = new Date(startTime);
			if (c.getTime().before(startDate)){
				c.setTime(startDate);
			}
		}
		dateFields = new int[]{
				c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE),
		};
	}

	public interface PublishPaperCallback {
		String getPaperName();

		String getToken();

		List<PaperDetail> getPaperDetails();

		int getDefaultScore();

		long getEndTime();

		int getTestMinutes();

		List<PaperDetail> getSelectedPapers();

		long getStartTime();

		String getBookCode();

		int getSubject();

		void savePaperName(String paperName);

		void setTestMinutes(final int minutes);

		String getPaperId ();
	}

	private void publishPaper() {
		callback.savePaperName(nameEdit.getText().toString());
		try {
			// Rejects an empty or reversed window; if both times were clamped to "now" on resume,
			// endTime ≤ startTime holds and only the timeout toast appears.
			if (endTime <= startTime) {
				CloudToast.makeText(getActivityContext(), getString(R.string.assignment_publish_timeout), 2000).show();
				return;
			} else {
				// Nothing is sent here; the build and publish run only when the adapter calls
				// onQuestionsLoaded with its current items.
				adapter.setOnQuestionsLoadedListener(new PaperQuestionList.OnQuestionsLoadedListener() {
					@Override
					public void onQuestionsLoaded(List<PaperItem> items) {
						questionItems = items;
						submitJson = buildSubmitJson(questionItems);
						// A total of 90, for example, shows the score prompt on the first confirm
						// and publishes on the next.
						if (PaperQuestionList.totalScore != 100 && PaperQuestionList.totalScore != 120 && PaperQuestionList.totalScore != 150) {
							if (!setMarkPrompted){
								showSetMarkTip();
								setMarkPrompted = true;
							}else{
								postPublish();
							}
						} else {
							postPublish();
						}
					}
				});
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			CloudToast.makeText(getActivityContext(), e.getMessage(), 2000).show();
		}

	}

	/**
	 * Besides updating the labels, this also changes the fields: a time of 0 or in the past is set
	 * to the current time and shown as the "now" text.
	 */
	private void refreshTimeViews() {
		if (startTimeView != null) {
			if (startTime <= System.currentTimeMillis()) {
				startTime = System.currentTimeMillis();
				startTimeView.setText(getString(R.string.date_now));
			} else {
				startTimeView.setText(DateUtil.formatDate(startTime, DateUtil.DATE_FORMAT));
			}
		}

		if (endTimeView != null) {
			if (endTime <= System.currentTimeMillis()) {
				endTime = System.currentTimeMillis();
				endTimeView.setText(getString(R.string.date_now));
			} else {
				endTimeView.setText(DateUtil.formatDate(endTime, DateUtil.DATE_FORMAT));
			}
		}
	}

	/**
	 * Cancels any earlier request and progress dialog, then shows a non-cancelable progress dialog
	 * while the assignExam call runs.
	 */
	private void postPublish() {
		if (request != null) {
			request.cancel();
		}
		if (publishingDialog != null) {
			publishingDialog.cancel();
		}
		publishingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_publishing), null, null);
		publishingDialog.show();
		publishingDialog.setCancelable(false);
		// The request is stored as it is built so that pause or a resend can cancel it; both times
		// are sent as decimal millisecond strings.
		ApiRequestFactory.add(
					request = ApiRequestFactory.getInstance().assignExam(callback.getBookCode(), callback.getSubject(), callback.getPaperName(), String.valueOf(startTime), String.valueOf(endTime), callback.getToken(),submitJson,
						new Response.ResponseListener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
							int code = response.optInt("code");
							// Codes 1 and 2 both count as success; code 2 also shows the server's
							// msg.
							if (code == 1 || code == 2) {
								if(code == 2){
									String msg = response.optString("msg");
									CloudToast.makeText(getActivityContext(), msg, 3500).show();
								}
								if (publishingDialog != null) {
									publishingDialog.cancel();
								}
								showPublishSuccess();
							} else {
								String msg = response.optString("msg");
								if (!TextUtils.isEmpty(msg)) {
									CloudToast.makeText(getActivityContext(), msg, 3500).show();
								}
								// Any other code reuses the error path with a null error: the
								// dialog closes, the generic submit error toast shows, and
								// handleAuthError receives null.
								onErrorResponse(null);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (request != null) {
								request.cancel();
							}
							if (publishingDialog != null) {
								publishingDialog.cancel();
							}
							CloudToast.makeText(getActivityContext(), getString(R.string.error_on_submit), 3500).show();
							handleAuthError(error, getActivity(), LoginActivity.class);
						}
					}));
	}

	/**
	 * The confirm button writes 0 under "extra-args-swap-position" in the app's private
	 * preferences, then starts MainActivity.
	 */
	private void showPublishSuccess() {
		if (publishSuccessDialog != null) {
			publishSuccessDialog.cancel();
		}
		publishSuccessDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.assignment_publish_success), null, getString(R.string.sure), new CloudDialog.ClickListener() {
			@Override
			public void onPositiveClick() {
				Intent intent = new Intent(getActivityContext(), MainActivity.class);
				getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit().putInt("extra-args-swap-position", 0).apply();
				startActivity(intent);
			}

			@Override
			public void onNegativeClick() {
			}
		});
		publishSuccessDialog.show();
		publishSuccessDialog.setCancelable(false);
	}

	/**
	 * Shares the publishSuccessDialog field, so any open success or tip dialog is cancelled first.
	 * Continuing calls postPublish with the submitJson already built.
	 */
	private void showSetMarkTip(){
		if (publishSuccessDialog != null) {
			publishSuccessDialog.cancel();
		}
		publishSuccessDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, getString(R.string.assignment_paper_tip_score,PaperQuestionList.totalScore), null, getString(R.string.assignment_paper_tip_contiue), new CloudDialog.ClickListener() {
			@Override
			public void onPositiveClick() {
				postPublish();
			}

			@Override
			public void onNegativeClick() {
			}
		});
		publishSuccessDialog.setNegativeText(R.string.assignment_textbook_cannotmatch_cancel);
		publishSuccessDialog.show();
	}

	/**
	 * Reads the static PaperQuestionList.totalScore, which the adapter side may change.
	 */
	private void updateSetMarkText(){
		setMarkTipsView.setText(getApplicationContext().getString(R.string.assignment_paper_setmark,PaperQuestionList.totalScore));
	}

	public static AssignmentsPublishPaperFragment newInstance() {
		AssignmentsPublishPaperFragment f = new AssignmentsPublishPaperFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the host activity does not implement the callback, since every other
		// step reads from it.
		if (activity instanceof PublishPaperCallback) {
			callback = (PublishPaperCallback) activity;
		} else {
			throw new IllegalArgumentException("The container activity should implement the AssignmentsPublishPaperFragment#Callback.");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			publishPaper();
		} else if (v == startTimeView) {
			initPickerFromStartTime();
			showDateTimePicker((TextView) v);
		} else if (v == endTimeView) {
			initPickerFromEndTime();
			showDateTimePicker((TextView) v);
		} else if (v == testTimeView) {
			showNumberPicker((TextView) v);
		}
		else if (v == editActionView) {
			// The edit icon focuses the name field, puts the cursor at the end and opens the
			// keyboard.
			nameEdit.requestFocus();
			nameEdit.setSelection(nameEdit.getText().toString().length());
			showSoftInput(nameEdit);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives dateFields a first value before any picker can open.
		initPickerFromStartTime();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_assignment_publishpaper, container, false);
	}

	@Override
	public boolean onFragmentBackPressed() {
		super.onActivityBackPressed();
		return true;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();

		// Stops a pending publish so that its dialog and callbacks do not outlive the visible
		// page.
		if (request != null) {
			request.cancel();
		}
		if (publishingDialog != null) {
			publishingDialog.cancel();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		final String paperName = callback.getPaperName();

		// The length watcher is detached while the stored name is written and attached again
		// afterwards, so the setText call runs with no watcher on the field.
		inputMethodHelper.detach();
		nameEdit.setText(paperName);

		testTimeView.setText(callback.getTestMinutes() + "");

		// Times are reloaded from the callback on every resume and then clamped by
		// refreshTimeViews.
		startTime = callback.getStartTime();
		endTime = callback.getEndTime();
		refreshTimeViews();
		inputMethodHelper.attachTo(nameEdit);

	}

	@Override
	public void onLeftViewClick(TextView m) {
		onFragmentBackPressed();
	}

	@Override
	public void onErrorClick(View m) {

	}

	@Override
	public void onPause() {
		super.onPause();
		hideSoftInput();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		/* 绑定头部导航 */
		headView = findView(R.id.head_view);
		headView.setLeftClickListener(this);
		listView = findView(R.id.point_listview);
		confirmButton = findView(R.id.confirm);

		// The name, time and score rows form a non-selectable list header, so they scroll together
		// with the question tree.
		View v = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_publish_paper_layout_new, listView, false);
		nameEdit = v.findViewById(R.id.name);

		startTimeView = v.findViewById(R.id.start_time);
		endTimeView = v.findViewById(R.id.end_time);
		testTimeView = v.findViewById(R.id.test_time);
		setMarkTipsView = v.findViewById(R.id.paper_setmarktips);
		editActionView = v.findViewById(R.id.iv_action_edit);

		listView.addHeaderView(v, null, false);

		testTimeView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		editActionView.setOnClickListener(this);

		startTimeView.setOnTouchListener(new TimeTouchListener());
		endTimeView.setOnTouchListener(new TimeTouchListener());
		testTimeView.setOnTouchListener(new TimeTouchListener());

		confirmButton.setOnClickListener(this);
		paperDetails = callback.getPaperDetails();

		try {
			adapter = new CheckableTreeAdapter<PaperDetail>(listView, getActivityContext(), paperDetails, 0);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		listView.setAdapter(adapter);

		// Seeds the static total with the callback's default; the adapter, the label and the score
		// prompt all read this shared value.
		PaperQuestionList.totalScore = callback.getDefaultScore();
		setMarkTipsView.setText(getApplicationContext().getString(R.string.assignment_paper_setmark, PaperQuestionList.totalScore));
		adapter.setItemClickListener(new PaperQuestionList.ItemClickListener() {
			@Override
			public void onItemClick(PaperItem paperItem, int position) {
				// Clicking an item whose type is 9 removes it from the adapter.
				if (paperItem.getType() == 9) {
					adapter.removeItemAt(position);
				}
			}
		});
		// Disables the views of each enabled type-9 item that has at least one child question.
		for (int i = 0; i < adapter.getCount(); i++) {
			PaperItem item = (PaperItem) adapter.getItem(i);
			if (item != null && !item.isDisabled() && item.getType() == 9) {
				if (item.getQuestions() != null && item.getQuestions().size() > 0) {
					adapter.disableItemViews(item);
				}
			}

		}

		adapter.setOnSetMarkChangedListener(new PaperQuestionList.OnSetMarkChangedListener() {
			@Override
			public void onSetMarkChanged() {
				updateSetMarkText();
			}
		});

		// Created with a limit of 50; it is attached to the name field only in onFragmentResume.
		inputMethodHelper = new TextLimitWatcher(getActivityContext(), 50);
	}

	@Override
	protected void hideSoftInput() {
		super.hideSoftInput();
	}

	/**
	 * Produces {"exam":{"id","seconds"},"questions":[{"id","type","score"}…]}. Items that have
	 * child questions are skipped, and only items with a detail are added.
	 */
	private String buildSubmitJson(List<PaperItem> items) {
		JSONObject json = new JSONObject();

		// Test minutes become seconds, for example 45 → 2700.
		final long seconds = callback.getTestMinutes() * 60;
		try {
			JSONObject exam = new JSONObject();
			exam.put("id", callback.getPaperId());
			exam.put("seconds", seconds);
			json.put("exam", exam);
			JSONArray qs = new JSONArray();

			for (PaperItem item : items) {
				if (item.getQuestions() != null && item.getQuestions().size() != 0) {
					continue;
				}
				if (item.getDetail() != null) {
					JSONObject q = new JSONObject();
					q.put("id", item.getId());
					q.put("type", item.getType());
					q.put("score", item.getScore());
					qs.put(q);
				}
			}
			json.put("questions", qs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Offers 15 to 150 minutes in steps of 15, opening at the stored value.
	 */
	private void showNumberPicker(final TextView target) {
		if (numberDialog != null) {
			numberDialog.cancel();
		}

		final int max = 150;
		final int min = 15;
		final int step = 15;
		final int duration = 1;
		final int startMin = 15;

		// Index = minutes/15 − 1; for example, 45 minutes → index 2, the third entry (15, 30, 45).
		int defaultIndex = callback.getTestMinutes() / step - (startMin / step);
		numberDialog = new NumberWheelDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, min, max, step, defaultIndex, duration, new CloudDialog.ClickListener() {
			@Override
			public void onPositiveClick() {
				// The chosen value is saved through the callback, and the label is then read back
				// from it.
				callback.setTestMinutes(numberDialog.getSelectedValue());
				testTimeView.setText(callback.getTestMinutes() + "");
			}

			@Override
			public void onNegativeClick() {

			}
		});
		numberDialog.show();
	}

	/**
	 * Applies the chosen calendar to whichever time view opened the picker, then relabels both
	 * times.
	 */
	private void showDateTimePicker(final TextView target) {
		if (dateDialog != null) {
			dateDialog.cancel();
		}
		dateDialog = new CalendarPickerDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, dateFields, new CloudDialog.ClickListener() {
			@Override
			public void onPositiveClick() {
				Calendar c = dateDialog.getSelectedCalendar();
				if (target == startTimeView) {
					startTime = c.getTime().getTime();
					try{
						// Picking a start moves the end to three days later at 08:00 when the end
						// is earlier or has not been picked; a start of day D at 14:30 gives day
						// D+3 at 08:00.
						if (endTime < startTime || !endTimeSet){
							c.add(Calendar.DAY_OF_MONTH, 3);
							c.set(Calendar.HOUR_OF_DAY, 8);
							c.set(Calendar.MINUTE,0);
							endTime = c.getTime().getTime();
						}
					}catch (NullPointerException e){
						e.printStackTrace();
						CloudToast.makeText(getActivityContext(), e.getMessage(), 2000).show();
					}
				} else if (target == endTimeView) {
					// Marks the end as user-chosen, so later start changes keep it unless it falls
					// before the start.
					endTimeSet = true;
					endTime = c.getTime().getTime();
				}
				refreshTimeViews();
			}

			@Override
			public void onNegativeClick() {

			}
		});
		// The end picker shows time fields and opens at the start time; the start picker hides
		// them and opens at the current time.
		Calendar c = Calendar.getInstance();
		if (target == endTimeView) {
			dateDialog.setTimeVisible(true);
			c.setTimeInMillis(startTime);
			dateDialog.setCalendar(c);
		} else {
			dateDialog.setTimeVisible(false);
			dateDialog.setCalendar(c);
		}
		dateDialog.show();
	}
}
