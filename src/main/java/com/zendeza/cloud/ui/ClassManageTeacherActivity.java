/*
 * Hosts ClassTranferTeacherFragmet for one class and answers its TransferCallback with the class,
 * user, school id and boss id. onCreate reads the class, user and boss name from the intent, then
 * adds the fragment when the mode extra equals SHOW_CLASS_FRAGMENT_MODE, which is also the
 * default. When the fragment calls setClassName, the new value is written onto currentUser and
 * saved through the content resolver on a background task. Two seconds after that task reports a
 * result, the screen closes.
 */
package com.zendeza.cloud.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.common.content.BaseAsyncTask;

import java.util.List;

public class ClassManageTeacherActivity
        extends CloudActivity
        implements ClassTranferTeacherFragmet.TransferCallback {
    public static final String TAG = "ClassManageTeacherActivity";
    public static final String EXTRA_SHOW_FRAGMENT = "showclassfragment";
    public static final String EXTRA_CLAZZ = "extra_args_clazz";
    public static final String EXTRA_BOSS = "extra_args_boss";

    public static final int SHOW_CLASS_FRAGMENT_MODE = 1;
    public Clazz clazz;

    public int showFragmentMode;
    private String schoolId;
    private String subject;
    private String bossName;

    //异步更新用户信息
    private UpdateUserInfoTask updateTask;

    @Override
    public Clazz getCurrentClass() {
        return clazz;
    }

    @Override
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * The callback receives the class's boss id as the user id, so the fragment can tell whether
     * the current user heads the class.
     */
    @Override
    public String getCurrentUserId(){
        return clazz.mBoss;
    }

    @Override
    public String getClassId(){
        return clazz.mId;
    }

    @Override
    public String getSchoolId(){
        return schoolId;
    }

    @Override
    public void setClassName(String mClazz) {
        currentUser.mClazz = mClazz;
        updateUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        Intent intent = getIntent();
        // Missing mode extras default to SHOW_CLASS_FRAGMENT_MODE, so the fragment is shown unless
        // a caller passes another value.
        showFragmentMode = intent.getIntExtra(EXTRA_SHOW_FRAGMENT, SHOW_CLASS_FRAGMENT_MODE);
        clazz = intent.getParcelableExtra(EXTRA_CLAZZ);
        currentUser = intent.getParcelableExtra("extra-args-user");
        bossName = intent.getStringExtra(EXTRA_BOSS);
        loadCurrentUser();
        // The intent must carry a class, because its school id is read here right away.
        schoolId = clazz.mSchoolId;

        if (showFragmentMode == SHOW_CLASS_FRAGMENT_MODE) {
            ClassTranferTeacherFragmet tranferFragment = ClassTranferTeacherFragmet.newInstance();
            beginFragmentTransaction()
                    .replace(R.id.container, tranferFragment, "ClassTranferTeacherFragmet")
                    .commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subject is taken from the first teacher whose id matches the current user's id
        // written as a string.
        List<Teacher> teacherList = clazz.initTeacherList();
        for (Teacher tch : teacherList) {
            if (String.valueOf(currentUser.mId).equals(tch.mTeacherId)) {
                subject = tch.mSubject;
                break;
            }
        }
    }

    private void updateUserInfo() {
        // Cancelling the previous task means only the newest class name is written.
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        updateTask = new UpdateUserInfoTask();
        updateTask.start();
    }

    //异步更新用户信息
    class UpdateUserInfoTask extends BaseAsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            if (currentUser == null) {
                return false;
            }
            // Updates the user row whose id matches; the result is true when at least one row
            // changed.
            boolean result = (getActivityContext().getContentResolver().update(CloudContract.UserTable.CONTENT_URI,
                    currentUser.contentValues(), "id=? ",
                    new String[]{String.valueOf(currentUser.mId)}) > 0);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the field means the next updateUserInfo does not try to cancel a finished
            // task.
            updateTask = null;
        }

        @Override
        protected void onResult(Boolean result) {
            super.onResult(result);
            // Whether or not the update changed a row, the screen goes back after a 2000 ms delay.
            helper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleBackPressed();
                }
            }, 2000L);
        }
    }
}
