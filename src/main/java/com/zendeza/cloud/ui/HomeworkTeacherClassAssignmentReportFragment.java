/*
 * Shows a teacher's per-question report for one class and term in an expandable list that pages
 * five questions at a time, and loads a question's HTML into a web view when asked. onViewCreated
 * builds the list, adapter and listeners, then initData requests page 0. onRefresh and onLoadMore
 * reset or advance pageIndex and call loadData, which keeps one page request in currentRequest and
 * merges results into questionReports, the list the adapter reads. onQuestionClicked sends
 * separate detail requests collected in requests, and onDestroyView cancels both kinds. The host
 * activity must implement AssignmentReportCallback, because user, class and term come from it on
 * every load.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.ClassQuesReport;
import com.zendeza.cloud.model.TeacherTermReport;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ClassReportAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class HomeworkTeacherClassAssignmentReportFragment extends CloudFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ContentView.ErrorClickListener, AdapterView.OnItemClickListener, ClassReportAdapter.OnReportItemClickListener, SwipeRefreshLayout.OnLoadListener {
    public static final String TAG = "HomeworkTeacherClassAssignmentReportFragment";
    /**
     * Detail requests started by onQuestionClicked, kept so onDestroyView can cancel any still
     * running; entries are added per click and not removed in this class.
     */
    private List<Request> requests = ListUtils.newArrayList();
    private TextView classInfoView;
    private TextView classNameView;
    private LinearLayout rootLayout;
    private View summaryView;
    private View reportView;
    private ExpandableListView listView;
    private ClassReportAdapter adapter;
    private AssignmentReportCallback callback;
    private ContentView contentView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The one page request in flight; loadData cancels it before starting another, so a slower
     * older page cannot be applied after a newer one.
     */
    private Request currentRequest = null;
    /**
     * refreshType makes a non-empty response replace the rows, while loadMoreType appends; each
     * also picks which swipe indicator loadData turns on.
     */
    private final int refreshType = 1;
    private final int loadMoreType = 2;
    /**
     * Zero-based page sent to the server: reset to 0 by refresh and retry, incremented before each
     * load-more.
     */
    private int pageIndex = 0;
    private int pageSize = 5;
    /**
     * The same list object is handed to ClassReportAdapter, so clearing or adding here followed by
     * notifyDataSetChanged is how the list view is updated.
     */
    private List<ClassQuesReport.QuestionDetailReport> questionReports = ListUtils.newArrayList();

    /**
     * Services the host activity provides; onAttach refuses any activity that does not implement
     * this interface.
     */
    public interface AssignmentReportCallback {
        User getCloudUser();

        TeacherTermReport getTermReport();

        void openQuestionDetail(HomeworkTeacherClassAssignmentReportFragment sourceFragment, String exerciseId, String questionId, String tag, String questionType);
    }

    public static HomeworkTeacherClassAssignmentReportFragment newInstance() {
        return new HomeworkTeacherClassAssignmentReportFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof AssignmentReportCallback) {
            callback = (AssignmentReportCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the HomeworkTeacherClassAssignmentReportFragment#Callback.");
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_teacher_detail_report, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels the page request and every detail request, so no response tries to touch views
        // that are being torn down.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        if (requests != null) {
            for (Request temp : requests) {
                if (temp != null && !temp.isCanceled()) {
                    temp.cancel();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onErrorClick(View view) {
        // Retrying from the error view starts again from page 0, like a pull-to-refresh.
        initData();
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(refreshType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (LinearLayout) findView(R.id.root);
        summaryView = findView(R.id.rl_class_sum);
        classNameView = (TextView) findView(R.id.tv_class_name);
        classInfoView = (TextView) findView(R.id.tv_class_info);
        // reportView is a field and outlives a destroyed view, so an older copy is removed before
        // a fresh one is inflated and added; this keeps the root from holding two report views.
        if (reportView != null) {
            rootLayout.removeView(reportView);
        }
        reportView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_class_assignment_report, rootLayout, false);
        rootLayout.addView(reportView);
        swipeRefresh = (SwipeRefreshLayout) reportView.findViewById(R.id.content_content);
        listView = (ExpandableListView) reportView.findViewById(R.id.expandable_list_view);
        contentView = (ContentView) reportView.findViewById(R.id.content);
        contentView.setContentListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setOnLoadListener(this);
        // Returning false leaves the list to do its default expand and collapse, which then fires
        // the two listeners below.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // The first child of each group carries isChecked as the group's open flag; loadData reads
        // it after each reload to expand the same groups again.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ClassQuesReport.QuestionDetailReport report = (ClassQuesReport.QuestionDetailReport) adapter.getChild(groupPosition, 0);
                report.isChecked = true;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ClassQuesReport.QuestionDetailReport report = (ClassQuesReport.QuestionDetailReport) adapter.getChild(groupPosition, 0);
                report.isChecked = false;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                //判断数组越界
                if (groupPosition >= adapter.getGroupCount() || childPosition >= adapter.getChildrenCount(groupPosition)) {
                    // Positions past the adapter's data are ignored instead of being passed to
                    // getChild.
                    return false;
                } else {
                    ClassQuesReport.QuestionDetailReport report = (ClassQuesReport.QuestionDetailReport) adapter.getChild(groupPosition, childPosition);
                    callback.openQuestionDetail(HomeworkTeacherClassAssignmentReportFragment.this, report.questionId, report.exerciseId, "teacher_question_report_detail", report.exerciseType);
                    // Returning false reports the click as not consumed, so the list's default
                    // handling still runs.
                    return false;
                }
            }
        });
        // Created after the list listeners, which only call the adapter when a user acts, and
        // before initData so the first response has an adapter to notify.
        adapter = new ClassReportAdapter(getActivityContext(), questionReports, this);
        listView.setAdapter(adapter);
        // The loading state stays until a response calls showContent or showError.
        contentView.showLoading();
        initData();
    }

    /**
     * 构造题目的 HTML，以加载到 WebView 中
     */
    private String buildQuestionHtml(String html) {
        // Reads the page template from assets, turns self-closing placeholders into paired tags
        // (for example "<fill/>" becomes "<fill></fill>"), then fills the template's ##domain##
        // and ##html-content## markers.
        String template = CloudUtils.readAssetText(getActivityContext(), "ques_preview.html");
        /**
         * 将所有自闭合的占位符替换为成对的标签
         */
        String content = html.replaceAll("<brack/>", "<brack></brack>")
                .replaceAll("<fill/>", "<fill></fill>")
                .replaceAll("<longFill/>", "<longFill></longFill>")
                .replaceAll("<cloze/>", "<cloze></cloze>")
                .replaceAll("<tab/>", "<tab></tab>")
                .replaceAll("<blank/>", "<blank></blank>");
        // The domain goes in through replaceAll, so '$' or '\' in the base URL would act as regex
        // replacement syntax; the content goes in through replace, which inserts it literally.
        template = template.replaceAll("##domain##", ApiRequestFactory.getInstance().getBaseUrl(false)).replace("##html-content##", content);
        return template;
    }

    private void initData() {
        // A first load or retry always asks for page 0 and replaces the rows.
        pageIndex = 0;
        loadData(refreshType);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so after page 0 the next load-more asks for
        // page 1, the next five questions.
        pageIndex++;
        loadData(loadMoreType);
    }

    @Override
    public void onExerciseClicked(String exerciseId, String questionId, String questionType) {
        callback.openQuestionDetail(this, exerciseId, questionId, "teacher_question_report_detail", questionType);
    }


    /**
     * Shared by refresh, retry and load-more; it turns on the matching indicator, requests page
     * pageIndex of pageSize questions, and in the response either replaces or appends rows,
     * updates the footer text and summary header, and re-expands remembered groups.
     */
    private void loadData(final int type) {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        if (type == refreshType) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
        }
        if (type == loadMoreType) {
            if (!swipeRefresh.isLoading()) {
                swipeRefresh.setLoading(true);
            }
        }
        // The user id is sent as text; class id and term come from the host's current term report.
        Request request = ApiRequestFactory.getInstance().getTeacherQuestionList(callback.getCloudUser().mId + "", callback.getTermReport().mClassID, callback.getTermReport().mTerm, pageIndex, pageSize, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // Codes 1 and 2 count as success, and 2 also carries a message shown briefly; any
                // other code, including 0 from optInt when "code" is absent, shows the message if
                // present and is handled as a failure.
                int code = json.optInt("code");
                if (code != 2 && code != 1) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);

                } else {
                    if (code == 2) {
                        String msg = json.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                    // A response arriving after the view fields are gone is dropped before any
                    // view is touched.
                    if (listView == null || contentView == null || swipeRefresh == null) {
                        return;
                    }
                    swipeRefresh.setLoading(false);
                    swipeRefresh.setRefreshing(false);
                    try {
                        ClassQuesReport reports = CloudUtils.fromJson(json.toString(), ClassQuesReport.class);
                        // An empty page keeps the rows already shown and only changes the footer
                        // to say there is no more data, so a refresh that returns nothing leaves
                        // the old rows in place.
                        if (reports.qusReports != null && reports.qusReports.size() != 0) {
                            if (type == refreshType && questionReports != null && questionReports.size() != 0) {
                                questionReports.clear();
                            }
                            questionReports.addAll(reports.qusReports);
                            swipeRefresh.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                        } else {
                            swipeRefresh.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                        }
                        adapter.notifyDataSetChanged();
                        // Groups are expanded again from each first child's isChecked flag, so
                        // open questions stay open after the rows change.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            ClassQuesReport.QuestionDetailReport report = (ClassQuesReport.QuestionDetailReport) adapter.getChild(i, 0);
                            if (report.isChecked) {
                                listView.expandGroup(i);
                            }
                        }

                        summaryView.setVisibility(View.VISIBLE);
                        classNameView.setText(getString(R.string.class_summary_report_class_info, callback.getTermReport().mClassName, callback.getTermReport().mSubjectName));
                        // The header shows the class and subject names from the host and the
                        // questionTotal count from the response.
                        classInfoView.setText(getActivityContext().getString(R.string.class_assignment_report_error_number, reports.questionTotal));

                        contentView.showContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                        summaryView.setVisibility(View.GONE);
                        contentView.showError();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setLoading(false);
                contentView.showError();
                currentRequest.cancel();
                currentRequest = null;
                HomeworkTeacherClassAssignmentReportFragment.this.handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(currentRequest = request);
    }

    /**
     *
     * @param groupPosition 题目索引
     * @param childPosition 小题索引
     */

    @Override
    public void onQuestionClicked(final int groupPosition, final int childPosition, final CloudWebView answerWebView, String exerciseId, String questionId, String questionType) {
        // Asks for one question's content for the current user and loads it into the web view the
        // adapter passed in.
        String currentUserId = String.valueOf(callback.getCloudUser().mId);

        Request request = ApiRequestFactory.getInstance().getQuestionDetail(exerciseId, questionId, currentUserId, questionType, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                // Code 2 still renders the question after showing its message; only codes 1 and 2
                // reach the web view.
                if (code == 1 || code == 2) {
                    //小题数据
                    String htmlStr;
                    if (code == 2) {
                        String msg = json.optString("msg");
                        if (getActivityContext() != null) {
                            CloudToast.makeText(getActivityContext(), msg, 2000).show();
                        }
                    }
                    JSONObject questionJSON = json.optJSONObject("question");
                    htmlStr = questionJSON.optString("content");
                    // Empty content leaves the web view unchanged.
                    if (TextUtils.isEmpty(htmlStr)) {
                        return;
                    }

                    // The view is cleared first so old content is not left showing; the server
                    // base URL lets relative paths in the question HTML resolve.
                    answerWebView.loadUrl("about:blank");
                    // The encoding is passed as UTF-8 so that non-ASCII question text renders
                    // correctly.
                    answerWebView.loadDataWithBaseURL(ApiRequestFactory.getInstance().getBaseUrl(false), buildQuestionHtml(htmlStr), "text/html", "UTF-8", null);

                } else {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Detail failures only go to handleAuthError; the list and its error view are left
                // alone.
                HomeworkTeacherClassAssignmentReportFragment.this.handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        answerWebView.setTag(request);
        // Kept in requests so onDestroyView can cancel it if the view goes away first.
        requests.add(request);
        ApiRequestFactory.add(request);
    }

}
