/*
 * Lists the flowers a parent has sent, in the same pull-to-refresh record layout used for heart
 * records. onCreate inflates the layout, looks up the views, starts the exchange-center visibility
 * request, registers the pull listener and then makes the first load. Each pull-down calls
 * loadFlowerRecords again, and a successful response replaces the adapter. The exchange-center tap
 * opens a browser screen on a URL that carries the role's area, id, user type and the session.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.adapter.CommentParentSendFlowerRecordAdapter;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.comment.GetTeacherFlowerRecordBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentParentSendFlowerRecordActivity extends XXTBaseActivity implements View.OnClickListener {
    
    private PullToRefreshListView refreshListView = null; // 刷新控件
    
    private ListView listView = null; // listView
    
    private CommentParentSendFlowerRecordAdapter flowerAdapter;
    
    private TextView titleView; // 标题
    
    private ImageView backIcon; // 返回
    
    /**
     * Holds the last response that parsed with a non-null record list; it is also what the adapter
     * is built from.
     */
    private GetTeacherFlowerRecordBean flowerRecord;
    
    private int recordCount;
    
    private TextView exchangeCenterView; // 兑换中心
    
    private void loadFlowerRecords() {
        // The callback is the only place the adapter is set, so the list stays empty until one
        // response succeeds.
        CommentRequestApi.getInstance().commentFlowerRecord(this, new IApiCallBack() {
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                // The pull indicator is ended first, so it stops on every outcome, including
                // failures that return early.
                refreshListView.onRefreshComplete();
                // The last parameter is the transport status; a failure or a missing body leaves
                // the list unchanged and shows nothing.
                if (state != 0 || null == object) {
                    return;
                }
                // The server's own "state" field is checked separately from the transport status;
                // a missing key throws JSONException out of the callback.
                int state2 = object.getInt("state");
                if (state2 == 1) {
                    flowerRecord = JsonUtil.parseObject(object.toString(), GetTeacherFlowerRecordBean.class);
                    // A response whose record list is null is ignored without a message, so the
                    // previous list stays on screen.
                    if (null != flowerRecord && flowerRecord.getFlowerrecordlist() != null) {
                        // The role's user type is passed through so the adapter can vary its rows
                        // for that type.
                        flowerAdapter = new CommentParentSendFlowerRecordAdapter(CommentParentSendFlowerRecordActivity.this,
                                flowerRecord, role.getUserType());
                        listView.setAdapter(flowerAdapter);
                    }
                } else {
                    // Any server state other than 1 shows the server's "msg" text as a toast.
                    ToastUtil.showToast(BaseApplication.getAppContext(), object.getString("msg"));
                }
            }
        });
        
    }
    
    /**
     * Only pull-down triggers a reload; pull-up, which the mode allows, loads nothing and ends its
     * refresh at once.
     */
    private void setupRefresh() {
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFlowerRecords();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.onRefreshComplete();
            }
        });
    }
    
    private void loadActivateState() {
        CentsRequestApi.getInstance().centsStoreActive(this, new IApiCallBack() {
            
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                // A failed request leaves the exchange-center view with its layout default
                // visibility.
                if (state != 0 || null == object) {
                    return;
                }
                if (object.has("featureActivateType")) {
                    // Only the values 1 and 2 are acted on: 1 hides the link and 2 shows it; any
                    // other value leaves it as it is.
                    int featureActivateType = object.getInt("featureActivateType");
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
     * Has to run after setContentView, because every lookup searches the inflated layout.
     */
    private void init() {
        backIcon = (ImageView) this.findViewById(R.id.comment_iv_back);
        exchangeCenterView = (TextView) this.findViewById(R.id.comment_exchange_center);
        titleView = (TextView) this.findViewById(R.id.comment_record_title);
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.comment_record_listview);
        
        titleView.setText(getString(R.string.flower_record));
        
        // Mode.BOTH enables pull-up as well, though its handler only ends the refresh.
        refreshListView.setMode(Mode.BOTH);
        // The inner ListView is the view the adapter is attached to in loadFlowerRecords.
        listView = refreshListView.getRefreshableView();
        
        backIcon.setOnClickListener(this);
        exchangeCenterView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        
        if (exchangeCenterView == v) {
            // The parameters are joined as plain text, for example areaAbb gd, userId 5 and
            // userType 1 give ".../site/coin/index?areaAbb=gd&userId=5&userType=1&session="
            // followed by the session value.
            String url = URLHelper.ROOT_URL + "/site/coin/index?areaAbb=" + role.getAreaAbb() + "&userId="
                    + role.getUserId() + "&userType=" + role.getUserType() + "&session=" + BaseApplication.getSession();
            Intent intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (backIcon == v) {
            // Tapping the back icon has the same effect as pressing the system back key.
            onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_record);
        // The calls that follow all depend on the view fields that init assigns, so it has to run
        // first.
        init();
        loadActivateState();
        setupRefresh();
        // This is the initial load; later reloads come only from the pull-down handler.
        loadFlowerRecords();
    }
    
}
