/*
 * Shows the students and teachers of one class from a list of classes in a two-page pager. From
 * here the user can switch classes through a title popup, share an invitation, or delete the class
 * after entering a password. onCreate either takes the class list from the intent or fetches it
 * with loadClassList; both paths set selectedIndex and classStatus and then call initViews, which
 * builds the role-specific fragments. Those fragments call back into loadStudents, which fetches
 * the class detail, caches it through ClassDataManager and hands the lists to the fragments.
 * classList and selectedIndex are shared by nearly every callback and must be filled before
 * initViews runs.
 */
package com.zendeza.cloud.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.ShareModel;
import com.zendeza.cloud.model.Student;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.ClassDataManager;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.InvitationShareHelper;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PasswordDialog;
import com.zendeza.cloud.view.SlidingTabView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.cloud.widgets.ClassSwitchPopup;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:班级管理类
 */
public class ClassManageActivity extends CloudActivity implements
        StudentListDetailFragment.StudentListCallback,
        TeacherListDetailFragment.Callback, ViewPager.OnPageChangeListener,
        SlidingTabView.TabClickListener, HeadView.LeftViewClickListener,
        HeadView.MiddleViewClickListener, HeadView.RightViewClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        ClassSwitchPopup.OnClassSwitchListener,
        StudentListPreviewFragment.Callback,
        TeacherListPreviewFragment.OnTeacherPreviewListener,
        View.OnClickListener {
    /**
     * Pager positions: index 0 holds the student fragment and index 1 the teacher fragment,
     * matching the order initViews adds them.
     */
    public static final int FIRST_TAB = 0;
    public static final int SECOND_TAB = 1;
    /**
     * Used only as the default selected-class index when the intent gives none.
     */
    public static final int FIRST_ROLE = 0;
    private static final String TAG = "ClassManageActivity";
    /**
     * Each pending request is kept so a newer call of the same kind, or onPause, can cancel it.
     */
    private Request classListRequest;
    private Request classDetailRequest;
    private Request deleteRequest;
    /**
     * Filled in place by onCreate or loadClassList and never reassigned, so the popup and
     * callbacks all read the same instance through selectedIndex.
     */
    private List<Clazz> classList = ListUtils.newArrayList();
    /**
     * 当前展示的班级列表下标
     */
    private int selectedIndex;

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private ArrayList<CloudFragment> fragments;

    private SlidingTabView tabView;
    private HeadView headView;
    private View deleteButton;

    /**
     * 用户当前的身份
     */
    private int userRole = 2;

    /**
     * 是否需要写缓存
     */
    private boolean cacheClazzEnabled = true;
    /**
     * 当前班级的状态
     */
    private int classStatus = 0;
    /**
     * 当前聚焦的tab
     */
    private int initialTab = FIRST_TAB;

    /**
     * Recreated on every showDeleteDialog; the previous one is dismissed first so dialogs do not
     * stack.
     */
    private PasswordDialog confirmDialog;

    /**
     * Shared by loadClassList and deleteClass; each cancels the old dialog before showing a new
     * one, and onPause cancels it too.
     */
    private CloudDialog loadingDialog;

    @Override
    public Clazz getCurrentClass() {
        // Throws if classList is still empty or selectedIndex is out of range, so callers must run
        // only after initViews.
        return classList.get(selectedIndex);
    }

    @Override
    public void notifyDataChanged() {
        // Reuses the share-invitation path; null is passed because onRightViewClick does not read
        // its view argument.
        onRightViewClick(null);
    }

    @Override
    public void loadStudents() {
        // Cancelling the older detail request keeps a slow response for a previously selected
        // class from overwriting the lists of the current one.
        if (classDetailRequest != null) {
            classDetailRequest.cancel();
        }
        String classNumber = classList.get(selectedIndex).mClassNumber;
        classDetailRequest = ApiRequestFactory.getInstance().getClassDetail(classNumber,
                new Response.ResponseListener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        // Codes 1 and 2 are both handled as success; code 2 also carries a message
                        // that is shown as a short toast before the lists are parsed.
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String message = response.optString("msg");
                                (CloudToast.makeText(getActivityContext(), message, 2000))
                                        .show();
                            }
                            List<Student> studentList = ListUtils.newArrayList();
                            List<Teacher> teacherListWithoutBoss = ListUtils.newArrayList();
                            // If either key is missing, optJSONArray yields null and the loop
                            // throws; the catch below swallows it, so the fragments receive
                            // whatever entries were parsed before that point.
                            JSONArray studentArray = response.optJSONArray("students");
                            JSONArray teachers = response.optJSONArray("teachers");
                            try {
                                for (int i = 0; i < studentArray.length(); ++i) {
                                    JSONObject litStudent = studentArray.optJSONObject(i);
                                    studentList.add(new Student(litStudent));
                                }

                                for (int i = 0; i < teachers.length(); ++i) {
                                    JSONObject litStudent = teachers.optJSONObject(i);
                                    teacherListWithoutBoss.add(new Teacher(litStudent));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The cached Clazz takes its id, name, number, boss, school and
                            // student count from the response, but stage and grade are copied from
                            // the selected list entry.
                            if (cacheClazzEnabled) {
                                String bossId = response.optString("bossId");
                                String schoolId = response.optString("schoolId");
                                final Clazz clazz = new Clazz(response.optString("id"),
                                        response.optString("name"),
                                        response.optString("number"),
                                        bossId,
                                        schoolId,
                                        classList.get(selectedIndex).mStage,
                                        classList.get(selectedIndex).mGrade,
                                        response.optInt("studentSize"));
                                clazz.setTeacherList(teacherListWithoutBoss);
                                clazz.setIsChangesRead(true);

                                ClassDataManager.getInstance((Application) getApplicationContext())
                                        .saveClass(currentUser, clazz);
                            }

                            // Role 3 was given detail fragments by initViews and other roles
                            // preview fragments, so these casts only hold while both methods
                            // branch on userRole the same way.
                            if (userRole == 3) {
                                ((StudentListDetailFragment) fragments.get(0)).showStudentList(studentList);
                                ((TeacherListDetailFragment) fragments.get(1)).showTeachers(teacherListWithoutBoss);
                            } else {
                                ((StudentListPreviewFragment) fragments.get(0)).showStudents(studentList);
                                ((TeacherListPreviewFragment) fragments.get(1)).setTeachers(teacherListWithoutBoss);
                            }

                            // isManageable returns false in this class, so this branch hides the
                            // delete button; getUserRole returns classStatus, not userRole.
                            if (isManageable() && getUserRole() == 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                            // Runs only after a successful response, with the user id turned into
                            // a string and the selected class id.
                            pickUpBonusPoint2(currentUser.mId + "", 0, null, classList.get(selectedIndex).mId);
                        } else {
                            String message = response.optString("msg");
                            if (!TextUtils.isEmpty(message)) {
                                (CloudToast.makeText(getActivityContext(), message, 3500))
                                        .show();
                            }
                            // A non-success code goes through the same handler as a network error,
                            // passing a null error.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Null lists are handed to both fragments so they show nothing for the
                        // failed class.
                        if (userRole == 3) {
                            ((StudentListDetailFragment) fragments.get(0)).showStudentList((List<Student>) null);
                            ((TeacherListDetailFragment) fragments.get(1)).showTeachers((List<Teacher>) null);
                        } else {
                            ((StudentListPreviewFragment) fragments.get(0)).showStudents((List<Student>) null);
                            ((TeacherListPreviewFragment) fragments.get(1)).setTeachers((List<Teacher>) null);
                        }
                        // Clearing the field means the next loadStudents has nothing to cancel.
                        classDetailRequest.cancel();
                        classDetailRequest = null;
                        handleAuthError(error, getActivityContext(), LoginActivity.class);
                    }
                }
        );
        ApiRequestFactory.add(classDetailRequest);
    }

    @Override
    public boolean hasMore() {
        // True only when selectedIndex points inside the list and that class reports more than
        // zero students.
        return classList != null && selectedIndex < classList.size() &&
                selectedIndex >= 0 &&
                classList.get(selectedIndex).mStudentSize > 0;
    }

    @Override
    public User getCurrentUser() {
        return currentUser;
    }

    @Override
    public void loadNextPage() {
        if (classList != null && selectedIndex < classList.size() && selectedIndex >= 0) {
            // Sends no request; it only resets the title with the up-arrow icon for a valid
            // selection.
            headView.setTitleWithIcon(classList.get(selectedIndex).mName, R.drawable.ic_arrow_up_white);
        }
    }

    @Override
    public boolean isManageable() {
        return false;
    }

    @Override
    public int getUserRole() {
        // Returns the selected class's status rather than the user's role; the delete-button check
        // compares it with 1.
        return classStatus;
    }

    @Override
    public void onClassSelected(int position) {
        // Rejects positions outside the list, such as a stale index after the list was reloaded.
        if (classList == null || position >= classList.size() || position < 0) {
            return;
        }
        // Data is reloaded only when the selection changes; re-selecting the same class still
        // refreshes the status and title below.
        if (selectedIndex != position) {
            selectedIndex = position;
            loadStudents();
        }
        classStatus = classList.get(selectedIndex).mStatus;
        // A class with status 1 gets an empty right header text.
        if (classStatus == 1) {
            headView.setRightText("");
        }
        headView.setTitleWithIcon(classList.get(selectedIndex).mName, R.drawable.ic_arrow_down_white);
    }

    /**
     * 显示删除的提示
     */
    private void showDeleteDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        String content = getString(R.string.confirm_to_delete_data);

        confirmDialog = new PasswordDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                content, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                String password = confirmDialog.getPassword();
                // An empty or null password shows a toast and sends no request.
                if (password == null || password.equals("")) {
                    (CloudToast.makeText(getActivityContext(),
                            getString(R.string.class_manger_tip_nopwd),
                            2000)).show();
                } else {
                    deleteClass(password);
                }
            }


            @Override
            public void onNegativeClick() {

            }
        });
        confirmDialog.show();
    }


    /**
     * 删除班级
     */
    private void deleteClass(String password) {
        // Any earlier delete request is cancelled and the loading dialog replaced before the new
        // request starts.
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_deleting), null, null);
        loadingDialog.show();

        deleteRequest = ApiRequestFactory.getInstance().deleteClass(getCurrentUser().mId + "",
                getCurrentClass().mId,
                password,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // On success the loading dialog closes, a success toast shows and the
                        // screen goes back; with code 2 the server message toast appears first.
                        if (code == 1 || code == 2) {

                            if (code == 2) {
                                String message = response.optString("msg");
                                (CloudToast.makeText(getActivityContext(), message, 2000))
                                        .show();
                            }

                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }

                            String message = getString(R.string.delete_class_success);
                            (CloudToast.makeText(getActivityContext(), message, 2000))
                                    .show();
                            handleBackPressed();
                        } else {
                            String message = response.optString("msg");
                            if (!TextUtils.isEmpty(message)) {
                                (CloudToast.makeText(getActivityContext(), message, 3500))
                                        .show();
                            }
                            // Failure codes share the error path, which closes the loading dialog
                            // and clears the request.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }

                        deleteRequest.cancel();
                        deleteRequest = null;
                        handleAuthError(error, getActivityContext(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(deleteRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWidgets must run after setContentView so the views can be found, and before
        // initViews so the adapter and fragment list exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manager);
        initWidgets();
        Intent intent = getIntent();
        if (intent != null) {
            currentUser = intent.getParcelableExtra("extra-args-user");
            loadCurrentUser();
            // userRole is read after loadCurrentUser, so it reflects whatever user that call
            // leaves in currentUser.
            userRole = currentUser.mRole;

            // This local list shadows the field; the field is reached through this.classList.
            List<Clazz> classList = intent.getParcelableArrayListExtra("extra-args-class-list");
            if (classList == null || classList.size() == 0) {
                // With no list in the intent, the class list is fetched and the class with this id
                // is selected once it arrives.
                long classId = intent.getLongExtra("extra-arge-class-id", 0);
                loadClassList(classId);
            } else {
                for (Clazz clazz : classList) {
                    // Class names have their stage part removed before display, the same as in
                    // loadClassList.
                    clazz.removeStageInClassName();
                }
                this.classList.addAll(classList);
                // The index defaults to 0 and must lie inside the passed list, because classStatus
                // is read from that entry right away.
                selectedIndex = intent.getIntExtra("extra-args-select-class",
                        ClassManageActivity.FIRST_ROLE);
                initialTab = intent.getIntExtra("extra-arge-class-position", FIRST_TAB);
                classStatus = this.classList.get(selectedIndex).mStatus;
                initViews();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All three requests and the loading dialog are cancelled when the screen pauses.
        if (classListRequest != null) {
            classListRequest.cancel();
        }
        if (classDetailRequest != null) {
            classDetailRequest.cancel();
        }

        if (deleteRequest != null) {
            deleteRequest.cancel();
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 根据用户查询班级列表, 并选中 classId 对应的班级
     * @param classId 要选中的班级ID
     */
    private void loadClassList(final long classId) {
        if (classListRequest != null) {
            classListRequest.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.data_on_loading), null, null);
        loadingDialog.show();

        String userId = String.valueOf(currentUser.mId);
        // The request is chosen by role, and the user id is sent as a string.
        classListRequest = ApiRequestFactory.getInstance().getClassByRole(userRole, userId,
                new Response.ResponseListener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String message = response.optString("msg");
                                (CloudToast.makeText(getActivityContext(), message, 2000))
                                        .show();
                            }

                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }

                            List<Clazz> classes = ListUtils.newArrayList();
                            try {
                                // Role 3 responses carry a "classes" array; other roles carry one
                                // "class" object, giving a single-entry list.
                                if (userRole == 3) {
                                    JSONArray classArray = response.optJSONArray("classes");
                                    for (int i = 0; i < classArray.length(); i++) {
                                        JSONObject clazz = classArray.optJSONObject(i);
                                        classes.add(new Clazz(clazz));
                                    }
                                } else {
                                    JSONObject clazz = response.optJSONObject("class");

                                    classes.add(new Clazz(clazz));

                                }
                            } catch (Exception e) {
                                // 解析失败时使用已解析的班级
                            }
                            if (classes.size() != 0) {
                                // Sorting happens before the id search, so selectedIndex refers to
                                // positions in the sorted list.
                                CloudUtils.sortClasses(classes);
                                classList.clear();
                                selectedIndex = 0;
                                // The matching id selects that class and opens the teacher tab.
                                // For example, classId 42 with sorted ids "17","42" gives
                                // selectedIndex 1 and SECOND_TAB. With no match, the index stays 0
                                // and initialTab is unchanged; with several matches, the last one
                                // wins.
                                for (int i = 0; i < classes.size(); i++) {
                                    Clazz clazz = classes.get(i);
                                    if (String.valueOf(classId).trim().equals(clazz.mId.trim())) {
                                        selectedIndex = i;
                                        initialTab = SECOND_TAB;
                                    }
                                    clazz.removeStageInClassName();
                                }
                                classList.addAll(classes);
                                // Views are built only after the list is filled; when the list is
                                // empty, a failure toast shows and initViews is not called.
                                classStatus = classList.get(selectedIndex).mStatus;
                                initViews();
                            } else {
                                (CloudToast.makeText(getActivityContext(), getString(R.string.get_clazz_list_failed), 3500))
                                        .show();
                            }
                        } else {
                            String message = response.optString("msg");
                            if (!TextUtils.isEmpty(message)) {
                                (CloudToast.makeText(getActivityContext(), message, 3500))
                                        .show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }

                        // Clearing the field means a later loadClassList has nothing to cancel.
                        classListRequest.cancel();
                        classListRequest = null;
                        handleAuthError(error, getActivityContext(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(classListRequest);
    }

    private void initWidgets() {
        headView = (HeadView) findViewById(R.id.head_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        headView = (HeadView) findTypedView(R.id.head_view);
        deleteButton = findTypedView(R.id.manage_delete);
        tabView = (SlidingTabView) findViewById(R.id.sliding_tab_view);
        deleteButton.setOnClickListener(this);
        headView.setLeftClickListener(this);
        viewPager.setOnPageChangeListener(this);
        tabView.setOnTabItemClickListener(this);
        // The adapter reads this list live through getCount and getItem, so initViews can refill
        // it and notify the adapter.
        fragments = ListUtils.newArrayList();
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the FragmentManager can return a restored fragment instead of
                // the one from getItem. Writing it back keeps the casts in loadStudents aimed at
                // the instance actually on screen.
                Object item = super.instantiateItem(container, position);
                if (item instanceof CloudFragment && position < fragments.size()) {
                    fragments.set(position, (CloudFragment) item);
                }
                return item;
            }
        };
        viewPager.setAdapter(pagerAdapter);

    }

    private void initViews() {
        // Only role 3 gets the class-switch popup through the middle title and the down-arrow
        // icon; other roles see a plain title.
        if (userRole == 3) {
            if (classStatus == 1) {
                headView.setRightText("");
            }
            headView.setMiddleClickListener(this);
            headView.setTitleWithIcon(classList.get(selectedIndex).mName, R.drawable.ic_arrow_down_white);
        } else {
            headView.setTitleText(classList.get(selectedIndex).mName);
        }

        // Role 2 labels the first tab as classmates; other roles label it as students.
        if (userRole == 2) {
            List<String> titles = ListUtils.newArrayList();
            titles.add(getString(R.string.home_classmate));
            titles.add(getString(R.string.login_teacher));

            tabView.setTextList(titles);
        } else {
            List<String> titles = ListUtils.newArrayList();
            titles.add(getString(R.string.login_student));
            titles.add(getString(R.string.login_teacher));
            tabView.setTextList(titles);
        }
        // The fragment list is cleared and rebuilt with the student fragment first and the teacher
        // fragment second, matching the indexes used in loadStudents.
        fragments.clear();

        if (userRole == 3) {
            fragments.add(StudentListDetailFragment.newInstance());
            fragments.add(TeacherListDetailFragment.newInstance());
        } else {
            fragments.add(StudentListPreviewFragment.newInstance());
            fragments.add(TeacherListPreviewFragment.newInstance());
        }
        pagerAdapter.notifyDataSetChanged();
        // Moves to initialTab only after the adapter has been notified of the new fragments.
        viewPager.setCurrentItem(initialTab, true);
    }

    @Override
    public void onRightViewClick(TextView view) {
        String schoolName = "";

        try {
            // The school name is joined to the class name from index 5 on. For example, school "X"
            // and class "1234567" give "X67"; names shorter than five characters throw, leaving
            // the empty string.
            schoolName = currentUser.mSchool.mName + classList.get(selectedIndex).mName.substring(5);
        } catch (StringIndexOutOfBoundsException e) {

        }

        ShareModel shareModel = InvitationShareHelper.buildInvitationShareModel(getActivityContext(),
                classList.get(selectedIndex).mClassNumber, schoolName,
                currentUser.mNickName);
        // No share is started when the helper returns no model.
        if (shareModel == null) {
            return;
        }
        InvitationShareHelper.shareInvitation(shareModel);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab indicator in step with the pager while it scrolls.
        tabView.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLeftViewClick(TextView view) {
        super.handleBackPressed();
    }

    @Override
    public void onMiddleViewClick(TextView view) {
        if (classList == null) {
            return;
        }
        // The popup reports the chosen class through onClassSelected.
        ClassSwitchPopup.with(getActivityContext(), headView)
                .setClasses(classList, selectedIndex)
                .setOnClassSwitchListener(this)
                .show();
    }

    @Override
    public void onTabItemClick(int position, View itemView) {
        // Tab clicks drive the pager, whose scrolling then moves the indicator through
        // onPageScrolled.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the detail of the selected class.
        loadStudents();
    }

    @Override
    public void setPendingCount(int count) {
        // A nonzero pending count turns on the teacher tab's tip mark; zero turns it off.
        if (count != 0) {
            tabView.setTeacherTips(true);
        } else {
            tabView.setTeacherTips(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is routed here, and it opens the password dialog.
        if (v == deleteButton) {
            showDeleteDialog();
        }
    }
}
