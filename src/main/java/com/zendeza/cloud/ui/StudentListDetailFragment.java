/*
 * Shows the students of one class in a list under a header row, and lets a user with manage rights
 * select students to delete them, reset their passwords, or rename a single one. The host activity
 * implements StudentListCallback: the fragment asks it to load students and for the current class,
 * user and role, and showStudentList takes a loaded list and wraps it in a fresh StudentAdapter. A
 * long-press or the manage button enters manage mode. In that mode, taps toggle each Student's
 * checked flag together with the adapter's set of checked data indices, and that set's size
 * enables the bottom buttons. Each server action shows a progress dialog and sends a JSON body
 * through ApiRequestFactory; on a response code of 1 or 2 it reloads the list. onFragmentResume
 * builds the content views and binds every view field, so it must run before any handler that
 * touches them.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Student;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.input.TextLimitWatcher;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.SwipeRefreshLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for list taps, long-presses, pull-to-refresh, the
 * error view and every bottom button, so all user input arrives in the handlers below.
 */
public class StudentListDetailFragment extends CloudFragment implements ContentView.ErrorClickListener,
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = "StudentListDetailFragment";
    private View emptyView;
    private ListView listView;
    private StudentAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ContentView contentView;
    private CloudDialog progressDialog;
    private View inflatedView;
    /**
     * Pending delete request, kept so that a newer delete or onFragmentPause can cancel it.
     */
    private Request deleteRequest;
    /**
     * Pending password reset request, cancelled the same way as the delete request.
     */
    private Request resetPwdRequest;
    /**
     * True while rows show checkboxes; the adapter keeps its own copy, and enterManageMode and
     * exitManageMode set both together.
     */
    private boolean manageMode = false;
    private TextView selectCountText;
    private TextView selectResetCountText;
    private View bottomMenu;// 普通情况下底部菜单的容器
    private View manageMenu;// 选择状态下的底部菜单的容器(只有存在选择项时才可见,否则不可见)
    private View manageButton;// 普通情况下的管理按钮,点击后进入管理状态
    private View renameButton;
    private View deleteButton;
    private View cancelButton;
    private View resetButton;
    private CloudDialog resetPwdDialog;
    private CloudDialog deleteDialog;
    /**
     * Host activity, set in onAttach; every reload, and every class or user id sent in a request,
     * comes from it.
     */
    private StudentListCallback callback;
    private Student editingStudent;
    /**
     * Created once in onViewCreated and attached to whichever name editor enterEditMode opens.
     */
    private TextLimitWatcher textLimitWatcher;

    public static StudentListDetailFragment newInstance() {
        return new StudentListDetailFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time means every later use of callback can assume it is set.
        if (activity instanceof StudentListCallback) {
            callback = (StudentListCallback) activity;
        } else {
            throw new IllegalArgumentException(
                    "The container activity should implement the StudentListDetailFragment#Callback.");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; a click from any other view is ignored.
        if (view.getId() == R.id.tv_manage) {
            onManageClick(view);
        } else if (view.getId() == R.id.ll_bottom_manage_rename) {
            onRenameClick(view);
        } else if (view.getId() == R.id.ll_bottom_manage_delete) {
            onDeleteClick(view);
        } else if (view.getId() == R.id.ll_bottom_manage_cancel) {
            onCancelClick(view);
        } else if (view.getId() == R.id.ll_bottom_manage_reset) {
            onResetPwdClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the outer shell is inflated here; the list, menus and refresh layout are inflated
        // into its root in onFragmentResume.
        return inflater.inflate(R.layout.fragment_student_list, container, false);
    }

    @Override
    public void onErrorClick(View v) {
        // Retrying from the error view shows the same loading state as a first load before asking
        // the host to reload.
        contentView.showLoading();
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back is always reported as handled, after the parent's activity-level back handling
        // runs.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Pausing cancels all three kinds of pending request and closes any open dialog, so no
        // response or dialog outlives the visible fragment.
        if (renameRequest != null) {
            renameRequest.cancel();
        }
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        if (resetPwdRequest != null) {
            resetPwdRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (resetPwdDialog != null) {
            resetPwdDialog.cancel();
        }
        if (deleteDialog != null) {
            deleteDialog.cancel();
        }

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        final LinearLayout root = (LinearLayout) findView(R.id.root);
        // Removing the tree inflated by an earlier resume keeps a single copy of the content in
        // root; every view field below is then rebound to the new tree.
        if (inflatedView != null) {
            root.removeView(inflatedView);
        }
        inflatedView = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_student_list_detail_fragment, root,
                false);
        root.addView(inflatedView);
        listView = (ListView) inflatedView.findViewById(R.id.list_view);
        contentView = (ContentView) inflatedView.findViewById(R.id.content);
        emptyView = inflatedView.findViewById(R.id.ll_student_list_empty);
        bottomMenu = inflatedView.findViewById(R.id.bottom_menu);
        manageMenu = inflatedView.findViewById(R.id.manage_menu);
        manageButton = inflatedView.findViewById(R.id.tv_manage);
        renameButton = inflatedView.findViewById(R.id.ll_bottom_manage_rename);
        deleteButton = inflatedView.findViewById(R.id.ll_bottom_manage_delete);
        cancelButton = inflatedView.findViewById(R.id.ll_bottom_manage_cancel);
        resetButton = inflatedView.findViewById(R.id.ll_bottom_manage_reset);
        selectCountText = (TextView) inflatedView.findViewById(R.id.select_count);
        selectResetCountText = (TextView) inflatedView.findViewById(R.id.select_reset_count);
        refreshLayout = (SwipeRefreshLayout) inflatedView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setCloseLoad(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        manageButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        contentView.setContentListener(this);

        LayoutInflater inflater = LayoutInflater.from(getActivityContext());
        // The header is added to the freshly inflated ListView, so each list has exactly one
        // header at position 0, which toItemPosition relies on.
        View header = inflater.inflate(R.layout.view_student_list_detail_header, listView, false);
        listView.addHeaderView(header);

        // Every resume starts a full reload with the loading view and spinner showing.
        contentView.showLoading();
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing unless the host allows management, and outside manage mode they pass
        // through without effect.
        if (!callback.isManageable()) {
            return;
        }
        // A tap on the header maps to -1 and is ignored.
        int itemPos = toItemPosition(position);
        if (itemPos == -1) {
            return;
        }
        Student item = (Student) adapter.getItem(itemPos);

        if (manageMode && item != null) {
            // The Student flag and the adapter's index set are flipped together, and the size of
            // that set drives the counters and buttons below.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                adapter.addChecked(itemPos);
            } else {
                adapter.removeChecked(itemPos);
            }
            // With n items checked, delete and reset are enabled and both counters read n; with
            // none checked, both buttons are disabled and the counters hidden. Example: with three
            // checked, unchecking one leaves 2, so both counters read 2 and rename stays off.
            if (adapter.getCheckedCount() > 0) {
                deleteButton.setEnabled(true);
                selectCountText.setVisibility(View.VISIBLE);
                selectCountText.setText("" + adapter.getCheckedCount());

                resetButton.setEnabled(true);
                selectResetCountText.setVisibility(View.VISIBLE);
                selectResetCountText.setText("" + adapter.getCheckedCount());
            } else {
                deleteButton.setEnabled(false);

                selectCountText.setVisibility(View.GONE);

                resetButton.setEnabled(false);
                selectResetCountText.setVisibility(View.GONE);
            }

            // Rename needs exactly one target because onRenameClick opens the editor on a single
            // row.
            if (adapter.getCheckedCount() == 1) {
                renameButton.setEnabled(true);
            } else {
                renameButton.setEnabled(false);
            }
            // Redrawing refreshes the checkboxes and lets the adapter remember the row of a single
            // checked item for rename.
            adapter.notifyDataSetChanged();
            // Unchecking the last item leaves manage mode on its own.
            if (adapter.getCheckedCount() == 0) {
                exitManageMode();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false when not manageable leaves the long-press unconsumed; a long-press on
        // the header is consumed but does nothing.
        if (!callback.isManageable()) {
            return false;
        }
        int itemPos = toItemPosition(position);
        if (itemPos == -1) {
            return true;
        }
        if (adapter != null) {
            ((Student) adapter.getItem(itemPos)).setChecked(true);
            adapter.addChecked(itemPos);
            enterManageMode();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the host to reload; showStudentList turns the spinner off again.
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than per edit, so one watcher instance is reused for every rename
        // session.
        textLimitWatcher = new TextLimitWatcher(getActivityContext(), 6);

    }

    /**
     * 列表第一项是头部,返回对应的数据下标,不是数据项时返回 -1
     */
    private int toItemPosition(int position) {
        // Position 0 is the header. With three students, positions 1, 2 and 3 map to indices 0, 1
        // and 2, while 0 and 4 give -1. The method reads adapter, so a list must be loaded first.
        if (position > 0 && position <= adapter.getCount()) {
            return position - 1;
        } else {
            return -1;
        }
    }

    /**
     * 底部的重置密码
     */
    private void onResetPwdClick(View v) {
        // Nothing happens until a non-empty list is loaded; after that, any older reset dialog is
        // dismissed so only one is ever shown.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (resetPwdDialog != null) {
            resetPwdDialog.dismiss();
        }
        final String resetPwdStr = getString(R.string.class_manger_reset_studentpwd);
        final String newpwd = getString(R.string.class_manger_resetpwd_newpwd);

        // The dialog message joins two strings, and the second one is also the password sent on
        // confirm; the cancel button does nothing.
        resetPwdDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, (resetPwdStr + newpwd), null,
                getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                StudentListDetailFragment.this.resetPassword(newpwd);
            }

            @Override
            public void onNegativeClick() {
            }
        });
        resetPwdDialog.show();
    }

    /**
     * 底部菜单的删除
     */
    public void onDeleteClick(View v) {
        // Uses the same guard and one-dialog rule as reset; confirming deletes every checked
        // student.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        final String message = getString(R.string.confirm_to_delete_student);
        deleteDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, message, null,
                getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                StudentListDetailFragment.this.deleteSelectedStudents();
            }

            @Override
            public void onNegativeClick() {
            }
        });
        deleteDialog.show();
    }

    /**
     * 底部菜单的重命名
     */
    public void onRenameClick(View v) {
        if (adapter == null || adapter.getCheckedCount() != 1) {
            return;
        }
        // The single checked index comes out of the set. The view to edit is the row the adapter
        // last drew for that checked item.
        Integer[] is = new Integer[1];
        adapter.checkedPositions.toArray(is);
        // Exceptions from scrolling or opening the editor are printed and swallowed, and the list
        // stays as it was.
        try {
            // Scrolls the list toward the checked index before its row is turned into an editor.
            listView.setSelection(is[0]);
            if (adapter.singleCheckedView != null) {
                enterEditMode(is[0], adapter.singleCheckedView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认重置密码
     */
    private void resetPassword(String newpwd) {
        sendResetPassword(newpwd);
    }

    /**
     * Every load result resets the menus and leaves manage mode, even a failed one. A null list
     * shows the error view. An empty list shows the empty view and hides the bottom menu.
     * Otherwise a new adapter wraps the list and starts with no checked indices.
     */
    public void showStudentList(List<Student> students) {
        refreshLayout.setRefreshing(false);
        showNormalMenu();

        exitManageMode();

        if (students == null) {
            contentView.showError();
            return;
        }
        // showNormalMenu has just made the bottom menu visible, so updateBottomMenu must run after
        // it to hide the menu again for users who cannot manage or have role 1.
        updateBottomMenu();
        contentView.showContent();
        //show or hide empty info
        if (students.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new StudentAdapter(students);
            listView.setAdapter(adapter);
        }
    }

    public void onManageClick(View v) {
        enterManageMode();
    }

    /**
     * Only one delete runs at a time: a newer call cancels the older request before building its
     * own.
     */
    private void deleteStudents(String classId, String loginName) {
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Student student : adapter.students) {
            if (student.isChecked()) {
                stringBuilder.append(student.mId + ",");
            }
        }
        // Drops the trailing comma, so at least one student must be checked for the builder to be
        // non-empty. Example: ids 12 and 15 give "12,15," then "12,15", and the body becomes
        // {"ids":[12,15]}.
        String ids = stringBuilder.substring(0, stringBuilder.length() - 1);
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\"ids\":[").append(ids).append("]}");
        // Only one progress dialog is kept; an older one is cancelled before the new one is shown.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_deleting), null,
                null);
        progressDialog.show();
        deleteRequest = ApiRequestFactory.getInstance().removeStudentFromClass(classId, loginName, sb.toString(),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // Codes 1 and 2 both count as success, and code 2 also toasts the server
                        // message for 2000. Both then close the dialog and reload the list.
                        int code = json.optInt("code");
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = json.optString("msg");
                                CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), msg, 2000).show();
                            }
                            if (StudentListDetailFragment.this.progressDialog != null) {
                                StudentListDetailFragment.this.progressDialog.cancel();
                            }
                            StudentListDetailFragment.this.refreshLayout.setRefreshing(true);
                            StudentListDetailFragment.this.callback.loadStudents();
                        } else {
                            // Any other code shows the server message for 3500 when there is one,
                            // then takes the error path with a null error.
                            String msg = json.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (StudentListDetailFragment.this.progressDialog != null) {
                            StudentListDetailFragment.this.progressDialog.cancel();
                        }
                        // Cancelling and clearing the field records that no delete is pending any
                        // more; handleAuthError then receives the error, which is null when it
                        // comes from a bad response code.
                        StudentListDetailFragment.this.deleteRequest.cancel();
                        StudentListDetailFragment.this.deleteRequest = null;
                        handleAuthError(volleyError, StudentListDetailFragment.this.getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(deleteRequest);
    }

    /**
     * 进入编辑名字的状态
     * editEnable 表示是否弹出键盘
     */
    private void enterEditMode(final int position, View view, final boolean editEnable) {
        // Without a row view or its holder there is nothing to edit.
        if (view == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            return;
        }

        // Leaving manage mode first clears every check, so a rename edit and a selection are never
        // active together.
        if (manageMode) {
            exitManageMode();
        }
        bottomMenu.setVisibility(View.GONE);

        // position is a data index. The editing flag lives on the Student, so getView, which
        // resets every row to its display layout, reopens the editor when this row is redrawn.
        editingStudent = adapter.students.get(position);
        editingStudent.setEditing(true);
        viewHolder.showInfoLayout.setVisibility(View.GONE);
        viewHolder.editInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.nameEdit.setFocusable(true);
        viewHolder.nameEdit.requestFocus();
        // The editor starts with the name as displayed and the cursor at its end.
        viewHolder.nameEdit.setText(viewHolder.nameText.getText().toString());
        viewHolder.nameEdit.setSelection(viewHolder.nameEdit.getText().toString().length());

        // The keyboard opens only when the user started the edit; redraws from getView pass false.
        if (editEnable == true) {
            showSoftInput(viewHolder.nameEdit);
        }
        // Attaching on every entry also covers editors reopened on recycled rows.
        textLimitWatcher.attachTo(viewHolder.nameEdit);
    }

    /**
     * 底部的取消按钮
     * click
     */
    public void onCancelClick(View v) {
        // Cancel restores the normal menu and clears every selection.
        showNormalMenu();
        exitManageMode();
    }

    /**
     * 发给服务器的修改密码的参数
     */
    private void sendResetPassword(final String newpwd) {
        // As with delete, a newer reset cancels the older pending request.
        if (resetPwdRequest != null) {
            resetPwdRequest.cancel();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Student student : adapter.students) {
            if (student.isChecked()) {
                // Builds the same id list as deleteStudents, with the same rule that at least one
                // student must be checked.
                stringBuilder.append(student.mId);
                stringBuilder.append(",");
            }
        }
        String ids = stringBuilder.substring(0, stringBuilder.length() - 1);
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\"ids\":[").append(ids).append("]}");
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_saving), null,
                null);
        progressDialog.show();
        // Sends the current user's id as a string, the current class id, the new password and the
        // body of ids.
        resetPwdRequest = ApiRequestFactory.getInstance().resetPassword(String.valueOf(callback.getCurrentUser().mId),
                callback.getCurrentClass().mId, newpwd, sb.toString(),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        int code = json.optInt("code");
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = json.optString("msg");
                                CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), msg, 2000).show();
                            }
                            if (StudentListDetailFragment.this.progressDialog != null) {
                                StudentListDetailFragment.this.progressDialog.cancel();
                            }
                            // Besides any code-2 server message, success shows a fixed
                            // confirmation for 2000 before reloading.
                            CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), StudentListDetailFragment.this.getActivityContext().getString(R.string.class_manger_tip_pwd_success), 2000).show();
                            StudentListDetailFragment.this.refreshLayout.setRefreshing(true);
                            StudentListDetailFragment.this.callback.loadStudents();
                        } else {
                            String msg = json.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (StudentListDetailFragment.this.progressDialog != null) {
                            StudentListDetailFragment.this.progressDialog.cancel();
                        }
                        StudentListDetailFragment.this.resetPwdRequest.cancel();
                        StudentListDetailFragment.this.resetPwdRequest = null;
                        handleAuthError(volleyError, StudentListDetailFragment.this.getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(resetPwdRequest);
    }

    /**
     * 修改完姓名之后，然后实际请求访问保存
     */
    private void saveEdit(View view, Student student) {
        // Does nothing for a missing row or a student not being edited, so a second confirm on the
        // same edit sends no request.
        if (view == null) {
            return;
        }
        if (student.isEditing() == false) {
            return;
        }
        try {
            ViewHolder vh = (ViewHolder) view.getTag();
            // A request goes out only for a non-empty name that differs from mNickName. Example:
            // leaving "Amy" unchanged or clearing it to "" sends nothing, and in both cases the
            // row returns to showing "Amy".
            if (!TextUtils.isEmpty(vh.nameEdit.getText().toString())
                    && !vh.nameEdit.getText().toString().equals(student.mNickName)) {
                renameStudent(student.mId, vh.nameEdit.getText().toString());
            }
            // The display layout and the editing flag are restored whether or not a request was
            // sent, so later redraws stay in display mode.
            vh.showInfoLayout.setVisibility(View.VISIBLE);
            vh.editInfoLayout.setVisibility(View.GONE);
            student.setEditing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending rename request, cancelled by a newer rename or by onFragmentPause.
     */
    private Request renameRequest;

    private void renameStudent(String loginName, String nickName) {
        if (renameRequest != null) {
            renameRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_saving), null, null);
        progressDialog.show();
        // JSONObject.quote escapes the name, so a"b becomes {"userNickName":"a\"b"} and the body
        // stays valid JSON.
        String json = "{\"userNickName\":" + JSONObject.quote(nickName) + "}";
        // The student's mId is passed as the login name. Response handling matches deleteStudents:
        // codes 1 and 2 close the dialog and reload, and anything else goes to the error path.
        renameRequest = ApiRequestFactory.getInstance().changeAccount(loginName, json, true, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                if (code == 2 || code == 1) {
                    if (code == 2) {
                        String msg = json.optString("msg");
                        CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), msg, 2000).show();
                    }
                    if (StudentListDetailFragment.this.progressDialog != null) {
                        StudentListDetailFragment.this.progressDialog.cancel();
                    }
                    StudentListDetailFragment.this.refreshLayout.setRefreshing(true);
                    StudentListDetailFragment.this.callback.loadStudents();
                } else {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(StudentListDetailFragment.this.getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (StudentListDetailFragment.this.progressDialog != null) {
                    StudentListDetailFragment.this.progressDialog.cancel();
                }
                StudentListDetailFragment.this.renameRequest.cancel();
                StudentListDetailFragment.this.renameRequest = null;
                handleAuthError(volleyError, StudentListDetailFragment.this.getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(renameRequest);
    }

    /**
     * 恢复普通状态下的菜单
     */
    private void showNormalMenu() {
        // Shows the bottom menu whatever the user's role and hides the keyboard, so an open name
        // editor loses its input.
        bottomMenu.setVisibility(View.VISIBLE);
        manageMenu.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);
        hideSoftInput();
    }

    /**
     * Starts from the normal menu so the keyboard is hidden, then swaps the manage button for the
     * manage menu. The flag is set before the adapter check, so the mode is on even with no list
     * loaded.
     */
    private void enterManageMode() {
        showNormalMenu();
        manageMode = true;
        manageButton.setVisibility(View.GONE);
        manageMenu.setVisibility(View.VISIBLE);
        if (adapter == null) {
            return;
        }
        adapter.setManageMode(true);
        adapter.notifyDataSetChanged();

        // Applies the same button rules as onItemClick to whatever is already checked; after a
        // long-press the count is 1, which enables rename, delete and reset.
        if (adapter.getCheckedCount() == 1) {
            renameButton.setEnabled(true);
        } else {
            renameButton.setEnabled(false);
        }

        if (adapter.getCheckedCount() > 0) {
            deleteButton.setEnabled(true);

            selectCountText.setVisibility(View.VISIBLE);
            selectCountText.setText("" + adapter.getCheckedCount());

            resetButton.setEnabled(true);
            selectResetCountText.setVisibility(View.VISIBLE);
            selectResetCountText.setText("" + adapter.getCheckedCount());
        } else {
            deleteButton.setEnabled(false);

            selectCountText.setVisibility(View.GONE);

            resetButton.setEnabled(false);
            selectResetCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Turns off both mode flags, hides the counters and the manage menu, and clears all checks;
     * the bottom menu's visibility is left as it is.
     */
    private void exitManageMode() {
        manageMode = false;
        selectCountText.setVisibility(View.GONE);
        selectResetCountText.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);

        manageMenu.setVisibility(View.GONE);
        if (adapter == null) {
            return;
        }
        adapter.setManageMode(false);
        adapter.notifyDataSetChanged();
        // Resets both the Student flags and the index set, so the next manage session starts with
        // nothing checked.
        adapter.clearChecked();
    }

    private void deleteSelectedStudents() {
        // The current user's mId is turned into a string and passed as deleteStudents' loginName.
        deleteStudents(callback.getCurrentClass().mId, "" + callback.getCurrentUser().mId);
    }

    private void updateBottomMenu() {
        // The menu ends up hidden when the host disallows management or the role is 1, and visible
        // otherwise.
        if (callback.isManageable()) {
            bottomMenu.setVisibility(View.VISIBLE);

            // 角色为 1 时不显示底部菜单
            if (callback.getUserRole() == 1) {
                bottomMenu.setVisibility(View.GONE);
            } else {
                bottomMenu.setVisibility(View.VISIBLE);
            }
        } else {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over one loaded list. It also tracks checked data indices and the last row view
     * drawn for the checked item while exactly one item was checked.
     */
    private class StudentAdapter extends BaseAdapter {

        /**
         * The list object passed in; check and edit flags are written straight onto its Student
         * objects.
         */
        private List<Student> students;
        /**
         * Read by onRenameClick to find the row to edit; getView sets and clears it.
         */
        private View singleCheckedView;
        private boolean manageMode = false;
        /**
         * Holds data indices with the header excluded, not ListView positions; its size is the
         * checked count used by every button rule.
         */
        private Set<Integer> checkedPositions = new HashSet<>();

        public StudentAdapter(List<Student> students) {
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the data indices.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            final Student student = students.get(position);
            ViewHolder viewHolder;
            // Each inflated row keeps its ViewHolder as its tag; enterEditMode and saveEdit read
            // it back through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_student_detail, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.editInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_edit_student_info);
                viewHolder.showInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_show_student_info);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_student_name);
                viewHolder.idText = (TextView) convertView.findViewById(R.id.tv_student_id);
                viewHolder.parentPhoneText = (TextView) convertView.findViewById(R.id.tv_parent_phone);
                viewHolder.checkedImage = (CheckedImageView) convertView.findViewById(R.id.civ_student);
                viewHolder.nameEdit = (EditText) convertView.findViewById(R.id.et_student_name);
                viewHolder.clearButton = (ImageView) convertView.findViewById(R.id.iv_clear);
                viewHolder.confirmButton = (TextView) convertView.findViewById(R.id.tv_confirm);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still show another student's editor, so every bind resets it to
            // the display layout and reopens the editor below only for a student being edited.
            viewHolder.showInfoLayout.setVisibility(View.VISIBLE);
            viewHolder.editInfoLayout.setVisibility(View.GONE);
            viewHolder.nameText.setText(student.mNickName);
            viewHolder.idText.setText(student.mUserName);

            // An empty phone, or the text "null" or "NULL", is shown as the nothing string.
            if (TextUtils.isEmpty(student.mParentPhone) || "null".equals(student.mParentPhone) || "NULL".equals(student.mParentPhone)) {
                viewHolder.parentPhoneText.setText(getString(R.string.nothing));
            } else {
                viewHolder.parentPhoneText.setText(student.mParentPhone);
            }

            if (manageMode) {
                // The view is remembered only for the single checked item, and is forgotten when
                // row recycling reuses it for another item. onRenameClick relies on that.
                if (getCheckedCount() == 1 && student.isChecked()) {
                    singleCheckedView = convertView;
                } else if (singleCheckedView == convertView) {
                    singleCheckedView = null;
                }
                viewHolder.checkedImage.setVisibility(View.VISIBLE);
                viewHolder.checkedImage.setChecked(students.get(position).isChecked());
            } else {
                viewHolder.checkedImage.setVisibility(View.GONE);
            }
            final ViewHolder finalVh = viewHolder;
            final View finalConvertView = convertView;
            // Listeners are rebound on every bind so they act on the student this row now shows,
            // not one it showed before recycling.
            viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalVh.nameEdit.setText("");
                }
            });
            viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saveEdit sends the rename if there is one; the normal menu and display
                    // layout are then restored even when saveEdit returned early.
                    saveEdit(finalConvertView, student);
                    showNormalMenu();
                    finalVh.showInfoLayout.setVisibility(View.VISIBLE);
                    finalVh.editInfoLayout.setVisibility(View.GONE);
                }
            });
            // Passes false so a redraw never opens the keyboard.
            if (student.isEditing()) {
                enterEditMode(position, convertView, false);
            }
            return convertView;
        }

        private void clearChecked() {
            if (students != null) {
                for (Student student : students) {
                    student.setChecked(false);
                }
            }
            // Removing the set from itself empties it.
            checkedPositions.removeAll(checkedPositions);
        }

        /**
         * Sets only each Student's flag; checkedPositions, which getCheckedCount reads, is left
         * unchanged.
         */
        private void checkAll() {
            if (students != null) {
                for (Student student : students) {
                    student.setChecked(true);
                }
            }
        }

        public void setManageMode(boolean manageMode) {
            this.manageMode = manageMode;
        }

        public boolean isManageMode() {
            return manageMode;
        }

        public void addChecked(int itemPos) {
            checkedPositions.add(itemPos);
        }

        public void removeChecked(int itemPos) {
            // Set.remove takes an Object, so the int is boxed and removed by value, not by index.
            checkedPositions.remove(itemPos);
        }

        public int getCheckedCount() {
            return checkedPositions.size();
        }
    }

    /**
     * Caches both the display views and the edit views of one row; each inflated row has one
     * instance.
     */
    public static class ViewHolder {
        TextView nameText;// 普通的姓名
        TextView idText;
        TextView parentPhoneText;
        CheckedImageView checkedImage;

        EditText nameEdit;// 编辑时候的姓名
        ImageView clearButton;// 清除按钮
        TextView confirmButton;// 确认按钮

        LinearLayout showInfoLayout;//显示学生信息的布局
        LinearLayout editInfoLayout;//编辑学生信息的布局
    }

    /**
     * The host activity must implement this, or onAttach throws. isManageable gates selection and
     * the bottom menu, loadStudents starts every reload, and getCurrentClass, getCurrentUser and
     * getUserRole supply the ids and the role used by requests and menus.
     */
    public interface StudentListCallback {

        boolean isManageable();

        Clazz getCurrentClass();

        void loadStudents();

        boolean hasMore();

        void loadNextPage();

        User getCurrentUser();

        int getUserRole();

    }

}
