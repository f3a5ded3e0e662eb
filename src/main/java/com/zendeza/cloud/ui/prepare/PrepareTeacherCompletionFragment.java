/*
 * Lists the completion reports for one lesson preparation, each tied to a student id, and lets the
 * teacher send reminders. The host activity must implement CompletionCallback, which supplies the
 * preparation id and remind parameter and takes the chosen student for navigation. initData loads
 * the reports into the adapter, then refreshStatusButton uses the adapter's DoneEntity list to
 * decide whether the remind-all button is active. A remind-all click posts action "1" for the
 * whole preparation, an item's remind posts action "2" for that entity, and a failed remind
 * reloads the list. The load request and every remind request are cancelled when the fragment
 * pauses.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.prepare.model.ClassReport;
import com.zendeza.cloud.ui.prepare.model.PrepareClassReport;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 教师备课页面-完成情况
 */
public class PrepareTeacherCompletionFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener, ReportListAdapter.ItemActionListener {

    public static final String TAG = "PrepareTeacherCompletionFragment";

    private HeadView headView;
    private ContentView contentView;
    private LinearLayout contentLayout;
    private TextView statusButton;

    private ListView listView;

    /**
     * Set in onAttach. Every server call reads its ids from it and every navigation goes through
     * it.
     */
    private CompletionCallback callback;
    private ReportListAdapter adapter;
    /**
     * Starts empty so the adapter can be built before any data arrives. Each successful load
     * replaces it with the server's list.
     */
    private List<ClassReport> reports = ListUtils.newArrayList();

    /**
     * The single in-flight load request; initData cancels it before starting another, so only the
     * latest load can update the views.
     */
    private Request request;
    /**
     * Created on the first remind and appended to on each later one, so onFragmentPause can cancel
     * all of them.
     */
    private List<Request> requests;

    public static PrepareTeacherCompletionFragment newInstance() {
        return new PrepareTeacherCompletionFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_teacher_completion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        contentLayout = (LinearLayout) findView(R.id.content_content);
        statusButton = (TextView) findView(R.id.tv_assignment_status);
        listView = (ListView) findView(R.id.home_teacher_recordlist);

        // The fragment is passed as the ItemActionListener, so item taps reach onItemSelected and
        // remind taps reach onActionRemind.
        adapter = new ReportListAdapter(getActivityContext(), reports, this);
        listView.setAdapter(adapter);

        // Runs only after the views and adapter are bound, because the load callbacks write to
        // contentView, adapter and statusButton.
        initData();
    }

