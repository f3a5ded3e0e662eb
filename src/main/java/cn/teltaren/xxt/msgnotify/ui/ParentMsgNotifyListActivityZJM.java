/*
 * Shows a pull-to-refresh list of notification messages loaded page by page through
 * MsgNotifyRequestApi, with the request's date filter taken from a date picker. initdata reads the
 * launching intent to set the title and trigger the first load. Each load goes from getData to
 * onGetResult and then to updateUIForGD, which sorts the page newest-first, then replaces or
 * appends it in the shared mNotifyListBeanlist, refreshes the adapter and queues a database write.
 * The pullflag field set before each getData call decides both the request cursor and whether the
 * list is cleared. Tapping a row marks it read and opens the detail screen, and an OK result from
 * that screen reloads the list.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.DatePickerDialog;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives its own clicks, list item clicks, API callbacks and date-picker button
 * events.
 */
@SuppressLint("ResourceAsColor")
public class ParentMsgNotifyListActivityZJM extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack, DatePickerDialog.OnDatePickerOperationListener {

	private ImageView mparent_msg_notify_list_back_btn, parent_msg_notify_list_right_imageview;
	private View msg_favorite_bt;
	private TextView teacherNameTextView, mparent_msg_notify_sender_text_view;
	private LinearLayout mmsg_notify_my_reply_edit_layout;
	private TextView mnodata_textview1;
	private PullToRefreshListView mRefreshListView;
	private ListView pullListView;
	private View nodata_view1;
	TeacherMsgNotifyListAdapter mParentMsgNotifyListAdapter;
	/**
	 * Backing list shared with the adapter; every change to it must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();
	/**
	 * Load mode for the next getData call: 1 reloads from the top and replaces the list, 2 fetches
	 * older items and appends them, and the initial 0 requests from the top but appends.
	 */
	int pullflag = 0;
	private String Title = "teacherid";
	private int msgId = 0;
	private Bundle mbundle;
	private Intent mintent;
	private DatePickerDialog datePickerDialog;
	/**
	 * Date filter sent with every request; "0" until a date is picked, then that date's
	 * millisecond value as a string.
	 */
	private String notiDt = "0";
	/**
	 * Request code for the detail screen, checked again in onActivityResult.
	 */
	private static final byte MSG_NOTIFY_DETAIL = 1;// 消息详情
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_msg_notify_list);
		mContext = this;
		getBundle();
		initView();
		initdata();
	}

	/**
	 * Appends three fixed sample beans to the list and redraws it.
	 */
	private void debugData() {
		List<NotifyListBean> list = new ArrayList<NotifyListBean>();
		for (int i = 0; i < 3; i++) {
			NotifyListBean bean = new NotifyListBean();
			bean.setDt("1463971586000");
			bean.setContent("mport notify");
			bean.setImportant(1);
			bean.setIsResponsed(0);
			bean.setMsgId("4837068");
			bean.setNotiType(1);
			bean.setSender("王老师" + i);
			bean.setReceiverCount(0);
			bean.setTitle("来自：王明老师" + i);
			bean.setNotResponsed("2");
			list.add(bean);
		}
		mNotifyListBeanlist.addAll(list);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
	}

	/**
	 * resume
	 */
	public void onResume() {
		super.onResume();
		// Redraws rows on return so flags changed on beans, such as setIsRead in onItemClick, show
		// up.
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
	}

	/**
	 * pause
	 */
	protected void onPause() {
		super.onPause();
	}

	/**
	 * destroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 从跳转页面获取的数据
	 */
	private void getBundle() {
		mintent = getIntent();
		// With no extras, mbundle stays null and the getString call in initdata throws; that
		// task's catch only logs it.
		mbundle = mintent.getExtras();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mparent_msg_notify_list_back_btn = (ImageView) this.findViewById(R.id.parent_msg_notify_list_back_btn);
		mparent_msg_notify_list_back_btn.setOnClickListener(this);

		parent_msg_notify_list_right_imageview = (ImageView) this.findViewById(R.id.parent_msg_notify_list_right_imageview);
		// The "teltaren.xxt.gz" package uses a different right-hand icon and hides the sender line.
		if ("teltaren.xxt.gz".equals(pkName)) {
			parent_msg_notify_list_right_imageview.setImageResource(R.drawable.home_ring_more);
		} else {
			parent_msg_notify_list_right_imageview.setImageResource(R.drawable.msgnotify_history);
		}

		msg_favorite_bt = this.findViewById(R.id.parent_msg_notify_list_share);
		msg_favorite_bt.setOnClickListener(this);

		mparent_msg_notify_sender_text_view = (TextView) this.findViewById(R.id.parent_msg_notify_sender_text_view);

		mmsg_notify_my_reply_edit_layout = (LinearLayout) this.findViewById(R.id.msg_notify_my_reply_edit_layout);

		mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.parent_msg_notify_refresh_id);
		// Both directions start enabled; updateUIForGD drops pull-up once a short page shows there
		// is nothing older.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down reloads the newest page (flag 1); pull-up pages back from the last row
				// (flag 2).
				if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新
					pullflag = 1;
					getData();
				} else {
					// 上拉加载
					pullflag = 2;
					getData();
				}
			}
		});

		pullListView = mRefreshListView.getRefreshableView();
		// The adapter holds the same list instance, so later clear/addAll calls on
		// mNotifyListBeanlist are what it displays.
		mParentMsgNotifyListAdapter = new TeacherMsgNotifyListAdapter(mContext, mNotifyListBeanlist,1);
		pullListView.setAdapter(mParentMsgNotifyListAdapter);
		pullListView.setOnItemClickListener(this);

		// The empty view is added to the list's parent and registered with setEmptyView, so it
		// shows whenever the adapter has no rows.
		View nolistView = LayoutInflater.from(mContext).inflate(R.layout.teacher_msg_notify_no_list, null);
		nolistView.findViewById(R.id.nodata_view).setVisibility(View.GONE);
		nodata_view1 = nolistView.findViewById(R.id.nodata_view1);
		nodata_view1.setVisibility(View.VISIBLE);
		mnodata_textview1 = (TextView) nolistView.findViewById(R.id.nodata_text1);
		// The hint's placeholder gets a default label here; onDatePickerRightClick later fills it
		// with the picked month.
		String str = String.format(getResources().getString(R.string.no_reiceved_msg_notify_hint_gd), "最近");
		mnodata_textview1.setText(str);
		((ViewGroup) pullListView.getParent()).addView(nolistView);
		pullListView.setEmptyView(nolistView);

		/**
		 * 日历
		 */
		datePickerDialog = new DatePickerDialog(this, 2);
		datePickerDialog.setOperationListener(this);
	}

	/**
	 * 根据跳转来源初始化标题并加载消息数据
	 */
	private void initdata() {
		// Chooses the title from the "intent" extra. A null or missing value throws and is only
		// logged, so no load starts.
		QueryTask queryMsgTask = new QueryTask("queryMsgNoticeTask") {
			@Override
			public void doTask(Object parameter) {
				try {
					String Bintent = mbundle.getString("intent");
					if (Bintent.equals("Home_ring")) {
						teacherNameTextView = (TextView) findViewById(R.id.title_name_textview);
						teacherNameTextView.setVisibility(View.VISIBLE);
						teacherNameTextView.setText(R.string.home_ring_notify);
						msg_favorite_bt.setVisibility(View.INVISIBLE);
						mparent_msg_notify_sender_text_view.setVisibility(View.GONE);
						getData();
					} else if (Bintent.equals("msgHeart")) {

						teacherNameTextView = (TextView) findViewById(R.id.title_name_textview);
						teacherNameTextView.setVisibility(View.VISIBLE);
						teacherNameTextView.setText(R.string.homenotify);
						getData();
					} else {
						teacherNameTextView = (TextView) findViewById(R.id.title_name_textview);
						teacherNameTextView.setVisibility(View.VISIBLE);
						// A non-numeric msgId throws NumberFormatException, which is caught and
						// logged. Only the value 4 loads data on this branch.
						if (4 == Long.valueOf(mbundle.getString("msgId"))) {
							pullflag = 1;
							teacherNameTextView.setText(R.string.no_reiceved_msg_notify_title);
							getData();
						}

						if ("teltaren.xxt.gz".equals(pkName)) {
							mparent_msg_notify_sender_text_view.setVisibility(View.GONE);
						} else {
							mparent_msg_notify_sender_text_view.setVisibility(View.VISIBLE);
						}

						// On this branch the dialog is closed right away, because nothing may have
						// been requested and onGetResult would not close it.
						pullflag = 1;
						DialogUtil.closeProgressDialog();
						mRefreshListView.onRefreshComplete();
					}

				} catch (Exception e) {
					LogUtil.i("crash", "" + e.toString());
				}
			}
		};
		TaskScheduler.getInstance().addTask(queryMsgTask);
		// Closed by onGetResult, or directly by the last branch of the task above.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
	}

	/**
	 * 网络取数据
	 */
	final void getData() {
		// Pull-up uses the dt of the last row as its cursor; since rows are sorted newest-first,
		// that is the oldest item shown. Example: rows with dt 900 down to 100 send "100" with
		// mode 2 and size 10.
		if (pullflag == 2) {

			if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
				String dt = mNotifyListBeanlist.get(mNotifyListBeanlist.size() - 1).getDt();
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(this, dt, 2, 10, 1, null, notiDt, this);
			} else {

				// With nothing loaded there is no cursor, so the spinner is just stopped and no
				// request goes out.
				mRefreshListView.onRefreshComplete();
			}
		} else {
			// 首次进入值为"0"
			MsgNotifyRequestApi.getInstance().GetMsgNotifyList(this, "0", 1, 10, 1, null, notiDt, this);
		}
	}

	/**
	 * 网络取得的数据写入数据库
	 */
	private void insertData2DB(final List<NotifyListBean> list) {
		// Queued on TaskScheduler; it receives a snapshot copy, so later clear/addAll on the live
		// list cannot change what gets written.
		QueryTask insertTask = new QueryTask("insertMsgNotifyData2DB") {
			@Override
			public void doTask(Object parameter) {
				MsgDBHelper.getInstance().insertNotifyListBeans(ParentMsgNotifyListActivityZJM.this, list);
			}
		};
		TaskScheduler.getInstance().addTask(insertTask);
	}

	@Override
	public void onGetResult(String fromUser, String action, JSONObject obj, int errorCode) {
		// Spinner, progress dialog and reply layout are reset first, so every outcome below,
		// including errors, leaves the screen idle.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
		if (errorCode == 0) {
			try {
				int state = obj.getInt("state");
				switch (state) {
				// State 4 is ignored without a message. State 1 only handles action "100105". Any
				// other state shows the server's "msg" text.
				case 4:
					break;
				case 1:
					if ("100105".equals(action)) {
						NotifyList notifyList = JsonUtil.parseObject(obj.toString(), NotifyList.class);
						List<NotifyListBean> list = notifyList.getItems();
						if (list != null && list.size() != 0) {

							updateUIForGD(list);

						} else {
							// An empty page changes nothing: the list, refresh mode and empty hint
							// stay as they were.
							LogUtil.i(this, "No beans!");
						}
					}

					break;
				default:
					ToastUtil.showToast(mContext, obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
				return;
			}

		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	/**
	 * Merges a non-empty page into the list, writes the whole merged list to the database, then
	 * queues a task that redraws and sets the refresh mode.
	 */
	private void updateUIForGD(final List<NotifyListBean> list) {
		Collections.sort(list, new DateComparator()); // 排序
		// Only a reload clears. A pull-up page is sorted on its own and appended after the
		// existing rows.
		if (pullflag == 1) {
			mNotifyListBeanlist.clear();
		}
		mNotifyListBeanlist.addAll(list);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
		
		// 拉取数据完成之后，先写入数据库
		insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));
		
		// Queued after the insert task and runs the UI follow-up: it closes the dialog, redraws
		// and stops the spinner.
		QueryTask readTask = new QueryTask("setReadTask") {

			@Override
			public void doTask(Object parameter) {
				DialogUtil.closeProgressDialog();
				mParentMsgNotifyListAdapter.notifyDataSetChanged();
				mRefreshListView.onRefreshComplete();

				// The page size is 10, so fewer items means the oldest page was reached. Example:
				// 7 items leaves only pull-down; exactly 10 keeps pull-up available.
				if (list.size() < 10) {

					mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

					if (mNotifyListBeanlist == null || mNotifyListBeanlist.size() <= 0) {

						mnodata_textview1.setVisibility(View.VISIBLE);
					}
				} else {
					mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		};
		readTask.setParameter(list);
		TaskScheduler.getInstance().addTask(readTask);
	}

	/**
	 * 界面更新
	 * 
	 * @param list
	 */
	private void updateUI(final List<NotifyListBean> list) {

		// Same sort-and-merge as updateUIForGD, but it leaves the refresh mode unchanged; the
		// queued task has an empty body.
		QueryTask unReadTask = new QueryTask("updateUnReadSumMsg3Task") {

			@Override
			public void doTask(Object parameter) {
			}
		};
		TaskScheduler.getInstance().addTask(unReadTask);

		Collections.sort(list, new DateComparator()); // 排序
		if (pullflag == 1) {
			mNotifyListBeanlist.clear();
		}
		mNotifyListBeanlist.addAll(list);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
		// 拉取数据完成之后，先写入数据库
		insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.parent_msg_notify_list_back_btn) {
			// Cancels this activity's pending request before finishing so no callback arrives for
			// a closed screen.
			MsgNotifyRequestApi.getInstance().CancelRequest(ParentMsgNotifyListActivityZJM.this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			finish();
		} else if (id == R.id.parent_msg_notify_list_share) {
			datePickerDialog.show();
		}
	}

	/**
	 * 重写按键抬起消息
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open reply layout and consumes the key; only a second press
			// cancels the request and passes the key to the base class.
			if (mmsg_notify_my_reply_edit_layout.getVisibility() == View.VISIBLE) {
				mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
				ret = true;
			} else {
				MsgNotifyRequestApi.getInstance().CancelRequest(ParentMsgNotifyListActivityZJM.this);
				mRefreshListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();
				ret = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of mNotifyListBeanlist indexes, so the first item row is
		// position 1.
		NotifyListBean bean = mNotifyListBeanlist.get(position - 1);
		if (bean != null) {
			bean.setIsRead(1);
			try {
				// A database failure is only printed, so the detail screen still opens.
				MsgDBHelper.getInstance().UpdateOnceMsg(4, bean.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("msgNotifyType", 1);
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
		// The picked time becomes the new filter. Clearing the list first shows the empty view
		// with that month's hint while the reload with flag 1 runs.
		long time = datePickerDialog.getDatePickTime();
		notiDt=time+"";
		pullflag = 1;
		mNotifyListBeanlist.clear();
		String str = String.format(getResources().getString(R.string.no_reiceved_msg_notify_hint_gd), DateUtil.getMonth(Long.parseLong(notiDt)));
		mnodata_textview1.setText(str);
		mParentMsgNotifyListAdapter.notifyDataSetChanged();
		DialogUtil.showProgressDialog(this, "正在加载...");
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the detail screen triggers a reload from the top; other results
		// and request codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MSG_NOTIFY_DETAIL:
				pullflag = 1;
				getData();
				break;
			}
		}
	}

	/**
	 * Orders beans newest-first by parsing dt as a long. Example: dt "2000" against "1000" returns
	 * -1, so 2000 comes first; a non-numeric dt throws NumberFormatException.
	 */
	private class DateComparator implements Comparator<NotifyListBean> {

		@Override
		public int compare(NotifyListBean object1, NotifyListBean object2) {

			return Long.parseLong(object1.getDt()) < Long.parseLong(object2.getDt()) ? 1 : -1;
		}
	}
}
