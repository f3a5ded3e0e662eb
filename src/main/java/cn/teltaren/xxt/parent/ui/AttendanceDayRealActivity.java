/*
 * Shows one day's attendance timeline for a student inside a month calendar. onCreate inflates the
 * layout and calls init, which first reads the date parts and query values from the launching
 * Intent and sets up the calendar. It then shows a progress dialog and asks AttendanceRequestApi
 * for the records, with this activity as the callback. onGetResult closes the dialog, and for a
 * successful response with the expected apiCode it parses an AttendanceListModel and passes it to
 * setData. setData limits the calendar to the chosen month and fills the timeline from the first
 * day entry, or shows the no-data text. The year, month and day fields set in initModule are read
 * again in setData.
 */
package cn.teltaren.xxt.parent.ui;

import android.os.Bundle;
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

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 考勤日历公共页
 */
public class AttendanceDayRealActivity extends XXTBaseActivity implements IApiCallBack {

    /**
     * Built in initModule from the three Intent date strings, which serve as the SimpleDateFormat
     * pattern.
     */
    private TitleFormatter                        DEFAULT_TITLE_FORMATTER_DAY;
    private MaterialCalendarView       materialCalendarView;
    private NoScrollListView           scrollListView;
    private RealTimeLineAdapter        adapter;
    private int                        stuId;
    private int                        flag;
    /**
     * Sent as-is in the request; nothing in this class changes it.
     */
    private int                        attendanceType = -1;
    private String                     timeInterval   = "";
    private int                        setMonth;
    private int                        year;
    private int                        month;
    private int                        day;
    private ScrollView                 scrollView;
    private String                     firstStr;
    private String                     secondStr;
    private String                     threeStr;
    private int                        timeType;
    private TextView                   tv_noData;
    private TextView                   tv_left_Text;
    /**
     * Month numbers with 31 days. monthDataTo30Day lists those with 30, and February is handled
     * apart in setData.
     */
    private int[]                      monthDataTo31Day    = {1, 3, 5, 7, 8, 10, 12};
    private int[]                      monthDataTo30Day    = {4, 6, 9, 11};
    private Calendar                   instance1           = null;
    private final Map<Integer, AttendanceLevelModel> map = new HashMap<>();

    private void init() {
        initModule();
        loadData();
    }

    private void initModule() {

        tv_noData = (TextView) findViewById(R.id.tv_noData);
        materialCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        scrollListView = (NoScrollListView) findViewById(R.id.listView);
        tv_left_Text = (TextView) findViewById(R.id.tv_left_Text);

        timeType = getIntent().getIntExtra("timeType", 0);
        firstStr = getIntent().getStringExtra("firstStr");
        secondStr = getIntent().getStringExtra("secondStr");
        threeStr = getIntent().getStringExtra("threeStr");

        // Each date string must end in one extra character, which is dropped before parsing. For
        // example, "9" plus one trailing character gives 9. If the rest is not numeric, parseInt
        // throws NumberFormatException out of onCreate.
        if(TextUtils.isEmpty(firstStr)){
            year = 1;
        }else {
            year = Integer.parseInt(firstStr.substring(0, firstStr.length()-1));
        }

        if(TextUtils.isEmpty(secondStr)){
            month = 3;
        }else {
            month = Integer.parseInt(secondStr.substring(0, secondStr.length()-1));
        }

        if(TextUtils.isEmpty(threeStr)){
            // With no day string, the calendar opens on today's day of the month.
            day = Calendar.getInstance().get(Calendar.DATE);
        }else {
            day = Integer.parseInt(threeStr.substring(0, threeStr.length()-1));
        }

        scrollView = (ScrollView) findViewById(R.id.scorll_view);
        timeInterval = getIntent().getStringExtra("timeInterval");
        stuId = getIntent().getIntExtra("stuId", 0);
        flag = getIntent().getIntExtra("flag", 0);

        // Calendar months start at 0, so month 3 becomes 2 here, and setData reuses it.
        setMonth = month-1;

        Calendar instance = Calendar.getInstance();
        // The calendar both shows this date's month and selects this date.
        instance.set(year,setMonth,day);

        // A null string counts as empty. The joined strings are the pattern itself, so any
        // unquoted letters in them are read as date-format symbols.
        DEFAULT_TITLE_FORMATTER_DAY = new DateFormatTitleFormatter(new java.text.SimpleDateFormat((firstStr == null ? "" : firstStr)+(secondStr == null ? "" : secondStr)+(threeStr == null ? "" : threeStr), java.util.Locale.getDefault()));
        materialCalendarView.setTitleFormatter(DEFAULT_TITLE_FORMATTER_DAY);
        materialCalendarView.setCurrentDate(instance);
        materialCalendarView.setSelectedDate(instance.getTime());
        materialCalendarView.addDecorators(new DayViewDecorator[]{
                new MySelectorDecorator(this, 0)
        });

    }

