/*
 * Shows one student's attendance records of one kind over a single school term as a month
 * calendar, with the shown month's records listed below it. onCreate runs initModule, which reads
 * the intent extras and derives the year, request interval, title and calendar range. It then runs
 * loadData, which sends the request with this activity as callback, and then addListener.
 * onGetResult parses a successful response and passes it to setData, which files the records of
 * instance1's month into map and modelMap and starts ApiSimulator to mark those days in the
 * background. When the user switches months, the listener either shows a cached month or requests
 * it again; instance1 is the shared cursor that all of these read and move.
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
import cn.teltaren.xxt.widget.materialCalendar.OneDayDecorator;
import cn.teltaren.xxt.widget.picker.utils.DateUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * Serves both as the calendar's date listener and as the callback that loadData hands to the
 * request API.
 */
public class AttendanceYearActivity extends XXTBaseActivity implements OnDateSelectedListener, IApiCallBack {

    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    /**
     * Chooses the label in statusText; the -1 is always replaced in initModule, where a missing
     * extra gives 0.
     */
    private int columnIndex = -1;
    private int attendanceType = 0;
    private int kindType = 0;
    /**
     * Sent with every request: it comes from the intent, or is rebuilt as year plus term start
     * month, e.g. "2018-9", for timeType 4 and on uncached month changes.
     */
    private String timeInterval = "";
    private String firstStr;
    private String secondStr;
    /**
     * Latest response given to setData; the month listener reads its year total and ApiSimulator
     * reads its date items.
     */
    private AttendanceListModel attendanceListModel = null;
    private int year;//表示获取的年份 如  2018
    /**
     * An incoming 4 is replaced by 54 in initModule before any request is sent.
     */
    private int timeType;
    private int stuId;
    private TitleFormatter DEFAULT_TITLE_FORMATTER = null;
    private LinearLayout ll_hint;
    private TextView tvHint,tv_hint_years;
    private ScrollView scorll_view;
    private TextView tv_noData;
    private NoScrollListView scrollListView;
    private int flag;
    private MaterialCalendarView materialCalendarView;
    private String statusText;
    /**
     * Cursor for the month being loaded: set to the term start in initModule, moved by the month
     * listener, and read by setData to decide which month key a response is filed under.
     */
    private Calendar instance1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendacne_year_layout);
        init();

    }

    /**
     * Works out in the background which days of instance1's month have a record, then marks them
     * on the calendar.
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        // A copy taken on the UI thread when the task is created, so the loop below does not
        // move the activity's instance1.
        private final Calendar instance1 = (Calendar) AttendanceYearActivity.this.instance1.clone();

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... params) {
            int year1 = instance1.get(Calendar.YEAR);
            int month = instance1.getTime().getMonth();
            int daysInMonth = DateUtils.calculateDaysInMonth(year1, month + 1);
            instance1.set(Calendar.MONTH, instance1.getTime().getMonth());
            // The year is kept from the copy, which setData has already moved to the shown year.
            instance1.set(Calendar.YEAR, instance1.get(Calendar.YEAR));

            ArrayList<CalendarDay> dates = new ArrayList<>();
            // Walks each day of the month and keeps the day once any item's timestamp matches its
            // midnight.
            for (int i = 1; i <= daysInMonth; i++) {
                instance1.set(Calendar.DATE, i);
                // This uses the midnight starting the day, as setData does, so both loops match the
                // same server timestamps.
                instance1.set(Calendar.HOUR_OF_DAY, 0);
                instance1.set(Calendar.SECOND, 0);
                instance1.set(Calendar.MINUTE, 0);
                instance1.set(Calendar.MILLISECOND, 0);
                long time = instance1.getTime().getTime();
                for (AttendanceLevelModel model : attendanceListModel.getDateItems()) {

                    // Matching needs the exact millisecond, so the server time has to equal the
                    // midnight starting that day in the device time zone.
                    if (time == model.getAttendanceTime()) {
                        dates.add(CalendarDay.from(instance1));
                        break;
                    }
                }
            }
            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);
            // Skips decorating once the activity is closing, since the task may finish after the
            // user has left.
            if (isFinishing()) {
                return;
            }
            // Decorators are only ever added, so marks from months loaded earlier stay on the
            // calendar.
            materialCalendarView.addDecorators(new EventDecorator(0xff87c057,
                    calendarDays));
        }
    }

    /**
     * The order matters: initModule must fill the views and request fields before loadData sends
     * them, and addListener then clears the selection initModule made.
     */
    private void init() {
        initModule();
        loadData();
        addListener();
    }

    private void addListener() {

        materialCalendarView.setOnDateChangedListener(this);
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                ll_hint.setVisibility(View.VISIBLE);
                // Looks up the cached list by one-based month; a missing or empty list falls
                // through to a new request.
                List<AttendanceLevelModel> list = map.get(date.getMonth() + 1);
                // Moves the cursor with the term's year so that a following setData files the
                // response under this month.
                instance1.set(year, date.getMonth(), date.getDay());
                int month = instance1.getTime().getMonth();
                if (list != null && list.size() > 0) {
                    String firstText = "学年累计" + statusText + "次数:";
                    // The year total comes from the most recent response, while the month total
                    // comes from that month's stored model. Both maps are filled together in
                    // setData, so modelMap has an entry whenever map does.
                    String firstYears = attendanceListModel.getAttendanceCountToYeah() + "次";
                    String firstContent = String.format(getResources().getString(R.string.exchange_txt_hint), firstText, firstYears);

                    String mouthText = "月累计" + statusText + "次数:";
                    String mouthYears = modelMap.get(date.getMonth() + 1).getAttendanceCount() + "次";
                    String mouthString = String.format(getResources().getString(R.string.exchange_txt_hint), mouthText, mouthYears);

                    tvHint.setVisibility(View.VISIBLE);
                    tv_hint_years.setVisibility(View.VISIBLE);
                    tvHint.setText(Html.fromHtml(firstContent));
                    tv_hint_years.setText(Html.fromHtml(mouthString));
                    // adapter is non-null here because the same setData call that filled map also
                    // created it.
                    adapter.setData(list, "year");
                    tv_noData.setVisibility(View.GONE);
                    scrollListView.setAdapter(adapter);
                    // Posted to the view's queue so the scroll runs after this callback, once the
                    // new adapter is set.
                    scorll_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scorll_view.scrollTo(0, 0);
                        }
                    });
                } else {
                    // The term is requested as in initModule; setData keeps the shown month of it.
                    if (secondStr.equals("上学年")) {
                        timeInterval = year + "-9";
                    } else {
                        timeInterval = year + "-2";
                    }
                    // A month cached with an empty list is requested again each time it is shown.
                    loadData();
                }
            }
        });
        // This removes the selection that initModule set on the term's first day.
        materialCalendarView.clearSelection();
        materialCalendarView.setAllowClickDaysOutsideCurrentMonth(false);

    }

    private void initModule() {

        tv_noData = (TextView) findViewById(R.id.tv_noData);
        materialCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        ll_hint = (LinearLayout) findViewById(R.id.ll_hint);
        tv_hint_years = (TextView) findViewById(R.id.tv_hint_years);
        scorll_view = (ScrollView) findViewById(R.id.scorll_view);
        scrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);

        firstStr = getIntent().getStringExtra("firstStr");

        secondStr = getIntent().getStringExtra("secondStr");

        // The last character is dropped before parsing, so "2018年" gives 2018. An empty or missing
        // extra falls back to the current year, and a non-numeric rest makes parseInt throw.
        year = TextUtils.isEmpty(firstStr) ? Calendar.getInstance().get(
                Calendar.YEAR) : Integer.parseInt(firstStr.substring(0, firstStr
                .length() - 1));

        // Missing int extras default to 0; secondStr must be present, because it is compared with
        // equals below.
        columnIndex = getIntent().getIntExtra("columnIndex", 0);

        kindType = getIntent().getIntExtra("kindType", 0);

        timeType = getIntent().getIntExtra("timeType", 0);

        timeInterval = getIntent().getStringExtra("timeInterval");

        stuId = getIntent().getIntExtra("stuId", 0);

        flag = getIntent().getIntExtra("flag", 0);

        // When timeType is 4, the request uses type 54. The interval is then year with month 9 for
        // 上学年, otherwise month 2.
        if (timeType == 4) {
            timeType = 54;
            if (secondStr.equals("上学年")) {
                timeInterval = year + "-9";
            } else {
                timeInterval = year + "-2";
            }
        }

        attendanceType = kindType;


        // Only M acts as a pattern letter here, so for 2018 and 上学年 the September title reads
        // "2018年上学年 9月".
        DEFAULT_TITLE_FORMATTER = new DateFormatTitleFormatter(new java.text.SimpleDateFormat(year + "年" + secondStr + " M月", java.util.Locale.getDefault()));

        // The label is put into both hint lines, e.g. columnIndex 1 gives "学年累计迟到次数:"; any index
        // other than 0 to 2 gets 未打卡.
        if (columnIndex == 0) {
            statusText = "准时";
        } else if (columnIndex == 1) {
            statusText = "迟到";
        } else if (columnIndex == 2) {
            statusText = "早退";
        } else {
            statusText = "未打卡";
        }

        instance1 = Calendar.getInstance();
        materialCalendarView.setTitleFormatter(DEFAULT_TITLE_FORMATTER);
        // Calendar months are zero-based here. For 上学年 the range starts at 1 September of year,
        // otherwise at 1 February of year.
        if (secondStr.equals("上学年")) {
            instance1.set(year, 8, 1);
        } else {
            instance1.set(year, 1, 1);
        }
        Calendar instance = Calendar.getInstance();
        // The range end is 31 January of year + 1 for 上学年, otherwise 31 August of year.
        if (secondStr.equals("上学年")) {
            instance.set(year + 1, 0, 31);
        } else {
            instance.set(year, 7, 31);
        }
        // The calendar opens on the term's first month and is limited to the range built above.
        materialCalendarView.setCurrentDate(instance1);
        materialCalendarView.setSelectedDate(instance1.getTime());
        materialCalendarView.state().edit().setMinimumDate(instance1.getTime()).setMaximumDate(instance.getTime()).commit();
    }


    private void loadData() {
        // The dialog stays up until onGetResult closes it.
        DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
        AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this, flag, stuId, attendanceType, timeInterval,
                timeType, this);
    }

    public GeneralTimeLineAdapter adapter;
    /**
     * Both maps are keyed by one-based month and are written only in setData.
     */
    private final Map<Integer, List<AttendanceLevelModel>> map = new HashMap<>();
    private final Map<Integer, AttendanceListModel> modelMap = new HashMap<>();

    /**
     * Stores one month's response, builds the list of items whose timestamp matches a day of
     * instance1's month, shows the totals, and starts the background marking. It must run on the
     * UI thread, since it touches views and clones instance1 for ApiSimulator.
     */
    private void setData(AttendanceListModel attendanceListModel) {
        ll_hint.setVisibility(View.VISIBLE);
        this.attendanceListModel = attendanceListModel;
        // Another selector decorator is added on every call.
        materialCalendarView.addDecorators(new DayViewDecorator[]{new MySelectorDecorator(this, 1)});
        // Uses the year shown by the calendar and the one-based month of instance1, e.g. year 2019
        // and month 2 give 28 days.
        int daysInMonth = DateUtils.calculateDaysInMonth(materialCalendarView.getCurrentDate().getYear(), instance1.getTime().getMonth() + 1);
        List<AttendanceLevelModel> list1 = new ArrayList<>();
        instance1.set(Calendar.MONTH, instance1.getTime().getMonth());
        instance1.set(Calendar.YEAR, materialCalendarView.getCurrentDate().getYear());
        if (attendanceListModel.getDateItems().size() > 0) {
            for (int k = 1; k <= daysInMonth; k++) {
                instance1.set(Calendar.DATE, k);
                // The midnight starting the day is used, as in ApiSimulator. For k = 3 the stamp is
                // 00:00 of the 3rd, so it must equal model.getAttendanceTime() exactly to be listed.
                instance1.set(Calendar.HOUR_OF_DAY, 0);
                instance1.set(Calendar.SECOND, 0);
                instance1.set(Calendar.MINUTE, 0);
                instance1.set(Calendar.MILLISECOND, 0);
                long time = instance1.getTime().getTime();
                // Only the first item with a matching stamp is listed for each day; later items
                // with the same stamp are left out.
                for (AttendanceLevelModel model : attendanceListModel.getDateItems()) {
                    if (time == model.getAttendanceTime()) {
                        list1.add(model);
                        break;
                    }
                }
            }
        }
        // The key is the one-based month (March = 3), the same key the month listener looks up
        // with date.getMonth() + 1. The list stored here can be empty.
        map.put(instance1.getTime().getMonth() + 1, list1);
        modelMap.put(instance1.getTime().getMonth() + 1, attendanceListModel);
        System.out.print("yuefen" + (instance1.getTime().getMonth() + 1));
        // Constructing the task clones instance1 now, so the background loop sees the year and
        // month set above.
        new ApiSimulator().executeOnExecutor(Executors.newSingleThreadExecutor());

        // The month total here comes from this response itself, not from modelMap.
        String firstText = "学年累计"+statusText+"次数:";
        String firstYears = attendanceListModel.getAttendanceCountToYeah()+"次";
        String firstContent = String.format(getResources().getString(R.string.exchange_txt_hint), firstText, firstYears);

        String mouthText = "月累计"+statusText+"次数:";
        String mouthYears = attendanceListModel.getAttendanceCount()+"次";
        String mouthString = String.format(getResources().getString(R.string.exchange_txt_hint), mouthText, mouthYears);


        tvHint.setVisibility(View.VISIBLE);
        tv_hint_years.setVisibility(View.VISIBLE);
        tvHint.setText(Html.fromHtml(firstContent));
        tv_hint_years.setText(Html.fromHtml(mouthString));

        // The list was just stored, so this branch always runs; an empty month shows tv_noData
        // above an empty list.
        if (map.get(instance1.getTime().getMonth() + 1) != null) {
            if (map.get(instance1.getTime().getMonth() + 1).size() > 0) {
                tv_noData.setVisibility(View.GONE);
            } else {
                tv_noData.setVisibility(View.VISIBLE);
            }
            adapter = new GeneralTimeLineAdapter(this, map.get(instance1.getTime().getMonth() + 1), "year");
        } else {
            adapter = new GeneralTimeLineAdapter(this, null, "year");
            tv_noData.setVisibility(View.VISIBLE);
        }
        scrollListView.setAdapter(adapter);
        scorll_view.post(new Runnable() {
            @Override
            public void run() {
                scorll_view.scrollTo(0, 0);
            }
        });
    }

    /**
     * Called through the setOnDateChangedListener(this) registration in addListener.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date,
                               boolean selected) {
        // The one-day decorator is moved to the tapped day. widget.invalidateDecorators() then redraws the
        // decorators.
        oneDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
    }


    @Override
    public void onGetResult(String requestName, String apiCode, JSONObject result, int returnCode) throws JSONException {
        // The dialog is closed first, so it also goes away when the call fails or nothing is
        // parsed.
        DialogUtil.closeProgressDialog();
        // A non-zero returnCode or a null result leaves the screen unchanged, with no message
        // shown.
        if (returnCode == 0 && null != result) {
            try {
                if (result.getInt("state") == 1) {
                    // Both API codes carry the same model shape and go through setData in the same
                    // way.
                    if ("10012302".equals(apiCode)) {
                        AttendanceListModel data = JsonUtil.parseObject(result.toString(), AttendanceListModel.class);
                        setData(data);
                    } else if ("10012107".equals(apiCode)) {
                        AttendanceListModel data = JsonUtil.parseObject(result.toString(), AttendanceListModel.class);
                        setData(data);
                    }

                } else {
                    // Any state other than 1 shows the server's msg text as a toast.
                    ToastUtil.showToast(mContext, result.getString("msg"));
                }
            } catch (Exception e) {
                // A parse or layout failure, including a missing "state" key, is only printed, so
                // the previous month's view stays in place.
                e.printStackTrace();

            }
        }
    }
}
