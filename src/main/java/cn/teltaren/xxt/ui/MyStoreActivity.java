/*
 * Shows the favourites list in one of two modes chosen by whether role.getAccount() is null.
 * Guests get a list read from the local article and image tables, with pull-to-refresh turned off.
 * Signed-in users get a server list paged by favourite time, with pull down to reload and pull up
 * to append. Every server reply comes back through onGetResult, which branches on the reply's cmd
 * code. The edit button toggles the adapter between type 0 (browse) and type 1 (delete mode), and
 * the shared flags and the pullType field must be set before each request so the reply is handled
 * the right way.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ColumnItemMyStoreAdapter;
import cn.teltaren.xxt.adapter.ColumnItemMyStoreUserAdapter;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.bean.attention.FavoriteArticleBean;
import cn.teltaren.xxt.bean.attention.FavoriteArticleTopBean;
import cn.teltaren.xxt.db.ArticleDBHelper;
import cn.teltaren.xxt.db.ArticleImagesDBHelper;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, API callback and listener for both adapters' length callbacks,
 * so one instance handles every event on this screen.
 */
public class MyStoreActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, ColumnItemMyStoreAdapter.getDeleteAllIsEmpty, ColumnItemMyStoreUserAdapter.getDeleteAllIsEmpty {

    /**我的收藏编辑按钮*/
    private TextView mystore_edit;
    /**我的收藏back*/
    private ImageView btn_back;    
    /**我的收藏PullToRefreshListView*/
    private PullToRefreshListView pullToRefreshListView;
    /**我的收藏ListView用户*/
    private ListView listView;
    /**
     * Adapter for signed-in users; it is only created when an account exists, so any code that
     * reaches it in guest mode finds it null.
     */
    private ColumnItemMyStoreUserAdapter adapter;
    
    private Button delete_btn;
    private RelativeLayout empty_data;
    private RelativeLayout error_data;
    private Context mContext;
    private SharedPreferences sp;
    /**
     * Set to true in initView and cleared by the first call to getFirstMyStoreData.
     */
    private boolean isFirst;
    /**获取数据类型，1(刷新),2(加载),默认是0，1为下拉刷新，2为上拉加载*/
    private int pullType;
    /**
     * Number of favourites asked for in each page request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Row index saved by getDeleteOneMyCollect, so the cmd 200115 reply removes that same row from
     * the adapter.
     */
    private int position;
    /**请求码，返回后重新获取用户的收藏数据*/
    public static final int REQUEST = 1000;
    /**
     * Set to 1 by the try-again link; getFirstMyStoreData reads it.
     */
    private int try_again = 0;
    /**
     * Edit state for signed-in users: 0 means browsing, 1 means delete mode is on.
     */
    private int flag = 0;
    /**
     * Chooses which adapter and which flag onClick works with: true after the signed-in branch of
     * initView, false after getTouristList.
     */
    private boolean isUser = false;
    
