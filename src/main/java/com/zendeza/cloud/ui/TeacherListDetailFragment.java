/*
 * Shows a class's teachers in a list so a manager can approve or reject pending teachers, delete
 * selected teachers, and hand the head-teacher role to one selected teacher. The container
 * activity must implement Callback: the fragment asks it to load data through loadStudents(), and
 * the container pushes the result back through showTeachers(), which builds a new TeacherAdapter.
 * Selection state lives in three places that are kept in step: the fragment's manageMode flag, the
 * adapter's own manageMode copy, and each Teacher's checked flag together with the adapter's
 * selectedPositions set. Each server action (approve/reject, delete, set head) shares one loading
 * dialog, and on success it either reloads through the container or closes the screen.
 * onFragmentResume must run before any menu or list method, since it is the only place the views
 * are found.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.PasswordDialog;
import com.zendeza.cloud.view.SwipeRefreshLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级老师列表：审核、删除老师及设置班主任
 */
public class TeacherListDetailFragment extends CloudFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
        ContentView.ErrorClickListener {

    public static final String TAG = "TeacherListDetailFragment";

    private ContentView contentView;
    private ListView listView;
    private TeacherAdapter adapter;
    private View detailView;
    private View bottomMenu;
    private View manageMenu;
    private View manageTrigger;
    private View deleteButton;
    private View cancelButton;
    private View setButton;
    private TextView selectCountView;

    /**
     * Mirrors TeacherAdapter.manageMode; both are set together in enterManageMode and
     * exitManageMode so clicks and row rendering agree.
     */
    private boolean manageMode = false;

    /**所属容器的接口方法*/
    private TeacherListDetailFragment.Callback callback;

    private SwipeRefreshLayout refreshLayout;
    private CloudDialog loadingDialog;

    /**
     * Kept so onFragmentPause can cancel them and so a new send of the same kind cancels the
     * previous one first.
     */
    private Request deleteRequest, checkRequest, headerRequest;

    /**
     * Held so a second "set head teacher" request can dismiss the dialog still on screen before
     * showing a new one.
     */
    private PasswordDialog headerDialog;

    /**
     * Takes no arguments; everything the fragment needs comes from the Callback activity set in
     * onAttach.
     */
    public static TeacherListDetailFragment newInstance() {
        TeacherListDetailFragment f = new TeacherListDetailFragment();

        return f;
    }

    /**
     * 列表位置转换为数据下标（位置0为列表头）
     */
    private int positionToIndex(int position) {
        // Position 0 is the header added in onFragmentResume, so with 3 teachers positions 1..3
        // map to indexes 0..2; position 0 or 4 and above gives -1. adapter must be non-null here.
        if (position > 0 && position <= adapter.getCount()) {
            return position - 1;
        }
        return -1;
    }

    /**
     * 进入管理模式
     */
    private void enterManageMode() {
        // Before the first non-empty showTeachers there is no adapter, so there is nothing to
        // select yet.
        if (adapter == null) {
            return;
        }
        manageMode = true;
        adapter.setManageMode(true);
        adapter.notifyDataSetChanged();

        // 设置UI
        refreshBottomMenu();
        manageTrigger.setVisibility(View.GONE);
        manageMenu.setVisibility(View.VISIBLE);

        // Delete needs at least one selection; the count badge shows the number, e.g. "2" for two
        // selected teachers.
        if (adapter.getSelectedCount() > 0) {
            deleteButton.setEnabled(true);
            selectCountView.setVisibility(View.VISIBLE);
            selectCountView.setText("" + adapter.getSelectedCount());

        } else {
            deleteButton.setEnabled(false);
            selectCountView.setVisibility(View.GONE);
        }
        // Setting a head teacher only makes sense for exactly one teacher, so two or more
        // selections disable it just like zero.
        if (adapter.getSelectedCount() == 1) {

            setButton.setEnabled(true);
        } else {
            setButton.setEnabled(false);
        }
    }

    /**
     * 退出管理模式
     */
    private void exitManageMode() {
        if (adapter == null) {
            return;
        }

        manageMode = false;
        // The adapter keeps its own flag; both must change so getView hides the check avatars.
        adapter.setManageMode(false);
        adapter.notifyDataSetChanged();

        // 清除所有的选择
        adapter.clearSelection();

        manageTrigger.setVisibility(View.VISIBLE);
        manageMenu.setVisibility(View.GONE);
    }

    private void refreshBottomMenu() {
        // The menu shows only when the container allows management and the user role is not 1; for
        // example a manageable user with role 1 still gets no menu.
        if (callback.isManageable()) {
            bottomMenu.setVisibility(View.VISIBLE);
            if (callback.getUserRole() == 1) {
                bottomMenu.setVisibility(View.GONE);
            } else
                bottomMenu.setVisibility(View.VISIBLE);
        } else {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the container once loading ends. It leaves manage mode on the old adapter first;
     * on the first call the adapter is still null and exitManageMode returns early.
     */
    public void showTeachers(List<Teacher> teachers) {
        refreshLayout.setRefreshing(false);

        exitManageMode();
        refreshBottomMenu();
        // On null or empty input the error view shows and the previous adapter reference is kept;
        // tapping the error view reloads through onErrorClick.
        if (teachers == null || teachers.size() == 0) {
            contentView.showError();
            return;
        }
        contentView.showContent();
        adapter = new TeacherAdapter(teachers);
        // Reports the number of teachers awaiting approval, computed by getSelectableCount on the
        // new list.
        callback.setPendingCount(adapter.getSelectableCount());
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the outer shell; the detail content is added in onFragmentResume.
        View root = inflater.inflate(R.layout.fragment_teacher_list, container, false);
        return root;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The detail view is rebuilt on every resume, and the old one is removed first so the root
        // never holds two copies.
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
        if (detailView != null) {
            rootView.removeView(detailView);
        }
        detailView = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_teacher_list_detail_fragment,
                rootView, false);
        rootView.addView(detailView);

        listView = (ListView) detailView.findViewById(R.id.list_view);
        contentView = (ContentView) detailView.findViewById(R.id.content);
        bottomMenu = detailView.findViewById(R.id.bottom_menu);
        manageMenu = detailView.findViewById(R.id.manage_menu);
        manageTrigger = detailView.findViewById(R.id.tv_manage);
        deleteButton = detailView.findViewById(R.id.ll_bottom_manage_delete);
        cancelButton = detailView.findViewById(R.id.ll_bottom_manage_cancel);
        setButton = detailView.findViewById(R.id.ll_bottom_manage_set);
        selectCountView = (TextView) detailView.findViewById(R.id.select_count);
        refreshLayout = (SwipeRefreshLayout) detailView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        manageTrigger.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        contentView.setContentListener(this);

        // Added to the freshly inflated list, so each list gets one header; it shifts every row by
        // one, which positionToIndex undoes.
        listView.addHeaderView(
                LayoutInflater.from(getActivityContext()).inflate(R.layout.view_teacher_list_detail_header, listView,
                        false));

        // Shows the loading state until the container answers through showTeachers.
        contentView.showLoading();
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }


    @Override
    public void onFragmentPause() {

        // Stops any request in flight so its callbacks don't touch views after the fragment has
        // paused.
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        if (checkRequest != null) {
            checkRequest.cancel();
        }
        if (headerRequest != null) {
            headerRequest.cancel();
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

    }

    @Override
    public boolean onFragmentBackPressed() {
        // Always consumes the back press and passes it on to the activity's back handling;
        // sendSetHeader also calls this to leave the screen after success.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onErrorClick(View v) {
        // Same steps as onResume's load: show loading, spin the refresh indicator, ask the
        // container to reload.
        contentView.showLoading();
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when attached to an activity that does not implement Callback, since every
        // load and permission check goes through it.
        if (!(activity instanceof TeacherListDetailFragment.Callback)) {
            throw new IllegalArgumentException("The container activity should implement the "
                    + "TeacherListDetailFragment#Callback.");
        }
        callback = (TeacherListDetailFragment.Callback) activity;
    }

    @Override
    public void onClick(View v) {
        // Routes the four bottom-menu buttons by view id; other ids are ignored.
        if (v.getId() == R.id.tv_manage) {
            onManageClick(v);
        } else if (v.getId() == R.id.ll_bottom_manage_delete) {
            onDeleteClick(v);
        } else if (v.getId() == R.id.ll_bottom_manage_cancel) {
            onCancelClick(v);
        } else if (v.getId() == R.id.ll_bottom_manage_set) {
            onSetClick(v);
        }
    }

    public void onManageClick(View v) {
        enterManageMode();
    }

    private void onSetClick(View v) {

        showSetHeaderDialog();
    }

    private void showSetHeaderDialog() {
        // Only acts when exactly one teacher is selected; it copies the one index out of
        // selectedPositions into a single-element array to read it.
        if (adapter != null && adapter.getSelectedCount() == 1) {
            Integer pos[] = new Integer[1];
            adapter.selectedPositions.toArray(pos);
            final Teacher teacher = adapter.teachers.get(pos[0]);
            String message = getActivityContext().getString(R.string.class_manger_tip_set_newheaderteacher,
                    teacher.mNickName);
            // Only one password dialog is kept; an earlier one still showing is dismissed before
            // it is replaced.
            if (headerDialog != null) {
                headerDialog.dismiss();
            }
            headerDialog = new PasswordDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, message,
                    new CloudDialog.ClickListener() {
                        @Override
                        public void onPositiveClick() {
                            String pwd = headerDialog.getPassword();
                            // An empty or null password sends nothing and only shows a hint toast;
                            // the dialog's own dismissal is left to CloudDialog.
                            if (pwd != null && !pwd.equals("")) {
                                setHeaderTeacher(pwd, teacher);
                            } else {
                                CloudToast.makeText(getActivityContext(), getString(R.string.class_manger_tip_nopwd),
                                        2000).show();
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
            headerDialog.show();
        }
    }

    private void setHeaderTeacher(String password, Teacher teacher) {
        sendSetHeader(password, teacher);
    }

    public void onDeleteClick(View v) {
        // null tells sendDelete to gather ids from the checked teachers instead of a single id.
        showDeleteDialog((String) null);
    }

    public void onCancelClick(View v) {
        exitManageMode();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the container, which answers with showTeachers.
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are not selectable for users without management rights.
        if (!callback.isManageable()) {
            return;
        }
        int index = positionToIndex(position);
        // Ignores taps on the header or beyond the data rows.
        if (index == -1) {
            return;
        }
        Teacher teacher = (Teacher) adapter.getItem(positionToIndex(position));
        // Outside manage mode a tap does nothing; selection starts with a long press or the manage
        // trigger.
        if (manageMode && teacher != null) { // 管理选择状态下，点击teacher
            // The head teacher can never be selected, so it can't be deleted or chosen again as
            // head.
            if (teacher.mIsBoss) {
                return;
            }
            // The checked flag drives the avatar check mark in getView, and selectedPositions
            // drives the counts, so both are updated together.
            teacher.setChecked(!teacher.isChecked());
            if (teacher.isChecked()) {
                adapter.select(index);
            } else {
                adapter.deselect(index);
            }

            // Same button rules as enterManageMode: delete needs one or more selections, set needs
            // exactly one.
            if (adapter.getSelectedCount() > 0) {
                deleteButton.setEnabled(true);
                selectCountView.setVisibility(View.VISIBLE);
                selectCountView.setText("" + adapter.getSelectedCount());

            } else {
                deleteButton.setEnabled(false);
                selectCountView.setVisibility(View.GONE);
            }

            if (adapter.getSelectedCount() == 1) {

                setButton.setEnabled(true);
            } else {
                setButton.setEnabled(false);
            }

            adapter.notifyDataSetChanged();
            // Deselecting the last teacher leaves manage mode automatically.
            if (adapter.getSelectedCount() == 0) {
                exitManageMode();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false when management isn't allowed, so the long press is not consumed.
        if (!callback.isManageable()) {
            return false;
        }
        int index = positionToIndex(position);
        if (index == -1) {
            // Presses on the header are consumed without effect.
            return true;
        }

        if (adapter != null) {
            Teacher teacher = (Teacher) adapter.getItem(positionToIndex(position));
            // The head teacher can't be selected, so a long press on it is consumed and does
            // nothing.
            if (teacher.mIsBoss) {
                return true;
            }
            // Selects the pressed teacher before entering manage mode, so enterManageMode finds
            // one selection and enables delete and set.
            teacher.setChecked(true);
            adapter.select(index);
            enterManageMode();
        }
        return true;
    }

    private void showPassJoinDialog(final String userId) {
        // After confirming, sends an approval for this user, with the current user's id as the
        // operator.
        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, null,
                getString(R.string.pass_teacher_join_class), getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        sendJoinResult(callback.getCurrentClass().mId,
                                "" + callback.getCurrentUser().mId, userId, true);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).show();
    }

    private void showFailJoinDialog(final String userId) {
        // After confirming, sends a rejection (isPass false) for this user through the same
        // request as approval.
        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, null,
                getString(R.string.fail_teacher_join_class), getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        sendJoinResult(callback.getCurrentClass().mId,
                                "" + callback.getCurrentUser().mId, userId, false);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).show();
    }

    /**
     * A null teacherId means "delete every checked teacher"; otherwise only that id is deleted.
     */
    private void showDeleteDialog(final String teacherId) {

        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                null, getString(R.string.confirm_to_delete_teacher), getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        sendDelete(callback.getCurrentClass().mId, "" + callback.getCurrentUser().mId, teacherId);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show();
    }

    private void sendJoinResult(String classId, String operatorId, String userId, boolean isPass) {
        // Only one approval request runs at a time; a new one cancels the old.
        if (checkRequest != null) {
            checkRequest.cancel();
        }
        JSONObject params = new JSONObject();
        // Body shape is {"data":[{"uid":userId,"cid":classId,"isPass":true|false}]}; a
        // JSONException is only printed and the request still goes out.
        try {
            JSONArray data = new JSONArray();
            JSONObject userData = new JSONObject();
            userData.put("uid", userId);
            userData.put("cid", classId);
            userData.put("isPass", isPass);
            data.put(userData);
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The three send methods share one loading dialog, so any earlier one is closed before
        // this one is shown.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_checking), null, null);
        loadingDialog.show();
        ApiRequestFactory.add(checkRequest = ApiRequestFactory.getInstance().checkClassTeacher(operatorId,
                params.toString(), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 both count as success; code 2 also shows the server's msg.
                        // Success reloads the list, whose new data clears the row from the pending
                        // state.
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            refreshLayout.setRefreshing(true);
                            callback.loadStudents();
                        } else { // 其他情况都算是命令执行失败
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            // Reuses the error path with a null error, which closes the dialog and
                            // drops the request reference before handleAuthError.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }

                        // Drops the reference so onFragmentPause and the next send skip this
                        // finished request.
                        checkRequest.cancel();
                        checkRequest = null;

                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));

    }

    private void sendDelete(String classId, String operatorId, String teacherId) {
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        StringBuilder idBuilder = new StringBuilder();
        // Collects each checked teacher's id followed by a comma; with ids 12 and 15 checked this
        // gives "12,15,".
        if (teacherId == null) {
            for (Teacher teacher : adapter.teachers) {
                if (teacher.isChecked()) {
                    idBuilder.append(teacher.mId + ",");
                }
            }
        } else {
            idBuilder.append(teacherId + ",");
        }
        // Stops with no request and no dialog when the builder holds at most one character, such
        // as when nothing is checked.
        if (idBuilder.toString().length() > 1) {

        } else {
            return;
        }
        // Cuts the trailing comma, so "12,15," becomes "12,15" and the body becomes
        // {"ids":[12,15]}; ids are inserted without quotes.
        String ids = idBuilder.substring(0, idBuilder.length() - 1);
        String jsonStr = "{\"ids\":[" + ids + "]}";
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_deleting), null, null);
        loadingDialog.show();
        ApiRequestFactory.add(deleteRequest = ApiRequestFactory.getInstance().removeClassTeacher(classId,
                operatorId, jsonStr, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Same reply handling as approval: codes 1 and 2 succeed and reload, code
                        // 2 also shows msg, anything else goes to onErrorResponse(null).
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            refreshLayout.setRefreshing(true);
                            callback.loadStudents();
                        } else { // 其他情况都算是命令执行失败
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        // Clears the request reference so later cancels skip it.
                        deleteRequest.cancel();
                        deleteRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));

    }

    private void sendSetHeader(String password, final Teacher teacher) {
        if (headerRequest != null) {
            headerRequest.cancel();
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_saving), null, null);
        loadingDialog.show();
        // Sends the operator id, class id, the entered password and the chosen teacher's id to
        // change the class head.
        ApiRequestFactory.add(headerRequest = ApiRequestFactory.getInstance().changeClassBoss(String.valueOf(callback
                .getCurrentUser().mId), callback.getCurrentClass().mId, password, teacher.mId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // On code 1 or 2 the screen closes through onFragmentBackPressed instead
                        // of reloading, after a success toast.
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            Toast.makeText(getActivityContext(),
                                    getActivityContext()
                                            .getString(R.string.class_manger_tip_resetnewmangerteacher_success),
                                    Toast.LENGTH_SHORT).show();
                            onFragmentBackPressed();
                        } else { // 其他情况都算是命令执行失败
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg,
                                        3500).show();
                            }
                            // Any other code shows the server message if there is one, then takes
                            // the shared error path.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        headerRequest.cancel();
                        headerRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                }));
    }


    /**
     * 所属容器的接口方法
     */
    public static interface Callback {

        /**
         * 加载老师的方法
         */
        void loadStudents();

        /**
         * 获取当前班级对象
         * @return 当前班级对象
         */
        Clazz getCurrentClass();

        /**
         * 获取当前用户对象
         * @return user 当前用户对象
         */
        User getCurrentUser();

        /**
         * 获取当前用户的角色
         * @return 当前用户的角色
         */
        int getUserRole();

        /**
         * 设置未审核人数
         *
         * @param pendingCount 未审核人数
         */
        void setPendingCount(int pendingCount);

        /**
         * 是否有管理权限
         * @return 是否有管理权限
         */
        boolean isManageable();
    }

    /**
     * Backs the list with the container's teacher list. selectedPositions holds data indexes
     * (0-based, no header), which are the indexes passed in from the fragment after
     * positionToIndex.
     */
    private class TeacherAdapter extends BaseAdapter {

        private List<Teacher> teachers;

        private Set<Integer> selectedPositions = new HashSet<Integer>();

        public TeacherAdapter(List<Teacher> teachers) {
            this.teachers = teachers;
        }

        @Override
        public int getCount() {

            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just data positions; no stable ids are used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final Teacher teacher = teachers.get(position);
            ViewHolder holder;
            View contentView;
            // Reuses recycled rows through ViewHolder; because rows are reused, every branch below
            // sets each view's state both ways instead of only in one case.
            if (convertView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(context).inflate(R.layout.list_item_teacher_detail,
                        parent, false);
                holder.nameView = (CheckedTextView) contentView.findViewById(R.id.tv_teacher_name);
                holder.idView = (CheckedTextView) contentView.findViewById(R.id.tv_teacher_id);
                holder.subjectView = (CheckedTextView) contentView.findViewById(R.id.tv_teacher_subject);
                holder.avatarView = (CheckedImageView) contentView.findViewById(R.id.civ_teacher);
                holder.checkInfoView = contentView.findViewById(R.id.ll_teacher_check_info);
                holder.passView = (TextView) contentView.findViewById(R.id.tv_check_pass);
                holder.failView = (TextView) contentView.findViewById(R.id.tv_check_fail);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (ViewHolder) contentView.getTag();
            }
            holder.nameView.setText(teacher.mNickName);
            holder.idView.setText(teacher.mName);
            if (!TextUtils.isEmpty(teacher.mSubject)) {
                holder.subjectView.setText(teacher.mSubject);
            } else {
                holder.subjectView.setText(getString(R.string.nothing));
            }
            // Check avatars appear only in manage mode and never for the head teacher, matching
            // the rule that the head can't be selected.
            if (manageMode && !teacher.mIsBoss) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setChecked(teachers.get(position).isChecked());
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }

            // 未审核的老师显示审核按钮
            if (callback.isManageable() && !teacher.mIsBoss && teacher.mIsPass == 0) {
                holder.nameView.setChecked(true);
                holder.idView.setChecked(true);
                holder.subjectView.setChecked(true);
                holder.checkInfoView.setVisibility(View.VISIBLE);
                // Listeners are set anew on each bind, so a recycled row always acts on the
                // teacher it now shows.
                holder.passView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPassJoinDialog(teacher.mId);
                    }
                });
                holder.failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFailJoinDialog(teacher.mId);
                    }
                });
            } else {
                holder.nameView.setChecked(false);
                holder.idView.setChecked(false);
                holder.subjectView.setChecked(false);
                holder.checkInfoView.setVisibility(View.GONE);
            }

            return contentView;
        }

        public void setManageMode(boolean manageMode) {
            this.manageMode = manageMode;
        }

        public void select(int index) {
            selectedPositions.add(index);
        }

        public void deselect(int index) {
            // The int is boxed to an Integer and removed from the set; an index not in the set
            // leaves it unchanged.
            selectedPositions.remove(index);
        }

        public int getSelectedCount() {
            return selectedPositions.size();
        }

        /**
         * Only sets checked flags; selectedPositions and getSelectedCount are not changed.
         */
        private void selectAll() {
            if (teachers != null) {
                for (Teacher teacher : teachers) {
                    teacher.setChecked(true);
                }
            }
        }

        private void clearSelection() {
            if (teachers != null) {
                for (Teacher teacher : teachers) {
                    teacher.setChecked(false);
                }
            }
            // Removing the set from itself empties it.
            selectedPositions.removeAll(selectedPositions);
        }

        public boolean isManageMode() {
            return manageMode;
        }

        private boolean manageMode = false;


        /**
         * Counts the same pending teachers that getView marks; it is 0 when the user can't manage.
         * With 4 teachers, one of them the head and two others at mIsPass 0, the result is 2.
         */
        public int getSelectableCount() {
            int selectableCount = 0;
            if (teachers != null && teachers.size() > 0) {
                for (Teacher teacher : teachers) {
                    if (callback.isManageable() && !teacher.mIsBoss && teacher.mIsPass == 0) {
                        selectableCount++;
                    }
                }
            }
            return selectableCount;
        }
    }

    /**
     * Caches one row's child views so getView finds them only when a row is first inflated.
     */
    class ViewHolder {
        CheckedTextView nameView;
        CheckedTextView idView;
        CheckedTextView subjectView;
        CheckedImageView avatarView;
        View checkInfoView;
        TextView passView;
        TextView failView;
    }
}
