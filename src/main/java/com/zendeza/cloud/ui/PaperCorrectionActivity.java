/*
 * Hosts a paper-correction flow as one activity that swaps fragments in a single container and
 * serves as the shared callback for all five fragment interfaces. It reads the exercise, user,
 * assignment and student from the launching intent, and fetches the exercise track from the server
 * when a role-3 user arrives without one. The fragments push their selections, times, ids and
 * correction data in through setters and read them back through getters, so this activity holds
 * the flow's shared state. Navigation methods pause the calling fragment, then either add the
 * target fragment to the back stack or show and resume the one already present under its tag.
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
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.model.PaperCorrectionInfo;
import com.zendeza.cloud.model.StudentsPaperReportEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaperCorrectionActivity extends CloudSwipeActivity implements
        PaperCorrectionFragment.Callback, PaperCorrectionPreviewFragment.PaperCorrectionCallback,
        PaperCorrectionStyleFragment.Callback,
        ReportSingleQuestionFragment.Callback,
        PaperCorrectionDetailPreviewFragment.Callback{
    public static final String TAG4 = "PaperCorrectionActivity";

    /**
     * Exercise id from the intent; getPaperId returns it, and a non-empty value is needed before
     * loadExercise can run.
     */
    private String exerciseId;
    /**
     * Set by setCurrentIndex and returned by getQuestionCount.
     */
    private int index;
    private String assignmentId;
    private String studentId;
    private String studentName;
    /**
     * Written by setEditMode and returned by isTeacher; it starts false until a fragment sets it.
     */
    private boolean expanded = false;
    private HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack;
    /**
     * Comes from the intent (default 0) and is replaced by setItemStatus; getRoleType returns it.
     */
    private int homeworkStatus;
    /**
     * The in-flight exercise request, kept so it can be cancelled before a new load and in
     * onPause.
     */
    private Request request;
    /**
     * Set when onPause cancels a request, so onResume knows to retry the load.
     */
    private boolean requestPaused;

    /**
     * Epoch values held as strings; an empty or null value makes the getters fall back to the
     * exercise track.
     */
    public String dueTime;
    public String startTime;

    private String reportType;
    private String detailId;

    /**
     * Copied from teacherTrack.status only on the role-3 path of showInitialFragment; otherwise it
     * stays 0.
     */
    private int status;
    private String questionId;
    private StudentsPaperReportEntity.Done done;
    private List<AnswerCardAdapter.AnswerItem> selectedItems;
    private HashMap<String,AnswerCardAdapter.AnswerItem> itemMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        Intent intent = this.getIntent();
        exerciseId = intent.getStringExtra("exerciseID");
        currentUser = intent.getParcelableExtra("extra-args-user");
        assignmentId = intent.getStringExtra("assignmentID");
        homeworkStatus = intent.getIntExtra("homework_status", 0);
        studentName = intent.getStringExtra("studentName");
        studentId = intent.getStringExtra("extra-args-student-id");
        teacherTrack = (HomeTrack_Teacher.HomeTrack_Teacher_) intent.getSerializableExtra("teacher_track");
        //获取数据
        loadCurrentUser();
        // A role-3 user with an exercise id but no track must fetch it first; loadExercise then
        // calls showInitialFragment itself. Every other case needs a track from the intent, since
        // the assignment id falls back to its id.
        if (teacherTrack == null && !TextUtils.isEmpty(exerciseId) && currentUser.mRole == 3) {
            loadExercise();
        } else {
            if (assignmentId == null) {
                assignmentId = teacherTrack.id;
            }
            showInitialFragment();
        }
    }

    private void showInitialFragment() {
        // Role 3 starts on the preview list, and every other role goes straight to the style
        // fragment. replace() is used without a back stack, so this first fragment is the bottom
        // of the flow.
        if (currentUser.mRole == 3) {
            status = teacherTrack.status;
            PaperCorrectionPreviewFragment fragment = PaperCorrectionPreviewFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "PaperCorrectionPreviewFragment")
                    .commit();
        } else {
            PaperCorrectionStyleFragment fragment = PaperCorrectionStyleFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "PaperCorrectionStyleFragment")
                    .commit();
        }
    }

    private void loadExercise() {
        // Cancelling the previous request keeps at most one exercise load in flight.
        if (request != null) request.cancel();
        request = ApiRequestFactory.getInstance().getQuestionsByExercise(currentUser.mId, exerciseId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 both count as success. Any other code shows the server
                        // message, if there is one, and then goes down the same path as a network
                        // error.
                        if (code != 1 && code != 2) {
                            String error = response.optString("msg");
                            if (!TextUtils.isEmpty(error)) {
                                CloudToast.makeText(getActivityContext(), error, 3500).show();
                            }
                            onErrorResponse(null);
                        } else {
                            // Code 2 still loads the track, but shows its message first.
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            teacherTrack = CloudUtils.fromJson(response.toString(),
                                    HomeTrack_Teacher.HomeTrack_Teacher_.class);
                            showInitialFragment();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cancels the stored request, then lets the shared handler deal with
                        // authentication failures, which can redirect to the login screen.
                        request.cancel();
                        handleAuthError(error, getActivityContext(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(request);
    }

    @Override
    public StudentsPaperReportEntity.Done getDoneReport() {
        return done;
    }
    @Override
    public long getStartTime() {
        // When no start time was set, it is taken from the track, which must then be non-null. The
        // string has to parse as a long, so a value such as "1500000000000" gives 1500000000000L,
        // and non-numeric text throws NumberFormatException.
        if (startTime == null || startTime.equals(""))
            startTime = teacherTrack.startDate.time;
        return Long.parseLong(startTime);
    }

    @Override
    public List<AnswerCardAdapter.AnswerItem> getQuestionItems() {
        return selectedItems;
    }
    @Override
    public HashMap<String,AnswerCardAdapter.AnswerItem> getQuestionItemMap(){
        return itemMap;
    }

    @Override
    public long getEndTime() {
        // Works like getStartTime, but falls back to the track's due date.
        if (dueTime == null || dueTime.equals(""))
            dueTime = teacherTrack.dueDate.time;
        return Long.parseLong(dueTime);
    }

    @Override
    public HomeTrack_Teacher.HomeTrack_Teacher_ getHomeTrack() {
        return teacherTrack;
    }

    @Override
    public int getRoleType() {
        return homeworkStatus;
    }

    @Override
    public String getStudentName() {
        return studentName;
    }

    @Override
    public String getCloudUserId() {
        return String.valueOf(currentUser.mId);
    }

    @Override
    public String getClassId() {
        return currentUser != null ? String.valueOf(currentUser.mId) : "";
    }

    @Override
    public String getStudentId() {
        // Returns the assignment id, which comes from the intent or from teacherTrack.id.
        return assignmentId;
    }

    @Override
    public int getQuestionCount() {
        return index;
    }

    /**
     * Role 3 answers with the user id of the selected done report, or "" before selectDone is
     * called. Role 5 answers with the student id from the intent, and any other role with the
     * signed-in user's own id.
     */
    @Override
    public String getStudentUserId() {
        if (currentUser.mRole == 3) {
            if (done != null)
                return done.userID;
            return "";
        } else if (currentUser.mRole == 5) {
            return studentId;
        }
        return currentUser != null ? String.valueOf(currentUser.mId) : "";
    }

    @Override
    public String getPaperId() {
        return exerciseId;
    }

    @Override
    public String getSubjectId() {
        return questionId;
    }

    @Override
    public String getCurrentQid() {
        return reportType;
    }

    @Override
    public void setEditMode(boolean edit) {
        expanded = edit;
    }

    @Override
    public void setSubjectCode(String code) {
        questionId = code;
    }

    @Override
    public boolean isTeacher() {
        return expanded;
    }

    @Override
    public String getQids() {
        // The early return is needed because deleteCharAt(-1) on an empty builder would throw.
        if (selectedItems==null || selectedItems.size()==0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (AnswerCardAdapter.AnswerItem item : selectedItems){
            builder.append(item.questionId);
            builder.append(",");
        }
        // Drops the trailing separator. For items with question ids "q1" and "q2", the builder
        // holds "q1,q2," and this returns "q1,q2".
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setCurrentIndex(int current) {
        this.index = current;
    }

    @Override
    public void setItemStatus(int status) {
        this.homeworkStatus = status;
    }

    @Override
    public String getAccessToken() {
        // Returns the exam detail id stored by setExamDetailId.
        return detailId;
    }

    @Override
    public void setEndTime(long time) {
        dueTime = String.valueOf(time);
    }

    @Override
    public void scrollComment(boolean enable) {
        // Writes the inherited touchEnabled flag, which switches touch handling on or off while
        // comments scroll.
        touchEnabled = enable;
    }

    @Override
    public void setCurrentQid(String code) {
        this.reportType = code;
    }

    @Override
    public void selectDone(StudentsPaperReportEntity.Done done) {
        this.done = done;
    }

    @Override
    public void setCorrectListener(PaperCorrectionPreviewFragment fragment) {
        // Opens the style fragment from the preview list. The preview is paused first, and a new
        // style fragment joins the back stack so Back returns to the list.
        pauseFragment(fragment);
        FragmentTransaction trans = beginFragmentTransaction();
        PaperCorrectionStyleFragment frag = getFragmentByTag(
                "PaperCorrectionStyleFragment");
        if (frag == null) {
            frag = PaperCorrectionStyleFragment.newInstance();
            trans.add(R.id.container, frag, "PaperCorrectionStyleFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            // A fragment that is reused is not recreated, so it is told to resume and can refresh
            // from this activity's state.
            frag.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    public void setStartTime(long time) {
        startTime = String.valueOf(time);
    }

    @Override
    public User getCloudUser() {
        return currentUser;
    }

    @Override
    public void setCorrectList(List<AnswerCardAdapter.AnswerItem> answers) {
        this.selectedItems = answers;
    }

    @Override
    public void saveCorrectionInfos(PaperCorrectionInfo paperCorrectionInfo){
        this.correctionInfo = paperCorrectionInfo;
    }

    private PaperCorrectionInfo correctionInfo;
    @Override
    public List<PaperCorrectionFragment.CorrectionInfo> getCorrectionInfos(String qid, String aid) {
        if(correctionInfo != null)
            return correctionInfo.getCorrectionList(qid, aid);
        return null;
    }

    @Override
    public void setExamDetailId(String detailId) {
        this.detailId = detailId;
    }

    @Override
    public void setReportMap(HashMap<String, AnswerCardAdapter.AnswerItem> map) {
        this.itemMap = map;
    }

    @Override
    public void closeFragment(PaperCorrectionFragment fragment) {
        // Pops the correction fragment right away, before building the transaction that brings the
        // style fragment back, so both changes are applied in order.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction trans = beginFragmentTransaction();
        PaperCorrectionStyleFragment frag = getFragmentByTag(
                "PaperCorrectionStyleFragment");
        if (frag == null) {
            frag = PaperCorrectionStyleFragment.newInstance();
            trans.add(R.id.container, frag, "PaperCorrectionStyleFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            frag.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    public void openCorrection(PaperCorrectionStyleFragment fragment) {
        pauseFragment(fragment);
        FragmentTransaction trans = beginFragmentTransaction();
        PaperCorrectionFragment frag = getFragmentByTag(
                "PaperCorrectionFragment");
        if (frag == null) {
            frag = PaperCorrectionFragment.newInstance();
            trans.add(R.id.container, frag, "PaperCorrectionFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            frag.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    public void returnToList(PaperCorrectionStyleFragment fragment) {
        // Pops the top back-stack entry and also removes the given style fragment explicitly, then
        // shows the preview list again or re-creates it if it is gone.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction trans = beginFragmentTransaction();
        trans.remove(fragment);
        PaperCorrectionPreviewFragment frag = getFragmentByTag(
                "PaperCorrectionPreviewFragment");
        if (frag == null) {
            frag = PaperCorrectionPreviewFragment.newInstance();
            trans.add(R.id.container, frag, "PaperCorrectionPreviewFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            frag.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    public void setDetailListener(PaperCorrectionPreviewFragment fragment){
        pauseFragment(fragment);
        FragmentTransaction trans = beginFragmentTransaction();
        PaperCorrectionDetailPreviewFragment frag = getFragmentByTag(
                "PaperCorrectionDetailPreviewFragment");
        if (frag == null) {
            frag = PaperCorrectionDetailPreviewFragment.newInstance();
            // Slide-in and fade animations are set only when the detail fragment is newly added; a
            // reused fragment is just shown.
            trans.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right);
            trans.add(R.id.container, frag, "PaperCorrectionDetailPreviewFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            frag.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    public void openCorrection(PaperCorrectionDetailPreviewFragment fragment, int index, String exerciseID, String json, String reportType) {
        pauseFragment(fragment);
        FragmentTransaction trans = beginFragmentTransaction();
        ReportSingleQuestionFragment frag = getFragmentByTag(
                "ReportSingleQuestionFragment");
        // Both branches set the exercise, index, JSON and report type, so a reused single-question
        // fragment shows the newly chosen question and not the old one.
        if (frag == null) {
            frag = ReportSingleQuestionFragment.newInstance();
            frag.setExerciseId(exerciseID);
            frag.setIndex(index);
            frag.setJson(json);
            frag.setReportType(reportType);
            trans.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right);
            trans.add(R.id.container, frag, "ReportSingleQuestionFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            frag.setExerciseId(exerciseID);
            frag.setIndex(index);
            frag.setJson(json);
            frag.setReportType(reportType);
            frag.onFragmentResume();
        }
        trans.commit();
    }


    @Override
    public void openCorrectionPage(PaperCorrectionStyleFragment fragment, String questionID, String exerciseID, String reportType) {
        pauseFragment(fragment);
        FragmentTransaction trans = beginFragmentTransaction();
        ReportSingleQuestionFragment frag = getFragmentByTag(
                "ReportSingleQuestionFragment");
        // This route gives the single-question fragment an assignment id and a question id, rather
        // than the index and JSON used by the detail-preview route. The exercise id argument is
        // passed to setAssignmentId.
        if (frag == null) {
            frag = ReportSingleQuestionFragment.newInstance();
            frag.setAssignmentId(exerciseID);
            frag.setQuestionId(questionID);
            frag.setReportType(reportType);
            trans.add(R.id.container, frag, "ReportSingleQuestionFragment")
                    .addToBackStack(TAG4);
        } else {
            if (frag.isHidden()) trans.show(frag);
            frag.setAssignmentId(exerciseID);
            frag.setQuestionId(questionID);
            frag.setReportType(reportType);
            frag.onFragmentResume();
        }
        trans.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load is retried only if onPause cancelled a request and no track has arrived yet.
        // The flag is always cleared afterwards.
        if (requestPaused && teacherTrack == null) {
            loadExercise();
        }
        requestPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any outstanding request is cancelled while the activity is paused, which may cut off an
        // exercise load that onResume then starts again.
        if (request != null) {
            request.cancel();
            requestPaused = true;
        }
    }

    @Override
    public String getSourceName() {
        return TAG4;
    }
}
