/*
 * Shows a teacher's term reports in a ViewPager, fetched from the server for the host's user, with
 * a header popup to switch term and a hint panel when there are no reports. Each onFragmentResume
 * re-inflates the report layout, rebinds the header and view references, shows loading and calls
 * requestReports; onFragmentPause cancels the request in flight. The host activity supplies user,
 * role and class status through Callback, which onAttach requires. Clicking a report opens
 * HomeworkTeacherDetailReportActivity with the report and user as extras. The hint panel's buttons
 * open ClassActivity to create or join a class.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.TeacherTermReport;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.TeachReportAdapter;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.IndicatorView;
import com.zendeza.cloud.view.OptionsPopup;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkTeacherReportFragment extends CloudFragment implements SwipeRefreshLayout.OnRefreshListener,
        ContentView.ErrorClickListener, ViewPager.OnPageChangeListener,
        HeadView.RightViewClickListener, OptionsPopup.OnOptionSelectedListener,
        TeachReportAdapter.ReportClickListener, HeadView.LeftViewClickListener, View.OnClickListener {
    private static final String TAG = "HomeworkTeacherReportFragment";
    private HeadView headView;

    private ViewPager viewPager;

    private IndicatorView indicatorView;

    /**
     * Host activity, cast in onAttach; every user and class lookup in this fragment goes through
     * it.
     */
    private Callback callback;

    /**
     * Report layout currently inside the root container, kept so the next onFragmentResume can
     * remove it before inflating a fresh one.
     */
    private View reportLayout;

    private TeachReportAdapter reportAdapter;

    private ContentView contentView;

    private View noReportView;

    private ImageView logoView;

    private TextView tipView;

    private TextView subTipView;

    private TextView createButton;

    private TextView joinButton;

    /**
     * Request in flight, if any; a new fetch cancels it first, so repeated reloads replace it
     * rather than pile up.
     */
    private Request currentRequest;

    private int gradeId;

    public HomeworkTeacherReportFragment() {
    }

    /**
     * Picks the hint text from the host's class state. The buttons start hidden and are shown only
     * when no class has been created. When a class exists, the report count picks the tip: a count
     * of 3 gives class_myreport_tips and a count of 0 gives class_report_nohomework_tips. Child
     * views are looked up on each call because noReportView is replaced on every resume.
     */
    private void showNoReportHint() {
        noReportView.setVisibility(View.VISIBLE);
        gradeId = callback.getRole();
        logoView = (ImageView) noReportView.findViewById(R.id.logo);
        tipView = (TextView) noReportView.findViewById(R.id.tip_1);
        subTipView = (TextView) noReportView.findViewById(R.id.tip_2);
        createButton = (TextView) noReportView.findViewById(R.id.create);
        joinButton = (TextView) noReportView.findViewById(R.id.join);

        createButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        createButton.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);

        tipView.setText(callback.getUserName() + getString(R.string.login_teacher));
        if (callback.isClassCreated()) {
            // has created class.
            if (callback.getReportCount() > 0) {
                subTipView.setText(R.string.class_myreport_tips);
                createButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
            } else {
                subTipView.setText(R.string.class_report_nohomework_tips);
                createButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
            }
        } else {
            // has not create class.
            subTipView.setText(R.string.class_report_create_tips);
            createButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the report list and fills the pager. Codes 1 and 2 both count as success, and code 2
     * also toasts the server msg for 2000 ms. Any other code toasts a non-empty msg for 3500 ms
     * and then runs the same error path as a network failure.
     */
    private void requestReports() {
            if (currentRequest != null) {
                currentRequest.cancel();
            }

            // The string concatenation turns the host's long user id into the text the request
            // takes.
            currentRequest = ApiRequestFactory.getInstance().getTeacherReportList("" + callback.getCloudUserId(), new Response.ResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    int code = jsonObject.optInt("code");
                    if (code == 2 || code == 1) {
                        if (code == 2) {
                            String msg = jsonObject.optString("msg");
                            CloudToast.makeText(getActivityContext(), msg, 2000).show();
                        }
                        // Stops here if the response arrives before onFragmentResume has bound the
                        // views.
                        if (contentView == null) return;
                        List<TeacherTermReport> dataList = ListUtils.newArrayList();
                        JSONArray jsonArray = jsonObject.optJSONArray("reports");
                        contentView.showContent();
                        // An absent or empty reports array leads to the no-report hint instead of
                        // an empty pager.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            noReportView.setVisibility(View.GONE);
                            // If building a report throws, the loop stops and the reports parsed
                            // so far are still shown.
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TeacherTermReport report = new TeacherTermReport(jsonArray.optJSONObject(i));
                                    dataList.add(report);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A new adapter is built for each response and given indicatorView, so
                            // the adapter and indicator stay tied to the current layout.
                            reportAdapter = new TeachReportAdapter(getActivityContext(), indicatorView, dataList);
                            reportAdapter.setReportClickListener(HomeworkTeacherReportFragment.this);
                            viewPager.setAdapter(reportAdapter);
                            // The term-picker icon appears only when there is more than one term.
                            // The header then shows the adapter's current term, and the pager
                            // starts at page 0.
                            if(reportAdapter.getTermNames().size() > 1) {
                                headView.setRightIcon(R.drawable.ic_tv_selectoption,false);
                            }
                            viewPager.setCurrentItem(0);
                            headView.setRightText(reportAdapter.getCurrentTermName());
                        } else {
                            showNoReportHint();
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            CloudToast.makeText(getActivityContext(), msg, 3500).show();
                        }
                        // Passes null as the error, so handleAuthError receives no VolleyError on
                        // this path.
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Shows the error state, whose click goes to onErrorClick to retry. The
                    // request is dropped so the next fetch starts fresh.
                    contentView.showError();
                    currentRequest.cancel();
                    currentRequest = null;
                    handleAuthError(volleyError, getActivity(), LoginActivity.class);
                }
            });

            ApiRequestFactory.add(currentRequest);
    }

    private void initData() {
        requestReports();
    }

    public static HomeworkTeacherReportFragment newInstance() {
        return new HomeworkTeacherReportFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement Callback, since most methods here go
        // through callback.
        if (!(activity instanceof HomeworkTeacherReportFragment.Callback)) {
            throw new IllegalArgumentException("The container activity should implement the HomeworkTeacherReportFragment#Callback.");
        }
        this.callback = (HomeworkTeacherReportFragment.Callback) activity;

    }

    @Override
    public void onClick(View view) {
        // Create passes extra-args-from 1 and join passes 2 to ClassActivity, along with the
        // host's user.
        if (view == createButton || view == joinButton) {
            Intent intent = new Intent(getActivityContext(), ClassActivity.class);
            if (view == createButton) {
                intent.putExtra("extra-args-from", 1);
            } else {
                intent.putExtra("extra-args-from", 2);
            }
            intent.putExtra("extra-args-user", this.callback.getCloudUser());
            this.startActivity(intent);
        }
    }

    /**
     * The report layout itself is inflated separately and added into root in onFragmentResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_homework_report, container, false);
    }

    /**
     * Retry from the error state: return to loading and fetch again.
     */
    @Override
    public void onErrorClick(View view) {
        contentView.showLoading();
        initData();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    /**
     * Cancels the fetch so no response is handled while paused; the next resume starts a new one
     * anyway.
     */
    @Override
    public void onFragmentPause() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * Rebuilds the whole report area on each resume. The old report layout is removed and a new
     * one is inflated. viewPager, indicatorView, contentView and noReportView are rebound to it
     * before the fetch, so the response updates the current views.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        gradeId = callback.getRole();
        headView = findTypedView(R.id.head_view);
        headView.setRightClickListener(this);
        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftClickListener(this);
        headView.setLeftText(R.string.back_to_he_edu);

        LinearLayout container = findTypedView(R.id.root);

        if(this.reportLayout !=null) {
            container.removeView(reportLayout);
        }
        this.reportLayout = LayoutInflater.from(getActivityContext()).inflate(R.layout.fragment_homework_teacher_report_new, container, false);

        container.addView(this.reportLayout);

        viewPager = (ViewPager) reportLayout.findViewById(R.id.view_pager);
        indicatorView = (IndicatorView) reportLayout.findViewById(R.id.view_indicator);

        contentView = (ContentView) reportLayout.findViewById(R.id.content);
        noReportView = reportLayout.findViewById(R.id.layout_no_report);
        contentView.setContentListener(this);
        // Tapping the no-report panel reloads, the same as the error retry.
        noReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.showLoading();
                initData();
            }
        });

        contentView.showLoading();
        viewPager.setOnPageChangeListener(this);
        initData();
    }

    @Override
    public void onLeftViewClick(TextView view) {
        // The header back button finishes the host activity outright instead of popping this
        // fragment.
        getActivity().finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Forwards page changes to the indicator; this is skipped while indicatorView is still null
     * before the first resume.
     */
    @Override
    public void onPageSelected(int position) {
        if (indicatorView != null) {
            indicatorView.getOnViewPagerChangeListener().onPageSelected(position);
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * The term popup opens only when the adapter has at least one term name, and it preselects the
     * adapter's current position.
     */
    @Override
    public void onRightViewClick(TextView view) {
        if (this.reportAdapter != null && this.reportAdapter.getTermNames().size() > 0) {
            OptionsPopup.create(this.getActivityContext())
                    .setOptions(this.reportAdapter.getTermNames())
                    .setSelectedIndex(this.reportAdapter.getCurrentPosition())
                    .setListener(this)
                    .show(headView);
        }


    }

    /**
     * Loading a term swaps the adapter's content, so the header text is refreshed and the pager
     * returns to its first page.
     */
    @Override
    public void onSelected(int selectedIndex) {
        if (reportAdapter != null) {
            reportAdapter.loadTerm(selectedIndex);
            headView.setRightText(reportAdapter.getCurrentTermName());
            viewPager.setCurrentItem(0);

        }
    }

    /**
     * Implemented by the host activity. getCloudUserId is a long here and is turned into a string
     * for the report request.
     */
    public interface Callback {
        boolean isClassCreated();

        String getUserName();

        int getReportCount();

        User getCloudUser();

        long getCloudUserId();

        int getRole();
    }

    /**
     * Passes the extras that HomeworkTeacherDetailReportActivity reads in onCreate: the clicked
     * report under EXTRA_TEACHER_TERM_REPORT and the user under extra-args-user.
     */
    @Override
    public void onReportClicked(TeacherTermReport report) {
        Intent intent = new Intent();
        intent.putExtra(HomeworkTeacherDetailReportActivity.EXTRA_TEACHER_TERM_REPORT, report);
        intent.putExtra("extra-args-user", this.callback.getCloudUser());
        intent.setClass(getActivity(), HomeworkTeacherDetailReportActivity.class);
        this.startActivity(intent);
    }
}
