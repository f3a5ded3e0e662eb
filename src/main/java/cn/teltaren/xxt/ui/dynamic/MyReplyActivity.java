/*
 * Shows a pull-to-refresh list of CampusNews posts fetched page by page through
 * HomeschooleRequestApi, with the server's answer arriving in onGetResult. The field flagInt
 * records which kind of request is in flight: -1 for the first load, 0 for a pull-down and 1 for a
 * pull-up. onGetResult reads it to decide whether to replace, prepend to or append to linkedList,
 * then sorts the list by dt, newest first. Each response is also written to HomeschooleDBHelper;
 * the search box filters those stored rows instead of asking the server. Tapping a row opens
 * SquareCommentDetailActivity for a result, which can remove or replace that row.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.circle.square.SquareCommentDetailActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我回复的
 */
public class MyReplyActivity extends XXTBaseActivity implements OnItemClickListener, IApiCallBack, OnClickListener {

    private PullToRefreshListView listview;
    private EditText searchEt;
    private Context context;
    private SchoolDynamicAdapter adapter;
    /**
     * Request mode read by onGetResult: -1 until the first pull, then 0 or 1 as set by the refresh
     * callbacks; nothing sets it back to -1.
     */
    private int flagInt = -1;
    private ListView lv;
    /**
     * Backing list shared with the adapter, so every change is followed by notifyDataSetChanged;
     * kept sorted by dt descending, so the first element is the newest and the last the oldest.
     */
    LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
    /**
     * Number of items asked for in each homeschooleList call.
     */
    private int pageSize = 15;
    View headerView;
    TextView tip;
    private int type = 0;
    /**
     * Sent as the circle argument of each request; onCreate sets it to 9 when the fromtype extra
     * is 1 and to 6 when it is 2.
     */
    private int circleId = 6;
    /**
     * Request code for the detail screen; onActivityResult acts only on results carrying it.
     */
    private static int DELETECODE = 100;
    /**
     * The row last opened by onItemClick, later matched by equals in onActivityResult.
     */
    CampusNews campusNews123;
    /**
     * Chooses the dt cursor for homeschooleList from flagInt and the list's ends; page is 1 for
     * the first load and pull-down, and 2 for pull-up.
     */
    private void getSchoolDynamic(int page) {
        // First load passes "0" as the cursor and shows a cancelable progress dialog that
        // onGetResult closes.
        if (flagInt == -1) {
            DialogUtil.showProgressDialog(this, "正在查询列表，请稍候...");
            DialogUtil.setDialogCancelable(true);
            HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, page, 0, circleId, 0, BaseApplication.getRole().getClassId(), this);
        } else if (flagInt == 0) {

            // Pull-down sends the dt of the newest item, the head of the sorted list.
            if (linkedList.size() > 0) {
                HomeschooleRequestApi.getInstance().homeschooleList(this, linkedList.get(0).getDt(), pageSize, page, 0, circleId, 0, BaseApplication.getRole().getClassId(), this);
            } else {
                // With nothing loaded, pull-down sends the same "0" cursor as a first load, but
                // flagInt stays 0, so the reply is merged by prepending.
                DialogUtil.showProgressDialog(this, "获取回复我的列表中，请稍候...");
                DialogUtil.setDialogCancelable(true);
                HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, page, 0, circleId, 0, BaseApplication.getRole().getClassId(), this);
            }
        }

        /** 上拉 */
        else if (flagInt == 1) {
            // Pull-up sends the dt of the oldest item, the tail of the sorted list.
            if (linkedList.size() > 0) {
                HomeschooleRequestApi.getInstance().homeschooleList(this, linkedList.get(linkedList.size() - 1).getDt(), pageSize, page, 0, circleId, 0, BaseApplication.getRole().getClassId(), this);
            } else {
                // No request is made here, so onRefreshComplete must be called now to release the
                // pull indicator.
                Toast.makeText(this, "没有回复", Toast.LENGTH_SHORT).show();
                listview.onRefreshComplete();
            }
        }
    }

    private void initOnItemClickListener() {
        lv.setOnItemClickListener(this);
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time saved by the previous pull-down, because the current
                // time is only saved after the request is sent.
                String newdaytime = null;
                try {
                    UpdatedTimeUtil timeUtil = new UpdatedTimeUtil(MyReplyActivity.this);
                    newdaytime = timeUtil.getUpdateTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (newdaytime != null && !"".equals(newdaytime)) {
                    listview.setLastUpdatedLabel("最近刷新时间:" + newdaytime);
                }
                // Must be set before the request, since onGetResult reads flagInt to decide how to
                // merge the reply.
                flagInt = 0;
                getSchoolDynamic(1);
                new UpdatedTimeUtil(MyReplyActivity.this)
                        .saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long
                                .parseLong(System.currentTimeMillis() + "")))));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                flagInt = 1;
                getSchoolDynamic(2);
            }

        });
    }

    /**
     * Inflates the search header and wires the list and back button; the header's tip text is
     * hidden here.
     */
    private void initView() {
        headerView = getLayoutInflater().inflate(R.layout.search_edit, null);
        listview = (PullToRefreshListView) findViewById(R.id.school_dynamic_listview);
        tip = (TextView) headerView.findViewById(R.id.tv_tip);
        tip.setVisibility(View.GONE);
        lv = listview.getRefreshableView();
        searchEt = (EditText) headerView.findViewById(R.id.et_search);
        // Both pull directions start enabled; afterTextChanged turns them off while a query is
        // typed.
        listview.setMode(Mode.BOTH);
        findViewById(R.id.btn_back).setOnClickListener(this);
        searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the background depends on whether text is present; while
                // focused it always uses search_et_bg_n.
                if (!hasFocus) {
                    if (!"".equals(searchEt.getText().toString())) {
                        searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
                    } else {
                        searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
                    }
                } else {
                    searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the list from the local database rather than the server: a non-empty
                // query uses searchCampusNews, an empty one restores every stored row.
                String queryStr = s.toString();
                List<CampusNews> c2 = new ArrayList<>();
                try {
                    HomeschooleDBHelper FDBHelper = HomeschooleDBHelper.getInstance(context);
                    Collection<CampusNews> collections;
                    if (!"".equals(queryStr)) {
                        // 搜索数据
                        collections = FDBHelper.searchCampusNews(queryStr);
                    } else {
                        collections = FDBHelper.queryCampusNews();
                    }
                    for (CampusNews campusNews : collections) {
                        // Keeps only rows tagged with circle 6, the tag onGetResult writes on
                        // every stored item.
                        if(campusNews.getCircleId()==6){
                            c2.add(campusNews);
                        }
                    }
                    linkedList.clear();
                    linkedList.addAll(c2);
                    // Same order as onGetResult: larger dt first, ties broken by userName
                    // ascending; dt must parse as a long or the sort throws.
                    Collections.sort(linkedList, new Comparator<CampusNews>() {

                        @Override
                        public int compare(CampusNews lhs, CampusNews rhs) {
                            if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())) {
                                return -1;
                            } else if (Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt())) {
                                return 1;
                            } else {
                                return lhs.getUserName().compareTo(rhs.getUserName());
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                // Pulling is disabled while a query is present, so server pages are not merged
                // into filtered results; clearing the query enables both directions again.
                if (!"".equals(queryStr)) {
                    listview.setMode(Mode.DISABLED);
                } else {
                    listview.setMode(Mode.BOTH);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "delete" flag drops the opened row; "praise" swaps it for the updated copy returned
        // in the campusNews extra.
        if (requestCode == DELETECODE && resultCode == Activity.RESULT_OK) {
            String flag = data.getStringExtra("flag");
            if (flag.equals("delete")) {
                linkedList.remove(campusNews123);
                adapter.notifyDataSetChanged();
            }else if("praise".equals(flag)){
                // Replaces in place: for index 3, the new item goes in at 3 and pushes the old one
                // to 4, which is then removed.
                int index = linkedList.indexOf(campusNews123);
                CampusNews c = (CampusNews) data.getSerializableExtra("campusNews");
                LogUtil.showLog("MYReplyAcitvity", "index :"+index+",c:" +c);
                linkedList.add(index,c);
                linkedList.remove(index+1);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reply_activity);
        context = this;
        initView();
        initOnItemClickListener();
        type = getIntent().getIntExtra("fromtype", 0);
        if (type == 1) {
            circleId = 9;
        } else if (type == 2) {
            circleId = 6;
        }
        getSchoolDynamic(1);
      
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles every homeschooleList reply: closes the dialog, checks state and the JSON "state"
     * field, stores the items, merges them by flagInt, re-sorts and ends the refresh.
     */
    @Override
    public void onGetResult(String s, String s1, JSONObject j, int state) {
        DialogUtil.closeProgressDialog();
        // On a network failure nothing is merged, but the sort and onRefreshComplete at the end
        // still run.
        if (state == 1 || j == null) {
            Toast.makeText(this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject obj = j;
                int numb = obj.getInt("state");
                String msg = obj.getString("msg");
                ToastUtil.showToast(this, msg);
                // A server-side state other than 1 shows msg and stops here; a missing state or
                // msg field is swallowed and parsing goes on.
                if (numb != 1) {
                    listview.onRefreshComplete();
                    return;
                }

            } catch (JSONException e1) {
            }
            // The whole reply object is parsed again as a CampusList; a null result or null item
            // list just ends the refresh.
            CampusList ch;
            ch = JsonUtil.parseObject(j.toString(), CampusList.class);
            if (ch == null || ch.getItems() == null) {
                listview.onRefreshComplete();
                return;
            }

            Collection<CampusNews> collections;
            try {
                for (CampusNews campusNews : ch.getItems()) {
                    // Every stored item is tagged with circle 6 regardless of circleId, which is
                    // the value the search filter matches on.
                    campusNews.setCircleId(6);
                    
                }
                HomeschooleDBHelper FDBHelper = HomeschooleDBHelper.getInstance(context);
                FDBHelper.insertCampusList(ch);

                collections = FDBHelper.queryCampusNews();
                List<CampusNews> cysb = new ArrayList<CampusNews>();
                for(CampusNews cn: collections){
                    if(cn.getCircleId() == 6){
                        cysb.add(cn);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // From here the merge uses only this reply's items, not the database contents.
            collections = ch.getItems();
            // First load replaces the list and creates the adapter, showing the empty-state image
            // when no items came back.
            if (flagInt == -1) {
                linkedList.clear();
                linkedList.addAll(ch.getItems());
                // The adapter is created on a first-load response, or below when no earlier
                // response has made it yet.
                adapter = new SchoolDynamicAdapter(context, linkedList, 1);
                lv.setAdapter(adapter);
                if (linkedList.size() > 0) {
                    findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
                }
            }
            // Pull-down prepends items in reply order, which reverses them: a reply of a, b, c
            // gives c, b, a at the head; the sort below restores dt order.
            if (flagInt == 0) {

                if (collections.size() > 0) {
                    Iterator<CampusNews> iter = collections.iterator();
                    CampusNews tempcn;
                    for (int i = collections.size() - 1; i >= 0; i--) {

                        tempcn = iter.next();
                        linkedList.addFirst(tempcn);
                    }
                }
            }
            // Pull-up appends the older page at the tail.
            if (flagInt == 1 && collections.size() > 0) {
                linkedList.addAll(collections);
            }
            tip.setText("今天有" + ch.getCircleUsers() + "位老师、家长在讨论话题");
            // Covers a first reply that failed, so the adapter is created by whichever later reply
            // succeeds first.
            if (adapter == null) {
                adapter = new SchoolDynamicAdapter(context, linkedList, 1);
                lv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }

        // Larger dt first, so "200" sorts before "150"; equal dt values fall back to userName
        // order.
        Collections.sort(linkedList, new Comparator<CampusNews>() {

            @Override
            public int compare(CampusNews lhs, CampusNews rhs) {
                if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())) {
                    return -1;
                } else if (Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt())) {
                    return 1;
                } else {
                    return lhs.getUserName().compareTo(rhs.getUserName());
                }
            }
        });
        // Runs on every path that reaches the end, including network errors, so the pull indicator
        // is always released.
        listview.onRefreshComplete();
    }

    

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        switch (parent.getId()) {
            default:
                Intent it = new Intent(this, SquareCommentDetailActivity.class);
                // Positions are shifted by one: list position 1 maps to linkedList index 0.
                campusNews123 = linkedList.get(position-1);
                LogUtil.showLog("MYReplyAcitvity", "1   campusNews123: "+campusNews123);
                it.putExtra("CampusNews", campusNews123);
                // The opened item is remembered in campusNews123 so onActivityResult can find it
                // again.
                startActivityForResult(it,DELETECODE );
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog still open when the screen stops being visible.
        DialogUtil.closeProgressDialog();
    }

}
