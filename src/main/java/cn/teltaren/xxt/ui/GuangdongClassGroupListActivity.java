/*
 * Lists the user's class group chats, one row per group, newest message first, and opens a group's
 * chat when a row is tapped. UpdateDatas runs a QueryTask that reads the visible groups and the
 * latest message of each group. It merges them, adding a welcome placeholder for any group without
 * a message, sorts the result and sends message 1 to the handler. The handler then gives the list
 * to the adapter and restores the saved selection. Reloads happen on create, on every resume and
 * on each Event.ItemListEvent, which arrives only while the activity is registered with EventBus
 * between onResume and onPause.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.GuangdongClassGroupListAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;
import cn.teltaren.xxt.view.HighlightImageView;

import de.greenrobot.event.EventBus;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 广东班群
 */
public class GuangdongClassGroupListActivity extends XXTBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView msgListview;
    private ContactsGroups mContactsGroups = null;
    /**
     * Holds the rows the adapter shows; the task replaces the whole list rather than editing it,
     * and handler case 1 passes the new list in through setList.
     */
    private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean = new ArrayList<SendGroupsMsgBean>();
    private GuangdongClassGroupListAdapter groupListAdapter;
    private Context mContext;
    private String groupid;
    public List<String> urls;
    private TextView tv_title;
    private ImageView mbtn_back;// 返回按钮
    private DisplayMetrics metric;
    private List<ContactsGroups> mContactsGroupsList = null;
    private HighlightImageView addview;
    /**
     * Ensures the progress dialog is shown only on the first load; later reloads refresh silently.
     */
    private boolean mFirstLoad = true;
    /**
     * Cleared when a query is scheduled and set again when its result reaches the handler; only a
     * what=2 reload request checks it.
     */
    private boolean mLoadFinish = true;
    /**
     * Created on the main thread with the activity, so the background task's messages are handled
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what=1 carries a finished query to the UI; what=2 asks for a reload that is skipped
            // while one is still running.
            switch (msg.what) {
                case 1:
                    if (mSendGroupsMsgBean != null) {
                        groupListAdapter.setList(mSendGroupsMsgBean);
                        groupListAdapter.notifyDataSetChanged();
                        // Puts back the position recorded in onEventMainThread, so a reload does
                        // not jump the list to the top.
                        msgListview.setSelection(selectposition);
                        DialogUtil.closeProgressDialog();
                        mLoadFinish = true;
                    }
                    break;
                case 2:
                    if (mLoadFinish) {
                        UpdateDatas();
                    }
                    break;
            }
        }

        ;
    };

    private void Comparelist() {
        // Sorts by getDt descending, so larger values come first. Placeholders use their group
        // index as dt, so with groups at indexes 0 and 2 lacking messages, the index-2 placeholder
        // sorts before the index-0 one.
        Collections.sort(mSendGroupsMsgBean, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                if (lhs.getDt() < rhs.getDt()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    private void UpdateDatas() {
        // Set before the task is scheduled so that a what=2 request arriving in the meantime does
        // not start a second query.
        mLoadFinish = false;
        if (mFirstLoad) {
            DialogUtil.showProgressDialog(mContext, "正在加载数据。。。");
            mFirstLoad = false;
        }
        QueryTask<Object> task = new QueryTask<Object>("updateDataTask") {
            @Override
            public void doTask(Object o) {
                try {
                    // If this throws, the field keeps the group list from the previous load.
                    mContactsGroupsList = ContactsDBHelper.getInstance(mContext).queryGroupsForNoHideMsgClass(1);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    // Likewise, on failure the previous message list stays in place and is merged
                    // again below.
                    mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageClassGroupList(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no groups, the message list is sorted and shown unmerged.
                if (mContactsGroupsList != null && mContactsGroupsList.size() > 0) {
                    // 没有消息记录的班群补一条欢迎消息
                    boolean t;
                    ArrayList<SendGroupsMsgBean> mt = new ArrayList<SendGroupsMsgBean>();
                    SendGroupsMsgBean SendGroupsMsgBeanMT;
                    // One output row per group, in group order: a linear search finds the first
                    // message whose group id matches. Messages for groups not in the list are
                    // dropped.
                    for (int i = 0; i < mContactsGroupsList.size(); i++) {
                        t = false;
                        SendGroupsMsgBeanMT = null;
                        for (int j = 0; j < mSendGroupsMsgBean.size(); j++) {
                            if (mSendGroupsMsgBean.get(j).getGroupId().equals(mContactsGroupsList.get(i).getId())) {
                                t = true;
                                SendGroupsMsgBeanMT = mSendGroupsMsgBean.get(j);
                                break;
                            }
                        }
                        if (!t) {
                            SendGroupsMsgBean mmsg = new SendGroupsMsgBean();
                            mmsg.setContent("欢迎加入" + mContactsGroupsList.get(i).getName() + "群聊！");
                            mmsg.setTitle(mContactsGroupsList.get(i).getName());
                            mmsg.setGroupName(mContactsGroupsList.get(i).getName());
                            // The dt is the group's index, e.g. 0 for the first group, which feeds
                            // the sort order in Comparelist.
                            mmsg.setDt(i);
                            mmsg.setGroupThumb(mContactsGroupsList.get(i).getThumb());
                            mmsg.setGroupId(mContactsGroupsList.get(i).getId());
                            mmsg.setUnreadcount("0");
                            mmsg.setGroupType(20);
                            mmsg.setSendType(3);
                            mt.add(mmsg);
                        } else {
                            mt.add(SendGroupsMsgBeanMT);
                        }
                    }
                    // The merged list replaces the field, so only groups returned by the query
                    // appear.
                    mSendGroupsMsgBean = mt;
                }
                Comparelist();
                // The UI message is sent even for an empty result, so the progress dialog closes
                // and mLoadFinish is set again.
                if (mSendGroupsMsgBean != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        // All database work stays inside doTask; the UI changes only through the handler message.
        TaskScheduler.getInstance().execute(task);
    }

    private void initdata() {
        // onResume also calls UpdateDatas, so opening the screen schedules two loads; mFirstLoad
        // keeps the dialog to the first.
        UpdateDatas();
        tv_title.setText("班群");
        LinearLayout nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        TextView nodata_text = (TextView) findViewById(R.id.nodata_text);
        ImageView nodata_image = (ImageView) findViewById(R.id.nodata_image);
        // The no-data layout stays hidden even when the list is empty.
        nodata_layout.setVisibility(View.GONE);
        msgListview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            GuangdongClassGroupListActivity.this.finish();
        } else if (i == R.id.add_disgroup) {
            Bundle bun = new Bundle();
            bun.putInt("formeIndex", 1);
            IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, bun);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.class_group_list_activity);
        mContext = this;
        groupListAdapter = new GuangdongClassGroupListAdapter(mContext, mSendGroupsMsgBean);
        metric = new DisplayMetrics();
        screenWidth = metric.widthPixels;
        addview = (HighlightImageView) findViewById(R.id.add_disgroup);
        addview.setOnClickListener(this);
        addview.setVisibility(View.GONE);
        msgListview = (ListView) findViewById(R.id.msg_listview);
        // -1 equals View.NO_ID, so no explicit left-focus target is set for the list.
        msgListview.setNextFocusLeftId(-1);
        msgListview.setOnItemClickListener(this);
        msgListview.setAdapter(groupListAdapter);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mbtn_back = (ImageView) findViewById(R.id.btn_back);
        mbtn_back.setOnClickListener(this);
        initdata();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(Event.ItemListEvent event) {

    }

    /**
     * 列表事件：记住当前选中位置并重新加载数据
     */
    public void onEventMainThread(Event.ItemListEvent event) {
        // Saved before reloading; handler case 1 applies it once new data arrives.
        selectposition = msgListview.getSelectedItemPosition();
        UpdateDatas();
    }

    private int selectposition = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose tag is the adapter's ViewHolder carry a group; other views are ignored.
        Object tag = view.getTag();
        if (tag instanceof GuangdongClassGroupListAdapter.ViewHolder) {
            GuangdongClassGroupListAdapter.ViewHolder v = (GuangdongClassGroupListAdapter.ViewHolder) tag;
            groupid = v.getSendGroupsMsgBean().getGroupId();
            try {
                // The group is looked up synchronously on the UI thread by the id of the tapped
                // row.
                mContactsGroups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The chat screen opens only when a group object is available, and that object is
            // passed whole as the "groups" extra.
            if (mContactsGroups != null) {
                Intent  intent = new Intent(getApplicationContext(), CommunicationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("groups", mContactsGroups);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * onPause()窗口停止刷新
     */
    @Override
    public void onPause() {
        super.onPause();
        // Uses the same package check as onResume, so registration and unregistration stay paired.
        if (pkName.equals(XXTPackageName.GDXXTPK)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * onResume()窗口开始刷新频率
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pkName.equals(XXTPackageName.GDXXTPK)) {
            EventBus.getDefault().register(this);
        }
        // Sets a static flag shared with Contacts_Utils on every resume.
        Contacts_Utils.notificationFlag = 1;
        // Reloads on each return to the screen so new messages and unread counts appear.
        UpdateDatas();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
