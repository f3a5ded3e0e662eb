/*
 * Shows one student's attendance records for a period picked from a popup: today, this week or
 * this month, sent as type 1, 2 or 3. onCreate reads stuId and stuName from the Intent, builds the
 * views and requests type 1. Tapping the title area opens the popup. Each popup option dismisses
 * the popup, calls getDate with its type and sets the title text. onGetResult replaces the
 * contents of the shared list, refreshes the adapter and closes the progress dialog that getDate
 * opened.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.GDAttendanceDetailAdapter;
import cn.teltaren.xxt.bean.GDStudentAttendanceStatusBean;
import cn.teltaren.xxt.bean.GDStudentAttendanceStatusList;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDStudentsAttendanceStatusDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private ListView listView;
	private RelativeLayout titleSelectDateBtn;
	private TextView studentName, title;
	private GDAttendanceDetailAdapter mAdapter;
	/**
	 * This list is shared with the adapter and refilled in place by onGetResult.
	 */
	private List<GDStudentAttendanceStatusBean> list = new ArrayList<>();
	private int stuId = -1;
	private String stuName = "";
	private Intent intent;
	private PopupWindow popupWindow;
	private Context mContext;
	public static final String title_format = "%s上学%s";

	private void getDate(int type) {
		showDialog("正在查询数据....请稍候");
		// stuId stays -1 if the Intent lacked it. type selects the period (1, 2 or 3).
		AttendanceRequestApi.getInstance().getStudentAttendanceDetail(this, this, stuId, type);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.gd_student_attendance_detail_listview);
		titleSelectDateBtn = (RelativeLayout) findViewById(R.id.gd_student_attendance_detail_btn_layout);
		title = (TextView) findViewById(R.id.gd_student_attendance_detail_date_select_btn);
		titleSelectDateBtn.setOnClickListener(this);
		studentName = (TextView) findViewById(R.id.gd_student_attendance_detail_student_name);
		studentName.setText("姓名：" + stuName);
		mAdapter = new GDAttendanceDetailAdapter(this, list);
		// The adapter mode stays 0 whichever period is chosen.
		mAdapter.setType(0);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gd_student_attendance_detail_btn_layout) {
			showOperationPanle(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_student_attendance_detail);
		mContext = this;
		Intent intent = getIntent();
		stuId = intent.getIntExtra("stuId", -1);
		stuName = intent.getStringExtra("stuName");
		// initView must run before the request, because the callback uses mAdapter. The first load
		// asks for type 1, the same period as the first popup option.
		initView();
		getDate(1);
	}

	@Override
	public void onGetResult(String json, String code, JSONObject result, int status) {
		// status 1 is a failed request, 0 a successful one
		if (status == 1) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
		} else {
			try {
				if (null != result && result.getInt("cmd") != -1) {
					// Only a successful response with this cmd value is parsed.
					if (status == 0 && result.getInt("cmd") == 1001212) {
						GDStudentAttendanceStatusList l = JsonUtil.parseObject(result.toString(),
								GDStudentAttendanceStatusList.class);
						// The list is cleared before the item check, so an empty or missing item
						// list shows no rows instead of the previous period's rows.
						list.clear();
						if (l != null && l.getItems() != null && l.getItems().size() > 0) {
							list.addAll(l.getItems());
						}
						mAdapter.setList(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
			}
		}
		// Runs on the failure path, for ignored responses and for parsed ones.
		closeDialog();
	}

	protected void showOperationPanle(View v) {
		// The popup and its three listeners are built once, on the first tap, and then reused. The
		// listeners read popupWindow, which is assigned before any of them can run.
		if (null == popupWindow) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mView = mLayoutInflater.inflate(R.layout.gd_student_attendance_detail_title_popup, null);
			TextView option1 = (TextView) mView.findViewById(R.id.gd_student_attendance_detail_sele_today);
			TextView option2 = (TextView) mView.findViewById(R.id.gd_student_attendance_detail_sele_week);
			TextView option3 = (TextView) mView.findViewById(R.id.gd_student_attendance_detail_sele_mouth);
			// Each option dismisses the popup, sends the request, then updates the title. The
			// title shows the new period before its data arrives.
			option1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					getDate(1);
					title.setText("今天");
				}
			});
			option2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					getDate(2);
					title.setText("本周");
				}
			});
			option3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					getDate(3);
					title.setText("本月");
				}
			});
			popupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// Being focusable and outside-touchable, with a non-null background, lets a touch
			// outside the popup or the back key dismiss it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// getWidth returns the width passed to the constructor, WRAP_CONTENT (-2), so xPos is 8.
		// The popup opens 8 pixels right of the anchor's left edge and 15 pixels below the anchor.
		int xPos = (popupWindow.getWidth() + 10);
		popupWindow.showAsDropDown(v, xPos, 15);
	}
}
