/*
 * Shows a list of point rules. onCreate sets up a list that refreshes when pulled from the top,
 * attaches an adapter and requests the rules; each pull-down requests them again. onGetResult
 * checks the response in order: the call code and cmd, then state, then errorCode. Only then does
 * it replace the adapter's contents.
 */
package cn.teltaren.xxt.ui.cents;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CentsPrincipleAdapter;
import cn.teltaren.xxt.bean.cents.CentsPrincipleBean;
import cn.teltaren.xxt.bean.cents.CentsPrincipleBeanList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CentsPrincipleActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {

    private PullToRefreshListView pullListView;
    private CentsPrincipleAdapter centsPrincipleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cents_principle);
        initView();
        setData();
    }

    private void initView() {
        pullListView= (PullToRefreshListView) findViewById(R.id.cents_principle_listview);
        // Only pull-down is enabled, so onPullUpToRefresh is never triggered.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCentsPricipleData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void setData() {
        centsPrincipleAdapter = new CentsPrincipleAdapter(mContext);
        pullListView.setAdapter(centsPrincipleAdapter);
        getCentsPricipleData();
    }

    /**
     * 获取积分相关
     */
    final void getCentsPricipleData() {
        // The dialog opened here is closed in onGetResult on every path.
        showDialog("正在加载数据...");
        CentsRequestApi.getInstance().centsPrincipleList(mContext, this);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onGetResult(String requestid, String errorCode, JSONObject data, int code) {
        // Done before any check, so the early returns and the exception path all leave the list
        // and dialog idle.
        pullListView.onRefreshComplete();
        closeDialog();
        try {
            // The null test comes before getInt, so a missing body does not reach JSON access. A
            // missing cmd or state key throws JSONException, which ends in the parsing toast
            // below.
            if (code != 0 || data == null || data.getInt("cmd") == -1) {
                ToastUtil.showToast(mContext, R.string.toast_no_network);
                return;
            }

            int state = data.getInt("state");
            if (state != 1) {
                ToastUtil.showToast(mContext, errorCode + " Error Code:" + state + " " + data.getString("msg"));
                return;
            }
            // A response with state 1 but a different errorCode changes nothing and shows no
            // message.
            if ("1001114".equals(errorCode)) {
                //积分制规
                CentsPrincipleBeanList centsPrincipleBeanList = JsonUtil.parseObject(data.toString(),
                        CentsPrincipleBeanList.class);
                ArrayList<CentsPrincipleBean> list = centsPrincipleBeanList.getItems();
                // Clearing before appending means repeated pulls replace the list rather than grow
                // it.
                centsPrincipleAdapter.clear();
                centsPrincipleAdapter.appendToList(list);
                centsPrincipleAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
        }
    }
}
