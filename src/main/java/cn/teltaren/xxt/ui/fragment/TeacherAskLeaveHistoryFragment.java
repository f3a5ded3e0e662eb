/*
 * Shows a teacher's leave-request history for a date range in a pull-to-refresh list. The from and
 * to labels open a DatePickerDialog, and a confirmed pick updates that bound and reloads the first
 * page unless the range is reversed. Pulling down reloads from offset 0, while pulling up asks for
 * the next page, keyed by the last row's dt value. Every load goes through getAsk4LeaveList, which
 * records refreshAction so that onGetResult knows whether to replace or append rows. A reload also
 * fires 500 ms after each resume and is cancelled on pause.
 */
package cn.teltaren.xxt.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.Ask4LeavaListAdapter;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.TeacherAskLeaveDetailActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.widget.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 请假历史
 */

@SuppressLint("ValidFragment")
public class TeacherAskLeaveHistoryFragment extends XXTBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack, DatePickerDialog.OnDatePickerOperationListener {

	private PullToRefreshListView mRefreshListView;

	private TextView startTime;
	/**
	 * The range bounds and time are static, so every instance shares them and they outlive the
	 * fragment; initView resets them each time a view is built.
	 */
	private static long currFromTime = 0;
	private static long currEndTime = 0;
	private static long time = 0;
	/**
	 * One day in milliseconds; the default range runs from 24 hours before the current time up to
	 * it.
	 */
	private static final long ONEDAY = 86400000L;
	private TextView endTime;
	private ListView pullListView;

	private Context context = null;
	private Ask4LeavaListAdapter adapter;
	private static final int PULL_REFRESH = 1;
	private static final int PUSH_MORE = 2;

	/**
	 * 0 means the from label opened the picker and 1 means the to label did;
	 * onDatePickerRightClick uses it to pick which bound to overwrite.
	 */
	private int seleTimeType = 0;
	private DatePickerDialog datePickerDialog;

	private String pakageName;
	/**
	 * Stays -1 until the first PULL_REFRESH or PUSH_MORE request; onGetResult reads it to decide
	 * between clearing and appending.
	 */
	private int refreshAction = -1;
	private int pageSize = 10;

	/**
	 * The same list object is handed to the adapter, so changing it here changes what the adapter
	 * shows.
	 */
	private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean>();

