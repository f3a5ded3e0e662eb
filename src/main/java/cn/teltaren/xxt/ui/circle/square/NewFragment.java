/*
 * Shows a pull-to-refresh list of topics for one board, fetched from the homeschool list API, with
 * a header search box that filters locally cached topics of circle id 4. All requests report back
 * to onGetResult, and flagInt tells it how to merge: -1 replaces the list and builds a new
 * adapter, 0 (pull-down and onResume) replaces the contents, and 1 (pull-up) appends older items.
 * linkedList is the shared list behind the static adapter; every path edits it in place and then
 * refreshes the adapter. Tapping a topic opens its detail screen for a result, and
 * onActivityResult then removes or replaces that topic in the list.
 */
package cn.teltaren.xxt.ui.circle.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.NewSquareAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 话题
 */
public class NewFragment extends XXTBaseFragment implements OnItemClickListener, IApiCallBack {
	/**
	 * Edited in place by every load, search and result path, each followed by notifyDataSetChanged
	 * on the adapter, rather than being replaced with a new list.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	View view;
	private Context context;
	private PullToRefreshListView listview;
	private ListView lv;
	View headerView;
	public static int isRefreshData = -1;
	/**
	 * Pending request kind read by getSchoolDynamic and onGetResult: -1 before any pull, 0 for
	 * pull-down or resume, 1 for pull-up; it must be set before getSchoolDynamic is called.
	 */
	private int flagInt = -1;
	private EditText searchEt;
	private SquareBean bean = null;
	/**
	 * Count sent with every list request; pull-up pages by the last item's dt rather than by an
	 * offset.
	 */
	private int pageSize = 15;
	public static NewSquareAdapter adapter;
	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	private static int DELETECODE = 100;
	/**
	 * The topic last opened from the list, kept so onActivityResult can find its position again.
	 */
	CampusNews campusNews;
	TextView tip;

	/**
	 * getSchoolDynamic sends 0 as the board id when bean is null, while the adapter setup and
	 * onItemClick read bean.getFollowing() directly.
	 */
	public NewFragment(SquareBean boardBean) {
		this.bean = boardBean;
	}

	public NewFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Views and listeners are wired here; the first data load is started from onResume.
		view = inflater.inflate(R.layout.interest_circle_new, null);
		context = view.getContext();
		initView(view);
		initOnItemClickListener();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 从本地数据库加载话题
	 */
	private void init() {
		// The header goes in first, so list positions are shifted by one and onItemClick subtracts
		// 1.
		lv.addHeaderView(headerView);
		Collection<CampusNews> cacheNews = new ArrayList<CampusNews>();
		CampusList campusList = null;
		try {
			HomeschooleDBHelper dbHelper = HomeschooleDBHelper.getInstance(context);
			campusList = dbHelper.queryCampusList();
			for (CampusNews news : dbHelper.queryCampusNews()) {
				if (news.getCircleId() == 4) {
					cacheNews.add(news);
				}
			}
			linkedList.clear();
			linkedList.addAll(cacheNews);
			adapter = new NewSquareAdapter(context, linkedList);
			adapter.setFollowing(bean.getFollowing());
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			adapter = new NewSquareAdapter(context, linkedList);
			adapter.setFollowing(bean.getFollowing());
			lv.setAdapter(adapter);
		}
		if (campusList != null) {
			tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		// tip starts hidden; later setText calls change its text but not its visibility.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		tip.setVisibility(View.GONE);
		lv = listview.getRefreshableView();
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		// BOTH enables pull-down (refresh) and pull-up (load more).
		listview.setMode(Mode.BOTH);
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Unfocused boxes with text keep the same background as focused ones; only an
				// empty unfocused box switches to the other one.
				if (!hasFocus) { // 失去焦点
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text runs a database search; clearing the box reloads every cached
				// topic, and either result replaces the list contents.
				String content = s.toString();
				List<CampusNews> campusNews = new ArrayList<CampusNews>();
				try {
					List<CampusNews> searchCampusNewsList = null;
					if (!"".equals(content)) {
						searchCampusNewsList = HomeschooleDBHelper.getInstance(getActivity()).searchCampusNews(content);
					} else {
						searchCampusNewsList = HomeschooleDBHelper.getInstance(getActivity()).queryCampusNews();
					}
					for (CampusNews cNews : searchCampusNewsList) {
						// Only topics with circle id 4 are kept from the search results.
						if (cNews.getCircleId() == 4) {
							campusNews.add(cNews);
						}
					}
					linkedList.clear();
					linkedList.addAll(campusNews);
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Pulling is switched off while a search term is present and turned back on in
				// both directions once the box is empty.
				if (!"".equals(content)) {
					listview.setMode(Mode.DISABLED);
				} else {
					listview.setMode(Mode.BOTH);
				}
			}
		});
	}

