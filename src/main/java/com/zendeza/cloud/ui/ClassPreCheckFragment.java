/*
 * Shows the result of a class pre-check and lets the user join classes that already exist.
 * onCreate reads the host activity's pre-check JSON into a list of new class names and a sorted
 * list of existing classes. onViewCreated shows both lists, and the ClassJoinAdapter reports each
 * change of checked classes back through onCheckedClassesChanged, which refills the grid. Pressing
 * confirm turns the checked classes into a comma-separated id string, hands it to the activity and
 * sends a join request behind a progress dialog. The host activity must implement Callback:
 * onAttach throws otherwise, and later steps read their data from it.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ClassJoinAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 班级审核
 */
public class ClassPreCheckFragment extends CloudFragment
        implements HeadView.LeftViewClickListener, View.OnClickListener, ClassJoinAdapter.OnClassCheckListener {
    public static final String TAG = "ClassPreCheckFragment";

    /**
     * Names from the pre-check data's "classes" array, filled in onCreate and only shown as a
     * plain list; the user does not pick from it.
     */
    private List<String> newClassNames = ListUtils.newArrayList();
    /**
     * Classes from the "existing" array, sorted by CloudUtils.sortClasses; the same list backs the
     * ClassJoinAdapter, where the user checks the ones to join.
     */
    private List<Clazz> existingClasses = ListUtils.newArrayList();
    /**
     * Backs the grid of checked class names; it starts empty and is rebuilt by
     * onCheckedClassesChanged.
     */
    private ArrayAdapter<String> newClassAdapter;
    private ClassJoinAdapter existingAdapter;
    private Callback callback;
    /**
     * The pending join request and its progress dialog are kept so that a new confirm or a pause
     * can cancel them.
     */
    private Request joinRequest;
    private CloudDialog progressDialog;

    public static ClassPreCheckFragment newInstance() {
        return new ClassPreCheckFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check fails fast here because onCreate calls callback.getPreCheckData() right after
        // attach.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException(
                    "The container activity should implement the ClassPreCheckFragment#Callback.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both "existing" and "classes" must be present arrays, because the loops read their
        // lengths with no null check. From each "classes" entry only "name" is kept, and optString
        // turns a missing name into an empty string.
        JSONObject preCheckData = callback.getPreCheckData();
        JSONArray existing = preCheckData.optJSONArray("existing");
        JSONArray classes = preCheckData.optJSONArray("classes");

        for (int i = 0; i < existing.length(); i++) {
            existingClasses.add(new Clazz(existing.optJSONObject(i)));
        }

        for (int i = 0; i < classes.length(); i++) {
            JSONObject object = classes.optJSONObject(i);
            newClassNames.add(object.optString("name"));
        }
        CloudUtils.sortClasses(existingClasses);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_pre_check, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((HeadView) findView(R.id.head_view)).setLeftClickListener(this);

        // new classes
        ListView newClasses = (ListView) findView(R.id.new_classes);
        // With no new class names the list is hidden instead of leaving an empty area.
        if (newClassNames.size() > 0) {
            ListAdapter newClassesAdapter = new ArrayAdapter<>(getActivityContext(), R.layout.list_item_new_classes,
                    newClassNames);
            newClasses.setAdapter(newClassesAdapter);
        } else {
            newClasses.setVisibility(View.GONE);
        }

        // existing classes
        TextView existsTips = (TextView) findView(R.id.exits_tips);
        // Only the tip is hidden when there are no existing classes; the list below still gets an
        // adapter over the empty list.
        if (existingClasses.size() == 0) {
            existsTips.setVisibility(View.GONE);
        }

        ListView existsClasses = (ListView) findView(R.id.exits_classes);
        // The role type from the activity goes to the adapter, and this fragment listens for check
        // changes so the grid mirrors the selection.
        existingAdapter = new ClassJoinAdapter(getActivityContext(), existingClasses, callback.getRoleType());
        existingAdapter.setOnClassCheckListener(this);
        existsClasses.setAdapter(existingAdapter);

        GridView gridView = (GridView) findView(R.id.grid_view);
        newClassAdapter = new ArrayAdapter<>(getActivityContext(), R.layout.view_grid_item_class);
        gridView.setAdapter(newClassAdapter);

        TextView confirm = (TextView) findView(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning true marks the back press as handled after handing it to the activity-level
        // back handling.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Cancelling on pause stops a join response from arriving after the fragment is hidden. It
        // also closes the progress dialog, which the user cannot dismiss.
        if (joinRequest != null) {
            joinRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public String getSubject() {
        return callback.getSubject();
    }

    @Override
    public int getSubjectId() {
        return callback.getGradeId();
    }

    @Override
    public void onCheckedClassesChanged(List<String> checkedClassNames) {
        // The grid is cleared and refilled, not diffed, so it shows exactly the list the adapter
        // passed, in that order.
        newClassAdapter.clear();
        newClassAdapter.addAll(checkedClassNames);
        newClassAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            List<Clazz> classes = existingAdapter.getCheckedClasses();
            // With nothing checked, confirm does nothing: no dialog and no request.
            if (classes.size() > 0) {
                // A join still in flight is dropped so that only the latest selection's response
                // is handled.
                if (joinRequest != null) {
                    joinRequest.cancel();
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                progressDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_joining), null, null);
                progressDialog.show();
                // Made non-cancelable so the user cannot dismiss it while the request runs; the
                // response handlers close it.
                progressDialog.setCancelable(false);
                StringBuilder classIds = new StringBuilder();

                // Ids are joined with commas and no trailing comma: checked ids 3, 7 and 9 give
                // "3,7,9".
                for (int i = 0; i < classes.size(); i++) {
                    if (i == classes.size() - 1) {
                        classIds.append(classes.get(i).mId);
                    } else {
                        classIds.append(classes.get(i).mId).append(",");
                    }
                }
                // The activity gets the ids with its own prefix in front (prefix + "3,7"), while
                // the join request below is sent without the prefix.
                callback.setClassIds(callback.getClassIdPrefix() + classIds.toString());


                joinRequest = ApiRequestFactory.getInstance().joinClass(
                        classIds.toString(),
                        callback.getSchoolId(),
                        String.valueOf(callback.getGradeId()),
                        String.valueOf(callback.getTermId()),
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                int code = response.optInt("code");
                                // Codes 1 and 2 both count as success. Code 2 also carries a
                                // message, shown as a short toast before the success dialog.
                                if (code == 1 || code == 2) {
                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                    }
                                    showJoinSuccess();

                                } else {
                                    // Any other code shows the server's message, if there is one,
                                    // and then runs the same cleanup as a network failure, passing
                                    // it a null error.
                                    String errorMsg = response.optString("msg");
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                                    }
                                    onErrorResponse(null);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                joinRequest.cancel();
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                // handleAuthError receives the Volley error, or null when called
                                // from onResponse, along with LoginActivity as the screen class.
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        }
                );
                ApiRequestFactory.add(joinRequest);
            }
        }
    }

    /**
     * The activity's onJoinSuccess runs only when the user presses this dialog's confirm button;
     * the negative handler is empty.
     */
    private void showJoinSuccess() {
        new CloudDialog(
                getActivityContext(),
                CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.join_success),
                null,
                getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        callback.onJoinSuccess();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }
        ).show();
    }

    /**
     * Everything the fragment needs from its host: the pre-check JSON, the ids for the join
     * request, the role type for the adapter, and a place to store the joined class ids and learn
     * of success.
     */
    public interface Callback {
        void setClassIds(String classIds);

        String getClassIdPrefix();

        JSONObject getPreCheckData();

        void onJoinSuccess();

        String getSchoolId();

        String getSubject();

        int getGradeId();

        int getTermId();

        int getRoleType();
    }
}
