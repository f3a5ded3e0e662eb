/*
 * Runs the subscribed-channel screen: a hot-spot tab followed by one tab and one fragment per
 * subscribed category, all in a single content container. On create it builds the views and the
 * hot-spot fragment, then loads subscriptions from the server or, for a guest role, from local
 * preferences. If none exist it fetches recommended categories and shows a grid dialog for
 * choosing them. showSubscribeCategoryTab turns the shared static subscribeCategoryList into radio
 * buttons and cached fragments, removes stale fragments, and shows only the fragment at
 * currentTab. The selected tab index is saved per user in SharedPreferences, and each show or hide
 * also starts or stops a dynamic statistics record.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.RecommendCategoryItemAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.attention.RecommendCategoryBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.fragment.AttentionBaseFragment;
import cn.teltaren.xxt.fragment.AttentionCategoryTemplateFragment;
import cn.teltaren.xxt.fragment.HotSpotFragment;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionMainActivity extends XXTBaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = "[app]";
    private TextView tvBack;
    private ImageView btnMine;
    private ImageView btnMoreSubscribe;
    private LinearLayout spaceLayout;
    private RadioGroup tabRadioGroup;
    /**
     * 保存fragment
     */
    private Map<Long, AttentionBaseFragment> fragmentMap = new HashMap<Long, AttentionBaseFragment>();
    /**
     * Rebuilt on every tab refresh: position 0 is always the hot-spot fragment, and position n
     * holds the fragment of the nth entry of subscribeCategoryList, course categories included.
     */
    private List<AttentionBaseFragment> fragmentList = new ArrayList<AttentionBaseFragment>();
    /**
     * 栏目数据
     */
    public static List<CategoryBean> subscribeCategoryList = null;
    /**
     * Holds the radio buttons in group order. Course categories get a fragment but no button, so a
     * position here can differ from the matching fragmentList position.
     */
    private List<RadioButton> tabList = new ArrayList<RadioButton>();
    private FragmentManager fm = null;
    /**
     * Shared with showFragment, which queues its show and hide calls on whatever transaction was
     * last begun here.
     */
    private FragmentTransaction fragmentTransaction = null;
    private HotSpotFragment hotSpotFragmen;
    /**
     * 当前fragment显示内容的布局id
     */
    private int fragmentContentId;
    /**
     * Index into fragmentList, so 0 means the hot-spot fragment. It is saved per user under userId
     * + "CURRENT_TAB" and restored by setCurrentTab.
     */
    private int currentTab;// 当前tab
    /**
     * Radio button id of the selection: 0 for the hot-spot tab, otherwise the category id cast to
     * int. After the tabs are rebuilt it is used to find the selected category again, even if that
     * category has moved.
     */
    private long currentTabId;//当前点击tabId
    private Context mContext;
    /**
     * 推荐栏目
     */
    private List<RecommendCategoryBean> recomendCategoryList = null;
    /**
     * Comma-separated age sections sent with the recommendation request. It always starts with
     * "0"; a role age section of 3 makes it "0,3".
     */
    private String ageSections = "0";
    private RecommendCategoryItemAdapter recommendCategoryItemAdapter;
    private int screenWidth;

    /**
     * 当前登录用户
     */
    private Role role = null;
    /**
     * 是否第一次加载数据
     */
    private boolean isFirst = true;

    /**
     * Returns the activity set by the most recent onCreate, or null before any has run.
     */
    public static AttentionMainActivity getInstance() {
        return instance;
    }
    
    private static AttentionMainActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_main_layout);
        instance = this;

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mContext = this;
        this.role = BaseApplication.getRole();
        preference = PreferenceManager.getDefaultSharedPreferences(this);

        // The list is static and outlives earlier instances, so it is cleared before this instance
        // loads its own data.
        subscribeCategoryList = null;
        // Only a positive age section is appended, so a role with age section 0 requests "0"
        // alone.
        if (this.role.getAgeSection() > 0) {
            ageSections += "," + this.role.getAgeSection();
        }

        Role role = BaseApplication.getRole();
        // For a null role, or one with an empty account, level 0 and user id 112, the device IMEI
        // becomes the user id sent with subscribe requests.
        if (role == null || (StringUtil.isEmpty(role.getAccount()) && role.getLevel() == 0 && role.getUserId() == 112)) {
            tempUserId = DeviceUtil.getIMEI();
        }

        // The order matters: initView reads role, initFragment creates the fragment manager and
        // hot-spot fragment that showSubscribeCategoryTab uses, and the load may call
        // showSubscribeCategoryTab directly. onResume also runs after this and draws the hot-spot
        // tab while the request is pending.
        DialogUtil.showProgressDialog(this, "加载中...");
        initView();
        initFragment();
        loadMyCategory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        // The back text is shown and clickable only when the role's user type is 1.
        if (role.getUserType() == 1) {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(this);
        } else {
            tvBack.setVisibility(View.GONE);
            tvBack.setOnClickListener(null);
        }

        btnMine = (ImageView) findViewById(R.id.attention_mine_icon);
        btnMine.setOnClickListener(this);

        btnMoreSubscribe = (ImageView) findViewById(R.id.more_subscribe_btn);
        btnMoreSubscribe.setOnClickListener(this);

        spaceLayout = (LinearLayout) findViewById(R.id.main_space_layout);

        tabRadioGroup = (RadioGroup) findViewById(R.id.attention_tab_radiogroup);
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Returns early while the group is being refilled, because removeAllViews may fire
                // this listener while tabList is empty.
                if (tabList == null || tabList.size() == 0) {
                    return;
                }
                // index counts tabList positions; for the selected tab it is then mapped to the
                // matching fragmentList position.
                int index = 0;
                for (RadioButton radioButton : tabList) {
                    if (radioButton.getId() == checkedId) {

                        radioButton.setTextColor(getResources().getColor(R.color.app_theme_color1));
                        radioButton.setTextSize(18);

                        LogUtil.showLog(TAG, "选中项id：" + radioButton.getId());
                        // Maps the radio id to a fragmentList position. A category id of 25,
                        // stored second in subscribeCategoryList, gives 2; an unknown id falls
                        // back to 0, the hot-spot fragment.
                        index = getFragmentIndex(checkedId);
                        if (fragmentList.get(index) != null) {
                            // This is built before currentTab is updated below, so the slide
                            // direction compares the new position with the previous one.
                            FragmentTransaction fragmentTransaction = obtainFragmentTransaction(index);
                            // 改变内容fragment
                            AttentionBaseFragment fragment = fragmentList.get(index);
                            LogUtil.showLog(TAG, "选中项fragment：" + fragment);
                            if (!fragment.isAdded()) {
                                fragmentTransaction.add(fragmentContentId, fragment);
                                LogUtil.showLog(TAG, "fragment：add");
                            } else {
                                fragmentTransaction.show(fragment);
                                LogUtil.showLog(TAG, "fragment：show");
                            }
                            // Refreshes on every selection, including tabs whose fragment was
                            // already added.
                            fragment.refreshData();


                            // Every other fragment is hidden and its statistics record is stopped;
                            // only the chosen one starts a record. The business id is the category
                            // id, or 0 for the hot-spot fragment.
                            for (int i = 0; i < fragmentList.size(); i++) {
                                Fragment fg = fragmentList.get(i);
                                StatisticsRequestApi.DynamicStatisticsBean bean = new StatisticsRequestApi.DynamicStatisticsBean();
                                bean.setProgramType(1);
                                if (fg instanceof AttentionCategoryTemplateFragment) {
                                    AttentionCategoryTemplateFragment fragment1 = (AttentionCategoryTemplateFragment) fg;
                                    bean.setBusinessID(fragment1.getCategoryId());
                                } else {
                                    bean.setBusinessID(0);
                                }
                                if (index != i) {
                                    fragmentTransaction.hide(fg);
                                    LogUtil.showLog(TAG, "hide  fragment：" + fg);
                                    StatisticsRequestApi.getInstance().stopDynamicRecordLife(bean);
                                } else {
                                    StatisticsRequestApi.getInstance().pushDynamicStatistics(bean);
                                    StatisticsRequestApi.getInstance().startDynamicRecordLife(bean);
                                }
                            }
                            // Commits allowing state loss, so the switch still happens if state
                            // was already saved; this transaction is then lost on restore.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        currentTab = index;
                        currentTabId = checkedId;
                    } else {
                        radioButton.setTextColor(getResources().getColor(R.color.gray));
                        radioButton.setTextSize(15);
                    }
                    index++;
                }
                // Saved on every selection, so a rebuild in onResume reopens the same tab.
                SharedPreferencesUtil.saveInt(mContext, role.getUserId() + "CURRENT_TAB", currentTab);
            }
        });
    }

    /**
     * 初始化加载fragment
     */
    private void initFragment() {
        fragmentContentId = R.id.attention_content_framelayout;
        fm = getSupportFragmentManager();
        hotSpotFragmen = new HotSpotFragment();
        hotSpotFragmen.screenWidth = screenWidth;

        fragmentTransaction = fm.beginTransaction();
        LogUtil.showLog(TAG, "添加到第一个fragment了");
        fragmentList.add(hotSpotFragmen);
        // The hot-spot fragment is added once here and kept at fragmentList position 0 across all
        // rebuilds.
        fragmentTransaction.add(fragmentContentId, hotSpotFragmen);
        fragmentTransaction.commitAllowingStateLoss();


        LogUtil.showLog(TAG, "已经切换到第一个fragment了");
    }


    /**
     * Adds the fixed tab with id 0 at the front of the group. It is always drawn in the selected
     * style; showCheckTabView later corrects its style if another tab is current.
     */
    private void initHotSpotTabData() {
        RadioButton itemButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.attention_tab_item, null);
        itemButton.setId(0);
        itemButton.setText("热点");
        // Marks it selected only when setCurrentTab restored index 0. currentTabId is then reset
        // to 0 so the hot-spot button gets the selected style.
        itemButton.setSelected(currentTab == 0);
        itemButton.setTextColor(getResources().getColor(R.color.app_theme_color1));
        itemButton.setTextSize(18);
        if (itemButton.isSelected()) {
            currentTabId = 0;
        }
        tabRadioGroup.addView(itemButton);
        tabList.add(itemButton);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBack) {
            finish();
        } else if (id == R.id.attention_mine_icon) {
            // Saves the tab before leaving, so the rebuild in onResume on return restores it.
            SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), role.getUserId() + "CURRENT_TAB", currentTab);
            startActivity(new Intent(mContext, MyAttentionActivity.class));
        } else if (id == R.id.more_subscribe_btn) {
            SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), role.getUserId() + "CURRENT_TAB", currentTab);
            startActivity(new Intent(mContext, AddSubscriptionActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the saved tab to 0, so the next launch of this screen opens on the hot-spot tab.
        SharedPreferencesUtil.saveInt(mContext, role.getUserId() + "CURRENT_TAB", 0);
        StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusAttention);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the tabs on every resume, so changes made in the subscription screens reach the
        // tabs via the shared static list.
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusAttention);
        showSubscribeCategoryTab();
        // isFirst is cleared only after a subscription load or a subscribe call succeeds. From
        // then on, an empty list on resume reopens the recommendation dialog.
        if (!isFirst) {
            if (subscribeCategoryList == null || subscribeCategoryList.size() == 0) {
                loadRecommendCategory();
            }
        }


    }

    /**
     * 加载我的订阅
     */
    private void loadMyCategory() {

        // Guest roles (same condition as in onCreate) never reach the server here; their choices
        // come from the JSON stored under TOURIST_SUBSCRIBE_CATEGORY_KEY, and a null result leaves
        // only the hot-spot tab.
        if (role == null || (StringUtil.isEmpty(role.getAccount()) && role.getUserId() == 112 && role.getLevel() == 0)) {
            subscribeCategoryList = getTouristSubscribeCategory();
            showSubscribeCategoryTab();
            DialogUtil.closeProgressDialog();
            return;
        }

        // The result arrives in MyCategoryCallBack, which also closes the progress dialog opened
        // in onCreate.
        AttentionRequestApi.getInstance().getMyCategoryList(this, new MyCategoryCallBack());
    }

    private class MyCategoryCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String action, String pRequestUrl,
                                JSONObject responseObj, int errorCode) throws JSONException {
            try {
                DialogUtil.closeProgressDialog();
                // A transport error or missing body shows a network toast and leaves the list
                // unchanged.
                if (errorCode != 0 || responseObj == null) {
                    ToastUtil.showToast(AttentionMainActivity.this.mContext, "网络连接出错，请检查网络...");
                    return;
                }
                int state = 0;
                String msg = "请求失败";

                state = responseObj.has("msg") ? responseObj.getInt("state") : 0;
                msg = responseObj.has("msg") ? responseObj.getString("msg") : "请求失败";

                if (state == 1) {

                    List<CategoryBean> datalist = null;

                    if (responseObj.has("categorys")) {
                        datalist = JsonUtil.parseObjectList(responseObj.get("categorys").toString(), CategoryBean.class);
                    }

                    // When the server has no subscriptions, locally stored categories are uploaded
                    // if present. Only those with isSubscribe 1 are sent, under tempUserId.
                    // Otherwise recommended categories are requested.
                    if (datalist == null || datalist.size() == 0) {
                        List<CategoryBean> mylist = getTouristSubscribeCategory();
                        if (mylist != null && mylist.size() > 0) {
                            List<AttentionSubscribeBean> subscribeList = new ArrayList<AttentionSubscribeBean>();
                            for (CategoryBean categoryBean : mylist) {
                                if (categoryBean.getIsSubscribe() == 1) {
                                    AttentionSubscribeBean subscribeBean = new AttentionSubscribeBean();
                                    subscribeBean.setAgeSectionId(categoryBean.getAgeSectionId());
                                    subscribeBean.setCategoryId(categoryBean.getCategoryId());
                                    subscribeList.add(subscribeBean);
                                }
                            }
                            // Tabs are not drawn here; SubscribeCallBack draws them once the
                            // server accepts the upload.
                            AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(AttentionMainActivity.this.mContext, subscribeList, tempUserId, 1, new SubscribeCallBack());
                            subscribeCategoryList = mylist;
                        } else {
                            loadRecommendCategory();
                        }


                    } else {
                        // Tabs are built straight from the server list, and isFirst is cleared so
                        // later empty lists trigger recommendations in onResume.
                        subscribeCategoryList = datalist;
                        showSubscribeCategoryTab();
                        isFirst = false;
                    }
                } else {
                    ToastUtil.showToast(AttentionMainActivity.this.mContext, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载推荐栏目
     */
    private void loadRecommendCategory() {
        DialogUtil.showProgressDialog(this, "加载中...");
        AttentionRequestApi.getInstance().getRecommendCategoryList(this, ageSections, new RecommendCategoryCallBack());
    }

    private class RecommendCategoryCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String action, String pRequestUrl,
                                JSONObject responseObj, int errorCode) throws JSONException {
            try {
                DialogUtil.closeProgressDialog();
                if (errorCode != 0 || responseObj == null) {
                    ToastUtil.showToast(AttentionMainActivity.this.mContext, "网络连接出错，请检查网络...");
                    return;
                }
                int state = 0;
                String msg = "请求失败";

                state = responseObj.has("msg") ? responseObj.getInt("state") : 0;
                msg = responseObj.has("msg") ? responseObj.getString("msg") : "请求失败";

                if (state == 1) {

                    // If the key is absent, recomendCategoryList keeps its previous value, which
                    // may be null and then produces the "no data" toast in the dialog method.
                    if (responseObj.has("ageSectionItems")) {
                        recomendCategoryList = JsonUtil.parseObjectList(responseObj.get("ageSectionItems").toString(), RecommendCategoryBean.class);
                    }
                    showRecommendCategoryDialog(AttentionMainActivity.this);
                } else {
                    ToastUtil.showToast(AttentionMainActivity.this.mContext, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 订阅栏目
     */
    private class SubscribeCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String action, String pRequestUrl,
                                JSONObject responseObj, int errorCode) throws JSONException {
            // Closes the dialog before parsing, so any error path still removes the "processing"
            // spinner.
            DialogUtil.closeProgressDialog();
            try {
                if (responseObj == null || errorCode != 0) {
                    ToastUtil.showToast(AttentionMainActivity.this.mContext, "网络连接出错，请检查网络...");
                    return;
                }
                int state = responseObj.getInt("state");
                String msg = responseObj.getString("msg");

                if (state == 1) {
                    // Redraws the tabs from the current subscribeCategoryList. That list was set
                    // before the request, either from local data or from the dialog's selection.
                    showSubscribeCategoryTab();
                    isFirst = false;
                } else {
                    ToastUtil.showToast(AttentionMainActivity.this.mContext, StringUtil.isEmpty(msg) ? "操作失败" : msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示推荐分栏
     */
    public void showRecommendCategoryDialog(Context context) {
        // With no recommendation groups the dialog is not shown and subscribeCategoryList is left
        // as it was.
        if (recomendCategoryList == null || recomendCategoryList.size() == 0) {
            UIUtil.showToast(this, "没有推荐订阅数据");
            return;
        }
        List<CategoryBean> categorys = null;
        List<CategoryBean> categoryList = new ArrayList<CategoryBean>();
        for (RecommendCategoryBean item : recomendCategoryList) {
            categorys = item.getCategorys();
            // Categories in a group with a non-zero id are pre-selected: they are marked
            // subscribed and appended to subscribeCategoryList. Categories of every group,
            // including id 0, are listed in the grid.
            if (item.getId() != 0) {
                if (subscribeCategoryList == null) {
                    subscribeCategoryList = new ArrayList<CategoryBean>();
                }

                if (categorys != null && categorys.size() > 0) {
                    for (CategoryBean categoryBean : categorys) {
                        categoryBean.setIsSubscribe(1);
                        subscribeCategoryList.add(categoryBean);
                    }
                }
            }

            if (categorys != null && categorys.size() > 0) {
                categoryList.addAll(categorys);
            }
        }


        // The dialog must be shown before its window gets the custom content view; it can't be
        // closed by tapping outside.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.recommend_category_list_layout);

        GridView gridView = (GridView) window.findViewById(R.id.attention_category_grid);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing discards both the pre-selection and any toggles by clearing the shared
                // list to null.
                subscribeCategoryList = null;
                dialog.dismiss();
            }
        });

        if (recommendCategoryItemAdapter == null) {
            recommendCategoryItemAdapter = new RecommendCategoryItemAdapter(this);
        }

        gridView.setAdapter(recommendCategoryItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryBean bean = recommendCategoryItemAdapter.getItem(position);
                if (bean == null) {
                    return;
                }

                if (subscribeCategoryList == null) {
                    subscribeCategoryList = new ArrayList<CategoryBean>();
                }

                // Each tap toggles one category. contains and remove rely on CategoryBean
                // equality, and the isSubscribe flag drives what the finish button collects.
                if (subscribeCategoryList.contains(bean)) {
                    bean.setIsSubscribe(0);
                    subscribeCategoryList.remove(bean);
                } else {
                    bean.setIsSubscribe(1);
                    subscribeCategoryList.add(bean);
                }
                recommendCategoryItemAdapter.notifyDataSetChanged();
            }
        });

        // The adapter is reused between openings, so it is cleared before the new list is
        // appended.
        recommendCategoryItemAdapter.clear();
        recommendCategoryItemAdapter.appendToList(categoryList);
        recommendCategoryItemAdapter.notifyDataSetChanged();

        TextView btn_finishlectibale = (TextView) window.findViewById(R.id.attention_finish_btn);
        btn_finishlectibale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With an empty grid, finishing just closes the dialog and sends nothing.
                if (recommendCategoryItemAdapter == null || recommendCategoryItemAdapter.isEmpty() || recommendCategoryItemAdapter.getList() == null || recommendCategoryItemAdapter.getList().size() == 0) {
                    dialog.dismiss();
                    return;
                }

                if (subscribeCategoryList == null) {
                    subscribeCategoryList = new ArrayList<CategoryBean>();
                }
                // The shared list is rebuilt from scratch from the grid's isSubscribe flags, so
                // the pre-selection only counts if it was left checked.
                subscribeCategoryList.clear();

                List<CategoryBean> list = recommendCategoryItemAdapter.getList();
                List<AttentionSubscribeBean> subscribeList = new ArrayList<AttentionSubscribeBean>();
                for (CategoryBean categoryBean : list) {
                    if (categoryBean.getIsSubscribe() == 1) {
                        subscribeCategoryList.add(categoryBean);
                        AttentionSubscribeBean subscribeBean = new AttentionSubscribeBean();
                        subscribeBean.setAgeSectionId(categoryBean.getAgeSectionId());
                        subscribeBean.setCategoryId(categoryBean.getCategoryId());
                        subscribeList.add(subscribeBean);
                    }
                }

                // At least one category must be checked; the dialog stays open otherwise, and the
                // shared list stays empty.
                if (subscribeCategoryList == null || subscribeCategoryList.size() == 0) {
                    UIUtil.showToast(mContext, "至少选择一个订阅的栏目");
                    return;
                }

                LogUtil.showLog(TAG, "订阅的栏目：" + subscribeList.size());

                // A guest's selection is stored locally as JSON and the dialog closes without a
                // server call or tab redraw. Other roles send the selection, and SubscribeCallBack
                // redraws the tabs.
                if (role == null || (StringUtil.isEmpty(role.getAccount()) && role.getUserId() == 112 && role.getLevel() == 0)) {
                    String categoryStr = JsonUtil.toJSONString(subscribeCategoryList);
                    LogUtil.showLog(TAG, "将订阅数据保存在本地：" + categoryStr);
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString(TOURIST_SUBSCRIBE_CATEGORY_KEY, categoryStr);
                    editor.commit();
                } else {
                    DialogUtil.showProgressDialog(mContext, "正在处理...");
                    AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(mContext, subscribeList, tempUserId,
                            1, new SubscribeCallBack());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示订阅栏目
     */
    private void showSubscribeCategoryTab() {
        // Every call rebuilds the whole tab row, so the button list and group are cleared together
        // to keep tabList in group order.
        tabRadioGroup.removeAllViews();
        tabList.clear();
        // setCurrentTab must run before the buttons are made, because both the hot-spot and
        // category buttons read currentTab for their selected state.
        setCurrentTab();
        initHotSpotTabData();
        fragmentTransaction = fm.beginTransaction();

        List<AttentionBaseFragment> oldFragmentList = new ArrayList<AttentionBaseFragment>();
        // This is a live view of fragmentMap's keys. Removals are therefore collected into
        // removeKeys first and applied in a later loop, not while iterating.
        Set<Long> oldFragmentsetKey = fragmentMap.keySet();
        Map<Long, Long> newFragmentKeyMap = new HashMap<Long, Long>();
        AttentionBaseFragment fg = null;
        if (subscribeCategoryList != null && subscribeCategoryList.size() > 0) {
            // Positions are counted from 0 and incremented before use, so the first category gets
            // index 1. That index is compared against currentTab to pick the selected radio
            // button.
            int index = 0;
            for (CategoryBean category : subscribeCategoryList) {
                index++;
                // Records which category ids survive this rebuild; any cached fragment whose id is
                // missing is removed further down.
                newFragmentKeyMap.put(category.getCategoryId(), category.getCategoryId());

                // Follows the previously selected category to its new position. If category 25 was
                // selected and is now third in the list, currentTab becomes 3.
                if (currentTabId == category.getCategoryId()) {
                    currentTab = index;
                }
                RadioButton itemButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.attention_tab_item, null);
                itemButton.setId((int) category.getCategoryId());
                // Only categories with isCourse 0 get a tab button; course categories still get a
                // fragment and a fragmentList slot.
                if (category.getIsCourse() == 0) {
                    itemButton.setText(category.getCategoryName());
                    itemButton.setSelected(currentTab == index);
                    tabRadioGroup.addView(itemButton);
                    tabList.add(itemButton);
                }
                // A fragment is reused from the cache when its category id is already known, so
                // its loaded state survives rebuilds. New fragments receive the handler so they
                // can report unsubscribes.
                if (fragmentMap.containsKey(category.getCategoryId())) {
                    fg = fragmentMap.get(category.getCategoryId());
                } else {
                    fg = new AttentionCategoryTemplateFragment(category.getCategoryId(), screenWidth, handler);
                    fragmentMap.put(category.getCategoryId(), fg);
                }
                oldFragmentList.add(fg);
                if (!fg.isAdded()) {
                    fragmentTransaction.add(fragmentContentId, fg);
                }
            }
        }
        // Adds must be committed before fragmentList is rebuilt and before showFragment hides or
        // shows these fragments in a later transaction.
        fragmentTransaction.commitAllowingStateLoss();

        // Rebuilds the positional list: hot-spot first, then one fragment per category in
        // subscription order, matching the indexes used for currentTab.
        fragmentList.clear();
        fragmentList.add(hotSpotFragmen);
        fragmentList.addAll(oldFragmentList);


        // 移除旧fragment
        List<Long> removeKeys = new ArrayList<Long>();
        // When nothing is subscribed, every cached fragment is queued for removal.
        if (newFragmentKeyMap.isEmpty()) {
            removeKeys.addAll(oldFragmentsetKey);
        } else {
            // A cached id absent from the new list is stale. If it was the selected tab, the
            // selection falls back to the hot-spot tab.
            for (long key : oldFragmentsetKey) {
                if (!newFragmentKeyMap.containsKey(key)) {
                    if (currentTabId == key) {
                        currentTabId = 0;
                        currentTab = 0;
                    }
                    removeKeys.add(key);
                }
            }
        }
        // 去除多余的缓存，同时去除fragment
        fragmentTransaction = fm.beginTransaction();

        // Each stale fragment is detached from the manager and dropped from the cache in one
        // transaction.
        if (removeKeys.size() > 0) {
            for (long key : removeKeys) {
                if (fragmentMap.containsKey(key)) {
                    fragmentTransaction.remove(fragmentMap.get(key));
                    fragmentMap.remove(key);
                }
            }

        }
        fragmentTransaction.commitAllowingStateLoss();

        LogUtil.showLog(TAG, "====end=====currentTab=" + currentTab + ",currentTabId=" + currentTabId);

        // showFragment queues on the fragmentTransaction field, so a fresh transaction has to be
        // begun right before it and committed after.
        fragmentTransaction = fm.beginTransaction();
        showFragment();
        fragmentTransaction.commitAllowingStateLoss();
        // Restyles the buttons, since they were drawn before currentTabId could be corrected
        // above.
        showCheckTabView((int) currentTabId);
    }

    /**
     * Only changes text color and size; it neither checks the radio button nor touches any
     * fragment.
     */
    private void showCheckTabView(int checkedId) {
        for (RadioButton radioButton : tabList) {
            if (radioButton.getId() == checkedId) {

                radioButton.setTextColor(getResources().getColor(R.color.app_theme_color1));
                radioButton.setTextSize(18);
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.gray));
                radioButton.setTextSize(15);
            }

        }
    }

    /**
     * Starts at 1 because position 0 is the hot-spot fragment; any id not found maps back to 0.
     */
    private int getFragmentIndex(int checkedId) {
        for (int i = 1; i < fragmentList.size(); i++) {
            AttentionBaseFragment fg = fragmentList.get(i);
            if (fg instanceof AttentionCategoryTemplateFragment
                    && (int) ((AttentionCategoryTemplateFragment) fg).getCategoryId() == checkedId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Moving to a higher fragment index slides in from the left-push animations, and any other
     * move, including the same index, uses the right-push pair.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (index > currentTab) {
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        }
        return fragmentTransaction;
    }

    /**
     * Shows only the fragment at currentTab and hides all others, starting or stopping a
     * statistics record for each. currentTab must already be a valid fragmentList index.
     */
    private void showFragment() {
        for (int i = 0; i < fragmentList.size(); i++) {
            AttentionBaseFragment fg = fragmentList.get(i);
            StatisticsRequestApi.DynamicStatisticsBean bean = new StatisticsRequestApi.DynamicStatisticsBean();
            bean.setProgramType(1);
            if (currentTab == i) {
                fragmentTransaction.show(fg);
                if (fg instanceof AttentionCategoryTemplateFragment) {
                    AttentionCategoryTemplateFragment fragment = (AttentionCategoryTemplateFragment) fg;
                    bean.setBusinessID(fragment.getCategoryId());
                } else {
                    bean.setBusinessID(0);
                }
                StatisticsRequestApi.getInstance().pushDynamicStatistics(bean);
                StatisticsRequestApi.getInstance().startDynamicRecordLife(bean);
            } else {
                fragmentTransaction.hide(fg);
                LogUtil.showLog(TAG, "currentTab+" + currentTab + "==hide==" + ("fg=" + fg));
                if (fg instanceof AttentionCategoryTemplateFragment) {
                    AttentionCategoryTemplateFragment fragment = (AttentionCategoryTemplateFragment) fg;
                    bean.setBusinessID(fragment.getCategoryId());
                } else {
                    bean.setBusinessID(0);
                }
                StatisticsRequestApi.getInstance().stopDynamicRecordLife(bean);
            }

        }
    }

    /**
     * Restores the saved index for this user, then bounds it by the subscription count. With three
     * categories the valid range is 0 to 3; a saved 5 falls back to 0.
     */
    private void setCurrentTab() {
        currentTab = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), role.getUserId()
                + "CURRENT_TAB", 0);
        // The bound allows size + 1 and any saved 1, and skips the check when the list is null; so
        // with three categories a saved 4 is kept.
        currentTab = (subscribeCategoryList != null && currentTab > (subscribeCategoryList.size() + 1)
                && currentTab != 1 ? 0 : currentTab);
        // A role switch or the isVersionChanged flag forces the hot-spot tab and clears both the
        // saved tab and the role flag, so the reset happens once.
        boolean IS_ROLE_CHANGED = SharedPreferencesUtil.getBoolean(mContext, "IS_ROLE_CHANGED", false);
        // 版本改变或角色切换
        if (isVersionChanged || IS_ROLE_CHANGED) {
            isVersionChanged = false;
            currentTab = 0;
            SharedPreferencesUtil.saveInt(mContext, role.getUserId() + "CURRENT_TAB", 0);
            SharedPreferencesUtil.saveBoolean(mContext, "IS_ROLE_CHANGED", false);
        }

    }

    /**
     * 刷新列表数据
     */
    public void refreshList() {
        // Refreshes whichever fragment is at currentTab; an index beyond fragmentList would throw.
        AttentionBaseFragment fg = fragmentList.get(currentTab);
        fg.refreshData();
    }

    /**
     * Does the same as refreshList when a broadcast arrives. It is declared here but registered
     * nowhere in this class.
     */
    class OnRefreshDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AttentionBaseFragment fg = fragmentList.get(currentTab);
            fg.refreshData();
        }
    }

    /**
     * 游客的订阅栏目key
     */
    private static final String TOURIST_SUBSCRIBE_CATEGORY_KEY = "attention_subscribe_category";

    /**
     * 获取游客的订阅栏目
     */
    private List<CategoryBean> getTouristSubscribeCategory() {
        SharedPreferences preference = this.preference;
        List<CategoryBean> list = null;
        // Returns null when nothing is stored or the stored JSON fails to parse, which callers
        // treat the same as no subscriptions.
        String categoryStr = preference.getString(TOURIST_SUBSCRIBE_CATEGORY_KEY, null);
        try {
            if (!StringUtil.isEmpty(categoryStr)) {
                list = JsonUtil.parseObjectList(categoryStr, CategoryBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private SharedPreferences preference;
    private String tempUserId;

    // 定义Handler对象
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // 当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            // Category fragments send what = 1 with a Long category id when one is unsubscribed.
            // Matching entries leave the shared list, the selection goes back to the hot-spot tab,
            // and the tabs are rebuilt.
            if (msg.what == 1) {
                long categoryId = (Long) msg.obj;
                if (subscribeCategoryList != null && subscribeCategoryList.size() > 0) {
                    CategoryBean bean = null;
                    for (int i = 0; i < subscribeCategoryList.size(); i++) {
                        bean = subscribeCategoryList.get(i);

                        // currentTab is reset to 0 whenever any match is found, not only when the
                        // removed category was the selected one.
                        if (bean.getCategoryId() == categoryId) {
                            // 当为取消订阅时，需要从订阅项中移除,如果删除的刚好是当前选中plate，则需要切换到热点
                            currentTab = 0;
                            subscribeCategoryList.remove(i);
                        }
                    }
                }
                showSubscribeCategoryTab();
            }
        }
    };
}
