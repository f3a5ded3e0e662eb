/*
 * First step of a preparation flow. It lists the subjects fetched for the current user in a period
 * grid. When the next-step button is pressed, it hands the chosen subject to the host activity and
 * asks the host to advance. Callback, checked in onAttach, supplies the user and receives the
 * selection. onViewCreated wires the header, the button and the adapter, whose selection listener
 * stores selectedSubject by its position in subjects. Each resume sends the subject request again;
 * the response replaces subjects and pushes the new list into the adapter. A pending request is
 * cancelled on pause and before each new one is sent.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Subject;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrepareFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {

    public static final String TAG = "PrepareFragment";

    private HeadView headView;
    private Callback callback;
    private Request request;
    private PreparePeroidAdapter periodAdapter;
    private GridView periodGrid;
    /**
     * Replaced by a new list on each successful response. Grid positions index into this list.
     */
    public List<Subject> subjects = new ArrayList<Subject>();
    /**
     * Null until a cell is selected. initData does not reset it, so a choice made earlier persists
     * across reloads.
     */
    private Subject selectedSubject;

    public static PrepareFragment newInstance() {
        return new PrepareFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should "
                    + "implement the PrepareFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Nothing happens at all when getCloudUser() returns null; the toast only appears when a user
        // exists but no subject has been selected.
        if (viewId == R.id.btn_prepare_nextstep) {
            if (callback.getCloudUser() != null) {
                if (selectedSubject == null) {
                    CloudToast.makeText(getActivityContext(), "请选择一个学段", 3500).show();
                } else {
                    // Passes the subject to the host before asking it to move on, so the host
                    // already has the subject when it handles onNextStep.
                    callback.onSubjectSelected(selectedSubject);
                    callback.onNextStep(this);
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare, container, false);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Subjects are fetched again on every resume. The request uses callback.getCloudUser().mId, so
        // a user must be present by this point.
        initData();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        // Back finishes the whole host activity.
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftClickListener(this);
        headView.setLeftText(R.string.back);
        findView(R.id.btn_prepare_nextstep).setOnClickListener(this);
        periodGrid = (GridView) findView(R.id.gv_prepare_period);
        periodAdapter = new PreparePeroidAdapter(getActivity());
        periodGrid.setAdapter(periodAdapter);
        periodAdapter.setOnPeriodSelectedListener(new PreparePeroidAdapter.OnPeriodSelectedListener() {
            @Override
            public void onPeriodSelected(int position) {
                // Ignores a position past the end of the current list. For example, position 3
                // with only two subjects leaves the previous selection in place.
                if (subjects != null && subjects.size() > position) {
                    selectedSubject = subjects.get(position);
                }
            }
        });
    }

    private void initData() {
        if (request != null) {
            request.cancel();
        }
        // Reads mId straight from getCloudUser(), so a null user throws a NullPointerException
        // here.
        String userID = String.valueOf(callback.getCloudUser().mId);
        request = ApiRequestFactory.getInstance().getTestSubjects(userID, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                // Codes 1 and 2 count as success, and code 2 also shows the server's msg for 2000
                // ms.
                if (code == 2 || code == 1) {
                    if (code == 2) {
                        String msg = jsonObject.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                    subjects = new ArrayList<Subject>();
                    JSONArray array = jsonObject.optJSONArray("subjects");
                    // If the response has no "subjects" array, array is null and array.length()
                    // throws. The exception is caught and ignored, so an empty list still reaches
                    // the adapter.
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            Subject subject = new Subject(array.optJSONObject(i));
                            subjects.add(subject);
                        }
                    } catch (Exception e) {
                    }
                    periodAdapter.setSubjects(subjects);
                } else {
                    // 其他错误，提示后按请求失败处理
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // Other codes show msg when it is present, then run the failure path with a
                    // null error.
                    onErrorResponse(null);
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clears the field so that the next initData has no request left to cancel.
                request.cancel();
                request = null;
                handleAuthError(volleyError, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(request);


    }

    /**
     * Host contract. getCloudUser must return a user by the time the fragment resumes.
     */
    public interface Callback {
        User getCloudUser();

        void onSubjectSelected(Subject selectedSubject);

        void onNextStep(PrepareFragment fragment);
    }
}
