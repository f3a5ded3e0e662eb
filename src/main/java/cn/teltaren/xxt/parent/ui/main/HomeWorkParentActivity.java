/*
 * Shows a parent a paged list of homework, loading newer items by pulling down and older ones by
 * pulling up. onCreate reads the screen metrics, builds the views, registers a local refresh
 * receiver, shows a progress dialog and loads the first page; onResume and the receiver reload
 * that page as well. getNewData requests with 0 and 1 and replaces homeworkList, while getMoreData
 * requests from the last item's dt with 2 and appends to it. Tapping a row opens the details
 * screen for a result and marks the item read, and onActivityResult swaps the returned bean into
 * the list.
 */
package cn.teltaren.xxt.parent.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.ui.notice.HomeWorkNoticeActivity;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.parent.adapter.HomeworkParentSearchResultAdapter;
import cn.teltaren.xxt.parent.ui.details.HomeWorkDetailsActivity;
import cn.teltaren.xxt.teacher.ui.main.HomeWorkSearchActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;

import hw.cn.teltaren.xxt.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HomeWorkParentActivity extends XXTBaseActivity implements
		View.OnClickListener {

	private static final int PAGESIZE = 10;
	private Context mContext;
	private Activity context;
	private PullToRefreshListView pulllistview;
	private ListView listview;
	private MyBroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	private ImageView back;
	private HighlightImageView notice;
	private HighlightImageView select_hw;
	private TextView newMsgIcon;
	private HomeworkParentSearchResultAdapter adapter;
	/**
	 * Handed to the adapter at construction; every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<HomeworkBean> homeworkList = new LinkedList<HomeworkBean>();
	private TextView icon;
	/**
	 * ListView position of the last tapped row, one more than its homeworkList index; stays -1
	 * until a row is tapped.
	 */
	private int alterPosition = -1;
	private SendGroupsMsgBean msgBean = null;
	/** 跳转 */
	private Intent intent;
	/** 详情页请求码 */
	private static final int START_DETAIL_ACTIVITY = 101;
	private LinearLayout llHomeWorkEmpty;
	private DisplayMetrics metric;
	private int screenWidth;
	private MsgDBHelper dbHelper;

	/**
	 * Appends the next page after the oldest loaded item, using that item's dt as the request
	 * anchor.
	 */
	private void getMoreData() {

		// With an empty list there is no anchor, so the pull-up spinner is simply stopped and no
		// request is sent.
		if (homeworkList.size() > 0) {
			HomeWorkRequestApi.getInstance().HomeworkList(HomeWorkParentActivity.this,
					homeworkList.get(homeworkList.size() - 1).getDt(), 2,
					PAGESIZE, new IApiCallBack() {

						@Override
						public void onGetResult(String serviceName,
								String moudleName, JSONObject obj, int requestCode) {
							if (requestCode == 0 && obj != null) {
								try {
									if (obj.getInt("state") == 1) {
										List<HomeworkBean> results = JsonUtil
												.parseObjectList(
														obj.get("items")
																.toString(),
														HomeworkBean.class);
										homeworkList.addAll(results);
										if (homeworkList != null
												&& homeworkList.size() > 0) {

											String tempTimeTabFlag = null;
											// The whole list is walked again, not just the new
											// page, so an appended page that continues the last
											// day's group gets no second header.
											for (HomeworkBean bean : homeworkList) {
												String dateStr = DateUtil
														.getDateForHomework(bean
																.getDt());
												String timeTabFlag = "";
												if (dateStr.indexOf("昨天") != -1) {
													timeTabFlag = "昨天";
												} else if (dateStr
														.indexOf("今天") != -1) {
													timeTabFlag = "今天";
												} else {
													timeTabFlag = "更早";
												}
												// Only the first bean of each run gets a tab, e.g.
												// today, today, yesterday, earlier tags beans 0, 2
												// and 3, and the adapter can show a section header
												// there.
												if (tempTimeTabFlag == null
														|| !tempTimeTabFlag
																.equals(timeTabFlag)) {
													bean.setTimeTab(timeTabFlag);
												}
												tempTimeTabFlag = timeTabFlag;
											}
										}
										adapter.notifyDataSetChanged();
										if (homeworkList.size() <= 0
												&& adapter.getCount() <= 0)
											llHomeWorkEmpty
													.setVisibility(View.VISIBLE);
										else
											llHomeWorkEmpty
													.setVisibility(View.GONE);
									} else {
										// A non-success state here always shows the empty view,
										// even when earlier pages are still listed.
										llHomeWorkEmpty
												.setVisibility(View.VISIBLE);
										ToastUtil.showToast(
												mContext, obj.getString("msg"));
									}
								} catch (Exception e) {
									// If parsing throws, notifyDataSetChanged and the empty-view
									// update are skipped, but the spinner is still stopped below.
									e.printStackTrace();
								}
							} else {
								// On a network failure the empty view appears only when nothing is
								// loaded at all; otherwise the existing rows stay visible.
								if (homeworkList.size() <= 0
										&& adapter.getCount() <= 0)
									llHomeWorkEmpty.setVisibility(View.VISIBLE);
								else
									llHomeWorkEmpty.setVisibility(View.GONE);
								ToastUtil.showToast(mContext,
										"网络连接出错，请稍候重试...");
							}
							// Runs on every callback path, so the pull-up indicator never stays
							// stuck.
							pulllistview.onRefreshComplete();
						}
					});
		} else {
			pulllistview.onRefreshComplete();
		}
	}

	/**
	 * Reloads the newest page and replaces the whole list with it.
	 */
	private void getNewData() {
		HomeWorkRequestApi.getInstance().HomeworkList(HomeWorkParentActivity.this, 0L, 1,
				PAGESIZE, new IApiCallBack() {

					@Override
					public void onGetResult(String serviceName,
							String moudleName, JSONObject obj, int requestCode) {
						if (requestCode == 0 && obj != null) {
							try {
								if (obj.getInt("state") == 1) {
									List<HomeworkBean> results = JsonUtil
											.parseObjectList(
													obj.get("items").toString(),
													HomeworkBean.class);
									// The list is cleared only after a successful parse, so a
									// failed or bad response leaves the old rows in place.
									homeworkList.clear();
									homeworkList.addAll(results);
									if (homeworkList != null
											&& homeworkList.size() > 0) {

										// Same grouping pass as in getMoreData, over the fresh
										// page only.
										String tempTimeTabFlag = null;
										for (HomeworkBean bean : homeworkList) {
											String dateStr = DateUtil
													.getDateForHomework(bean
															.getDt());
											String timeTabFlag = "";
											if (dateStr.indexOf("昨天") != -1) {
												timeTabFlag = "昨天";
											} else if (dateStr.indexOf("今天") != -1) {
												timeTabFlag = "今天";
											} else {
												timeTabFlag = "更早";
											}
											if (tempTimeTabFlag == null
													|| !tempTimeTabFlag
															.equals(timeTabFlag)) {
												bean.setTimeTab(timeTabFlag);
											}
											tempTimeTabFlag = timeTabFlag;
										}
									}
									adapter.notifyDataSetChanged();
									if (homeworkList.size() <= 0
											&& adapter.getCount() <= 0)
										llHomeWorkEmpty
												.setVisibility(View.VISIBLE);
									else
										llHomeWorkEmpty
												.setVisibility(View.GONE);
								} else {
									if (homeworkList.size() <= 0
											&& adapter.getCount() <= 0)
										llHomeWorkEmpty
												.setVisibility(View.VISIBLE);
									else
										llHomeWorkEmpty.setVisibility(View.GONE);
									ToastUtil.showToast(mContext,
											obj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (homeworkList.size() <= 0
									&& adapter.getCount() <= 0)
								llHomeWorkEmpty.setVisibility(View.VISIBLE);
							else
								llHomeWorkEmpty.setVisibility(View.GONE);
							ToastUtil.showToast(mContext,
									"网络连接出错，请稍候重试...");
						}

						// Closes the dialog opened in onCreate and ends a pull-down refresh,
						// whichever started this load.
						DialogUtil.closeProgressDialog();
						pulllistview.onRefreshComplete();
					}
				});
	}

	/**
	 * Reloads the first page when another screen sends the homework refresh action on the local
	 * broadcast manager.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.teltaren.xxt.hw.refresh")) {
				getNewData();
			}
		}
	}

	/**
	 * 注册作业列表刷新广播
	 * 
	 */
	private void initBroadcastReceiver() {
		// The action string must match the one checked in MyBroadcastReceiver.onReceive.
		intentFilter = new IntentFilter("cn.teltaren.xxt.hw.refresh");
		broadcastReceiver = new MyBroadcastReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(broadcastReceiver,
				intentFilter);
	}

	/**
	 * Needs metric filled in by onCreate first, since screenWidth is read from it and passed to
	 * the adapter.
	 */
	private void initView() {
		context = this;
		mContext = this;
		screenWidth = metric.widthPixels;
		back = (ImageView) findViewById(R.id.homework_parent_back);
		notice = (HighlightImageView) findViewById(R.id.homework_parent_imagview);
		select_hw = (HighlightImageView) findViewById(R.id.homework_parent_select_imagview);

		back.setOnClickListener(this);
		notice.setOnClickListener(this);
		select_hw.setOnClickListener(this);
		llHomeWorkEmpty = (LinearLayout) findViewById(R.id.llHomeWorkEmpty);
		pulllistview = (PullToRefreshListView) findViewById(R.id.homework_parent_listview);
		// BOTH enables pull-down (getNewData) and pull-up (getMoreData); each hides the empty view
		// before its request.
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulllistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						llHomeWorkEmpty.setVisibility(View.GONE);
						getNewData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						llHomeWorkEmpty.setVisibility(View.GONE);
						getMoreData();
					}
				});
		listview = pulllistview.getRefreshableView();
		adapter = new HomeworkParentSearchResultAdapter(context,
				R.layout.home_work_search_parent_result_layout, homeworkList,
				screenWidth);
		listview.setAdapter(adapter);
		// 设置条目点击
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情页面
				StatisticsRequestApi.getInstance().pushClickStatistics(
						StatisticsType.CampusHWDetail);
				// The ListView position runs one ahead of the list index, so position 1 is
				// homeworkList index 0.
				HomeworkBean bean = homeworkList.get(position - 1);
				// 调起详情页面
				intent = new Intent(context,
						HomeWorkDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putString("teacherSign", bean.getTeacherSign());
				intent.putExtras(bundle);
				// The request code lets onActivityResult recognise the bean coming back from the
				// details screen.
				startActivityForResult(intent, START_DETAIL_ACTIVITY);
				// 作业更新状态为已读
				try {
					// dbHelper is set in onResume, which runs before any row can be tapped; a
					// failure here is only logged so navigation goes on.
					dbHelper.UpdateOnceMsg(5, String.valueOf(bean.getId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent();
				// Sent after the read-state update so that listeners see the new state.
				i.setAction(ModuleBroadcastAction.MESSAGETIP);
				UIUtil.getLocalBroadcastManager(HomeWorkParentActivity.this.mContext.getApplicationContext())
						.sendBroadcast(i);
				// Remembered so that onActivityResult knows which row to replace.
				alterPosition = position;
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		});
		
		newMsgIcon = (TextView) findViewById(R.id.homework_parent_icon);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with non-null data is handled; any other result leaves the list
		// unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null) {
				switch (requestCode) {
				case START_DETAIL_ACTIVITY:
					try {
						HomeworkBean bean = (HomeworkBean) data
								.getSerializableExtra("bean");
						// Inserting at alterPosition puts the returned bean right after the old
						// one, and removing alterPosition - 1 drops the old one, e.g. tapped
						// position 3 (index 2): add at 3, remove 2, and the new bean sits at index
						// 2.
						homeworkList.add(alterPosition, bean);
						homeworkList.remove(alterPosition - 1);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// An out-of-range index, such as when the list changed size meanwhile, is
						// caught and logged instead of crashing.
						LogUtil.showErrorLog("dgl",
								Log.getStackTraceString(e));
					}

					break;
				default:
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.homework_parent_back) {
			// Leaves with the slide-right animation, the reverse of the slide-left used when
			// opening details.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (view.getId() == R.id.homework_parent_icon) {

		} else if (view.getId() == R.id.homework_parent_imagview) {
			IntentUtil.startActivity(this, HomeWorkNoticeActivity.class);
		} else if (view.getId() == R.id.homework_parent_select_imagview) {
			// 作业搜索按钮
			startActivity(new Intent(mContext, HomeWorkSearchActivity.class));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_parent_activity);

		// Metrics must be read before initView, which takes the screen width from them.
		metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		initView();
		// The receiver is registered after initView, since its reload needs the adapter and list
		// view.
		initBroadcastReceiver();

		// getNewData closes this dialog when its callback runs.
		DialogUtil.showProgressDialog(this, "正在加载作业列表，请稍候...");
		getNewData();

	}

	@Override
	protected void onDestroy() {
		// Ends the usage recording started in onResume.
		StatisticsRequestApi.getInstance().stopRecordLife(
				StatisticsType.CampusHW);
		// Guarded because registration happens in onCreate after initView, so an earlier failure
		// can leave the receiver null.
		if (broadcastReceiver!=null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(
				StatisticsType.CampusHW);
		// The message database helper is fetched lazily once; if that fails it stays null and the
		// row-click update is skipped through its catch.
		if (dbHelper == null) {
			try {
				dbHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on each return to this screen, including the first start right after the onCreate
		// load, so the list is refreshed after visiting details or search.
		getNewData();
	}
}
