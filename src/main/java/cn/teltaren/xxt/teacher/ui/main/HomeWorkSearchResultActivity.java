/*
 * Lists homework matching a search text and a start/end time range taken from the launching
 * intent, loading it page by page into a pull-to-refresh list. Each fetch goes through
 * getSeachResultInfo, which shows a progress dialog and passes this activity as the callback, so
 * results land in onGetResult. That method replaces the shared list on page 1, appends to it on
 * later pages, labels date groups and refreshes whichever adapter the user type chose. Teachers
 * open a check screen for result and reload when it returns; other users open a details screen.
 */
package cn.teltaren.xxt.teacher.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.parent.adapter.HomeworkParentSearchResultAdapter;
import cn.teltaren.xxt.parent.ui.details.HomeWorkDetailsActivity;
import cn.teltaren.xxt.teacher.adapter.HomeworkTeacherSearchResultAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkSearchResultActivity extends XXTBaseActivity implements IApiCallBack, View.OnClickListener {
	private Context mContext;
	private long endtime;
	private Activity context;
	private ListView listView;
	private int screenWidth;
	private Intent intent;
	private int screenHeight;
	private DisplayMetrics metric;
	private String searchtest;
	private ImageView homework_searchresult_back;
	private PullToRefreshListView pullToRefreshListView;
	private int refreshFlag = -1;
	private long pageIndex;
	private List<HomeworkBean> homeworkList = new ArrayList<HomeworkBean>();
	private HomeworkTeacherSearchResultAdapter adapter;
	private HomeworkParentSearchResultAdapter adapterParent;
	/**
	 * Current page number, not a size. Because it is static, every instance of this activity
	 * shares it, so each entry point resets it before asking for page 1.
	 */
	private static int PAGRSIZE = 1;
	private int UP_REFRESH = 0;
	private View emptyView;
	private long starttime;
	/**
	 * Request code that links the teacher check screen's result back to onActivityResult.
	 */
	private static int REQUEST=1000;

	/**
	 * The parameter is the page number. The call also sends the fixed count 10 and the time range
	 * and search text read in initView, so initView must run first.
	 */
	private void getSeachResultInfo(int UP_REFRESH) {
		DialogUtil.showProgressDialog(mContext, "正在请求数据...");
		HomeWorkRequestApi.getInstance().searchHomeWork(this, endtime, searchtest, UP_REFRESH, 10, starttime, this);
	}

	private void initView() {
		context = this;
		mContext = this;
		// metric is filled in onCreate before initView runs; the width is passed to both adapters.
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		homework_searchresult_back = (ImageView) findViewById(R.id.homework_searchresult_back);
		homework_searchresult_back.setOnClickListener(this);
		intent = getIntent();
		searchtest = intent.getStringExtra("search_text");
		starttime = intent.getLongExtra("starttime",0);//开始时间
		endtime = intent.getLongExtra("endtime",0);//结束时间
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_work_searchresult_listview);
		// BOTH enables pull-down, which restarts at page 1, and pull-up, which loads the next
		// page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PAGRSIZE=1;
				LogUtil.showLog("[app]","下拉请求的页数为:"+PAGRSIZE);
				getSeachResultInfo(PAGRSIZE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				PAGRSIZE++;
				// The page is incremented before the request, so pulling up from page 1 asks for
				// page 2 and onGetResult appends instead of replacing.
				LogUtil.showLog("[app]","上拉请求的页数为:"+PAGRSIZE);
				getSeachResultInfo(PAGRSIZE);
			}
		});
		listView = pullToRefreshListView.getRefreshableView();
		// The empty view is added to the list's parent because a ListView only shows an empty view
		// that is part of the layout.
		emptyView = LayoutInflater.from(this).inflate(R.layout.home_work_search_empty_layout, null);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		// User type 1 gets the teacher adapter and every other type gets the parent adapter. Both
		// wrap homeworkList, so results appear by changing that list and notifying.
		if (role.getUserType() == 1) {
			adapter = new HomeworkTeacherSearchResultAdapter(context, R.layout.home_work_search_teacher_result_layout,
					homeworkList, screenWidth);
			listView.setAdapter(adapter);
		} else {
			adapterParent = new HomeworkParentSearchResultAdapter(context, R.layout.home_work_search_parent_result_layout,
					homeworkList, screenWidth);
			listView.setAdapter(adapterParent);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (role.getUserType() == 1) {
					// The clicked position is treated as one past the list index, so position 1
					// maps to homeworkList entry 0.
					HomeworkBean homeworkBean = homeworkList.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", homeworkBean);
					// Started for result with REQUEST, so returning from the check screen triggers
					// a new search.
					IntentProjectUtil.startActivityByActionNameForResult((Activity)mContext, IntentStaticString.HomeWorkCheckActivityStr, REQUEST, bundle);
				} else {
					Intent intent = new Intent(context, HomeWorkDetailsActivity.class);
					HomeworkBean homeworkBean = homeworkList.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", homeworkBean);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST){//老师布置回顾跳转之后返回更新搜索结果
			// Asks again for page 1 once the check screen returns with this request code.
			getSeachResultInfo(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homework_searchresult_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static page counter may still hold a value left by an earlier instance, so it is
		// reset here.
		PAGRSIZE=1;
		setContentView(R.layout.home_work_searchresult_activity);
		metric = new DisplayMetrics();
		// Metrics are read before initView, which copies the screen size from them.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		initView();
	}

	@Override
	public void onGetResult(String url, String message, JSONObject jsonObject, int actionId) throws JSONException {
		// Stops the refresh indicator for every response, before any parsing can throw.
		pullToRefreshListView.onRefreshComplete();
		try {
			// Only actionId 0 is handled as a response; any other value shows the network error
			// toast.
			if (actionId == 0) {
				if (jsonObject != null) {
					if (jsonObject.getInt("cmd") == -1) {//服务器出错
						UIUtil.showToast(mContext, "网络连接出错，请稍候重试...！");
					} else if (jsonObject.getInt("cmd") == 100627) {
						if (jsonObject.getInt("state") == 1) {
							String temp_obj = jsonObject.get("items") + "";
							List<HomeworkBean> homeworkBeans = JsonUtil.parseObjectList(temp_obj, HomeworkBean.class);
							// Page 1 clears the list and refills it; the else branch appends later
							// pages below.
							if (PAGRSIZE==1) {
								homeworkList.clear();
								homeworkList.addAll(homeworkBeans);
								String tab = null;//记录标签
								String current_tab=null;
								// Walks the whole list and buckets each date string from DateUtil
								// into 昨天, 今天 or 更早. The tab is set only on the first bean of each
								// run of equal labels. For example, dates today, today, yesterday
								// and older give the tabs 今天, none, 昨天, 更早.
								if(homeworkList!=null&&homeworkList.size()>0){
									for(HomeworkBean bean : homeworkList){
										String date=String.valueOf(bean.getDt());
										current_tab=DateUtil.getDateForHomework(date);
										if(current_tab.indexOf("昨天")!=-1){
											current_tab="昨天";
										}else if(current_tab.indexOf("今天")!=-1){
											current_tab="今天";
										}else{
											current_tab="更早";
										}
										if(tab==null||!tab.equals(current_tab)){
											bean.setTimeTab(current_tab);
										}
										tab=current_tab;
									}
								}
								if(role.getUserType()==1){
								adapter.notifyDataSetChanged();
								}else{
								adapterParent.notifyDataSetChanged();
									
								}
							} else {

								// After appending, the whole list is walked again, so a run of
								// equal labels that continues across the page boundary gets no new
								// tab.
								homeworkList.addAll(homeworkBeans);
								String tab = null;//记录标签
								String current_tab=null;
								if(homeworkList!=null&&homeworkList.size()>0){
									for(HomeworkBean bean : homeworkList){
										String date=String.valueOf(bean.getDt());
										current_tab=DateUtil.getDateForHomework(date);
										if(current_tab.indexOf("昨天")!=-1){
											current_tab="昨天";
										}else if(current_tab.indexOf("今天")!=-1){
											current_tab="今天";
										}else{
											current_tab="更早";
										}
										if(tab==null||!tab.equals(current_tab)){
											bean.setTimeTab(current_tab);
										}
										tab=current_tab;
									}
								}
								if(role.getUserType()==1){
								adapter.notifyDataSetChanged();
								}else{
								adapterParent.notifyDataSetChanged();
								}
							}
						} else {
							// A state other than 1 shows the server's msg text.
							Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					UIUtil.showToast(mContext, "网络连接出错，请稍候重试...！");
				}
			} else {
				UIUtil.showToast(mContext, "网络连接出错，请稍候重试...！");
			}
			// Closes the progress dialog on every path that does not throw; the catch closes it
			// otherwise.
			DialogUtil.closeProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext, "网络连接出错，请稍候重试...");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, right after onCreate, so the first search is issued here
		// rather than in initView.
		PAGRSIZE=1;//重置为第一页
		getSeachResultInfo(PAGRSIZE);
	}
}
