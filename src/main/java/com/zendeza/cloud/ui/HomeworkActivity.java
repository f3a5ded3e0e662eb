/*
 * Hosts the homework screens in a single container: a HomeworkFragment list and a
 * HomeworkItemFragment for one question, swapped through fragment transactions and the back stack.
 * onCreate reads the user, assignment id, exercise id and status from the intent. When only an
 * exercise id is known, it first fetches the assignment from the server; otherwise it shows the
 * list at once. The activity acts as host for both fragments and keeps the selected question index
 * and assignment values they read back. A fetch cancelled in onPause is retried in onResume.
 */
package com.zendeza.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudToast;

import java.util.List;

import org.json.JSONObject;

public class HomeworkActivity extends CloudActivity implements HomeworkFragment.HomeworkHost, HomeworkItemFragment.PaperHostCallback {

    public static final String TAG = HomeworkActivity.class.getSimpleName();

    private int position;
    private String assignmentId;
    private String exerciseId;
    private int homeworkStatus;
    /**
     * Latest fetch, kept so it can be cancelled on pause or before a new fetch; it is cleared when
     * a fetch succeeds.
     */
    private Request pendingRequest;
    /**
     * Set only when onPause cancels an unfinished fetch, so that onResume restarts it once.
     */
    private boolean fetchOnResume;

    private void showHomeworkList() {
        // Uses replace without a back-stack entry, so the list becomes the container's base
        // fragment.
        HomeworkFragment homeworkFragment = HomeworkFragment.newInstance();
        beginFragmentTransaction().replace(R.id.container, homeworkFragment, HomeworkFragment.class.getSimpleName()).commit();
    }

    /**
     * Codes 1 and 2 count as success, and code 2 also shows the server's msg as a 3.5 second
     * toast. On success the aid and status are stored and the list is shown. Any other code toasts
     * a non-empty msg and then goes through onErrorResponse with a null error.
     */
    private void fetchHomework() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        ApiRequestFactory.add(pendingRequest = ApiRequestFactory.getInstance()
                .getQuestionsByExercise(currentUser.mId, exerciseId,
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                int code = response.optInt("code");

                                if (code == 1 || code == 2) {

                                    if (code == 2) {
                                        String msg = response.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();

                                    }
                                    assignmentId = response.optString("aid");
                                    homeworkStatus = response.optInt("status");
                                    pendingRequest = null;

                                    showHomeworkList();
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
                                // Reached both on a network failure and from onResponse for an
                                // unrecognised code.
                                pendingRequest.cancel();
                                handleAuthError(error, getActivityContext(), LoginActivity
                                        .class);
                            }
                        }));
    }

    @Override
    public int getCurrentIndex() {
        return position;
    }

    /**
     * Pops the item fragment off the back stack first, then shows the list fragment again. If no
     * list fragment exists, a new one is added on the back stack with slide animations. An
     * existing list fragment gets onFragmentResume so it can refresh.
     */
    @Override
    public void exitHomework(HomeworkItemFragment paperFragment) {
        //the item fragment will be removed before adding the new one

        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();

        // Looked up by the literal tag "HomeworkFragment", which equals the simple class name
        // showHomeworkList uses.
        HomeworkFragment areaFragment = (HomeworkFragment) getFragmentByTag("HomeworkFragment");

        if (areaFragment == null) {
            areaFragment = HomeworkFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, areaFragment, "HomeworkFragment")
                    .addToBackStack(HomeworkActivity.TAG);
        } else {
            if (areaFragment.isHidden()) {
                transaction.show(areaFragment);
            }

            areaFragment.onFragmentResume();
        }

        transaction.commit();
    }

    @Override
    public String getCloudTaskId() {
        // Gives an empty string when no user is loaded.
        return currentUser != null ? String.valueOf(currentUser.mId) : "";
    }

    @Override
    public String getSessionId() {
        // Returns the same assignmentId as getAssignmentId.
        return assignmentId;
    }

    @Override
    public String getClassId() {
        return exerciseId;
    }

    @Override
    public String getAssignmentId() {
        return assignmentId;
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        selectQuestion(currentIndex);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal);

        Intent intent = getIntent();
        currentUser = intent.getParcelableExtra("extra-args-user");
        loadCurrentUser();

        assignmentId = intent.getStringExtra("assignmentID");
        exerciseId = intent.getStringExtra("exerciseID");
        homeworkStatus = intent.getIntExtra("homework_status", 0);

        // Fetches only when there is no assignment id, the status is 0 and an exercise id is
        // present. For example, an exerciseID with neither assignmentID nor homework_status
        // triggers a fetch, while any assignmentID goes straight to the list.
        if (TextUtils.isEmpty(assignmentId) && homeworkStatus == 0 && !TextUtils.isEmpty(exerciseId)) {
            fetchHomework();
        } else {
            showHomeworkList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a request still running is cancelled and flagged for a retry.
        if (pendingRequest != null && !pendingRequest.isCanceled()) {
            pendingRequest.cancel();
            fetchOnResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fetchOnResume) {
            fetchOnResume = false;
            fetchHomework();
        }
    }

    @Override
    public int getTaskStatus() {
        return homeworkStatus;
    }

    @Override
    public User getCloudUser() {
        return currentUser;
    }

    @Override
    public String getSubjectId() {
        // Always null.
        return null;
    }

    @Override
    public void selectQuestion(int position) {
        this.position = position;
    }

    /**
     * Pauses the list fragment, then shows the item fragment or adds a new one. A new one goes on
     * the back stack with slide animations, so exitHomework's popBackStackImmediate removes it.
     */
    @Override
    public void openHomework(HomeworkFragment currentFragment) {
        pauseFragment(currentFragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        HomeworkItemFragment itemFragment = (HomeworkItemFragment) getFragmentByTag(HomeworkItemFragment.class.getSimpleName());

        if (itemFragment == null) {
            itemFragment = HomeworkItemFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim
                    .abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, itemFragment, HomeworkItemFragment.class.getSimpleName())
                    .addToBackStack(HomeworkActivity.TAG);


        } else if (itemFragment.isHidden()) {
            transaction.show(itemFragment);
        }

        transaction.commit();


    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * The timing callbacks return 0 or ignore their input.
     */
    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public void saveElapsed(long average) {

    }

    @Override
    public long getTotalTime() {
        return 0;
    }


    @Override
    public void finishPaper(HomeworkItemFragment paperHomeworkItemFragment) {

    }

    @Override
    public void openReviewPage(HomeworkItemFragment paperFragment) {

    }

    @Override
    public int getSectionType() {
        return 0;
    }

    @Override
    public void gotoPrevSection() {

    }

    @Override
    public void gotoNextSection() {

    }

    @Override
    public void openSubmitPage(HomeworkItemFragment paperFragment) {

    }

    @Override
    public void openAnswerCard(HomeworkItemFragment paperFragment) {

    }

    @Override
    public List<String> getQuestionIds() {
        return null;
    }
}
