/*
 * Shows the parent's heart records in a pull-to-refresh list, with a back icon and an
 * exchange-center link in the header. onCreate has to inflate the layout and run init before
 * either request starts, because both callbacks write to views that init looks up.
 * loadHeartRecords runs once at start and again on every pull-down. The exchange-center view's
 * visibility is set by a second, independent request, and tapping it opens a browser screen on a
 * URL built from the inherited role and the session.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.adapter.HeartRecordAdapter;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.comment.GetHeartRecordBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取爱心记录界面
 * 
 */
public class CommentParentGetHeartRecordActivity extends XXTBaseActivity implements View.OnClickListener {
    
    private PullToRefreshListView refreshListView = null; // 刷新控件
    
    private ListView listView = null; // listView
    
    private HeartRecordAdapter heartAdapter;
    
    private TextView titleView; // 标题
    
    private ImageView backIcon; // 返回
    
    /**
     * Holds the most recently parsed response; it is replaced only when a response has state 1 and
     * parses to a non-null bean.
     */
    private GetHeartRecordBean heartRecord;
    
    private int recordCount;
    
    private TextView exchangeCenterView; // 兑换中心
    
    private void loadHeartRecords() {
        // The callback runs once per request and is the only place the list's adapter is set.
        CommentRequestApi.getInstance().commentGetHeartList(this, new IApiCallBack() {
            
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int code) throws JSONException {
                // The refresh indicator is ended before any check, so the pull gesture finishes
                // even when the request fails or the server reports an error.
                refreshListView.onRefreshComplete();
                // A transport failure or missing body returns silently, with no toast, and leaves
                // the current list on screen.
                if (code != 0 || null == object) {
                    return;
                }
                // If "state" is absent, getInt throws JSONException, which the callback's
                // signature lets escape.
                int state = object.getInt("state");
                if (state == 1) {
                    // The whole response object is re-serialised and mapped onto the bean, so the
                    // bean's fields must match the top-level keys.
                    heartRecord = JsonUtil.parseObject(object.toString(), GetHeartRecordBean.class);
                    if (null != heartRecord) {
                        // A new adapter is built on each successful load, so a refresh replaces
                        // the list rather than appending to it.
                        heartAdapter = new HeartRecordAdapter(CommentParentGetHeartRecordActivity.this, heartRecord);
                        listView.setAdapter(heartAdapter);
                    }
                    
                } else {
                    // Any state other than 1 shows the server's "msg" text and keeps the existing
                    // list.
                    ToastUtil.showToast(BaseApplication.getAppContext(), object.getString("msg"));
                }
                
            }
        });
        
    }
    
    /**
     * Only pull-down reloads the list; with Mode.BOTH a pull-up shows the gesture, loads nothing
     * and ends its refresh at once.
     */
    private void setupRefresh() {
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHeartRecords();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.onRefreshComplete();
            }
        });
    }
    
    // 获取拉取兑换中心
    private void loadActivateState() {
        CentsRequestApi.getInstance().centsStoreActive(this, new IApiCallBack() {
            
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                // Here the last parameter is the transport status, not the server's "state" field.
                if (state != 0 || null == object) {
                    return;
                }
                // If the key is missing or holds a value other than 1 or 2, the view keeps the
                // visibility it was given in the layout.
                if (object.has("featureActivateType")) {
                    int featureActivateType = object.getInt("featureActivateType"); // 兑换中心显示判断
                    if (featureActivateType == 1) {
                        exchangeCenterView.setVisibility(View.GONE);
                    } else if (featureActivateType == 2) {
                        exchangeCenterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    
    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    private void init() {
        backIcon = (ImageView) this.findViewById(R.id.comment_iv_back);// back
        exchangeCenterView = (TextView) this.findViewById(R.id.comment_exchange_center);// 兑换中心
        titleView = (TextView) this.findViewById(R.id.comment_record_title);
        
        titleView.setText(getString(R.string.heart_record));// 标题
        // 刷新控件
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.comment_record_listview);
        refreshListView.setMode(Mode.BOTH);
        // The inner ListView is kept so that loadHeartRecords can set the adapter on it directly.
        listView = refreshListView.getRefreshableView();// listview
        
        backIcon.setOnClickListener(this);
        exchangeCenterView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if (exchangeCenterView == v) {
            // The query string is joined as plain text, for example areaAbb gd, userId 5 and
            // userType 1 give ".../site/coin/index?areaAbb=gd&userId=5&userType=1&session="
            // followed by the session value.
            String url = URLHelper.ROOT_URL + "/site/coin/index?areaAbb=" + role.getAreaAbb() + "&userId="
                    + role.getUserId() + "&userType=" + role.getUserType() + "&session=" + BaseApplication.getSession();
            Intent intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (backIcon == v) {
            // The back icon behaves the same as the system back key.
            onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_record);
        // init must come first, because loadActivateState, setupRefresh and loadHeartRecords all
        // use the views it assigns.
        init();
        loadActivateState();
        setupRefresh();
        loadHeartRecords();
    }
}
