/*
 * Hosts the homework report screens for a teacher track by swapping fragments in one container,
 * and acts as their shared data source through the callback interfaces it implements. On create it
 * either shows the first report fragment at once or, for role 3 with an exercise id and no track
 * extra, loads the track from the server and shows the fragment after a successful reply. Child
 * fragments call back to open the completion, details, single-assignment and question views, each
 * pushed on the back stack. They also read or write the track, user, assignment id, uid, times,
 * report type and questions held here. Getters that read teacherTrack require it to be set.
 */
package com.zendeza.cloud.ui;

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
import com.zendeza.cloud.model.GeneralReport;
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;

import org.json.JSONObject;

public class HomeReportActivity extends CloudActivity implements HomeTeacherReportFragment.Callbacks,
        HomeTeacherCompletionFragment.CompletionFragmentListener, HomeTeacherDetailsFragment.HostCallback,
        ReportSingleAssignFragment.Callback, ReportSingleQuestionFragment.Callback {
    public static final String TAG = "HomeReportActivity";

    public static final String TEACHER_TRACK_KEY = "teacher_track";


    /**
     * Read from intent extras; assignmentId is later replaced through setAssignmentId2 when an
     * entry in the completion list is opened.
     */
    private String exerciseId, assignmentId;

    /**
     * The in-flight track load; onPause cancels and clears it so onResume can tell that a load has
     * to be restarted.
     */
    private Request request;
    /**
     * Set from the intent extra or from a successful track load; the getters below read it
     * directly.
     */
    private HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack;

    /**
     * Millisecond values kept as strings; null or empty means the getters fall back to the track's
     * own start and due dates.
     */
    public String startTime, dueTime;
    /**
     * Returned by getUid; setUid stores it, and getUid overwrites it with the user's id for roles
     * 2 and 5.
     */
    public String uid="";
    /**
     * 用来传递试题过程中的reportType题目信息
     */
    public String reportType;
    /**
     * Held for child fragments: showQuestion stores it and getQuestions hands it back.
     */
    public GeneralReport.Questions questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal);

        Intent intent = getIntent();
        // currentUser is read below for its role, so it has to be in place after these two calls.
        currentUser = intent.getParcelableExtra("extra-args-user");
        loadCurrentUser();
        teacherTrack = (HomeTrack_Teacher.HomeTrack_Teacher_) intent.getSerializableExtra(TEACHER_TRACK_KEY);
        exerciseId = intent.getStringExtra("exerciseID");

        assignmentId = intent.getStringExtra("assignmentID");
        // The track is loaded first only when no track came in, an exercise id is present and the
        // role is 3; every other case shows the report fragment at once. Example: role 2 with an
        // exercise id and no track goes straight to showReportFragment.
        if (null != teacherTrack || TextUtils.isEmpty(exerciseId) || currentUser.mRole != 3) {
            showReportFragment();
        } else {
            loadTrack();
        }
    }

    private void showReportFragment() {
        // Roles 2 and 5 start at the single-assignment report and other roles at the teacher
        // report; replace swaps out whatever the container held and does not add to the back
        // stack.
        if (currentUser.mRole == 2 || currentUser.mRole == 5) {
            ReportSingleAssignFragment fragment = ReportSingleAssignFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "ReportSingleAssignFragment").commit();

        } else {
            HomeTeacherReportFragment fragment = HomeTeacherReportFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "HomeTeacherReportFragment").commit();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nulling the field is what lets onResume restart an interrupted load.
        if (null != request) {
            request.cancel();
            request = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A track load dropped by onPause is started again here.
        if (null == request && null == teacherTrack && !TextUtils.isEmpty(exerciseId) && currentUser.mRole == 3) {
            loadTrack();
        }
    }

    /**
     * 完成情况
     */
    @Override
    public void openCompletion(HomeTeacherReportFragment host) {
        // The host is paused before the new view is shown; a fragment already found by tag is
        // reused and shown again instead of being added twice, and a new one is added on the back
        // stack under this activity's TAG.
        pauseFragment(host);

        FragmentTransaction trans = beginFragmentTransaction();
        HomeTeacherCompletionFragment fragment = (HomeTeacherCompletionFragment) getFragmentByTag(
                HomeTeacherCompletionFragment.TAG);
        if (null == fragment) {
            fragment = HomeTeacherCompletionFragment.newInstance();
            trans.add(R.id.container, fragment, HomeTeacherCompletionFragment.TAG).addToBackStack(TAG);
        } else {
            if (fragment.isHidden()) {
                trans.show(fragment);
            }
            fragment.onFragmentResume();
        }

        trans.commit();
    }

    /**
     * 详情
     */
    @Override
    public void switchFragment(HomeTeacherReportFragment host) {
        // Same reuse-or-add pattern as openCompletion, for the details fragment.
        pauseFragment(host);

        FragmentTransaction trans = beginFragmentTransaction();
        HomeTeacherDetailsFragment fragment = (HomeTeacherDetailsFragment) getFragmentByTag(
                "HomeTeacherDetailsFragment");
        if (null == fragment) {
            fragment = HomeTeacherDetailsFragment.newInstance();
            trans.add(R.id.container, fragment, "HomeTeacherDetailsFragment").addToBackStack(TAG);
        } else {
            if (fragment.isHidden()) {
                trans.show(fragment);
            }
            fragment.onFragmentResume();
        }

        trans.commit();
    }

    /**
     * 完成情况里的单个作业
     */
    @Override
    public void openSingleAssign(HomeTeacherCompletionFragment fragment) {
        // Uses the same tag that showReportFragment gives its single-assignment fragment, so one
        // placed at startup is found and reused here.
        pauseFragment(fragment);

        FragmentTransaction trans = beginFragmentTransaction();
        ReportSingleAssignFragment assignFragment = (ReportSingleAssignFragment) getFragmentByTag("ReportSingleAssignFragment");
        if (null == assignFragment) {
            assignFragment = ReportSingleAssignFragment.newInstance();
            trans.add(R.id.container, assignFragment, "ReportSingleAssignFragment").addToBackStack(TAG);
        } else {
            if (assignFragment.isHidden()) {
                trans.show(assignFragment);
            }
            assignFragment.onFragmentResume();
        }

        trans.commit();
    }

    /**
     * 组题详情
     */
    @Override
    public void openQuestion(ReportSingleAssignFragment fragment, String id, String assignmentId,String reportType) {
        // openQuestion and openAnalysis share the ReportSingleQuestionFragment tag, so both drive
        // one instance.
        pauseFragment(fragment);

        FragmentTransaction trans = beginFragmentTransaction();
        ReportSingleQuestionFragment questionFragment = (ReportSingleQuestionFragment) getFragmentByTag(
                "ReportSingleQuestionFragment");

        if (null == questionFragment) {
            questionFragment = ReportSingleQuestionFragment.newInstance();
            questionFragment.setAssignmentId(assignmentId);
            questionFragment.setQuestionId(id);
            questionFragment.setReportType(reportType);
            trans.add(R.id.container, questionFragment, "ReportSingleQuestionFragment").addToBackStack(TAG);
        } else {
            if (questionFragment.isHidden()) {
                trans.show(questionFragment);
            }
            // The ids and report type are set again on a reused fragment before onFragmentResume,
            // so it works with the new question rather than the one it showed last.
            questionFragment.setAssignmentId(assignmentId);
            questionFragment.setQuestionId(id);
            questionFragment.setReportType(reportType);
            questionFragment.onFragmentResume();
        }

        trans.commit();
    }

    /**
     * 组题分析
     */
    @Override
    public void openAnalysis(HomeTeacherReportFragment host, String questionId, String assignmentId,String recordType) {
        pauseFragment(host);

        FragmentTransaction trans = beginFragmentTransaction();
        ReportSingleQuestionFragment questionFragment = (ReportSingleQuestionFragment) getFragmentByTag(
                "ReportSingleQuestionFragment");

        if (null == questionFragment) {
            questionFragment = ReportSingleQuestionFragment.newInstance();
            questionFragment.setAssignmentId(assignmentId);
            questionFragment.setQuestionId(questionId);
            questionFragment.setReportType(recordType);
            trans.add(R.id.container, questionFragment, "ReportSingleQuestionFragment").addToBackStack(TAG);
        } else {
            if (questionFragment.isHidden()) {
                trans.show(questionFragment);
            }
            questionFragment.setAssignmentId(assignmentId);
            questionFragment.setQuestionId(questionId);
            questionFragment.setReportType(recordType);
            questionFragment.onFragmentResume();
        }

        trans.commit();
    }

    /**
     * 加载数据
     */
    private void loadTrack() {
        // Cancels any earlier load so only one track request is active at a time.
        if (null != request) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance().getQuestionsByExercise(currentUser.mId,
                exerciseId, new Response.ResponseListener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 both count as success; code 2 also shows the server
                        // message before the track is parsed and shown.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String dataErrorCodeMsg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), dataErrorCodeMsg, 3500)
                                        .show();
                            }
                            teacherTrack = CloudUtils.fromJson(response.toString(),
                                    HomeTrack_Teacher.HomeTrack_Teacher_.class);
                            showReportFragment();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Other codes fall into the error path, which cancels the request and
                            // passes a null error to handleAuthError.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        request.cancel();
                        handleAuthError(error,getActivityContext(),LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(request);
    }

    /**
     * Joins the two strings, sizes the first at 50 and sizes the part after its first following
     * character at 40. Example: "3" and "/40" give "3/40", with "3" at 50, the slash unchanged and
     * "40" at 40.
     */
    private SpannableString buildCountSpan(String completeCount, String assignCount) {
        SpannableString span = new SpannableString(completeCount + assignCount);
        span.setSpan(new AbsoluteSizeSpan(50), 0, completeCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(40), completeCount.length() + 1, completeCount.length() + assignCount
                .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public User getCloudUser() {
        return currentUser;
    }

    @Override
    public String getTrackId() {
        return String.valueOf(teacherTrack.id);
    }

    @Override
    public String getCloudUserId() {
        return String.valueOf(currentUser.mId);
    }

    @Override
    public String getSubjectName() {
        return null;
    }

    @Override
    public String getHomeName() {
        return teacherTrack.name;
    }

    @Override
    public long getDueTime() {
        // Falls back to the track's due date string when no end time was set through setEndTime,
        // then parses it as milliseconds.
        if (null == dueTime || dueTime.equals("")) {
            dueTime = teacherTrack.dueDate.time;
        }
        return Long.parseLong(dueTime);
    }

    @Override
    public void setEndTime(long timeInMillis) {
        dueTime = String.valueOf(timeInMillis);
    }

    @Override
    public long getStartTime() {
        // Same fallback as getDueTime, using the track's start date and setStartTime.
        if (null == startTime || startTime.equals("")) {
            startTime = teacherTrack.startDate.time;
        }
        return Long.parseLong(startTime);
    }

    @Override
    public void setStartTime(long timeInMillis) {
        startTime = String.valueOf(timeInMillis);
    }

    @Override
    public String getAssignmentName() {
        // Both dates are parsed as milliseconds; when start and due fall in the same year, the due
        // date drops the year through formatMonthDayTime.
        final long dueMillis = Long.parseLong(teacherTrack.dueDate.time);

        final String startTime = CloudUtils.formatDateTimeChinese(Long.parseLong(teacherTrack.startDate.time));
        final String dueTime;
        if (teacherTrack.startDate.year == teacherTrack.dueDate.year) {
            dueTime = CloudUtils.formatMonthDayTime(dueMillis);
        } else {
            dueTime = CloudUtils.formatDateTimeChinese(dueMillis);
        }

        // Status 2 shows start and due in one string; any other status shows only a short due
        // date.
        return  teacherTrack.status == 2 ? getResources().getString(
                R.string.homefragment_teacher_status_set_homeworktime, startTime, dueTime) : getResources().getString(
                R.string.homefragment_duetime, CloudUtils.formatShortDateTime(dueMillis));
    }


    /*
      *老师状态完成情况
      * */
    @Override
    public SpannableString getCompletionText() {
        // The first number is assigned minus completed students. Example: 40 assigned and 37
        // completed give "3/40".
        return buildCountSpan(teacherTrack.assignStuCount - teacherTrack.completeStuCount + "",
                "/" + teacherTrack.assignStuCount);
    }

    @Override
    public HomeTrack_Teacher.HomeTrack_Teacher_ getHomeTrack() {
        return teacherTrack;
    }

    @Override
    public String getToken() {
        // getToken and getSubtitle both return the assignment id set from the intent or from
        // setAssignmentId2.
        return assignmentId;
    }

    @Override
    public void setAssignmentId2(String assignmentId) {
        this.assignmentId=assignmentId;
    }

    @Override
    public String getUid() {
        // For roles 2 and 5 the user's own id replaces any uid stored by setUid; other roles
        // return the stored value, which is "" until set.
        if(currentUser.mRole == 2||currentUser.mRole == 5){
            uid=String.valueOf(currentUser.mId);
        }else if(currentUser.mRole == 3){
            //学生端会值
        }
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid=uid;
    }

    @Override
    public String getSubtitle() {
        return assignmentId;
    }

    @Override
    public String getQids() {
        // Returns the report type that showToast stores.
        return reportType;
    }


    @Override
    public GeneralReport.Questions getQuestions() {

        return questions;
    }

    @Override
    public void showQuestion(GeneralReport.Questions questions) {
        this.questions=questions;
    }

    @Override
    public void showToast(String mRecordType) {
        reportType=mRecordType;
    }

}
