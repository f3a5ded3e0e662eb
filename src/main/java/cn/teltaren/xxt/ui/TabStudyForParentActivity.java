/*
 * Shows a parent's study tab with three parts: the user's own third-party apps, a grid of
 * recommended apps, and a list of group messages read from the local database. Each onResume
 * registers with EventBus and fetches the own-app list (type 1), whose callback always chains the
 * recommended list (type 2). It also fetches the education-entry URL and queues two background
 * database queries, whose results come back through mHandler as messages 3 and 2; onPause
 * unregisters. Clicking an own app stores it in bean and cpId, then opens it by web login,
 * native-app login, APK download or the cloud SDK, depending on its type. Login replies arrive in
 * onGetResult; reply 10084 goes on to handler case 1, which reads the cpType, url and bean set
 * earlier.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.MyAppCpAdapter;
import cn.teltaren.xxt.adapter.RecommendAppAdapter;
import cn.teltaren.xxt.adapter.guangdong.MessageListAdapter;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.bean.study.StudyCpListItem;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;

import com.chinaMobile.MobileAgent;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import de.greenrobot.event.EventBus;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own network callback for the login requests, click listener for the buttons, share
 * handler for the cloud SDK, and item-click listener for both the own-app list and the message
 * list, which onItemClick tells apart by view id.
 */
public class TabStudyForParentActivity extends XXTBaseActivity implements IApiCallBack, View.OnClickListener, ShareRequestHandler, AdapterView.OnItemClickListener {
    /**
     * List type sent to getMyAppList: initMyCpAppList sets 1 for the own apps and
     * initRecommendList sets 2 for the recommended apps.
     */
    private int type = 1;
    private NoScrollListView myAppListView;
    private NoScrollGridView noScrollGridView;
    private NoScrollListView msgListView;
    /**
     * Still null when the adapters are built in initModule; it is filled by the 100936 reply and
     * handed to the adapter through setData.
     */
    private List<StudyCpListBean> myCpAppList;
    private MessageListAdapter messageListAdapter;

    private List<StudyCpListBean> recommendList;

    private RelativeLayout btn_learn_apply;
    private RelativeLayout btn_classroom_online;
    private RelativeLayout btn_learn_resource;
    private LinearLayout linearlayoutMyApp;
    private ImageView jyzhitongche;
    private LinearLayout linearlayoutJiaoyu;
    /**
     * Set only by a 10082 reply to the request in initData; while it is empty, the education
     * button shows a failure toast instead of opening the browser.
     */
    private String throughUrl;

    /**
     * Rows for the message list; a background query replaces this reference, and handler case 2
     * sorts and displays it.
     */
    private List<SendGroupsMsgBean> msgList = new ArrayList<SendGroupsMsgBean>();
    /**
     * Unread messages of the own apps, passed to myappAdapter next to myCpAppList so it can mark
     * items that have messages.
     */
    private List<SendGroupsMsgBean> cpMsgList = new ArrayList<SendGroupsMsgBean>();
    private MsgDBHelper msgDBHelper = null;

    // 没有数据
    private LinearLayout linearLayoutNodata;
    private LinearLayout linearlayoutRecommend;
    private TextView tv_more;
    private RecommendAppAdapter recommendAppAdapter;

    /**
     * App id of the last own-app click; a message-list url that contains tokenStr logs in with
     * this id, so before any own-app click it is the empty string.
     */
    private String cpId = "";
    /**
     * Literal placeholder searched for in message urls; handler case 1 replaces it with the token
     * from the login reply.
     */
    private String tokenStr = "{token}";
    private String url;
    private String appName;
    /**
     * Decides what handler case 1 does with a login reply: 1 opens the browser, while 4 and 5
     * launch the installed app. Both openApp and onItemClick set it.
     */
    private int cpType = 0;// cp app 的类型

