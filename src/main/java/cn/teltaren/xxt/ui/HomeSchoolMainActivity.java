/*
 * Shows the home-school circle list and drives a chain of requests whose replies all come back to
 * onGetResult, which picks a branch by cmd. onCreate and pull-to-refresh choose one entry point
 * from the current role and package: loadMyCircles, loadRoleCircles or loadSchoolData. A 100412
 * reply keeps at most one class-circle row and then calls loadRoleCircles. An 80001 reply rebuilds
 * the adapter from that row plus type-2 circles and, unless the role is a free user, usually calls
 * loadAreaCircles. An 80004 reply appends up to three type-3 rows and a type-4 placeholder.
 * Clicking a row may first fetch a token with loginWithToken, and the fields pendingAction,
 * clickedPosition, minisite and circleName carry the click over to the token reply.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.json.FastJsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CircleAdapter;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.CircleMessage;
import cn.teltaren.xxt.bean.CircleMessageResponse;
import cn.teltaren.xxt.bean.CircleResponse;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.bean.homeschool.GrowthHelperBean;
import cn.teltaren.xxt.bean.homeschool.GrowthHelperResponse;
import cn.teltaren.xxt.request.circle.CircleRequestApi;
import cn.teltaren.xxt.request.classes.ClassListRequestApi;
import cn.teltaren.xxt.request.cp.CpLoginRequestApi;
import cn.teltaren.xxt.request.homeschool.AreaCircleRequestApi;
import cn.teltaren.xxt.request.homeschool.SchoolCircleRequestApi;
import cn.teltaren.xxt.request.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.util.ActivityNavigator;
import cn.teltaren.xxt.util.MessageUtil;
import cn.teltaren.xxt.utils.EventUtil;

import com.chinaMobile.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xxt.homeschool.res.main.R;

/**
 * Home-school circle screen. Free users load only their own circles. Other users in the
 * "cn.teltaren.xxt.guangdong" package load role circles, and everyone else loads school data. Every
 * request reports back to onGetResult here, which dispatches on cmd.
 */
public class HomeSchoolMainActivity extends XXTBaseActivity implements IApiCallBack {
    // 更多圈子
    private String myCircleUrl = "http://share.circle.example/circle/myCircleListXXTPro.do";
    // 圈子消息
    private String circleUrl = "http://share.circle.example/circle/myCircleListXXTPro.do";

    /**
     * Preferences file quanzirul.xml, opened with mode 0 (Context.MODE_PRIVATE); only loadSettings
     * reads it, for the circle URL.
     */
    private SharedPreferences prefs;

    /**
     * Used both as the package that ActivityNavigator.isAppInstalled checks and as the target when
     * a token reply launches the native circle app or module.
     */
    private String addAction = "com.istudy.school.add";
    /**
     * Activity class name passed along with addAction when a token reply launches the native app.
     */
    private String launchActivity = "com.istudy.activity.XXTLuanch";

    /**
     * Request fields for cmd 80001 in loadRoleCircles. They are overwritten from the role when one
     * exists, so with no role the defaults (0 and empty strings) are sent.
     */
    private int userType = 0;
    private String areaCode = "";
    private String grades = "";
    private int userId = 0;
    /**
     * Adapter index of the type-2 row clicked before a token request, already shifted past the
     * header. The 10084 branch reads it back.
     */
    int clickedPosition = 0;
    private BaseApplication app;

    // 圈子消息列表
    private PullToRefreshListView refreshListView;
    /**
     * Inner ListView of refreshListView; the adapter and the item click listener are attached to
     * it, not to the wrapper.
     */
    private ListView listView;
    /**
     * Holds rows of every type: 1 is the class circle, 2 a circle, 3 a growth item and 4 the
     * placeholder. onGetResult rebuilds it or appends to it for each reply.
     */
    CircleAdapter circleAdapter;

    // 班级圈数据
    private List<CircleItem> messageItems = new ArrayList<CircleItem>();
    // 更多圈子数据
    private List<CircleItem> circleItems = new ArrayList<CircleItem>();

