/*
 * Runs the class setup flow in one container. On creation it chooses the first screen from the
 * user's role: StudentJoinFragment for role 2, and the grade chooser otherwise. The activity is
 * the shared callback for every fragment in the flow. Fragments store values such as the grade,
 * the stage and the pre-check JSON through setters, and later screens read them back through
 * getters. Each resume re-fetches the user's class data, and for role 3 this recomputes the
 * remaining class quota. setClassIds saves the changed user record on a background task.
 */
package com.zendeza.cloud.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.common.content.BaseAsyncTask;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class entry activity.
 */
public class ClassActivity extends CloudActivity implements GradeChooseFragment.GradeCallback,
        JoinFragment.Callback, CreateFragment.CreateCallback,
        ClassPreCheckFragment.Callback, StudentJoinFragment.Callback {
    public static final String TAG = "ClassActivity";
    /**
     * Launch mode from the intent, default 0. getCreateMode returns it.
     */
    private int from;
    private int chosenGrade;
    /**
     * Starts from the intent extra (default 5). For role 3 users, each successful fetch in
     * initData replaces it with the server's quota minus the active classes.
     */
    private int classLimit;
    private int gradeLevel;
    /**
     * Pre-check JSON set by showExistingClasses and read through getPreCheckData. It stays null
     * until the first set.
     */
    private JSONObject result;
    /**
     * The single class-fetch request in flight, so a later fetch can cancel it.
     */
    private Request request;
    private UpdateUserInfoTask userInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal);
        Intent intent = getIntent();
        currentUser = intent.getParcelableExtra("extra-args-user");
        loadCurrentUser();
        from = intent.getIntExtra("extra-args-from", 0);
        classLimit = intent.getIntExtra("extra-args-class-limit", 5);
        // A null user also takes the else branch and starts at the grade chooser.
        if (currentUser != null && currentUser.mRole == 2) {
            // 学生
            StudentJoinFragment fragment = StudentJoinFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "StudentJoinFragment").commit();
        } else {
            GradeChooseFragment fragment = GradeChooseFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "GradeChooseFragment").commit();
        }
    }

    /**
     * Fetches the current user's class data by role. Because onResume calls it, it runs again
     * every time the activity returns to the foreground.
     */
    private void initData() {
        // Cancels any earlier fetch so that only the latest response updates classLimit.
        if (request != null) {
            request.cancel();
        }
        String userId = String.valueOf(currentUser.mId);
        request = ApiRequestFactory.getInstance().getClassByRole(currentUser.mRole, userId,
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 count as success. Code 2 also shows its message for 2000
                        // ms. Any other code shows a non-empty message for 3500 ms, then takes the
                        // error path with a null error and stops.
                        if (code != 2 && code != 1) {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                            return;
                        } else {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                        }
                        List<Clazz> classes = ListUtils.newList();
                        if (currentUser.mRole == 3) {
                            // Example: classLimit 5 from the server with two classes of status 0
                            // leaves 3. With seven such classes the count reaches -2 and is
                            // clamped to 0.
                            classLimit = response.optInt("classLimit");
                            JSONArray array = response.optJSONArray("classes");
                            // Parse failures are swallowed. When "classes" is absent, optJSONArray
                            // yields null, so array.length() throws and is caught, and classLimit
                            // keeps the server value unreduced.
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    Clazz clazz = new Clazz(array.optJSONObject(i));
                                    classes.add(clazz);
                                }
                            } catch (Exception e) {
                            }
                            // Each non-null class with mStatus 0 uses one slot of the quota.
                            for (Clazz clazz : classes) {
                                if (clazz != null && clazz.mStatus == 0) {
                                    classLimit--;
                                }
                            }
                            if (classLimit < 0) {
                                classLimit = 0;
                            }
                        } else {
                            // Other roles read a single "class" object, and a parse failure there
                            // is also ignored.
                            JSONObject object = response.optJSONObject("class");
                            try {
                                Clazz clazz = new Clazz(object);
                                classes.add(clazz);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the field after cancelling, so the next initData does not cancel
                        // a request that has already finished.
                        request.cancel();
                        request = null;
                        handleAuthError(error, getActivityContext(), LoginActivity.class);
                    }
                });
        // Queues the request. Nothing is sent until it is added.
        ApiRequestFactory.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onCreateRequested(GradeChooseFragment fragment) {
        // Pauses the current screen before the next one is shown over it in the same container.
        pauseFragment(fragment);
        FragmentTransaction ft = beginFragmentTransaction();
        CreateFragment createFragment = (CreateFragment) getFragmentByTag("CreateFragment");
        // Looks the fragment up by tag, so a repeat request reuses the existing instance instead
        // of stacking a duplicate. A newly added fragment goes on the back stack under TAG, so
        // pressing back returns to the chooser.
        if (createFragment == null) {
            createFragment = CreateFragment.newInstance();
            ft.add(R.id.container, createFragment, "CreateFragment").addToBackStack(ClassActivity.TAG);
        } else {
            if (createFragment.isHidden()) {
                ft.show(createFragment);
            }
            // A reused fragment is told to refresh, because it is shown again instead of
            // recreated.
            createFragment.onFragmentResume();
        }
        ft.commit();
    }

    @Override
    public void onJoinRequested(GradeChooseFragment fragment) {
        pauseFragment(fragment);
        FragmentTransaction ft = beginFragmentTransaction();
        JoinFragment joinFragment = (JoinFragment) getFragmentByTag("JoinFragment");
        if (joinFragment == null) {
            joinFragment = JoinFragment.newInstance();
            ft.add(R.id.container, joinFragment, "JoinFragment").addToBackStack(ClassActivity.TAG);
        } else {
            if (joinFragment.isHidden()) {
                ft.show(joinFragment);
            }
            joinFragment.onFragmentResume();
        }
        ft.commit();
    }

    @Override
    public void openCreateClass(JoinFragment fragment, boolean removeParent) {
        if (removeParent) {
            // Pops the newest back-stack entry synchronously, so the removal is done before the
            // create transaction below is built.
            getSupportFragmentManager().popBackStackImmediate();
        }
        pauseFragment(fragment);
        FragmentTransaction ft = beginFragmentTransaction();
        CreateFragment createFragment = (CreateFragment) getFragmentByTag("CreateFragment");
        if (createFragment == null) {
            createFragment = CreateFragment.newInstance();
            ft.add(R.id.container, createFragment, "CreateFragment").addToBackStack(ClassActivity.TAG);
        } else {
            if (createFragment.isHidden()) {
                ft.show(createFragment);
            }
            createFragment.onFragmentResume();
        }
        ft.commit();
    }

    @Override
    public void onJoinSuccess() {
        // Opens the main screen. This activity is not finished here, so it stays in the task.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public String getSchoolId() {
        // Returns the user's own id as text, or null when there is no user.
        return currentUser != null ? String.valueOf(currentUser.mId) : null;
    }

    @Override
    public String getTeacherName() {
        // Returns the school's name when one is set, else an empty string.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.mSchool.mName)) {
            return currentUser.mSchool.mName;
        }
        return "";
    }

    @Override
    public String getClassPrefix() {
        if (currentUser != null && !TextUtils.isEmpty(currentUser.mNickName)) {
            return currentUser.mNickName;
        }
        return "";
    }

    @Override
    public String getSubject() {
        return currentUser != null ? currentUser.mSubject : null;
    }

    @Override
    public void setGrade(int grade) {
        // Stored grade, read back through getTermId. It is 0 until a fragment sets it.
        chosenGrade = grade;
    }

    @Override
    public int getTermId() {
        return chosenGrade;
    }

    @Override
    public int getGradeId() {
        // Returns the stage set by setStage, 0 by default.
        return gradeLevel;
    }

    @Override
    public int getRoleType() {
        // Returns the remaining class quota computed in initData.
        return classLimit;
    }

    @Override
    public int getCreateMode() {
        return from;
    }

    @Override
    public void onExistingClassesFound(CreateFragment fragment) {
        pauseFragment(fragment);
        FragmentTransaction ft = beginFragmentTransaction();
        // Same reuse-or-add pattern as the other navigation callbacks, keyed by the
        // "ClassPreCheckFragment" tag.
        ClassPreCheckFragment createFragment = (ClassPreCheckFragment) getFragmentByTag("ClassPreCheckFragment");
        if (createFragment == null) {
            createFragment = ClassPreCheckFragment.newInstance();
            ft.add(R.id.container, createFragment, "ClassPreCheckFragment").addToBackStack(ClassActivity.TAG);
        } else {
            if (createFragment.isHidden()) {
                ft.show(createFragment);
            }
            createFragment.onFragmentResume();
        }
        ft.commit();
    }

    @Override
    public void showExistingClasses(JSONObject object) {
        result = object;
    }

    @Override
    public JSONObject getPreCheckData() {
        return result;
    }

    @Override
    public void setClassIds(String classIds) {
        // Updates the in-memory user first, so getClassIdPrefix returns the new ids at once, then
        // saves the change.
        currentUser.mClazz = classIds;
        updateUserInfo();
    }

    /**
     * Writes the current user's content values to the user table off the main thread.
     */
    class UpdateUserInfoTask extends BaseAsyncTask<Void, Void, Boolean> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the activity's reference so a cancelled task is not kept as the current one.
            userInfoTask = null;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (currentUser == null) {
                return false;
            }
            final Context context = getActivityContext();
            ContentResolver cr = context.getContentResolver();
            // Updates only rows whose id matches the user. The result is true when at least one
            // row changed, and false when no user is loaded or no row matched.
            return cr.update(CloudContract.UserTable.CONTENT_URI, currentUser.contentValues(), "id=? ",
                    new String[] { String.valueOf(currentUser.mId) }) > 0;
        }

        @Override
        protected void onFinished(Boolean result) {
            super.onFinished(result);
        }
    }

    private void updateUserInfo() {
        // An unfinished earlier task is cancelled and replaced, so the field always refers to the
        // newest save.
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
        }
        userInfoTask = new UpdateUserInfoTask();
        userInfoTask.executeTask(new Void[0]);
    }

    @Override
    public String getClassIdPrefix() {
        // Returns the class id string last set by setClassIds, or whatever the loaded user already
        // held.
        return currentUser.mClazz;
    }

    @Override
    public String getSchoolId2() {
        // Returns the school's own id, or null when the user or school id is missing.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.mSchool.mId)) {
            return currentUser.mSchool.mId;
        }
        return null;
    }

    @Override
    public void setStage(int stage) {
        // The stored stage is what getGradeId returns.
        this.gradeLevel = stage;
    }
}
