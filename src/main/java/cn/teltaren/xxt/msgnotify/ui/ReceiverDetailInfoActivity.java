/*
 * Shows the receivers of one notification in a grid. Pages of PAGE_SIZE entries are loaded from
 * the server, and each receiver's phone, name and avatar are filled in from the local contacts
 * database. The notification arrives as the intent extra "msgNotifyListBean", and its msg id, dt
 * and receiverCount drive the requests and decide when paging stops. Only pull-from-end is
 * enabled, so after the first load in onCreate every later request is a load-more. isGettingData
 * allows one request at a time, and onGetResult clears it and advances pageIndex after each
 * non-empty page.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.bean.NotifyPersonList;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.ReceiverInfoAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverDetailInfoActivity extends XXTBaseActivity implements IApiCallBack, View.OnClickListener {

    /**
     * Set in onCreate before initPara and initView, which both use it.
     */
    private Context mContext;
    private NoScrollGridView gridview;
    private ReceiverInfoAdapter adapter;
    private LinearLayout mcontentlinearlayout;
    private ImageView back;
    private View receiver_empty;
    private PullToRefreshScrollView mRefreshListView;
    private ArrayList<NotifyPersonBean> mNotifyReceiverBeanlist = new ArrayList<NotifyPersonBean>();
    private ScrollView pullListView = null;
    /**
     * Stays null if opening the database threw. In that case onGetResult drops every page and
     * shows a toast.
     */
    private ContactsDBHelper mContactsDBHelper;

    private int msgId;

    private int pullflag = 1;//1:刷新,2:加载更多
    
    /**
     * receiverCount comes from the intent bean and pageIndex counts the pages stored so far.
     * Together they tell getData when every receiver has been loaded.
     */
    private int receiverCount = 0; //总共的接收者个数
    private int pageIndex = 0;
    private static final int PAGE_SIZE = 28;
    
    /**
     * Set by getData and cleared by onGetResult or by the early return when paging is complete. A
     * pull made while a request is pending is ignored.
     */
    private boolean isGettingData = false;
    
    private String msgNotifyDt; //time
    
    /**
     * When true, getData fills in sample rows instead of sending a request.
     */
    private boolean MY_DEBUG = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiver_activity_layout);
        mContext = this;

        initPara();
        initView();

        DialogUtil.showProgressDialog(mContext, "正在加载 ...请稍候！");
        getData();

    }

    private void getData() {
    	
    	if (MY_DEBUG) {
    		getData0();
    		return;
    	}
    	
    	if (isGettingData) {
    		return;
    	}
    	
    	isGettingData = true;
    	
    	if (pullflag == 2) {  //加载更多 , 先判断是否加载完成
        	// Example with receiverCount 60 and PAGE_SIZE 28: after two pages, 60 - 56 = 4 > 0, so
        	// page 3 is requested. After it, 60 - 84 <= 0, so the next pull shows the completion
        	// hint. With receiverCount 0, the first pull stops at once.
        	if (receiverCount - pageIndex * PAGE_SIZE <= 0) { //已全部加载完成            
                ToastUtil.showToast(mContext,
                        R.string.load_data_complete_hint);
                mRefreshListView.onRefreshComplete();
                isGettingData = false;
                return;
        	}
    	} else {
    		// A refresh restarts from the first page.
    		pageIndex = 0;
    	}
    	
        // Server pages are 1-based, hence pageIndex + 1.
        MsgNotifyRequestApi.getInstance().GetMsgNotifyParentList(this, msgId,
        		requestType, msgNotifyDt,pageIndex + 1, PAGE_SIZE, this);
    }
    
    /**
     * Defaults to 2, but initPara overwrites both fields from the intent before the first request.
     * Type 2 maps to requestType 1 and anything else to 3.
     */
    private int msgNotifyType = 2;
    
    private int requestType = 1;
    
    /**
     * Adds 20 sample receivers whose userType cycles through "0", "1" and "2".
     */
    private void getData0() {
    	for (int i = 0; i < 20 ; i++) {
    		NotifyPersonBean person = new NotifyPersonBean();
    		person.setPhone("13800000000");
    		person.setUser("张三");
    		person.setUserThumb("http://203.0.113.10:7001/upfile/mobile/subject/1.png");
    		person.setUserType(i%3+"");
    		
    		mNotifyReceiverBeanlist.add(person);
    	}
    	adapter.notifyDataSetChanged();
    }


    private void initContentLinearLayout() {

        LayoutInflater inflater = getLayoutInflater();
        mcontentlinearlayout = (LinearLayout) inflater.inflate(R.layout.receiver_activity_content_layout, null);

        gridview = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.receiver_grid_view);
        adapter = new ReceiverInfoAdapter(mContext);
        adapter.setListContacts(mNotifyReceiverBeanlist);
        gridview.setAdapter(adapter);
        gridview.setVisibility(View.VISIBLE);

        gridview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        gridview.setEnabled(false);
        receiver_empty = mcontentlinearlayout.findViewById(R.id.receiver_empty);
        // The grid shows receiver_empty whenever its adapter has no entries.
        gridview.setEmptyView(receiver_empty);

    }


    private void initPara() {
    	
    	// A missing bean, or a msg id that is not an integer, shows a toast and finishes the
    	// screen.
    	NotifyListBean bean = (NotifyListBean) getIntent().getSerializableExtra("msgNotifyListBean");
    	msgNotifyType = getIntent().getIntExtra("msgNotifyType", 2);
    	requestType = msgNotifyType==2?1:3;
    	if (bean == null) {
    		Toast.makeText(this, "NotifyListBean err!", Toast.LENGTH_LONG).show();
    		finish();
    		return;
    	}
        String msgIdstr = bean.getMsgId();
        msgNotifyDt = bean.getDt();
        receiverCount = bean.getReceiverCount();
        try {
        msgId = Integer.parseInt(msgIdstr);
        } catch (Exception e) {
        	Toast.makeText(this, "Message ID err!", Toast.LENGTH_LONG).show();
        	finish();
        	return;
        }
        
        try {
            mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
        } catch (SQLException e) {
            ToastUtil.showToast(mContext,"通讯录数据库获取异常！");
            e.printStackTrace();
        }

    }


    private void initView() {

        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        mRefreshListView = (PullToRefreshScrollView) findViewById(R.id.receiver_list_view);
        // Only the pull-up at the end triggers loading, so pullflag stays 1 only for the first
        // load from onCreate.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pullflag = 2;
                getData();
            }
        });
        pullListView = mRefreshListView.getRefreshableView();

        initContentLinearLayout();

        // The inflated content, holding the grid, becomes the child of the refreshable ScrollView.
        pullListView.addView(mcontentlinearlayout);

    }


    @Override
    public void onGetResult(String model, String taskCode, JSONObject result, int errorCode) {

        mRefreshListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();
        
        // Cleared for every reply, so the next pull can send a request even after an error.
        isGettingData = false;

        // 判断异常
        if (errorCode == 0) {

            try {

                int state = result.getInt("state");

                // State 4 closes the screen silently. Any other state that is not 1 shows the
                // server's msg text and then closes it.
                if (state == 4) {
                    finish();
                    return;
                } else if (state != 1) {
                    ToastUtil.showToast(mContext, result.getString("msg"));
                    finish();
                    return;
                } else {
                    if ("100107".equals(taskCode)) {
                        NotifyPersonList bean = JsonUtil.parseObject(result.toString(), NotifyPersonList.class);
                        List<NotifyPersonBean> items = bean.getItems();
                        // An empty page changes nothing: pageIndex is not advanced and the list
                        // keeps its entries.
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        else {
                        	if (pullflag == 1) {  //是刷新
                        		mNotifyReceiverBeanlist.clear();
                        	}
                        	
                        	if (mContactsDBHelper == null) {
                        		ToastUtil.showToast(mContext,R.string.msg_notify_get_contact_db_error);
                        		return;
                        	}
                        	for (int i=0; i<items.size(); i++) {
                            	NotifyPersonBean contact = items.get(i);
                            	// A contact found by userId overrides the phone, name and avatar
                            	// sent by the server. Receivers not found keep the server's
                            	// values.
                            	ContactsInformation contactDB = mContactsDBHelper.queryOneInfromation(contact.getUserId());
                            	if (contactDB != null) {
                            		contact.setPhone(contactDB.getPhone());
                            		contact.setUser(contactDB.getName());
                            		contact.setUserThumb(contactDB.getAvatarThumb());
                            	}
                            }
                        	mNotifyReceiverBeanlist.addAll(items);
                        	// Advanced only after a non-empty page is stored, which keeps
                        	// getData's completion check in step with what was actually loaded.
                        	pageIndex++;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.toast_msg_get_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.toast_msg_get_fail, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Cancelling the pending request before finishing prevents a late reply from touching
            // the list or dialog.
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            mRefreshListView.onRefreshComplete();
            DialogUtil.closeProgressDialog();
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // A first back-key release cancels the pending request and closes the indicators
            // before the key is handed on to the superclass.
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            mRefreshListView.onRefreshComplete();
            DialogUtil.closeProgressDialog();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
