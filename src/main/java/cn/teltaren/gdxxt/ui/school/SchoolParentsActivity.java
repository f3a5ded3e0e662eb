/*
 * Shows a parent's school home screen: a pull-to-refresh scroll view holding the school header,
 * feature tiles with unread badges, an activity banner carousel and a swipeable message list read
 * from the local database. onResume registers with EventBus and runs executeQueryDBTask, which
 * loads unread and list messages through TaskScheduler and posts message 1 to uiHandler to update
 * badges, broadcast the unread total and bind the sorted list. Pull-to-refresh and the repeating
 * timer post message 5, and the response to that request, with the sign-in and committee
 * responses, returns through onGetResult keyed by cmd. Tile clicks open browser pages, other
 * screens or third-party entries resolved by CpAppCallback.
 */
package cn.teltaren.gdxxt.ui.school;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.CustomDialog;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeScrollView;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.adapter.GuangdongAppAdapter;
import cn.teltaren.xxt.adapter.GuangdongMsgListAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homeschool.CurrentActivityBean;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.CommanConstantSet;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.BannerRedirect;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.utils.SettingUtil;
import cn.teltaren.xxt.view.CircleImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import de.greenrobot.event.EventBus;

import framework.task.QueryTask;
import framework.task.TaskScheduler;

import app.util.MainUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 广东-学校模块
 */
