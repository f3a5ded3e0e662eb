/*
 * Shows a parent's list of school notices, first from the local cache and then from the server,
 * with pull-down to reload, pull-up to page, and a date picker that restarts the list from a
 * chosen date. onCreate builds the views and queues a cache query, whose result reaches mHandler;
 * mHandler appends it and calls getData for the first server page. Replies arrive in onGetResult,
 * which passes each non-empty page to updateUIForGD to sort it, merge it, cache it and set read
 * state on a background task. pullflag is set before each getData call and decides whether a reply
 * replaces the list (1) or extends it (2); notiDt goes with every request.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.DatePickerDialog;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长通知列表界面。
 */
@SuppressLint("ResourceAsColor")
public class ParentMsgNotifyListActivityGD extends XXTBaseActivity implements IApiCallBack, View.OnClickListener, AdapterView.OnItemClickListener,
        DatePickerDialog.OnDatePickerOperationListener {

    /**
     * Serves both as the handler message for cached rows and as the request code for the detail
     * screen, so a RESULT_OK return is matched by case 1 in onActivityResult.
     */
    private static final byte MSG_NOTIFY_DETAIL = 1;

    private ImageView mparent_msg_notify_list_back_btn, parent_msg_notify_list_right_imageview;
    private LinearLayout mmsg_notify_my_reply_edit_layout;
    /**
     * Backing list shared with the adapter; each change here is followed by notifyDataSetChanged
     * so the list view stays in step.
     */
    private ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();
    private TeacherMsgNotifyListAdapter mParentMsgNotifyListAdapter;
    private PullToRefreshListView mRefreshListView;
    private ListView pullListView;
    private Intent mintent;
    private Bundle mbundle;
    /**
     * 0 before any request, 1 for a reload that replaces the list, 2 for a page appended to the
     * end; getData and updateUIForGD both read it.
     */
    private int pullflag = 0;
    private String Title = "teacherid";
    private int msgId = 0;
    private View msg_favorite_bt;
    private View mnodata_layout;
    private TextView teacherNameTextView;
    private TextView mparent_msg_notify_sender_text_view;

    private TextView mnodata_textview;

    private DatePickerDialog datePickerDialog;

    /**
     * Bound to the looper of the thread that constructs the activity, so background tasks post
     * here to touch the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_DETAIL:
                    List<NotifyListBean> tempList = (List<NotifyListBean>) msg.obj;
                    if (tempList != null && tempList.size() > 0) {
                        // Cached rows are appended as they are; the reload that follows clears
                        // them only if its reply brings a non-empty page.
                        mNotifyListBeanlist.addAll(tempList);
                        LogUtil.d(ParentMsgNotifyListActivityGD.this, "query data, list size = " + tempList.size());
                    }

                    mParentMsgNotifyListAdapter.notifyDataSetChanged();
                    // Setting 1 makes the coming server reply replace the cached rows rather than
                    // add to them.
                    pullflag = 1;
                    getData();
                    break;
                // Posted by the read-state task after it has updated isRead on the new beans.
                case 2:
                    mParentMsgNotifyListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void getBundle() {
        mintent = getIntent();
        mbundle = mintent.getExtras();
    }

    /**
     * Sends the notice list request with notiDt and this activity as callback; the reply comes
     * back through onGetResult.
     */
    private void getData() {
        if (pullflag == 2) {
            if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
                // The last shown item's dt is the paging cursor; because each page is sorted
                // newest first, that is the oldest row loaded so far.
                MsgNotifyRequestApi.getInstance().GetMsgNotifyList(ParentMsgNotifyListActivityGD.this,
                        mNotifyListBeanlist.get(mNotifyListBeanlist.size() - 1).getDt(), 2, 10, 1, null, notiDt,
                        ParentMsgNotifyListActivityGD.this);
            } else {
                // With nothing to page from, no reply will come to stop the pull-up spinner, so it
                // is stopped here.
                mRefreshListView.onRefreshComplete();
            }
        } else {
            // Any flag other than 2 asks for the first page, with "0" as the cursor.
            MsgNotifyRequestApi.getInstance().GetMsgNotifyList(ParentMsgNotifyListActivityGD.this, "0", 1, 10, 1, null, notiDt,
                    ParentMsgNotifyListActivityGD.this);
        }

    }

    /**
     * Date filter sent with every request; it stays "0" until a date is chosen in the picker, then
     * holds that time value as text.
     */
    private String notiDt = "0";

    private void initView() {
        mparent_msg_notify_list_back_btn = (ImageView) findViewById(R.id.parent_msg_notify_list_back_btn);
        mparent_msg_notify_list_back_btn.setOnClickListener(this);

        parent_msg_notify_list_right_imageview = (ImageView) findViewById(R.id.parent_msg_notify_list_right_imageview);
        parent_msg_notify_list_right_imageview.setImageResource(R.drawable.msgnotify_history);

        msg_favorite_bt = findViewById(R.id.parent_msg_notify_list_share);
        msg_favorite_bt.setOnClickListener(this);

        mparent_msg_notify_sender_text_view = (TextView) findViewById(R.id.parent_msg_notify_sender_text_view);

        mmsg_notify_my_reply_edit_layout = (LinearLayout) findViewById(R.id.msg_notify_my_reply_edit_layout);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.parent_msg_notify_refresh_id);
        // BOTH turns on pull-down and pull-up, which go to the two callbacks below.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉上拉刷新
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullflag = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullflag = 2;
                getData();
            }
        });
        pullListView = mRefreshListView.getRefreshableView();
        // mContext must already be set by onCreate before this runs.
        mParentMsgNotifyListAdapter = new TeacherMsgNotifyListAdapter(mContext, mNotifyListBeanlist, 1);
        pullListView.setAdapter(mParentMsgNotifyListAdapter);
        pullListView.setOnItemClickListener(this);

        // The empty-state view is added to the list's parent so setEmptyView can show it in place
        // of the list; its hint is reworded with the picked month later.
        mnodata_layout = LayoutInflater.from(mContext).inflate(R.layout.teacher_msg_notify_no_list, null);
        mnodata_textview = (TextView) mnodata_layout.findViewById(R.id.nodata_text);
        String tip = String.format(getResources().getString(R.string.no_reiceved_msg_notify_hint_gd), "最近");
        mnodata_textview.setText(tip);
        ((ViewGroup) pullListView.getParent()).addView(mnodata_layout);
        pullListView.setEmptyView(mnodata_layout);

        // The picker calls back onDatePickerLeftClick and onDatePickerRightClick.
        datePickerDialog = new DatePickerDialog(this, 2);
        datePickerDialog.setOperationListener(this);
    }

    /**
     * The cache read runs on the task scheduler and posts its result to mHandler as
     * MSG_NOTIFY_DETAIL, which then starts the network load; the progress dialog shown here is
     * closed in onGetResult.
     */
    private void initdata() {
        // 先查询本地数据再分页获取
        QueryTask task = new QueryTask("queryMsgNoticeTask") {
            @Override
            public void doTask(Object parameter) {
                List<NotifyListBean> list = null;
                try {
                    list = MsgNoticeDBHelper.getInstance().queryMsgNoticeListBean(1);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_DETAIL);
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        };
        TaskScheduler.getInstance().addTask(task);
        DialogUtil.showProgressDialog(mContext, "正在加载...");
    }

    /**
     * Replaces every cached type-1 row with lists; a failed delete is only printed and the insert
     * is still tried.
     */
    private void insertData2DB(final List<NotifyListBean> lists) {
        QueryTask task = new QueryTask("insertMsgNotifyData2DB") {
            @Override
            public void doTask(Object parameter) {
                try {
                    MsgNoticeDBHelper.getInstance().delAllData(1);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                try {
                    MsgNoticeDBHelper.getInstance().insertMsgNoticeListBean(lists, 1);
                    // Logs the size of the list passed in as lists.
                    LogUtil.d(ParentMsgNotifyListActivityGD.this, "insert db list size : " + lists.size());
                } catch (SQLException e) {
                    LogUtil.d(ParentMsgNotifyListActivityGD.this, "insert db err: " + e.toString());
                    e.printStackTrace();
                }
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Orders newest first: comparing dt 100 with 200, left is smaller, so 1 is returned and 100
     * sorts after 200. A dt that is not a decimal number makes parseLong throw.
     */
    private class DateComparator implements Comparator<NotifyListBean> {
        @Override
        public int compare(NotifyListBean left, NotifyListBean right) {
            if (Long.parseLong(left.getDt()) < Long.parseLong(right.getDt())) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Sorts the page, merges it into the list according to pullflag, then gives the cache a
     * snapshot of the list and gives the page's beans to a background read-state pass.
     */
    private void updateUIForGD(List<NotifyListBean> lists) {
        Collections.sort(lists, new DateComparator());

        if (pullflag == 1) {
            // A reload drops whatever is shown, including cached rows or results for an earlier
            // date.
            mNotifyListBeanlist.clear();
        }
        mNotifyListBeanlist.addAll(lists);
        mParentMsgNotifyListAdapter.notifyDataSetChanged();

        // 新消息，插入本地数据库
        insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));

        // 更新通知的阅读状态
        QueryTask readTask = new QueryTask("setReadTask") {
            @Override
            public void doTask(Object parameter) {
                List<NotifyListBean> lists = (List<NotifyListBean>) parameter;
                if (lists != null && lists.size() > 0) {
                    // Looks up each notice in the message table by type 4 and its msgId; a notice
                    // with no record counts as read (1).
                    for (int i = 0; i < lists.size(); i++) {
                        NotifyListBean bean = lists.get(i);
                        SendGroupsMsgBean rawbean = null;
                        try {
                            rawbean = MsgDBHelper.getInstance().QueryOnceMsg(4, String.valueOf(bean.getMsgId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (rawbean != null) {
                            bean.setIsRead(rawbean.getIsReaded());
                        } else {
                            bean.setIsRead(1);
                        }
                    }
                }
                // Sent even when lists is empty, so the adapter redraws with the updated read
                // flags.
                mHandler.sendEmptyMessage(2);
            }
        };
        // These beans are the same objects now held in mNotifyListBeanlist, so read flags set in
        // the task show up in the list.
        readTask.setParameter(lists);
        TaskScheduler.getInstance().addTask(readTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK return from the detail screen (request code 1) reloads the first page.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                pullflag = 1;
                getData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.parent_msg_notify_list_back_btn) {
            // Cancels pending list requests and clears the refresh spinner and progress dialog
            // before closing.
            MsgNotifyRequestApi.getInstance().CancelRequest(ParentMsgNotifyListActivityGD.this);
            mRefreshListView.onRefreshComplete();
            DialogUtil.closeProgressDialog();
            finish();
        } else if (id == R.id.parent_msg_notify_list_share) {
            datePickerDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_msg_notify_list);
        // mContext is set before initView and initdata, which use it for the adapter, the inflater
        // and the progress dialog.
        mContext = this;

        getBundle();
        initView();
        initdata();
    }

    @Override
    public void onDatePickerLeftClick() {
        datePickerDialog.dismiss();
    }

    @Override
    public void onDatePickerRightClick() {
        datePickerDialog.dismiss();
        // The picked time becomes notiDt; the list is then cleared and reloaded from the first
        // page for that date.
        long pickDate = datePickerDialog.getDatePickTime();
        notiDt = "" + pickDate;

        pullflag = 1;
        mNotifyListBeanlist.clear();

        // The empty-state hint names the picked month and shows if the reload returns nothing.
        String tip = String.format(getResources().getString(R.string.no_reiceved_msg_notify_hint_gd),
                DateUtil.getMonth(Long.parseLong(notiDt)));
        mnodata_textview.setText(tip);

        mParentMsgNotifyListAdapter.notifyDataSetChanged();
        DialogUtil.showProgressDialog(this, "正在加载...");
        getData();
    }

    @Override
    public void onDestroy() {
        // Ends the usage timer that onResume starts.
        StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusNotification);
        super.onDestroy();
    }

    @Override
    public void onGetResult(String method, String code, JSONObject json, int status) {
        // Every reply, successful or not, first stops the spinner and closes the dialog.
        mRefreshListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();

        mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
        if (status == 0) {
            try {
                int state = json.getInt("state");
                // State 4 ends handling with no message.
                if (state == 4) {
                    return;
                }
                if (state == 1) {
                    // Only the list reply code 100105 is handled; other codes with state 1 are
                    // ignored.
                    if ("100105".equals(code)) {
                        NotifyList notifyList = JsonUtil.parseObject(json.toString(), NotifyList.class);
                        List<NotifyListBean> lists = notifyList.getItems();
                        // An empty page shows a no-more toast and leaves the list as it is, even
                        // on a reload.
                        if (lists == null || lists.size() == 0) {
                            LogUtil.i(ParentMsgNotifyListActivityGD.this, "No beans!");
                            ToastUtil.showToast(ParentMsgNotifyListActivityGD.this.mContext, "没有更多了");

                            return;
                        }

                        updateUIForGD(lists);
                    }
                } else {
                    // Any other state shows the server's msg text.
                    ToastUtil.showToast(ParentMsgNotifyListActivityGD.this.mContext, json.getString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(ParentMsgNotifyListActivityGD.this.mContext, R.string.toast_msg_get_fail);
            }
        } else {
            ToastUtil.showToast(ParentMsgNotifyListActivityGD.this.mContext, R.string.toast_msg_get_fail);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position is shifted by one, so the row at position 1 reads index 0.
        NotifyListBean bean = mNotifyListBeanlist.get(position - 1);
        if (bean != null) {
            // Only for the package named by GDXXTPK is the bean marked read, both here and in the
            // message table; onResume then redraws it.
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                bean.setIsRead(1);
                try {
                    MsgDBHelper.getInstance().UpdateOnceMsg(4, bean.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusNotificationDetail);
            Intent intent = new Intent();
            intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("msgNotifyType", 1);// 家长

            // Request code 1 sends a RESULT_OK return to onActivityResult, which reloads the list.
            this.startActivityForResult(intent, MSG_NOTIFY_DETAIL);

        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // If the reply panel is visible, it is hidden and the key is consumed; otherwise
                // pending requests are cancelled and the key passes on to the base class.
                if (mmsg_notify_my_reply_edit_layout.getVisibility() == View.VISIBLE) {

                    mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
                    return true;
                }

                MsgNotifyRequestApi.getInstance().CancelRequest(ParentMsgNotifyListActivityGD.this);
                mRefreshListView.onRefreshComplete();
                DialogUtil.closeProgressDialog();

                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows so read flags set in onItemClick show after returning from the detail
        // screen.
        mParentMsgNotifyListAdapter.notifyDataSetChanged();

        // Starts the usage timer that onDestroy stops.
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusNotification);

    }

}
