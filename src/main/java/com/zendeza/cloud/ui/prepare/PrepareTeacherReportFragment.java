/*
 * Shows a teacher's report screen: a header with a name and completion text from the host
 * activity, a due-time line, and a grid of questions with their wrong counts fetched from the
 * server. The host activity must implement Callback, which supplies the ids, times and texts and
 * receives the clicks; onAttach enforces this. On each resume the fragment rereads the start and
 * finish times and reissues the report request. On pause it cancels pending requests and the
 * saving dialog. Grid taps and taps on the completion row are passed to the callback rather than
 * handled here.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepareTeacherReportFragment extends CloudFragment implements View.OnClickListener,HeadView.LeftViewClickListener {
	public static final String TAG = "PrepareTeacherReportFragment";
	private Callback                callback;
	private TextView                dueTimeView;
	private View                    completionView;
    private ContentView             contentView;
	// date and time 日期、时间
	private long                    savedFinishTime;
	private long                    savedStartTime;
	private long                    finishTime;
	private long                    startTime;
	private long                    dueTime;
	/**
	 * Year, month (zero-based, as Calendar returns it), day, hour and minute; both date-field
	 * setters overwrite it, so it holds whichever ran last.
	 */
	private int[]                   dateParts;

    private Request                 initDataRequest;
	private Request                 submitRequest;
	private CloudDialog             updateSuccessDialog, savingDialog;

	private GridView gridView;
	/**
	 * Replaced with a new list on each successful load; GridItemClickListener reads it by grid
	 * position, so it must be the same list the current GridAdapter shows.
	 */
	private List<PrepareReport.Questions> questions = new ArrayList<>();

	public interface Callback {
		void setStartTime(long startTime);

		void setFinishTime(long finishTime);

		String getClassId();

		String getTeacherId();

		String getHomeName();

		SpannableString getCompletionText();

        void onFragmentAttached(PrepareTeacherReportFragment fragment);

		long getFinishTime();

		long getStartTime();

		String getDueDateText();

		HomeTrack_Teacher.HomeTrack_Teacher_ getHomeTrack();

		/** Called when the completion row is clicked. */
		void onCompletionClicked(PrepareTeacherReportFragment fragment);

		String getReportTitle();

		void setSubjectName(String name);

		void openQuestionDetail(PrepareTeacherReportFragment fragment, String questionIndex,String userId,String role);

		void showQuestion(PrepareReport.Questions appendDetail);
	}

	//动态设置完成时间各字段
	private void setFinishDateFields() {
		// The finish time is used only when it lies in the future, otherwise the current time is
		// used. For example, a finish time tomorrow yields tomorrow's fields, while one an hour
		// ago, or 0, yields now.
		final Calendar calendar = Calendar.getInstance();
		if (finishTime > 0) {
			final Date date = new Date(finishTime);
			if (calendar.getTime().before(date)) calendar.setTime(date);
		}
		dateParts = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) };
	}

	//动态设置开始时间各字段
	private void setStartDateFields() {
		// The same rule applied to the start time: a past or non-positive start time gives the
		// current date and time.
		final Calendar calendar = Calendar.getInstance();
		if (startTime > 0) {
			final Date date = new Date(startTime);
			if (calendar.getTime().before(date)) calendar.setTime(date);
		}
		dateParts = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) };
	}

	//刷新界面中的时间
	private void refreshTimes() {
		// Reads the times from the callback and uses dueTimeView, so this must run after onAttach
		// and after onViewCreated.
		finishTime = callback.getFinishTime();
		startTime = callback.getStartTime();
		//界面中完成时间
		dueTimeView.setText("完成时间：" + CloudUtils.formatDateTimeChinese(finishTime));
		this.savedFinishTime = finishTime;
		this.savedStartTime = startTime;
		setStartDateFields();
	}

	//弹出修改成功提示框
	private void showUpdateSuccessDialog() {
		// Any earlier success dialog is cancelled first so only one is ever on screen.
		if (updateSuccessDialog != null) updateSuccessDialog.cancel();
		// Both button handlers are empty; the dialog only informs the user.
		updateSuccessDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.time_update_success), null, getString(R.string.sure), new CloudDialog.ClickListener() {
			@Override
			public void onPositiveClick() {
			}

			@Override
			public void onNegativeClick() {
			}
		});

		updateSuccessDialog.show();
		// Set after show, so the back key cannot dismiss it and only its button can.
		updateSuccessDialog.setCancelable(false);
	}

    /**
     * Requests the report data and fills the question grid.
     */
    private void initData() {

        contentView.showLoading();
        // Cancel an in-flight load so a retry or a second resume cannot leave two responses racing
        // to fill the grid.
        if(initDataRequest != null) {
            initDataRequest.cancel();
        }
		ApiRequestFactory.addRequest(initDataRequest = ApiRequestFactory.getInstance().reportWrongNote(callback.getClassId(), callback.getTeacherId(), new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				PrepareReport prepareReport = CloudUtils.fromJson(jsonObject.toString(), PrepareReport.class);
				int status_code = prepareReport.code;
				// Codes 1 and 2 both load the grid; code 2 also toasts the server's msg for 2
				// seconds.
				if (status_code == 2||status_code==1) {
					if (status_code==2){
						String msg = jsonObject.optString("msg");
						CloudToast.makeText(getActivityContext(),msg, 2000).show();
					}
					// Entries whose index is "-1" are dropped. For example, indices "1", "-1", "2"
					// give a grid of two cells. If the loop throws, for instance on a null quests
					// list, the trace is printed and the grid shows whatever was collected so far.
					questions = new ArrayList<>();
					try {
						for (int index = 0; index < prepareReport.quests.size(); index++) {
							if (!prepareReport.quests.get(index).index.equals("-1")){
								questions.add(prepareReport.quests.get(index));
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					// A new adapter and click listener are set on each load, so the grid always
					// matches the freshly built questions list.
					GridAdapter adapter = new GridAdapter(questions);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new GridItemClickListener());
					contentView.showContent();
				} else {
					// Any other code toasts a non-empty msg for 3.5 seconds and then takes the
					// error path with a null error.
					String msg = jsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The error view offers a retry that simply runs initData again.
				contentView.showError();
				contentView.setContentListener(new ContentView.ErrorClickListener() {
					@Override
					public void onErrorClick(View v) {
						initData();
					}
				});
				// volleyError may be null here when the server answered with a failure code.
				handleAuthError(volleyError, getActivity(), LoginActivity.class);
			}
		}));
    }

    private class GridAdapter extends BaseAdapter {

        List<PrepareReport.Questions> datas;

        public GridAdapter(List<PrepareReport.Questions> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
			return datas.get(position);
		}

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

			Context context = parent.getContext();
			GridViewHolder holder;

			PrepareReport.Questions record = datas.get(position);
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_grid_item_teacherreport, parent, false);
				holder.peopleText = (TextView) convertView.findViewById(R.id.item_tv_general_people);
				holder.numberText = (TextView) convertView.findViewById(R.id.item_tv_general_number);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}

			// A null wrongCount is shown as "0" in the people text.
			holder.peopleText.setText(getResources().getString(R.string.homefragment_item_people, record.wrongCount==null?"0":record.wrongCount));
			holder.numberText.setText(record.index);

			return convertView;
        }
     }

	static class GridViewHolder {
		TextView numberText;
		TextView peopleText;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so every later callback call can assume a non-null callback.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException( "The container activity should implement the PrepareTeacherReportFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == completionView) {
            callback.onCompletionClicked(this);
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_teacher_report, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Hands the back press to the activity's handling and returns true to mark the event as
        // consumed.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
		// Pending load and submit requests are cancelled so their responses cannot touch a paused
		// screen.
		if (initDataRequest != null) initDataRequest.cancel();
		if (submitRequest != null) submitRequest.cancel();
		if (savingDialog != null) savingDialog.cancel();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Times are refreshed before the load, so the due-time text is set even if the request
        // fails.
        refreshTimes();
        initData();
    }

    public static PrepareTeacherReportFragment newInstance() {
        return new PrepareTeacherReportFragment();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        TextView homeNameView = (TextView) findView(R.id.tv_general_report_homename);
		dueTimeView = (TextView) findView(R.id.tv_prepare_reoprt_duetime);
		TextView completionT = (TextView) findView(R.id.tv_general_home_completion);
		completionView = findView(R.id.rl_completion);

		gridView = (GridView) findView(R.id.teacherreport_analysislist);

		// These texts are set once per view creation, not on each resume.
		homeNameView.setText(callback.getHomeName());
		completionT.setText(callback.getCompletionText());
		completionView.setOnClickListener(PrepareTeacherReportFragment.this);
    }

	//提交修改
	private void submitDueDate(final boolean isStartTime, final long startDate, final long dueDate) {
		// Cancels any earlier submit, shows a saving dialog that the user cannot dismiss, then
		// sends the JSON; codes 1 and 2 count as success and lead to the success dialog.
		if (submitRequest != null) submitRequest.cancel();
		String jsonText = buildDateJson(isStartTime, startDate, dueDate);
		if (savingDialog != null) savingDialog.cancel();
		savingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_saving), null, null);
		savingDialog.show();
		savingDialog.setCancelable(false);
		ApiRequestFactory.addRequest(submitRequest = ApiRequestFactory.getInstance().changeExercise(callback.getClassId(), callback.getTeacherId(), jsonText, new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (savingDialog != null) savingDialog.cancel();
				int status_code = jsonObject.optInt("code");
				if (status_code == 2||status_code==1) {
					if (status_code==2){
						String msg = jsonObject.optString("msg");
						CloudToast.makeText(getActivityContext(),msg, 2000).show();
					}
					showUpdateSuccessDialog();
				} else {
					String msg = jsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On failure the request is cancelled and cleared, so a later pause finds nothing
				// to cancel.
				submitRequest.cancel();
				if (savingDialog != null) savingDialog.cancel();
				CloudToast.makeText(getActivityContext(), getString(R.string.error_on_submit), 3500).show();
				submitRequest = null;
				handleAuthError(volleyError, getActivity(), LoginActivity.class);
			}
		}));
	}

	private String buildDateJson(boolean isStartTime, long startDate, long dueDate) {
		JSONObject value = new JSONObject();
		try {
			// Exactly one key is written, chosen by isStartTime: true puts "dueDate" with dueDate,
			// and false puts "startDate" with startDate.
			if (isStartTime) {
				value.put("dueDate", dueDate);
			} else {
				value.put("startDate", startDate);
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		return value.toString();
	}

	/**
	 * 题目后面"出现次数"的单击事件
	 */
	private class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the tapped question's index, the teacher id from the callback and the fixed
			// role "teacher".
			callback.openQuestionDetail(PrepareTeacherReportFragment.this, questions.get(position).index, callback.getTeacherId(),"teacher");
		}
	}
}
