/*
 * Shows a pull-to-refresh list of campus news for a class, fetched through HomeschooleRequestApi
 * and searched through the local database. Loaded items land in linkedList, the list the adapter
 * draws from. flagInt records which kind of load is in flight, so onGetResult knows whether to
 * rebuild the adapter, replace the list or append a page. Clicking an item opens
 * CommentDetailActivity, and its result deletes or updates that item in place. A local broadcast,
 * the static isRefreshData flag or a delayed runnable posted in onResume trigger further reloads.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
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

/**
 * Acts as the list's item click listener and as the API callback, so every homeschooleList request
 * made here reports back to onGetResult.
 */
@SuppressLint("ValidFragment")
public class GDSchoolDynamicFragment extends XXTBaseFragment implements
		AdapterView.OnItemClickListener,IApiCallBack {

	private PullToRefreshListView listview;
	/**
	 * Load mode shared between getSchoolDynamic and onGetResult: -1 is the first load with a
	 * progress dialog, 0 replaces the list from the newest item, and 1 appends the next page.
	 */
	private int flagInt = -1;
	/**
	 * Backing list handed to SchoolDynamicAdapter; it is mutated in place and followed by
	 * notifyDataSetChanged so the adapter keeps seeing the same object.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private Context context;
	private ListView lv;
	private SchoolDynamicAdapter adapter;
	/**
	 * Item last clicked, remembered so onActivityResult can find it in linkedList by indexOf and
	 * contains.
	 */
	CampusNews campusNews;
	/**
	 * Request code for CommentDetailActivity; onActivityResult only handles results carrying this
	 * code.
	 */
	private static int DELETECODE = 100;
	TextView tip;

	private EditText searchEt;

	/**
	 * Static so code outside this instance can request a reload; onResume refreshes when it is 0
	 * and then sets it back to -1, so one request runs per setting.
	 */
	public static int isRefreshData = -1;

	View headerView;

	private int pageSize = 15;

	/**
	 * Passed as the class argument of every homeschooleList request; the no-argument constructor
	 * leaves it at 0.
	 */
	private int classId;
	/**
	 * Installed package name read from ShareData; compared with GDXXTPK to choose which
	 * empty-state view is shown.
	 */
	private String pageName="";
	/** 加载网络数据UI的Handler */
	private Handler mHandler;
	/** 加载网络数据 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs with whatever flagInt holds when the runnable fires, 300 ms after onResume
			// posts it.
			getSchoolDynamic(1);
			DialogUtil.closeProgressDialog();
		}
	};
	
	private MyBroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	
	private LinearLayout llDynamicEmpty;
	private ImageView noDataImg;

	public GDSchoolDynamicFragment() {
		super();

	}

	public GDSchoolDynamicFragment(int classId) {
		super();
		this.classId = classId;
	}
	private void initView(View view) {
		// Bound to the main looper so the runnable it posts touches views on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		pageName = ShareData.getInstance().getConfigRead().getPkName();
		// Search box and tip inflated as a separate header view, so list positions include it and
		// onItemClick must subtract the header count.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.search_edit, null);
		listview = (PullToRefreshListView) view
				.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		llDynamicEmpty = (LinearLayout) view.findViewById(R.id.llDynamicEmpty);
		lv = listview.getRefreshableView();
		noDataImg = (ImageView) view.findViewById(R.id.iv_show);
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		
		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					// Unfocused with text, or focused, uses the _n background; only an unfocused
					// empty box gets the _s background.
					if(!hasFocus){
						if(!"".equals(searchEt.getText().toString())){
							searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
						}else{
							searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
						}
					}else{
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
				String etString = s.toString();
				List<CampusNews> chooseList = new ArrayList<CampusNews>();
				try {
					List<CampusNews> sourceList = new ArrayList<CampusNews>();;
					// Non-empty text searches the local database; clearing the text reloads every
					// stored item instead.
					if(!"".equals(etString)){
						sourceList = HomeschooleDBHelper.getInstance(
								getActivity()).searchCampusNews(etString);
					}else{
						sourceList = HomeschooleDBHelper.getInstance(
								getActivity()).queryCampusNews();
					}
					// Only items whose circleId is 1 are kept, in both the search and the reload
					// branch.
					for (CampusNews campusNews : sourceList) {
						if (campusNews.getCircleId() == 1) {
							chooseList.add(campusNews);
						}
					}
					
				
					linkedList.clear();
					linkedList.addAll(chooseList);
					
					// Newest first by dt parsed as a long, so dt "200" sorts above "100"; equal
					// times fall back to userName order. Parsing fails if dt is not numeric.
					Collections.sort(linkedList, new Comparator<CampusNews>() {
						 
						@Override
						public int compare(CampusNews lhs, CampusNews rhs) {
							if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs
									.getDt())) {
								return -1;
							} else if (Long.parseLong(lhs.getDt()) < Long
									.parseLong(rhs.getDt())) {
								return 1;
							}
							return lhs.getUserName().compareTo(rhs.getUserName());
						}
					});
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				//EditText为空时，listView可以上拉下拉刷新，不为空时，不能上拉下拉刷新
				if(!"".equals(etString)){
					listview.setMode(PullToRefreshBase.Mode.DISABLED);
				}else{
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
		
	}

	private void init() {
		lv.addHeaderView(headerView);
		Collection<CampusNews> campusnews2 = new ArrayList<CampusNews>();
		CampusList campusList = null;
		try {
			HomeschooleDBHelper dBHelper = HomeschooleDBHelper
					.getInstance(context);
			campusList = dBHelper.queryCampusList();
			Collection<CampusNews> chooseList = new ArrayList<CampusNews>();
			Collection<CampusNews> sourceList = dBHelper.queryCampusNews();
			for (CampusNews campusNews : sourceList) {
				if (campusNews.getCircleId() == 1) {
					chooseList.add(campusNews);
				}
			}
			campusnews2 = chooseList;
			linkedList.clear();
			linkedList.addAll(campusnews2);
			adapter = new SchoolDynamicAdapter(context, linkedList,1);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			adapter = new SchoolDynamicAdapter(context, linkedList,1);
			lv.setAdapter(adapter);
		}
		if (campusList != null) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		// OnRefreshListener2 gives separate callbacks for the top (pull down) and bottom (pull up)
		// of the list, matching Mode.BOTH.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				UpdatedTimeUtil timeUtil;
				String lastedTime = null;
				try {
					timeUtil = new UpdatedTimeUtil(getActivity());
					// Any failure reading the stored time is swallowed, leaving lastedTime null so
					// the label is left unchanged.
					lastedTime = timeUtil.getUpdateTime();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				if (lastedTime != null && !"".equals(lastedTime)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + lastedTime);
				}
				// Mode 0 makes onGetResult clear linkedList and refill it with the first page.
				flagInt = 0;
				getSchoolDynamic(1);
				// Records the current time only after the request is sent, so the label shown on
				// the next pull is the time of this pull.
				UpdatedTimeUtil timeUtil1 = new UpdatedTimeUtil(getActivity());
				String dateToString = DateUtil.dateToString((DateUtil
						.getDate(Long.parseLong(System.currentTimeMillis() + ""))));
				timeUtil1.saveUpdateTime(DateUtil
						.getDynamicFormateDate(dateToString));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Mode 1 makes onGetResult append the page to linkedList instead of replacing it.
				flagInt = 1;
				getSchoolDynamic(2);
			}

		});
	}

	/**
	 * count is passed straight through as the fourth request argument: 1 for first load and
	 * refresh, 2 for loading more.
	 */
	private void getSchoolDynamic(int count) {
		// The two branches differ only in the sixth request argument, 2 for the GDXXTPK package
		// and 1 otherwise.
		if(getActivity().getPackageName().equals(XXTPackageName.GDXXTPK)){
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				// "0" as the second argument starts from the newest items; only mode -1 shows a
				// cancelable progress dialog.
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, count, 0, 2, 0, classId, this);
			} else if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, count, 0, 2, 0, classId, this);
			} else if (flagInt == 1) {
				// Loading more uses the dt of the last shown item as the cursor, e.g. a last item
				// with dt "1500" sends "1500" instead of "0"; an empty list cannot page, so the
				// pull indicator is stopped at once.
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(
							getActivity(), linkedList.get(linkedList.size() - 1)
									.getDt(), pageSize, count, 0, 2, 0, classId, this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}

			}
		}else{
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, count, 0, 1, 0, classId, this);
			} else if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, count, 0, 1, 0, classId, this);
			} else if (flagInt == 1) {
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(
							getActivity(), linkedList.get(linkedList.size() - 1)
									.getDt(), pageSize, count, 0, 1, 0, classId, this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE && resultCode == getActivity().RESULT_OK) {
			String flag = data.getStringExtra("flag");
			int CommentCount = data.getIntExtra("count", 0);
			// "delete" removes the clicked item; contains guards against an item already gone
			// after a reload.
			if (flag.equals("delete")) {
				if (linkedList.contains(campusNews)) {
					linkedList.remove(campusNews);
					adapter.notifyDataSetChanged();
				}
			}else if("praise".equals(flag)){
				// Replaces the clicked item with the copy returned by the detail screen, whose
				// comment count is overwritten with the returned count.
				int index = linkedList.indexOf(campusNews);
				CampusNews tagCampus = (CampusNews)data.getSerializableExtra("campusNews");
				tagCampus.setCommentCount(CommentCount);
				if (index >= 0) {
					// Inserting at index pushes the old item to index + 1, so removing index + 1
					// leaves the new item at the same position; with index 3, the old item moves
					// to 4 and is removed.
					linkedList.add(index, tagCampus);
					linkedList.remove(index + 1);
					adapter.notifyDataSetChanged();
				}
			}
			
			else {
				// Any other flag keeps the same object and only updates its comment count, then
				// moves it back into its slot with the same insert-then-remove step.
				int index = linkedList.indexOf(campusNews);
				campusNews.setCommentCount(CommentCount);
				if (index >= 0) {
					linkedList.add(index, campusNews);
					linkedList.remove(index + 1);
					adapter.notifyDataSetChanged();
				}

			}

		}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are built, listeners attached and the first load (flagInt -1) started before the
		// layout is returned.
		View layout = inflater.inflate(R.layout.school_dynamic, null);
		context = layout.getContext();
		initView(layout);
		initOnItemClickListener();
		getSchoolDynamic(1);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onGetResult(String requestCode, String urlString,
							JSONObject result, int tag) {
		// Any tag other than 1 is handled as a response; tag 1 only shows a network error toast.
		if(tag != 1){
			DialogUtil.closeProgressDialog();
			CampusList campusList = JsonUtil.parseObject(result.toString(),CampusList.class);
			// A missing or unparsable body returns early, before onRefreshComplete, so the pull
			// indicator is not stopped on this path.
			if (campusList == null || campusList.getItems() == null) {
				return;
			}
			Collection<CampusNews> campusnews = campusList.getItems();
			Collection<CampusNews> campusnews2 = new ArrayList<CampusNews>();
			// 过滤掉状态为2的动态
			for (CampusNews campusNews : campusnews) {
				if (campusNews.getStatus() == 2) {
					campusnews2.add(campusNews);
				}
			}
			campusnews.removeAll(campusnews2);

			// The first load replaces linkedList and sets a new adapter on the list.
			if (flagInt == -1) {
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(campusList.getItems());
				adapter = new SchoolDynamicAdapter(context, linkedList,1);
				lv.setAdapter(adapter);
				if(linkedList.size() <= 0){
					// For the GDXXTPK package an empty result hides the whole list and shows
					// llDynamicEmpty; otherwise only the noDataImg image is toggled.
					if(XXTPackageName.GDXXTPK.equals(pageName)){
						llDynamicEmpty.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}else{
						noDataImg.setVisibility(View.VISIBLE);
					}
				}else{
					if(XXTPackageName.GDXXTPK.equals(pageName)){
						llDynamicEmpty.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}else{
						noDataImg.setVisibility(View.GONE);
					}
				}
			}
			// A refresh refills the existing list from the filtered items and keeps the current
			// adapter, notifying it only if one exists.
			if (flagInt == 0) {
				linkedList.clear();
				linkedList.addAll(campusnews);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(linkedList.size() <= 0){
					if(XXTPackageName.GDXXTPK.equals(pageName)){
						llDynamicEmpty.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}else{
						noDataImg.setVisibility(View.VISIBLE);
					}
				}else{
					if(XXTPackageName.GDXXTPK.equals(pageName)){
						llDynamicEmpty.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}else{
						noDataImg.setVisibility(View.GONE);
					}
				}
			}
			if (flagInt == 1) {
				// Pages are appended in the order the server sent them; no sorting or duplicate
				// check is done here.
				if (campusnews.size() > 0) {
					linkedList.addAll(campusnews);
				}
			}
			tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");
			// Creates the adapter if no earlier load has made one, so the following notify always
			// has a target.
			if(adapter==null){
				adapter = new SchoolDynamicAdapter(context, linkedList,1);
				lv.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}else{
			ToastUtil.showToast(context, "网络连接出错，请重试...");
		}
		// Stops the pull-to-refresh animation for both the success path and the error path.
		listview.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getActivity(), CommentDetailActivity.class);
		// Position is offset by the number of header views, such as the search header, above the items.
		campusNews = linkedList.get(position - lv.getHeaderViewsCount());
		i.putExtra("CampusNews", campusNews);

		startActivityForResult(i, DELETECODE);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(broadcastReceiver != null){
			UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(broadcastReceiver);
		}
		// Drops a pending delayed load so it cannot run while the fragment is paused.
		mHandler.removeCallbacks(runnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered in onPause, so only one is
		// active at a time.
		initBroadcastReceiver();
		if(isRefreshData == 0){
			flagInt = 0;
			getSchoolDynamic(1);
		}
		isRefreshData = -1;
		LogUtil.showLog("[app]", "延迟加载");
		// Posts the delayed load that getSchoolDynamic runs and then closes the progress dialog.
		mHandler.postDelayed(runnable, 300);
	}
	private void initBroadcastReceiver(){
 		intentFilter = new IntentFilter("com.update.dyamic");
 		broadcastReceiver = new MyBroadcastReceiver();
 		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(broadcastReceiver,intentFilter);
 	}
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 
			// Any broadcast with this action reloads the list as a refresh (mode 0).
			if(intent.getAction().equals("com.update.dyamic")){
				flagInt = 0;
				getSchoolDynamic(1);
			}

		}

	}



}
