/*
 * Shows a teacher's report for one assignment: a grid of its questions with a wrong-answer count
 * on each, a completion summary, and editable start and due times. The host activity supplies ids,
 * names and times through Callbacks, which onAttach requires. On each resume, loadTimeValues reads
 * the times from the host and lays out the time rows, and initData fetches the report and fills
 * the grid through QuestionAdapter. Tapping a time opens a CalendarPickerDialog; a valid pick is
 * stored in selectedStartTime or selectedEndTime and sent by submitTimeUpdate. Only after the
 * success dialog's button does refreshTimeViews push the values to the host and redraw them.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import com.zendeza.cloud.model.GeneralReport;
import com.zendeza.cloud.model.GeneralReport.Questions;
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.util.JsonUtil;
import com.zendeza.cloud.view.CalendarPickerDialog;
import com.zendeza.cloud.view.CheckedLinearLayout;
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

/**
 * Serves as the click listener for the two time views and the completion row, and as the head
 * view's back-button listener.
 */
public class HomeTeacherReportFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {

    public static final String TAG = "HomeTeacherReportFragment";
    private TextView startTimeView, endTimeView, timeTitleView;
    private CheckedLinearLayout startTimeLayout, endTimeLayout;
    /**
     * Kept so that a new load or save, or a pause, can cancel the request still in flight.
     */
    private Request dataRequest, submitRequest;
    private ContentView contentView;
    private Callbacks callbacks;
    private GridView gridView;
    private View completionView;

    private CloudDialog successDialog;
    private CloudDialog savingDialog;
    private CalendarPickerDialog timePickerDialog;

    /**
     * Start values for the next picker, in the order year, zero-based Calendar.MONTH, day of
     * month, hour of day and minute; rebuilt by resetPickerDate or clampPickerDate before each
     * picker opens.
     */
    private int[] pickerDate;

    /**
     * Candidate times chosen in the picker, in epoch milliseconds. They are seeded from startTime
     * and dueTime so a submit that changes one side still carries the other.
     */
    private long selectedStartTime;
    private long selectedEndTime;
    /**
     * Lower bound for a new start time, parsed from the home track in loadTimeValues.
     */
    private long createTime;
    /**
     * Local copies of the host's due and start times; the pickers validate against them, and
     * refreshTimeViews reloads them from the host after a confirmed update.
     */
    private long dueTime;
    private long startTime;

    /**
     * Replaced by a new list on each successful load; ItemClickListener indexes into it with the
     * grid position, so it must be the same list the adapter shows.
     */
    private List<Questions> questions = new ArrayList<>();

    // The picker opens at the due time if that lies in the future, else at now.
    private void resetPickerDate() {
        Calendar cal = Calendar.getInstance();
        // A due time of zero or less is ignored and the picker opens at the current moment.
        if (dueTime > 0) {
            Date date = new Date(dueTime);
            if (cal.getTime().before(date)) {
                cal.setTime(date);
            }
        }
        // Calendar.MONTH is zero-based, so a date in March is stored here with month 2.
        pickerDate = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }

    // The picker opens at the start time if that lies in the future; a passed due time disables the end time.
    private void clampPickerDate() {
        Calendar cal = Calendar.getInstance();
        if (startTime > 0) {
            Date date = new Date(startTime);
            if (cal.getTime().before(date)) {
                cal.setTime(date);
            }
        }
        if (dueTime > 0) {
            Date date = new Date(dueTime);
            // cal now holds the later of now and the start time. For example, with a start time
            // already passed and a due time an hour ago, the end row is unchecked and disabled.
            if (date.before(cal.getTime())) {
                endTimeLayout.setChecked(false);
                endTimeView.setEnabled(false);
            }
        }
        pickerDate = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }

    /**
     * Must run after onViewCreated, because it writes to the time views and layouts bound there.
     */
    private void loadTimeValues() {
        dueTime = callbacks.getDueTime();
        startTime = callbacks.getStartTime();
        // Long.parseLong throws NumberFormatException if the track's create time is not a plain
        // number.
        createTime = Long.parseLong(callbacks.getHomeTrack().createTime.time);
        selectedEndTime = dueTime;
        selectedStartTime = startTime;
        // A status of 2 shows both the start and end rows; any other status hides the start row
        // and shows only the end time.
        if (callbacks.getHomeTrack().status == 2) {
            endTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setChecked(true);
            endTimeLayout.setChecked(true);
            startTimeView.setText(DateUtil.format(startTime, DateUtil.DISPLAY_FORMAT));
            endTimeView.setText(DateUtil.format(dueTime, DateUtil.DISPLAY_FORMAT));
            timeTitleView.setText(getString(R.string.assignment_start_time));
        } else {
            endTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            startTimeLayout.setChecked(false);
            endTimeLayout.setChecked(true);
            endTimeView.setText(DateUtil.format(dueTime, DateUtil.DISPLAY_FORMAT));
            timeTitleView.setText(getString(R.string.assignment_update_end_time));
        }
        // Runs last because it may uncheck and disable the end row that the branches above have
        // just checked.
        clampPickerDate();
    }

