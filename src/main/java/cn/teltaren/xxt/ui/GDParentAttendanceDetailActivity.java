/*
 * Shows one parent's attendance records for a chosen day, switching between two kinds of record
 * with a pair of radio buttons. onCreate builds the views, sets time to the current time and
 * requests kind 1. After that, the radio buttons and the date picker's confirm button call getData
 * again with the kind and time they select. getData stores the kind in curType before it sends the
 * request, so the callback always knows the latest kind. onGetResult refills the shared list in
 * place, hands curType and the list to the adapter, and closes the progress dialog that getData
 * opened, on both the failure and success paths.
 */
package cn.teltaren.xxt.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.GDParentAttendanceStatusItemAdapter;
import cn.teltaren.xxt.bean.GDParentAttendanceBean;
import cn.teltaren.xxt.bean.GDParentAttendanceList;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.widget.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDParentAttendanceDetailActivity extends XXTBaseActivity
		implements IApiCallBack, View.OnClickListener, DatePickerDialog.OnDatePickerOperationListener {
	private LinearLayout mainLayout;
	private List<LinearLayout> mLinearLayoutList = new ArrayList<>();
	private ListView listView;
	private GDParentAttendanceStatusItemAdapter mAapter;
	private Double temperature = 0.0;
	private String thumb = "";
	private TextView emptyText;
	private View emptyView;
	private RadioButton attendanceRb, schoolRb;
	private ImageView selectDateBtn;
	private int curType = 1;// 1为考勤，2为进出校

	private DatePickerDialog datePickerDialog;
	/**
	 * The day whose records are shown, in the form returned by DateUtil.getCurrentTime and the
	 * picker. It is kept across kind switches, so changing radio button keeps the chosen date.
	 */
	private long time;
	/**
	 * The same list object is handed to the adapter at construction. onGetResult clears and
	 * refills it instead of replacing it, so the adapter's reference stays current.
	 */
	private List<GDParentAttendanceBean> list = new ArrayList<>();
	private int type;

	private void initLinearLayout() {
		mainLayout = (LinearLayout) findViewById(R.id.gd_parent_attendance_layout);
		// The empty-state view is added to the layout and then registered as the ListView's empty
		// view. ListView shows it only while the adapter has no rows.
		emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_data_layout, null);
		ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_data_imageview);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_data_textview);
		emptyImg.setImageResource(R.drawable.gd_attendance_empty);
		emptyText.setText("暂无考勤记录");

		listView = (ListView) findViewById(R.id.gd_attendance_parent_listview);
		mAapter = new GDParentAttendanceStatusItemAdapter(this, list);
		// The adapter mode starts at curType 1, which matches the first request made in onCreate.
		mAapter.setType(curType);
		listView.setAdapter(mAapter);
		mainLayout.addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	private void initView() {
		initLinearLayout();

		attendanceRb = (RadioButton) findViewById(R.id.gd_parent_attendance_rb1);
		schoolRb = (RadioButton) findViewById(R.id.gd_parent_attendance_rb2);
		attendanceRb.setOnClickListener(this);
		schoolRb.setOnClickListener(this);
		// The selected button gets white text and the other gets the theme colour. This initial
		// state matches the kind-1 request that onCreate sends.
		attendanceRb.setTextColor(Color.WHITE);
		schoolRb.setTextColor(getResources().getColor(R.color.app_theme_color1));

		selectDateBtn = (ImageView) findViewById(R.id.gd_attendance_date_select_btn);
		selectDateBtn.setOnClickListener(this);
		// One picker is created and reused. This activity receives its cancel and confirm
		// callbacks.
		datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);
	}

	public void getData(int type, long time) {
		showDialog("正在查询数据……请稍候");
		// curType is set before the response arrives, and the request reads curType rather than
		// the parameter. onGetResult therefore applies the kind of the most recent request.
		this.curType = type;
		AttendanceRequestApi.getInstance().getParentAttendanceStatus(this, this, time, curType);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gd_attendance_date_select_btn) {
			datePickerDialog.show();
		} else if (id == R.id.gd_parent_attendance_rb1) {
			// Re-queries with the current date, then swaps the text colours to mark the pressed
			// button.
			getData(1, time);
			attendanceRb.setTextColor(Color.WHITE);
			schoolRb.setTextColor(getResources().getColor(R.color.app_theme_color1));
		} else if (id == R.id.gd_parent_attendance_rb2) {
			getData(2, time);
			schoolRb.setTextColor(Color.WHITE);
			attendanceRb.setTextColor(getResources().getColor(R.color.app_theme_color1));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_parent_attendance_detail);
		// initView must run before the first request, because onGetResult uses mAapter, which
		// initView creates.
		initView();
		time = DateUtil.getCurrentTime();
		getData(1, time);
	}

	@Override
	public void onDatePickerLeftClick() {
		// Cancel only dismisses the picker; time and the shown list are unchanged.
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		// Confirm reads the picked time, then reloads with the kind already selected.
		time = datePickerDialog.getDatePickTime();
		getData(curType, time);
	}

	@Override
	public void onGetResult(String json, String code, JSONObject result, int status) {
		// status 1 is a failed request, 0 a successful one
		if (status == 1) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
		} else {
			try {
				// A null result, or a cmd of -1, skips parsing. A result with no cmd throws
				// JSONException, which is caught and ignored, and the list stays as it was.
				if (null != result && result.getInt("cmd") != -1) {
					// Only a successful response whose code string equals this value is parsed.
					// Any other response leaves the rows untouched.
					if (status == 0 && "1001214".equals(code)) {
						GDParentAttendanceList l = JsonUtil.parseObject(result.toString(),
								GDParentAttendanceList.class);
						if (list != null) {
							list.clear();
						} else {
							list = new ArrayList<>();
						}
						// An empty or missing item list leaves the list cleared, so the empty view
						// replaces the previous day's rows.
						if (l != null && l.getItems() != null && l.getItems().size() > 0) {
							list.addAll(l.getItems());
						}
						mAapter.setType(curType);
						mAapter.setList(list);
						mAapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
			}
		}
		// Closes the dialog after a failure, an ignored response or a parsed one alike.
		closeDialog();
	}
}