    private MyAppCpAdapter myappAdapter;
    /**
     * Taken once in initModule, so every list request after that, including those on later
     * resumes, sends the same creation-time seconds.
     */
    private long timeSeconds;
    private String time;
    /**
     * Last clicked own app; onGetResult and handler case 1 read its name and id after the
     * asynchronous login completes.
     */
    private StudyCpListBean bean;

    private MyAppCpAdapter.MyClickListener mListener = new MyAppCpAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // The local time shadows the field and holds the click time in whole seconds.
            long currentTime = System.currentTimeMillis();
            String time = String.valueOf(currentTime/1000);
            // The key joins the user id and the list position, so user 42 clicking position 3
            // writes under "42CP_LOGIN_DATE_3", and the value is the click time in seconds.
            SharedPreferencesUtil.saveString(BaseApplication.getAppContext(), role.getUserId() + "CP_LOGIN_DATE_" + position, time);

            bean = myappAdapter.getItem(position);
            cpId = bean.getAppId();
            // Opening comes before the unread update, and any failure in clearing the red dots is
            // caught here, so it cannot stop the app from opening.
            openApp(bean);
            try{
                updateNewMsg(cpId);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 清除指定CP的消息红点
     * */
    private void updateNewMsg(String appId) {
        try{
            // Gets the ids of the stored messages of this app, then clears the unread flag of each
            // non-empty id one at a time; a null or empty result does nothing.
            List<String> idList = msgDBHelper.getMsgIdByCpId(appId);
            if(idList != null && idList.size() > 0) {
                for(String id: idList){
                    if(!TextUtils.isEmpty(id)) {
                        msgDBHelper.updateCpUnRead(id);
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the tab's news marker in the database, then sends a local broadcast carrying
     * unreadMsgOfStudy 0 so listeners elsewhere in the app can drop the study-tab badge.
     */
    private void updateTabNewsRed(){
        msgDBHelper.updateTabNewsRed();
        Intent mIntent = new Intent();
        mIntent.putExtra("unreadMsgOfStudy",0);
        mIntent.setAction("cn.torsalio.unreadmsg.STUDY_CHANGED");
        UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(mIntent);
    }

    private void init() {
        // Views and adapters must exist before addListener attaches listeners to them.
        initModule();
        addListener();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        FoundRequestApi.getInstance().HtmlOnceEndter(this, "0", "0", "9", 0, new IApiCallBack() {
            @Override
            public void onGetResult(String tag, String cmd, JSONObject data, int code) throws JSONException {
                try {
                    // Any failure code, a null body or a cmd of -1 leaves throughUrl unset and the
                    // education section unchanged.
                    if (code == 1 || data == null || data.getInt("cmd") == -1 || code != 0) {
                        return;
                    }
                    if ("10082".equals(cmd)) {
                        CpAppEnterResponse entityResponse = null;
                        try {
                            entityResponse = JsonUtil.parseObject(data.toString(), CpAppEnterResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a 10082 reply stores the URL and makes the education section
                        // visible.
                        throughUrl = entityResponse.getUrl();
                        linearlayoutJiaoyu.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Network loading is left to onResume; onCreate only builds views and listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_study_parent_layout);
        init();
    }


    private void initModule() {
        try{
            // If getInstance throws, msgDBHelper stays null, and the later database calls depend
            // on it.
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e){
            e.printStackTrace();
        }

        SharedPreferencesUtil.saveString(BaseApplication.getAppContext(), "LS_STATE", "state");
        myAppListView = (NoScrollListView) findViewById(R.id.myAppListView);
        msgListView = (NoScrollListView) findViewById(R.id.listView);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gridview);
        linearLayoutNodata = (LinearLayout) findViewById(R.id.linearLayoutNodata);
        linearlayoutMyApp = (LinearLayout) findViewById(R.id.linearlayoutMyApp);
        linearlayoutRecommend = (LinearLayout) findViewById(R.id.linearlayoutRecommend);

        btn_learn_apply = (RelativeLayout) findViewById(R.id.btn_learn_apply);
        btn_classroom_online = (RelativeLayout) findViewById(R.id.btn_classroom_online);
        btn_learn_resource = (RelativeLayout) findViewById(R.id.btn_learn_resource);

        jyzhitongche = (ImageView) findViewById(R.id.jyzhitongche);
        linearlayoutJiaoyu = (LinearLayout) findViewById(R.id.linearlayoutJiaoyu);
        tv_more = (TextView) findViewById(R.id.tv_more);

        timeSeconds = System.currentTimeMillis()/1000;
        time = String.valueOf(timeSeconds);

        // The adapters are created with lists that are still empty or null; the network and
        // database callbacks later replace their data through setData and setList.
        myappAdapter = new MyAppCpAdapter(this, myCpAppList, mListener, cpMsgList);
        myAppListView.setAdapter(myappAdapter);

        recommendAppAdapter = new RecommendAppAdapter(this, recommendList);
        noScrollGridView.setAdapter(recommendAppAdapter);

        messageListAdapter = new MessageListAdapter(this, msgList);
        msgListView.setAdapter(messageListAdapter);
    }

    /**
     * 监听
     */
    private void addListener() {
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // The grid has its own anonymous listener, so it never reaches this activity's
                // onItemClick.
                StudyCpListBean bean = recommendAppAdapter.getItem(p);
                recommendJumpDetails(bean);
            }
        });

        btn_learn_apply.setOnClickListener(this);
        btn_classroom_online.setOnClickListener(this);
        btn_learn_resource.setOnClickListener(this);
        jyzhitongche.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        // Both lists share this activity's onItemClick, which checks the parent view id to tell
        // them apart.
        myAppListView.setOnItemClickListener(this);
        msgListView.setOnItemClickListener(this);
    }


    private void initMyCpAppList(){
        // The dialog stays open through both requests; it is closed in the recommended-list
        // callback or in the catch block below.
        DialogUtil.showProgressDialog(TabStudyForParentActivity.this, "数据加载中……");
        type = 1;

        FoundRequestApi.getInstance().getMyAppList(TabStudyForParentActivity.this,time,0,0,0,type,new IApiCallBack() {
            @Override
            public void onGetResult(String tag, String cmd, JSONObject data, int code) throws JSONException {
                String error = "数据异常";
                // Each branch of this callback calls initRecommendList, so the recommended grid
                // loads whether or not the own-app request succeeded.
                if (code != 1) {
                    try {
                        if (data != null && data.getInt("cmd") != -1) {
                            if (code == 0) {
                                // Only a 100936 reply updates the own-app section: it is shown
                                // when the parsed items are non-empty and hidden otherwise.
                                if(cmd.equals("100936")){
                                    StudyCpListItem cpListItem = JsonUtil.parseObject(data.toString(),StudyCpListItem.class);
                                    if(cpListItem != null && cpListItem.getItems().size() > 0) {
                                        myCpAppList = cpListItem.getItems();
                                        if(null!=myCpAppList&&myCpAppList.size()>0){
                                            linearlayoutMyApp.setVisibility(View.VISIBLE);
                                            myappAdapter.setData(myCpAppList,cpMsgList);
                                        }else{
                                            linearlayoutMyApp.setVisibility(View.GONE);
                                        }
                                    }else{
                                        linearlayoutMyApp.setVisibility(View.GONE);
                                    }
                                }
                                initRecommendList();
                            } else {
                                if (data.has("msg")) {
                                    // A server message is shown when it is non-empty; otherwise
                                    // the generic "数据异常" text is shown.
                                    ToastUtil.showToast(mContext,!TextUtils.isEmpty(data.getString("msg")) ? data.getString("msg") : error);
                                }
                                initRecommendList();
                            }
                        } else {
                            if (data.has("msg")) {
                                ToastUtil.showToast(mContext,!TextUtils.isEmpty(data.getString("msg")) ? data.getString("msg") : error);
                            }
                            initRecommendList();
                        }
                    } catch (Exception e) {
                        DialogUtil.closeProgressDialog();
                        initRecommendList();
                        e.printStackTrace();
                    }
                } else {
                    initRecommendList();
                    if (data.has("msg")) {
                        ToastUtil.showToast(mContext,!TextUtils.isEmpty(data.getString("msg")) ? data.getString("msg") : error);
                    }
                }
            }
        });
    }

    private void initRecommendList(){
        type = 2;
        FoundRequestApi.getInstance().getMyAppList(TabStudyForParentActivity.this,time,0,0,0,type,new IApiCallBack() {

            @Override
            public void onGetResult(String tag, String cmd, JSONObject data, int code) throws JSONException {
                // The dialog is closed first, so it closes for every reply, including the failure
                // returns below.
                DialogUtil.closeProgressDialog();
                if (code == 1) {
                    ToastUtil.showToast(mContext, data.getString("msg"));
                    return;
                }
                try {
                    if (data == null || data.getInt("cmd") == -1 || code != 0) {
                        ToastUtil.showToast(mContext, data.getString("msg"));
                        return;
                    }
                    StudyCpListItem cpListItem = JsonUtil.parseObject(data.toString(),StudyCpListItem.class);
                    // The grid section is shown only for a non-empty item list and hidden
                    // otherwise.
                    if(cpListItem != null && cpListItem.getItems().size() > 0) {
                        recommendList = cpListItem.getItems();
                        if(null!=recommendList&&recommendList.size()>0){
                            linearlayoutRecommend.setVisibility(View.VISIBLE);
                            recommendAppAdapter.setData(recommendList);
                        }else{
                            linearlayoutRecommend.setVisibility(View.GONE);
                        }
                    } else{
                        linearlayoutRecommend.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     *我的应用
     */
    public void onEventMainThread(Event.ItemListEvent listEvent) {
        // An EventBus item-list event reruns both database queries, and so refreshes the app red
        // dots and the message list without any network call.
        executeQueryCpTask();
        executeQueryDBTask();
    }

    /**
     * 查询数据库我的应用CP的未读消息
     * */
    private void executeQueryCpTask() {
        // The shared list is emptied here; the background task then replaces the whole reference
        // with the query result and posts message 3.
        if(cpMsgList!=null&&cpMsgList.size()>0){
            cpMsgList.clear();
        }
        // Runs on the TaskScheduler's worker, so the UI update is handed to mHandler instead of
        // touching views here.
        QueryTask mQueryTask = new QueryTask("onEventMainThread") {
            @Override
            public void doTask(Object object) {
                try {
                    cpMsgList = msgDBHelper.QueryGuangdongCPMsgList();
                    mHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TaskScheduler.getInstance().addTask(mQueryTask);
    }

    /**
     * 查询群消息数据
     * */
    private void executeQueryDBTask() {
        if(msgList!=null&&msgList.size()>0){
            msgList.clear();
        }
        QueryTask mQueryTask = new QueryTask("onEventMainThread") {
            @Override
            public void doTask(Object object) {
                msgList = msgDBHelper.queryMsgHForParent();
                // Removes at most one row whose subSendType is 308, the first one found, because
                // the loop breaks after the first removal.
                for (int i = 0; i < msgList.size(); i++) {
                    if(msgList.get(i).getSubSendType() == 308){
                        msgList.remove(i);
                        break;
                    }
                }
                // Message 2 makes the handler sort, clear the tab badge and show either the list
                // or the no-data view.
                mHandler.sendEmptyMessage(2);
            }
        };
        TaskScheduler.getInstance().addTask(mQueryTask);

    }

    private void comparelist(){
        // Sorts in place with the larger dt first, so dt values 5, 9, 2 end up in the order 9, 5,
        // 2.
        Collections.sort(msgList, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean first, SendGroupsMsgBean second) {
                if(first.getDt()<second.getDt()){
                    return 1;
                }else if(first.getDt()>second.getDt()){
                    return -1;
                }else{
                    return 0;
                }

            }
        });
    }

    @Override
    public void onGetResult(String tag, String cmd, JSONObject data, int code) throws JSONException {
        // The progress dialog from cpHtmlLogin or cpLogin is closed before any early return.
        DialogUtil.closeProgressDialog();
        if (code == 1 || data == null) {
            return;
        }
        try {
            if (data.getInt("cmd") == -1 || code != 0) {
                return;
            }
            if("10082".equals(cmd)){
                try {
                    CpAppEnterResponse entityResponse = JsonUtil.parseObject(data.toString(),CpAppEnterResponse.class);
                    // The page opens with the name and id of the last clicked own app held in
                    // bean.
                    gotoBrowser(entityResponse.getUrl(), bean.getName(),bean.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if("10084".equals(cmd)){
                try {
                    FoundCpAppLoginResponse entityResponse = JsonUtil.parseObject(data.toString(),FoundCpAppLoginResponse.class);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = entityResponse;
                    // handleMessage is called directly, so case 1 runs at once on the callback's
                    // thread instead of being queued on the handler.
                    mHandler.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的应用cp点击
     */
    private void openApp(StudyCpListBean bean) {
        // The type is stored in the field because handler case 1 reads it when the login reply
        // arrives.
        cpType = bean.getType();
        if(cpType == 1){
            cpHtmlLogin(bean.getId());
        }else if(cpType == 4||cpType == 5){
            if(IntentUtil.haveInstallApp(this, bean.getPackagename())){
                // Logs in with the app id and falls back to the item id when the app id is empty.
                cpLogin(TextUtils.isEmpty(bean.getAppId())?bean.getId():bean.getAppId());
            }else{
                if(TextUtils.isEmpty(bean.getUrl())){
                    ToastUtil.showToast(this, "当前cp下载地址为空,无法下载安装！");
                    return;
                }else{
                    // Both values are kept in fields because requestStoragePermissions may be
                    // rerun after the permission dialog, when this bean is out of reach.
                    downloadurl = bean.getUrl();
                    contentDisposition = bean.getName();
                    //检查SD卡读写权限后下载apk保存至SD卡
                    requestStoragePermissions();
                }
            }
        } else if (cpType == 8) { //走SDK
            // Registers this activity as the share handler before the SDK starts, so shares from
            // the SDK come back to share.
            CloudSdk.getInstance().setShareRequestHandler(this);
            // Sends the user id as text, "teacher" when the user type is 1 and "parent" for any
            // other type, plus the area code.
            CloudSdk.getInstance().startWithUserIdAndCityId(TabStudyForParentActivity.this, role.getUserId() + "", (role.getUserType() == 1 ? "teacher" : "parent"), role.getAreaAbb());
        }

        // These statistics are recorded for every type, but not when the missing-download-URL
        // toast returns early.
        sendMessage("study_third_recommendation_button", "2", 1, "1", bean.getId());
        MobileAgent.onEvent(TabStudyForParentActivity.this, "study_third_recommendation_button");

    }

    private String downloadurl;
    private String contentDisposition;
    /**
     * The one permission needed to save the downloaded APK to external storage.
     */
    protected String[] permsStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected final int RC_STORAGE = 1003;

    /**
     * The annotation lets EasyPermissions run this method again once request code 1003 is granted,
     * which reuses downloadurl and contentDisposition.
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        if(EasyPermissions.hasPermissions(mContext, permsStorage)){
            Intent intent = new Intent(mContext, APKDownloadService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("downloadUrl", downloadurl);
            intent.putExtra("apkName", contentDisposition);
            // From API 26, a service started while the app may be in the background has to go
            // through startForegroundService, and the service must then call startForeground
            // itself.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        } else {
            // Without the permission, only the system request is raised; the download starts when
            // the method runs again after the permission is granted.
            EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources()
                    .getString(cn.teltaren.xxt.R.string.request_permission_storage), RC_STORAGE, permsStorage);
        }
    }

    /**
     * 我得应用cp html h5点击
     */
    private void cpHtmlLogin(String id) {
        DialogUtil.showProgressDialog(this, "正在登录授权...");
        DialogUtil.setDialogCancelable(true);
        // The reply comes back to this activity's onGetResult, which handles 10082 by opening the
        // returned URL in the browser.
        FoundRequestApi.getInstance().HtmlOnceEndter(TabStudyForParentActivity.this, id, 2, this);
    }

    /**
     * 我得应用cp点击
     */
    private void cpLogin(String id) {
        DialogUtil.showProgressDialog(this, "正在登录授权...");
        DialogUtil.setDialogCancelable(true);
        // The reply comes to onGetResult as 10084 and is passed to handler case 1, which launches
        // the installed app when cpType is 4 or 5.
        FoundRequestApi.getInstance().AppOnceEnter(TabStudyForParentActivity.this, String.valueOf(id), 1, this);
    }

    /**
     * 推荐应用跳转详情
     */
    private void recommendJumpDetails(StudyCpListBean bean) {
        // Items with isPay 1 open the detail screen under "flags" 0x112 and "object" and record
        // click statistics; other items use "TAG" 0x111 and "object_tj" and record nothing.
        if (bean.getIsPay() == 1) {
            Bundle mBundle = new Bundle();
            mBundle.putString("flags", "0x112");
            mBundle.putString("id", String.valueOf(bean.getId()));
            mBundle.putSerializable("object", bean);
            IntentUtil.startActivity(this, GuangdongFoundDetailActivity.class, mBundle);
            sendMessage("study_third_recommendation", "2", 1, bean.getId(), "1");
            CountUtil.onEvent(this, "study_third_recommendation");
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putString("TAG", "0x111");
            mBundle.putString("id", String.valueOf(bean.getId()));
            mBundle.putSerializable("object_tj", bean);
            IntentUtil.startActivity(this, GuangdongFoundDetailActivity.class, mBundle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int pos, long id) {
        if (view.getId() == R.id.listView) {
            // 消息中心跳转链接
            SendGroupsMsgBean bean = messageListAdapter.getItem(pos);
            url = bean.getUrl();
            appName = bean.getSenderName();
            // Forces the browser path in handler case 1 for the login reply, whatever type the
            // last own app had.
            cpType = 1;
            if(!TextUtils.isEmpty(url)){
                // A url with the placeholder first needs a token: after login, handler case 1
                // turns a=1&t={token} into a=1&t=abc. Urls without it open directly.
                if (url.contains(tokenStr)) {
                    // 登录授权
                    cpLogin(cpId);
                }else {
                    gotoBrowser(url, appName,cpId);
                }
            }else {
                // Messages without a url open the detail screen by their tid and pass the whole
                // message bean.
                Bundle mBundle = new Bundle();
                mBundle.putString("flags3", "0x114");
                mBundle.putString("id", String.valueOf(bean.getTid()));
                mBundle.putSerializable("msg_list", bean);
                IntentUtil.startActivity(this, GuangdongFoundDetailActivity.class, mBundle);
            }
        } else {
            //我的应用消息查看
            StudyCpListBean cpListBean = myappAdapter.getItem(pos);
            // Clears this app's red dots before showing its messages, so the badge is gone when
            // the user returns.
            updateNewMsg(cpListBean.getAppId());
            Intent mIntent = new Intent(TabStudyForParentActivity.this, MessageCenterActivity.class);
            mIntent.putExtra("studyCpListBean", cpListBean);
            mIntent.putExtra("title", "应用消息");
            startActivity(mIntent);
        }
    }

    /**
     * Created on the main thread with the activity, so messages posted from the query tasks are
     * handled on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FoundCpAppLoginResponse entityResponse = (FoundCpAppLoginResponse)msg.obj;
                    if(cpType == 1){
                        String token = entityResponse.getToken();
                        // The url and appName come from the last message-list click, and the id
                        // comes from the last own-app click.
                        url = url.replace(tokenStr, token);
                        gotoBrowser(url, appName,bean.getId());
                    }else if(cpType == 4||cpType == 5){
                        // Starts the installed app from the package name and start value in the
                        // login reply, and passes along the token.
                        IntentUtil.startAPP(mContext, entityResponse.getPackagename(), entityResponse.getStart(), 1, entityResponse.getToken());
                    }
                    break;
                case 2:           //操作消息
                    comparelist();
                    // Showing the message list counts as reading it, so the tab badge is cleared
                    // each time this case runs.
                    updateTabNewsRed();
                    if(msgList!=null&&msgList.size()>0){
                        msgListView.setVisibility(View.VISIBLE);
                        linearLayoutNodata.setVisibility(View.GONE);
                        tv_more.setVisibility(View.VISIBLE);
                        messageListAdapter.setList(msgList);
                    } else{
                        msgListView.setVisibility(View.GONE);
                        linearLayoutNodata.setVisibility(View.VISIBLE);
                        tv_more.setVisibility(View.GONE);
                    }
                    break;
                case 3:           //cp 应用消息
                    if(myappAdapter!=null){
                        // This runs whenever the unread query finishes, even if the network list
                        // has not arrived yet; it pairs the current app list with the fresh unread
                        // messages.
                        myappAdapter.setData(myCpAppList,cpMsgList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void gotoBrowser(String url,String title,String id){
        Intent mIntent = new Intent(this, BrowserActivity.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("type", 1);
        mIntent.putExtra("title", title);
        mIntent.putExtra("id", id);
        mIntent.putExtra("ishideshard", true);
        // The new-task flag lets the browser start even when this is called from a network
        // callback.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_learn_apply) {
            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyOrder);
            Intent intent = new Intent(this, StudyActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_classroom_online) {       //精品课堂
            // Online classes need a logged-in role with a level above 0; otherwise a login hint is
            // shown.
            if(null != role && role.getLevel() > 0){
                Intent intent2 = new Intent(this, OnlineClassActivity.class);
                intent2.putExtra("from",1);// 标示精品课程
                startActivity(intent2);
            }else{
                ToastUtil.showToast(mContext,this.getString(R.string.no_login_tip));
            }
        } else if (v.getId() == R.id.btn_learn_resource) {       //学习资源
            if(null != role && role.getLevel() > 0){
                StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyResource);
                Intent intent3 = new Intent(this, StudyResourceActivity.class);
                startActivity(intent3);
            }else{
                ToastUtil.showToast(mContext,this.getString(R.string.no_login_tip));
            }
        } else if (v.getId() == R.id.jyzhitongche) {
            // Stays empty until the 10082 reply in initData, for example when that request failed.
            if(TextUtils.isEmpty(throughUrl)){
                ToastUtil.showToast(this, "接口请求失败！");
                return;
            }
            Intent mIntent = new Intent(this, BrowserActivity.class);
            mIntent.putExtra("url", throughUrl);
            mIntent.putExtra("type", 1);
            mIntent.putExtra("title", "教育直通车");
            startActivity(mIntent);
        } else if (v.getId() == R.id.tv_more) {
            StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyOrder);
            Intent intent4 = new Intent(this, MessageCenterActivity.class);
            intent4.putExtra("title", "消息中心");
            startActivity(intent4);
        }
    }

    @Override
    public boolean share(String title, String content, String imgUrl, String webUrl) {
        Intent intent = new Intent(this, SharePopup.class);
        Bundle bundle=new Bundle();
        // Only a share with both a title and content opens the share popup and returns true; any
        // other input returns false so the SDK knows no share was made.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
            bundle.putInt("fromType", 3);
            bundle.putString("content", content);
            bundle.putString("title", title);
            bundle.putString("imageUrl", imgUrl);
            bundle.putString("url", webUrl);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so item-list events are handled only while
        // the tab is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The list requests and database queries run on each resume, not just on first creation,
        // so returning to the tab always refreshes everything.
        initMyCpAppList();
        initData();
        executeQueryCpTask();
        executeQueryDBTask();

    }



}