public class SchoolParentsActivity extends XXTBaseActivity implements OnClickListener, ShareRequestHandler,
        IApiCallBack {

    /**
     * Kept as a field so the button listeners created in showJoinClassDialog can dismiss the same
     * dialog they belong to.
     */
    private AlertDialog joinClassDialog;

    private ImageLoader imageLoader;

    private ImageView signBtn;
    /**
     * Static base address of the school homepage; the topBg click appends role query parameters to
     * a copy of it, so the shared value itself stays unchanged.
     */
    private static String schoolUrl = URLHelper.ROOT_URL + "/site/schoolinfo/schoolnew";

    /**
     * Set to this in onCreate and used by callbacks and by CpAppCallback; it is null until
     * onCreate reaches that assignment.
     */
    private Context context;

    //下拉刷新
    private PullToRefreshSwipeScrollView refreshLayout;

    private LinearLayout contentView;    // 主布局
    /**
     * Built in initView with a height of 0.6 times the device width, and read again in showGuide
     * to compute where the guide overlay points.
     */
    private RelativeLayout.LayoutParams bgLayoutParams;

    private CircleImageView schoolLogo;
    private ImageView topBg;

    private TextView newMsgText;        // 最新消息文本
    private TextView homeTitle;            // 学校标题
    private TextView classNameText;        // 班级名称

    private AnimationDrawable signAnim;    // 签到动画

    /**
     * The refreshable child of refreshLayout; contentView is added into it and it is given
     * msgListView so swipe gestures on list rows can be coordinated with scrolling.
     */
    private SwipeScrollView scrollView = null;
    private GuangdongMsgListAdapter msgAdapter;                                            //消息列表
    private SwipeMenuListView msgListView;
    /**
     * Replaced wholesale by the background query in executeQueryDBTask, then read on the UI side
     * by showNewMsgRedPoint, broadcastUnreadCount and the health tile click, which removes one
     * entry from it.
     */
    private List<SendGroupsMsgBean> unreadMsgs = new ArrayList<SendGroupsMsgBean>();
    /**
     * The list the adapter shows; it is replaced by loadMsgList, sorted newest first in message 1
     * handling, and item clicks and deleteMsg index into it by row position.
     */
    private List<SendGroupsMsgBean> msgList = new ArrayList<SendGroupsMsgBean>();
    /**
     * Read only by the health tile click, which, when it is set, passes it to
     * UpdateGuangdongMsgList before the health entry is requested.
     */
    private SendGroupsMsgBean healthMsg;
    private List<GuangdongAppAdapter> appAdapters = new ArrayList<GuangdongAppAdapter>();
    /**
     * Banner image addresses, cleared and rebuilt from bannerItems on each cmd 10075 response
     * before being handed to flashView.
     */
    private List<String> imageUrls = new ArrayList<String>();

    /**
     * Created by startRefreshTimer and cancelled and nulled in onPause; a cancelled
     * java.util.Timer cannot schedule again, so nulling it lets startRefreshTimer build a new one.
     */
    private Timer refreshTimer = null;

    /**
     * Taken from MsgDBHelper.getInstance in onCreate; it stays null if that call throws, since the
     * exception is only printed.
     */
    private MsgDBHelper msgDb = null;
    private GdHuDongMsgToolsListener msgToolsListener;

    private List<SendGroupsMsgBean> cachedMsgs = new ArrayList<SendGroupsMsgBean>();

    /**
     * Plain main-thread handler created in onCreate; onResume uses it to run the sign-in check one
     * second after the screen resumes.
     */
    private Handler handler;

    /**
     * Gives every list row a single delete item, so menu index 0 in the menu click listener always
     * means delete.
     */
    private SwipeMenuCreator menuCreator;

    private TextView noticeTip;                // 通知红点
    private ImageView homeworkTip;                // 作业红点

    private TextView classCircleTip;        // 班级红点
    private ImageView classCircleRedTip;
    private ImageView behaviorTip;        // 行为红点
    private ImageView healthTip;            // 健康红点
    private ImageView moreTip;            // 更多红点
    private ImageView liveTip;

    private RelativeLayout noticeLayout;    // 通知指令
    private RelativeLayout homeworkLayout;    // 作业指令
    private RelativeLayout classLayout;    // 班级指令
    private RelativeLayout behaveLayout;    // 行为指令
    private RelativeLayout healthLayout;    // 健康指令
    private RelativeLayout albumLayout;    // 相册指令
    private RelativeLayout oneCardLayout;    // 一卡通
    private RelativeLayout liveLayout;    // 公益直播
    private RelativeLayout productLayout;    // 产品介绍
    private RelativeLayout moreLayout;    // 更多指令
    private LinearLayout moreContainer;

    private FlashView flashView;            // 热门活动轮播图
    /**
     * Items of the cmd 10075 response are split by type: type 1 goes to popupItems and every other
     * type to bannerItems.
     */
    private List<ExtendHuoDongBean> popupItems = new ArrayList<ExtendHuoDongBean>();
    private List<ExtendHuoDongBean> bannerItems = new ArrayList<ExtendHuoDongBean>();
    /**
     * First popup item of the latest cmd 10075 response; it is stamped with the user id and stored
     * in the database if it is not there yet.
     */
    private ExtendHuoDongBean popupBean;

    /**
     * Dialog returned by MainUtil.showActivityDialog; both its click handlers and onDestroy
     * dismiss it only when it is still showing.
     */
    private AlertDialog popupDialog;
    /**
     * Filled by requestStoreActive and 0 until that response arrives; in requestActivities a value
     * of 2 selects the coin page dialog when the first item's URL is not valid.
     */
    private int featureActivateType;

    /**
     * Opened in onCreate from a file name built from user id and user type, for example user id 7
     * with type 2 gives "7_2_isupdatecontacts.xml".
     */
    private SharedPreferences prefs;

    /**
     * Task id sent with the growth request; requestGrowth sets it just before the call.
     */
    private long growthTaskId;

    /**
     * Row clicks act only on messages of send type 26; a position indexes msgList directly, which
     * matches the adapter because message 1 handling sets the adapter's list from msgList.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int position, long arg3) {

            SendGroupsMsgBean msgBean = msgList.get(position);
            int type = msgBean.getSendType();

            // Type 0 and every type other than 26 fall through without doing anything.
            if (type != 0) {
                switch (type) {
                    case 26:
                        try {
                            // The row is marked read in the database before any branch runs, so it
                            // counts as read even when the ext parsing below returns early.
                            MsgDBHelper.getInstance().updateUnReadCount(26, msgBean.getSubSendType());

                            // Sub type 301 starts the CloudSdk singleton with the user id,
                            // "teacher" for user type 1 or "parent" otherwise, and the area
                            // abbreviation; registering this activity as share handler routes the
                            // SDK's share requests to share().
                            if (msgBean.getSubSendType() == 301) {
                                CloudSdk.getInstance().setShareRequestHandler(SchoolParentsActivity.this);
                                CloudSdk.getInstance().startWithUserIdAndCityId(SchoolParentsActivity.this,
                                        role.getUserId() + "",
                                        role.getUserType() == 1 ? "teacher" : "parent",
                                        role.getAreaAbb());
                            } else {
                                // The ext text must contain both "type" and "cpId" as substrings
                                // before JSON extraction is tried; "para" is optional and stays
                                // null when absent. A null ext throws here and lands in the catch
                                // below.
                                String e = msgBean.getExt();
                                if (e.indexOf("type") != -1 && e.indexOf("cpId") != -1) {
                                    String type1 = JsonUtil.getElementFromJson(e, "type");
                                    String cpId = JsonUtil.getElementFromJson(e, "cpId");
                                    String para = null;
                                    if (e.indexOf("para") != -1) {
                                        para = JsonUtil.getElementFromJson(e, "para");
                                    }
                                    // A non-numeric type stops here; a numeric value is only used
                                    // when above zero, so "4" opens through openCpApp with type 4,
                                    // while "0" or "-1" do nothing.
                                    if (!StringUtil.isNumeric(type1)) {
                                        return;
                                    }
                                    int typeInt = StringUtil.toInt(type1, -1);
                                    if (typeInt > 0) {
                                        openCpApp(msgBean.getSenderName(), typeInt, cpId, para);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in this branch is printed and swallowed, so the click
                            // simply has no further effect.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 按时间排序
     */
    private void Comparelist() {
        // Sorts msgList in place by descending dt, so dt values 300, 100, 200 end up as 300, 200,
        // 100; Collections.sort is stable, so equal dt keeps its prior order.
        Collections.sort(msgList, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean o1, SendGroupsMsgBean o2) {
                // Returning 1 when o1 is older places it after o2, which is what puts the newest
                // message at the top.
                if (o1.getDt() < o2.getDt()) {
                    return 1;
                } else if (o1.getDt() > o2.getDt()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void HideMsg() {
        // Always makes the banner visible and shows the "latest message" caption only when msgList
        // has entries; a later cmd 10075 response can hide the banner again.
        flashView.setVisibility(View.VISIBLE);
        //消息为空隐藏最新消息
        if (msgList.size() > 0) {
            newMsgText.setVisibility(View.VISIBLE);
        } else {
            newMsgText.setVisibility(View.GONE);
        }
    }

    private void checkFirstChooseRole() {
        //家长选择了自己的角色 保存登录状态
        if (role.getLevel() == 1) {
            // The key is the user id followed by "IS_FIRST_CHOOSE_ROLE", for example
            // "42IS_FIRST_CHOOSE_ROLE", the same key onCreate checks for level 5 users.
            SharedPreferencesUtil.saveBoolean(SchoolParentsActivity.this, role.getUserId() + "IS_FIRST_CHOOSE_ROLE",
                    true);
            showJoinClassDialog();
        }
    }

    /**
     * Created at field initialisation on the main thread, so the background query task and the
     * timer thread can post to it and have the UI work run on the main thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://从数据库查询到数据后更新UI
                    // Order matters: badges and the broadcast read unreadMsgs, then msgList is
                    // sorted before setList so the adapter receives the sorted order; the view
                    // scrolls to the top and the progress dialog shown in onCreate closes.
                    HideMsg();
                    showNewMsgRedPoint(unreadMsgs);
                    broadcastUnreadCount();

                    Comparelist();
                    msgAdapter.setList(msgList);
                    msgAdapter.notifyDataSetChanged();
                    msgListView.setAdapter(msgAdapter);
                    scrollView.fullScroll(View.FOCUS_UP);
                    DialogUtil.closeProgressDialog();
                    break;

                // Requests the extended activities; the response comes back to this activity's
                // onGetResult as cmd 10075.
                case 5://刷新热门活动
                    HomeRequestApi.getInstance().gdExtendActivity(SchoolParentsActivity.this,
                            SchoolParentsActivity.this);
                    break;
            }
        }
    };


    /**
     * With EventBus dispatching by method name, this posting-thread handler does nothing, while
     * the main-thread handler below does the work.
     */
    public void onEvent(Event.ItemListEvent event) {

    }

    /**
     * Whenever an ItemListEvent is posted while the activity is registered, between onResume and
     * onPause, the message list is reloaded.
     */
    public void onEventMainThread(Event.ItemListEvent event) {
        executeQueryDBTask();
    }

    /**
     * 执行查询本地消息任务
     */
    private void executeQueryDBTask() {

        // The lists are cleared on the calling thread first; the task then replaces both
        // references with freshly queried lists.
        if (msgList != null) {
            msgList.clear();
        }

        if (unreadMsgs != null) {
            unreadMsgs.clear();
        }
        // The query is handed to TaskScheduler, and its results reach the UI only through message
        // 1 on uiHandler.
        QueryTask firstQueryTask = new QueryTask("onEventMainThread") {

            @Override
            public void doTask(Object param) {
                //查询未读消息
                unreadMsgs = msgDb.queryUnreadMsgForParent();
                // Both fields receive new list objects, so the adapter keeps showing the old list
                // until message 1 handling calls setList.
                msgList = loadMsgList();
                uiHandler.sendEmptyMessage(1);
            }
        };
        TaskScheduler.getInstance().execute(firstQueryTask);
    }


    /**
     * 初始化事件监听
     */
    private void initListener() {
        // All these views share this activity's onClick, which tells them apart by identity; the
        // product tile and sign button are wired separately in initView.
        noticeLayout.setOnClickListener(this);        // 通知
        homeworkLayout.setOnClickListener(this);    // 作业
        classLayout.setOnClickListener(this);        // 班级
        behaveLayout.setOnClickListener(this);        // 行为
        albumLayout.setOnClickListener(this);        // 相册
        healthLayout.setOnClickListener(this);        // 健康
        oneCardLayout.setOnClickListener(this);        // 一卡通
        liveLayout.setOnClickListener(this);        // 公益直播
        moreLayout.setOnClickListener(this);        // 更多
        topBg.setOnClickListener(this);        // 学校主页
    }

    /**
     * 初始化消息列表适配器
     */
    private void initAdapter() {
        // The adapter starts with the current msgList and later receives replacement lists through
        // setList.
        msgAdapter = new GuangdongMsgListAdapter(this, msgList, role);
        msgListView.setAdapter(msgAdapter);
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the display density, truncated by the cast; 90 dp at density
        // 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * 初始化视图控件
     */
    private void initView() {
        // Only the pull-to-refresh container and the sign button come from the activity layout;
        // the rest are found in the separately inflated contentView.
        refreshLayout = (PullToRefreshSwipeScrollView) findViewById(cn.teltaren.xxt.guangdong.R.id
                .guangdong_msg_refreshlistview_id);

        // PULL_FROM_START allows only the downward pull at the top of the content.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {
                // A pull only requests new activities when a role exists, its user id is not 112
                // and the package name equals GDXXTPK; the refresh indicator is ended at once
                // either way, and onGetResult ends it again.
                if (role != null && role.getUserId() != 112) {
                    if (pkName.equals(XXTPackageName.GDXXTPK)) {
                        uiHandler.sendEmptyMessage(5);
                    }
                }
                refreshLayout.onRefreshComplete();
            }
        });

        // Inflated with no parent and attached later to scrollView; findViewById on the detached
        // tree already works, which is why the lookups below can run first.
        contentView = (LinearLayout) getLayoutInflater().inflate(
                cn.teltaren.xxt.guangdong.R.layout.layout_school_parents_content, null);
        moreContainer = (LinearLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.ll_more);
        homeTitle = (TextView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_tv_home_title);
        classNameText = (TextView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_tv_class_name);
        schoolLogo = (CircleImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_iv_logon);
        topBg = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_home_bg);

        bgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Header height is 60% of the screen width, so a 1080 px wide screen gets a 648 px tall
        // header.
        bgLayoutParams.height = (int) (DeviceUtil.getDeviceWidth(this)*(0.6));
        bgLayoutParams.width = DeviceUtil.getDeviceWidth(SchoolParentsActivity.this);
        topBg.setLayoutParams(bgLayoutParams);

        noticeTip = (TextView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_notification_tip);
        homeworkTip = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_homework_tip);
        classCircleRedTip = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_class_circle_tip_red);
        classCircleTip = (TextView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_class_circle_tip);
        behaviorTip = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_behavior_tip);
        healthTip = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_health_circle_tip);
        moreTip = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_more_tip);
        liveTip = (ImageView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.public_benefit_live_tip);
        newMsgText = (TextView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_tv_new_msg);

        flashView = (FlashView) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.guangdong_hudong_image_id);

        noticeLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_notice_layout);
        homeworkLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_homework_layout);
        classLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_class_layout);
        behaveLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_behave_layout);
        healthLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_health_layout);
        albumLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_album_layout);
        oneCardLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_one_card_layout);
        liveLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.public_benefit_live_layout);
        moreLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.school_more_layout);
        productLayout = (RelativeLayout) contentView.findViewById(cn.teltaren.xxt.guangdong.R.id.relativeLayoutProduct);

        msgListView = (SwipeMenuListView) contentView
                .findViewById(cn.teltaren.xxt.guangdong.R.id.guangdong_hudong_msg_listView);
        msgListView.setOnItemClickListener(itemClickListener);

        menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(int position, SwipeMenu menu) {

                // Called per row; each row gets one 90 dp wide item with a solid background and
                // delete icon.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(cn.teltaren.xxt.R.drawable.delete_msg);
                menu.addMenuItem(deleteItem);
            }
        };

        msgListView.setMenuCreator(menuCreator);
        // Index 0 is the only item any row has, so it is the only case handled.
        msgListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteMsg(position);
                        break;
                }
            }
        });

        // The scroll view comes from the pull-to-refresh container; the inflated content goes
        // inside it and the list view is registered so row swipes and scrolling can coexist.
        scrollView = refreshLayout.getRefreshableView();
        scrollView.addView(contentView);
        scrollView.setSwipeMenuListView(msgListView);

        signBtn = (ImageView) findViewById(cn.teltaren.xxt.guangdong.R.id.gd_sign_btn);
        // The background is an animation list; it is cast to AnimationDrawable and started
        // immediately.
        signBtn.setBackgroundResource(cn.teltaren.xxt.R.anim.cents_sign_anim);
        signAnim = (AnimationDrawable) signBtn.getBackground();
        signAnim.start();
        signBtn.setOnClickListener(this);
        // The sign button is hidden without an account or for user types 1 and 3; only for user
        // type 2 do onResume and onGetResult change its visibility later.
        if (role.getAccount() == null || role.getUserType() == 1 || role.getUserType() == 3) {
            signBtn.setVisibility(View.GONE);
        }
        // With a school icon URL Picasso loads it with the launcher icon as placeholder; without
        // one it loads that placeholder resource itself.
        if (!StringUtil.isEmpty(role.getSchoolIcon())) {
            Picasso.with(this).load(role.getSchoolIcon()).placeholder(com.zendeza.cloud.R.drawable.gd_new_ic_launcher).into(schoolLogo);
        } else {
            Picasso.with(this).load(com.zendeza.cloud.R.drawable.gd_new_ic_launcher).placeholder(com.zendeza.cloud.R.drawable
                    .gd_new_ic_launcher).into(schoolLogo);
        }
        if (!StringUtil.isEmpty(role.getSchoolUrl())) {
            Picasso.with(this).load(role.getSchoolUrl()).placeholder(cn.teltaren.xxt.guangdong.R.drawable.school_top_bg).into(topBg);
        } else {
            Picasso.with(this).load(cn.teltaren.xxt.guangdong.R.drawable.school_top_bg)
                    .placeholder(cn.teltaren.xxt.guangdong.R.drawable.school_top_bg).into(topBg);
        }

        // The product tile opens a fixed introduction page in BrowserActivity and is not routed
        // through onClick.
        productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                String switchUrl = URLHelper.ROOT_URL + "/release/introduction/3.3.0/videointro/index.html";
                Intent intent = new Intent(context, BrowserActivity.class);
                Bundle bd = new Bundle();
                bd.putString("url", switchUrl);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示新消息小红点
     *
     * @param list
     */
    private void showNewMsgRedPoint(List<SendGroupsMsgBean> list) {
        // Every badge except liveTip is reset first, then each unread message may turn one back
        // on; for a repeated type the last message wins, so counts 3 then 0 for type 4 end with
        // the notice badge hidden.
        homeworkTip.setVisibility(View.GONE);
        classCircleRedTip.setVisibility(View.GONE);
        noticeTip.setVisibility(View.GONE);
        classCircleTip.setVisibility(View.GONE);
        healthTip.setVisibility(View.GONE);
        behaviorTip.setVisibility(View.GONE);
        moreTip.setVisibility(View.GONE);

        int moreNumber = 0;

        for (SendGroupsMsgBean msg : list) {
            try {
                // Empty group ids are looked up as ""; messages whose group has status 2 are
                // skipped, and a failed lookup is printed while the message is still counted.
                String groupId = TextUtils.isEmpty(msg.getGroupId()) ? "" : msg.getGroupId();
                ContactsGroups group = MsgDBHelper.getInstance().queryGroupStatus(groupId);
                if (group != null && group.getStatus() == 2) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String unreadCount = msg.getUnreadcount();
            int count = 0;
            // An empty unread count is treated as 0; otherwise the string is parsed as an integer.
            if (!TextUtils.isEmpty(unreadCount)) {
                count = Integer.valueOf(unreadCount);
            }
            if (msg.getSendType() == 5) {
                if (count > 0) {
                    homeworkTip.setVisibility(View.VISIBLE);
                } else {
                    homeworkTip.setVisibility(View.GONE);
                }
            } else if (msg.getSendType() == 4) {
                if (count > 0) {
                    noticeTip.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped in the text, so 150 shows "99+" and 7 shows "7".
                    noticeTip.setText(count <= 99 ? ("" + count) : "99+");
                } else {
                    noticeTip.setVisibility(View.GONE);
                }
            } else if (msg.getSendType() == 1 || msg.getSendType() == 3) {
                // Types 1 and 3 accumulate, so counts 2 and 5 give 7; the running total is saved
                // to MSG_PARENT_COUNT after each message so refreshBadges can read it later.
                moreNumber += count;
                SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "MSG_PARENT_COUNT", moreNumber);

                if (moreNumber > 0) {
                    moreTip.setVisibility(View.VISIBLE);
                } else {
                    moreTip.setVisibility(View.GONE);
                }
            } else if (msg.getSendType() == 33) {
                // Sub type 41 shows only the plain red dot; any other type 33 sub type shows the
                // numeric badge instead.
                if (msg.getSubSendType() == 41) {
                    if (count > 0) {
                        classCircleRedTip.setVisibility(View.VISIBLE);
                        classCircleTip.setVisibility(View.GONE);
                    } else {
                        classCircleRedTip.setVisibility(View.GONE);
                        classCircleTip.setVisibility(View.GONE);
                    }
                } else {
                    if (count > 0) {
                        classCircleRedTip.setVisibility(View.GONE);
                        classCircleTip.setVisibility(View.VISIBLE);
                        classCircleTip.setText(count <= 99 ? ("" + count) : "99+");
                    } else {
                        classCircleRedTip.setVisibility(View.GONE);
                        classCircleTip.setVisibility(View.GONE);
                    }
                }
            } else if (msg.getSendType() == 27) {
                // Type 27 stores its count under COMMENT_PARENT_COUNT and also drives moreTip, so
                // whichever of types 1, 3 or 27 comes last decides moreTip here; refreshBadges
                // combines both stored values.
                SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "COMMENT_PARENT_COUNT", count);
                if (count > 0) {
                    moreTip.setVisibility(View.VISIBLE);
                } else {
                    moreTip.setVisibility(View.GONE);
                }
            } else if (msg.getSendType() == 26 && msg.getSubSendType() == 308) {//CP app入口消息
                if (count > 0) {
                    healthTip.setVisibility(View.VISIBLE);
                } else {
                    healthTip.setVisibility(View.GONE);
                }
                // The stored health count is what refreshBadges reads, and the health tile click
                // resets it to 0.
                SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "HOME_SCHOOL_HEALTH_COUNT",
                        count);
            } else if (msg.getSendType() == 30) {//公益直播消息
                if (count > 0) {
                    liveTip.setVisibility(View.VISIBLE);
                } else {
                    liveTip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 当有新消息更新消息列表后，发送广播
     */
    private void broadcastUnreadCount() {
        // Sums unread counts of messages whose group is missing or has a status other than 2, for
        // example 3 and 4 give 7, and sends the total in a local broadcast that only receivers in
        // this app process can get.
        int schoolUnreadMsgCount = 0;
        for (SendGroupsMsgBean msg : unreadMsgs) {
            try {
                String groupId = TextUtils.isEmpty(msg.getGroupId()) ? "" : msg.getGroupId();
                ContactsGroups group = MsgDBHelper.getInstance().queryGroupStatus(groupId);
                if (group == null || group.getStatus() != 2) {
                    // A failing lookup or parse drops only that message's count; the loop
                    // continues with the next one.
                    if (msg != null && !StringUtil.isEmpty(msg.getUnreadcount())) {
                        schoolUnreadMsgCount = schoolUnreadMsgCount + Integer.parseInt(msg.getUnreadcount());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("unreadMsgOfSchool", schoolUnreadMsgCount);
        intent.setAction("cn.torsalio.unreadmsg.SCHOOL_CHANGED");
        UIUtil.getLocalBroadcastManager(context.getApplicationContext()).sendBroadcast(intent);
    }

    private void deleteMsg(int index) {
        // Only the send types listed below may be deleted; any other type just shows a toast.
        SendGroupsMsgBean msg = msgList.get(index);
        if (msg.getSendType() == 1 || msg.getSendType() == 3 || msg.getSendType() == 40 || msg.getSendType() == 4
                || msg.getSendType() == 16 || msg.getSendType() == 5 || msg.getSendType() == 14 || msg
                .getSendType() == 26) {

            // The loop removes only the element whose index equals the requested one, giving the
            // same result as msgList.remove(index).
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (i == index) {
                    msgList.remove(i);
                    break;
                }
            }
            msgAdapter.setList(msgList);

            msgAdapter.notifyDataSetChanged();

            // The database copy is updated through UpdateGuangdongMsgList after the row leaves the
            // in-memory list, then the unread total is broadcast again.
            msgDb.UpdateGuangdongMsgList(msg);
            broadcastUnreadCount();
        } else {
            Toast.makeText(context, "只能删除聊天记录！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 请求当前活动，按需弹出活动弹窗
     */
    private void requestActivities(final int type) {
        // The type is used both for the request and for the dialog; a dialog appears at most once
        // per day per user, tracked by the "POP_TIME" key prefixed with the user id.
        HomeRequestApi.getInstance().gdActivities(this, type, new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        final CurrentActivityBean bean = JsonUtil.parseObject(jsonObject.toString(),
                                CurrentActivityBean.class);
                        String popTime = SharedPreferencesUtil.getString(SchoolParentsActivity.this,
                                role.getUserId() + "POP_TIME", "");
                        // The popup needs a parsed bean, at least one item, and a stored POP_TIME
                        // that differs from today's date from DateUtil.getCurrentDate.
                        if (bean != null && !popTime.equals(DateUtil.getCurrentDate().trim()) && bean.getItems() != null
                                && bean.getItems().size() > 0) {
                            // The first ten characters of the server's operation time are stored,
                            // so the daily check only suppresses the popup when that prefix
                            // matches the format of getCurrentDate.
                            SharedPreferencesUtil.saveString(SchoolParentsActivity.this, role.getUserId() + "POP_TIME",
                                    bean.getOperationTime().substring(0, 10).trim());
                            // A valid first-item URL gives a dialog that opens that URL; otherwise
                            // featureActivateType 2 gives a dialog that opens the coin page; in
                            // any other case no dialog appears even though POP_TIME was already
                            // saved.
                            if (StringUtil.isValidURL(((CurrentActivityBean.ItemsBean) bean.getItems().get(0)).getUrl())) {
                                popupDialog = MainUtil.showActivityDialog(SchoolParentsActivity.this, type, bean,
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (popupDialog != null && popupDialog.isShowing()) {
                                                    popupDialog.dismiss();
                                                }
                                                openBrowser(((CurrentActivityBean.ItemsBean) bean.getItems().get(0))
                                                        .getUrl(), null, null, null, 1);
                                            }
                                        });
                            } else if (featureActivateType == 2) {
                                popupDialog = MainUtil.showActivityDialog(SchoolParentsActivity.this, type, bean,
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (popupDialog != null && popupDialog.isShowing()) {
                                                    popupDialog.dismiss();
                                                }
                                                // The coin page URL carries area, user id, user type
                                                // and the session token as plain query parameters.
                                                String coinUrl = URLHelper.ROOT_URL + "/site/coin/index?areaAbb="
                                                        + role.getAreaAbb() + "&userId=" + role.getUserId()
                                                        + "&userType=" + role.getUserType() + "&session="
                                                        + BaseApplication.getSession();
                                                Intent intent = new Intent(context, BrowserActivity.class);
                                                intent.putExtra("url", coinUrl);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    // A non-zero result code or a missing JSON body shows only a retry toast.
                    ToastUtil.showToast(BaseApplication.getAppContext(), "请稍后重试");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The level is read once and used by the class and behaviour branches.
        int level = role.getLevel();

        if (noticeLayout == view) {
            GdHuDongMsgToolsListener.mStartActivity(this, role, 4);//通知
            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusNotification);
        } else if (homeworkLayout == view) {
            GdHuDongMsgToolsListener.mStartActivity(this, role, 5);//作业
            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusHW);
        } else if (classLayout == view) {
            // User type 3 is refused the class tile; for others, level 1 or below sees an
            // introduction page and higher levels open the class circle after published messages
            // are marked.
            if (role.getUserType() == 3) {
                ToastUtil.showToast(this, "该功能仅限家长使用");
            } else {
                if (level <= 1) {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", URLHelper.ROOT_URL + "/release/introduction/3.2.0/noidentity" +
                            "/classGroup.html");
                    Bundle extras = new Bundle();
                    extras.putInt("fromType", 1);
                    extras.putString("title", "班级圈");
                    intent.putExtras(extras);
                    context.startActivity(intent);
                } else {//跳转到班级圈
                    msgDb.updatePublishMsgStatus();
                    StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClass);
                    IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString
                            .ClassCircleHomeActivityStr);
                }
            }
        } else if (behaveLayout == view) {
            // Level 1 or below gets the introduction page with fromType 1; higher levels record a
            // statistic and open the behaviour screen by action name.
            if (level <= 1) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", URLHelper.ROOT_URL + "/release/introduction/3.2.0/noidentity" +
                        "/schoolPerform.html");
                Bundle extras = new Bundle();
                extras.putInt("fromType", 1);
                extras.putString("title", "在校表现");
                intent.putExtras(extras);
                context.startActivity(intent);
            } else {
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.PARENT_MANIFESTATION);
                startActivity(new Intent(IntentProjectUtil.getActionName(context, IntentStaticString
                        .SchoolBehaviorParentActivity).toString()));
            }
        } else if (signBtn == view) {
            // The sign button is disabled before the request so it cannot be pressed twice;
            // onGetResult for cmd 100115 either hides it or enables it again.
            if (!UserLevelFilterUtil.userLevelFilterGD2to5((Activity) context, role)) {
                return;
            }
            long classId = role.getClassId();
            LogUtil.showLog("[app]", "这里点击的时候需要暂时禁用掉,等服务端返回来才回调");
            signBtn.setEnabled(false);
            CentsRequestApi.getInstance().CentsRecord(this, classId, TaskIDEnum.SIGN.getTaskId(), this);
        } else if (topBg == view) {
            if (!UserLevelFilterUtil.userLevelFilterGD2to5((Activity) context, role)) {
                return;
            }

            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusSchoolHomepage);

            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle extras = new Bundle();
            String url = schoolUrl;
            // Role parameters are appended unless the role has level 0 and user id 112; values
            // such as the class name are concatenated without URL encoding.
            if (role != null && !(role.getLevel() == 0 && role.getUserId() == 112)) {
                url += "?cityId=" + role.getAreaAbb() + "&userId=" + role.getUserId() + "&roleType=" + role
                        .getUserType() + "&session=" + BaseApplication.getSession() + "&level=" + role.getLevel() +
                        "&area=" + role.getAreaAbb() + "&schoolId=" + role.getSchoolId() + "&classId=" + role
                        .getClassId() + "&className=" + role.getClassName() + "&account=" + role.getAccount() +
                        "&accountId=" + role.getAccountId() + "&joinId=" + role.getJoinId() +
                        "&appName=XXTGuangDong";
            }
            extras.putString("url", url);
            extras.putString("title", getResources().getString(cn.teltaren.xxt.guangdong.R.string.school_website));
            // The statistic is passed as the enum's ordinal, so it depends on the declaration
            // order of StatisticsType.
            extras.putInt("flag_statistics", StatisticsType.CampusSchoolHomepage.ordinal());
            intent.putExtras(extras);
            startActivity(intent);
        } else if (albumLayout == view) {

            if (!UserLevelFilterUtil.userLevelFilterGD2to5((Activity) context, role)) {
                return;
            }

            //班级相册
            ClassAlbumIntentUtil.gotoPhotoActivity(this);
        } else if (healthLayout == view) {
            // The health message is marked read and the first matching type 26, sub type 308 entry
            // is removed from unreadMsgs; breaking right after remove ends the loop before the
            // iterator is used again.
            if (healthMsg != null) {
                msgDb.UpdateGuangdongMsgList(healthMsg);
                for (SendGroupsMsgBean msg : unreadMsgs) {
                    //CP app入口消息
                    if (msg.getSendType() == 26 && msg.getSubSendType() == 308) {
                        unreadMsgs.remove(msg);
                        break;
                    }
                }
            }
            SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "HOME_SCHOOL_HEALTH_COUNT",
                    0);

            requestHealthEnter();
        } else if (oneCardLayout == view) {

            // Requests the entry of type 5; the progress dialog closes when any response arrives,
            // and an empty URL means the school has not enabled the feature.
            DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
            FoundRequestApi.getInstance().HtmlHealthEnter(this, 5, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                    DialogUtil.closeProgressDialog();
                    if (jsonObject != null && i == 0) {
                        CpAppEnterResponse response = JsonUtil.parseObject(jsonObject.toString(), CpAppEnterResponse
                                .class);
                        if (!StringUtil.isEmpty(response.getUrl())) {
                            // An empty share URL leaves out imageUrl, the title is "一卡通" and the
                            // browser type is 0.
                            openBrowser(response.getUrl(), "", role.getUserId() + "", "一卡通", 0);
                        } else {
                            ToastUtil.showToast(context, "您所在的学校没有开通");

                        }
                    } else {
                        ToastUtil.showToast(context, getString(cn.teltaren.xxt.guangdong.R.string.net_error));
                    }
                }
            });
        } else if (liveLayout == view) {
            DialogUtil.showProgressDialog(context, "正在加载...");
            // The live tile goes through CpAppCallback with its title and no extra para, so the
            // response is handled by command code there.
            FoundRequestApi.getInstance().HtmlOnceEndter(context, "0", "", "6", 0, new CpAppCallback("公益直播", null));
        } else if (moreLayout == view) {
            if (!UserLevelFilterUtil.userLevelFilterGD2to5((Activity) context, role)) {
                return;
            }

            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusSchoolBehavior);

            Intent intent = new Intent(this, SchoolParentMoreActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any findViewById call, since initView looks up views in this layout.
        setContentView(cn.teltaren.xxt.guangdong.R.layout.activity_school_parents);
        handler = new Handler();

        imageLoader = ImageLoader.getInstance();
        msgToolsListener = new GdHuDongMsgToolsListener(this, role);
        context = this;
        if (role != null && !(role.getUserId() == 112) && role.getLevel() != 1) {
            DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
        }

        // The role is refreshed from BaseApplication here; onResume and the cmd 100023 response
        // refresh it again.
        role = BaseApplication.getRole();
        try {
            msgDb = MsgDBHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取是否更新通讯录的标志
        prefs = getSharedPreferences(BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole()
                .getUserType() + "_isupdatecontacts.xml", MODE_PRIVATE);

        // initView must run first because initListener and initAdapter use the views it creates.
        initView();
        initListener();
        initAdapter();

        // Everything below is skipped for a role with level 0 and user id 112.
        if (role != null && !(role.getLevel() == 0 && role.getUserId() == 112)) {
            //请求商店激活状态
            requestStoreActive();

            // The flag key combines user type, "IS_FIRST_LOGIN" and the app version name, so the
            // growth request is sent once per user type per version.
            if (!SharedPreferencesUtil.getBoolean(this, this.role.getUserType() + "IS_FIRST_LOGIN" + MainUtil
                    .getVersionName(this), false)) {
                SharedPreferencesUtil.saveBoolean(this, this.role.getUserType() + "IS_FIRST_LOGIN" + MainUtil
                        .getVersionName(this), true);
                requestGrowth();
            }
            requestActivities(2);
            if (this.role.getLevel() == 5) {
                boolean isFirstChooseRole = SharedPreferencesUtil.getBoolean(this, this.role.getUserId() +
                        "IS_FIRST_CHOOSE_ROLE", false);
                // A level 5 user sees the tip dialog only once, after which the per-user
                // IS_FIRST_CHOOSE_ROLE flag is saved.
                if (this.role.getLevel() == 5 && !isFirstChooseRole) {
                    SharedPreferencesUtil.saveBoolean(SchoolParentsActivity.this, this.role.getUserId() +
                            "IS_FIRST_CHOOSE_ROLE", true);
                    showTipDialog();
                }
            }
        }

        // The timer is started here, and onPause cancels it.
        startRefreshTimer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog on destroy keeps it from outliving its window.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    private void requestGrowth() {
        // The growth request uses a fixed task id, and its response arrives in this activity's
        // onGetResult.
        growthTaskId = 9002001;
        CentsRequestApi.getInstance().CentsGrowth(this, growthTaskId, this);
    }

    private void requestCentsCenter() {
        CentsRequestApi.getInstance().CentsCenter(this, this);
    }

    private void startRefreshTimer() {
        // Does nothing when a timer already exists; for user id 112 a timer is created but nothing
        // is scheduled on it.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            if (role != null && role.getUserId() != 112) {
                // 立即开始，之后每隔120秒刷新一次
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //刷新热门活动
                        uiHandler.sendEmptyMessage(5);
                    }
                }, 0, 120000);
            }
        }
    }

    private void requestHealthEnter() {
        // Requests entry type 4; with state 1 and a non-empty URL the page opens with browser type
        // 1001, while state other than 1 does nothing.
        FoundRequestApi.getInstance().HtmlHealthEnter(this, 4, new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                if (i == 0 && jsonObject != null) {
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        CpAppEnterResponse response = JsonUtil.parseObject(jsonObject.toString(),
                                CpAppEnterResponse.class);
                        if (response != null && !StringUtil.isEmpty(response.getUrl())) {
                            openBrowser(response.getUrl(), "", role.getUserId() + "", getString(cn.teltaren.xxt.guangdong.R
                                    .string.school_home_health), 1001);
                        }
                    }
                } else {
                    ToastUtil.showToast(BaseApplication.getAppContext(), "请稍后重试");
                }
            }
        });
    }

    private void requestStoreActive() {
        // Only a successful response containing featureActivateType changes the field; otherwise
        // it keeps its previous value.
        CentsRequestApi.getInstance().centsStoreActive(this, new IApiCallBack() {
            @Override
            public void onGetResult(String tag, String cmdCode, JSONObject jsonObject, int resultCode)
                    throws JSONException {
                if (resultCode == 0 && jsonObject != null) {
                    if (jsonObject.has("featureActivateType")) {
                        featureActivateType = jsonObject.getInt("featureActivateType");
                    }
                }
            }
        });
    }

    private void refreshBadges() {
        // Rebuilds the badges from stored counts before the database query finishes: comment count
        // 0 and message count 3 still show moreTip.
        int commentCount = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "COMMENT_PARENT_COUNT", 0);
        int msgCount = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "MSG_PARENT_COUNT", 0);

        if (commentCount == 0 && msgCount == 0) {
            moreTip.setVisibility(View.GONE);
        } else {
            moreTip.setVisibility(View.VISIBLE);
        }

        if (SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "HOME_SCHOOL_HEALTH_COUNT", 0) == 0) {
            healthTip.setVisibility(View.GONE);
        } else {
            healthTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the register call in onResume, so list events are only
        // handled while the screen is in the foreground.
        EventBus.getDefault().unregister(this);
        LogUtil.showLog("[app]", "执行onPause方法了,判断小公仔是否消失");
        // For user type 2 with an account, a stored parentSign of 1 hides the sign button.
        if (this.role.getAccount() != null && this.role.getUserType() == 2) {
            TaskUtils.getSignPreference(context, this.role.getAccount(), String.valueOf(this.role.getUserType()));
            if (TaskUtils.preferences.getInt("parentSign", 0) == 1) {
                if (role != null && role.getUserType() == 2 && role.getUserId() != 112) {
                    signBtn.setVisibility(View.GONE);
                }
            }
        }

        // Cancelling and nulling the timer stops the two-minute refresh while the activity is
        // paused.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The role is read again on each resume; school and class text change only when the new
        // values are not empty.
        role = BaseApplication.getRole();
        if(!StringUtil.isEmpty(role.getSchoolName())){
            homeTitle.setText(role.getSchoolName());
        }
        if (!StringUtil.isEmpty(role.getClassName())) {
            // The class name is followed by a space and the student name when one is set.
            String text = role.getClassName();
            if (!StringUtil.isEmpty(role.getStuName())) {
                text += " " + role.getStuName();
            }
            classNameText.setText(text);
        }
        // Registering before the query means events posted during the reload also trigger a
        // refresh.
        EventBus.getDefault().register(this);
        executeQueryDBTask();
        refreshBadges();

        // One second after resuming, a signed-in state hides the sign button; otherwise it is
        // shown and the cents centre is requested, whose cmd 100114 response updates parentSign.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (role.getUserType() == 2 && role.getAccount() != null) {
                    TaskUtils.getSignPreference(context, role.getAccount(), String.valueOf(role.getUserType()));
                    if (TaskUtils.preferences.getInt("parentSign", 0) == 1) {
                        signBtn.clearAnimation();
                        signBtn.clearFocus();
                        LogUtil.showLog("[app]", "小公仔会消失");
                        signBtn.setVisibility(View.GONE);
                    } else {
                        signBtn.setVisibility(View.VISIBLE);
                        LogUtil.showLog("[app]", "本地为0，没有签到，重新请求一次");
                        requestCentsCenter();
                    }
                }
            }
        }, 1000);

    }

    private List<SendGroupsMsgBean> loadMsgList() {
        // Builds the displayed list; when the group query returns groups, the result has one row
        // per group in group order, using the group's message or a welcome placeholder, and
        // messages without a matching group are left out.
        List<ContactsGroups> groups = null;
        List<SendGroupsMsgBean> list = new ArrayList<>();

        try {
            groups = ContactsDBHelper.getInstance(context).queryGroupsForNoHideMsgClass(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If either query throws, the exception is printed and the default is kept: null groups,
        // or an empty message list.
        try {
            list = MsgDBHelper.getInstance().queryNewMessageClassGroupList(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (groups != null) {
            if (groups.size() > 0) {
                List<SendGroupsMsgBean> newlist = new ArrayList<SendGroupsMsgBean>();
                for (int i = 0; i < groups.size(); i++) {
                    SendGroupsMsgBean msgBean = null;
                    boolean b = false;
                    for (int j = 0; j < list.size(); j++) {
                        // Group ids are compared with equals and the first matching message wins.
                        if (list.get(j).getGroupId().equals(groups.get(i).getId())) {
                            msgBean = list.get(j);
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        msgBean = new SendGroupsMsgBean();
                        msgBean.setContent("欢迎加入" + groups.get(i).getName() + "群聊！");
                        msgBean.setTitle(groups.get(i).getName());
                        msgBean.setGroupName(groups.get(i).getName());
                        // Placeholders get dt 10 plus the group index, so the third group gets 12,
                        // and after sorting later groups appear before earlier ones among
                        // placeholders.
                        msgBean.setDt(10 + i);
                        msgBean.setUnreadcount("0");

                        msgBean.setGroupThumb(groups.get(i).getThumb());
                        msgBean.setGroupId(groups.get(i).getId());

                        msgBean.setGroupType(20); //消息对应的群聊类型
                        // Placeholders get send type 3, which is one of the types deleteMsg
                        // allows.
                        msgBean.setSendType(3);
                        msgBean.setSubSendType(31);
                    }
                    newlist.add(msgBean);
                }
                list = newlist;
            }
        }
        return list;
    }

    private void showGuide() {
        // Passes two pixel positions to the guide: header height plus moreContainer height, for
        // example 648 + 200 = 848, and moreContainer's bottom edge.
        ArrayList list = new ArrayList(5);
        int coinsHeight = moreContainer.getBottom();
        LogUtil.i("SchoolParentsActivity", moreContainer.getBottom() + "px");

        list.add(bgLayoutParams.height + moreContainer.getHeight());
        list.add(coinsHeight);

        LogUtil.i("SchoolParentsActivity", list.toString());

        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("position", list);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide opens on every focus gain while KEY_IS_SHOW_GUIDE reads true, which is also
        // its default; nothing in this activity sets it to false.
        if (role.getUserId() != 112) {
            Boolean isFirstShow = SharedPreferencesUtil.getBoolean(this, CommanConstantSet.KEY_IS_SHOW_GUIDE, true);
            if (hasFocus && isFirstShow) {
                showGuide();
            }

            LogUtil.i("SchoolParentsActivity", "onWindowFocusChanged()--" + hasFocus);
        }
    }


    private AlertDialog tipDialog;

    /**
     * 体验提示
     */
    private void showTipDialog() {
        // Style 3 dialog with one listener that only dismisses it.
        tipDialog = CustomDialog.initDialog(this, new OnClickListener() {
            @Override
            public void onClick(View view) {

                tipDialog.dismiss();
            }
        }, null, 3);
    }

    /**
     * 加入班级的提示
     */
    private void showJoinClassDialog() {
        // Style 1 dialog: the first button dismisses and calls SettingUtil.joinClass with 3, the
        // second only dismisses.
        joinClassDialog = CustomDialog.initDialog(this, new OnClickListener() {
            @Override
            public void onClick(View view) {
                joinClassDialog.dismiss();
                SettingUtil.joinClass(SchoolParentsActivity.this, 3);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {

                joinClassDialog.dismiss();

            }
        }, 1);

    }

    @Override
    public void onGetResult(String msgTag, String cmdCode, JSONObject jso, int resultCode) throws JSONException {
        // Every response ends the pull refresh; result code 1 is ignored completely and leaves the
        // progress dialog as it is.
        refreshLayout.onRefreshComplete();
        if (resultCode == 1) {
            return;
        }
        try {
            // A null body or cmd -1 skips straight to closing the progress dialog; a non-zero
            // result code shows the network error toast.
            if (jso != null && jso.getInt("cmd") != -1) {
                if (resultCode != 0) {

                    ToastUtil.showToast(context, getString(cn.teltaren.xxt.guangdong.R.string.net_error));

                } else {
                    int cmd = jso.getInt("cmd");
                    // Sign-in response: state 1 hides the button and records parentSign 1 for
                    // onPause and onResume to read; otherwise the button is enabled again and the
                    // server's message is shown.
                    if (cmd == 100115) {
                        int state = jso.getInt("state");
                        if (state == 1) {
                            signBtn.setVisibility(View.GONE);
                            TaskUtils.editor.putInt("parentSign", 1).commit();
                        } else {
                            signBtn.setEnabled(true);
                            LogUtil.showLog("[app]", "签到按钮又可以用了");
                            String cm = jso.getString("contentMsg");
                            ToastUtil.showToast(context, cm);
                        }
                    } else if (cmd == 100114) {
                        // Sign status response: isSignIn 1 stores parentSign 1 and hides the
                        // button, any other value stores 0 and shows it.
                        if (jso.has("isSignIn")) {
                            int isSignin = jso.getInt("isSignIn");
                            if (isSignin == 1) {
                                TaskUtils.editor.putInt("parentSign", 1).commit();
                                signBtn.setVisibility(View.GONE);
                            } else {
                                TaskUtils.editor.putInt("parentSign", 0).commit();
                                signBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (cmd == 10075) {
                        // The activities response also starts the committee check, whose reply
                        // comes back here as cmd 100023.
                        ParentCommiteeGroupRequestApi.getInstance().checkIsCommittee(this, this);
                        ExtendHuoDongItem mItem = JsonUtil.parseObject(jso.toString(), ExtendHuoDongItem.class);
                        // With no items the carousel is hidden and the method returns before the
                        // progress dialog is closed.
                        if (mItem == null || mItem.getItems() == null || mItem.getItems().size() == 0) {
                            flashView.setVisibility(View.GONE);
                            return;
                        }
                        imageUrls.clear();
                        popupItems.clear();
                        bannerItems.clear();
                        int len = mItem.getItems().size();
                        for (int i = 0; i < len; i++) {
                            ExtendHuoDongBean bean = mItem.getItems().get(i);
                            // The type string is parsed as an integer; 1 sends the item to
                            // popupItems and any other value to bannerItems.
                            int type = Integer.parseInt(bean.getType());
                            if (type == 1) {
                                popupItems.add(bean);
                            } else {
                                bannerItems.add(bean);
                            }
                        }
                        if (popupItems != null && popupItems.size() > 0) {
                            popupBean = popupItems.get(0);
                            popupBean.setUserId(role.getUserId());
                            popupBean.setIsChecked(0);
                            if (popupBean.getAutoHide() != 0) {
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, popupBean.getAutoHide() * 1000);
                            }
                            try {
                                // The popup is looked up by user id and its parsed id; it is
                                // inserted only when no stored record exists.
                                ExtendHuoDongBean tempBean = msgDb.queryExtendHuoDong(role.getUserId(), Integer
                                        .parseInt(popupBean.getId()));
                                if (tempBean != null) {
                                    tempBean.getIsChecked();
                                } else {
                                    msgDb.insertExtendHuoDong(popupBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The carousel is shown only when there is at least one banner item.
                        if (bannerItems != null && bannerItems.size() > 0) {
                            flashView.setVisibility(View.VISIBLE);
                        } else {
                            flashView.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < bannerItems.size(); i++) {
                            imageUrls.add(bannerItems.get(i).getImage());
                        }
                        // The same drawable is used while loading and when loading fails.
                        flashView.setImageUris(imageUrls, cn.teltaren.xxt.R.drawable.loading_ad_fail,
                                cn.teltaren.xxt.R.drawable.loading_ad_fail);

                        // A click reads bannerItems at click time by position; items with an empty
                        // id are ignored.
                        flashView.setOnPageClickListener(new FlashViewListener() {
                            @Override
                            public void onClick(int position) {
                                //未配置ID则不跳转
                                String bannerId = bannerItems.get(position).getId();
                                if (!StringUtil.isEmpty(bannerId)) {
                                    new BannerRedirect(SchoolParentsActivity.this, bannerItems.get(position).getId());
                                }
                            }
                        });
                    } else if (cmd == 100023) {
                        // Only the fields present in the response are copied into the
                        // application's role; the local role is then refreshed and the class's
                        // parent list is requested with this activity as callback.
                        if (jso.has("isCommittee")) {
                            BaseApplication.getRole().setIsCommittee(jso.getInt("isCommittee"));
                        }
                        if (jso.has("committeeJid")) {
                            BaseApplication.getRole().setCommitteeJid(jso.getString("committeeJid"));
                        }
                        if (jso.has("committeeId")) {
                            BaseApplication.getRole().setCommitteeId(jso.getInt("committeeId"));
                        }
                        if (jso.has("level")) {
                            BaseApplication.getRole().setLevel(jso.getInt("level"));
                        }
                        role = BaseApplication.getRole();
                        ParentCommiteeGroupRequestApi.getInstance().getParents(this, role.getClassId(), this);
                    } else if (cmdCode.equals("10022")) {
                        // When the command code is "10022", the finally block ends the activity
                        // regardless of whether building the group record succeeds.
                        ContactsGroups bean = new ContactsGroups();
                        try {
                            bean.setId(jso.has("groupId") ? jso.getString("groupId") : "");
                            bean.setType(21);
                            bean.setCreater(role.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }
                    }
                }
            }
            // Closes the progress dialog for every path that reaches the end of the try block.
            DialogUtil.closeProgressDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void sendMessage(String moduleName, String eventType,
                               int currentUserType, String schoolId, String  gradeId) {
        if(role == null) {
            // The second argument is true when no role exists and false otherwise; every other
            // value is passed through, and the responses are ignored.
            StatisticsRequestApi.getInstance().getStatisticsApi(context, true,
                    103, eventType, "1", moduleName,
                    currentUserType, schoolId,gradeId, new IApiCallBack() {
                        @Override
                        public void onGetResult(String arg0, String arg1, JSONObject arg2, int arg3) {

                        }
                    });
        }else{
            StatisticsRequestApi.getInstance().getStatisticsApi(context, false,
                    103, eventType, "1", moduleName,
                    currentUserType, schoolId,gradeId, new IApiCallBack() {
                        @Override
                        public void onGetResult(String arg0, String arg1, JSONObject arg2, int arg3) {

                        }
                    });
        }
    }


    @Override
    public boolean share(String title, String content, String imageUrl, String targetUrl) {
        // Returns false without opening anything when title or content is empty; otherwise it
        // opens SharePopup with fromType 3 and returns true.
        Intent intent = new Intent(this, SharePopup.class);
        Bundle extras = new Bundle();
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
            return false;
        }else {
            extras.putInt("fromType", 3);
            extras.putString("content", content);//描述
            extras.putString("title", title);//标题
            extras.putString("imageUrl", imageUrl);//图片url
            extras.putString("url", targetUrl);//目标url;
            intent.putExtras(extras);
            startActivity(intent);
            return true;
        }
    }

    /**
     * 按类型登录授权并打开第三方应用
     *
     * @param title 应用名称
     * @param type  应用类型
     * @param cpid  第三方APPID
     * @param para  附加参数
     */
    private void openCpApp(String title, int type, String cpid, String para) {
        // Type 1 uses the HTML entry request and types 4 and 5 the app entry request; both show a
        // cancelable progress dialog, and any other type does nothing.
        if (type == 1) {
            DialogUtil.showProgressDialog(this, "正在登录授权...");
            DialogUtil.setDialogCancelable(true);
            FoundRequestApi.getInstance().HtmlOnceEndter(this, cpid, 3, new CpAppCallback(title, para));
        } else if (type == 4 || type == 5) {
            DialogUtil.showProgressDialog(this, "正在登录授权...");
            DialogUtil.setDialogCancelable(true);
            FoundRequestApi.getInstance().AppOnceEnter(this, cpid, 3, new CpAppCallback(title, para));
        }

    }

    /**
     * 通过浏览器跳转
     *
     * @param url  地址
     */
    protected void openBrowser(String url, String shareUrl, String shareTitle, String shareContent, int type) {
        // shareUrl is stored under "imageUrl" and shareContent under "title", each only when
        // non-empty; "isOnly" is always true.
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle bd = new Bundle();
        bd.putString("url", url);
        if (!StringUtil.isEmpty(shareUrl)) {
            bd.putString("imageUrl", shareUrl);
        }
        if (!StringUtil.isEmpty(shareContent)) {
            bd.putString("title", shareContent);
        }
        bd.putInt("type", type);
        bd.putBoolean("isOnly", true);
        intent.putExtras(bd);
        startActivity(intent);
    }

    // 等待存储权限的下载（其 @AfterPermissionGranted 方法在回调里）
    private CpAppCallback pendingDownload;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class hands the result to this activity alone; the callback that asked for it
        // gets it too, so its download starts once the permission is granted.
        if (pendingDownload != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, pendingDownload);
        }
    }

    /**
     * Per-request callback that keeps the entry title and extra para; it parses responses by
     * command code and hands them to resultHandler, then can start an APK download for apps that
     * are not installed.
     */
    private class CpAppCallback implements IApiCallBack {
        private String title;
        private String para;

        public CpAppCallback(String title, String para) {
            this.title = title;
            this.para = para;
        }

        @Override
        public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
            // The progress dialog closes first for every response; command codes other than 10082
            // and 10084 are then ignored.
            DialogUtil.closeProgressDialog();
            if (i == 0) {
                if (jsonObject != null) {
                    if ("10082".equals(s1)) {
                        try {
                            CpAppEnterResponse response = JsonUtil.parseObject(jsonObject.toString(),
                                    CpAppEnterResponse.class);
                            // The parsed response is passed to resultHandler so the browser launch
                            // runs through the handler's looper.
                            Message.obtain(resultHandler, 10082, response).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("10084".equals(s1)) {
                        try {
                            FoundCpAppLoginResponse response = JsonUtil.parseObject(jsonObject.toString(),
                                    FoundCpAppLoginResponse.class);
                            Message.obtain(resultHandler, 10084, response).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "数据请求错误，请重试");

                }

            } else {
                // On failure the server's "msg" is shown when present; otherwise a generic retry
                // toast appears.
                if (jsonObject != null && jsonObject.has("msg")) {
                    ToastUtil.showToast(context, jsonObject.getString("msg"));

                } else {
                    ToastUtil.showToast(context, "数据请求错误，请重试");

                }

            }

        }

        /**
         * Created when the callback is constructed, which happens on the main thread in the click
         * handlers, so its messages are handled there.
         */
        private Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                msg.getData();
                switch (msg.what) {
                    case 10082:
                        Object obj = msg.obj;
                        // The instanceof test also rejects null, so a failed parse leaves this
                        // case without effect.
                        if (obj != null && obj instanceof CpAppEnterResponse) {
                            CpAppEnterResponse response = (CpAppEnterResponse) obj;
                            String url = response.getUrl();
                            if (StringUtil.isEmpty(url)) {
                                ToastUtil.showToast(context, "数据请求错误，请重试");

                            } else {
                                // para is appended as a query parameter without URL-encoding. For
                                // "a.html" the result is "a.html?para=x", and for "a.html?k=1" it
                                // is "a.html?k=1&para=x".
                                if (!StringUtil.isEmpty(para)) {
                                    if (url.contains("?")) {
                                        url = url + "&para=" + para;
                                    } else {
                                        url = url + "?para=" + para;
                                    }
                                }
                                Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("type", 1);
                                intent.putExtra("title", title);
                                intent.putExtra("ishideshard", true);
                                // The browser is opened with title, type 1 and ishideshard, and in
                                // a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 10084:
                        obj = msg.obj;
                        if (obj != null && obj instanceof FoundCpAppLoginResponse) {
                            FoundCpAppLoginResponse response = (FoundCpAppLoginResponse) obj;

                            // An installed package is started with its start target, token and
                            // para; otherwise an install dialog is offered only when the response
                            // has a download URL.
                            if (IntentUtil.haveInstallApp(context, response.getPackagename())) {
                                IntentUtil.startAPP(context, response.getPackagename(), response.getStart(), 1,
                                        response.getToken(), para);
                            } else {//未安装应用时提示下载安装
                                String startUrl = response.getUrl();
                                if (!StringUtil.isEmpty(startUrl)) {
                                    showInstallDialog(title, startUrl);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // 待下载的安装包地址与名称
        private String downloadUrl;
        /**
         * The download name is the entry title, set together with downloadUrl when the user
         * confirms installation.
         */
        private String apkName;
        protected String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        protected static final int REQUEST_CODE_STORAGE = 1003;

        @AfterPermissionGranted(REQUEST_CODE_STORAGE)
        public void startApkDownload() {
            Context context = SchoolParentsActivity.this.context;
            if (EasyPermissions.hasPermissions(context, permissions)) {
                Intent intent = new Intent(SchoolParentsActivity.this.context, APKDownloadService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("downloadUrl", downloadUrl);
                intent.putExtra("apkName", apkName);

                // On Android 8.0 and later startForegroundService is used, which requires the
                // started service to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SchoolParentsActivity.this.context.startForegroundService(intent);
                } else {
                    SchoolParentsActivity.this.context.startService(intent);
                }
            } else {
                EasyPermissions.requestPermissions((Activity) context, context.getResources().getString(com.zendeza.cloud.R.string
                                .request_permission_storage),
                        REQUEST_CODE_STORAGE, permissions);
            }
        }

        private void showInstallDialog(final String title, final String url) {
            // The dialog is shown before its window content is replaced, because the custom layout
            // is set on the window of the shown dialog.
            final AlertDialog dialog = new AlertDialog.Builder(SchoolParentsActivity.this.context).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(com.zendeza.cloud.R.layout.common_dialog);
            TextView content = (TextView) window.findViewById(com.zendeza.cloud.R.id.dialog_content);
            TextView cancel = (TextView) window.findViewById(com.zendeza.cloud.R.id.btn_cancle);
            TextView confirm = (TextView) window.findViewById(com.zendeza.cloud.R.id.btn_confirm);
            confirm.setText("下载安装");
            content.setText("您还没有安装" + title + "，是否马上下载安装？");
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Confirming stores the URL and title, makes this callback the pending
                    // download so permission results reach it, then starts the download.
                    downloadUrl = url;
                    apkName = title;
                    pendingDownload = CpAppCallback.this;
                    startApkDownload();
                }
            });
        }
    }
}
