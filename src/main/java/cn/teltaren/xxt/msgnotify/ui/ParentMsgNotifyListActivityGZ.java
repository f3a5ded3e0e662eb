/*
 * Shows the parent's list of received notices, first from the local cache and then from the
 * server, with pull-down to reload and pull-up to page older items. onCreate builds the
 * pull-to-refresh list and its empty view, then initdata reads the cached beans on a TaskScheduler
 * worker and posts them to mHandler, whose message 1 starts the server request. Replies arrive in
 * onGetResult, which sorts the items newest first and then replaces or extends mNotifyListBeanlist
 * according to pullflag. It then rewrites the cache and starts a worker that copies read flags
 * from MsgDBHelper before message 2 redraws the list. getData reads the shared fields pullflag and
 * notiDt to build each request.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyListAdapterGZ;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.DatePickerDialog;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知Gz 家长通知--消息列表页面
 * 
 * */
@SuppressLint("ResourceAsColor")
public class ParentMsgNotifyListActivityGZ extends XXTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack,
		DatePickerDialog.OnDatePickerOperationListener {

	/**
	 * This is the request code for the detail screen; a RESULT_OK return with it reloads the list.
	 */
	private static final byte MSG_NOTIFY_DETAIL = 1;

	/**
	 * This adapter reads mNotifyListBeanlist, and each change to that list is followed by
	 * notifyDataSetChanged.
	 */
	TeacherMsgNotifyListAdapterGZ mParentMsgNotifyListAdapter;
	private DisplayMetrics metric;
	private ImageView mparent_msg_notify_list_back_btn,
			parent_msg_notify_list_right_imageview;
	private LinearLayout mmsg_notify_my_reply_edit_layout;
	private TextView mparent_msg_notify_sender_text_view;
	private Intent mintent;
	private Bundle mbundle;
	
	private TextView teacherNameTextView;

	private PullToRefreshListView mRefreshListView;

	private ListView pullListView;

	private View nodata_view1;
	private TextView mnodata_textview1;

	private View msg_favorite_bt;
	private DatePickerDialog datePickerDialog;
	/**
	 * This is the backing list for the adapter, kept newest first after server loads. Cache writes
	 * receive a copy of it rather than the list itself.
	 */
	ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();
	/**
	 * 1 means replace the list with a fresh load and 2 means append an older page. The starting
	 * value of 0 is treated like 1 by getData.
	 */
	int pullflag = 0;

	private String Title = "teacherid";
	private int msgId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_msg_notify_list);
		mContext = ParentMsgNotifyListActivityGZ.this;
		getBundle();

		// The metrics must be read before initView, which passes the screen width to the adapter.
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		initView();

		// This runs after initView because the cached load ends in handler code that uses the
		// adapter and the refresh view.
		initdata();

	}

	/**
	 * Fills the list with three fixed sample beans and redraws it, without touching the database
	 * or the server.
	 */
	private void debugData() {
		List<NotifyListBean> list = new ArrayList<NotifyListBean>();
		for(int i = 0; i< 3; i++) {
			NotifyListBean bean = new NotifyListBean();
			bean.setDt("1463971586000");
			bean.setContent("mport notify");
			bean.setImportant(1);
			bean.setIsResponsed(0);
			bean.setMsgId("4837068");
			bean.setNotiType(1);
			bean.setSender("陈老师" + i);
			bean.setReceiverCount(0);
			bean.setTitle("来自：陈明老师" + i);
			bean.setNotResponsed("2");
			list.add(bean);
		}
		mNotifyListBeanlist.addAll(list);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows so that read flags changed before leaving, e.g. by onItemClick, show
		// when the user returns.
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取intent 中的数据参数
	 */
	private void getBundle() {
		mintent = getIntent();
		mbundle = mintent.getExtras();
	}

	private void initView() {
		mparent_msg_notify_list_back_btn = (ImageView) findViewById(R.id.parent_msg_notify_list_back_btn);
		mparent_msg_notify_list_back_btn.setOnClickListener(this);
		parent_msg_notify_list_right_imageview = (ImageView) findViewById(R.id.parent_msg_notify_list_right_imageview);
		// The icon depends on the package name. The same check in getData chooses between
		// GetMsgNotifyListGZ and GetMsgNotifyList.
		if("teltaren.xxt.gz".equals(pkName)){
			parent_msg_notify_list_right_imageview.setImageResource(R.drawable.home_ring_more);
		}else{
			parent_msg_notify_list_right_imageview.setImageResource(R.drawable.msgnotify_history);			
		}
		msg_favorite_bt = findViewById(R.id.parent_msg_notify_list_share);
		msg_favorite_bt.setOnClickListener(this);

		mparent_msg_notify_sender_text_view = (TextView) findViewById(R.id.parent_msg_notify_sender_text_view);

		mmsg_notify_my_reply_edit_layout = (LinearLayout) findViewById(R.id.msg_notify_my_reply_edit_layout);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.parent_msg_notify_refresh_id);

		// Both directions are enabled: pull-down sets pullflag to 1 and pull-up sets it to 2
		// before calling getData.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullflag = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullflag = 2;
				getData();
			}
		});

		pullListView = mRefreshListView.getRefreshableView();

		mParentMsgNotifyListAdapter = new TeacherMsgNotifyListAdapterGZ(
				mContext, mNotifyListBeanlist, 1, metric.widthPixels);

		pullListView.setAdapter(mParentMsgNotifyListAdapter);
		pullListView.setOnItemClickListener(this);

		// The empty view is inflated on its own, added to the list's parent and registered with
		// setEmptyView, so it shows whenever the adapter is empty. Only its second hint area is
		// visible.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.teacher_msg_notify_no_list, null);
		v.findViewById(R.id.nodata_view).setVisibility(View.GONE);
		nodata_view1 = v.findViewById(R.id.nodata_view1);
		nodata_view1.setVisibility(View.VISIBLE);
		mnodata_textview1 = (TextView) v.findViewById(R.id.nodata_text1);
		String format = getResources().getString(R.string.no_reiceved_msg_notify_hint_gd);
		// The hint format takes one argument: "最近" here, and the chosen month after a date pick.
		String yue = String.format(format, "最近");
		mnodata_textview1.setText(yue);
		((ViewGroup) pullListView.getParent()).addView(v);
		pullListView.setEmptyView(v);
		datePickerDialog = new DatePickerDialog(this, 2);
		datePickerDialog.setOperationListener(this);
	}

	private void initdata() {

		/*
		 * 从数据库 中查询 列表数据
		 */
		QueryTask task = new QueryTask(
				"queryMsgNoticeTask") {
			@Override
			public void doTask(Object parameter) {
				List<NotifyListBean> list = null;
				try {
					// This runs on the worker thread and marks every cached bean as read. On
					// SQLException the list stays null, and the handler then adds nothing.
					list = MsgNoticeDBHelper.getInstance().queryMsgNoticeListBean(1);
					for(NotifyListBean bean : list) {
						bean.setIsRead(1);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Message 1 shows the cached rows and only then starts the server request.
				Message msg = mHandler.obtainMessage(1);
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		};
		TaskScheduler.getInstance().addTask(task);
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		
		try {
			// Unlike the cached query above, this runs on the calling thread, and any exception is
			// only logged.
			MsgDBHelper.getInstance().UpdateNotifyMsg(4);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cached rows are appended to whatever the list already holds. The request then
				// goes out with pullflag 1, so the server reply clears and replaces them.
				List<NotifyListBean> list = (List<NotifyListBean>) msg.obj;
				if (list != null && list.size() > 0) {
					mNotifyListBeanlist.addAll(list);
					LogUtil.d(ParentMsgNotifyListActivityGZ.this, "query data, list size = " + list.size());
				}
				mParentMsgNotifyListAdapter.notifyDataSetChanged();
				pullflag = 1;
				getData();
				break;
				// setReadTask posts this message after copying read flags into the beans.
				case 2:
					mParentMsgNotifyListAdapter.notifyDataSetChanged();
 				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * This date filter is sent with every request. It stays "0" until a date is confirmed in the
	 * picker, after which it holds the picker's time as a string.
	 */
	private String notiDt = "0";
	final void getData() {
		// Pull-up passes the dt of the last bean in the list. With an empty list there is nothing
		// to page from, so only the refresh spinner is stopped.
		if (pullflag == 2) {
			if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
				// 上拉
				if("teltaren.xxt.gz".equals(pkName)){
					MsgNotifyRequestApi.getInstance().GetMsgNotifyListGZ(
	    					this,
	    					mNotifyListBeanlist.get(mNotifyListBeanlist.size() - 1).getDt(), 2, 10, 1,
	    					null, notiDt, this);
				}else{
					MsgNotifyRequestApi.getInstance().GetMsgNotifyList(
	    					this,
	    					mNotifyListBeanlist.get(mNotifyListBeanlist.size() - 1).getDt(), 2, 10, 1,
	    					null, notiDt, this);					
				}
			} else {// 异常处理
				mRefreshListView.onRefreshComplete();
			}

		} else {
			// 下拉
			if("teltaren.xxt.gz".equals(pkName)){
				MsgNotifyRequestApi.getInstance().GetMsgNotifyListGZ(
    					this,
    					"0", 1, 10, 1,
    					null, notiDt, this);
			}else{
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(
    					this,
    					"0", 1, 10, 1,
    					null, notiDt, this);				
			}
		}
	}
	
	/**
	 * 将收到列表数据写入到DB
	 * */
	private void insertData2DB(final List<NotifyListBean> list){
		// The cache is cleared with delAllData(1) before list is inserted, so it ends up holding
		// just the given list. A failed delete is logged and the insert still runs, while a failed
		// insert is only logged.
		QueryTask task = new QueryTask("insertMsgNotifyData2DB") {
			@Override
			public void doTask(Object parameter) {
				
				try {
					MsgNoticeDBHelper.getInstance().delAllData(1);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				
				try {
					// 将新获取到的数据重新写入到本地数据库
					MsgNoticeDBHelper.getInstance().insertMsgNoticeListBean(list, 1);
					LogUtil.d(ParentMsgNotifyListActivityGZ.this, "insert db list size : " + list.size());
				} catch (SQLException e) {
					LogUtil.d(ParentMsgNotifyListActivityGZ.this, "insert db err: " + e.toString());
					e.printStackTrace();
				}
			}
		};
		TaskScheduler.getInstance().addTask(task);
	}
	
	@Override
	public void onGetResult(String requestUrl, String responseUrl,
			JSONObject jdata, int errCode) {

		// Every reply, success or error, stops the spinner and closes the progress dialog.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
		if (errCode == 0) {
			try {
				// State 1 with response id "100105" carries a list, state 4 is ignored, and any
				// other state shows the server's msg field.
				int mstate = jdata.getInt("state");
				switch (mstate) {
				case 1:
					// 分支请求	
					if("100105".equals(responseUrl)){
						NotifyList newNotifyList = JsonUtil.parseObject(jdata.toString(),
								NotifyList.class);

						List<NotifyListBean> list = newNotifyList.getItems();
						// An empty page leaves the list as it is, so a pull-up past the end
						// changes nothing.
						if (list != null && list.size() != 0) {
							updateUIForGD(list);
						} else {
							LogUtil.i(this, "No beans!");
						}
					}
					break;
				case 4:
					break;
				default:
					ToastUtil.showToast(mContext, jdata.getString("msg"));
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply with no state field, or a default state with no msg field, lands here.
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}

		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}

	}
	
	private void updateUIForGD(List<NotifyListBean> list){
		// 将查询出的数据写入到数据库中 以供下次打开页面 显示

		Collections.sort(list, new DateComparator());

		// A reload replaces the whole list, while a page is appended to it.
		if (pullflag == 1) {
			// 下拉刷新
			mNotifyListBeanlist.clear();
		}
		mNotifyListBeanlist.addAll(list);
		
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
		// A copy is handed over, so the worker thread does not read the list the UI thread
		// changes.
		insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));
		
		// 设置阅读的状态
		QueryTask task = new QueryTask("setReadTask") {
			@Override
			public void doTask(Object parameter) {
				// The parameter is the server list set below. Its beans are the same objects now
				// held in mNotifyListBeanlist, so setting isRead here changes the displayed rows.
				List<NotifyListBean> resultList = (List<NotifyListBean>) parameter;
				
				if(resultList != null && resultList.size() > 0){
					for(int i=0;i<resultList.size();i++){
						NotifyListBean bean = resultList.get(i);
						SendGroupsMsgBean bean2 = null;
						try {
							// A bean with no local message record, or whose lookup throws, is
							// marked as read (1).
							bean2 = MsgDBHelper.getInstance().QueryOnceMsg(4, bean.getMsgId()+"");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(bean2 !=null){
							bean.setIsRead(bean2.getIsReaded());
						}else{
							bean.setIsRead(1);
						}
					}
				}
				// This is sent even when the list is empty, so the adapter is always redrawn after
				// the task.
				mHandler.sendEmptyMessage(2);
			}
		};
		task.setParameter(list);
		TaskScheduler.getInstance().addTask(task);

	}
	
	
	/**
	 * Does the same merge and cache write as updateUIForGD, but first queues updateUnReadSumMsg3
	 * and does not recompute read flags.
	 */
	private void updateUI(List<NotifyListBean> list) {
		// 将查询出的数据写入到数据库中 以供下次打开页面 显示
		QueryTask task2 = new QueryTask(
				"updateUnReadSumMsg3Task") {
			@Override
			public void doTask(Object parameter) {
				try {
					MsgDBHelper.getInstance().updateUnReadSumMsg3(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		TaskScheduler.getInstance().addTask(task2);

		Collections.sort(list, new DateComparator());

		if (pullflag == 1) {
			// 下拉刷新
			mNotifyListBeanlist.clear();
		}
		mNotifyListBeanlist.addAll(list);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
		
		insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));
	}

	private class DateComparator implements Comparator<NotifyListBean> {

		@Override
		public int compare(NotifyListBean lhs, NotifyListBean rhs) {
			// dt must be a numeric string, or Long.parseLong throws NumberFormatException. Equal
			// dts return -1.
			return (Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt())) ? 1 : -1;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.parent_msg_notify_list_back_btn) {
			// Back cancels this activity's pending requests and closes the spinner and dialog
			// before finishing.
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			finish();
		} else if (id == R.id.parent_msg_notify_list_share) {
			// The share button opens the date picker, which sets the month filter.
			datePickerDialog.show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled;
		switch (keyCode) {
		case 4:
			// For key code 4, a visible reply layout is hidden and the event is consumed.
			// Otherwise requests are cancelled and the case falls through to default, so the
			// superclass also handles the key.
			if (mmsg_notify_my_reply_edit_layout.getVisibility() == View.VISIBLE) {
				mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
				handled = true;
				break;
			} else {
				MsgNotifyRequestApi.getInstance().CancelRequest(this);
				mRefreshListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();
			}

		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	// 点击每个item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one before indexing mNotifyListBeanlist, e.g.
		// position 1 reads the first bean.
		position = position - 1;

		NotifyListBean bean2 = mNotifyListBeanlist.get(position);
		if(bean2 != null){
			// The bean is marked read in memory and in MsgDBHelper before the detail screen opens,
			// and onResume's redraw then shows it as read.
			bean2.setIsRead(1);
			
			try {
				MsgDBHelper.getInstance().UpdateOnceMsg(4, bean2.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			Intent intent = new Intent();
			intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
			intent.putExtra("bean", bean2);
			intent.putExtra("msgNotifyType", 1);
			// The result comes back to onActivityResult, where RESULT_OK with this code reloads
			// the list.
			startActivityForResult(intent, MSG_NOTIFY_DETAIL);
		}
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		// Stores the picked time in notiDt, clears the list, sets the empty hint to that month and
		// reloads with pullflag 1. Every later request, paging included, carries this filter.
		notiDt = "" + datePickerDialog.getDatePickTime();
		pullflag = 1;
		mNotifyListBeanlist.clear();
		String format = getResources().getString(R.string.no_reiceved_msg_notify_hint_gd);
		String yue = String.format(format, DateUtil.getMonth(Long.parseLong(notiDt)));
		mnodata_textview1.setText(yue);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
		DialogUtil.showProgressDialog(this, "正在加载...");
		getData();
	}
	
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		// Any other result code or request code leaves the list as it is.
   		switch (resultCode) {
   		case RESULT_OK:
   			switch (requestCode) {
   			case MSG_NOTIFY_DETAIL :
   				pullflag = 1;
   				getData();
   				break;
   			default:
   				break;
   			}
   			break;

   		}
   	}

}
