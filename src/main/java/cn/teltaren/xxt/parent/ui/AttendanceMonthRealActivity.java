/*
 * Shows a month calendar of a student's attendance records and, for the chosen day, the list of
 * that day's entries. When the API reply reaches onGetResult, setData limits the calendar to the
 * month and matches each day's local midnight against the server timestamps. A matching record is
 * stored in map under its day number and clears that day in PRIME_TABLE, and day 1 is then shown.
 * Days still true in the table are disabled by PrimeDayDisableDecorator, and tapping an enabled
 * day calls initClickDayData to show its records. init must run initModule first, because the
 * other steps use the views and values it sets.
 */
package cn.teltaren.xxt.parent.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import cn.teltaren.xxt.widget.materialCalendar.MySelectorDecorator;
import cn.teltaren.xxt.widget.picker.utils.DateUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceMonthRealActivity extends XXTBaseActivity implements IApiCallBack{
	//标注特殊的集合
	public static boolean[] PRIME_TABLE = new boolean[34];
	private MaterialCalendarView materialCalendarView;
	private NoScrollListView scrollListView;
	private RealTimeLineAdapter adapter;
	private Calendar startCalendar = null;
	private int year;//年
	private int month;
	private ScrollView scrollView;
	private int stuId;//学生id
	private int flag;
	private String timeInterval = "";
	/**
	 * Stays -1 and is sent as the type in the request.
	 */
	private int attendanceType = -1;// 考勤类型
	private int[] monthDataTo31Day ={1,3,5,7,8,10,12};
	private int[] monthDataTo30Day = {4,6,9,11};
	private String firstStr;
	private String secondStr;
	private int timeType;
	private TitleFormatter DEFAULT_TITLE_FORMATTER ;
	private TextView tv_left_Text;
	/**
	 * Maps a day of month to its record. It is filled by setData and read on each date tap;
	 * entries are added but never removed.
	 */
	private final Map<Integer,AttendanceLevelModel> map = new HashMap<Integer,AttendanceLevelModel>();
	private TextView tv_noData;
	private void addListener() {
		// Only the day of month is passed on, and the handler runs whatever the selected flag is.
		materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
					boolean selected) {
				int day = date.getDay();
				initClickDayData(day);
			}
		});
	}
	private void init(){
		initModule();
		loadData();
		addListener();
	}
	//展示点击日期的数据
	private void initClickDayData(int day){
		if(map !=null){
			// A day with no entry in map shows the no-data text and gives the list an adapter
			// built with null.
			AttendanceLevelModel attendanceLevelModel = map.get(day);
			if(attendanceLevelModel != null){
				String monthAndDay = DateUtil.getAttendanceMonthAndDay(map.get(day).getAttendanceTime());
				tv_left_Text.setText(monthAndDay);
				tv_left_Text.setVisibility(View.VISIBLE);
				tv_noData.setVisibility(View.GONE);
				
				// The label shows the record's own timestamp formatted as month and day, not the
				// tapped date.
				adapter = new RealTimeLineAdapter(this,map.get(day).getAttendanceList());
			}else{
				tv_noData.setVisibility(View.VISIBLE);
				tv_left_Text.setVisibility(View.GONE);
				adapter = new RealTimeLineAdapter(this,null);
			}
			scrollListView.setAdapter(adapter);
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
		}
		// Adds the selector and disable decorators so the calendar reflects the current
		// PRIME_TABLE.
		materialCalendarView.addDecorators(new MySelectorDecorator(this,1),new PrimeDayDisableDecorator());
	}
	
	/**
	 * Disables exactly the days whose PRIME_TABLE entry is true.
	 */
	private static class PrimeDayDisableDecorator implements DayViewDecorator {
    	@Override
    	public boolean shouldDecorate(CalendarDay day) {
    		return PRIME_TABLE[day.getDay()];
    	}
    	
    	@Override
    	public void decorate(DayViewFacade view) {
    		view.setDaysDisabled(true);
    	}
    }
	
    /**
     * 获取跳转传的值
     */
    private void initModule(){
    	tv_noData = (TextView)findViewById(R.id.tv_noData);
    	materialCalendarView = (MaterialCalendarView)findViewById(R.id.calendarView);
		scrollListView = (NoScrollListView)findViewById(R.id.listView);
		tv_left_Text = (TextView) findViewById(R.id.tv_left_Text);
    	timeType = getIntent().getIntExtra("timeType",0);
    	firstStr = getIntent().getStringExtra("firstStr");
    	secondStr = getIntent().getStringExtra("secondStr");
    	year = TextUtils.isEmpty(firstStr) ? 1 : Integer.parseInt(firstStr.substring(0, firstStr.length()-1));
    	// The trailing unit character is cut before parsing, so "3月" gives 3; empty values fall
    	// back to year 1 and month 3.
    	month = TextUtils.isEmpty(secondStr) ? 3 : Integer.parseInt(secondStr.substring(0, secondStr.length()-1));
    	scrollView = (ScrollView)findViewById(R.id.scorll_view);
    	timeInterval = getIntent().getStringExtra("timeInterval");
    	stuId = getIntent().getIntExtra("stuId",0);
    	flag = getIntent().getIntExtra("flag", 0);
    	DEFAULT_TITLE_FORMATTER = new DateFormatTitleFormatter(new java.text.SimpleDateFormat("yyyy年" + (TextUtils.isEmpty(secondStr) ? "M月" : secondStr), java.util.Locale.getDefault()));
    	materialCalendarView.setTitleFormatter(DEFAULT_TITLE_FORMATTER);
	}
    
    /**
     * 向服务器请求数据
     */
    private void loadData(){
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
    	AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this,flag,stuId,attendanceType,timeInterval,timeType,this);
	}
    
    private void setData(AttendanceListModel attendanceListModel){
    	int mon = month-1;
    	startCalendar  = Calendar.getInstance();//初始日期
    	startCalendar.set(year, mon, 1);
    	Calendar endCalendar = Calendar.getInstance();//结束日期
    	//根据月份设置结束日期
    	for(int i=0;i<monthDataTo31Day.length;i++){
    		if(monthDataTo31Day[i] == month){
    			endCalendar.set(year, mon, 31);
    			break;
    		}
    	}
    	for(int i=0;i<monthDataTo30Day.length;i++){
    		if(monthDataTo30Day[i] == month){
    			endCalendar.set(year, mon, 30);
    			break;
    		}
    	}
    	// February ends on the last day of February in the chosen year.
    	if(month == 2){
    		// startCalendar is on the 1st of the chosen month here, so its actual maximum is that
    		// February's length.
    		endCalendar.set(year, mon, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    	}
    	// Shows the chosen month and selects its 1st before the range is committed.
    	materialCalendarView.setCurrentDate(startCalendar);
    	materialCalendarView.setSelectedDate(startCalendar.getTime());//选中月初日期
    	materialCalendarView.state().edit().setMinimumDate(startCalendar.getTime()).setMaximumDate(endCalendar.getTime()).commit();
    	
    	// Every day starts disabled, so only days matched in this reply end up enabled.
    	for(int i=0;i<PRIME_TABLE.length;i++){
    		PRIME_TABLE[i] = true;
    	}
    	int day = DateUtils.calculateDaysInMonth(year, month);//某个月的天数
    	for(int i=1;i<=day;i++){
    		// The day passed is i-1, and hour 24 below makes it the midnight starting day i; i is
    		// also the key used in the table and in the map.
    		startCalendar.set(year, month-1, i-1);
    		startCalendar.set(Calendar.HOUR_OF_DAY,24);
            startCalendar.set(Calendar.SECOND,0);
            startCalendar.set(Calendar.MINUTE,0);
            startCalendar.set(Calendar.MILLISECOND,0);
            long localDate = startCalendar.getTime().getTime();//本地的时间戳
            String string = "本地时间戳为:"+localDate+"转换后的日期为:"+DateUtil.getAttendanceMonthAndDay(localDate);
        	// With no date items the inner loop never runs and the day stays disabled; otherwise
        	// the first exact match enables it and records the model.
        	for(AttendanceLevelModel model : attendanceListModel.getDateItems()){
        		long longDate = model.getAttendanceTime();//server返回的时间戳
        		String string2 = "server返回的时间戳为:"+longDate+"转换后的日期为:"+DateUtil.getAttendanceMonthAndDay(longDate);
        		// The comparison is exact to the millisecond, so a record stamped at any other
        		// time than that local midnight leaves the day disabled.
        		if(localDate==longDate){
					PRIME_TABLE[i] = false;
					map.put(i, model);
					break;
				}else{
					PRIME_TABLE[i] = true;
				}
        	}
    	}
    	// Shows day 1's records right after loading, or the no-data text when the 1st has none.
    	initClickDayData(1);
    }

	/**
     * 创建布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendacne_month_real_layout);

        init();
    }

    /**
     * Replies with a non-zero nowState or no JSON are dropped, and a state other than 1 toasts the
     * server's msg. Both commands pass the parsed model straight to setData without an empty
     * check. A null model makes setData throw inside the try, and the catch only prints it.
     */
    @Override
	public void onGetResult(String apiName, String cmdCode, JSONObject json, int nowState) throws JSONException {
		DialogUtil.closeProgressDialog();
    	if (nowState != 0 || null == json) {
			return;
		}
    	try{
    		if(json.getInt("state")==1){
    			if("10012302".equals(cmdCode)){
    				AttendanceListModel attendance = JsonUtil.parseObject(json.toString(),AttendanceListModel.class);
					setData(attendance);
				}else if("10012107".equals(cmdCode)){
					AttendanceListModel attendance = JsonUtil.parseObject(json.toString(),AttendanceListModel.class);
					setData(attendance);
				}
    		}else{
    			ToastUtil.showToast(mContext, json.getString("msg"));
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

}
