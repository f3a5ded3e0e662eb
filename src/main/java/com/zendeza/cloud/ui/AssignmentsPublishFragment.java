/*
 * Builds the form for publishing an assignment, whose book code, subject, exercise name, token and
 * attachments come from a host Activity that must implement Callback. On each resume the name
 * field and the start and end times are reloaded from the host; tapping a time label seeds the
 * shared dateFields array and opens a CalendarPickerDialog whose confirmation updates startTime or
 * endTime. The publish button saves the name through the host, rejects an end before the start,
 * then sends the request. A success code opens a dialog that leads to MainActivity, and other
 * results show an error state whose tap retries the publish.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.TimeTouchListener;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CalendarPickerDialog;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 发布作业的界面
 */
public class AssignmentsPublishFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener {

    public static final String TAG = "AssignmentsPublishFragment";

    /**
     * The form container: shown when a publish starts and hidden when a publish fails, so the
     * ContentView error state takes its place.
     */
    private LinearLayout contentLayout;
    /**
     * 联网请求
     */
    private Request request;
    /**
     * 初始化组件
     */
    private ContentView contentView;
    private EditText nameEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private View publishButton;
    private CalendarPickerDialog dateDialog;
    private Callback callback;
    /**
     * Year, month (0-based, as Calendar returns it), day, hour and minute that seed the next
     * picker dialog; initStartDate and initEndDate both overwrite it, so the one run last decides
     * what showDatePicker passes on.
     */
    private int[] dateFields;

    /**
     * 时间
     */
    private long startTime;
    /**
     * Epoch milliseconds like startTime; 0 or any past value is treated as "not set" and is raised
     * to the current time by updateDateText.
     */
    private long endTime;

    /**
     * 结束时间是否已经选择的状态
     */
    private boolean endTimeChosen = false;
    private View editActionView;


