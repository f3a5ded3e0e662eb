/*
 * Hosts the report screens for a prepared test, and acts as both the shared data source and the
 * navigator for many fragment callback interfaces. onCreate reads the user, track, filter and ids
 * from the intent, then picks the first fragment from the isInHomeFragment flag and the user's
 * role. Role 3 with an exercise id but no track first loads the track from the server. Each
 * navigation callback pauses the calling fragment, then either adds the target fragment to the
 * back stack or reuses the one found by its tag. Many getters use teacherTrack when it is set and
 * fall back to prepareFilter.
 */
package com.zendeza.cloud.ui.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.HomeTeacherCompletionFragment;
import com.zendeza.cloud.ui.HomeTeacherDetailsFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.ReportSingleAssignFragment;
import com.zendeza.cloud.ui.prepare.model.PrepareFilter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;

import org.json.JSONObject;

public class PrepareReportActivity extends CloudActivity implements PrepareTeacherReportFragment.Callback,PrepareTeacherCompletionFragment.CompletionCallback,HomeTeacherCompletionFragment.CompletionFragmentListener, PrepareTeacherDetailsFragment.DetailsCallback, PrepareReportSingleAssignFragment.AssignmentCallback, PrepareReportSingleQuestionFragment.QuestionCallback,PrepareArrangementFragment.Callback{

    public static final String TAG = "PrepareReportActivity";
    public static final String EXTRA_TEACHER_TRACK = "teacher_track";
    public static final String EXTRA_TEACHER_PREPARE_TRACK = "teacher_parpare_track";

