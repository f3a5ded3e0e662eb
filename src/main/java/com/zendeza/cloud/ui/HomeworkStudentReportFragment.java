/*
 * Shows a student's homework report: a tab per subject, a list row per term with summary figures,
 * and a line chart per row. onFragmentResume rebuilds the report layout and calls initData. For
 * role 5 that loads a children list, picks a child, then loads subjects; other roles load subjects
 * directly. Loading subjects fills the tabs and requests the first subject's term reports, which
 * TermReportListener turns into rows. Each row binding then requests history for a date window and
 * draws it. The last request of each kind is kept in a field so the next load, or onFragmentPause,
 * can cancel it.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Children;
import com.zendeza.cloud.model.StudentHistoryReport;
import com.zendeza.cloud.model.StudentTermReport;
import com.zendeza.cloud.model.Subject;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.AcademicTermUtils;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CheckedRelativeLayout;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.cloud.view.chartview.ChartAxis;
import com.zendeza.cloud.view.chartview.ChartLabel;
import com.zendeza.cloud.view.chartview.ChartLine;
import com.zendeza.cloud.view.chartview.ChartPoint;
import com.zendeza.cloud.view.chartview.LineChart;
import com.zendeza.cloud.widgets.ChildSelectPopup;
import com.zendeza.cloud.widgets.ListFilterHelper;
import com.zendeza.cloud.widgets.SlidingTabLayout;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkStudentReportFragment extends CloudFragment implements
		SwipeRefreshLayout.OnRefreshListener, SlidingTabLayout.TabChangeListener, ContentView.ErrorClickListener, HeadView.RightViewClickListener, View.OnClickListener, HeadView.LeftViewClickListener {

	private static final String TAG = "HomeworkStudentReportFragment";

	/**
	 * View fields are package-visible because TermReportListener reads and writes them through its
	 * host reference.
	 */
	SlidingTabLayout tabLayout;
	ListView listView;
	ContentView contentView;
	View emptyView;
	SwipeRefreshLayout swipeRefresh;

	/**
	 * Latest term-report request. TermReportListener clears it on error, and loadSubjectReport
	 * cancels it before issuing a new one.
	 */
	Request reportRequest;
	private Request historyRequest;
	/**
	 * Every history request issued by any row since the last pause, so onFragmentPause can cancel
	 * them all and then clear the list.
	 */
	private final List<Request> historyRequests = ListUtils.newArrayList();
	private Request subjectsRequest;

	private View reportView;

	private HostCallback callback;

	TermReportAdapter termAdapter;
	private SubjectTabAdapter subjectAdapter;

	private HeadView headView;
	private LinearLayout selectLayout;
	private RadioGroup radioGroup;
	/**
	 * Read from the host on each resume and again in showEmptyState. The comment in
	 * SubjectTabAdapter marks 2 as the student role; 5 is the role that loads a children list.
	 */
	private int userRole;

	private List<Children.Children_> children = ListUtils.newArrayList();
	/**
	 * Stays empty until a child is picked or, for role 2, is replaced by the user's own id before
	 * each request.
	 */
	private String currentChildId = "";
	private LinearLayout bottomLayout;
	private ImageView logoView;
	private TextView tipOneView;
	private TextView tipTwoView;
	private TextView createView;
	private TextView joinView;
	private ChildSelectPopup childSelector;
	private ListFilterHelper optionSelector;
	private Request childrenRequest;

	/**
	 * Implemented by the host activity, as onAttach requires. It supplies the signed-in user and
	 * role and persists the chosen child, subject and term.
	 */
	public interface HostCallback {

		User getCloudUser();

		int getRole();

		long getCloudUserId();

		String getUserName();

		void showReportFor(HomeworkStudentReportFragment fragment);

		void saveChildId(String childId);

		void saveSubjectId(String subjectId);

		void saveTerm(String term);
	}

	/**
	 * Caches one row's views, plus that row's in-flight history request so a rebind can cancel
	 * only its own request.
	 */
	class TermViewHolder {
		TextView unfinishTimesView;
		TextView timeAxisView;
		TextView averageScoreView;
		TextView errorNumberView;
		TextView averageTimeView;
		CheckedRelativeLayout tenTimesToggle;
		CheckedRelativeLayout oneMonthToggle;
		CheckedRelativeLayout twoMonthsToggle;
		CheckedRelativeLayout termToggle;
		TextView moreErrorView;
		LineChart chart;
		Request historyRequest;
	}

	/**
	 * One row per term report. The subject id is captured so every history request the row makes
	 * targets the subject the list was loaded for.
	 */
	public class TermReportAdapter extends BaseAdapter {
		private List<StudentTermReport> terms;
		private String subjectId = "0";

		public TermReportAdapter(List<StudentTermReport> terms, String subjectId) {
			this.terms = terms;
			this.subjectId = subjectId;
		}

		@Override
		public int getCount() {
			return terms.size();
		}

		@Override
		public Object getItem(int position) {
			return terms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StudentTermReport report = terms.get(position);
			final String currentSubjectId = subjectId;
			final TermViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new TermViewHolder();
				convertView = LayoutInflater.from(getActivityContext()).inflate(R.layout.list_item_homework_student_report_new, parent, false);
				viewHolder.timeAxisView = (TextView) convertView.findViewById(R.id.tv_time_axis);
				viewHolder.unfinishTimesView = (TextView) convertView.findViewById(R.id.tv_unfinish_times);
				viewHolder.averageScoreView = (TextView) convertView.findViewById(R.id.tv_average_score);
				viewHolder.errorNumberView = (TextView) convertView.findViewById(R.id.tv_error_number);
				viewHolder.averageTimeView = (TextView) convertView.findViewById(R.id.tv_average_time);
				viewHolder.tenTimesToggle = (CheckedRelativeLayout) convertView.findViewById(R.id.crl_last_ten_times);
				viewHolder.oneMonthToggle = (CheckedRelativeLayout) convertView.findViewById(R.id.crl_last_one_month);
				viewHolder.twoMonthsToggle = (CheckedRelativeLayout) convertView.findViewById(R.id.crl_last_two_month);
				viewHolder.termToggle = (CheckedRelativeLayout) convertView.findViewById(R.id.crl_last_term);
				viewHolder.chart = (LineChart) convertView.findViewById(R.id.line_chart);
				viewHolder.moreErrorView = (TextView) convertView.findViewById(R.id.tv_more_error_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TermViewHolder) convertView.getTag();
			}
			viewHolder.timeAxisView.setText(report.termName);
			// Unfinished count is assignTotal minus assignComplete, both parsed from strings. For
			// example, total "10" and complete "7" show 3 of 10; a non-numeric value throws
			// NumberFormatException.
			viewHolder.unfinishTimesView.setText(getString(R.string.unfinish_times, Integer.valueOf(report.assignTotal) - Integer.valueOf(report.assignComplete), report.assignTotal));
			viewHolder.averageScoreView.setText(getString(R.string.average_score, CloudUtils.formatFloatOneDecimal(report.avgScore)));
			viewHolder.errorNumberView.setText(getString(R.string.error_assignment_num, report.questionWrong, report.questionTotal));
			viewHolder.averageTimeView.setText(CloudUtils.formatDurationMinutesSeconds(report.avgDuration));
			viewHolder.moreErrorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When checkUserLevel returns true the click stops here; otherwise the term is
					// saved before the host is asked to show the report.
					if (CloudUtils.checkUserLevel(getActivityContext(), callback.getCloudUser(), 2, true)) {
						return;
					}

					callback.saveTerm(report.term);
					callback.showReportFor(HomeworkStudentReportFragment.this);
				}
			});

			// Every bind, including a recycled row, requests the option-0 window and resets the
			// toggles to option 0. Any window picked earlier is replaced when the row is rebound.
			loadTermReports(currentSubjectId, "", "" + daysAgo(AcademicTermUtils.termEndFromString(report.term), 7), "" + daysAgo(AcademicTermUtils.termEndFromString(report.term), 0), report.term, viewHolder);
			checkTermOption(0, viewHolder);
			final TermViewHolder viewHolder2 = viewHolder;
			// Each toggle checks itself and requests its window, ending at the capped term end:
			// option 0 starts 7 days before it, options 1 and 2 start 1 and 2 months before,
			// option 3 starts 6 months before.
			viewHolder.tenTimesToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkTermOption(0, viewHolder2);
					loadTermReports(currentSubjectId, "", "" + daysAgo(AcademicTermUtils.termEndFromString(report.term), 7), "" + daysAgo(AcademicTermUtils.termEndFromString(report.term), 0), report.term, viewHolder2);
				}
			});
			viewHolder.oneMonthToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkTermOption(1, viewHolder2);
					loadTermReports(currentSubjectId, "", "" + monthsAgo(AcademicTermUtils.termEndFromString(report.term), 1), "" + monthsAgo(AcademicTermUtils.termEndFromString(report.term), 0), report.term, viewHolder2);
				}
			});
			viewHolder.twoMonthsToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkTermOption(2, viewHolder2);
					loadTermReports(currentSubjectId, "", "" + monthsAgo(AcademicTermUtils.termEndFromString(report.term), 2), "" + monthsAgo(AcademicTermUtils.termEndFromString(report.term), 0), report.term, viewHolder2);
				}
			});
			viewHolder.termToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkTermOption(3, viewHolder2);
					loadTermReports(currentSubjectId, "", "" + monthsAgo(AcademicTermUtils.termEndFromString(report.term), 6), "" + monthsAgo(AcademicTermUtils.termEndFromString(report.term), 0), report.term, viewHolder2);
				}
			});

			return convertView;
		}
	}

	public class SubjectTabAdapter implements SlidingTabLayout.TabAdapter {

		private List<Subject> subjects;

		public SubjectTabAdapter(List<Subject> subjects) {
			this.subjects = subjects;
		}

		@Override
		public String get(int position) {
			final Subject subject = subjects.get(position);
			if (subject != null) {
				String subjectName = subject.mName;
				// For role 2, names of four or more characters are cut to the characters at index
				// 2 and 3, e.g. "ABCDEF" shows as "CD"; shorter names are kept as they are.
				if (userRole == 2) {
					//如果是学生角色，对科目名称进行处理
					if (subjectName.length() >= 4) {
						subjectName = subjectName.substring(2, 4);
					}
				}
				return subjectName;
			}
			return "";
		}

		@Override
		public int size() {
			return subjects.size();
		}
	}

	public static HomeworkStudentReportFragment newInstance() {
		return new HomeworkStudentReportFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must implement HostCallback, or attaching throws IllegalArgumentException.
		if (activity instanceof HostCallback) {
			callback = (HostCallback) activity;
		} else {
			throw new IllegalArgumentException("The container activity should implement the HomeworkStudentReportFragment#Callback.");
		}
	}

	/**
	 * Taps on the bottom layout, which only role 5 wires up, close the selection popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llLayout:
				hideSelectPopup();
				break;
		}
	}

	/**
	 * Hides the popup only when it is visible and both helpers report idle, so a tap during an
	 * animation does nothing.
	 */
	private void hideSelectPopup() {
		if (selectLayout.getVisibility() == View.VISIBLE) {
			if (optionSelector.idle && childSelector.idle) {
				childSelector.animate(3).start();
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homework_report, container, false);
	}

	@Override
	public void onErrorClick(View v) {
		initData();
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Delegates to the activity's back handling and returns true to mark the press as
		// consumed.
		super.onActivityBackPressed();
		return true;
	}

	@Override
	public void onFragmentPause() {
		// Cancels every outstanding request so no response arrives while the fragment is paused.
		if (reportRequest != null) {
			reportRequest.cancel();
		}
		if (childrenRequest != null) {
			childrenRequest.cancel();
		}
		if (historyRequest != null) {
			historyRequest.cancel();
		}
		for (Request request : historyRequests) {
			request.cancel();
		}
		historyRequests.clear();
		if (subjectsRequest != null) {
			subjectsRequest.cancel();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		userRole = callback.getRole();
		headView = (HeadView) findView(R.id.head_view);
		LinearLayout root = (LinearLayout) findView(R.id.root);
		// The report layout is inflated again on every resume. The previous one is removed first
		// so the root holds just one copy.
		if (reportView != null) {
			root.removeView(reportView);
		}
		reportView = LayoutInflater.from(getActivityContext()).inflate(R.layout.fragment_homework_student_report, root, false);
		root.addView(reportView);

		tabLayout = (SlidingTabLayout) reportView.findViewById(R.id.sliding_tab_layout);
		listView = (ListView) reportView.findViewById(R.id.list_view);
		contentView = (ContentView) reportView.findViewById(R.id.content);
		emptyView = reportView.findViewById(R.id.layout_no_report);
		tabLayout.setOnTabChangeListener(this);

		contentView.setContentListener(this);

		swipeRefresh = (SwipeRefreshLayout) reportView.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(this);

		// Only role 5 gets the child/option selector and the right header icon, so the selection
		// handlers assume selectLayout and the helpers exist.
		if (userRole == 5) {
			selectLayout = (LinearLayout) findView(R.id.home_select_layout);
			bottomLayout = (LinearLayout) findView(R.id.llLayout);
			radioGroup = (RadioGroup) findView(R.id.radioGroup);
			headView.setRightIcon(R.drawable.ic_tv_selectoption, false);
			headView.setRightClickListener(this);
			headView.setLeftIcon(R.drawable.ic_back);
			headView.setLeftClickListener(this);
			bottomLayout.setOnClickListener(this);
			childSelector = new ChildSelectPopup(selectLayout);
			optionSelector = new ListFilterHelper(selectLayout);
		}
		if (userRole == 2) {
			headView.setLeftIcon(R.drawable.ic_back);
			headView.setLeftClickListener(this);
		}

		headView.setLeftText(R.string.back_to_he_edu);
		// Loading restarts on every resume.
		initData();
	}

	@Override
	public void onLeftViewClick(TextView view) {
		getActivity().finish();
	}

	@Override
	public void onRefresh() {
		// Reloads the selected tab's subject. Before subjects have loaded, subjectAdapter is null
		// and the subjects are requested instead.
		if (subjectAdapter == null) {
			loadSubjects();
			return;
		}
		loadSubjectReport(subjectAdapter.subjects.get(tabLayout.getSelectIndex()).mId);
	}

	@Override
	public void onRightViewClick(TextView view) {
		if (selectLayout.getVisibility() == View.VISIBLE) {
			hideSelectPopup();
		} else {
			// Opens the option selector only when neither helper is animating, and shows the
			// bottom layout behind it.
			if (childSelector.idle && optionSelector.idle) {
				optionSelector.animate(3).start();
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Takes the earlier of now and date, then counts back. calendar.add(7, ...) is
	 * Calendar.DAY_OF_WEEK, which rolls by days. Example: days 7 gives 7 days before that point.
	 */
	private static long daysAgo(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(calendar.getTime().before(date) ? calendar.getTime() : date);
		calendar.add(7, -days);
		return calendar.getTime().getTime();
	}

	/**
	 * Same capping as daysAgo, but field 2 is Calendar.MONTH. With months 0 it returns the capped
	 * point itself, which every window uses as its end.
	 */
	private long monthsAgo(Date date, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(calendar.getTime().before(date) ? calendar.getTime() : date);
		calendar.add(2, -months);
		return calendar.getTime().getTime();
	}

	@Override
	public void onTabChanged(int previousIndex, int currentIndex) {
		// Relies on subjectAdapter being set; tabs are only populated after loadSubjects builds
		// it.
		loadSubjectReport(subjectAdapter.subjects.get(currentIndex).mId);
	}

	public void adjustSelectorHeight(int count) {
		//动态设置高度
		ViewGroup.LayoutParams params = selectLayout.getLayoutParams();
		if (count < 7) {
			// Below 7 entries the selector gets 50dp per entry, e.g. 3 children give 150dp; from 7
			// up it is fixed at 300dp.
			params.height = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(50 * count));
		} else {
			params.height = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(300));
		}
	}

	void loadSubjectReport(final String subjectId) {

		// Ids are saved through the host before the request, so they are stored even if the
		// request later fails.
		if (userRole == 5) {
			callback.saveChildId(currentChildId);
		}
		callback.saveSubjectId(subjectId);

		//保存当前的subjectId和childId


		if (reportRequest != null) {
			reportRequest.cancel();
		}

		// The spinner is turned off by TermReportListener on success or error.
		if (!swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(true);
		}

		if (userRole == 2) {
			currentChildId = String.valueOf(callback.getCloudUserId());
		}
		// The listener gets this subjectId so that, on an empty result, tapping the empty view
		// reloads the same subject.
		reportRequest = ApiRequestFactory.getInstance().getStudentReportList(currentChildId, subjectId, new TermReportListener(HomeworkStudentReportFragment.this, subjectId));
		ApiRequestFactory.add(reportRequest);
	}

	/**
	 * Each row keeps its own history request. A new binding of a row cancels only that row's
	 * previous request.
	 */
	private void loadTermReports(String subjectId, String classId, String startTime, String endTime, String term, final TermViewHolder viewHolder) {
		if (viewHolder.historyRequest != null) {
			viewHolder.historyRequest.cancel();
		}
		if (userRole == 2) {
			currentChildId = String.valueOf(callback.getCloudUserId());
		}
		// The shared historyRequest field is overwritten by every row, so it only holds the most
		// recent one. The row's own reference and historyRequests keep track of all of them.
		historyRequest = ApiRequestFactory.getInstance().getStudentHistory(currentChildId, subjectId, classId, startTime, endTime, term, new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int code = response.optInt("code");
						// Codes 1 and 2 both count as success; code 2 also shows the server
						// message. Any other code shows its message if present and goes through
						// onErrorResponse(null).
						if (code == 1 || code == 2) {
							if (code == 2) {
								String msg = response.optString("msg");
								CloudToast.makeText(getActivityContext(), msg, 2000).show();
							}
							List<StudentHistoryReport> reports = ListUtils.newArrayList();
							try {
								JSONArray array = response.optJSONArray("history");
								// If "history" is absent the array is null and the
								// NullPointerException is caught. The list then stays empty, so
								// bindHistoryChart returns without touching the chart.
								for (int i = 0; i < array.length(); i++) {
									reports.add(new StudentHistoryReport(array.optJSONObject(i)));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Draws only while the fragment's views still exist.
							if (listView != null && contentView != null) {
								bindHistoryChart(reports, viewHolder);
							}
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
						// Drops the row's reference to its failed request before auth handling.
						viewHolder.historyRequest.cancel();
						viewHolder.historyRequest = null;
						handleAuthError(error, getActivity(), LoginActivity.class);
					}
				}

		);
		viewHolder.historyRequest = historyRequest;
		historyRequests.add(historyRequest);
		ApiRequestFactory.add(historyRequest);
	}

	private void bindHistoryChart(final List<StudentHistoryReport> reports, final TermViewHolder viewHolder) {
		// An empty or missing result leaves the chart as it was.
		if (reports == null || reports.size() == 0 || viewHolder == null) {
			return;
		}

		// The y scale is fitted to the chart's line count, and only completed counts set the
		// height.
		int yLines = viewHolder.chart.getYAxisLinesCount();
		int reportsSize = reports.size();
		int maxHeight = 0;

		List<ChartPoint> completeAssingmentPoints = new ArrayList<>();
		List<ChartPoint> completeQuestionPoints = new ArrayList<>();
		List<ChartLabel> yLabels = new ArrayList<>();
		List<ChartLabel> xLabels = new ArrayList<>();

		for (int i = 0; i < reportsSize; i++) {
			// Reports are read from the last to the first, so x position 0 holds the response's
			// last entry.
			int completeAssignment = Integer.valueOf(reports.get(reports.size() - 1 - i).mCompleteCount);
			int completeQuestion = Integer.valueOf(reports.get(reports.size() - 1 - i).mRightCount);

			if (completeAssignment > maxHeight) {
				maxHeight = completeAssignment;
			}
			completeAssingmentPoints.add(new ChartPoint(i, completeAssignment));
			completeQuestionPoints.add(new ChartPoint(i, completeQuestion));
		}

		// Rounds the peak up to a multiple of the y line count. With 5 lines and a peak of 7, 7 %
		// 5 = 2, so the height becomes 5 * (1 + 1) = 10; a peak of 10 stays 10.
		if (maxHeight % yLines != 0) {
			maxHeight = yLines * ((maxHeight / yLines) + 1);
		}

		// An all-zero history would give a zero-height axis, so the height falls back to one unit
		// per y line.
		if (maxHeight == 0) {
			maxHeight = yLines;
		}
		for (int i = 0; i < reportsSize; i++) {
			String assignDate = DateUtil.formatDate(Long.valueOf(reports.get(reports.size() - 1 - i).mAssignTime), DateUtil.CHART_DATE_FORMAT);
			xLabels.add(new ChartLabel(i).setLabel(assignDate));
		}

		// One label for each integer from 0 to maxHeight inclusive. Single digits get a leading
		// space so they line up with two-digit labels.
		for (int i = 0; i <= maxHeight; i++) {
			if (i < 10) {
				yLabels.add(new ChartLabel(i).setLabel(" " + i));
			} else {
				yLabels.add(new ChartLabel(i).setLabel("" + i));
			}
		}

		// The blue line plots completed counts and the green line plots right counts, both in the
		// same reversed order as the x labels.
		ChartLine chartLine = new ChartLine(completeAssingmentPoints);
		ChartLine chartLine12 = new ChartLine(completeQuestionPoints);

		chartLine.setLineColor(getResources().getColor(R.color.chart_blue_line));
		chartLine.setPointColor(getResources().getColor(R.color.chart_blue_point));
		chartLine.setPointInnerColor(Color.WHITE);
		chartLine.setGradientStartColor(getResources().getColor(R.color.chart_blue_gradient_start));
		chartLine.setGradientEndColor(getResources().getColor(R.color.chart_blue_gradient_end));
		chartLine.setLineWidth(2.5f);
		chartLine.setPointRadius(4.5F);
		chartLine.setPointInnerRadius(2.0F);

		chartLine12.setLineColor(getResources().getColor(R.color.chart_green_line));
		chartLine12.setPointColor(getResources().getColor(R.color.chart_green_point));
		chartLine12.setPointInnerColor(Color.WHITE);
		chartLine12.setGradientStartColor(getResources().getColor(R.color.chart_green_gradient_start));
		chartLine12.setGradientEndColor(getResources().getColor(R.color.chart_green_gradient_end));
		chartLine12.setLineWidth(2.5f);
		chartLine12.setPointRadius(4.5F);
		chartLine12.setPointInnerRadius(2.0F);

		List<ChartLine> lines = new ArrayList<>();
		lines.add(chartLine);
		lines.add(chartLine12);

		ChartAxis xAxis = new ChartAxis();
		ChartAxis yAxis = new ChartAxis();

		xAxis.setTitle(getString(R.string.axis_date));
		xAxis.setTextColor(getResources().getColor(R.color.text_tertiary));
		xAxis.setLineColor(getResources().getColor(R.color.background_divider));
		xAxis.setValues(xLabels);
		yAxis.setValues(yLabels);
		yAxis.setTextColor(getResources().getColor(R.color.text_tertiary));
		yAxis.setLineColor(getResources().getColor(R.color.background_divider));
		yAxis.setTitle(getString(R.string.axis_num));

		viewHolder.chart.setLines(lines);
		viewHolder.chart.setXAxis(xAxis);
		viewHolder.chart.setYAxis(yAxis);

		// postInvalidate schedules a redraw of the chart.
		viewHolder.chart.postInvalidate();
	}

	/**
	 * Checks the toggle matching option and unchecks the other three; a value outside 0 to 3
	 * leaves all four unchecked.
	 */
	private void checkTermOption(int option, TermViewHolder viewHolder) {
		if (option == 0) {
			viewHolder.tenTimesToggle.setChecked(true);
		} else {
			viewHolder.tenTimesToggle.setChecked(false);
		}
		if (option == 1) {
			viewHolder.oneMonthToggle.setChecked(true);
		} else {
			viewHolder.oneMonthToggle.setChecked(false);
		}
		if (option == 2) {
			viewHolder.twoMonthsToggle.setChecked(true);
		} else {
			viewHolder.twoMonthsToggle.setChecked(false);
		}
		if (option == 3) {
			viewHolder.termToggle.setChecked(true);
		} else {
			viewHolder.termToggle.setChecked(false);
		}
	}

	/**
	 * Replaces the list with the empty view and fills its tips from the host, adding the student
	 * suffix for role 2. Callers attach their own retry click afterwards.
	 */
	void showEmptyState() {

		swipeRefresh.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);

		userRole = callback.getRole();

		logoView = (ImageView) emptyView.findViewById(R.id.logo);
		tipOneView = (TextView) emptyView.findViewById(R.id.tip_1);
		tipTwoView = (TextView) emptyView.findViewById(R.id.tip_2);
		createView = (TextView) emptyView.findViewById(R.id.create);
		joinView = (TextView) emptyView.findViewById(R.id.join);

		createView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the host is MainActivity. It moves its pager to item 1 and stores 2
				// under "extra-args-swap-position".
				MainActivity activity = (MainActivity) getActivity();
				activity.tabViewPager.getViewPager().setCurrentItem(1);
				getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit().putInt("extra-args-swap-position", 2).apply();
			}
		});
		createView.setVisibility(View.GONE);
		if (userRole == 2) {
			tipOneView.setText(callback.getUserName() + getString(R.string.login_student));
		} else {
			tipOneView.setText(callback.getUserName());
		}

		tipTwoView.setText(R.string.class_myreport_tips);

		createView.setVisibility(View.GONE);
		joinView.setVisibility(View.GONE);
	}

	private void loadSubjects() {
		if (subjectsRequest != null) {
			subjectsRequest.cancel();
		}

		if (!swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(true);
		}

		if (userRole == 2) {
			currentChildId = String.valueOf(callback.getCloudUserId());
		}
		subjectsRequest = ApiRequestFactory.getInstance().getReportSubjects(currentChildId, new Response.ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				int code = response.optInt("code");
				if (code == 1 || code == 2) {
					//返回成功code
					if (code == 2) {
						String msg = response.optString("msg");
						CloudToast.makeText(getActivityContext(), msg, 2000).show();
					}
					// Parses only while the views exist; otherwise the response is ignored and the
					// spinner is left as it is.
					if (listView != null && contentView != null && swipeRefresh != null) {
						List<Subject> subjects = ListUtils.newArrayList();
						JSONArray array = response.optJSONArray("subjects");
						swipeRefresh.setRefreshing(false);
						contentView.showContent();
						if (array != null && array.length() > 0) {
							swipeRefresh.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							tabLayout.setVisibility(View.VISIBLE);
							try {
								for (int i = 0; i < array.length(); i++) {
									subjects.add(new Subject(array.optJSONObject(i)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Tab 0 is selected and the first subject's report is requested at
							// once; a parse failure partway keeps the subjects read so far.
							subjectAdapter = new SubjectTabAdapter(subjects);
							tabLayout.setTabAdapter(subjectAdapter, 0);
							if (subjectAdapter.size() > 0) {
								String subjectId = subjectAdapter.subjects.get(0).mId;
								loadSubjectReport(subjectId);
							}
						} else {
							tabLayout.setVisibility(View.GONE);
							showEmptyState();
							// Tapping the empty view retries the subject load.
							emptyView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadSubjects();
								}
							});
						}
					}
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
				swipeRefresh.setRefreshing(false);
				contentView.showError();
				// Cancelling and nulling means the next loadSubjects has no stale request to
				// cancel.
				subjectsRequest.cancel();
				subjectsRequest = null;
				handleAuthError(error, getActivity(), LoginActivity.class);
			}
		});
		ApiRequestFactory.add(subjectsRequest);

	}

	private void bindChildRadios() {
		// The radios are rebuilt from scratch each time children load, so earlier buttons and
		// listeners are dropped.
		radioGroup.removeAllViews();
		int childrenSize = children.size();

		adjustSelectorHeight(childrenSize);
		for (int i = 0; i < childrenSize; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivityContext()).inflate(R.layout.item_home_select_radiobutton, radioGroup, false);
			final Children.Children_ child = children.get(i);
			radioButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the newly checked button acts. It switches the child, updates the
					// header, closes the popup and reloads subjects for that child.
					if (isChecked) {
						currentChildId = child.id;
						headView.setRightText(child.userNickName + "");
						hideSelectPopup();
						contentView.showLoading();
						loadSubjects();
					}
				}
			});
			radioButton.setText(children.get(i).userNickName);
			radioGroup.addView(radioButton);
		}
	}

	private void loadChildren() {

		if (childrenRequest != null) {
			childrenRequest.cancel();
		}

		long currentTime = System.currentTimeMillis();
		// The signature covers parentID, ts and key. The same currentTime is sent with the
		// request, so both sides sign one timestamp.
		String sign = CloudUtils.signParams(ParamsBuilder.create().put("parentID", CloudUtils.nullToEmpty(String.valueOf(callback.getCloudUserId()))).put("ts", CloudUtils.nullToEmpty("" + currentTime)).put("key", "YOUR_API_KEY")
				.build());

		childrenRequest = ApiRequestFactory.getInstance().getChildren(String.valueOf(callback.getCloudUserId()), sign, currentTime, new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int code = response.optInt("code");
				if (code == 1 || code == 2) {
					if (code == 2) {
						String msg = response.optString("msg");
						CloudToast.makeText(getActivityContext(), msg, 2000).show();
					}
					Children childrenResponse = CloudUtils.fromJson(response.toString(), Children.class);
					if (children != null) {
						children.clear();
					} else {
						children = new ArrayList<>();
					}
					// The list is refilled in place, so the radios bound afterwards match this
					// response.
					for (Children.Children_ child : childrenResponse.children) {
						children.add(child);
					}
					if (children != null && children.size() != 0) {
						// The first child is selected by default, and its subjects load before the
						// radios are built.
						currentChildId = children.get(0).id;
						headView.setRightText(children.get(0).userNickName + "");
						contentView.showLoading();
						loadSubjects();
						bindChildRadios();
					} else {
						showEmptyState();
						// With no children, tapping the empty view retries the children request.
						emptyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadChildren();
							}
						});
					}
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
				contentView.showError();
				childrenRequest.cancel();
				childrenRequest = null;
				handleAuthError(error, getActivity(), LoginActivity.class);
			}
		});
		ApiRequestFactory.add(childrenRequest);
	}

	private void initData() {
		contentView.showLoading();
		// Role 5 must choose a child before subjects can load; every other role goes straight to
		// subjects.
		if (userRole == 5) {
			loadChildren();
		} else {
			loadSubjects();
		}
	}
}
