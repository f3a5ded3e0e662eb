/*
 * Shows a parent's notification list, loaded page by page from the server. Pull-down reloads from
 * the start and pull-up appends the page after the last loaded item's dt. Picking a year and month
 * stores a time in notiDt and reloads. Picking a type, from a list fetched by a separate request,
 * filters the loaded items locally without any new request. Both requests answer through
 * onGetResult, which tells them apart by taskCode "100105" (list) and "100110" (types).
 * mNotifyListBeanlist is the shared store: getData clears it, updateUI appends to it and
 * getNoticeTypeData filters it. Read flags come from the local message database and are written
 * back there when an item is opened.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.ParentNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.model.NoticeTypeBean;
import cn.teltaren.xxt.msgnotify.model.NoticeTypeItemBean;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.picker.DatePicker;
import cn.teltaren.xxt.widget.picker.DoublePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentNotifyListActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private ImageView ivBack;
    private ImageView ivSearch;
    private LinearLayout ll_notice_content;
    private LinearLayout ll_notice_type;
    private LinearLayout ll_choose_time;

    private TextView tv_notice_type;
    private TextView tv_choose_time;

    /**
     * Tracks whether the search panel under ll_notice_content is shown, so each click on the
     * search icon flips it.
     */
    private boolean isClick = false;

    private PullToRefreshListView pullToRefreshListView;
    private ListView pullListView;
    /**
     * 0 and 1 both take the refresh path in getData; only 2 pages onward. onResume calls getData
     * only for the first load, while pullFlag is still 0.
     */
    private int pullFlag = 0;//1:刷新,2:加载更多
    /**
     * Makes onResume fetch only once, so that returning from the detail screen does not clear and
     * refetch the list.
     */
    private boolean isFirstLoadDone = false;
    /**
     * Stays "0" until a month is picked; after that it holds the epoch milliseconds of that
     * month's first day and is sent with every list request, both refresh and load-more.
     */
    private String notiDt = "0";
    private ParentNotifyListAdapter adapter;
    /**
     * Holds every item loaded across all pages; the adapter may be showing a filtered subset of it
     * instead.
     */
    private ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();

    private LinearLayout mnodata_layout;
    private ImageView nodata_image;
    private TextView mnodata_textview;
    private LayoutInflater inflater;

    private DoublePicker doublePicker;
    /**
     * Calendar.MONTH is 0-based, so the +1 gives a 1-based month (March: 2 + 1 = 3), which is used
     * as the picker's initial selection.
     */
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

    /**
     * After onChooseNoticeType, firstData holds the type names with "全部" at index 0. secondData is
     * never filled and is passed as the picker's second column.
     */
    final ArrayList<String> firstData = new ArrayList<>();
    final ArrayList<String> secondData = new ArrayList<>();
    private List<NoticeTypeItemBean> noticeTypeItemBeanList;
    private DatePicker pickerYearMoth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_notify_list);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * initModule must run first because addListener attaches to the views and the adapter that it
     * creates.
     */
    private void init() {

        initModule();
        initData();
        onYearMonthPicker();
        addListener();
    }

    private void initData() {

        // The type request is asynchronous, so doublePicker stays null until its reply is handled,
        // and tapping the type row only shows a toast before then.
        getNoticeType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstLoadDone) {
            isFirstLoadDone = true;
            getData();
        }
    }

    private void initModule() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.parent_msg_notify_refresh_id);
        ll_notice_content = (LinearLayout) findViewById(R.id.ll_notice_content);
        ll_notice_type = (LinearLayout) findViewById(R.id.ll_notice_type);
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);

        tv_notice_type = (TextView) findViewById(R.id.tv_notice_type);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);

        pullListView = pullToRefreshListView.getRefreshableView();
        adapter = new ParentNotifyListAdapter(mContext);
        pullListView.setAdapter(adapter);

        // The empty view is added to the ListView's parent and registered with setEmptyView, so it
        // shows whenever the adapter has no items.
        mnodata_layout = (LinearLayout) inflater.inflate(R.layout.teacher_msg_notify_no_list, null);
        mnodata_textview = (TextView) mnodata_layout.findViewById(R.id.nodata_text);
        nodata_image = (ImageView) mnodata_layout.findViewById(R.id.nodata_image);
        nodata_image.setImageResource(R.drawable.guide_nodata);
        mnodata_textview.setText("还没有通知内容哦");
        ((ViewGroup) pullListView.getParent()).addView(mnodata_layout);
        pullListView.setEmptyView(mnodata_layout);
    }

    private void addListener() {

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is offset by the pull-to-refresh header
                NotifyListBean bean = adapter.getItem(position - 1);
                if (bean != null) {
                    // Marks the item read in memory so the list shows it as read on return, then
                    // persists that in the database. A database failure is only logged, and the
                    // detail screen still opens.
                    bean.setIsRead(1);
                    try {
                        MsgDBHelper.getInstance().UpdateOnceMsg(4, bean.getMsgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, ParentNotifyDetailsActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });

        ll_notice_type.setOnClickListener(this);

        ll_choose_time.setOnClickListener(this);

        //初始化监听
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Takes getData's refresh path. The type label resets to "全部" because the reply
                // hands the adapter the full, unfiltered store.
                pullFlag = 1;
                getData();

                tv_notice_type.setText("全部");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Takes getData's load-more path, which needs at least one loaded item to use as
                // its cursor.
                pullFlag = 2;
                getData();

                tv_notice_type.setText("全部");
            }

        });
    }

    /**
     * Load-more sends the last loaded item's dt as the cursor, so results continue after it.
     * Refresh clears the store and sends "0". Both pass notiDt, and both leave the progress dialog
     * open until onGetResult or the empty branch closes it.
     */
    private void getData() {

        DialogUtil.showProgressDialog(mContext, "正在加载，请稍后...");
        if (pullFlag == 2) {
            // With nothing loaded there is no cursor, so the pull is ended and the dialog is
            // closed without sending a request.
            if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
                MsgNotifyRequestApi.getInstance().GetMsgNotifyList(this, (mNotifyListBeanlist.get(mNotifyListBeanlist
                                .size() - 1)).getDt(), 2, 10, 1,
                        null, notiDt,
                        this);
            } else {
                pullToRefreshListView.onRefreshComplete();
                DialogUtil.closeProgressDialog();
            }

        } else {
            // The store is cleared before sending the request so that the reply is appended to an
            // empty list instead of to earlier pages.
            mNotifyListBeanlist.clear();
            MsgNotifyRequestApi.getInstance().GetMsgNotifyList(this, "0", 1, 10, 1, null, notiDt,
                    this);
        }
    }

    /**
     * 获取年月查询的数据
     */
    private void getNotiDtData(String year, String month) {

        // Forces the refresh path, so the list restarts from the first page for the new month. For
        // example, "2020" and "3" set the calendar to year 2020, month index 2 (March), day 1 at
        // 00:00, and notiDt becomes that instant in milliseconds.
        pullFlag = 1;
        Calendar scalendar = Calendar.getInstance();
        scalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1,
                0, 0);
        notiDt = String.valueOf(scalendar.getTimeInMillis());
        getData();
        // Runs as soon as the request is sent, before any reply. The reply itself updates the
        // adapter through updateUI.
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取类型
     */

    private void getNoticeType() {

        MsgNotifyRequestApi.getInstance().getNoticeType(this, this);
    }

    /**
     * "全部" shows the whole store. Any other name builds a new list of the items whose
     * getNoticeTypeName matches it. Only pages already loaded are searched, and the store itself
     * is left unchanged.
     */
    private void getNoticeTypeData(String item) {

        if (item.equals("全部")) {
            adapter.setData(mNotifyListBeanlist);
            return;
        }
        List<NotifyListBean> typebeans = new ArrayList<>();
        for (NotifyListBean notifyListBean : mNotifyListBeanlist) {
            if (notifyListBean.getNoticeTypeName().equals(item)) {
                typebeans.add(notifyListBean);
            }
        }
        adapter.setData(typebeans);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_search) {
            if (isClick == false) {
                ll_notice_content.setVisibility(View.VISIBLE);
                isClick = true;
            } else {
                ll_notice_content.setVisibility(View.GONE);
                isClick = false;
            }
        } else if (v.getId() == R.id.ll_notice_type) {

            // doublePicker is only built in onChooseNoticeType, after the type reply arrives.
            if (doublePicker == null) {
                ToastUtil.showToast(mContext, "暂未查询到类型信息");
                return;
            }

            doublePicker.show();
            doublePicker.setOnPickListener(new DoublePicker.OnPickListener() {
                @Override
                public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                    // Index 0 is "全部", so picking it restores the full list through
                    // getNoticeTypeData.
                    String text = firstData.get(selectedFirstIndex);
                    tv_notice_type.setText(text);
                    getNoticeTypeData(text);

                }
            });
        } else if (v.getId() == R.id.ll_choose_time) {
            pickerYearMoth.show();
            pickerYearMoth.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {

                @Override
                public void onDatePicked(String year, String month) {
                    // Resets the type label to the first entry ("全部" once types have loaded) or to
                    // the "类型" placeholder, because the reload shows every type.
                    tv_notice_type.setText(firstData.size() > 0 ? firstData.get(0) : "类型");
                    tv_choose_time.setText(year + "年" + month + "月");
                    getNotiDtData(year, month);
                }

            });
        }
    }

    @Override
    public void onGetResult(String model, String taskCode, JSONObject result, int errorCode) throws JSONException {

        // The pull indicator and the dialog are closed first, whatever the outcome, including for
        // the type request.
        pullToRefreshListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();

        // 判断异常
        if (errorCode == 0) {

            try {
                int state = result.getInt("state");
                // State 4 ends the handling silently. Any other state that is not 1 shows the
                // server's msg text.
                if (state == 4) {
                    return;
                } else if (state != 1) {
                    ToastUtil.showToast(mContext, result.getString("msg"));
                    return;
                } else {
                    if ("100105".equals(taskCode)) {
                        NotifyList bean = JsonUtil.parseObject(result.toString(), NotifyList.class);
                        List<NotifyListBean> items = null;
                        items = bean.getItems();
                        // An empty page leaves the list untouched. After a refresh the list was
                        // already cleared in getData, so the adapter is given that list again.
                        if (items == null || items.size() == 0) {
                            LogUtil.i(this, "No beans!");
                            adapter.setData(mNotifyListBeanlist);
                            ToastUtil.showToast(mContext, "没有更多了");
                            return;
                        } else {
                            updateUI(items);
                        }
                    } else if ("100110".equals(taskCode)) {
                        NoticeTypeBean typeBean = JsonUtil.parseObject(result.toString(), NoticeTypeBean
                                .class);
                        // Building the picker here means the type row starts working only after
                        // this reply.
                        noticeTypeItemBeanList = typeBean.getItems();
                        onChooseNoticeType();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
            }

        } else {
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
        }
    }

    /**
     * Each item takes its read flag from the matching local database record. If there is no
     * record, or the query throws, the item is marked read (1). The items are then appended, and
     * the adapter gets the whole store, so any active type filter is dropped.
     */
    private void updateUI(List<NotifyListBean> list) {

        if (list != null && list.size() > 0) {
            for (NotifyListBean notifyListBean : list) {
                SendGroupsMsgBean sendGroupsMsgBean = null;
                try {
                    sendGroupsMsgBean = MsgDBHelper.getInstance().QueryOnceMsg(4,
                            String.valueOf(notifyListBean.getMsgId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sendGroupsMsgBean != null) {
                    notifyListBean.setIsRead(sendGroupsMsgBean.getIsReaded());
                } else {
                    notifyListBean.setIsRead(1);
                }
            }
        }
        mNotifyListBeanlist.addAll(list);
        adapter.setData(mNotifyListBeanlist);
    }

    //获取选择器
    public void onYearMonthPicker() {

        // mode 1: year and month
        pickerYearMoth = new DatePicker(this, 1);
        // Months can be picked from January 2005 through December of the current year, and the
        // picker opens on the current month.
        pickerYearMoth.setRangeStart(2005, 1);
        pickerYearMoth.setRangeEnd(currentYear, 12);
        pickerYearMoth.setSelectedItem(currentYear, currentMonth);
    }


    /**
     * Appends the type names and then inserts "全部" at the front. For example, types [A, B] give
     * [全部, A, B], with the picker starting on index 0.
     */
    public void onChooseNoticeType() {
        for (int i = 0; i < noticeTypeItemBeanList.size(); i++) {
            firstData.add(noticeTypeItemBeanList.get(i).getNoticeTypeName());
        }
        firstData.add(0, "全部");
        doublePicker = new DoublePicker(this, firstData, secondData);

        doublePicker.setDividerVisible(true);
        doublePicker.setSelectedIndex(0, 0);
    }
}