	/**
	 * 列表事件监听
	 */
	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉加载
				// The label shows the time saved by the previous pull-down; the current time is
				// saved right after the request is sent, before its result arrives.
				String pullDownTime = null;
				try {
					pullDownTime = new UpdatedTimeUtil(getActivity()).getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pullDownTime != null && !"".equals(pullDownTime)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + pullDownTime);
				}
				// 执行刷新任务
				flagInt = 0;
				getSchoolDynamic(1);
				// 保存刷新时间
				new UpdatedTimeUtil(getActivity()).saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(""+System.currentTimeMillis())))));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
				// Pull-up asks for page 2 with the dt of the last shown item as the cursor; see
				// getSchoolDynamic.
				flagInt = 1;
				getSchoolDynamic(2);

			}
		});
	}

	/**
	 * Only when the board is followed (getFollowing() == 1) does a tap open the detail screen;
	 * tapping the first topic gives position 1, which maps to index 0 because the header is row 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到话题详情
		if (bean.getFollowing() == 1) {
			switch (parent.getId()) {
				default:
					Intent intent = new Intent(getActivity(), SquareCommentDetailActivity.class);
					campusNews = linkedList.get(position - 1); // 第一条为头部
					intent.putExtra("CampusNews", campusNews);
					startActivityForResult(intent, DELETECODE);
			}
		} else {
			ToastUtil.showToast(getActivity(),"请关注该圈子");
		}

	}

	/**
	 * 处理话题列表请求结果
	 */
	@Override
	public void onGetResult(String command, String resp, JSONObject data, int status) {
		// The dialog and the pull indicator are closed before the status check, so they stop on
		// both success and error.
		DialogUtil.closeProgressDialog();
		listview.onRefreshComplete();
		// A non-null payload with a status other than 1 is parsed as the topic list; anything else
		// shows the network error toast.
		if (status != 1 && data != null) {
			CampusList campusList = JsonUtil.parseObject(data.toString(), CampusList.class);

			if (campusList != null) {
				if (campusList.getItems() == null) {
					return;
				}
				Collection<CampusNews> items = campusList.getItems();
				// Items with status 2 are taken out before merging; for example, 15 returned items
				// with 2 deleted leave 13.
				Collection<CampusNews> deleteItems = new ArrayList<CampusNews>();// 要删除的数据集合
				for (CampusNews news : items) {
					if (news.getStatus() == 2) { // 状态为2代表已经删除
						deleteItems.add(news);
					}
				}
				items.removeAll(deleteItems); // 删除多余的数据
				// The -1 path also builds a fresh adapter; the 0 path below keeps the existing one
				// and only swaps the contents.
				if (flagInt == -1) {
					linkedList.clear();
					linkedList.addAll(campusList.getItems());
					adapter = new NewSquareAdapter(context, linkedList);
					adapter.setFollowing(bean.getFollowing());
					lv.setAdapter(adapter);
					if (linkedList.size() > 0) {
						view.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
					} else {
						view.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
					}
				}
				if (flagInt == 0) { // 下拉刷新
					linkedList.clear();
					linkedList.addAll(items);
					if (linkedList.size() > 0) {
						view.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
					} else {
						view.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
					}
				}

				// Pull-up appends only; the empty-state image is left as it was.
				if (flagInt == 1) { // 上拉加载
					if (items.size() > 0) {
						linkedList.addAll(items);
					}
				}
				tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");
				// adapter is static and is only created in the flagInt -1 path, so a refresh that
				// arrives first, or a list view that has no adapter yet, builds it here from the
				// current items.
				if (adapter == null || lv.getAdapter() == null) {
					linkedList.clear();
					linkedList.addAll(items);
					adapter = new NewSquareAdapter(context, linkedList);
					adapter.setFollowing(bean.getFollowing());
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			if (getActivity() == null) {
				LogUtil.showLog(getTag(), "null point.....");
			} else {
				Toast.makeText(getActivity(), "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取校园动态 LIST
	 */
	private void getSchoolDynamic(int page) {
		// The progress dialog opens before any branch, so each branch must lead either to
		// onGetResult or to its own closing call.
		DialogUtil.showProgressDialog(context, "正在查询最新话题，请稍候...");
		// The -1 and 0 branches send the same request with cursor "0"; only the later merge in
		// onGetResult differs.
		if (flagInt == -1) {
			if (bean != null) {
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, page, 1, 4, (int) bean.getId(), BaseApplication.getRole().getClassId(), this);
			} else {
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, page, 1, 4, 0, BaseApplication.getRole().getClassId(), this);
			}
			return;
		} else if (flagInt == 0) { // 下拉刷新
			if (bean != null) {
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, page, 1, 4, (int) bean.getId(), BaseApplication.getRole().getClassId(), this);
			} else {
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, page, 1, 4, 0, BaseApplication.getRole().getClassId(), this);
			}
			return;
		} else if (flagInt == 1) { // 上拉加载
			// With nothing shown there is no dt to page from, so no request is sent and the dialog
			// and indicator are closed here, since no callback will come.
			if (linkedList.size() > 0) {
				if (bean != null) {
					HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), linkedList.get(linkedList.size() - 1).getDt(), pageSize, page, 1, 4, (int) bean.getId(), BaseApplication.getRole().getClassId(), this);
				} else {
					HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), linkedList.get(linkedList.size() - 1).getDt(), pageSize, page, 1, 4, 0, BaseApplication.getRole().getClassId(), this);
				}
			} else {
				Toast.makeText(getActivity(), "没有话题", Toast.LENGTH_SHORT).show();
				DialogUtil.closeProgressDialog();
				listview.onRefreshComplete();
			}
		}
	}


	/**
	 * 页面回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 话题列表回来
		if (requestCode == DELETECODE && getActivity().RESULT_OK == resultCode) { // 点赞
			// 或删除
			int commentCount = data.getIntExtra("count", campusNews.getCommentCount());
			String flag = data.getStringExtra("flag");
			// 删除操作
			if (flag.equals("delete")) {
				linkedList.remove(campusNews);
				adapter.notifyDataSetChanged();
			} else if ("praise".equals(flag)) {// 点赞操作
				// The returned object replaces the old one at the same index: add at position
				// shifts the old entry to position + 1, which is then removed; if the topic is no
				// longer listed, indexOf gives -1 and the empty catch absorbs the failed add.
				int position = linkedList.indexOf(campusNews);
				CampusNews news = (CampusNews) data.getSerializableExtra("campusNews");
				try {
					linkedList.add(position, news);
					linkedList.remove(position + 1);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			} else {
				// 评论条数变化
				int position = linkedList.indexOf(campusNews);
				campusNews.setCommentCount(commentCount);
				linkedList.add(position, campusNews);
				linkedList.remove(position + 1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the return from the detail screen, reloads page 1 and replaces
		// the list after a 100 ms delay, so local edits made in onActivityResult are then
		// overwritten by the server copy.
		flagInt = 0;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getSchoolDynamic(1);
				
			}
		}, 100);
		
	}
}
