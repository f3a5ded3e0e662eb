/*
 * A teacher-side screen listing notices of type 2, with cached rows from NotifyListDao shown first
 * and then server data fetched by NotifyRequestApi. Pulling down reloads the first page, and
 * pulling up asks for the page after the last item's dt. onGetResult sorts each page by dt, newest
 * first, then replaces or appends it according to loadMode and rewrites the whole list to the
 * database for the next launch. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, starts a refresh when other screens signal a change.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.json.FastJsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.db.NotifyListDao;
import cn.teltaren.xxt.http.notify.NotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.MsgNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.log.MsgNotifyLog;
import cn.teltaren.xxt.ui.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.util.ActivityNavigator;
import cn.teltaren.xxt.util.JumpTargets;
import cn.teltaren.xxt.view.ArticleSwitchView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JXTeacherMsgNotifyListActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private PullToRefreshListView pullToRefreshList;
	Context context;
	private LinearLayout noDataLayout;
	private ListView listView = null;
	MsgNotifyListAdapter adapter;
	/**
	 * Shared between the pull listener, loadNotifyList and onGetResult: 1 reloads from the start
	 * and clears the list on reply, 2 fetches more and appends, and -1 holds only until the first
	 * load.
	 */
	int loadMode = -1;
	/**
	 * The same type is passed to the adapter, DAO, request API and detail screen, so the cache and
	 * the server query stay on one category.
	 */
	int notifyType = 2;
	/**
	 * The adapter holds this same list instance, so it is edited in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<NotifyListBean> notifyItems = new ArrayList<NotifyListBean>();
	//创建信息公告
	private RelativeLayout createLayout = null;
	private ImageView backButton = null;
	public static ArticleSwitchView articleSwitchView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jx_teacher_msg_notify_list);
		initViews();

		//每次打开更新本地缓存，获取网络最新数据
		loadFromDb();

		registerRefreshReceiver();
	}

	private void initViews() {
		context =this;
		createLayout = (RelativeLayout)findViewById(R.id.teacher_creat_msg_notify_layout);
		createLayout.setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.teacher_msg_notify_list_back_btn);
		backButton.setOnClickListener(this);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.teacher_msg_notify_list_view) ;
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				// Pulling up from the end selects mode 2 (load more), and any other pull selects
				// mode 1 (refresh).
				loadMode = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END ? 2 : 1;
				loadNotifyList();
			}
		});

		listView = pullToRefreshList.getRefreshableView();
		adapter = new MsgNotifyListAdapter(context, notifyItems, notifyType);
		listView.setAdapter(adapter);

		noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int p, long id) {
				Intent intent = new Intent(context, JXTeacherMsgNotifyDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type",notifyType);
				// The click position is shifted down by one before the adapter lookup, so position
				// 1 opens the first notice.
				bundle.putSerializable("notifyBean", (NotifyListBean)adapter.getItem(p - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id =v.getId();
		if(id == R.id.teacher_msg_notify_list_back_btn) {
			finish();
		}else if(id ==R.id.teacher_creat_msg_notify_layout) {
			ActivityNavigator.jumpTo(JXTeacherMsgNotifyListActivity.this, JumpTargets.CREATE_MSG_NOTIFY);
		}
	}

	/**
	 * When cached rows exist they fill the list without a dialog; otherwise a cancelable progress
	 * dialog is shown. In both cases a mode-1 network refresh follows.
	 */
	private void loadFromDb() {
		try {
			//加载缓存
			List<NotifyListBean> list = NotifyListDao
					.getInstance(context).queryByType(notifyType);
			if(list!=null && list.size()>0){
				notifyItems.addAll(list);
				MsgNotifyLog.debug((Object)this,"query data, list size = "+list.size());
			}else{
				DialogUtil.showProgressDialog(context, "正在加载...");
				DialogUtil.setDialogCancelable(true);
				MsgNotifyLog.debug((Object)this,"getMsgNoticeList");
			}

			loadMode = 1;

			loadNotifyList();

		} catch (SQLException e) {
			MsgNotifyLog.debug((Object)this,"db err: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Mode 2 uses the last item's dt as the paging cursor with a page size of 10; if the list is
	 * empty it only ends the refresh animation. Any other mode requests the first page from cursor
	 * "0".
	 */
	final void loadNotifyList(){
		if (loadMode == 2) {
			if( notifyItems != null && notifyItems.size() > 0) {
				NotifyRequestApi.getInstance(context)
						.getNotifyList(notifyItems
										.get(notifyItems.size() - 1).getDt(), loadMode,
								10, notifyType, userInfo
										.getUserId() + "",
								"", this);
				MsgNotifyLog.debug((Object)this,"getData more ");
			} else if (notifyItems == null
					|| notifyItems.size() == 0) {
				pullToRefreshList.onRefreshComplete();
			}
		} else {
			NotifyRequestApi.getInstance(context)
					.getNotifyList("0", 1, 10, notifyType, userInfo
									.getUserId() + "",
							"", this);
			MsgNotifyLog.debug((Object)this,"getData refresh ");

		}
	}

	/**
	 * The adapter is notified only in the non-empty branch, and the empty view is shown when no
	 * items remain.
	 */
	private void updateEmptyView() {
		if (notifyItems == null || notifyItems.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			this.adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onGetResult(String method,String abcd,JSONObject jsonObject,int sus) {
		pullToRefreshList.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if(sus==0) {
			try {
				int result = jsonObject.getInt("state");
				if (result == 1) {
					if("100105".equals(abcd)){
						NotifyList bean = FastJsonUtil.parseObject(jsonObject.toString(), NotifyList.class);
						List<NotifyListBean> lst =bean.getItems();
						if(lst!=null &&lst.size()!=0) {
							// Sorting happens before merging, so each page is added newest first.
							Collections.sort(lst, new DtDescComparator());

							if (loadMode == 1) {
								notifyItems.clear();
							}
							notifyItems.addAll(lst);

							// The cached rows of this type are deleted and the whole in-memory
							// list is reinserted, so the cache also keeps pages loaded with mode
							// 2.
							clearDbCache();
							saveToDb();
						}else{
							MsgNotifyLog.warn(this,"No beans!");
						}
						updateEmptyView();
					}
				}else{
					// A state other than 1 shows the request code, the state and the server's msg
					// in a toast.
					ToastUtil.showToast(context, abcd+" Error Code:" + result + " " + jsonObject.getString("msg"));
				}
			}catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, R.string.toast_parsing_data_exception);
			}
		}else{
			ToastUtil.showToast(context, R.string.toast_msg_get_fail);
		}
	}

	/**
	 * Orders by dt parsed as a long, descending: dt 200 against 100 returns -1, so 200 comes
	 * first. Equal values also return -1.
	 */
	private class DtDescComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			NotifyListBean b1 = (NotifyListBean) o1;
			NotifyListBean b2 = (NotifyListBean) o2;

			return compareDtDesc(b1, b2);
		}

		public int compareDtDesc(NotifyListBean b1, NotifyListBean b2) {

			if (Long.parseLong(b1.getDt()) < Long.parseLong(b2.getDt())) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	private void saveToDb(){
		try {

			NotifyListDao.getInstance(context).insertList(notifyItems,
					notifyType);
			MsgNotifyLog.debug((Object)this,"insert db list size : "+notifyItems.size());
		} catch (SQLException e) {
			MsgNotifyLog.debug((Object)this,"insert db err: " + e.toString());
			e.printStackTrace();
		}
	}

	private void clearDbCache(){
		try {
			NotifyListDao.getInstance(context).deleteByType(notifyType);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forces mode 1 so that the broadcast reloads from the first page and replaces the list
	 * instead of appending to it.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			pullToRefreshList.setRefreshing();
			loadMode = 1;
			loadNotifyList();
		}

	};

	//调用的地方在onCreat中
	private void registerRefreshReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.teltaren.xxt.msgnotify.needRefreshMsgNotifyList");
		registerReceiver(refreshReceiver, filter);
	}

	//调用的地方是Destory方法中
	private void unregisterRefreshReceiver(){
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Unregisters the receiver registered in onCreate, so broadcasts no longer reach a destroyed
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();
	}
}
