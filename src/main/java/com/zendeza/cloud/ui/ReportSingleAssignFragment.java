/*
 * Loads one assignment's statistics from the server for the uid and token given by the host
 * Callback, then shows the name, right count, total questions, a student name line, a status panel
 * with a finish or due time, and an answer card grid. loadReport keeps at most one request in the
 * request field, cancelling any earlier one. The request is cancelled on pause, and requests
 * tagged with TAG on the image queue are cancelled on destroy. Failures show an error view whose
 * tap reloads, and tapping an answer card opens that question through the Callback.
 */
package com.zendeza.cloud.ui;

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
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;
import com.zendeza.cloud.util.CloudUtils;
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

public class ReportSingleAssignFragment extends CloudFragment implements HeadView.RightViewClickListener, HeadView.LeftViewClickListener {
    public static final String TAG = "ReportSingleAssignFragment";
    /**
     * Gives an unpadded month, a two-digit day and 24-hour time, e.g. "3/05 14:30".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("M/dd HH:mm");
    private View finishContainer, notFinishContainer, expireContainer;

    /**
     * Set in onAttach and cleared in onDetach. The response handlers and card taps use it, so they
     * assume the fragment is still attached.
     */
    private Callback callback;
    private HeadView headView;
    private TextView exerciseName, finishTime, correctScore, questionNum, timeSpent, stuNotFinish;
    private GridView choiceGrid;
    private ImageView textureImage;
    private AnswerCardAdapter choiceAdapter;
    private ContentView contentView;
    /**
     * The single in-flight stats request. It is null before the first load and after an error.
     */
    private Request request;
    /**
     * Built from the response's millisecond fields. updateStatus formats finishDate for status 5
     * and dueDate for the other statuses.
     */
    private Date finishDate, dueDate;
    /**
     * Read once in onAttach. Its role decides whether status 4 is shown as 3.
     */
    private User user;

