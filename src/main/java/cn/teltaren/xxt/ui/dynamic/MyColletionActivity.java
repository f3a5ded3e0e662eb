/*
 * Shows the campus posts whose circle id is 5 in a pull-to-refresh list with a search header. At
 * creation the list is filled from the local database cache, and each onResume then asks the
 * server through getSchoolDynamic. onGetResult stores the reply in the database and merges it into
 * linkedList according to flagInt (-1 first load, 0 pull-down refresh, 1 pull-up load more). The
 * adapter wraps linkedList, so the paths edit that list in place, sort it newest first and call
 * notifyDataSetChanged. Tapping a row opens a detail screen for a result, which can remove or
 * replace that row.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.circle.square.SquareCommentDetailActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MyColletionActivity extends XXTBaseActivity implements AdapterView.OnItemClickListener, IApiCallBack, View.OnClickListener {
	/**
	 * Request code passed with the detail screen in onItemClick; onActivityResult only acts on
	 * results carrying it.
	 */
	private static int DELETECODE = 100;
	private Context context;
	/**首次加载为-1;刷新为0;加载更多为1*/
	private int flagInt = -1;
	private PullToRefreshListView listview;
	private ListView lv;
	private SchoolDynamicAdapter adapter;
	private EditText searchEt;
	View headerView;
	/**
	 * Backing list for the adapter, shared by the cache load, the network callback, search and
	 * result handling; it is cleared and refilled rather than replaced, so the adapter keeps
	 * seeing it.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();

	/**
	 * Number of items asked for per request.
	 */
	private int pageSize = 15;

	/**
	 * Sends one list request chosen by flagInt, with an item's dt as the cursor. The first load,
	 * or a refresh on an empty list, sends "0" and shows a progress dialog. A refresh sends the
	 * first item's dt and a load more sends the last item's dt, which after sorting are the newest
	 * and oldest. A load more on an empty list sends nothing and only ends the pull. Replies
	 * arrive in onGetResult.
	 */
	private void getSchoolDynamic(int pageIndex){
		if(flagInt == -1){
			DialogUtil.showProgressDialog(this,"正在查询列表，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().homeschooleList(this,"0", pageSize , pageIndex ,0,5, 0, BaseApplication.getRole().getClassId(),this);
		}else if(flagInt == 0){//刷新
			if(linkedList.size() > 0){
				HomeschooleRequestApi.getInstance().homeschooleList(this,linkedList.get(0).getDt(), pageSize , pageIndex ,0,5, 0, BaseApplication.getRole().getClassId(),this);
			}else{
				DialogUtil.showProgressDialog(this,"获取收藏列表中，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(this,"0", pageSize , pageIndex ,0,5, 0, BaseApplication.getRole().getClassId(),this);
			}
		}else if(flagInt == 1){//加载更多
			if(linkedList.size() > 0){
				HomeschooleRequestApi.getInstance().homeschooleList(this,linkedList.get(linkedList.size()-1).getDt(), pageSize , pageIndex ,0,5, 0, BaseApplication.getRole().getClassId(),this);
			}else{
				Toast.makeText(this, "没有话题", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void init(){
		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(headerView);
		Collection<CampusNews> filterList = new ArrayList<CampusNews>();
		CampusList c = null;
		try {
			HomeschooleDBHelper dbHelper = HomeschooleDBHelper.getInstance(context);
			c = dbHelper.queryCampusList();
			// Only rows with circle id 5 are shown; onGetResult tags downloaded items with that id
			// so they pass this filter.
			for(CampusNews tempCampusNews : dbHelper.queryCampusNews()){
				if(tempCampusNews.getCircleId() == 5){
					filterList.add(tempCampusNews);
				}
			}
			linkedList.clear();
			linkedList.addAll(filterList);
			adapter = new SchoolDynamicAdapter(context, linkedList,1);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			// On a database failure the adapter is still set over the current list, because later
			// code calls adapter.notifyDataSetChanged without a null check.
			adapter = new SchoolDynamicAdapter(context, linkedList,1);
			lv.setAdapter(adapter);
		}
		if(c != null){
			tip.setText("今天有"+c.getCircleUsers()+"位老师、家长在讨论话题");
		}
	}

	/**
	 * 设置条目点击事件监听
	 */
	private void initOnItemClickListener(){
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lastRefreshTime = null;
				try {
					lastRefreshTime = new UpdatedTimeUtil(MyColletionActivity.this).getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The label only changes when a time was saved by an earlier pull.
				if(lastRefreshTime != null && !"".equals(lastRefreshTime)){
					listview.setLastUpdatedLabel("最近刷新时间:" +lastRefreshTime);
				}
				flagInt = 0;
				// 0代表刷新
				getSchoolDynamic(1);
				// The time saved is when the request was sent, not when the reply came back; it
				// becomes the label on the next pull.
				String currentTimeString = DateUtil.dateToString(DateUtil.getDate(Long.parseLong(""+System.currentTimeMillis())));

				new UpdatedTimeUtil(MyColletionActivity.this).saveUpdateTime(DateUtil.getDynamicFormateDate(currentTimeString));

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-up always passes page index 2; which items come back is set by the oldest
				// item's dt.
				flagInt = 1;
				getSchoolDynamic(2);
			}
		});
	}
	TextView tip;

	/**
	 * 初始化视图
	 */
	private void initView(){
		headerView = getLayoutInflater().inflate(R.layout.search_edit,null);
		listview = (PullToRefreshListView) findViewById(R.id.school_dynamic_listview);

		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		// The tip stays hidden even after init or onGetResult set its text.
		tip.setVisibility(View.GONE);

		lv = listview.getRefreshableView();

		searchEt = (EditText) headerView.findViewById(R.id.et_search);

		// BOTH allows pulling in either direction; typing a search key switches this to DISABLED.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		findViewById(R.id.btn_back).setOnClickListener(this);

		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focused uses search_et_bg_n; unfocused with text keeps search_et_bg_n; unfocused
				// and empty uses search_et_bg_s.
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				List<CampusNews> list = new ArrayList<CampusNews>();
				try {
					List<CampusNews> queryCampusNews = null;
					// An empty key lists every cached row, any other key uses the database search;
					// both results are then filtered to circle id 5.
					if (!"".equals(key)) {
						queryCampusNews = HomeschooleDBHelper.getInstance(context).searchCampusNews(key);
					} else {
						queryCampusNews = HomeschooleDBHelper.getInstance(context).queryCampusNews();
					}
					for(CampusNews tempCampusNews : queryCampusNews){
						if(tempCampusNews.getCircleId() == 5){
							list.add(tempCampusNews);
						}
					}

					linkedList.clear();
					linkedList.addAll(list);
					// Larger dt, parsed as a long, comes first; equal dt falls back to user name
					// ascending. For example dt "300" sorts before "200", and two rows with "200"
					// are ordered by name.
					Collections.sort(linkedList, new Comparator<CampusNews>() {

						@Override
						public int compare(CampusNews lhs, CampusNews rhs) {
							if(Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())){
								return -1;
							}else if(Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt())){
								return 1;
							}else{
								return lhs.getUserName().compareTo(rhs.getUserName());
							}
						}
					});
					adapter.notifyDataSetChanged();

				} catch (SQLException e) {
					e.printStackTrace();
				}
				// While a key is present pulling is off, so no network rows are merged into the
				// filtered list; clearing the box turns both directions back on.
				if (!"".equals(key)) {
					listview.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE) {
			if (resultCode == RESULT_OK) {
				String flag = data.getStringExtra("flag");
				// "delete" removes the row that was tapped in onItemClick, held in campusNews.
				if (flag.equals("delete")) {
					linkedList.remove(campusNews);
					adapter.notifyDataSetChanged();
				} else if ("praise".equals(flag)) {
					int indexOf = linkedList.indexOf(campusNews);
					CampusNews camN = (CampusNews) data.getSerializableExtra("campusNews");
					// If the tapped row is no longer in the list, the returned item is dropped.
					if (indexOf == -1) {
						return;
					}
					// Replaces the row in place: inserting at indexOf pushes the old item to
					// indexOf+1, which is then removed. For example, old at index 2 gives new at 2
					// and old at 3, which is removed, leaving the length unchanged.
					linkedList.add(indexOf,camN);
					linkedList.remove(indexOf + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_activity);
		context = this;
		// initView runs first because init and the listener setup use lv, headerView and tip,
		// which it creates.
		initView();
		init();
		initOnItemClickListener();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onGetResult(String servletName, String action, JSONObject resultData,
							int method) {
		// Method 1 is handled as a network failure: only a toast is shown, but the sort and
		// onRefreshComplete at the end still run.
		if (method == 1) {
			Toast.makeText(this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
		}else{
			CampusList campusList = JsonUtil.parseObject(resultData.toString(), CampusList.class);

			// A null or item-less reply closes the dialog and ends the pull without touching the
			// list.
			if (campusList == null || campusList.getItems() == null) {
				DialogUtil.closeProgressDialog();
				listview.onRefreshComplete();
				return;
			}

			try {
				for (CampusNews tempCampusNews : campusList.getItems()) {
					// Items are tagged with circle id 5 before insertion, so their cached copies
					// pass the filters in init and search.
					tempCampusNews.setCircleId(5);
				}
				HomeschooleDBHelper dbHelper = HomeschooleDBHelper.getInstance(context);
				dbHelper.insertCampusList(campusList);
				Collection<CampusNews> filterList = new ArrayList<CampusNews>();
				for(CampusNews tempCampusNews : dbHelper.queryCampusNews()){
					if(tempCampusNews.getCircleId() == 5){
						filterList.add(tempCampusNews);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			Collection<CampusNews> items = campusList.getItems();
			// The first load replaces the list and builds a fresh adapter, showing iv_no_data only
			// when nothing came back.
			if(flagInt == -1){
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(campusList.getItems());
				adapter = new SchoolDynamicAdapter(context, linkedList,1);
				listview.setAdapter(adapter);
				if(linkedList.size()>0){
					findViewById(R.id.iv_no_data).setVisibility(View.GONE);
				}else{
					findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
				}
			}
			if(flagInt == 0){
				DialogUtil.closeProgressDialog();
				if(items.size() > 0){
					Iterator<CampusNews> iterator = items.iterator();
					// The loop counter only counts items while the iterator walks forward, so each
					// addFirst puts the next item ahead of the last: [A,B,C] ends up as C,B,A at
					// the front. The sort below restores dt order.
					for(int i = items.size()-1;i>=0;i--){
						linkedList.addFirst(iterator.next());
					}
				}
			}
			if(flagInt == 1){
				if(items.size() > 0 ){
					// Load more appends the older items at the end.
					linkedList.addAll(items);
				}
			}
			tip.setText("今天有"+campusList.getCircleUsers()+"位老师、家长在讨论话题");
			adapter.notifyDataSetChanged();
		}
		// Same ordering as the search: newest dt first, ties by user name.
		Collections.sort(linkedList, new Comparator<CampusNews>() {

			@Override
			public int compare(CampusNews lhs, CampusNews rhs) {
				if(Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())){
					return -1;
				}else if(Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt())){
					return 1;
				}else{
					return lhs.getUserName().compareTo(rhs.getUserName());
				}
			}
		});
		listview.onRefreshComplete();
	}

	/**
	 * The row last opened, kept so onActivityResult knows which list entry a delete or update
	 * refers to.
	 */
	CampusNews campusNews;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.getId();
		Intent intent = new Intent(this, SquareCommentDetailActivity.class);
		// Adapter positions are offset by the list's header views, the search header among them.
		campusNews = linkedList.get(position-lv.getHeaderViewsCount());
		intent.putExtra("CampusNews",campusNews);
		startActivityForResult(intent, DELETECODE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reuses the current flagInt, so the first resume does the initial load, while later
		// resumes repeat whichever pull mode was last set.
		getSchoolDynamic(1);
	}
}
