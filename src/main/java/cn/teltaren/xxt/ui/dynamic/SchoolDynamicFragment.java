/*
 * Shows a pull-to-refresh list of campus news for circle 1. The list is first filled from the
 * local database, then from paged network requests whose JSON replies arrive in onGetResult. The
 * field flagInt decides what each request and each reply does: -1 is the first load with a
 * progress dialog, 0 replaces the list with page 1, and 1 appends items older than the last shown
 * entry. Pull gestures, a local broadcast, onResume and a delayed runnable all start refreshes,
 * and typing in the search header filters the database copy instead. Tapping a row opens
 * CommentDetailActivity, and its result deletes or replaces that entry in the shared linkedList.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter.OnItemButtonClickListener;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SchoolDynamicFragment extends XXTBaseFragment implements
		OnItemClickListener, IApiCallBack {

	private Context context;
	private PullToRefreshListView listview;
	private SchoolDynamicAdapter adapter;
	private Handler handler;
	private EditText searchEt;

	View headerView;

	private IntentFilter intentFilter;
	private MyBroadcastReceiver broadcastReceiver;

	private LinearLayout llDynamicEmpty;

	/**
	 * Mode shared by getSchoolDynamic and onGetResult: -1 first load, 0 replace with page 1, 1
	 * append older items. A reply reads it when it arrives, not when its request was sent, so a
	 * later trigger decides how an earlier reply is handled.
	 */
	private int flagInt = -1;
	/**
	 * The adapter is built on this very list, so every change is made in place and followed by
	 * notifyDataSetChanged rather than by swapping in a new list.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	/**
	 * Entry opened by the last onItemClick; onActivityResult uses it to find the row that the
	 * detail screen changed.
	 */
	CampusNews campusNews;
	private ListView lv;

	private static int DELETECODE = 100;

	TextView tip;
	/**
	 * Number of items requested per page.
	 */
	private int pageSize = 15;
	private ImageView noDataImg;

	/**
	 * Compared with GDXXTPK to choose which empty-state view is shown.
	 */
	private String pageName = "";

	/**
	 * Static, so it is shared by every instance. The delayed runnable sets it to 0, which makes
	 * the next onResume refresh at once; onResume then resets it to -1.
	 */
	public static int isRefreshData = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before init, because init uses lv, headerView and tip. The first
		// getSchoolDynamic call runs with flagInt still -1, so it shows the dialog.
		View v = inflater.inflate(R.layout.school_dynamic, null);
		this.context = v.getContext();
		// Main-looper handler used to post and cancel the delayed refresh runnable.
		handler = new Handler(Looper.getMainLooper());
		initView(v);
		init();
		initOnItemClickListener();
		getSchoolDynamic(1);
		return v;
	}

	private void init() {

		// The search header is added before setAdapter, the order older ListView versions require.
		lv.addHeaderView(headerView);

		List<CampusNews> campusNewsList = new ArrayList<CampusNews>();

		// Stays null if the database query fails, and then the tip text is left unset.
		CampusList mCampusList = null;
		try {
			HomeschooleDBHelper helper = HomeschooleDBHelper
					.getInstance(context);
			mCampusList = helper.queryCampusList();

			List<CampusNews> RefreshCampusNews = helper
					.queryCampusNews();
			// Keeps only entries of circle 1, the same filter the search watcher applies.
			for (CampusNews news : RefreshCampusNews) {
				if (news.getCircleId() == 1) {
					campusNewsList.add(news);
				}
			}
			linkedList.clear();
			linkedList.addAll(campusNewsList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置适配器
		adapter = new SchoolDynamicAdapter(context, linkedList, 1);
		adapter.setOnItemButtonClickListener(new OnItemButtonClickListener() {

			@Override
			public void onItemButtomClick(View v, int position) {
				// The adapter reports a position inside the data, and adding the header count
				// matches what onItemClick later subtracts. With one header, item 0 becomes
				// position 1 and maps back to linkedList.get(0).
				onItemClick(null, v, lv.getHeaderViewsCount() + position, 0);
			}
		});
		lv.setAdapter(adapter);
		if (mCampusList != null) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("今天有" + mCampusList.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}

	private void initView(View v) {
		this.pageName = ShareData.getInstance().getConfigRead().getPkName();
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.search_edit, null);
		listview = (PullToRefreshListView) v
				.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		llDynamicEmpty = (LinearLayout) v.findViewById(R.id.llDynamicEmpty);
		lv = listview.getRefreshableView();

		noDataImg = (ImageView) v.findViewById(R.id.iv_show);
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		listview.setMode(Mode.BOTH);
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On losing focus, non-empty text keeps the _n background and empty text gets _s;
				// gaining focus always uses _n.
				if (!hasFocus) {
					if (!"".equals(searchEt.getText().toString())) {
						searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
					} else {
						searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
					}

				} else {
					searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
				}
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				List<CampusNews> campusNewsList = new ArrayList<CampusNews>();
				try {
					List<CampusNews> campusNews;
					// An empty query reloads every cached entry instead of searching.
					if (!"".equals(content)) {
						campusNews = HomeschooleDBHelper
								.getInstance(getActivity())
								.searchCampusNews(content);
					} else {
						campusNews = HomeschooleDBHelper
								.getInstance(getActivity())
								.queryCampusNews();
					}
					for (CampusNews news : campusNews) {
						if (news.getCircleId() == 1) {
							campusNewsList.add(news);
						}
					}
					linkedList.clear();
					linkedList.addAll(campusNewsList);
					// Sorts newest first by dt, parsed as a long, and breaks ties by userName. For
					// example, dt 200 comes before dt 100.
					Collections.sort(linkedList, new Comparator<CampusNews>() {

						@Override
						public int compare(CampusNews lhs, CampusNews rhs) {
							if (Long.parseLong(lhs.getDt()) > Long
									.parseLong(rhs.getDt())) {
								return -1;
							} else if (Long.parseLong(lhs.getDt()) < Long
									.parseLong(rhs.getDt())) {
								return 1;
							} else
								return lhs.getUserName().compareTo(
										rhs.getUserName());
						}
					});

					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// While a query is present, pulling is disabled so that a network page cannot
				// replace the filtered rows.
				if (!"".equals(content)) {
					listview.setMode(Mode.DISABLED);
				} else {
					listview.setMode(Mode.BOTH);
				}

			}
		});
	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the previous refresh time, read before the new time is saved
				// below.
				String updateTime = null;
				try {
					updateTime = new UpdatedTimeUtil(getActivity())
							.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (updateTime != null && !"".equals(updateTime)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + updateTime);
				}
				flagInt = 0;
				getSchoolDynamic(1);
				// Saves the current time, formatted, for the label of the next pull.
				new UpdatedTimeUtil(getActivity())
						.saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil
								.dateToString(DateUtil
										.getDate(Long
												.parseLong(""
														+ System
																.currentTimeMillis())))));
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load-more passes pageNum 2, and getSchoolDynamic adds the last entry's dt as the
				// starting point.
				flagInt = 1;
				getSchoolDynamic(2);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
		// Converts a list position to a data index; with one header, position 3 maps to linkedList
		// index 2.
		campusNews = linkedList.get(position - lv.getHeaderViewsCount());
		intent.putExtra("CampusNews", campusNews);
		// DELETECODE lets onActivityResult recognise this screen's result.
		startActivityForResult(intent, DELETECODE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered on every resume and unregistered in onPause, so registrations
		// stay paired.
		initBroadcastReceiver();

		if (isRefreshData == 0) {
			flagInt = 0;
			getSchoolDynamic(1);
		}
		isRefreshData = -1;
		// Schedules a second refresh 300 ms after resuming; onPause removes it if the screen is
		// left sooner.
		handler.postDelayed(runnable, 300);
	}
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.showLog("[app]", "延迟加载");
			// Marks that a delayed refresh has run, so the next onResume refreshes immediately as
			// well.
			isRefreshData = 0;
			flagInt = 0;
			getSchoolDynamic(1);
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(runnable);

		// Skips unregistering when no receiver has been created yet.
		if (broadcastReceiver != null)
			UIUtil.getLocalBroadcastManager(getActivity())
					.unregisterReceiver(broadcastReceiver);
	}

	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter("com.update.dyamic");
		broadcastReceiver = new MyBroadcastReceiver();
		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(
				broadcastReceiver, intentFilter);

	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Refreshes only for the action named in the filter.
			if (action.equals("com.update.dyamic")) {
				flagInt = 0;
				getSchoolDynamic(1);
			}
		}

	}

	private void getSchoolDynamic(int pageNum) {
		// Both branches send the same requests except for the sixth argument, which is 2 for the
		// GDXXTPK package and 1 for any other package.
		if (getActivity().getPackageName().equals(XXTPackageName.GDXXTPK)) {
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				// A first load or a refresh passes "0" as the starting dt.
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, pageNum, 0, 2, 0,
						BaseApplication.getRole().getClassId(), this);

			} else if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, pageNum, 0, 2, 0,
						BaseApplication.getRole().getClassId(), this);
			} else if (flagInt == 1) {
				// Load-more uses the dt of the last entry, the oldest after sorting, as its
				// cursor. With an empty list, no request is sent: a toast appears and the refresh
				// indicator is closed.
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(
							getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(),
							pageSize, pageNum, 0, 2, 0,
							BaseApplication.getRole().getClassId(), this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT)
							.show();
					listview.onRefreshComplete();
				}
			}
		} else {
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, pageNum, 0, 1, 0,
						BaseApplication.getRole().getClassId(), this);

			} else if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, pageNum, 0, 1, 0,
						BaseApplication.getRole().getClassId(), this);
			} else if (flagInt == 1) {
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(
							getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(),
							pageSize, pageNum, 0, 1, 0,
							BaseApplication.getRole().getClassId(), this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT)
							.show();
					listview.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onGetResult(String url, String result, JSONObject json,
			int identifier) {
		// Identifier 1 only shows the network-error toast. Any other identifier is parsed as a
		// reply body, and both paths reach the sort and close steps at the end.
		if (identifier != 1) {
			CampusList cl = JsonUtil.parseObject(json.toString(),
					CampusList.class);
			// An unparsable body or a missing item list returns early after closing the refresh
			// indicator and the dialog.
			if (cl == null || cl.getItems() == null) {
				listview.onRefreshComplete();
				DialogUtil.closeProgressDialog();
				return;
			}
			Collection<CampusNews> items = cl.getItems();
			Collection<CampusNews> temp = new ArrayList<CampusNews>();
			// Items with status 2 are removed from the page before any mode uses it.
			for (CampusNews mCampusNews : items) {
				if (mCampusNews.getStatus() == 2) {
					temp.add(mCampusNews);
				}
			}
			items.removeAll(temp);
			// A first-load reply closes the dialog, fills the list and rebuilds the adapter with
			// the same row-click forwarding as init.
			if (flagInt == -1) {
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(cl.getItems());
				adapter = new SchoolDynamicAdapter(context, linkedList, 1);
				adapter.setOnItemButtonClickListener(new OnItemButtonClickListener() {

					@Override
					public void onItemButtomClick(View v, int position) {
						onItemClick(null, v, lv.getHeaderViewsCount()
								+ position, 0);
					}
				});
				lv.setAdapter(adapter);
				// For the GDXXTPK package name, an empty list hides the whole list view and shows
				// llDynamicEmpty; otherwise only noDataImg is shown.
				if (linkedList.size() <= 0) {
					if (XXTPackageName.GDXXTPK.equals(pageName)) {
						llDynamicEmpty.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						noDataImg.setVisibility(View.VISIBLE);
					}

				} else {
					if (XXTPackageName.GDXXTPK.equals(pageName)) {
						llDynamicEmpty.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					} else {
						noDataImg.setVisibility(View.GONE);
					}

				}
			}

			// A refresh replaces the contents but keeps the existing adapter.
			if (flagInt == 0) {
				linkedList.clear();
				linkedList.addAll(items);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (linkedList.size() <= 0) {
					if (XXTPackageName.GDXXTPK.equals(pageName)) {
						llDynamicEmpty.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						noDataImg.setVisibility(View.VISIBLE);
					}

				} else {
					if (XXTPackageName.GDXXTPK.equals(pageName)) {
						llDynamicEmpty.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					} else {
						noDataImg.setVisibility(View.GONE);
					}

				}
			}

			// Load-more only appends; an empty page leaves the list and the empty-state views as
			// they are.
			if (flagInt == 1 && items.size() > 0) {
				linkedList.addAll(items);
			}

			// The circle-user count in the header is updated on every parsed reply.
			tip.setText("今天有" + cl.getCircleUsers() + "位老师、家长在讨论话题");

			// Creates and attaches the adapter if none exists yet.
			if (adapter == null) {
				adapter = new SchoolDynamicAdapter(context, linkedList, 1);
				adapter.setOnItemButtonClickListener(new OnItemButtonClickListener() {

					@Override
					public void onItemButtomClick(View v, int position) {
						onItemClick(null, v, lv.getHeaderViewsCount()
								+ position, 0);
					}
				});
				lv.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();

		} else {
			ToastUtil.showToast(context, "网络连接出错，请重试...");

		}
		// Sorting after every reply, the error path included, keeps appended pages in dt order;
		// rows dated 300 and 100 plus an appended 200 end up as 300, 200, 100.
		Collections.sort(linkedList, new Comparator<CampusNews>() {

			@Override
			public int compare(CampusNews lhs, CampusNews rhs) {
				if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())) {
					return -1;
				} else if (Long.parseLong(lhs.getDt()) < Long
						.parseLong(rhs.getDt())) {
					return 1;
				} else
					return lhs.getUserName().compareTo(rhs.getUserName());
			}
		});
		// Both the pull indicator and the progress dialog are closed whichever branch ran.
		listview.onRefreshComplete();
		DialogUtil.closeProgressDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE) {
			// Extras are read only for RESULT_OK; a cancelled detail screen leaves the list
			// unchanged.
			if (resultCode == getActivity().RESULT_OK) {
				String flag = data.getStringExtra("flag");
				int commentCount = data.getIntExtra("count", 0);
				// Delete removes the opened entry, matched by equals, if it is still in the list.
				if (flag.equals("delete")) {
					if (linkedList.contains(campusNews)) {
						linkedList.remove(campusNews);
						adapter.notifyDataSetChanged();
					}
				} else if ("praise".equals(flag)) {
					// Praise swaps in the object returned by the detail screen. It is inserted at
					// index, which pushes the old entry to index+1, where it is removed; for index
					// 2, the new item sits at 2 and the old one at 3 is dropped.
					int index = linkedList.indexOf(campusNews);
					CampusNews newsPraise = (CampusNews) data.getSerializableExtra("campusNews");
					newsPraise.setCommentCount(commentCount);
					if (index >= 0) {
						linkedList.add(index, newsPraise);
						linkedList.remove(index + 1);
						adapter.notifyDataSetChanged();
					}
				} else {
					// For any other flag, the same object keeps its place with only its comment
					// count updated, because adding it at index and removing index+1 restores the
					// original order.
					int index = linkedList.indexOf(campusNews);
					campusNews.setCommentCount(commentCount);
					if (index >= 0) {
						linkedList.add(index, campusNews);
						linkedList.remove(index + 1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
