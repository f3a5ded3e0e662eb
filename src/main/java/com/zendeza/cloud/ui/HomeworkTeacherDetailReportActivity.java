/*
 * Hosts a teacher's term report in two tabs, class summary and class assignments, and swaps one
 * tab fragment at a time into the container. When those tabs ask for detail, it lays student
 * wrong-note or single-question fragments over the root view. The user and the TeacherTermReport
 * arrive as intent extras in onCreate, and the fragments read them back through the callback
 * getters. selectStudent stores the chosen cid so the wrong-note fragment can read it back through
 * getCid. Detail fragments are reused when one already exists under their tag, and a first open is
 * pushed onto the back stack.
 */
package com.zendeza.cloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.TeacherTermReport;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.fragment.StudentWrongNoteFragment;
import com.zendeza.cloud.view.HeadView;

public class HomeworkTeacherDetailReportActivity extends CloudActivity implements HeadView.LeftViewClickListener, View.OnClickListener,
        HomeworkTeacherClassSummaryReportFragment.SummaryReportCallback, HomeworkTeacherClassAssignmentReportFragment.AssignmentReportCallback,
        ReportSingleQuestionFragment.Callback,StudentWrongNoteFragment.WrongNoteHost {

    /**
     * Used as the back-stack entry name for both detail overlays.
     */
    public static final String TAG = HomeworkTeacherDetailReportActivity.class.getSimpleName();

    /**
     * Intent extra key for the TeacherTermReport; the report list fragment writes it with this
     * same constant.
     */
    public static final String EXTRA_TEACHER_TERM_REPORT = "extra-args-teacher-term-report";

    private HeadView headView;

    private TextView classSummaryTab;

    private TextView classAssignmentTab;

    private User user;

    private TeacherTermReport teacherTermReport;

    /**
     * cid last passed to selectStudent; it is null until a student is chosen and is returned
     * unchanged by getCid.
     */
    private String selectedItem;

    /**
     * Wires the header and tab listeners and makes the summary tab the default: it is marked
     * selected and its fragment replaces whatever is in the container.
     */
    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView = findTypedView(R.id.head_view);
        classSummaryTab = findTypedView(R.id.class_summary_report);
        classAssignmentTab = findTypedView(R.id.class_assignment_report);

        headView.setLeftClickListener(this);
        classSummaryTab.setOnClickListener(this);
        classAssignmentTab.setOnClickListener(this);

        classSummaryTab.setSelected(true);
        classAssignmentTab.setSelected(false);

        HomeworkTeacherClassSummaryReportFragment fragment = HomeworkTeacherClassSummaryReportFragment.newInstance();

        beginFragmentTransaction().replace(R.id.container, fragment, "HomeworkTeacherClassSummaryReportFragment").commit();
    }

    @Override
    public String getSid() {
        // Reads teacherTermReport with no null check, unlike getTerm, so it needs the report extra
        // to have been present.
        return teacherTermReport.mSubjectID;
    }

    @Override
    public User getCloudUser() {
        return user;
    }

    @Override
    public String getCloudUserId() {
        // Turns the numeric user id into text; it needs the user extra to have been present.
        return String.valueOf(user.mId);
    }

    @Override
    public TeacherTermReport getTermReport() {
        return teacherTermReport;
    }

    @Override
    public void onClick(View view) {
        // Each tab click builds a new fragment and replaces the container, so the previous tab's
        // fragment is not kept. The selected flags keep exactly one tab highlighted.
        if(view.getId() == R.id.class_summary_report) {


            classSummaryTab.setSelected(true);
            classAssignmentTab.setSelected(false);

            HomeworkTeacherClassSummaryReportFragment fragment = HomeworkTeacherClassSummaryReportFragment.newInstance();

            beginFragmentTransaction().replace(R.id.container, fragment, "HomeworkTeacherClassSummaryReportFragment").commit();

        } else if(view.getId() == R.id.class_assignment_report) {


            classSummaryTab.setSelected(false);
            classAssignmentTab.setSelected(true);

            HomeworkTeacherClassAssignmentReportFragment fragment = HomeworkTeacherClassAssignmentReportFragment.newInstance();

            beginFragmentTransaction().replace(R.id.container, fragment, "HomeworkTeacherClassAssignmentReportFragment").commit();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_teacher_detail_report);
        // initViews runs before user and teacherTermReport are assigned, so nothing it does may
        // read them.
        initViews();
        Intent intent = getIntent();
        user = intent.getParcelableExtra("extra-args-user");
        teacherTermReport = intent.getParcelableExtra(EXTRA_TEACHER_TERM_REPORT);
        // The preference is written only when both extras arrived.
        if(user != null && teacherTermReport != null) {
            getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit()
                    .putInt("extra-args-swap-position", 2).apply();
        }
    }

    @Override
    public void onLeftViewClick(TextView view) {
        super.handleBackPressed();
    }

    @Override
    public void selectStudent(String cid) {
        selectedItem = cid;
    }

    @Override
    public String getCid() {
        return selectedItem;
    }

    @Override
    public String getTerm() {
        // Falls back to an empty string when no report was passed, so callers never get null from
        // here.
        if (teacherTermReport == null) {
            return "";
        }
        return teacherTermReport.mTerm;
    }

    @Override
    public void openStudentDetail(HomeworkTeacherClassSummaryReportFragment fragment) {
        // Pauses the summary fragment before the detail fragment is laid over it.
        this.pauseFragment(fragment);

        FragmentTransaction transaction = beginFragmentTransaction();

        StudentWrongNoteFragment detailFragment = (StudentWrongNoteFragment) getFragmentByTag("StudentWrongNoteFragment");

        // On the first open, a new wrong-note fragment is added over root_view, not the tab
        // container, with slide and fade animations and a back-stack entry, so Back removes it. On
        // later opens, the fragment found under the tag is reused: it is shown if hidden and gets
        // onFragmentResume so it can refresh for the student now in selectedItem.
        if (detailFragment == null) {
            detailFragment = StudentWrongNoteFragment.newInstance();
            transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.abc_fade_out,
                    R.anim.abc_fade_in,
                    R.anim.slide_out_right
            ).add(R.id.root_view, detailFragment, "StudentWrongNoteFragment").addToBackStack(TAG);

        } else {
            if (detailFragment.isHidden()) {
                transaction.show(detailFragment);
            }
            detailFragment.onFragmentResume();
        }

        transaction.commit();

    }

    @Override
    public void openQuestionDetail(HomeworkTeacherClassAssignmentReportFragment fragment, String qid, String aid, String rtype, String subject) {
        pauseFragment(fragment);

        FragmentTransaction transaction = beginFragmentTransaction();

        ReportSingleQuestionFragment detailFragment = (ReportSingleQuestionFragment) getFragmentByTag("ReportSingleQuestionFragment");

        // A new fragment gets qid, aid, rtype and subject before it is added. A reused one gets
        // the same setters before onFragmentResume so it reflects the question just clicked.
        // Unlike the wrong-note overlay, this one is added without custom animations.
        if(detailFragment == null) {

            detailFragment = ReportSingleQuestionFragment.newInstance();
            detailFragment.setAssignmentId(aid);
            detailFragment.setQuestionId(qid);
            detailFragment.setReportType(rtype);
            detailFragment.setExerciseType(subject);
            transaction.add(R.id.root_view, detailFragment, "ReportSingleQuestionFragment").addToBackStack(TAG);

        } else {
            if (detailFragment.isHidden()) {
                transaction.show(detailFragment);
            }

            detailFragment.setAssignmentId(aid);
            detailFragment.setQuestionId(qid);
            detailFragment.setReportType(rtype);
            detailFragment.setExerciseType(subject);
            detailFragment.onFragmentResume();
        }

        transaction.commit();
    }

    @Override
    public String getQids() {
        return null;
    }


}