    /**
     * Pushes the selected times to the host, then reads them back, so the local copies and the
     * labels show what the host reports.
     */
    private void refreshTimeViews() {
        if (startTimeView != null) {
            callbacks.setStartTime(selectedStartTime);
            startTime = callbacks.getStartTime();
            startTimeView.setText(DateUtil.format(startTime, DateUtil.DISPLAY_FORMAT));
        }
        if (endTimeView != null) {
            callbacks.setEndTime(selectedEndTime);
            dueTime = callbacks.getDueTime();
            endTimeView.setText(DateUtil.format(dueTime, DateUtil.DISPLAY_FORMAT));
        }
    }

    /**
     * Any earlier success dialog is cancelled first, so only one is showing at a time.
     */
    private void showUpdateSuccess() {
        if (successDialog != null) {
            successDialog.cancel();
        }
        successDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON
                , getString(R.string.time_update_success), null, getString(R.string.sure)
                , new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // The new times reach the host and the labels only when this button is pressed,
                // not when the server replies.
                refreshTimeViews();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        successDialog.show();
        // Made non-cancelable after show, leaving the button as the way to close it.
        successDialog.setCancelable(false);
    }

    /**
     * Shows the loading state and cancels any earlier load, so at most one report request is
     * pending.
     */
    private void initData() {
        contentView.showLoading();
        if (dataRequest != null) {
            dataRequest.cancel();
        }

        ApiRequestFactory.add(dataRequest = ApiRequestFactory.getInstance().reportExerciseGeneral(callbacks.getCloudUserId(), callbacks.getTrackId(),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parses the whole response into GeneralReport; the switch below relies on
                        // its code field.
                        GeneralReport object = (GeneralReport) JsonUtil.fromJson(response.toString(), GeneralReport.class);
                        // Codes 1 and 2 both fill the grid; code 2 also shows the server's msg for
                        // 2000 ms. Any other code shows a non-empty msg for 3500 ms and falls
                        // through to the error view.
                        switch (object.code) {
                            case 1:
                            case 2:
                                if (object.code == 2) {
                                    String msg = response.optString("msg");
                                    CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                }
                                // A fresh list is built instead of clearing the old one, so the
                                // adapter still bound to the grid keeps its own items until it is
                                // replaced below.
                                HomeTeacherReportFragment.this.questions = new ArrayList<>();
                                try {
                                    // Questions with index "-1" are left out of the grid.
                                    for (int i = 0; i < object.questions.size(); i++) {
                                        if (!object.questions.get(i).index.equals("-1")) {
                                            HomeTeacherReportFragment.this.questions.add(object.questions.get(i));
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                QuestionAdapter adapter = new QuestionAdapter(HomeTeacherReportFragment.this.questions);
                                gridView.setAdapter(adapter);
                                gridView.setOnItemClickListener(new ItemClickListener());

                                contentView.showContent();
                                break;
                            default:
                                String msg = response.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                }
                                onErrorResponse(null);
                                break;
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error view's click retries by calling initData again, which shows
                        // the loading state and cancels any pending load.
                        contentView.showError();
                        contentView.setContentListener(new ContentView.ErrorClickListener() {
                            @Override
                            public void onErrorClick(View v) {
                                initData();
                            }
                        });
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    public static HomeTeacherReportFragment newInstance() {
        HomeTeacherReportFragment fragment = new HomeTeacherReportFragment();
        return fragment;
    }

    public HomeTeacherReportFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without Callbacks the fragment cannot get its data, so attaching to any other activity
        // throws IllegalArgumentException.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalArgumentException();
        }

        callbacks = (Callbacks) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == completionView) {
            callbacks.openCompletion(this);
        } else if (v == startTimeView) {
            // The start picker is seeded by clampPickerDate and the end picker by resetPickerDate,
            // so each opens no earlier than the time it must follow.
            clampPickerDate();
            showTimePicker(startTimeView);
            timePickerDialog.setForEndTime(false);
        } else if (v == endTimeView) {
            resetPickerDate();
            showTimePicker(endTimeView);
            timePickerDialog.setForEndTime(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_teacher_report, container, false);
        return view;
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returns true after delegating to onActivityBackPressed, so the back press counts as
        // handled here.
        super.onActivityBackPressed();
        return true;
    }

    /**
     * Cancels both requests and the saving dialog when the fragment pauses; onFragmentResume
     * starts a fresh load.
     */
    @Override
    public void onFragmentPause() {
        if (dataRequest != null) {
            dataRequest.cancel();
        }

        if (submitRequest != null) {
            submitRequest.cancel();
        }

        if (savingDialog != null) {
            savingDialog.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Time values are loaded before the report request, so the time rows are set up even while
        // the grid is still loading.
        loadTimeValues();
        initData();
        // The numeric user id is turned into a String by concatenation with an empty string.
        pickUpBonusPoint(callbacks.getCloudUserId() + "", 2, callbacks.getTrackId(), null);
    }

    @Override
    public void onLeftViewClick(TextView v) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftViewClickListener(this);

        contentView = (ContentView) findView(R.id.content);

        TextView exerciseName = (TextView) findView(R.id.tv_general_report_homename);
        timeTitleView = (TextView) findView(R.id.tv_time_title);
        startTimeLayout = (CheckedLinearLayout) findView(R.id.star_time_layout);
        endTimeLayout = (CheckedLinearLayout) findView(R.id.end_time_layout);
        startTimeView = (TextView) findView(R.id.start_time);
        endTimeView = (TextView) findView(R.id.end_time);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        TextView completion = (TextView) findView(R.id.tv_general_home_completion);
        completionView = findView(R.id.rl_completion);
        gridView = (GridView) findView(R.id.teacherreport_analysislist);

        exerciseName.setText(callbacks.getHomeName());
        completion.setText(callbacks.getCompletionText());
        completionView.setOnClickListener(this);

    }

    private class ItemClickListener implements GridView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Opens the analysis for the tapped question, passing its index string, the track id
            // and the "teacher" origin.
            callbacks.openAnalysis(HomeTeacherReportFragment.this, questions.get(position).index,
                    callbacks.getTrackId(), "teacher");
        }
    }

    /**
     * Displays each question as a grid cell holding its index and the count from its wrong field.
     */
    private class QuestionAdapter extends BaseAdapter {

        List<Questions> items;

        public QuestionAdapter(List<Questions> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the questions carry no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Questions question = items.get(position);
            ViewHolder holder;
            // Reuses recycled cells: a new cell stores its two text views in a ViewHolder tag, and
            // a recycled one reads them back instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_grid_item_teacherreport, parent, false);
                holder.peopleView = (TextView) convertView.findViewById(R.id.item_tv_general_people);
                holder.numberView = (TextView) convertView.findViewById(R.id.item_tv_general_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Resources resources = getResources();
            // A null wrong count is shown as "0", filled into the homefragment_item_people format
            // string.
            holder.peopleView.setText(resources.getString(R.string.homefragment_item_people,
                    question.wrong == null ? "0" : question.wrong));
            holder.numberView.setText(question.index);

            return convertView;
        }
    }

    static class ViewHolder {
        TextView peopleView;
        TextView numberView;
    }

    /**
     * Contract the host activity must implement. This fragment calls its getters for ids, names,
     * times and the home track, the two setters from refreshTimeViews, and openAnalysis and
     * openCompletion for navigation.
     */
    public interface Callbacks {
        public long getStartTime();

        public long getDueTime();

        public void showQuestion(Questions question);

        public void showToast(String msg);

        public void setEndTime(long time);

        public void setStartTime(long time);

        public HomeTrack_Teacher.HomeTrack_Teacher_ getHomeTrack();

        public void switchFragment(HomeTeacherReportFragment homeTeacherReportFragment);

        public void openAnalysis(HomeTeacherReportFragment homeTeacherReportFragment, String name, String trackId, String from);

        public void openCompletion(HomeTeacherReportFragment homeTeacherReportFragment);

        public SpannableString getCompletionText();

        public String getSubtitle();

        public String getAssignmentName();

        public String getHomeName();

        public String getCloudUserId();

        public String getTrackId();
    }

    /**
     * Sends one changed time to the server. isEndTime chooses whether the due or the start date
     * goes into the body; the other argument is not sent.
     */
    private void submitTimeUpdate(final boolean isEndTime, final long starTimeCache, final long endTimeCache) {

        // Cancels an earlier save, so only the latest pick is pending.
        if (submitRequest != null) {
            submitRequest.cancel();
        }

        long startTime = starTimeCache;
        long endTime = endTimeCache;
        String requestContent = buildTimeJson(isEndTime, startTime, endTime);

        if (savingDialog != null) {
            savingDialog.cancel();
        }

        // A non-cancelable saving dialog covers the screen until the response or the error handler
        // cancels it.
        savingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE
                , null, getString(R.string.on_saving), null, null);
        savingDialog.show();
        savingDialog.setCancelable(false);

        ApiRequestFactory.add(submitRequest = ApiRequestFactory.getInstance().changeExercise(callbacks.getCloudUserId(), callbacks.getTrackId(), requestContent,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (savingDialog != null) {
                            savingDialog.cancel();
                        }
                        // Codes 1 and 2 count as saved, and code 2 also shows the server's msg.
                        // Any other code shows a non-empty msg and goes through the same error
                        // path as a network failure.
                        int code = response.optInt("code");
                        switch (code) {
                            case 1:
                            case 2:
                                if (code == 2) {
                                    String msg = response.optString("msg");
                                    CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                }
                                showUpdateSuccess();
                                break;
                            default:
                                String msg = response.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                }
                                onErrorResponse(null);
                                break;
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cancels and clears the request, so a later save starts from a null
                        // submitRequest.
                        submitRequest.cancel();
                        if (savingDialog != null) {
                            savingDialog.cancel();
                        }
                        CloudToast.makeText(getActivityContext(), getString(R.string.error_on_submit), 3500).show();
                        submitRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }

    /**
     * Replaces any open picker. The positive button validates the pick against the stored times
     * and submits only if it passes.
     */
    private void showTimePicker(final TextView view) {
        if (timePickerDialog != null) {
            timePickerDialog.cancel();
        }
        timePickerDialog = new CalendarPickerDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                pickerDate, new CloudDialog.ClickListener() {

            @Override
            public void onPositiveClick() {
                // The picked calendar is turned into epoch milliseconds for comparison with
                // createTime, dueTime and startTime.
                Calendar c = timePickerDialog.getCalendar();
                if (view == startTimeView) {
                    long pickedStart = c.getTime().getTime();
                    // A start time is accepted only if createTime <= start < dueTime. On
                    // rejection, selectedStartTime keeps its previous value and nothing is
                    // submitted.
                    if (pickedStart < createTime) {
                        CloudToast.makeText(getActivityContext(),
                                getString(R.string.start_time_before_creat_time), 2000).show();
                        return;
                    } else if (pickedStart >= dueTime) {
                        CloudToast.makeText(getActivityContext(),
                                getString(R.string.start_time_after_due_time), 2000).show();
                        return;
                    }
                    selectedStartTime = pickedStart;
                    submitTimeUpdate(false, selectedStartTime, selectedEndTime);
                } else if (view == endTimeView) {
                    long pickedEnd = c.getTime().getTime();
                    // End times must be strictly after the current start: with startTime 1000, a
                    // pick of 1000 is rejected and a pick of 1001 is accepted.
                    if (pickedEnd <= startTime) {
                        CloudToast.makeText(getActivityContext(),
                                getString(R.string.end_time_before_start_time), 2000).show();
                        return;
                    }
                    selectedEndTime = pickedEnd;
                    submitTimeUpdate(true, selectedStartTime, selectedEndTime);
                }
            }

            @Override
            public void onNegativeClick() {
            }
        });

        // The end picker's calendar is set to the current start time; the start picker's calendar
        // stays at the current moment.
        Calendar cal = Calendar.getInstance();

        if (view == endTimeView) {
            timePickerDialog.setForEndTime(true);
            cal.setTimeInMillis(startTime);
            timePickerDialog.setCalendar(cal);
        } else {
            timePickerDialog.setForEndTime(false);
            timePickerDialog.setCalendar(cal);
        }
        timePickerDialog.show();

    }

    /**
     * Builds a body with a single key. For isEndTime true and endTimeCache 5000 it returns
     * {"dueDate":5000}; for false and starTimeCache 3000 it returns {"startDate":3000}. If put
     * throws, the trace is printed and the object as built so far is returned.
     */
    private String buildTimeJson(boolean isEndTime, long starTimeCache, long endTimeCache) {
        JSONObject time = new JSONObject();
        try {
            if (isEndTime) {
                time.put("dueDate", endTimeCache);
            } else {
                time.put("startDate", starTimeCache);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return time.toString();
    }

}
