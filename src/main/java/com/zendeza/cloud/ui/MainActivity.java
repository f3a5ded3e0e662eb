/*
 * Hosts the app's main tabbed screen and acts as the host callback for the fragments shown inside
 * it. The current user's role sets the tab count, the tab layouts and the page fragments. The
 * current user arrives as an intent extra and is kept in step with the user content table: a
 * content observer restarts LoadUserTask on each change, while UpdateUserTask and SwitchUserTask
 * write to that table and then refresh through onResume or restart the activity. When a parent
 * account follows a session whose saved last role was the student role, a blocking password dialog
 * repeats until the server accepts the password or the user exits. A background loop turns on
 * eye-care mode after thirty minutes, and onResume restores the last selected tab from
 * preferences.
 */
package com.zendeza.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Subject;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract.UserTable;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.fragment.LearningFragment;
import com.zendeza.cloud.ui.fragment.StudentWrongNoteFragment;
import com.zendeza.cloud.ui.prepare.AssignPrepareActivity;
import com.zendeza.cloud.ui.prepare.PrepareListFragment;
import com.zendeza.cloud.util.AppManager;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.SerialTaskRunner;
import com.zendeza.cloud.util.UiHelper;
import com.zendeza.cloud.view.CheckedTabView;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HomeworkPreviewViewPager;
import com.zendeza.cloud.view.PasswordDialog;
import com.zendeza.common.content.BaseAsyncTask;
import com.zendeza.common.log.LogTags;
import com.zendeza.common.util.ListUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many of the interface callbacks are thin getters and setters over fields of this activity, so
 * fragments share state only through it. The fragments opened on top of a tab are added over the
 * tab pager container and pushed on the back stack under TAG.
 */
