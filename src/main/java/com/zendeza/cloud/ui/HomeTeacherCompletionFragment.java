/*
 * Shows which students have and have not finished a track and lets the teacher remind them, either
 * all at once or one by one. onAttach binds the host as CompletionFragmentListener. onViewCreated
 * then builds the list adapter over two lists this fragment owns and calls initData, which fetches
 * the report and refills those lists in place. Remind requests are kept in requests so
 * onFragmentPause can cancel them along with the report load. The status view acts as a remind-all
 * button only while updateStatusButton finds a pending entry that still needs a reminder.
 */
package com.zendeza.cloud.ui;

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
import com.zendeza.cloud.model.CompletionReport;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.DoneEntityAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HomeTeacherCompletionFragment extends CloudFragment implements View.OnClickListener, HeadView
        .LeftViewClickListener, DoneEntityAdapter.ItemActionListener {

    public static final String TAG = "HomeTeacherCompletionFragment";
    private HeadView headView;
    private ContentView contentView;

    private LinearLayout contentLayout;
    private TextView statusView;
    private Request request;
    private ListView listView;
    private DoneEntityAdapter adapter;
    /**
     * Both lists are handed to the adapter once, so they are cleared and refilled in place, never
     * replaced.
     */
    private List<DoneEntity> notRemindedList = ListUtils.newArrayList();
    private List<DoneEntity> doneList = ListUtils.newArrayList();
    private CompletionFragmentListener listener;
    /**
     * Every remind request sent, created on first use and kept so onFragmentPause can cancel them.
     */
    private List<Request> requests;


    public interface CompletionFragmentListener {
        /**
         * 获取TrackId
         */
        public String getTrackId();

        public String getCloudUserId();

        public void openSingleAssign(HomeTeacherCompletionFragment fragment);

        public void setAssignmentId2(String assignmentId);

        public void setUid(String uid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        contentLayout = (LinearLayout) findView(R.id.content_content);
        statusView = (TextView) findView(R.id.tv_assignment_status);

        listView = (ListView) findView(R.id.home_teacher_recordlist);
        adapter = new DoneEntityAdapter(getActivityContext(), notRemindedList, doneList, this);
        listView.setAdapter(adapter);

        initData();

    }

    private void updateStatusButton() {

        // The adapter's pending entries decide the state: one unreminded entry with status 1 or 2
        // makes the status view clickable with the remind-all text; otherwise it shows plain
        // status text with no click handler.
        if (hasUnreminded(adapter.getPendingEntries())) {
            statusView.setOnClickListener(this);
            statusView.setTextColor(getResources().getColorStateList(R.color.text_color_orange_light2dark));
            statusView.setText(getString(R.string.assignment_action_press_all));
        } else {
            statusView.setOnClickListener(null);
            statusView.setTextColor(getResources().getColor(R.color.text_report_blue));
            statusView.setText(getString(R.string.homefragment_completion_status));
        }
    }

    private void initData() {
        contentView.showLoading();
        // Only one report load is active; a retry from the error view cancels the earlier one
        // first.
        if (null != request) {
            request.cancel();
        }

        request = ApiRequestFactory.getInstance().getAssignmentGeneralReport(listener.getCloudUserId(), listener
                .getTrackId(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CompletionReport report = CloudUtils.fromJson(response.toString(), CompletionReport.class);
                int code = report.code;
                // Codes 1 and 2 count as success; code 2 also shows the server message.
                if (code == 2 || code == 1) {
                    if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }

                    notRemindedList.clear();
                    // Each list is sorted in DoneEntity's natural order before the adapter is
                    // refreshed.
                    Collections.sort(report.notDone);
                    notRemindedList.addAll(report.notDone);

                    doneList.clear();
                    Collections.sort(report.done);
                    doneList.addAll(report.done);
                    adapter.notifyDataSetChanged();

                    contentView.showContent();
                    // The button state is recomputed only after the adapter holds the new data,
                    // since it reads the adapter's pending entries.
                    updateStatusButton();

                } else {
                    String errorMsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                    }
                    // Other codes reuse the error path, which shows an error view whose tap calls
                    // initData again.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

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

        ApiRequestFactory.add(request);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the listener, because initData and the click handlers use it
        // without a null check.
        if (activity instanceof CompletionFragmentListener) {
            listener = (CompletionFragmentListener) activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static HomeTeacherCompletionFragment newInstance() {
        return new HomeTeacherCompletionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_teacher_completion, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Hands back to the activity's back handling and returns true so the press counts as
        // handled here.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        if (null != request) {
            request.cancel();
        }
        // Also cancels every remind request sent, since their callbacks reload data and show
        // toasts.
        if (null != requests) {
            for (Request request : requests) {
                if (null != request) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    public void onLeftViewClick(TextView v) {
        onFragmentBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == statusView) {
            // sendRemind runs updateStatusButton before the entries are marked, so the done state
            // of the status view is set by hand below. The entries are marked reminded locally
            // without waiting for the reply.
            sendRemind("1", listener.getTrackId());
            markReminded(notRemindedList);
            adapter.notifyDataSetChanged();
            statusView.setTextColor(getResources().getColor(R.color.text_report_blue));
            statusView.setText(getString(R.string.homefragment_completion_status));
            statusView.setOnClickListener(null);
        }
    }

    @Override
    public void onViewClick(View view, View actionView, int position, DoneEntity data) {
        // The entry's id and user id are stored on the host before openSingleAssign, so the host
        // holds them when the single-assignment view opens.
        listener.setAssignmentId2(data.id);
        listener.setUid(data.userID);
        listener.openSingleAssign(this);

    }

    @Override
    public void onActionRemind(View view, View actionView, int position, DoneEntity data) {

        // Type 2 with the entry's id reminds one student; the entry is not marked reminded here.
        sendRemind("2", data.id);

    }

    private void sendRemind(String type, String id) {

        updateStatusButton();
        // An empty type or id sends nothing; otherwise the request is queued and recorded in
        // requests.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {

            Request request = ApiRequestFactory.getInstance().remindExercise(type, id, listener.getCloudUserId(), new
                    Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            int code = response.optInt("code");
                            // Codes 1 and 2 count as success; any other code shows the server
                            // message if there is one and takes the error path.
                            if (code == 1 || code == 2) {
                                CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_success),
                                        3500).show();
                            } else {
                                String errorMsg = response.optString("msg");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                                }
                                onErrorResponse(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A failed reminder reloads the whole report, so the list and button
                            // state come back from the server.
                            initData();
                            CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed),
                                    3500).show();
                            handleAuthError(error, getActivity(), LoginActivity.class);
                        }
                    });

            ApiRequestFactory.add(request);
            if (null == requests) {
                requests = ListUtils.newArrayList();
            }
            requests.add(request);
        }
    }

    /**
     * Returns true at the first entry that is not reminded and has a numeric status of 1 or 2; an
     * unparsable status is logged and skipped. Example: reminded with 1, unreminded with "x", then
     * unreminded with 2 gives true at the third entry.
     */
    private boolean hasUnreminded(List<DoneEntity> list) {
        boolean has = false;
        if (null != list && list.size() > 0) {
            for (DoneEntity entity : list) {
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
        }
        return has;
    }

    /**
     * Flags every non-null entry as reminded; the adapter shows this after notifyDataSetChanged.
     */
    private void markReminded(List<DoneEntity> list) {
        if (null != list && list.size() > 0) {
            for (DoneEntity entity : list) {
                if (null != entity && !entity.reminded) {
                    entity.reminded = true;
                }
            }
        }
    }

}
