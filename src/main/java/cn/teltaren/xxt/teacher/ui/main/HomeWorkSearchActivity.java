/*
 * Collects a search keyword and a date range, then starts HomeWorkSearchResultActivity with them.
 * The range defaults to the seven days ending now. Two DatePickerDialog instances share this
 * activity as their listener, and the static flag records which one was opened, so
 * onDatePickerRightClick knows whether to update the start or the end. Search checks, in order,
 * that the keyword has at least 2 characters, that both times are nonzero, that start is not after
 * end and that neither is in the future. The first failed check shows a toast and stops.
 */
package cn.teltaren.xxt.teacher.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.HWDateUtil;
import cn.teltaren.xxt.widget.DatePickerDialog;

import hw.cn.teltaren.xxt.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Description：作业搜索界面
 */
public class HomeWorkSearchActivity extends XXTBaseActivity implements View.OnClickListener,DatePickerDialog.OnDatePickerOperationListener{
	
	private ImageView homework_search_back;
	private Button search_btn;
	private EditText search_edittext;
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private DatePickerDialog enddatePickerDialog;
	private TextView start_time;//开始时间
	//结束时间
	private TextView end_time;
	/**
	 * Raw values last read from the start and end pickers; they are copied into starttime and
	 * endtime only when not in the future.
	 */
	private long time = -1;
	private long time1 = -1;
	/**
	 * Static, with 0 read as unset by checkEdittextValid; initView overwrites both on each
	 * onCreate.
	 */
	private static long starttime = 0;
	private static long endtime = 0;
	//判断点击的是开始时间(1)还是结束时间(0)
	private static int flag = 0 ;
	private RelativeLayout endtime_layout;
	private RelativeLayout starttime_layout;
	private Date startdate;
	private Date enddate;

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_search_activity);
		calendar=Calendar.getInstance();
		initView();
		
	}
	/**
	 * Description：初始化布局
	 */
	private void initView() {
		homework_search_back=(ImageView) findViewById(R.id.homework_search_back);
		homework_search_back.setOnClickListener(this);
		
		search_btn=(Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		
		endtime_layout=(RelativeLayout) findViewById(R.id.endtime_layout);
		endtime_layout.setOnClickListener(this);
		
		starttime_layout=(RelativeLayout) findViewById(R.id.starttime_layout);
		starttime_layout.setOnClickListener(this);
		
		search_edittext=(EditText) findViewById(R.id.search_edittext);
		start_time=(TextView) findViewById(R.id.start_time);
		end_time=(TextView) findViewById(R.id.end_time);
		
		datePickerDialog=new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);
		
		enddatePickerDialog = new DatePickerDialog(this) ;
		enddatePickerDialog.setOperationListener(this);
		
		//结束时间为当前时间
		enddate = new Date() ;
		// The shown end text comes from the current millis, while enddate is a separate Date taken
		// just before; both stand for now.
		end_time.setText(DateUtil.getMillisecondFormatDate(System.currentTimeMillis()));
		//开始时间为结束时间的七天前
		startdate = HWDateUtil.getSpecifiedDayBefore(enddate,7) ;
		start_time.setText(HWDateUtil.getDateToString(startdate)) ;
		
		// Turns the default Dates into the long values that the search checks and passes on.
		starttime = DateUtil.getCurrentTime(startdate) ;
		endtime = DateUtil.getCurrentTime(enddate) ;
		LogUtil.showLog("[app]","开始时间为:"+starttime);
		LogUtil.showLog("[app]","结束时间为:"+endtime);
	}
	
	
	/**
	 * Description：点击事件处理
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.homework_search_back) {
			finish();
		} else if (id == R.id.endtime_layout) {
			// flag must be set before the dialog shows so that the shared right-click callback
			// reads the matching dialog.
			flag = 0 ;
			enddatePickerDialog.show() ;
		} else if (id == R.id.starttime_layout) {
			flag = 1 ;
			datePickerDialog.show();
		} else if (id == R.id.search_btn) {
			if(checkEdittextValid()){
				if(starttime > endtime){
					ToastUtil.showToast(mContext, "开始时间不能大于结束时间，请重新选择");
				}else{
					// The defaults set in initView lie before the current time at search, so only
					// picked values can fail here.
					if(starttime > System.currentTimeMillis() || endtime > System.currentTimeMillis()){
						ToastUtil.showToast(mContext, "选择的时间不能大于当前时间,请重新选择");
					}else{
						Intent intent=new Intent(mContext, HomeWorkSearchResultActivity.class);
						intent.putExtra("search_text", search_edittext.getText().toString());
						// The times are sent as long extras next to the keyword text.
						intent.putExtra("starttime", starttime);
						intent.putExtra("endtime", endtime);
				    	startActivity(intent);
					}
					
				}
				
			}
		}
	}
	
	/**
	 * Description：检测关键词长度及时间是否为空
	 */
	private boolean checkEdittextValid(){
		// length() counts UTF-16 chars, so a single Chinese character gives 1 and is rejected.
		if(search_edittext.getText().toString().length() < 2){
			ToastUtil.showToast(mContext, "关键词至少输入2个字哦");
			return false ;
		}
		if(search_edittext.getText().toString().length() >= 2){
			if(starttime == 0 || endtime == 0){
				ToastUtil.showToast(mContext, "开始时间或者结束时间不能为空哦,请重新选择时间");
				return false ;
			}
			return true ;
		}
		
		return false ;
	}



	@Override
	public void onDatePickerLeftClick() {
		// Only one dialog is showing, but the callback cannot tell which one, so both are
		// dismissed.
		datePickerDialog.dismiss();
		enddatePickerDialog.dismiss();
		
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		enddatePickerDialog.dismiss() ;
		// A picked time in the future is rejected with a toast, leaving the previous value and its
		// text unchanged.
		if(flag == 1){
			time = datePickerDialog.getDatePickTime();
			if(time > System.currentTimeMillis()){
				ToastUtil.showToast(mContext, "选择的时间 不能大于当前时间");
			}else{
				starttime = time ;
				start_time.setText(DateUtil.getMillisecondFormatDate(starttime));
			}
		}else if(flag == 0){
			//结束时间结果
			time1 = enddatePickerDialog.getDatePickTime();
			if(time1 > System.currentTimeMillis()){
				ToastUtil.showToast(mContext, "选择的时间不能大于当前时间");
			}else{
				endtime = time1 ;
				end_time.setText(DateUtil.getMillisecondFormatDate(endtime));
			}
		}
	}
	
}
