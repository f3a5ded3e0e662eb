/*
 * Shows a teacher's report on one paper for one class and lets the teacher remind students and
 * change the paper's start or due time. The host activity must implement PaperCorrectionCallback,
 * which supplies the paper id, class id and times and receives the chosen submission and mode.
 * onFragmentResume resets the score totals and calls loadReport; its response refills doneList
 * (the list given to the adapter) via sortAndAddDone, then runs computeScores, bindTimeViews and
 * updateTotalScoreButton. Time edits go from a picker through saveTimeRange to
 * showUpdateSuccessDialog, whose confirm button calls restoreTimes. onFragmentPause cancels the
 * report, save and reminder requests and the saving dialog.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.model.StudentsPaperReportEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.PaperCorrectionAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CalendarPickerDialog;
import com.zendeza.cloud.view.CheckedLinearLayout;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the head-bar back listener, the adapter's score/remind listener and the click listener
 * for the detail button, the two time fields and the remind-all tip.
 */
public class PaperCorrectionPreviewFragment extends CloudFragment implements HeadView.LeftViewClickListener,
                                                                             PaperCorrectionAdapter.CorrectionActionListener, View.OnClickListener {
    public static final String TAG = "PaperCorrectionPreviewFragment";
    private HeadView headView;

    private ContentView contentView;
    private TextView startTimeText;
    private TextView endTimeText;
    private CheckedLinearLayout startTimeLayout;
    private CheckedLinearLayout endTimeLayout;
    private TextView timeTitleText;

    private TextView paperTitle;
    private TextView commitCountText;
    private TextView finishedCountText;
    private TextView unFinishedCountText;
    private TextView objectiveScoreText;
    private TextView subjectiveScoreText;
    private TextView lookDetailButton;
    private TextView totalScoreTips;

    private ListView listView;
    private Request reportRequest;
    private Request submitRequest;
    private List<Request> requestList;
    /**
     * Given to the adapter in onViewCreated. loadReport clears and refills this list in place,
     * then calls notifyDataSetChanged, so the list rows follow whatever order sortAndAddDone
     * appends in.
     */
    private List<StudentsPaperReportEntity.Done> doneList = new ArrayList<StudentsPaperReportEntity.Done>();
    private PaperCorrectionAdapter adapter;

    private PaperCorrectionCallback callback;
    /**
     * The full-mark sums that computeScores adds to with +=. onFragmentResume sets both to zero
     * before each reload; otherwise every reload would add the question scores again.
     */
    private int objectiveTotal = 0;
    private int subjectiveTotal = 0;
    private CloudDialog savingDialog;
    private CloudDialog successDialog;

    /**
     * Fails fast with IllegalArgumentException unless the activity implements
     * PaperCorrectionCallback. The rest of the class calls callback without null checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PaperCorrectionCallback) {
            callback = (PaperCorrectionCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the PaperCorrectionPreviewFragment#Callback.");
        }
    }

    /**
     * Getters give the ids, status, times and home-track data the fragment reads. Setters receive
     * the opened submission, its status, the edit mode, the listener, the subject code and the
     * times chosen in the picker.
     */
    public interface PaperCorrectionCallback {

        int getStatus();

        String getPaperId();

        String getClassId();

        long getStartTime();

        long getEndTime();

        void setCorrectListener(PaperCorrectionPreviewFragment previewCallback);

        void setDetailListener(PaperCorrectionPreviewFragment previewCallback);

        void setSubjectCode(String subjectCode);

        void setItemStatus(int status);

        void selectDone(StudentsPaperReportEntity.Done done);

        void setEditMode(boolean editMode);

        HomeTrack_Teacher.HomeTrack_Teacher_ getHomeTrack();

        public void setStartTime(long startTime);

        public void setEndTime(long endTime);

        public String getSubjectId();
    }

    public static PaperCorrectionPreviewFragment newInstance() {
        return new PaperCorrectionPreviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_correction_preview, container, false);
    }

    @Override
    public void onLeftViewClick(TextView leftBtnView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Time text clicks and the detail button go to onClick. The remind-all tip gets its click
        // listener only from updateTotalScoreButton, once there is a pending submission.
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);

        lookDetailButton = (TextView) findView(R.id.look_detail_paper);
        timeTitleText = (TextView) findView(R.id.tv_time_title);
        startTimeLayout = (CheckedLinearLayout) findView(R.id.star_time_layout);
        endTimeLayout = (CheckedLinearLayout) findView(R.id.end_time_layout);
        startTimeText = (TextView) findView(R.id.start_time);
        endTimeText = (TextView) findView(R.id.end_time);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        paperTitle = (TextView) findView(R.id.paper_title);
        commitCountText = (TextView) findView(R.id.commit);
        finishedCountText = (TextView) findView(R.id.finish);
        unFinishedCountText = (TextView) findView(R.id.un_finish);
        objectiveScoreText = (TextView) findView(R.id.tv_objective);
        subjectiveScoreText = (TextView) findView(R.id.tv_subjective);

        listView = (ListView) findView(R.id.list_view);
        totalScoreTips = (TextView) findView(R.id.tv_tips_total_score);

        lookDetailButton.setOnClickListener(this);
        adapter = new PaperCorrectionAdapter(getActivityContext(), doneList);
        listView.setAdapter(adapter);
        adapter.setActionListener(this);

        // Row clicks and the adapter's score clicks both go through openDonePaper, which removes
        // the header offset from the position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDonePaper(position);
            }
        });
    }

    /**
     * Returns true at the first non-null entry whose status is 1 or 2 and whose reminded flag is
     * false. Statuses 3 and above are skipped, and so are values below 1. Example: statuses [3, 2
     * reminded, 1 not reminded] returns true at the third entry. An empty or null list returns
     * false.
     */
    private boolean hasPendingDone(List<StudentsPaperReportEntity.Done> doneList) {
        if (doneList != null && doneList.size() > 0) {
            StudentsPaperReportEntity.Done done;
            for (int i = 0, size = doneList.size(); i < size; i++) {
                done = doneList.get(i);
                if (done != null && done.status < 3 && !done.reminded) {
                    Integer status;
                    try {
                        status = Integer.valueOf(done.status);
                        if (status == 1 || status == 2) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens only submissions with status 3 or 5; rows with other statuses do nothing. It passes
     * the submission, its status, read-only mode (edit mode false) and this fragment as the
     * correct listener, in that order.
     */
    private void openDonePaper(int position) {
        StudentsPaperReportEntity.Done done = (StudentsPaperReportEntity.Done) adapter.getItem(position - listView.getHeaderViewsCount());
        if (done.status == 3 || done.status == 5) {
            callback.selectDone(done);
            callback.setItemStatus(done.status);
            callback.setEditMode(false);
            callback.setCorrectListener(this);
        }
    }

    /**
     * Adds up question.score across all questions: section codes 1 and 3 count as objective and
     * every other code as subjective. Example: scores 5 (section 1), 10 (section 3) and 20
     * (section 2) give objective 15 and subjective 20. questions must not be null.
     */
    private void computeScores(List<StudentsPaperReportEntity.Question> questions) {
        StudentsPaperReportEntity.Question question;
        for (int i = 0, size = questions.size(); i < size; i++) {
            question = questions.get(i);
            int sectionCode = question.sectionCode;
            int score = question.score;
            if (sectionCode == 1 || sectionCode == 3) {
                objectiveTotal += score;
            } else {
                subjectiveTotal += score;
            }
        }

        objectiveScoreText.setText(getApplicationContext().getString(R.string.paper_correction_objective, objectiveTotal));
        subjectiveScoreText.setText(getApplicationContext().getString(R.string.paper_correction_subjective, subjectiveTotal));
    }

    /**
     * Same values as the group codes that loadReport passes to sortAndAddDone: 1 for finished, 2
     * for done and 3 for not done.
     */
    public final int typeFinished = 1;
    public final int typeDone = 2;
    public final int typeNotDone = 3;

    @Override
    public void onClick(View v) {
        // The detail button opens the paper in edit mode, unlike row clicks, which open it with
        // edit mode false.
        if (lookDetailButton == v) {
            callback.setEditMode(true);
            callback.setDetailListener(this);
        } else if (totalScoreTips == v) {
            // Type "1" with the paper id reminds the whole paper. sendMarkRequest refreshes the
            // tip before the local flags change and so still sees pending entries. The three lines
            // after markReminded therefore reset the tip by hand.
            sendMarkRequest("1", callback.getPaperId());
            this.markReminded(doneList);
            adapter.notifyDataSetChanged();
            totalScoreTips.setTextColor(getResources().getColor(R.color.text_report_blue));
            totalScoreTips.setText(getString(R.string.paper_correction_total_score));
            totalScoreTips.setOnClickListener(null);
        } else if (startTimeText == v) {
            // Picker values are rebuilt before each showing, so the dialog opens at the current
            // stored times. setEndTimeMode here repeats the mode showTimePicker already set.
            buildStartPickerValues();
            showTimePicker(startTimeText);
            timePicker.setEndTimeMode(false);
        } else if (endTimeText == v) {
            buildEndPickerValues();
            showTimePicker(endTimeText);
            timePicker.setEndTimeMode(true);
        }
    }

    /**
     * dueTime and startTime mirror the callback's saved times. editStartTime and editEndTime hold
     * the last values accepted in the picker, which restoreTimes pushes to the callback.
     * createTime is the lower bound for a new start time.
     */
    private long dueTime;
    private long startTime;
    private long createTime;
    private long editStartTime;
    private long editEndTime;

    /**
     * Reloads all time fields from the callback, so any edits not yet pushed are dropped.
     * createTime is parsed with Long.parseLong and throws NumberFormatException if the home-track
     * time is not a plain number. Home-track status 2 shows both the start and end rows; any other
     * status shows only the end row.
     */
    private void bindTimeViews() {
        dueTime = callback.getEndTime();
        startTime = callback.getStartTime();
        createTime = Long.parseLong(callback.getHomeTrack().createTime.time);
        editEndTime = dueTime;
        editStartTime = startTime;
        if (callback.getHomeTrack().status == 2) {
            endTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setChecked(true);
            endTimeLayout.setChecked(true);
            startTimeText.setText(DateUtil.format(startTime, DateUtil.FORMAT_WITH_TIME));
            endTimeText.setText(DateUtil.format(dueTime, DateUtil.FORMAT_WITH_TIME));
            timeTitleText.setText(getString(R.string.assignment_start_time));
        } else {
            endTimeLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            startTimeLayout.setChecked(false);
            endTimeLayout.setChecked(true);
            endTimeText.setText(DateUtil.format(dueTime, DateUtil.FORMAT_WITH_TIME));
            timeTitleText.setText(getString(R.string.assignment_update_end_time));
        }
        // Runs last because it can turn off end-time editing when the due time is earlier than
        // both now and the start time.
        buildStartPickerValues();
    }

    /**
     * Despite the name, writes the accepted edit values into the callback, reads them back and
     * reformats the texts. The null checks let it run before the views exist.
     */
    private void restoreTimes() {
        if (startTimeText != null) {
            callback.setStartTime(editStartTime);
            startTime = callback.getStartTime();
            startTimeText.setText(DateUtil.format(startTime, DateUtil.FORMAT_WITH_TIME));
        }
        if (endTimeText != null) {
            callback.setEndTime(editEndTime);
            dueTime = callback.getEndTime();
            endTimeText.setText(DateUtil.format(dueTime, DateUtil.FORMAT_WITH_TIME));
        }
    }

    /**
     * A second call cancels the earlier request, so only the latest response fills the list.
     */
    private void loadReport() {
        if (reportRequest != null) {
            reportRequest.cancel();
        }
        reportRequest = ApiRequestFactory.getInstance().reportExamGeneral(callback.getPaperId(), callback.getClassId(),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StudentsPaperReportEntity report = CloudUtils.fromJson(response.toString(), StudentsPaperReportEntity.class);
                        // Codes 1 and 2 both count as success; code 2 also shows the server's msg.
                        // Any other code shows msg if present and goes through
                        // onErrorResponse(null) to the retry view.
                        if (report.code == 2 || report.code == 1) {
                            if (report.code == 2) {
                                String string = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), string, 2000).show();
                            }

                            if (doneList != null) {
                                doneList.clear();
                            } else {
                                doneList = ListUtils.newArrayList();
                            }

                            long dueDate = report.dueDate;
                            CloudUtils.formatDateTimeChinese(dueDate);
                            long startDate = report.startDate;
                            CloudUtils.formatDateTimeChinese(startDate);

                            // A start row is shown only when the report has a non-zero startDate
                            // and the callback status is 2. bindTimeViews later rewrites these
                            // same views from the callback's times.
                            if (startDate != 0) {
                                if (callback.getStatus() == 2) {
                                    endTimeLayout.setVisibility(View.VISIBLE);
                                    startTimeLayout.setVisibility(View.VISIBLE);
                                    startTimeText.setText(DateUtil.format(startDate, DateUtil.FORMAT_WITH_TIME));
                                    endTimeText.setText(DateUtil.format(dueDate, DateUtil.FORMAT_WITH_TIME));
                                    timeTitleText.setText(getString(R.string.assignment_start_time));
                                } else {
                                    endTimeLayout.setVisibility(View.VISIBLE);
                                    startTimeLayout.setVisibility(View.GONE);
                                    endTimeText.setText(DateUtil.format(dueDate, DateUtil.FORMAT_WITH_TIME));
                                    timeTitleText.setText(getString(R.string.assignment_update_end_time));
                                }
                            } else {
                                timeTitleText.setText(getString(R.string.assignment_update_end_time));
                                endTimeLayout.setVisibility(View.VISIBLE);
                                startTimeLayout.setVisibility(View.GONE);
                                endTimeText.setText(DateUtil.format(dueDate, DateUtil.FORMAT_WITH_TIME));
                            }

                            paperTitle.setText(report.name);
                            // Counts use the raw sizes of the three groups, so these lists must be
                            // non-null in the parsed report.
                            commitCountText.setText(getApplicationContext().getString(R.string.paper_correction_commit, report.done.size()));
                            finishedCountText.setText(getApplicationContext().getString(R.string.paper_correction_finished, report.finished.size()));
                            unFinishedCountText.setText(getApplicationContext().getString(R.string.paper_correction_un_finish, report.notDone.size()));

                            callback.setSubjectCode(report.subjectCode);
                            // Each group is first put in Done's natural order. The finished group
                            // is then sorted again by total score in sortAndAddDone.
                            Collections.sort(report.done);
                            Collections.sort(report.finished);
                            Collections.sort(report.notDone);

                            // Append order sets the list order: done entries, then finished
                            // entries by score, then not-done entries. Scores are computed only
                            // for codes 1 and 2.
                            sortAndAddDone(report.done, report.questions, 2);
                            sortAndAddDone(report.finished, report.questions, 1);
                            sortAndAddDone(report.notDone, report.questions, 3);
                            computeScores(report.questions);
                            contentView.showContent();
                            adapter.notifyDataSetChanged();

                            bindTimeViews();

                            // Update the state of the remind-all button.
                            updateTotalScoreButton();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            this.onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the error view. Its click handler shows loading and calls
                        // loadReport again, so the retry does not reset objectiveTotal and
                        // subjectiveTotal the way onFragmentResume does.
                        reportRequest.cancel();
                        contentView.showError();
                        contentView.setContentListener(new ContentView.ErrorClickListener() {
                            @Override
                            public void onErrorClick(View errorView) {
                                contentView.showLoading();
                                loadReport();
                            }
                        });
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(reportRequest);
    }

    @Override
    public void onFragmentPause() {
        // Cancels every request still in flight and the saving dialog. requestList holds each
        // reminder request sent from this fragment.
        if (reportRequest != null) {
            reportRequest.cancel();
        }

        if (submitRequest != null) {
            submitRequest.cancel();
        }

        if (requestList != null) {
            for (Request request : requestList) {
                if (request != null) {
                    request.cancel();
                }
            }
        }

        if (savingDialog != null) {
            savingDialog.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // The totals are reset here because computeScores adds to them, and this runs before each
        // report load.
        objectiveTotal = 0;
        subjectiveTotal = 0;
        contentView.showLoading();
        loadReport();

        pickUpBonusPoint(callback.getClassId(), 4, callback.getPaperId(), null);
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    /**
     * For codes 1 and 2, matches each correction's qid to a question's questionID (first match
     * only) and adds the score to objective for sections 1 and 3, otherwise to subjective.
     * Corrections with no matching question add nothing. A missing answerJson, scoreJson or
     * corrects leaves all three scores at zero. Example: corrections q1:4 (section 1) and q2:6
     * (section 2) give objective 4, subjective 6, total 10.
     */
    private void sortAndAddDone(List<StudentsPaperReportEntity.Done> report, List<StudentsPaperReportEntity.Question> questions, int code) {
        for (StudentsPaperReportEntity.Done done : report) {
            if (code == 1 || code == 2) {
                StudentsPaperReportEntity.Done.AnswerJson answerJson = done.answerJson;
                int objectiveScore = 0, subjectiveScore = 0;
                if (answerJson != null && done.scoreJson != null && done.scoreJson.corrects != null) {
                    List<StudentsPaperReportEntity.Done.ScoreJson.Correct> corrects = done.scoreJson.corrects;
                    for (StudentsPaperReportEntity.Done.ScoreJson.Correct correct : corrects) {
                        String qId = correct.qid;// question id
                        int score = correct.score;// scores
                        //lookup type of question by qId
                        StudentsPaperReportEntity.Question question;
                        for (int i = 0, size = questions.size(); i < size; i++) {
                            question = questions.get(i);
                            if (qId.equals(question.questionID)) {
                                int sectionCode = question.sectionCode;
                                if (sectionCode == 1 || sectionCode == 3) {//objective
                                    objectiveScore += score;
                                } else {
                                    subjectiveScore += score;
                                }
                                break;
                            }
                        }
                    }
                }
                done.objectiveScore = objectiveScore;
                done.subjectiveScore = subjectiveScore;
                int totalScore = objectiveScore + subjectiveScore;
                done.totalScore = totalScore;
            }

            // Codes 2 and 3 are appended in the order given. Code 1 is held back so it can be
            // sorted by score first.
            if (code != 1) {
                doneList.add(done);
            }

        }
        if (code == 1) {
            // Sorts the caller's list in place, highest totalScore first, by comparing rhs to lhs.
            // Example: totals 80, 95, 60 become 95, 80, 60. Collections.sort is stable, so equal
            // totals keep their earlier order.
            Collections.sort(report, new Comparator<StudentsPaperReportEntity.Done>() {
                @Override
                public int compare(StudentsPaperReportEntity.Done lhs, StudentsPaperReportEntity.Done rhs) {
                    return Integer.valueOf(rhs.totalScore).compareTo(Integer.valueOf(lhs.totalScore));
                }
            });
            for (StudentsPaperReportEntity.Done done : report) {
                doneList.add(done);
            }
        }
    }

    /**
     * While any entry in the adapter's list is unreminded with status 1 or 2, the tip is
     * clickable, orange and reads as remind all. Otherwise it is not clickable, blue, and shows
     * the total-score text.
     */
    private void updateTotalScoreButton() {
        if (hasPendingDone(adapter.getDoneList())) {
            totalScoreTips.setOnClickListener(this);
            totalScoreTips.setTextColor(getResources().getColorStateList(R.color.text_color_orange_light2dark));
            totalScoreTips.setText(getString(R.string.assignment_action_press_all));
        } else {
            totalScoreTips.setOnClickListener(null);
            totalScoreTips.setTextColor(getResources().getColor(R.color.text_report_blue));
            totalScoreTips.setText(getString(R.string.paper_correction_total_score));
        }
    }

    /**
     * Sets the flag only on the local entries, without waiting for the server. hasPendingDone then
     * returns false until a reload brings fresh data.
     */
    private void markReminded(List<StudentsPaperReportEntity.Done> doneList) {
        if (doneList != null && doneList.size() > 0) {
            StudentsPaperReportEntity.Done done;
            for (int i = 0, size = doneList.size(); i < size; i++) {
                done = doneList.get(i);
                if (done != null && !done.reminded) {
                    done.reminded = true;
                }
            }
        }
    }

    /**
     * Type "1" is sent with the paper id and type "2" with a single submission id, as the callers
     * show. The tip is refreshed even when an empty argument returns early.
     */
    private void sendMarkRequest(String type, String paperId) {
        updateTotalScoreButton();

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(paperId)) {
            return;
        }

        Request request = ApiRequestFactory.getInstance().remindExercise(type, paperId, callback.getClassId(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                // Codes 1 and 2 show the success toast. Any other code shows msg and goes to
                // onErrorResponse.
                if (code == 1 || code == 2) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_success), 3500).show();
                } else {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    this.onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the whole screen reloads through onFragmentResume. This resets the
                // totals and replaces the locally set reminded flags with the server's data.
                onFragmentResume();
                CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed), 3500).show();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(request);

        // Each reminder request is kept so onFragmentPause can cancel it.
        if (requestList == null) {
            requestList = ListUtils.newArrayList();
        }
        requestList.add(request);
    }

    @Override
    public void onScoreClick(int position) {
        openDonePaper(position);
    }

    @Override
    public void onRemindClick(View cvGroup, View view, int position, StudentsPaperReportEntity.Done done) {
        // Reminds one submission by its id. Unlike remind-all, no local reminded flag is set here.
        sendMarkRequest("2", done.id);
    }


    /**
     * pickerValues holds year, month (Calendar's 0-based month), day, hour and minute, and becomes
     * the picker's initial selection.
     */
    private CalendarPickerDialog timePicker;
    private int[] pickerValues;


    /**
     * Starts from now and moves to startTime if that is later. Example: now 10:00 and startTime
     * 12:00 open the picker at 12:00; if dueTime is 11:00, end-time editing is then turned off and
     * is not turned back on here.
     */
    private void buildStartPickerValues() {
        Calendar instance = Calendar.getInstance();

        // Start the picker at the later of now and the current start time.
        if (startTime > 0) {
            Date now = new Date(startTime);
            if (instance.getTime().before(now)) {
                instance.setTime(now);
            }
        }

        // Disable the end time setting once the due time has passed.
        if (dueTime > 0) {
            Date end = new Date(dueTime);
            if (end.before(instance.getTime())) {
                endTimeLayout.setChecked(false);
                endTimeText.setEnabled(false);
            }
        }
        pickerValues = new int[]{instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE)};
    }

    /**
     * Same as the start version but uses dueTime as the later candidate. It never disables
     * anything.
     */
    private void buildEndPickerValues() {
        final Calendar instance = Calendar.getInstance();

        // Start the picker at the later of now and the current due time.
        if (dueTime > 0) {
            Date now = new Date(dueTime);
            if (instance.getTime().before(now)) {
                instance.setTime(now);
            }
        }
        pickerValues = new int[]{instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE)};
    }

    /**
     * Only one picker exists at a time; a new one cancels the old one first.
     */
    private void showTimePicker(final TextView target) {
        if (timePicker != null) {
            timePicker.cancel();
        }
        timePicker = new CalendarPickerDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, pickerValues, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                Calendar cal = timePicker.getCalendar();
                // A start time must be at or after createTime and before dueTime. Example:
                // createTime 08:00 and dueTime 18:00 reject 07:30 and 18:00 but accept 09:00,
                // which then goes to saveTimeRange as a start-only save.
                if (target == startTimeText) {
                    long picked = cal.getTime().getTime();
                    // A rejected value is not kept in editStartTime, since nothing is saved.
                    if (picked < createTime) {
                        CloudToast.makeText(getActivityContext(), getString(R.string.start_time_before_creat_time), 2000).show();
                        return;
                    }
                    if (picked >= dueTime) {
                        CloudToast.makeText(getActivityContext(), getString(R.string.start_time_after_due_time), 2000).show();
                        return;
                    }
                    editStartTime = picked;
                    saveTimeRange(false, editStartTime, editEndTime);
                } else if (target == endTimeText) {
                    long picked = cal.getTime().getTime();
                    // The end time is checked against the stored startTime, not editStartTime, and
                    // must be strictly later.
                    if (picked <= startTime) {
                        CloudToast.makeText(getActivityContext(), getString(R.string.end_time_before_start_time), 2000).show();
                        return;
                    }
                    editEndTime = picked;
                    saveTimeRange(true, editStartTime, editEndTime);
                }

            }

            @Override
            public void onNegativeClick() {

            }
        });
        Calendar instance = Calendar.getInstance();
        // The end picker's minimum is startTime; the start picker's minimum is now.
        if (target == endTimeText) {
            timePicker.setEndTimeMode(true);
            instance.setTimeInMillis(startTime);
            timePicker.setMinDate(instance);
        } else {
            timePicker.setEndTimeMode(false);
            timePicker.setMinDate(instance);
        }
        timePicker.show();
    }


    /**
     * Cancels any earlier save so only one change request is in flight. buildDatesJson sends only
     * the field that changed. The saving dialog is recreated and made non-cancelable until the
     * response or error closes it.
     */
    private void saveTimeRange(final boolean saveEndTime, final long start, final long end) {
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        String dates = buildDatesJson(saveEndTime, start, end);
        if (savingDialog != null) {
            savingDialog.cancel();
        }
        savingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null, getString(R.string.on_saving), null, null);
        savingDialog.show();
        savingDialog.setCancelable(false);
        submitRequest = ApiRequestFactory.getInstance().changeExercise(callback.getClassId(), callback.getPaperId(), dates, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                final int code = response.optInt("code");
                // On success the saved values are not yet in the callback or the texts; that
                // happens only when the success dialog is confirmed.
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String string = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), string, 2000).show();
                    }
                    if (savingDialog != null) {
                        savingDialog.cancel();
                    }
                    showUpdateSuccessDialog();

                } else {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    this.onErrorResponse(null);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing submitRequest lets the next save skip cancelling a finished request.
                submitRequest.cancel();
                if (savingDialog != null) {
                    savingDialog.cancel();
                }
                CloudToast.makeText(getActivityContext(), getString(R.string.error_on_submit), 3500).show();
                submitRequest = null;
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });

        ApiRequestFactory.add(submitRequest);
    }

    /**
     * Confirming calls restoreTimes, which copies editStartTime and editEndTime into the callback
     * and texts. Until then, startTime, dueTime and the shown times keep their old values.
     */
    private void showUpdateSuccessDialog() {
        if (successDialog != null) {
            successDialog.cancel();
        }
        successDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.time_update_success), null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                restoreTimes();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        successDialog.show();
        successDialog.setCancelable(false);
    }

    /**
     * Writes exactly one key: "dueDate" when saving the end, otherwise "startDate", as epoch
     * milliseconds. Example: saveEndTime true and end 5000 give {"dueDate":5000}. If put throws,
     * the object is returned as it stands.
     */
    private String buildDatesJson(boolean saveEndTime, long start, long end) {
        JSONObject object = new JSONObject();
        try {
            if (saveEndTime) {
                object.put("dueDate", end);
            } else {
                object.put("startDate", start);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
