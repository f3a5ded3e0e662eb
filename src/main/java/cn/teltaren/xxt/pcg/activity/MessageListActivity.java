/*
 * Shows the conversation list stored by MsgDBHelper and keeps it current. executeQueryDBTask
 * queries the database on TaskScheduler, then posts message 1 to the handler, which sorts the list
 * and hands it to the adapter or shows the empty view. A requery is triggered by onResume, by an
 * EventBus ItemListEvent, after a swipe delete confirmed in a dialog, and by the adapter's delete
 * callback. The menu icon toggles a popup that leads to contacts or to MyGroupActivity.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.CustomDialog;
import cn.teltaren.ssp.util.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeScrollView;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.pcg.adapter.MessageListAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import framework.task.QueryTask;
import framework.task.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 广东：新消息界面
 *
 */
public class MessageListActivity extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private AlertDialog dialog;// 消息删除弹窗

    private SwipeMenuCreator creator;// 按钮样式
	private MsgDBHelper msgDBHelper = null;// 数据库访问对象
	private List<SendGroupsMsgBean> sessionList = null;// 会话列表数据
	private MessageListAdapter msgListAdapter;// 新消息列表适配器
	private ImageView iv_menu;// 点击菜单
	private SwipeMenuListView msgListView;// 新消息列表
	private PullToRefreshSwipeScrollView pullListView;

	private PopupWindow mPopupWindow;//下拉框
	/**跳转到联系人与群聊选项列表*/
	private List<String> mMoreList;//布局需要的数据

	private LinearLayout ll_no_data;

	private SwipeScrollView lv = null;
	private LinearLayout mcontentlinearlayout;
	/**
	 * Runs on the main thread, so the views are only touched here and not in the query task. A
	 * non-empty sessionList shows the list; a null or empty one shows ll_no_data instead.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (sessionList != null && sessionList.size() > 0) {
					pullListView.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					
					Collections.sort(sessionList, new SortComparator());
					msgListAdapter.setItems(sessionList);
					msgListAdapter.notifyDataSetChanged();
				} else {
					pullListView.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 初始化，添加监听等操作
	 */
	private void init() {
		// initModule must run first because addListener uses the views and adapter it creates.
		// initMoreData fills mMoreList before iniPopupWindow passes it to the popup.
		initModule();
		initMoreData();
		iniPopupWindow();
		addListener();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		init();
	}

	/**
	 * 执行任务
	 */
	private void executeQueryDBTask() {
		// The query and compareList run in doTask through TaskScheduler. sendEmptyMessage(1) then
		// passes the result to the handler for all view updates.
		QueryTask task = new QueryTask("onEventMainThread") {
			@Override
			public void doTask(Object param) {
				sessionList = msgDBHelper.QueryGuangdongMsgList();
				// The handler sorts the same list again with SortComparator, so the order shown on
				// screen is SortComparator's, not this one.
				compareList();
				handler.sendEmptyMessage(1);
			}
		};

		TaskScheduler.getInstance().execute(task);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		iv_menu.setOnClickListener(this);
		msgListView.setOnItemClickListener(this);
		msgListAdapter.setOnDeleteItemClickListener(msgDeleteOnItemClickLisener);
		
		creator = new SwipeMenuCreator() {
			@Override
			public void create(int position, SwipeMenu menu) {
				// Every row gets exactly one delete item, so index 0 is the only index
				// onMenuItemClick receives.
				SendGroupsMsgBean bean = sessionList.get(position);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// The width is converted from dp to pixels. At a density of 2.0, 90 dp becomes 180
				// px.
				deleteItem.setWidth(dp2px(90));

				deleteItem.setIcon(R.drawable.delete_msg);
				menu.addMenuItem(deleteItem);

			}
		};
		
		msgListView.setMenuCreator(creator);
		msgListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// 删除
					dialog = CustomDialog.initDialog((Activity) mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							deleteMsgItem(position);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消:关闭对话框
							dialog.dismiss();
						}
					}, 11);

					break;
				}
			}
		});
		
		lv = pullListView.getRefreshableView();
        lv.addView(mcontentlinearlayout);
        lv.setSwipeMenuListView(msgListView);
	}
	
	/**
	 * 删除会话项
	 */
	private void deleteMsgItem(int position) {
		// The position indexes sessionList, the same list the handler gave the adapter, so it
		// matches the swiped row.
		SendGroupsMsgBean sb = sessionList.get(position);
		try {
			// Send type 3 deletes a group chat by group id, and type 1 deletes a person chat by
			// receiver and sender id. Any other type deletes nothing but still requeries. An
			// exception during the delete is printed and skips the requery.
			if (sb.getSendType() == 3) {
				MsgDBHelper.getInstance().deleteChatMessagelist(sb.getGroupId());
			} else if (sb.getSendType() == 1) {
				MsgDBHelper.getInstance().deletePersonChatMessagelist(sb.getReceiverId(), ""+sb.getSenderId());

			}
			executeQueryDBTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initModule() {
		
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_menu = (ImageView) findViewById(R.id.iv_menu);

		ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);

		pullListView=(PullToRefreshSwipeScrollView)findViewById(R.id.pullToRefreshSwipeScrollView);
		// Pulling is disabled, so this view only wraps and scrolls the swipe list added to it in
		// addListener.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mcontentlinearlayout = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_message_content, null); 
		
		msgListView=(SwipeMenuListView) mcontentlinearlayout.findViewById(R.id.message_list);
		msgListAdapter = new MessageListAdapter(this);
		msgListView.setAdapter(msgListAdapter);
	}

	/**
	 * 对数据进行的动作
	 */
	private MessageListAdapter.OnDeleteItemClickListener msgDeleteOnItemClickLisener = new MessageListAdapter.OnDeleteItemClickListener() {
		@Override
		public void onDeleteItemClick(SendGroupsMsgBean item) {
			// This path updates the stored row through UpdateGuangdongMsgList instead of deleting
			// it, then requeries so the list reflects the change.
			msgDBHelper.UpdateGuangdongMsgList(item);
			executeQueryDBTask();
		}
	};

	/**
	 * Rows whose unread count is 0 go after rows with unread messages. Within either group, the
	 * newer dt comes first. Example: o1 has count "3" and dt 100, o2 has count "0" and dt 200;
	 * compare2 is 0, so the result is -1 and o1 comes first despite being older.
	 */
	private class SortComparator implements Comparator<SendGroupsMsgBean> {
		@Override
		public int compare(SendGroupsMsgBean o1, SendGroupsMsgBean o2) {
			// 先判断两项的未读数,如果都不为0或都为0,则按时间排序,有一项为0则它排在后面
			int result = 0;
			int compare1 = 0, compare2 = 0;

			// A count that StringUtil.isNumeric rejects stays 0, so such a row sorts with the read
			// rows.
			if (StringUtil.isNumeric(o1.getUnreadcount())) {
				compare1 = Integer.parseInt(o1.getUnreadcount());
			}

			if (StringUtil.isNumeric(o2.getUnreadcount())) {
				compare2 = Integer.parseInt(o2.getUnreadcount());
			}

			if (compare1 != compare2) {
				if (compare1 == 0) {
					result = 1;
				} else if (compare2 == 0) {
					result = -1;
				} else {
					// The long dt values are compared directly, so newer dt comes first.
					result = o2.getDt() > o1.getDt() ? 1 : (o2.getDt() < o1.getDt() ? -1 : 0);
				}
			} else {
				if (compare1 != 0) {
					result = o2.getDt() > o1.getDt() ? 1 : (o2.getDt() < o1.getDt() ? -1 : 0);
				} else {
					result = o2.getDt() > o1.getDt() ? 1 : (o2.getDt() < o1.getDt() ? -1 : 0);
				}
			}
			return result;
		}
	}

	@Override
	public void onClick(View v) {
		//点击右上角查看--跳转到联系人与群聊选项列表
		if (v.getId() == R.id.iv_menu) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// The popup is placed 230 px left of and 30 px below the menu icon's anchor
				// position.
				mPopupWindow.showAsDropDown(findViewById(R.id.iv_menu),
						-230, 30);
			}
		//返回键关闭当前页面
		} else if (v.getId() == R.id.tvBack) {
			finish();
		}
	}
	//初始化右上角下拉菜单
	private void iniPopupWindow() {
		mPopupWindow = PopupWindowUtil.createNewsPopupView(mContext,
				mMoreList, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();// 隐藏
						// Tag 0 opens the contacts screen through its action name and first sends
						// a click statistic. Tag 1 opens MyGroupActivity. Any other tag only
						// closes the popup.
						int tag = (Integer) v.getTag();
						switch (tag) {
							case 0:
								// 点击联系人时的统计接口
								StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassContacts);
								Bundle bundle = new Bundle();
								bundle.putInt("from", 0);
								IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.GroupContactsActivityStr, bundle);
								break;
							case 1:
								Intent groupIntent = new Intent(mContext, MyGroupActivity.class);
								startActivity(groupIntent);
								break;
						}
					}
				});
	}
	
	/**
	 * 列表条数据
	 */
	private void initMoreData() {
		mMoreList = new ArrayList<String>();
		mMoreList.add("联系人");//跳转到联系人界面
		mMoreList.add("我的群组");//跳转到群聊列表
	}

	/**
	 * 实时刷新数据,重新查询数据库
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
		executeQueryDBTask();
	}

	@Override 
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Clearing MSG_PARENT_COUNT to 0 before the chat opens resets the stored count whenever
		// any conversation is entered.
		SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "MSG_PARENT_COUNT", 0);
		// 加载聊天界面
		Intent chatIntent = new Intent(mContext, NewsChatActivity.class);
		// The adapter item at the clicked position is passed as the "sendGroupBean" extra, with
		// flag 0.
		chatIntent.putExtra("sendGroupBean", msgListAdapter.getItem(position));
		chatIntent.putExtra("flag", 0);
		startActivity(chatIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registration happens in onCreate and is undone in every onPause; onResume registers
		// again and requeries.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already registered, so without this check the first onResume would register
		// a second time. After an onPause, the check passes and registration is restored.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		executeQueryDBTask();
	}

	private void compareList() {
		// Sorts newest dt first. Two equal times compare as equal.
		Collections.sort(sessionList, new Comparator<SendGroupsMsgBean>() {
			@Override
			public int compare(SendGroupsMsgBean o1, SendGroupsMsgBean o2) {
				if (o1.getDt() < o2.getDt()) {
					return 1;
				}
				if (o1.getDt() == o2.getDt()) {
					return 0;
				}
				return -1;
			}
		});
	}

	private int dp2px(int dp) {
		// Converts dp to whole pixels for the current screen density, truncating the fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
