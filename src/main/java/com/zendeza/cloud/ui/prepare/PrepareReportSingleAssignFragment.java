/*
 * Shows one student's report for a single assignment: the exercise name, question count, deadline,
 * right-answer count and a grid answer card. The host activity supplies the assignment id, uid and
 * user through AssignmentCallback, which onAttach requires. onViewCreated binds the views and
 * calls loadData, which requests the student test report. The response listener fills the header
 * and builds the card, and the grid's selection listener sends the user back through
 * callback.openQuestion. The single in-flight request is kept in a field so a reload or
 * onFragmentPause can cancel it, and the failure path shows a retry view that calls loadData
 * again.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.android.ycl.volley.image.Image;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareReportSingleAssignFragment extends CloudFragment implements
        HeadView.RightViewClickListener, HeadView.LeftViewClickListener{

    public static final String TAG = "PrepareReportSingleAssignFragment";

    /**
     * Uses the default locale and time zone with an unpadded month, so 5 March at 14:30 prints as
     * 3/05 14:30.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("M/dd HH:mm");

    /**
     * The host activity must implement this; onAttach checks for it, and onDetach clears the
     * reference, so none of these methods can be reached after detach.
     */
    public interface AssignmentCallback {
        String getReportAssignmentId();
        String getUid();
        User getCloudUser();
        void openQuestion(PrepareReportSingleAssignFragment fragment, String index, String studentId, String viewMode);
    }

    private AssignmentCallback callback;
    private User user;
    private HeadView headView;
    private ContentView contentView;

    private TextView exerciseNameView;
    private TextView finishTimeView;
    private TextView stuNotFinishView;
    private TextView timeSpentView;
    private TextView correctScoreView;
    private TextView questionNumView;
    private ImageView textureView;
    private GridView choiceGrid;
    private View finishContainer;
    private View notFinishContainer;
    private View expireContainer;
    private AnswerCardAdapter adapter;

    /**
     * Read only by updateStatusView, which formats one of them depending on status; the branch
     * taken needs its date to be non-null, or SimpleDateFormat.format throws.
     */
    private Date finishTime;
    private Date endTime;
    /**
     * The request currently in flight, or null after a failure; loadData and onFragmentPause
     * cancel it so a stale response cannot write into the views.
     */
    private Request request;

    public static PrepareReportSingleAssignFragment newInstance() {
        return new PrepareReportSingleAssignFragment();
    }

    /**
     * Fails fast with IllegalArgumentException when the activity lacks the callback, and reads the
     * user once here rather than on every response.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AssignmentCallback) {
            callback = (AssignmentCallback) activity;
            user = callback.getCloudUser();
        } else {
            throw new IllegalArgumentException("The activity that user this fragment " +
                    "PrepareReportSingleAssignFragment" +
                    "should implements its Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_report_single_assign, container, false);
    }

    /**
     * Cancels everything queued under TAG on the shared image request queue, so requests tagged by
     * this fragment do not outlive it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Image.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    /**
     * Cancelling here means a response that arrives while paused is dropped; the field is not
     * cleared, so the next loadData call cancels it again, which is harmless.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView rightView) {

    }

    /**
     * Every view is looked up before loadData runs, because the response listener writes into them
     * directly.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        exerciseNameView = (TextView) findView(R.id.exercise_name);
        finishTimeView = (TextView) findView(R.id.finish_time);
        stuNotFinishView = (TextView) findView(R.id.stu_not_finish);
        timeSpentView = (TextView) findView(R.id.time_spent);
        correctScoreView = (TextView) findView(R.id.correct_score);
        questionNumView = (TextView) findView(R.id.question_num);
        textureView = (ImageView) findView(R.id.image_texture);
        choiceGrid = (GridView) findView(R.id.grid_choice);
        adapter = new AnswerCardAdapter();
        choiceGrid.setAdapter(adapter);
        // A tap passes the question's card index as a decimal string with view mode "student"; the
        // questionId argument is not used.
        adapter.setOnAnswerSelectedListener(new AnswerCardAdapter.OnAnswerSelectedListener() {
            @Override
            public void onAnswerSelected(String questionId, int index) {
                callback.openQuestion(PrepareReportSingleAssignFragment.this, String.valueOf(index),
                        callback.getReportAssignmentId(), "student");
            }
        });
        finishContainer = findView(R.id.finish_container);
        notFinishContainer = findView(R.id.not_finish_container);
        expireContainer = findView(R.id.expire_container);
        loadData();
    }

    /**
     * Cancels any earlier request first, so two overlapping loads can never both update the card,
     * then stores the new request so it can be cancelled later.
     */
    private void loadData() {
        if (request != null) {
            request.cancel();
        }
        contentView.showLoading();
        ApiRequestFactory.add(request = ApiRequestFactory.getInstance().getStudentTestReport(
                callback.getReportAssignmentId(),
                callback.getUid(),
                new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                contentView.showContent();
                // Only codes 1 and 2 count as success; code 2 also shows the server's msg for 3.5
                // seconds. Any other code, including a missing one read as 0, goes to the failure
                // path.
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // The success path expects classTest and answerInfo objects in the response
                    // and reads them without a null check.
                    JSONObject ct = response.optJSONObject("classTest");
                    exerciseNameView.setText(ct.optString("name"));
                    questionNumView.setText(getResources()
                            .getString(R.string.report_fragment_question_num,
                                    ct.optString("quesCount")));
                    // endTime is a nested object whose time field holds epoch milliseconds; if the
                    // key is absent, the finish-time label keeps its layout text.
                    if (ct.has("endTime")) {
                        JSONObject obj = ct.optJSONObject("endTime");
                        long endTimeValue = obj.optLong("time");
                        String endTimeStr = DATE_FORMAT.format(new Date(endTimeValue));
                        finishTimeView.setText(getResources().getString(R.string.assignment_end_time) + ": " + endTimeStr);
                    }
                    JSONObject stuAnswer = response.optJSONObject("answerInfo");
                    correctScoreView.setText(stuAnswer.optString("rightCount"));

                    //设置答题区域
                    JSONArray questionsArr = response.optJSONArray("quests");
                    JSONArray resultsArr = response.optJSONArray("resultList");
                    List<AnswerCardAdapter.AnswerItem> list = new ArrayList<AnswerCardAdapter.AnswerItem>();
                    // quests and resultList are parallel arrays: entry i of resultList tells
                    // whether question i was answered correctly.
                    for (int i = 0; i < questionsArr.length(); i++) {
                        try {
                            JSONObject quesObj = questionsArr.getJSONObject(i);
                            // If resultList is shorter than quests or holds a non-boolean,
                            // getBoolean throws JSONException and only that question is left off
                            // the card.
                            boolean correct = resultsArr.getBoolean(i);
                            // Questions whose index is -1 get no cell; with three quests where the
                            // middle one has index -1, the card shows two items.
                            if (quesObj.optInt("index") != -1) {
                                AnswerCardAdapter.AnswerItem item = new AnswerCardAdapter.AnswerItem(quesObj.optString("id"),
                                        quesObj.optInt("index"), correct, 0);
                                list.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Highlighting is switched on before the items are set, so the first render of
                    // the new list already shows right and wrong answers.
                    adapter.setHighlight(true);
                    adapter.setItems(list);

                } else{
                    // The message is shown only when it is non-empty; onErrorResponse is then
                    // called with null so a rejected response gets the same error view and retry
                    // as a network failure.
                    String msg = response.optString("msg");
                    if(!TextUtils.isEmpty(msg)){
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            // Clears request so the retry starts fresh, and installs a retry listener that calls
            // loadData again; the VolleyError is also passed to handleAuthError with
            // LoginActivity.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                request = null;
                contentView.showError();
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View v) {
                        loadData();
                    }
                });
                handleAuthError(volleyError, getActivity(), LoginActivity.class);
            }
        }));

    }

    /**
     * Statuses 1 to 3 show the not-finished panel with the end time, 4 shows the expired panel,
     * and 5 shows the finished panel with the finish time and the coloured texture. Any other
     * value leaves every view as it was.
     */
    private void updateStatusView(int status) {
        switch (status) {
            case 1:
            case 2:
            case 3:
                finishTimeView.setText(getResources().getString(R.string.assignment_end_time) + ":" + " " + DATE_FORMAT
                        .format(endTime));
                finishContainer.setVisibility(View.GONE);
                notFinishContainer.setVisibility(View.VISIBLE);
                expireContainer.setVisibility(View.GONE);
                textureView.setBackgroundResource(R.drawable.bg_report_texture_gray);
                break;
            case 4:
                finishTimeView.setText(getResources().getString(R.string.assignment_end_time) + ":" + " " + DATE_FORMAT
                        .format(endTime));
                finishContainer.setVisibility(View.GONE);
                notFinishContainer.setVisibility(View.GONE);
                expireContainer.setVisibility(View.VISIBLE);
                textureView.setBackgroundResource(R.drawable.bg_report_texture_gray);
                break;
            case 5:
                finishTimeView.setText(getResources().getString(R.string.report_fragment_finish_time,
                        DATE_FORMAT.format(finishTime)));
                finishContainer.setVisibility(View.VISIBLE);
                notFinishContainer.setVisibility(View.GONE);
                expireContainer.setVisibility(View.GONE);
                textureView.setBackgroundResource(R.drawable.bg_report_texture);
                break;
        }
    }
}
