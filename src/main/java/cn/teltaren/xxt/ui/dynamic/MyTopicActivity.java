/*
 * Shows the user's topic posts (CampusNews rows whose circle id is 0) in a pull-to-refresh list,
 * first from the local database and then from the server. A search field in the list header
 * filters the cached rows through the database and turns pulling off while it holds text.
 * Pull-down sends the dt of the first listed item, pull-up the dt of the last, and onGetResult
 * stores each reply, merges it into linkedList, sorts it newest first and refreshes the adapter.
 * flagInt tells getSchoolDynamic and onGetResult whether a request is the first load, a pull-down
 * or a pull-up. Tapping a row opens a detail screen whose result removes or replaces that row.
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
import cn.teltaren.xxt.adapter.MyTopicAdapter;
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

import org.json.JSONObject;

public class MyTopicActivity extends XXTBaseActivity implements AdapterView.OnItemClickListener,IApiCallBack,View.OnClickListener {
	
	private PullToRefreshListView listview;
	private ListView lv;
	private EditText searchEt;
	private MyTopicAdapter adapter;
	TextView tip;
	/**
	 * Stays -1 until the first pull; the refresh listeners set it to 0 or 1 and nothing sets it
	 * back, so only the request made from onCreate takes the first-load branches.
	 */
	private int flagInt = -1;//0:下拉刷新，1:上拉加载
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so the adapter sees the
	 * changes after notifyDataSetChanged.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private int pageSize = 15;//每页显示15条信息
	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying it.
	 */
	private static int DELETECODE = 100;
	private Context context;
	View headerView;
	/**
	 * Row last tapped in onItemClick; onActivityResult finds it again in linkedList with equals.
	 */
	CampusNews campusNews;
	
	private void initView() {
		// Inflated with no parent and attached later by init through addHeaderView, so initView
		// must run before init.
		headerView = getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		tip.setVisibility(View.GONE);
		lv = listview.getRefreshableView();
		
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The field uses the n background while it has focus or holds text, and the s
				// background only when it loses focus while empty.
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
				try {
					String sName = s.toString();
					Collection<CampusNews> items=new ArrayList<CampusNews>();
					// Empty text reloads every cached row; any other text goes to the database
					// search.
					if("".equals(sName)){
						items =HomeschooleDBHelper.getInstance(context).queryCampusNews();
					}else{
						items =HomeschooleDBHelper.getInstance(context).searchCampusNews(sName);
					}
					linkedList.clear();
					Collection<CampusNews> list = new ArrayList<CampusNews>();
					
					for (CampusNews campusNews : items) {
						// Same circle-id-0 filter as in init and onGetResult, so searching never
						// shows rows from other circles.
						if(campusNews.getCircleId() == 0){
							list.add(campusNews);
						}
					}
					linkedList.addAll(list);
					// Newest first: dt is parsed as a long and the larger comes first, with ties
					// ordered by user name; dt 200 and 150 give 200, 150. A non-numeric dt throws
					// NumberFormatException, which the SQLException catch does not take.
					Collections.sort(linkedList, new Comparator<CampusNews>() {
						@Override
						public int compare(
								CampusNews p1, CampusNews p2) {
							if(Long.parseLong(p1.getDt())>Long.parseLong(p2.getDt())){
								return -1;
							}else if(Long.parseLong(p1.getDt())<Long.parseLong(p2.getDt())){
								return 1;
							}else{
								return p1.getUserName().compareTo(p2.getUserName());
							}
						}
					});
					
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				// Any search text turns pulling off; clearing the field brings back both
				// directions.
				if(!"".equals(s.toString()) ){
					listview.setMode(PullToRefreshBase.Mode.DISABLED);
				}else{
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}
	/**
	 * 初始化CIENTER页面
	 */
	private void init() {
		
		// The header is added before setAdapter, as ListView on older platform versions requires.
		lv.addHeaderView(headerView);
		Collection<CampusNews> items;
		
		CampusList maxUsersList = null;
		try {
			HomeschooleDBHelper dbHelper=HomeschooleDBHelper.getInstance(context);
			//查询出数据库保存的最大圈子人数
			maxUsersList = dbHelper.queryCampusList();
			items = dbHelper.queryCampusNews();
			Collection<CampusNews> list = new ArrayList<CampusNews>();
			
			for (CampusNews campusNews : items) {
				if(campusNews.getCircleId() == 0){
					list.add(campusNews);
				}
			}
			
			linkedList.clear();
			linkedList.addAll(list);
			
			//调用适配器
			adapter = new MyTopicAdapter(context, linkedList);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			//调用适配器
			adapter = new MyTopicAdapter(context, linkedList);
			lv.setAdapter(adapter);
		}
		
		// Null when the query threw before returning or found no row; the tip then keeps its
		// layout text.
		if (maxUsersList != null) {
			int circleUsers = maxUsersList.getCircleUsers();
			tip.setText("今天有" + circleUsers + "位老师、家长在讨论话题");
		}
	}
	/**
	 * 初始化监听
	 */
	  private void initOnItemClickListener() {
		  	
	        lv.setOnItemClickListener(this);
	        
	        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					String lastTime=null;
				      try {
				    	  // The label shows the time saved by the previous pull-down before this
				    	  // pull saves the current one.
				    	  lastTime=new UpdatedTimeUtil(MyTopicActivity.this).getUpdateTime();
				      } catch (Exception e) {
				        e.printStackTrace();
				      }
				      if(lastTime != null && !"".equals(lastTime)){
				    	  listview.setLastUpdatedLabel("最近刷新时间:"+lastTime);
				      }
						// Set before the request so both getSchoolDynamic and the reply take the
						// pull-down branch.
						flagInt = 0;
						getSchoolDynamic(1);
						Long time = System.currentTimeMillis();
						// The current time in milliseconds is turned into a display string by
						// DateUtil and stored for the next pull-down's label.
						String formatTime=DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(""+time))));
						new UpdatedTimeUtil(MyTopicActivity.this).saveUpdateTime(formatTime);
				}
	
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					flagInt = 1;
					getSchoolDynamic(2);
				}
	    	});
	  }
	  /**
	   * 获取当前圈子数据
	   * @param Flag 返回管理标识
	   */
	  private void getSchoolDynamic(int Flag) {
			if(flagInt == -1){//首次进入页面
				DialogUtil.showProgressDialog(this, "正在加载列表数据，请稍候...");
				DialogUtil.setDialogCancelable(true);
				// First load sends "0" in place of a dt and shows a cancelable progress dialog.
				HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, Flag,0,0 , 0, BaseApplication.getRole().getClassId(), this);
			}else if(flagInt == 0){//下拉刷新
				if(linkedList.size() > 0){
					// Sends the dt of the first item, which the last sort left as the newest.
					HomeschooleRequestApi.getInstance().homeschooleList(this, linkedList.get(0).getDt(), pageSize, Flag,0,0 , 0, BaseApplication.getRole().getClassId(), this);
				}else{
					DialogUtil.showProgressDialog(this, "获取我的话题列表中，请稍候...");
					DialogUtil.setDialogCancelable(true);
					HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, Flag,0,0 , 0, BaseApplication.getRole().getClassId(), this);
				}
			}else if(flagInt == 1){//上拉加载
				if(linkedList.size() > 0){
					// Sends the dt of the last item, the oldest in sorted order.
					HomeschooleRequestApi.getInstance().homeschooleList(this, linkedList.get(linkedList.size()-1).getDt(), pageSize, Flag,0,0 , 0, BaseApplication.getRole().getClassId(), this);
				}else{
					// No request goes out here, so onGetResult will not run; the refresh is ended
					// directly.
					Toast.makeText(this, "没有话题", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
	}
	/* （非 Javadoc）
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_topic_activity);
        context = this;
        // Order matters: initView creates the views, init attaches header and adapter, then
        // listeners are set and the first request is made with flagInt still -1.
        initView();
        init();
        initOnItemClickListener();
        getSchoolDynamic(1);
    }
    

	/* （非 Javadoc）
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
	protected void onStop() {
		super.onStop();
    	// Closes any progress dialog still open so it does not stay up after the screen stops.
    	DialogUtil.closeProgressDialog();
	}

	@Override
	public void onGetResult(String userId, String classId, JSONObject object,int type) {
		// A type of 1 is treated as a failed request and only shows the network error toast.
		if(type != 1){
			CampusList list = JsonUtil.parseObject(object.toString(), CampusList.class);
			 if (list != null && list.getItems() != null ) {
				try {
					for (CampusNews campusNews : list.getItems()) {
						// Marked as circle 0 before storing, so later database queries pass the
						// circle-0 filter for these rows.
						campusNews.setCircleId(0);
					}
					HomeschooleDBHelper dbHelper=HomeschooleDBHelper.getInstance(context);
					dbHelper.insertCampusList(list);
					Collection<CampusNews> items;
					items = dbHelper.queryCampusNews();
					Collection<CampusNews> listCampus = new ArrayList<CampusNews>();
					for (CampusNews campusNews : items) {
						if(campusNews.getCircleId() == 0){
							listCampus.add(campusNews);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Collection<CampusNews> items = list.getItems();
				// First load replaces the whole list with the reply and sets a new adapter on the
				// same linkedList.
				if(flagInt == -1 ){
					DialogUtil.closeProgressDialog();
					linkedList.clear();
					linkedList.addAll(list.getItems());
					adapter = new MyTopicAdapter(context, linkedList);
					listview.setAdapter(adapter);
					if(linkedList.size() > 0){
						//如果有数据隐藏无数据的图片
						findViewById(R.id.iv_no_data).setVisibility(View.GONE);
					}else{
						//如果没有数据显示无数据的图片
						findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
					}
				}
				
				if(flagInt == 0){//下拉刷新
					DialogUtil.closeProgressDialog();
					if(items.size() > 0){
						// Walks the reply forward while adding each to the front, which reverses
						// it: A, B, C ends as C, B, A before the old items; the sort below
						// reorders by dt.
						Iterator<CampusNews> it = items.iterator();
						for (int i = items.size()-1; i>=0 ; i--) {
							linkedList.addFirst(it.next());
						}
					}
				}
				if(flagInt == 1){//上拉加载
					if(items.size() > 0){
						// Older page goes to the end of the list.
						linkedList.addAll(items);
					}
				}
				tip.setText("今天有" + list.getCircleUsers() + "位老师、家长在讨论话题");
				adapter.notifyDataSetChanged();
			}else {
				// When the reply has no items, the dialog is closed and the no-data image is shown
				// on first load if nothing is listed.
				DialogUtil.closeProgressDialog();
				if(flagInt == -1 && linkedList.size() == 0){
					findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
				}
			}
		}else{
			Toast.makeText(this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
		}
		// Runs after every reply, failures included, putting the newest dt first again after the
		// front and end insertions.
		Collections.sort(linkedList, new Comparator<CampusNews>() {
			@Override
			public int compare(
					CampusNews p1, CampusNews p2) {
				if(Long.parseLong(p1.getDt())>Long.parseLong(p2.getDt())){
					return -1;
				}else if(Long.parseLong(p1.getDt())<Long.parseLong(p2.getDt())){
					return 1;
				}else{
					return p1.getUserName().compareTo(p2.getUserName());
				}
			}
		});
		// Ends the pull animation for any reply type.
		listview.onRefreshComplete();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Assumes data is present whenever the result is OK.
		if(requestCode==DELETECODE&&resultCode==RESULT_OK){
			String flag=data.getStringExtra("flag");
			if(flag.equals("delete")){
				// Removes the tapped row, found by equals.
				linkedList.remove(campusNews);
				adapter.notifyDataSetChanged();
			}else if("praise".equals(flag)){
				// Swaps in the updated object at the same place: with index 3 the new item goes to
				// 3, the old one moves to 4 and is removed.
				int indext=linkedList.indexOf(campusNews);
				CampusNews cn = (CampusNews) data.getSerializableExtra("campusNews");
				linkedList.add(indext, cn);
				linkedList.remove(indext+1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/* （非 Javadoc）
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SquareCommentDetailActivity.class);
		// Adapter positions are shifted against linkedList indexes by the list's header views,
		// the search header added in init among them.
		campusNews=linkedList.get(position-lv.getHeaderViewsCount());
		intent.putExtra("CampusNews", campusNews);
		// The result comes back to onActivityResult under DELETECODE, where campusNews identifies
		// the row.
		startActivityForResult(intent, DELETECODE);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
}