    // 校园圈数据
    private List<CircleItem> growthItems = new ArrayList<CircleItem>();

    /**
     * Reused list that holds the single type-4 placeholder row; it is cleared each time before
     * that row is added.
     */
    private List<CircleItem> freeUserItems = new ArrayList<CircleItem>();

    // 发布按钮
    private TextView publishButton;
    // 没有数据时显示的图标
    private ImageView emptyImage;

    Context context;

    /**
     * Cached in onCreate and compared with cn.teltaren.xxt.guangdong. It decides role circles, the
     * guide and whether statistics are sent.
     */
    private String packageName;

    /**
     * URL opened for a type-2 row on the browser path: its minisite followed by &msgType=circle.
     */
    private String targetUrl;

    /**
     * Decides what the next token reply does. 2 launches the clicked circle in the native app, 3
     * opens the saved minisite with the token, and 4 launches module 101. It is never reset, so
     * every later non-empty token repeats the last action.
     */
    int pendingAction;

    /**
     * Token parsed from the most recent 10084 reply; it is only acted on when non-empty.
     */
    private String token;

    /**
     * openCircleItem sets circleName, desc and minisite so that the 10084 branch can build the
     * browser URL and title when pendingAction is 3. desc holds the row's cpId.
     */
    private String circleName;

    private String desc;

    private String minisite;

    // 班级圈的提示
    View tipView;

