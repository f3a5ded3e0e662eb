package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.ParentMsgCenterAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.widget.DividerGridItemDecoration;

import de.greenrobot.event.EventBus;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 家长端消息中心
 */
public class ParentMsgCenterActivity extends XXTBaseActivity{
    RecyclerView recyclerView_msgCenter;
    ParentMsgCenterAdapter adapter;
    private List<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
    SendGroupsMsgBean mSendGroupsMsgBean;
    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView_msgCenter=(RecyclerView)findViewById(R.id.recyclerView_msgCenter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_msgCenter.setLayoutManager(linearLayoutManager);
        recyclerView_msgCenter.addItemDecoration(new DividerGridItemDecoration(this));
        adapter=new ParentMsgCenterAdapter(mContext);
        adapter.setOnItemClickListener(new ParentMsgCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SendGroupsMsgBean msgBean) {
                // Only sub-send type 219, the online service entry, reacts to a click; other items
                // are ignored.
                if (msgBean.getSubSendType()== 219){
                    // 在线客服
                    //  第1步判断用户等级
                    if (!UserLevelFilterUtil.userLevelFilterGD2to5(ParentMsgCenterActivity.this,role)){return;}
                    try {
                        // Clears the unread count for type 20 / 219 in the database; a failure
                        // only logs, and the broadcast still goes out.
                        MsgDBHelper.getInstance().updateUnReadCount(20, 219);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    upNewmsg();
                    // This repeats the level check after the unread broadcast. It has no side
                    // effect, so it can return early again.
                    if (!UserLevelFilterUtil.userLevelFilterGD2to5(ParentMsgCenterActivity.this,role)){return;}
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    String url = msgBean.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = URLHelper.ROOT_URL + "/site/suggestion/list";
                    }
                    // Account and session parameters are added unless the role is null or the
                    // level is 0 with user id 112. The url is assumed to have no query string,
                    // since "?" is always added.
                    intent.putExtra("url",
                            role != null && (role.getLevel() != 0 || role.getUserId() != 112) ? url + "?" + "CityId="
                                    + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType="
                                    + role.getUserType() + "&accountId=" + role.getAccountId() + "&session="
                                    + BaseApplication.getSession() : url);

                    String title=msgBean.getTitle();
                    intent.putExtra("title", StringUtil.isEmpty(title) ? "在线客服" : title);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        recyclerView_msgCenter.setAdapter(adapter);
    }

    private void initViewData(){
        try {
            mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewShouYe2(20, 219);
            if (mSendGroupsMsgBean != null) {
                list.clear();
                list.add(mSendGroupsMsgBean);
                adapter.setItemData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the unread counts of the cached list, which is still loaded before the database update,
     * and broadcasts the total to the "me" badge. A non-numeric count throws
     * NumberFormatException.
     */
    private void upNewmsg() {
        int mMsgNum = 0;
        for (SendGroupsMsgBean _sendGroupsMsgBean : list) {
            if (_sendGroupsMsgBean != null && !StringUtil.isEmpty(_sendGroupsMsgBean.getUnreadcount())) {
                mMsgNum += Integer.parseInt(_sendGroupsMsgBean.getUnreadcount());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("unreadMsgOfMe", mMsgNum);
        intent.setAction("cn.torsalio.unreadmsg.ME_CHANGED");
        UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_msgcenter);
        mContext=this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViewData();
        // Registration is paired with the unregister in onPause, so events only arrive while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(Event.ItemListEvent event) {
        executeQueryDBTask();
    }

    /**
     * The database query runs on the task scheduler. The result comes back through the handler so
     * the list is only changed on the main thread.
     */
    private void executeQueryDBTask() {
        QueryTask task = new QueryTask(
                "onEventMainThread") {
            @Override
            public void doTask(Object arg) {
                try {
                    mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewShouYe2(20, 219);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even when the query fails; the handler then keeps the old bean, because the
                // field is only replaced on success.
                handler.sendEmptyMessage(1);
            }
        };
        TaskScheduler.getInstance().submit(task);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null result leaves the current list unchanged instead of clearing it.
                    if (mSendGroupsMsgBean != null) {
                        list.clear();
                        list.add(mSendGroupsMsgBean);
                        adapter.setItemData(list);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
