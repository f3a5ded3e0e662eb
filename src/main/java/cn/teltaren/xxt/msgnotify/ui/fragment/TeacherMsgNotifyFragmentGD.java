/*
 * Shows a teacher's notices in a pull-to-refresh list backed by a local cache: received notices
 * when msgNotifyType is 1, sent notices otherwise. onCreate builds the view once. initdata then
 * loads cached rows on a TaskScheduler task and posts them to mHandler, which appends them and
 * starts a network refresh through refreshData and getData. onGetResult receives each page, and
 * updateUI or updateUIForGD sort it newest first, merge it into mNotifyListBeanlist and rewrite
 * the cache. pullflag is shared state: 1 replaces the list and 2 appends an older page.
 */
package cn.teltaren.xxt.msgnotify.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyDetailActivity;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyListActivityGD;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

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
 * Needed because the class has a constructor with an argument; when Android recreates the fragment
 * it uses the no-argument constructor, so a restored instance gets msgNotifyType 1.
 */
@SuppressLint("ValidFragment")
public class TeacherMsgNotifyFragmentGD extends XXTBaseFragment implements AdapterView.OnItemClickListener, IApiCallBack, AdapterView.OnItemLongClickListener, View.OnClickListener{
	
	private Context mContext;
	private LayoutInflater inflater;
	private View mview;
	private PullToRefreshListView mRefreshListView;
	private ListView pullListView = null;
	private View mnodata_layout;
	private TextView mnodata_textview;
	private ImageView nodata_image;
	private View nodata_view;
	private ImageView msgnotify_create_bt;
	/**
	 * Set to 1 for a full refresh or 2 for an older page before each getData call; onGetResult and
	 * the update methods read it to decide whether to clear or append.
	 */
	private int pullflag = -1;
	/**
	 * 1 selects received notices; any other value selects sent notices, which also adds the create
	 * button as an extra header row.
	 */
	private int msgNotifyType = 1;
	private TeacherMsgNotifyListAdapter mMsgNotifyListAdapter;
    /**
     * The same instance is handed to the adapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();
	private String teacherId;
	/**
	 * Date filter sent with every request; it keeps "0" until onDatePickerRightClick stores a
	 * picked time.
	 */
	private String notiDt = "0";
	private MsgDBHelper msgDBHelper = null;
	private ImageView create_msg_notify_bt;
	private View create_msg_notify_bt_layout;