    /**
     * 请求数据
     */
    private void loadData() {
        DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
        // The second this is the IApiCallBack, so the reply arrives in onGetResult.
        AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this, flag, stuId, attendanceType, timeInterval, timeType, this);
    }

    /**
     * 传递数据到各自的view
     *
     * @param dayListModel 被赋值的Model类
     */
    private void setData(AttendanceListModel dayListModel) {
        // instance1 becomes the first day of the month, and instance2 its last day, which the
        // checks below work out.
        instance1 = Calendar.getInstance();
        instance1.set(year, setMonth, 1);
        Calendar instance2 = Calendar.getInstance();
        //这个月有31天
        for (int i = 0; i < monthDataTo31Day.length; i++) {
            if (monthDataTo31Day[i] == month) {
                instance2.set(year, setMonth, 31);
                break;
            }
        }
        //这个月有30天
        for (int i = 0; i < monthDataTo30Day.length; i++) {
            if (monthDataTo30Day[i] == month) {
                instance2.set(year, setMonth, 30);
                break;
            }
        }
        //2月份
        if (month == 2) {
            // A year divisible by 4 is a leap year unless it is divisible by 100 but not by 400.
            // So year 100 gives 28 days, and years 400 and 8 give 29.
            boolean leapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
            instance2.set(year, setMonth, leapYear ? 29 : 28);
        }
        // The bounds are committed through the calendar's state editor, which keeps the calendar
        // from moving outside this month.
        materialCalendarView.state().edit().setMinimumDate(instance1.getTime()).setMaximumDate(instance2.getTime()).commit();

        if (dayListModel.getDateItems() != null && dayListModel.getDateItems().size() > 0) {
            // Only the first day entry is shown; any later entries are ignored.
            AttendanceLevelModel model = dayListModel.getDateItems().get(0);
            String attendanceMonthAndDay = DateUtil.getAttendanceMonthAndDay(model.getAttendanceTime());
            tv_left_Text.setText(attendanceMonthAndDay);
            tv_left_Text.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            // A new adapter is made for each response and reads the model's list directly.
            adapter = new RealTimeLineAdapter(this, model.getAttendanceList());
            scrollListView.setAdapter(adapter);
            // Posted so the scroll runs after the list has been laid out inside the ScrollView,
            // which leaves the page at its top.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);

                }
            });
        } else {
            tv_noData.setVisibility(View.VISIBLE);
            tv_left_Text.setVisibility(View.GONE);
            // The null list makes getCount return 0.
            adapter = new RealTimeLineAdapter(this, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendacne_day_real_layout);
        init();
    }

    @Override
    public void onGetResult(String requestId, String apiCode, JSONObject response, int desc)
            throws JSONException {
        DialogUtil.closeProgressDialog();
        // desc 0 marks a usable reply. state 1 means success; any other state shows the server's
        // msg as a toast.
        if (desc == 0) {// 表示请求回来的数据有效
            if (response != null) {
                try {
                    int state = response.getInt("state");
                    if (state == 1) {// 表示请求的数据获取成功
                        // Only this apiCode is parsed; replies with any other code are ignored.
                        if("10012107".equals(apiCode)){
                            AttendanceListModel dayListModel = JsonUtil.parseObject(response
                                .toString(), AttendanceListModel.class);
                            setData(dayListModel);
                        }
                    } else {
                        ToastUtil.showToast(mContext, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
