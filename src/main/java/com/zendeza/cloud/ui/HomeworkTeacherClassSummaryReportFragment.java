/*
 * Shows a per-student summary report for one class, term and subject, and fetches all students by
 * chaining page requests of five until the list reaches the server's student count. onViewCreated
 * wires a list with a header and footer, the adapter and a row listener, then initData calls
 * loadData(refreshType), which resets currentPage to 0. Each successful response replaces or
 * appends adapter rows and, if more students remain, calls loadData(loadMoreType) for the next
 * page. Only currentRequest is tracked; it is cancelled before each new load and in onDestroyView.
 * Tapping a student row hands its id to the host and then opens the detail screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.ClassSummaryTermReport;
import com.zendeza.cloud.model.TeacherTermReport;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ClassSummaryReportAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.SwipeRefreshLayout;

import org.json.JSONObject;

public class HomeworkTeacherClassSummaryReportFragment extends CloudFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ContentView.ErrorClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "HomeworkTeacherClassSummaryReportFragment";
    /**
     * Page size sent with every request; the server's own "pageSize" in the response is what
     * decides whether another page follows.
     */
    private static final int pageSize = 5;

    private ListView listView;
    private ClassSummaryReportAdapter adapter;
    private SummaryReportCallback callback;
    private ContentView contentView;
    private SwipeRefreshLayout swipeRefresh;
    private Request currentRequest = null;
    private final int refreshType = 1;
    private final int loadMoreType = 2;
    /**
     * Page index sent to the server; set to 0 by a refresh and to the response's "page" plus one
     * before each chained load-more.
     */
    private int currentPage = 0;
    private LinearLayout rootLayout;
    private View reportView;
    private View summaryView;
    private TextView classNameView;
    private TextView classInfoView;


    /**
     * Services the host activity provides; onAttach refuses any activity that does not implement
     * this interface.
     */
    public interface SummaryReportCallback {
        User getCloudUser();

        TeacherTermReport getTermReport();

        void selectStudent(String studentId);

        void openStudentDetail(HomeworkTeacherClassSummaryReportFragment sourceFragment);

    }

    public static HomeworkTeacherClassSummaryReportFragment newInstance() {
        return new HomeworkTeacherClassSummaryReportFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof SummaryReportCallback) {
            callback = (SummaryReportCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the HomeworkTeacherClassSummaryReportFragment#Callback.");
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
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onErrorClick(View view) {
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
        // A pull-to-refresh reloads every page from page 0; this class sets no load-more listener,
        // so further pages come only from the response chain.
        initData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (LinearLayout) findView(R.id.root);
        summaryView = findView(R.id.rl_class_sum);
        classNameView = (TextView) findView(R.id.tv_class_name);
        classInfoView = (TextView) findView(R.id.tv_class_info);

        // The old report view is removed before a fresh one is added, so the root does not hold
        // two copies after the view is recreated.
        if (reportView != null) {
            rootLayout.removeView(reportView);
        }
        reportView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_class_summary_report, rootLayout, false);
        rootLayout.addView(reportView);

        swipeRefresh = (SwipeRefreshLayout) reportView.findViewById(R.id.content_content);
        listView = (ListView) reportView.findViewById(R.id.list_view);
        //在listview上下添加header和footer
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_class_summary_report_header, listView, false);
        listView.addHeaderView(headView);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_class_summary_report_footer, listView, false);
        listView.addFooterView(footerView);
        contentView = (ContentView) reportView.findViewById(R.id.content);
        contentView.setContentListener(this);
        swipeRefresh.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //取得表头数目
                int headerCount = listView.getHeaderViewsCount();
                // For example, with one header, position 1 maps to student 0; the header itself
                // gives -1 and the footer gives exactly getCount, and both are skipped.
                int studentPosition = position - headerCount;
                //点击footerView也会触发点击事件，adaptor里面是没有数据的，此处进行判断
                if (studentPosition != -1 && studentPosition < adapter.getCount()) {
                    ClassSummaryTermReport.StudentSummaryTermReport report = (ClassSummaryTermReport.StudentSummaryTermReport) adapter.getItem(studentPosition);
                    // selectStudent runs first so the host knows which student to show when
                    // openStudentDetail is called.
                    callback.selectStudent(report.id);
                    callback.openStudentDetail(HomeworkTeacherClassSummaryReportFragment.this);
                }
            }
        });

        adapter = new ClassSummaryReportAdapter(getActivityContext());
        listView.setAdapter(adapter);
        contentView.showLoading();
        initData();
    }




    private void initData() {
        loadData(refreshType);
    }

    private void loadData(final int type) {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        if (type == refreshType) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            // A refresh always restarts at page 0, whatever page the chain had reached.
            currentPage = 0;
        }
        if (type == loadMoreType) {
            if (!swipeRefresh.isLoading()) {
                swipeRefresh.setLoading(true);
            }
        }

        Request request = ApiRequestFactory.getInstance().getTeacherReportDetail("" + callback.getCloudUser().mId, callback.getTermReport().mClassID, callback.getTermReport().mTerm, callback.getTermReport().mSubjectID, currentPage, pageSize, true, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                if (code == 1 || code == 2) {
                    //提示

                    if (code == 2) {
                        String msg = json.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }

                    // A response arriving after the views or activity are gone is dropped before
                    // anything is drawn.
                    if (listView == null || contentView == null || swipeRefresh == null || getActivity() == null) {
                        return;
                    }
                    // optInt gives 0 for missing fields, so a response without "studentCount"
                    // shows 0 students and does not chain another page.
                    int page = json.optInt("page");
                    int pageSizeData = json.optInt("pageSize");
                    int totalCount = json.optInt("studentCount");//总人数

                    try {
                        contentView.showContent();
                        summaryView.setVisibility(View.VISIBLE);
                        classNameView.setText(getString(R.string.class_summary_report_class_info, callback.getTermReport().mClassName, callback.getTermReport().mSubjectName));
                        classInfoView.setText(getActivityContext().getString(R.string.class_summary_report_student_number, totalCount));

                        ClassSummaryTermReport report = CloudUtils.fromJson(json.toString(), ClassSummaryTermReport.class);
                        // A refresh replaces the adapter's rows and stops the refresh spinner; a
                        // chained load-more appends to them.
                        if (type == loadMoreType) {
                            adapter.addData(report.studentReports);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            adapter.setData(report.studentReports);
                        }
                        // More pages are fetched only while the adapter holds fewer than
                        // studentCount rows and the last page was full. For example, with 12
                        // students and pages of 5: 5 rows, then 10, then 12, and the chain stops
                        // because 12 is not below 12.
                        if (adapter.getCount() < totalCount && report.studentReports.size() >= pageSizeData) {
                            //更新数据
                            currentPage = page + 1;
                            swipeRefresh.setFooterViewTextview(getActivityContext().getString(R.string.data_loading));
                            // Calling loadData here cancels currentRequest, which is the request
                            // that just finished, turns on the loading indicator, and queues the
                            // next page.
                            loadData(loadMoreType);

                        } else {
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setLoading(false);
                            swipeRefresh.setFooterViewTextview(getActivityContext().getString(R.string.data_no_more));
                        }

                    } catch (Exception e) {
                        // On a parse or binding failure the indicators stop and a toast is shown,
                        // but the content view stays visible with the rows loaded so far.
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setLoading(false);
                        CloudToast.makeText(getActivityContext(), getString(R.string.load_data_error), 3500).show();
                    }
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
                // Views are updated only while the fragment is still attached to an activity;
                // handleAuthError runs either way, with a null error when called from onResponse.
                if (getActivity() != null) {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setLoading(false);
                    contentView.showError();
                    currentRequest.cancel();
                    currentRequest = null;
                }
                HomeworkTeacherClassSummaryReportFragment.this.handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(currentRequest = request);
    }


}
