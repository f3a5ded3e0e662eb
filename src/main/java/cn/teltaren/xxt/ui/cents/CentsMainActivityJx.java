/*
 * Shows a points summary screen. A pull-to-refresh scroll view hosts an inflated content layout
 * holding a total, a recommendation text and an expandable list of item groups. Each onResume and
 * each pull calls CentSearchJx. Its callback, onGetResult, parses the response into
 * mmCentMainItemList, refills the list shared with the adapter and posts message 1 to mHandler.
 * The handler then stores the three page URLs, fills the header text and expands the first group.
 * The help, exchange and record buttons open the browser with those URLs, and share reads the
 * parsed total.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.CentsExpandbleListAdapter;
import cn.teltaren.xxt.bean.CentAwardRecordsBean;
import cn.teltaren.xxt.bean.CentMainItemBeanJx;
import cn.teltaren.xxt.bean.CentMainItemListJx;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollExpandListView;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

public class CentsMainActivityJx extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private TextView integral_record;
    TextView cents_recommend_text;
    private TextView integral_exchange;
    TextView total_jifen_view;
    private ImageView shareView;
    private ImageView helpview;
    private ImageView backview;
    private PullToRefreshScrollView mrefreshlistview;
    /**
     * The adapter holds this same list instance. onGetResult clears and refills it in place, so
     * the adapter sees new rows without being recreated; assigning a new list here would leave the
     * adapter on the old one.
     */
    private ArrayList<CentMainItemBeanJx> mCentMainItemBeanlist = new ArrayList<CentMainItemBeanJx>();
    NoScrollExpandListView centsListview;
    private LayoutInflater inflater;
    LinearLayout mLinearLayout;
    CentsExpandbleListAdapter mcentsmainadapter;
    CentMainItemListJx mmCentMainItemList;
    /**
     * Set only when mHandler handles message 1, so they stay null until the first accepted
     * response.
     */
    String ruleurl,mallUrl,recordUrl;
    private Handler mHandler;
    private ScrollView lv;
    /**
     * When true, onGetResult gives every parsed item five fixed sample records before the list is
     * shown.
     */
    private boolean DEBUG = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cents_main_layout);
        initView();
    }

    private void initView() {
        // Shown once per screen creation and closed in onGetResult when the first response
        // arrives, whatever its outcome.
        DialogUtil.showProgressDialog(this, "正在加载...");
        // Created while onCreate runs on the main thread, so handleMessage runs there and may
        // touch views; only what == 1 is handled.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    ruleurl = mmCentMainItemList.getRuleUrl();
                    mallUrl = mmCentMainItemList.getMallUrl();
                    recordUrl = mmCentMainItemList.getRecordUrl();
                    total_jifen_view.setText(mmCentMainItemList.getTotal());
                    cents_recommend_text.setText(mmCentMainItemList.getRecommend());
                    // The adapter already has the new rows, because onGetResult refilled
                    // mCentMainItemBeanlist before sending the message. Group 0 is expanded only
                    // when at least one item exists.
                    if(mmCentMainItemList.getItems().size()>0){
                        mcentsmainadapter.notifyDataSetChanged();
                        centsListview.expandGroup(0);
                    }
                    mLinearLayout.setFocusable(true);
                    mLinearLayout.setFocusableInTouchMode(true);
                    mLinearLayout.requestFocus();
                }
            }
        };
        backview = (ImageView)findViewById(R.id.cents_back_id);
        shareView = (ImageView)findViewById(R.id.cents_share_id);
        shareView.setVisibility(View.VISIBLE);
        backview.setOnClickListener(this);
        shareView.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.cents_title_text_view);
        title.setText("我的金豆");
        helpview = (ImageView)findViewById(R.id.cents_help_id);
        helpview.setOnClickListener(this);
        mrefreshlistview =  (PullToRefreshScrollView)findViewById(R.id.cents_main_refresh_id);
        // Pulling from either end runs the same full reload; there is no paging.
        mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH); 
        mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    initdata();
                
            }
        });
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and then added as the refreshable ScrollView's child
            // below, since a ScrollView hosts one direct child.
            mLinearLayout = (LinearLayout) inflater.inflate(R.layout.cents_main_content_layout_jx, null);
            total_jifen_view = (TextView)mLinearLayout.findViewById(R.id.cents_total_jifen_id);
            cents_recommend_text = (TextView)mLinearLayout.findViewById(R.id.cents_recommend_text);
            centsListview = (NoScrollExpandListView)mLinearLayout.findViewById(R.id.cents_main_listview_id);
            centsListview.setGroupIndicator(null);
            mcentsmainadapter = new CentsExpandbleListAdapter(mContext,mCentMainItemBeanlist);
            centsListview.setAdapter(mcentsmainadapter);
            integral_exchange = (TextView)mLinearLayout.findViewById(R.id.cents_jifenduihuan_id);
            integral_exchange.setOnClickListener(this);
            integral_record = (TextView)mLinearLayout.findViewById(R.id.cents_duihuanjilu_id);
            integral_record.setOnClickListener(this);
            lv = mrefreshlistview.getRefreshableView();
            lv.addView(mLinearLayout);
        
        
    }

    /**
     * onResume follows onCreate, so the first load starts here. It also reloads each time the
     * screen returns, for example from the browser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }

    /**
     * The activity is passed as the callback, so the response comes back through onGetResult.
     */
    final void initdata() {
        CentsRequestApi.getInstance().CentSearchJx(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100:

                if (data!=null) {
                    String backType = data.getExtras().getString("backType");
                    if(backType.equals("4")){

                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.cents_back_id) {// 返回
            finish();
        }else if(vid == R.id.cents_help_id){ //规则
            // The three browser targets use the URLs from the last accepted response.
            gotoBrowser(ruleurl,"金豆规则");
        }else if(vid == R.id.cents_jifenduihuan_id){ //兑换
            gotoBrowser(mallUrl,"金豆兑换");
        }else if(vid == R.id.cents_duihuanjilu_id){ //记录
            gotoBrowser(recordUrl,"我的兑换");
        }else if(vid == R.id.cents_share_id){
            // Shares only after a response with a total has been parsed; otherwise a server error
            // toast is shown.
            if(mmCentMainItemList!=null && mmCentMainItemList.getTotal()!=null){
                // The same text is used as both the share content and the title.
                String content="我在江西人人通获得" + mmCentMainItemList.getTotal() + "金豆，可兑换话费和流量，邀请您也来试试，APP下载地址：http://"+ShareData.getInstance().getConfigRead().getAddress()+"/mobile3/introduction/download.html";
                Intent intent = new Intent(this,SharePopup.class);
                Bundle mbundle = new Bundle();
                mbundle.putInt("fromType",1);
                mbundle.putString("content",content);
                mbundle.putString("title",content);
                mbundle.putString("url","http://"+ShareData.getInstance().getConfigRead().getAddress()+"/mobile3/introduction/download.html");
                intent.putExtras(mbundle);
                startActivity(intent);
            }else{
                ToastUtil.showToast(mContext,"服务器异常，请稍后重试");
            }
        }

    }

    @Override
    public void onGetResult(String requestid, String errorCode, JSONObject data, int code) {
        // The dialog and the refresh animation are stopped before any check, so a rejected
        // response still ends the loading state.
        DialogUtil.closeProgressDialog();

        mrefreshlistview.onRefreshComplete();
        // Data is parsed only when code is not 1 and errorCode equals "100113". Any other response
        // leaves the previous data on screen.
        if(code!=1){
            if(errorCode.equals("100113")){
                mmCentMainItemList = JsonUtil.parseObject(data.toString(), CentMainItemListJx.class);
                
                if(mmCentMainItemList!=null){
                    if(mmCentMainItemList.getItems()!=null){
                        ArrayList<CentMainItemBeanJx> itemlist = mmCentMainItemList.getItems();
                        if(DEBUG){
                            for(CentMainItemBeanJx item : itemlist){
                                ArrayList<CentAwardRecordsBean> arraylist = new ArrayList<CentAwardRecordsBean>();
                                for(int i=0;i<3;i++){
                                    CentAwardRecordsBean record = new CentAwardRecordsBean();
                                    record.setCount(10);
                                    record.setTitle("发出邀请10次");
                                    arraylist.add(record);
                                }
                                CentAwardRecordsBean record = new CentAwardRecordsBean();
                                record.setCount(10);
                                record.setTitle("设置我的头像");
                                arraylist.add(record);
                                CentAwardRecordsBean mrecord = new CentAwardRecordsBean();
                                mrecord.setCount(10);
                                mrecord.setTitle("10月已奖励10金豆");
                                arraylist.add(mrecord);
                                item.setItems(arraylist);
                            }
                            
                        }
                        // Replaces the adapter's contents in place, before the UI update is
                        // signalled.
                        mCentMainItemBeanlist.clear();
                        mCentMainItemBeanlist.addAll(itemlist);
                        // View updates are handed to the handler, which reads mmCentMainItemList
                        // set just above.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }
    private class DateComparator implements Comparator<HomeworkListBean>
    {

        @Override
        public int compare(HomeworkListBean lhs, HomeworkListBean rhs) {
            if(lhs.getDt()<rhs.getDt()){
                return 1;
            }else{
                return -1;
            }
        }
        
    }
    /**
     * url2 always carries recordUrl, whichever page is opened. NEW_TASK is added to the intent
     * before it starts.
     */
    private void gotoBrowser(String url,String title){
            Intent bundle = new Intent(this, BrowserActivity.class);
            bundle.putExtra("url",url);
            bundle.putExtra("type",1);
            bundle.putExtra("url2",recordUrl);
            bundle.putExtra("title",title);
            bundle.putExtra("ishideshard",true);
            bundle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(bundle);
    }
}
