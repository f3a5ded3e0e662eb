package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.adapter.NewsMessageListAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;

import de.greenrobot.event.EventBus;

import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 消息界面
 * */
public class NewsMessageListActivity extends XXTBaseActivity implements NewsMessageListAdapter.OnItemButtonClickListener{
	/**
	 * Activity that lists class-circle messages; when started with flag "home" it shows unread
	 * messages first and puts read ones behind a "see more" footer.
	 */
	private NoScrollPullToRefreshSwipeListView msgListview;
	private List<SendGroupsMsgBean> msgList = new ArrayList<SendGroupsMsgBean>();
	private NewsMessageListAdapter adapter;
	private TextView textClean;
	private ImageView btn_back;
	private LinearLayout ll_noData;
	private String flag;
	private List<SendGroupsMsgBean> unreadMsgList = new ArrayList<SendGroupsMsgBean>();
	private List<SendGroupsMsgBean> readMsgList = new ArrayList<SendGroupsMsgBean>();
	private View footView;
	private MsgDBHelper msgDBHelper = null;
	private boolean isClickContent = false;
	private boolean isClickMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_message_list_layout);
		initModule();
		addListener();
	}

	private void initModule() {
		flag = getIntent().getStringExtra("flag");
		msgListview = (NoScrollPullToRefreshSwipeListView) this.findViewById(R.id.msg_listview);
		textClean = (TextView) this.findViewById(R.id.tv_clean);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		ll_noData = (LinearLayout) this.findViewById(R.id.ll_noData);

		msgListview.setMode(PullToRefreshBase.Mode.DISABLED);
		msgListview.setNextFocusLeftId(-1);
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		adapter = new NewsMessageListAdapter(NewsMessageListActivity.this, this);
	}

	private void addListener() {
		textClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanMessageDialog();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message status is updated both here and in onDestroy, so leaving by this button
				// runs the update twice.
				msgDBHelper.updateClassMsgStatus();
				finish();
			}
		});
	}

	private void cleanMessageDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(NewsMessageListActivity.this, R.style.AlertDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView tx_content = (TextView) window.findViewById(R.id.public_exit_content);
		TextView tx_cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView tx_confirm = (TextView) window.findViewById(R.id.public_exit_submit);

		tx_content.setText("清空所有消息？");
		tx_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 取消
		tx_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 确定
		tx_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Database rows are deleted before the adapter is emptied; the list is hidden in
				// place rather than reloaded.
				msgDBHelper.deleteAllCircleMsg();
				dialog.dismiss();
				adapter.cleanData();
				msgListview.setVisibility(View.GONE);
				ll_noData.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgDBHelper.updateClassMsgStatus();
	}

	private void initData() {
		// Reloaded on every resume, event and adapter refresh, so the view state below is rebuilt
		// from the database each time.
		msgList = msgDBHelper.queryClassCircleMsgNew2();
		// flag comes straight from the intent extra; a start without "flag" throws here.
		if (flag.equals("home")) {
			if (msgList != null && msgList.size() > 0) {
				// 有消息时启用清空按钮
				textClean.setEnabled(true);
				msgListview.setVisibility(View.VISIBLE);
				ll_noData.setVisibility(View.GONE);
				// Both split lists are cleared first; initData runs repeatedly and would otherwise
				// duplicate entries.
				unreadMsgList.clear();
				readMsgList.clear();
				// Once the footer was tapped and an item content click reported read, the full
				// list is shown unsplit so read items don't vanish again.
				if(isClickMore && isClickContent){
					adapter.setData(msgList);
				}else{
					for (int i = 0; i < msgList.size(); i++) {
						// An isReaded value of 0 counts as unread; any other value goes to the
						// read list.
						if (msgList.get(i).getIsReaded() == 0) {
							unreadMsgList.add(msgList.get(i));
						} else {
							readMsgList.add(msgList.get(i));
						}
					}
					adapter.setData(unreadMsgList);
				}
				msgListview.setAdapter(adapter);
				if (readMsgList != null && readMsgList.size() > 0) {
					// A fresh footer is inflated on each call, so the removeFooterView below gets
					// a view that was never added and does not take an existing footer away.
					footView = getLayoutInflater().inflate(R.layout.see_more_layout, null);
					if (msgListview.getRefreshableView().getFooterViewsCount() > 1) {
						msgListview.getRefreshableView().removeFooterView(footView);
					}else{
						msgListview.getRefreshableView().addFooterView(footView);
					}
					footView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isClickMore = true;
							msgListview.getRefreshableView().removeFooterView(footView);
							// Read messages are appended after the unread ones, keeping unread at
							// the top of the expanded list.
							unreadMsgList.addAll(readMsgList);
							adapter.setData(unreadMsgList);
							adapter.notifyDataSetChanged();
						}
					});
				}
			} else {
				textClean.setEnabled(false);
				msgListview.setVisibility(View.GONE);
				ll_noData.setVisibility(View.VISIBLE);
			}
		} else {
			if (msgList != null && msgList.size() > 0) {
				textClean.setEnabled(true);
				msgListview.setVisibility(View.VISIBLE);
				ll_noData.setVisibility(View.GONE);
				adapter.setData(msgList);
				msgListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				textClean.setEnabled(false);
				msgListview.setVisibility(View.GONE);
				ll_noData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so ItemListEvent only reloads the
		// list while the screen is in the foreground.
		EventBus.getDefault().register(this);
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(Event.ItemListEvent event) {
		initData();
	}

	@Override
	public void refreshMessage() {
		initData();
	}

	@Override
	public void onItemContentClick(boolean isReaded) {
		isClickContent = isReaded;
	}

}