    /**
     * Read once in onCreate, and refreshes reuse this object. A null role counts as not a free
     * user and sends empty or -1 area parameters.
     */
    Role role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxt_main_layout);
        this.context = this;
        // Must run before the first load below, so that circleUrl and myCircleUrl already hold the
        // stored URL.
        loadSettings();
        app = (BaseApplication) getApplicationContext();
        packageName = getPackageName();
        // Must be set before the load branch below, which reads isFreeUser and, in the load
        // methods, the role's fields.
        role = BaseApplication.getCurrentRole();
        initListView();
        // Free users (isFreeUser 1) load only their own circles; other users of the guangdong
        // package load role circles; all the rest load school data.
        if (role != null && role.getIsFreeUser() == 1) {
            loadMyCircles();
        } else {
            if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
                loadRoleCircles();
            } else {
                loadSchoolData();
            }
        }

        // Guide and edit tip are shown only for user type 1 in the "cn.teltaren.xxt.guangdong"
        // package.
        if ("cn.teltaren.xxt.guangdong".equals(packageName) && role != null && role.getUserType() == 1) {
            initTipView();
            this.findViewById(R.id.guide_layout).setVisibility(View.VISIBLE);
        }
    }

    /** 加载全局设置 */
    private void loadSettings() {
        prefs = getSharedPreferences("quanzirul.xml", 0);
        // Both URLs read the same key, url, with the same default, so after this call they always
        // hold the same value.
        circleUrl = prefs.getString("url", "http://share.circle.example/circle/myCircleListXXTPro.do");
        myCircleUrl = prefs.getString("url", "http://share.circle.example/circle/myCircleListXXTPro.do");
        LogUtil.showLog("URL", circleUrl);
    }

    /** 显示编辑提示 */
    private void initTipView() {
        tipView = this.findViewById(R.id.edit_tip_view);
        // Posting delays showing the tip until the current main-thread work, including the rest of
        // onCreate, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.VISIBLE);
            }
        });
    }

    /** 初始化列表 */
    private void initListView() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.circle_list);
        // Only pulling down from the top is enabled; nothing loads more rows at the bottom.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reads role and packageName when the refresh happens and repeats onCreate's
                // choice of entry point.
                if (role != null && role.getIsFreeUser() == 1) {
                    loadMyCircles();
                } else if ("cn.teltaren.xxt.guangdong".equals(packageName)) {
                    loadRoleCircles();
                } else {
                    loadSchoolData();
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        circleAdapter = new CircleAdapter(context);
        listView.setAdapter(circleAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // 发布按钮
        publishButton = (TextView) findViewById(R.id.publish_button);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing only fetches the class list, whose callback closes the dialog without
                // using the reply.
                loadClassList();
            }
        });

        emptyImage = (ImageView) findViewById(R.id.empty_image);
    }

    /** 初始化ListView的Item点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // 列表带有下拉刷新的头部，数据下标需减一
            int type = ((CircleItem) circleAdapter.getItems().get(position - 1))
                    .getType();
            // Type 2 rows go to onCircleClick and type 3 rows to openCircleItem. Clicks on type 1
            // class-circle rows and type 4 placeholder rows have no effect. Case 3 falls into
            // default, which only breaks.
            switch (type) {
                case 2:
                    onCircleClick(position - 1);
                    break;
                case 3:
                    openCircleItem(position - 1);
                default:
                    break;
            }
        }
    };

    /**
     * Handles a type-3 growth row, whose desc holds the cpId set in the 80004 branch. With no cpId
     * the minisite opens at once. Otherwise a token for that cpId is fetched and the 10084 branch
     * opens the minisite with the token appended. The row values are kept in fields because that
     * reply comes later.
     */
    private void openCircleItem(int position) {
        desc = ((CircleItem) circleAdapter.getItems().get(position)).getDesc();
        minisite = ((CircleItem) circleAdapter.getItems().get(position))
                .getMinisite();
        circleName = ((CircleItem) circleAdapter.getItems().get(position))
                .getCircleName();
        if (TextUtils.isEmpty(desc)) {
            openBrowser(minisite, 1, circleName);
        } else {
            pendingAction = 3;
            loginWithToken(desc);
        }

    }

    /** 跳转到圈子消息 */
    final void onCircleClick(int position) {
        // The native path needs the app behind addAction to be installed and a role whose userId
        // is not 112. It logs in with cpId 21, and the 10084 branch then launches the circle at
        // clickedPosition. Any other case opens the minisite in BrowserActivity.
        if (ActivityNavigator.isAppInstalled(this, addAction)
                && role != null
                && role.getUserId() != 112) {
            if ("cn.teltaren.xxt.guangdong".equals(packageName)) {
                // Statistics go out only in the guangdong package, while EventUtil logs the event
                // in every package.
                sendMessage("circle_app_xiaoyuan_plus", "2", 1, "2", "1");
            }
            EventUtil.onEvent(this, "circle_app_xiaoyuan_plus");
            pendingAction = 2;
            clickedPosition = position;
            loginWithToken("21");
        } else {
            if ("cn.teltaren.xxt.guangdong".equals(packageName)) {
                sendMessage("circle_h5_xiaoyuan_plus", "2", 1, "2", "1");
            }
            EventUtil.onEvent(this, "circle_h5_xiaoyuan_plus");
            // Appends &msgType=circle directly, so the minisite is expected to already contain a
            // query string.
            targetUrl = ((CircleItem) circleAdapter.getItems().get(position)).getMinisite()
                    + "&msgType=circle";
            openBrowser(targetUrl, 1,
                    ((CircleItem) circleAdapter.getItems().get(position)).getCircleName());
        }
    }

    /** 以特定的格式打开url */
     final void openBrowser(String url, int type, String title) {

        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        // Every caller here passes type 1.
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    @Override
    protected void sendMessage(String moduleId, String enter,
                               int enterType, String you, String openId) {
        // The two calls differ only in the boolean, which is true when no role is logged in. The
        // other values pass through unchanged, and both callbacks ignore the reply.
        if (role == null) {
            // 用户未登录
            StatisticsRequestApi.getInstance().sendModuleMessage(context, true,
                    103, enter, "1", moduleId, enterType,
                    you, openId, new IApiCallBack() {

                        @Override
                        public void onGetResult(String requestId, String cmd,
                                JSONObject jsonObject, int errorCode) {
                        }
                    });
        } else {
            StatisticsRequestApi.getInstance().sendModuleMessage(context, false,
                    103, enter, "1", moduleId, enterType,
                    you, openId, new IApiCallBack() {

                        @Override
                        public void onGetResult(String requestId, String cmd,
                                JSONObject jsonObject, int errorCode) {
                        }
                    });
        }

    }

    /** 拉取角色所属圈子的数据 */
    final void loadRoleCircles() {

        // When a role is present, every field sent with cmd 80001 comes from the current role.
        if (role != null) {
            userType = role.getUserType();
            areaCode = role.getAreaAbb();
            userId = role.getUserId();
            grades = role.getGradebank();
        }

        // The params carry cmd 80001, the same value that onGetResult matches when it parses a
        // circle list.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("roleScope", userType);
        params.put("cityCode", areaCode);
        params.put("grades", grades);
        params.put("xxtId", userId);
        params.put("cmd", "80001");

        DialogUtil.showProgressDialog(context, "获取数据中，请稍候...");
        // Sends to circleUrl, whereas loadMyCircles sends only the cmd to myCircleUrl.
        CircleRequestApi.getInstance().requestCircles(this, circleUrl, params, this);
    }

    /** 拉取班级圈、更多圈子的数据 */
    final void loadSchoolData() {

        showDialog("数据加载中……");
        SchoolCircleRequestApi.getInstance().requestSchoolCircles(this, 1, "0", this);
    }

    /** 拉取用户的学校所在地区的圈子 */
    private void loadAreaCircles() {

        // With no role, the area and grades are sent empty and the user id and user type as -1;
        // the region argument is always gd.
        if (role != null) {
            AreaCircleRequestApi.getInstance().requestAreaCircles(context,
                    role.getAreaAbb(), role.getUserId(),
                    role.getUserType(), "gd", role.getGradebank(), this);
        } else {
            AreaCircleRequestApi.getInstance().requestAreaCircles(context, "", -1, -1,
                    "gd", "", this);
        }

    }

    /**
     * Clears freeUserItems and appends one type-4 row without clearing the adapter, so the row
     * lands after whatever is already shown. It is called after the circles of a free user and
     * after growth rows.
     */
    private void showFreeUserPlaceholder() {
        if (freeUserItems != null) {
            freeUserItems.clear();
        }
        CircleItem circleItem = new CircleItem();
        circleItem.setType(4);
        freeUserItems.add(circleItem);
        circleAdapter.addItems(freeUserItems);
        circleAdapter.notifyDataSetChanged();
    }


    /** 我已经参与的圈子列表 */
    final void loadMyCircles() {

        // Sends only the cmd, unlike loadRoleCircles, which adds role scope, city, grades and user
        // id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "80001");
        showDialog("数据加载中……");
        CircleRequestApi.getInstance().requestCircles(this, myCircleUrl, params, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobileAgent.onPause and onResume are called in step with the activity lifecycle.
        MobileAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume(this);
    }

    @Override
    public void onGetResult(String requestId, String cmd, JSONObject jsonObject, int errorCode) {
        // The whole handler sits in one try block: any exception, such as one from parsing, is
        // printed and leaves the list as it was.
        try {
            // The dialog and the refresh header are ended first, so they stop on every reply,
            // failed ones included.
            closeDialog();
            refreshListView.onRefreshComplete();
            if (errorCode == 0 && jsonObject != null) {
                // 取消提示页面
                emptyImage.setVisibility(View.GONE);

                // Class-circle reply. The loop breaks once messageItems holds one entry, so only
                // the first message becomes a type-1 row named 班圈. Whether or not there are items,
                // loadRoleCircles follows so that the circle list loads next.
                if ("100412".equals(cmd)) {
                    if (messageItems != null) {
                        messageItems.clear();
                    }
                    // 班级圈数据
                    CircleMessageResponse response = (CircleMessageResponse) FastJsonUtil
                            .parseObject(jsonObject.toString(), CircleMessageResponse.class);
                    List<CircleMessage> items = response.getItems();
                    if (response != null && items != null && items.size() >= 1) {
                        for (CircleMessage item : items) {
                            String newReplayTitle = item.getContent();
                            int userCount = item.getUserCount();
                            int postCount = item.getCommentCount();

                            List<String> imaurl = item.getUsers();
                            List<User> users = new ArrayList<User>();
                            // Each avatar URL becomes a User that carries only its image URL.
                            if (imaurl != null && imaurl.size() > 0) {
                                for (String url : imaurl) {
                                    User circleUser = new User();
                                    circleUser.setImageUrl(url);
                                    users.add(circleUser);
                                }
                            }
                            if (messageItems.size() > 0) {
                                break;
                            }
                            CircleItem circleItem = new CircleItem();
                            // 消息信息
                            circleItem.setType(1);
                            circleItem.setCircleName("班圈");
                            circleItem.setCircleId("");
                            circleItem.setNewReplayTitle(newReplayTitle);
                            circleItem.setUserCount(userCount);
                            circleItem.setPostCount(postCount);
                            circleItem.setImageUrl("1");
                            circleItem.setUsers(users);

                            messageItems.add(circleItem);
                        }
                        // The adapter shows the class row right away; the later 80001 reply clears
                        // the adapter and adds messageItems back.
                        circleAdapter.clearItems();
                        circleAdapter.addItems(messageItems);
                        circleAdapter.notifyDataSetChanged();
                        // 加载更多圈子
                        loadRoleCircles();

                    } else {
                        loadRoleCircles();
                    }

                } else if ("80001".equals(cmd)) {
                    // Circle-list reply: each circle is copied into a new type-2 row with its id,
                    // name, latest reply, minisite, counts, users and image.
                    if (circleItems != null) {
                        circleItems.clear();
                    }
                    CircleResponse response = (CircleResponse) FastJsonUtil
                            .parseObject(jsonObject.toString(), CircleResponse.class);
                    List<CircleItem> items = response.getMyCircleList();
                    if (response != null && items != null && items.size() >= 1) {
                        for (CircleItem item : items) {
                            String circleId = item.getCircleId();
                            String circleName = item.getCircleName();
                            String newReplayTitle = item.getNewReplayTitle();
                            String minisite = item.getMinisite();
                            int userCount = item.getUserCount();
                            int postCount = item.getPostCount();
                            List<User> users = item.getUsers();
                            String imageUrl = item.getImageUrl();

                            CircleItem circleItem = new CircleItem();
                            // 消息信息
                            circleItem.setType(2);
                            circleItem.setCircleName(circleName);
                            circleItem.setCircleId(circleId);
                            circleItem.setNewReplayTitle(newReplayTitle);
                            circleItem.setMinisite(minisite);
                            circleItem.setUserCount(userCount);
                            circleItem.setPostCount(postCount);
                            circleItem.setImageUrl(imageUrl);
                            circleItem.setUsers(users);

                            circleItems.add(circleItem);
                        }
                        // 80001 replaces whatever the adapter held with any class circle row
                        // followed by the type-2 circles.
                        circleAdapter.clearItems();
                        circleAdapter.addItems(messageItems);
                        circleAdapter.addItems(circleItems);
                        circleAdapter.notifyDataSetChanged();
                        // Free users end with the placeholder row; everyone else, a null role
                        // included, goes on to loadAreaCircles.
                        if (role != null && role.getIsFreeUser() == 1) {
                            showFreeUserPlaceholder();
                        } else {
                            loadAreaCircles();
                        }
                    } else {
                        // With no circles, only the class row is shown. Here a null role does not
                        // request area circles, and free users get no placeholder.
                        circleAdapter.clearItems();
                        circleAdapter.addItems(messageItems);
                        circleAdapter.notifyDataSetChanged();
                        if (role != null && role.getIsFreeUser() != 1) {
                            loadAreaCircles();
                        }
                    }

                } else if ("80004".equals(cmd)) {
                    // Growth reply. The loop stops once three rows exist, and each row stores its
                    // cpId in desc for openCircleItem. For example, five items give rows for items
                    // one to three, and the loop breaks at the fourth.
                    if (growthItems != null) {
                        growthItems.clear();
                    }
                    GrowthHelperResponse response = (GrowthHelperResponse) FastJsonUtil
                            .parseObject(jsonObject.toString(),
                                    GrowthHelperResponse.class);
                    List<GrowthHelperBean> items = response.getItems();
                    if (response != null && items != null && items.size() >= 1) {

                        for (GrowthHelperBean item : items) {
                            String circleId = item.getCircleId();
                            String title = item.getTitle();
                            String content = item.getContent();
                            int userCount = item.getUserCount();
                            int postCount = item.getCommentCount();
                            String imageUrl = item.getCircleImageUrl();
                            String minisite = item.getUrl();
                            String cpId = item.getCpId();
                            List<String> imaurl = item.getUsers();
                            List<User> users = new ArrayList<User>();
                            if (imaurl != null && imaurl.size() > 0) {

                                for (String url : imaurl) {
                                    User circleUser = new User();
                                    circleUser.setImageUrl(url);
                                    users.add(circleUser);
                                }
                            }

                            if (growthItems.size() > 2) {
                                break;
                            }

                            CircleItem circleItem = new CircleItem();
                            // 消息信息
                            circleItem.setType(3);
                            circleItem.setCircleName(title);
                            circleItem.setCircleId(circleId);
                            circleItem.setNewReplayTitle(content);
                            circleItem.setUserCount(userCount);
                            circleItem.setPostCount(postCount);
                            circleItem.setImageUrl(imageUrl);
                            circleItem.setDesc(cpId);
                            circleItem.setMinisite(minisite);
                            circleItem.setUsers(users);

                            growthItems.add(circleItem);
                        }
                        // These rows are appended rather than replacing the list, so they follow
                        // the rows built by the 80001 branch.
                        circleAdapter.addItems(growthItems);
                        circleAdapter.notifyDataSetChanged();

                        if (circleAdapter.getCount() == 0) {
                            // 增加提示页面
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyImage.setVisibility(View.GONE);
                            showFreeUserPlaceholder();
                        }
                    } else {
                        // The placeholder is appended even when there are no growth items.
                        showFreeUserPlaceholder();
                    }

                } else if ("10084".equals(cmd)) {
                    StudyCpAppLoginResponse response = null;
                    response = (StudyCpAppLoginResponse) FastJsonUtil
                            .parseObject(jsonObject.toString(),
                                    StudyCpAppLoginResponse.class);
                    token = response.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        if (pendingAction == 2) {
                            // clickedPosition indexes the adapter as it is now; a refresh between
                            // the click and this reply changes which row it points at.
                            CircleItem circleItem = (CircleItem) circleAdapter
                                    .getItems().get(clickedPosition);
                            ActivityNavigator.launchCircle(context,
                                    addAction, launchActivity, 1, token,
                                    circleItem.getCircleId());
                        } else if (pendingAction == 3) {
                            // The token is appended with &token=, which again assumes the minisite
                            // already has a query string.
                            openBrowser(minisite+"&token="+token, 1, circleName);
                        } else if (pendingAction == 4) {

                            ActivityNavigator.launchModule(context,
                                    addAction, launchActivity, token, "101");

                        }
                    }
                } else if ("50005".equals(cmd)) {
                }
            } else {
                // On failure, the empty image and the toast appear only when the list has no rows;
                // rows already shown stay and no message appears.
                if (circleAdapter.getCount() == 0) {
                    // 增加提示页面
                    emptyImage.setVisibility(View.VISIBLE);
                    MessageUtil.showToast(context, "请求失败,请重新刷新试下!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginWithToken(String cpId) {

        // Callers must set pendingAction first, because the token branch of onGetResult decides
        // from it what to open.
        showDialog("授权登陆中……");
        CpLoginRequestApi.getInstance().loginCpApp(this, cpId, this);
    }

    /** 获取班级列表 */
    final void loadClassList() {
        DialogUtil.showProgressDialog(context, "获取班级列表中,请稍候...");
        ClassListRequestApi.getInstance().requestClassList(this, new IApiCallBack() {

            @Override
            public void onGetResult(String requestId, String cmd,
                    JSONObject jsonObject, int errorCode) {
                closeDialog();
            }
        });
    }

}
