/*
 * Shows the replies to one notice in a list that can be pulled both down and up. initPara reads
 * the notice id and time from a serialized extra in the launching intent. onCreate then builds the
 * views, shows a progress dialog and requests the first page. Pulling down sets pullflag to 1 and
 * reloads from the start, while pulling up sets it to 2 and asks again, passing the time of the
 * last reply held. onGetResult sorts each page newest first, then replaces or appends to the
 * shared list depending on pullflag and refreshes the adapter. Tapping a reply looks its author up
 * in the local contacts database and opens a contact detail screen by intent action.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyHuiFuBean;
import cn.teltaren.xxt.bean.NotifyHuiFuList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyReplyListAdapter;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
  * @ClassName: MsgNotifyReplyDetailActivity
  * @Description: 消息通知回复机界面
 */
@SuppressLint("ResourceAsColor")
public class MsgNotifyReplyDetailActivity extends XXTBaseActivity implements IApiCallBack,View.OnClickListener,AdapterView.OnItemClickListener{
	//返回
	private ImageView reply_detail_btn_back;
	/**
	 * Backing list handed to the adapter in initView; it is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same list object.
	 */
	private ArrayList<NotifyHuiFuBean> mNotifyHuiFuBeanlist = new ArrayList<NotifyHuiFuBean>();
	 private TeacherMsgNotifyReplyListAdapter mMsgNotifyReplyListAdapter;
	 private PullToRefreshListView mRefreshListView;
	 /**
	  * Set by initPara from the launching intent; both values go into every reply-list request.
	  */
	 private int msgId = 0;//消息通知的id
	 private String msgNotifyDt = null;//消息通知的时间
	 /**
	  * Kind of load in progress: -1 for the first load, 1 for pull-down, 2 for pull-up;
	  * onGetResult reads it to decide whether to clear the list first.
	  */
	 private int pullflag = -1;
	 private ListView pullListView;	 
	 
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.msg_notify_reply_detail_activity_layout);
		mContext = this;
		initPara();
		initView();
		DialogUtil.showProgressDialog(this, "正在加载...");
		DialogUtil.setDialogCancelable(true);
		getData();
	}
	/**
	 * 获取回复列表，上拉时从最后一条的时间继续加载
	*/ 
	private void getData(){
		// A pull-up continues from the time of the last reply held; with nothing held there is no
		// point to continue from, so the pull indicator is simply stopped.
		if(pullflag == 2){
			if(mNotifyHuiFuBeanlist!=null&&mNotifyHuiFuBeanlist.size()>0){
				MsgNotifyRequestApi.getInstance().GetMsgNotifyReplyList(this, msgId,msgNotifyDt,2,10, mNotifyHuiFuBeanlist.get(mNotifyHuiFuBeanlist.size()-1).getDt(), this);
				LogUtil.d(this, "getData more ");
			}else{
				mRefreshListView.onRefreshComplete();
			}
		}else{
			// The first load and every pull-down send "0" as the starting time instead of a
			// reply's time.
			MsgNotifyRequestApi.getInstance().GetMsgNotifyReplyList(this, msgId,msgNotifyDt,1,10,"0", this);
			LogUtil.d(this, "getData refresh ");
		}
	}
	
	// 初始化数据，从上一个界面获取的item数据
		private void initPara() {
			// 上一个界面传过来的数据
			Intent intent = getIntent();
			//点击通知列表中的item后，传递的过来的NotifyListBean实例化，采用Intent传递实现对象的序列化
			NotifyListBean notifyListBean = (NotifyListBean) intent.getSerializableExtra("msgNotifyListBean");
			if(notifyListBean==null){
				Toast.makeText(this, "NotifyListBean err!", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// The id arrives as a string and must parse as an int; a value like "abc" shows a
			// toast and finishes the screen.
			String msgidStr = notifyListBean.getMsgId();
			msgNotifyDt = notifyListBean.getDt();
			try{
				msgId = Integer.parseInt(msgidStr);
			}catch(Exception e){
				Toast.makeText(this, "Message ID err!", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
		}

	/**
	 * 初始化view
	*/ 
	private void initView() {
		reply_detail_btn_back= (ImageView) findViewById(R.id.reply_detail_btn_back);
		reply_detail_btn_back.setOnClickListener(this);		
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_notify_reply_detail_refresh_view);
		// BOTH enables the pull-down and pull-up gestures handled below.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag = 2;
				getData();
			}
		});
		pullListView = mRefreshListView.getRefreshableView();		
		mMsgNotifyReplyListAdapter = new TeacherMsgNotifyReplyListAdapter(mContext, mNotifyHuiFuBeanlist);
		pullListView.setAdapter(mMsgNotifyReplyListAdapter);
		// Clicks come from the inner ListView; onItemClick subtracts one from the position before
		// reading the adapter.
		pullListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reply_detail_btn_back) {
			// Cancels this screen's pending requests, then stops the pull indicator and closes the
			// dialog before finishing.
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();	
			DialogUtil.closeProgressDialog();
			finish();
		}
	}
	//响应返回的数据
	@Override
	public void onGetResult(String requestTag, String apiCode, JSONObject json,
			int status) {
		// The indicator and dialog are closed first on every response, whether it succeeds or
		// fails.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if (status == 0) {
			try {
				int state = json.getInt("state");
				// State 4 returns with no message; any state other than 1 shows the server's "msg"
				// text.
				if (state == 4) {
					return;
				}
				if (state != 1) {
					ToastUtil.showToast(mContext, json.getString("msg"));
					return;
				}
				// Only responses with apiCode "100106" change the list; other codes are ignored.
				if ("100106".equals(apiCode)) {		

					NotifyHuiFuList mNotifyHuiFuList= JsonUtil.parseObject(json.toString(), NotifyHuiFuList.class);
					List<NotifyHuiFuBean> totallist = mNotifyHuiFuList.getItems();
					// An empty page leaves the list as it was, so a pull-down that returns nothing
					// keeps the old replies.
					if (totallist == null || totallist.isEmpty()) {			
						return;
					}else{
						Collections.sort(totallist, new DateComparator());
					}
					// Only a pull-down clears; the first load (-1) and a pull-up append to what is
					// held.
					if(pullflag == 1){
						mNotifyHuiFuBeanlist.clear();
					}
					mNotifyHuiFuBeanlist.addAll(totallist);
					mMsgNotifyReplyListAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {				
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
		}else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);	
		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same cleanup as the back button, but finishing is left to the default back handling in
		// super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {		
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();	
			DialogUtil.closeProgressDialog();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	// 按时间倒序排列
	private class DateComparator implements Comparator<NotifyHuiFuBean>{
		@Override
		public int compare(NotifyHuiFuBean lhs, NotifyHuiFuBean rhs) {
		  // Parses each dt as a long and puts the larger first, so dt 200 sorts before 100; equal
		  // values return -1, and a dt that is not a number throws NumberFormatException.
		  return (Long.parseLong(lhs.getDt())<Long.parseLong(rhs.getDt()))?1:-1;
			
		}	
	}
	private ContactsDBHelper mContactsDBHelper;
	/**
	 * 点击回复项，跳转到回复人的联系人详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is shifted down by one so that ListView row 1 maps to adapter item 0.
		NotifyHuiFuBean bean = mMsgNotifyReplyListAdapter.getItem(position-1);
		Intent intent = null;
		String teacherId = bean.getUserId();
		bean.getUserType();
		try {
			 // If getInstance throws, the helper keeps its previous value, which is null before
			 // the first successful call, and the tap is then ignored.
			 mContactsDBHelper=ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(mContactsDBHelper==null){
			return;
		}
		// The reply's user id is the lookup key; the result is put into the bundle without a null
		// check.
		ContactsInformation userdetais = mContactsDBHelper.queryOneInfromation(teacherId);
		intent = new Intent();
		intent.setAction("gdContactsDetailsActivity");
		Bundle bundle = new Bundle();
		bundle.putSerializable("userdetais", userdetais);
		// The "index" and "from" extras are fixed values passed on to the receiving screen.
		bundle.putInt("index", 1);
		bundle.putInt("from", 2);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
