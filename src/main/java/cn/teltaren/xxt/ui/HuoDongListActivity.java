/*
 * Shows a pull-to-refresh list of activity entries that are loaded from the server, stored in a
 * local database and opened in a browser screen when tapped. initView shows a progress dialog and
 * calls loaddata, and every response comes back through onGetResult, which dispatches on the "cmd"
 * field. Responses with cmd 10076 carry a page of items; each item is saved, read back from the
 * database, sorted newest first and then either replaces or extends the adapter contents,
 * depending on pullflag. Responses with cmd 10082 answer cpLogin and open the returned URL, titled
 * from clickedHuoDongBean. pullflag is shared by the refresh listener, loaddata and onGetResult,
 * and clickedHuoDongBean links a tap to its later response.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HuodongAdapter;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.huodong.HuoDongItem;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongListActivity extends XXTBaseActivity implements IApiCallBack {

    /**
     * The pull-to-refresh wrapper; listview is its inner ListView, fetched in initView.
     */
    private PullToRefreshListView pullListView;
    private ListView listview;
    private HuodongAdapter huodongAdapter;
    /**
     * Backs the adapter on replacing loads and decides whether the empty notice is shown; it is
     * reassigned to a new list, not cleared, on each replacing load.
     */
    private List<HuoDongBean> huoDongBeanList=new ArrayList<HuoDongBean>();
    private LinearLayout linear_no_huodong_notice;
    // 1前拉 0后拉
    private int pullflag = -1;
    /**
     * Set on each accepted tap and read when the cmd 10082 response arrives, to title the browser
     * page.
     */
    private HuoDongBean clickedHuoDongBean;
    /**
     * Time of the last accepted tap in milliseconds, used to drop repeated taps.
     */
    private long lastClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_list_activity);
		findViewById();
		initView();
	}
    /**
     * Asks the server for an entry URL for the given activity id; the answer arrives in
     * onGetResult as cmd 10082, which opens the browser.
     */
    private void cpLogin(String id){
        FoundRequestApi foundRequestApi = FoundRequestApi.getInstance();
        foundRequestApi.HtmlOnceEndter(this, id,"","100",0, this);
    }
    private void findViewById() {
        pullListView = (PullToRefreshListView) findViewById(R.id.huodong_listview);
        linear_no_huodong_notice = (LinearLayout) findViewById(R.id.linear_no_huodong);
    }
    /**
     * loaddata runs before the adapter exists, which works because pullflag is still -1 and that
     * branch does not read huodongAdapter.
     */
    private void initView() {
        DialogUtil.showProgressDialog(this, "数据加载中……");
        loaddata();
        // BOTH enables pull-down (refresh from the start) and pull-up (load older entries) on the
        // same list.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                pullflag = 0;
                loaddata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                pullflag = 1;
                loaddata();
            }
        });

        listview = pullListView.getRefreshableView();
        huodongAdapter = new HuodongAdapter(mContext, huoDongBeanList);
        listview.setAdapter(huodongAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 1500 ms of the last accepted tap are ignored, for example with
                // lastClick 10000 a tap at 11200 is dropped and one at 11600 is accepted.
                if (System.currentTimeMillis() - lastClick <= 1500) {
                    return;
                }
                lastClick = System.currentTimeMillis();
                // The bean is read from the tapped row's view tag rather than looked up by
                // position.
                clickedHuoDongBean= (HuoDongBean) view.getTag();
                //活动状态 3-尚未开始
                if (clickedHuoDongBean.getState() == 3) {
                    Toast.makeText(mContext, "活动还未开始...", Toast.LENGTH_SHORT).show();
                }
                cpLogin(clickedHuoDongBean.getId());
                // An unread entry is marked read in memory and in the database; a database failure
                // is only logged, and the row is still redrawn as read.
                if (clickedHuoDongBean.getIsRead() == 0) {
                    clickedHuoDongBean.setIsRead(1);
                    try {
                        MsgDBHelper.getInstance().updateHuoDong(clickedHuoDongBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    huodongAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * 功能：加载数据
     */

    private void loaddata() {
        // Both the first load (-1) and pull-down (0) request the newest page of 10 with cursor
        // "0".
        if (pullflag == -1 || pullflag == 0) {
            // 首页加载,下拉刷新数据
            HomeRequestApi.getInstance().gdActivityList(this, this, "0", 10);
        } else if (pullflag == 1) {
            // 加载历史数据
            long minId = huodongAdapter.getItem(huodongAdapter.getCount() - 1).getUpdateTime() - 1;
            HomeRequestApi.getInstance().gdActivityList(this, this, minId + "", 10);
        }
    }

    @Override
    public void onGetResult(String comeMethodName, String apiname,
                            JSONObject result, int flag) {

        // The refresh indicator and the progress dialog are closed for every response, whether it
        // succeeded or failed.
        pullListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();
        // flag 1 is handled as a connection failure: the list is replaced with the rows cached in
        // the database for the current user.
        if (flag == 1) {
            Toast.makeText(mContext, "连接失败！", Toast.LENGTH_SHORT).show();
            try {
                List<HuoDongBean> huodongbeans = MsgDBHelper.getInstance()
                        .queryHuoDong(role.getUserId(), 0);
                huodongAdapter.clear();
                huoDongBeanList = huodongbeans;
                huodongAdapter.appendToList(huoDongBeanList);
                huodongAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // A null result or cmd -1 skips all handling; a missing "cmd" throws
                // JSONException, which is caught at the end.
                if (result != null && result.getInt("cmd") != -1) {
                    // 成功
                    if (flag == 0) {
                        switch (result.getInt("cmd")) {
                            case 10082:
                                CpAppEnterResponse cpAppEnterResponse = null;
                                try {
                                    cpAppEnterResponse = JsonUtil.parseObject(
                                            result.toString(), CpAppEnterResponse.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (cpAppEnterResponse != null) {
                                    // The title comes from the row tapped before cpLogin, which is
                                    // held in clickedHuoDongBean.
                                    gotoBrowser(cpAppEnterResponse.getUrl(), clickedHuoDongBean.getTitle());
                                }
                                break;

                            case 10076:
                                HuoDongItem huoDongItem = null;
                                try {
                                    huoDongItem = JsonUtil.parseObject(
                                            result.toString(), HuoDongItem.class);
                                    if (huoDongItem != null && huoDongItem.getItems() != null) {
                                        List<HuoDongBean> items = huoDongItem
                                                .getItems();
                                        List<HuoDongBean> huodongbeans = new ArrayList<>();
                                        HuoDongBean returnHuoding;
                                        // Each item is tagged with the user id, inserted, then
                                        // read back by id, so the list shows the stored row; items
                                        // not found after the insert are dropped.
                                        for (HuoDongBean huoDongBean : items) {
                                            huoDongBean.setUserId(role
                                                    .getUserId());
                                            MsgDBHelper.getInstance()
                                                    .insertHuoDong(huoDongBean);
                                            returnHuoding = MsgDBHelper
                                                    .getInstance()
                                                    .queryHuoDongById(
                                                            role.getUserId(),
                                                            huoDongBean.getId());
                                            if (returnHuoding != null) {
                                                huodongbeans
                                                        .add(returnHuoding);
                                            }
                                        }
                                        if (huodongbeans.size() > 0) {
                                            // 排序
                                            Collections.sort(huodongbeans,
                                                    new Comparator<HuoDongBean>() {
                                                        @Override
                                                        public int compare(HuoDongBean lhs, HuoDongBean rhs) {
                                                            if (lhs.getUpdateTime() < rhs
                                                                    .getUpdateTime()) {
                                                                return 1;
                                                            } else {
                                                                return -1;
                                                            }
                                                        }
                                                    });
                                        }

                                        // -1 and 0 replace both the adapter contents and
                                        // huoDongBeanList; 1 appends the older page and resets
                                        // pullflag so the next plain load starts fresh.
                                        if (pullflag == -1) {
                                            // 首次数据展示
                                            huodongAdapter.clear();
                                            huoDongBeanList = huodongbeans;
                                            huodongAdapter
                                                    .appendToList(huoDongBeanList);
                                            pullflag = -1;
                                        } else if (pullflag == 0) {
                                            // 后拉数据替换
                                            huodongAdapter.clear();
                                            huoDongBeanList = huodongbeans;
                                            huodongAdapter
                                                    .appendToList(huoDongBeanList);
                                        } else if (pullflag == 1) {
                                            // 前拉数据累计
                                            huodongAdapter
                                                    .appendToList(huodongbeans);
                                            pullflag = -1;
                                        }
                                        huodongAdapter.notifyDataSetChanged();
                                    } else {
                                        // Returning here also skips the empty-notice update at the
                                        // end of the method.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When the list is empty the notice is shown and the list hidden; once data arrives the
        // list is shown again.
        if (huoDongBeanList != null && huoDongBeanList.size() > 0) {
            linear_no_huodong_notice.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
        } else {
            linear_no_huodong_notice.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
        }
    }
    /**
     * Opens BrowserActivity with the URL and title, type 1 and "ishideshard" set; NEW_TASK is
     * added to the launch flags.
     */
    private void gotoBrowser(String url, String title) {
        Intent browserIntent = new Intent(HuoDongListActivity.this, BrowserActivity.class);
        browserIntent.putExtra("url", url);
        browserIntent.putExtra("type", 1);
        browserIntent.putExtra("title", title);
        browserIntent.putExtra("ishideshard", true);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(browserIntent);
    }
    /**
     * Packs url, imageUrl, title, type 1 and isOnly into one Bundle and starts BrowserActivity
     * through mContext.
     */
    protected void gotoWebView(String url, String imgUrl, String imgDesc, String sharUrl) {
        Intent it = new Intent(mContext, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("imageUrl", imgUrl);
        bundle.putString("title", sharUrl);
        bundle.putInt("type", 1);
        bundle.putBoolean("isOnly", true);
        it.putExtras(bundle);
        mContext.startActivity(it);
    }
}
