/*
 * Lets the user pick class names and create and join those classes in one request. A grid offers
 * 24 preset names plus any custom names added through the header's right button. Tapping a name
 * toggles it, the number selected is capped by the host's role type, and the chosen names appear
 * in a second grid. Confirm sends the names comma-separated with school, grade and term ids while
 * a non-cancelable dialog is shown. The reply either hands existing classes to the host activity
 * or stores the new class ids there and shows a success dialog that leads to the main screen.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own header buttons, the confirm button and taps on the class grid.
 */
public class CreateFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener,
        HeadView.RightViewClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "CreateFragment";
    /**
     * Number of preset names; grid positions at or above it hold custom names.
     */
    public static final int MAX_PRESET_CLASSES = 24;

    /**
     * Implemented by the host activity and checked in onAttach. Supplies the school, grade and
     * term ids for the request, the role type used as the selection limit and the class id prefix,
     * and receives existing classes or the new class ids.
     */
    public interface CreateCallback {
        void showExistingClasses(JSONObject existing);

        void onJoinSuccess();

        void onExistingClassesFound(CreateFragment fragment);

        String getSchoolId();

        String getSchoolId2();

        String getClassPrefix();

        int getGradeId();

        String getTeacherName();

        int getRoleType();

        int getTermId();

        String getClassIdPrefix();

        void setClassIds(String classIds);
    }

    private List<String> classNames = ListUtils.newArrayList();//预设班级名
    private List<String> selectedClassNames = ListUtils.newArrayList();//已选择的班级
    /**
     * Parallel to classNames: true or false for drawn rows, null for a custom name not yet drawn.
     */
    private List<Boolean> checkedStates;//勾选状态

    private CreateCallback callback;
    private ArrayAdapter<String> selectedAdapter;
    private ArrayAdapter<String> classAdapter;
    private Request request;
    /**
     * True when the last reply listed existing classes.
     */
    private boolean hasExisting;
    private CloudDialog loadingDialog;
    /**
     * Set once creation succeeded; back then also opens the main screen.
     */
    private boolean created;

    /**
     * Starts MainActivity; used by both buttons of the success dialog and by back after a success.
     */
    private void navigateToMain() {
        startActivity(new Intent(BaseApplication.getInstance().getApplicationContext(), MainActivity.class));
    }

    /**
     * Marks creation as done and shows a one-button dialog; confirming or cancelling both open the
     * main screen.
     */
    private void showCreateSuccess() {
        created = true;
        CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.create_success), null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onConfirm() {
                navigateToMain();
            }

            @Override
            public void onCancel() {
                navigateToMain();
            }
        });
        dialog.show();
    }

    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast when the host does not implement CreateCallback, since the request and the
        // selection limit depend on it.
        if (activity instanceof CreateCallback) {
            callback = (CreateCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the CreateFragment#Callback.");
        }

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_class, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);
        ((TextView) findView(R.id.confirm)).setOnClickListener(this);

        GridView gridViewClass = (GridView) findView(R.id.grid_view_class);

        // Preset names are the numbers 1 to 24 each followed by the class suffix string.
        for (int i = 0; i < MAX_PRESET_CLASSES; i++) {
            classNames.add((i + 1) + getString(R.string.class_class));
        }

        // Every preset starts unchecked, so only custom names ever start as null.
        checkedStates = ListUtils.newArrayList();
        for (int i = 0; i < classNames.size(); i++) {
            checkedStates.add(false);
        }
        classAdapter = new ClassGridAdapter(getActivityContext(), R.layout.view_grid_item_class_create, classNames);
        gridViewClass.setAdapter(classAdapter);
        gridViewClass.setOnItemClickListener(this);

        GridView gridViewSelectedClass = (GridView) findView(R.id.grid_view);
        selectedAdapter = new ArrayAdapter<>(getActivityContext(), R.layout.view_grid_item_class, selectedClassNames);
        gridViewSelectedClass.setAdapter(selectedAdapter);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // After a success, back opens the main screen and still runs the activity's back handling.
        if (created) {
            navigateToMain();
        }
        onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Cancels a running request and closes the loading dialog.
        if (request != null) request.cancel();
        if (loadingDialog != null) loadingDialog.cancel();
    }

    @Override
    public void onLeftViewClick(TextView viewById) {
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView viewById) {
        CloudDialog dialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.EDIT_CLASSNAME_CANCEL_OK, null, null,
                getString(R.string.sure), new CloudDialog.ClickListener() {

            @Override
            public void onConfirm() {

                // The name comes from the static CloudDialog.getClassName; an empty one is
                // rejected with a toast and nothing is added.
                if (TextUtils.isEmpty(CloudDialog.getClassName())) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.edit_class_name_failed),
                            2 * 1000).show();
                } else {
                    // A custom name gets no check state yet (null). The grid adapter then checks it and
                    // selects it on its first draw, if the selection limit allows.
                    classNames.add(CloudDialog.getClassName());
                    checkedStates.add(null);
                    classAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.setInputLimit(10);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // At least one class must be selected before any request is sent.
            if (selectedClassNames.size() == 0) {
                CloudToast.makeText(getActivityContext(), getString(R.string.class_join_not_null_tips), 3500).show();
                return;
            }

            // An earlier request and dialog are cleared first, so only one create runs at a time.
            if (request != null) {
                request.cancel();
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE,
                    null, getString(R.string.on_creating), null, null);
            loadingDialog.show();
            // The loading dialog cannot be dismissed, so the user must wait until the response,
            // an error or a pause closes it.
            loadingDialog.setCancelable(false);

            // Joins the names with commas and no trailing comma: selections A, B and C give
            // "A,B,C".
            StringBuilder neededClasses = new StringBuilder();
            for (int i = 0; i < selectedClassNames.size(); i++) {
                if (i == selectedClassNames.size() - 1) {
                    neededClasses.append(selectedClassNames.get(i));
                } else {
                    neededClasses.append(selectedClassNames.get(i)).append(",");
                }
            }

            request = ApiRequestFactory.getInstance().createAndJoinClass(callback.getSchoolId(),
                    callback.getSchoolId2(),
                    String.valueOf(callback.getGradeId()), String.valueOf(callback.getTermId()),
                    neededClasses.toString(), new Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            int code = response.optInt("code");

                            // Codes 1 and 2 count as a reply, and either way the loading dialog is
                            // closed first.
                            if (code == 1 || code == 2) {
                                if (loadingDialog != null) {
                                    loadingDialog.cancel();
                                }

                                JSONArray array = response.optJSONArray("existing");
                                // optJSONArray returns null when "existing" is absent, which
                                // counts as no existing classes.
                                hasExisting = array != null && array.length() != 0;

                                // Existing classes take priority: the host shows them and is told
                                // which fragment found them, and neither the code-2 message nor
                                // the success dialog follows.
                                if (hasExisting) {
                                    callback.showExistingClasses(response);
                                    callback.onExistingClassesFound(CreateFragment.this);
                                } else {

                                    // Without existing classes, code 2 only shows its message and
                                    // stops here.
                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                        return;
                                    }

                                    if (code == 2) {

                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                        return;
                                    }

                                    // If classes is missing or empty, nothing further happens
                                    // after the dialog closes.
                                    JSONArray classes = response.optJSONArray("classes");

                                    if (classes != null && classes.length() != 0) {

                                        try {
                                            // Each id is preceded by a comma, so prefix P with ids
                                            // 7 and 9 gives "P,7,9".
                                            StringBuilder classIds = new StringBuilder();

                                            for (int i = 0; i < classes.length(); i++) {
                                                classIds.append(",");
                                                JSONObject cls = classes.optJSONObject(i);
                                                classIds.append(cls.optString("id"));
                                            }

                                            callback.setClassIds(callback.getClassIdPrefix() + classIds.toString());
                                        } catch (Exception ignored) {

                                        }

                                        // Any exception while building the ids is caught and
                                        // ignored, and the success dialog is shown regardless.
                                        showCreateSuccess();
                                    }
                                }
                            } else {
                                String msg = response.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                }
                                onErrorResponse(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Both the request and the loading dialog are closed, so the user can
                            // try again.
                            if (request != null) request.cancel();
                            if (loadingDialog != null) loadingDialog.cancel();
                            handleAuthError(error, getActivity(), LoginActivity.class);
                        }
                    });
            ApiRequestFactory.add(request);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only CheckedTextView rows can be toggled.
        if (!(view instanceof CheckedTextView)) {
            return;
        }
        CheckedTextView checkedTextView = (CheckedTextView) view;
        // The view is flipped first and reverted if the limit is reached, so its final state is
        // what gets stored below.
        checkedTextView.setChecked(!checkedTextView.isChecked());

        String className = checkedTextView.getText().toString();
        if (checkedTextView.isChecked()) {
            // A name already selected, such as a custom name equal to a preset, is not added
            // twice.
            if (!selectedClassNames.contains(className)) {

                // getRoleType is the maximum number of selected classes: with 2 selected and a
                // limit of 2, a third tap unchecks the row and shows the limit in a toast.
                if (selectedClassNames.size() >= callback.getRoleType()) {
                    checkedTextView.setChecked(false);
                    CloudToast.makeText(getActivityContext(), getString(R.string.class_create_max_tips, callback
                            .getRoleType()), 2 * 1000).show();
                } else {
                    selectedClassNames.add(className);
                }
            }
        } else {
            if (selectedClassNames.contains(className)) {
                selectedClassNames.remove(className);
            }
        }
        // Storing the final state keeps the row correct when its view is reused for another
        // position.
        checkedStates.set(position, checkedTextView.isChecked());
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Draws class names as CheckedTextViews whose check state comes from checkedStates and not
     * from the reused view.
     */
    public class ClassGridAdapter extends ArrayAdapter<String> {
        public ClassGridAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // The item layout's root must be a CheckedTextView, or this cast throws
            // ClassCastException.
            CheckedTextView checkedTextView = (CheckedTextView) v;

            // Views are reused, so the check state must be reset on every bind. Rows for custom
            // names are checked automatically on their first draw, which selects them subject to
            // the same role-type limit as clicks.
            if (checkedStates.get(position) == null) {
                //受复用的影响，这块代码是必须要写的
                checkedStates.set(position, false);
                // Because the null is replaced, the auto-selection runs once per custom row; later
                // binds only restore the stored state.
                if (position >= MAX_PRESET_CLASSES) {
                    String className = checkedTextView.getText().toString();
                    checkedStates.set(position, true);
                    if (!selectedClassNames.contains(className)) {
                        if (selectedClassNames.size() >= callback.getRoleType()) {
                            checkedStates.set(position, false);
                            CloudToast.makeText(getActivityContext(), getString(R.string.class_create_max_tips,
                                    callback.getRoleType()), 2 * 1000).show();
                        } else {
                            selectedClassNames.add(className);
                            // The selected grid is refreshed here because this path does not pass
                            // through onItemClick.
                            selectedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            checkedTextView.setChecked(checkedStates.get(position));

            return v;
        }
    }
}