    /**
     * Null until it arrives in the intent or loadTrack fills it. getDueDateText, getHeaderText and
     * the lazy time getters use it without a null check, so it must be set before they are called.
     */
    private HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack ;
    /**
     * Taken from the intent; getTrackId, getHomeName and getQuestionTotal fall back to it when
     * teacherTrack is null.
     */
    private PrepareFilter.PrepareFilter_ prepareFilter;
    /**
     * Kept as decimal strings, set by setStartTime or setFinishTime or copied from the track on
     * first read.
     */
    public String startTime;
    public String dueTime;
    /**
     * Starts empty. For roles 2 and 5, getUid replaces it with the user's own id; otherwise it
     * holds whatever setUid or setStudentId stored.
     */
    public String uid = "";
    private Request request;
    public PrepareReport.Questions currentQuestion;
    private String exerciseId;
    private String assignmentId;
    public String reportType;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        Intent intent = getIntent();
        currentUser = (User) intent.getParcelableExtra("extra-args-user");
        loadCurrentUser();
        teacherTrack = (HomeTrack_Teacher.HomeTrack_Teacher_) intent.getSerializableExtra(EXTRA_TEACHER_TRACK);
        prepareFilter = (PrepareFilter.PrepareFilter_) intent.getSerializableExtra(EXTRA_TEACHER_PREPARE_TRACK);
        exerciseId = intent.getStringExtra("exerciseID");
        assignmentId = intent.getStringExtra("assignmentID");
        // True means the report view; false, or a missing extra, opens the arrangement screens
        // instead.
        Boolean isInHomefragment = intent.getBooleanExtra("isInHomeFragment",false);
        if (isInHomefragment){
            // Only role 3 with an exercise id and no track in the intent waits for loadTrack;
            // loadTrack then shows the report fragment itself.
            if (teacherTrack == null && !TextUtils.isEmpty(exerciseId) && currentUser.mRole == 3) {
                loadTrack();
            }else{
                showTeacherReportFragment();
            }
        }else{
            showArrangementFragment();
        }

    }
    private void showTeacherReportFragment(){
        // Roles 2 and 5 get the single-assignment report and every other role gets the teacher
        // report; replace clears whatever the container held.
        if (currentUser.mRole == 2 || currentUser.mRole == 5) {
            ReportSingleAssignFragment fragment = ReportSingleAssignFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "ReportSingleAssignFragment").commit();

        }else{
            PrepareTeacherReportFragment fragment = PrepareTeacherReportFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "PrepareTeacherReportFragment").commit();
        }
    }
    private void showArrangementFragment(){
        if (currentUser.mRole == 2 || currentUser.mRole == 5) {
            PrepareReportSingleAssignFragment fragment = PrepareReportSingleAssignFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "PrepareReportSingleAssignFragment").commit();

        }else{
            PrepareArrangementFragment fragment = PrepareArrangementFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "PrepareArrangementFragment").commit();
        }
    }
    private void loadTrack() {

        // Cancels any earlier load so only one track request is in flight.
        if (request != null) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance().getQuestionsByExercise(currentUser.mId, exerciseId, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final int code = response.optInt("code");
                // Code 2 is still success but carries a message to show first.
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        final String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // The whole response is parsed as the track, and the report fragment is shown
                    // only after that. If the load fails, no fragment is put in the container.
                    teacherTrack = CloudUtils.fromJson(response.toString(),HomeTrack_Teacher.HomeTrack_Teacher_ .class);

                    showTeacherReportFragment();
                } else {
                    final String msg = response.optString("msg");

                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The request is cancelled but the field is not cleared, so onResume's request ==
                // null check does not start a new load after a failure.
                request.cancel();
                handleAuthError(error,getActivityContext(), LoginActivity.class);
            }
        });

        ApiRequestFactory.add(request);
    }

    @Override
    public PrepareFilter.PrepareFilter_ getFilter() {
        return prepareFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is cleared so that onResume can tell no load is in flight.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A track load dropped by onPause is started again here.
        if (request == null && teacherTrack == null && getIntent().getBooleanExtra("isInHomeFragment", false)
                && !TextUtils.isEmpty(exerciseId) && currentUser.mRole == 3) {
            loadTrack();
        }
    }

    @Override
    public long getStartTime() {
        // Filled lazily from the track on first read; for example, setStartTime(1500) stores
        // "1500" and this returns 1500. A non-numeric string makes parseLong throw
        // NumberFormatException.
        if (startTime == null || startTime.equals("")) {
            startTime = teacherTrack.startDate.time;
        }
        return Long.parseLong(startTime);
    }
    @Override
    public long getFinishTime() {
        if (dueTime == null || dueTime.equals("")) {
            dueTime = teacherTrack.dueDate.time;
        }
        return Long.parseLong(dueTime);
    }

    @Override
    public String getDueDateText() {
        final long duetime = Long.parseLong(teacherTrack.dueDate.time);
        final String starttime = CloudUtils.formatDateTimeChinese(Long.parseLong(teacherTrack.startDate.time));
        String dueTime;
        // When start and due fall in the same year, the due time uses the shorter month-day
        // format.
        if(teacherTrack.startDate.year == teacherTrack.dueDate.year)
        {
            dueTime = CloudUtils.formatMonthDayTime(duetime);
        }else{
            dueTime = CloudUtils.formatDateTimeChinese(duetime);
        }
        String title;
        // Status 2 shows both the start and due times. Any other status shows only the due time,
        // re-formatted in the short form, which replaces the value chosen above.
        if (teacherTrack.status == 2) {

            title = getResources().getString(R.string.homefragment_teacher_status_set_homeworktime,starttime,dueTime);

        }else{
            dueTime = CloudUtils.formatShortDateTime(duetime);
            title = getResources().getString(R.string.homefragment_duetime, dueTime);
        }
        return title;
    }

    @Override
    public HomeTrack_Teacher.HomeTrack_Teacher_ getHomeTrack() {
        return teacherTrack;
    }

    @Override
    public SpannableString getHeaderText() {
        // The larger number is the count still to finish, not the count done. For example, 30
        // assigned and 12 complete give "18" and "/30", shown as "18/30".
        final String completeCount = teacherTrack.assignStuCount - teacherTrack.completeStuCount + "";
        final String assignCount = "/" + teacherTrack.assignStuCount + "";
        return buildCountSpan(completeCount, assignCount);
    }

    // The leading count is drawn larger; the "/" separator keeps the default size.
    private SpannableString buildCountSpan( final String completeCount, final String assignCount) {
        final SpannableString spanString = new SpannableString(completeCount + assignCount);
        spanString.setSpan(new AbsoluteSizeSpan(50), 0, completeCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // For "18/30", size 50 covers indices 0 to 2 ("18") and size 40 covers indices 3 to 5
        // ("30"); the "/" at index 2 is covered by neither.
        spanString.setSpan(new AbsoluteSizeSpan(40), completeCount.length() + 1, completeCount.length() + assignCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void setStartTime(long courseId) {
        // The value is kept as a decimal string that getStartTime parses back.
        startTime = String.valueOf(courseId);
    }

    public String getAssignmentId() {
        return assignmentId;
    }
    @Override
    public void setFinishTime(long teacher_id) {
        dueTime = String.valueOf(teacher_id);
    }

    @Override
    public String getTrackId() {
        // If the track and the filter are both null, this throws a NullPointerException.
        if (teacherTrack  == null) {
            return  String.valueOf(prepareFilter.id);
        }else{
            return String.valueOf(teacherTrack.id);
        }
    }

    @Override
    public String getCloudUserId() {
        return  String.valueOf(currentUser.mId);
    }



    @Override
    public PrepareReport.Questions getCurrentQuestion() {
        return currentQuestion;
    }

    @Override
    public String getSubtitle() {
        return assignmentId;
    }

    @Override
    public String getUid() {
        // Roles 5 and 2 always get their own id, which overwrites any value stored by setUid.
        if (currentUser.mRole == 5 || currentUser.mRole == 2) {
            uid = String.valueOf(currentUser.mId);
        }else if(currentUser.mRole == 3){
            return uid;
        }
        return uid;
    }

    @Override
    public String getHomeName() {
        if (teacherTrack == null) {
            return  prepareFilter.name;
        }
        else {
            return teacherTrack.name ;
        }


    }

    @Override
    public String getQuestionIds() {
        // Always returns null.
        return null;
    }

    public String getReportType() {
        return reportType;
    }

    @Override
    public User getCloudUser() {
        return currentUser;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setAssignmentId2(String assignmentId) {
        this.assignmentId =assignmentId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    @Override
    public void onQuestionSelected(PrepareReport.Questions question) {
        this.currentQuestion = question;
    }

    @Override
    public void showStudentReport(PrepareTeacherCompletionFragment fragment) {
        // The same add-or-reuse pattern runs in every navigation callback below. A new fragment is
        // added with addToBackStack so back returns to the caller. An existing fragment is shown
        // if hidden and told to resume, and it is not pushed to the back stack again.
        pauseFragment(fragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        PrepareReportSingleAssignFragment current = (PrepareReportSingleAssignFragment) getFragmentByTag("PrepareReportSingleAssignFragment");
        if (current == null) {
            current = PrepareReportSingleAssignFragment.newInstance();
            transaction.add(R.id.container, current, "PrepareReportSingleAssignFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void openSingleAssign(HomeTeacherCompletionFragment fragment) {
        pauseFragment(fragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        ReportSingleAssignFragment current = (ReportSingleAssignFragment) getFragmentByTag("ReportSingleAssignFragment");
        if (current == null) {
            current = ReportSingleAssignFragment.newInstance();
            transaction.add(R.id.container, current, "ReportSingleAssignFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void openQuestion(PrepareReportSingleAssignFragment fragment, String id, String assignmentID, String title) {
        pauseFragment(fragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        PrepareReportSingleQuestionFragment current = (PrepareReportSingleQuestionFragment) getFragmentByTag("PrepareReportSingleQuestionFragment");
        if (current == null) {
            current = PrepareReportSingleQuestionFragment.newInstance();
            // The setters run in both branches, so a reused question fragment switches to the new
            // question before onFragmentResume.
            current.setAssignmentId(assignmentID);
            current.setQuestionId(id);
            current.setReportType(title);
            transaction.add(R.id.container, current, "PrepareReportSingleQuestionFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.setAssignmentId(assignmentID);
            current.setQuestionId(id);
            current.setReportType(title);
            current.onFragmentResume();
        }
        transaction.commit();
    }


    @Override
    public void onCompletionClicked(PrepareTeacherReportFragment fragment) {
        // Opens the completion list over the teacher report.
        pauseFragment(fragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        PrepareTeacherCompletionFragment current = (PrepareTeacherCompletionFragment) getFragmentByTag("PrepareTeacherCompletionFragment");
        if (current == null) {
            current = PrepareTeacherCompletionFragment.newInstance();
            transaction.add(R.id.container, current, "PrepareTeacherCompletionFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onFragmentAttached(PrepareTeacherReportFragment fragment) {
        // Opens HomeTeacherDetailsFragment over the report fragment, using the same add-or-reuse
        // pattern.
        pauseFragment(fragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        HomeTeacherDetailsFragment current = (HomeTeacherDetailsFragment) getFragmentByTag("HomeTeacherDetailsFragment");
        if (current == null) {
            current = HomeTeacherDetailsFragment.newInstance();
            transaction.add(R.id.container, current, "HomeTeacherDetailsFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void openQuestionDetail(PrepareTeacherReportFragment teacherReportFragment, String id, String assignmentId, String title) {
        // Same as openQuestion, but started from the teacher report.
        pauseFragment(teacherReportFragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        PrepareReportSingleQuestionFragment current = (PrepareReportSingleQuestionFragment) getFragmentByTag("PrepareReportSingleQuestionFragment");
        if (current == null) {
            current = PrepareReportSingleQuestionFragment.newInstance();
            current.setAssignmentId(assignmentId);
            current.setQuestionId(id);
            current.setReportType(title);
            transaction.add(R.id.container, current, "PrepareReportSingleQuestionFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.setAssignmentId(assignmentId);
            current.setQuestionId(id);
            current.setReportType(title);
            current.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onItemSelected(PrepareArrangementFragment fragment, String id,String assignmentId,String title) {
        // Same as openQuestion, but started from the arrangement list.
        pauseFragment(fragment);
        FragmentTransaction transaction = beginFragmentTransaction();
        PrepareReportSingleQuestionFragment current = (PrepareReportSingleQuestionFragment) getFragmentByTag("PrepareReportSingleQuestionFragment");
        if (current == null) {
            current = PrepareReportSingleQuestionFragment.newInstance();
            current.setAssignmentId(assignmentId);
            current.setQuestionId(id);
            current.setReportType(title);
            transaction.add(R.id.container, current, "PrepareReportSingleQuestionFragment").addToBackStack(TAG);
        } else {
            if (current.isHidden()) {
                transaction.show(current);
            }
            current.setAssignmentId(assignmentId);
            current.setQuestionId(id);
            current.setReportType(title);
            current.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Null until setSubjectName runs; getReportTitle then falls back to getHomeName.
     */
    private String reportTitle;
    /**
     * Null until setSelectedPrepareId runs; getPrepareId and getRemindParam then fall back to the
     * track id.
     */
    private String selectedPrepareId;

    @Override
    public String getReportTitle() {
        return reportTitle != null ? reportTitle : getHomeName();
    }

    @Override
    public void setSubjectName(String name) {
        this.reportTitle = name;
    }

    @Override
    public SpannableString getCompletionText() {
        // Gives the same remaining-over-assigned text as the report header.
        return getHeaderText();
    }

    @Override
    public void showQuestion(PrepareReport.Questions question) {
        // Only records the question for getCurrentQuestion, and does not open any screen.
        onQuestionSelected(question);
    }

    /** The signed-in teacher (reportWrongNote's and changeExercise's first argument). */
    @Override
    public String getClassId() {
        return getCloudUserId();
    }

    /** The class test (track) the report is about. */
    @Override
    public String getTeacherId() {
        return getTrackId();
    }

    /** The class test of the child's report: for a child or parent the intent's assignmentID, for the teacher her track. */
    @Override
    public String getReportAssignmentId() {
        return currentUser.mRole == 2 || currentUser.mRole == 5 ? assignmentId : getTrackId();
    }

    @Override
    public String getPrepareId() {
        return selectedPrepareId != null ? selectedPrepareId : getTrackId();
    }

    @Override
    public void setSelectedPrepareId(String id) {
        this.selectedPrepareId = id;
    }

    @Override
    public String getRemindParam() {
        return getPrepareId();
    }

    @Override
    public void setStudentId(String studentId) {
        // For roles 2 and 5 this value is replaced by the user's own id on the next getUid call.
        setUid(studentId);
    }

    @Override
    public String getQuestionTotal() {
        // Uses the track's count when present, then the filter's string, and otherwise returns an
        // empty string.
        if (teacherTrack != null) {
            return String.valueOf(teacherTrack.quesCount);
        }
        return prepareFilter == null || prepareFilter.quesCount == null ? "" : prepareFilter.quesCount;
    }
}
