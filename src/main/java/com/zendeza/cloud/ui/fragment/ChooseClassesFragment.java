/*
 * Shows a list of grades fetched from the server and saves the user's pick in shared preferences.
 * The host activity supplies credentials and navigation through ClassesCallback. Each resume sends
 * a grades request, Gson parses the response into Grade objects, and the list binds them; a tap
 * stores the grade id and name. The "first_input_arithmetic" preference, true by default, decides
 * where back and a grade tap go: while it is true, back finishes the activity and a tap clears the
 * flag and launches OralArithmeticActivity. Otherwise both return to the stage through the
 * callback, and pausing cancels any request still in flight.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Grade;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.activity.OralArithmeticActivity;
import com.zendeza.cloud.ui.adapters.GradeSectionAdapter;
import com.zendeza.cloud.util.SharedPrefsHelper;
import com.zendeza.cloud.view.CloudToast;

import java.util.List;

import org.json.JSONObject;

public class ChooseClassesFragment extends CloudFragment implements View.OnClickListener {
    public static final String TAG = ChooseClassesFragment.class.getSimpleName();

    private LinearLayout backLayout;
    private TextView modifyView;
    private TextView titleView;
    private TextView materialView;

    /**
     * Set in onAttach; every request and every navigation step reads credentials or targets from
     * it.
     */
    private ClassesCallback callback;
    private ListView listView;
    private GradeSectionAdapter gradeAdapter;

    /**
     * Kept so loadData and onFragmentPause can cancel it, which leaves at most one grades request
     * from this fragment outstanding.
     */
    private Request request;

    /**
     * Same list the adapter shows; the item click indexes into it by position, so it must be
     * replaced together with the adapter.
     */
    private List<Grade> grades;

    /**
     * Contract the host activity must implement, since onAttach rejects any other activity.
     */
    public static interface ClassesCallback {
        public String getPhone();
        public String getToken();
        public String getCloudUserId();
        public User getCloudUser();
        public String getClassId();

        public void backToStage();
        public void switchTab(int tabId);
    }

    public static ChooseClassesFragment newInstance() {
        ChooseClassesFragment fragment = new ChooseClassesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time instead of with a ClassCastException later.
        if (!(activity instanceof ClassesCallback)) {
            throw new IllegalArgumentException("The container activity should implement the " + TAG + "#Callback.");
        }
        callback = (ClassesCallback) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            // With the default of true, a user who has never picked a grade leaves the whole
            // activity instead of returning to a stage screen.
            if (SharedPrefsHelper.getInstance().getBoolean("first_input_arithmetic", true)) {
                getActivity().finish();
            } else {
                callback.backToStage();
            }
        } else if (v == modifyView) {
            if (callback != null) {
                callback.switchTab(3);
            }
            onHiddenChanged(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_classes, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Same rule as the back row; returning true marks the back press as handled.
        if (SharedPrefsHelper.getInstance().getBoolean("first_input_arithmetic", true)) {
            getActivity().finish();
        } else {
            callback.backToStage();
        }
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancelling here stops a response from arriving while the fragment is paused.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Grades are fetched again on every resume, not only on first display.
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backLayout = (LinearLayout) findView(R.id.ll_back);
        backLayout.setOnClickListener(this);
        modifyView = (TextView) findView(R.id.tv_modify);
        modifyView.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        materialView = (TextView) view.findViewById(R.id.tv_material);

        listView = (ListView) findView(R.id.list_view);

        titleView.setText(getString(R.string.title_choose_stage));
        // The modify link starts hidden, so its onClick branch runs only if it is made visible.
        modifyView.setVisibility(View.GONE);
    }

    public void onEmptyAction() {

    }

    private void loadData() {
        // Drops the previous request so two quick resumes do not both call showGrades.
        if (request != null) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance().
                getGrades(callback.getCloudUserId(),
                        callback.getToken(),
                        callback.getPhone(),
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // Codes 1 and 2 both carry a grade list, and code 2 also shows the
                                // server message for 2000 ms. Any other code, including a missing
                                // key (optInt gives 0), shows the message if it is non-empty and
                                // then calls onErrorResponse with null, so the toast reads "请求失败:
                                // null".
                                switch (jsonObject.optInt("code")) {
                                    case 1:
                                    case 2: {
                                            if (jsonObject.optInt("code") == 2) {
                                                String msg = jsonObject.optString("msg");
                                                CloudToast.makeText(getActivityContext(),msg,2000).show();
                                            }

                                            String grades = jsonObject.optString("grades");
                                            showGrades(grades);

                                        break;
                                    }
                                    default: {
                                        String msg = jsonObject.optString("msg");
                                        if (!TextUtils.isEmpty(msg)) {
                                            CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                        }
                                        onErrorResponse(null);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // The text is the fixed prefix followed by the error's string
                                // form.
                                CloudToast.makeText(getActivityContext(), "请求失败: " + volleyError, 2000).show();
                            }
                        });
        ApiRequestFactory.add(request);
    }

    private void showGrades(String grades) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic List<Grade> type, which a plain
        // class literal cannot express because of erasure.
        List<Grade> gradeList = (List<Grade>) gson.fromJson(grades, new TypeToken<List<Grade>>(){}.getType());
        // Stored so the click listener reads the same list the adapter was built from.
        this.grades = gradeList;

        // A new adapter is built on every load, replacing the previous one.
        gradeAdapter = new GradeSectionAdapter(getActivity(),gradeList);
        listView.setAdapter(gradeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The chosen grade's id and name are kept under "pass_grade_id" and
                // "pass_grade_name" for later readers.
                SharedPrefsHelper.getInstance().putString("pass_grade_id", ChooseClassesFragment.this.grades.get(position).id);
                SharedPrefsHelper.getInstance().putString("pass_grade_name", ChooseClassesFragment.this.grades.get(position).name);
                 // First-time path. The flag is cleared before launching, so later visits take the
                 // back-to-stage path, and the user id, token and phone go along as extras.
                 if (SharedPrefsHelper.getInstance().getBoolean("first_input_arithmetic",true)) {
                     SharedPrefsHelper.getInstance().putBoolean("first_input_arithmetic",false);
                     Intent intent = new Intent(getActivityContext(), OralArithmeticActivity.class);
                     intent.putExtra("zyt_user_id", callback.getCloudUserId());
                     intent.putExtra("zyt_token", callback.getToken());
                     intent.putExtra("zyt_phone", callback.getPhone());
                     getActivity().startActivity(intent);
                     getActivity().finish();
                 }
                // Runs on both paths, including right after the activity has been finished.
                callback.backToStage();
            }
        });
    }
}
