/*
 * Shows a student's attendance for one week, one day at a time: seven day labels act as tabs and a
 * list below shows the entries of the selected day. loadData requests the week with attendanceType
 * fixed at -1. onGetResult parses the reply, and initData stores it in attendanceListModel, which
 * refreshData reads each time a day is chosen. initData starts on the day labelled by tvFirst.
 * onClick moves the highlight and calls refreshData with the weekday number of the tapped label.
 */
package cn.teltaren.xxt.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.parent.adapter.RealTimeLineAdapter;
import cn.teltaren.xxt.parent.model.AttendanceLevelModel;
import cn.teltaren.xxt.parent.model.AttendanceListModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceWeekRealActivity extends XXTBaseActivity implements IApiCallBack,View.OnClickListener{

    private TextView tv_title,tv_noData,tv_left_Text;
    private ScrollView scrollView;
    private String timeInterval="";
	private String firstStr,secondStr;
	private TextView tvFirst,tv_second,tv_three,tvFour,tvFive,tvSix,tvSeven;
	private int flag,stuId,timeType,attendanceType=0;
	private NoScrollListView noScrollListView;
	private RealTimeLineAdapter adapter;
	/**
	 * Holds the last week loaded; it stays null until a successful reply, and until then
	 * refreshData treats every day as empty.
	 */
	private AttendanceListModel attendanceListModel=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendacne_week_real_layout);
		init();
	}



	/**
	 * 初始化
	 */
	private void init() {
		initModule();
		
		loadData();
		// Listeners are added after the request is sent but before it answers, so an early tap
		// runs refreshData on a null model and shows the no-data text.
		addListener();
	}
	/**
	 * 初始化数据
	 * @param model
	 */
	private void initData(AttendanceListModel model){
		this.attendanceListModel=model;
		// Only tvFirst's highlight is set here; the other labels keep whatever background the
		// layout gives them.
		tvFirst.setBackground(getResources().getDrawable(R.drawable.solid_circle));
		// Colours every day label. Each call also rebuilds the list, so after this loop the list
		// would show weekday 7 (tvSix).
		for (int i = 1; i <= 7; i++) {
			refreshData(i);
		}
		// Called again so the list matches the highlighted tvFirst, weekday 2.
		refreshData(2); 
		
		
		
		
	}

	/**
	 * 初始化模块
	 */
	private void initModule() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		tvFirst=(TextView) findViewById(R.id.tvFirst);
		tv_second=(TextView) findViewById(R.id.tv_second);
		tv_three=(TextView) findViewById(R.id.tv_three);
		tvFour=(TextView) findViewById(R.id.tvFour);
		tvFive=(TextView) findViewById(R.id.tvFive);
		tvSix=(TextView) findViewById(R.id.tvSix);
		tvSeven=(TextView) findViewById(R.id.tvSeven);
		noScrollListView=(NoScrollListView) findViewById(R.id.listView);
		
		firstStr = getIntent().getStringExtra("firstStr");
		secondStr = getIntent().getStringExtra("secondStr");
		timeType = getIntent().getIntExtra("timeType", 0);//日，周，月
		timeInterval = getIntent().getStringExtra("timeInterval");//时间段
		stuId = getIntent().getIntExtra("stuId", 0);
		flag = getIntent().getIntExtra("flag", 0);
		// Fixed at -1 rather than read from the intent; this is the type value sent with the
		// request.
		attendanceType=-1;
		tv_title.setText(firstStr+"  "+secondStr);
		
		scrollView=(ScrollView) findViewById(R.id.scorll_view);
		tv_left_Text=(TextView) findViewById(R.id.tv_left_Text);
	}
	
		private void loadData() {
			DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
			AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this, flag, stuId, attendanceType, timeInterval, timeType, this);
		}

		@Override
		public void onGetResult(String callingAPI, String requestCode, JSONObject response, int result) throws JSONException {
			// Closed first so the dialog also goes away on failure.
			DialogUtil.closeProgressDialog();
			if (result == 0 && response != null) {
				try {
					if (response.getInt("state")==1) {
						// Both request codes are parsed alike; other codes are ignored.
						if ("10012302".equals(requestCode)) {
							AttendanceListModel model=JsonUtil.parseObject(response.toString(), AttendanceListModel.class);
							initData(model);
						}else if ("10012107".equals(requestCode)) {
							AttendanceListModel model=JsonUtil.parseObject(response.toString(), AttendanceListModel.class);
							initData(model);
						}
					}else{
						ToastUtil.showToast(mContext, response.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
	}
		private void addListener(){
			tvFirst.setOnClickListener(this);
			tv_second.setOnClickListener(this);
			tv_three.setOnClickListener(this);
			tvFour.setOnClickListener(this);
			tvFive.setOnClickListener(this);
			tvSix.setOnClickListener(this);
			tvSeven.setOnClickListener(this);
		}



		@Override
		public void onClick(View v) {
			// Each branch highlights only the tapped label, clears the other six, then loads that
			// label's weekday: tvSeven gives 1, tvFirst 2, and so on up to tvSix giving 7.
			int id = v.getId();
			if (id == R.id.tvSeven) {
				tvFirst.setBackground(null);
				tv_second.setBackground(null);
				tv_three.setBackground(null);
				tvFour.setBackground(null);
				tvFive.setBackground(null);
				tvSix.setBackground(null);
				tvSeven.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				refreshData(1);
			} else if (id == R.id.tvFirst) {
				tvFirst.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				tv_second.setBackground(null);
				tv_three.setBackground(null);
				tvFour.setBackground(null);
				tvFive.setBackground(null);
				tvSix.setBackground(null);
				tvSeven.setBackground(null);
				refreshData(2);
			} else if (id == R.id.tv_second) {
				tvFirst.setBackground(null);
				tv_second.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				tv_three.setBackground(null);
				tvFour.setBackground(null);
				tvFive.setBackground(null);
				tvSix.setBackground(null);
				tvSeven.setBackground(null);
				refreshData(3);
			} else if (id == R.id.tv_three) {
				tvFirst.setBackground(null);
				tv_second.setBackground(null);
				tv_three.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				tvFour.setBackground(null);
				tvFive.setBackground(null);
				tvSix.setBackground(null);
				tvSeven.setBackground(null);
				refreshData(4);
			} else if (id == R.id.tvFour) {
				tvFirst.setBackground(null);
				tv_second.setBackground(null);
				tv_three.setBackground(null);
				tvFour.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				tvFive.setBackground(null);
				tvSix.setBackground(null);
				tvSeven.setBackground(null);
				refreshData(5);
			} else if (id == R.id.tvFive) {
				tvFirst.setBackground(null);
				tv_second.setBackground(null);
				tv_three.setBackground(null);
				tvFour.setBackground(null);
				tvFive.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				tvSix.setBackground(null);
				tvSeven.setBackground(null);
				refreshData(6);
			} else if (id == R.id.tvSix) {
				tvFirst.setBackground(null);
				tv_second.setBackground(null);
				tv_three.setBackground(null);
				tvFour.setBackground(null);
				tvFive.setBackground(null);
				tvSix.setBackground(getResources().getDrawable(R.drawable.solid_circle));
				// Clearing tvSeven after the refresh gives the same result, since refreshData
				// changes only text colours and the list.
				refreshData(7);
				tvSeven.setBackground(null);
			}
		}
	   /**
	    * 1,星期日，7,星期六，2,星期一
	    */
		private void refreshData(int weekDay){
			AttendanceLevelModel model1=null;
			// The if guards only the loop. When several items fall on weekDay, the last one in
			// list order wins, since each match overwrites model1.
			if (attendanceListModel!=null)
			for (AttendanceLevelModel  model : attendanceListModel.getDateItems()) {
				
				if (DateUtil.getWeekOfDate(model.getAttendanceTime())==weekDay) {
					   model1=model;
					  
				}
			}
			// Only the label for weekDay is recoloured: gray when no item falls on it, normal
			// otherwise. For example, weekDay 4 with a matching item turns tv_three normal.
			switch (weekDay) {
             case 1:
            	 if (model1==null) {
						tvSeven.setTextColor(getResources().getColor(R.color.colorGray));
					}else{
						tvSeven.setTextColor(getResources().getColor(R.color.colorNormal));
					}
            	 break;
             case 2: 
            	 if (model1==null) {
 					tvFirst.setTextColor(getResources().getColor(R.color.colorGray));
 				}else{
 					tvFirst.setTextColor(getResources().getColor(R.color.colorNormal));
 				}
	             break;
             case 3:
            	 if (model1==null) {
 					tv_second.setTextColor(getResources().getColor(R.color.colorGray));
 				}else{
 					tv_second.setTextColor(getResources().getColor(R.color.colorNormal));
 				}
	             break;
             case 4:
            	 if (model1==null) {
  					tv_three.setTextColor(getResources().getColor(R.color.colorGray));
  				}else{
  					tv_three.setTextColor(getResources().getColor(R.color.colorNormal));
  				}
	             break;
             case 5:
            	 if (model1==null) {
  					tvFour.setTextColor(getResources().getColor(R.color.colorGray));
  				}else{
  					tvFour.setTextColor(getResources().getColor(R.color.colorNormal));
  				}
	             break;
             case 6:
            	 if (model1==null) {
  					tvFive.setTextColor(getResources().getColor(R.color.colorGray));
  				}else{
  					tvFive.setTextColor(getResources().getColor(R.color.colorNormal));
  				}
	             break;
             case 7:
            	 if (model1==null) {
   					tvSix.setTextColor(getResources().getColor(R.color.colorGray));
   				}else{
   					tvSix.setTextColor(getResources().getColor(R.color.colorNormal));
   				}
	             break;
           }
			
			// The label colour depends only on whether an item was found, but the list also needs
			// a non-zero attendance time. An item with time 0 therefore leaves a normal-coloured
			// label over the no-data text.
			if (model1==null||model1.getAttendanceTime()==0) {
				tv_noData.setVisibility(View.VISIBLE);
				tv_left_Text.setVisibility(View.GONE);
				// A new adapter is built on every call, here with a null list, replacing the
				// previous day's list.
				adapter = new RealTimeLineAdapter(this, null);
			}else{
				
				// Shows the date of the chosen day's item beside the list.
				String str=DateUtil.getAttendanceMonthAndDay(model1.getAttendanceTime());
				tv_left_Text.setText(str);
				tv_left_Text.setVisibility(View.VISIBLE);
				tv_noData.setVisibility(View.GONE);
				adapter = new RealTimeLineAdapter(this, model1.getAttendanceList());
			}
			noScrollListView.setAdapter(adapter);
			// Posted so the reset to the top runs after the layout caused by the new adapter.
			scrollView.post(new Runnable() {
	            @Override
	            public void run() {
	            	scrollView.scrollTo(0, 0);
	            }
	        });
			
		}
}
