package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.CustomDialog;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeScrollView;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.adapter.TeacherMsgListAdapter;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.pcg.activity.MyGroupActivity;
import cn.teltaren.xxt.pcg.activity.NewsChatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.chinaMobile.MobileAgent;
import com.zendeza.cloud.util.ShareRequestHandler;

import de.greenrobot.event.EventBus;

import framework.task.QueryTask;
import framework.task.TaskScheduler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 教师消息列表页面
 */
public class TeacherMsgListActivity extends XXTBaseActivity implements IContactsApiCallBack,ShareRequestHandler {
    private List<DisableGroups> mDisableGroupslist;
    private SwipeScrollView lv = null;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private ArrayList<SendGroupsMsgBean> msgList = new ArrayList<>();
    private ArrayList<SendGroupsMsgBean> tempMsgList = new ArrayList<>();
    private List<SendGroupsMsgBean> classGroupMsgList = new ArrayList<>();
    private ArrayList<SendGroupsMsgBean> convertList = new ArrayList<>();
    private ArrayList<SendGroupsMsgBean> otherMsgList = new ArrayList<>();
    private MsgDBHelper msgDBHelper = null;
    private LinearLayout mcontentlinearlayout;
    private SwipeMenuListView msgListView;
    private SwipeMenuCreator creator;
    private PullToRefreshSwipeScrollView pullListView;
    private TeacherMsgListAdapter msgAdapter;
    private ImageView iv_menu;
    private AlertDialog dialog;
    private List<String> mMoreList;
    private LinearLayout ll_no_data;
    private LinearLayout ll_search_view;
    private String groupid;
    private ContactsInformation mContactsInformation = null;
    private ContactsGroups mContactsGroups = null;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                synchronized (msgList) {
                    DialogUtil.closeProgressDialog();
                    upNewmsg();
                    if (msgList != null && msgList.size() > 0) {
                        pullListView.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        tempMsgList.clear();
                        tempMsgList.addAll(msgList);
                        msgAdapter.setList(tempMsgList);
                        msgAdapter.notifyDataSetChanged();
                    } else {
                        pullListView.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);

                    }
                }
            }
        }

    };
    public AdapterView.OnItemClickListener msglistener = new AdapterView.OnItemClickListener() {

        /**
         * 列表点击事件
         *
         * @param adapterView
         * @param view
         * @param i
         * @param l
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            SendGroupsMsgBean sendGroupsMsgBean = tempMsgList.get(i);
            int type = sendGroupsMsgBean.getSendType();
            if (type == 0) {
                return;
            }
            if (type == 44 || type == 45) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to5(TeacherMsgListActivity.this, role)) {
                    return;
                }
            } else if (type == 5 || type == 4 || type == 9 || type == 8) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to3And5((Activity) mContext, role)) {
                    return;
                }
            }

            if (type == 14) {//共享文档
                try {
					MsgDBHelper.getInstance().updateShareDocMsgUnreadCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
                IntentProjectUtil.startActivityByActionName(TeacherMsgListActivity.this, IntentStaticString.ShareDocumentListActivityStr);
            } else if (type == 1) {//点对点消息
                try {
                    String senderId = String.valueOf(sendGroupsMsgBean.getSenderId());
                    ContactsInformation contactsInformation = ContactsDBHelper.getInstance(mContext).queryOneInfromation(senderId);
                    mContactsInformation = contactsInformation;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mContactsInformation != null) {
                    Intent intent = new Intent(getApplicationContext(), NewsChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 1);
                    bundle.putString("senderId", String.valueOf(sendGroupsMsgBean.getSenderId()));
                    XXTBaseActivity.mContactsInformation = mContactsInformation;
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "通讯录中没有此人，请刷新通讯录");
                }
            } else if (type == 3) {//班群消息
                if(sendGroupsMsgBean.getSubSendType() == 31||sendGroupsMsgBean.getSubSendType() == 32){//加群通知
                    sendMessage("user_join_class_chat", "2", 1, "2", "1");
                    MobileAgent.onEvent(TeacherMsgListActivity.this, "user_join_class_chat");
                }
                groupid = sendGroupsMsgBean.getGroupId();
                try {
                    ContactsGroups groups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
                    mContactsGroups = groups;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (mContactsGroups == null) {
                    mContactsGroups = new ContactsGroups();
                    mContactsGroups.setName(sendGroupsMsgBean.getGroupName());
                    mContactsGroups.setId(groupid);
                    mContactsGroups.setType(sendGroupsMsgBean.getGroupType());
                    mContactsGroups.setJid(sendGroupsMsgBean.getJid());
                }
                Intent intent1 = new Intent(getApplicationContext(), NewsChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 2);
                bundle.putSerializable("groups", mContactsGroups);
                intent1.putExtras(bundle);
                startActivity(intent1);
            }else if(type == 28){
				Intent intent =  new Intent(TeacherMsgListActivity.this, SystemNoticeListActivity.class);
				startActivity(intent);
            }
        }
    };

    private void comparelist() {
        Collections.sort(msgList, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean arg0, SendGroupsMsgBean arg1) {
                if (arg0.getDt() < arg1.getDt()) {
                    return 1;
                } else if (arg0.getDt() > arg1.getDt()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_msg_list);
        mContext = this;
        if (role != null && role.getUserId() != 112 && role.getLevel() != 1) {
            DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
        }
        role = BaseApplication.getRole();
        if (msgDBHelper == null) {
            try {
                msgDBHelper = MsgDBHelper.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initView();
        initMoreData();
        iniPopupWindow();
        initAdapter();
    }

    /**
     * 更多列表数据
     */
    private void initMoreData() {
        mMoreList = new ArrayList<>();
        mMoreList.add("联系人");
        mMoreList.add("我的群组");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更多列表
     */
    private void iniPopupWindow() {
        mPopupWindow = PopupWindowUtil.createNewsPopupView(mContext, mMoreList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                int index = (Integer) v.getTag();
                if (index == 0) {// 通信录列表
                    StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassContacts);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 0);
                    IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.GroupContactsActivityStr, bundle);
                } else if (index == 1) {    //我的群组
                    startActivity(new Intent(mContext, MyGroupActivity.class));
                }

            }
        });
    }

    /**
     * 初始化列表头部和控件id的绑定，和点击事件
     */
    private void initView() {
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(findViewById(R.id.iv_menu), -230, 30);
                }
            }
        });
        pullListView = (PullToRefreshSwipeScrollView) findViewById(R.id.guangdong_msg_refreshlistview_id);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.teacher_msglist_content_layout, null);
        ll_search_view = (LinearLayout) mcontentlinearlayout.findViewById(R.id.ll_search_view);
        ll_search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        msgListView = (SwipeMenuListView) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_msg_listView);
        msgListView.setOnItemClickListener(msglistener);
        creator = new SwipeMenuCreator() {

            @Override
            public void create(int position, SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.delete_msg);
                menu.addMenuItem(deleteItem);

            }
        };
        msgListView.setMenuCreator(creator);
        msgListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        //删除
                        dialog = CustomDialog.initDialog((Activity) mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                deleMsgItem(position);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, 11);
                        break;
                }

            }
        });
        lv = pullListView.getRefreshableView();
        lv.addView(mcontentlinearlayout);
        lv.setSwipeMenuListView(msgListView);

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    private void deleMsgItem(final int position) {
        deleMsgItem(tempMsgList.get(position));


    }

    private void deleMsgItem(final SendGroupsMsgBean sendGroupsMsgBean) {
        try {
            if (sendGroupsMsgBean.getSendType() == 3) {
				MsgDBHelper.getInstance().deleteChatMessagelist(sendGroupsMsgBean.getGroupId());
            } else if (sendGroupsMsgBean.getSendType() == 1) {
				MsgDBHelper.getInstance().deletePersonChatMessagelist(sendGroupsMsgBean.getReceiverId(), sendGroupsMsgBean.getSenderId() + "");
            }
            executeQueryDBTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        executeQueryDBTask();
    }
    public void onEventMainThread(Event.ItemListEvent event) {
        executeQueryDBTask();
    }
    /**
     * 查询最近消息
     */
    private synchronized void executeQueryDBTask() {
        QueryTask<Object> queryTask = new QueryTask<Object>("updateDataTask") {
            @Override
            public void doTask(Object obj) {
                synchronized (msgList) {
                    msgList.clear();
                    try {
                        convertList = MsgDBHelper.getInstance().queryNewMessageClassGroupList(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    classGroupMsgList = removeDuplicateWithOrder(convertList);
                    otherMsgList = msgDBHelper.queryOtherMsgForTeacher();
                    if (classGroupMsgList != null && classGroupMsgList.size() > 0) {
                        msgList.addAll(classGroupMsgList);
                    }
                    if (otherMsgList != null && otherMsgList.size() > 0) {
                        msgList.addAll(otherMsgList);
                    }
                    comparelist();
                    handler.sendEmptyMessage(1);
                }
            }
        };
        TaskScheduler.getInstance().submit(queryTask);

    }
    private void HideMsg() {
        mDisableGroupslist = BaseApplication.getmDisableGroupslist();
        if(mDisableGroupslist!=null&&mDisableGroupslist.size()>0){
            for (DisableGroups d:mDisableGroupslist){
                int type = 0;
                if(d.getStatus()==1){
                    type = d.getType();
                }
                if(type== 24){
                    for(SendGroupsMsgBean z: classGroupMsgList){
                        if(z.getSendType()==45){
                            classGroupMsgList.remove(z);
                            break;
                        }
                    }

                }else if(type== 20){
                    for(SendGroupsMsgBean q: classGroupMsgList){
                        if(q.getSendType()==44){
                            classGroupMsgList.remove(q);
                            break;
                        }
                    }

                }else if(type== 21){
                    if(role!=null&&role.getUserType()==1){
                        ArrayList<SendGroupsMsgBean> notelist=new ArrayList<>();
                        for(SendGroupsMsgBean n: otherMsgList){
                            if(n.getSendType()!=3){
                                notelist.add(n);
                            }
                        }
                        otherMsgList=notelist;
                    }
                }
            }
        }

    }

    private void initAdapter() {
        msgAdapter = new TeacherMsgListAdapter(this, msgList, role);
        msgListView.setAdapter(msgAdapter);
        msgAdapter.setOnItemButtonClickListener(new TeacherMsgListAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemButtomClick(View view, int position) {
                deleMsgItem(position);
            }
        });
    }

    /**
     * 统计打点上报
     */
    @Override
    protected void sendMessage(String id, String role, int sendCount, String subtype, String data) {
        if (this.role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, role, "1", id, sendCount, subtype,data, new IApiCallBack() {
                @Override
                public void onGetResult(String callBack, String result, JSONObject jsonData, int requesCode) {
                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, role, "1", id, sendCount, subtype,data, new IApiCallBack() {
                @Override
                public void onGetResult(String callBack, String result, JSONObject jsonData, int requesCode) {
                }
            });
        }
    }

    public static List<SendGroupsMsgBean> removeDuplicateWithOrder(List<SendGroupsMsgBean> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (!TextUtils.isEmpty(list.get(j).getGroupId()) && !TextUtils.isEmpty(list.get(i).getGroupId()) &&
                        !TextUtils.isEmpty(list.get(j).getMsgId()) && !TextUtils.isEmpty(list.get(i).getMsgId())) {
                    if (list.get(j).getGroupId().equals(list.get(i).getGroupId()) && list.get(j).getMsgId().equals(list.get(i).getMsgId())) {

                        list.remove(j);
                    }
                }
            }
        }
        return list;
    }

    private void upNewmsg() {
        try {
            int unreadmessage = 0;
            ContactsGroups c;
            if (msgList != null && msgList.size() > 0) {
                for (SendGroupsMsgBean sengroup : msgList) {
                    if (sengroup != null && !StringUtil.isEmpty(sengroup.getUnreadcount())) {
                        c = null;
                        try {
                            c = MsgDBHelper.getInstance().queryGroupStatus(TextUtils.isEmpty(sengroup.getGroupId()) ? "" : sengroup.getGroupId());
                            if (c != null && c.getStatus() == 2) {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unreadmessage += Integer.parseInt(sengroup.getUnreadcount());
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("unreadMsgOfTeacherMsg", unreadmessage);
            intent.setAction("cn.torsalio.unreadmsg.TEACHERMSG_CHANGED");
            UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetResult(String callBack, ContactsBean result, int requesCode) {


    }

    @Override
    public boolean share(String title,String content,String picUrl,String url) {
        Intent intent=new Intent(this,SharePopup.class);
        Bundle bundle=new Bundle();
        if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(content)){
            bundle.putInt("fromType",3);
            bundle.putString("content",content);
            bundle.putString("title",title);
            bundle.putString("imageUrl",picUrl);
            bundle.putString("url",url);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }
        return false;
    }
}
