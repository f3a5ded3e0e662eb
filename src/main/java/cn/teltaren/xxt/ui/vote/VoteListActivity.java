/*
 * Lists votes in a pull-to-refresh list; type 1 users can also switch between all votes and their
 * own, and open a browser page to publish one. Every load goes through initData using the shared
 * paging state dt and refreshFlag. onGetResult parses a code 100141 reply into beanstemp, a
 * background QueryTask applies each vote's read state from the local message database into beans,
 * and mHandler then merges beans into the adapter on the main thread according to refreshFlag.
 * Because the listeners, the task and the handler all read these fields, a newer request
 * overwrites the state of an older one.
 */
package cn.teltaren.xxt.ui.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.VoteListAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.vote.VoteBean;
import cn.teltaren.xxt.bean.vote.VoteList;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.http.vote.VoteRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 描述：投票
 */
public class VoteListActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
    private TextView btnCreate;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private ImageView backImg;
    private VoteListAdapter adapter;
    private LinearLayout emptyLayout;
    private Button emptyBtn;
    private TextView emptyTv;

    private RadioGroup tabGroup;
    /**
     * Gates the progress dialog: a full reload shows it only while this is 0, then sets it to 1,
     * so later onResume reloads run silently until a tab switch resets it.
     */
    private int loadNum = 0;
    /**
     * Load direction: -1 is a full reload that replaces the list, 1 a pull-down that prepends, 2 a
     * pull-up that appends; -1 is sent to the server as 1.
     */
    private int refreshFlag = -1;
    private int pageSize = 10;
    /**
     * Anchor timestamp sent with each request: 0 for a full reload, otherwise the dt of the
     * adapter's first item (pull-down) or last item (pull-up).
     */
    private long dt = 0;
    /**
     * List filter sent to the server, chosen by the tabs: 1 for all votes, 2 for the user's own.
     */
    private int type = 1;
    private MsgDBHelper msgDBHelper = null;

    /**
     * Filled on the worker thread by the query task and read by mHandler; beanstemp holds the raw
     * items of the latest reply before read states are applied.
     */
    private List<VoteBean> beans = null;
    private List<VoteBean> beanstemp = null;

    /**
     * Created in a field initializer, so it runs on the main thread; the query task posts what 1
     * once beans is ready. For example, with 10 items shown, a pull-up that returns 10 appends
     * them for a total of 20. A full reload first clears the adapter, so the 10 returned replace
     * everything.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (refreshFlag == -1) {
                    adapter.clear();
                    if (beans != null && beans.size() > 0) {
                        adapter.appendToList(beans);
                    }
                } else if (refreshFlag == 1) {
                    adapter.appendToTopList(beans);
                } else if (refreshFlag == 2) {
                    if (beans != null && beans.size() > 0) {
                        adapter.appendToList(beans);
                    }
                }

                // Empty-state visibility is recomputed after every merge; the publish button
                // inside it is only toggled for type 1 users, who can create votes.
                if (adapter.getCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    if (role != null && role.getUserType() == 1) {
                        emptyBtn.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (role != null && role.getUserType() == 1) {
                        emptyBtn.setVisibility(View.VISIBLE);
                    }
                }
                adapter.notifyDataSetChanged();
                // Apart from here, the progress dialog from initData is closed only on a failed
                // reply or a reply without the list code.
                DialogUtil.closeProgressDialog();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_list_activity);

        // A failure getting the database helper is only printed and leaves msgDBHelper null.
        try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
    }

    /**
     * Every return to the screen, such as coming back from the publish page, resets to a full
     * reload from dt 0 and starts lifecycle statistics recording, which onDestroy stops.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusVote);
        refreshFlag = -1;
        dt = 0;
        initData();
    }

    @Override
    protected void onDestroy() {
        StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusVote);
        super.onDestroy();
    }

    /**
     * Example: a pull-down when the first item's dt is 500 sends dt 500 with direction 1. A full
     * reload sends dt 0, also with direction 1, since refreshFlag -1 is mapped to 1. The reply
     * arrives in onGetResult.
     */
    private void initData() {
        if (refreshFlag == -1 && loadNum == 0) {
            DialogUtil.showProgressDialog(this, "正在加载数据……");
            loadNum = 1;
        }
        VoteRequestApi.getInstance(this).getVoteList(dt, refreshFlag < 0 ? 1 : refreshFlag, pageSize, type, this);

    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.btn_back);
        backImg.setOnClickListener(this);
        btnCreate = (Button) findViewById(R.id.vote_create);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyTv = (TextView) findViewById(R.id.vote_empty_tv);
        emptyBtn = (Button) findViewById(R.id.vote_empty_publish_btn);
        emptyBtn.setOnClickListener(this);

        // The empty text depends on user type; other types keep the layout's default text.
        if (role != null && role.getUserType() == 1) {
            emptyTv.setText("暂无投票，快去发布投票吧！");
        } else if (role != null && (role.getUserType() == 2 || role.getUserType() == 3)) {
            emptyTv.setText("老师还没发起投票！");
        }

        tabGroup = (RadioGroup) findViewById(R.id.vote_radiogroup);
        // Only type 1 users get the create button and the all/mine tabs; others always see the
        // default type 1 list.
        if (role != null && role.getUserType() == 1) {
            btnCreate.setVisibility(View.VISIBLE);
            btnCreate.setOnClickListener(this);
            tabGroup.setVisibility(View.VISIBLE);
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked tab gets the long background and every other tab the short one.
                    for (int i = 0; i < tabGroup.getChildCount(); i++) {
                        if (tabGroup.getChildAt(i).getId() == checkedId) {
                            tabGroup.getChildAt(i).setBackgroundResource(R.drawable.public_tab_switcher_long_zj);
                        } else {
                            tabGroup.getChildAt(i).setBackgroundResource(R.drawable.public_tab_switcher_short);
                        }
                    }
                    // Switching tab resets the paging state and loadNum, so the new filter loads
                    // from scratch with a progress dialog, and scrolls the list back to the top.
                    if (checkedId == R.id.vote_all) {
                        type = 1;
                        refreshFlag = -1;
                        dt = 0;
                        loadNum = 0;
                        initData();
                        listView.setSelection(0);
                    } else if (checkedId == R.id.vote_mine) {
                        type = 2;
                        refreshFlag = -1;
                        dt = 0;
                        loadNum = 0;
                        initData();
                        listView.setSelection(0);
                    }
                }
            });
        } else {
            btnCreate.setVisibility(View.GONE);
            tabGroup.setVisibility(View.GONE);
        }

        pullListView = (PullToRefreshListView) findViewById(R.id.vote_list_view);
        // Mode BOTH enables pull-down for the top of the list and pull-up for the bottom.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFlag = 1;
                // With an empty adapter the anchor falls back to 0, while the direction stays 1,
                // so the result is still prepended.
                dt = adapter.getFirstItem() != null ? adapter.getFirstItem().getDt() : 0;
                emptyLayout.setVisibility(View.GONE);
                if (role != null && role.getUserType() == 1) {
                    emptyBtn.setVisibility(View.GONE);
                }
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFlag = 2;
                // An empty adapter also falls back to anchor 0 here, sent with direction 2.
                dt = adapter.getLastItem() != null ? adapter.getLastItem().getDt() : 0;
                emptyLayout.setVisibility(View.GONE);
                if (role != null && role.getUserType() == 1) {
                    emptyBtn.setVisibility(View.GONE);
                }
                initData();
            }
        });

        listView = pullListView.getRefreshableView();
        adapter = new VoteListAdapter(role.getUserType(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View arg0) {
        int viewId = arg0.getId();
        if (viewId == R.id.btn_back) {
            this.finish();
        } else if (viewId == R.id.vote_create || viewId == R.id.vote_empty_publish_btn) {
            // The statistics event is sent only for the GDXXTPK package, which sendMessage checks
            // again; CountUtil records the event in every build.
            if (pkName.equals(XXTPackageName.GDXXTPK)) {
                sendMessage("user_create_vote", "2", 1, "2", "1");
            }
            CountUtil.onEvent(this, "user_create_vote");
            Intent browserIntent = new Intent(mContext, BrowserActivity.class);
            // The publish page URL carries the area, user id, role type and session as query
            // parameters.
            browserIntent.putExtra("url", URLHelper.ROOT_URL + "/site/vote/publish" + "?CityId="
                    + this.role.getAreaAbb() + "&UserId=" + this.role.getUserId() + "&RoleType="
                    + role.getUserType() + "&Session=" + BaseApplication.getSession());
            browserIntent.putExtra("title", "发布投票");
            Bundle bundle = new Bundle();
            browserIntent.putExtras(bundle);
            startActivity(browserIntent);
        }
    }

    @Override
    public void onGetResult(String apiName, String code, JSONObject result, int method) {
        try {
            // The pull indicator is stopped before any other handling, on every reply.
            pullListView.onRefreshComplete();
            // 服务端返回异常
            if (method == 1 || null == result) {
                if (adapter != null && adapter.getCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    if (role != null && role.getUserType() == 1) {
                        emptyBtn.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (role != null && role.getUserType() == 1) {
                        emptyBtn.setVisibility(View.VISIBLE);
                    }
                }
                UIUtil.showToast(mContext, "请求失败!");
                DialogUtil.closeProgressDialog();
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            if (role != null && role.getUserType() == 1) {
                emptyBtn.setVisibility(View.GONE);
            }
            // Only code 100141 carries the vote list; any other code keeps the current list and
            // shows the empty state only when nothing is listed.
            if ("100141".equals(code)) {
                VoteList voteList = JsonUtil.parseObject(result.toString(), VoteList.class);
                beanstemp = voteList.getItems();

                // 在后台线程中查询每条投票的已读状态
                QueryTask queryTask = new QueryTask("queryvotebean") {

                    @Override
                    public void doTask(Object data) {
                        try {
                            beans = new ArrayList<VoteBean>();
                            beans.clear();
                            if (beanstemp != null && beanstemp.size() > 0) {
                                for (int i = 0; i < beanstemp.size(); i++) {
                                    VoteBean voteBean = beanstemp.get(i);
                                    if (voteBean != null) {
                                        SendGroupsMsgBean sendGroupsMsgBean = msgDBHelper.QueryOnceMsg(16,
                                                String.valueOf(voteBean.getId()));
                                        if (sendGroupsMsgBean != null) {
                                            voteBean.setIsunread(sendGroupsMsgBean.getIsReaded());
                                        } else {
                                            voteBean.setIsunread(1);
                                        }
                                        beans.add(voteBean);
                                    }
                                }
                            }

                            // The adapter is touched only after this message reaches the main
                            // thread.
                            mHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                };
                TaskScheduler.getInstance().execute(queryTask);
            } else {
                if (adapter == null || adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (role != null && role.getUserType() == 1) {
                        emptyBtn.setVisibility(View.VISIBLE);
                    }
                }
                DialogUtil.closeProgressDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Statistics are sent only for the GDXXTPK package. The role check chooses the boolean flag
     * passed with event 103, and replies are ignored.
     */
    @Override
    protected void sendMessage(String sendMessage, String orgId, int num, String devicesType, String action) {
        if (!XXTPackageName.GDXXTPK.equals(pkName)) {
            return;
        }
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, orgId, "1",
                    sendMessage, num, devicesType, action, new IApiCallBack() {

                        @Override
                        public void onGetResult(String apiName, String code, JSONObject result, int method) {

                        }
                    });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, orgId, "1",
                    sendMessage, num, devicesType, action, new IApiCallBack() {

                        @Override
                        public void onGetResult(String apiName, String code, JSONObject result, int method) {
                        }
                    });
        }
    }

}