    @Override
    public void onFragmentPause() {
        // Cancels the load request and then each tracked remind request, skipping null entries.
        if (null != request) {
            request.cancel();
        }

        if (null != requests) {
            for (Request r : requests) {
                if (null != r) {
                    r.cancel();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onViewCreated, so callback is set before initData reads the preparation id.
        // A host without the interface fails at attach time.
        if (activity instanceof CompletionCallback) {
            this.callback = (CompletionCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the " +
                    "PrepareTeacherCompletionFragment#Callback.");
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Leaves back handling to the activity and returns true so the press counts as consumed.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    private void initData() {
        contentView.showLoading();

        if (null != request) {
            request.cancel();
        }
        this.request = ApiRequestFactory.getInstance().requestCompletion(callback.getPrepareId(),
                new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PrepareClassReport report = CloudUtils.fromJson(response.toString(),
                        PrepareClassReport.class);
                // Codes 1 and 2 both count as success. Code 2 also shows the server's msg for 2000
                // ms before the list is shown.
                if (report.code == 1 || report.code == 2) {

                    if (report.code == 2) {
                        String hint = response.optString("msg");
                        CloudToast.make(getActivityContext(), hint, 2000).show();
                    }

                    // The adapter gets the new list before refreshStatusButton runs, because the
                    // button state is derived from the adapter's DoneEntity list.
                    reports = report.result.classReports;
                    adapter.setReports(reports);
                    refreshStatusButton();

                    contentView.showContent();
                } else {
                    String message = response.optString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        CloudToast.make(getActivityContext(), message, 3500).show();
                    }

                    // Any other code shows msg only when it is non-empty, then takes the same
                    // error path as a network failure, with a null error.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error view retries by calling initData again, which cancels any request
                // still pending and shows loading.
                contentView.showError();
                contentView.setContentListener(new ContentView.ErrorClickListener() {
                    @Override
                    public void onErrorClick(View v) {
                        initData();
                    }
                });
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });

        ApiRequestFactory.addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        if (v == statusButton) {
            String id = callback.getPrepareId();
            // Entities are marked reminded before submitAction, because submitAction first calls
            // refreshStatusButton. With nothing pending left, that call already greys out the
            // button and drops its listener.
            markReminded(adapter.getDoneEntities());
            submitAction("1", id);

            // Redraws the rows so they show the reminded flags set just above.
            adapter.notifyDataSetChanged();

            statusButton.setTextColor(getResources().getColor(R.color.text_report_blue));
            statusButton.setText(getString(R.string.homefragment_completion_status));
            statusButton.setOnClickListener(null);
        }
    }

    @Override
    public void onItemSelected(View v, View value, int position, ClassReport entity) {
        // A row whose timeLong contains "未完成" opens nothing and only shows a toast. Any other row
        // hands the preparation id and the student id to the host before asking it to show the
        // report.
        if (!entity.timeLong.contains("未完成")) {
            callback.setSelectedPrepareId(callback.getPrepareId());
            callback.setStudentId(entity.studentId);
            callback.showStudentReport(this);
        } else {
            CloudToast.make(getActivityContext(), "该学生未完成", 2000).show();
        }
    }

    @Override
    public void onActionRemind(View v, View value, int position, DoneEntity entity) {
        // Sends action "2" with the entity's own id. Unlike the remind-all path, the entity's
        // reminded flag is not set here.
        submitAction("2", entity.id);
    }

    /**
     * 是否有未提醒的实体
     *
     * @param entities 实体列表
     */
    private boolean hasPendingEntity(List<DoneEntity> entities) {
        // A null or empty list means nothing is pending.
        if (null == entities || entities.size() <= 0) {
            return false;
        }

        // Returns true at the first unreminded entity whose status parses to 1 or 2. For statuses
        // "3", "x", "2", "3" is skipped, "x" throws, is printed and skipped, and "2" returns true.
        for (DoneEntity entity : entities) {
            if (null != entity && !entity.reminded) {
                try {
                    int status = Integer.valueOf(entity.status);
                    if (status == 1 || status == 2) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 将列表中的实体标记为已提醒状态
     *
     * @param entities 实体组
     */
    private void markReminded(List<DoneEntity> entities) {
        // Sets the flag in place on every non-null entity in the given list. A null or empty list
        // is left alone.
        if (null == entities || entities.size() <= 0) {
            return;
        }

        for (DoneEntity entity : entities) {
            if (null != entity && !entity.reminded) {
                entity.reminded = true;
            }
        }
    }

    /**
     * 刷新按钮状态
     */
    private void refreshStatusButton() {
        List<DoneEntity> entities = adapter.getDoneEntities();
        // When something is pending the button is clickable with the orange colour state list.
        // Otherwise it gets the blue colour, the completion-status text and no listener.
        if (hasPendingEntity(entities)) {
            statusButton.setOnClickListener(this);
            statusButton.setTextColor(getResources().getColorStateList(R.color.text_color_orange_light2dark));
            statusButton.setText(getString(R.string.assignment_action_press_all));
        } else {
            statusButton.setOnClickListener(null);
            statusButton.setTextColor(getResources().getColor(R.color.text_report_blue));
            statusButton.setText(getString(R.string.homefragment_completion_status));
        }
    }

    /**
     * 提交提醒
     *
     * @param action 动作
     * @param id     唯一索引
     */
    private void submitAction(String action, String id) {
        // The button is refreshed before the argument check, so it is updated even when no request
        // is sent.
        refreshStatusButton();

        // An empty action or id sends nothing.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(id)) {
            return;
        }

        // This local request shadows the field, so the load request that onFragmentPause cancels
        // is not touched. The new request is tracked in requests instead.
        final Request request = ApiRequestFactory.getInstance().remind(action, id, callback
                .getRemindParam(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                // Codes 1 and 2 show the success toast. Any other code shows msg if it has one,
                // then goes down the error path.
                if (code == 1 || code == 2) {

                    CloudToast.make(getActivityContext(), getString(R.string.assignment_message_success),
                            3500).show();
                } else {
                    String message = response.optString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        CloudToast.make(getActivityContext(), message, 3500).show();
                    }

                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is reloaded from the server, which replaces any reminded
                // flags set locally and recomputes the button.
                initData();
                CloudToast.make(getActivityContext(),
                        getString(R.string.assignment_message_failed),
                        3500).show();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });

        ApiRequestFactory.addToQueue(request);

        if (null == requests) {
            requests = ListUtils.newArrayList();
        }

        requests.add(request);
    }

    /**
     * The host activity must implement this. onAttach casts the activity to it and throws if it
     * does not.
     */
    public interface CompletionCallback {
        void showStudentReport(PrepareTeacherCompletionFragment fragment);

        String getRemindParam();

        String getPrepareId();

        void setSelectedPrepareId(String id);

        void setStudentId(String studentId);
    }
}
