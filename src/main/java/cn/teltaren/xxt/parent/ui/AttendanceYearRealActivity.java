/*
 * Shows one school term of a student's attendance as a month calendar, with a list of that day's
 * records below it. onCreate reads the term from the intent, limits the calendar to that term and
 * requests attendance through AttendanceRequestApi; onGetResult hands the parsed month to setData.
 * setData matches records to days, caches them per month and fills the static PRIME_TABLE, which
 * PrimeDayDisableDecorator reads to disable days that have no record. Changing month reuses a
 * cached month or requests the term again, and selecting a day shows its records through
 * initClickDayData.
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
import cn.teltaren.xxt.widget.picker.utils.DateUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * Acts as its own date-selection listener and as the API callback, so both the calendar and the
 * request report back into the same instance state.
 */
public class AttendanceYearRealActivity extends XXTBaseActivity implements OnDateSelectedListener, IApiCallBack {

    private TextView tv_noData;//没有数据
    private MaterialCalendarView materialCalendarView;
    private NoScrollListView scrollListView;
    private TextView tv_left_Text;//左边提示
    private ScrollView scrollView;//滚动布局
    /**
     * Starting calendar year of the term, taken from firstStr without its last character, or the
     * current year when firstStr is empty.
     */
    private int year;

    /**
     * Working calendar shared by initModule, the month listener and setData; each of them moves
     * it, and setData reads its month to decide which month a response belongs to.
     */
    private Calendar instance1;
    private String firstStr;
    private String secondStr;
    private TitleFormatter DEFAULT_TITLE_FORMATTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendacne_year_real_layout);
        // Order matters: initModule must find the views and read the extras before loadData sends
        // timeInterval and before addListener attaches to the calendar.
        init();
    }

    private void init() {
        initModule();
        loadData();
        addListener();
    }

    private void addListener() {
        materialCalendarView.setOnDateChangedListener(this);
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView view, CalendarDay date) {
                //获取当前选中月份的每日状态
                currentDay = mapDay.get(date.getMonth() + 1);
                // A non-null entry means setData already cached this month, so no request is made.
                if (currentDay != null) {
                    instance1.set(year, date.getMonth(), date.getDay());
                    // The year is set to the shown month's year here and in setData, so the day
                    // timestamps are built in the term's calendar year.
                    instance1.set(Calendar.YEAR, date.getYear());
                    List<AttendanceLevelModel> list = map.get(date.getMonth() + 1);
                    // The day count uses the shown year and the 1-based month from instance1, e.g.
                    // February 2024 gives 29.
                    int day = DateUtils.calculateDaysInMonth(date.getYear(), instance1.getTime().getMonth() + 1);
                    // PRIME_TABLE is static and shared, so it is reset to all-disabled before this
                    // month's days are enabled again.
                    for (int i = 0; i < PRIME_TABLE.length; i++) {
                        PRIME_TABLE[i] = true;
                    }
                    // With an empty cached list every day of the month stays disabled.
                    if (list.size() > 0) {
                        for (int i = 1; i <= day; i++) {
                            instance1.set(Calendar.DAY_OF_MONTH, i);
                            // Day i is matched against the attendance time stamped at the midnight
                            // that starts it.
                            instance1.set(Calendar.HOUR_OF_DAY, 0);
                            instance1.set(Calendar.SECOND, 0);
                            instance1.set(Calendar.MINUTE, 0);
                            instance1.set(Calendar.MILLISECOND, 0);
                            final long timeInMillis = instance1.getTime().getTime();
                            for (AttendanceLevelModel model : list) {
                                // A day is enabled on its first matching record; the break stops a
                                // later non-matching record from disabling it again.
                                if (timeInMillis == model.getAttendanceTime()) {
                                    PRIME_TABLE[i] = false;
                                    break;
                                } else {
                                    PRIME_TABLE[i] = true;
                                }
                            }
                        }
                    }
                    // Resets to day 1 and shows its records, as setData does after a fresh load.
                    instance1.set(Calendar.DAY_OF_MONTH, 1);
                    initClickDayData(1);
                } else {
                    // instance1 keeps the shown month so that setData files the response under it.
                    instance1.set(year, date.getMonth(), date.getDay());
                    instance1.getTime().getMonth();
                    // The term is requested as in initModule; setData keeps the shown month of it.
                    if (secondStr.equals("上学年")) {
                        timeInterval = year + "-9";
                    } else {
                        timeInterval = year + "-2";
                    }
                    loadData();
                }
            }
        });
        // The decorators only take effect when invalidateDecorators runs in initClickDayData,
        // which is how PRIME_TABLE changes reach the calendar.
        materialCalendarView.addDecorators(
                new MySelectorDecorator(this, 1),
                new EnableOneToTenDecorator(),
                new PrimeDayDisableDecorator()
        );
    }

    /**
     * Cache of loaded months: 1-based month to a map from day of month to that day's record; a
     * month appears only after setData has run for it.
     */
    private final Map<Integer, Map<Integer, AttendanceLevelModel>> mapDay = new HashMap<>();

    private int attendanceType = 0;//考勤类型
    private String timeInterval = "";//考勤时间范围
    private int timeType;//考勤时间区间维度
    private int stuId;//学生id
    private int flag;

    /**
     * Day map of the month on screen, replaced by setData and the month listener and read by
     * initClickDayData.
     */
    Map<Integer, AttendanceLevelModel> currentDay = new HashMap<>();

    //按日期下标记录当天是否没有考勤记录，true 的日期会被置为不可选
    public static boolean[] PRIME_TABLE = new boolean[34];

    /**
     * Same months as mapDay, but holding the matched records as a list, used to rebuild
     * PRIME_TABLE when a cached month is shown again.
     */
    private final Map<Integer, List<AttendanceLevelModel>> map = new HashMap<>();

    private void initClickDayData(int day) {
        // Records are shown only when the day has a record with a non-empty attendance list; any
        // other day, including one missing from the map, gets the empty state and an adapter over
        // null.
        if (currentDay.size() > 0 && currentDay.get(day) != null && currentDay.get(day).getAttendanceList().size() > 0) {
            final String str = DateUtil.getAttendanceMonthAndDay(currentDay.get(day).getAttendanceTime());
            tv_left_Text.setText(str);
            tv_left_Text.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            adapter = new RealTimeLineAdapter(this, currentDay.get(day).getAttendanceList());
        } else {
            //显示没有数据
            tv_noData.setVisibility(View.VISIBLE);
            tv_left_Text.setVisibility(View.GONE);
            adapter = new RealTimeLineAdapter(this, null);
        }
        scrollListView.setAdapter(adapter);
        // The scroll is queued with post instead of run at once, so it happens on a later pass of
        // the UI thread after the adapter change is handled.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        // Re-runs the decorators so the current PRIME_TABLE is applied to the calendar.
        materialCalendarView.invalidateDecorators();
    }

    private RealTimeLineAdapter adapter;

    private void initModule() {
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        materialCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        scrollView = (ScrollView) findViewById(R.id.scorll_view);
        scrollListView = (NoScrollListView) findViewById(R.id.listView);
        tv_left_Text = (TextView) findViewById(R.id.tv_left_Text);
        firstStr = getIntent().getStringExtra("firstStr");
        secondStr = getIntent().getStringExtra("secondStr");
        if (TextUtils.isEmpty(firstStr)) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            // Drops the last character before parsing, e.g. "2023" followed by one trailing
            // character gives 2023; a non-numeric remainder throws NumberFormatException.
            year = Integer.parseInt(firstStr.substring(0, firstStr.length() - 1));
        }
        timeType = getIntent().getIntExtra("timeType", 0);
        timeInterval = getIntent().getStringExtra("timeInterval");
        stuId = getIntent().getIntExtra("stuId", 0);
        flag = getIntent().getIntExtra("flag", 0);
        // Type 4 is sent to the server as 54, with the interval starting at month 9 of year for
        // "上学年" and month 2 of year otherwise.
        if (timeType == 4) {
            timeType = 54;
            if (secondStr.equals("上学年")) {
                timeInterval = year + "-9";
            } else {
                timeInterval = year + "-2";
            }
        }
        instance1 = Calendar.getInstance();
        // The year and term label are put into the pattern as literal text, so only the M field
        // changes as the month changes.
        DEFAULT_TITLE_FORMATTER = new DateFormatTitleFormatter(new java.text.SimpleDateFormat(year + "年" + secondStr + " M月", java.util.Locale.getDefault()));
        materialCalendarView.setTitleFormatter(DEFAULT_TITLE_FORMATTER);
        // Calendar months are 0-based: "上学年" starts on 1 September of year, and otherwise the term
        // starts on 1 February of year.
        if (secondStr.equals("上学年")) {
            instance1.set(year, 8, 1);
        } else {
            instance1.set(year, 1, 1);
        }
        // The term's first day is both the shown month and the selected date, and it also becomes
        // the minimum date below.
        materialCalendarView.setCurrentDate(instance1);
        materialCalendarView.setSelectedDate(instance1.getTime());
        final Calendar instance = Calendar.getInstance();
        // End of the visible range: 31 January of year + 1 for "上学年", otherwise 31 August of year.
        if (secondStr.equals("上学年")) {
            instance.set(year + 1, 0, 31);
        } else {
            instance.set(year, 7, 31);
        }
        // Limits the calendar to the term range computed above.
        materialCalendarView.state().edit().setMinimumDate(instance1.getTime()).setMaximumDate(instance.getTime()).commit();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The dialog is closed in onGetResult; the request sends the current timeInterval and
        // timeType, and its result comes back through this activity's onGetResult.
        DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
        AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this, flag, stuId, attendanceType, timeInterval, timeType, this);
    }

    @Override
    public void onGetResult(String url, String className, JSONObject jsonObject, int state) throws JSONException {
        // The dialog is closed before any check, so it also closes on failed or rejected
        // responses.
        DialogUtil.closeProgressDialog();
        // A non-zero state or a null body ends here without any message.
        if (state == 0 && jsonObject != null) {
            try {
                if (jsonObject.getInt("state") == 1) {
                    if ("10012302".equals(className)) {
                        final AttendanceListModel attendanceListModel = JsonUtil.parseObject(jsonObject.toString(), AttendanceListModel.class);
                        setData(attendanceListModel);
                    } else if ("10012107".equals(className)) {
                        final AttendanceListModel attendanceListModel = JsonUtil.parseObject(jsonObject.toString(), AttendanceListModel.class);
                        setData(attendanceListModel);
                    }
                } else {
                    // A body whose state is not 1 shows the server's msg text.
                    ToastUtil.showToast(mContext, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                // Parsing errors and missing fields are caught here, leaving the calendar as it
                // was.
                e.printStackTrace();
            }
        }
    }

    private void setData(AttendanceListModel attendanceListModel) {
        List<AttendanceLevelModel> list = new ArrayList<>();
        instance1.set(Calendar.MONTH, instance1.getTime().getMonth());
        // For "上学年", months before September (0-based 8) belong to the next year: with year 2023,
        // January maps to 2024 and October stays in 2023.
        instance1.set(Calendar.YEAR, secondStr.equals("上学年") && instance1.get(Calendar.MONTH) < 8 ? year + 1 : year);
        final int day = DateUtils.calculateDaysInMonth(instance1.get(Calendar.YEAR), instance1.getTime().getMonth() + 1);
        // The key is 1-based because Date.getMonth is 0-based.
        final int monthKey = instance1.getTime().getMonth() + 1;
        // Local map, published to the field only after every day has been matched.
        Map<Integer, AttendanceLevelModel> currentDay = new HashMap<>();
        for (int i = 0; i < PRIME_TABLE.length; i++) {
            PRIME_TABLE[i] = true;
        }
        // An empty response leaves every day disabled but still caches an empty month, so the
        // listener later takes the cached path for it.
        if (attendanceListModel.getDateItems().size() > 0) {
            for (int i = 1; i <= day; i++) {
                instance1.set(Calendar.DAY_OF_MONTH, i);
                // As in the cached path: midnight starting day i must equal the server's attendance
                // time exactly for the day to count.
                instance1.set(Calendar.HOUR_OF_DAY, 0);
                instance1.set(Calendar.SECOND, 0);
                instance1.set(Calendar.MINUTE, 0);
                instance1.set(Calendar.MILLISECOND, 0);
                // Midnight is taken in the device's default time zone, since instance1 came from
                // Calendar.getInstance().
                final long timeInMillis = instance1.getTime().getTime();
                for (AttendanceLevelModel model : attendanceListModel.getDateItems()) {
                    if (timeInMillis == model.getAttendanceTime()) {
                        list.add(model);
                        currentDay.put(i, model);
                        PRIME_TABLE[i] = false;
                        break;
                    } else {
                        PRIME_TABLE[i] = true;
                    }
                }
            }
        }
        // Caches the days and records under the 1-based month being loaded, the same key the
        // month-change listener reads.
        mapDay.put(monthKey, currentDay);
        map.put(monthKey, list);
        this.currentDay = currentDay;
        // Like the month listener, a fresh load shows day 1 first.
        initClickDayData(1);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // date.getDay() is the day of month, the same key used in currentDay.
        initClickDayData(date.getDay());
    }

    /**
     * Re-enables days whose day-of-month value is zero or less.
     */
    private static class EnableOneToTenDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.getDay() <= 0;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);
        }
    }

    /**
     * Disables each shown day whose PRIME_TABLE entry is true; the lookup uses only the day
     * number, so any shown day with the same number shares the entry of the month on screen.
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
}
