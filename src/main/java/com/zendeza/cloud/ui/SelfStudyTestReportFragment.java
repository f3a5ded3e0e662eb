/*
 * Loads a class's test history for one subject and time range on each resume, and plots it on a
 * LineChart as two lines: completed counts and right counts per record. fetchHistory parses the
 * "history" array into StudentHistoryReport objects and passes them to drawHistoryChart.
 * drawHistoryChart rounds the y range up to a multiple of the chart's grid line count, then styles
 * the lines, axes and dashed grid. The host activity must implement Callback, and the pending
 * request is cancelled before each refetch and on destroy.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.StudentHistoryReport;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.SelfStudyFaultAdapter;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.chartview.ChartAxis;
import com.zendeza.cloud.view.chartview.ChartLabel;
import com.zendeza.cloud.view.chartview.ChartLine;
import com.zendeza.cloud.view.chartview.ChartPoint;
import com.zendeza.cloud.view.chartview.LineChart;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfStudyTestReportFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {
    public final static String TAG = SelfStudyTestReportFragment.class.getSimpleName();

    private HeadView headView;
    private LineChart chart;
    private ListView faultListView;
    private SelfStudyFaultAdapter faultAdapter;
    private Callback callback;
    //学科字段
    private String subjectCode = "6";
    //知识点keyword
    private String keyword = "";
    //开始时间,单位毫秒
    private String beginTime = "1446083283600";
    //结束时间,单位毫秒
    private String endTime = "1461894483604";
    //日期(yyyyMM),如201512
    private String yearMonth = "201601";
    //班级id
    private String classId = "27838";

    /**
     * Kept so that a refetch or onDestroy can cancel a request still in flight.
     */
    private Request historyRequest;

    /**
     * Cancels any pending request, then queries history with the current filter fields; a
     * successful response goes to drawHistoryChart.
     */
    private void fetchHistory() {
        if (historyRequest != null) {
            historyRequest.cancel();
        }
        historyRequest = ApiRequestFactory.getInstance().getHistoryReport(classId, subjectCode, keyword, beginTime, endTime, yearMonth,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code = jsonObject.optInt("code");
                        // Only codes 1 and 2 are success; a missing "code" reads as 0 and goes to
                        // the error path, while code 2 shows its message for 2000 ms and then
                        // proceeds.
                        if (code != 2 && code != 1) {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        } else {
                            if (code == 2) {
                                String msg = jsonObject.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            List<StudentHistoryReport> studentHistoryReports = ListUtils.newArrayList();
                            // If "history" is missing, optJSONArray returns null and length()
                            // throws inside this try. The exception is caught and the list stays
                            // empty, so drawHistoryChart returns without drawing; a failure midway
                            // keeps the records added before it.
                            try {
                                JSONArray history = jsonObject.optJSONArray("history");
                                for (int i = 0; i < history.length(); i++) {
                                    //每条记录添加一次
                                    studentHistoryReports.add(new StudentHistoryReport(history.optJSONObject(i)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            drawHistoryChart(studentHistoryReports);

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Also called directly with null for rejected payloads; it cancels the
                        // request and clears the field.
                        historyRequest.cancel();
                        historyRequest = null;
                        handleAuthError(volleyError,getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(historyRequest);
    }


    /**
     * With a null or empty list it returns at once, and the chart keeps whatever it last showed.
     */
    private void drawHistoryChart(List<StudentHistoryReport> history) {

        if (history == null || history.size()==0)
            return;
        int maxNumber = 0;
        int yAxisLineCount = chart.getYAxisLinesCount();
        int size = history.size();
        List<ChartPoint> floors = new ArrayList<>();
        List<ChartPoint> ceils = new ArrayList<>();
        List<ChartLabel> xLabels = new ArrayList<>();
        List<ChartLabel> yLabels = new ArrayList<>();

        for (int i = 0; i < size; i++) {

            // Records are read from last to first, so point x=0 is the list's last record. With 3
            // records, x=0, 1, 2 take entries 2, 1, 0. A count that isn't numeric makes
            // Integer.valueOf throw NumberFormatException.
            int completeCount = Integer.valueOf(history.get(history.size() - 1 - i).mCompleteCount);
            int rightCount = Integer.valueOf(history.get(history.size() - 1 - i).mRightCount);
            // The y range depends only on completed counts, not on right counts.
            if (completeCount > maxNumber) {
                maxNumber = completeCount;
            }
            floors.add(new ChartPoint(i, completeCount));
            ceils.add(new ChartPoint(i, rightCount));
        }
        // Rounds the maximum up to a multiple of the grid line count: with 5 lines, a maximum of
        // 12 gives (12/5+1)*5 = 15, and 15 stays 15.
        maxNumber = maxNumber % yAxisLineCount == 0 ? maxNumber : (maxNumber / yAxisLineCount + 1) * yAxisLineCount;
        // When every completed count is 0, the range becomes one grid line count, so the axis
        // never has zero height.
        maxNumber = maxNumber == 0 ? yAxisLineCount : maxNumber;


        // One x label per point, in the same reversed order as the points.
        for (int i = 0; i < size; i++) {
            long assignTime = Long.valueOf(history.get(history.size() - 1 - i).mAssignTime);
            String time = DateUtil.formatDate(assignTime, DateUtil.DATE_PATTERN);
            String text = "";
            xLabels.add(new ChartLabel(i).setText(text));
        }

        // Labels run from 0 to maxNumber inclusive (maxNumber+1 labels). Values under 10 get a
        // leading space, so " 7" lines up with "12".
        for (int i = 0; i <= maxNumber; i++) {
            yLabels.add(new ChartLabel(i).setText((i < 10 ? " " : "") + i + ""));
        }

        // floor plots completed counts and ceil plots right counts; both use the same widths and
        // radii, blue for floor and green for ceil.
        ChartLine floor = new ChartLine(floors);
        ChartLine ceil = new ChartLine(ceils);

        floor.setLineColor(getResources().getColor(R.color.chart_blue_line));
        floor.setPointColor(getResources().getColor(R.color.chart_blue_point));
        floor.setPointCenterColor(Color.WHITE);
        floor.setGradientEndColor(getResources().getColor(R.color.chart_blue_gradient_end));
        floor.setGradientStartColor(getResources().getColor(R.color.chart_blue_line));
        floor.setLineWidth(2.5f);
        floor.setPointRadius(4.5f);
        floor.setPointStrokeWidth(2f);

        ceil.setLineColor(getResources().getColor(R.color.chart_green_line));
        ceil.setPointColor(getResources().getColor(R.color.chart_green_point));
        ceil.setPointCenterColor(Color.WHITE);
        ceil.setGradientEndColor(getResources().getColor(R.color.chart_green_gradient_end));
        ceil.setGradientStartColor(getResources().getColor(R.color.chart_green_line));
        ceil.setLineWidth(2.5f);
        ceil.setPointRadius(4.5f);
        ceil.setPointStrokeWidth(2f);

        List<ChartLine> lines = new ArrayList<>();
        lines.add(floor);
        lines.add(ceil);


        ChartAxis xAxis = new ChartAxis();
        ChartAxis yAxis = new ChartAxis();
        xAxis.setTitle(getString(R.string.axis_date));
        xAxis.setAxisColor(getResources().getColor(R.color.text_tertiary));
        xAxis.setLabelColor(getResources().getColor(R.color.background_divider));
        xAxis.setValues(xLabels);

        yAxis.setValues(yLabels);
        yAxis.setAxisColor(getResources().getColor(R.color.text_tertiary));
        yAxis.setLabelColor(getResources().getColor(R.color.background_divider));

        yAxis.setTitle(getString(R.string.axis_num));

        // Dash pattern of 15 on, 5 off, starting at phase 1, applied below to the chart's grid
        // line paint.
        PathEffect mEffects = new DashPathEffect(new float[]
                {15, 5, 15, 5}, 1);

        chart.getLinePaint().setColor(getResources().getColor(R.color.text_quaternary));
        chart.getLinePaint().setPathEffect(mEffects);

        chart.setLines(lines);
        chart.setXAxis(xAxis);
        chart.setYAxis(yAxis);
        // postInvalidate asks for a redraw and may be called from any thread.
        chart.postInvalidate();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the SelfStudyTestReportFragment#Callback.");
        }
        this.callback = (Callback) activity;
    }

    public static SelfStudyTestReportFragment newInstance() {
        return new SelfStudyTestReportFragment();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfstudy_test_report, container, false);
    }

    /**
     * Cancels the pending request before the fragment is torn down, so no response is delivered
     * into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (historyRequest != null) {
            historyRequest.cancel();
            historyRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        fetchHistory();
    }

    @Override
    public void onLeftViewClick(TextView v) {
        onFragmentBackPressed();
    }

    /**
     * chart is looked up here, before the resume-time fetch, so drawHistoryChart has a view to
     * draw into when the response arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);
        chart = (LineChart) findTypedView(R.id.line_chart);
        faultListView = (ListView) findTypedView(R.id.fault_listview);
        faultAdapter = new SelfStudyFaultAdapter(getActivityContext());
        faultListView.setAdapter(faultAdapter);


    }

    /**
     * Has no methods, but onAttach still requires the host activity to implement it.
     */
    public interface Callback {
    }




}