    public static ReportSingleAssignFragment newInstance() {
        return new ReportSingleAssignFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
            user = callback.getCloudUser();
        } else {
            throw new IllegalArgumentException("The activity that user this fragment should implements its Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_single_assign, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with TAG on the shared image request queue.
        Image.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Stops the pending stats request. onFragmentResume does not start a new one, so the error
        // view's retry is the reload path.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView rightView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        exerciseName = (TextView) findView(R.id.exercise_name);
        finishTime = (TextView) findView(R.id.finish_time);
        stuNotFinish = (TextView) findView(R.id.stu_not_finish);
        timeSpent = (TextView) findView(R.id.time_spent);
        correctScore = (TextView) findView(R.id.correct_score);
        questionNum = (TextView) findView(R.id.question_num);
        textureImage = (ImageView) findView(R.id.image_texture);
        choiceGrid = (GridView) findView(R.id.grid_choice);
        choiceAdapter = new AnswerCardAdapter();
        choiceGrid.setAdapter(choiceAdapter);
        choiceAdapter.setOnAnswerSelectedListener(new AnswerCardAdapter.OnAnswerSelectedListener() {
            @Override
            public void onAnswerSelected(String questionId, int index) {
                // The question opens only when checkUserLevel returns false.
                if (CloudUtils.checkUserLevel(getActivityContext(), callback.getCloudUser(), 1, true)) {
                    return;
                }
                // Passes the card index as text in the question id slot, the token in the next
                // slot, and "student" last.
                callback.openQuestion(ReportSingleAssignFragment.this, String.valueOf(index), callback.getToken(), "student");
            }
        });
        finishContainer = findView(R.id.finish_container);
        notFinishContainer = findView(R.id.not_finish_container);
        expireContainer = findView(R.id.expire_container);
        loadReport();
    }

    /**
     * 加载作业报告
     */
    private void loadReport() {
        // Keeps a single request: any earlier one is cancelled before the new one replaces it in
        // the field.
        if (request != null) {
            request.cancel();
        }
        contentView.showLoading();
        request = ApiRequestFactory.getInstance().getAssignmentStats(callback.getUid(), callback.getToken(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                contentView.showContent();
                // Codes 1 and 2 both count as success, and code 2 also shows its message as a
                // toast. Any other code shows a non-empty message and reuses onErrorResponse with
                // a null error to bring up the retry view.
                int rt = object.optInt("code");
                if (rt != 1 && rt != 2) {
                    String msg = object.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                } else {
                    if (rt == 2) {
                        String msg = object.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    finishDate = new Date(object.optLong("finishTime"));
                    dueDate = new Date(object.optLong("dueTime"));
                    int rightCount = object.optInt("rightCount");
                    int wrongCount = object.optInt("wrongCount");
                    correctScore.setText(rightCount + "");
                    // The total shown is right plus wrong: 7 right and 3 wrong give 10 questions.
                    questionNum.setText(getResources().getString(R.string.report_fragment_question_num, rightCount + wrongCount));
                    stuNotFinish.setText(getResources().getString(R.string.report_fragment_not_finish, object.optString("stuName")));
                    int status = object.optInt("status");
                    // For role 5, an expired status 4 is shown as 3, so that user sees the
                    // not-finished panel instead of the expired one. The same adjusted value also
                    // sets the answer card mode.
                    if (user.mRole == 5 && status == 4) {
                        status = 3;
                    }
                    updateStatus(status);
                    exerciseName.setText(object.optString("name"));
                    JSONArray array = object.optJSONArray("questions");
                    List<AnswerCardAdapter.AnswerItem> items = new ArrayList<AnswerCardAdapter.AnswerItem>();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Questions whose index is -1 get no card. A malformed entry is logged
                            // and skipped without stopping the loop.
                            if (jsonObject.optInt("index") != -1) {
                                items.add(new AnswerCardAdapter.AnswerItem(jsonObject.optString("id"), jsonObject.optInt("index"), jsonObject.optBoolean("corrected"), jsonObject.optInt("score")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    choiceAdapter.setMode(status);
                    choiceAdapter.setItems(items);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the field leaves onFragmentPause nothing to cancel after a failure.
                request = null;
                contentView.showError();
                // Tapping the error view runs loadReport again, which shows the loading view and
                // sends a new request.
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View content) {
                        loadReport();
                    }
                });
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(request);
    }

    /**
     * Chooses the panel and time line by status. Status 5 shows the finished panel with finishDate
     * and the normal texture; 4 shows the expired panel with dueDate; 1 to 3 show the not-finished
     * panel with dueDate. Statuses 1 to 4 use the gray texture, and any other value leaves the
     * views as they were.
     */
    private void updateStatus(int status) {
        switch (status) {
            case 5:
                finishTime.setText(getResources().getString(R.string.report_fragment_finish_time, DATE_FORMAT.format(finishDate)));
                finishContainer.setVisibility(View.VISIBLE);
                notFinishContainer.setVisibility(View.GONE);
                expireContainer.setVisibility(View.GONE);
                textureImage.setBackgroundResource(R.drawable.bg_report_texture);
                break;

            case 4:
                finishTime.setText(getResources().getString(R.string.assignment_end_time) + ": "+ DATE_FORMAT.format(dueDate));
                finishContainer.setVisibility(View.GONE);
                notFinishContainer.setVisibility(View.GONE);
                expireContainer.setVisibility(View.VISIBLE);
                textureImage.setBackgroundResource(R.drawable.bg_report_texture_gray);
                break;

            case 2:
            case 1:
            case 3:
                finishTime.setText(getResources().getString(R.string.assignment_end_time) + ": " + DATE_FORMAT.format(dueDate));
                finishContainer.setVisibility(View.GONE);
                notFinishContainer.setVisibility(View.VISIBLE);
                expireContainer.setVisibility(View.GONE);
                textureImage.setBackgroundResource(R.drawable.bg_report_texture_gray);
                break;

        }
    }


    /**
     * Implemented by the host activity. getUid and getToken feed the stats request, getCloudUser
     * supplies the user for the role and level checks, and openQuestion runs when an answer card
     * is tapped.
     */
    public interface Callback {
        User getCloudUser();

        String getToken();

        String getUid();

        void openQuestion(ReportSingleAssignFragment fragment, String questionId, String teacherUid, String studentUid);
    }
}