public class MainActivity extends CloudActivity
        implements TabViewPager.TabListener, ClassFragment.ClassFragmentHost, View.OnClickListener,
        ChildrenFragment.Callback, HomeworkStudentReportFragment.HostCallback,
        HomeworkTeacherReportFragment.Callback, HomeFragment.HomeCallback,
        StudentWrongNoteFragment.WrongNoteHost, ChildrenSpaceFragment.Callback, EvaluationFragment.Callback,
        LearningFragment.LearningCallback, TeaMySpaceFragment.MySpaceCallback, PrepareListFragment.Callback {
    /**
     * Used both as a toast duration and as the window, in milliseconds, within which a second back
     * press exits the app.
     */
    public static final int DELAY_MS = 2000;
    public static final String EXTRA_CURRENT_ITEM = "currentItem";
    public static final int TAB_HOME = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_PROFILE_INDEX = 3;
    public static final int TAB_TEACHER_INDEX = 3;// 老师端
    public static final int TAB_CHILD_INDEX = 4;

    public static final String FIRST_INPUT_ARITHMETIC = "first_input_arithmetic";

    public static final int TAB_LAST_INDEX = 3;
    public static final int TAB_REPORT_STUDENT = 2;
    public static final int TAB_COUNT_PARENT = 4;
    public static final int TAB_COUNT_TEACHER = 3;
    public static final int TAB_COUNT_STUDENT = 2;
    public static final int TAB_MAX_INDEX = 5;

    public static final String TAG = LogTags.withPrefix("MainActivity");

    public static final String EXTRA_STUDENT_ID = "extra-args-student-id";
    public static final String EXTRA_SWAP_POSITION = "extra-args-swap-position";
    /**
     * 是否是收藏
     */
    public static final String EXTRA_IS_COLLECTION = "isCollection";
    /**
     * 收藏的数目
     */
    public static final String EXTRA_COLLECTION_COUNT = "collectionCount";
    /**
     * 是否是收藏查看，如果不是收藏则是试题查看
     */
    public static final String EXTRA_IS_READ_ONLY = "isReadOnly";
    public static final String EXTRA_USER = "extra-args-user";

    /**
     * Created in onCreate from the layout; onResume, setPendingCount and onTabSelected all read
     * it, so none of them may run before onCreate has assigned it.
     */
    public TabViewPager tabViewPager;

    /**
     * Compared against the user's role in promptParentPassword, getCount, getItem and
     * createTabView; the value saved under "args-last-user-role" is checked against this constant.
     */
    public static final int ROLE_STUDENT = 2;

    /**
     * Wall-clock start of the idle timer, set once in onCreate; the background loop compares the
     * current time against it.
     */
    private long startTime ;
    /**
     * Keeps the background timer loop alive; the loop clears it itself once the limit passes, and
     * onDestroy clears it so the loop ends with the activity.
     */
    private boolean idleTimerRunning = false ;

    /**
     * Despite its name this holds the count passed through updateTrackCount and returned by
     * getReportCount; no tab logic reads it.
     */
    public int tabIndex = 0;
    private MainPagerAdapter mainPagerAdapter;
    private Request checkPwdRequest;
    /**
     * 退出提示
     */
    private boolean exitTips;
    private CloudDialog progressDialog;
    private Request switchUserRequest;
    private PasswordDialog parentPwdDialog;



    private UserDataObserver userObserver;
    private Request toastRequest;
    /**
     * Not read or written by any method of this class.
     */
    private String pendingLabel;
    /**
     * Stores the term passed to saveTerm and returned by getTerm.
     */
    private String statusText;

    /**
     * Stores the id passed to saveChildId and returned by getCid.
     */
    private String secondaryText;
    private Bitmap avatarBitmap;
    /**
     * Holds the value saved by saveSubjectId and returned by getSid; the two methods share it.
     */
    private String parentPwdHint;
    /**
     * Comma-free buffer for the user's children field; it is filled from setUser or saveChildIds
     * and then copied into pendingUser by updateUserInfo.
     */
    private String childrenInfo;
    private SwitchUserTask switchUserTask;
    private UpdateUserTask updateUserTask;
    private LoadUserTask loadUserTask;

    /**
     * Snapshot written by updateUserInfo on the main thread and read by UpdateUserTask in the
     * background, so each update writes the values current at the moment it was started.
     */
    private User pendingUser;

    private List<Subject> subjects = ListUtils.newList();
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findTypedView call below.
        setContentView(R.layout.cloud_activity_main);
        // 增加用户信息监听器
        userObserver = new UserDataObserver();
        // Registering with notifyForDescendants true means changes on any URI under the user table
        // also trigger the observer. Calling onChange directly starts the first LoadUserTask right
        // away instead of waiting for a change; any exception here is swallowed so the screen
        // still opens.
        try {
            getActivityContext().getContentResolver().registerContentObserver(
                    UserTable.CONTENT_URI, true, userObserver);
            userObserver.onChange(true);
        } catch (Exception e) {
        }

        // The intent extra wins at first; the LoadUserTask started above may later replace
        // currentUser with the first row of the user table.
        this.currentUser = getIntent().getParcelableExtra(EXTRA_USER);
        loadCurrentUser();
        TabHostView tabHostView = findTypedView(R.id.tabs);
        // Teachers get a weight sum of 5 although only 4 tabs are created; createTabView leaves
        // one tab width empty after the second tab to fill the fifth slot.
        if(getRole()==User.ROLE_ID_TEA){
            tabHostView.setWeightSum(5);
        }

        View floatView = findTypedView(R.id.float_view);
        if (getRole() == User.ROLE_ID_TEA) {
            floatView.setVisibility(View.VISIBLE);
            floatView.setOnClickListener(this);
        } else {
            floatView.setVisibility(View.GONE);
        }
        tabViewPager = findTypedView(R.id.tab_pager);
        mainPagerAdapter = new MainPagerAdapter();
        tabViewPager.setPagerAdapter(mainPagerAdapter);
        tabViewPager.setTabListener(this);

        HomeworkPreviewViewPager homeworkPreviewViewPager = findTypedView(R.id.pager);
        // When checkUserLevel returns true for level 1, swiping is turned off on the preview
        // pager.
        if (CloudUtils.checkUserLevel(this, currentUser, 1, false)) {
            homeworkPreviewViewPager.setScrollable(false);
        }

        // Resets the remembered tab to the first one, so a fresh instance (including the one
        // started after a user switch) opens on the home tab.
        getPreferences().edit().putInt(EXTRA_SWAP_POSITION, 0).apply();
        // Passing null means the dialog, if one is shown, starts with no error text.
        promptParentPassword(null);
        if (currentUser != null) {
            loadToastMessage(currentUser.mId + "");
        }


        idleTimerRunning = true ;
        startTime = System.currentTimeMillis() ;


        // 每秒检查一次，使用满30分钟后开启护眼模式
        SerialTaskRunner.runSerially(new Runnable() {
            @Override
            public void run() {
                while (idleTimerRunning) {
                    try {
                        Thread.sleep(1000) ;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 1800000 ms is 30 × 60 × 1000, the thirty minutes named above. Clearing the
                    // flag first ends the loop after this pass, so the tip, the preference and the
                    // broadcast happen at most once per activity.
                    if (System.currentTimeMillis() - startTime > 1800000L) {
                        idleTimerRunning = false ;
                        // The tip is a UI call, so it is posted to the main looper instead of
                        // running on the loop's thread.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                UiHelper.showEyeCareTip(null);
                                getPreferences().edit().putBoolean("IS_EYE_SHIELD_MODULE", true).apply() ;
                                sendBroadcast(new Intent("EYE_SHIELD_ACTION"));
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer loop on its next one-second check. The eye-shield preference is removed
        // so the next launch starts without it.
        idleTimerRunning = false ;

        getPreferences().edit().remove("IS_EYE_SHIELD_MODULE").apply();

        // Unregisters and cancels the pending load so no LoadUserTask result arrives after
        // destruction; the field is nulled so a late onChange cannot find the old observer.
        if (userObserver != null) {
            getContentResolver().unregisterContentObserver(userObserver);
            userObserver = null;
        }
        if (loadUserTask != null) {
            loadUserTask.cancel(true);
            loadUserTask = null;
        }
        if (toastRequest != null) {
            toastRequest.cancel();
        }
    }

    /**
     * 弹出一个提示框 让家长输入密码 并且在密码正确后才让进入app
     * 若密码不对 则自动不停弹出一个对话框
     *
     * @param errorTips 错误提示
     */
    private void promptParentPassword(String errorTips) {
        // Only a parent whose saved last role equals ROLE_STUDENT is challenged. Any other user
        // simply becomes the saved last role, so after one success the same parent is not asked
        // again.
        if (currentUser.mRole == User.ROLE_ID_PAR && getLastUserRole() == ROLE_STUDENT) {
            // 孩子身份切换到家长身份每次都检查
            if (parentPwdDialog != null) {
                parentPwdDialog.dismiss();
            }

            String title = getActivityContext().getString(R.string.dialog_title_check_parent_pwd);
            String negativeBtnText = getActivityContext().getString(R.string.dialog_exit);
            parentPwdDialog = new PasswordDialog(
                    getActivityContext(),
                    CloudDialog.ButtonStyle.OK_CANCEL,
                    title,
                    new CloudDialog.ClickListener() {
                        @Override
                        public void onPositiveClick() {
                            String password = parentPwdDialog.getPassword();
                            verifyParentPassword(currentUser.mUserName, password);
                        }

                        @Override
                        public void onNegativeClick() {
                            // Exiting from the dialog closes the activity, because the dialog
                            // cannot be dismissed in any other way.
                            finish();
                        }
                    }
            ).setMessage(errorTips).setNegativeText(negativeBtnText);
            // Neither back nor an outside touch can close the dialog, so the user must either
            // verify or exit.
            parentPwdDialog.setCancelable(false);
            parentPwdDialog.setCanceledOnTouchOutside(false);
            parentPwdDialog.show();
        } else {
            saveLastUserRole(currentUser);
        }
    }


    /**
     * The key "args-last-user-role" is shared with saveLastUserRole; the default is returned when
     * no role has been saved yet.
     */
    private int getLastUserRole() {
        return getPreferences().getInt("args-last-user-role", 5);
    }

    /**
     * 校验家长密码
     *
     * @param sid      用户名
     * @param password 密码
     */
    public void verifyParentPassword(String sid, String password) {
        // Only one check may be in flight: a new attempt cancels the older request and its
        // progress dialog before starting.
        if (checkPwdRequest != null) {
            checkPwdRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        String content = getString(R.string.on_checking_parent_pwd);
        progressDialog = new CloudDialog(
                getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE,
                null,
                content,
                null,
                null
        );
        progressDialog.show();
        // The typed password is passed through CloudUtils.hashCacheKey before the login request,
        // so the raw text is not what is sent.
        checkPwdRequest = ApiRequestFactory.getInstance().login(sid, CloudUtils.hashCacheKey(password), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                int code = response.optInt("code");
                // Codes 1 and 2 both count as success; any other code is a rejection. For example
                // a response {"code":0,"msg":"..."} shows that msg as the toast and in the new
                // dialog, and an empty msg falls back to the generic account-and-password text.
                if (code != 1 && code != 2) {
                    String tips = getString(R.string.error_account_and_password);
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        tips = msg;
                    }
                    CloudToast.makeText(getActivityContext(), tips, 3500).show();
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    // Re-prompting is what keeps the dialog coming back until the password is
                    // accepted.
                    promptParentPassword(tips);
                    return;
                }
                String okTips = getString(R.string.check_parent_pwd_success);
                CloudToast.makeText(getActivityContext(), okTips, DELAY_MS).show();
                // Saving the parent role here means the next launch as this parent skips the
                // check.
                saveLastUserRole(currentUser);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                String tips = getString(R.string.network_error);
                CloudToast.makeText(getActivityContext(), tips, DELAY_MS).show();
                checkPwdRequest = null;
                // A network failure also re-prompts, with the network error as the dialog message.
                promptParentPassword(tips);
            }
        });
        ApiRequestFactory.add(checkPwdRequest);
    }

    /**
     * Writes the key read by getLastUserRole; both the role check on launch and the user switch
     * call it.
     */
    private void saveLastUserRole(User user) {
        getPreferences().edit().putInt("args-last-user-role", user.mRole).apply();
    }

    /**
     * Marks the tab as checked and remembers the pager's current item, which onResume later
     * restores.
     */
    @Override
    public void onTabSelected(TabHostView.TabView tab) {
        if (tab == null) {
            return;
        }
        ((Checkable) tab.getView()).setChecked(true);

        getPreferences().edit().putInt(
                EXTRA_SWAP_POSITION,
                tabViewPager.getViewPager().getCurrentItem()
        ).apply();
    }

    @Override
    public void onTabReselected(TabHostView.TabView tab) {

    }

    /**
     * Leaves the tapped tab unchecked instead of selecting it.
     */
    @Override
    public void requestLogin(TabHostView.TabView tab) {
        if (tab == null) {
            return;
        }
        ((Checkable) tab.getView()).setChecked(false);
    }

    /**
     * 请求切换用户
     *
     * @param studentId 孩子id或者是主家长的id
     */
    public void requestSwitchUser(String studentId, String password, String schoolId, String clazzId) {
        // Only one switch request is kept: a new request cancels the earlier request and its
        // progress dialog first.
        if (switchUserRequest != null) {
            switchUserRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(
                getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE,
                null,
                getString(R.string.on_switching_user),
                null,
                null
        );
        progressDialog.show();
        switchUserRequest = ApiRequestFactory.getInstance().switchUser(
                studentId, password, schoolId, clazzId, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // On a failure code the server message is shown if present, then this
                        // listener's own onErrorResponse runs, so the network-error toast also
                        // appears and the progress dialog is closed.
                        if (code != 1 && code != 2) {
                            String message = response.optString("msg");
                            if (!TextUtils.isEmpty(message)) {
                                CloudToast.makeText(getActivityContext(), message, 3500).show();
                            }
                            this.onErrorResponse(null);
                            return;
                        }

                        // Code 2 still counts as success; its message is only shown as a toast
                        // before the switch continues.
                        if (code == 2) {
                            String msg = response.optString("msg");
                            CloudToast.makeText(getActivityContext(), msg, 2000).show();
                        }
                        // The password is captured from the enclosing method; a non-empty value
                        // marks in preferences that the parent has a password.
                        if (!TextUtils.isEmpty(password)) {
                            // 只有家长登录，使用账号密码登录，保存并且登录成功才保存
                            getPreferences().edit().putBoolean(
                                    "args-parent-has-password", true
                            ).apply();
                        }
                        User user = new User(response.optJSONObject("user"));
                        user.mSubject = response.optString("subject");
                        // For teachers the classes array is joined into a comma list in mClazz;
                        // for example ["12","0","35"] becomes "12,0,35", which isClassCreated and
                        // onClick later read. A null array leaves mClazz as parsed from the user
                        // object.
                        if (user.mRole == User.ROLE_ID_TEA) {
                            JSONArray clazzStatus = response.optJSONArray("classes");
                            if (clazzStatus != null) {
                                try {
                                    String data = clazzStatus.toString();
                                    if (!data.equals("")) {
                                        StringBuilder mClazz = new StringBuilder();
                                        for (int i = 0; i < clazzStatus.length(); i++) {
                                            if (i == clazzStatus.length() - 1) {
                                                mClazz.append(clazzStatus.optString(i));
                                            } else {
                                                mClazz.append(clazzStatus.optString(i)).append(",");
                                            }
                                        }
                                        user.mClazz = mClazz.toString();
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }
                        // mFromUid records the id the switch was requested with; a non-numeric id
                        // only prints the stack trace and leaves the field unchanged.
                        try {
                            user.mFromUid = Long.valueOf(studentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startSwitchUserTask(user);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        String tips = getString(R.string.switch_user_failed_network_error);
                        CloudToast.makeText(getActivityContext(), tips, DELAY_MS).show();
                        switchUserRequest = null;
                    }
                }
        );
        ApiRequestFactory.add(switchUserRequest);
    }

    /**
     * Only one switch task may run; the previous one is cancelled first. The argument order
     * matters: SwitchUserTask reads the outgoing user at index 0 and the incoming user at index 1.
     */
    private void startSwitchUserTask(User user) {

        if (switchUserTask != null) {
            switchUserTask.cancel(true);
            switchUserTask = null;
        }

        switchUserTask = new SwitchUserTask();
        switchUserTask.start(currentUser, user);
    }

    /**
     * A missing user or one with ROLE_ID_NONE is treated as a teacher, so tab count, tab layouts
     * and the float view fall back to the teacher layout.
     */
    @Override
    public int getRole() {
        if (currentUser == null) {
            return User.ROLE_ID_TEA;
        }
        return currentUser.mRole == User.ROLE_ID_NONE ? User.ROLE_ID_TEA : currentUser.mRole;
    }

    @Override
    public long getCloudUserId() {
        return currentUser.mId;
    }

    /**
     * When no user is set yet, loadCurrentUser is called before returning currentUser.
     */
    @Override
    public User getCloudUser() {
        if (currentUser == null) {
            loadCurrentUser();
        }
        return currentUser;
    }

    @Override
    public void updateTrackCount(int count) {
        tabIndex = count;
    }

    @Override
    public int getReportCount() {
        return tabIndex;
    }

    /**
     * The title passed in is stored as the user's class list in memory only; it reaches the
     * database only if updateUserInfo runs later.
     */
    @Override
    public void setTitle(String title) {
        currentUser.mClazz = title;//更新
    }

    /**
     * An empty id means a switch back to the current user's own id, sent as a decimal string.
     */
    @Override
    public void switchToChild(String sid, String password, String schoolId, String clazzId) {
        requestSwitchUser(TextUtils.isEmpty(sid) ? currentUser.mId + "" : sid, password, schoolId, clazzId);
    }

    @Override
    public void saveSubjectId(String subId) {
        parentPwdHint = subId;
    }

    @Override
    public String getSid() {
        return parentPwdHint;
    }

    /**
     * Storing the ids and then calling updateUserInfo writes them into the user row.
     */
    @Override
    public void saveChildIds(String ids) {
        childrenInfo = ids;
        updateUserInfo();
    }

    @Override
    public String getUserName() {
        return currentUser.mNickName;
    }

    /**
     * Replaces the user and copies its children and mobile into the fields that updateUserInfo
     * reads, then persists the snapshot.
     */
    @Override
    public void setUser(User user) {
        currentUser = user;
        childrenInfo = currentUser.mChildren;
        mobile = currentUser.mMobile;
        updateUserInfo();
    }

    @Override
    public void saveTerm(String term) {
        this.statusText = term;
    }

    @Override
    public String getTerm() {
        return statusText;
    }

    @Override
    public String getCid() {
        return secondaryText;
    }

    @Override
    public void saveChildId(String id) {
        this.secondaryText = id;
    }

    /**
     * A newer update cancels the older one before the snapshot is taken. The copy uses the current
     * user for every field except mobile and children, which come from this activity's fields.
     */
    private void updateUserInfo() {
        if (updateUserTask != null) {
            updateUserTask.cancel(true);
        }
        pendingUser = new User(
                currentUser.mId, currentUser.mRole, currentUser.mProvince,
                currentUser.mCity, currentUser.mDistrict, currentUser.mAreaCode,
                currentUser.mSchool, currentUser.mClazz, currentUser.mAvatar,
                currentUser.mGender, mobile, currentUser.mUserName,
                currentUser.mNickName, childrenInfo, currentUser.mSubject, currentUser.mStage, currentUser.mNickNameUpdTime, currentUser.mKeypadId
        );
        updateUserTask = new UpdateUserTask();
        updateUserTask.start(new Void[]{});


    }

    /**
     * pauseFragment runs on the caller first, then the wrong-note page is added once over the tab
     * pager with slide animations and pushed on the back stack. A later call reuses the instance
     * found by its tag, shows it if hidden and calls onFragmentResume. The tag string used in the
     * lookup must match the one used in add.
     */
    @Override
    public void showReportFor(HomeworkStudentReportFragment fragment) {
        pauseFragment(fragment);
        FragmentTransaction ft = beginFragmentTransaction();
        StudentWrongNoteFragment taskDetailFragment =
                (StudentWrongNoteFragment) getFragmentByTag("StudentWrongNoteFragment");
        if (taskDetailFragment == null) {
            taskDetailFragment = StudentWrongNoteFragment.newInstance();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out,
                    R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.tab_pager, taskDetailFragment, "StudentWrongNoteFragment")
                    .addToBackStack(TAG);
        } else {
            if (taskDetailFragment.isHidden()) {
                ft.show(taskDetailFragment);
            }
            taskDetailFragment.onFragmentResume();
        }
        ft.commit();
    }

    /**
     * Same open-or-reuse pattern as showReportFor; a newly created class page is marked as a sub
     * page. The tag "CreateOrInFragment" links the lookup to the add.
     */
    @Override
    public void onMyClassClicked(TeaMySpaceFragment fragment) {
        pauseFragment(fragment);

        FragmentTransaction ft = beginFragmentTransaction();
        ClassFragment classFragment = (ClassFragment) getFragmentByTag("CreateOrInFragment");
        if (classFragment == null) {
            classFragment = ClassFragment.newInstance();
            classFragment.setFromSubPage(true);
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out,
                    R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.tab_pager, classFragment, "CreateOrInFragment")
                    .addToBackStack(TAG);
        } else {
            if (classFragment.isHidden()) {
                ft.show(classFragment);
            }
            classFragment.onFragmentResume();
        }
        ft.commit();
    }

    /**
     * Same open-or-reuse pattern; a new evaluation page is told to show a back control, and it is
     * found again by the tag "EvaluationActivity".
     */
    @Override
    public void onEvaluationClicked(TeaMySpaceFragment fragment) {
        pauseFragment(fragment);

        FragmentTransaction ft = beginFragmentTransaction();
        EvaluationFragment evaluationFragment =
                (EvaluationFragment) getFragmentByTag("EvaluationActivity");
        if (evaluationFragment == null) {
            evaluationFragment = EvaluationFragment.newInstance();
            evaluationFragment.setShowBack(true);
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out,
                    R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.tab_pager, evaluationFragment, "EvaluationActivity")
                    .addToBackStack(TAG);
        } else {
            if (evaluationFragment.isHidden()) {
                ft.show(evaluationFragment);
            }
            evaluationFragment.onFragmentResume();
        }
        ft.commit();
    }

    /**
     * A class counts as created when any comma-separated entry of mClazz is not "0". For example
     * "0,12" returns true, while "0,0", "0" and an empty value return false. Trailing empty
     * entries are dropped by split, so "0,," gives ["0"] and false.
     */
    @Override
    public boolean isClassCreated() {
        if (currentUser == null) {
            return false;
        }
        if (TextUtils.isEmpty(currentUser.mClazz)) {
            return false;
        }
        String[] strings = currentUser.mClazz.split(",");
        if (strings != null) {
            if (strings.length > 0) {
                for (String content : strings) {
                    if (!"0".equals(content)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same open-or-reuse pattern as the other pages but without custom animations; a new children
     * page is built with newInstance(0).
     */
    @Override
    public void bindFragment(ChildrenSpaceFragment fragment) {
        pauseFragment(fragment);

        FragmentTransaction ft = beginFragmentTransaction();
        ChildrenFragment classFragment = (ChildrenFragment) getFragmentByTag("ChildrenFragment");
        if (classFragment == null) {
            classFragment = ChildrenFragment.newInstance(0);
            ft.add(R.id.tab_pager, classFragment, "ChildrenFragment")
                    .addToBackStack(TAG);
        } else {
            if (classFragment.isHidden()) {
                ft.show(classFragment);
            }
            classFragment.onFragmentResume();
        }
        ft.commit();
    }

    @Override
    public void bindChildren(ChildrenFragment fragment) {

    }

    @Override
    public void requestLogin(LoginActivity.CancelableUserLoadCallback listener) {

    }

    @Override
    public boolean isUserBound() {
        return false;
    }

    @Override
    public void onCallbackDestroy() {

    }

    /**
     * Opens the prepare-assignment screen as a separate activity rather than adding a fragment.
     */
    @Override
    public void onReportRequested(PrepareListFragment prepareListFragment) {
        Intent intent = new Intent(this, AssignPrepareActivity.class);
        startActivity(intent);
    }

    /**
     * Teachers only: tab index 1 (the prepare tab) shows its tip marker whenever the pending count
     * is non-zero. Any exception, such as a child view that is not a CheckedTabView, is printed
     * and ignored.
     */
    @Override
    public void setPendingCount(int n) {
        try {
            if (getRole() == User.ROLE_ID_TEA) {
                TabHostView tabHostView = tabViewPager.getTabHostView();
                CheckedTabView checkedTabView = (CheckedTabView) tabHostView.getChildAt(1);
                if (n == 0) {
                    checkedTabView.setTips(false);
                } else {
                    checkedTabView.setTips(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With pages on the back stack the base class handles back; otherwise back goes to
     * onBackPressed and the exit confirmation, and the press counts as handled.
     */
    @Override
    public boolean handleBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {

            return super.handleBackPressed();
        }
        onBackPressed();
        return true;
    }

    /**
     * The page argument is sent to the check-in request; onCreate passes the user id as a string.
     * Only one request is kept, so a new call cancels the previous one.
     */
    public void loadToastMessage(String page) {
        if (toastRequest != null) {
            toastRequest.cancel();
        }
        toastRequest = ApiRequestFactory.getInstance().checkIn(page, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                // On codes 1 or 2 the "toast" text is shown if non-empty; any other code is routed
                // to onErrorResponse, which cancels and forgets the request.
                if (code == 2 || code == 1) {
                    String text = response.optString("toast");
                    if (!TextUtils.isEmpty(text)) {
                        if (getActivityContext() != null) {
                            CloudToast.makeText(getActivityContext(), text, 3500).show();
                        }
                    }
                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (toastRequest != null) {
                    toastRequest.cancel();
                    toastRequest = null;
                }
            }
        });
        ApiRequestFactory.add(toastRequest);

    }

    @Override
    public void onBackPressed() {
        // The first press sets exitTips and shows a hint; a second press within DELAY_MS exits the
        // whole app. While setPaused has turned backExitEnabled off, a single press exits with no
        // hint.
        if (exitTips || !backExitEnabled) {
            AppManager.getInstance().exitApp();
            super.onBackPressed();

        } else {
            exitTips = true;
            CloudToast.makeText(
                    getActivityContext(),
                    getString(R.string.exit_confirm_tips),
                    DELAY_MS
            ).show();
            // Clearing exitTips after DELAY_MS means a second press after 2000 ms is treated as a
            // first press again.
            helper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitTips = false;
                }
            }, DELAY_MS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops any password check or user switch still in flight, so their
        // callbacks do not run while the activity is paused.
        if (checkPwdRequest != null) {
            checkPwdRequest.cancel();
        }
        if (switchUserRequest != null) {
            switchUserRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.float_view) {
            // Only the exact value "0" or an empty list counts as no class here; a teacher with a
            // class is sent to the assignments screen with the current user attached.
            if (currentUser == null || TextUtils.isEmpty(currentUser.mClazz) || "0".equals(currentUser.mClazz)) {
                showDialog();
                return;
            }
            Intent intent = new Intent(this, AssignmentsActivity.class);
            intent.putExtra(EXTRA_USER, currentUser);
            startActivity(intent);
        }
    }

    /**
     * One-button notice telling the teacher there is no class; both button callbacks do nothing,
     * and an outside touch cancels and dismisses it.
     */
    private void showDialog() {
        CloudDialog classDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE,
                getString(R.string.class_no_class_tip), null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {

            }
        });
        classDialog.setCanceledOnTouchOutside(true);
        classDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        classDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts and rebuilds the pages, since the role and with it the tab set may have
        // changed. The saved tab is then selected both on the tab host and on the inner pager.
        // LoadUserTask and UpdateUserTask call this method directly as their refresh step.
        mainPagerAdapter.notifyDataSetChanged();

        // 设置上次显示的item
        int swapPosition = getPreferences().getInt(EXTRA_SWAP_POSITION, 0);
        tabViewPager.onPageSelected(swapPosition);
        tabViewPager.getViewPager().setCurrentItem(swapPosition);
        loadCurrentUser();
    }

    /**
     * Packs the caller's index and the current user as extras for ClassActivity.
     */
    private void openClassActivity(int index) {
        Intent intent = new Intent(getActivityContext(), ClassActivity.class);
        intent.putExtra("extra-args-from", index);
        intent.putExtra("extra-args-user", currentUser);
        startActivity(intent);
    }

    /**
     * Builds pages and tab views from getRole at the time of each call, so the counts, fragments
     * and tab layouts below must agree for every role.
     */
    public class MainPagerAdapter extends TabViewPager.TabViewPagerAdapter {

        public MainPagerAdapter() {
            super(MainActivity.this.getSupportFragmentManager());
        }

        /**
         * Returns the same counts as getCount.
         */
        @Override
        public int getCount2() {
            switch (getRole()) {
                case ROLE_STUDENT:
                    return 5;
                case User.ROLE_ID_PAR:
                    return 3;
            }
            return 4;
        }

        @Override
        public Object getItem2(int position) {
            return null;
        }

        /**
         * Students get 5 pages, parents 3, and every other role 4, which is the teacher layout.
         */
        @Override
        public int getCount() {
            switch (getRole()) {
                case ROLE_STUDENT:
                    return 5;
                case User.ROLE_ID_PAR:
                    return 3;
            }
            return 4;
        }

        /**
         * Students map positions 0–4 to home, homework report, class, learning and my-space;
         * parents map 0–2 to home, homework report and children space; teachers map 0–3 to home,
         * prepare list, teacher report and my-space. A role with no case falls back to the home
         * page.
         */
        @Override
        public Fragment getItem(int position) {
            switch (getRole()) {
                case ROLE_STUDENT: {
                    if (position == 0) {
                        return HomeFragment.newInstance();
                    } else if (position == 1) {
                        return HomeworkStudentReportFragment.newInstance();
                    } else if (position == 2) {
                        return ClassFragment.newInstance();
                    } else if (position == 3) {
                        return LearningFragment.newInstance();
                    }
                    return TeaMySpaceFragment.newInstance();
                }
                case User.ROLE_ID_PAR: {
                    if (position == 0) {
                        return HomeFragment.newInstance();
                    } else if (position == 1) {
                        return HomeworkStudentReportFragment.newInstance();
                    }
                    return ChildrenSpaceFragment.newInstance();
                }
                case User.ROLE_ID_TEA: {
                    if (position == 0) {
                        return HomeFragment.newInstance();
                    } else if (position == 1) {
                        return PrepareListFragment.newInstance();
                    } else if (position == 2) {
                        return HomeworkTeacherReportFragment.newInstance();
                    }
                    return TeaMySpaceFragment.newInstance();
                }
            }
            return HomeFragment.newInstance();
        }

        /**
         * The layout is picked from the position and the role, mirroring getItem; position 1 shows
         * prepare for teachers and report for students and parents, and position 2 shows report
         * for teachers, class for students and children space for parents.
         */
        @Override
        public TabHostView.TabView createTabView(TabHostView tabContainer, int position) {
            int layoutId = 0;
            switch (position) {
                case TAB_HOME: {
                    layoutId = R.layout.view_tab_home;
                    break;
                }
                case TAB_SECOND: {
                    if (getRole() == User.ROLE_ID_TEA) {
                        layoutId = R.layout.view_tab_prepare;
                        break;
                    }
                    if (getRole() == ROLE_STUDENT || getRole() == User.ROLE_ID_PAR) {
                        layoutId = R.layout.view_tab_report;
                    } else {
                        layoutId = R.layout.view_tab_profile;
                    }
                    break;
                }
                case 2: {
                    if (getRole() == User.ROLE_ID_TEA) {
                        layoutId = R.layout.view_tab_report;
                        break;
                    } else if (getRole() == ROLE_STUDENT) {
                        layoutId = R.layout.view_tab_class;
                        break;
                    }
                    layoutId = R.layout.view_tab_children_space;
                    break;
                }
                case 3: {
                    if (getRole() == User.ROLE_ID_TEA) {
                        layoutId = R.layout.view_tab_profile;
                        break;
                    }
                    layoutId = R.layout.view_tab_learning;
                    break;
                }
                case 4: {
                    layoutId = R.layout.view_tab_profile;
                    break;
                }
            }
            CheckedTabView tabView = (CheckedTabView) LayoutInflater.from(getActivityContext())
                    .inflate(layoutId, tabContainer, false);

            // 老师端每个tab占屏幕宽度的五分之一，第二个tab右侧留出一个tab的宽度
            if (getRole() == User.ROLE_ID_TEA) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                int width = CloudUtils.getScreenWidth(MainActivity.this) / 5;
                lp.width = width;

                if (position == 1) {
                    lp.setMargins(0, 0, width, 0);
                }
                tabView.setLayoutParams(lp);
            }

            // For students and parents the report tab gets its label here. Its touch listener
            // consumes ACTION_DOWN when checkUserLevel for level 1 returns true, so the tab cannot
            // be selected in that case.
            if ((getRole() == ROLE_STUDENT || getRole() == User.ROLE_ID_PAR) && position == 1) {
                tabView.getTextView().setText(R.string.tab_homework_report);
                tabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (CloudUtils.checkUserLevel(MainActivity.this, currentUser, 1, true)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
            // The index is stored on the tab view so it can be matched to its position.
            tabView.setIndex(position);
            return tabView;
        }

        /**
         * Only positions 0–2 have titles, upper-cased in the default locale; any other position
         * gets null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Turned off through setPaused; while false, onBackPressed exits on the first press.
     */
    private boolean backExitEnabled = true;

    @Override
    public void setPaused(boolean enabled) {
        this.backExitEnabled = enabled;
    }

    /**
     * Reads the first row of the user table in the background. An empty table or a null cursor
     * leaves currentUser as it is; a row found becomes the current user and onResume refreshes the
     * tabs.
     */
    class LoadUserTask extends BaseAsyncTask<Void, Void, User> {

        @Override
        protected User doInBackground(Void... params) {
            Cursor cursor = getActivityContext().getContentResolver().query(
                    UserTable.CONTENT_URI, null, null, null, null
            );
            User user = null;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    user = new User(cursor);
                }
                cursor.close();
            }
            return user;
        }

        @Override
        protected void onResult(User user) {
            super.onResult(user);
            if (user != null) {
                currentUser = user;
                onResume();
            }
        }
    }

    /**
     * Replaces the stored user row with the new user: the outgoing user's row is deleted by id,
     * then the new user is updated if a row with its id exists or inserted if not. The boolean
     * tells whether that write took effect.
     */
    class SwitchUserTask extends BaseAsyncTask<User, Void, Pair<User, Boolean>> {


        @Override
        protected Pair<User, Boolean> doInBackground(User... users) {
            User temp = users[0];
            User mUser = users[1];
            boolean result = false;
            // 切换用户前先删除自身用户数据
            getActivityContext().getContentResolver().delete(
                    UserTable.CONTENT_URI, "id=?", new String[]{String.valueOf(temp.mId)}
            );
            // 切换用户的时候
            // 首先判断有没有切换用户 如果有切换用户 就更新数据库
            // 如果没有则必须把数据插入数据库
            Cursor cursor = getActivityContext().getContentResolver().query(
                    UserTable.CONTENT_URI, null, "id=? ", new String[]{String.valueOf(mUser.mId)}, null
            );
            int count = 0;
            if (cursor != null && cursor.getCount() > 0) {
                // Closing the cursor before the update or insert releases it on both branches.
                cursor.close();
                count = getActivityContext().getContentResolver().update(
                        UserTable.CONTENT_URI,
                        mUser.contentValues(),
                        "id=? ",
                        new String[]{String.valueOf(mUser.mId)}
                );
                if (count >= 1) {
                    result = true;
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                Uri uri = getActivityContext().getContentResolver().insert(
                        UserTable.CONTENT_URI, mUser.contentValues()
                );
                if (uri != null) {
                    result = true;
                }
            }
            return new Pair<>(mUser, result);
        }

        /**
         * The write result carried in the pair is not checked. The new user's role is saved before
         * this instance finishes, so promptParentPassword in the restarted activity compares
         * against that role, and the fresh instance receives the new user as its extra.
         */
        @Override
        protected void onResult(Pair<User, Boolean> object) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            String tips = getString(R.string.switch_user_success);
            CloudToast.makeText(getActivityContext(), tips, DELAY_MS).show();
            User user = object.first;
            saveLastUserRole(user);
            finish();
            Intent intent = new Intent(getActivityContext(), MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_USER, user);
            startActivity(intent);
        }
    }

    /**
     * Writes the pendingUser snapshot to the row with the same id. Only a row count above zero
     * returns the user, which triggers an onResume refresh; a missing row or a null snapshot
     * returns null and changes nothing.
     */
    class UpdateUserTask extends BaseAsyncTask<Void, Void, User> {

        /**
         * Clearing the field after cancellation lets updateUserInfo see that no update is running.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            updateUserTask = null;
        }

        @Override
        protected User doInBackground(Void... params) {
            if (pendingUser == null) {
                return null;
            }

            int n = getActivityContext().getContentResolver().update(
                    UserTable.CONTENT_URI, pendingUser.contentValues(), "id=? ",
                    new String[]{String.valueOf(pendingUser.mId)}
            );

            if (n > 0) {
                return pendingUser;
            }
            return null;
        }

        @Override
        protected void onResult(User user) {
            super.onResult(user);
            if (user != null) {
                onResume();
            }
        }
    }

    /**
     * Restarts LoadUserTask on each user-table change; any earlier load is cancelled first, so
     * only the latest query updates currentUser.
     */
    class UserDataObserver extends ContentObserver {

        public UserDataObserver() {
            // No handler is given, so onChange is not posted to a handler.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (loadUserTask != null) {
                loadUserTask.cancel(true);
            }
            loadUserTask = new LoadUserTask();
            loadUserTask.start(new Void[]{});
        }
    }
}