	private Handler mHandler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.teacher_ask_leave_history_activity, null);
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		startTime = (TextView) view.findViewById(R.id.edit_time_from);
		endTime = (TextView) view.findViewById(R.id.edit_time_to);

		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);

		datePickerDialog = new DatePickerDialog(getActivity());
		datePickerDialog.setOperationListener(this);

		time = DateUtil.getCurrentTime();
		startTime.setText(""
				+ DateUtil.getStandardFormatTime(time - ONEDAY));
		currFromTime = time - ONEDAY;
		endTime.setText("" + DateUtil.getStandardFormatTime(time));
		currEndTime = time;

		pakageName = ShareData.getInstance().getConfigRead().getPkName();

		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.teacher_ask_leave_history_listview);
		// BOTH enables pull-down refresh and pull-up paging together.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getAsk4LeaveList(PULL_REFRESH);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getAsk4LeaveList(PUSH_MORE);

					}
				});
		pullListView = mRefreshListView.getRefreshableView();
		pullListView.setOnItemClickListener(this);
		adapter = new Ask4LeavaListAdapter(context, list);
		adapter.setType(1);
		pullListView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
         if (mHandler!=null) {
        	 // Each resume triggers a first-page reload after 500 ms; onPause removes it if it has
        	 // not run yet.
        	 mHandler.postDelayed(updateThread, 500);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHandler!=null) {
			mHandler.removeCallbacks(updateThread);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_time_from) {
			seleTimeType = 0;
			// A fresh dialog is built on each click, seeded with the current bound so it opens on
			// that date.
			datePickerDialog = new DatePickerDialog(getActivity(),
					currFromTime);
			datePickerDialog.setOperationListener(this);
			datePickerDialog.show();

		} else if (v.getId() == R.id.edit_time_to) {
			seleTimeType = 1;
			datePickerDialog = new DatePickerDialog(getActivity(),
					currEndTime);
			datePickerDialog.setOperationListener(this);
			datePickerDialog.show();

		}

	}

	Runnable updateThread = new Runnable() {
		public void run() {
			getAsk4LeaveList(PULL_REFRESH);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 列表带有下拉刷新头部，位置需减一
		if (position > 0) {
			position -= 1;
		}

		Ask4LeaveListBean ask4LeaveListBean = adapter.getItem(position);

		Intent intent = new Intent(getActivity(),
				TeacherAskLeaveDetailActivity.class);

		Bundle bundle = new Bundle();

		// The detail screen reads the bean under the "leaveDetail" key, so the key must match
		// there.
		bundle.putSerializable("leaveDetail", ask4LeaveListBean);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();

	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		// Stores the pick in the shared static time before copying it into the chosen bound.
		time = datePickerDialog.getDatePickTime();

		if (seleTimeType == 0) {
			startTime.setText(""
					+ DateUtil.getStandardFormatTime(datePickerDialog
							.getDatePickTime()));
			currFromTime = time;
		} else {
			endTime.setText(""
					+ DateUtil.getStandardFormatTime(datePickerDialog
							.getDatePickTime()));
			currEndTime = time;

		}

		// The check only applies when both bounds are positive. On a reversed range the label and
		// bound keep the new value, but no reload is made.
		if (currFromTime > currEndTime && currFromTime > 0 && currEndTime > 0) {
			ToastUtil.showToast(getActivity(), "结束时间不能早于起始时间！");
		} else {

			getAsk4LeaveList(PULL_REFRESH);
		}

	}

	/**
	 * 查询时间段内的请假列表
	 * 
	 */
	final void getAsk4LeaveList(int action) {
		// A refresh always restarts at offset 0 with the current range.
		if (action == PULL_REFRESH) {
			refreshAction = PULL_REFRESH;
			AttendanceRequestApi
					.getInstance()
					.TeacherAskLeaveList(
							getActivity(),
							this, 2, currFromTime, currEndTime, 0,
							pageSize);
		} else if (action == PUSH_MORE) {
			refreshAction = PUSH_MORE;
			// Paging passes the last row's dt as the start value; for example, if the last row's
			// dt is "120", the request starts at 120. With no rows it falls back to "0", like a
			// refresh, but the results are still appended. A non-numeric dt makes Long.parseLong
			// throw NumberFormatException.
			String page = list != null && list.size() > 0 ? list.get(list.size() - 1).getDt() : "0";
			AttendanceRequestApi
					.getInstance()
					.TeacherAskLeaveList(
							getActivity(),
							this, 2, currFromTime, currEndTime, Long
									.parseLong(page), pageSize);
		} else {
			// Any other action value shows a cancelable progress dialog and requests the first
			// page, but leaves refreshAction at its earlier value.
			DialogUtil.showProgressDialog(getActivity(),
					"正在查询列表，请稍候...");
			DialogUtil.setDialogCancelable(true);
			AttendanceRequestApi
					.getInstance()
					.TeacherAskLeaveList(
							getActivity(),
							this, 2, currFromTime, currEndTime, 0,
							pageSize);
		}
	}

	@Override
	public void onGetResult(String pkName, String interfaceName, JSONObject data,
			int method) {
		// The dialog and the refresh spinner are closed before any outcome is checked, so neither
		// stays on screen after a failure.
		DialogUtil.closeProgressDialog();
		if (mRefreshListView != null) {
			mRefreshListView.onRefreshComplete();
		}
		// A method of 1 or a missing body counts as a network failure and changes nothing in the
		// list.
		if (method == 1 || data == null) {
			ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
		} else {
			try {
				int cmd = data.getInt("cmd");
				// Only cmd 100124 carries list data; -1 and every other code show the same
				// network-error toast.
				switch (cmd) {
				case -1:
					ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
					break;
				case 100124:
					Ask4LeaveList ask4LeaveList = JsonUtil
							.parseObject(data.toString(), Ask4LeaveList.class);
					// An empty or missing item list leaves the current rows untouched when
					// loading more, while a refresh that finds nothing clears them.
					if (ask4LeaveList != null
							&& ask4LeaveList.getItems() != null
							&& ask4LeaveList.getItems().size() > 0) {
						ArrayList<Ask4LeaveListBean> list2 = ask4LeaveList
								.getItems();
						if (refreshAction == PULL_REFRESH) {
							list.clear();
						}

						list.addAll(list2);
						// Passes the same list back, so the adapter keeps the merged rows.
						adapter.setList(list);
						adapter.notifyDataSetChanged();

					} else if (refreshAction == PULL_REFRESH) {
						list.clear();
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
					break;
				}

			} catch (JSONException e) {
				// A body without an integer "cmd" ends up here: the error is only logged, with no
				// toast and no change to the list.
				e.printStackTrace();
			}
		}

	}
	
	
}