	public TeacherMsgNotifyFragmentGD() {
		super();
		msgNotifyType = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mview is built once in onCreate and returned again whenever the view is recreated, so it
		// is first detached from any earlier parent, because a View can have only one parent.
		XXTBaseActivity.sAllActivitys.add(getActivity());
		ViewGroup parent = (ViewGroup) mview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view tree is inflated here rather than in onCreateView, so the list and its
		// listeners survive view recreation; initView must run before initListener because it
		// assigns pullListView.
		mview = inflater.inflate(R.layout.teacher_msg_notify_list_fragment, null);
		mContext = getActivity();
		initView(mview);
		initListener();
		initdata();
	}
	
	
	public TeacherMsgNotifyFragmentGD(int msgNotifyType) {
		super();
		this.msgNotifyType = msgNotifyType;
		try {
			// A failed lookup is only logged, leaving msgDBHelper null.
			this.msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		pullListView.setOnItemClickListener(this);
		pullListView.setOnItemLongClickListener(this);
	}
	
	/**
	 * Adapter-view position, reduced by one for the sent list's extra header, saved for
	 * copyContent when the dialog button is pressed.
	 */
	private int onSelectPos = -1 ;

	private void CopyDialog(int position){
		onSelectPos = position ;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            		copyContent();
            }
        });
		builder.create().show();
	}
	
	
	@TargetApi(11)
	@SuppressWarnings("deprecation")
	private void copyContent(){
		// Above API 11 the android.content clipboard is used, otherwise the android.text one; both
		// branches copy the same text.
		if (Build.VERSION.SDK_INT>11) {
			ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// onSelectPos still counts the pull-to-refresh header, so the row index is
			// onSelectPos-1: a long press on received position 3 copies index 2 and needs at least
			// 3 items. Position 0, the header, copies nothing.
			if (mNotifyListBeanlist.size()>onSelectPos-1&&onSelectPos>=1) {
				clip.setText(mNotifyListBeanlist.get(onSelectPos-1).getContent()); // 复制
				Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		}else if (Build.VERSION.SDK_INT<=11) {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if (mNotifyListBeanlist.size()>onSelectPos-1&&onSelectPos>=1) {
				clip.setText(mNotifyListBeanlist.get(onSelectPos-1).getContent()); // 复制
				Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initView(View mview) {
		mRefreshListView = (PullToRefreshListView) mview.findViewById(R.id.teacher_msg_notify_list_view);
		// Mode BOTH lets a pull down run a full refresh (pullflag 1) and a pull up load an older
		// page (pullflag 2).
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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
		mMsgNotifyListAdapter = new TeacherMsgNotifyListAdapter(mContext, mNotifyListBeanlist,msgNotifyType);
		pullListView.setAdapter(mMsgNotifyListAdapter);
		mnodata_layout = inflater.inflate(R.layout.teacher_msg_notify_no_list, null);
		nodata_view = mnodata_layout.findViewById(R.id.nodata_view);
		nodata_image = (ImageView) mnodata_layout.findViewById(R.id.nodata_image);
		msgnotify_create_bt = (ImageView) mnodata_layout.findViewById(R.id.msgnotify_create_bt);
		msgnotify_create_bt.setOnClickListener(this);
		mnodata_textview = (TextView) mnodata_layout.findViewById(R.id.nodata_text);
		((ViewGroup)pullListView.getParent()).addView(mnodata_layout);
		pullListView.setEmptyView(mnodata_layout);
		create_msg_notify_bt_layout = inflater.inflate(R.layout.create_msg_notify_bt_layout, null);
		create_msg_notify_bt = (ImageView) create_msg_notify_bt_layout.findViewById(R.id.create_msg_notify_bt);
		create_msg_notify_bt.setOnClickListener(this);
		// Received notices get a hint and no create button. Sent notices get the create button
		// both in the empty view and as a list header, which shifts sent row positions by one
		// more.
		if (msgNotifyType == 1) {
			String str = String.format(this.getResources().getString(
					 R.string.no_reiceved_msg_notify_hint_gd), "最近");
			mnodata_textview.setText(str);
			nodata_image.setImageResource(R.drawable.gd_sended_notice_empty);
			msgnotify_create_bt.setVisibility(View.GONE);
		} else {
			String str = String.format(this.getResources().getString(
					R.string.no_sended_msg_notify_hint_gd),"最近");
			mnodata_textview.setText(str);
			nodata_image.setImageResource(R.drawable.gd_received_notice_empty);
			msgnotify_create_bt.setVisibility(View.VISIBLE);
			pullListView.addHeaderView(create_msg_notify_bt_layout);
		}
	}

	private void initdata() {
		// Reads the cached rows for this type off the main thread and marks each as read before
		// handing them to mHandler; a failed query sends null, which the handler treats as no rows
		// but which still starts the network refresh.
		QueryTask task = new QueryTask("queryMsgNoticeTask") {
			@Override
			public void doTask(Object data) {
				List<NotifyListBean> list = null;
				try {
					list = MsgNoticeDBHelper.getInstance().queryMsgNoticeListBean(msgNotifyType);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (list != null) {
					for (NotifyListBean bean : list) {
						bean.setIsRead(1);
					}
				}
				Message msg = mHandler.obtainMessage(UPDATE_LIST_VIEW);
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		};
		TaskScheduler.getInstance().addTask(task);
		// The progress dialog stays open until onGetResult closes it.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
	}
	
	private void insertData2DB(final List<NotifyListBean> notifyList) {
		// Replaces the whole cache for this type: existing rows are deleted, then the given list
		// is inserted; the insert is tried even if the delete fails.
		QueryTask task = new QueryTask("insertMsgNotifyData2DB") {
			@Override
			public void doTask(Object data) {
				try {
					MsgNoticeDBHelper.getInstance().delAllData(msgNotifyType);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				try {
					MsgNoticeDBHelper.getInstance().insertMsgNoticeListBean(notifyList, msgNotifyType);
					LogUtil.d(TeacherMsgNotifyFragmentGD.this, "insert db list size : " + notifyList.size());
				} catch (SQLException e) {
					LogUtil.d(TeacherMsgNotifyFragmentGD.this, "insert db err: " + e.toString());
					e.printStackTrace();
				}
			}
		};
		TaskScheduler.getInstance().addTask(task);
	}

	private void getData() {
		// A load-more uses the dt of the last, oldest displayed row as the cursor with mode 2;
		// with nothing shown there is no cursor, so it only ends the pull animation. A refresh
		// sends "0" with mode 1. Both ask for pages of 10.
		if (pullflag == 2) {
			if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(mContext, mNotifyListBeanlist.get(mNotifyListBeanlist.size() - 1).getDt() , 2,10,msgNotifyType,teacherId,notiDt, this);
				LogUtil.d(this, "getData more ");
			}else{
				mRefreshListView.onRefreshComplete();
			}
		} else {
			MsgNotifyRequestApi.getInstance().GetMsgNotifyList(mContext, "0", 1, 10,msgNotifyType,teacherId,notiDt, this);
			LogUtil.d(this, "getData refresh ");
		}
	}
	
	private static final int UPDATE_LIST_VIEW = 1;
	/**
	 * Bound to the looper of the thread that created the fragment; background tasks post here, so
	 * the displayed list and adapter change only on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cached rows are shown first, then refreshData fetches fresh data, which replaces
			// them because pullflag becomes 1.
			case UPDATE_LIST_VIEW:
				List<NotifyListBean> list = (List<NotifyListBean>) msg.obj;
				if (list != null && list.size() > 0) {
					mNotifyListBeanlist.addAll(list);
					LogUtil.d(TeacherMsgNotifyFragmentGD.this, "query data, list size = " + list.size());
				}
				mMsgNotifyListAdapter.notifyDataSetChanged();
				refreshData();
				break;
			// Sent by the read-state task in updateUIForGD once it has set each bean's read flag.
			case 2:
				mMsgNotifyListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};


	@Override
	public void onGetResult(String requestUrl, String responseUrl, JSONObject jsonObject, int errorCode) {
		// The pull animation and progress dialog end for every outcome, including errors.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if (errorCode == 0) {
			try {
				int state = jsonObject.getInt("state");
				// State 4 ends handling silently, with no toast.
				if (state == 4) {
					return;
				}
				if (state == 1) {
					// Only responses tagged 100105 are handled; other successful responses are
					// ignored.
					if ("100105".equals(responseUrl)) {
						NotifyList notifyList = JsonUtil.parseObject(jsonObject.toString(), NotifyList.class);
						List<NotifyListBean> list = notifyList.getItems();
						// An empty page on load-more means the oldest notice was reached; on
						// refresh the current rows are left as they are.
						if (list == null||notifyList.getItems().size()==0) {
							if (pullflag == 2) {
								ToastUtil.showToast(mContext, "没有更多了");
							}
							LogUtil.i(this, "No beans!");
							return;
						}else{
							// When the app's package is the GD package, read flags come from the
							// message database; otherwise updateUI is used.
							if (XXTPackageName.GDXXTPK.equals(mContext.getPackageName())) {
								updateUIForGD(list);
								return;
							}
							updateUI(list);
						}
					}
				} else {
					// For any other state the server's msg text is shown.
					String string = jsonObject.getString("msg");
					ToastUtil.showToast(mContext, string);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	private void updateUI(List<NotifyListBean> list) {
		// The host activity must be TeacherMsgNotifyListActivityGD, or this cast throws.
		if (msgNotifyType == 1) {
			((TeacherMsgNotifyListActivityGD) getActivity()).updateReceiverIcon(false);
		}
		// Only the new page is sorted before merging; for a refresh the list is cleared first, and
		// for load-more the page goes after the current rows.
		Collections.sort(list, new DateComparator());
		if (pullflag == 1) {
			mNotifyListBeanlist.clear();
		}
		mNotifyListBeanlist.addAll(list);
		mMsgNotifyListAdapter.notifyDataSetChanged();
		// A copy of the merged list is cached, so after each page the cache holds the rows being
		// displayed.
		insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));
	}

	private void updateUIForGD(List<NotifyListBean> list) {
		Collections.sort(list, new DateComparator());
		if (pullflag == 1) {
			mNotifyListBeanlist.clear();
		}
		mNotifyListBeanlist.addAll(list);
		// The adapter is not notified here; it redraws once the task below has set the read flags
		// and sent message 2.
		insertData2DB(new ArrayList<NotifyListBean>(mNotifyListBeanlist));
		
		QueryTask task = new QueryTask("setReadTask") {
			@Override
			public void doTask(Object data) {
				List<NotifyListBean> list = (List<NotifyListBean>) data;
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						SendGroupsMsgBean sendGroupsMsgBean = null;
						NotifyListBean notifyListBean = list.get(i);
						try {
							// Looks up each notice by msgId in the message database with type 4,
							// the same type onItemClick uses to mark it read; a notice with no
							// record, or a failed lookup, counts as read.
							sendGroupsMsgBean = MsgDBHelper.getInstance().QueryOnceMsg(4,notifyListBean.getMsgId()+"");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (sendGroupsMsgBean != null) {
							notifyListBean.setIsRead(sendGroupsMsgBean.getIsReaded());
						}else {
							notifyListBean.setIsRead(1);
						}
					}
					((TeacherMsgNotifyListActivityGD)getActivity()).updateUnReadMsgCount();
				}
				// Sent even when the page is empty, so the list always redraws.
				mHandler.sendEmptyMessage(2);
			}
		};
		// The page, not the merged list, is passed; its beans are the same objects added to
		// mNotifyListBeanlist, so their flags show in the list.
		task.setParameter(list);
		TaskScheduler.getInstance().addTask(task);
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotifyListBean bean = null;
		// Position counts the pull-to-refresh header, and for sent notices the create-button
		// header too: sent position 3 is adapter item 1.
		if (msgNotifyType == 1) {
			bean = (NotifyListBean) mMsgNotifyListAdapter.getItem(position - 1);
		}else {
			bean = (NotifyListBean) mMsgNotifyListAdapter.getItem(position - 2);
		}
		if (bean != null) {
			// The row is marked read in memory and in the message database before the detail
			// opens, so the redraw in onResume shows it as read.
			bean.setIsRead(1);
			try {
				MsgDBHelper.getInstance().UpdateOnceMsg(4, bean.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusNotificationDetail);
			Intent intent = new Intent();
			intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("msgNotifyType",msgNotifyType);
			// Started through the host activity with request code 1, so the result goes to the
			// activity, not to this fragment.
			getActivity().startActivityForResult(intent, 1);
		}

	}

	/**
	 * Forces a full refresh; used after cached rows are shown and after a date is picked.
	 */
	public void refreshData() {
		pullflag = 1;
		getData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMsgNotifyListAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * <p>按日期排序接口类<br>
	 */
	private class DateComparator implements Comparator<NotifyListBean> {
		@Override
		public int compare(NotifyListBean b1, NotifyListBean b2) {
			// Orders newest first by parsing dt as a long: 200 against 100 returns -1, so 200
			// comes first. Equal values also return -1, and a non-numeric dt throws
			// NumberFormatException.
			if (Long.parseLong(b1.getDt()) < Long.parseLong(b2.getDt())) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onDatePickerRightClick(String time) {
		// The picked time becomes the filter for all later requests, and the list is cleared at
		// once so rows from the previous period are not shown while loading.
		notiDt = time;
		mNotifyListBeanlist.clear();
		String str = "";
		if (msgNotifyType == 1) {
			// The empty hint names the month that DateUtil derives from the picked time, in place
			// of the default word.
			str = String.format(this.getResources().getString(
					R.string.no_reiceved_msg_notify_hint_gd), DateUtil.getMonth(Long.parseLong(time)));
		} else {
			str = String.format(this.getResources().getString(
					R.string.no_sended_msg_notify_hint_gd),
					DateUtil.getMonth(Long.parseLong(time)));
		}
		mnodata_textview.setText(str);
		mMsgNotifyListAdapter.notifyDataSetChanged();
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		refreshData();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Sent notices have the create button as a second header row, as in onItemClick.
		CopyDialog(msgNotifyType == 1 ? position : position - 1);
		// Returning true consumes the long press so it is not also handled as a normal click.
		return true;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The header button and the empty-view button open the same create screen with request
		// code 2, whose result goes to the host activity.
		if (viewId == R.id.create_msg_notify_bt) {
			IntentProjectUtil.startActivityByActionNameForResult(getActivity(),
						IntentStaticString.TeacherCreateMsgNotifyActivity,
						2);
		} else if (viewId == R.id.msgnotify_create_bt) {
			IntentProjectUtil.startActivityByActionNameForResult(getActivity(),
					IntentStaticString.TeacherCreateMsgNotifyActivity,
					2);
		}
		
	}

}