    private View emptyView;
    private ColumnItemMyStoreAdapter asAdapter;
    private Context context;
    /**
     * Edit state for guests, kept apart from flag because guests use asAdapter.
     */
    private int flagTourist = 0;
    /**
     * Screen width in pixels, passed to both adapter constructors.
     */
    private int screenWidght;
    /**
     * Device IMEI, sent as the user id when a single favourite is removed with no account.
     */
    private String tempUserId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Read before initView, because both adapter constructors take this width.
        screenWidght = context.getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.attention_mystore_layout);
        tempUserId = DeviceUtil.getIMEI();
        initView();
    }
    
    private void initView() {
        mContext = this;
        // Kept in sp; nothing in this class reads it afterwards.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        isFirst = true;

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        
        //我的收藏PullToRefresh
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mystore_listview);
        // The inner ListView gets the adapter, the item clicks and the empty view, while the outer
        // widget handles the pull gestures.
        listView = pullToRefreshListView.getRefreshableView();
        
        
        //空页面展示
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.attention_mystore_emptydata, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        empty_data = (RelativeLayout) emptyView.findViewById(R.id.empty_data);
        error_data = (RelativeLayout) emptyView.findViewById(R.id.error_data);
        TextView tryAgain = (TextView) emptyView.findViewById(R.id.try_again_loading);
        
        //我的收藏编辑、删除控件
        mystore_edit = (TextView) findViewById(R.id.mystore_edit);
        mystore_edit.setOnClickListener(this);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);
        
        // A null account means guest mode: the data comes from the local database and no network
        // listeners are set up.
        if (role.getAccount() == null) {
            getTouristList();
        } else {
            isUser = true;
            //二者同时刷新或者加载
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            //我的收藏PullToRefresh设置监听
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullType = 1;
                    // Adapter type 1 is delete mode, so the delete button stays visible across a
                    // pull if the list was in edit mode.
                    if (adapter.getType() == 1) {
                        delete_btn.setVisibility(View.VISIBLE);
                    } else {
                        delete_btn.setVisibility(View.GONE);
                    }
                    
                    // Pulling down always asks for the first page again; onGetResult then clears
                    // the adapter because pullType is 1.
                    getFirstMyStoreData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pullType = 2;
                    if (adapter.getType() == 1) {
                        delete_btn.setVisibility(View.VISIBLE);
                    } else {
                        delete_btn.setVisibility(View.GONE);
                    }
                    // Asks for the page after the last row shown; see getMoreStoreData for the
                    // cursor.
                    getMoreStoreData();
                }
            });
            
            
            //我的收藏Adapter
            adapter = new ColumnItemMyStoreUserAdapter(mContext,screenWidght);
            adapter.setType(0);
            adapter.setGetDeleteAllIsEmpty(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, AttentionColumnDetailActivity.class);
                    // Subtracts one so list position 1 maps to adapter index 0, treating position
                    // 0 as a row ahead of the data; the article id is sent as a string extra.
                    intent.putExtra("articleId", "" + adapter.getItem(position - 1).getArticleDetail().getArticleId());
                    mContext.startActivity(intent);
                }
            });
        }

        tryAgain.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sets pullType and try_again before the reload, so the reply replaces the list
                // and a progress dialog is shown.
                pullType = 1;
                try_again = 1;
                getFirstMyStoreData();
            }
        });
        // Set after both branches, so either adapter shows emptyView when it has no rows.
        listView.setEmptyView(emptyView);
        // Guests already have their list from getTouristList, so only signed-in users load the
        // first page here.
        if (role.getAccount() != null) {
            getFirstMyStoreData();
        }
    }

    private void getTouristList() {
        isUser = false;
        // Starts as an empty list, so if the query throws, the adapter is still handed a list.
        List<ArticleBean> articleBeanList = new ArrayList<ArticleBean>();
        try {
            articleBeanList = ArticleDBHelper.getInstance(this).queryList();
            if (articleBeanList != null && articleBeanList.size() > 0) {
                for (int i = 0; i < articleBeanList.size(); i++) {
                    List<AttentionImageBean> imageList = new ArrayList<AttentionImageBean>();
                    // Attaches the stored images to each article by its article id before the list
                    // reaches the adapter.
                    imageList = ArticleImagesDBHelper.getInstance(mContext).isArticleAlreayStore(articleBeanList.get(i).getArticleId());
                    articleBeanList.get(i).setImages(imageList);
                }
            }
            LogUtil.showLog("[app]", "articleBeanList" + articleBeanList.size());
        } catch (Exception e) {
            
        }
        // A new adapter is built on each call, so every reload from onResume replaces the old
        // guest list rather than adding to it.
        asAdapter = new ColumnItemMyStoreAdapter(mContext,screenWidght);
        asAdapter.appendToTopList(articleBeanList);
        asAdapter.setGetDeleteAllIsEmpty(this);
        listView.setAdapter(asAdapter);
        asAdapter.notifyDataSetChanged();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The click listener keeps this list as it was when loaded, and looks up article ids in it
        // rather than in the adapter.
        final List<ArticleBean> finalArticleBeanList = articleBeanList;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AttentionColumnDetailActivity.class);
                intent.putExtra("articleId", "" + finalArticleBeanList.get(position - 1).getArticleId());
                mContext.startActivity(intent);
            }
        });
        
        // With nothing stored, the edit button is greyed and made unclickable so delete mode can't
        // be entered.
        if (asAdapter.isEmpty()) {
            mystore_edit.setTextColor(getResources().getColor(R.color.gray_bg));
            mystore_edit.setClickable(false);
            delete_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.showLog("[app]", "游客模式");
        // Guests are reloaded from the database on every resume, which also picks up changes made
        // in other screens; on first launch this runs right after initView has already loaded the
        // list once.
        if (role.getAccount() == null) {
            getTouristList();
            delete_btn.setVisibility(View.GONE);
            // Resets the label but not flagTourist, so a guest who left in delete mode keeps
            // flagTourist at 1.
            mystore_edit.setText("编辑");
        }
    }

    /** 返回、编辑、删除按钮响应 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.mystore_edit) {
            if (isUser) {
                // On an empty list the first press does nothing, so delete mode is never entered
                // with no rows.
                if (flag == 0) {
                    if (adapter.isEmpty()) {
                        LogUtil.showLog("[app]", "adapter为空");
                        return;
                    }
                    adapter.setType(1);
                    mystore_edit.setText("完成");
                    delete_btn.setVisibility(View.VISIBLE);
                    flag = 1;
                    // Pulling is turned off while deleting so a refresh can't replace the rows
                    // being edited; leaving edit mode turns it back on.
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else if (flag == 1) {
                    adapter.setType(0);
                    mystore_edit.setText("编辑");
                    delete_btn.setVisibility(View.GONE);
                    flag = 0;
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                LogUtil.showLog("[app]", "标志flag=" + flag);
            } else {
                if (flagTourist == 0) {
                    if (asAdapter.isEmpty()) {
                        LogUtil.showLog("[app]", "asAdapter为空");
                        return;
                    }
                    asAdapter.setType(1);
                    mystore_edit.setText("完成");
                    delete_btn.setVisibility(View.VISIBLE);
                    flagTourist = 1;
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else if (flagTourist == 1) {
                    asAdapter.setType(0);
                    mystore_edit.setText("编辑");
                    delete_btn.setVisibility(View.GONE);
                    flagTourist = 0;
                }
            }
        } else if (id == R.id.delete_btn) {
            // Popup type 0 clears the local tables for guests, and type 1 asks the server to
            // delete all favourites.
            if (role.getAccount() == null) {
                showPopup(0);
            } else {
                showPopup(1);
            }
            
        }
    }
    
    /**第一次加载或刷新获取我的收藏的数据*/
    private void getFirstMyStoreData() {
        // The isFirst and try_again branches are followed by the unconditional call below, so a
        // dialog is shown on every first-page request.
        if (isFirst) {
            DialogUtil.showProgressDialog(mContext, "正在请求数据...");
            isFirst = false;
        } else if (!isFirst && try_again == 1) {
            DialogUtil.showProgressDialog(mContext, "正在请求数据...");
        }
        
        // Forced to 1 so that even the fallback from getMoreStoreData handles its reply as a full
        // reload.
        pullType = 1;
        DialogUtil.showProgressDialog(mContext, "正在请求数据...");
        // A cursor of 0L asks for the newest page; the reply comes back in onGetResult as cmd
        // 200114.
        AttentionRequestApi.getInstance().getMyCollectList(mContext, 0L, pullType, PAGE_SIZE, this);
    }

    /**加载更多获取我的收藏的数据*/
    private void getMoreStoreData() {
        // The last row's favourite time is used as the cursor, so the next page starts after the
        // oldest item shown.
        if (adapter.getCount() > 0 && adapter.getItem(adapter.getCount() - 1) != null) {
            AttentionRequestApi.getInstance().getMyCollectList(this, adapter.getItem(adapter.getCount() - 1).getFavoriteDateTime(), pullType, PAGE_SIZE, this);
        } else {
            // With no rows there is no cursor, so the pull-up turns into a first-page load.
            getFirstMyStoreData();
            LogUtil.showLog("[app]", "没数据想上拉刷新，没门,Fuck");
        }
    }

    @Override
    public void onGetResult(String action, String error, JSONObject response, int totalCount) throws JSONException {
        // Stops the pull spinner first, whatever kind of reply this is.
        pullToRefreshListView.onRefreshComplete();
        try {
            // A reply counts as successful only if totalCount is 0, a response is present and its
            // cmd is not -1; anything else shows the error view.
            if (totalCount == 0 && response != null && response.getInt("cmd") != -1) {
                int cmd = response.getInt("cmd");
                // 收藏列表
                if (cmd == 200114) {
                    List<FavoriteArticleBean> beanList = new ArrayList<FavoriteArticleBean>();
                    FavoriteArticleTopBean storeBeanList = JsonUtil.parseObject(response.toString(), FavoriteArticleTopBean.class);
                    LogUtil.showLog("[app]", "storeBeanList=" + storeBeanList.toString());
                    beanList = storeBeanList.getFavoriteArticles();
                    LogUtil.showLog("[app]", "beanList=" + beanList);
                    if (beanList != null) {
                        // A reply to a pull-down (pullType 1) replaces the rows and makes edit
                        // clickable again; a reply to a pull-up (pullType 2) adds rows at the end.
                        if (pullType == 1) {
                            adapter.clear();
                            LogUtil.showLog("[app]", "下拉刷新数据需要重置,大小为:" + beanList.size());
                            adapter.appendToTopList(beanList);
                            adapter.notifyDataSetChanged();
                            setEditClick();
                        } else if (pullType == 2) {
                            adapter.appendToList(beanList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null article list shows the empty view and resets edit mode through
                        // setEditStatus.
                        getControlViewVisibleEmpty();
                    }
                    listtest = beanList;
                // 取消单个收藏
                } else if (cmd == 200115) {
                    if (response.getInt("state") == 1) {
                        LogUtil.showLog("[app]", "取消收藏成功");
                        // Removes the row saved earlier in position; this works only while no
                        // other delete changes the indices before the reply comes in.
                        adapter.getList().remove(position);
                        adapter.notifyDataSetChanged();
                        // When the last row has been removed, edit mode is turned off and the edit
                        // button is greyed.
                        if (adapter.getCount() == 0) {
                            setEditStatus();
                            LogUtil.showLog("[app]", "删的没有数据了");
                        }
                    } else {
                        LogUtil.showLog("[app]", "取消收藏不成功");
                    }
                // 取消全部收藏
                } else if (cmd == 200116) {
                    // State 1 means the server deleted every favourite, so the local rows are
                    // cleared to match.
                    if (response.getInt("state") == 1) {
                        LogUtil.showLog("[app]", "取消全部收藏成功");
                        adapter.clear();
                        delete_btn.setVisibility(View.GONE);
                        setEditStatus();
                    } else {
                        LogUtil.showLog("[app]", "取消全部收藏不成功");
                    }
                }
            } else {
                UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
                getControlViewVisibleError();
            }
            // Closed on both branches and in the catch block, so the dialog started by any request
            // ends once its reply is handled.
            DialogUtil.closeProgressDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtil.closeProgressDialog();
            UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
            getControlViewVisibleError();
        }
    }
    
    /**
     * Holds the last page list assigned in onGetResult.
     */
    private List<FavoriteArticleBean> listtest = new ArrayList<FavoriteArticleBean>();
    
    
    /**
     * Sends a delete request (operation 2) for one favourite; the account check picks a null user
     * id or the device IMEI, and the reply arrives as cmd 200115.
     */
    public void getDeleteOneMyCollect(long favoriteId, int position) {
        this.position = position;
        DialogUtil.showProgressDialogCancle(mContext, "正在请求数据...");
        if (BaseApplication.getRole().getAccount() != null) {
            AttentionRequestApi.getInstance().addOrDeleteCollect(this, favoriteId, 2, null,this);
        } else {
            AttentionRequestApi.getInstance().addOrDeleteCollect(this, favoriteId, 2, tempUserId,this);
        }
        
    }
    
    /**
     * Guest delete: the row is removed from the adapter only when the database reports exactly one
     * article deleted, and a failure throws SQLException to the caller.
     */
    public void getDeleteOneMyCollectTourist(long articleId,int index) throws SQLException {
        if (ArticleDBHelper.getInstance(this).deleteArticle(articleId) == 1) {
            asAdapter.getList().remove(index);
            asAdapter.notifyDataSetChanged();
        }
        // After any delete attempt an empty list greys out the edit button and hides delete.
        if (asAdapter.isEmpty() || asAdapter.getList().size() == 0) {
            mystore_edit.setTextColor(getResources().getColor(R.color.gray_bg));
            mystore_edit.setClickable(false);
            delete_btn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Asks the server to remove every favourite; the reply is handled as cmd 200116.
     */
    private void getDeleteAllCollecties() {
        DialogUtil.showProgressDialogCancle(mContext, "正在请求数据...");
        AttentionRequestApi.getInstance().getDeleteAllCollecties(this, this);
    }
    
    /**
     * Shows the empty layout rather than the error one and leaves the list out of delete mode.
     */
    private void getControlViewVisibleEmpty() {
        empty_data.setVisibility(View.VISIBLE);
        error_data.setVisibility(View.GONE);
        delete_btn.setVisibility(View.GONE);
        mystore_edit.setClickable(false);
        setEditStatus();
    }
    
    /**
     * Puts the signed-in list back to browse mode and resets flag, so the next press on edit
     * starts delete mode again; it uses adapter, so it only suits the signed-in paths.
     */
    private void setEditStatus() {
        adapter.setType(0);
        mystore_edit.setText("编辑");
        mystore_edit.setTextColor(getResources().getColor(R.color.gray_bg));
        mystore_edit.setClickable(false);
        delete_btn.setVisibility(View.GONE);
        flag = 0;
    }
    
    /**
     * Only restores clicks; the grey colour set by setEditStatus stays.
     */
    private void setEditClick() {
        mystore_edit.setClickable(true);
    }
    
    /**
     * Shows the error layout holding the try-again link, and hides the empty layout.
     */
    private void getControlViewVisibleError() {
        empty_data.setVisibility(View.GONE);
        error_data.setVisibility(View.VISIBLE);
        delete_btn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(int adapterLength) {
        LogUtil.showLog("[app]", "长度为:" + adapterLength);
        if (adapterLength < 1) {
            LogUtil.showLog("[app]", "adapter为空，需要隐藏啦");
            deleteBtnIsGone();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen opened with REQUEST returns, signed-in users reload so changes made there
        // show up; guests reload in onResume instead.
        if (requestCode == REQUEST) {
            if (role.getAccount() != null) {
                LogUtil.showLog("[app]", "回来要重新刷新数据了,这是针对用户的");
                getFirstMyStoreData();
            }
        }
    }
    
    /**
     * Shows a confirm dialog; type 0 deletes the guest's local data and any other value deletes on
     * the server.
     */
    private void showPopup(final int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        dialog.show();
        // Made non-cancelable after show, so the dialog can only be closed with its two buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_exit_dialog);
        TextView dialog_title = (TextView) (window.findViewById(R.id.public_exit_tile));
        TextView dialog_content = (TextView) (window.findViewById(R.id.public_exit_content));
        window.findViewById(R.id.public_exit_line);
        TextView cancle = (TextView) (window.findViewById(R.id.public_exit_cancle));
        TextView ok = (TextView) (window.findViewById(R.id.public_exit_submit));
        dialog_title.setTextColor(getResources().getColor(R.color.black));
        dialog_content.setText("您确定删除我的全部收藏吗?");
        cancle.setText("取消");
        ok.setText("确定");

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    int res;
                    try {
                        res = ArticleDBHelper.getInstance(context).deleteAllArticle();
                        int result = ArticleImagesDBHelper.getInstance(context).deleteAllArticle();
                        // The guest list is cleared only if both table deletes return 1; otherwise
                        // the rows stay on screen.
                        if (res == 1 && result == 1) {
                            asAdapter.getList().clear();
                            asAdapter.notifyDataSetChanged();
                            deleteBtnIsGone();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    
                } else {
                    // The list is not cleared here; onGetResult clears it when the cmd 200116
                    // reply reports state 1.
                    getDeleteAllCollecties();
                }
               
            }
        });
    }

    @Override
    public void onUserClick(int length) {
        LogUtil.showLog("[app]", "长度为:" + length);
        if (length < 1) {
            LogUtil.showLog("[app]", "adapter为空，需要隐藏啦");
            deleteBtnIsGone();
        }
    }
    
    /**
     * Only changes the view; clickability, flag and flagTourist are not reset here.
     */
    private void deleteBtnIsGone() {
        delete_btn.setVisibility(View.GONE);
        mystore_edit.setText("编辑");
        mystore_edit.setTextColor(getResources().getColor(R.color.gray_bg));
    }
}
