/*
 * Shows one month of a student's attendance of one kind. It reads the student, year, month and
 * category from the launching intent and asks the attendance API for that month's records. On a
 * successful reply it limits the calendar to that month, marks the days that have records, and
 * fills a summary line and a list. Control runs from onCreate through init, initModule and
 * loadData; the API then calls back onGetResult, which calls setData, which starts ApiSimulator in
 * the background. setData stores the reply in attendanceListModel and the month's first day in
 * startCalendar, and the background task reads both, so it must start only after they are set.
 */
package cn.teltaren.xxt.parent.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.parent.adapter.GeneralTimeLineAdapter;
import cn.teltaren.xxt.parent.model.AttendanceLevelModel;
import cn.teltaren.xxt.parent.model.AttendanceListModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.widget.materialCalendar.EventDecorator;
import cn.teltaren.xxt.widget.materialCalendar.MySelectorDecorator;
import cn.teltaren.xxt.widget.picker.utils.DateUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceMonthActivity extends XXTBaseActivity implements IApiCallBack{
	//布局
    private int columnIndex = 0;//点击的列
    private int flag;
	private int kindType = 0;
	private String columnText;
	private TextView tvHint;
	private LinearLayout ll_hint;
	private String timeInterval = "";
	private NoScrollListView noScrollListView;
	private TextView tv_noData;//无数据
	private int timeType;
	private String firstStr;
	private String secondStr;
	private int year;//年
	private int month;//月
	/**
	 * Month numbers used by setData to choose the last selectable day; a month in neither array
	 * and not 2 leaves the end date at the current time.
	 */
	private int[] monthDataTo31Day ={1,3,5,7,8,10,12};
	private int[] monthDataTo30Day = {4,6,9,11};
	/**
	 * Built in initModule and applied to the calendar title in setData.
	 */
	private TitleFormatter DEFAULT_TITLE_FORMATTER = null;
	private MaterialCalendarView materialCalendarView;
	private GeneralTimeLineAdapter adapter;
	/**
	 * Set in setData to the 1st of the month, then overwritten day by day by ApiSimulator.
	 */
	private Calendar startCalendar = null;
	private ScrollView scrollView;
	
	/**
	 * Kept so the background scan in ApiSimulator can read the reply.
	 */
	private AttendanceListModel attendanceListModel;
	//数据
	private int stuId;//学生id
	/**
	 * Copied from kindType in initModule and sent as the type in the request.
	 */
	private int attendanceType = 0;// 考勤类型

    private void init(){

        initModule();
        loadData();
    }
    /**
     * 获取跳转传的值
     */
    private void initModule(){
    	tv_noData = (TextView)findViewById(R.id.tv_noData);
    	materialCalendarView = (MaterialCalendarView)findViewById(R.id.calendarView);
    	tvHint = (TextView)findViewById(R.id.tv_hint);
    	ll_hint = (LinearLayout)findViewById(R.id.ll_hint);
    	noScrollListView = (NoScrollListView)findViewById(R.id.noScrollListView);

    	timeType = getIntent().getIntExtra("timeType",0);
    	firstStr = getIntent().getStringExtra("firstStr");
    	secondStr = getIntent().getStringExtra("secondStr");
    	// Each string carries one trailing unit character that is cut off before parsing, so "3月"
    	// gives 3; a missing string falls back to year 1 or month 3, and other non-numeric text
    	// makes parseInt throw NumberFormatException during onCreate.
    	year = TextUtils.isEmpty(firstStr) ? 1 : Integer.parseInt(firstStr.substring(0, firstStr.length()-1));
    	month = TextUtils.isEmpty(secondStr) ? 3 : Integer.parseInt(secondStr.substring(0, secondStr.length()-1));
    	scrollView = (ScrollView)findViewById(R.id.scorll_view);
        columnIndex = getIntent().getIntExtra("columnIndex",0);
        kindType  =getIntent().getIntExtra("kindType", 0);
        timeInterval = getIntent().getStringExtra("timeInterval");
        stuId = getIntent().getIntExtra("stuId",0);
        flag = getIntent().getIntExtra("flag", 0);
        
        // kindType also decides in setData whether the day list is shown; value 3 hides it.
        attendanceType = kindType;
        if(columnIndex == 0){
        	columnText = "准时";
        }else if(columnIndex == 1){
        	columnText = "迟到";
        }else if(columnIndex == 2){
        	columnText = "早退";
        }else{
        	columnText = "未打卡";
        }
        
        // When present, the month text is used as it stands in the title pattern, so the title shows
        // the passed month string and only the year is formatted. Otherwise the month is formatted too.
        DEFAULT_TITLE_FORMATTER = new DateFormatTitleFormatter(new java.text.SimpleDateFormat("yyyy年" + (TextUtils.isEmpty(secondStr) ? "M月" : secondStr), java.util.Locale.getDefault()));
    }


    /**
     * 向服务器发请求数据
     */
    private void loadData(){
        // The dialog stays up until onGetResult closes it, which is the first thing that callback
        // does whatever the outcome.
        DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
    	AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this,flag,stuId,attendanceType,timeInterval,timeType,this);
    }
    
    private void setData(AttendanceListModel attendance){
    	ll_hint.setVisibility(View.VISIBLE);
    	this.attendanceListModel = attendance;
    	
    	materialCalendarView.setTitleFormatter(DEFAULT_TITLE_FORMATTER);
    	
    	// Calendar months are zero-based, so March (3) becomes 2 here, while month itself stays
    	// one-based for the array lookups.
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
    	// February's last selectable day is fixed at the 28th whatever the year.
    	if(month == 2){
    		endCalendar.set(year, mon, 28);
    	}
    	// getTime returns a separate Date, so the background task's later changes to startCalendar
    	// do not move the committed minimum.
    	materialCalendarView.state().edit().setMinimumDate(startCalendar.getTime()).setMaximumDate(endCalendar.getTime()).commit();
    	materialCalendarView.addDecorators(new DayViewDecorator[] {new MySelectorDecorator(this, 1)});
		materialCalendarView.setVisibility(View.VISIBLE);
		// Day marking runs off the UI thread on a new single-thread executor created for each
		// call, and its result comes back through onPostExecute.
		new ApiSimulator().executeOnExecutor(Executors.newSingleThreadExecutor());
		//设置汇总信息
		String haha = "月累计"+columnText+"次数:";
		// The resource string is used as a format with two arguments, the label phrase and the
		// count followed by 次, and the result is rendered as HTML.
		String exchangeScore = String.format(getResources().getString(R.string.exchange_txt_hint),
				haha,attendance.getAttendanceCount()+"次");
    	tvHint.setVisibility(View.VISIBLE);
    	tvHint.setText(Html.fromHtml(exchangeScore));
    	if(kindType == 3){
    		noScrollListView.setVisibility(View.GONE);
    	}else{
        	adapter = new GeneralTimeLineAdapter(this,attendance.getDateItems(),"month");
    		noScrollListView.setAdapter(adapter);
    	}
    	// Posted rather than run at once so the scroll happens after the new list content has been
    	// laid out, leaving the view at the top.
    	scrollView.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			scrollView.scrollTo(0, 0);
    		}
    	});
    }
    
    /**
     * 在后台计算有考勤记录的日期
     */
    private class ApiSimulator extends AsyncTask<Void,Void,List<CalendarDay>>{

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            // day bounds the loop, so only dates inside the chosen month are tried as the base
            // day.
            int day = DateUtils.calculateDaysInMonth(year, month);//某个月的天数
            ArrayList<CalendarDay> dates = new ArrayList<>();
            for (int i = 1; i <= day; i++) {
                startCalendar.set(year, month-1, i);
                // Hour 24 rolls the lenient Calendar to 00:00 of the next day, so for i = 5 the
                // compared value is the midnight that starts day 6, and that same day is what
                // CalendarDay.from records.
                startCalendar.set(Calendar.HOUR_OF_DAY,24);
                startCalendar.set(Calendar.SECOND,0);
                startCalendar.set(Calendar.MINUTE,0);
                startCalendar.set(Calendar.MILLISECOND,0);
              //通过model里边的list设置信息
                Date localDate = startCalendar.getTime();
                long destTime = localDate.getTime();//本地的时间戳
                // A day is kept only when a server timestamp equals this local midnight to the
                // millisecond; the break after the first match adds each day at most once.
                if(attendanceListModel != null && attendanceListModel.getDateItems().size()>0){
                	for(AttendanceLevelModel model : attendanceListModel.getDateItems()){
                		long longDate = model.getAttendanceTime();//server返回的时间戳
                		
                		if(destTime==longDate){
        					dates.add(CalendarDay.from(startCalendar));//当服务器和本地时间对应时才添加到集合中
        					break;
        				}
                	}
                }
            }
            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);
            // The task can finish after the activity is closing, so decorating is skipped then.
            if (isFinishing()) {
                return;
            }
            // Marks every returned day with a fixed colour, on top of the selector decorator added
            // in setData.
            materialCalendarView.addDecorators(new EventDecorator(0xff87c057, calendarDays));
        }
    }

    /**
     * 创建布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendacne_month_layout);

        init();
    }
    
    /**
     * Replies with a non-zero nowState or no JSON are dropped. Only state 1 is handled, and any
     * other state toasts the server's msg. Command 10012302 needs at least one date item before
     * data is shown, while 10012107 accepts any parsed model. An exception from parsing or setData
     * is printed and otherwise ignored.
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
    				if(attendance != null && attendance.getDateItems().size()>0){
    					setData(attendance);
    					tv_noData.setVisibility(View.GONE);
    				}else{
    					tv_noData.setVisibility(View.VISIBLE);
    				}
				}else if("10012107".equals(cmdCode)){
					AttendanceListModel attendance = JsonUtil.parseObject(json.toString(),AttendanceListModel.class);
					if(attendance != null){
						setData(attendance);
						tv_noData.setVisibility(View.GONE);
					}else{
						tv_noData.setVisibility(View.VISIBLE);
					}
				}
    		}else{
    			ToastUtil.showToast(mContext, json.getString("msg"));
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

}