    /**
     * 结束时间逻辑处理
     */
    private void initEndDate() {
        // Starts from now and moves to endTime only when it is still in the future, so a past or
        // zero end time opens the picker at the current minute.
        Calendar calendar = Calendar.getInstance();
        if (endTime > 0l) {
            Date endDate = new Date(endTime);
            if (calendar.getTime().before(endDate)) {
                calendar.setTime(endDate);
            }
        }

        dateFields = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)};
    }

    /**
     * 开始时间逻辑处理
     *
     */
    private void initStartDate() {
        // Same rule as initEndDate, applied to startTime: a future start seeds the picker, and
        // anything else seeds it with now.
        Calendar calendar = Calendar.getInstance();
        if (startTime > 0l) {
            Date endDate = new Date(startTime);
            if (calendar.getTime().before(endDate)) {
                calendar.setTime(endDate);
            }
        }

        dateFields = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)};
    }


    /**
     * 日期的显示文本
     */
    private void updateDateText() {
        // Besides setting the labels, this clamps the fields: a past or zero time is overwritten
        // with the current time and labelled "now", so afterwards neither time is earlier than the
        // moment of the call.
        if (startTimeView != null) {
            if (startTime <= System.currentTimeMillis()) {
                startTime = System.currentTimeMillis();
                startTimeView.setText(getString(R.string.date_now));
            } else {
                startTimeView.setText(DateUtil.format(startTime, DateUtil.DISPLAY_FORMAT));
            }
        }

        if (endTimeView != null) {
            if (endTime <= System.currentTimeMillis()) {
                endTime = System.currentTimeMillis();
                endTimeView.setText(getString(R.string.date_now));
            } else {
                endTimeView.setText(DateUtil.format(endTime, DateUtil.DISPLAY_FORMAT));
            }
        }
    }

    /**
     * 显示作业发布成功的弹窗
     */
    private void showSuccessDialog() {
        // The dialog is made non-cancelable, so the only way out is the confirm button, which
        // writes 0 under "extra-args-swap-position" in the "com.zendeza.cloud" preferences before
        // it starts MainActivity.
        Dialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.assignment_publish_success),
                null, getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(getActivityContext(), MainActivity.class);
                        SharedPreferences preferences = getActivity().getSharedPreferences(
                                "com.zendeza.cloud", Context.MODE_PRIVATE);
                        preferences.edit().putInt("extra-args-swap-position", 0).apply();
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
        dialog.show();
        dialog.setCancelable(false);
    }

    public static AssignmentsPublishFragment newInstance() {
        return new AssignmentsPublishFragment();
    }

    /**
     * 发布作业
     */
    public void publishAssignment() {

        // Cancelling any request still in flight keeps a repeated tap or a retry from leaving two
        // publishes running.
        if (this.request != null) {
            this.request.cancel();
        }
        contentLayout.setVisibility(View.VISIBLE);
        if (this.contentView.getVisibility() != View.VISIBLE) {
            this.contentView.setVisibility(View.VISIBLE);
        }
        this.contentView.showLoading();
        // Both times go out as decimal strings of epoch milliseconds; the request is only queued
        // by the ApiRequestFactory.add call below, after it has been stored in this.request so
        // that pause can cancel it.
        this.request = ApiRequestFactory.getInstance().assignQuestions(callback.getBookCode(), callback.getSubject(), callback.getExerciseName(), String.valueOf(this.startTime), String.valueOf(this.endTime), callback.getToken(), callback.getAttachments(), new Response.ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {
                int errorCode = result.optInt("code");
                // Codes 1 and 2 both count as success, and 2 also shows the server message for
                // 3500 ms; a missing code reads as 0 through optInt and takes the error branch.
                if (errorCode == 1 || errorCode == 2) {
                    if (errorCode == 2) {
                        String errMsg = result.optString("msg");
                        CloudToast.makeText(getActivityContext(), errMsg, 3500).show();
                    }
                    if (contentView.getVisibility() != View.GONE) {
                        contentView.setVisibility(View.GONE);
                    }
                    contentView.showContent();
                    showSuccessDialog();
                } else {
                    String errMsg = result.optString("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        CloudToast.makeText(getActivityContext(), errMsg, 3500).show();
                    }
                    // A failure reported in the body is routed into the same error handling as a
                    // network failure, passing a null VolleyError.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the reference marks no request as pending; the error view's tap
                // listener re-runs publishAssignment, which rebuilds the loading state and sends
                // the request again.
                request = null;
                contentLayout.setVisibility(View.GONE);
                if (contentView.getVisibility() != View.VISIBLE) {
                    contentView.setVisibility(View.VISIBLE);
                }
                contentView.showError();
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View view) {
                        publishAssignment();
                    }
                });
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });

        ApiRequestFactory.add(this.request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than later, since publishing, resuming and saving the name
        // all call the host through callback.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should"
                    + " implement the AssignmentsPublishFragment#Callback.");
        }
        this.callback = (Callback) activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view identity; each time label first refreshes dateFields so the
        // picker opens at the right moment.
        if (view == startTimeView) {
            //调用初始化时间栏方法
            initStartDate();
            showDatePicker((TextView) view);
        } else if (view == endTimeView) {
            //调用初始化结束时间栏
            initEndDate();
            showDatePicker((TextView) view);
        } else if (view == publishButton) {
            // The name is handed to the host before validation, so it is saved even when the time
            // check below stops the publish; an end equal to the start passes the check.
            this.callback.saveName(this.nameEdit.getText());
            try {
                if (endTime < startTime) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.assignment_publish_timeout), 2000).show();
                } else {
                    //联网
                    publishAssignment();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                CloudToast.makeText(getActivityContext(), e.getMessage(), 2000).show();
            }
        } else if (view == editActionView) {
            // Puts the cursor after the last character of the name and raises the soft keyboard
            // for editing.
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.getText().toString().length());
            showSoftInput(nameEdit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives dateFields a value before any view exists.
        super.onCreate(savedInstanceState);
        //实现时间选择内部逻辑方法
        initStartDate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_publish, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Delegates to the activity-level back handling and reports the press as handled by
        // returning true.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Stops an unfinished publish so its listener does not run against a paused fragment.
        if (this.request != null) {
            this.request.cancel();
        }
        cleanUp();
    }


    @Override
    public void onFragmentResume() {
        //标题名字,取第一个空格之后的部分
        String title = this.callback.getExerciseName();
        // Keeps the text after the first space: for "Unit 3 Fractions" the substring is " 3
        // Fractions", trimmed to "3 Fractions"; with no space, or with nothing after the space,
        // the full title is kept.
        String t = "";
        if (!TextUtils.isEmpty(title)&&title.contains(" ")) {
            t = title.substring(title.indexOf(" ")).trim();
        }
        title = TextUtils.isEmpty(t) ? title : t;
        this.nameEdit.setText(title);
        //开始,结束时间
        this.startTime = this.callback.getStartTime();
        this.endTime = this.callback.getEndTime();
        //更新时间栏显示
        updateDateText();
        // The start label reads "now" after resume only when the callback supplied no future
        // start time.
        if (this.startTime <= System.currentTimeMillis()) {
            this.startTimeView.setText(getString(R.string.date_now));
        }
    }


    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }


    /**
     * 设置视图: 线性布局,自定义内容显示界面,EditText记录,日期条监听,发布按钮
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up and listeners wired here, and onFragmentResume relies on
        // nameEdit and startTimeView being set.
        HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        this.contentLayout = (LinearLayout) findView(R.id.content_layout);
        this.contentView = (ContentView) findView(R.id.content);
        this.nameEdit = (EditText) findView(R.id.name);
        this.startTimeView = (TextView) findView(R.id.start_time);
        this.endTimeView = (TextView) findView(R.id.end_time);
        this.publishButton = findView(R.id.publish);
        this.editActionView = findView(R.id.iv_action_edit);

        this.startTimeView.setOnClickListener(this);
        this.endTimeView.setOnClickListener(this);
        this.publishButton.setOnClickListener(this);
        this.editActionView.setOnClickListener(this);

        this.startTimeView.setOnTouchListener(new TimeTouchListener());
        this.endTimeView.setOnTouchListener(new TimeTouchListener());


    }

    @Override
    protected void cleanUp() {
        super.cleanUp();
    }

    /**
     * 日期选择弹窗
     */
    private void showDatePicker(final TextView dateView) {

        // Only one picker is kept open: the earlier dialog is cancelled before a new one replaces
        // the reference.
        if (this.dateDialog != null) {
            this.dateDialog.cancel();
        }

        this.dateDialog = new CalendarPickerDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, this.dateFields, new CloudDialog.ClickListener() {

            @Override
            public void onPositiveClick() {
                Calendar resultCalendar = dateDialog.getSelectedCalendar();
                if (dateView == startTimeView) {

                    // Picking a start moves the end when the end is earlier or was never picked: a
                    // start at 14:30 on some day gives an end three days later at 08:00, with
                    // seconds carried over from the picked calendar.
                    startTime = resultCalendar.getTime().getTime();

                    try {
                        // 结束时间早于开始时间或尚未选择时,默认设为三天后的8:00
                        if (endTime < startTime || !endTimeChosen) {

                            resultCalendar.add(Calendar.DAY_OF_MONTH, 3);
                            resultCalendar.set(Calendar.HOUR_OF_DAY, 8);
                            resultCalendar.set(Calendar.MINUTE, 0);
                            endTime = resultCalendar.getTime().getTime();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        CloudToast.makeText(getActivityContext(), e.getMessage(), 2000).show();
                    }
                } else if (dateView == endTimeView) {
                    // Once the end has been picked by hand, later start picks move it only if it
                    // would be earlier than the new start.
                    endTimeChosen = true;
                    endTime = resultCalendar.getTime().getTime();
                }
                updateDateText();
            }

            @Override
            public void onNegativeClick() {
            }
        });

        final Calendar calendar = Calendar.getInstance();
        // The end picker is marked as such and given the current startTime as its base calendar,
        // while the start picker gets the current time as its base.
        if (dateView == endTimeView) {
            this.dateDialog.setEndTimePicker(true);
            calendar.setTimeInMillis(startTime);
            this.dateDialog.setBaseCalendar(calendar);
        } else {
            this.dateDialog.setEndTimePicker(false);
            this.dateDialog.setBaseCalendar(calendar);
        }
        this.dateDialog.show();
    }

    /**
     * 宿主Activity需实现的回调接口
     */

    public interface Callback {

        /**
         * The host's values: the exercise name also fills the name field, getStartTime and
         * getEndTime are epoch milliseconds compared with System.currentTimeMillis, and saveName
         * receives the edited name whenever publish is tapped.
         */
        String getExerciseName();

        void saveName(CharSequence name);

        String getAttachments();

        long getEndTime();

        long getStartTime();

        String getToken();

        int getSubject();

        String getBookCode();

    }
}
