/*
 * Shows a teacher the per-student attendance detail for one class and time range. Extras passed to
 * the activity supply the range and date parts. One request fetches the student items, which are
 * parsed and bound to a non-scrolling list. The back button closes the screen.
 */
package cn.teltaren.xxt.teacher.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.teacher.adapter.AttendanceRealDetailsAdapter;
import cn.teltaren.xxt.teacher.model.AttendanceSecondList;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

public class TeacherRealDetailsActivity extends XXTBaseActivity implements View.OnClickListener{
	private ImageView back;
	private NoScrollListView listView;
	/**
	 * Both values come from the launching intent in initModule. They are sent with the request and
	 * also handed to the adapter.
	 */
	private String timeInterval = "";
	private int timeType = 0;
	private List<AttendanceSecondList> list;
	private String tvYear,tvMonth,tvDay;
	private AttendanceRealDetailsAdapter attendanceRealDetailsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_real_details_layout);
		init();
	}


	private void init() {
		initModule();
		loadData();
		addListener();
	}


	private void initModule() {
		back = (ImageView) findViewById(R.id.back);
		listView = (NoScrollListView) findViewById(R.id.listView);
		timeInterval = getIntent().getStringExtra("timeInterval");
		timeType = getIntent().getIntExtra("timeType",0);
		// The year is read under the key "tvYears", while month and day use singular keys. All
		// three go unchanged to the adapter.
		tvYear = getIntent().getStringExtra("tvYears");
		tvMonth = getIntent().getStringExtra("tvMonth");
		tvDay = getIntent().getStringExtra("tvDay");
	}


	/**
	 * The progress dialog is closed first thing in the callback, whatever the outcome, so it
	 * cannot stay open after a reply.
	 */
	private void loadData() {
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		// The request is scoped to the class id of the current role, together with the interval
		// and type from the extras.
		AttendanceRequestApi.getInstance().getAttendanceRealDetails(this, role.getClassId(), timeInterval, timeType, 
				new IApiCallBack() {
					@Override
					public void onGetResult(String action, String errorCode,JSONObject response, int flag) throws JSONException {
						DialogUtil.closeProgressDialog();
						// Only flag 0 is handled. Any other flag leaves the list without an
						// adapter and shows no message.
						if (flag == 0) {
							try {
								if (response != null) {
									int resultCode = response.getInt("state");
									if (resultCode == 1) {
										//这里是请求方法的请求码，这样在判断是何种请求的时候可以直接用请求码即可
										if ("10012106".equals(errorCode)){
											list = JsonUtil.parseObjectList(response.get("stuItems").toString(),AttendanceSecondList.class);
											setData();
										}
									} else {
										ToastUtil.showToast(mContext,response.getString("msg"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	private void setData() {
		// A null or empty result gives the adapter a null list rather than an empty one.
		if(null != list && list.size() > 0){
			attendanceRealDetailsAdapter = new AttendanceRealDetailsAdapter(this, list,tvYear,tvMonth,tvDay,timeInterval,timeType);
		}else{
			attendanceRealDetailsAdapter = new AttendanceRealDetailsAdapter(this, null,tvYear,tvMonth,tvDay,timeInterval,timeType);
		}
		listView.setAdapter(attendanceRealDetailsAdapter);
	}
	
	private void addListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {//返回按钮
			finish();
		}
	}
}
